/*
 * Lists intruder selfie pictures kept in the app cache folder, opens a tapped one in
 * PhotoPreviewActivity, deletes multi-selected ones, and toggles a shared-preference flag that
 * enables the feature. SetAdapter rebuilds vaultItemsIntruderSelfie from the cache folder on each
 * resume and after each delete, and switches between the list and an empty-state image. The
 * adapter reports taps and long taps through AdapterClickInterface; these switch the top bar
 * between the delete icon and the enable checkbox. AsyncDeleteHelper removes the files of selected
 * items on a background thread, then prunes the list, shows a toast and rebuilds the adapter. A
 * "LOCAL_BROADCAST_MANAGER_INTENT" local broadcast closes the screen.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P.PhotoPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_IntruderSelfieAdapter;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.ProgressDialog;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.AdapterClickInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class IntruderSelfieActivity extends Activity implements View.OnClickListener, AdapterClickInterface {
    /**
     * Stays null until SetAdapter first finds a picture, which is why onBackPressed checks it
     * before use; a later reload that finds nothing does not clear it.
     */
    public Clockvault_IntruderSelfieAdapter mIntruderSelfieAdapter;
    /**
     * Rebuilt by SetAdapter; before a delete, onClick replaces it with the adapter's list, so the
     * selection flags that AsyncDeleteHelper reads are the adapter's.
     */
    public ArrayList<VaultItem> vaultItemsIntruderSelfie;
    public CheckBox cbxEnableIntruderSelfie;
    /**
     * Kept so that toggling again cancels the toast still on screen instead of queuing a new one
     * behind it.
     */
    public Toast mToast;
    public ProgressDialog mProgressDialog;
    /**
     * Visible only in selection mode, and always shown in turn with cbxEnableIntruderSelfie, never
     * together.
     */
    public ImageView imgDelete;

    /**
     * Our handler for received Intents
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Every rebuild leaves selection mode first, so the checkbox returns in place of the delete
     * icon.
     */
    public void SetAdapter() {
        imgDelete.setVisibility(View.GONE);
        cbxEnableIntruderSelfie.setVisibility(View.VISIBLE);

        vaultItemsIntruderSelfie = new ArrayList<>();
        // listFiles returns null if the folder cannot be read, hence the null check before the
        // loop.
        File[] mFiles = (new File(getCacheDir().getAbsolutePath())).listFiles();
        if (mFiles != null) {
            for (File file : mFiles) {
                // Only names carrying the marker are listed; for example, a file named
                // "0_0_0_0intruder_5.jpg" gives "intruder_5.jpg" as both name arguments and keeps
                // its full path.
                if (file.getAbsolutePath().contains("0_0_0_0intruder_")) {
                    vaultItemsIntruderSelfie.add(new VaultItem(file.getName().replace("0_0_0_0", ""), file.getName().replace("0_0_0_0", ""), file.getAbsolutePath(), StaticValues.TYPE_PICTURE));
                }
            }
        }
        // With no matches the empty-state image and text appear and the list is hidden.
        if (vaultItemsIntruderSelfie.size() > 0) {
            findViewById(R.id.imgIntruderSelfie).setVisibility(View.GONE);
            findViewById(R.id.txtIntruderSelfie).setVisibility(View.GONE);
            RecyclerView recyclerView = findViewById(R.id.recyclerIntruderSelfie);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            // The activity is passed twice: as the Context and as the click callback.
            mIntruderSelfieAdapter = new Clockvault_IntruderSelfieAdapter(this, vaultItemsIntruderSelfie, this);
            recyclerView.setAdapter(mIntruderSelfieAdapter);
        } else {
            findViewById(R.id.imgIntruderSelfie).setVisibility(View.VISIBLE);
            findViewById(R.id.txtIntruderSelfie).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclerIntruderSelfie).setVisibility(View.GONE);
        }
    }


    public void loadFbBanner(Activity activity, LinearLayout linearLayout) {
        // Same banner setup as elsewhere, using the fb_banner1 placement id.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);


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
    public void onAdapterClick(int value, int position) {
        // A value of -1 returns the top bar to normal; any other value opens the picture at that
        // position with its path, name and a true intruder flag as extras.
        if (value == -1) {
            imgDelete.setVisibility(View.GONE);
            cbxEnableIntruderSelfie.setVisibility(View.VISIBLE);
        } else {
            Intent i = new Intent(this, PhotoPreviewActivity.class);
            i.putExtra("INTENT_FILE_PATH", vaultItemsIntruderSelfie.get(position).getFilePath());
            i.putExtra("INTENT_FILE_NAME", vaultItemsIntruderSelfie.get(position).getRealName());
            i.putExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY", true);
            startActivity(i);
        }
    }

    @Override
    public void onAdapterLongClick(int value, int position) {
        // A long press enters selection mode by swapping the checkbox for the delete icon.
        imgDelete.setVisibility(View.VISIBLE);
        cbxEnableIntruderSelfie.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While items are selected, back clears the selection and restores the top bar, so a
        // second back is needed to close the screen.
        if (mIntruderSelfieAdapter != null && mIntruderSelfieAdapter.isMultipleSelected()) {
            mIntruderSelfieAdapter.DeselectAll();
            imgDelete.setVisibility(View.GONE);
            cbxEnableIntruderSelfie.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbxEnableIntruderSelfie:
                // The checkbox state is saved at once to the preferences file named after the
                // package, under the key read back in onCreate.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", cbxEnableIntruderSelfie.isChecked()).apply();
                // Cancelling the old toast stops rapid toggles from stacking messages.
                if (mToast != null)
                    mToast.cancel();
                if (cbxEnableIntruderSelfie.isChecked())
                    mToast = Toast.makeText(this, getString(R.string.intruder_selfie_enabled), Toast.LENGTH_SHORT);
                else
                    mToast = Toast.makeText(this, getString(R.string.intruder_selfie_disabled), Toast.LENGTH_SHORT);
                mToast.show();
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgDelete:
                // The adapter's current list, with its selection flags, is taken before the task
                // starts, because the task reads only this field.
                vaultItemsIntruderSelfie = mIntruderSelfieAdapter.getVaultItemsIntruderSelfie();
                new AsyncDeleteHelper().execute();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_intruder_selfie);
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(mTypeFace);
        ((TextView) findViewById(R.id.txtIntruderSelfie)).setTypeface(mTypeFace);
        cbxEnableIntruderSelfie = findViewById(R.id.cbxEnableIntruderSelfie);
        cbxEnableIntruderSelfie.setOnClickListener(this);
        imgDelete = findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(this);
        // The default of true means the feature counts as enabled until the user turns it off.
        cbxEnableIntruderSelfie.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true));
        findViewById(R.id.imgBack).setOnClickListener(this);
        // The progress dialog cannot be cancelled, so the user cannot interact with the screen
        // while files are being deleted.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        // This replaces the listener set on imgBack above; both end in onBackPressed.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadFbBanner(IntruderSelfieActivity.this, findViewById(R.id.banner_container));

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
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
        // Rebuilding here makes the list match the cache folder each time the screen comes back to
        // the foreground.
        SetAdapter();
    }
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Deletion runs in the background, and the list is changed only in onPostExecute on the UI
     * thread.
     */
    public class AsyncDeleteHelper extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog != null)
                mProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Only the files are removed here; the list entries stay until onPostExecute, so the
            // adapter is not changed from this thread.
            for (int i = 0; i < vaultItemsIntruderSelfie.size(); i++) {
                if (vaultItemsIntruderSelfie.get(i).isSelected()) {
                    File mFile = new File(vaultItemsIntruderSelfie.get(i).getFilePath());
                    mFile.delete();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            int count = 0;
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // Iterator.remove allows items to be dropped during the walk without a
            // ConcurrentModificationException.
            for (Iterator<VaultItem> mVaultItem = vaultItemsIntruderSelfie.iterator(); mVaultItem.hasNext(); ) {
                VaultItem item = mVaultItem.next();
                if (item.isSelected()) {
                    count++;
                    mVaultItem.remove();
                }
            }
            // Exactly one selected item gives the singular message; zero or two or more, for
            // example three, give the plural one.
            if (count == 1) {
                Toast.makeText(IntruderSelfieActivity.this, getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(IntruderSelfieActivity.this, getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
            }
            // The list is rebuilt from disk, which also leaves selection mode.
            SetAdapter();
        }
    }
}
