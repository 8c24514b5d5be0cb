/*
 * Round record button: a filled circle whose color shows the recording state, an arc drawn
 * clockwise from the top for progress, and a centered label. setProgress and setStatus redraw at
 * once. setmTotalProgress does not invalidate, so a new total shows on the next draw.
 */
package com.pellemex.moduler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音按钮：圆形背景，外圈的弧表示录音进度（progress/total*360度），中间是文字
 */
public class ArcProgressbar extends View {

    private static final int COLOR_IDLE = Color.parseColor("#3F9AF6");//未录音
    private static final int COLOR_RECORDING = Color.parseColor("#FF5A5A");//录音中

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int mTotalProgress = 100;
    private int mProgress;
    private int mStatus;//0 未录音，1 录音中
    /**
     * 4 dp in pixels, used both as the arc stroke width and to shrink the radius.
     */
    private float strokeWidth;

    public ArcProgressbar(Context context) {
        this(context, null);
    }

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(COLOR_IDLE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.parseColor("#FFB300"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmTotalProgress(int totalProgress) {
        mTotalProgress = totalProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setStatus(int status) {
        mStatus = status;
        circlePaint.setColor(status == 1 ? COLOR_RECORDING : COLOR_IDLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Shrinking by half the stroke keeps the arc inside the view: a 100x80 px view at density
        // 2 gives stroke 8 and radius 40 - 4 = 36, so the stroke reaches exactly 40 from the
        // center.
        float radius = Math.min(cx, cy) - strokeWidth / 2;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 starts at 12 o'clock, and progress 25 of 100 sweeps 90 degrees. The float multiply
        // keeps small fractions, so 1 of 1000 gives 0.36 degrees rather than 0.
        canvas.drawArc(oval, -90, 360f * mProgress / mTotalProgress, false, arcPaint);
        // 文字竖直居中
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        // The baseline above puts the text's middle on cy. Ascent is negative and descent is
        // positive, so ascent -13 and descent 3 give a baseline of cy + 5.
        canvas.drawText(mStatus == 1 ? "录音中" : "录音", cx, baseline, textPaint);
    }
}
