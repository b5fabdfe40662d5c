package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * What the Robolectric host needs before a test opens screens that show pictures or share files.
 */
public final class TestHost {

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
}
