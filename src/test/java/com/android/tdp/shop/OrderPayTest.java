/*
 * Robolectric tests drive the address list, order confirmation and payment screens against HTTP
 * endpoints reached through TestSupport helpers, then check both the screens and the server's
 * stored records. Each test first calls account(phone) and posts an address, so the screens have
 * data to load. Screens open either through Robolectric.buildActivity or by launching the intent
 * the previous screen started, read with TestSupport.nextStarted. Network work finishes
 * asynchronously, so each check after a tap waits with await or settle first. Results from child
 * screens are handed back by hand with receiveResult, because Robolectric does not deliver them
 * itself.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.tdp.shop.ui.AddressListActivity;
import com.android.tdp.shop.ui.EnsureOrderActivity;
import com.android.tdp.shop.ui.OrderListActivity;
import com.android.tdp.shop.ui.PayOrderActivity;
import com.android.tdp.shop.ui.ProductDetailActivity;
import com.android.tdp.shop.ui.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses (J13), order confirmation and payment (J14), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends TestSupport {

    /**
     * Adds an address with the region picker, checks that it is listed, makes it the default and
     * then deletes it, checking the server after each change.
     */
    @Test
    public void addressAddedWithPickerListsBecomesDefaultAndIsDeleted() throws Exception {
        // A first address is posted before the list opens, so the list starts with an existing row
        // beside the one added here.
        account("13900001101");
        http("POST", "https://a.shop.example/customers/addresses", "{\"name\":\"甲\",\"mobile\":\"13900001101\",\"country\":\"110105\",\"detail\":\"建国路1号\"}");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, new Intent()).setup().get();
        list.findViewById(R.id.new_address_layout).performClick();
        // The edit screen's intent is kept because receiveResult on the list must be given this
        // same intent later.
        Intent addIntent = TestSupport.nextStarted();
        Activity edit = TestSupport.launch(addIntent);
        edit.findViewById(R.id.address_layout).performClick();
        // The picker's confirm button is looked up under the edit screen's decor view, so it is
        // drawn in that window.
        View picker = edit.getWindow().getDecorView();
        // The first column must have loaded its three entries before a click, or performItemClick
        // would hit an empty adapter.
        TestSupport.await(() -> column(edit, 0).getCount() == 3);
        column(edit, 0).performItemClick(null, 1, 1);
        column(edit, 1).performItemClick(null, 1, 1);
        column(edit, 2).performItemClick(null, 1, 1);
        TestSupport.findText(picker, "确定").performClick();
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.address_tv));
        type(edit, R.id.name_shipping, "乙");
        type(edit, R.id.mobile_shipping, "13900001101");
        type(edit, R.id.address_desc, "科技园2号");
        edit.findViewById(R.id.save_addr_btn).performClick();
        // Saving finishes the edit screen only after its request completes, so the test waits for
        // isFinishing before going on.
        TestSupport.await(edit::isFinishing);
        // Hands the list the OK result that the edit screen would return; the new row is then
        // awaited rather than assumed.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        String shown = "广东省深圳市南山区科技园2号";
        TestSupport.await(() -> row(list, shown) != null);

        row(list, shown).findViewById(R.id.set_default).performClick();
        // The default marker is checked by the drawable's source resource id, which Robolectric's
        // drawable shadow records.
        TestSupport.await(() -> shadowOf(((ImageView) row(list, shown).findViewById(R.id.select_img)).getDrawable())
                .getCreatedFromResId() == R.mipmap.address_default);
        // Reads the default address back from the server, so the tap must have reached it and not
        // only changed the icon.
        assertTrue(http("GET", "http://api.shop.example/customers/addresses/default", null).contains("科技园2号"));

        row(list, shown).findViewById(R.id.del_address).performClick();
        TestSupport.await(() -> row(list, shown) == null);
        // The district occurs only in the added address, so its absence from the full list proves
        // that this row was deleted on the server.
        assertFalse(http("GET", "http://api.shop.example/customers/addresses", null).contains("南山区"));
    }

    /**
     * Buys a product from its detail screen, tries two payment methods on one pay screen and
     * expects exactly one unpaid order.
     */
    @Test
    public void buyNowConfirmAndPayLeaveOneUnpaidOrder() throws Exception {
        String phone = "13900001102";
        account(phone);
        http("POST", "https://a.shop.example/customers/addresses", "{\"name\":\"丙\",\"mobile\":\"" + phone + "\",\"country\":\"440106\",\"detail\":\"体育西路3号\"}");
        ProductDetailActivity detail = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", "1001"));
        TestSupport.await(() -> text(detail, R.id.product_name).length() > 0);
        detail.findViewById(R.id.buy_now_btn).performClick();
        EnsureOrderActivity ensure = TestSupport.launch(TestSupport.nextStarted());
        // Waits until the shipping address built from the seeded address shows, which proves the
        // default address was loaded.
        TestSupport.await(() -> text(ensure, R.id.shipping_address).equals("广东省广州市天河区体育西路3号"));
        assertEquals("青岚 X9 手机 128G", text(ensure, R.id.product_name));
        ensure.findViewById(R.id.order_now_btn).performClick();

        PayOrderActivity pay = TestSupport.launch(TestSupport.nextStarted());
        assertEquals("￥1899.00", text(pay, R.id.pay_tview));
        pay.findViewById(R.id.bill_pay).performClick();
        pay.findViewById(R.id.ensure_pay).performClick();
        WebviewActivity web = TestSupport.launch(TestSupport.nextStarted());
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://api.shop.example/kuaiqian/page/DD"));

        // Switching methods and confirming again sends a second pay request; payRequests=2 on the
        // server shows both went to the same order.
        pay.findViewById(R.id.jd_pay).performClick();
        pay.findViewById(R.id.ensure_pay).performClick();
        TestSupport.await(() -> TestSupport.stub("orders?phone=" + phone).contains("payRequests=2"));
        TestSupport.settle(300);
        // A null latest toast after settling means neither attempt reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] orders = TestSupport.stub("orders?phone=" + phone).trim().split("\n");
        // The records are one line per order, so a single line proves the two payment attempts did
        // not create a second order.
        assertEquals(1, orders.length);
        // The code is the text between "orderCode=" and the next tab in that tab-separated record.
        String code = orders[0].split("orderCode=")[1].split("\t")[0];
        // The trailing tab makes the status match exact, so a status such as 07 would fail; the
        // URL ending with the code ties the web page to this order.
        assertTrue(orders[0], orders[0].contains("status=0\t") && page.endsWith(code));

        // Opens the unpaid-orders list through its "nopay" tag and checks that the unpaid order is
        // still there with its pay action.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent()
                .putExtra("status_name", "待付款订单").putExtra("staus_tag", "nopay")).setup().get();
        TestSupport.await(() -> row(list, code) != null);
        assertNotNull(TestSupport.findText(row(list, code), "支付订单"));
    }

    /**
     * A method chosen on one pay screen must not carry over to a new pay screen for another order.
     */
    @Test
    public void aPayScreenOpenedAgainHasNoMethodChosen() throws Exception {
        String phone = "13900001103";
        account(phone);
        http("POST", "https://a.shop.example/customers/addresses", "{\"name\":\"戊\",\"mobile\":\"" + phone + "\",\"country\":\"440106\",\"detail\":\"体育西路7号\"}");
        String address = defaultAddressId();
        String[] codes = new String[2];
        // Two orders are submitted straight over HTTP, and each code is read from data.orderCodes,
        // so no screen is involved in creating them.
        for (int i = 0; i < 2; i++) {
            String answer = http("POST", "https://api.shop.example/order/submit", "{\"addressId\":\"" + address + "\",\"productId\":\"1001\"}");
            codes[i] = new org.json.JSONObject(answer).getJSONObject("data").getString("orderCodes");
        }
        PayOrderActivity first = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("order_code", codes[0])).setup().get();
        first.findViewById(R.id.bill_pay).performClick();
        // The first screen is left by its back button with a method already chosen.
        first.findViewById(R.id.back).performClick();
        PayOrderActivity second = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("order_code", codes[1])).setup().get();
        // Confirming on the second screen without choosing must only show the choose-a-method
        // toast; the server must record no pay request.
        second.findViewById(R.id.ensure_pay).performClick();
        TestSupport.settle(300);
        assertEquals("请选择一中付款方式", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.stub("orders?phone=" + phone).contains("payRequests=1"));
    }
}
