/*
 * Runs HomeActivity against a local server answer to check the Channels tab and the channel list
 * it opens. It covers which categories and channels show and in what order, refresh handling,
 * pictures cleared on rebound rows, the highlight of a tapped channel, the signed play link and
 * the player, the back label, and the report snackbar. The helpers keep each check short: launch
 * serves an answer and waits for the events list, list returns the laid-out list once it has an
 * adapter, row waits until a position has a holder, and text reads a label.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.valtenex.tv.hd.activities.ExoTestPlayerActivity;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.models.ModelAds;
import com.valtenex.tv.hd.models.ModelCategories;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.valtenex.tv.hd.models.ModelEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ChannelListTest extends TestSupport {
    private HomeActivity launch(List<ModelEvents> events, List<ModelCategories> categories) throws Exception {
        // Every answer has live true, showsplash "false" and no ads, so only events and categories
        // vary between checks.
        server = serve(response(true, Collections.singletonList(config("showsplash", "false")),
                Collections.emptyList(), events, categories));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> list(home, R.id.recycler_view_events) != null);
        return home;
    }

    private static RecyclerView list(HomeActivity home, int id) {
        RecyclerView rv = home.findViewById(id);
        // Returns null both before the view exists and before its adapter is set, so idleUntil can
        // poll it. laidOut is applied only to a ready list.
        return rv == null || rv.getAdapter() == null ? null : laidOut(rv);
    }

    private static View row(HomeActivity home, int id, int i) throws InterruptedException {
        idleUntil(() -> home.findViewById(id) != null);
        // Two waits: first for the view, then until position i has a holder, meaning the row is
        // bound and laid out.
        idleUntil(() -> list(home, id) != null && list(home, id).findViewHolderForAdapterPosition(i) != null);
        return list(home, id).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setSelectedItemId runs the bar's selection listener, just as tapping the item would.
     */
    private static void showChannelsTab(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottombaritem_channels);
    }

    @Test
    public void channelsTabListsLiveCategoriesByPriorityAndTapOpensItsLiveChannels() throws Exception {
        // Off is not live and Empty has no channels, so only Early (priority 2) and Late (3) show,
        // in ascending priority. Inside Early, dead is not live, and e1 (1) comes before e2 (2).
        HomeActivity home = launch(Collections.emptyList(), Arrays.asList(
                category("Late", true, 3, channel("l1", true, 1)),
                category("Off", false, 0, channel("o1", true, 1)),
                category("Empty", true, 1),
                category("Early", true, 2, channel("e2", true, 2), channel("dead", false, 0), channel("e1", true, 1))));
        showChannelsTab(home);
        assertEquals("Early", text(row(home, R.id.recycler_view_channels, 0), R.id.categoryName));
        assertEquals("Late", text(row(home, R.id.recycler_view_channels, 1), R.id.categoryName));
        assertEquals(2, list(home, R.id.recycler_view_channels).getAdapter().getItemCount());

        row(home, R.id.recycler_view_channels, 0).performClick();
        assertEquals("e1", text(row(home, R.id.recycler_view_channelList, 0), R.id.channelName));
        assertEquals("e2", text(row(home, R.id.recycler_view_channelList, 1), R.id.channelName));
        assertEquals(2, list(home, R.id.recycler_view_channelList).getAdapter().getItemCount());
        // The list title is the tapped category, and the back label names the tab to return to.
        assertEquals("Early", text(home.getWindow().getDecorView(), R.id.channelList_title));
        assertEquals("CHANNELS", text(home.getWindow().getDecorView(), R.id.backToChannels));
    }

    @Test
    public void channelsTabOffersRefreshWhenAnUnsortableEventLeftCategoriesUnset() throws Exception {
        // Event b has null in the third place, where event(...) passes its order number. With that
        // event present, the Channels tab must offer the refresh button.
        HomeActivity home = launch(Arrays.asList(event("a", true, 1, channel("a", true, 1)),
                new ModelEvents("b", true, null, "", "", Collections.emptyList())),
                Collections.singletonList(category("News", true, 1, channel("n", true, 1))));
        showChannelsTab(home);
        idleUntil(() -> home.findViewById(R.id.recycler_view_channels) != null);
        // Idles once more so the work the tab posted runs before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.refreshBtn).getVisibility());
    }

    @Test
    public void failedChannelsRefreshEndsTheSpinnerAndABadAnswerAfterLeavingTheTabIsIgnored() throws Exception {
        HomeActivity home = launch(Collections.emptyList(), Collections.singletonList(category("News", true, 1, channel("n", true, 1))));
        showChannelsTab(home);
        row(home, R.id.recycler_view_channels, 0);
        // A failed refresh must leave the old list in place, so the News row is fetched again and
        // checked afterwards.
        refreshWithServerDown(home);
        assertEquals("News", text(row(home, R.id.recycler_view_channels, 0), R.id.categoryName));

        leaveTabBeforeLateBadAnswer(home, R.id.bottombaritem_events);
        // The check ends once the late answer has set AppData.categories to null. No view of the
        // tab that was left is asserted.
        idleUntil(() -> AppData.categories == null);
    }

    @Test
    public void recycledRowsWithoutImagesDropThePreviousPictures() throws Exception {
        // Registers Picasso's content provider so Picasso gets a Context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ModelEventChannels pictured = new ModelEventChannels("pic", "http://127.0.0.1/live/pic/index.m3u8", true, 1, "hls", IMAGE);
        // Runs twice: once without ads and once with an AdMob entry listing native. With ads, the
        // category list gains one extra row, so the Plain category moves from position 1 to 2.
        for (List<ModelAds> ads : Arrays.asList(Collections.<ModelAds>emptyList(), Collections.singletonList(ads("admob", "native")))) {
            server = serve(response(true, Collections.singletonList(config("showsplash", "false")), ads, Collections.emptyList(),
                    Arrays.asList(new ModelCategories("Pic", true, 1, IMAGE, IMAGE, Arrays.asList(pictured, channel("plain", true, 2))),
                            category("Plain", true, 2, channel("a", true, 1)))));
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            idleUntil(() -> list(home, R.id.recycler_view_events) != null);
            showChannelsTab(home);
            row(home, R.id.recycler_view_channels, 0);
            assertRecycledRowDropsPictures(list(home, R.id.recycler_view_channels), ads.isEmpty() ? 1 : 2, R.id.bgImage, R.id.thumbnailImage);
            row(home, R.id.recycler_view_channels, 0).performClick();
            row(home, R.id.recycler_view_channelList, 0);
            // Position 1 of the channel list is "plain", a channel without an image.
            assertRecycledRowDropsPictures(list(home, R.id.recycler_view_channelList), 1, R.id.channelImage);
            server.shutdown();
        }
    }

    /**
     * Waits until each given image view of the row at position 0 shows a picture. It then rebinds
     * that same holder to plainRow, which has no image, and checks that every picture was cleared
     * rather than kept from the old binding.
     */
    private static void assertRecycledRowDropsPictures(RecyclerView rv, int plainRow, int... imageIds) throws Exception {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        for (int id : imageIds) idleUntil(() -> {
            // Picasso hands its pictures to the main thread in timed batches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) holder.itemView.findViewById(id)).getDrawable() != null;
        });
        ((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(holder, plainRow);
        for (int id : imageIds) assertNull(((ImageView) holder.itemView.findViewById(id)).getDrawable());
    }

    @Test
    public void positionStoredFromALongerListStillLetsTheTappedRowBeHighlighted() throws Exception {
        HomeActivity home = launch(Collections.singletonList(event("Final", true, 1,
                channel("a", true, 1), channel("b", true, 2))), Collections.emptyList());
        // A stored position of 5 lies past the end of this two-channel list, yet tapping row 1
        // must still highlight it.
        home.getSharedPreferences("channels", 0).edit().putInt("position", 5).commit();
        row(home, R.id.recycler_view_events, 0).performClick();
        row(home, R.id.recycler_view_channelList, 1).performClick();
        assertEquals(Color.parseColor("#BDBDBD"),
                ((ColorDrawable) row(home, R.id.recycler_view_channelList, 1).getBackground()).getColor());
    }

    @Test
    public void channelTapPlaysTheLiveChannelWithSignedTokenAndPlayerPlaysIt() throws Exception {
        // dead is not live, so the list holds only arena, at position 0.
        HomeActivity home = launch(Collections.singletonList(event("Final", true, 1,
                channel("dead", false, 1), channel("arena", true, 2))), Collections.emptyList());
        row(home, R.id.recycler_view_events, 0).performClick();
        View only = row(home, R.id.recycler_view_channelList, 0);
        assertEquals(1, list(home, R.id.recycler_view_channelList).getAdapter().getItemCount());
        assertEquals("arena", text(only, R.id.channelName));
        assertEquals("Final", text(home.getWindow().getDecorView(), R.id.channelList_title));
        assertEquals("EVENTS", text(home.getWindow().getDecorView(), R.id.backToChannels));

        // encrypedString is already filled once channels are listed, and it is part of the hashed
        // token.
        assertFalse(AppData.encrypedString.isEmpty());
        // A fixed address lets the expected hash be recomputed here.
        Constants.DEVICE_IP = "10.1.2.3";
        only.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(ExoTestPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("url");
        String link = "http://127.0.0.1/live/arena/index.m3u8";
        // The url ends with -ts, the time the link was made, and the expected token is rebuilt
        // from it. The shape is link?token=<sha1 hex>-<ts+77>-<ts>.
        long ts = Long.parseLong(url.substring(url.lastIndexOf('-') + 1));
        // %040x over a positive BigInteger gives 40 lower-case hex digits with leading zeros,
        // matching AeSimpleSHA1's per-byte %02x. The hashed text joins ts, TOKEN_KEY, the channel
        // name, "lu", the address, encrypedString and ts+77 with no separators.
        String sha = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(
                (ts + Constants.TOKEN_KEY + "arena" + "lu" + "10.1.2.3" + AppData.encrypedString + (ts + 77))
                        .getBytes(StandardCharsets.UTF_8))));
        assertEquals(link + "?token=" + sha + "-" + (ts + 77) + "-" + ts, url);

        // The player is built from the very intent that was started.
        ActivityController<ExoTestPlayerActivity> player = Robolectric.buildActivity(ExoTestPlayerActivity.class, play).setup();
        PlayerView view = player.get().findViewById(R.id.player_view);
        assertEquals(Uri.parse(url), view.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        // Stopping detaches the player from the view and releases it, so getPlayer returns null.
        player.pause().stop();
        assertNull(view.getPlayer());
    }

    @Test
    public void backLabelReturnsToTheTabTheListWasOpenedFrom() throws Exception {
        HomeActivity home = launch(Collections.singletonList(event("Final", true, 1, channel("a", true, 1))),
                Collections.singletonList(category("News", true, 1, channel("b", true, 1))));
        row(home, R.id.recycler_view_events, 0).performClick();
        idleUntil(() -> home.findViewById(R.id.backToChannels) != null);
        touch(home.findViewById(R.id.backToChannels));
        // After going back, the tab the list came from shows again and the back label is gone.
        assertEquals("Final", text(row(home, R.id.recycler_view_events, 0), R.id.eventLabel));
        assertNull(home.findViewById(R.id.backToChannels));

        showChannelsTab(home);
        row(home, R.id.recycler_view_channels, 0).performClick();
        idleUntil(() -> home.findViewById(R.id.backToChannels) != null);
        touch(home.findViewById(R.id.backToChannels));
        assertEquals("News", text(row(home, R.id.recycler_view_channels, 0), R.id.categoryName));
        assertNull(home.findViewById(R.id.backToChannels));
    }

    @Test
    public void longPressOffersToReportTheChannelByMail() throws Exception {
        HomeActivity home = launch(Collections.singletonList(event("Final", true, 1,
                channel("dead", false, 1), channel("arena", true, 2))), Collections.emptyList());
        row(home, R.id.recycler_view_events, 0).performClick();
        // Long-presses arena, the only row.
        row(home, R.id.recycler_view_channelList, 0).performLongClick();
        idleUntil(() -> home.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Channel Not Working?", text(home.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        TextView action = home.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Report", action.getText().toString());
        action.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, and its subject names the channel.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("arena not working", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
