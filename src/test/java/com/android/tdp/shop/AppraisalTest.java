package com.android.tdp.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tdp.shop.ui.AddAppraisalSucessActivity;
import com.android.tdp.shop.ui.AddFreeAppraisalActivity;
import com.android.tdp.shop.ui.FreeAppraisalActivity;
import com.android.tdp.shop.ui.MyAppraisalListActivity;
import com.welretia.activity.CCwantSelectAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: free appraisal (J20), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppraisalTest {

    /** A 1x1 PNG, the stand-in of a camera picture. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Test
    public void newAppraisalIsListedAndTakesACommentAndAReply() throws Exception {
        register("13900001401");
        ActivityController<FreeAppraisalActivity> free = Robolectric.buildActivity(FreeAppraisalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeAppraisalActivity.class)).setup();
        free.get().findViewById(R.id.add_identi).performClick();
        final Activity add = TestSupport.launch(TestSupport.nextStarted());
        pickCategory(add);
        pickPhotos(add, 2);
        add.findViewById(R.id.address_layout).performClick();
        TestSupport.await(() -> column(add, 0).getCount() == 3);
        column(add, 0).performItemClick(null, 1, 1);
        column(add, 1).performItemClick(null, 1, 1);
        TestSupport.findText(add.getWindow().getDecorView(), "确定").performClick();
        assertEquals("广东省深圳市", ((TextView) add.findViewById(R.id.location_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.desc_et)).setText("一块老怀表，求鉴定");
        add.findViewById(R.id.ensure_sale).performClick();
        assertEquals(AddAppraisalSucessActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(add.isFinishing());

        final Activity mine = Robolectric.buildActivity(MyAppraisalListActivity.class).setup().get();
        TestSupport.await(() -> row(mine, "一块老怀表，求鉴定") != null);
        assertEquals(2, gallery(row(mine, "一块老怀表，求鉴定")));
        free.pause().stop().restart().start().resume();
        TestSupport.await(() -> row(free.get(), "一块老怀表，求鉴定") != null);
        assertEquals(2, gallery(row(free.get(), "一块老怀表，求鉴定")));

        row(free.get(), "一块老怀表，求鉴定").performClick();
        final Activity detail = TestSupport.launch(TestSupport.nextStarted());
        TestSupport.await(() -> ((ViewGroup) detail.findViewById(R.id.imge_layout)).getChildCount() == 2);
        ((EditText) detail.findViewById(R.id.comment_et)).setText("表盘很漂亮");
        detail.findViewById(R.id.release_comment_bt).performClick();
        TestSupport.await(() -> row(detail, "表盘很漂亮") != null);
        row(detail, "表盘很漂亮").performClick();
        EditText reply = (EditText) detail.findViewById(R.id.replay_et);
        assertTrue(reply.getText().toString().startsWith("回复@"));
        reply.append("谢谢");
        detail.findViewById(R.id.release_bt).performClick();
        TestSupport.await(() -> row(detail, "谢谢") != null);
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.share_bt).performClick();
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享到微信").performClick();
        assertEquals("您手机尚未安装微信，请安装后再操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoGivesItsToastAndSendsNothing() throws Exception {
        String phone = "13900001402";
        register(phone);
        Activity add = Robolectric.buildActivity(AddFreeAppraisalActivity.class).setup().get();
        pickCategory(add);
        ((EditText) add.findViewById(R.id.desc_et)).setText("没有照片");
        String images = TestSupport.stub("images");
        add.findViewById(R.id.ensure_sale).performClick();
        TestSupport.settle(500);
        assertEquals("请上传您的宝贝图片", ShadowToast.getTextOfLatestToast());
        assertEquals(images, TestSupport.stub("images"));
        assertEquals("", TestSupport.stub("appraisals?phone=" + phone));
    }

    /** Registers the phone through the stand-in's sign-up requests, then logs it in; album and location allowed. */
    static void register(String phone) throws Exception {
        TestSupport.settle(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        post("customer/registry/send/smsverifycode", "phone=" + phone);
        post("customer/registry/validate/smsverifycode", "phone=" + phone + "&smsVerifyCode=" + TestSupport.stub("sms?phone=" + phone).trim());
        post("customer/registry/", "phone=" + phone + "&password=abc123");
        TestSupport.login(phone);
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** Picks the first category on SelectGradeActivity, started from the screen's grade_layout. */
    static void pickCategory(Activity screen) {
        screen.findViewById(R.id.grade_layout).performClick();
        Intent intent = TestSupport.nextStarted();
        final Activity grade = TestSupport.launch(intent);
        TestSupport.await(() -> row(grade, "手机数码") != null);
        row(grade, "手机数码").performClick();
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(grade).getResultIntent());
        assertEquals("手机数码", ((TextView) screen.findViewById(R.id.grade_name)).getText().toString());
    }

    /** Taps the photo grid's add cell and answers the album picker with n new pictures. */
    static void pickPhotos(Activity screen, int n) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.grv_content);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent album = TestSupport.nextStarted();
        assertEquals(CCwantSelectAlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(PNG);
            }
            paths.add(f.getPath());
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        assertEquals(n + 1, grid.getAdapter().getCount());
    }

    static ListView column(Activity activity, int index) {
        ArrayList<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return (ListView) found.get(index);
    }

    private static void collect(View view, ArrayList<View> found) {
        if (view instanceof ListView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The row of the screen's R.id.list showing a text that contains part (the screen laid out first), or null. */
    static View row(Activity activity, String part) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), part)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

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

    static int gallery(View row) {
        return ((RecyclerView) row.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }
}
