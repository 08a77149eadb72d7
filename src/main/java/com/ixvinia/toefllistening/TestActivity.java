/*
 * Shows the tests of one category as a three-column grid. The category comes from the "type"
 * intent extra: loadItems builds one ListeningTest per page of ten questions, giving 25 items for
 * short conversations and 29 for lectures, each named with a zero-padded number. Tapping an item
 * opens TestResultActivity when FavoriteStore holds a record under the item's score, and otherwise
 * loads that page's questions from QuestionDatabase and opens TestDetailActivity. The item is
 * handed over through the static AppUtils.currentTest. An interstitial ad may come before opening,
 * and the item then opens once the ad closes.
 */
package com.ixvinia.toefllistening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalatapp.listeningpackingtwo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private String testType;
    /**
     * Filled once by loadItems; the adapter reads it by position.
     */
    private List<ListeningTest> items = new ArrayList<ListeningTest>();
    private TestAdapter adapter = new TestAdapter();
    private QuestionDatabase database;
    private String saveLayoutKey = "savelayout";
    private InterstitialAd interstitialAd;
    /**
     * Clicks since the interstitial was last shown; it is reset to 0 each time an ad is shown.
     */
    private int adClickCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding every row on return re-queries FavoriteStore, so stars reflect results saved
        // in the activity that just closed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        database=new QuestionDatabase(this);
        LinearLayout advLayout = (LinearLayout) findViewById(R.id.advLayout);
        AppUtils.addBannerAd(advLayout);
        interstitialAd = AppUtils.loadInterstitialAd(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        progressDialog = new ProgressDialog(this);
        // The activity must be started with this extra, because loadItems calls equals on it.
        testType = this.getIntent().getStringExtra("type");
        loadItems();
    }

    void loadItems() {
        // These defaults apply to any type other than the two matched below.
        int itemCount = 250;
        int itemsPerPage = 10;
        int startIndex = 0;

        if (testType.equals("TESTSHORTCONVERSATION")) {
            itemCount = 250;
            itemsPerPage = 10;
        } else if (testType.equals("TEST_LECTURES")) {
            itemCount = 290;
            itemsPerPage = 10;
        }

        // Ceiling division: 290 / 10 gives 29 with no remainder, so 29 pages; a count of 255 would
        // give 25 + 1 = 26.
        int pageCount = itemCount / itemsPerPage + (itemCount % itemsPerPage > 0 ? 1 : 0);
        for (int i = 0; i < pageCount; ++i) {
            int endIndex = i * itemsPerPage + 10;
            if (i * itemsPerPage + 10 > itemCount) {
                endIndex = itemCount;
            }
            ListeningTest item = new ListeningTest();
            // The score is the key FavoriteStore is queried with in bindItem and openItem; short
            // conversations get i + 100 and lectures i + 200.
            if (testType.equals("TESTPHOTO")) {
                item.setScore(i);
            } else if (testType.equals("TESTQUESTIONRESPONSE")) {
                item.setScore(i + 50);
            } else if (testType.equals("TESTSHORTCONVERSATION")) {
                item.setScore(i + 100);
            } else if (testType.equals("TESTSHORTTALK")) {
                item.setScore(i + 150);
            } else if (testType.equals("TEST_LECTURES")) {
                item.setScore(i + 200);
            }

            startIndex += itemsPerPage;
            // Pads to three digits for the counts used here: i = 8 gives "009" and i = 9 gives
            // "010".
            item.setName(i < 9 ? "00" + (i + 1) : "0" + (i + 1));
            item.setAudioPath(testType);
            items.add(item);
            // Each insertion is announced separately, so the adapter stays in step with the list
            // as it grows.
            adapter.notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from leaking past the window once the activity stops.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Binds items to grid cells and decides, per click, between the result screen and a fresh
     * test.
     */
    class TestAdapter extends RecyclerView.Adapter {
        List<Integer> selectedPositions = new ArrayList<Integer>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test, parent, false);
            return new ItemViewHolder(itemView);
        }
        /**
         * Holders are recycled, so a row that is not a favorite must hide stars left over from an
         * earlier binding.
         */
        void hideStars(ItemViewHolder holder){
            holder.oneStarView.setVisibility(View.INVISIBLE);
            holder.twoStarView.setVisibility(View.INVISIBLE);
            holder.threeStarView.setVisibility(View.INVISIBLE);
        }
        /**
         * Stars fill from the left: a total of 2 shows the first and second star, and a total
         * outside 1 to 3 changes no view.
         */
        void showStars(int total,ItemViewHolder holder,int position){

            switch (total) {
                case 1:
                    holder.oneStarView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.oneStarView.setVisibility(View.VISIBLE);
                    holder.twoStarView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.oneStarView.setVisibility(View.VISIBLE);
                    holder.twoStarView.setVisibility(View.VISIBLE);
                    holder.threeStarView.setVisibility(View.VISIBLE);
                    break;
            }
        }
        public void bindItem(ItemViewHolder holder, final int position) {
            final ListeningTest item = items.get(position);
            holder.titleView.setText(item.getName());
            final FavoriteStore store = new FavoriteStore();
            // The favorite flag and the store are captured by the click listener, so the open
            // decision stays fixed until the row is bound again, for example in onResume.
            final boolean favorite = store.isFavorite(getBaseContext(),item);

            if (favorite) {
                showStars(store.getFavoriteById(getBaseContext(),item.getScore()).getTotal(),holder,position);
            }else {
                hideStars(holder);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClickCount++;
                    // The listener is replaced on every click so that closing the ad opens the
                    // item just tapped and loads a new interstitial, because a shown
                    // InterstitialAd cannot be shown again.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            openItem(favorite, store, item, position);
                            interstitialAd = AppUtils.loadInterstitialAd(TestActivity.this);
                        }
                    });
                    // The ad appears only when it is loaded and this is at least the fourth click
                    // since it was last shown; otherwise the item opens at once.
                    if (interstitialAd.isLoaded() && adClickCount >= 4) {

                        interstitialAd.show();

                        adClickCount = 0;
                    } else {
                        openItem(favorite, store, item, position);
                    }
                }
            });
        }

        /**
         * For a new test, position 2 gives questionStartId 21, the first id of the third page of
         * ten. Types other than the two handled here leave the questions unset.
         */
        void openItem(boolean favorite, FavoriteStore store, ListeningTest item, int position) {
            if (favorite) {
                Intent intent = new Intent(TestActivity.this, TestResultActivity.class);
                // The next activity receives its data through the static AppUtils.currentTest, so
                // it must be set before startActivity.
                AppUtils.currentTest = store.getFavoriteById(getBaseContext(), item.getScore());
                startActivity(intent);
            } else {
                Intent intent = new Intent(TestActivity.this, TestDetailActivity.class);
                QuestionDatabase database=new QuestionDatabase(getBaseContext());
                int questionStartId=position*10+1;
                if (testType.equals("TESTSHORTCONVERSATION")) {
                    item.setQuestions(database.loadConversationQuestions(questionStartId));
                } else if (testType.equals("TEST_LECTURES")) {
                    item.setQuestions(database.loadLectureQuestions(questionStartId));
                }
                AppUtils.currentTest = item;
                startActivity(intent);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the title and the three star views once per inflated cell, so bindItem only
         * sets their text and visibility.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView titleView;
            ImageView oneStarView;
            ImageView twoStarView;
            ImageView threeStarView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.txtTitle);
                oneStarView = (ImageView) itemView.findViewById(R.id.oneStar);
                twoStarView = (ImageView) itemView.findViewById(R.id.twoStar);
                threeStarView = (ImageView) itemView.findViewById(R.id.threeStar);
            }
        }

    }


}
