package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Records from the microphone into cacheDir/INTENT_FOLDER_NAME/ as AAC in an MPEG-4 file named
 * ".m4a", which the vault lists as audio. One button starts and stops; stopping returns RESULT_OK
 * to the caller. Closes on "LOCAL_BROADCAST_MANAGER_INTENT", registered in onResume and removed in
 * onDestroy.
 */
public class RecordAudioActivity extends Activity implements View.OnClickListener {

    private String folderName;
    private MediaRecorder mediaRecorder;
    private RandomAccessFile outputFile;
    private File recordFile;
    public Button btnRecord;
    public TextView txtRecordStatus;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void StartRecording() {
        // Named by the start time, e.g. "record_2024_05_01_13_45_10.m4a". With no folder extra the
        // file goes to the cache root.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        String fileName = "record_" + sdf.format(Calendar.getInstance().getTime()) + ".m4a";
        if (folderName != null) {
            recordFile = new File(getCacheDir().getAbsolutePath() + File.separator + folderName + File.separator + fileName);
        } else {
            recordFile = new File(getCacheDir().getAbsolutePath() + File.separator + fileName);
        }
        try {
            // The recorder writes through a seekable descriptor of the target file.
            outputFile = new RandomAccessFile(recordFile, "rw");
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(outputFile.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
            btnRecord.setText(getString(R.string.stop_recording));
            txtRecordStatus.setText(getString(R.string.recording));
        } catch (Exception e) {
            // No microphone or no permission: nothing is kept and the screen stays ready to start.
            e.printStackTrace();
            ReleaseRecorder();
            recordFile.delete();
            recordFile = null;
            Toast.makeText(this, getString(R.string.recording_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops and frees the recorder. Returns false when the recorder had no data to finish the file
     * (stop right after start), in which case the file is deleted.
     */
    private boolean StopRecording() {
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            saved = false;
        }
        ReleaseRecorder();
        if (!saved) {
            recordFile.delete();
        }
        recordFile = null;
        return saved;
    }

    private void ReleaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputFile = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.btnRecord) {
            if (mediaRecorder == null) {
                StartRecording();
            } else {
                if (StopRecording()) {
                    Toast.makeText(this, getString(R.string.recording_saved), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    btnRecord.setText(getString(R.string.start_recording));
                    txtRecordStatus.setText(getString(R.string.tap_to_record));
                    Toast.makeText(this, getString(R.string.recording_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.clockvault_activity_record_audio);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        txtRecordStatus = findViewById(R.id.txtRecordStatus);
        txtRecordStatus.setTypeface(typeface);
        btnRecord = findViewById(R.id.btnRecord);
        btnRecord.setTypeface(typeface);
        btnRecord.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        this.folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving while recording keeps what was recorded so far.
        if (mediaRecorder != null) {
            StopRecording();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }
}
