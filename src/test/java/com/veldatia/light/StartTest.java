/*
 * Checks the launch flow: where the splash screen routes after its delay, that leaving the splash
 * early stops the routing, and what the introduction's last page starts. Even after the splash
 * stores the version code as seen, a splash without a user token still goes to the introduction;
 * once a token is stored, both the splash and the introduction go to the main screen. Each test
 * starts from a reset stub server.
 */
package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SystemUtils;
import com.veldatia.stub.StubServer;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Started and reset before each test, so neither test sees the other's accounts.
        StubServer.start();
        StubServer.reset();
    }

    private static String splashTarget() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three seconds of looper time lets the splash's delayed routing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // The class name of the started screen is all the callers compare.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByVersionAndLogin() {
        assertEquals(IntroductionActivity.class.getName(), splashTarget());
        // The splash stores the current version code as the introduction seen.
        assertEquals(SystemUtils.getVersionCode(), PrefUtils.getIntroduction());
        assertEquals(IntroductionActivity.class.getName(), splashTarget());
        PrefUtils.setUserToken("token");
        assertEquals(MainActivity.class.getName(), splashTarget());

        // left before the delay: nothing opens after it
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Destroyed before the delay runs out, so the delayed routing must find the screen gone.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    private static String startTarget() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        // The introduction has three pages, so item 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        // the indicator is bound to the pager: moving it turns the page
        ((CirclePageIndicator) intro.findViewById(R.id.indicator)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // The start button on the middle page is hidden; only the last page's button is clicked.
        assertEquals(View.GONE, page(intro, 1).getVisibility());
        page(intro, 2).performClick();
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    private static View page(IntroductionActivity intro, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how a page is found without the adapter.
        Fragment fragment = intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
        return fragment.getView().findViewById(R.id.bt_start);
    }

    @Test
    public void introductionLastPageStarts() {
        assertEquals(LoginAndRegisterActivity.class.getName(), startTarget());
        // With a stored token, the last page starts the main screen instead of login.
        PrefUtils.setUserToken("token");
        assertEquals(MainActivity.class.getName(), startTarget());
    }
}
