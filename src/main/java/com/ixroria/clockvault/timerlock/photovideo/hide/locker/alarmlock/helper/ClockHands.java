/*
 * Draws one clock hand by rotating its image through the view's image matrix, and lets the user
 * drag the hand to a new angle. type picks the hand: 0 follows hours, 1 follows minutes and any
 * other value follows seconds. StartUpdate begins a Handler loop that redraws from the current
 * time once per updateRate. A drag adds rotation to the same matrix and reports a snapped angle to
 * OnClockHandsTouch while moving; on release the matrix itself is snapped. Width and Height,
 * cached in onSizeChanged, give the pivot for all touch math.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnClockHandsTouch;

import java.util.Calendar;

public class ClockHands extends ImageView {

    public int MSG_UPDATE_TIME = 0;
    private boolean touchEnabled = false;
    public Matrix matrix;
    private int Height = 0;
    private int Width = 0;
    public long updateRate = 1000;
    public int type = 0;

    /**
     * {@code true} if the listener has detected a touch at the respective
     * quadrant since the last action down, {@code false} otherwise. The quadrants
     * are organized in this way:
     *
     * <pre>
     *           |
     *       2   |  1
     *           |
     *     ------+------
     *           |
     *       3   |  4
     *           |
     * </pre>
     */
    private boolean[] quadrantTouched;

    /**
     * The angle (in degrees) at which the finger is touching the dial, set on
     * the "action down" event and updated while moving.
     */
    private double startAngle;
    /**
     * Called on every move and release with no null check, so it must be set before a drag reaches
     * those events.
     */
    public OnClockHandsTouch mOnClockHandsTouch;

    public Handler update;

    public ClockHands(Context context) {
        super(context);
    }

    public Matrix GetMatrix()
    {
        return matrix;
    }

    /**
     * For a pure rotation by θ, v[0] holds cos θ and v[1] holds -sin θ, so atan2 yields -θ; a
     * matrix turned 90° clockwise returns -90. Callers negate the result to get the clockwise
     * angle, rounded to whole degrees in [-180, 180].
     */
    public float GetRotationAngle(Matrix mat) {
        float[] v = new float[9];
        mat.getValues(v);
        float sx = v[0];
        float ky = v[1];
        long rotationAngle = Math.round(Math.atan2(ky, sx) * (180 / Math.PI));
        return rotationAngle;
    }

    public void ResetPosition()
    {
        // Animating the view's rotation to minus the matrix angle turns the hand back to upright
        // over 500 ms. At the end the matrix and the view rotation are both cleared, which leaves
        // the same picture in a clean state.
        animate().rotation(GetRotationAngle(matrix)).setDuration(500).setListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                matrix = new Matrix();
                setImageMatrix(matrix);
                setRotation(0);
            }
        });
    }

    public void SetType(int value)
    {
        type = value;
    }

    public void StartUpdate()
    {
        update.sendEmptyMessage(MSG_UPDATE_TIME);
    }
    public void StopUpdate()
    {
        update.removeMessages(MSG_UPDATE_TIME);
    }

    public void setOnClockHandsTouchListener(OnClockHandsTouch onClockHandsTouch)
    {
        mOnClockHandsTouch = onClockHandsTouch;
    }

    public void setTouchEnabled(boolean value)
    {
        touchEnabled = value;
    }

    public void Draw()
    {
        Calendar now = Calendar.getInstance();
        matrix = new Matrix();
        if (type == 0){// hour
            // Each hour is 30° plus 0.5° per minute, so 3:30 gives 90 + 15 = 105°; Calendar.HOUR
            // runs 0 to 11, so the sum stays below 360. Minutes and seconds use 6° each, so 45
            // gives 270°.
            matrix.postRotate((float) ((now.get(Calendar.HOUR) * 30) + (0.5 * now.get(Calendar.MINUTE))) % 360, getWidth() / 2, getHeight() / 2);
        }else{
            if (type == 1){
                matrix.postRotate((now.get(Calendar.MINUTE) * 6) % 360, getWidth() / 2, getHeight() / 2);
            }else{
                matrix.postRotate((now.get(Calendar.SECOND) * 6) % 360, getWidth() / 2, getHeight() / 2);
            }
        }
        setImageMatrix(matrix);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Width = w;
        Height = h;
    }

    public ClockHands(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setImageMatrix(matrix);
        // The MATRIX scale type makes the view draw through the image matrix; other scale types
        // ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        // Five slots, so the quadrant numbers 1 to 4 index the array directly; slot 0 is never set
        // to true.
        quadrantTouched = new boolean[] { false, false, false, false, false };
        update = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE_TIME){
                    Draw();
                    // Ticks are aligned to wall-clock time: at 12300 ms the wait is 1000 - 300 =
                    // 700 ms, so updates land on whole seconds.
                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, updateRate - (System.currentTimeMillis() % updateRate));
                }
                return false;
            }
        });
    }

    /**
     * Converts a touch to a counterclockwise angle in [0, 360) measured from the right of the
     * center, with y flipped to point up. Quadrant 1 uses asin directly and the other quadrants
     * mirror or offset it; for example, a point at (-1, -1) from the center gives asin = -45, so
     * the result is 180 + 45 = 225.
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - (Width / 2d);
        double y = Height - yTouch - (Height / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);

            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            default:
                // ignore, does not happen
                return 0;
        }
    }

    private static int getQuadrant(double x, double y) {
        if (x >= 0) {

            // Points on an axis count toward quadrant 1: x = 0 goes to quadrant 1 or 4, and y = 0
            // goes to quadrant 1 or 2.
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    private void rotateDialer(float degrees) {
        // postRotate adds to the existing rotation about the cached center, so successive drag
        // steps accumulate.
        matrix.postRotate(degrees, Width / 2, Height / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // reset the touched quadrants
                for (int i = 0; i < quadrantTouched.length; i++) {
                    quadrantTouched[i] = false;
                }

                startAngle = getAngle(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                double currentAngle = getAngle(event.getX(), event.getY());
                // getAngle grows counterclockwise while a positive postRotate turns clockwise on
                // screen, hence start minus current; a step from 90° to 60° turns the hand 30°
                // clockwise. Crossing the 0/360 line, for example from 5 to 355, gives -350, which
                // lands where +10 would.
                rotateDialer((float) (startAngle - currentAngle));
                startAngle = currentAngle;
                // The matrix stays unsnapped while moving; only the reported value gets the snap
                // correction.
                int angle = (int)-GetRotationAngle(matrix);
                int correctionAngle = 0;
                if (type == 0){
                    correctionAngle = GetCorrectionAngleForHourHand(angle);
                }else{
                    correctionAngle = GetCorrectionAngleForMinuteHand(angle);
                }
                mOnClockHandsTouch.onClockHandsRotated(type, angle + correctionAngle);
                break;

            case MotionEvent.ACTION_UP:
                // On release the hand is rebuilt as one clean rotation at the snapped angle, which
                // drops the accumulated drag steps, and the value read back from it is reported.
                int mAngle = (int)-GetRotationAngle(matrix);
                int mCorrectionAngle = 0;
                if (type == 0){
                    mCorrectionAngle = GetCorrectionAngleForHourHand(mAngle);
                }else{
                    mCorrectionAngle = GetCorrectionAngleForMinuteHand(mAngle);
                }
                matrix = new Matrix();
                matrix.postRotate(mAngle + mCorrectionAngle, Width / 2, Height / 2);
                setImageMatrix(matrix);
                mOnClockHandsTouch.onClockHandsRotated(type, (int)-GetRotationAngle(matrix));
                break;
        }

        // set the touched quadrant to true
        quadrantTouched[getQuadrant(event.getX() - (Width / 2), Height - event.getY() - (Height / 2))] = true;

        // Returning false for ACTION_DOWN means this view gets no later events of that gesture, so
        // with touch disabled a press only records its start angle and never rotates the hand.
        return touchEnabled;
    }

    /**
     * Returns the offset that moves an angle in [-180, 180] onto a 30° hour mark. For example, 20
     * gives +10 (to 30), 14 gives -14 (to 0), 170 gives +10 (to 180), -20 gives -10 (to -30) and
     * -170 gives -10 (to -180).
     */
    private int GetCorrectionAngleForHourHand(int AngleCurrentPlace)
    {
        int AngleCorectionToTime = 0;
        int startHalfMinute = 0 + 15;
        int startSector = 0;

        // For positive angles, the band above 165 goes to 180. Otherwise the loop takes the first
        // bound i among 15, 45 … 165 that is at or above the angle and snaps to i - 15.
        if (AngleCurrentPlace > 0) {
            // Check if angle greater than 165 and not greater than 180
            if (AngleCurrentPlace > startSector + 165 && AngleCurrentPlace <= startSector + 180) {
                AngleCorectionToTime = startSector + 180 - AngleCurrentPlace;
            } else {
                for (int i = startHalfMinute; i <= startSector + 180 - 15; i = i + 30) {
                    if (AngleCurrentPlace <= i) {
                        AngleCorectionToTime = i - 15 - AngleCurrentPlace;
                        break;
                    }
                }
            }
        } else {
            // For zero and negative angles, values below -165 go to -180. Otherwise the window [i,
            // i + 30] that contains the angle picks i + 15, and |angle| + i + 15 equals that
            // target minus the angle.
            if (AngleCurrentPlace < -165) {
                AngleCorectionToTime = Math.abs(AngleCurrentPlace) - 180;
            } else {
                for (int i = startHalfMinute - 180; i <= -15; i = i + 30) {
                    if (AngleCurrentPlace >= i && AngleCurrentPlace <= i + 30) {
                        AngleCorectionToTime = Math.abs(AngleCurrentPlace) + (i + 15);
                        break;
                    }
                }
            }
        }
        return AngleCorectionToTime;
    }

    /**
     * Same snapping for 6-degree marks: 20 gives -2 (to 18), -20 gives 2 (to -18), 176 gives -2
     * (to 174) and 178 gives 2 (to 180).
     */
    private int GetCorrectionAngleForMinuteHand(int AngleCurrentPlace)
    {
        int AngleCorectionToTime = 0;
        int startHalfMinute = 0 + 3;
        int startSector = 0;

        // On the positive side the band above 177 goes to 180, and the bounds 3, 9 … 177 snap to
        // the bound minus 3.
        if (AngleCurrentPlace > 0) {
            // Check if angle greater than 177 and not greater than 180
            if (AngleCurrentPlace > startSector + 177 && AngleCurrentPlace <= startSector + 180) {
                AngleCorectionToTime = startSector + 180 - AngleCurrentPlace;
            } else {
                for (int i = startHalfMinute; i <= startSector + 180 - 3; i = i + 6) {
                    if (AngleCurrentPlace <= i) {
                        AngleCorectionToTime = i - 3 - AngleCurrentPlace;
                        break;
                    }
                }
            }
        } else {
            // On the negative side, values below -177 go to -180; otherwise the window [i, i + 6]
            // picks i + 3.
            if (AngleCurrentPlace < -177) {
                AngleCorectionToTime = Math.abs(AngleCurrentPlace) - 180;
            } else {
                for (int i = startHalfMinute - 180; i <= -3; i = i + 6) {
                    if (AngleCurrentPlace >= i && AngleCurrentPlace <= i + 6) {
                        AngleCorectionToTime = Math.abs(AngleCurrentPlace) + (i + 3);
                        break;
                    }
                }
            }
        }
        return AngleCorectionToTime;
    }
}
