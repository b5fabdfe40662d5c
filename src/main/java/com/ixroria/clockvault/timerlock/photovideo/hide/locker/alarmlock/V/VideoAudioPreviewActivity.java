/*
 * Plays one vault audio or video file with ExoPlayer and offers back, delete and share actions on
 * it. onCreate reads the path, name and type from the intent, picks the layout and prepares the
 * player. Share copies the file into the external cache directory and opens a chooser for a
 * result, and onActivityResult then deletes that copy and re-enables sharing. Delete removes the
 * file, drops its entry from the shared VaultItemsHelper list and broadcasts a refresh before
 * leaving. A local broadcast with action LOCAL_BROADCAST_MANAGER_INTENT closes the screen, and
 * onDestroy releases the player.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.V;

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
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class VideoAudioPreviewActivity extends Activity  implements View.OnClickListener{
    /**
     * Created in onCreate and released then set to null in onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * Temporary copy handed to the share chooser; onActivityResult deletes it when the chooser
     * returns.
     */
    public File destinationFileTmp;
    private String filePath;
    /**
     * Closes this screen when a local broadcast with the matching action arrives; it is registered
     * in onResume and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Blocks a second share while one is pending: a share tap sets it false, and the chooser
     * result sets it back to true.
     */
    public boolean share = true;
    /**
     * Skips the copy when the source is missing or has the same path as the target, because
     * opening a FileOutputStream on the source would truncate it. Errors are printed and
     * swallowed, so the caller is not told if the copy failed.
     */
    private void copyFile(File sourceFile, File destFile){
        if(sourceFile.exists() && !sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            try {
                FileChannel source = new FileInputStream(sourceFile).getChannel();
                FileChannel destination = new FileOutputStream(destFile).getChannel();
                // Transfers the whole source, from position 0 for source.size() bytes, in one
                // call.
                if (source != null) destination.transferFrom(source, 0, source.size());
                if (source != null) source.close();
                destination.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Content URIs ask the content resolver, and any other scheme guesses from the lowercased
     * extension, e.g. ".../clip.MP4" gives "mp4" and then "video/mp4". From Android N on, share
     * passes a FileProvider content URI, so the resolver branch is taken there.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals("content")) {
            mimeType = getContentResolver().getType(uri);
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        return mimeType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code given to startActivityForResult in onClick; any result,
        // including a cancelled chooser, re-enables sharing and removes the cache copy.
        if (requestCode == 64281937) {
            share = true;
            try {
                destinationFileTmp.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back, delete, and every other id fall into three branches; inside the third branch only
        // the share id does anything.
        int id = view.getId();
        if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id != R.id.imgDelete) {
            try {
                if (id == R.id.imgShare && share) {
                    share = false;
                    File sourceFile = new File(filePath);
                    // The copy keeps the source file name in the cache directory, so a later share
                    // of a same-named file overwrites it.
                    destinationFileTmp = new File(getExternalCacheDir(), sourceFile.getName());
                    copyFile(sourceFile, destinationFileTmp);
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    Uri uri;
                    // From Android N on, the file is exposed through a FileProvider URI whose
                    // authority is the app_id_string resource; older versions use a plain file
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), destinationFileTmp);
                    } else {
                        uri = Uri.fromFile(destinationFileTmp);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType(getMimeType(uri));
                    // Started for a result so that onActivityResult can clean up the copy when the
                    // chooser closes.
                    startActivityForResult(Intent.createChooser(intent,getString(R.string.share_with)), 64281937);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,getString(R.string.error_while_trying_to_share_image), Toast.LENGTH_SHORT).show();
            }

        } else if(new File(filePath).delete()) {
            Toast.makeText(this,getString(R.string.video_deleted), Toast.LENGTH_SHORT).show();

            // Removes the first entry with the same path, then breaks at once so the loop does not
            // continue over the list it just changed.
            for (VaultItem vaultItem : VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray()) {
                if (vaultItem.getFilePath().equals(filePath)) {
                    VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().remove(vaultItem);
                    break;
                }
            }

            // Tells listeners for this action that the vault list changed, so they can reload it
            // before this screen closes.
            Intent intent = new Intent("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // file type 2 is audio, anything else is shown as video
        if(getIntent().getIntExtra("INTENT_FILE_TYPE", StaticValues.TYPE_VIDEO) == StaticValues.TYPE_AUDIO)
        setContentView(R.layout.clockvault_activity_audio_preview);
        else setContentView(R.layout.clockvault_activity_video_preview);

        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.interface_font)));

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgDelete).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);

        filePath = getIntent().getStringExtra("INTENT_FILE_PATH");
        txtTittle.setText(getIntent().getStringExtra("INTENT_FILE_NAME"));

        PlayerView exoPlayerView = findViewById(R.id.playerView);
        exoPlayerView.requestFocus();
        // Track selection adapts using the bandwidth meter.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
        // Fast-forward and rewind buttons each jump 3000 ms.
        exoPlayerView.setFastForwardIncrementMs(3000);
        exoPlayerView.setRewindIncrementMs(3000);
        exoPlayerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // Reads the local file through a file data source; the path is parsed as a URI, the
        // position is reset, and the state is kept.
        player.prepare(new ExtractorMediaSource.Factory(new FileDataSourceFactory()).createMediaSource(Uri.parse(filePath)), true, false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Release is guarded so a failure here does not escape onDestroy.
        try {
            player.release();
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
