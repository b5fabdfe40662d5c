/*
 * Lists every installed app that has a launch intent, except this app itself, in a searchable
 * list. An AsyncTask loads the list: it shows a progress dialog, builds AppInfo entries off the
 * main thread, then gives them to the adapter. The openLockApps intent flag is passed to the
 * adapter and hides the settings button when false. When it is true, the flag also raises the
 * usage-access dialog if the usage-stats app op is not allowed. That dialog reports clicks back
 * through onDialogItemClick, and any local broadcast with the action
 * "LOCAL_BROADCAST_MANAGER_INTENT" closes the screen.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.S.SettingsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_LockAppsAdapter;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogUsageAccess;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.ProgressDialog;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.AppInfo;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

import java.util.ArrayList;
import java.util.List;

public class LockAppsActivity extends Activity implements OnDialogClickInterface {

    public RecyclerView mRecyclerView;
    public Clockvault_LockAppsAdapter mLockAppsAdapter;
    public ProgressDialog mProgressDialog;
    public EditText etxSearch;
    /**
     * Read from the intent in onCreate, defaulting to true, before the loader starts, since
     * onPostExecute and the adapter both depend on it.
     */
    public boolean openLockApps;

    private InterstitialAd interstitialAd;


    /**
     * Registered in onResume and unregistered in onDestroy, so this activity finishes whenever
     * that local broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * onPreExecute and onPostExecute run on the main thread, so the progress dialog and the
     * RecyclerView are touched only there; only the package scan runs in the background.
     */
    public class AsyncHelper extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

        private AsyncHelper() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        public ArrayList<AppInfo> doInBackground(Void... params) {

            try {
                // Any exception from the package scan is logged and turns into a null result,
                // which onPostExecute treats as no list.
                return checkForLaunchIntent(getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(ArrayList<AppInfo> appInfo) {
            super.onPostExecute(appInfo);

            // On a null result no adapter is set, so mLockAppsAdapter stays null and search typing
            // is ignored.
            if (appInfo != null) {
                mLockAppsAdapter = new Clockvault_LockAppsAdapter(appInfo, LockAppsActivity.this, openLockApps);
                mRecyclerView.setAdapter(mLockAppsAdapter);
            }

            // Dismissed on both the success and the null path, so the non-cancelable dialog cannot
            // stay up.
            mProgressDialog.dismiss();

            // The permission check waits until the list has loaded, and it only happens in
            // lock-apps mode.
            if (openLockApps && !isPermissionAllowed()) {
                DialogUsageAccess mDialogUsageAccess = new DialogUsageAccess(LockAppsActivity.this, LockAppsActivity.this);
                mDialogUsageAccess.show();
            }

        }
    }

    /**
     * Keeps only packages with a launch intent, skipping this app's own package. A failure while
     * loading one app's label or icon is logged, that app is skipped, and the loop goes on. For
     * example, given three apps where one has no launcher entry and one is this app, one entry is
     * returned.
     */
    public ArrayList<AppInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        PackageManager pm = getPackageManager();
        ArrayList<AppInfo> appList = new ArrayList<>();

        AppInfo mAppInfo;
        for (ApplicationInfo info : list) {

            try {
                if (pm.getLaunchIntentForPackage(info.packageName) != null) {

                    if (!info.packageName.equals(getPackageName())) {
                        mAppInfo = new AppInfo(info.loadLabel(getPackageManager()).toString(), info.packageName, info.loadIcon(getPackageManager()));
                        appList.add(mAppInfo);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appList;
    }

    /**
     * Reports whether the usage-stats app op is granted to this app's uid. Before Lollipop it
     * always returns true, and it also returns true if no AppOpsManager is available. MODE_DEFAULT
     * falls back to the PACKAGE_USAGE_STATS permission, which is checked only from Marshmallow on.
     * Any other mode returns false.
     */
    public boolean isPermissionAllowed() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;

        int mode;
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        } else {
            mode = AppOpsManager.MODE_ALLOWED;
        }

        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }

        // Default mode: fall back to the granted permission state
        if (mode == AppOpsManager.MODE_DEFAULT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_lock_apps);

        Typeface mFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(mFont);

        openLockApps = getIntent().getBooleanExtra("INTENT_OPEN_LOCK_APPS", true);

        mRecyclerView = findViewById(R.id.recyclerLockApps);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading_apps));
        // Non-cancelable, so the list cannot be used until loading ends and onPostExecute
        // dismisses the dialog.
        mProgressDialog.setCancelable(false);


        etxSearch = findViewById(R.id.etxSearch);
        etxSearch.setTypeface(mFont);

        etxSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only after loading finishes; it filters its own list by the
                // typed text.
                if (mLockAppsAdapter != null) {
                    mLockAppsAdapter.getFilter().filter(s.toString());
                }
            }
        });

        findViewById(R.id.imgSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LockAppsActivity.this, SettingsActivity.class);
                mIntent.putExtra("INTENT_OPEN_SETTINGS_FROM_LOCK_APPS ", true);
                startActivity(mIntent);
            }
        });

        if (!openLockApps) {
            findViewById(R.id.imgSettings).setVisibility(View.GONE);
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Started last, after the progress dialog and the RecyclerView's layout manager are ready,
        // because both loader callbacks use them.
        new AsyncHelper().execute();

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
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

    @Override
    public void onDialogItemClick(int id, String result) {
        switch (id) {
            case R.id.btnOk:
                // The usage-access settings screen is opened only on Lollipop and later; on older
                // versions OK does nothing. The toast, built with the app name, tells the user
                // which switch to turn on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent mIntent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(mIntent);
                    Toast.makeText(this, getString(R.string.usage_access_permission, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
