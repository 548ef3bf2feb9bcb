/*
 * Tests the bottom tabs and the back button of HomeActivity, starting offline so that home opens
 * on the events tab with no network call. Tab changes are made through the bottom bar, and each
 * step runs the main looper so that fragment transactions and dialogs are done before the checks.
 * The tests check which fragment is in the holder, its tag, and the two AppData values fragName
 * and backToFragName, which tab changes and back presses both read and write.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.resetAppData;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.fragments.FragmentCategories;
import com.valtenex.tv.hd.fragments.FragmentEvents;
import com.valtenex.tv.hd.fragments.FragmentMore;
import com.valtenex.tv.hd.helpers.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends TestSupport {
    private HomeActivity home;

    @Before
    public void launchOffline() {
        // Offline, home shows the events tab at once, and running the looper commits that fragment
        // before any test starts.
        offline();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whichever fragment currently sits in the fragment holder.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_fragmentholder);
    }

    private void tap(int id) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomTabsSwapFragmentAndTrackName() {
        assertTrue(shown() instanceof FragmentEvents);
        // Changing tabs must clear a pending back target, as the check after the first tap shows.
        AppData.backToFragName = "EVENTS";
        tap(R.id.bottombaritem_channels);
        assertTrue(shown() instanceof FragmentCategories);
        assertEquals("Categories", shown().getTag());
        assertEquals("channels", AppData.fragName);
        assertEquals("", AppData.backToFragName);

        tap(R.id.bottombaritem_more);
        assertTrue(shown() instanceof FragmentMore);
        assertEquals("More", shown().getTag());
        assertEquals("more", AppData.fragName);

        tap(R.id.bottombaritem_events);
        assertTrue(shown() instanceof FragmentEvents);
        assertEquals("Events", shown().getTag());
        assertEquals("events", AppData.fragName);
    }

    @Test
    public void backReturnsToEventsOrChannels() {
        tap(R.id.bottombaritem_more);
        // With back target EVENTS, back returns to the events tab and clears the target.
        AppData.backToFragName = "EVENTS";
        back();
        assertEquals("Events", shown().getTag());
        assertEquals("events", AppData.fragName);
        assertEquals("", AppData.backToFragName);

        // With back target CHANNELS, back opens the categories fragment, clears the target, and
        // neither shows an exit dialog nor closes the activity.
        AppData.backToFragName = "CHANNELS";
        back();
        assertTrue(shown() instanceof FragmentCategories);
        assertEquals("channels", AppData.fragName);
        assertEquals("", AppData.backToFragName);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(home.isFinishing());
    }

    @Test
    public void backElsewhereAsksToExitAndYesFinishes() {
        // With no back target set, back asks before exiting and leaves the events fragment in
        // place until the positive button is pressed.
        back();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Are you sure you want to exit?", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown() instanceof FragmentEvents);
        assertFalse(home.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
