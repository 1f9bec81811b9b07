/*
 * Exercises selling on consignment and posting wishes under Robolectric. Each test prepares an
 * account through TestSupport and fills a form by clicks and typed text. It then reads back the
 * toast, the next started activity and the tab-separated key=value record that TestSupport.stub
 * returns for the account. Rejection tests compare that record, and the images record, before and
 * after the tap, so a refused form is shown to send nothing. The count helper turns the wish
 * counter's per-digit boxes into an integer, so a new wish can be shown to raise the count by one.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.fragment.ConsignVerifyFragment;
import com.android.tdp.shop.ui.AddWishActivity;
import com.android.tdp.shop.ui.AddWishSucessActivity;
import com.android.tdp.shop.ui.ConsignListActivity;
import com.android.tdp.shop.ui.SaleProgressActivity;
import com.android.tdp.shop.ui.SaleRequestActivity;
import com.android.tdp.shop.ui.WisherNumActivity;
import com.android.tdp.shop.ui.WishesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling on consignment (J21) and wishes (J22), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsignWishTest extends TestSupport {

    /**
     * Submits a full consignment form, then checks the sent record, the progress screen and the
     * verify tab against each other.
     */
    @Test
    public void consignmentShowsOnProgressAndInItsTab() throws Exception {
        String phone = "13900001501";
        accountWithAlbumAndLocation(phone);
        final Activity sale = Robolectric.buildActivity(SaleRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleRequestActivity.class)).setup().get();
        pickCategory(sale);
        pickPhotos(sale, 2);
        type(sale, R.id.title_et, "旧款相机");
        type(sale, R.id.desc_et, "快门正常");
        type(sale, R.id.sale_price, "800");
        type(sale, R.id.new_price, "2000");
        sale.findViewById(R.id.old_layout).performClick();
        // The condition picker opens as a dialog. The option picked here is what the record later
        // holds as goodsDegree=8.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "8成新").performClick();
        sale.findViewById(R.id.address_layout).performClick();
        TestSupport.await(() -> column(sale, 0).getCount() == 3);
        column(sale, 0).performItemClick(null, 1, 1);
        column(sale, 1).performItemClick(null, 1, 1);
        TestSupport.findText(sale.getWindow().getDecorView(), "确定").performClick();
        sale.findViewById(R.id.ensure_tv).performClick();

        // The progress intent is taken before the record is read, so its image extra and create
        // time can be matched against that record.
        Intent next = TestSupport.nextStarted();
        String kept = TestSupport.stub("consigns?phone=" + phone);
        // Each key is matched together with its trailing tab, so a longer value with the same
        // start does not pass.
        assertTrue(kept, kept.contains("goodsName=旧款相机\t") && kept.contains("goodsDegree=8\t") && kept.contains("districtid=440300\t"));
        // imgUrl holds the uploaded addresses joined by commas. For example, "imgUrl=a,b\tx=1"
        // splits to [a, b], two entries for the two photos picked.
        List<String> uploaded = Arrays.asList(kept.split("imgUrl=")[1].split("\t")[0].split(","));
        assertEquals(2, uploaded.size());
        // The progress screen receives one of the uploaded image addresses, not a separate one.
        assertTrue(uploaded.contains(next.getStringExtra("sucess_img")));
        Activity progress = TestSupport.launch(next);
        assertEquals(SaleProgressActivity.class, progress.getClass());
        // The shown creation time must equal the record's consignCreateTime text exactly, with no
        // reformatting.
        assertEquals(kept.split("consignCreateTime=")[1].split("\t")[0], text(progress, R.id.create_time));

        FragmentActivity list = Robolectric.buildActivity(ConsignListActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(2);
        View verify = null;
        // Every fragment the pager created is scanned and the last ConsignVerifyFragment found
        // wins. If there is none, verify stays null and the lookup below throws.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            verify = f instanceof ConsignVerifyFragment ? f.getView() : verify;
        }
        final RecyclerView rows = (RecyclerView) verify.findViewById(R.id.list);
        // More than two adapter items is the condition the test waits for before looking for the
        // new consignment's row.
        TestSupport.await(() -> rows.getAdapter().getItemCount() > 2);
        // Measuring and laying out at a fixed 480 by 1600 makes the RecyclerView create its child
        // views, which findText needs.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        assertNotNull(TestSupport.findText(rows, "旧款相机"));
        // The sale price typed as 800 is expected back with a yuan sign in front.
        assertNotNull(TestSupport.findText(rows, "￥800"));
    }

    /** J21: with no network, my consignments show their empty view and do not crash. */
    @Test
    public void consignmentsWithoutNetworkShowTheirEmptyView() {
        account("13900002802");
        // A null active network makes the app see no connection before the list screen is built.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentActivity list = Robolectric.buildActivity(ConsignListActivity.class).setup().get();
        // There is no condition to wait on, so a fixed pause lets any failing request finish
        // before the empty-view text is looked for.
        TestSupport.settle(1500);
        assertNotNull(TestSupport.findText(list.getWindow().getDecorView(), "暂无数据"));
    }

    /**
     * Reads the wish count, adds a wish with one photo through the full chain of screens, then
     * expects the new list row and a count one higher.
     */
    @Test
    public void wishWithAPhotoIsCountedAndListed() throws Exception {
        accountWithAlbumAndLocation("13900001502");
        Activity num = Robolectric.buildActivity(WisherNumActivity.class).setup().get();
        int before = count(num);
        num.findViewById(R.id.wish_item).performClick();
        Activity add = TestSupport.launch(TestSupport.nextStarted());
        type(add, R.id.desc_wish, "想要一只机械表");
        type(add, R.id.wish_price, "1000-2000");
        pickPhotos(add, 1);
        add.findViewById(R.id.btn_apply_wish).performClick();
        // Each launch takes the intent queued by the previous tap, so the success and list screens
        // are reached only through the app's own navigation.
        Activity done = TestSupport.launch(TestSupport.nextStarted());
        assertEquals(AddWishSucessActivity.class, done.getClass());
        done.findViewById(R.id.btn_heart_look_list).performClick();
        final Activity wishes = TestSupport.launch(TestSupport.nextStarted());
        assertEquals(WishesListActivity.class, wishes.getClass());
        TestSupport.await(() -> rowContaining(wishes, "想要一只机械表") != null);
        View row = rowContaining(wishes, "想要一只机械表");
        assertNotNull(TestSupport.findText(row, "1000-2000"));
        // A new wish is expected to start in the pending state this label shows.
        assertNotNull(TestSupport.findText(row, "待确认"));
        assertEquals(1, gallery(row));
        // A fresh counter screen is built, so the count is read again from current data rather
        // than from the first screen.
        assertEquals(before + 1, count(Robolectric.buildActivity(WisherNumActivity.class).setup().get()));
    }

    /**
     * Sets category, one photo and a price but no title, so only the title rule can stop the
     * submit.
     */
    @Test
    public void missingTitleGivesItsToastAndSendsNothing() throws Exception {
        String phone = "13900001503";
        accountWithAlbumAndLocation(phone);
        Activity sale = Robolectric.buildActivity(SaleRequestActivity.class).setup().get();
        pickCategory(sale);
        pickPhotos(sale, 1);
        type(sale, R.id.sale_price, "800");
        String images = TestSupport.stub("images");
        sale.findViewById(R.id.ensure_tv).performClick();
        TestSupport.settle(500);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // An unchanged images record means the photo was not uploaded before the check failed.
        assertEquals(images, TestSupport.stub("images"));
        assertEquals("", TestSupport.stub("consigns?phone=" + phone));
    }

    @Test
    public void aPriceThatIsNoNumberGivesItsToastAndSendsNothing() throws Exception {
        String phone = "13900001504";
        accountWithAlbumAndLocation(phone);
        Activity sale = Robolectric.buildActivity(SaleRequestActivity.class).setup().get();
        pickCategory(sale);
        type(sale, R.id.title_et, "旧款相机");
        // A lone dot is text but not a number, so the price check must reject it. No photo is
        // picked here, yet the price message is the one expected.
        type(sale, R.id.sale_price, ".");
        type(sale, R.id.new_price, "2000");
        sale.findViewById(R.id.ensure_tv).performClick();
        // The toast is read with no wait, so this check completes within the click itself.
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestSupport.stub("consigns?phone=" + phone));
    }

    @Test
    public void refusedWishTellsWhy() throws Exception {
        String phone = "13900001505";
        accountWithAlbumAndLocation(phone);
        Activity add = Robolectric.buildActivity(AddWishActivity.class).setup().get();
        // Three spaces must count as no description, so blank input is treated as empty.
        type(add, R.id.desc_wish, "   ");
        type(add, R.id.wish_price, "100");
        add.findViewById(R.id.btn_apply_wish).performClick();
        // Here the toast is awaited, so it may appear only after the click returns.
        TestSupport.await(() -> "请描述您的心愿".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", TestSupport.stub("wishes?phone=" + phone));
    }

    /** The wish count the screen shows, one digit a box. */
    private static int count(final Activity num) {
        final LinearLayout boxes = (LinearLayout) num.findViewById(R.id.num_item);
        // The boxes are filled only after the count loads. Reading earlier would give an empty
        // string, which Integer.parseInt rejects.
        TestSupport.await(() -> boxes.getChildCount() > 0);
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // Digits are joined in child order; boxes showing 1, 0 and 5 give 105.
            digits.append(((TextView) boxes.getChildAt(i)).getText());
        }
        return Integer.parseInt(digits.toString());
    }
}
