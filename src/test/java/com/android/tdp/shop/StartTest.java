/*
 * Tests of the splash hand-over. The first logs a phone in directly, launches the launcher
 * activity, checks that it starts MainActivity and finishes, then waits for the main screen to
 * replace the token, checks the badge on the third tab and quits with Back plus confirm. The
 * second checks that pausing and resuming the splash starts the main screen once only, and that
 * Back on the splash keeps it from starting anything.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.util.UserSession;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: the launcher's splash hands over to the main screen, which refreshes the token; Back quits every screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void splashLeadsToMainWhichKeepsTheRefreshedTokenAndBackQuitsEverything() {
        // The first token is kept so the test can tell when the main screen has replaced it.
        final String first = TestSupport.login("13800000002");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = TestSupport.launch(launcher);
        Intent next = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        TestSupport.await(welcome::isFinishing);

        Activity main = TestSupport.launch(next);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ends when the stored token differs from the login token, which happens only once
                // the main screen's refresh has answered.
                return !first.equals(UserSession.getToken());
            }
        });
        assertNotEquals("", UserSession.getToken());
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.mainTabBar);
        View badge = null;
        // Each tab cell carries a MainNavigateTabBar.ViewHolder tag; the loop keeps the message
        // badge of the cell whose tabIndex is 2.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            Object holder = tabBar.getChildAt(i).getTag();
            if (holder != null && ((MainNavigateTabBar.ViewHolder) holder).tabIndex == 2) {
                badge = ((MainNavigateTabBar.ViewHolder) holder).msgAlertView;
            }
        }
        // If no cell has tabIndex 2, badge stays null and this line fails with a
        // NullPointerException.
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Back is sent as a key event to onKeyDown; 100 ms of looper time lets the confirmation
        // dialog appear before 确定 is tapped.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.settle(100);
        confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashPausedAndResumedStartsMainOnceAndBackOnTheSplashStartsNothing() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.pause().resume();
        // The first start of MainActivity must have happened by now.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        TestSupport.settle(2500);
        // After 2.5 seconds of looper time no second start is queued, so the pause and resume did
        // not start the main screen again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed before the splash has started anything, and the splash is then
        // destroyed.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        TestSupport.settle(2500);
        // No start is queued within 2.5 seconds, so Back on the splash leaves nothing to start
        // later.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
