/*
 * Robolectric tests of the result screen. The result helper picks answers on test 001, stores the
 * test in the static AppUtils.currentTest and builds the activity, and every test reads rows
 * through fresh adapter views. The tests check the pie chart's pixels, how each answer row is
 * checked and coloured, row audio playback and the player's release, the band saved on finish, and
 * what reset removes and opens. They share the TestDetailActivityTest helpers for the test data,
 * audio, idling and the last player.
 */
package com.ixvinia.toefllistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalatapp.listeningpackingtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestResultActivityTest {

    /** The result screen of test 001 with the first `right` questions answered right. */
    private static TestResultActivity result(int right) {
        ListeningTest test = TestDetailActivityTest.firstTest();
        List<Question> questions = test.getQuestions();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // A wrong pick is the next of the four options, wrapping round: correct index 3 gives
            // 0 and correct 0 gives 1. So the questions before `right` are always answered right
            // and all others always wrong.
            question.setSelectedIndex(i < right ? question.getCorrectIndex() : (question.getCorrectIndex() + 1) % 4);
        }
        // Set before the activity is built, because setup runs the activity's creation and the
        // screen shows the test held here.
        AppUtils.currentTest = test;
        return Robolectric.buildActivity(TestResultActivity.class).setup().get();
    }

    private static View row(TestResultActivity activity, int position) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Asks the adapter for a fresh view of the row instead of reading the ListView's children,
        // so rows the list has not laid out can be checked too.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheScoreAndEveryAnswer() {
        TestResultActivity activity = result(7);
        TestDetailActivityTest.idle(1500);
        View chart = activity.findViewById(R.id.pieChart);
        // The NATIVE graphics mode above makes Robolectric render real pixels, so the chart can be
        // drawn into this bitmap and its colours counted.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int blue = 0;
        int red = 0;
        // Only pixels of exactly pure blue or pure red count, so blended edge pixels fall out of
        // both sums.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                blue += bitmap.getPixel(x, y) == Color.BLUE ? 1 : 0;
                red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        // With 7 of the 10 questions right, blue should cover about 70 % of the counted pixels;
        // the 0.03 allows for the blended pixels that were left out.
        assertEquals(0.7, blue / (double) (blue + red), 0.03);

        RadioGroup right = (RadioGroup) row(activity, 0).findViewById(R.id.groupRadio);
        // Question 1 is answered right, so its pick, the second option, is checked and shown in
        // blockcolor5, while the unpicked first option takes blockcolor10.
        RadioButton correct = (RadioButton) right.getChildAt(1);
        assertEquals("b) To book a study room", correct.getText().toString());
        assertTrue(correct.isChecked());
        assertEquals(color(R.color.blockcolor5), correct.getCurrentTextColor());
        assertEquals(color(R.color.blockcolor10), ((TextView) right.getChildAt(0)).getCurrentTextColor());

        // Row 9 is question 10, past the first 7, so its pick is wrong: the correct answer is
        // index 0, so result picked (0 + 1) % 4 = 1. The pick shows in blockcolor11 and the
        // unpicked correct answer still shows in blockcolor5.
        View wrongRow = row(activity, 9);
        assertEquals("Question 10 :When should the student come back?",
                ((TextView) wrongRow.findViewById(R.id.txtQuestion)).getText().toString());
        RadioGroup wrong = (RadioGroup) wrongRow.findViewById(R.id.groupRadio);
        assertTrue(((RadioButton) wrong.getChildAt(1)).isChecked());
        assertEquals(color(R.color.blockcolor11), ((TextView) wrong.getChildAt(1)).getCurrentTextColor());
        assertFalse(((RadioButton) wrong.getChildAt(0)).isChecked());
        assertEquals(color(R.color.blockcolor5), ((TextView) wrong.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void lectureRowsShowTheirQuestionAndPhotoRowsTheirPicture() {
        ListeningTest lecture = new ListeningTest();
        lecture.setQuestions(new QuestionDatabase(RuntimeEnvironment.getApplication()).loadLectureQuestions(1));
        // Making question 2 a photo question shows that the picture follows the type: the lecture
        // row hides its image view and the photo row shows it.
        lecture.getQuestions().get(1).setType("TESTPHOTO");
        AppUtils.currentTest = lecture;
        TestResultActivity activity = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        assertEquals("Question 1 :What is the lecture mainly about?",
                ((TextView) row(activity, 0).findViewById(R.id.txtQuestion)).getText().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void replaysTheAudioOfARow() {
        TestDetailActivityTest.addAudio();
        TestResultActivity activity = result(7);
        ImageView audio = (ImageView) row(activity, 2).findViewById(R.id.imgAudio);
        audio.performClick();
        assertEquals(R.drawable.icon_pause, TestDetailActivityTest.drawableId(audio));
        TestDetailActivityTest.idle(300);
        assertEquals(TestDetailActivityTest.AUDIO_1, activity.playingPath);
        // Rows built after the click reflect the playing state: row 0 also shows pause while row 5
        // shows play, so more than the clicked row can show pause.
        assertEquals(R.drawable.icon_play, TestDetailActivityTest.drawableId((ImageView) row(activity, 5).findViewById(R.id.imgAudio)));
        assertEquals(R.drawable.icon_pause, TestDetailActivityTest.drawableId((ImageView) row(activity, 0).findViewById(R.id.imgAudio)));
        // 66 s lets the clip run to its end: completion turns the clicked icon back to play and
        // empties playingPath.
        TestDetailActivityTest.idle(66000);
        assertEquals(R.drawable.icon_play, TestDetailActivityTest.drawableId(audio));
        assertEquals("", activity.playingPath);

        // Playing again and then finishing must release the player, because a MediaPlayer reaches
        // END only after release().
        audio.performClick();
        activity.findViewById(R.id.btnFinish).performClick();
        TestDetailActivityTest.idle(300);
        assertEquals(ShadowMediaPlayer.State.END, TestDetailActivityTest.lastPlayer.getState());
    }

    @Test
    public void finishStoresTheBand() {
        FavoriteStore store = new FavoriteStore();
        // Each pass overwrites the result read back under id 100, so 4, 5 and 8 right answers are
        // traced to bands 1, 2 and 3 in turn.
        int[] rights = {4, 5, 8};
        int[] bands = {1, 2, 3};
        for (int i = 0; i < rights.length; i++) {
            TestResultActivity activity = result(rights[i]);
            activity.findViewById(R.id.btnFinish).performClick();
            // Finish returns result code 2 and closes the screen.
            assertEquals(2, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
            ListeningTest stored = store.getFavoriteById(activity, 100);
            assertEquals(bands[i], stored.getTotal());
            // Question 1 is always among the right answers here, so its saved pick equals its
            // correct index, which shows that the picks are stored along with the total.
            assertEquals(stored.getQuestions().get(0).getCorrectIndex(), stored.getQuestions().get(0).getSelectedIndex());
        }
    }

    @Test
    public void resetRemovesTheResultAndOpensTheTest() {
        TestDetailActivityTest.addAudio();
        TestResultActivity activity = result(7);
        FavoriteStore store = new FavoriteStore();
        // Stored first so that reset has a favourite to remove.
        store.addFavorite(activity, AppUtils.currentTest);
        activity.findViewById(R.id.btnReset).performClick();
        assertFalse(store.isFavorite(activity, AppUtils.currentTest));
        assertEquals(TestDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Reset also releases the player that addAudio made available, as the END state shows.
        assertEquals(ShadowMediaPlayer.State.END, TestDetailActivityTest.lastPlayer.getState());
    }
}
