package com.apps.favideo.videobustruck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the splash screen as Android would, waits until its config has loaded, and
 * prints what the screen then shows. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        OpeningAppActivity activity = launchLoaded();
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    static OpeningAppActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(OpeningAppActivity.class).setup().get();
    }

    static OpeningAppActivity launchLoaded() throws InterruptedException {
        OpeningAppActivity activity = launch();
        awaitConfig();
        return activity;
    }

    /** Idles the main looper until onPostExecute has dismissed the "Loading Data ..." dialog. */
    static void awaitConfig() throws InterruptedException {
        // The method reference binds the dialog that is latest now, so a dialog shown later is not
        // watched.
        awaitWhile(ShadowDialog.getLatestDialog()::isShowing);
    }

    /** Idles the main looper, for at most 10 s, while the background work is still pending. */
    static void awaitWhile(BooleanSupplier pending) throws InterruptedException {
        // At most 500 × 20 ms = 10 s. On timeout it returns without failing, leaving callers'
        // asserts to catch it.
        for (int tries = 0; pending.getAsBoolean() && tries < 500; tries++) {
            Thread.sleep(20);
            // Sleeping alone never runs onPostExecute, which is posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Ids above 0x7f000000 belong to the app's own resources, so views without an id and
        // framework views are skipped.
        if (view.getId() > 0x7f000000) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                print(((ViewGroup) view).getChildAt(k));
            }
        }
    }
}
