/*
 * Robolectric tests of the vault screen, reached the way a user reaches it. Two taps on the clock
 * centre unlock at the saved 00:00 password, and the Intent the clock starts builds VaultActivity.
 * Vault items are plain files and folders in the app cache directory. Each test writes files there
 * first, then checks both the rows of recyclerVault and the files left on disk after a click, a
 * dialog or a multi-select action. Row lookups go through names() and row(), which scroll so
 * off-screen rows exist. Dialogs are reached through ShadowDialog and toasts through ShadowToast.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.A.MiniAppActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.Activity.CreateFileActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P.PhotoPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TestHost;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.V.VideoAudioPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultTest {

    private Application app;
    /**
     * The app cache directory, where the vault keeps its items. Files written here appear in the
     * listing.
     */
    private File cache;
    /**
     * Set by openVault or by the intruder test. The helpers read rows from it and click on it.
     */
    private VaultActivity vault;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cache = app.getCacheDir();
        // AsyncTask work runs inline, so background work has finished when the click or idle that
        // started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the static FileProvider root cache and makes the first native pixel-buffer use
        // before any picture or share is used.
        TestHost.prepare();
        // the user has set the clock password 00:00 and allowed what the vault asks for
        prefs().edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false)
                .putString("SHARED_PREF_PASSWORD_HOUR", "00").putString("SHARED_PREF_PASSWORD_MIN", "00").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void browseListsTypedItemsAndOpensFolders() throws Exception {
        // Each file holds its own path as content. Trip is written with the 1_4_3_2 prefix that
        // the vault's own folder directories carry, and the listing drops that prefix.
        file("pic.jpg");
        file("Mom's birthday.jpg");
        file("clip.mp4");
        file("song.mp3");
        file("doc.pdf");
        file("1_4_3_2Trip/beach.png");
        openVault();
        // Folders come first, then files, each ordered by name ignoring case, so doc.pdf sorts
        // before Mom's birthday.jpg. Each name is paired with its type from VaultItemsHelper: 4
        // for folders, 0 for jpg, 1 for mp4, 2 for mp3 and 3 for pdf. Files, Photos and Videos are
        // listed though no test file made them.
        String root = "[Files 4, Photos 4, Trip 4, Videos 4, clip.mp4 1, doc.pdf 3, Mom's birthday.jpg 0, pic.jpg 0, song.mp3 2]";
        assertEquals(root, listing());

        // Opening a folder sets the title to its name and lists only its content. Back restores
        // the title Vault and the root listing.
        click(row("Trip"));
        assertEquals("Trip", ((TextView) vault.findViewById(R.id.txtTittle)).getText().toString());
        assertEquals("[beach.png 0]", listing());

        click(vault.findViewById(R.id.imgBack));
        assertEquals("Vault", ((TextView) vault.findViewById(R.id.txtTittle)).getText().toString());
        assertEquals(root, listing());
    }

    @Test
    public void intruderToastShowsOnceAfterNewPicture() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera for the intruder picture.
        ShadowCamera.addCameraInfo(0, front);
        // The password becomes 00:15, so two taps on a clock still at 00:00 are a wrong unlock.
        prefs().edit().putString("SHARED_PREF_PASSWORD_MIN", "15").commit();
        MiniAppActivity clock = Robolectric.buildActivity(MiniAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View centre = clock.findViewById(R.id.imageMask);
        tap(centre);
        tap(centre);
        // The failed unlock leaves a picture file in the cache whose name contains this marker.
        assertTrue(Arrays.toString(cache.list()).contains("0_0_0_0intruder_"));

        // the minute hand is turned from 12 to 3: 15 minutes
        View window = clock.getWindow().getDecorView();
        int[] origin = new int[2];
        centre.getLocationInWindow(origin);
        // The centre of imageMask in window coordinates. The drag runs on a circle of one third of
        // its width around that point.
        float cx = origin[0] + centre.getWidth() / 2f;
        float cy = origin[1] + centre.getHeight() / 2f;
        float r = centre.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // Starts at 12 o'clock, at (cx, cy - r).
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - r, 0));
        // Each step sits at angle a clockwise from 12: x = cx + r·sin a, y = cy - r·cos a. So 90
        // degrees lands at (cx + r, cy), which is 3 o'clock.
        for (int degrees = 10; degrees <= 90; degrees += 10) {
            double a = Math.toRadians(degrees);
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx + r, cy, 0));
        // The tap after the drag should start the vault. Its Intent is reused below to open the
        // vault twice.
        tap(centre);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        vault = Robolectric.buildActivity(VaultActivity.class, intent).setup().get();
        // The first vault opened after a new intruder picture announces the intruder gallery in a
        // toast. The picture file itself is not among the listed rows.
        assertEquals(app.getString(R.string.intruder_gallery_info), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("[Files, Photos, Videos]", names().toString());

        ShadowToast.reset();
        // A second vault built from the same Intent shows no toast, so the notice is not repeated.
        Robolectric.buildActivity(VaultActivity.class, intent).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void togglesChangeListing() throws Exception {
        file("a_long_picture_name.jpg");
        openVault();
        // The folder/file toggle puts files before folders.
        click(vault.findViewById(R.id.imgFolderFile));
        assertEquals("[a_long_picture_name.jpg, Files, Photos, Videos]", names().toString());
        // Grid mode switches to a GridLayoutManager and cuts long names to their first 8
        // characters plus ..., so a_long_picture_name.jpg shows as a_long_p.... Files, Photos and
        // Videos are short enough to stay whole.
        click(vault.findViewById(R.id.imgGridList));
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals("[a_long_p..., Files, Photos, Videos]", names().toString());
    }

    @Test
    public void createFolderInCurrentFolder() throws Exception {
        openVault();
        click(row("Photos"));
        // Created inside the opened Photos folder, on disk as 1_4_3_2Photos/1_4_3_2Trips.
        createFolder("Trips");
        assertTrue(new File(cache, "1_4_3_2Photos/1_4_3_2Trips").isDirectory());
        assertEquals("[Trips]", names().toString());

        // An empty name creates nothing: Photos still holds only Trips.
        createFolder("");
        assertEquals(1, new File(cache, "1_4_3_2Photos").list().length);
    }

    @Test
    public void renameFileAndFolder() throws Exception {
        file("pic.jpg");
        openVault();
        // An empty name is refused with a toast and the file keeps its name.
        rename("pic.jpg", "");
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(cache, "pic.jpg").exists());

        // The typed name replaces only the base name, and the .jpg extension is kept.
        rename("pic.jpg", "holiday");
        assertTrue(new File(cache, "holiday.jpg").exists());
        assertFalse(new File(cache, "pic.jpg").exists());
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
        settings("holiday.jpg");
        dialogButton(R.id.btnRename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.etxFolderName);
        // Replacing holiday in the prefilled text gives trip.jpg only if the field starts out
        // holding the current name.
        enterName(name.getText().toString().replace("holiday", "trip"));
        assertTrue(new File(cache, "trip.jpg").exists());

        // Renaming a folder renames its prefixed directory, and the listing shows it under the new
        // name.
        rename("Photos", "Pictures");
        assertTrue(new File(cache, "1_4_3_2Pictures").isDirectory());
        assertEquals("[Files, Pictures, Videos, trip.jpg]", names().toString());
    }

    @Test
    public void deleteOneAndSeveral() throws Exception {
        file("a.jpg");
        file("b.mp4");
        file("c.pdf");
        openVault();
        settings("b.mp4");
        // The dialog for b.mp4 is dismissed with back, so the delete that follows must act on
        // a.jpg alone.
        ShadowDialog.getLatestDialog().onBackPressed();
        settings("a.jpg");
        dialogButton(R.id.btnDelete);
        assertTrue(new File(cache, "b.mp4").exists());
        assertFalse(new File(cache, "a.jpg").exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());

        // A long click starts multi-select with b.mp4. Clicking Videos then adds that folder to
        // the selection instead of opening it.
        longClick(row("b.mp4"));
        click(row("Videos"));
        // Deletes every selected item, including the folder's directory, and leaves c.pdf.
        click(vault.findViewById(R.id.imgMultipleSelectDelete));
        assertFalse(new File(cache, "b.mp4").exists());
        assertFalse(new File(cache, "1_4_3_2Videos").exists());
        assertTrue(new File(cache, "c.pdf").exists());
        assertEquals("Files deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[Files, Photos, c.pdf]", names().toString());
    }

    @Test
    public void moveItemsIntoAnotherFolder() throws Exception {
        file("pic.jpg");
        file("1_4_3_2Trip/beach.png");
        openVault();
        // Multi-select holds Trip and pic.jpg. In move mode, clicking Videos opens it as the
        // target, and Move here puts both items there, Trip with its content.
        longClick(row("Trip"));
        click(row("pic.jpg"));
        click(vault.findViewById(R.id.imgMultipleSelectMove));
        click(row("Videos"));
        click(vault.findViewById(R.id.imgMoveHere));
        assertTrue(new File(cache, "1_4_3_2Videos/pic.jpg").exists());
        assertTrue(new File(cache, "1_4_3_2Videos/1_4_3_2Trip/beach.png").exists());
        assertFalse(new File(cache, "pic.jpg").exists());
        assertFalse(new File(cache, "1_4_3_2Trip").exists());
        assertEquals("[Trip, pic.jpg]", names().toString());
    }

    @Test
    public void unhideRestoresItems() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        file("pic.jpg");
        file("doc.pdf");
        file("1_4_3_2Trip/beach.png");
        file("1_4_3_2Album/a.png");
        file("1_4_3_2Album/b.png");
        // Items with no remembered origin are restored under this folder on external storage.
        // Folders keep their name there without the prefix.
        File appFolder = new File(Environment.getExternalStorageDirectory(), "Clock Vault");
        // b.png can't be written where a folder of that name stands
        new File(appFolder, "Album/b.png").mkdirs();
        // GalleryActivity remembers where a hidden file came from under the vault copy's path
        prefs().edit().putString(new File(cache, "pic.jpg").getAbsolutePath(), new File(dcim, "pic.jpg").getAbsolutePath()).commit();
        openVault();
        longClick(row("pic.jpg"));
        click(row("doc.pdf"));
        click(row("Trip"));
        click(row("Album"));
        // Unhide restores pic.jpg to its remembered DCIM path and the other items under the app
        // folder. b.png is blocked by the folder made above, so it alone stays in the vault's
        // Album directory while a.png is restored.
        click(vault.findViewById(R.id.imgMultipleSelectUnhide));
        assertTrue(new File(dcim, "pic.jpg").exists());
        assertTrue(new File(appFolder, "doc.pdf").exists());
        assertTrue(new File(appFolder, "Trip/beach.png").exists());
        assertFalse(new File(cache, "pic.jpg").exists());
        assertFalse(new File(cache, "doc.pdf").exists());
        assertFalse(new File(cache, "1_4_3_2Trip").exists());
        assertTrue(new File(appFolder, "Album/a.png").isFile());
        assertEquals("[b.png]", Arrays.toString(new File(cache, "1_4_3_2Album").list()));
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("Restored to " + new File(dcim, "pic.jpg").getAbsolutePath()));
        assertEquals("[Files, Photos, Videos]", names().toString());
    }

    @Test
    public void shareSendsCopyThroughFileProvider() throws Exception {
        file("pic.jpg");
        openVault();
        settings("pic.jpg");
        // Share wraps an ACTION_SEND in a chooser. Its stream Uri comes from the FileProvider
        // whose authority is app_id_string.
        dialogButton(R.id.btnShare);
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.app_id_string), uri.getAuthority());
        // Querying the Uri returns the shared copy's name and size, which match the vault file
        // that file() filled with its own path.
        try (Cursor copy = app.getContentResolver().query(uri, null, null, null, null)) {
            copy.moveToFirst();
            assertEquals("pic.jpg", copy.getString(copy.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(cache, "pic.jpg").length(), copy.getLong(copy.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Once the chooser reports back, the temporary copy in the external cache dir is deleted.
        shadowOf(vault).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(new File(app.getExternalCacheDir(), "pic.jpg").exists());
    }

    @Test
    public void openItemsByType() throws Exception {
        file("pic.jpg");
        file("clip.mp4");
        file("song.mp3");
        file("notes.txt");
        file("doc.pdf");
        openVault();
        // Pictures open in PhotoPreviewActivity. Video and audio share VideoAudioPreviewActivity,
        // told apart by INTENT_FILE_TYPE 1 and 2. Text opens in CreateFileActivity with its full
        // path. A pdf goes to a chooser over ACTION_VIEW with its MIME type.
        assertEquals(PhotoPreviewActivity.class.getName(), open("pic.jpg").getComponent().getClassName());
        Intent video = open("clip.mp4");
        assertEquals(VideoAudioPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("INTENT_FILE_TYPE", 0));
        Intent audio = open("song.mp3");
        assertEquals(VideoAudioPreviewActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(2, audio.getIntExtra("INTENT_FILE_TYPE", 0));
        Intent text = open("notes.txt");
        assertEquals(CreateFileActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(new File(cache, "notes.txt").getAbsolutePath(), text.getStringExtra("INTENT_FILE_PATH"));
        Intent chooser = open("doc.pdf");
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    /**
     * The same preferences file the app uses, named after the package.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Writes the path itself as content, so no file is empty and each differs in size. Parent
     * folders are made first, so a path such as 1_4_3_2Trip/beach.png also creates the folder.
     */
    private void file(String path) throws Exception {
        File file = new File(cache, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
    }

    /**
     * With the 00:00 password from setUp, two taps on the clock centre unlock. The vault is built
     * from the Intent the clock started, so it gets that Intent's extras.
     */
    private void openVault() {
        MiniAppActivity clock = Robolectric.buildActivity(MiniAppActivity.class).setup().get();
        View centre = clock.findViewById(R.id.imageMask);
        tap(centre);
        tap(centre);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        vault = Robolectric.buildActivity(VaultActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Sends DOWN then UP at the view's centre in its own coordinates, straight to the view rather
     * than through the window.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void longClick(View view) {
        view.performLongClick();
        idle();
    }

    private static void idle() {
        // Moves the main-looper clock forward by 700 ms, running posts delayed within that span as
        // well as those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private RecyclerView list() {
        return vault.findViewById(R.id.recyclerVault);
    }

    private View row(int position) {
        // Scrolling and a short idle lay out the row first, because
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String name) {
        // A name that is not listed gives -1, which has no holder, so the test fails here.
        return row(names().indexOf(name));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            // Goes through row(i), so rows below the visible area are scrolled in and read too.
            names.add(((TextView) row(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    private String listing() {
        List<String> items = new ArrayList<>();
        List<String> names = names();
        for (int i = 0; i < names.size(); i++) {
            // Pairs names with the helper's item array by index. That holds only if the adapter
            // shows items in the array's order.
            items.add(names.get(i) + " " + VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(i).getType());
        }
        return items.toString();
    }

    private void settings(String name) {
        // Each row's separator-settings icon opens the item dialog with share, rename and delete.
        click(row(name).findViewById(R.id.imgSeparatorSettings));
    }

    private void dialogButton(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxFolderName)).setText(name);
        // The same name dialog serves both folder creation and rename.
        click(dialog.findViewById(R.id.btnDialogFolderOK));
    }

    private void createFolder(String name) {
        click(vault.findViewById(R.id.imgOptions));
        click(vault.findViewById(R.id.imgCreateFolder));
        enterName(name);
    }

    private void rename(String item, String name) {
        settings(item);
        dialogButton(R.id.btnRename);
        enterName(name);
    }

    private Intent open(String name) {
        click(row(name));
        // Each call pops the vault's next start request, so it must follow the click that made it.
        return shadowOf(vault).getNextStartedActivity();
    }
}
