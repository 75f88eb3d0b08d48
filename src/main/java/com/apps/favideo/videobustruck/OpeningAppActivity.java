/*
 * Runs the app's opening screen. onCreate wires the views and buttons, starts LoadProfile, and
 * requests a banner ad and an interstitial ad; the interstitial's listener shows it as soon as it
 * loads. LoadProfile posts to a URL built from fields of i plus the name bustruck1.json, falls
 * back to the bundled asset of the same name when the request fails, and then reads the first
 * entry of the "pirates" array. An empty new_apk leaves the start and ads buttons live, while any
 * other value switches the screen to update mode, whose button opens the store page named in
 * TextJ. pDialog is shared between the task and onDestroy.
 */
package com.apps.favideo.videobustruck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.app.i;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OpeningAppActivity extends AppCompatActivity {

    private ImageView imgtop;
    private Button UpdateB, StartB, AdsB;
    /**
     * TextJ stores the new_apk value from the config, and the update button reads it back when
     * clicked.
     */
    private TextView TextJ, Text1, Text2, Text3, Text4, Text5, Jika;
    private ProgressDialog pDialog;
    /**
     * The parsed response, assigned in onPostExecute and kept for the life of the activity.
     */
    JSONObject config;

    private static String URL = "https://jsonblob.com/api/jsonBlob/00000000-0000-0000-0000-000000000000";

    private String serverBaseUrl;
    private String assetJsonName;
    private String fullJsonUrl;

    private AdView adView;

    /**
     * Time of the last unanswered back press, in milliseconds; it starts at 0, so the first press
     * never exits.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses. onBackPressed

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimah);

        // get url
        serverBaseUrl = i.a1 +
                i.b2 +
                i.c2 +
                i.d2 +
                i.a0 +
                i.e2 +
                i.a0;

        // declare the JSON file name
        assetJsonName = "bustruck1.json";
        // loadJSONFromAsset opens this same name from the assets, so the remote file and its
        // offline copy share one name.
        fullJsonUrl = serverBaseUrl + assetJsonName;

        UpdateB = (Button) findViewById(R.id.button_update);
        StartB = (Button) findViewById(R.id.button_start);
        AdsB = (Button) findViewById(R.id.button_ads);
        imgtop = (ImageView) findViewById(R.id.imageView2);
        TextJ = (TextView) findViewById(R.id.text_json);
        Text1 = (TextView) findViewById(R.id.key1_json);
        Text2 = (TextView) findViewById(R.id.key2_json);
        Text3 = (TextView) findViewById(R.id.key3_json);
        Text4 = (TextView) findViewById(R.id.key4_json);
        Text5 = (TextView) findViewById(R.id.key5_json);
        Jika = (TextView) findViewById(R.id.jika);
        setTitle(R.string.app_name);

        // execute() runs onPreExecute synchronously on this main thread, so pDialog is assigned
        // before onCreate returns and onDestroy can always dismiss it.
        new LoadProfile().execute();

        UpdateB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int2 = new Intent("android.intent.action.VIEW");
                // The package id is read from TextJ at click time, so this opens the intended page
                // only after onPostExecute has put new_apk there.
                int2.setData(Uri.parse("market://details?id=" + TextJ.getText()));
                startActivity(int2);
            }
        });

        // START
        StartB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Text1.getText().toString();
                // Opens EppUtama with no extras.
                Intent objIntent = new Intent(OpeningAppActivity.this, EppUtama.class);
                startActivity(objIntent);
            }
        });

        //--InterstitialAd--//
        interstitialAd = new InterstitialAd(this, getString(R.string.Interstitial));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad the moment loading finishes, with no user action, so it appears
                // over the opening screen once the network answers.
                interstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        //--AdView--//
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // A 50dp-high banner built from the Banner string resource, then attached to the layout's
        // container.
        adView = new AdView(this, getString(R.string.Banner), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        adViewContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        // The listener is attached above before the load is requested, so onAdLoaded is in place
        // when the callback fires.
        displayInterstitial();
    }

    private void displayInterstitial() {
        // Load an ad
        interstitialAd.loadAd();
    }

    /**
     * Reads the whole asset named by assetJsonName as UTF-8 text; LoadProfile uses it when the
     * network request fails.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open(assetJsonName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null when the asset cannot be opened or read.
            return null;
        }
        return json;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unmatched ids do nothing here, and every path still returns the superclass result.
        if (item.getItemId() == R.id.shared)
            shareApp();
        else if(item.getItemId() == R.id.about)
            aboutApp();
        else if(item.getItemId() == R.id.rated)
            rateApps();
        else if(item.getItemId() == R.id.privacy)
            privacyApp();
        return super.onOptionsItemSelected(item);
    }

    // Share APP Via
    private void shareApp(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The link is built from the running package name, so it follows whatever id the app is
        // installed under.
        String shareBody = "https://play.google.com/store/apps/details?id="+getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share App Via"));
    }


    // Rate and Comment APP
    private void rateApps(){
        final AlertDialog.Builder alertboxRate = new AlertDialog.Builder(this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                Intent int1 = new Intent("android.intent.action.VIEW");
                // The market: scheme hands the page to the store app, opened on this app's own
                // package.
                int1.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(int1);
            }});
        // The empty listener means "Not Now" only closes the dialog.
        alertboxRate.setNegativeButton("Not Now",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            }});
        Dialog mDialog = alertboxRate.create();
        mDialog.show();

    }

    // Privacy policy
    private void privacyApp(){
        final AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
        alertbox2.setTitle("Privacy Policy");
        alertbox2.setMessage(
                Html.fromHtml("<html>"
                                +"<l>1.</l> Our policy is not to collect or store any personal information about the users of our Android Applications.<br/><br/>"
                                +"<l>2.</l> Our Applications do not collect and send any personal information to us.<br/><br/>"
                                +"<l>3.</l> Our <u>free to use</u> Applications may display <u>admob, by Google</u> banner advertising. Our applications link to the admob advertising service, using their application interface. The collection and use of personal data by the admob service is covered by the <u>admob, by Google</u> privacy policy.  Please see their privacy policy (http://www.admob.com/home/privacy). Our Applications link with the admob service making use of m minimal interface that permits the display of banner advertising. Our Applications do not provide any of your personal information to the admob service (e.g. we do not tell admob anything about you, to enable them to target advertising based on your profile). Our applications include access permissions (e.g. internet access) in order to display the admob advertising.<br/><br/>"
                                +"<l>4.</l> We have access to limited and anonymous statistical information about the use of our Applications from Google Play and admob by Google.<br/><br/>"
                                +"<l>5.</l> We may store and use for business purposes any information that is received by email, etc. We will manage this information in accordance with the ID Data Protection Act and ID law.</html>"
                ));
        // Like the about dialog, the button has no action beyond closing.
        alertbox2.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        Dialog mDialog = alertbox2.create();
        mDialog.show();

    }

    // about
    private void aboutApp(){
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle("About");
        alertbox.setMessage(R.string.app_about);
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) { }
        });
        Dialog mDialog = alertbox.create();
        mDialog.show();
    }

    // onBackPressed
    @Override
    public void onBackPressed() {
        // Exit needs two presses within TIME_INTERVAL: a press at 10000 ms stores 10000, and a
        // second press at 11500 passes because 12000 > 11500; a second press at 12500 fails, shows
        // the toast again and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad objects are released before the superclass tears down the activity.
        interstitialAd.destroy();
        adView.destroy();
        // The loading dialog, shown from onCreate, goes with the screen, so a late onPostExecute
        // finds it already dismissed instead of detached from its window.
        pDialog.dismiss();
        super.onDestroy();
    }

    // Loads the remote JSON, falling back to the bundled asset
    class LoadProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(OpeningAppActivity.this);
            pDialog.setMessage("Loading Data ...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the screen stays blocked until onPostExecute (or onDestroy)
            // dismisses the dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            String json = "";
            try {
                List<NameValuePair> params = new ArrayList<>();
                // The form body carries only user=admin; the task's args are never read, and
                // execute() passes none.
                params.add(new BasicNameValuePair("user", "admin"));
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(fullJsonUrl);
                httppost.setEntity(new UrlEncodedFormEntity(params));
                // This blocking call runs on the task's worker thread, not the UI thread.
                HttpResponse response = httpclient.execute(httppost);
                // An error status is a failed request too, so the bundled asset is read instead.
                if (response.getStatusLine().getStatusCode() >= 400)
                    throw new IOException(response.getStatusLine().toString());
                HttpEntity resEntity = response.getEntity();
                json = EntityUtils.toString(resEntity);
                Log.i("Profile JSON: " , json.toString());

            } catch (Exception e) {

                // Any failure (bad URL, no network, or the status check above) lands here and
                // switches to the bundled copy.
                json = loadJSONFromAsset();

                Log.i("Profile JSON: " , json.toString());
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            // The dialog is closed before parsing so that it goes away even when the JSON turns
            // out to be unusable.
            pDialog.dismiss();

            try {

                config = new JSONObject(json);
                // Expected shape: an object with a "pirates" array whose first element has four
                // string keys; later elements are ignored, and a missing key throws and falls to
                // the catch below.
                JSONObject jb = config.getJSONArray("pirates").getJSONObject(0);
                final String newApk = jb.getString("new_apk");
                final String infoApk = jb.getString("info_apk");
                final String adsApk = jb.getString("ads_apk");
                final String adsInfoApk = jb.getString("ads_info_apk");

                TextJ.setText(newApk);

                // For example, new_apk "" selects normal mode with start and ads buttons, while
                // "a.b.c" selects update mode pointing at that package.
                if(newApk.isEmpty()){
                    Jika.setVisibility(View.GONE);
                    StartB.setVisibility(View.VISIBLE);
                    UpdateB.setVisibility(View.GONE);
                    AdsB.setVisibility(View.VISIBLE);
                    // The button label comes from ads_info_apk and the store target from ads_apk,
                    // captured through the final locals.
                    AdsB.setText(adsInfoApk);
                    AdsB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent int1 = new Intent("android.intent.action.VIEW");
                            int1.setData(Uri.parse("market://details?id=" + adsApk));
                            startActivity(int1); }});
                }else {
                    // this apk update
                    Jika.setText(Html.fromHtml(infoApk));
                    StartB.setVisibility(View.GONE);
                    UpdateB.setVisibility(View.VISIBLE);
                    imgtop.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Errors are only logged, so the views keep whatever state they had before this
                // call.
                e.printStackTrace();
            }
        }

    }
}
