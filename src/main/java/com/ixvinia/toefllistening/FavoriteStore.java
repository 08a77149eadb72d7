/*
 * Each call opens the "favorites" preferences file again and reads or writes one entry. The key is
 * the test's score turned into a string, and the value is the whole test as Gson JSON.
 */
package com.ixvinia.toefllistening;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Finished tests, with their questions and chosen answers, kept as JSON in the app's shared
 * preferences under their key ListeningTest.getScore(). A test of the same key is replaced.
 */
public class FavoriteStore {

    /**
     * One Gson instance serves both directions, turning a ListeningTest into JSON and back.
     */
    private final Gson gson = new Gson();

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    public boolean isFavorite(Context context, ListeningTest test) {
        // Checks only whether the key exists and never parses the stored JSON.
        return preferences(context).contains(String.valueOf(test.getScore()));
    }

    public ListeningTest getFavoriteById(Context context, int id) {
        // The id is the same number that addFavorite wrote as the score key; a missing key gives a
        // null string, and Gson turns that into a null test.
        return gson.fromJson(preferences(context).getString(String.valueOf(id), null), ListeningTest.class);
    }

    public void addFavorite(Context context, ListeningTest test) {
        // commit writes synchronously, so the entry is on disk when this returns and a screen
        // launched next will see it.
        preferences(context).edit().putString(String.valueOf(test.getScore()), gson.toJson(test)).commit();
    }

    public void removeFavorite(Context context, ListeningTest test) {
        // Removing a key that is not stored leaves the file unchanged.
        preferences(context).edit().remove(String.valueOf(test.getScore())).commit();
    }
}
