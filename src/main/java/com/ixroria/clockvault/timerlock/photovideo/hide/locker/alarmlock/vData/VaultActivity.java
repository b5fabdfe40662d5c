/*
 * Runs the vault screen: it browses folders kept under the app's cache directory one level at a
 * time and applies add, rename, share, move, unhide and delete to their items. The open path is
 * the folder list held by the shared VaultItemsHelper. GetCurrentFolderName joins that list into a
 * path, and SetAdapter reloads the items for a path and rebuilds the RecyclerView and header. Item
 * taps arrive in onAdapterClick, per-item dialog buttons in onDialogItemClick, and toolbar taps in
 * onClick. Move, unhide and delete act on items flagged selected, do their file work in AsyncTasks
 * and then drop those items from the list on the UI thread.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.AddItemsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.CreateFileActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I.InfoActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.LockAppsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetPatternActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P.PhotoPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.S.SettingsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.V.VideoAudioPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_VaultAdapter;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogFolderName;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogSettings;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.ProgressDialog;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.WrapContentLinearLayoutManager;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.AdapterClickInterface;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.AccelerometerSensorService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.CheckAppService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.HomePressListenService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the callback target for the adapter, the dialogs and every toolbar view, so most user
 * input passes through onAdapterClick, onDialogItemClick or onClick.
 */
public class VaultActivity extends Activity implements AdapterClickInterface, OnDialogClickInterface, View.OnClickListener {

    /**
     * Request code passed to RequestPermissions from the add-files button. On a grant,
     * onRequestPermissionsResult uses it to open the add-items screen the tap asked for.
     */
    private static final int MY_PERMISSIONS_REQUEST_FROM_ADD_FILES = 12345;
    /**
     * Request code passed to RequestPermissions from the app-lock button. On a grant,
     * onRequestPermissionsResult uses it to continue to pattern setup or the lock-apps screen.
     */
    private static final int MY_PERMISSIONS_REQUEST_FROM_APP_LOCK = 54321;
    /**
     * Index, in the helper's items array, of the item whose settings dialog was last opened.
     * Rename and share read it later, so they act on that row. It stays -1 until a settings tap.
     */
    private int adapterClickPosition = -1;
    /**
     * Measured height of the options icon, set once after the first layout in onCreate. The
     * app-lock holder slides by this plus a fifth, so 120 px gives 120 + 24 = 144 px.
     */
    public int heightBig;
    /**
     * Five sixths of heightBig, used by the add-items and create-folder holders. For example 120
     * px gives 100, and they slide 100 + 20 = 120 px.
     */
    public int heightSmall;
    /**
     * Armed by the first back press at the root. A second press within three seconds finishes the
     * activity, and a timer clears the flag after that time.
     */
    public boolean exit = false;
    public boolean folderFirstSelected = true; // corresponds to first files then folders and vice-versa
    /**
     * Chooses a three-column grid when true and a vertical list when false. SetAdapter reads it,
     * and imgGridList flips it.
     */
    public boolean gridSelected = false;
    /**
     * True while the user picks a destination for queued items. SetAdapter then shows only the
     * move-here button, and item taps only open folders.
     */
    public boolean moveHere = false;
    /**
     * True while the options menu is expanded. The next options tap, back press or screen change
     * collapses it with ReverseAnimation and resets the flag.
     */
    public boolean reverseAnimation = false;
    /**
     * Cleared while the menu animations run. Both animation methods return early while it is
     * false, because each run shifts the holders by a relative amount and a second run mid-way
     * would add another offset.
     */
    public boolean touchEnabled = true;
    /**
     * Copy of a vault file placed in external cache so another app can open or receive it. It is
     * deleted when the chooser started with request 64281937 returns.
     */
    public File destinationFileTmp;
    public Group groupButtons;
    public Group groupMultipleSelect;
    public ImageView imgBack;
    public ImageView imgFolderFile;
    public ImageView imgGridList;
    public ImageView imgMoveHere;
    public ImageView imgOptions;
    public LinearLayout linearHolderAddItems;
    public LinearLayout linearHolderAppLock;
    public LinearLayout linearHolderCreateFolder;
    public ProgressDialog mProgressDialog;
    public RecyclerView mRecyclerView;
    public RelativeLayout relativeHolder;
    public TextView txtTittle;
    public Clockvault_VaultAdapter vaultAdapter;
    /**
     * Registered in onResume for two local broadcast actions. "LOCAL_BROADCAST_MANAGER_INTENT"
     * closes the activity. Any other action, which is the refresh action, reloads the current
     * folder and keeps move mode.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action is ignored, so the string comparison below never sees
            // null.
            if (intent.getAction() == null) {
                return;
            }
            if ("LOCAL_BROADCAST_MANAGER_INTENT".equals(intent.getAction())) {
                finish();
            } else {
                SetAdapter(GetCurrentFolderName(), moveHere, null);
            }
        }
    };
    /**
     * Items queued for a move, keyed by file path, so collecting the same item twice stores it
     * once. AsyncMoveHelper empties the map as it moves each entry.
     */
    public HashMap<String, VaultItem> selectedVaultItems = new HashMap<>();
    /**
     * The first interstitial is reloaded on each resume and shown on the settings button. The
     * second is reloaded the same way and shown on the info button.
     */
    private InterstitialAd interstitialAdFb1;
    private InterstitialAd interstitialAdFb2;
    /**
     * True only when storage, audio and camera permissions are all granted, or always below API
     * 23. It gates the add-files and app-lock buttons.
     */
    private boolean permissionAllowed = false;
    /**
     * Tells the OK of the name dialog what to do. When true it renames the item at
     * adapterClickPosition, and when false it creates a folder. btnRename sets it to true and
     * imgCreateFolder sets it to false.
     */
    private boolean renameFile = true;

    /**
     * Expands the options menu. The three holders slide up by their height plus a fifth while
     * fading in, the options icon turns 45 degrees, and the backdrop becomes clickable and fades
     * in. All animations last 300 ms, and touch is enabled again only when the create-folder
     * holder finishes.
     */
    private void Animation() {
        if (!touchEnabled) {
            return;
        }
        touchEnabled = false;
        // The slide is negative, so the holder moves up. ReverseAnimation moves it back down by
        // the same amount.
        linearHolderAppLock.animate().alpha(1.0f).translationYBy(-(heightBig + heightBig / 5)).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The holder is made visible when the animation starts, because
                        // ReverseAnimation left it INVISIBLE or SetAdapter left it GONE, and it
                        // must be drawn while it fades in.
                        linearHolderAppLock.setVisibility(View.VISIBLE);
                    }
                });

        linearHolderAddItems.animate().alpha(1.0f).translationYBy(-(heightSmall + heightSmall / 5)).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        linearHolderAddItems.setVisibility(View.VISIBLE);
                    }
                });

        linearHolderCreateFolder.animate().alpha(1.0f).translationYBy(-(heightSmall + heightSmall / 5)).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only this listener restores touch. The other animations have the same
                        // length and end together with this one.
                        touchEnabled = true;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        linearHolderCreateFolder.setVisibility(View.VISIBLE);
                    }
                });

        // The turn is relative. ReverseAnimation rotates back by minus the current rotation, so
        // the icon returns to zero degrees whatever total it reached.
        imgOptions.animate().rotationBy(45).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The backdrop only accepts clicks while the menu is open, and ReverseAnimation
                // clears this again.
                relativeHolder.setClickable(true);
                relativeHolder.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    /**
     * Returns true only when all three permissions are granted, so one missing permission makes it
     * false.
     */
    private boolean CheckPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs its body only while the first-time preference is true. It creates three starter folders
     * in the cache directory. After the flag is written, later launches skip this even if a folder
     * was deleted.
     */
    private void CreateFoldersIfNeeded() {
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_FIRST_TIME", true)) {

            // Each folder name is the "1_4_3_2" prefix followed by a string resource. The same
            // prefix marks folders everywhere in this activity, and SetAdapter strips it for the
            // title.
            File photos_folder = new File(getCacheDir(), "1_4_3_2" + getString(R.string.photos));
            if (!photos_folder.exists()) {
                photos_folder.mkdir();
            }

            File videos_folder = new File(getCacheDir(), "1_4_3_2" + getString(R.string.videos));
            if (!videos_folder.exists()) {
                videos_folder.mkdir();
            }

            File files_folder = new File(getCacheDir(), "1_4_3_2" + getString(R.string.files));
            if (!files_folder.exists()) {
                files_folder.mkdir();
            }
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_FIRST_TIME", false).apply();
        }
    }

    /**
     * Shows an explanation dialog first only when all three permissions need a rationale.
     * Otherwise it asks at once. In both cases callbackId returns in onRequestPermissionsResult.
     */
    private void RequestPermissions(final int callbackId) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.you_need_to_enable_permission));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The permissions are asked in this order, and onRequestPermissionsResult
                    // reads grantResults and permissions by the same indexes 0 to 2.
                    ActivityCompat.requestPermissions(VaultActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, callbackId);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, callbackId);
        }
    }

    /**
     * Collapses the options menu, mirroring Animation. Holders fade and slide back down, and then
     * become INVISIBLE rather than GONE. The icon rotates back to zero, and with hideOptions it is
     * also hidden. Touch is enabled again when the app-lock holder finishes.
     */
    private void ReverseAnimation(final boolean hideOptions) {
        if (!touchEnabled) {
            return;
        }
        touchEnabled = false;
        // The positive slide cancels the negative one from Animation. The holders return to their
        // layout spots only if heightSmall and heightBig have not changed since the menu opened.
        linearHolderCreateFolder.animate().alpha(0.0f).translationYBy(heightSmall + heightSmall / 5).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linearHolderCreateFolder.setVisibility(View.INVISIBLE);
                    }

                });

        linearHolderAddItems.animate().alpha(0.0f).translationYBy(heightSmall + heightSmall / 5).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linearHolderAddItems.setVisibility(View.INVISIBLE);
                    }

                });

        linearHolderAppLock.animate().alpha(0.0f).translationYBy(heightBig + heightBig / 5).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linearHolderAppLock.setVisibility(View.INVISIBLE);
                        touchEnabled = true;
                    }
                });

        // Rotating by minus the current angle sets the rotation to zero, even after several 45
        // degree turns.
        imgOptions.animate().rotationBy(-imgOptions.getRotation()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hideOptions) {
                    imgOptions.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                relativeHolder.setClickable(false);
                relativeHolder.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    /**
     * Copies source to dest with one channel transfer. It returns at once when the source is
     * missing or both paths are the same, because opening the output would truncate the very file
     * it reads. With deleteSource it then deletes the source and asks the media scanner to index
     * dest. Any exception is printed and swallowed, and the caller is not told.
     */
    private void copyFile(File source, File dest, boolean deleteSource) {
        if (!source.exists() || source.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return;
        }

        try {
            FileInputStream fileInputStream = new FileInputStream(source);

            FileChannel src = fileInputStream.getChannel();

            // Opening the output stream creates dest or truncates it if it already exists.
            FileOutputStream fileOutputStream = new FileOutputStream(dest);

            FileChannel dst = fileOutputStream.getChannel();

            if (src != null) {
                dst.transferFrom(src, 0, src.size());
            }

            if (src != null) {
                src.close();
            }

            dst.close();

            // The source is deleted only after the transfer and the closes ran without an
            // exception, so a failed copy leaves the original in place.
            if (deleteSource) {
                source.delete();
                refreshAndroidGallery(dest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether usage access is granted through AppOpsManager. Below Lollipop it returns
     * true.
     */
    @SuppressWarnings("deprecation")
    private boolean isPermissionAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // If the service is missing the mode is 0, which is MODE_ALLOWED, so that case counts as
        // granted.
        int mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName()) : 0;

        boolean permissionGranted;
        // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check, which is used from API
        // 23. Below API 23 that case counts as not granted.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            permissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            permissionGranted = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return permissionGranted;
    }

    /**
     * Shows the first interstitial only when it is loaded and not invalidated. Otherwise it does
     * nothing, and the next onResume loads a fresh one.
     */
    private void showInterstitialAd() {
        if (interstitialAdFb1 == null || !interstitialAdFb1.isAdLoaded()) {
            return;
        }
        if (interstitialAdFb1.isAdInvalidated()) {
            return;
        }
        interstitialAdFb1.show();
    }

    /**
     * When the second interstitial is not ready, it is dropped and a new load starts, so a later
     * info tap may show it. An invalidated ad is left as it is.
     */
    private void showInterstitialAd1() {
        if (interstitialAdFb2 == null || !interstitialAdFb2.isAdLoaded()) {
            interstitialAdFb2 = null;
            LOADINT1();
            return;
        }
        if (interstitialAdFb2.isAdInvalidated()) {
            return;
        }
        interstitialAdFb2.show();
    }


    /**
     * Deletes depth first, children before their folder, because deleting a non-empty directory
     * fails. The return value reports only the top entry: any child left behind makes the folder's
     * delete return false. An exception, for example when listFiles returns null, is caught and
     * gives false.
     */
    public boolean DeleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    DeleteRecursive(child);
                }
            }
            return fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the helper's folder stack, each entry followed by "/". For example ["1_4_3_2A",
     * "1_4_3_2B"] gives "1_4_3_2A/1_4_3_2B/". An empty stack gives "", which every caller treats
     * as the vault root.
     */
    public String GetCurrentFolderName() {
        if (VaultItemsHelper.getVaultItemsHelper().GetFolders().size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String sFolder : VaultItemsHelper.getVaultItemsHelper().GetFolders()) {
            builder.append(sFolder).append("/");
        }
        return builder.toString();
    }

    /**
     * Creates a new ad object on each call and replaces the previous one. The load is asynchronous
     * and the listener does nothing, so showInterstitialAd decides readiness with isAdLoaded.
     */
    public void LOADINT() {
        interstitialAdFb1 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb1));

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
        interstitialAdFb1.loadAd(interstitialAdFb1.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Same load as LOADINT for the second placement. showInterstitialAd1 also calls it when the ad
     * was not ready.
     */
    public void LOADINT1() {
        interstitialAdFb2 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb2));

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
        interstitialAdFb2.loadAd(interstitialAdFb2.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Moves one file into the vault by copying it and deleting the source. The target is
     * cache/newPath/folderName, or cache/folderName when newPath is empty. For example, newPath
     * "1_4_3_2A/" and name "pic.jpg" give cache/1_4_3_2A//pic.jpg, and java.io.File collapses the
     * doubled separator.
     */
    public void MoveFile(String folderName, String path, String newPath) {
        if (newPath.length() > 0) {
            copyFile(new File(path), new File(getCacheDir().getAbsolutePath() + File.separator + newPath
                    + File.separator + folderName), true);
        } else {
            copyFile(new File(path), new File(getCacheDir().getAbsolutePath() + File.separator + folderName), true);
        }
    }

    /**
     * Returns true only if the destination folder was newly created. If it already exists, nothing
     * is moved and the source folder stays.
     */
    public boolean MoveFolder(String folderName, String folderPath, String destFolderPath) {
        // check if we already have folder magic string
        if (!folderName.contains("1_4_3_2")) {
            // The test is contains and not startsWith, so a name that already holds the prefix
            // anywhere is kept as it is. Other names get the prefix, which marks the folder in the
            // same way as the folders created in onDialogItemClick.
            folderName = "1_4_3_2" + folderName;
        }

        File destFolder;
        if (destFolderPath.length() > 0) {
            destFolder = new File(getCacheDir().getAbsolutePath() + File.separator + destFolderPath
                    + File.separator + folderName);
        } else {
            destFolder = new File(getCacheDir().getAbsolutePath() + File.separator + folderName);
        }

        // mkdir also fails when the parent directory does not exist, and then the move is skipped
        // in the same way as for an existing folder.
        boolean mkDir = destFolder.mkdir();
        if (mkDir) {
            File origFolder = new File(folderPath);
            File[] files = origFolder.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        // Each child's destination path ends with the new folder's name, so the
                        // nested layout is rebuilt level by level under the folder that was just
                        // created.
                        MoveFolder(f.getName(), f.getAbsolutePath(), destFolderPath + File.separator + folderName);
                    } else {
                        // Each file is copied and its source deleted. A file whose copy failed
                        // stays, and so does its folder.
                        MoveFile(f.getName(), f.getAbsolutePath(), destFolderPath + File.separator + folderName);
                    }
                }
            }
            // Deletes the source folder only once it is empty.
            origFolder.delete();
        }
        return mkDir;
    }

    /**
     * Copies a vault file out to dest. When dest is empty, the file goes to a folder named after
     * the app at the external storage root, under fileName. On success it deletes the vault copy,
     * asks the media scanner to index the result and shows a toast. An exception is printed, the
     * vault copy stays, and no toast is shown.
     */
    public void RestoreFile(String origFile, String dest, String fileName) {
        File origFileFile = new File(origFile);
        if (!origFileFile.exists()) {
            return;
        }
        try {
            File destFile;
            // AsyncUnhideHelper passes the path stored in preferences for this file, or "" when
            // none is stored. RestoreFolder always passes a full path.
            if (dest.length() == 0) {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name);
                File rootFile = new File(root);
                if (!rootFile.exists()) {
                    rootFile.mkdir();
                }
                destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + File.separator + fileName);
            } else {
                destFile = new File(dest);
            }

            FileInputStream fileInputStream = new FileInputStream(origFileFile);

            FileChannel src = fileInputStream.getChannel();

            FileOutputStream fileOutputStream = new FileOutputStream(destFile);

            FileChannel dst = fileOutputStream.getChannel();

            if (src != null) {
                dst.transferFrom(src, 0, src.size());
            }

            if (src != null) {
                src.close();
            }

            dst.close();

            origFileFile.delete();
            refreshAndroidGallery(destFile);

            final String finalDest = destFile.getAbsolutePath();
            // This method runs from doInBackground, and a Toast must be shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VaultActivity.this, getString(R.string.file_restored) + finalDest, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a vault folder to an external folder. It cuts the cache path, its separator and the
     * current folder path, then removes every prefix. For example, with cache "/data/c" and
     * current folder "1_4_3_2A/", the path "/data/c/1_4_3_2A/1_4_3_2B" gives "B", and its child
     * ".../1_4_3_2B/1_4_3_2C" gives "B/C". The current folder must stay the same during the
     * recursion.
     */
    public void RestoreFolder(String originalFolderPath) {
        int cachePathIndex = getCacheDir().getAbsolutePath().length();
        final String restoredFolderString = originalFolderPath.substring(cachePathIndex + 1 + GetCurrentFolderName().length()).replace("1_4_3_2", "");

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + File.separator + restoredFolderString;
        File rootFile = new File(root);
        // mkdirs also creates the app folder at the storage root. The recursion below creates
        // each parent before its children, because this line runs before the loop.
        rootFile.mkdirs();

        File origFolderFile = new File(originalFolderPath);
        File[] files = origFolderFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    RestoreFolder(f.getAbsolutePath());
                } else {
                    // Files inside a folder get an explicit destination in the rebuilt folder, so
                    // they never fall back to the app root.
                    RestoreFile(f.getAbsolutePath(), rootFile.getAbsolutePath() + File.separator + f.getName(), f.getName());
                }
            }
        }
        // RestoreFile deletes each file it restored, so a folder is empty, and deleted, only when
        // all of its content was restored.
        origFolderFile.delete();
    }

    /**
     * Reloads the items for folderName through InitVaultItems, with prevSelectedItems and the
     * ordering flag, and builds a new adapter. The list then fades out for 150 ms, takes the
     * layout manager for the current mode and the new adapter, and fades back in. The header,
     * buttons and title are set from moveHere and folderName.
     */
    public void SetAdapter(String folderName, boolean moveHere, HashMap<String, VaultItem> prevSelectedItems) {
        VaultItemsHelper.getVaultItemsHelper().InitVaultItems(VaultActivity.this, folderName, prevSelectedItems, folderFirstSelected);

        vaultAdapter = new Clockvault_VaultAdapter(VaultActivity.this, this, gridSelected, moveHere);
        // The adapter is swapped only when the fade-out ends, so the old rows stay visible for
        // about 150 ms and the change is never drawn half done.
        mRecyclerView.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (gridSelected) {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(VaultActivity.this, 3));
                } else {
                    LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(VaultActivity.this);
                    mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                }
                mRecyclerView.setAdapter(vaultAdapter);
                mRecyclerView.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

        // The option holders are hidden at once, without ReverseAnimation, whenever a folder
        // loads.
        linearHolderAppLock.setVisibility(View.GONE);
        linearHolderAddItems.setVisibility(View.GONE);
        linearHolderCreateFolder.setVisibility(View.GONE);

        if (moveHere) {
            groupButtons.setVisibility(View.GONE);
            groupMultipleSelect.setVisibility(View.GONE);
            imgMoveHere.setVisibility(View.VISIBLE);
            imgOptions.setVisibility(View.GONE);

            String sTittle;
            if (folderName.length() == 0) {
                sTittle = getString(R.string.vault);
                imgBack.setVisibility(View.GONE);
            } else {
                // In move mode the title removes the prefixes and all slashes from the whole path,
                // so "1_4_3_2A/1_4_3_2B/" shows "AB". Beyond 10 characters it keeps the first 9
                // and adds "...", and then the move-here text is appended.
                sTittle = folderName.replace("1_4_3_2", "").replace("/", "");
                if (sTittle.length() > 10) {
                    sTittle = sTittle.substring(0, 9) + "...";
                }
                imgBack.setVisibility(View.VISIBLE);
            }
            txtTittle.setText(sTittle + getString(R.string.move_here));
        } else {
            groupButtons.setVisibility(View.VISIBLE);
            groupMultipleSelect.setVisibility(View.GONE);
            imgMoveHere.setVisibility(View.GONE);

            // Reloading the normal view collapses an open options menu and clears its flag, so the
            // next options tap expands it again.
            if (reverseAnimation) {
                ReverseAnimation(false);
                reverseAnimation = false;
            }

            imgOptions.setVisibility(View.VISIBLE);

            if (folderName.length() == 0) {
                txtTittle.setText(R.string.vault);
                imgBack.setVisibility(View.GONE);
            } else {
                // The last prefix marks the innermost folder, and cutting one character at the end
                // drops the trailing "/". For example "1_4_3_2A/1_4_3_2Docs/" gives "Docs". Beyond
                // 18 characters the title keeps 15 and adds "...". If no prefix is found, the
                // title and back button keep their previous state.
                int index = folderName.lastIndexOf("1_4_3_2");
                if (index != -1) {
                    String sTittle = folderName.substring(index + "1_4_3_2".length(), folderName.length() - 1);
                    if (sTittle.length() > 18) {
                        sTittle = sTittle.substring(0, 15) + "...";
                    }
                    txtTittle.setText(sTittle);
                    imgBack.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A content URI, such as the FileProvider one used from API 24, is resolved by the
     * ContentResolver. Other URIs are resolved from their extension. Either lookup can return null
     * for an unknown type.
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns from SetPatternActivity, started by the app-lock flow. The lock-apps screen
        // opens only if a pattern is now stored, whatever resultCode says.
        if (requestCode == 1234) {

            String pattern = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_PATTERN", "");
            if (pattern.length() != 0) {
                Intent intent = new Intent(this, LockAppsActivity.class);
                intent.putExtra("INTENT_OPEN_LOCK_APPS", true);
                startActivity(intent);
            }

        } else if (requestCode == 64281937) {

            try {
                // The chooser for viewing or sharing has returned, so the external copy is
                // removed. The catch also covers a field that is still null.
                destinationFileTmp.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * button -1 ends multi-select. The settings separator opens the item's dialog. Any other
     * button is a plain tap: in move mode only folders open, and otherwise folders open, media
     * goes to the previews, text files go to the editor, and other files are handed to an outside
     * app.
     */
    @Override
    public void onAdapterClick(int button, int position) {
        if (button == -1) {
            groupMultipleSelect.setVisibility(View.GONE);
            groupButtons.setVisibility(View.VISIBLE);
            vaultAdapter.DeselectAll();
            selectedVaultItems = new HashMap<>();
        } else if (button == R.id.imgSeparatorSettings) {
            adapterClickPosition = position;
            // Marking the item selected lets the delete, unhide and move helpers, which act on
            // selected items, include this single item. An item left selected by an earlier
            // dialog is cleared first, so only this one is acted on.
            VaultItemsHelper.getVaultItemsHelper().DeselectAll();
            VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).setSelected(true);

            DialogSettings dialogSettings;
            if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_FOLDER) {
                dialogSettings = new DialogSettings(this, this, false);
            } else {
                dialogSettings = new DialogSettings(this, this, true);
            }
            dialogSettings.show();

        } else {
            // In move mode a tap on a file does nothing, so the queued items stay as they are. A
            // folder tap pushes that folder and passes the queue on to SetAdapter.
            if (moveHere) {
                if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_FOLDER) {
                    VaultItemsHelper.getVaultItemsHelper().GetFolders().add(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getRealName());
                    if (VaultItemsHelper.getVaultItemsHelper().GetFolders().size() > 0) {
                        SetAdapter(GetCurrentFolderName(), moveHere, selectedVaultItems);
                    }
                }
                return;
            }
            if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_FOLDER) {
                // The folder's real name, with its prefix, is pushed onto the stack, so
                // GetCurrentFolderName and RestoreFolder see the on-disk path.
                VaultItemsHelper.getVaultItemsHelper().GetFolders().add(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getRealName());
                if (VaultItemsHelper.getVaultItemsHelper().GetFolders().size() > 0) {
                    SetAdapter(GetCurrentFolderName(), moveHere, null);
                }
            } else if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_PICTURE) {

                Intent intent = new Intent(this, PhotoPreviewActivity.class);
                intent.putExtra("INTENT_FILE_PATH", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath());
                intent.putExtra("INTENT_FILE_NAME", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getRealName());
                intent.putExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY", false);
                startActivity(intent);

            } else if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_VIDEO) {
                Intent intent = new Intent(this, VideoAudioPreviewActivity.class);
                intent.putExtra("INTENT_FILE_PATH", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath());
                intent.putExtra("INTENT_FILE_TYPE", StaticValues.TYPE_VIDEO);
                intent.putExtra("INTENT_FILE_NAME", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getPreviewDisplayName());
                startActivity(intent);

            } else if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_AUDIO) {
                Intent intent = new Intent(this, VideoAudioPreviewActivity.class);
                intent.putExtra("INTENT_FILE_PATH", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath());
                intent.putExtra("INTENT_FILE_TYPE", StaticValues.TYPE_AUDIO);
                intent.putExtra("INTENT_FILE_NAME", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getPreviewDisplayName());
                startActivity(intent);

            } else if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType() == StaticValues.TYPE_FILE) {

                // The test is contains, so any name that holds ".txt" anywhere opens in the text
                // editor, together with the current folder path.
                if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getRealName().contains(".txt")) {
                    Intent intent = new Intent(this, CreateFileActivity.class);
                    intent.putExtra("INTENT_FILE_PATH", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath());
                    intent.putExtra("INTENT_FILE_NAME", VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getRealName());
                    intent.putExtra("INTENT_FOLDER_NAME", GetCurrentFolderName());
                    startActivity(intent);

                    // The editor opens on top, so an open options menu is collapsed first.
                    if (reverseAnimation) {
                        ReverseAnimation(false);
                        reverseAnimation = false;
                    }
                    return;
                }
                File origFile = new File(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath());
                destinationFileTmp = new File(getExternalCacheDir(), origFile.getName());
                copyFile(origFile, destinationFileTmp, false);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), destinationFileTmp);
                } else {
                    uri = Uri.fromFile(destinationFileTmp);
                }
                intent.setDataAndType(uri, getMimeType(uri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 64281937 brings the result back to onActivityResult, which deletes
                // the temporary copy.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_an_application_to_open_with)), 64281937);
            }
        }
    }

    /**
     * Only swaps the toolbar groups to show the multi-select buttons.
     */
    @Override
    public void onAdapterLongClick(int button, int position) {
        groupMultipleSelect.setVisibility(View.VISIBLE);
        groupButtons.setVisibility(View.GONE);
    }

    /**
     * Each press does only the first step that applies. It ends multi-select, else leaves the open
     * folder, else leaves move mode at the root, else collapses the menu, else finishes if armed,
     * else arms exit.
     */
    @Override
    public void onBackPressed() {
        if (vaultAdapter.isMultipleSelected()) {

            groupMultipleSelect.setVisibility(View.GONE);
            groupButtons.setVisibility(View.VISIBLE);
            VaultItemsHelper.getVaultItemsHelper().DeselectAll();
            vaultAdapter.DeselectAll();

        } else {

            if (VaultItemsHelper.getVaultItemsHelper().GetFolders().size() > 0) {
                // Pops the innermost folder and rebuilds the path in the same way as
                // GetCurrentFolderName. selectedVaultItems is passed on, so a move in progress
                // keeps its queue while the user goes up.
                VaultItemsHelper.getVaultItemsHelper().GetFolders().remove(VaultItemsHelper.getVaultItemsHelper().GetFolders().size() - 1);

                if (VaultItemsHelper.getVaultItemsHelper().GetFolders().size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String sFolder : VaultItemsHelper.getVaultItemsHelper().GetFolders()) {
                        builder.append(sFolder).append("/");
                    }
                    SetAdapter(builder.toString(), moveHere, selectedVaultItems);
                } else {
                    SetAdapter("", moveHere, selectedVaultItems);
                }

            } else if (moveHere) {

                // Leaving move mode at the root drops the queue and clears the selection flags in
                // the helper.
                moveHere = false;
                selectedVaultItems = new HashMap<>();
                VaultItemsHelper.getVaultItemsHelper().DeselectAll();
                SetAdapter("", false, selectedVaultItems);

            } else if (reverseAnimation) {

                ReverseAnimation(false);
                reverseAnimation = false;

            } else if (exit) {

                finish();
            } else {
                exit = true;
                Toast.makeText(this, getString(R.string.press_again_back_to_exit), Toast.LENGTH_SHORT).show();
                // Both the length and the interval are 3000 ms, so onFinish runs once after three
                // seconds and disarms exit.
                new CountDownTimer(3000, 3000) {

                    public void onFinish() {
                        exit = false;
                    }

                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Needs all three permissions. Without them it asks, and onRequestPermissionsResult
            // opens the add-items screen after a grant. The current folder path tells that screen
            // where to add items.
            case R.id.imgAddFiles:
                if (permissionAllowed) {
                    Intent intent = new Intent(VaultActivity.this, AddItemsActivity.class);
                    intent.putExtra("INTENT_FOLDER_NAME", GetCurrentFolderName());
                    startActivity(intent);

                    if (reverseAnimation) {
                        ReverseAnimation(false);
                        reverseAnimation = false;
                    }
                } else {
                    RequestPermissions(MY_PERMISSIONS_REQUEST_FROM_ADD_FILES);
                }
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgCreateFolder:
                // With renameFile false, the OK of the name dialog creates a folder. The dialog
                // starts with an empty name.
                renameFile = false;
                DialogFolderName dialogFolderName = new DialogFolderName(this, this, "");
                dialogFolderName.show();
                break;
            case R.id.imgFolderFile:
                // The icon is chosen from the old value, then the flag flips and the folder
                // reloads with the new ordering.
                if (folderFirstSelected) {
                    imgFolderFile.setImageResource(R.drawable.img_first_folder);
                } else {
                    imgFolderFile.setImageResource(R.drawable.img_first_file);
                }
                folderFirstSelected = !folderFirstSelected;
                SetAdapter(GetCurrentFolderName(), moveHere, null);
                break;
            case R.id.imgGridList:
                if (gridSelected) {
                    imgGridList.setImageResource(R.drawable.img_grid);
                } else {
                    imgGridList.setImageResource(R.drawable.img_list);
                }
                gridSelected = !gridSelected;
                SetAdapter(GetCurrentFolderName(), moveHere, null);
                break;
            case R.id.imgInfo:
                startActivity(new Intent(VaultActivity.this, InfoActivity.class));
                // The ad is shown after the info screen is started.
                showInterstitialAd1();
                break;
            case R.id.imgLockApps:
                if (permissionAllowed) {
                    String pattern = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_PATTERN", "");
                    if (pattern.length() == 0) {
                        // No pattern is stored yet, so the user sets one first, and request 1234
                        // continues to lock apps in onActivityResult.
                        startActivityForResult(new Intent(this, SetPatternActivity.class), 1234);
                        SetAdapter("", moveHere, null);
                    } else {
                        Intent intent = new Intent(this, LockAppsActivity.class);
                        intent.putExtra("INTENT_OPEN_LOCK_APPS", true);
                        startActivity(intent);

                        if (GetCurrentFolderName().length() != 0) {
                            SetAdapter("", moveHere, null);
                        }
                    }

                    if (reverseAnimation) {
                        ReverseAnimation(false);
                        reverseAnimation = false;
                    }
                } else {
                    RequestPermissions(MY_PERMISSIONS_REQUEST_FROM_APP_LOCK);
                }
                break;
            case R.id.imgMoveHere:
                // Moves the queued items into the folder being viewed in move mode.
                new AsyncMoveHelper().execute();
                break;
            case R.id.imgMultipleSelectDelete:
                new AsyncDeleteHelper().execute();
                break;
            case R.id.imgMultipleSelectMove:
                // Adds the selected items to the existing map, while btnMove in onDialogItemClick
                // starts from a new map.
                for (VaultItem vaultItem : VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray()) {
                    if (vaultItem.isSelected()) {
                        selectedVaultItems.put(vaultItem.getFilePath(), vaultItem);
                    }
                }
                moveHere = true;
                SetAdapter(GetCurrentFolderName(), moveHere, selectedVaultItems);
                break;
            case R.id.imgMultipleSelectUnhide:
                new AsyncUnhideHelper().execute();
                break;
            case R.id.imgOptions:
                // Taps during an animation are ignored. The flag flips only when a toggle really
                // started, so it keeps matching the menu.
                if (touchEnabled) {
                    if (!reverseAnimation) {
                        Animation();
                    } else {
                        ReverseAnimation(false);
                    }
                    reverseAnimation = !reverseAnimation;
                }
                break;
            case R.id.imgSettings:
                startActivity(new Intent(VaultActivity.this, SettingsActivity.class));
                showInterstitialAd();

                // Returns the list to the root when a subfolder was open.
                if (GetCurrentFolderName().length() != 0) {
                    SetAdapter("", moveHere, null);
                }
                break;
            default:
                return;
        }
    }

    /**
     * Sets up the screen: background services, a one-time intruder notice, the font, the
     * notification channel, overlay and runtime permission checks, the views and listeners, the
     * starter folders, the first listing at the root, the holder heights and the shared progress
     * dialog.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_vault);

        startService(new Intent(this, HomePressListenService.class));

        // The notice shows once, because the flag is cleared right after the toast.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false)) {
            Toast.makeText(this, getString(R.string.intruder_gallery_info), Toast.LENGTH_LONG).show();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false).apply();
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(tf);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name and importance is low.
            NotificationChannel channel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Opens the overlay permission screen when it is missing. Request code 11111111
                // has no branch in onActivityResult, so its result is not handled.
                startActivityForResult(intent, 11111111);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install, so they count as allowed.
            permissionAllowed = CheckPermissions();
        } else {
            permissionAllowed = true;
        }
        // CheckAppService is started only when usage access is already granted. This is checked
        // only here, in onCreate.
        if (isPermissionAllowed()) {
            startService(new Intent(VaultActivity.this, CheckAppService.class));
        }

        startService(new Intent(this, AccelerometerSensorService.class));

        groupButtons = findViewById(R.id.groupButtons);
        groupMultipleSelect = findViewById(R.id.groupMultipleSelect);
        groupMultipleSelect.setVisibility(View.GONE);

        imgMoveHere = findViewById(R.id.imgMoveHere);
        imgMoveHere.setOnClickListener(this);

        findViewById(R.id.imgAddFiles).setOnClickListener(this);
        findViewById(R.id.imgLockApps).setOnClickListener(this);
        findViewById(R.id.imgCreateFolder).setOnClickListener(this);
        findViewById(R.id.imgInfo).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);

        // multiple select
        findViewById(R.id.imgMultipleSelectDelete).setOnClickListener(this);
        findViewById(R.id.imgMultipleSelectMove).setOnClickListener(this);
        findViewById(R.id.imgMultipleSelectUnhide).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtAddFiles)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtLockApps)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtCreateFolder)).setTypeface(tf);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgFolderFile = findViewById(R.id.imgFolderFile);
        imgFolderFile.setOnClickListener(this);
        imgGridList = findViewById(R.id.imgGridList);
        imgGridList.setOnClickListener(this);
        imgOptions = findViewById(R.id.imgOptions);
        imgOptions.setOnClickListener(this);

        linearHolderAppLock = findViewById(R.id.linearHolderAppLock);
        linearHolderAddItems = findViewById(R.id.linearHolderAddItems);
        linearHolderCreateFolder = findViewById(R.id.linearHolderCreateFolder);
        relativeHolder = findViewById(R.id.relativeHolder);

        // Runs before the first listing so the starter folders exist when the root is read.
        CreateFoldersIfNeeded();

        // Recyclerview
        mRecyclerView = findViewById(R.id.recyclerVault);
        // A plain vertical manager is set so the view can lay out at once. SetAdapter replaces it
        // with a grid or WrapContent manager once its fade-out ends.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        SetAdapter("", moveHere, null);

        // get height for separate views
        imgOptions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so the heights are measured only on the first
                // layout pass.
                imgOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                heightBig = imgOptions.getMeasuredHeight();
                // For example a 120 px icon gives 100 px.
                heightSmall = heightBig * 5 / 6; // height small to look the same proportion between items
            }
        });

        // The one dialog shared by the three async helpers. It cannot be cancelled, so it stays up
        // until onPostExecute dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Handles the buttons of the settings and name dialogs. parameter is the name typed in the
     * name dialog and is used only for its OK.
     */
    @Override
    public void onDialogItemClick(int button, String parameter) {
        switch (button) {
            case R.id.btnDelete:
                new AsyncDeleteHelper().execute();
                break;
            case R.id.btnDialogFolderOK:
                if (renameFile) {
                    if (parameter.length() > 0) {
                        // The target is the item from the last settings tap, so the items array
                        // must still hold it at that index.
                        File origFile = new File(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).getFilePath());

                        // The extension is taken after the last "." in the file name. Example:
                        // "<cache>/1_4_3_2A/pic.jpg" gives "jpg".
                        int index = origFile.getName().lastIndexOf(".");
                        String fileExtension = "";
                        if (index != -1) {
                            fileExtension = origFile.getName().substring(index + 1, origFile.getName().length());
                        }

                        // fall back to the cache root when the real name is not in the path
                        String newFilePath = getCacheDir().getAbsolutePath();

                        String startPath;
                        // startPath is everything before the real name. For example
                        // "/c/1_4_3_2A/pic.jpg" with real name "pic.jpg" gives "/c/1_4_3_2A/", and
                        // the new file is "/c/1_4_3_2A//holiday.jpg".
                        index = origFile.getAbsolutePath().lastIndexOf(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).getRealName());
                        if (index != -1) {
                            startPath = origFile.getAbsolutePath().substring(0, index);
                        } else {
                            startPath = newFilePath;
                        }

                        File newFile;
                        // folders keep the magic prefix instead of an extension; a name typed with
                        // the extension, as the dialog shows it, does not get it twice
                        if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).getType() != StaticValues.TYPE_FOLDER) {
                            // "holiday" becomes "holiday.jpg", and "holiday.jpg" stays as typed.
                            // For a name without a dot the extension is "", so a trailing dot is
                            // added.
                            newFile = new File(startPath + File.separator + (parameter.endsWith("." + fileExtension) ? parameter : parameter + "." + fileExtension));
                        } else {
                            newFile = new File(startPath + File.separator + "1_4_3_2" + parameter);
                        }

                        // If renameTo fails, for example when the target exists, the item and the
                        // list are left unchanged and no message is shown. On success the display
                        // name drops only a leading prefix.
                        if (origFile.renameTo(newFile)) {
                            VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).setRealName(newFile.getName());
                            VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).setDisplayName(newFile.getName().replaceFirst("^1_4_3_2", ""));
                            VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).setFilePath(newFile.getAbsolutePath());

                            vaultAdapter.notifyItemChanged(adapterClickPosition);
                            Toast.makeText(VaultActivity.this, getString(R.string.file_renamed), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(VaultActivity.this, getString(R.string.please_enter_valid_name), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // si l'utilisateur a saisi un nom de dossier valide
                    if (parameter.length() > 0) {
                        // Builds the folder inside the current one. With "1_4_3_2A/" open, the
                        // result is cache/1_4_3_2A//1_4_3_2<name>. A folder that already exists
                        // leads to no change and no message.
                        String newFolderPath = getCacheDir().getAbsolutePath() + File.separator + GetCurrentFolderName()
                                + File.separator + "1_4_3_2" + parameter;
                        File folderFile = new File(newFolderPath);
                        if (!folderFile.exists()) {
                            folderFile.mkdir();
                            // The reload passes moveHere as false and no queue.
                            SetAdapter(GetCurrentFolderName(), false, null);
                        }
                    }
                }
                break;
            case R.id.btnMove:
                // Starts an empty queue. From the settings dialog only the item marked in
                // onAdapterClick is selected, so only that item is queued.
                selectedVaultItems = new HashMap<>();
                for (VaultItem vaultItem : VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray()) {
                    if (vaultItem.isSelected()) {
                        selectedVaultItems.put(vaultItem.getFilePath(), vaultItem);
                    }
                }
                moveHere = true;
                SetAdapter(GetCurrentFolderName(), moveHere, selectedVaultItems);
                break;
            case R.id.btnRename:
                renameFile = true;
                DialogFolderName dialogFolderName = new DialogFolderName(this, this,
                        VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).getDisplayName());
                dialogFolderName.show();
                break;
            case R.id.btnShare:
                try {
                    // Uses the same external-copy and URI steps as opening a file, and the chooser
                    // returns with request 64281937, which deletes the copy.
                    File origFile = new File(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(adapterClickPosition).getFilePath());
                    destinationFileTmp = new File(getExternalCacheDir(), origFile.getName());
                    copyFile(origFile, destinationFileTmp, false);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), destinationFileTmp);
                    } else {
                        uri = Uri.fromFile(destinationFileTmp);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType(getMimeType(uri));
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.share_with)), 64281937);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(VaultActivity.this, getString(R.string.error_while_trying_to_share_image), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnUnhide:
                new AsyncUnhideHelper().execute();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant succeeds only when all three results are granted, checked by the indexes used in
        // RequestPermissions. Then it continues the action named by requestCode.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            permissionAllowed = true;

            if (requestCode == MY_PERMISSIONS_REQUEST_FROM_ADD_FILES) {
                Intent intent = new Intent(VaultActivity.this, AddItemsActivity.class);
                intent.putExtra("INTENT_FOLDER_NAME", GetCurrentFolderName());
                startActivity(intent);
            } else if (requestCode == MY_PERMISSIONS_REQUEST_FROM_APP_LOCK) {
                // Same pattern check as the imgLockApps case in onClick, so a grant leads on to
                // pattern setup or lock apps just as a tap would.
                String pattern = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_PATTERN", "");
                if (pattern.length() == 0) {
                    startActivityForResult(new Intent(this, SetPatternActivity.class), 1234);
                    SetAdapter("", moveHere, null);
                } else {
                    Intent intent = new Intent(this, LockAppsActivity.class);
                    intent.putExtra("INTENT_OPEN_LOCK_APPS", true);
                    startActivity(intent);

                    if (GetCurrentFolderName().length() != 0) {
                        SetAdapter("", moveHere, null);
                    }
                }
            }

            // Collapses an open options menu after any successful grant.
            if (reverseAnimation) {
                ReverseAnimation(false);
                reverseAnimation = false;
            }
        } else {
            permissionAllowed = false;
            // If any permission no longer needs a rationale, the user is offered the app's
            // settings page. This includes a permission denied with "don't ask again".
            // An interrupted request delivers no permissions, and then nothing is offered.
            if (permissions.length > 0 && (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2]))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.you_need_to_enable_permission));
                builder.setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Open the specific App Info page:
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
                builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Each resume registers the receiver again and starts new ad loads.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and removed in onDestroy. The registration of an earlier resume
        // is removed first, so each broadcast reaches the receiver once.
        IntentFilter iff = new IntentFilter();
        iff.addAction("LOCAL_BROADCAST_MANAGER_INTENT");
        iff.addAction("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER");
        LocalBroadcastManager.getInstance(VaultActivity.this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(VaultActivity.this).registerReceiver(mMessageReceiver, iff);

        LOADINT();
        LOADINT1();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Asks the media scanner to index the path and ignores the completion callback. It runs for
     * restored files and for each copy that deleted its source.
     */
    public void refreshAndroidGallery(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Unhides the selected items. onPreExecute shows the progress dialog, doInBackground restores
     * folders and files, and onPostExecute removes every selected item from the list and ends
     * multi-select without reloading the folder.
     */
    public class AsyncUnhideHelper extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The preferences map a vault path to the file's restore path. A missing entry gives
            // "", which sends the file to the default app folder.
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            for (int i = 0; i < VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().size(); i++) {
                if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).isSelected()) {
                    // Folders are restored, and deleted by RestoreFolder once empty. Files are
                    // deleted by RestoreFile itself after a successful copy.
                    if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getType() == StaticValues.TYPE_FOLDER) {
                        RestoreFolder(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getFilePath());
                    } else {
                        RestoreFile(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getFilePath(),
                                sharedPreferences.getString(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getFilePath(), ""),
                                VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getDisplayName());
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Removing through the iterator lets the list shrink while it is walked. Items leave
            // the list even when their restore failed.
            Iterator<VaultItem> it = VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().iterator();
            while (it.hasNext()) {
                if (it.next().isSelected())
                    it.remove();
            }
            groupMultipleSelect.setVisibility(View.GONE);
            groupButtons.setVisibility(View.VISIBLE);
            vaultAdapter.DeselectAll();
        }
    }

    /**
     * Moves every queued item into the folder being viewed, then removes the selected items from
     * the list, leaves move mode and reloads the current folder.
     */
    public class AsyncMoveHelper extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // The destination is read once, before the loop, from the folder open when move-here
            // was tapped.
            String currentFolderName = GetCurrentFolderName();
            Iterator<Map.Entry<String, VaultItem>> it = selectedVaultItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, VaultItem> pair = it.next();
                if (pair.getValue().getType() != StaticValues.TYPE_FOLDER) {
                    // The display name becomes the new file name in the destination.
                    MoveFile(pair.getValue().getDisplayName(), pair.getValue().getFilePath(), currentFolderName);
                } else {
                    // MoveFolder deletes the source folder once its contents were moved into a
                    // newly created destination.
                    MoveFolder(pair.getValue().getDisplayName(), pair.getValue().getFilePath(), currentFolderName);
                }
                it.remove(); // avoids a ConcurrentModificationException
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Iterator<VaultItem> it = VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().iterator();
            while (it.hasNext()) {
                if (it.next().isSelected()) {
                    it.remove();
                }
            }
            groupMultipleSelect.setVisibility(View.GONE);
            groupButtons.setVisibility(View.VISIBLE);
            vaultAdapter.DeselectAll();
            selectedVaultItems = new HashMap<>();
            moveHere = false;
            // The reload runs after the queue is cleared and moveHere is reset, so the normal
            // header comes back.
            SetAdapter(GetCurrentFolderName(), moveHere, null);
        }
    }

    /**
     * Deletes each selected item from disk, folders recursively, then removes the selected items
     * from the list and shows a singular or plural toast.
     */
    public class AsyncDeleteHelper extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The size is read again on each pass. The list is not changed until onPostExecute.
            for (int i = 0; i < VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().size(); i++) {
                if (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).isSelected()) {
                    DeleteRecursive(new File(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getFilePath()));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // Counts list entries, not files on disk, so deleting one folder that holds five files
            // shows the singular message.
            int deletedFiles = 0;
            Iterator<VaultItem> it = VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().iterator();
            while (it.hasNext()) {
                if (it.next().isSelected()) {
                    deletedFiles++;
                    it.remove();
                }
            }
            groupMultipleSelect.setVisibility(View.GONE);
            groupButtons.setVisibility(View.VISIBLE);
            vaultAdapter.DeselectAll();
            if (deletedFiles == 1) {
                Toast.makeText(VaultActivity.this, getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VaultActivity.this, getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
