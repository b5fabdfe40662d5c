/*
 * Shows the privacy policy screen and gives its body text and its link text a LinkMovementMethod,
 * so links inside both TextViews respond to taps.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

public class PrivacyPolicyActivity extends Activity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clockvault_activity_privacy_policy);

		((TextView) findViewById(R.id.txtPrivacyPolicyBody)).setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) findViewById(R.id.txtPrivacyPolicyLink)).setMovementMethod(LinkMovementMethod.getInstance());
	}
}
