/*
 * Tests the events tab of HomeActivity under Robolectric. Each test passes canned responses to
 * launch, waits until the events RecyclerView has an adapter, and then reads row labels, view
 * visibility and the request count of the shared server field. The helpers data and live build
 * responses with the splash turned off, so each test only names its events and ads. The tests
 * cover which events are listed and in what order, pull-to-refresh, the offline retry button,
 * failed and late refreshes, rebinding a row that had an image, and native ad slots placed between
 * events.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.adapters.EventsAdAdapter;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.models.ModelAds;
import com.valtenex.tv.hd.models.ModelEvents;
import com.valtenex.tv.hd.models.ModelResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class EventsTest extends TestSupport {
    /**
     * Wraps the events in a successful response whose only config entry sets showsplash to false,
     * so home goes straight to the list instead of waiting on a splash; the ads list passes
     * through unchanged.
     */
    private static ModelResponse data(List<ModelAds> ads, ModelEvents... events) {
        return response(true, Collections.singletonList(config("showsplash", "false")), ads,
                Arrays.asList(events), Collections.emptyList());
    }

    /**
     * The responses are answered in order: the first goes to the start-up fetch and each later one
     * to a refresh, as the request counts in the tests confirm. The list is filled after the
     * network answer, so this waits until the adapter exists before returning.
     */
    private HomeActivity launch(ModelResponse... responses) throws Exception {
        server = serve(responses);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> rv(home) != null && rv(home).getAdapter() != null);
        return home;
    }

    /**
     * Returns null until the events fragment's view exists, which is why launch tests for null
     * before reading the adapter.
     */
    private static RecyclerView rv(HomeActivity home) {
        return home.findViewById(R.id.recycler_view_events);
    }

    /**
     * Reads the eventLabel text of the row at adapter position i, as returned by row(rv, i).
     */
    private static String label(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.eventLabel)).getText().toString();
    }

    /**
     * Builds a live event with one channel, which is the kind of event the list keeps; the
     * channel's name is the event name in lower case.
     */
    private static ModelEvents live(String name, int priority) {
        return event(name, true, priority, channel(name.toLowerCase(), true, 1));
    }

    @Test
    public void showsLiveEventsWithChannelsByPriorityUnderTodaysDate() throws Exception {
        // "Off" is not live and "Empty" has no channels, so only two of the four events are
        // listed. "Empty" has the lowest priority (1) and is still dropped, which shows the filter
        // works on channels, not on priority.
        HomeActivity home = launch(data(Collections.emptyList(), live("Late", 3),
                event("Off", false, 0, channel("b", true, 1)), event("Empty", true, 1), live("Early", 2)));
        RecyclerView rv = rv(home);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Rows are sorted by ascending priority, so "Early" (2) comes before "Late" (3) even
        // though "Late" was served first.
        assertEquals("Early", label(rv, 0));
        assertEquals("Late", label(rv, 1));
        assertEquals(Constants.getCurrentDate(), ((TextView) home.findViewById(R.id.currentDate)).getText().toString());
    }

    @Test
    public void pullToRefreshFetchesAgainAndShowsTheNewList() throws Exception {
        HomeActivity home = launch(data(Collections.emptyList(), live("Old", 1)),
                data(Collections.emptyList(), live("New", 2), live("First", 1)));
        // The pull uses up the second queued response, and the new list replaces the old one
        // asynchronously, so the test waits for the item count to reach 2.
        pull(home);
        idleUntil(() -> rv(home).getAdapter() != null && rv(home).getAdapter().getItemCount() == 2);
        assertEquals(2, server.getRequestCount());
        // "First" has priority 1 and "New" has priority 2, so the refreshed list is sorted as
        // well.
        assertEquals("First", label(rv(home), 0));
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void offlineRefreshAlertsAndOffersRetryButtonThatFetchesWhenOnline() throws Exception {
        HomeActivity home = launch(data(Collections.emptyList(), live("Old", 1)),
                data(Collections.emptyList(), live("New", 1)));
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so that connectivity can be restored later; a null active
        // network is how this test simulates being offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(home);
        // The no-Internet alert is posted to the main looper, so the looper must run before the
        // latest dialog can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("There is no Internet. Please Try again later!",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        View retry = home.findViewById(R.id.refreshBtn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The offline refresh never reaches the server, so only the start-up request has been
        // counted.
        assertEquals(1, server.getRequestCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Sends a full tap as a down event followed by an up event on the retry button.
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The retry is done when the button is hidden again and the list is back; it uses the
        // second queued response, so "New" is shown.
        idleUntil(() -> retry.getVisibility() == View.GONE && rv(home).getAdapter() != null);
        assertEquals(2, server.getRequestCount());
        assertEquals("New", label(rv(home), 0));
    }

    @Test
    public void failedRefreshEndsTheSpinnerAndABadAnswerAfterLeavingTheTabIsIgnored() throws Exception {
        HomeActivity home = launch(data(Collections.emptyList(), live("Old", 1)));
        // After a refresh that fails, the earlier list ("Old") is still shown.
        refreshWithServerDown(home);
        assertEquals("Old", label(rv(home), 0));

        // Switches to the channels tab before a bad answer arrives late; the test passes once
        // AppData.events has become null.
        leaveTabBeforeLateBadAnswer(home, R.id.bottombaritem_channels);
        idleUntil(() -> AppData.events == null);
    }

    @Test
    public void recycledRowWithoutImageShowsThePlainIconAgain() throws Exception {
        // Registers Picasso's provider so that Picasso can get a context when the pictured row
        // loads IMAGE.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Reuses the channel list of a throwaway live event; with priority 1 this event takes
        // position 0, ahead of "Plain" at priority 2.
        ModelEvents pictured = new ModelEvents("Pic", true, 1, "Live", IMAGE, live("p", 1).getEventChannels());
        // Runs the same check twice, once with no ads and once with a native ad entry, so that
        // both the plain adapter and the ad adapter are tested.
        for (List<ModelAds> ads : Arrays.asList(Collections.<ModelAds>emptyList(), Collections.singletonList(ads("admob", "native")))) {
            RecyclerView rv = rv(launch(data(ads, pictured, live("Plain", 2))));
            RecyclerView.ViewHolder holder = laidOut(rv).findViewHolderForAdapterPosition(0);
            // A row that shows an image hides its plain icon.
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.eventIcon).getVisibility());
            ((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(holder, rv.getAdapter().getItemCount() - 1);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.eventIcon).getVisibility());
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.eventIconCircle).getVisibility());
            // Stops this loop's server before the next iteration starts its own through launch.
            server.shutdown();
        }
    }

    @Test
    public void nativeAdEntryPutsAdSlotsBetweenEventsAndTapsOpenTheTappedEvent() throws Exception {
        List<ModelEvents> events = new ArrayList<>();
        // Events E1 to E7 get priorities 1 to 7, so after sorting each event keeps its place in
        // the list.
        for (int i = 1; i <= 7; i++) events.add(live("E" + i, i));
        HomeActivity home = launch(data(Collections.singletonList(ads("admob", "native")),
                events.toArray(new ModelEvents[0])));
        RecyclerView rv = rv(home);
        assertTrue(rv.getAdapter() instanceof EventsAdAdapter);
        // Seven events plus two ad slots give nine items: view type 1 (ad) at positions 1 and 7
        // and type 0 everywhere else, which puts E7 at position 8.
        assertEquals(9, rv.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) assertEquals(i == 1 || i == 7 ? 1 : 0, rv.getAdapter().getItemViewType(i));
        assertEquals("E7", label(rv, 8));
        // Opening the channel list titled "E7" from position 8 shows that the tap maps the adapter
        // position back to the right event past both ad slots.
        row(rv, 8).performClick();
        idleUntil(() -> home.findViewById(R.id.channelList_title) != null);
        assertEquals("E7", ((TextView) home.findViewById(R.id.channelList_title)).getText().toString());
    }
}
