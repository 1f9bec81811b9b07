/*
 * Robolectric tests cover product search, filtering and paging, the product detail screen, the
 * large image view and favourites, all against the server. goods() reads what a list holds
 * straight from its adapter, unwrapping the LRecyclerViewAdapter to the inner BaseRecyclerAdapter.
 * productList and detail return only once the first page of 10 goods or the product name has
 * loaded. Paging is started by scrolling a list to its last position and then waiting for the item
 * count to grow. Tests that need a login call account after the first, logged-out checks.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.tdp.shop.adapter.BaseRecyclerAdapter;
import com.android.tdp.shop.model.GoodsDetail;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.ui.EnsureOrderActivity;
import com.android.tdp.shop.ui.LogInSmsverifyActivity;
import com.android.tdp.shop.ui.MyFavoritesActivity;
import com.android.tdp.shop.ui.ProductDetailActivity;
import com.android.tdp.shop.ui.ProductStaggeredActivity;
import com.android.tdp.shop.ui.ShowBigimgActivity;
import com.android.tdp.shop.ui.WisherNumActivity;
import com.android.tdp.shop.util.UserSession;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductTest extends TestSupport {

    /**
     * The account logged in by both the detail test and the follow test.
     */
    private static final String PHONE = "13900000421";

    /** The goods a product list screen holds. */
    @SuppressWarnings("unchecked")
    private static List<ProductDetail> goods(Activity screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // Fails with ClassCastException unless the list's adapter is an LRecyclerViewAdapter
        // wrapping a BaseRecyclerAdapter of ProductDetail.
        return ((BaseRecyclerAdapter<ProductDetail>) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getItems();
    }

    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<String>();
        // Names are always read from the filter result list, so names() only serves the product
        // list screen.
        for (ProductDetail p : goods(screen, R.id.mFilterContentView)) {
            names.add(p.getName());
        }
        return names;
    }

    private static void type(Activity screen, String word) {
        EditText input = (EditText) screen.findViewById(R.id.key_word);
        input.setText(word);
        // Only an ENTER key-up is dispatched after setting the text; no key-down is sent.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps the text once it shows (the filter tabs come after the goods). */
    private static void click(Activity screen, String text) {
        // Waits because the filter tabs are added after the goods arrive, so findText would return
        // null earlier.
        TestSupport.await(() -> TestSupport.findText(screen.getWindow().getDecorView(), text) != null);
        TestSupport.findText(screen.getWindow().getDecorView(), text).performClick();
    }

    private static ProductStaggeredActivity productList(boolean search) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductStaggeredActivity.class);
        // The "is_show" extra opens the screen in search mode.
        final ProductStaggeredActivity screen = TestSupport.launch(search ? intent.putExtra("is_show", true) : intent);
        // Returns only once the first page of 10 goods has arrived.
        TestSupport.await(() -> goods(screen, R.id.mFilterContentView).size() == 10);
        return screen;
    }

    private static ProductDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", id);
        final ProductDetailActivity screen = TestSupport.launch(intent);
        TestSupport.await(() -> text(screen, R.id.product_name).length() > 0);
        return screen;
    }

    /** J04: a typed keyword searches and is kept; the grade filter narrows; a history word searches again; no match offers a wish. */
    @Test
    public void keywordFilterHistoryAndEmptyResult() {
        final ProductStaggeredActivity screen = productList(true);
        type(screen, "手机");
        // The keyword matches four goods, each checked to contain it.
        TestSupport.await(() -> names(screen).size() == 4);
        for (String name : names(screen)) {
            assertTrue(name, name.contains("手机"));
        }
        // The search word must be stored at the head of the search history.
        assertEquals("手机", UserSession.getHistory().get(0));
        click(screen, "筛选");
        ((GridView) screen.findViewById(R.id.single_gridview)).performItemClick(null, 0, 0);
        screen.findViewById(R.id.ensure_view).performClick();
        TestSupport.await(() -> names(screen).size() == 1);
        assertEquals("木棉 M5 手机 256G", names(screen).get(0));

        final ProductStaggeredActivity again = productList(true);
        ((ListView) again.findViewById(R.id.list)).performItemClick(null, 0, 0);
        TestSupport.await(() -> names(again).size() == 4);
        type(again, "没有这种宝贝");
        // An empty result must still show the add-wish view, which opens the wish screen.
        TestSupport.await(() -> names(again).isEmpty() && again.findViewById(R.id.add_wish) != null);
        again.findViewById(R.id.add_wish).performClick();
        assertEquals(WisherNumActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /** J04: after a price filter, load-more pages on within the filter. */
    @Test
    public void filteredListPagesOn() {
        final ProductStaggeredActivity screen = productList(false);
        click(screen, "筛选");
        // Sets only the maximum price, 2000, in the filter panel.
        type(screen, R.id.max_price, "2000");
        screen.findViewById(R.id.ensure_view).performClick();
        // The first item's price being 1899.00 shows that the filtered result replaced the first
        // page.
        TestSupport.await(() -> goods(screen, R.id.mFilterContentView).get(0).getFormattedPrice().equals("1899.00"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.mFilterContentView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last item loads the next page, giving 17 goods in all.
        TestSupport.await(() -> goods(screen, R.id.mFilterContentView).size() == 17);
        for (ProductDetail p : goods(screen, R.id.mFilterContentView)) {
            // Every item, the later page included, must cost at most 2000, so paging kept the
            // filter.
            assertTrue(p.getName(), p.price <= 2000);
        }
    }

    /** J05: the detail shows the product; an image opens large; buy now asks for a login, then opens order confirmation with it. */
    @Test
    public void detailImageAndBuyNow() throws Exception {
        ProductDetailActivity screen = detail("1001");
        screen.findViewById(R.id.buy_now_btn).performClick();
        // Logged out, buy now opens the SMS login screen instead of order confirmation.
        assertEquals(LogInSmsverifyActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        account(PHONE);
        assertEquals("青岚 X9 手机 128G", text(screen, R.id.product_name));
        assertEquals("￥1899.00", text(screen, R.id.product_price));
        assertEquals("￥2999.00", text(screen, R.id.product_preprice));
        assertEquals("内存：128G\n颜色：红色", text(screen, R.id.product_params));
        // The image pager holds the product's two images.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.product_imgs)).getAdapter().getCount());
        screen.findViewById(R.id.banner).performClick();
        Intent big = TestSupport.nextStarted();
        assertEquals(ShowBigimgActivity.class.getName(), big.getComponent().getClassName());
        // The banner tap passes the current GoodsImage under "img", and its artwork URL is
        // checked.
        assertEquals("http://api.shop.example/img/c/e53935.png", ((GoodsImage) big.getSerializableExtra("img")).getArtworkUrl());
        // After account() logs in, the same button opens order confirmation with the product under
        // "product".
        screen.findViewById(R.id.buy_now_btn).performClick();
        Intent order = TestSupport.nextStarted();
        assertEquals(EnsureOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", ((GoodsDetail) order.getSerializableExtra("product")).getId());
    }

    /** J05 + J06: follow from the detail; the favourites page on to the eleventh; unfollow there removes one. */
    @Test
    public void followThenUnfollowInFavourites() throws Exception {
        final ProductDetailActivity screen = detail("1002");
        account(PHONE);
        assertEquals("关注", text(screen, R.id.follow_btn));
        screen.findViewById(R.id.follow_btn).performClick();
        // Following changes the button text once the server answers, so the test waits for it.
        TestSupport.await(() -> text(screen, R.id.follow_btn).equals("已关注"));
        // Ten more follows over HTTP, 1003 to 1012, make 11 favourites in all.
        for (int id = 1003; id <= 1012; id++) {
            TestSupport.http("POST", "http://api.shop.example/customers/" + id + "/follower", null);
        }

        final MyFavoritesActivity favourites = TestSupport.launch(new Intent(screen, MyFavoritesActivity.class));
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 10);
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 11);
        // The second page adds one item, 1002, the first followed, so favourites are listed newest
        // first.
        assertEquals("1002", goods(favourites, R.id.list).get(10).getSkuId());
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
        list.scrollToPosition(0);
        TestSupport.settle(100);
        // After scrolling to the top, findViewById returns the first cancel button in the view
        // tree, the one on the top row, 1012.
        favourites.findViewById(R.id.cancel_favorite).performClick();
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 10);
        // With 1012 removed, 1011 becomes the first item.
        assertEquals("1011", goods(favourites, R.id.list).get(0).getSkuId());
    }

    /** J04: the list pages on to its last goods, then its footer shows the end. */
    @Test
    public void listShowsItsEndAfterTheLastPage() {
        final ProductStaggeredActivity screen = productList(false);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.mFilterContentView);
        // Two scrolls make pages of 20 and then 25 goods, so the second load adds only 5 and the
        // list ends.
        for (final int size : new int[]{20, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestSupport.await(() -> goods(screen, R.id.mFilterContentView).size() == size);
        }
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
    }

    /** J05: the large view shows the image's big picture. */
    @Test
    public void largeImageShowsItsBigPicture() throws Exception {
        // The image is built from JSON that has only a big URL.
        GoodsImage image = new GoodsImage(new JSONObject().put("bigUrl", "http://api.shop.example/img/c/00897b.png"));
        final ShowBigimgActivity big = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ShowBigimgActivity.class).putExtra("img", image));
        // Lays the screen out at height 800 before waiting for the image.
        TestSupport.layout(big, 800);
        TestSupport.await(() -> ((ImageView) big.findViewById(R.id.image_view)).getDrawable() != null);
    }

    /** J06: a refresh after paging lists the first page again; unfollowing the last favourite empties the list. */
    @Test
    public void favouritesRefreshFromTheFirstPageAndEmpty() throws Exception {
        // A second account keeps these favourites apart from the ones followed under PHONE.
        account("13900000422");
        for (int id = 1001; id <= 1011; id++) {
            TestSupport.http("POST", "http://api.shop.example/customers/" + id + "/follower", null);
        }
        final MyFavoritesActivity favourites = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class));
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 10);
        LRecyclerView list = (LRecyclerView) favourites.findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 11);
        list.scrollToPosition(0);
        TestSupport.settle(100);
        // Refreshing after paging must reload only page one: 10 goods, newest 1011 first.
        list.setRefreshing(true);
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 10);
        assertEquals("1011", goods(favourites, R.id.list).get(0).getSkuId());
        // Unfollows all but 1001 on the server, so the next refresh must list one item.
        for (int id = 1002; id <= 1011; id++) {
            TestSupport.http("DELETE", "http://api.shop.example/customers/" + id + "/follower", null);
        }
        list.setRefreshing(true);
        TestSupport.await(() -> goods(favourites, R.id.list).size() == 1);
        // Unfollowing that last item on the screen must leave the list empty.
        favourites.findViewById(R.id.cancel_favorite).performClick();
        TestSupport.await(() -> goods(favourites, R.id.list).isEmpty());
    }
}
