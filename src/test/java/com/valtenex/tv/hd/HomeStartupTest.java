/*
 * Tests how HomeActivity starts up, launching it directly without the splash activity. The tests
 * cover the one-time offline hint, the form-encoded POST to /details, the server-error dialog with
 * its retry and exit buttons, splash settings taken from config, falling back to the events tab
 * when the call fails or the status is missing, and reading a streaming string from a database
 * file. The events tab is detected by a fragment with the tag "Events". The database file path is
 * passed through a system property, and clearDatabaseFile removes that property after each test so
 * it does not reach later tests.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.models.ModelResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HomeStartupTest extends TestSupport {
    @After
    public void clearDatabaseFile() {
        System.clearProperty("firebase.database.file");
    }

    private static HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static boolean eventsShown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("Events") != null;
    }

    /**
     * Waits for an AlertDialog other than previous, so a retry must produce a new dialog rather
     * than the one already found; pass null for the first dialog. It then checks that the dialog
     * is showing the server error message.
     */
    private static AlertDialog serverErrorDialog(AlertDialog previous) throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Server Communication Error", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        return alert;
    }

    @Test
    public void offlineHintShownOnceAndEventsTabAtOnce() {
        offline();
        // With no network, home shows the hint and the events tab straight away.
        HomeActivity home = launch();
        android.app.AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertTrue(shadowOf(hint).getMessage().toString().startsWith("This app only shows the live matches."));
        assertTrue(eventsShown(home));
        assertEquals("events", AppData.fragName);

        // A second launch shows no new hint: the latest alert is still the first one, so the hint
        // appears only once.
        launch();
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void detailsFormPostAndNotLiveOffersRefreshAndExit() throws Exception {
        // A response with status false leads to the server error dialog. Two copies are queued,
        // one for the first call and one for the retry.
        ModelResponse notLive = response(false, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        server = serve(notLive, notLive);
        HomeActivity home = launch();
        AlertDialog alert = serverErrorDialog(null);
        // The first recorded request must be a form-encoded POST to /details carrying id,
        // auth_token and build_no.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/details", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("id=" + Constants.URL_ID));
        assertTrue(body, body.contains("auth_token=" + Constants.URL_AUTH_TONEK));
        assertTrue(body, body.contains("build_no=1.3.7"));

        // The positive button retries: a second request is made and a new error dialog appears,
        // while the events tab stays hidden and the activity stays open.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = serverErrorDialog(alert);
        assertEquals(2, server.getRequestCount());
        assertFalse(eventsShown(home));
        assertFalse(home.isFinishing());

        // The negative button on the repeated dialog closes the activity once the main looper has
        // run.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void splashHidesButtonWhenToldAndBadTimeShowsEventsAtOnce() throws Exception {
        // The splash is turned on with the button hidden, and time is given as "soon", which is
        // not a number; the splash text is still set, but the events tab is shown at once with the
        // splash hidden and the bottom bar visible.
        server = serve(response(true, Arrays.asList(config("showsplash", "true"), config("detailtext", "Kick-off soon"),
                config("showbutton", "false"), config("time", "soon")), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList()));
        HomeActivity home = launch();
        idleUntil(() -> eventsShown(home));
        assertEquals("Kick-off soon", ((TextView) home.findViewById(R.id.splashBody)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.splashButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.splashLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_nav).getVisibility());
    }

    @Test
    public void failedDetailsCallShowsEventsTab() throws Exception {
        server = serve();
        // Shutting the server down before launch makes the details call fail, which must still
        // lead to the events tab.
        server.shutdown();
        HomeActivity home = launch();
        idleUntil(() -> eventsShown(home));
        assertEquals(View.GONE, home.findViewById(R.id.splashLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_nav).getVisibility());
    }

    @Test
    public void errorStatusOrMissingLiveFlagShowsEventsTab() throws Exception {
        // Two launches in turn receive a response with a null status and then an HTTP 500. Each
        // launch must end on the events tab with no dialog showing, and the count of 2 confirms
        // that each launch made one request.
        server = serve(new ModelResponse(null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 2; i++) {
            HomeActivity home = launch();
            idleUntil(() -> eventsShown(home));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void streamingStringReadFromDatabase() throws Exception {
        File db = File.createTempFile("firebase-db", ".json");
        db.deleteOnExit();
        // Writes a JSON tree with the value under StreamingData/String; launch reads it from the
        // file named by the property even while offline.
        Files.write(db.toPath(), "{\"StreamingData\":{\"String\":\"k3y-from-test\"}}".getBytes("UTF-8"));
        System.setProperty("firebase.database.file", db.getPath());
        offline();
        launch();
        // The value is read asynchronously, so the test waits until AppData.encrypedString holds
        // it.
        idleUntil(() -> "k3y-from-test".equals(AppData.encrypedString));
    }
}
