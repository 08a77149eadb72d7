/*
 * A mutable bean with one field per column of a question row, plus the answer the user picked. The
 * database fills it through the setters, the question page changes only selectedIndex, and the
 * whole object travels serialized inside a test or as JSON in the favorite store.
 */
package com.ixvinia.toefllistening;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a test, serializable because it travels inside ListeningTest. selectedIndex is
 * -1 until the question is answered; description is the transcript of its audio. note and
 * imagePath belong to kinds that this app's data does not hold, so they stay null.
 */
public class Question implements Serializable {

    private int id;
    private String text;
    /**
     * There is no setter, so only deserialization can fill this.
     */
    private String note;
    /**
     * Four strings in the order of columns a to d, so index 0 to 3 matches the letters A to D
     * shown on the question page.
     */
    private List<String> choices;
    /**
     * Copied straight from the correct column and compared as an index into choices.
     */
    private int correctIndex;
    /**
     * -1 marks an unanswered question, and this value survives a JSON round trip through the
     * favorite store.
     */
    private int selectedIndex = -1;
    /**
     * Questions that share an audio file hold the same URL, and the player screen compares these
     * URLs.
     */
    private String audioUrl;
    private String description;
    /**
     * Set to the type string the question was queried with, either "TESTSHORTCONVERSATION" or
     * "TEST_LECTURES".
     */
    private String type;
    /**
     * No setter exists here either, so only deserialization can fill this.
     */
    private String imagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNote() {
        return note;
    }

    public List<String> getChoices() {
        return choices;
    }

    public void setChoices(List<String> choices) {
        this.choices = choices;
    }

    public int getCorrectIndex() {
        return correctIndex;
    }

    public void setCorrectIndex(int correctIndex) {
        this.correctIndex = correctIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Not range-checked; the question page passes the clicked button's index, from 0 to
     * choices.size() - 1.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }
}
