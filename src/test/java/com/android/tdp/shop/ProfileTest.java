/*
 * Robolectric tests that drive the settings screen reached from the main screen's mine tab, the
 * album picker and the photo browser, with ShopServer answering the app's requests. Each edit
 * screen is reached by tapping a settings entry, taking its intent with nextStarted, launching it
 * and, once it finishes, handing its result code back to the settings activity with receiveResult,
 * because these tests deliver results between activities themselves. After the screens are used,
 * the tests call the server directly through http to check that each change was stored there and
 * not only shown. The album tests first insert pictures into the MediaStore and write their files,
 * so the picker has buckets to list.
 */
package com.android.tdp.shop;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.ui.AddressListActivity;
import com.android.tdp.shop.ui.ModifyMobileNextActivity;
import com.android.tdp.shop.ui.SettingInfoActivity;
import com.android.tdp.shop.util.UserSession;
import com.welretia.activity.CCwantPhotoBrowserActivity;
import com.welretia.activity.CCwantSelectAlbumActivity;
import com.welretia.model.ImageBucket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens (J12) and picking photos (J25), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

    @Test
    public void nicknameGenderPhoneAndPasswordChangesShowInTheProfile() throws Exception {
        // Registers the phone and logs it in, so UserSession holds the token that the settings
        // screen's requests carry.
        account("13900001001");
        final SettingInfoActivity setting = openSettings();
        // The settings load the profile asynchronously; the account's number appearing shows the
        // first load has answered.
        TestSupport.await(() -> "13900001001".equals(text(setting, R.id.mobile_user)));

        // The intent is kept because back later uses it as the request key under which the
        // settings receive the edit screen's result.
        Intent nickRequest = open(setting, R.id.nick_item);
        Activity nick = TestSupport.launch(nickRequest);
        type(nick, R.id.nick_name, "新昵称");
        nick.findViewById(R.id.save_tv).performClick();
        back(setting, nickRequest, nick);
        TestSupport.await(() -> "新昵称".equals(text(setting, R.id.nick_name))); // its reload answered before the next one starts
        Intent genderRequest = open(setting, R.id.gender_item);
        Activity gender = TestSupport.launch(genderRequest);
        // Choosing the female row and saving with head_right stores gender 2 on the server, as the
        // record check below asserts.
        gender.findViewById(R.id.female_layout).performClick();
        gender.findViewById(R.id.head_right).performClick();
        back(setting, genderRequest, gender);
        // Both fields are checked, so the wait passes only once a reload shows the new gender and
        // still shows the earlier nickname.
        TestSupport.await(() -> "新昵称".equals(text(setting, R.id.nick_name)) && "女".equals(text(setting, R.id.gender_tv)));

        Intent mobileRequest = open(setting, R.id.mobile_item);
        Activity step = TestSupport.launch(mobileRequest);
        // This step confirms the current number by SMS code before the new number can be entered.
        sendCode(step, R.id.send_btn, "13900001001");
        step.findViewById(R.id.btn_modify_mobile_ensure).performClick();
        Intent nextIntent = TestSupport.nextStarted();
        // The first step must start the second with FLAG_ACTIVITY_FORWARD_RESULT, so the second
        // screen's result goes to the settings under mobileRequest; that is why back pairs
        // mobileRequest with next rather than step.
        assertTrue((nextIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ModifyMobileNextActivity next = TestSupport.launch(nextIntent);
        type(next, R.id.new_mobile, "13900001009");
        sendCode(next, R.id.send_btn, "13900001009");
        next.findViewById(R.id.btn_modify_mobile_next_ensure).performClick();
        back(setting, mobileRequest, next);
        TestSupport.await(() -> "13900001009".equals(text(setting, R.id.mobile_user)));
        // Reads the stored record directly, so the test proves that all three changes reached the
        // server.
        JSONObject me = new JSONObject(http("GET", "http://api.shop.example/customers", null)).getJSONObject("data");
        assertEquals(Arrays.asList("新昵称", "2", "13900001009"), Arrays.asList(me.get("nickname"), me.get("gender"), me.get("mobile")));

        Activity pw = TestSupport.launch(open(setting, R.id.pw_item));
        // The code goes to the new number because the mobile change above has already been stored.
        sendCode(pw, R.id.send_tv, "13900001009");
        pw.findViewById(R.id.commit).performClick();
        Activity pwNext = TestSupport.launch(TestSupport.nextStarted());
        type(pwNext, R.id.new_pw, "pw1009");
        type(pwNext, R.id.new_pw_again, "pw1009");
        pwNext.findViewById(R.id.commit).performClick();
        TestSupport.await(pwNext::isFinishing);
        // A login with the new password that answers with a token proves the password change was
        // stored.
        assertTrue(http("POST", "https://a.shop.example/customer/login", "user=13900001009&password=pw1009").contains("token"));

        setting.findViewById(R.id.address_item).performClick();
        // The address entry is only checked for the screen it starts; AddressListActivity is never
        // launched here.
        assertEquals(AddressListActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // Log out asks for confirmation first; after confirm the session's token is cleared and
        // the settings screen finishes.
        setting.findViewById(R.id.log_out).performClick();
        confirm();
        assertEquals("", UserSession.getToken());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void albumPicksUpToTheLimitAndBrowserDeletes() throws Exception {
        // Three pictures go in bucket 1 and one in bucket 2; the bucket ids are written straight
        // into the MediaStore rows, so that is how the picker groups them.
        List<String> shop = Arrays.asList(picture("Pictures/Shop", "a.png", 1), picture("Pictures/Shop", "b.png", 1),
                picture("Pictures/Shop", "c.png", 1));
        String camera = picture("DCIM/Camera", "d.png", 2);
        account("13900001002");
        // The album screen queries the MediaStore only with read permission, so the permission is
        // granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingInfoActivity setting = openSettings();
        // The avatar entry opens a dialog, and its album option starts the picker.
        setting.findViewById(R.id.item).performClick();
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册上传").performClick();
        Intent albumIntent = TestSupport.nextStarted();
        CCwantSelectAlbumActivity album = TestSupport.launch(albumIntent);
        AdapterView<?> buckets = (AdapterView<?>) album.findViewById(R.id.ccwant_lv_bucket);
        assertEquals("DCIM", ((ImageBucket) buckets.getItemAtPosition(0)).bucketName);
        // Picking the first bucket and then one image finishes the picker by itself, with the
        // single chosen path under the extra result.
        pick(buckets, 0);
        pick((AdapterView<?>) album.findViewById(R.id.ccwant_gv_image), 0);
        TestSupport.await(album::isFinishing);
        Intent chosen = shadowOf(album).getResultIntent();
        assertEquals(Arrays.asList(camera), chosen.getStringArrayListExtra("result"));
        // Handing the chosen path back to the settings starts the avatar upload, which the server
        // shows as an image path in the customer record.
        shadowOf(setting).receiveResult(albumIntent, Activity.RESULT_OK, chosen);
        TestSupport.await(() -> http("GET", "http://api.shop.example/customers", null).contains("/img/u/"));

        // Started directly with a size extra of 4, and not from the settings.
        album = TestSupport.launch(new Intent(setting, CCwantSelectAlbumActivity.class).putExtra("size", 4));
        pick((AdapterView<?>) album.findViewById(R.id.ccwant_lv_bucket), 1);
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.ccwant_gv_image);
        pick(grid, 0);
        pick(grid, 1);
        // The third tap is refused with a toast naming a limit of two, so only two paths are
        // returned.
        pick(grid, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.ccwant_tv_right).performClick();
        ArrayList<String> two = shadowOf(album).getResultIntent().getStringArrayListExtra("result");
        assertEquals(2, two.size());
        // Only membership is asserted, not order: both paths must come from the three pictures in
        // the Shop folder.
        assertTrue(shop.containsAll(two));

        CCwantPhotoBrowserActivity browser = TestSupport.launch(new Intent(setting, CCwantPhotoBrowserActivity.class)
                .putExtra("CCwantPhotoList", two).putExtra("CCwantPhotoPosition", Integer.valueOf(1)));
        // Opened at position 1 of two pictures, the title counts from one: 2/2.
        assertEquals("2/2", text(browser, R.id.ccwant_tv_title));
        browser.findViewById(R.id.ccwant_tv_right).performClick();
        // The right-hand button removes the picture being shown, so the result keeps only the
        // first path.
        assertEquals(two.subList(0, 1), shadowOf(browser).getResultIntent().getStringArrayListExtra("result"));
    }

    @Test
    public void albumAndBrowserLeaveNoPictureFileOpen() throws Exception {
        // The canonical path is used because the links in /proc/self/fd point to resolved paths.
        String path = new File(picture("Pictures/Shop", "e.png", 1)).getCanonicalPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker is built directly with an empty intent; no account or server call is needed
        // to list local pictures.
        CCwantSelectAlbumActivity album = Robolectric.buildActivity(CCwantSelectAlbumActivity.class, new Intent()).setup().get();
        AdapterView<?> buckets = (AdapterView<?>) album.findViewById(R.id.ccwant_lv_bucket);
        // Layout is needed before the list creates rows; the wait ends once the only bucket's
        // cover image has been decoded into its ImageView.
        TestSupport.await(() -> layout(album, 800) != null && buckets.getChildCount() == 1
                && ((ImageView) buckets.getChildAt(0).findViewById(R.id.ccwant_iv_cover)).getDrawable() != null);
        CCwantPhotoBrowserActivity browser = Robolectric.buildActivity(CCwantPhotoBrowserActivity.class, new Intent()
                .putExtra("CCwantPhotoList", new ArrayList<>(Arrays.asList(path))).putExtra("CCwantPhotoPosition", Integer.valueOf(0))).setup().get();
        ViewPager pages = (ViewPager) browser.findViewById(R.id.ccwant_vp_photo);
        // The same wait for the browser: its single page must show the decoded picture before
        // descriptors are checked.
        TestSupport.await(() -> pages.getChildCount() == 1 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // On Linux each descriptor the process holds open appears in /proc/self/fd as a link to
        // its file, and none may point at the picture once it is decoded.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A descriptor closed between listing and reading its link throws IOException; it is
            // skipped because it no longer holds a file open.
            try {
                assertFalse(path.equals(java.nio.file.Files.readSymbolicLink(fd.toPath()).toString()));
            } catch (java.io.IOException closedMeanwhile) {
            }
        }
    }

    /** The mine tab's way in: its settings entry, started as the tab starts it. */
    private static SettingInfoActivity openSettings() {
        // A fresh main screen is built for each call, so every test starts from the launcher's
        // main screen.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) TestSupport.findText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        // The mine tab loads the account asynchronously; an 11-character number shows it has
        // answered with the logged-in phone.
        TestSupport.await(() -> text(main, R.id.user_mobile).length() == 11);
        main.findViewById(R.id.setting_img).performClick();
        // The settings activity is launched from the intent the mine tab started, so it gets the
        // same extras the app passes.
        return TestSupport.launch(TestSupport.nextStarted());
    }

    /** The intent a settings entry starts its edit screen with. */
    private static Intent open(SettingInfoActivity setting, int item) {
        setting.findViewById(item).performClick();
        return TestSupport.nextStarted();
    }

    /** Waits for the (last) edit screen to finish and hands its result to the settings' request, as Android does. */
    private static void back(SettingInfoActivity setting, Intent request, Activity screen) {
        TestSupport.await(screen::isFinishing);
        // Only the result code is forwarded; the data is always null, so the settings must rely on
        // reloading from the server.
        shadowOf(setting).receiveResult(request, shadowOf(screen).getResultCode(), null);
    }

    /** A picture the test puts into the device's MediaStore; its file path. */
    private static String picture(String folder, String name, int bucket) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        // The bucket id is set explicitly as a string; the album picker groups pictures by it.
        v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucket));
        // DATE_MODIFIED is in seconds, so the milliseconds are divided by 1000.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        // The provider fills DATA with a file path for the new row, and the picture is written
        // there.
        File file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        c.close();
        // The folder is created first, because the FileOutputStream would fail if the parent
        // directory were missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8x8 opaque bitmap compressed to PNG gives the picker and browser a file they can
            // decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void pick(AdapterView<?> list, int position) {
        // No row view is passed, and the item id is given the same value as the position.
        list.performItemClick(null, position, position);
    }
}
