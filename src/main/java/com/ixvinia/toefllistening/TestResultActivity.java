/*
 * Scores the submitted test by comparing each question's chosen index with its correct index, and
 * feeds that count to a two-slice chart. Each question is then listed with disabled radio buttons
 * coloured for the chosen and correct options. Finish saves the test through FavoriteStore with a
 * 1 to 3 rating and returns result code 2 so the test screen closes too. Reset removes the saved
 * entry and opens TestDetailActivity again. One MediaPlayer plays question audio, and playingPath
 * marks which row shows the pause icon.
 */
package com.ixvinia.toefllistening;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.dalatapp.listeningpackingtwo.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a submitted test: a pie chart of right against wrong answers, every question with its
 * chosen and correct options, and audio replay per question. The test comes from
 * AppUtils.currentTest.
 */
public class TestResultActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * The first colour goes to the correct slice and the second to the wrong slice, following
     * entry order.
     */
    public static final int[] chartColors = {Color.BLUE, Color.RED};

    /**
     * Holds correct and wrong counts in that order; for example, 7 correct of 10 gives {7, 3}.
     */
    private float[] values;

    private String[] labels = {"true", "false"};

    private ListView listView;

    /**
     * Audio URL of the row that shows the pause icon. It is cleared on completion or when loading
     * fails.
     */
    public String playingPath;

    PieChart pieChart;

    ListeningTest test;

    private Button finishButton;

    private Button resetButton;

    private InterstitialAd interstitialAd;

    private ResultAdapter adapter;

    private MediaPlayer player;

    /**
     * reset lets the shared player switch to another row's audio at any time. Once prepared,
     * playback starts and the list is refreshed, so only the row matching playingPath shows pause.
     * If loading fails, playingPath is cleared and the list is refreshed.
     */
    void playAudio(final String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    adapter.notifyDataSetChanged();
                }
            });

            // The row click replaces this listener right after playAudio returns.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            playingPath = "";
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);

        player = new MediaPlayer();

        // Set by TestDetailActivity just before it opened this screen, so it carries the recorded
        // answers.
        test = AppUtils.currentTest;

        // countCorrect is run for both slices; for example, 10 questions with 7 correct give {7,
        // 3}.
        values = new float[]{countCorrect(), test.getQuestions().size() - countCorrect()};

        pieChart = (PieChart) findViewById(R.id.pieChart);

        // Slices are labelled as shares of the whole; with {7, 3} they read 70 and 30 percent.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("Toeic Test Result");

        // Loaded now and shown when Finish or Reset is pressed.
        interstitialAd = AppUtils.loadInterstitialAd(this);

        pieChart.setDrawHoleEnabled(true);

        pieChart.setHoleRadius(7);
        pieChart.setTransparentCircleRadius(10);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);

        // Must run after values is filled, because setupChart builds its entries from it.
        setupChart();

        com.github.mikephil.charting.components.Legend l = pieChart.getLegend();
        l.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

        pieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);

        adapter = new ResultAdapter(this, 0);

        // The rows are the test's own Question objects, so they show the answers chosen on the
        // test screen.
        adapter.addAll(test.getQuestions());

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.show();

                // For example, 6 correct gives a rating of 2, which is stored through setTotal.
                int score = rateScore(countCorrect());

                test.setTotal(score);

                FavoriteStore store = new FavoriteStore();
                store.addFavorite(TestResultActivity.this, test);

                // TestDetailActivity.onActivityResult finishes itself on code 2.
                setResult(2);

                player.release();
                player = null;

                finish();
            }
        });

        resetButton = (Button) findViewById(R.id.btnReset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.show();
                FavoriteStore store = new FavoriteStore();
                store.removeFavorite(TestResultActivity.this, test);
                player.release();

                Intent intent = new Intent(TestResultActivity.this, TestDetailActivity.class);
                // Passing the test as an extra relies on ListeningTest being Serializable. The
                // test screen still reads AppUtils.currentTest.
                intent.putExtra("lesson", test);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * 0 to 4 correct gives 1, 5 to 7 gives 2, and anything else gives 3. The single & evaluates
     * both sides but gives the same result as &&.
     */
    private int rateScore(int count) {
        int result = 0;
        if ( (count <= 4) & (count >= 0)) {
            result = 1;
        } else if ( (count > 4) & (count <= 7)) {
            result = 2;
        } else {
            result = 3;
        }

        return result;
    }

    /**
     * A question counts only when its selected index equals its correct index.
     */
    private int countCorrect() {
        int count = 0;
        for (Question question: test.getQuestions()) {
            if (question.getSelectedIndex() == question.getCorrectIndex()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Entry(value, i) pairs each value with the label at the same index, so the true and false
     * labels match the correct and wrong counts.
     */
    private void setupChart() {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < values.length; i++)
            yVals1.add(new Entry(values[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < labels.length; i++)
            xVals.add(labels[i]);

        // Attaches the counts as entry data, for example "7 true" and "3 false". This needs values
        // to hold exactly these two entries.
        yVals1.get(0).setData(countCorrect() + " true");
        yVals1.get(1).setData(test.getQuestions().size() - countCorrect() + " false");

        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "Result");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int color : chartColors)
            colors.add(color);
        dataSet.setColors(colors);

        // instantiate pie data object now
        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(xVals, dataSet);
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);
        // Clears any highlighted slice before the redraw.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * Back does nothing here, so the screen can be left only through Finish or Reset.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Reuses row views by keeping a ResultHolder in each view's tag.
     */
    class ResultAdapter extends ArrayAdapter<Question> {

        public ResultAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ResultHolder holder;

            if (convertView != null) {
                holder = (ResultHolder) convertView.getTag();
            } else {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_detail_layout, parent, false);

                holder = new ResultHolder(convertView);

                convertView.setTag(holder);
            }


            final Question question = getItem(position);

            // Only the row whose URL equals playingPath shows pause; notifyDataSetChanged in
            // playAudio re-runs this for every visible row.
            if (question.getAudioUrl().equals(playingPath)) {
                holder.audioButton.setImageResource(R.drawable.icon_pause);
            } else {
                holder.audioButton.setImageResource(R.drawable.icon_play);
            }

            final ResultHolder rowHolder = holder;
            // The click sets the path, starts loading and shows pause at once. It then replaces
            // the completion listener so that this row returns to the play icon when playback
            // ends.
            holder.audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    playingPath = question.getAudioUrl();
                    playAudio(playingPath);

                    rowHolder.audioButton.setImageResource(R.drawable.icon_pause);

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            rowHolder.audioButton.setImageResource(R.drawable.icon_play);
                            playingPath = "";
                        }
                    });
                }
            });


            // Only photo questions show the picture; all other types hide it.
            if (!question.getType().equals("TESTPHOTO")) {
                holder.picture.setVisibility(View.GONE);
            } else {
                holder.picture.setVisibility(View.VISIBLE);
            }

            // Photo, short conversation and lecture questions use getText, question-response uses
            // getNote. Other types leave the text as it was.
            if (question.getType().equals("TESTPHOTO") || question.getType().equals("TESTSHORTCONVERSATION")
                    || question.getType().equals("TEST_LECTURES")) {
                holder.questionText.setText("Question " + (position + 1) + " :" + Html.fromHtml(question.getText()));
            } else if (question.getType().equals("TESTQUESTIONRESPONSE")) {
                holder.questionText.setText("Question " + (position + 1) + " :" + Html.fromHtml(question.getNote()));
            }

            // Loads from the app's bundled assets under images, for every row, including rows
            // whose picture is hidden.
            Ion.with(holder.picture).load("file:///android_asset/images/" + question.getImagePath());

            List<String> optionList = question.getChoices();

            // Letters are provided for at most five choices.
            String[] letters = {"a", "b", "c", "d", "e"};

            // Recycled rows still hold the previous row's buttons, so the group is emptied first.
            holder.optionGroup.removeAllViews();

            for (int index = 0; index < question.getChoices().size(); index++) {
                RadioButton button = new RadioButton(TestResultActivity.this.getBaseContext());

                // Disabled, so the buttons only display the result and cannot be changed.
                button.setEnabled(false);

                button.setText(letters[index] + ") " + optionList.get(index));

                // The default colour is blockcolor10 and the chosen option gets blockcolor11. The
                // correct colour is applied last, so a right answer with selected and correct both
                // 1 shows blockcolor5 and is checked.
                button.setTextColor(TestResultActivity.this.getResources().getColor(R.color.blockcolor10));

                if (question.getSelectedIndex() == index) {
                    button.setTextColor(TestResultActivity.this.getResources().getColor(R.color.blockcolor11));
                    button.setChecked(true);
                }

                if (question.getCorrectIndex() == index) {
                    button.setTextColor(TestResultActivity.this.getResources().getColor(R.color.blockcolor5));
                }

                holder.optionGroup.addView(button);
            }

            return convertView;
        }

        /**
         * Looks up the row's views once, when the row is first inflated.
         */
        public class ResultHolder {
            TextView questionText;
            RadioGroup optionGroup;
            TextView explainText;
            ImageView picture;
            ImageView audioButton;

            public ResultHolder(View holder) {
                questionText = (TextView) holder.findViewById(R.id.txtQuestion);
                optionGroup = (RadioGroup) holder.findViewById(R.id.groupRadio);
                // Options are stacked vertically.
                optionGroup.setOrientation(LinearLayout.VERTICAL);

                explainText = (TextView) holder.findViewById(R.id.txtExplain);
                picture = (ImageView) holder.findViewById(R.id.imageView);
                // Hidden by default; getView shows it only for photo questions.
                picture.setVisibility(View.GONE);

                audioButton = (ImageView) holder.findViewById(R.id.imgAudio);
                audioButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
