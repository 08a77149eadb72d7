/*
 * Robolectric tests of the question screen for conversation test 001. openTest registers fake
 * audio for the shadow players, sets AppUtils.currentTest and builds the activity; the helpers
 * then read grid cells, check highlights, answer pages and fetch the dialog on screen. The tests
 * cover answering and moving between pages, finishing and aborting, grid cells that scrolled out,
 * the audio player, and the transcript popup. Time moves only when idle advances the main looper's
 * clock, which is what lets player preparation and progress updates run.
 */
package com.ixvinia.toefllistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalatapp.listeningpackingtwo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestDetailActivityTest {

    /**
     * Conversation test 001 plays these two clips, registered below with lengths of 65 s and 125
     * s.
     */
    static final String AUDIO_1 = "https://files.example/audio/conversation1.mp3";
    static final String AUDIO_2 = "https://files.example/audio/conversation2.mp3";

    /** The player created last, so a test can see it after the screen has let go of it. */
    static ShadowMediaPlayer lastPlayer;

    private ActivityController<TestDetailActivity> controller;
    private TestDetailActivity activity;
    private ViewPager pager;

    /** Conversation test 001, as the list hands it on. */
    static ListeningTest firstTest() {
        // The score of 100 is the key a stored copy of this test would use, and the questions are
        // ids 1 to 10 read from the real database.
        ListeningTest test = new ListeningTest();
        test.setName("001");
        test.setScore(100);
        test.setQuestions(new QuestionDatabase(RuntimeEnvironment.getApplication()).loadConversationQuestions(1));
        return test;
    }

    static void idle(long millis) {
        // Advances the main looper's clock, so posts delayed up to the given time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int drawableId(ImageView view) {
        // Identifies the icon by the resource id its drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Players act on calls in a wrong state as Android's do: they go to their error state. */
    static void addAudio() {
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
                // Keeps the newest shadow, so a test can still check the player's state after the
                // screen has dropped it.
                lastPlayer = shadow;
            }
        });
        // Each MediaInfo gives a clip length in milliseconds and a preparation delay of 300 ms,
        // which is why the tests idle 300 ms after pressing play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_1), new ShadowMediaPlayer.MediaInfo(65000, 300));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_2), new ShadowMediaPlayer.MediaInfo(125000, 300));
    }

    @Before
    public void openTest() {
        // The listener has to be in place before the activity builds its player.
        addAudio();
        // The screen reads the current test while it is being set up, so it has to be set first.
        AppUtils.currentTest = firstTest();
        controller = Robolectric.buildActivity(TestDetailActivity.class).setup();
        activity = controller.get();
        pager = (ViewPager) activity.findViewById(R.id.viewPager);
    }

    private TestDetailActivity.NumberAdapter.NumberHolder cell(int position) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycleView);
        // Casts to the screen's own holder type to reach its numberButton and answerText fields.
        return (TestDetailActivity.NumberAdapter.NumberHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private boolean highlighted(int position) {
        // A cell counts as highlighted when its button background was created from the selected
        // drawable.
        return shadowOf(cell(position).numberButton.getBackground()).getCreatedFromResId() == R.drawable.button_bg_selected;
    }

    private void answer(int page, int choice) {
        // Reaches the page through the adapter's fragment, which must already have its view.
        View view = ((TestDetailActivity.QuestionPagerAdapter) pager.getAdapter()).getItem(page).getView();
        ((RadioGroup) view.findViewById(R.id.groupRadio)).getChildAt(choice).performClick();
        // Running the looper delivers the message the click posted to the handler.
        idle(0);
    }

    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void answersMoveThroughTheTest() {
        assertEquals(10, pager.getAdapter().getCount());
        View firstPage = ((TestDetailActivity.QuestionPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("Why does the student talk to the librarian?",
                ((TextView) firstPage.findViewById(R.id.txtQuestion)).getText().toString());

        // Page p is answered with choice p % 4, so page 5 gets B, and the pager moves to p + 1,
        // stopping at the last page, 9. Finish stays hidden until the tenth answer.
        for (int page = 0; page < 10; page++) {
            assertEquals(View.GONE, activity.findViewById(R.id.btnFinish).getVisibility());
            answer(page, page % 4);
            assertEquals(page % 4, AppUtils.currentTest.getQuestions().get(page).getSelectedIndex());
            assertEquals("ABCD".substring(page % 4, page % 4 + 1), cell(page).answerText.getText().toString());
            assertEquals(Math.min(page + 1, 9), pager.getCurrentItem());
            assertTrue(highlighted(pager.getCurrentItem()));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFinish).getVisibility());

        // Clicking a grid cell jumps the pager to that page and moves the highlight off page 9.
        cell(3).numberButton.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(highlighted(3));
        assertFalse(highlighted(9));
    }

    @Test
    public void finishOpensTheResultAndItsResultClosesTheTest() {
        // Finish is pressed with no page answered, and the confirm dialog still comes up.
        activity.findViewById(R.id.btnFinish).performClick();
        AlertDialog dialog = dialog();
        assertEquals("Are your sure submit this test exam?",
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TestResultActivity.class.getName(), result.intent.getComponent().getClassName());
        // The question screen stays open while the result screen runs.
        assertFalse(activity.isFinishing());
        // Playback is started so the check below sees that the player is released.
        activity.btnPlay.performClick();
        idle(300);
        // Result code 2 from the result screen finishes the question screen.
        shadowOf(activity).receiveResult(result.intent, 2, null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // After the screen is destroyed its player is in the END state, which means it was
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
    }

    @Test
    @Config(qualifiers = "h100dp")
    public void gridCellsOutOfViewKeepTheirState() {
        for (int page = 0; page < 6; page++) {
            answer(page, 1);
        }
        ((RecyclerView) activity.findViewById(R.id.recycleView)).scrollToPosition(9);
        idle(100);
        assertEquals("B", cell(5).answerText.getText().toString());
        // Cell 6 has no answer but stays highlighted as the current page.
        assertEquals("", cell(6).answerText.getText().toString());
        assertTrue(highlighted(6));
        assertFalse(highlighted(7));
    }

    @Test
    public void backAsksBeforeLeaving() {
        answer(0, 1);
        activity.onBackPressed();
        AlertDialog dialog = dialog();
        // The message counts answered questions over the total, here 1 of 10.
        assertEquals("You just complete 1/10. Are your sure abort this exam ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsTheAudioOfThePage() {
        activity.btnPlay.performClick();
        // The shimmer text shows while the player prepares and hides after the 300 ms delay.
        assertEquals(View.VISIBLE, activity.shimmerTextView.getVisibility());
        idle(300);
        assertEquals(View.GONE, activity.shimmerTextView.getVisibility());
        assertTrue(activity.player.isPlaying());
        // The end time is the clip length formatted, 65000 ms giving "1:05".
        assertEquals("1:05", activity.txtEnd.getText().toString());
        assertEquals(R.drawable.icon_pause, drawableId(activity.btnPlay));
        idle(13000);
        int position = activity.player.getCurrentPosition();
        assertTrue(position >= 13000);
        assertEquals(AppUtils.formatDuration(position), activity.txtStart.getText().toString());
        // The seek bar holds the position as a percent, so 13000 of 65000 gives 20.
        assertEquals(position * 100 / 65000, activity.seekBar.getProgress());

        activity.btnPlay.performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.icon_play, drawableId(activity.btnPlay));
        activity.btnPlay.performClick();
        assertTrue(activity.player.isPlaying());

        // Page 4 uses the same clip, so playback goes on; page 5 uses the other clip, so the
        // player stops.
        pager.setCurrentItem(4, false);
        assertTrue(activity.player.isPlaying());
        pager.setCurrentItem(5, false);
        assertFalse(activity.player.isPlaying());
        activity.btnPlay.performClick();
        idle(300);
        // The second clip is 125000 ms, shown as "2:05".
        assertEquals("2:05", activity.txtEnd.getText().toString());
        // Idling past the clip's end lets playback complete, and the button goes back to the play
        // icon.
        idle(126000);
        assertEquals(R.drawable.icon_play, drawableId(activity.btnPlay));
    }

    @Test
    public void lyricShowsTheTranscriptOfTheAudio() {
        // Page 7 shares its audio with question 5, so the transcript shown is question 5's
        // description.
        pager.setCurrentItem(7, false);
        activity.btnLyric.performClick();
        idle(0);
        ScrollView content = (ScrollView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(AppUtils.currentTest.getQuestions().get(5).getDescription(),
                ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Student: Professor Lee"));
    }
}
