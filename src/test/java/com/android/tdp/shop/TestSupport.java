package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import shopstub.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the job tests share: the server stand-in, waiting for the app's requests, following the screens it starts.
 */
public class TestSupport {

    static {
        ShopServer.start();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending requests finish: runs the main looper for the given time. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The next screen the app started, waited for. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A test's own call on the server stand-in (its /stub/ paths). */
    public static String stub(String path) {
        try {
            return read((HttpURLConnection) new URL("http://api.shop.example/stub/" + path).openConnection());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the phone in through the stand-in (SMS code, as the login screen does) and keeps the token as the app does. */
    public static String login(String phone) {
        post("https://a.shop.example/customer/login/sms", "phone=" + phone);
        String answer = post("https://a.shop.example/customer/loginByPhone", "phone=" + phone + "&smsVerifyCode=" + stub("sms?phone=" + phone).trim());
        try {
            String token = new org.json.JSONObject(answer).getJSONObject("data").getString("token");
            com.android.tdp.shop.util.UserSession.saveToken(token);
            return token;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(answer, e);
        }
    }

    private static String post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
            return read(c);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(HttpURLConnection c) throws java.io.IOException {
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The first view under root showing the text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
