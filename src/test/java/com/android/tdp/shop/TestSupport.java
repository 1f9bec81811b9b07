/*
 * Base class and static helpers for the Robolectric tests. Its constructor starts ShopServer for
 * each test, so any subclass has the server before a request is made. await repeatedly drains the
 * main looper until a condition holds, and settle and nextStarted are built on it, so callbacks
 * from the app's background requests run on the test thread. http, stub, login and register call
 * the server with HttpURLConnection, carrying the token UserSession holds. The remaining helpers
 * find views by text, lay screens out, locate list rows and stand in for result-returning screens
 * by calling receiveResult themselves.
 */
package com.android.tdp.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tdp.shop.base.HttpUtilsProvider;
import com.android.tdp.shop.util.UserSession;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welretia.activity.CCwantSelectAlbumActivity;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.Callable;

import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the job tests share: the server stand-in, waiting for the app's requests, following the screens it starts.
 */
public class TestSupport {

    /** A 1x1 PNG, the stand-in of a camera picture. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Job tests extend this class: the stand-in starts in the test's sandbox (a static start would run outside it). */
    public TestSupport() {
        // JUnit makes a new instance for each test method, so this runs before every test body.
        ShopServer.start();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void await(Callable<Boolean> condition) {
        // The whole wait is limited to 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Idling runs every task queued on the main looper, including callbacks posted by
                // background request threads, before the condition is read.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is tested only after a false condition, so a condition that becomes
                // true at the last pass still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // The 20 ms pause gives background threads time to post their answers.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Assertion failures, from the timeout or from inside the condition, are rethrown
            // unchanged, so JUnit reports them as failures.
            throw e;
        } catch (Exception e) {
            // Any other exception, including an InterruptedException from the sleep, is wrapped
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Lets pending requests finish: runs the main looper for the given time. */
    public static void settle(long millis) {
        // Since await idles before each check, the looper is drained about every 20 ms until the
        // time has passed; settle(100) drains it roughly five times.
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
        // A one-element array lets the anonymous class store the intent it found.
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call yields the
                // next start that has not been seen and never the same one twice.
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
            // The intent must name a component explicitly; the cast to T is unchecked, so a wrong
            // target type fails only where the result is used.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, with the given
            // intent as its own.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A test's own call on the server stand-in (its /stub/ paths). */
    public static String stub(String path) {
        try {
            // A plain GET with no Authorization header.
            return read((HttpURLConnection) new URL("http://api.shop.example/stub/" + path).openConnection());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the phone in through the stand-in (SMS code, as the login screen does) and keeps the token as the app does. */
    public static String login(String phone) {
        // The SMS request comes first so the server has a code; the stub path then returns it,
        // trimmed of surrounding whitespace.
        http("POST", "https://a.shop.example/customer/login/sms", "phone=" + phone);
        String answer = http("POST", "https://a.shop.example/customer/loginByPhone", "phone=" + phone + "&smsVerifyCode=" + stub("sms?phone=" + phone).trim());
        try {
            // The answer must hold data.token; otherwise the raw answer becomes the exception
            // message.
            String token = new org.json.JSONObject(answer).getJSONObject("data").getString("token");
            // The token is saved where the app and http read it.
            UserSession.saveToken(token);
            return token;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(answer, e);
        }
    }

    /** Signs the phone up at the stand-in as the register screens do (SMS code, then the password). */
    public static void register(String phone, String password) {
        // The three calls follow the register screens' order: send the code, validate it, then
        // register with the password.
        http("POST", "http://api.shop.example/customer/registry/send/smsverifycode", "phone=" + phone);
        http("POST", "http://api.shop.example/customer/registry/validate/smsverifycode",
                "phone=" + phone + "&smsVerifyCode=" + stub("sms?phone=" + phone).trim());
        http("POST", "http://api.shop.example/customer/registry/", "phone=" + phone + "&password=" + password);
    }

    /** Signs the phone up (password abc123) and logs it in. */
    public static void account(String phone) {
        register(phone, "abc123");
        login(phone);
    }

    /** An account whose screens may use the album and the location. */
    public static void accountWithAlbumAndLocation(String phone) {
        // Album and location permissions are granted before the account is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        account(phone);
    }

    /** A request to the stand-in as the logged-in app makes it (JSON or form body). */
    public static String http(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            // The header is always sent, with whatever token UserSession holds at the time.
            c.setRequestProperty("Authorization", "Bearer " + UserSession.getToken());
            if (body != null) {
                c.setDoOutput(true);
                // A body starting with { is sent as JSON and anything else as a form, for example
                // phone=...
                c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                // UTF-8 keeps Chinese text such as nicknames intact.
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            // getInputStream throws on an error status, which reaches the caller as a
            // RuntimeException.
            return read(c);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The id of the logged-in account's default address, as the stand-in answers it. */
    public static String defaultAddressId() throws org.json.JSONException {
        return new org.json.JSONObject(http("GET", "http://api.shop.example/customers/addresses/default", null)).getJSONObject("data").getString("id");
    }

    private static String read(HttpURLConnection c) throws java.io.IOException {
        // The whole body is read and decoded as UTF-8.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The first view under root showing the text. */
    public static View findText(View root, String text) {
        // The search is depth-first in child order; only shown views match, so hidden views with
        // the same text are passed over.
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
        // Null when no shown TextView under root has exactly this text.
        return null;
    }

    /** Taps 确定 in the latest dialog. */
    public static void confirm() {
        // Fails with a NullPointerException if there is no dialog or it has no shown 确定.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the screen's send button, waits for the send_tv countdown and types the stand-in's SMS code for phone into captcha_code. */
    public static void sendCode(Activity screen, int button, String phone) {
        // The countdown is always read from send_tv, whichever button is tapped.
        final TextView countdown = (TextView) screen.findViewById(R.id.send_tv);
        screen.findViewById(button).performClick();
        // A countdown text ending in s shows the send request has answered and the timer has
        // started.
        await(() -> countdown.getText().toString().endsWith("s"));
        type(screen, R.id.captcha_code, stub("sms?phone=" + phone).trim());
    }

    /** Lays the screen out 480 wide and height tall; its root view. */
    public static View layout(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the root to 480 by height, whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
        return root;
    }

    /** Scrolls the list to its end, where the footer asks for the next page. */
    public static void loadMore(Activity activity, RecyclerView list) {
        // The screen is laid out first so the list has a size and rows before it scrolls.
        layout(activity, 800);
        // A scroll of 100000 pixels reaches the end of any list these tests load.
        list.scrollBy(0, 100000);
    }

    /** How many items the list's inner adapter holds (its header and footer left out). */
    public static int rows(RecyclerView list) {
        // The adapter must be an LRecyclerViewAdapter; the inner count leaves its header and
        // footer out.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The row of the screen's list (laid out first) that shows the text. */
    public static View row(Activity activity, String text) {
        // The 2400 height lets the list create more rows than a phone-sized screen would.
        View view = findText(layout(activity, 2400), text);
        // Climbs from the matching TextView until it reaches the list's direct child, the row
        // itself.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // Null when the text is not shown or the view is not inside a RecyclerView.
        return view;
    }

    /** The row of the screen's R.id.list showing a text that contains part (the screen laid out first), or null. */
    public static View rowContaining(Activity activity, String part) {
        // Only rows the list has created after this layout are searched.
        layout(activity, 2400);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), part)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Matches when any TextView at or below view contains part; the search is depth-first.
     */
    private static boolean has(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), part)) {
                return true;
            }
        }
        return false;
    }

    /** The picker's column: the screen's index-th list. */
    public static ListView column(Activity activity, int index) {
        ArrayList<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // Throws IndexOutOfBoundsException when the screen has fewer lists than index plus one.
        return (ListView) found.get(index);
    }

    private static void collect(View view, ArrayList<View> found) {
        // A ListView is collected without searching inside it, so nested lists are not counted and
        // indices follow the outer lists in tree order.
        if (view instanceof ListView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Picks the first category on SelectGradeActivity, started from the screen's grade_layout. */
    public static void pickCategory(Activity screen) {
        screen.findViewById(R.id.grade_layout).performClick();
        Intent intent = nextStarted();
        final Activity grade = launch(intent);
        // The categories load asynchronously, so the test waits until the row is created before
        // tapping it.
        await(() -> rowContaining(grade, "手机数码") != null);
        rowContaining(grade, "手机数码").performClick();
        // The result is handed back by hand, as nothing else delivers it to the calling screen.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(grade).getResultIntent());
        // The calling screen must show the chosen category once the result is received.
        assertEquals("手机数码", text(screen, R.id.grade_name));
    }

    /** Taps the photo grid's add cell and answers the album picker with n new pictures. */
    public static void pickPhotos(Activity screen, int n) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.grv_content);
        // The add cell is the grid's last item.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent album = nextStarted();
        assertEquals(CCwantSelectAlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each picture is a new temporary file holding the PNG bytes, so the screen can decode
            // it.
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(PNG);
            }
            paths.add(f.getPath());
        }
        // The paths go back under the extra result, the same key the album picker uses.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        // The grid then holds the n pictures plus the add cell; for n = 2 that is 3 items.
        assertEquals(n + 1, grid.getAdapter().getCount());
    }

    /** The schemes the app's shared HTTP client reaches: a test may take one out (its requests then fail) and puts it back. */
    public static SchemeRegistry schemes() {
        // The live registry of the shared client is returned, so removing a scheme makes the app's
        // own requests fail until it is registered again.
        return ((DefaultHttpClient) HttpUtilsProvider.getHttpUtils().getHttpClient()).getConnectionManager().getSchemeRegistry();
    }

    /** How many pictures the row's gallery holds. */
    public static int gallery(View row) {
        // The row must hold a RecyclerView with id recycler_view.
        return ((RecyclerView) row.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }
}
