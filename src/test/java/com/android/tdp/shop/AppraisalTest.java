/*
 * Drives the free-appraisal screens under Robolectric. Each test sets up an account through
 * TestSupport, walks the UI by clicks and typed text, and then checks three things: what the
 * screens show, which activity was started next, and what the backing records hold. The flow test
 * follows one appraisal from the add form through the personal and public lists into its detail
 * page, where a comment, a reply and a share are tried. The other tests check that a form without
 * photos is refused before anything is sent, and that loading a second page adds rows without
 * repeating any.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.tdp.shop.ui.AddAppraisalSucessActivity;
import com.android.tdp.shop.ui.AddFreeAppraisalActivity;
import com.android.tdp.shop.ui.FreeAppraisalActivity;
import com.android.tdp.shop.ui.MyAppraisalListActivity;

import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Free appraisal (J20), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppraisalTest extends TestSupport {

    /**
     * Follows one appraisal end to end. Each stage opens its screen from the intent the previous
     * tap queued, so the steps must run in this order.
     */
    @Test
    public void newAppraisalIsListedAndTakesACommentAndAReply() throws Exception {
        accountWithAlbumAndLocation("13900001401");
        ActivityController<FreeAppraisalActivity> free = Robolectric.buildActivity(FreeAppraisalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeAppraisalActivity.class)).setup();
        free.get().findViewById(R.id.add_identi).performClick();
        final Activity add = TestSupport.launch(TestSupport.nextStarted());
        pickCategory(add);
        pickPhotos(add, 2);
        add.findViewById(R.id.address_layout).performClick();
        // The address picker fills its first column asynchronously. Waiting for three entries
        // keeps the item clicks below from landing on an empty column.
        TestSupport.await(() -> column(add, 0).getCount() == 3);
        // Position 1 in the first column, then position 1 in the second column it fills, gives the
        // province and city that are joined in the label checked below.
        column(add, 0).performItemClick(null, 1, 1);
        column(add, 1).performItemClick(null, 1, 1);
        TestSupport.findText(add.getWindow().getDecorView(), "确定").performClick();
        assertEquals("广东省深圳市", text(add, R.id.location_tv));
        type(add, R.id.desc_et, "一块老怀表，求鉴定");
        add.findViewById(R.id.ensure_sale).performClick();
        // nextStarted consumes the queued intent, so the success screen must be taken before any
        // later tap queues another one.
        assertEquals(AddAppraisalSucessActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(add.isFinishing());

        final Activity mine = Robolectric.buildActivity(MyAppraisalListActivity.class).setup().get();
        TestSupport.await(() -> rowContaining(mine, "一块老怀表，求鉴定") != null);
        assertEquals(2, gallery(rowContaining(mine, "一块老怀表，求鉴定")));
        // Cycling the already-open public list through stop and restart makes it fetch again, so
        // the new appraisal shows without building a second screen.
        free.pause().stop().restart().start().resume();
        TestSupport.await(() -> rowContaining(free.get(), "一块老怀表，求鉴定") != null);
        assertEquals(2, gallery(rowContaining(free.get(), "一块老怀表，求鉴定")));

        rowContaining(free.get(), "一块老怀表，求鉴定").performClick();
        final Activity detail = TestSupport.launch(TestSupport.nextStarted());
        // The detail page adds one image view per photo, so two children matches the two photos
        // picked on the form.
        TestSupport.await(() -> ((ViewGroup) detail.findViewById(R.id.imge_layout)).getChildCount() == 2);
        type(detail, R.id.comment_et, "表盘很漂亮");
        detail.findViewById(R.id.release_comment_bt).performClick();
        TestSupport.await(() -> rowContaining(detail, "表盘很漂亮") != null);
        // Tapping a comment row prefills the reply box with an at-mention prefix. The test checks
        // only that prefix and appends its own text after it.
        rowContaining(detail, "表盘很漂亮").performClick();
        EditText reply = (EditText) detail.findViewById(R.id.replay_et);
        assertTrue(reply.getText().toString().startsWith("回复@"));
        reply.append("谢谢");
        detail.findViewById(R.id.release_bt).performClick();
        TestSupport.await(() -> rowContaining(detail, "谢谢") != null);
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.share_bt).performClick();
        // Robolectric has no messenger app installed, so choosing that share target is expected to
        // end in the not-installed toast.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享到微信").performClick();
        assertEquals("您手机尚未安装微信，请安装后再操作", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the form except for photos and expects the submit to stop at a toast.
     */
    @Test
    public void missingPhotoGivesItsToastAndSendsNothing() throws Exception {
        String phone = "13900001402";
        accountWithAlbumAndLocation(phone);
        Activity add = Robolectric.buildActivity(AddFreeAppraisalActivity.class).setup().get();
        pickCategory(add);
        type(add, R.id.desc_et, "没有照片");
        // The images record is read before the tap and compared after it, so any upload started by
        // the refused submit makes the test fail.
        String images = TestSupport.stub("images");
        add.findViewById(R.id.ensure_sale).performClick();
        // The pause lets any background work the click might start run before the checks.
        TestSupport.settle(500);
        assertEquals("请上传您的宝贝图片", ShadowToast.getTextOfLatestToast());
        assertEquals(images, TestSupport.stub("images"));
        // An empty record for this phone means no appraisal was created.
        assertEquals("", TestSupport.stub("appraisals?phone=" + phone));
    }

    /** J20: my list and the public list page on to the next ten, each appraisal once. */
    @Test
    public void appraisalListsPageOnWithoutRepeats() throws Exception {
        account("13900001403");
        // Eleven appraisals are created directly over HTTP. That is one more than a page of ten,
        // so the second page of the personal list holds exactly eleven rows.
        for (int i = 0; i < 11; i++) {
            TestSupport.http("POST", "https://a.shop.example/appraisal/addAppraisal", "{\"cateId\":1,\"mobileDesc\":\"第" + i + "件\"}");
        }
        // The public list also holds other accounts' appraisals, so its expected count is capped
        // at two pages. With a total of 15 it expects 15; with 40 it expects 20.
        int all = new JSONObject(TestSupport.http("GET", "http://api.shop.example/appraisal/appraisalList", null)).getJSONObject("data").getInt("total");
        nextPage(Robolectric.buildActivity(MyAppraisalListActivity.class).setup().get(), 11);
        nextPage(Robolectric.buildActivity(FreeAppraisalActivity.class).setup().get(), Math.min(all, 20));
    }

    /** Loads the screen's second page: the list then holds the expected count and its footer is no longer loading. */
    private static void nextPage(Activity screen, int expected) {
        // The first page must be exactly ten rows, or the wait never ends.
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        TestSupport.await(() -> rows(list) == 10);
        loadMore(screen, list);
        // This wait uses at least rather than equals so it ends as soon as the page arrives. The
        // pause after it gives any extra rows time to appear before the exact count is checked.
        TestSupport.await(() -> rows(list) >= expected);
        TestSupport.settle(200);
        assertEquals(expected, rows(list));
        // A footer still in its loading state would mean the second page never finished.
        assertEquals(LoadingFooter.State.Normal, RecyclerViewStateUtils.getFooterViewState(list));
    }
}
