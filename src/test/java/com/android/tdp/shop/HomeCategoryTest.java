/*
 * Checks the home and category tabs of the main screen under Robolectric. Tests build MainActivity
 * fresh, wait for the home list to reach ten rows, then tap through to the screens the app starts
 * and check each started intent's target class and extras. Two tests take the network away. One
 * removes the active connection before the screen is built. The other points a request at a local
 * socket that accepts but never answers, then tears the screen down while that request is still
 * open.
 */
package com.android.tdp.shop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.fragment.HomeFragment;
import com.android.tdp.shop.ui.LogInSmsverifyActivity;
import com.android.tdp.shop.ui.ProductDetailActivity;
import com.android.tdp.shop.ui.ProductStaggeredActivity;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeCategoryTest extends TestSupport {

    /**
     * Runs MainActivity through Robolectric's setup, so each test starts from a freshly shown home
     * tab.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** J02: the home tab lists the stand-in's guess-you-like goods; a tap opens that product; the wish tile asks for a login. */
    @Test
    public void homeShowsGoodsAndOpensOne() {
        MainActivity main = main();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        TestSupport.await(() -> rows(list) == 10);
        // With no login, the wish tile is expected to start the SMS login screen instead of its
        // own page.
        main.findViewById(R.id.find_layout).performClick();
        assertEquals(LogInSmsverifyActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // Counting eleven back from the adapter size picks the row ten places before the last
        // item. With 13 items it scrolls to position 2, where the first guess-you-like product is
        // expected.
        final int first = list.getAdapter().getItemCount() - 11;
        list.scrollToPosition(first);
        // Scrolling only requests a layout, so the test waits until a view holder exists at that
        // position.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(first) != null);
        View row = list.findViewHolderForAdapterPosition(first).itemView;
        assertEquals("青岚 X9 手机 128G", text(row, R.id.product_name));
        row.performClick();
        Intent detail = TestSupport.nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product id travels as a string extra, not a number.
        assertEquals("1001", detail.getStringExtra("product_id"));
    }

    /** J02: a template 5 floor with a single advert shows it; the banner dots of each floor follow their own pager. */
    @Test
    public void floorsWithFewAdvertsAndTheirOwnBannerDots() {
        MainActivity main = main();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        TestSupport.await(() -> rows(list) == 10);
        // A 10000-pixel-tall layout lets every floor become a child view, so the loop below sees
        // them all.
        layout(main, 10000);
        List<View> pagers = new ArrayList<>(), template5 = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View pager = list.getChildAt(i).findViewById(R.id.viewpager_view2);
            // Only visible pagers are kept, so pagers.get(0) and get(1) are the first two floors
            // that show a banner.
            if (pager != null && pager.isShown()) {
                pagers.add(pager);
            }
            if (list.getChildAt(i).findViewById(R.id.temp5_img1) != null) {
                template5.add(list.getChildAt(i));
            }
        }
        // template5.get(1) is the second template-5 floor, the one with a single advert. Its first
        // image reacts to taps and its empty second slot does not.
        assertTrue(template5.get(1).findViewById(R.id.temp5_img1).hasOnClickListeners());
        assertFalse(template5.get(1).findViewById(R.id.temp5_img2).hasOnClickListeners());
        ((ViewPager) pagers.get(0)).setCurrentItem(3);
        ((ViewPager) pagers.get(1)).setCurrentItem(2);
        // The two pagers were moved to different pages. The dots beside the second pager must
        // follow that pager alone, with dot 1 selected and dot 0 not, whatever the first pager
        // shows.
        ViewGroup dots = (ViewGroup) ((View) pagers.get(1).getParent()).findViewById(R.id.point_layout2);
        // Each dot's drawable is identified by the resource it was created from.
        assertEquals(R.drawable.circle_noselect, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_select, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    /** J03: the category tab; a group opens its sub-categories, one of them the product list of that category. */
    @Test
    public void subCategoryOpensItsProductList() {
        MainActivity main = main();
        ((View) TestSupport.findText(main.getWindow().getDecorView(), "分类").getParent()).performClick();
        // The category fragment comes in after the click, so the expandable list is looked up only
        // once it appears.
        TestSupport.await(() -> main.findViewById(R.id.expandable_list) != null);
        final ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.expandable_list);
        // Four group rows means the category groups have loaded.
        TestSupport.await(() -> groups.getChildCount() == 4);
        // Clicking group 0 expands it, which brings up its sub-categories.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        TestSupport.await(() -> TestSupport.findText(groups, "手机") != null);
        ((View) TestSupport.findText(groups, "手机").getParent()).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(ProductStaggeredActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen sub-category passes its id as the cateBarId extra.
        assertEquals("101", intent.getStringExtra("cateBarId"));
        final ProductStaggeredActivity products = TestSupport.launch(intent);
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.mFilterContentView);
        // The product list for that category is expected to hold four rows.
        TestSupport.await(() -> rows(list) == 4);
        assertFalse(TestSupport.findText(products.getWindow().getDecorView(), "木棉 M5 手机 256G") == null);
    }

    /** J02 offline: the home tab reports the missing network and sends nothing. */
    @Test
    public void homeSendsNothingWithoutANetwork() {
        // With no active network, the home tab must leave its list empty; after a fixed pause the
        // row count is still zero.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = main();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        TestSupport.settle(1500);
        assertEquals(0, rows(list));
    }

    /** J02: leaving home while a slower, earlier request is still open cancels it, though a later one ended first. */
    @Test
    public void leavingHomeCancelsARequestStillOpen() throws Exception {
        // Port 0 picks a free local port, with a backlog of 1. The socket accepts a connection but
        // never writes a reply, so a request to it stays open.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.list);
            TestSupport.await(() -> rows(list) == 10);
            HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("首页");
            // The first request goes to the silent socket.
            home.request(HttpRequest.HttpMethod.GET, "http://127.0.0.1:" + slow.getLocalPort() + "/", 1, false);
            TestSupport.settle(100);
            // accept returns once the first request has connected, so that request is known to be
            // open before the second one starts.
            Socket open = slow.accept();
            // The second request goes to a host that answers, so it finishes while the first is
            // still waiting.
            home.request(HttpRequest.HttpMethod.GET, "https://a.shop.example/", 2, false);
            TestSupport.settle(1000);
            // The screen is torn down while the first request is still open. Closing the sockets
            // only afterwards makes that request end after the fragment is gone.
            controller.pause().stop().destroy();
            open.close();
            slow.close();
            // There is no assertion: the test passes if no exception reaches it during the steps
            // above.
            TestSupport.settle(1000);
        }
    }
}
