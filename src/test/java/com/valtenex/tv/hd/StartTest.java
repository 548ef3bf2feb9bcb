/*
 * Tests the SplashActivity start path and its handover to HomeActivity. SplashActivity starts home
 * only after a delay, so the tests advance the main looper by three seconds and then read the next
 * started intent. The first test passes that intent to a new HomeActivity, which shows the
 * configured splash heading for the configured time and then the event list. The other tests check
 * that a splash closed early starts nothing, and that an offline splash shows an alert whose
 * negative button closes it.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {
    @Test
    public void splashSignsInAndHomeShowsConfiguredSplashThenEvents() throws Exception {
        // The splash is turned on with heading "Big match" and time "2", and two live events are
        // served for the list that follows.
        server = serve(response(true,
                Arrays.asList(config("showsplash", "true"), config("heading", "Big match"), config("time", "2")),
                Collections.emptyList(),
                Arrays.asList(event("Final", true, 2, channel("one", true, 1)), event("Semi", true, 1, channel("two", true, 1))),
                Collections.emptyList()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing three seconds passes the splash delay, after which home has been started and
        // the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds home from the splash's own intent, so it starts as it would after the splash.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TextView heading = home.findViewById(R.id.splashHeading);
        idleUntil(() -> "Big match".contentEquals(heading.getText()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.splashLayout).getVisibility());
        // Advancing two seconds, the configured time, ends home's splash and brings up the events
        // list with both events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = home.findViewById(R.id.recycler_view_events);
        assertNotNull(rows);
        idleUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void splashClosedWithinTheDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash before the delay runs out means no activity is started afterwards.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void offlineSplashShowsNoInternetAlertAndOkayExits() {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline, the splash shows its no-internet alert after the delay instead of starting
        // home, and it stays open until the negative button closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("There is no internet.please try again later!",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
