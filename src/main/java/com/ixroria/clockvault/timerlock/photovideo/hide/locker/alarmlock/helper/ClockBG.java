/*
 * Animates an ImageView by switching between two bitmaps on a timer. StartTimer posts a first
 * message. Each handled message flips firstSet, shows the matching bitmap and schedules the next
 * tick. The loop runs until StopTime removes the pending message or a bitmap becomes null.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClockBG extends ImageView {

    public Bitmap bgBitmapFirst;
    public Bitmap bgBitmapSecond;
    public long updateRate = 250;
    public int MSG_UPDATE_TIME = 0;
    /**
     * Assigned only in the constructor that takes an AttributeSet, and bound to the looper of the
     * thread that creates the view.
     */
    public Handler update;

    public boolean firstSet = true;

    public ClockBG(Context context) {
        super(context);
    }

    public void DestroyBitmaps()
    {
        if (bgBitmapFirst != null){
            bgBitmapFirst.recycle();
            bgBitmapFirst = null;
        }

        if (bgBitmapSecond != null){
            bgBitmapSecond.recycle();
            bgBitmapSecond = null;
        }
    }

    public void SetBitmaps(Bitmap first, Bitmap second)
    {
        bgBitmapFirst = first;
        bgBitmapSecond = second;
    }

    public void StartTimer()
    {
        update.sendEmptyMessage(MSG_UPDATE_TIME);
    }

    public void StopTime()
    {
        update.removeMessages(MSG_UPDATE_TIME);
    }

    public ClockBG(Context context, AttributeSet attrs) {
        super(context, attrs);

        update = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // If either bitmap is null, no new tick is scheduled, so after DestroyBitmaps the
                // loop stops and needs SetBitmaps and StartTimer to resume.
                if (msg.what == MSG_UPDATE_TIME && (bgBitmapFirst != null) && (bgBitmapSecond != null)){
                    firstSet = !firstSet;
                    if (firstSet)
                        setImageBitmap(bgBitmapFirst);
                    else
                        setImageBitmap(bgBitmapSecond);
                    // The delay lands the next tick on a multiple of updateRate in wall-clock
                    // time: at 1090 ms, 1090 % 250 is 90, so the wait is 160 ms.
                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, updateRate - (System.currentTimeMillis() % updateRate));
                }
                return false;
            }
        });
    }
}
