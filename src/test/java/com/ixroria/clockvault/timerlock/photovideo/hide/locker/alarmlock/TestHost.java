/*
 * Static helpers for Robolectric tests. prepare resets process-wide state before screens that
 * decode pictures or share files. next turns an activity's recorded start request into a running
 * activity, which is how the tests follow navigation.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Robolectric host needs before a test opens screens that show pictures or share files,
 * and how it opens the screen that another one started.
 */
public final class TestHost {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestHost() {
    }

    public static void prepare() throws Exception {
        // The native runtime's first NIO use is not thread-safe: make it here, before Glide's threads.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // FileProvider keeps its roots in a static map, and each test has its own external cache dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Builds the screen that {@code from} started last, from the Intent it started. */
    public static Activity next(Activity from) {
        // Pops the oldest start request the activity has not yet handed out. If there is none,
        // intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Built from the recorded Intent so its component and extras reach the new screen,
            // then taken through create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A component naming a class that does not exist fails the test, so callers need not
            // catch anything.
            throw new AssertionError(e);
        }
    }
}
