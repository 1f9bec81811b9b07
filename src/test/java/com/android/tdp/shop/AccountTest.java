/*
 * Robolectric tests that drive the account screens through their views: typing into fields,
 * clicking and waiting for network answers to appear. They then check toasts, the next started
 * intent, finishing activities, result codes and the session token. Accounts come from register or
 * account with a phone number that no other test uses, so the tests share no user. Verification
 * codes are whatever TestSupport.stub returns for that phone's sms query. The get-code button
 * counting down is taken as the sign that the request went through.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.ui.FrogetPwActivity;
import com.android.tdp.shop.ui.FrogetPwNextActivity;
import com.android.tdp.shop.ui.LogInSmsverifyActivity;
import com.android.tdp.shop.ui.LoginPasswordActivity;
import com.android.tdp.shop.ui.RegisterActivity;
import com.android.tdp.shop.ui.RegisterNextstepActivity;
import com.android.tdp.shop.ui.SettingInfoActivity;
import com.android.tdp.shop.util.UserSession;

import org.apache.http.conn.scheme.Scheme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by SMS (J07) and password (J08), register (J09), forgotten password (J10), the mine tab (J11). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

    @Test
    public void smsLoginKeepsTokenForLaterRequests() {
        register("13900000901", "abc123");
        LogInSmsverifyActivity login = Robolectric.buildActivity(LogInSmsverifyActivity.class).setup().get();
        login.findViewById(R.id.two_code).performClick();
        // The WeChat button must answer with the not-installed toast, since the test environment
        // has no WeChat.
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mebile_et, "13900000901");
        final TextView getCode = (TextView) login.findViewById(R.id.get_code);
        getCode.performClick();
        TestSupport.await(() -> getCode.getText().toString().endsWith("秒后重获"));
        // Trimmed, so that surrounding whitespace in the answer does not reach the code field.
        type(login, R.id.sms_code_et, TestSupport.stub("sms?phone=13900000901").trim());
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the activity; await waits until it does.
        TestSupport.await(login::isFinishing);
        assertTrue(UserSession.getToken().length() > 0);
        final SettingInfoActivity setting = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();
        // A new settings screen showing the phone proves that later requests use the stored token.
        TestSupport.await(() -> "13900000901".equals(text(setting, R.id.mobile_user)));

        LogInSmsverifyActivity again = Robolectric.buildActivity(LogInSmsverifyActivity.class).setup().get();
        again.findViewById(R.id.tv_password_login).performClick();
        assertEquals(LoginPasswordActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordLoginAnswersOk() {
        register("13900000902", "abc123");
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(login, R.id.mebile_et, "13900000902");
        type(login, R.id.password_et, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.await(login::isFinishing);
        // The password screen reports success to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.getToken().length() > 0);
    }

    @Test
    public void registerThenLogInWithThePassword() {
        // The test starts from the main screen with no session, so the 消息 tab opens SMS login.
        // findText returns the label, so the click goes to its parent, the tab itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) TestSupport.findText(main.getWindow().getDecorView(), "消息").getParent()).performClick();
        LogInSmsverifyActivity sms = TestSupport.launch(TestSupport.nextStarted());
        sms.findViewById(R.id.register).performClick();
        RegisterActivity reg = TestSupport.launch(TestSupport.nextStarted());
        type(reg, R.id.mobile_et, "13900000903");
        final TextView getCode = (TextView) reg.findViewById(R.id.get_code);
        getCode.performClick();
        TestSupport.await(() -> getCode.getText().toString().endsWith("秒后重获"));
        type(reg, R.id.sms_code_et, TestSupport.stub("sms?phone=13900000903").trim());
        reg.findViewById(R.id.ll_check).performClick();
        reg.findViewById(R.id.rgst_next).performClick();
        RegisterNextstepActivity next = TestSupport.launch(TestSupport.nextStarted());
        type(next, R.id.pass_et, "pw9031");
        type(next, R.id.ensure_pass, "pw9031");
        next.findViewById(R.id.done_btn).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(LoginPasswordActivity.class.getName(), open.getComponent().getClassName());
        // Finishing registration closes the second step and opens password login, while the main
        // screen stays open.
        assertTrue(next.isFinishing() && !main.isFinishing());
        LoginPasswordActivity login = TestSupport.launch(open);
        type(login, R.id.mebile_et, "13900000903");
        type(login, R.id.password_et, "pw9031");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.await(login::isFinishing);
        assertTrue(UserSession.getToken().length() > 0);
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        register("13900000904", "abc123");
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        login.findViewById(R.id.forget_pw).performClick();
        FrogetPwActivity forget = TestSupport.launch(TestSupport.nextStarted());
        type(forget, R.id.phone_number, "13900000904");
        sendCode(forget, R.id.send_tv, "13900000904");
        forget.findViewById(R.id.commit_layout).performClick();
        Intent nextIntent = TestSupport.nextStarted();
        // The phone passes to the second reset step in the phone_num extra.
        assertEquals("13900000904", nextIntent.getStringExtra("phone_num"));
        FrogetPwNextActivity next = TestSupport.launch(nextIntent);
        type(next, R.id.password_first, "new904");
        type(next, R.id.password_ensure, "new904");
        next.findViewById(R.id.commit).performClick();
        TestSupport.await(next::isFinishing);
        // The reset closes both reset screens but not the login screen, which is then reused with
        // the new password.
        assertTrue(forget.isFinishing() && !login.isFinishing());
        type(login, R.id.mebile_et, "13900000904");
        type(login, R.id.password_et, "new904");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.await(login::isFinishing);
        assertTrue(UserSession.getToken().length() > 0);
    }

    @Test
    public void registerAndResetPasswordSendNothingInCleartext() {
        register("13900000907", "abc123");
        // Removes the plain-http scheme for the whole block, so any request that register or reset
        // makes over http fails. The finally block puts it back for later requests and tests.
        Scheme cleartext = schemes().unregister("http");
        try {
            RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            type(reg, R.id.mobile_et, "13900000906");
            final TextView getCode = (TextView) reg.findViewById(R.id.get_code);
            getCode.performClick();
            TestSupport.await(() -> getCode.getText().toString().endsWith("秒后重获"));
            type(reg, R.id.sms_code_et, TestSupport.stub("sms?phone=13900000906").trim());
            reg.findViewById(R.id.ll_check).performClick();
            reg.findViewById(R.id.rgst_next).performClick();
            // Reaching the second register step means the code request went through without plain
            // http.
            assertEquals(RegisterNextstepActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

            FrogetPwActivity forget = Robolectric.buildActivity(FrogetPwActivity.class).setup().get();
            type(forget, R.id.phone_number, "13900000907");
            sendCode(forget, R.id.send_tv, "13900000907");
            forget.findViewById(R.id.commit_layout).performClick();
            FrogetPwNextActivity reset = TestSupport.launch(TestSupport.nextStarted());
            type(reset, R.id.password_first, "new907");
            type(reset, R.id.password_ensure, "new907");
            reset.findViewById(R.id.commit).performClick();
            TestSupport.await(reset::isFinishing);
        } finally {
            schemes().register(cleartext);
        }
        // The login after the scheme is restored uses the new password, so it depends on the reset
        // made inside the block.
        assertTrue(http("POST", "https://a.shop.example/customer/login", "user=13900000907&password=new907").contains("K-000000"));
    }

    @Test
    public void mineTabGatesEntriesThenShowsProfileBalanceAndBadges() throws Exception {
        // entries and screens match by index: entries[i] must open screens[i] plus "Activity",
        // e.g. my_order opens OrderListActivity. Six entries lead to OrderListActivity.
        int[] entries = {R.id.setting_img, R.id.my_order, R.id.my_consign, R.id.my_favorites, R.id.more_layout, R.id.back_layout,
                R.id.list_layout, R.id.appraisal_layout, R.id.wallet_layout, R.id.bankcard_layout, R.id.coupon_layout, R.id.bill_layout,
                R.id.no_pay, R.id.no_send, R.id.no_receive, R.id.done_frame};
        String[] screens = {"SettingInfo", "OrderList", "ConsignList", "MyFavorites", "MoreInfo", "OrderList", "WishesList",
                "MyAppraisalList", "Wallet", "BankcardList", "CouponList", "BillingDetails", "OrderList", "OrderList", "OrderList", "OrderList"};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) TestSupport.findText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        // Gives the tab time to load before the clicks.
        TestSupport.settle(500);
        // With no session, every entry sends the user to LoginPasswordActivity instead.
        for (int id : entries) {
            main.findViewById(id).performClick();
            assertEquals(LoginPasswordActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        }

        // Sets up 0905 with an address and one order on it, so the tab has an unpaid order to
        // count.
        account("13900000905");
        http("POST", "https://a.shop.example/customers/addresses", "name=A&mobile=13900000905&country=110105&detail=B1");
        // The order is placed using the default address's id.
        String address = defaultAddressId();
        http("POST", "https://a.shop.example/order/submit", "addressId=" + address + "&productId=1001");
        // A fresh MainActivity, so the tab loads with the new session.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) TestSupport.findText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        final MainActivity shown = main;
        // Waits for the phone, a 0.00 balance and the unpaid badge, which all arrive
        // asynchronously.
        TestSupport.await(() -> "13900000905".equals(text(shown, R.id.user_mobile)) && text(shown, R.id.blance_view).equals("余额：0.00")
                && shown.findViewById(R.id.waiting_pay).getVisibility() == View.VISIBLE);
        // One submitted, unpaid order gives "1"; with nothing to send, waiting_send stays hidden.
        assertEquals("1", text(main, R.id.waiting_pay_tv));
        // The nickname is "用户" followed by the last four digits of 13900000905.
        assertEquals("用户0905", text(main, R.id.nick_name));
        assertEquals(View.GONE, main.findViewById(R.id.waiting_send).getVisibility());
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Now logged in, each entry opens its own screen as named in screens.
            assertEquals("com.android.tdp.shop.ui." + screens[i] + "Activity", TestSupport.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void shortPhoneIsRefusedBeforeSending() {
        LogInSmsverifyActivity login = Robolectric.buildActivity(LogInSmsverifyActivity.class).setup().get();
        // Seven digits, too short for a phone number.
        type(login, R.id.mebile_et, "1390000");
        login.findViewById(R.id.get_code).performClick();
        TestSupport.settle(300);
        // The toast appears and the button keeps its text, so no code was requested and no
        // countdown began.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(login, R.id.get_code));
    }
}
