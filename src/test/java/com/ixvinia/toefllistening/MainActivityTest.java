/*
 * Robolectric tests of the launcher screen. launch builds MainActivity from the package's own
 * launch intent and runs it through setup. One test waits for the loading dialog to close, checks
 * the banner and prints what is on screen, then checks that a second launch shows no dialog. The
 * other test clicks each button and checks the intent it starts.
 */
package com.ixvinia.toefllistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalatapp.listeningpackingtwo.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup takes the activity through create, start and resume, so its views and dialogs exist
     * when this returns.
     */
    private MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalatapp.listeningpackingtwo");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Fails with a ClassCastException if the view with that id is not a Button.
     */
    private String text(MainActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    /**
     * The README's start command: the launcher activity comes up as Android starts it, and the
     * config check runs once behind "Loading...", the config file being unreachable here.
     */
    @Test
    public void startsFromLauncher() throws InterruptedException {
        MainActivity activity = launch();
        // The first dialog shown at launch must be a ProgressDialog, or the cast on the next line
        // fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf((android.app.ProgressDialog) loading).getMessage());
        // Polls for at most 60 s, sleeping 50 ms and then running queued main-looper work, so
        // results posted from the check can dismiss the dialog.
        for (long end = System.currentTimeMillis() + 60000; loading.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the 60 s ran out with the dialog still showing.
        assertFalse(loading.isShowing());
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.advLayout);
        // The ad view must be the first child of the banner layout.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        System.out.println(activity.getClass().getSimpleName() + " is up, showing: "
                + text(activity, R.id.btnCoversation) + " | " + text(activity, R.id.btnLecture) + " | "
                + text(activity, R.id.btnRate) + " | banner " + banner.getChildAt(0).getHeight() + " px high");

        // Clears the record of the last dialog, so the check below sees only dialogs from the
        // second launch.
        ShadowDialog.reset();
        launch();
        // A second launch in the same test shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnCoversation).performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is checked
        // against its own intent.
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("TESTSHORTCONVERSATION", conversation.getStringExtra("type"));

        // Idling after each click lets the next click through.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnLecture).performClick();
        assertEquals("TEST_LECTURES", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the store page whose id is the application's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.dalatapp.listeningpackingtwo",
                rate.getDataString());
        // Butter Knife lets clicks through again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
