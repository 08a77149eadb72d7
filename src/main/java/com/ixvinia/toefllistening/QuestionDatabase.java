/*
 * Builds the database once from an SQL script in assets and reads one test's questions with a join
 * to their audio row. Every load opens the database, reads up to ten rows of one type, and closes
 * the helper again, so each call stands alone.
 */
package com.ixvinia.toefllistening;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The questions of every test, in SQLite. The schema and its data are the statements of
 * assets/questions.sql, run once when the database is created. Each audio row holds the transcript
 * that its questions share.
 */
public class QuestionDatabase extends SQLiteOpenHelper {

    /**
     * Kept only so that onCreate can reach the assets.
     */
    private final Context context;

    public QuestionDatabase(Context context) {
        // The database file name and version 1 fix when onCreate runs: once, on the first open of
        // a missing database.
        super(context, "questions.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            InputStream in = context.getAssets().open("questions.sql");
            // A statement ends at a semicolon followed by optional whitespace and then a newline,
            // so a semicolon in the middle of a line does not split a statement.
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\n");
            while (statements.hasNext()) {
                // execSQL runs a single statement per call, which is why the script is split
                // first.
                db.execSQL(statements.next());
            }
            // Closing the scanner also closes the asset stream it reads from.
            statements.close();
        } catch (IOException e) {
            // Wraps the checked IOException in an unchecked one so it can leave onCreate, whose
            // signature declares no exceptions; the failure then surfaces from the call that
            // opened the database.
            throw new SQLException("questions.sql could not be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Short conversations with ids startId to startId + 9.
     */
    public List<Question> loadConversationQuestions(int startId) {
        // Ten consecutive ids of one type make up a test, so test n starts at id 10n + 1.
        return loadQuestions("TESTSHORTCONVERSATION", startId);
    }

    /**
     * Lectures with ids startId to startId + 9.
     */
    public List<Question> loadLectureQuestions(int startId) {
        return loadQuestions("TEST_LECTURES", startId);
    }

    /**
     * Returns an empty list when no rows match, for example for a test number that has no data.
     */
    private List<Question> loadQuestions(String type, int startId) {
        List<Question> questions = new ArrayList<>();
        // BETWEEN includes both ends, so startId 11 reads ids 11 to 20. The inner join drops any
        // question whose audio URL has no audio row, and the audio row supplies the shared
        // transcript.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT q.id, q.text, q.a, q.b, q.c, q.d, q.correct, q.audio, audio.description"
                        + " FROM question q JOIN audio ON audio.url = q.audio"
                        + " WHERE q.type = ? AND q.id BETWEEN ? AND ? ORDER BY q.id",
                new String[]{type, String.valueOf(startId), String.valueOf(startId + 9)});
        try {
            while (cursor.moveToNext()) {
                Question question = new Question();
                // The column indexes follow the order of the SELECT list, so adding or reordering
                // a column there means changing these too.
                question.setId(cursor.getInt(0));
                question.setText(cursor.getString(1));
                // Four columns always become four choices, even when a column is null.
                question.setChoices(Arrays.asList(cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5)));
                question.setCorrectIndex(cursor.getInt(6));
                question.setAudioUrl(cursor.getString(7));
                question.setDescription(cursor.getString(8));
                question.setType(type);
                questions.add(question);
            }
        } finally {
            // The cursor is closed before the helper so it never outlives its database, even when
            // reading a row throws.
            cursor.close();
            // Closes the helper's database after every load; the next getReadableDatabase opens it
            // again.
            close();
        }
        return questions;
    }
}
