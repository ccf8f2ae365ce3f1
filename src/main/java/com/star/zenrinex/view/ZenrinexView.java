/*
 * Draws a grid board for a ZenrinexGame and turns taps into game progress. setGame stores the game
 * and calls updateLayout, which derives the cell size, gap and board offsets from the view size;
 * onDraw and onTouchEvent both read those values. startGame resets the game and polls every 32 ms
 * while the status is CountDown, calling onTimeUp once the style's animation duration has passed;
 * a tap during CountDown calls it at once. While the game has no cells onDraw draws a placeholder
 * animation; otherwise it draws numbered cells, and onTouchEvent checks each tap against the next
 * expected number, updating the game's counters and notifying its listener.
 */
package com.star.zenrinex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.star.zenrinex.bean.ZenrinexStatus;

import zenrinex.BoardStyle;
import zenrinex.Counter;
import zenrinex.ZenrinexGame;

import animation.TimedInterpolator;

import callback3.ZenrinexGameListener;

/**
 * 舒尔特游戏自定义的控件
 */
public class ZenrinexView extends View
{
    /**
     * 舒尔特游戏对象
     */
    private ZenrinexGame game;

    /**
     * 当前按下的数值，未按下时为-1
     */
    private int highlightedValue = -1;

    /**
     * Count-Down延时时的系数
     */
    private TimedInterpolator blinkAnimator;

    /**
     * 控件位置与偏移量
     */
    private float unitSize, cellSize, cellGap, boardLeft, boardTop, boardWidth, boardHeight;

    /**
     * 画笔
     */
    private Paint bgPaint, textPaint, cellPaint;

    /**
     * 方块Rect
     */
    private RectF cellRect;

    /**
     * 开始时间戳
     */
    private long startTime;


    public ZenrinexView( Context context )
    {
        this( context, null );
    }

    public ZenrinexView( Context context, AttributeSet attrs)
    {
        this( context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs exactly once whichever constructor
     * inflates the view.
     */
    public ZenrinexView( Context context, AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * 初始化变量和资源
     */
    private void init()
    {
        // Drives the placeholder animation in onDraw; startGame starts it only when the style is
        // animated, and onDraw otherwise uses a constant 1 in its place.
        this.blinkAnimator = new TimedInterpolator( 600L );

        this.cellRect = new RectF();

        // unitSize为40dp对应的像素值
        this.unitSize = getResources().getDisplayMetrics().density * 40 + 0.5F ;

        // 画笔的默认配置
        this.bgPaint = new Paint();
        this.textPaint = new Paint( Paint.ANTI_ALIAS_FLAG);
        // Centered alignment makes the x passed to drawText the horizontal center of the number,
        // so onDraw can pass the cell's center.
        this.textPaint.setTextAlign( Paint.Align.CENTER);
        this.cellPaint = new Paint();

        // Before the first layout pass, getWidth and getHeight are 0; this one-shot listener
        // recomputes the geometry once real sizes exist, then removes itself, leaving later size
        // changes to onLayout.
        getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                ZenrinexView.this.updateLayout();
                getViewTreeObserver().removeOnGlobalLayoutListener( this );
            }
        });
    }

    /**
     * 作出切换时的的响应
     */
    private void onTimeUp()
    {
        // Ends the countdown through game.start and redraws with fresh geometry; it is reached
        // from the polling runnable once the duration has elapsed, or from a tap during CountDown.
        this.game.start();
        this.updateLayout();                             // 刷新显示
    }

    public void startGame()
    {
        if (this.game == null)
        {
            return;
        }

        // Base for the elapsed time the polling runnable compares against the style's animation
        // duration.
        this.startTime = System.currentTimeMillis(); // 记录开始时间戳
        this.game.reset();                      // 重置游戏

        // A non-animated style leaves the animator idle.
        if (this.game.getStyle().isAnimated())
        {
            this.blinkAnimator.start();                 // 启动数字闪动
        }

        this.updateLayout();                         // 更新布局
        // The runnable reposts itself every 32 ms and stops once the game is gone or no longer in
        // CountDown. With a duration of 3000, for example, the listener receives about 93
        // onTimeChanged calls before onTimeUp, fewer if the main thread delays the posts.
        postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                if (ZenrinexView.this.game == null || ZenrinexView.this.game.getStatus() != ZenrinexStatus.CountDown )
                {
                    return;
                }

                long elapsed = System.currentTimeMillis() - startTime;
                if ( elapsed >= ZenrinexView.this.game.getStyle().getAnimationDuration() )
                {
                    ZenrinexView.this.onTimeUp();                 // 响应时间切换
                    return;
                }

                ZenrinexGameListener listener = ZenrinexView.this.game.getListener();
                if (listener != null)
                {
                    // Reports milliseconds since startGame, letting the listener show countdown
                    // progress.
                    listener.onTimeChanged( elapsed );      // 更新时间
                }

                postDelayed(this, 32);
            }
        }, 32 );
    }

    /**
     * 更新布局参照线
     */
    public void updateLayout()
    {
        // Without a game there is no row or column count to divide by.
        if (this.game == null)
        {
            return;
        }

        BoardStyle style = this.game.getStyle();

        this.bgPaint.setColor( style.getBorderColor());
        this.textPaint.setColor( style.getTextColor());
        this.cellPaint.setColor( style.getHighlightColor());
        // The gap scales with the 40dp unit. At density 2, unitSize is 80.5, so a border width of
        // 0.1 gives a gap of 8.05 px.
        this.cellGap = this.unitSize * style.getBorderWidth();

        float width = getWidth(), height = getHeight();
        int rows = this.game.getRows(), columns = this.game.getColumns();
        // Compares space per column with space per row to find the limiting side; the board fills
        // that side and is centered on the other. For a 1000×1500 view, a 5×5 grid and a gap of 8:
        // 200 < 300, so cellSize = (1000−48)/5 = 190.4, boardTop = (1500−952−48)/2 = 250 and
        // boardHeight = 1000.
        if ( width / columns < height / rows )
        {
            this.cellSize = (width - this.cellGap * (columns + 1) ) / columns;
            this.boardLeft = 0;
            this.boardTop = (height - this.cellSize * rows - this.cellGap * (rows + 1 )) / 2;
            this.boardWidth = width;
            this.boardHeight = height - 2 * this.boardTop;
        }
        else
        {
            this.cellSize = (height - this.cellGap * (rows + 1)) / rows;
            this.boardLeft = (width - this.cellSize * columns - this.cellGap * (columns + 1)) / 2;
            this.boardTop = 0;
            this.boardWidth = width - 2 * this.boardLeft;
            this.boardHeight = height;
        }
        // Text size follows the cell size, so numbers scale with the board.
        this.textPaint.setTextSize( this.cellSize * style.getTextSizeRatio() );

        requestLayout();
        invalidate();
    }

    public ZenrinexGame getGame()
    {
        return this.game;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (this.game != null)
        {
            BoardStyle style = this.game.getStyle();

            int rows = this.game.getRows();
            int columns = this.game.getColumns();
            Counter[][] cells = this.game.getCells();
            // Corner radius is a fraction of the cell size; the placeholder animation scales it by
            // each cell's progress v.
            float cornerRadius = this.cellSize * style.getPaddingRatio();
            float boardLeft = this.boardLeft, boardTop = this.boardTop;

            // The board is filled in the border color first, so the gaps left between the cells
            // show that color.
            canvas.drawRect( boardLeft,
                    boardTop,
                    boardLeft + this.boardWidth,
                    boardTop + this.boardHeight,
                    bgPaint );

            if (cells == null)
            {
                // k is the overall animation progress; u is the step that staggers cells along the
                // row+column diagonal.
                float k = style.isAnimated() ? this.blinkAnimator.nextValue() : 1;
                float u = 1f / ( rows + columns );
                float cellLeft, cellTop;

                this.cellPaint.setColor( style.getHighlightColor() );
                for (int row = 0; row < rows; row++)
                {
                    for (int col = 0; col < columns; col++ )
                    {
                        cellLeft = boardLeft + ( col + 1 ) * this.cellGap + col * this.cellSize;
                        cellTop = boardTop + ( row + 1 ) * this.cellGap + row * this.cellSize;

                        // v = (k/u − (row+col)/2) / 4, clamped to [0, 1], so cells nearer the
                        // top-left grow first. For a 5×5 board (u = 0.1) at k = 0.5, cell (0,0)
                        // gets 1.25 → 1 and cell (4,4) gets 0.25.
                        float v = k - u * ( col + row ) / 2;
                        v /= u;
                        v /= 4;
                        if ( v < 0 )
                        {
                            v = 0;
                        }
                        if ( v > 1 )
                        {
                            v = 1;
                        }

                        // Padding shrinks the cell around its center: v = 1 draws the full cell, v
                        // = 0 an empty rect, and v = 0.25 insets each side by 0.375 × cellSize.
                        float padding = ( this.cellSize / 2 ) * ( 1 - v );
                        cellRect.set( cellLeft + padding,
                                cellTop + padding,
                                cellLeft + this.cellSize - padding,
                                cellTop + this.cellSize - padding);

                        canvas.drawRoundRect( cellRect,
                                v * cornerRadius,
                                v * cornerRadius,
                                this.cellPaint );
                    }
                }

                if ( style.isAnimated() )
                {
                    this.blinkAnimator.invalidateIfRunning( this );
                }
            }
            else
            {
                float cellLeft, cellTop;
                for (int row = 0; row < rows; row++)
                {
                    for (int col = 0; col < columns; col++)
                    {
                        Counter cell = cells[ row ][ col ];
                        cellLeft = boardLeft + ( col + 1 ) * this.cellGap + col * this.cellSize;
                        cellTop = boardTop + ( row + 1 ) * this.cellGap + row * this.cellSize;
                        // The rect is positioned before the null check, but a null cell is simply
                        // skipped, so its slot shows only the background.
                        this.cellRect.set( cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize);

                        if ( cell == null )
                        {
                            continue;
                        }

                        // The cell whose count equals highlightedValue, the one under the current
                        // press, is painted with getCellColor; every other cell uses
                        // getHighlightColor.
                        if ( cell.getCount() == this.highlightedValue )
                        {
                            this.cellPaint.setColor( style.getCellColor() );
                        }
                        else
                        {
                            this.cellPaint.setColor( style.getHighlightColor() );
                        }
                        canvas.drawRoundRect( this.cellRect,
                                cornerRadius,
                                cornerRadius,
                                this.cellPaint );

                        // 居中显示文字
                        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                        // top is negative and bottom positive relative to the baseline, so their
                        // mean is the offset from the baseline to the glyphs' middle. With top −30
                        // and bottom 8, baseY is −11, and the baseline lands 11 px below the cell
                        // center, centering the text vertically.
                        float baseY = ( fontMetrics.top + fontMetrics.bottom ) / 2;
                        canvas.drawText(String.valueOf( cell.getCount() ),
                                cellLeft + this.cellSize / 2,
                                (int)( cellTop + this.cellSize / 2 - baseY ),
                                this.textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom )
    {
        super.onLayout( changed, left, top, right, bottom );
        // Recomputes geometry on every layout pass, because the view's size may have changed.
        this.updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int deviceId = ev.getDeviceId();
        // Android gives device id 0 to events that do not come from a physical device; these are
        // left unhandled.
        if ( deviceId == 0 )
        {
            return false;
        }

        if ( game == null )
        {
            // Without a game the event is still consumed, so the gesture is not passed to parent
            // views.
            return true;
        }

        ZenrinexStatus state = this.game.getStatus();
        if ( state == ZenrinexStatus.CountDown)
        {
            // A tap during the countdown skips the rest of the wait.
            this.onTimeUp();
            return true;
        }
        else if ( state == ZenrinexStatus.Finished )
        {
            this.highlightedValue = -1;
            invalidate();
            // After the game finishes, the highlight is cleared and false is returned, so the rest
            // of the gesture is not delivered here.
            return false;
        }

        // Taps are consumed while no cells exist, during the placeholder animation.
        if (this.game.getCells() == null)
        {
            return true;
        }
        float x = ev.getX(), y = ev.getY();
        float cellSpanHalf = this.cellGap / 2, cellSpan = this.cellGap + this.cellSize;
        // Each hit zone reaches half a gap beyond its cell on both sides. With gap 8 and cellSize
        // 190.4 the span is 198.4, so x = 200 maps to floor(196/198.4) = 0, column 0. floor rather
        // than a cast keeps points left of the board negative instead of rounding them to 0.
        int col = (int)Math.floor(( x - this.boardLeft - cellSpanHalf) / cellSpan);
        int row = (int)Math.floor(( y - this.boardTop - cellSpanHalf) / cellSpan);

        // Only ACTION_DOWN scores a tap; MOVE keeps the current highlight, and any other action,
        // such as UP or CANCEL, clears it.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if ( row < 0 || row >= this.game.getRows() || col < 0 || col >= this.game.getColumns() )
                {
                    // A press outside the grid counts as no tap and clears the highlight.
                    this.highlightedValue = -1;
                }
                else
                {
                    // Every press inside the grid adds one to the tap count, whether right or
                    // wrong, including repeats of cells already tapped.
                    this.game.setTapCount( this.game.getTapCount()+1 );
                    this.highlightedValue = this.game.getCells()[ row ][ col ].getCount();

                    int lastCorrectNumber = this.game.getLastCorrectNumber();
                    int maxCount = this.game.getRows() * this.game.getColumns();
                    ZenrinexGameListener listener = this.game.getListener();

                    // getLastCorrectNumber holds the last value tapped in order, so the expected value
                    // is one more. After 1, 2 and 3 it is 3, and 4 is expected.
                    if (highlightedValue == lastCorrectNumber + 1)
                    {
                        this.game.setCorrectTapCount( this.game.getCorrectTapCount() + 1 );
                        this.game.setLastCorrectNumber( lastCorrectNumber + 1 );
                        if ( listener != null )
                        {
                            // Reports the next expected value after this tap, together with the
                            // total. Tapping 4 after 3 on a 5×5 board reports 5 and 25.
                            listener.onCorrectTap( lastCorrectNumber+2, maxCount );
                        }

                        // Tapping the last value (rows × columns) marks the game Finished and,
                        // when a listener is set, reports the tap count and correct tap count.
                        if (lastCorrectNumber + 1 == maxCount)
                        {
                            this.game.setStatus( ZenrinexStatus.Finished );
                            if ( listener != null )
                            {
                                listener.onFinished( this.game.getTapCount(), this.game.getCorrectTapCount());
                            }
                        }
                    }
                    else
                    {
                        // A wrong tap adds one to the wrong-tap count and reports both the
                        // tapped value and the expected value.
                        this.game.setWrongTapCount( this.game.getWrongTapCount()+1 );
                        if ( listener != null )
                        {
                            listener.onWrongTap( highlightedValue, lastCorrectNumber + 1 );
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                this.highlightedValue = -1;
        }
        // Redraws so the pressed cell's color change appears or clears.
        invalidate();

        return true;
    }

    public void setGame( ZenrinexGame game )
    {
        this.game = game;
        // Geometry depends on the game's row and column counts and style, so it is recomputed for
        // each new game; with null it does nothing.
        this.updateLayout();
    }
}
