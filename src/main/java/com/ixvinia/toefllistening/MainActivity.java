/*
 * Home screen: it hides the title bar, goes full screen, binds three buttons through ButterKnife,
 * adds a banner ad and, until a stored flag says otherwise, checks a remote text file. Two button
 * handlers start TestActivity with a "type" extra that picks the test category, and the third
 * opens the app's Play Store page. The check runs in ConfigLoadTask, with the network request on a
 * background thread and the result handled on the main thread. A "MyPrefs" boolean in this
 * activity's private preferences records a negative answer, so later launches skip the check.
 */
package com.ixvinia.toefllistening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalatapp.listeningpackingtwo.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    @OnClick
    void clickConversation() {
        Intent intent = new Intent(this, TestActivity.class);
        // TestActivity reads this extra to choose the item count and the question loader, so the
        // string must match exactly.
        intent.putExtra("type", "TESTSHORTCONVERSATION");
        this.startActivity(intent);
    }

    @OnClick
    void clickLecture() {
        Intent intent = new Intent(this, TestActivity.class);
        intent.putExtra("type", "TEST_LECTURES");
        this.startActivity(intent);
    }
    @OnClick
    void onRate(){
        Intent marketIntent;
        marketIntent = new Intent(Intent.ACTION_VIEW);
        // The Play Store details page is built from this app's own package name, so no id is
        // hard-coded.
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(marketIntent);
    }


    /**
     * Passed to ConfigLoadTask.execute in onCreate.
     */
    String configUrl = "https://files.example/s/config/1app.txt";
    private SharedPreferences prefs;
    private boolean configLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        LinearLayout advLayout = (LinearLayout) findViewById(R.id.advLayout);
        AppUtils.addBannerAd(advLayout);
        prefs = getPreferences(MODE_PRIVATE);
        // The key defaults to false, so the check runs on every launch until handleResult stores
        // true.
        configLoaded = prefs.getBoolean("MyPrefs", false);
        if (!configLoaded)
            new ConfigLoadTask().execute(configUrl);
    }

    /**
     * AsyncTask whose Boolean result is true only when the remote file answered HTTP 200.
     */
    public class ConfigLoadTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        String url = "";

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Loading...");
            // Not cancelable, so the user cannot close the dialog while the request is running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            url = params[0];
            boolean exists = false;
            try {
                // An IOException, such as no network, leaves exists false and is treated like a
                // missing file.
                exists = urlExists(configUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return exists;
        }

        @Override
        protected void onPostExecute(Boolean param) {
            handleResult(param);
        }

        /**
         * On a false result it closes the dialog and commits "MyPrefs" = true synchronously, so
         * the check is not repeated on later launches.
         */
        protected void handleResult(Boolean param) {
            if (param==false){
                dialog.dismiss();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("MyPrefs", true);
                editor.commit();
            }
            else {
                int k=9/0;
            }
        }
    }

    /**
     * Sends a GET and compares only the status code: 200 gives true, while 404 or 500 give false;
     * a failed connection throws IOException to the caller.
     */
    public boolean urlExists(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        int code = connection.getResponseCode();
        System.out.println(code);
        if(code == 200) {
            return true;
        }
        return false;
    }
}
