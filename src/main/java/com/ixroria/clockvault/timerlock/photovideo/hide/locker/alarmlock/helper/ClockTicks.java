/*
 * Draws today's day of month and a month name as text on top of an image. Each value is centred in
 * a box placed at fixed fractions of the view's width. onSizeChanged builds both boxes and loads
 * today's values from Calendar, and onDraw sizes and centres the text in them with one shared
 * Paint. The setters replace the strings and redraw, but a later size change overwrites them again
 * with today's date. Only the constructor that takes attributes creates the Paint, so a view built
 * from code alone draws just its image.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

import java.util.Calendar;

public class ClockTicks extends ImageView {

    private int Height = 0;
    private int Width = 0;
    /**
     * Both texts share this Paint, and onDraw resets its size before each drawText.
     */
    public Paint textPaint;
    public Rect boundsDayOfMonth = new Rect();
    public Rect boundsMonth = new Rect();
    public String dayOfMonth = "13";
    public String month = "May";
    public RectF rectDayOfMonth;
    public RectF rectMonth;
    public Context mContext;

    private String getDate() {
        // Days below 10 get a leading zero, so the 5th becomes "05".
        int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String dateT;

        if (date > 9) {
            dateT = String.valueOf(date);
        } else dateT = "0".concat(String.valueOf(date));
        return dateT;
    }

    private String getMonth() {
        // Calendar.MONTH is zero-based, so 0 gives the first month's string.
        switch (Calendar.getInstance().get(Calendar.MONTH)) {
            case 0:
                return mContext.getString(R.string.januar);
            case 1:
                return mContext.getString(R.string.februar);
            case 2:
                return mContext.getString(R.string.mart);
            case 3:
                return mContext.getString(R.string.april);
            case 4:
                return mContext.getString(R.string.maj);
            case 5:
                return mContext.getString(R.string.jun);
            case 6:
                return mContext.getString(R.string.jul);
            case 7:
                return mContext.getString(R.string.avgust);
            case 8:
                return mContext.getString(R.string.septembar);
            case 9:
                return mContext.getString(R.string.oktobar);
            case 10:
                return mContext.getString(R.string.novembar);
            case 11:
                return mContext.getString(R.string.decembar);
            default:
                return "";
        }
    }

    public String GetNumberForDate() {
        return dayOfMonth;
    }

    public String GetNumberForMonth() {
        return month;
    }

    public ClockTicks(Context context) {
        super(context);
        this.mContext = context;
    }

    public ClockTicks(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        textPaint = new Paint();
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.clock_text_color));
    }

    /**
     * Values of 9 and below get a leading zero, so 7 shows as "07", and invalidate redraws the new
     * string at once.
     */
    public void SetNumberForDate(int number) {
        if (number <= 9) {
            dayOfMonth = "0".concat(String.valueOf(number));
        } else dayOfMonth = String.valueOf(number);
        invalidate();
    }

    /**
     * Pads the same way as the day, so the month slot shows a number such as "04" instead of a
     * name until the next size change.
     */
    public void SetNumberForMonth(int number) {
        if (number <= 9) {
            month = "0".concat(String.valueOf(number));
        } else month = String.valueOf(number);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returns before drawing any text until a Paint exists and onSizeChanged has built both
        // boxes.
        if (textPaint == null) return;
        if (boundsDayOfMonth == null) return;
        if (boundsMonth == null) return;
        if (rectMonth == null) return;
        if (rectDayOfMonth == null) return;

        // Text size follows the box width: in a 1000 px wide view the day box is 83 px wide, which
        // gives 62.25 px, and the month line uses 0.65 for 53.95 px.
        textPaint.setTextSize(rectDayOfMonth.width() * 0.75f);
        textPaint.getTextBounds(dayOfMonth, 0, dayOfMonth.length(), boundsDayOfMonth);
        // The text starts at the box centre minus half its measured width. The baseline sits half
        // the glyph height below the centre, halved as an integer, which centres the text
        // vertically.
        canvas.drawText(dayOfMonth, (rectDayOfMonth.centerX() - (textPaint.measureText(dayOfMonth) / 2.0f)), rectDayOfMonth.centerY() + (boundsDayOfMonth.bottom - boundsDayOfMonth.top) / 2, textPaint);

        textPaint.setTextSize(rectMonth.width() * 0.65f);
        textPaint.getTextBounds(month, 0, month.length(), boundsMonth);
        canvas.drawText(month, (rectMonth.centerX() - (textPaint.measureText(month) / 2.0f)), rectMonth.centerY() + (boundsMonth.bottom - boundsMonth.top) / 2, textPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.Width = w;
        this.Height = h;

        // Both boxes come from the width alone. At 1000 px the day box spans 459 to 542 across and
        // 261 to 353.5 down.
        rectDayOfMonth = new RectF(Width * 0.459f, (float) (Width * 0.261), (float) (Width * 0.542), (float) (Width * 0.3535));
        rectMonth = new RectF(Width * 0.459f, (float) (Width * 0.648), (float) (Width * 0.542), (float) (Width * 0.742));
        // Replaces any values set earlier through the setters with today's date.
        dayOfMonth = getDate();
        month = getMonth();
        invalidate();
    }
}
