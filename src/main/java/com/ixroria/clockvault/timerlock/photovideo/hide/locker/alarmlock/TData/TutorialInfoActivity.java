package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_ViewPagerTutorialAdapter;

/**
 * How-to screen: five buttons pick the tutorial TYPE 0..4 whose pages the pager shows. It closes
 * itself when a local broadcast with action "LOCAL_BROADCAST_MANAGER_INTENT" arrives, from the
 * first onResume until onDestroy.
 */
public class TutorialInfoActivity extends Activity implements View.OnClickListener {

    public ViewPager viewPagerTutorial;
    public Clockvault_ViewPagerTutorialAdapter mAdapter;
    public Button[] btnTypes;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Shows the pages of one TYPE from the first page and marks its button.
     */
    private void ShowType(int TYPE) {
        mAdapter.ResetImages(TYPE);
        // Setting the adapter again goes back to the first page.
        viewPagerTutorial.setAdapter(mAdapter);
        for (int i = 0; i < btnTypes.length; i++) {
            btnTypes[i].setAlpha(i == TYPE ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < btnTypes.length; i++) {
            if (v == btnTypes[i]) {
                ShowType(i);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_tutorial_info);
        Typeface mFontName = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(mFontName);

        // Button i shows TYPE i.
        btnTypes = new Button[]{findViewById(R.id.btnTutorialType0), findViewById(R.id.btnTutorialType1),
                findViewById(R.id.btnTutorialType2), findViewById(R.id.btnTutorialType3),
                findViewById(R.id.btnTutorialType4)};
        for (Button button : btnTypes) {
            button.setTypeface(mFontName);
            button.setOnClickListener(this);
        }

        viewPagerTutorial = findViewById(R.id.viewPagerTutorial);
        mAdapter = new Clockvault_ViewPagerTutorialAdapter(this, 0);
        ShowType(0);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }
}
