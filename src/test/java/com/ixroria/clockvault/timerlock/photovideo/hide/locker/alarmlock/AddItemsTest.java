/*
 * Robolectric tests that drive the vault's add-items flow end to end. Each test opens a vault
 * folder, taps add and one source button, acts on the screen that opens, and then checks several
 * results: the files in the app's cache directory, the preference that maps each hidden path back
 * to its original, the fake MediaStore rows and the vault list. The system starts no screens here:
 * next() builds each started intent into a live activity and returnToVault() hands results back by
 * hand, so the order of these helper calls follows the real navigation. The nested
 * MediaStoreProvider serves MediaStore from rows held in memory over real files under external
 * storage.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.AddItemsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.CreateFileActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.GalleryActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.RecordAudioActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddItemsTest {

    private Application app;
    private MediaStoreProvider media;
    private VaultActivity vault;
    private AddItemsActivity add;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granting the storage, audio and camera permissions up front keeps runtime-permission
        // prompts out of every flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Registers the in-memory provider under the real MediaStore authority, so the app's
        // MediaStore queries and deletes reach it.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // AsyncTask background work runs inline at execute(). Its results still arrive through the
        // main looper, which is why clicks are followed by idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestHost.prepare();
    }

    @Test
    public void galleryPicturesLockSelectedIntoCurrentFolder() throws Exception {
        // Each file's content is its own relative path, so every file has distinct bytes and the
        // byte comparison below would catch a mix-up.
        File a = media.add("DCIM/Camera/a.jpg", "Camera", "image/jpeg");
        File b = media.add("DCIM/Camera/b.jpg", "Camera", "image/jpeg");
        File c = media.add("Pictures/Shots/c.png", "Shots", "image/png");
        GalleryActivity gallery = openAddItems("Photos", R.id.btnGalleryPicture, GalleryActivity.class);
        // Each bucket row shows its name and its count, and the count uses the plural form even
        // for one, as in "1 photos".
        assertEquals(Arrays.asList("Camera", "2 photos", "Shots", "1 photos"), texts(gallery.recyclerView));

        open(gallery.recyclerView, R.id.constraintHolder, "Camera");
        assertEquals(2, gallery.recyclerView.getChildCount());
        // Tapping a row's icon selects that row; both Camera pictures are selected before the lock
        // button is tapped.
        gallery.recyclerView.getChildAt(0).findViewById(R.id.imgIcon).performClick();
        gallery.recyclerView.getChildAt(1).findViewById(R.id.imgIcon).performClick();
        gallery.findViewById(R.id.imgLock).performClick();
        idle();

        // Locked files go into the cache-directory folder with this name for the Photos vault
        // folder; the same prefix appears for Videos and Files below.
        File folder = new File(app.getCacheDir(), "1_4_3_2Photos");
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        for (File file : new File[]{a, b}) {
            File hidden = new File(folder, file.getName());
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(hidden.toPath()));
            // The preference keyed by the hidden copy's absolute path holds the original's
            // absolute path.
            assertEquals(file.getAbsolutePath(), prefs.getString(hidden.getAbsolutePath(), null));
        }
        // Locking removes the originals' MediaStore rows by their _data path, which leaves only
        // c.png, and the bucket list drops the emptied Camera bucket.
        assertEquals(Arrays.asList(c.getAbsolutePath()), media.paths());
        assertEquals(Arrays.asList("Shots", "1 photos"), texts(gallery.recyclerView));
        returnToVault(gallery);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), texts(vault.mRecyclerView));
    }

    @Test
    public void galleryVideosSelectAll() throws Exception {
        File v1 = media.add("Movies/v1.mp4", "Movies", "video/mp4");
        File v2 = media.add("Movies/v2.mp4", "Movies", "video/mp4");
        GalleryActivity gallery = openAddItems("Videos", R.id.btnGalleryVideo, GalleryActivity.class);
        assertEquals(Arrays.asList("Movies", "2 videos"), texts(gallery.recyclerView));

        open(gallery.recyclerView, R.id.constraintHolder, "Movies");
        // Select all picks every item in the opened bucket, so after locking both videos are gone
        // from MediaStore and the bucket list is empty.
        gallery.findViewById(R.id.imgSelectAll).performClick();
        gallery.findViewById(R.id.imgLock).performClick();
        idle();

        assertTrue(new File(app.getCacheDir(), "1_4_3_2Videos/" + v1.getName()).exists());
        assertTrue(new File(app.getCacheDir(), "1_4_3_2Videos/" + v2.getName()).exists());
        assertTrue(media.paths().isEmpty());
        assertEquals(0, gallery.recyclerView.getChildCount());
        returnToVault(gallery);
        assertEquals(Arrays.asList("v1.mp4", "v2.mp4"), texts(vault.mRecyclerView));
    }

    @Test
    public void galleryAudioByAlbum() throws Exception {
        File s1 = media.add("Music/s1.mp3", "Album", "audio/mpeg");
        media.add("Music/s2.mp3", "Album", "audio/mpeg");
        media.add("Music/t1.mp3", "Other", "audio/mpeg");
        GalleryActivity gallery = openAddItems("Files", R.id.btnGalleryAudio, GalleryActivity.class);
        assertEquals(Arrays.asList("Album", "2 sounds", "Other", "1 sounds"), texts(gallery.recyclerView));

        open(gallery.recyclerView, R.id.constraintHolder, "Album");
        // Audio items show the provider's title, which is the file name without its extension,
        // while the vault list shows the full file name.
        assertEquals(Arrays.asList("s1", "s2"), texts(gallery.recyclerView));
        gallery.recyclerView.getChildAt(0).findViewById(R.id.imgIcon).performClick();
        gallery.findViewById(R.id.imgLock).performClick();
        idle();

        assertTrue(new File(app.getCacheDir(), "1_4_3_2Files/s1.mp3").exists());
        assertFalse(media.paths().contains(s1.getAbsolutePath()));
        // The album keeps its row with the count dropped from 2 to 1, since s2 was not selected.
        assertEquals(Arrays.asList("Album", "1 sounds", "Other", "1 sounds"), texts(gallery.recyclerView));
        returnToVault(gallery);
        assertEquals(Arrays.asList("s1.mp3"), texts(vault.mRecyclerView));
    }

    @Test
    public void galleryOtherFilesByExtension() throws Exception {
        File d1 = media.add("Docs/d1.pdf", "Docs", "application/pdf");
        media.add("Docs/d2.pdf", "Docs", "application/pdf");
        media.add("Docs/pack.zip", "Docs", "application/zip");
        media.add("DCIM/photo.jpg", "DCIM", "image/jpeg");
        media.add("Docs/note.txt", "Docs", "text/plain");
        // No extension, in a folder with a dot in its name.
        media.add("my.docs/README", "my.docs", "text/plain");
        GalleryActivity gallery = openAddItems("Files", R.id.btnGalleryFile, GalleryActivity.class);
        // Other files are grouped by the extension of the file name, shown capitalised: two pdfs,
        // note.txt under Txt, and README under Unknown even though its folder name contains a dot.
        // No group appears for pack.zip or photo.jpg.
        assertEquals(Arrays.asList("Pdf", "2 files", "Txt", "1 files", "Unknown", "1 files"), texts(gallery.recyclerView));

        open(gallery.recyclerView, R.id.constraintHolder, "Pdf");
        assertEquals(Arrays.asList("d1", "d2"), texts(gallery.recyclerView));
        gallery.recyclerView.getChildAt(0).findViewById(R.id.imgIcon).performClick();
        gallery.findViewById(R.id.imgLock).performClick();
        idle();

        assertTrue(new File(app.getCacheDir(), "1_4_3_2Files/d1.pdf").exists());
        assertFalse(media.paths().contains(d1.getAbsolutePath()));
        returnToVault(gallery);
        assertEquals(Arrays.asList("d1.pdf"), texts(vault.mRecyclerView));
    }

    @Test
    public void galleryLockWithNothingSelectedSaysSo() throws Exception {
        media.add("DCIM/Camera/a.jpg", "Camera", "image/jpeg");
        GalleryActivity gallery = openAddItems("Photos", R.id.btnGalleryPicture, GalleryActivity.class);
        open(gallery.recyclerView, R.id.constraintHolder, "Camera");
        gallery.findViewById(R.id.imgLock).performClick();
        idle();

        assertEquals(app.getString(R.string.You_need_to_select_at_least_one_image), ShadowToast.getTextOfLatestToast());
        // list() returns null for a missing directory, so this also requires the Photos folder to
        // exist already while staying empty.
        assertEquals(0, new File(app.getCacheDir(), "1_4_3_2Photos").list().length);
        assertEquals(1, media.paths().size());
    }

    @Test
    public void cameraPictureAndVideoLandInCurrentFolder() throws Exception {
        // The capture buttons are exercised with the camera feature reported as present.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        // A null screen stops at AddItems, since each capture intent is checked and answered by
        // hand below.
        openAddItems("Photos", 0, null);
        List<String> names = new ArrayList<>();
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE};
        int[] buttons = {R.id.btnCameraPicture, R.id.btnCameraVideo};
        for (int i = 0; i < 2; i++) {
            add.findViewById(buttons[i]).performClick();
            Intent capture = shadowOf(add).getNextStartedActivity();
            assertEquals(actions[i], capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera app writes its capture where the FileProvider uri points.
            File captured = new File(app.getExternalCacheDir(), output.getLastPathSegment());
            // The extra must be this app's FileProvider uri for a file in the external cache
            // directory that is named after the uri's last segment.
            assertEquals(output, FileProvider.getUriForFile(app, app.getString(R.string.app_id_string), captured));
            // Writing the uri text as content gives each capture distinct bytes to look for in the
            // hidden copy.
            Files.write(captured.toPath(), output.toString().getBytes());
            // The result carries no data intent, so the app has to find the capture through the
            // file it named itself.
            shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
            idle();

            // The capture is moved, not copied: the external cache file is gone and its bytes are
            // in the Photos folder.
            assertFalse(captured.exists());
            File hidden = new File(app.getCacheDir(), "1_4_3_2Photos/" + captured.getName());
            assertEquals(output.toString(), new String(Files.readAllBytes(hidden.toPath())));
            names.add(captured.getName());
        }
        // The vault list already shows both captures without a returnToVault step.
        assertEquals(names, texts(vault.mRecyclerView));
        // Item types are 0 for the picture and 1 for the video, in capture order; the recording
        // test expects 2 for audio.
        assertEquals(0, VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(0).getType());
        assertEquals(1, VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(1).getType());
    }

    @Test
    public void createTextFileAndEditItFromTheVault() throws Exception {
        CreateFileActivity create = openAddItems("Files", R.id.btnCreateFile, CreateFileActivity.class);
        create.etxFileTittle.setText("notes");
        create.etxFileBody.setText("buy milk");
        create.findViewById(R.id.imgSave).performClick();

        File notes = new File(app.getCacheDir(), "1_4_3_2Files/notes.txt");
        assertEquals("buy milk", new String(Files.readAllBytes(notes.toPath())));
        assertTrue(create.isFinishing());
        returnToVault(create);
        assertEquals(Arrays.asList("notes.txt"), texts(vault.mRecyclerView));

        // Opening the note from the vault list starts CreateFileActivity again, filled from the
        // saved file.
        open(vault.mRecyclerView, R.id.constrainHolder, "notes.txt");
        create = next(vault, CreateFileActivity.class);
        assertEquals("notes", create.etxFileTittle.getText().toString());
        // trim() allows the body to be read back with surrounding whitespace, such as a trailing
        // newline.
        assertEquals("buy milk", create.etxFileBody.getText().toString().trim());
        create.etxFileBody.setText("buy bread");
        create.findViewById(R.id.imgSave).performClick();

        assertEquals("buy bread", new String(Files.readAllBytes(notes.toPath())));
        // Saving an edit rewrites the file in the Files folder; nothing is written at the top of
        // the cache directory.
        assertFalse(new File(app.getCacheDir(), "notes.txt").exists());
    }

    @Test
    public void createTextFileRefusesEmptyTitleOrBody() throws Exception {
        CreateFileActivity create = openAddItems("Files", R.id.btnCreateFile, CreateFileActivity.class);
        // One entry has an empty title and one has an empty body; each must be refused on its own.
        String[][] entries = {{"", "body"}, {"title", ""}};
        for (String[] entry : entries) {
            create.etxFileTittle.setText(entry[0]);
            create.etxFileBody.setText(entry[1]);
            create.findViewById(R.id.imgSave).performClick();

            assertEquals(app.getString(R.string.enter_valid_tittle_and_body), ShadowToast.getTextOfLatestToast());
            assertEquals(0, new File(app.getCacheDir(), "1_4_3_2Files").list().length);
            // The screen does not finish on a refused save.
            assertFalse(create.isFinishing());
        }
    }

    @Test
    public void recordAudioIntoCurrentFolder() throws Exception {
        RecordAudioActivity record = openAddItems("Files", R.id.btnRecordAudio, RecordAudioActivity.class);
        record.btnRecord.performClick();
        assertEquals(app.getString(R.string.recording), record.txtRecordStatus.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second click, two looper-seconds after the first, stops the recording and finishes
        // the screen with RESULT_OK.
        record.btnRecord.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        String[] files = new File(app.getCacheDir(), "1_4_3_2Files").list();
        // Exactly one file is written; its name is generated, so it is read back from the
        // directory rather than predicted.
        assertEquals(1, files.length);
        returnToVault(record);
        assertEquals(Arrays.asList(files[0]), texts(vault.mRecyclerView));
        VaultItem item = VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(0);
        assertEquals(2, item.getType());
    }

    /** Opens the vault folder, taps add and then the given button; returns the screen it opens. */
    private <T extends Activity> T openAddItems(String folder, int button, Class<T> screen) {
        // setup() runs create, start, resume and visible, and the idle lets posted loading work
        // finish before the folder rows are searched.
        vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        idle();
        open(vault.mRecyclerView, R.id.constrainHolder, folder);
        vault.findViewById(R.id.imgAddFiles).performClick();
        add = next(vault, AddItemsActivity.class);
        // With a null screen the helper stops at AddItems and leaves the button clicks to the
        // caller.
        if (screen == null) {
            return null;
        }
        add.findViewById(button).performClick();
        return next(add, screen);
    }

    /** Leaves the child screen of AddItems and hands its result back, as the system would. */
    private void returnToVault(Activity child) {
        // Screens that already finished themselves, such as after a save, skip the back button.
        if (!child.isFinishing()) {
            child.findViewById(R.id.imgBack).performClick();
        }
        assertTrue(child.isFinishing());
        // receiveResult finds the request by the child's starting intent and delivers the child's
        // result code and data to AddItems, which started it.
        shadowOf(add).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest started intent not yet consumed; each call consumes one, so calls must
        // follow the order in which the screens were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real activity, so the screen sees exactly the extras
        // its caller put in.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private void open(RecyclerView list, int rowId, String text) {
        // Only attached child views are searched, so a row that has scrolled out of the list
        // cannot be opened.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(rowId).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects visible TextView texts depth-first in layout order, including the texts of
        // EditTexts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        // Runs every main-looper task due within the next 500 ms of the paused looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** MediaStore as the host serves it: one row per file on disk, deleted by its DATA path. */
    public static class MediaStoreProvider extends ContentProvider {
        // Default column order of the files table; GalleryActivity reads DATA and MIME_TYPE by index.
        private static final String[] FILE_COLUMNS = {"_id", "_data", "_size", "format", "parent", "date_added", "date_modified", "mime_type", "title"};
        /**
         * Rows in insertion order, each holding the absolute path, the bucket or album name and
         * the MIME type; the list index plus one is the _id that query reports.
         */
        private final List<String[]> rows = new ArrayList<>();

        File add(String path, String bucket, String mime) throws Exception {
            // The files are real and live under external storage, so the app can copy their bytes.
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), path.getBytes());
            rows.add(new String[]{file.getAbsolutePath(), bucket, mime});
            return file;
        }

        List<String> paths() {
            List<String> paths = new ArrayList<>();
            for (String[] row : rows) {
                paths.add(row[0]);
            }
            return paths;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String table = uri.getPathSegments().get(1);
            // MatrixCursor.RowBuilder.add(column, value) skips columns that are not in the
            // projection, so every column is offered and only the requested ones are kept.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : FILE_COLUMNS);
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                // The "file" table returns every row. Other tables match by the part of the MIME
                // type before '/', so "images".startsWith("image") is true and "video" and "audio"
                // match their own types. Every added MIME type must contain '/', or substring
                // throws.
                if (table.equals("file") || table.startsWith(row[2].substring(0, row[2].indexOf('/')))) {
                    String name = new File(row[0]).getName();
                    // The title drops only the last extension: "c.png" gives "c", and "README"
                    // stays as it is.
                    cursor.newRow().add("_id", i + 1).add("_data", row[0]).add("mime_type", row[2])
                            .add("bucket_display_name", row[1]).add("album", row[1])
                            .add("title", name.replaceFirst("\\.[^.]*$", ""));
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = rows.size();
            // Walking backwards keeps the indexes valid while removing. Only the exact selection
            // "_data=?" with the path as first argument deletes rows, and the number removed is
            // returned.
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (("_data=?").equals(selection) && rows.get(i)[0].equals(selectionArgs[0])) {
                    rows.remove(i);
                }
            }
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
