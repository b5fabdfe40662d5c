/*
 * Models one dot of a pattern grid: its id, row, column, centre point and the ImageView that shows
 * it. The cell swaps between two drawables as it is selected or cleared. A touch handler calls
 * CheckPositions with each touch point, and a cell is selected at most once until setUnselected is
 * called.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

public class MyCell {
    private int ID;
    private int column;
    private ImageView myImage;
    private int row;
    private boolean selected;
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    private float x;
    private float y;

    public MyCell(int _ID, ImageView _myImage, float _x, float _y, int _row, int _column, Context context) {
        this.ID = _ID;
        this.myImage = _myImage;
        this.x = _x;
        this.y = _y;
        this.row = _row;
        this.column = _column;
        // Each cell decodes its own copies of both bitmaps.
        this.selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_select);
        this.unselectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern);
        setUnselected();
    }

    /**
     * Returns true only for the touch that first enters an unselected cell. The point must lie
     * strictly inside a bitmapWidth by bitmapHeight box centred on x and y. With x at 100 and a
     * width of 40, _x must fall between 80 and 120, exclusive.
     */
    public boolean CheckPositions(float _x, float _y, float bitmapWidth, float bitmapHeight) {
        if (!this.selected && _x > getX() - (bitmapWidth / 2.0f) && _x < (bitmapWidth / 2.0f) + getX() && _y > getY() - (bitmapHeight / 2.0f) && _y < getY() + (bitmapHeight / 2.0f)) {
            setSelected();
            return true;
        }
        return false;
    }

    /**
     * getI returns the row and getJ the column.
     */
    public int getI() {
        return this.row;
    }

    public int getID() {
        return this.ID;
    }

    public int getJ() {
        return this.column;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setSelected() {
        this.myImage.setImageBitmap(this.selectedBitmap);
        this.selected = true;
    }

    public void setUnselected() {
        this.myImage.setImageBitmap(this.unselectedBitmap);
        this.selected = false;
    }
}
