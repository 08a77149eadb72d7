/*
 * Robolectric tests of the test list screen. list launches it with a type extra, row reads the
 * view at an adapter position, and open clicks a row and returns AppUtils.currentTest as that
 * click left it. The tests cover row counts and titles, the star bands of stored tests, the
 * questions each row loads, the interstitial that changes on every fourth click, and a stored test
 * opening its result screen. Favorites written with FavoriteStore are read again by list screens
 * launched later in the same test.
 */
package com.ixvinia.toefllistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalatapp.listeningpackingtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    static TestActivity list(String type) {
        // The type extra chooses which kind of test the list shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    static View row(TestActivity activity, int position) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycleView);
        // The row must already be laid out, or the holder is null and this throws.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a row and returns the test that it hands on. */
    static ListeningTest open(TestActivity activity, int position) {
        row(activity, position).performClick();
        // Read after the click, so it is the test that this click handed on.
        return AppUtils.currentTest;
    }

    private static int stars(TestActivity activity, int position) {
        int count = 0;
        for (int id : new int[]{R.id.oneStar, R.id.twoStar, R.id.threeStar}) {
            // Counts the visible star views among the three, so a row with none visible gives 0.
            count += row(activity, position).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void listsTestsOfEachKind() {
        TestActivity conversations = list("TESTSHORTCONVERSATION");
        // The conversation list has 25 rows and the lecture list has 29.
        assertEquals(25, ((RecyclerView) conversations.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        // Titles are three-digit numbers padded with zeros, one more than the position, so
        // position 9 shows "010".
        String[] titles = {"001", "009", "010", "011"};
        int[] positions = {0, 8, 9, 10};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(conversations, positions[i]).findViewById(R.id.txtTitle)).getText());
        }
        TestActivity lectures = list("TEST_LECTURES");
        assertEquals(29, ((RecyclerView) lectures.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void finishedTestsShowTheirBand() {
        FavoriteStore store = new FavoriteStore();
        TestActivity conversations = list("TESTSHORTCONVERSATION");
        // The values passed to setTotal here come back as 3 stars for position 0 and 1 star for
        // position 1.
        int[] bands = {3, 1};
        for (int position = 0; position < bands.length; position++) {
            ListeningTest test = open(conversations, position);
            test.setTotal(bands[position]);
            // The conversation screen is only the Context here; the preferences file is the same
            // for every screen.
            store.addFavorite(conversations, test);
        }
        ListeningTest lecture = open(list("TEST_LECTURES"), 0);
        lecture.setTotal(2);
        store.addFavorite(conversations, lecture);

        // A new list screen reads the store again, so the saved bands appear on its rows.
        conversations = list("TESTSHORTCONVERSATION");
        assertEquals(3, stars(conversations, 0));
        assertEquals(1, stars(conversations, 1));
        // A test that was never stored shows no stars.
        assertEquals(0, stars(conversations, 2));
        TestActivity lectures = list("TEST_LECTURES");
        assertEquals(2, stars(lectures, 0));
        assertEquals(0, stars(lectures, 1));
    }

    @Test
    public void opensTestsFromTheDatabase() {
        TestActivity conversations = list("TESTSHORTCONVERSATION");
        // Position p loads ids 10p + 1 to 10p + 10, so position 0 gives ids 1 to 10.
        List<Question> first = open(conversations, 0).getQuestions();
        assertEquals(10, first.size());
        assertEquals(1, first.get(0).getId());
        assertEquals("Why does the student talk to the librarian?", first.get(0).getText());
        // A test that is not stored opens the question screen.
        assertEquals(TestDetailActivity.class.getName(),
                shadowOf(conversations).getNextStartedActivity().getComponent().getClassName());
        List<Question> second = open(conversations, 1).getQuestions();
        assertEquals(11, second.get(0).getId());
        assertEquals(20, second.get(9).getId());

        // The third conversation test has no rows in the data, so it opens with an empty list.
        assertTrue(open(conversations, 2).getQuestions().isEmpty());
        // Building the question screen with that empty test must not throw; setup completing is
        // the check.
        Robolectric.buildActivity(TestDetailActivity.class).setup();

        // Lecture position 1 also starts at id 11, because the query filters by type and the two
        // kinds reuse the same ids.
        Question lecture = open(list("TEST_LECTURES"), 1).getQuestions().get(0);
        assertEquals("TEST_LECTURES", lecture.getType());
        assertEquals(11, lecture.getId());
        assertEquals("https://files.example/audio/lecture3.mp3", lecture.getAudioUrl());
        // The description comes from the joined audio row, so it is the lecture's transcript.
        assertTrue(lecture.getDescription().startsWith("Professor: Glaciers"));
    }

    @Test
    public void everyFourthClickShowsTheInterstitial() throws Exception {
        TestActivity activity = list("TESTSHORTCONVERSATION");
        // interstitialAd is a private field of the screen, so reflection reads it.
        Field field = TestActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        Object ad = field.get(activity);
        // Clicks one to three keep the same ad instance.
        for (int click = 1; click <= 3; click++) {
            open(activity, 0);
            assertSame(ad, field.get(activity));
        }
        open(activity, 0);
        // The fourth click replaces the ad instance.
        assertNotSame(ad, field.get(activity));
        int started = 0;
        // Drains the queue of started intents; all four clicks opened a screen, so the ad click
        // still let its screen through.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(4, started);
    }

    @Test
    public void finishedTestOpensItsResult() {
        TestActivity activity = list("TESTSHORTCONVERSATION");
        ListeningTest test = open(activity, 0);
        // Answer D on the first question and a band of 1 are saved to the store.
        test.getQuestions().get(0).setSelectedIndex(3);
        test.setTotal(1);
        new FavoriteStore().addFavorite(activity, test);
        // Discards the intent from this first open, so the next check reads only the second one.
        shadowOf(activity).getNextStartedActivity();

        activity = list("TESTSHORTCONVERSATION");
        // The stored test is now handed on in place of a fresh one, and the screen opened is the
        // result screen.
        ListeningTest stored = open(activity, 0);
        assertEquals(TestResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, stored.getQuestions().get(0).getSelectedIndex());
        // An unanswered question keeps -1 through the JSON round trip.
        assertEquals(-1, stored.getQuestions().get(1).getSelectedIndex());
    }
}
