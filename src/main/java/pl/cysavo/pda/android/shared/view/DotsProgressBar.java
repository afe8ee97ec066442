/*
 * A Handler-posted runnable advances the highlighted index every 300 ms and invalidates the view.
 * onDraw paints the current dot with activePaint and the rest with inactivePaint, centred as a row
 * across the measured width. onMeasure keeps the parent's width and sets the height to one dot
 * diameter plus vertical padding.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animates a row of dots, highlighting one at a time. Animation starts at construction and runs
 * until stop(), pausing while the view is detached from its window.
 */
public class DotsProgressBar extends View {

    /**
     * Dot radius in pixels; it also sets the measured height in onMeasure.
     */
    private float radius;

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Bound to the looper of the thread that constructs the view, so animation steps run on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Records that animation was requested, so onAttachedToWindow can resume it after a detach
     * removed the pending step.
     */
    private boolean running;

    private int currentDot = 0;
    private int dotSpacing = 4;
    private int dotsCount = 3;
    private int dotStep = 1;

    private int width;
    private int height;

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // With 3 dots and step 1, the highlighted index cycles 0, 1, 2, 0. The first run after
            // start() moves it from 0 to 1.
            currentDot = (currentDot + dotStep) % dotsCount;

            invalidate();

            // Each run reposts itself, so one posted runnable drives the whole animation until it
            // is removed.
            handler.postDelayed(animationTask, 300);
        }
    };

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        radius = 20;

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.GRAY);

        start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x is the first dot's centre. With width 200, 3 dots, radius 20 and spacing 4, it is
        // (200 - 120 - 8) / 2 + 20 = 56.
        float x = (width - (dotsCount * (radius * 2)) - (dotSpacing * (dotsCount - 1))) / 2 + radius;
        // Integer division: an odd height such as 41 puts the centre at 20.
        float y = height / 2;

        for (int i = 0; i < dotsCount; i++) {
            if (i == currentDot) {
                canvas.drawCircle(x, y, radius, activePaint);
            } else {
                canvas.drawCircle(x, y, radius, inactivePaint);
            }

            x = x + (radius * 2) + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        // radius is truncated before doubling, so radius 20.6 gives 40 plus padding. The height in
        // the measure spec is not used.
        height = ((int) radius * 2) + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(width, height);
    }

    public void setColors(int inactiveColor, int activeColor) {
        inactivePaint.setColor(inactiveColor);
        activePaint.setColor(activeColor);
    }

    public void setDotsCount(int dotsCount) {
        // The new count shows only at the next redraw, because nothing is invalidated here.
        this.dotsCount = dotsCount;
    }

    public void setRadius(float radius) {
        this.radius = radius;

        invalidate();
    }

    public void start() {
        running = true;
        // Removing first keeps only one self-reposting chain alive. Two chains would each advance
        // the dot, doubling the speed.
        handler.removeCallbacks(animationTask);

        handler.post(animationTask);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(animationTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // running stays as it is, so reattaching restarts the animation.
        handler.removeCallbacks(animationTask);
        super.onDetachedFromWindow();
    }
}
