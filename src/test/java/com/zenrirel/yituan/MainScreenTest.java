/*
 * Checks the main screen under Robolectric against the test server. It covers four things: the
 * manifest's application class is used, the home tab shows its trip choices, and the bottom tabs
 * either swap fragments or ask for login with a code for the tab. It also checks that the drawer
 * opens from the title button and that its menu fragment leaves the EventBus when the activity is
 * destroyed. Each test begins from Ui.freshState, so nobody is logged in and no earlier activity
 * is still subscribed.
 */
package com.zenrirel.yituan;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.center.CenterFragment;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Ui.freshState();
    }

    @Test
    public void applicationIsTheManifests() {
        // Fails if the runner started some other Application class, which would mean the
        // manifest's application was not picked up.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YTApplication);
    }

    @Test
    public void opensOnTheHomeTabWithOneWayAndRoundTrip() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Ui.settle();
        String shown = Ui.texts(main);
        // Ui.texts joins every visible text with a trailing bar, so this substring requires the
        // two trip choices to appear next to each other and in this order.
        assertTrue(shown, shown.contains("单程|往返|"));
        assertTrue(shown, shown.contains("出行定制"));
    }

    @Test
    public void bottomTabsSwitchAndAskForLoginWhenNeeded() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The centre tab needs no login, so the click must leave a visible CenterFragment in the
        // fragment manager.
        main.findViewById(R.id.main_center).performClick();
        Ui.settle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CenterFragment && f.isVisible()));
        main.findViewById(R.id.main_journey).performClick();
        // With nobody logged in, the journey tab starts LoginActivity instead of switching; the
        // int extra keyed MainActivity tells which tab asked, 1 for journey and 2 for order.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("MainActivity", 0));
        main.findViewById(R.id.main_order).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("MainActivity", 0));
    }

    @Test
    public void drawerOpensFromTheTitleButton() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        DrawerLayout drawer = main.findViewById(R.id.id_drawer_layout);
        assertTrue(!drawer.isDrawerVisible(Gravity.START));
        main.findViewById(R.id.main_pop_layout).performClick();
        // Twenty steps of 50 ms on the Robolectric clock cover one second of animation;
        // computeScroll is called after each step so the drawer moves to where the advanced clock
        // puts it.
        for (int i = 0; i < 20; i++) {
            // the drawer slides in frame by frame
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            drawer.computeScroll();
            Ui.settle();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The menu fragment is fetched while the activity is still alive, then destroy must have
        // removed it from the default EventBus.
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.mian_fragment);
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(menu));
    }
}
