/*
 * Covers the message tab, the wallet with its bills and bank cards, the more-info screen and its
 * web page, under Robolectric. Data is created directly over HTTP through TestSupport; then the
 * screens are built and read back. The message tests unwrap the list adapter to compare notice
 * objects, and the wallet tests collect visible rows after laying the screen out tall. Web tests
 * reach the page through openAboutUs, then pass a shop-site link to the page's WebViewClient to
 * see which screens finish or start. The notice test's delete, pull and load-more steps depend on
 * each other's counts, so they must run in the written order.
 */
package com.android.tdp.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.model.Message;
import com.android.tdp.shop.ui.BankcardListActivity;
import com.android.tdp.shop.ui.BillingDetailsActivity;
import com.android.tdp.shop.ui.MoreInfoActivity;
import com.android.tdp.shop.ui.OrderDetailActivity;
import com.android.tdp.shop.ui.WalletActivity;
import com.android.tdp.shop.ui.WebviewActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (J18), wallet, bills and bank cards (J19), more (J23), web pages (J24), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageWalletWebTest extends TestSupport {

    /**
     * Twelve orders produce twelve trade notices, two more than a page of ten.
     */
    @Test
    public void tradeNoticesPageWithoutRepeatsOpenTheirOrderAndADeletedOneStaysGone() throws Exception {
        String phone = "13900001301";
        account(phone);
        http("POST", "https://a.shop.example/customers/addresses", "{\"name\":\"丁\",\"mobile\":\"" + phone + "\",\"country\":\"440106\",\"detail\":\"体育西路5号\"}");
        // The default address is read back after it is created, so every order below is placed
        // against it.
        String addressId = defaultAddressId();
        for (int i = 0; i < 12; i++) {
            http("POST", "https://api.shop.example/order/submit", "{\"addressId\":\"" + addressId + "\",\"productId\":\"1001\"}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        // A zero-length settle lets the fragment change from the tab click run before the fragment
        // is looked up by tag.
        TestSupport.settle(0);
        final RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("消息").getView().findViewById(R.id.list);
        TestSupport.await(() -> notices(list).size() == 10);
        loadMore(main, list);
        TestSupport.await(() -> notices(list).size() == 12);
        // A set of 12 distinct ids means the second page repeated none of the first.
        assertEquals(12, ids(list).size());

        list.scrollToPosition(0);
        layout(main, 800);
        // Child 0 is expected not to be a notice row, so child 1 is the row for the newest notice,
        // notices.get(0).
        View row = list.getChildAt(1);
        Message newest = notices(list).get(0);
        assertEquals("订单号:" + newest.getOrderId(), text(row, R.id.order_id));
        row.findViewById(R.id.item_layout).performClick();
        // The row tap queues the order screen with the notice's order id.
        Intent open = TestSupport.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.getOrderId(), open.getStringExtra("order_id"));

        // Deleting drops the list to 11 locally. The pull then reloads a first page of 10, and
        // loading more brings back only 11, so the deleted notice is gone on the server side too.
        row.findViewById(R.id.btn_delete).performClick();
        TestSupport.await(() -> notices(list).size() == 11);
        pull(main, list);
        TestSupport.await(() -> notices(list).size() == 10);
        loadMore(main, list);
        TestSupport.await(() -> notices(list).size() == 11);
        assertEquals(11, ids(list).size());
        assertFalse(ids(list).contains(newest.getNoticeId()));
        // A single request for 20 from page 0 is checked as well, so the notice is absent from the
        // server's list and not just hidden in the app.
        assertFalse(http("GET", "http://a.shop.example/customers/notice?pageNum=0&pageSize=20", null).contains(newest.getNoticeId()));
        // With every notice already shown, one more load-more must leave the footer in TheEnd.
        list.scrollBy(0, -100);
        loadMore(main, list);
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
    }

    @Test
    public void walletShowsTheBalanceAndTheBillsItsLedger() {
        // This account is expected to come with a balance, three bills and two bank cards already
        // on record.
        TestSupport.login("13800000001");
        final Activity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent()).setup().get();
        // The balance arrives asynchronously, so its text is polled until it reads 1300.00.
        TestSupport.await(() -> "1300.00".equals(text(wallet, R.id.blance_view)));

        final Activity bills = Robolectric.buildActivity(BillingDetailsActivity.class, new Intent()).setup().get();
        // rows lays the screen out on every call, so each poll sees newly bound rows.
        TestSupport.await(() -> rows(bills).size() == 3);
        View first = rows(bills).get(0);
        assertEquals("余额提现", text(first, R.id.type_view));
        // A withdrawal is shown with the yuan sign before its minus sign.
        assertEquals("￥-200.00", text(first, R.id.price_view));
        assertEquals("2024-03-10 15:20:00", text(first, R.id.time_view));
        // The serial number is shown after a fixed label and a space.
        assertEquals("流水号 TX20240310001", text(first, R.id.code_view));
        // The third row is checked by serial number only, which fixes which bill comes last.
        assertEquals("流水号 CZ20240301001", text(rows(bills).get(2), R.id.code_view));
    }

    @Test
    public void bankCardsAreTheAccountsOwn() {
        TestSupport.login("13800000001");
        final Activity cards = Robolectric.buildActivity(BankcardListActivity.class, new Intent()).setup().get();
        TestSupport.await(() -> rows(cards).size() == 2);
        // Each card row reads bank name, card type and number, in the order the server lists the
        // cards.
        assertEquals("招商银行 储蓄卡 6225880000001234", card(rows(cards).get(0)));
        assertEquals("工商银行 信用卡 6222020000005678", card(rows(cards).get(1)));
    }

    @Test
    public void aboutUsOpensItsPageAndTheHotlineDialsAfterPermissionAndConfirm() {
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, new Intent()).setup().get();
        // The version label is read straight after setup, so it does not wait on the network.
        assertEquals("版本：1.0", text(more, R.id.version_tv));
        WebviewActivity web = openAboutUs(more);
        assertEquals("关于我们", text(web, R.id.head_tv_title));
        // The web view is expected to have loaded the about-us address, read from the shadow's
        // last loaded URL.
        assertEquals("http://h5.shop.example/aboutus.htm", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        more.findViewById(R.id.telephone).performClick();
        // Tapping the hotline first requests CALL_PHONE rather than dialling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(more).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand with request code 2002. The grant above makes
        // a later permission check pass as well.
        more.onRequestPermissionsResult(2002, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call still waits for the confirm dialog to be accepted before the dial intent is
        // started.
        confirm();
        Intent call = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void aShopSiteLinkLeadsBackToTheMainScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, new Intent()).setup().get();
        WebviewActivity web = openAboutUs(more);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // The link is handed straight to the page's WebViewClient, as the WebView would when the
        // page navigates.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h5.shop.example/index.htm");
        assertTrue(web.isFinishing());
        assertTrue(more.isFinishing());
        assertFalse(main.isFinishing());
        // The main screen is reused rather than started again, so no activity start is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLogisticsNoticeShowsItsOrdersPicture() throws Exception {
        account("13900002903");
        http("POST", "https://a.shop.example/customers/addresses", "{\"name\":\"丁\",\"mobile\":\"13900002903\",\"country\":\"440106\",\"detail\":\"体育西路5号\"}");
        http("POST", "https://api.shop.example/order/submit", "{\"addressId\":\"" + defaultAddressId() + "\",\"productId\":\"1001\"}");
        String id = new org.json.JSONObject(http("GET", "https://api.shop.example/orders/all", null)).getJSONArray("data").getJSONObject(0).getString("orderId");
        stub("orders/" + id + "/pay");
        stub("orders/" + id + "/ship");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        TestSupport.settle(0);
        final RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("消息").getView().findViewById(R.id.list);
        // Each poll lays the screen out so newly loaded rows get views. It returns at the first
        // logistics row: false while that row's picture is not loaded, true once it is.
        TestSupport.await(() -> {
            layout(main, 2400);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.msg_type) != null && text(row, R.id.msg_type).equals("物流通知")) {
                    return ((ImageView) row.findViewById(R.id.product_img)).getDrawable() != null;
                }
            }
            return false;
        });
    }

    @Test
    public void aShopSiteLinkStartsTheMainScreenAgainOnceTheSystemDestroyedIt() {
        // MainActivity is created and fully destroyed first, so no live main screen exists when
        // the link is followed.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, new Intent()).setup().get();
        WebviewActivity web = openAboutUs(more);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h5.shop.example/index.htm");
        // With the main screen gone, the same link must start MainActivity again.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /** Taps about-us once its address has come, and starts the page it opens. */
    private static WebviewActivity openAboutUs(final Activity more) {
        // The about-us address is fetched after the screen opens, so the tap is repeated on each
        // poll until a start is queued. Peeking leaves that intent in place for nextStarted to
        // take.
        TestSupport.await(() -> {
            more.findViewById(R.id.about_us).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return TestSupport.launch(TestSupport.nextStarted());
    }

    @SuppressWarnings("unchecked")
    private static List<Message> notices(RecyclerView list) {
        // LRecyclerViewAdapter wraps the app's adapter, so the notices are read from the inner
        // MessageAdapter rather than from the views.
        return ((com.android.tdp.shop.adapter.MessageAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getItems();
    }

    private static HashSet<String> ids(RecyclerView list) {
        // Equal ids collapse in the set, so its size is the number of distinct notices.
        HashSet<String> ids = new HashSet<>();
        for (Message m : notices(list)) {
            ids.add(m.getNoticeId());
        }
        return ids;
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(Activity activity, RecyclerView list) {
        list.scrollToPosition(0);
        // The list is scrolled to the top and laid out 800 tall, so the drag starts on its first
        // row.
        layout(activity, 800);
        // The finger goes down at y 10, moves to 200, 300 and 700 in 20 ms steps, and lifts at 700
        // at 100 ms: a 690-pixel drag.
        int[] ys = {10, 200, 300, 700};
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** The rows of the screen's list (header and footer left out), laid out tall enough to hold them all. */
    private static List<View> rows(Activity activity) {
        layout(activity, 2400);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows holding a delete button or a serial-number view are kept, which leaves out
            // the list's header and footer.
            if (list.getChildAt(i).findViewById(R.id.btn_delete) != null || list.getChildAt(i).findViewById(R.id.code_view) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String card(View row) {
        // Joins name, type and number with single spaces, the form the bank-card assertions
        // expect.
        return text(row, R.id.bank_name) + " " + text(row, R.id.bank_type) + " " + text(row, R.id.bank_num);
    }
}
