/*
 * Runs the whole app start on the host under Robolectric and prints what the first screens show.
 * The splash is built, then the main looper's clock moves 3 seconds so its delayed hand-off runs,
 * and the intent it started is replayed to build HomeActivity. waitFor then alternately advances
 * the looper and sleeps, so answers from network threads get posted and handled. It waits first
 * until the splash heading has text, then until the events list has an adapter, and prints both.
 */
package com.valtenex.tv.hd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start (build/start.sh runs it): Robolectric launches SplashActivity, lets
 * its 3 s pass, follows the sign-in to HomeActivity and prints the splash and the Events rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * start and waitFor share this shadow, and every clock move goes through it. Moving the clock
     * runs each task posted to the main looper whose time has come.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Test
    public void start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        main.idleFor(Duration.ofSeconds(3));
        // This is the intent the splash passed to startActivity once its 3 seconds ran. It is null
        // if the splash started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        TextView heading = home.findViewById(R.id.splashHeading);
        TextView body = home.findViewById(R.id.splashBody);
        waitFor(() -> heading.getText().length() > 0);
        System.out.println("Splash: " + heading.getText() + " - " + body.getText());

        waitFor(() -> home.findViewById(R.id.recycler_view_events) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view_events)).getAdapter() != null);
        RecyclerView rows = TestSupport.laidOut(home.findViewById(R.id.recycler_view_events));
        System.out.println("Events:");
        // getChildCount counts only row views attached in the layout, so a long list prints fewer
        // rows than its adapter holds.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView label = row.findViewById(R.id.eventLabel);
            TextView status = row.findViewById(R.id.eventStatus);
            System.out.println("  " + label.getText() + " (" + status.getText() + ")");
        }
    }

    // Moves the app's clock on while the network threads answer, for at most a minute of it.
    private void waitFor(BooleanSupplier shown) throws InterruptedException {
        // 600 rounds of 100 ms of app time make up the minute. Each round also sleeps 20 ms of
        // real time so background threads can run. On timeout the loop just ends and the caller
        // goes on.
        for (int i = 0; i < 600 && !shown.getAsBoolean(); i++) {
            main.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
