/*
 * Edits a plain text file in the app's cache directory. onCreate can prefill the body from
 * INTENT_FILE_PATH and the title from INTENT_FILE_NAME. The save button writes the body to
 * <title>.txt under getCacheDir(), inside INTENT_FOLDER_NAME when given. After a successful save
 * it shows an interstitial if one is ready, then leaves the screen. A local broadcast finishes the
 * activity, and each resume loads a new interstitial.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CreateFileActivity extends Activity implements View.OnClickListener
{
    /**
     * Title and body inputs; both must be non-empty for a save.
     */
    public EditText etxFileBody;
    public EditText etxFileTittle;
    /**
     * When null, files are written straight into getCacheDir().
     */
    private String folderName;

    private InterstitialAd interstitialAd;



    /**
     * Finishes the activity on a LOCAL_BROADCAST_MANAGER_INTENT broadcast; it is registered in
     * onResume and removed in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };

    /**
     * Reads the file line by line and appends '\n' after each line, so "a\nb" with no final
     * newline comes back as "a\nb\n". On any IOException it returns what was read so far, which is
     * empty when the file cannot be opened.
     */
    private String GetBodyFromFile(String filePath)
    {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        try
        {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (true)
            {
                String line = bufferedReader.readLine();
                if (line == null)
                {
                    break;
                }
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            bufferedReader.close();
            return stringBuilder.toString();
        }
        catch (IOException e)
        {
            return stringBuilder.toString();
        }
    }

    /**
     * If an ad is loaded and valid it is shown, and if it is loaded but invalidated nothing
     * happens. If it is not yet loaded, the instance is dropped and LOADINT starts a new load for
     * a later call.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null
                && this.interstitialAd.isAdLoaded()) {
            if (this.interstitialAd.isAdInvalidated()) {
                return;
            }

            this.interstitialAd.show();
            return;
        }
        this.interstitialAd = null;
        LOADINT();
    }



    /**
     * Loads the interstitial_fb4 placement into a new instance that replaces the field; its
     * callbacks do nothing.
     */
    public void LOADINT()
    {
        interstitialAd = new InterstitialAd(CreateFileActivity.this, getResources().getString(R.string.interstitial_fb4));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }



    /**
     * Builds a 50dp-high banner for fb_banner3, starts its load and adds it to linearLayout.
     */
    public void loadFbBanner(final Activity context,
                             final LinearLayout linearLayout) {
        AdView adView = new AdView(context, context.getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        adView.buildLoadAdConfig()
                .withAdListener(adListener);
        linearLayout.addView(adView);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.imgBack)
        {
            onBackPressed();
        }
        else if (id == R.id.imgSave)
        {
            // An empty title or body stops the save with a toast and leaves the screen open.
            if (this.etxFileTittle.getText().toString().length() <= 0 || this.etxFileBody.getText().toString().length() <= 0)
            {
                Toast.makeText(this, getString(R.string.enter_valid_tittle_and_body), Toast.LENGTH_SHORT).show();
                return;
            }
            File file;
            // Title "notes" gives getCacheDir()/folder/notes.txt, or getCacheDir()/notes.txt when
            // there is no folder.
            if (this.folderName != null)
            {
                file = new File(getCacheDir().getAbsolutePath() + File.separator + this.folderName + File.separator + this.etxFileTittle.getText().toString() + ".txt");
            }
            else
            {
                file = new File(getCacheDir().getAbsolutePath() + File.separator + this.etxFileTittle.getText().toString() + ".txt");
            }
            try
            {
                // FileWriter without the append flag truncates, so saving under an existing title
                // replaces its contents; append here only writes the body.
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.append(this.etxFileBody.getText().toString());
                fileWriter.flush();
                fileWriter.close();
                Toast.makeText(this, getString(R.string.txt_file_created), Toast.LENGTH_SHORT).show();

                // Requested before leaving, so an ad is shown only if a load finished since
                // onResume.
                showInterstitialAd();

                onBackPressed();
            }
            catch (IOException e)
            {
                // On a write failure nothing else happens: no toast is shown, and the screen stays
                // open for another try.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.clockvault_activity_create_file);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        this.etxFileTittle = findViewById(R.id.etxFileTittle);
        this.etxFileTittle.setTypeface(typeface);
        this.etxFileBody = findViewById(R.id.etxFileBody);
        this.etxFileBody.setTypeface(typeface);
        // A missing or empty path leaves the body blank for a new file.
        String filePath = getIntent().getStringExtra("INTENT_FILE_PATH");
        if (filePath != null && filePath.length() > 0)
        {
            this.etxFileBody.setText(GetBodyFromFile(filePath));
        }
        String fileName = getIntent().getStringExtra("INTENT_FILE_NAME");
        if (fileName != null && fileName.length() > 0)
        {
            // Only the ".txt" suffix is removed, so saving writes back to the same file:
            // "a.txt.txt" becomes "a.txt".
            this.etxFileTittle.setText(fileName.replaceFirst("\\.txt$", ""));
        }
        this.folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgSave).setOnClickListener(this);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMessageReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Not removed in onPause, so from the first resume on, a finish broadcast also closes this
        // screen while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));

        // Each resume replaces the interstitial with a fresh load.
        LOADINT();

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
