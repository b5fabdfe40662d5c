/*
 * Decodes, scales, captures and saves bitmaps, and reads their orientation, through static methods
 * that share no state. The decode helpers first read only the image bounds, pick a sample size
 * from the requested size, then decode again at that reduced size. Views are captured through
 * their drawing cache, which is restored afterwards. Bitmaps are written either to the public
 * Pictures folder as JPEG, followed by a media scan, or to the app's external files folder as PNG.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImageHelper {

    public ImageHelper() {
    }

    /**
     * Returns the largest power of two that still keeps both halved dimensions, divided by it, at
     * or above the request. For a 4000 by 3000 image and a 1000 by 750 request, the halves 2000
     * and 1500 allow 2 and then 4, and 8 fails. So 4 gives exactly 1000 by 750. Images already
     * within the request keep 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Points at one fixed name inside the app's external files folder, so every call gives the
     * same path. Building the File object creates nothing on disk.
     */
    private static File createImageFile(Context context) throws IOException {
        return new File(context.getExternalFilesDir(Environment
                .getDataDirectory().getAbsolutePath())
                .getAbsolutePath() + File.separator + "images.jpeg");
    }

    /**
     * Unlike calculateInSampleSize, this ratio is rounded and need not be a power of two. A 4000
     * by 3000 image asked for at 800 by 600 gets 3000 / 600 = 5, and 4000 / 5 is not above 800, so
     * it stays 5. The width ratio replaces the height ratio only when it is larger.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with the
        // default config.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (imageHeight > reqHeight) {
            inSampleSize = Math.round((float) imageHeight / (float) reqHeight);
        }
        if (imageWidth / inSampleSize > reqWidth) {
            float ch = (float) imageWidth / (float) reqWidth;
            if (Math.round(ch) > inSampleSize) {
                inSampleSize = Math.round(ch);
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Clears focus and pressed state first so the capture shows the view at rest. The
     * drawing-cache flag and the background colour are restored on both the null path and the
     * success path.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // Drops a cache that was built over an opaque background so the rebuild is transparent.
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The copy is taken before destroyDrawingCache drops the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Falls back to the URI's own path when the resolver returns no cursor. Otherwise it reads the
     * _data column of the first row.
     */
    private static String getRealPathFromURI(Uri contentUri, Context context) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        cursor.moveToFirst();
        String realFilePath = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return realFilePath;
    }

    /**
     * Each check below overrides the ones before it, so the last match sets the case: a 1000 by
     * 1000 source with a 1000 by 1000 limit ends in case 5 and keeps its size. Case 0 fits the
     * image inside both limits and can scale up as well as down. For example, 3000 by 1500 into
     * 1000 by 800 uses min(0.333, 0.533) and gives 1000 by 500.
     */
    private static Bitmap rescaleBitmap(Bitmap sourceBitmap, int maxWidth, int maxHeight) {
        int orientation = 0;

        if (sourceBitmap.getWidth() == sourceBitmap.getHeight()) {
            orientation = 1;
        }

        if (sourceBitmap.getWidth() > maxWidth && sourceBitmap.getHeight() == maxHeight) {
            orientation = 2;
        }

        if (sourceBitmap.getWidth() <= maxWidth && sourceBitmap.getHeight() == maxHeight) {
            orientation = 3;
        }

        if (sourceBitmap.getWidth() == maxWidth && sourceBitmap.getHeight() > maxHeight) {
            orientation = 4;
        }

        if (sourceBitmap.getWidth() == maxWidth && sourceBitmap.getHeight() <= maxHeight) {
            orientation = 5;
        }

        // manage orientation / proportions
        double scale = 1.0;

        switch (orientation) {
            case 0:
                if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                    // Landscape
                    scale = Math.min((float) maxWidth / (float) sourceBitmap.getWidth(),
                            (float) maxHeight / (float) sourceBitmap.getHeight());
                } else if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
                    // Portrait
                    scale = Math.min((float) maxWidth / (float) sourceBitmap.getWidth(),
                            (float) maxHeight / (float) sourceBitmap.getHeight());
                } else {
                    scale = 0.0;
                }
                break;
            case 1:
                // Square
                scale = Math.min((float) maxWidth / (float) sourceBitmap.getWidth(),
                        (float) maxHeight / (float) sourceBitmap.getHeight());
                break;
            case 2:
                scale = (float) maxWidth / (float) sourceBitmap.getWidth();
                break;
            case 3:
                // Already fits, keep original size
                scale = 1.0;
                break;
            case 4:
                scale = (float) maxHeight / (float) sourceBitmap.getHeight();
                break;
            case 5:
                // Already fits, keep original size
                scale = 1.0;
                break;
        }

        // Floors both sides. With filter set to false, the scaled pixels are copied without
        // smoothing.
        int finalWidth = (int) Math.floor(sourceBitmap.getWidth() * scale);
        int finalHeight = (int) Math.floor(sourceBitmap.getHeight() * scale);

        Bitmap output = Bitmap.createScaledBitmap(sourceBitmap, finalWidth, finalHeight, false);

        return output;
    }

    static public void saveBitmap(Bitmap bitmap, Context context) {
        // The name is stamped to the second, so two saves within the same second write the same
        // file. The time has dashes, because shared storage refuses colons in file names.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date currentTime = Calendar.getInstance().getTime();
        String date = dateTimeFormat.format(currentTime);

        // Saves into a folder named by the app_name string under the public Pictures directory,
        // and mkdirs creates any missing parent folders.
        String folder_main = Environment.getExternalStorageDirectory().toString()
                + "/" + Environment.DIRECTORY_PICTURES
                + "/" + context.getResources().getString(R.string.app_name);

        File f = new File(folder_main);
        f.mkdirs();

        String fname = "";
        try {
            fname = "IMG_" + date + ".jpeg";
            File file = new File(f, fname);
            FileOutputStream ostream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. JPEG stores no alpha, so transparent areas
            // are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
        }
        // Scanned even when the write failed, because exceptions are caught above. Only the
        // system may send ACTION_MEDIA_MOUNTED, so the media scanner is asked for this file.
        MediaScannerConnection.scanFile(context, new String[]{new File(f, fname).getAbsolutePath()}, null, null);
    }

    /**
     * Writes a lossless PNG into the app's external files folder under the given name. The bitmap
     * is recycled whether or not the write succeeds, so the caller must not use it afterwards. The
     * path is returned in both cases.
     */
    public static String saveBitmapAppFolder(Bitmap bitmap, Context context, String filename) {
        File file = new File(context.getExternalFilesDir(Environment
                .getDataDirectory().getAbsolutePath())
                .getAbsolutePath() + File.separator + filename);
        try {
            FileOutputStream output = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
        } catch (Exception e) {
            bitmap.recycle();
        }
        bitmap.recycle();
        return file.getAbsolutePath();
    }

    /**
     * Maps only the three rotation tags to degrees. Every other value, including flip tags and
     * undefined, gives 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
