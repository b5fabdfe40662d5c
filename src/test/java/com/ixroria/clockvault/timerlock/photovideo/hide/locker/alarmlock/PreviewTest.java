/*
 * Robolectric tests of the vault's photo preview and its video/audio preview. Fixtures write files
 * into folders in the app cache. openVault builds a new vault and taps the folder row, open taps a
 * list row by its visible text, and next replays the started intent into a live activity. The
 * create listener collects every MediaPlayer shadow, so checkPlaying can inspect the one a preview
 * made. checkShared follows the share chooser to the copy it offers and checks that the copy is
 * removed when the chooser returns. The vault field stays pointed at the vault list, so tests can
 * check it after a delete.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P.PhotoPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.V.VideoAudioPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

    private Application app;
    private VaultActivity vault;
    /**
     * Filled by the MediaPlayer create listener. JUnit makes a new test object for each test, so
     * each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The listener is set before any activity starts, so every player a preview creates is
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TestHost.prepare();
    }

    @Test
    public void photoPreviewOpensAtTappedPhotoSwipesAndWraps() throws Exception {
        PhotoPreviewActivity preview = openPhoto("p2.png");
        assertEquals("p2.png", preview.txtTittle.getText().toString());
        // With p1, p2 and p3 in the folder, p2 sits at pager index 1.
        assertEquals(1, preview.mViewPager.getCurrentItem());

        // A drag from 80% to 20% of the width moves forward to p3, and the reverse drag moves back
        // to p2.
        swipe(preview.mViewPager, 0.8f, 0.2f);
        assertEquals("p3.png", preview.txtTittle.getText().toString());
        swipe(preview.mViewPager, 0.2f, 0.8f);
        assertEquals("p2.png", preview.txtTittle.getText().toString());

        // Starting from p2: next goes to p3, next again wraps to p1, and previous wraps back to
        // p3.
        int[] buttons = {R.id.imgNext, R.id.imgNext, R.id.imgPrevious};
        String[] titles = {"p3.png", "p1.png", "p3.png"};
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(titles[i], preview.txtTittle.getText().toString());
            // The title and the pager's current item must agree after each button.
            assertEquals(titles[i], preview.vaultItemsPhotos.get(preview.mViewPager.getCurrentItem()).getRealName());
        }
    }

    @Test
    public void photoPreviewRotatesShownPicture() throws Exception {
        // The GIF goes into the same folder before the vault opens, so the Photos list shows it
        // too.
        File photos = new File(app.getCacheDir(), "1_4_3_2Photos");
        photos.mkdirs();
        // A 1x1 red GIF, which Glide shows as an animation, not as a bitmap.
        Files.write(new File(photos, "p4.gif").toPath(), HexFormat.of().parseHex("47494638396101000100800000ff000000000021f90400000000002c00000000010001000002024401003b"));
        PhotoPreviewActivity preview = openPhoto("p2.png");
        ImageView shown = loadedImage(preview);
        Bitmap before = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The 40x20 fixture is wider than it is tall before any rotation.
        assertTrue(before.getWidth() > before.getHeight());

        // The picture is red on its left half: one turn right puts the red on top, one turn left at the bottom.
        preview.findViewById(R.id.imgRotateRight).performClick();
        // A rotation replaces the drawable with a new bitmap, whose width is the old height, 20.
        Bitmap right = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(before.getHeight(), right.getWidth());
        // Samples the middle column at the top and bottom rows, so a half-turn or a mirror would
        // fail.
        assertEquals(Color.RED, right.getPixel(right.getWidth() / 2, 0));
        assertEquals(Color.BLUE, right.getPixel(right.getWidth() / 2, right.getHeight() - 1));

        preview.findViewById(R.id.imgRotateLeft).performClick();
        // The second left turn undoes the earlier right turn, so the net result is one left turn.
        preview.findViewById(R.id.imgRotateLeft).performClick();
        Bitmap left = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(before.getHeight(), left.getWidth());
        assertEquals(Color.BLUE, left.getPixel(left.getWidth() / 2, 0));
        assertEquals(Color.RED, left.getPixel(left.getWidth() / 2, left.getHeight() - 1));

        // The GIF's view itself turns right, then back left.
        open(vault.mRecyclerView, "p4.gif");
        PhotoPreviewActivity gifPreview = next(vault, PhotoPreviewActivity.class);
        ImageView gif = loadedImage(gifPreview);
        gifPreview.findViewById(R.id.imgRotateRight).performClick();
        // For the GIF, rotation is set on the view itself, 90 and then 0, not drawn into a new
        // bitmap.
        assertEquals(90f, gif.getRotation(), 0f);
        gifPreview.findViewById(R.id.imgRotateLeft).performClick();
        assertEquals(0f, gif.getRotation(), 0f);
    }

    @Test
    public void photoPreviewDeleteMovesOnAndLeavesWhenNoneLeft() throws Exception {
        // Starting on p3, the last item: deleting it shows p1, deleting p1 shows p2, and the third
        // delete empties the folder.
        PhotoPreviewActivity preview = openPhoto("p3.png");
        File photos = new File(app.getCacheDir(), "1_4_3_2Photos");
        String[] shownAfter = {"p1.png", "p2.png"};
        String[][] left = {{"p1.png", "p2.png"}, {"p2.png"}};
        for (int i = 0; i < shownAfter.length; i++) {
            preview.findViewById(R.id.imgDelete).performClick();
            idle();
            String[] files = photos.list();
            Arrays.sort(files);
            assertArrayEquals(left[i], files);
            // The vault's list drops the deleted name at the same time as the file goes.
            assertEquals(Arrays.asList(left[i]), texts(vault.mRecyclerView));
            assertEquals(shownAfter[i], preview.txtTittle.getText().toString());
            assertEquals(shownAfter[i], preview.vaultItemsPhotos.get(preview.mViewPager.getCurrentItem()).getRealName());
        }
        preview.findViewById(R.id.imgDelete).performClick();
        idle();
        assertEquals(0, photos.list().length);
        // The shared VaultItemsHelper list is empty after the last delete, and the preview
        // finishes.
        assertTrue(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().isEmpty());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void photoPreviewSharesACopy() throws Exception {
        PhotoPreviewActivity preview = openPhoto("p2.png");
        preview.findViewById(R.id.imgShare).performClick();
        // The shared copy must match p2.png byte for byte and carry the image/png type.
        checkShared(preview, new File(app.getCacheDir(), "1_4_3_2Photos/p2.png"), "image/png");
    }

    @Test
    public void videoPreviewPlaysSharesAndDeletes() throws Exception {
        File video = media("clip.mp4");
        VideoAudioPreviewActivity preview = openMedia("clip.mp4");
        // The video layout is told from the audio one by its black background.
        assertEquals(0xFF000000, ((ColorDrawable) content(preview).getBackground()).getColor());
        assertEquals("clip.mp4", ((TextView) preview.findViewById(R.id.txtTittle)).getText().toString());
        // Opening a video starts exactly one player, already started on that file.
        checkPlaying(video);

        preview.findViewById(R.id.imgShare).performClick();
        checkShared(preview, video, "video/mp4");

        preview.findViewById(R.id.imgDelete).performClick();
        idle();
        assertFalse(video.exists());
        // After the delete, the file is gone, the vault list shows only the song and the preview
        // finishes.
        assertEquals(Arrays.asList("song.mp3"), texts(vault.mRecyclerView));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void audioPreviewUsesAudioLayoutAndPlays() throws Exception {
        File song = media("song.mp3");
        VideoAudioPreviewActivity preview = openMedia("song.mp3");
        // The audio layout has a different background colour from the video layout's black.
        assertEquals(0xFF1A237E, ((ColorDrawable) content(preview).getBackground()).getColor());
        checkPlaying(song);
    }

    private PhotoPreviewActivity openPhoto(String name) throws Exception {
        File photos = new File(app.getCacheDir(), "1_4_3_2Photos");
        photos.mkdirs();
        // All three pictures are rewritten on each call, so every photo test starts with p1, p2
        // and p3.
        for (String photo : new String[]{"p1.png", "p2.png", "p3.png"}) {
            picture(new File(photos, photo));
        }
        openVault("Photos");
        open(vault.mRecyclerView, name);
        return next(vault, PhotoPreviewActivity.class);
    }

    private VideoAudioPreviewActivity openMedia(String name) {
        openVault("Videos");
        open(vault.mRecyclerView, name);
        return next(vault, VideoAudioPreviewActivity.class);
    }

    private File media(String name) throws Exception {
        File videos = new File(app.getCacheDir(), "1_4_3_2Videos");
        videos.mkdirs();
        for (String file : new String[]{"clip.mp4", "song.mp3"}) {
            // The bytes are only the file name. The player shadow needs MediaInfo registered for
            // each path: a 5000 ms duration and no preparation delay, so it can prepare and start.
            Files.write(new File(videos, file).toPath(), file.getBytes());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(videos, file).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        return new File(videos, name);
    }

    private void checkPlaying(File file) {
        // Exactly one player must exist, so the preview made no second one.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /** The chooser offers a content uri of a copy in the external cache, deleted when it returns. */
    private void checkShared(Activity preview, File original, String type) throws Exception {
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, which carries the type and the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        File copy = new File(app.getExternalCacheDir(), original.getName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the FileProvider uri of a copy with the same name in the external cache,
        // under the authority read from app_id_string.
        assertEquals(FileProvider.getUriForFile(app, app.getString(R.string.app_id_string), copy), stream);
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));

        // Returning RESULT_OK to the preview removes the copy and leaves the vault file in place.
        shadowOf(preview).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(copy.exists());
        assertTrue(original.exists());
    }

    /** Drags across the view from and to the given fractions of its width. */
    private static void swipe(View view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        // Ten moves at 10 ms steps. For example, from 0.8 to 0.2 of a 400 px width, x goes 296,
        // 272 and on to 80, and the up comes at 110 ms.
        for (int i = 1; i <= 10; i++) {
            float x = view.getWidth() * (from + (to - from) * i / 10);
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        // Lets the pager settle on its new page before the title is read.
        idle();
    }

    private void openVault(String folder) {
        vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        idle();
        open(vault.mRecyclerView, folder);
    }

    private static View content(Activity activity) {
        // The first child of the content frame is the root of the layout the activity set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The pager page that is scrolled into view. */
    private static ImageView shownImage(PhotoPreviewActivity preview) {
        for (int i = 0; i < preview.mViewPager.getChildCount(); i++) {
            View page = preview.mViewPager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view. At
            // item 1 with page width w, scrollX is w.
            if (page.getLeft() == preview.mViewPager.getScrollX()) {
                return page.findViewById(R.id.imgPreview);
            }
        }
        throw new AssertionError("no page in view");
    }

    /** The pager page in view, once Glide has put its picture in it. */
    private static ImageView loadedImage(PhotoPreviewActivity preview) throws InterruptedException {
        ImageView shown = shownImage(preview);
        // Glide decodes off the main thread, so this polls: up to 1000 rounds of a 10 ms real
        // sleep plus 500 ms of looper time. It returns the view even if it is still empty.
        for (int i = 0; i < 1000 && shown.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return shown;
    }

    /** A 40x20 png, red on its left half and blue on its right half. */
    private static void picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The left 20 columns are painted red over a blue fill, so a rotation moves the red to a
        // known edge.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact red and blue survive for the pixel assertions.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Unlike the looping helpers, this expects the very next started activity to be of that
        // type and fails otherwise.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private void open(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches if any text in its view tree contains the text exactly; the click goes
            // to its constrainHolder view.
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(R.id.constrainHolder).performClick();
                idle();
                return;
            }
        }
        // Lists every text in the list, so a failure shows what rows there were.
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects texts depth first, in child order; views that are neither text views nor groups
        // add nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        // 500 ms of looper time per call, so short delays posted by clicks run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
