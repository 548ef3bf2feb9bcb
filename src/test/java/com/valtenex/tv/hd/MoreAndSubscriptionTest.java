/*
 * Tests the More tab and the subscription screen. On the More tab, tapping a button is checked
 * through the intent it starts: a mail chooser, the terms page, the store listing (with a web
 * fallback), and SubscriptionActivity. The subscription tests check the four product rows, that a
 * purchase changes anything only once it is completed, and, by reading the drawn pixels, how the
 * back control looks and that it closes the screen.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.activities.SubscriptionActivity;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class MoreAndSubscriptionTest extends TestSupport {
    /**
     * Taps the view and returns the next intent that was started. Robolectric removes each intent
     * as it is read, so successive calls return the intents in the order they were started.
     */
    private static Intent touch(HomeActivity home, int id) {
        touch(home.findViewById(id));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void moreTabShowsVersionAndOpensMailTermsStoreAndSubscription() throws Exception {
        server = serve(response(true, Collections.singletonList(config("showsplash", "false")),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the events list so that start-up has finished before the tab is switched.
        idleUntil(() -> home.findViewById(R.id.recycler_view_events) != null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottombaritem_more);
        idleUntil(() -> home.findViewById(R.id.appVersion) != null);
        assertEquals("Version 1.3.7", ((TextView) home.findViewById(R.id.appVersion)).getText().toString());

        Intent chooser = touch(home, R.id.mailBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser's EXTRA_INTENT and carries a mailto URI for
        // the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:" + Constants.SUPPORT_EMAIL), mail.getData());
        Intent terms = touch(home, R.id.termsBtn);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse(Constants.TERMS_URL), terms.getData());
        assertEquals(Uri.parse("market://details?id=com.valtenex.tv.hd"), touch(home, R.id.rateUsBtn).getData());
        assertEquals(SubscriptionActivity.class.getName(), touch(home, R.id.removeAdsBtn).getComponent().getClassName());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.valtenex.tv.hd");
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, http);
        // Once activity checking is on, an intent that no activity can handle fails to start. The
        // market intent now fails, and the rate-us tap ends with the web store link instead; the
        // fake browser is registered so that this http link can be handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, touch(home, R.id.rateUsBtn).getData());
    }

    @Test
    public void subscriptionListsProductsAndOnlyACompletedPurchaseRemovesAds() throws Exception {
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = sub.findViewById(R.id.recycler_view_packages);
        RecyclerView.Adapter<?> first = rv.getAdapter();
        // The product list is filled once the main looper has run, giving four rows from 1 to 12
        // months.
        assertEquals(4, first.getItemCount());
        String[] titles = {"Remove Ads (1 month)", "Remove Ads (3 months)", "Remove Ads (6 months)", "Remove Ads (12 months)"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) row(rv, i).findViewById(R.id.packageTitle)).getText().toString());
        }

        // Tapping a product that has not been bought leaves ads on and keeps the same adapter
        // instance.
        row(rv, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppData.removeAds);
        assertSame(first, rv.getAdapter());

        // Marks the 3-month product as bought, so the next tap completes a purchase.
        BillingClient.markBoughtForTest("remove_ads_3_months");
        row(rv, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppData.removeAds);
        // A completed purchase turns ads off and replaces the adapter; the new adapter still lists
        // all four products in the same order.
        assertNotSame(first, rv.getAdapter());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(titles[3], ((TextView) row(rv, 3).findViewById(R.id.packageTitle)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subscriptionBackControlShowsTheWordBackAtTopLeftAndClosesTheScreen() {
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        View content = sub.findViewById(android.R.id.content);
        Bitmap drawn = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(drawn));
        int white = 0, dark = 0;
        // Scans the top-left 72 by 36 area (2592 pixels) and counts opaque white pixels and opaque
        // 0xFF424242 pixels.
        for (int x = 0; x < 72; x++) {
            for (int y = 0; y < 36; y++) {
                int p = drawn.getPixel(x, y);
                if (p == 0xFFFFFFFF) white++;
                if (p == 0xFF424242) dark++;
            }
        }
        // More than 100 white pixels stand for the letters, and more than 1296 dark pixels (half
        // the area) stand for the background; the pixel at (100, 20) must have alpha 0, so the
        // control does not reach that far to the right.
        assertTrue("white letters: " + white, white > 100);
        assertTrue("dark ground: " + dark, dark > 72 * 36 / 2);
        assertEquals(0, drawn.getPixel(100, 20) >>> 24);

        sub.findViewById(R.id.backBtn).performClick();
        assertTrue(sub.isFinishing());
    }
}
