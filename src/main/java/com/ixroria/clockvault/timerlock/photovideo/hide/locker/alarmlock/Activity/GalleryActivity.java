/*
 * Lists the device's photos, videos, audio or other files from MediaStore, grouped into folders,
 * and moves selected ones into a folder under the app's cache directory. A background task first
 * copies any files selected in the open folder, then rebuilds mGalleryItems with the loader that
 * matches galleryType, and back on the UI thread shows them as a folder list. Tapping a folder
 * swaps the list for a three-column grid of its files. Back from the grid returns to the list, and
 * back from the list closes the screen, with galleryAdapterActive recording which view is shown.
 * Each copied file's new and old paths are stored in private preferences, and its MediaStore row
 * is deleted.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_GalleryAdapter;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters.Clockvault_GalleryFilesAdapter;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.ProgressDialog;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.AudioFile;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.GalleryItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.AdapterClickInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the lock and select-all buttons and as the adapters' click
 * callback, so taps from both adapters come back here.
 */
public class GalleryActivity extends Activity implements View.OnClickListener, AdapterClickInterface {

    public RecyclerView recyclerView;
    public int galleryType;
    public TextView txtGalleryTittle;
    public Group groupButtons;
    /**
     * Folder groups from the last load. The background task writes them and the UI thread reads
     * them after it finishes; positions reported by the folder adapter index into this list.
     */
    public ArrayList<GalleryItem> mGalleryItems;
    /**
     * True while the folder list is showing and false while one folder's grid is; onBackPressed
     * uses it to choose between closing and returning to the list. It starts true, so back before
     * any folder is opened closes the screen.
     */
    public boolean galleryAdapterActive = true;
    public ProgressDialog mProgressDialog;
    /**
     * Set only when a folder is opened and null until then, so the background task skips copying
     * on the first load.
     */
    public Clockvault_GalleryFilesAdapter mGalleryFilesAdapter;
    public ImageView imgSelectAll;
    /**
     * Name of the cache subfolder that copies go into, taken from the launching intent.
     */
    public String folderName;

    /**
     * Closes the screen when a local broadcast with the matching action arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Flips on each select-all tap and decides both the adapter call and the button icon.
     */
    private boolean selectAll = false;


    /**
     * Deletes the MediaStore rows whose data column equals the file's path, trying the canonical
     * path first. If that matches nothing and the absolute path differs, as when the path runs
     * through a symbolic link, a second delete tries the absolute path. Nothing is reported back
     * to the caller.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // Resolving the canonical path touches the file system and can fail; the absolute path
            // needs no I/O, so it serves as the fallback.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Groups audio tracks by album: each GalleryItem holds one album name with parallel lists of
     * track paths and titles, kept in the query's title order.
     */
    public ArrayList<GalleryItem> GetGalleryItemsAudio() {
        ArrayList<GalleryItem> list = new ArrayList<>();

        String[] projection = {
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns._ID
        };


        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Audio.Media.TITLE);

        if (cursor != null) {

            AudioFile audioFile;
            while (cursor.moveToNext()) {
                // Indexes follow the projection order above, so 0 is the title, 1 the artist, 2
                // the album and 4 the data path.
                audioFile = new AudioFile(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(4));
                boolean exists = false;
                int position = 0;


                // Linear search over the existing groups by album name; the first match wins, so
                // album names act as unique keys.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getGalleryFolder().equals(audioFile.getAlbum())) {
                        position = i;
                        exists = true;
                        break;
                    }
                }


                // The lists are copied, extended and handed back to the setters as new list
                // objects rather than appended in place.
                if (exists) {
                    ArrayList<String> temp_paths = new ArrayList<>(list.get(position).getGalleryFolderPaths());
                    ArrayList<String> temp_names = new ArrayList<>(list.get(position).getGalleryFileNames());
                    temp_paths.add(audioFile.getFilePath());
                    temp_names.add(audioFile.getTittle());
                    list.get(position).setGalleryFolderPaths(temp_paths);
                    list.get(position).setGalleryFileNames(temp_names);
                } else {
                    // A group is created only by a row of its album whose file exists on disk. A
                    // row with a missing file opens no group, but once a group exists, later rows
                    // join it without this check.
                    File f = new File(audioFile.getFilePath());
                    if (f.exists()) {
                        ArrayList<String> temp_paths = new ArrayList<>();
                        ArrayList<String> temp_names = new ArrayList<>();
                        temp_paths.add(audioFile.getFilePath());
                        temp_names.add(audioFile.getTittle());

                        GalleryItem galleryItem = new GalleryItem();
                        galleryItem.setGalleryFolder(audioFile.getAlbum());
                        galleryItem.setGalleryFolderPaths(temp_paths);
                        galleryItem.setGalleryFileNames(temp_names);
                        list.add(galleryItem);
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Groups MediaStore file rows that are not images, video, audio or zip into one GalleryItem
     * per extension, with parallel lists of paths and names without extension. The query has no
     * projection, so columns are read by fixed index: 1 as the file path and 7 as the type string
     * tested below.
     */
    public ArrayList<GalleryItem> GetGalleryItemsFiles() {

        ArrayList<GalleryItem> list = new ArrayList<>();

        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                {
                    String format_filtered;

                    // A row with a null value in this column is skipped as well, so only rows with
                    // a type string reach the path checks.
                    if (cursor.getString(7) != null
                            && !cursor.getString(7).contains("image/")
                            && !cursor.getString(7).contains("video/")
                            && !cursor.getString(7).contains("audio/")
                            && !cursor.getString(7).equals("application/zip")) {

                        String filePath = cursor.getString(1);
                        File f = new File(filePath);

                        // Rows whose path no longer exists on disk are dropped before any
                        // grouping, so every path in every group existed at load time.
                        if (f.exists()) {
                            String format;
                            int dotIndex = filePath.lastIndexOf(".");
                            // The dot must come after the last slash. For "/sdcard/a.b/readme" the
                            // dot belongs to a folder, so the format falls back to the localised
                            // string.
                            if (dotIndex > filePath.lastIndexOf("/")) {
                                format = filePath.substring(dotIndex + 1, filePath.length());
                            } else {
                                format = getString(R.string.unknow);
                            }
                            // The folder key is the extension with its first letter upper-cased.
                            // For example, "/sdcard/Doc/report.pdf" gives "Pdf". With no dot in
                            // the file name, the localised "unknow" string is used instead.
                            format_filtered = format.substring(0, 1).toUpperCase() + format.substring(1);


                            // Groups are matched on the capitalised extension, so "a.PDF" gives
                            // "PDF" and "b.pdf" gives "Pdf", and the two land in different groups.
                            int position = -1;
                            boolean exists = false;

                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getGalleryFolder().equals(format_filtered)) {
                                    position = i;
                                    exists = true;
                                    break;
                                }
                            }

                            if (exists) {
                                String tempName = "Unknown";
                                // The display name is the text between the last slash and the last
                                // dot, so "/sdcard/Doc/report.pdf" gives "report". A dot before
                                // the last slash belongs to a folder name, not to the file.
                                int slashf = filePath.lastIndexOf("/") + 1;
                                int dot_f = filePath.lastIndexOf(".");
                                // For "/sdcard/.nomedia", slashf and dot_f are both 8, so the name
                                // is the empty string. When the only dot is in a folder name, the
                                // name stays "Unknown".
                                if (slashf != -1 && dot_f >= slashf) {
                                    tempName = filePath.substring(slashf, dot_f);
                                }

                                ArrayList<String> temp_paths = new ArrayList<>(list.get(position).getGalleryFolderPaths());
                                ArrayList<String> temp_names = new ArrayList<>(list.get(position).getGalleryFileNames());
                                temp_paths.add(filePath);
                                temp_names.add(tempName);
                                list.get(position).setGalleryFolderPaths(temp_paths);
                                list.get(position).setGalleryFileNames(temp_names);
                            } else {


                                f = new File(filePath);
                                if (f.exists()) {
                                    ArrayList<String> temp_paths = new ArrayList<>();
                                    ArrayList<String> temp_names = new ArrayList<>();

                                    String tempName = "Unknown";
                                    int slash = filePath.lastIndexOf("/") + 1;
                                    int dot = filePath.lastIndexOf(".");
                                    if (slash != -1 && dot >= slash) {
                                        tempName = filePath.substring(slash, dot);
                                    }

                                    temp_paths.add(filePath);
                                    temp_names.add(tempName);

                                    GalleryItem galleryItem = new GalleryItem();
                                    galleryItem.setGalleryFolder(format_filtered);
                                    galleryItem.setGalleryFolderPaths(temp_paths);
                                    galleryItem.setGalleryFileNames(temp_names);
                                    list.add(galleryItem);
                                }
                            }
                        }
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Groups images or videos by bucket display name, and each GalleryItem holds only paths; any
     * type other than picture queries videos. Rows come newest first by date taken, so groups are
     * ordered by their newest item and each group's paths run from newest to oldest.
     */
    public ArrayList<GalleryItem> GetGalleryItemsPhotoVideo(int galleryType) {


        ArrayList<GalleryItem> list = new ArrayList<>();
        Cursor cursor;
        int columnIndexPath, columnIndexFolderName;
        Uri uri;

        if (galleryType == StaticValues.TYPE_PICTURE) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        cursor = this.getApplicationContext().getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (cursor != null) {
            // getColumnIndexOrThrow makes a missing column fail at once instead of reading a wrong
            // index.
            columnIndexPath = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            columnIndexFolderName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);


            while (cursor.moveToNext()) {

                String temp_path = cursor.getString(columnIndexPath);
                int position = 0;
                boolean exists = false;

                for (int i = 0; i < list.size(); i++) {
                    // An existing group is matched by bucket name before the file is checked on
                    // disk; as with audio, only a row that would open a new group needs its file
                    // to exist.
                    if (list.get(i).getGalleryFolder().equals(cursor.getString(columnIndexFolderName))) {
                        exists = true;
                        position = i;
                        break;
                    }
                }

                if (exists) {
                    ArrayList<String> temp_paths = new ArrayList<>(list.get(position).getGalleryFolderPaths());
                    temp_paths.add(temp_path);
                    list.get(position).setGalleryFolderPaths(temp_paths);
                } else {


                    File f = new File(temp_path);
                    if (f.exists()) {
                        ArrayList<String> temp_paths = new ArrayList<>();
                        temp_paths.add(temp_path);

                        GalleryItem galleryItem = new GalleryItem();
                        galleryItem.setGalleryFolder(cursor.getString(columnIndexFolderName));
                        galleryItem.setGalleryFolderPaths(temp_paths);
                        list.add(galleryItem);
                    }
                }

            }
            cursor.close();
        }

        return list;
    }

    /**
     * Switches back to the folder list. It fades the list out over 150 ms, then sets the title for
     * galleryType, installs a vertical list with a fresh folder adapter over mGalleryItems, hides
     * the button group and fades back in. galleryAdapterActive changes only once the swap runs, so
     * during the fade it still describes the old view.
     */
    public void SetGalleryAdapter() {

        recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                galleryAdapterActive = true;

                switch (galleryType) {
                    case StaticValues.TYPE_PICTURE:
                        txtGalleryTittle.setText(R.string.photos);
                        break;
                    case StaticValues.TYPE_VIDEO:
                        txtGalleryTittle.setText(R.string.videos);
                        break;
                    case StaticValues.TYPE_AUDIO:
                        txtGalleryTittle.setText(R.string.sounds);
                        break;
                    case StaticValues.TYPE_FILE:
                        txtGalleryTittle.setText(R.string.files);
                        break;
                }

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GalleryActivity.this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The activity is passed twice, as the context and as the click callback, so
                // folder taps reach onAdapterClick.
                recyclerView.setAdapter(new Clockvault_GalleryAdapter(mGalleryItems, GalleryActivity.this, GalleryActivity.this, galleryType));
                // Hides the button group that onAdapterClick shows together with a folder's grid.
                groupButtons.setVisibility(View.GONE);

                recyclerView.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

    }

    /**
     * Reads the gallery type and target folder from the intent, wires up the views, then starts
     * the first load. The progress dialog is built before the task starts because the task's
     * onPreExecute shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_gallery);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtGalleryTittle = findViewById(R.id.txtTittle);
        txtGalleryTittle.setTypeface(typeface);
        // Without the extra, the screen shows pictures.
        galleryType = getIntent().getIntExtra("GALLERY_TYPE", StaticValues.TYPE_PICTURE);


        folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");
        findViewById(R.id.imgLock).setOnClickListener(this);

        imgSelectAll = findViewById(R.id.imgSelectAll);
        imgSelectAll.setOnClickListener(this);
        groupButtons = findViewById(R.id.groupButtons);
        groupButtons.setVisibility(View.GONE);


        recyclerView = findViewById(R.id.recyclerGallery);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(false);


        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // On this first run mGalleryFilesAdapter is still null, so the task only loads the folder
        // groups.
        new AsyncTaskAdapterHelper().execute();
        LinearLayout banner_container = findViewById(R.id.banner_container);

        loadFbBanner(this,banner_container);
    }


    /**
     * Copies one file into the cache subfolder named by folderName, keeping its file name, then
     * records the new path against the old one and removes the source from MediaStore. A failure
     * at any step is logged and ends the method, so a file that fails to copy gets no preference
     * entry and keeps its MediaStore row. Nothing here creates the subfolder, so it must already
     * exist for the output stream to open. An existing copy with the same name is overwritten.
     */
    public void copyFile(String sourcePath) {
        File source = new File(sourcePath);

        if (source.exists()) {
            try {

                String mimeType = MimeTypeMap.getFileExtensionFromUrl(getRealPathFromURI(Uri.fromFile(source)));

                File destination = new File(getCacheDir().getAbsolutePath() + File.separator + folderName + File.separator + source.getName());



                // The whole source is copied in one transfer into the destination, starting at
                // offset 0.
                FileChannel inChannel = new FileInputStream(source).getChannel();
                FileChannel outChannel = new FileOutputStream(destination).getChannel();
                if (inChannel != null) {
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }

                if (inChannel != null) {
                    inChannel.close();
                }
                outChannel.close();


                // Remember the original location of the hidden copy
                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                // The copy's absolute path is the key and the source's path is the value, in
                // preferences named after the package, so the original location can be looked up
                // from the hidden file.
                editor.putString(destination.getAbsolutePath(), source.getAbsolutePath()).apply();

                // Runs after the copy and the preference write, so a failed copy never removes the
                // source's entry.
                deleteFileFromMediaStore(getContentResolver(), source);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the data column of the first row the URI resolves to. When the query gives no
     * cursor, no row or a null value, it returns the URI's own string form.
     */
    public String getRealPathFromURI(Uri uri) {
        String result = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
        }
        if (result == null) {
            result = uri.toString();
        }
        return result;
    }


    /**
     * Creates a 50-dp-high banner from the placement id in string resources, starts loading it and
     * adds it to the container at once, so the view is in place before any ad arrives. The
     * listener's callbacks are empty, so load errors and clicks do not change the screen.
     */
    public void loadFbBanner(Activity activity, LinearLayout linearLayout) {
        String id = activity.getString(R.string.fb_banner6);
        AdView adView = new AdView(activity, id, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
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
        });
        linearLayout.addView(adView);
    }


    /**
     * Called by the folder adapter with the tapped folder's position in mGalleryItems; section is
     * not used. After the same 150 ms fade as SetGalleryAdapter, it shows that folder's files in a
     * three-column grid with a new files adapter, shows the button group and marks the grid as the
     * active view.
     */
    @Override
    public void onAdapterClick(int section, final int position) {


        recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                galleryAdapterActive = false;


                txtGalleryTittle.setText(mGalleryItems.get(position).getGalleryFolderDisplay());

                // The lock and select-all buttons act on this field, so a folder must be opened
                // before either can be used.
                mGalleryFilesAdapter = new Clockvault_GalleryFilesAdapter(mGalleryItems.get(position).getGalleryFolderPaths(),
                        mGalleryItems.get(position).getGalleryFileNames(), GalleryActivity.this, galleryType);
                recyclerView.setLayoutManager(new GridLayoutManager(GalleryActivity.this, 3));
                recyclerView.setAdapter(mGalleryFilesAdapter);
                groupButtons.setVisibility(View.VISIBLE);

                recyclerView.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                });
            }
        });
    }


    /**
     * Long presses are ignored.
     */
    @Override
    public void onAdapterLongClick(int section, int position) {

    }

    /**
     * In a folder's grid, back returns to the folder list; in the list, it closes the screen.
     */
    @Override
    public void onBackPressed() {

        if (galleryAdapterActive) {
            finish();
        } else {
            SetGalleryAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLock:
                // Lock reruns the background task, which copies the selected files and then
                // reloads the groups from MediaStore. This depends on mGalleryFilesAdapter having
                // been set by opening a folder.
                if (mGalleryFilesAdapter.HasSelectedImages()) {
                    new AsyncTaskAdapterHelper().execute();
                } else {
                    Toast.makeText(this, getString(R.string.You_need_to_select_at_least_one_image), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgSelectAll:

                // The flag and the icon toggle together, and each tap acts on the folder grid
                // shown at that moment.
                selectAll = !selectAll;
                if (selectAll) {
                    mGalleryFilesAdapter.SelectAll();
                    imgSelectAll.setImageResource(R.drawable.img_deselect);
                } else {
                    mGalleryFilesAdapter.DeselectAll();
                    imgSelectAll.setImageResource(R.drawable.img_select_all);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered on every resume and unregistered only in onDestroy, so it
        // stays active while the activity is stopped in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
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

    /**
     * Background load shared by the first display and the lock button. It shows the blocking
     * progress dialog, copies any selected files, reloads mGalleryItems for galleryType, then
     * swaps in the folder list and dismisses the dialog.
     */
    public class AsyncTaskAdapterHelper extends AsyncTask<Void, Void, Void> {

        private AsyncTaskAdapterHelper() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {


            // Null on the first run, before any folder has been opened.
            if (mGalleryFilesAdapter != null) {

                for (String select : mGalleryFilesAdapter.GetSelectedFiles()) {

                    copyFile(select);
                }
            }

            // Picture and video share one loader and audio has its own; every other type falls
            // through to the generic files loader.
            switch (galleryType) {
                case StaticValues.TYPE_PICTURE:
                case StaticValues.TYPE_VIDEO:
                    mGalleryItems = GetGalleryItemsPhotoVideo(galleryType);
                    break;
                case StaticValues.TYPE_AUDIO:
                    mGalleryItems = GetGalleryItemsAudio();
                    break;
                default:
                    mGalleryItems = GetGalleryItemsFiles();
                    break;
            }


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The list swap starts before the dialog is dismissed and runs after its 150 ms fade;
            // a failing dismiss is only logged.
            SetGalleryAdapter();

            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
