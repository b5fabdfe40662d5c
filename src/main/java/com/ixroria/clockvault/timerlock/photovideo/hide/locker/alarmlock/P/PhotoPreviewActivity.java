/*
 * Shows a swipeable pager of pictures. These are either every picture item from the shared
 * VaultItemsHelper list or, when INTENT_OPEN_FROM_INTRUDER_ACTIVITY is set, the cache-directory
 * files whose path contains the intruder marker. vaultItemsPhotos backs both the pager adapter and
 * the title, and numOfPhotos mirrors its size for wrap-around stepping. Buttons rotate, step
 * through, delete and share the current photo. Deleting rebuilds the adapter and notifies other
 * screens by local broadcast, while sharing sends a copy from the external cache that is deleted
 * once the chooser returns. A receiver registered in onResume and unregistered in onDestroy
 * finishes the activity on "LOCAL_BROADCAST_MANAGER_INTENT".
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_ViewPagerAdapter;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.CustomViewPager;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
    public ImageView imgPreview;
    public TextView txtTittle;
    /**
     * Must be kept equal to vaultItemsPhotos.size(); ChangePicture wraps indexes against it.
     */
    public int numOfPhotos;
    public String filePath;
    public CustomViewPager mViewPager;
    public Clockvault_ViewPagerAdapter adapter;
    /**
     * The shared copy made in the share branch; onActivityResult deletes it.
     */
    public File destinationFileTmp;
    private static final int TAG_IMAGE_VIEW = 913764285;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Chooses the photo source in onCreate, and whether a delete also removes the item from the
     * shared helper list.
     */
    public boolean openFromIntruderActivity = false;
    public ArrayList<VaultItem> vaultItemsPhotos;

    public PhotoPreviewActivity() {
        this.vaultItemsPhotos = new ArrayList<>();
    }

    // Moves to the next or previous photo, wrapping around at either end
    private void ChangePicture(boolean next) {
        // With 3 photos, stepping forward from index 2 gives 0 and stepping back from 0 gives 2.
        int currentItem = this.mViewPager.getCurrentItem();
        if (next) {
            currentItem++;
            if (currentItem >= this.numOfPhotos) {
                currentItem = 0;
            }
        } else {
            currentItem--;
            if (currentItem < 0) {
                currentItem = this.numOfPhotos - 1;
            }
        }
        // With no photos left the index is 0 or -1 and get() would fail, so the screen is left
        // instead.
        if (this.vaultItemsPhotos.size() <= 0) {
            onBackPressed();
        } else {
            this.mViewPager.setCurrentItem(currentItem);
            this.txtTittle.setText(this.vaultItemsPhotos.get(currentItem).getPreviewDisplayName());
        }
    }

    /**
     * Copies only when the source exists and the paths differ, because opening a FileOutputStream
     * on the source itself would truncate it before reading. Errors are printed and swallowed, so
     * the caller carries on even if the copy failed.
     */
    private void copyFile(File source, File destination) {
        if (source.exists() && !source.getAbsolutePath().equals(destination.getAbsolutePath())) {
            try {
                FileChannel sourceChannel = new FileInputStream(source).getChannel();
                FileChannel destinationChannel = new FileOutputStream(destination).getChannel();
                if (sourceChannel != null) {
                    destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                }
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                destinationChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Content URIs, as FileProvider produces, ask the ContentResolver. Any other URI is looked up
     * by its lowercased extension, so ".../a.JPG" yields "jpg" and then "image/jpeg". An unknown
     * extension gives null.
     */
    public String getMimeType(Uri uri) {
        if (uri.getScheme().equals("content")) {
            return getContentResolver().getType(uri);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Share chooser closed: remove the temporary copy
        if (requestCode == 64281937) {
            try {
                // The request code matches the one used to launch the share chooser, so
                // destinationFileTmp was set before the chooser started.
                this.destinationFileTmp.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // imgRotateRight and imgNext are handled outside the switch; every other id goes through
        // it.
        int id = view.getId();
        if (id == R.id.imgRotateRight) {
            this.adapter.RotateRight(this.mViewPager.getCurrentItem());
        } else if (id != R.id.imgNext) {
            switch (id) {
                case R.id.imgBack:
                    onBackPressed();
                    break;
                case R.id.imgDelete:
                    // The path is read before the item is removed, so it can still be matched
                    // against the shared list afterwards.
                    String filePath = this.vaultItemsPhotos.get(this.mViewPager.getCurrentItem()).getFilePath();
                    // Only a successful file deletion changes the list; if delete() returns false
                    // nothing happens and no message is shown.
                    if (new File(filePath).delete()) {
                        Toast.makeText(this, getString(R.string.photo_deleted), Toast.LENGTH_SHORT).show();
                        // Tells other screens listening for this action to reload their item
                        // lists.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));
                        int position = this.mViewPager.getCurrentItem();
                        this.vaultItemsPhotos.remove(this.mViewPager.getCurrentItem());
                        this.numOfPhotos = this.vaultItemsPhotos.size();
                        // A fresh adapter over the shortened list replaces the old one, so the
                        // pager's pages match the new indexes.
                        this.adapter = new Clockvault_ViewPagerAdapter(this, this.vaultItemsPhotos);
                        this.mViewPager.setAdapter(this.adapter);
                        // Intruder photos never come from the helper list, so only vault photos
                        // are removed from it. The loop breaks right after remove(), because the
                        // next call to it.next() on the changed list would throw
                        // ConcurrentModificationException.
                        if (!this.openFromIntruderActivity) {
                            Iterator<VaultItem> it = VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().iterator();
                            while (it.hasNext()) {
                                VaultItem vaultItem = it.next();
                                if (vaultItem.getFilePath().equals(filePath)) {
                                    VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().remove(vaultItem);
                                    break;
                                }
                            }
                        }
                        // The new adapter starts at 0: from the photo before the deleted one, ChangePicture
                        // moves on to the one that followed it.
                        this.mViewPager.setCurrentItem(position > 0 ? position - 1 : this.numOfPhotos - 1, false);
                        // Deleting index 2 of 5 leaves 4: the pager goes to 1 and the step lands
                        // on 2, the photo that was at 3. Deleting index 0 goes to 3 and wraps to
                        // 0. Deleting the only photo leaves an empty list, and ChangePicture
                        // leaves the screen.
                        ChangePicture(true);
                        break;
                    }
                    break;
                case R.id.imgPrevious:
                    ChangePicture(false);
                    break;
                case R.id.imgRotateLeft:
                    this.adapter.RotateLeft(this.mViewPager.getCurrentItem());
                    break;
                case R.id.imgShare:
                    try {
                        // The photo is copied under the same name into the external cache, and
                        // that copy is what gets shared.
                        File file = new File(this.vaultItemsPhotos.get(this.mViewPager.getCurrentItem()).getFilePath());
                        this.destinationFileTmp = new File(getExternalCacheDir(), file.getName());
                        copyFile(file, this.destinationFileTmp);
                        Intent intent = new Intent("android.intent.action.SEND");
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), this.destinationFileTmp);
                        } else {
                            uri = Uri.fromFile(this.destinationFileTmp);
                        }
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setType(getMimeType(uri));
                        // The request code must stay equal to the one checked in onActivityResult,
                        // or the temporary copy is never deleted.
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.share_with)), 64281937);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.error_while_trying_to_share_image), Toast.LENGTH_SHORT).show();
                        break;
                    }
            }
        } else {
            ChangePicture(true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.clockvault_activity_photo_preview);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        this.txtTittle = findViewById(R.id.txtTittle);
        this.txtTittle.setTypeface(typeface);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgDelete).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.imgPrevious).setOnClickListener(this);
        findViewById(R.id.imgRotateLeft).setOnClickListener(this);
        findViewById(R.id.imgRotateRight).setOnClickListener(this);
        findViewById(R.id.imgNext).setOnClickListener(this);
        this.imgPreview = findViewById(R.id.imgPreview);
        // The path of the photo to open first; it selects the starting page below.
        this.filePath = getIntent().getStringExtra("INTENT_FILE_PATH");
        this.openFromIntruderActivity = getIntent().getBooleanExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY", false);
        if (this.openFromIntruderActivity) {
            // File.listFiles gives no set order. A name such as "0_0_0_0intruder_1.jpg" is shown
            // as "intruder_1.jpg".
            File[] listFiles = new File(getCacheDir().getAbsolutePath()).listFiles();
            // listFiles returns null when the directory cannot be read.
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (file.getAbsolutePath().contains("0_0_0_0intruder_")) {
                        this.vaultItemsPhotos.add(new VaultItem(file.getName().replace("0_0_0_0", ""), file.getName().replace("0_0_0_0", ""), file.getAbsolutePath(), StaticValues.TYPE_PICTURE));
                    }
                }
            }
        } else {
            // These are the same VaultItem objects held by the helper list, not copies.
            for (VaultItem vaultItem : VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray()) {
                if (vaultItem.getType() == StaticValues.TYPE_PICTURE) {
                    this.vaultItemsPhotos.add(vaultItem);
                }
            }
        }
        this.numOfPhotos = this.vaultItemsPhotos.size();
        this.mViewPager = findViewById(R.id.viewPager);
        this.adapter = new Clockvault_ViewPagerAdapter(this, this.vaultItemsPhotos);
        this.mViewPager.setAdapter(this.adapter);
        // If no item matches filePath, the pager stays at 0 and the title stays empty until a page
        // is selected.
        for (int i = 0; i < this.numOfPhotos; i++) {
            if (this.vaultItemsPhotos.get(i).getFilePath().equals(this.filePath)) {
                this.mViewPager.setCurrentItem(i);
                this.txtTittle.setText(this.vaultItemsPhotos.get(i).getPreviewDisplayName());
                break;
            }
        }
        // Keeps the title in step with the page after swipes and programmatic moves.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                PhotoPreviewActivity.this.txtTittle.setText(PhotoPreviewActivity.this.vaultItemsPhotos.get(position).getPreviewDisplayName());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }
}
