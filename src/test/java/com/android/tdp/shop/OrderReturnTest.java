/*
 * Robolectric tests cover the order list, order detail, delivery tracking, returns and barcode
 * scanning. Each test creates its data through order(steps), which submits one order over HTTP and
 * moves it on with customer calls and server-side steps via TestSupport.stub. accountWithAddress
 * must run first, because order() needs the account's default address. The tests then open the
 * screens and check both the views and the server records, which are tab-separated key=value lines
 * cut apart with split. Pictures and picture() give the scan screen a generated barcode image to
 * decode through a content provider.
 */
package com.android.tdp.shop;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.altato.CommonScanActivity;
import com.android.tdp.shop.model.Order2;
import com.android.tdp.shop.ui.DeliveryDetailActivity;
import com.android.tdp.shop.ui.OrderListActivity;
import com.android.tdp.shop.ui.PostGoodsActivity;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.apache.http.conn.scheme.Scheme;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders (J15), delivery (J16), returns (J17) and scanning (J26), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderReturnTest extends TestSupport {

    /**
     * Cancels an unpaid order and confirms receipt of a shipped one from the list, checking the
     * row labels and the stored statuses.
     */
    @Test
    public void cancelAndReceiptChangeStatusInList() throws Exception {
        accountWithAddress("13900001201");
        String unpaid = order().getString("orderCode");
        // The pay and ship steps put this order in the state where the list offers receipt
        // confirmation.
        String sent = order("pay", "ship").getString("orderCode");
        OrderListActivity list = list("all");
        // Both rows must be bound before any button in them is tapped.
        TestSupport.await(() -> row(list, unpaid) != null && row(list, sent) != null);

        TestSupport.findText(row(list, unpaid), "支付订单").performClick();
        Activity detail = TestSupport.launch(TestSupport.nextStarted());
        // The detail of an unpaid order shows a remaining-payment-time countdown, which proves the
        // detail finished loading.
        TestSupport.await(() -> text(detail, R.id.order_time).startsWith("剩余支付时间（"));
        assertEquals("订单号：" + unpaid, text(detail, R.id.order_id));
        detail.findViewById(R.id.pay_now).performClick();
        // Pay now must pass the same order code on to the next screen.
        assertEquals(unpaid, TestSupport.nextStarted().getStringExtra("order_code"));

        TestSupport.findText(row(list, unpaid), "取消订单").performClick();
        // Cancelling asks for confirmation, so nothing changes until confirm() runs.
        confirm();
        TestSupport.await(() -> TestSupport.findText(row(list, unpaid), "交易取消") != null);
        TestSupport.findText(row(list, sent), "确认收货").performClick();
        confirm();
        TestSupport.await(() -> TestSupport.findText(row(list, sent), "交易完成") != null);
        String kept = TestSupport.stub("orders?phone=13900001201");
        // The server stores cancel as status 4 and receipt as status 3; the tab after each status
        // makes the matches exact.
        assertTrue(kept, kept.contains(unpaid + "\tstatus=4\t") && kept.contains(sent + "\tstatus=3\t"));
    }

    /**
     * With 11 unpaid orders the first page holds 10 and load-more must add the eleventh exactly
     * once.
     */
    @Test
    public void loadMoreAddsTheNextPageOnce() throws Exception {
        accountWithAddress("13900001205");
        for (int i = 0; i < 11; i++) {
            order();
        }
        OrderListActivity list = list("nopay");
        RecyclerView view = (RecyclerView) list.findViewById(R.id.list);
        TestSupport.await(() -> rows(view) == 10);
        loadMore(list, view);
        TestSupport.await(() -> rows(view) > 10);
        // Waits after the list grows, so a duplicate load of the same page would show up as 12 or
        // more rows.
        TestSupport.settle(500);
        assertEquals(11, rows(view));
    }

    /**
     * A load-more that fails leaves its page unloaded; the next load-more must fetch it, and the
     * footer must then show the end.
     */
    @Test
    public void aPageThatFailedLoadsOnTheNextLoadMoreAndTheListThenEnds() throws Exception {
        accountWithAddress("13900001206");
        for (int i = 0; i < 11; i++) {
            order();
        }
        OrderListActivity list = list("nopay");
        RecyclerView view = (RecyclerView) list.findViewById(R.id.list);
        TestSupport.await(() -> rows(view) == 10);
        // Removing the https scheme from the client's registry makes the page request fail;
        // finally puts it back even if loadMore throws.
        Scheme https = schemes().unregister("https");
        try {
            loadMore(list, view);
            TestSupport.settle(300);
        } finally {
            schemes().register(https);
        }
        // Scrolls the list away from its end before the second loadMore call.
        view.scrollBy(0, -100);
        loadMore(list, view);
        TestSupport.await(() -> rows(view) == 11);
        // 11 orders make only two pages, so after the retried page the footer must reach TheEnd.
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(view));
    }

    @Test
    public void deliveryShowsTheTracesNewestFirst() throws Exception {
        accountWithAddress("13900001202");
        // The deliver step gives the order its delivery traces.
        String code = order("pay", "ship", "deliver").getString("orderCode");
        OrderListActivity list = list("yessend");
        TestSupport.await(() -> row(list, code) != null);
        TestSupport.findText(row(list, code), "查看物流").performClick();
        Activity delivery = TestSupport.launch(TestSupport.nextStarted());
        // The waybill number is read from the server record, between "waybill=" and the next tab.
        String waybill = TestSupport.stub("orders?phone=13900001202").split("waybill=")[1].split("\t")[0];
        TestSupport.await(() -> text(delivery, R.id.express_no).equals("运单号：" + waybill));
        assertEquals("物流公司：顺丰速运", text(delivery, R.id.express_name));
        assertEquals("物流状态：已签收", text(delivery, R.id.express_status));
        ViewGroup traces = (ViewGroup) delivery.findViewById(R.id.underline_layout);
        // Two traces are expected, the signed-for trace first and the pickup trace second, which
        // is newest first.
        assertEquals(2, traces.getChildCount());
        assertTrue(text(traces.getChildAt(0), R.id.content_tv).startsWith("快件已签收"));
        assertTrue(text(traces.getChildAt(1), R.id.content_tv).startsWith("快件已由顺丰速运揽收"));
    }

    /**
     * Applies for a return with a reason, a photo and a remark, then after the server agrees,
     * posts the goods back with a courier and a tracking number.
     */
    @Test
    public void returnWithReasonAndPhotoThenCourierAndNumberReachTheStandIn() throws Exception {
        String phone = "13900001203";
        accountWithAddress(phone);
        // The receipt step moves the order into the completed list, where a return can be applied
        // for.
        String code = order("pay", "ship", "receipt").getString("orderCode");
        OrderListActivity done = list("completed");
        TestSupport.await(() -> row(done, code) != null);
        TestSupport.findText(row(done, code), "申请退货").performClick();
        Activity apply = TestSupport.launch(TestSupport.nextStarted());
        apply.findViewById(R.id.reason_layout).performClick();
        Intent reasonIntent = TestSupport.nextStarted();
        Activity reasons = TestSupport.launch(reasonIntent);
        TestSupport.await(() -> row(reasons, "商品有质量问题") != null);
        row(reasons, "商品有质量问题").findViewById(R.id.item_layout).performClick();
        // The reason screen's result intent is taken from its shadow and delivered to the apply
        // screen by hand.
        shadowOf(apply).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        // Storage permission is granted before the grid cell is tapped, so the tap starts the
        // image chooser instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((GridView) apply.findViewById(R.id.grv_content)).performItemClick(null, 0, 0);
        // The chooser's result is faked as a string list under "result" holding the path of a
        // generated picture.
        shadowOf(apply).receiveResult(TestSupport.nextStarted(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(picture("PHOTO1")))));
        ((TextView) apply.findViewById(R.id.back_desc)).setText("屏幕有坏点");
        apply.findViewById(R.id.commit_btn).performClick();
        // Submitting the return moves the server record to status 7.
        TestSupport.await(() -> TestSupport.stub("orders?phone=" + phone).contains("status=7"));
        String kept = TestSupport.stub("orders?phone=" + phone);
        // The stored record must hold the reason, the remark and an uploaded image URL, in that
        // tab-separated order.
        assertTrue(kept, kept.contains("backReason=商品有质量问题\tbackRemark=屏幕有坏点\tbackDocs=http://api.shop.example/img/u/"));

        // The agree step is keyed by orderId, not orderCode, and puts the order in the "backorder"
        // list.
        TestSupport.stub("orders/" + kept.split("orderId=")[1].split("\t")[0] + "/agree");
        OrderListActivity back = list("backorder");
        TestSupport.await(() -> row(back, code) != null);
        TestSupport.findText(row(back, code), "邮寄商品").performClick();
        Activity post = TestSupport.launch(TestSupport.nextStarted());
        // Waits until the return address has loaded on the post-goods screen.
        TestSupport.await(() -> text(post, R.id.address_tv).startsWith("地址：浙江省杭州市"));
        post.findViewById(R.id.express_company).performClick();
        Intent companyIntent = TestSupport.nextStarted();
        Activity companies = TestSupport.launch(companyIntent);
        TestSupport.await(() -> row(companies, "圆通速递") != null);
        row(companies, "圆通速递").findViewById(R.id.item_layout).performClick();
        // The courier list's result is fed back to the post screen, just as the reason was.
        shadowOf(post).receiveResult(companyIntent, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        ((TextView) post.findViewById(R.id.deliver_id_tv)).setText("YT2024000001");
        post.findViewById(R.id.ensure_commit).performClick();
        TestSupport.await(() -> TestSupport.stub("orders?phone=" + phone).contains("status=10"));
        // Sending the goods moves the record to status 10 and stores the chosen courier's code
        // with the typed number.
        assertTrue(TestSupport.stub("orders?phone=" + phone).contains("mailCourier=yt\tmailNo=YT2024000001"));
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, so the generated barcode can be drawn and
     * then decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void codeDecodedFromPictureFillsTheTrackingNumber() throws Exception {
        accountWithAddress("13900001204");
        // The order is taken as far as an agreed return before it is passed as an Order2 under
        // "order_".
        JSONObject order = order("pay", "ship", "receipt", "return", "agree");
        PostGoodsActivity post = Robolectric.buildActivity(PostGoodsActivity.class,
                new Intent().putExtra("order_", new Order2(order))).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post.findViewById(R.id.scan_code).performClick();
        Intent scanIntent = TestSupport.nextStarted();
        CommonScanActivity scan = TestSupport.launch(scanIntent);
        scan.findViewById(R.id.qrcode_g_gallery).performClick();
        Intent pick = TestSupport.nextStarted();
        // Pictures.path must be set before the provider is registered, because query returns
        // whatever path holds.
        Pictures.path = picture("SF0012345678");
        Robolectric.setupContentProvider(Pictures.class, "media");
        // The URI's authority "media" matches the provider just registered; query ignores the rest
        // of the URI.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The confirm button becomes visible only after decoding finishes, so the test waits for
        // it.
        TestSupport.await(() -> scan.findViewById(R.id.ensure_button).getVisibility() == View.VISIBLE);
        assertEquals("运单号：SF0012345678", text(scan, R.id.tv_scan_result));
        scan.findViewById(R.id.ensure_button).performClick();
        // The scan screen's result is delivered to the post screen, which puts the decoded number
        // in its tracking field.
        shadowOf(post).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("SF0012345678", text(post, R.id.deliver_id_tv));
    }

    @Test
    public void anOrderRowStrikesThroughTheOldPriceNotTheSellingPrice() throws Exception {
        accountWithAddress("13900002901");
        String code = order().getString("orderCode");
        OrderListActivity list = list("all");
        TestSupport.await(() -> row(list, code) != null);
        View row = row(list, code);
        // The strike-through flag is tested by masking the paint flags: set on the old price and
        // clear on the selling price.
        assertTrue((((TextView) row.findViewById(R.id.goodsInfoOldPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0, ((TextView) row.findViewById(R.id.goodsInfoPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deliveryDrawsItsTimelineBesideTheTraces() throws Exception {
        accountWithAddress("13900002902");
        String id = order("pay", "ship", "deliver").getString("orderId");
        // The delivery screen is opened directly with the orderId, bypassing the list.
        Activity delivery = Robolectric.buildActivity(DeliveryDetailActivity.class, new Intent().putExtra("order_id", id)).setup().get();
        ViewGroup traces = (ViewGroup) delivery.findViewById(R.id.underline_layout);
        TestSupport.await(() -> traces.getChildCount() == 2);
        // The screen is laid out at height 800 and drawn into a 480 by 800 bitmap, so pixels can
        // be read at window coordinates.
        View root = layout(delivery, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        traces.getLocationInWindow(at);
        // The pixel 10 to the right and 3 below the traces container's top-left corner must be
        // exactly this ARGB value, so something is drawn beside the traces.
        assertEquals(0xFF3DD1A5, screen.getPixel(at[0] + 10, at[1] + 3));
    }

    /**
     * When a later request for the list cannot reach any server, the list view must be hidden.
     */
    @Test
    public void ordersWhoseServerCannotBeReachedShowTheEmptyView() throws Exception {
        accountWithAddress("13900002904");
        String code = order().getString("orderCode");
        OrderListActivity list = list("all");
        TestSupport.await(() -> row(list, code) != null);
        int closed;
        // A server socket binds a free port and is closed again at once, so connections to that
        // port are then very likely refused.
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {
            closed = gone.getLocalPort();
        }
        // request is called directly with a URL on the closed port; only the URL differs from a
        // normal list load.
        list.request(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, "http://127.0.0.1:" + closed + "/orders/all",
                new String[]{"pageNum"}, new String[]{"0"}, 5002, false, true);
        TestSupport.await(() -> list.findViewById(R.id.list).getVisibility() == View.GONE);
    }

    /** The device's picture store: one picture, at path. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; the test sets the path before
         * registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row with only the DATA column, whatever the URI, projection,
            // selection or sort order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports PNG for any URI, which matches the files picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A PNG file of the text as a barcode. */
    private static String picture(String text) throws Exception {
        // Encodes the text as a CODE_128 bit matrix sized to the 480 by 160 bitmap below, so each
        // pixel maps to one matrix cell.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 480, 160);
        Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 480; x++) {
            for (int y = 0; y < 160; y++) {
                // Set cells become opaque black and clear cells opaque white.
                bitmap.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // The file is named after the text, so two calls with the same text write to the same
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), text + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the bars are kept
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The returned path is what Pictures serves and what the faked chooser result carries.
        return file.getPath();
    }

    private static OrderListActivity list(String tag) {
        // The same tag goes into both extras, so the tests pass only a tag such as "all" or
        // "nopay".
        return Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("status_name", tag).putExtra("staus_tag", tag)).setup().get();
    }

    /** An order of goods 1003 for the logged-in phone, moved on by the stand-in's and the customer's steps; newest first in "all". */
    private static JSONObject order(String... steps) throws Exception {
        // Requires an account with a default address, which accountWithAddress gives.
        String address = defaultAddressId();
        http("POST", "https://api.shop.example/order/submit", "{\"addressId\":\"" + address + "\",\"productId\":\"1003\",\"remark\":\"\"}");
        // The new order's id is taken as the first entry of "all", which holds because that list
        // is newest first and this runs straight after the submit.
        String id = new JSONObject(http("GET", "https://api.shop.example/orders/all", null)).getJSONArray("data").getJSONObject(0).getString("orderId");
        // Steps run in the given order: receipt and return are customer calls, and any other step
        // goes to the server as orders/<id>/<step>, so "pay" becomes a request to orders/<id>/pay.
        for (String step : steps) {
            if (step.equals("receipt")) {
                http("PUT", "https://api.shop.example/order/" + id + "/status/receipt", null);
            } else if (step.equals("return")) {
                http("POST", "http://api.shop.example/orders/" + id + "/returned", "{\"backReason\":\"1\"}");
            } else {
                TestSupport.stub("orders/" + id + "/" + step);
            }
        }
        // The order is fetched again after the steps, so the returned JSON shows its final state.
        return new JSONObject(http("GET", "http://api.shop.example/orders/" + id + "/order", null)).getJSONObject("data");
    }

    /** Registers the phone with the stand-in (SMS code, password), logs it in and gives it an address. */
    private static void accountWithAddress(String phone) {
        account(phone);
        http("POST", "https://a.shop.example/customers/addresses", "{\"name\":\"丁\",\"mobile\":\"" + phone + "\",\"country\":\"330106\",\"detail\":\"文一路5号\"}");
    }
}
