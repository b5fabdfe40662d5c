/*
 * Shows an info screen whose body text comes from the info_text resource with the app name filled
 * in, sets a font loaded from assets on its text views, and adds a banner ad to a container. It
 * closes itself when a local broadcast with the action "LOCAL_BROADCAST_MANAGER_INTENT" arrives.
 * The receiver is registered in onResume and unregistered in onDestroy.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

public class InfoActivity extends Activity {

	/**
	 * Our handler for received Intents
	 * */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent matching the filter from onResume closes the screen, and the intent's
			// contents are not read.
			finish();
		}
	};
	/**
	 * Builds a 50dp-high banner from the placement id in fb_banner8, asks it to load, and appends
	 * it to the given layout; every listener callback is empty, so load errors have no visible
	 * effect.
	 */
	public void loadFbBanner(Activity activity, LinearLayout linearLayout) {
		com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner8), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

		// Request an ad
		adView.loadAd();

		adView.buildLoadAdConfig().withAdListener(new AdListener() {
			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		// Add the ad view to your activity layout
		linearLayout.addView(adView);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clockvault_activity_info);
		// The layout must provide a LinearLayout with this id, because the result is passed
		// straight in as one.
		loadFbBanner(InfoActivity.this,findViewById(R.id.banner_container));
		// One Typeface is created here and shared by all three text views.
		Typeface mTypeFace = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
		((TextView) findViewById(R.id.txtTittle)).setTypeface(mTypeFace);
		((TextView) findViewById(R.id.txtInfoBody)).setTypeface(mTypeFace);
		((TextView) findViewById(R.id.txtWelcome)).setTypeface(mTypeFace);
		((TextView) findViewById(R.id.txtInfoBody)).setText(getString(R.string.info_text, getString(R.string.app_name)));
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back image runs the same path as the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This registers again on every resume, while the only unregister is in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
	}
}
