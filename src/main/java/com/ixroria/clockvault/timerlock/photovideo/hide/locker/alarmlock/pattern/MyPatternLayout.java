/*
 * Draws a 3×3 pattern lock over nine inflated image cells and turns a touch drag into a string of
 * cell IDs. Touches go through onTouch. A press picks the start cell. Each move adds any newly
 * entered cell, plus any middle cell jumped over along a row, a column or a corner-to-corner
 * diagonal, and records a line segment. A release either compares the attempt with the stored
 * pattern or saves a new one, and reports the result to an UnlockScreenListener. onDraw paints the
 * saved segments and a live line to the finger from the shared coordinate fields. Init needs the
 * layout done before it can read cell centres, so it runs when the window gains focus.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

import java.util.ArrayList;

public class MyPatternLayout extends RelativeLayout implements View.OnTouchListener
{
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private ImageView img7;
    private ImageView img8;
    private ImageView img9;

    /**
     * Size of the first image, read in Init; half of each dimension is the hit radius passed to
     * CheckPositions for every cell.
     */
    private int imgWidth;
    private int imgHeight;

    /**
     * Start of the live line (centre of the last cell hit) and its end (last finger point); all
     * four are 0 after a reset, which onDraw treats as nothing in progress.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    private boolean draw;
    /**
     * PASSWORD is the stored pattern or the one being recorded; CHECK_PASSWORD is the current
     * unlock attempt. Both are cell IDs joined together, so linking cells 1, 5 and 9 gives "159".
     */
    private String PASSWORD ="";
    private String CHECK_PASSWORD="";

    private Paint myPaint;

    /**
     * mMyCells holds the nine cells built by Init; mMyPaths holds the finished segments that
     * onDraw repaints on each frame.
     */
    private ArrayList<MyCell> mMyCells;
    private ArrayList<MyPath> mMyPaths;

    public Path mPath;

    /**
     * True while a new pattern is recorded into PASSWORD; false while an attempt is collected in
     * CHECK_PASSWORD for matching.
     */
    private boolean MODE_SAVE_PASSWORD;


    /**
     * Previous cell of the drag, compared with each new cell to find a skipped middle cell.
     */
    private MyCell lastCell;

    /**
     * Whether a start cell is already chosen, so the next segment can begin at startX/startY
     * instead of being a zero-length dot.
     */
    private boolean firstSelected=false;

    private UnlockScreenListener mListener;

    private Context mContext;

    public MyPatternLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mPath = new Path();
        MODE_SAVE_PASSWORD = false;
        draw = true;
        mContext = context;

        // A ViewGroup skips onDraw unless this flag is cleared, and the lines are painted in
        // onDraw.
        this.setWillNotDraw(false);
        this.setOnTouchListener(this);

        // Inflating with this view as root attaches the nine images as children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.clockvault_my_pattern_layout, this);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);
        img7 = findViewById(R.id.img7);
        img8 = findViewById(R.id.img8);
        img9 = findViewById(R.id.img9);

        mMyCells = new ArrayList<>();
        mMyPaths = new ArrayList<>();

        myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(ContextCompat.getColor(context,R.color.line_color));
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 8 is in dp: on a screen with density 2.0 the line is 16 pixels wide.
        myPaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);

        startX = startY = endX = endY = 0;

        mPath.lineTo(0,0);


    }

    /**
     * Selects the skipped middle cell when the pattern jumps over it within a column.
     * @param i row of the current cell
     * @param j column of the current cell
     * @param last_i row of the previous cell
     * @param last_j column of the previous cell
     */
    private void checkColumn(float i, float j, float last_i, float last_j)
    {
        // On a grid with three rows a difference above 1 can only be 2 (rows 1 and 3), so its
        // absolute value is also the middle row: going from (1,2) to (3,2) selects cell (2,2).
        float difference = i - last_i;
        if(Math.abs(difference) > 1)
        {
            for (MyCell myCell : mMyCells)
            {
                if(myCell.getI() == Math.abs(difference) && myCell.getJ() == j)
                {
                    myCell.setSelected();
                    if(MODE_SAVE_PASSWORD)
                    {
                        // The skipped cell's ID is appended before the caller appends the current
                        // cell, so dragging from 1 to 7 records "147".
                        PASSWORD += myCell.getID();
                    }
                    else
                    {
                        CHECK_PASSWORD += myCell.getID();
                    }

                }
            }
        }
    }

    /**
     * Selects the skipped middle cell when the pattern jumps over it within a row.
     * @param i row of the current cell
     * @param j column of the current cell
     * @param last_i row of the previous cell
     * @param last_j column of the previous cell
     */
    private void checkRow(float i, float j, float last_i, float last_j)
    {
        // Same reasoning by column: going from (2,1) to (2,3) gives an absolute difference of 2,
        // which selects cell (2,2), ID 5.
        float difference = j - last_j;
        if(Math.abs(difference) > 1)
        {
            for (MyCell myCell : mMyCells)
            {
                if(myCell.getI() == i && myCell.getJ() == Math.abs(difference))
                {
                    myCell.setSelected();
                    if(MODE_SAVE_PASSWORD)
                    {
                        PASSWORD += myCell.getID();
                    }
                    else
                    {
                        CHECK_PASSWORD += myCell.getID();
                    }
                }
            }

        }

    }

    /**
     * Selects the skipped middle cell when the pattern jumps over it along a diagonal.
     *
     * @param i row of the current cell
     * @param j column of the current cell
     * @param last_i row of the previous cell
     * @param last_j column of the previous cell
     */
    private void checkDiagonal(int i, int j, int last_i, int last_j)
    {
        // Only a jump of two in both directions counts, which on this grid means corner to
        // opposite corner; the middle is then (2,2) for either diagonal, e.g. (1,3) to (3,1) gives
        // differences 2 and -2.
        int difference_i = i - last_i;
        if (Math.abs(difference_i) > 1)
        {
            int difference_j = j - last_j;
            if (Math.abs(difference_j) > 1)
            {
                for (MyCell myCell : mMyCells)
                {
                    if (myCell.getI() == Math.abs(difference_i) && myCell.getJ() == Math.abs(difference_j))
                    {
                        myCell.setSelected();
                        if(MODE_SAVE_PASSWORD)
                        {
                            PASSWORD += myCell.getID();
                        }
                        else
                        {
                            CHECK_PASSWORD += myCell.getID();
                        }
                    }
                }
            }
        }

    }

    /**
     * Needs a finished layout, because view sizes and positions read as 0 before it; each cell
     * gets the centre of its image as its point, plus its row and column in the grid.
     */
    public void Init()
    {
        imgWidth = img1.getWidth();
        imgHeight = img1.getHeight();

        // A new list replaces the old one, so the earlier cells and any selection they held are
        // dropped on each call.
        mMyCells = new ArrayList<>();
        mMyCells.add(new MyCell(1, img1, img1.getX() + (imgWidth / 2), img1.getY() + (imgHeight / 2), 1, 1, mContext));
        mMyCells.add(new MyCell(2, img2, img2.getX() + (imgWidth / 2), img2.getY() + (imgHeight / 2), 1, 2, mContext));
        mMyCells.add(new MyCell(3, img3, img3.getX() + (imgWidth / 2), img3.getY() + (imgHeight / 2), 1, 3, mContext));
        mMyCells.add(new MyCell(4, img4, img4.getX() + (imgWidth / 2), img4.getY() + (imgHeight / 2), 2, 1, mContext));
        mMyCells.add(new MyCell(5, img5, img5.getX() + (imgWidth / 2), img5.getY() + (imgHeight / 2), 2, 2, mContext));
        mMyCells.add(new MyCell(6, img6, img6.getX() + (imgWidth / 2), img6.getY() + (imgHeight / 2), 2, 3, mContext));
        mMyCells.add(new MyCell(7, img7, img7.getX() + (imgWidth / 2), img7.getY() + (imgHeight / 2), 3, 1, mContext));
        mMyCells.add(new MyCell(8, img8, img8.getX() + (imgWidth / 2), img8.getY() + (imgHeight / 2), 3, 2, mContext));
        mMyCells.add(new MyCell(9, img9, img9.getX() + (imgWidth / 2), img9.getY() + (imgHeight / 2), 3, 3, mContext));
    }

    /**
     * Clears the drag: zero coordinates hide the live line, cells are unselected and segments
     * removed, but neither password string changes.
     */
    public void Reset()
    {
        startX = startY = endX = endY = 0;
        for(MyCell Cell : mMyCells)
        {
            Cell.setUnselected();
        }

        lastCell = null;
        mMyPaths.clear();
        firstSelected=false;
    }

    public void ResetPassword()
    {
        PASSWORD = "";
    }

    /**
     * Starts a fresh attempt that will be compared with the stored PASSWORD.
     */
    public void SET_MODE_CHECK_PASSWORD()
    {
        CHECK_PASSWORD = "";
        MODE_SAVE_PASSWORD = false;
    }

    /**
     * Clears the stored pattern so the next drag records a new one.
     */
    public void SET_MODE_SAVE_PASSWORD()
    {
        PASSWORD = "";
        MODE_SAVE_PASSWORD = true;
    }

    public void SetPaintColor(int color)
    {
        myPaint.setColor(color);
    }

    public void SetPaintOpacity(int opacity)
    {
        myPaint.setAlpha(opacity);
    }

    /**
     * The tiled bitmap shader takes the place of the solid colour when lines are stroked.
     */
    public void SetPaintPattern(Bitmap b)
    {
        BitmapShader bs = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        myPaint.setShader(bs);
    }

    public void setListener(UnlockScreenListener mListener)
    {
        this.mListener = mListener;
    }


    /**
     * Focus arrives once the window is laid out, which is when Init can read real sizes; the cells
     * are rebuilt each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);

        if(hasWindowFocus)
        {
            Init();
        }
    }

    /**
     * Sets the pattern that check mode compares against, without changing the mode.
     */
    public void SetPassword(String password)
    {
        PASSWORD = password;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);

        for(MyPath mPath : mMyPaths)
        {
            canvas.drawLine(mPath.getStartX(), mPath.getStartY(), mPath.getEndX(), mPath.getEndY(), myPaint);
        }

        // Zero is the reset marker, so no live line is drawn between a reset and the next cell
        // hit.
        if(startX != 0 && startY!= 0)
        {
            canvas.drawLine(startX, startY, endX, endY, myPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Each press starts a new attempt, so an earlier failed one cannot carry over.
                CHECK_PASSWORD = "";

                // In check mode with no stored pattern there is nothing to compare against, so the
                // view switches itself to recording.
                if(!MODE_SAVE_PASSWORD && PASSWORD.equals(""))
                {
                    Toast.makeText(mContext, "PLEASE SET PASSWORD FIRST", Toast.LENGTH_SHORT).show();
                    Reset();
                    SET_MODE_SAVE_PASSWORD();
                }
                else
                {
                    for (MyCell eachCell : mMyCells)
                    {
                        if (eachCell.CheckPositions(eventX, eventY, imgWidth / 2, imgHeight / 2))
                        {
                            startX = (int) eachCell.getX();
                            startY = (int) eachCell.getY();
                            endX = (int) eachCell.getX();
                            endY = (int) eachCell.getY();

                            if (!MODE_SAVE_PASSWORD)
                            {
                                CHECK_PASSWORD += eachCell.getID();
                            }
                            else if (MODE_SAVE_PASSWORD)
                            {
                                // In save mode a press restarts the recording with this cell's ID.
                                PASSWORD = "";
                                PASSWORD += eachCell.getID();
                            }

                            lastCell = eachCell;
                            firstSelected = true;
                        }
                    }
                }
                this.invalidate();

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // Moves under 4 pixels on both axes from the last end point leave the line end and
                // the pattern unchanged, e.g. a shift of 3 and 2 pixels.
                float dx = Math.abs(eventX - endX);
                float dy = Math.abs(eventY - endY);

                if (dx >= 4 || dy >= 4)
                {
                    endX = (int)event.getX();
                    endY = (int)event.getY();

                    // A cell containing the point is appended once: CheckPositions never matches
                    // a cell that is already selected.
                    for (MyCell eachCell : mMyCells)
                    {
                        if (eachCell.CheckPositions(endX, endY, imgWidth / 2, imgHeight / 2))
                        {
                            // Once a start cell exists the segment joins it to this cell;
                            // otherwise the press hit no cell, so this cell gets a zero-length
                            // segment and becomes the start.
                            if (firstSelected)
                            {
                                mMyPaths.add(new MyPath(startX, startY, eachCell.getX(), eachCell.getY()));
                            }
                            else
                            {
                                mMyPaths.add(new MyPath(eachCell.getX(), eachCell.getY(), eachCell.getX(), eachCell.getY()));
                                firstSelected = true;
                            }

                            // Rows, columns and the two corner-to-corner diagonals are checked for
                            // a skipped middle cell; other moves add no extra cell.
                            if(lastCell != null)
                            {
                                if(eachCell.getI() == lastCell.getI() && eachCell.getJ() != lastCell.getJ())
                                {
                                    checkRow(eachCell.getI(), eachCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }
                                else if(eachCell.getI() != lastCell.getI() && eachCell.getJ() == lastCell.getJ())
                                {
                                    checkColumn(eachCell.getI(), eachCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }
                                else if(eachCell.getI() == eachCell.getJ() && lastCell.getI() == lastCell.getJ())
                                {
                                    checkDiagonal(eachCell.getI(), eachCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }
                                else if (eachCell.getI() == lastCell.getJ() && lastCell.getI() == eachCell.getJ())
                                {
                                    checkDiagonal(eachCell.getI(), eachCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }
                            }

                            if(!MODE_SAVE_PASSWORD)
                            {
                                CHECK_PASSWORD += eachCell.getID();
                            }
                            else
                            {
                                PASSWORD +=  eachCell.getID();
                            }

                            // This cell becomes the start of the next segment and of the live
                            // line.
                            startX = (int)eachCell.getX();
                            startY = (int)eachCell.getY();
                            lastCell = eachCell;
                        }
                    }


                }
                invalidate();
                break;

            }

            case MotionEvent.ACTION_UP:
            {
                // In check mode, equal strings mean the same cells were linked in the same order.
                String password = PASSWORD;
                String checkpassword = CHECK_PASSWORD;

                if(!MODE_SAVE_PASSWORD)
                {
                    if(password.equals(checkpassword))
                    {
                        if(mListener != null)
                        {
                            mListener.screenUnlocked();
                        }
                    }
                    else
                    {
                        if(mListener != null)
                        {
                            mListener.wrongPassword();
                        }
                    }

                    Reset();

                }
                else if(MODE_SAVE_PASSWORD )
                {
                    // IDs are the single digits 1 to 9, so the length is the number of cells
                    // linked; fewer than 4 throws the pattern away.
                    if(password.length() < 4)
                    {
                        PASSWORD = "";
                        SET_MODE_SAVE_PASSWORD();
                        // The toast shows only if a segment was drawn, so a single tap does not
                        // raise it.
                        if(mMyPaths.size() > 0)
                        {
                            Toast.makeText(mContext, "PLEASE CONNECT AL LEAST 4 DOTS", Toast.LENGTH_SHORT).show();
                        }
                        Reset();

                    }
                    else
                    {
                        if(mListener != null)
                        {
                            mListener.passwordSaved(PASSWORD);
                        }

                        // Zeroing hides the live line but keeps the segments, so the saved pattern
                        // stays on screen until the next Reset.
                        startX = startY = endX = endY = 0;
                    }
                }
                invalidate();
                break;
            }
        }

        // Returning true keeps this view receiving the MOVE and UP events of the gesture.
        return true;
    }
}
