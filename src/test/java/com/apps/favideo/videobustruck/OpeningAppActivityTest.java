/*
 * Robolectric tests for the splash activity that talk to a real local HTTP server instead of the
 * config server. serve starts a server on a free port and writes that port into i.d2, so the URL
 * the activity builds from i reaches this server, which records the request body and replies with
 * the test's JSON. Tests that must see the loading state hold the reply on the answer latch. Other
 * tests go through loaded, which returns only after the loading dialog is dismissed. stopServer
 * releases the latch and stops the server after every test.
 */
package com.apps.favideo.videobustruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.app.i;

import com.facebook.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpeningAppActivityTest {

    /**
     * An empty new_apk is the no-update case: Start and Ads show, Update and jika stay hidden, and
     * the ads button reads ads_info_apk.
     */
    private static final String NO_UPDATE = "{\"pirates\":[{\"new_apk\":\"\",\"info_apk\":\"x\","
            + "\"ads_apk\":\"com.example.ads\",\"ads_info_apk\":\"Try Ads\"}]}";

    private HttpServer server;
    private String requestBody;
    /**
     * Starts at one, so a handler told to wait blocks in await until the test or stopServer counts
     * it down. JUnit makes a new instance per test, so each test gets a fresh latch.
     */
    private final CountDownLatch answer = new CountDownLatch(1);

    /** Points i at a server of the test's own that answers every request with json. */
    private void serve(String json, boolean waitForTest) throws Exception {
        // Port 0 lets the system pick a free port, so the tests never collide with ConfigServer on
        // 8765 or with each other.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before replying so a test can assert what the activity posted, for
            // example "user=admin".
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                // When true, the reply stays pending, so the activity keeps its loading dialog
                // open until the test counts down.
                if (waitForTest) {
                    answer.await();
                }
            } catch (InterruptedException e) {
                // Wrapped because the handler lambda may throw only IOException.
                throw new RuntimeException(e);
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length, and closing the stream below
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // This must happen before launch, because the activity reads the static pieces of i when
        // it builds its request URL.
        i.d2 = String.valueOf(server.getAddress().getPort());
    }

    /**
     * The reply is not held here, and the activity is returned only once awaitConfig sees the
     * dialog dismissed.
     */
    private OpeningAppActivity loaded(String json) throws Exception {
        serve(json, false);
        return StartApp.launchLoaded();
    }

    @After
    public void stopServer() {
        // This frees a handler still blocked in await before the server is stopped.
        answer.countDown();
        // The server is null when a test never called serve, as in
        // failedRequestFallsBackToBundledConfig.
        if (server != null) {
            server.stop(0);
        }
    }

    private static boolean shown(OpeningAppActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(OpeningAppActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextStartedUri(OpeningAppActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void launchShowsTitleLoadingDialogAndBanner() throws Exception {
        serve(NO_UPDATE, true);
        OpeningAppActivity activity = StartApp.launch();

        assertEquals("Video Bus Truck", activity.getTitle().toString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading Data ...", ((ShadowProgressDialog) shadowOf((ProgressDialog) loading)).getMessage());
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.adViewContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The held reply is released here, and the test then idles the looper until the dialog
        // closes.
        answer.countDown();
        StartApp.awaitConfig();
        assertFalse(loading.isShowing());
    }

    @Test
    public void closingWhileLoadingDismissesTheDialog() throws Exception {
        serve(NO_UPDATE, true);
        ActivityController<OpeningAppActivity> controller =
                Robolectric.buildActivity(OpeningAppActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();

        // Destroying the activity while the reply is held must dismiss the dialog. The test then
        // polls the config field to show the response is still applied after release.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        answer.countDown();
        StartApp.awaitWhile(() -> controller.get().config == null);
        assertTrue(controller.get().config != null);
    }

    @Test
    public void configWithoutUpdateOffersStartAndAds() throws Exception {
        OpeningAppActivity activity = loaded(NO_UPDATE);

        assertEquals("user=admin", requestBody);
        assertTrue(shown(activity, R.id.button_start));
        assertTrue(shown(activity, R.id.button_ads));
        assertFalse(shown(activity, R.id.button_update));
        assertFalse(shown(activity, R.id.jika));
        assertEquals("Try Ads", text(activity, R.id.button_ads));
        activity.findViewById(R.id.button_ads).performClick();
        assertEquals("market://details?id=com.example.ads", nextStartedUri(activity));
    }

    @Test
    public void configWithUpdateOffersOnlyUpdate() throws Exception {
        // info_apk carries HTML, and the jika text is expected with its tags stripped.
        OpeningAppActivity activity = loaded("{\"pirates\":[{\"new_apk\":\"com.example.newer\","
                + "\"info_apk\":\"<b>Get the new one</b>\",\"ads_apk\":\"a\",\"ads_info_apk\":\"b\"}]}");

        assertEquals("Get the new one", text(activity, R.id.jika));
        assertFalse(shown(activity, R.id.button_start));
        assertFalse(shown(activity, R.id.imageView2));
        assertTrue(shown(activity, R.id.button_update));
        activity.findViewById(R.id.button_update).performClick();
        assertEquals("market://details?id=com.example.newer", nextStartedUri(activity));
    }

    @Test
    public void configWithoutPiratesLeavesTheLayout() throws Exception {
        // Without a pirates array, the dialog still closes but no button becomes visible, and jika
        // keeps its layout visibility.
        OpeningAppActivity activity = loaded("{\"other\":[]}");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(activity, R.id.button_start));
        assertFalse(shown(activity, R.id.button_update));
        assertFalse(shown(activity, R.id.button_ads));
        assertTrue(shown(activity, R.id.jika));
    }

    @Test
    public void failedRequestFallsBackToBundledConfig() throws Exception {
        // Binding and then closing a socket yields a port nothing listens on, so the request fails
        // and the bundled config supplies "More Apps".
        try (ServerSocket closed = new ServerSocket(0)) {
            i.d2 = String.valueOf(closed.getLocalPort());
        }
        OpeningAppActivity activity = StartApp.launchLoaded();

        assertTrue(shown(activity, R.id.button_start));
        assertEquals("More Apps", text(activity, R.id.button_ads));
    }

    @Test
    public void startOpensMainScreen() throws Exception {
        OpeningAppActivity activity = loaded(NO_UPDATE);

        activity.findViewById(R.id.button_start).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EppUtama.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuSharesAboutRatesAndShowsPrivacy() throws Exception {
        OpeningAppActivity activity = loaded(NO_UPDATE);
        String store = "details?id=com.apps.favideo.videobustruck";

        shadowOf(activity).clickMenuItem(R.id.shared);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        shadowOf(activity).clickMenuItem(R.id.about);
        assertDialog("About", activity.getString(R.string.app_about));

        shadowOf(activity).clickMenuItem(R.id.rated);
        AlertDialog rate = assertDialog("Give Star & Comment", "Please give your star rating");
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the dialog's click handler runs before the next started
        // activity is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("market://" + store, nextStartedUri(activity));
        shadowOf(activity).clickMenuItem(R.id.rated);
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rate.isShowing());
        // This is null because the earlier rating intent was already taken and the negative button
        // starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertDialog("Privacy Policy", "1. Our policy is not to collect");
    }

    /**
     * This checks the newest dialog, reading its title from the support alertTitle view. The
     * message is passed as the failure text, so a wrong prefix shows the full message.
     */
    private static AlertDialog assertDialog(String title, String messageStart) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(messageStart));
        return dialog;
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        OpeningAppActivity activity = loaded(NO_UPDATE);

        // The first press only shows the toast. The second, made at once and so within the
        // two-second window, finishes the activity.
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
