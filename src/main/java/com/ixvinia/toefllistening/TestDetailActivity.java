/*
 * Runs one test by tying together the question pager, the number grid and one shared player
 * through selectedIndex, questionIndex and audioPath. Answers arrive as Messages on
 * AppUtils.handler, each carrying a Question. The choice is copied into the test's question with
 * the same id, the grid letter is updated and the pager moves on. Scrolling to a page whose audio
 * URL differs from the last one stops the player and marks it for preparation. The Play button
 * then loads that URL asynchronously. Submitting waits for a result from TestResultActivity so
 * that both screens can close together.
 */
package com.ixvinia.toefllistening;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalatapp.listeningpackingtwo.R;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for taking one test: a pager with one page per question, a 5-column grid of question
 * numbers, and one MediaPlayer shared by all pages. The test comes from AppUtils.currentTest, not
 * from the intent.
 */
public class TestDetailActivity extends android.support.v7.app.AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.seekbar)
    SeekBar seekBar;
    @BindView(R.id.txtStart)
    TextView txtStart;
    @BindView(R.id.txtEnd)
    TextView txtEnd;
    @BindView(R.id.buttonControl)
    ImageButton btnPlay;
    @BindView(R.id.shimmer_tv)
    ShimmerTextView shimmerTextView;


    /**
     * Created in onCreate and reused for every page; loadAudio resets it before each new source.
     */
    MediaPlayer player;

    ListeningTest test;

    /**
     * Grid position that currently has the selected background. Grid clicks and the answer handler
     * keep it in step with the pager, and bindHolder reads it when a cell is rebound.
     */
    public int selectedIndex = 0;

    /**
     * Grid labels "1" to n, filled in onCreate. Its size is the grid's item count.
     */
    List<String> numbers = new ArrayList<>();

    private NumberAdapter numberAdapter = new NumberAdapter();

    /**
     * Built on the thread that creates the activity and used only to schedule progressUpdater.
     */
    Handler handler = new Handler();

    /**
     * Stays true until onPrepared runs, and is set true again whenever the pager reaches a page
     * with a new audio URL. While it is true, Play calls loadAudio instead of start.
     */
    private boolean needsPrepare = true;

    /**
     * URL of the last page seen by onPageScrolled. Each scroll callback compares against it to
     * detect an audio change.
     */
    private String lastPath = "";

    /**
     * Page whose audio was last switched to. It changes only when the URL changes, so onLyric
     * follows the loaded audio rather than the visible page when neighbouring pages share a URL.
     */
    int questionIndex = 0;

    /**
     * Once started, it reposts itself every 100 ms until removeCallbacks stops it. Each run writes
     * the formatted position to txtStart and the progressPercent value to the seek bar, whose max
     * is set to 100 in onPrepared.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            long totalDuration = player.getDuration();
            long currentDuration = player.getCurrentPosition();

            txtStart.setText(AppUtils.formatDuration(currentDuration));

            int progress = AppUtils.progressPercent(currentDuration, totalDuration);
            seekBar.setProgress(progress);

            // Run again after 100 milliseconds
            handler.postDelayed(this, 100);
        }
    };

    private ViewPager pager;

    private Button finishButton;

    /**
     * URL of the page last reported by onPageScrolled, and the source Play loads while
     * needsPrepare is set. It is null until the first scroll callback.
     */
    private String audioPath;
    private RecyclerView numberList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 2 means the test was finished in TestResultActivity
        if (resultCode == 2) {
            finish();
        }
    }

    @OnClick
    void onLyric() {
        DictionaryPopup.show(btnLyric, TestDetailActivity.this, test.getQuestions().get(questionIndex).getDescription());
    }

    @BindView(R.id.btnLyric)
    FloatingActionButton btnLyric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        ButterKnife.bind(this);

        com.romainpiel.shimmer.Shimmer shimmer = new com.romainpiel.shimmer.Shimmer();
        shimmer.start(shimmerTextView);

        // The same object is passed on to the result screen through AppUtils.currentTest, so the
        // answers stored here are the ones it scores.
        test = AppUtils.currentTest;

        // The listener reads player only when clicked, so it can be set before the player is
        // created below. Pause leaves needsPrepare false, so the next Play resumes with start()
        // from the paused position.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    if (player != null) {
                        player.pause();
                        btnPlay.setImageResource(R.drawable.icon_play);
                    }
                } else {
                    if (needsPrepare) {
                        loadAudio(audioPath);
                    } else {
                        if (player != null) {
                            player.start();
                            btnPlay.setImageResource(R.drawable.icon_pause);
                        }
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        // Create instance of media player object
        player = new MediaPlayer();
        // Routes playback through the music stream, so the media volume controls it.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        LinearLayout advLayout = (LinearLayout) findViewById(R.id.advLayout);
        AppUtils.addBannerAd(advLayout);

        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the test over through AppUtils.currentTest and waits for a result, so that
                // result code 2 can close this screen as well.
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(TestDetailActivity.this);
                dialog.setTitle("Are your sure submit this test exam?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(TestDetailActivity.this, TestResultActivity.class);
                        AppUtils.currentTest = test;
                        // onActivityResult checks only the result code. Request code 100 is not
                        // compared there.
                        startActivityForResult(intent, 100);
                    }
                }).setNegativeButton("No", null);
                dialog.create().show();
            }
        });

        numberList = (RecyclerView) findViewById(R.id.recycleView);

        // Five numbers per row. For example, 12 questions fill two full rows and two cells of a
        // third.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        numberList.setLayoutManager(layoutManager);
        numberList.setHasFixedSize(true);

        numberList.setAdapter(numberAdapter);


        // Labels start at 1 while positions start at 0. Grid position p, pager page p and question
        // p therefore all refer to the same question.
        for (int i = 1; i <= test.getQuestions().size(); i++) {
            numbers.add(String.valueOf(i));
        }

        pager = (ViewPager) findViewById(R.id.viewPager);
        setupPager(pager);

        // Replaces whatever handler AppUtils held, so later answer messages reach this screen's
        // test. Handler(Callback) binds to the looper of the current thread, which here is the
        // main thread.
        AppUtils.handler = new Handler(new Handler.Callback() {
            @SuppressLint("NewApi")
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj must be a Question; any other object makes this cast throw
                // ClassCastException.
                Question question = (Question) msg.obj;

                // Counted before the copy below. It includes this answer only if the test's own
                // question already holds it, for example when msg.obj is that same object.
                int count = countAnswered();

                if (count == test.getQuestions().size()) {
                    finishButton.setVisibility(View.VISIBLE);
                }

                // Only the first question with a matching id is updated. With no match, the test
                // is left unchanged.
                for (Question q : test.getQuestions()) {
                    if (q.getId() == question.getId()) {
                        q.setSelectedIndex(question.getSelectedIndex());
                        break;
                    }
                }

                // The selected index must be 0 to 3 here to pick a letter; for example, 2 shows
                // "C".
                String[] labels = {"A", "B", "C", "D"};

                // A cell scrolled out of view has no holder; bindHolder shows its state when it
                // comes back.
                NumberAdapter.NumberHolder holder = (NumberAdapter.NumberHolder) numberList.findViewHolderForAdapterPosition(pager.getCurrentItem());
                if (holder != null) {
                    // The letter goes to the cell of the page shown now, not to the cell matched
                    // by id above.
                    holder.answerText.setText(labels[question.getSelectedIndex()]);
                }

                // The bound is size, not size minus 1. On the last page of 10, item 9 asks for
                // item 10, ViewPager clamps that to 9, and cell 9 loses and then regains the
                // selected background.
                if (pager.getCurrentItem() < test.getQuestions().size()) {
                    // Changing the page fires onPageScrolled, which may stop the player if the
                    // next page has different audio.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    NumberAdapter.NumberHolder holder1 = (NumberAdapter.NumberHolder) numberList.findViewHolderForAdapterPosition(selectedIndex);
                    if (holder1 != null) {
                        holder1.numberButton.setBackground(TestDetailActivity.this.getDrawable(R.drawable.button_bg));
                    }

                    NumberAdapter.NumberHolder holder2 = (NumberAdapter.NumberHolder) numberList.findViewHolderForAdapterPosition(pager.getCurrentItem());
                    if (holder2 != null) {
                        holder2.numberButton.setBackground(TestDetailActivity.this.getDrawable(R.drawable.button_bg_selected));
                    }

                    selectedIndex = pager.getCurrentItem();

                }
                return false;
            }
        });
    }

    /**
     * An index of -1 marks an unanswered question, and every other value counts as answered. Used
     * to show the finish button and in the back dialog.
     */
    private int countAnswered() {
        int count = 0;
        for (Question q: test.getQuestions()) {
            if (q.getSelectedIndex() != -1) {
                count++;
            }
        }

        return count;
    }

    /**
     * onPrepared calls this once per prepared source. removeCallbacks removes every pending post
     * of progressUpdater, which stops the updates whenever the page's audio changes.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * reset puts the player back in the idle state that setDataSource needs, whatever the last
     * source left behind. Preparation runs in the background, and the shimmer text stays visible
     * until onPrepared or a failure hides it.
     */
    void loadAudio(String path) {
        try {
            shimmerTextView.setVisibility(View.VISIBLE);
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    shimmerTextView.setVisibility(View.GONE);
                    player.start();

                    txtStart.setText("0:00");
                    String endStr = AppUtils.formatDuration(player.getDuration());
                    txtEnd.setText(endStr);

                    // With max 100, the progress value is a percentage of the track.
                    seekBar.setMax(100);

                    btnPlay.setImageResource(R.drawable.icon_pause);
                    startProgressUpdates();
                    // Cleared only after a successful preparation. A Play press before this point
                    // calls loadAudio again, which resets the player and restarts preparation.
                    needsPrepare = false;
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // needsPrepare stays false, so the next Play calls start(), which replays a
                    // completed track from the beginning.
                    shimmerTextView.setVisibility(View.GONE);
                    btnPlay.setImageResource(R.drawable.icon_play);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            shimmerTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        player.release();
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Raw adapter, so holders are cast to NumberHolder when bound. Cells are created by
     * inflateHolder and filled by bindHolder.
     */
    public class NumberAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((NumberHolder) holder, position);
        }

        /**
         * viewType is ignored; every cell uses the same layout.
         */
        public NumberHolder inflateHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.number_item_layout, parent, false);

            NumberHolder holder = new NumberHolder(view);

            return holder;
        }

        /**
         * A click jumps the pager to this question and moves the selected background from the
         * selectedIndex cell to this one. The position is captured at bind time. A recycled cell
         * gets this question's letter and background.
         */
        public void bindHolder(final NumberHolder holder, final int position) {
            holder.numberButton.setText(numbers.get(position));
            int answer = test.getQuestions().get(position).getSelectedIndex();
            // "ABCD".substring(answer, answer + 1) picks one letter; for example, answer 1 gives
            // "B".
            holder.answerText.setText(answer == -1 ? "" : "ABCD".substring(answer, answer + 1));
            holder.numberButton.setBackground(TestDetailActivity.this.getDrawable(position == selectedIndex ? R.drawable.button_bg_selected : R.drawable.button_bg));
            holder.numberButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    // Jumping the pager fires scroll callbacks, which may switch the audio state.
                    pager.setCurrentItem(position);
                    // holder1 is null when the old cell is off screen. Its background is corrected
                    // on rebind, because bindHolder compares against selectedIndex.
                    NumberHolder holder1 = (NumberHolder) numberList.findViewHolderForAdapterPosition(selectedIndex);
                    if (holder1 != null) {
                        holder1.numberButton.setBackground(TestDetailActivity.this.getDrawable(R.drawable.button_bg));
                    }
                    holder.numberButton.setBackground(TestDetailActivity.this.getDrawable(R.drawable.button_bg_selected));

                    selectedIndex = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return numbers.size();
        }

        /**
         * Holds the number button and the chosen-letter text of one grid cell.
         */
        class NumberHolder extends RecyclerView.ViewHolder {
            Button numberButton;
            TextView answerText;

            public NumberHolder(View itemView) {
                super(itemView);
                numberButton = (Button) itemView.findViewById(R.id.btnNumber);
                answerText = (TextView) itemView.findViewById(R.id.txtAnwer);
            }
        }
    }

    /**
     * One fragment per question is built up front, numbered from 1, and page titles are left null.
     * With an offscreen limit of 20, up to 20 pages on each side of the current one stay attached.
     */
    void setupPager(ViewPager viewPager) {
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager());
        List<Question> questions = test.getQuestions();


        for (int i = 0; i < questions.size(); i++) {
            Fragment fragment = QuestionFragment.newInstance(questions.get(i), String.valueOf((i + 1)));
            adapter.addPage(fragment, null);
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(20);
        // Scroll callbacks also fire during drags. A new audio path stops the player and its
        // progress updates, rewinds it and marks it for preparation, but playback does not
        // restart until Play is pressed.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge. Dragging right from page 3 keeps
                // reporting 3, but dragging back from page 4 reports 3 as soon as the drag starts.
                audioPath = test.getQuestions().get(position).getAudioUrl();

                if (!audioPath.equals(lastPath)) {
                    lastPath = audioPath;
                    handler.removeCallbacks(progressUpdater);
                    player.stop();
                    player.seekTo(0);
                    // Set only here, so questionIndex moves only when the audio URL changes.
                    questionIndex = position;
                    needsPrepare = true;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves fragments that were built in advance, in the order they were added.
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for that
     * position yet.
     */
    public static class QuestionPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The order of the calls defines each page's position.
         */
        public void addPage(Fragment page, String title) {
            pages.add(page);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    @Override
    public void onBackPressed() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(TestDetailActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("You just complete " + countAnswered() + "/" + test.getQuestions().size() + ". Are your sure abort this exam ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception here is swallowed so that finish() is still reached.
                try {
                    player.stop();
                    player.release();
                    handler.removeCallbacks(progressUpdater);
                } catch (Exception e) {

                }
                finish();
            }
        }).setNegativeButton("Cancel", null);
        dialog.create().show();
    }
}
