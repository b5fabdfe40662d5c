/*
 * Offers the ways to add items to a vault folder named by the INTENT_FOLDER_NAME extra: a camera
 * photo or video, gallery picks of pictures, videos, audio or files, an audio recording, or a new
 * text file. Camera captures are written to the external cache under a timestamped name. When a
 * result comes back, onActivityResult moves that file into getCacheDir()/folderName and broadcasts
 * a refresh request. Other sources are handed to GalleryActivity, RecordAudioActivity or
 * CreateFileActivity along with the folder name, all under request code 98765. A local broadcast
 * finishes the activity, and each resume reloads an interstitial ad that the record-audio button
 * can show.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class AddItemsActivity extends Activity implements OnDialogClickInterface, View.OnClickListener
{
    /**
     * Name and absolute path of the last camera capture target, set by StartCamera and read by
     * copyFile and onActivityResult; both stay null until a camera button is used.
     */
    public String fileName = null;
    public String filePath = null;
    /**
     * Vault subfolder under getCacheDir() that new items go into, taken from the launching intent
     * in onCreate.
     */
    public String folderName;

    public Button btnCameraPicture;
    public Button btnCameraVideo;
    public Button btnCreateFile;
    public Button btnGalleryAudio;
    public Button btnGalleryFile;
    public Button btnGalleryPicture;
    public Button btnGalleryVideo;
    public Button btnRecordAudio;

    /**
     * Replaced by a freshly loading instance on every onResume.
     */
    private InterstitialAd interstitialAd;


    /**
     * Closes this screen when a local broadcast with action LOCAL_BROADCAST_MANAGER_INTENT
     * arrives; it is registered in onResume and unregistered in onDestroy.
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
     * TYPE_PICTURE captures a picture; any other type captures a video.
     */
    private void StartCamera(int type)
    {
        File file;
        Intent intent;
        // Without any camera the method returns and nothing is launched.
        if (getPackageManager().hasSystemFeature("android.hardware.camera.any"))
        {
            if (type == StaticValues.TYPE_PICTURE)
            {
                try
                {
                    // The millisecond timestamp gives each capture its own name, e.g.
                    // data_123.jpeg; copyFile later reuses fileName for the destination.
                    this.fileName = "data_" + Calendar.getInstance().getTimeInMillis() + ".jpeg";
                    file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + this.fileName);
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }
            else
            {
                this.fileName = "data_" + Calendar.getInstance().getTimeInMillis() + ".mp4";
                file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + this.fileName);
                intent = new Intent("android.media.action.VIDEO_CAPTURE");
            }
            // Remembered so onActivityResult can find the captured file after the camera app
            // returns.
            this.filePath = file.getAbsolutePath();
            intent.putExtra("output", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getString(R.string.app_id_string), file) : Uri.fromFile(file));
            startActivityForResult(intent, 98765);
        }
    }

    /**
     * Moves source into the folder: with folderName "Photos" and fileName "data_123.jpeg" the
     * target is getCacheDir()/Photos/data_123.jpeg. It does nothing when source is missing or
     * already is the target, copies all bytes from position 0 through FileChannel.transferFrom,
     * then deletes source; any exception is printed and swallowed.
     */
    private void copyFile(File source)
    {
        File destination = new File(String.valueOf(getCacheDir()) + File.separator + this.folderName + File.separator + this.fileName);
        if (source.exists() && !source.getAbsolutePath().equals(destination.getAbsolutePath()))
        {
            try
            {
                FileChannel sourceChannel = new FileInputStream(source).getChannel();
                FileChannel destinationChannel = new FileOutputStream(destination).getChannel();
                if (sourceChannel != null)
                {
                    destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                }
                if (sourceChannel != null)
                {
                    sourceChannel.close();
                }
                destinationChannel.close();
                source.delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }



    /**
     * Shows the interstitial only when it has finished loading and is still valid; otherwise
     * nothing happens and no new load is started here.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null &&
                this.interstitialAd.isAdLoaded()) {
            if (this.interstitialAd.isAdInvalidated()) {
                return;
            }
            this.interstitialAd.show();
        }
    }



    /**
     * Creates a new interstitial for the interstitial_fb5 placement and starts loading it; the
     * listener callbacks do nothing.
     */
    public void LOADINT()
    {
        interstitialAd = new InterstitialAd(AddItemsActivity.this, getResources().getString(R.string.interstitial_fb5));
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
     * Creates a 50dp-high banner for the fb_banner8 placement, starts its load and appends it to
     * linearLayout.
     */
    public void loadFbBanner(final Activity context,
                             final LinearLayout linearLayout) {
        AdView adView = new AdView(context, context.getString(R.string.fb_banner8), AdSize.BANNER_HEIGHT_50);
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

    /**
     * Runs for every request launched from this screen. filePath stays set after a capture, so a
     * later result calls copyFile again, which does nothing once the source has been deleted; the
     * refresh broadcast is sent in every case, cancelled requests included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.filePath != null)
        {
            copyFile(new File(this.filePath));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));
    }

    /**
     * Each branch returns after launching, so one action runs per click, and unknown ids fall to
     * the empty default.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnCameraPicture:
                StartCamera(StaticValues.TYPE_PICTURE);
                return;
            case R.id.btnCameraVideo:
                StartCamera(StaticValues.TYPE_VIDEO);
                return;

            case R.id.btnCreateFile:
                Intent intent = new Intent(this, CreateFileActivity.class);
                intent.putExtra("INTENT_FOLDER_NAME", this.folderName);
                startActivityForResult(intent, 98765);
                return;

            case R.id.btnGalleryAudio:
                Intent audioIntent = new Intent(this, GalleryActivity.class);
                audioIntent.putExtra("GALLERY_TYPE", StaticValues.TYPE_AUDIO);
                audioIntent.putExtra("INTENT_FOLDER_NAME", this.folderName);
                startActivityForResult(audioIntent, 98765);
                return;
            case R.id.btnGalleryFile:
                Intent fileIntent = new Intent(this, GalleryActivity.class);
                fileIntent.putExtra("GALLERY_TYPE", StaticValues.TYPE_FILE);
                fileIntent.putExtra("INTENT_FOLDER_NAME", this.folderName);
                startActivityForResult(fileIntent, 98765);
                return;
            case R.id.btnGalleryPicture:
                Intent pictureIntent = new Intent(this, GalleryActivity.class);
                pictureIntent.putExtra("GALLERY_TYPE", StaticValues.TYPE_PICTURE);
                pictureIntent.putExtra("INTENT_FOLDER_NAME", this.folderName);
                startActivityForResult(pictureIntent, 98765);
                return;
            case R.id.btnGalleryVideo:
                Intent videoIntent = new Intent(this, GalleryActivity.class);
                videoIntent.putExtra("GALLERY_TYPE", StaticValues.TYPE_VIDEO);
                videoIntent.putExtra("INTENT_FOLDER_NAME", this.folderName);
                startActivityForResult(videoIntent, 98765);
                return;

            case R.id.btnRecordAudio:
                Intent recordIntent = new Intent(this, RecordAudioActivity.class);
                // Tells RecordAudioActivity it was opened from here and which folder to save into.
                recordIntent.putExtra("INTENT_RECORD_AUDIO_OPEN_FROM_GALLERY", true);
                recordIntent.putExtra("INTENT_FOLDER_NAME", this.folderName);
                startActivityForResult(recordIntent, 98765);

                // Called right after starting the recorder, so an ad appears only if one finished
                // loading since the last onResume.
                showInterstitialAd();

                return;
            default:
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.clockvault_activity_add_items);
        // May be null if the caller passed no folder; it is forwarded unchanged to every child
        // screen.
        this.folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");
        // One typeface, loaded from the asset path named in interface_font, is applied to every
        // label and button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtGalleryPicture)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtGalleryVideo)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtCameraPicture)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtCameraVideo)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtGalleryAudio)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtRecordAudio)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtCreateFile)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtGalleryFile)).setTypeface(typeface);
        this.btnGalleryPicture = findViewById(R.id.btnGalleryPicture);
        this.btnGalleryPicture.setTypeface(typeface);
        this.btnGalleryPicture.setOnClickListener(this);
        this.btnGalleryVideo = findViewById(R.id.btnGalleryVideo);
        this.btnGalleryVideo.setTypeface(typeface);
        this.btnGalleryVideo.setOnClickListener(this);
        this.btnCameraPicture = findViewById(R.id.btnCameraPicture);
        this.btnCameraPicture.setTypeface(typeface);
        this.btnCameraPicture.setOnClickListener(this);
        this.btnCameraVideo = findViewById(R.id.btnCameraVideo);
        this.btnCameraVideo.setTypeface(typeface);
        this.btnCameraVideo.setOnClickListener(this);
        this.btnGalleryAudio = findViewById(R.id.btnGalleryAudio);
        this.btnGalleryAudio.setTypeface(typeface);
        this.btnGalleryAudio.setOnClickListener(this);
        this.btnRecordAudio = findViewById(R.id.btnRecordAudio);
        this.btnRecordAudio.setTypeface(typeface);
        this.btnRecordAudio.setOnClickListener(this);
        this.btnGalleryFile = findViewById(R.id.btnGalleryFile);
        this.btnGalleryFile.setTypeface(typeface);
        this.btnGalleryFile.setOnClickListener(this);
        this.btnCreateFile = findViewById(R.id.btnCreateFile);
        this.btnCreateFile.setTypeface(typeface);
        this.btnCreateFile.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddItemsActivity.this.onBackPressed();
            }
        });

        // The banner_container view must be a LinearLayout, since loadFbBanner takes that type.
        loadFbBanner(this, findViewById(R.id.banner_container));
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMessageReceiver);
    }

    /**
     * Creates a subfolder when the dialog's OK button is pressed with a non-empty name; the fixed
     * prefix is prepended, so name "Trips" becomes getCacheDir()/folderName/1_4_3_2Trips. mkdir
     * creates only this last level, so nothing is created if the folder's own directory does not
     * exist.
     */
    @Override
    public void onDialogItemClick(int viewId, String name) {
        if (viewId == R.id.btnDialogFacedownOK && name.length() > 0) {
            File file = new File(getCacheDir().getAbsolutePath() + File.separator + this.folderName + File.separator + "1_4_3_2" + name);
            if (!file.exists())
            {
                file.mkdir();
            }
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Not removed in onPause, so from the first resume on, a finish broadcast closes this
        // screen even while another screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));

        // Reloads the interstitial each time the screen returns, discarding any earlier instance.
        LOADINT();

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
