/*
 * Serializable holder for one listening test: its name, score, total, question list and audio
 * path, so it can travel inside an Intent extra.
 */
package com.ixvinia.toefllistening;

import java.io.Serializable;
import java.util.List;

public class ListeningTest implements Serializable {

    private String name;
    private int score;
    private int total;
    public List<Question> questions;

    private String audioPath;

    boolean locked = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    /**
     * TestResultActivity stores the 1 to 3 rating from rateScore here, not a question count.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
