/*
 * Draws one arc, without lines to the center, first filled and then outlined, inside bounds inset
 * by the stroke width. The fill starts fully transparent, so only the outline shows until a fill
 * color is set. Setters redraw only after the first onDraw, and both size changes and stroke width
 * changes recompute the bounds.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util.AppSettings;

public class ArcView extends View {
    private final Paint fillPaint;
    private final RectF arcBounds;
    /**
     * Set on the first draw; before that, setters skip invalidate.
     */
    private boolean drawn = false;
    private float startAngle;
    private float sweepAngle;
    private final Paint strokePaint;

    public ArcView(Context context) {
        super(context);

        fillPaint = new Paint();
        fillPaint.setColor(Color.argb(0, 0, 0, 0));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(AppSettings.getFontColor());
        strokePaint.setStrokeWidth(1.0f);
        strokePaint.setStyle(Paint.Style.STROKE);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawn = true;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, fillPaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The left and top edges are inset by half the stroke width, and the right and bottom
        // edges by the full width. For example, a 100×100 view with stroke 4 gives bounds (2, 2,
        // 96, 96).
        arcBounds.set(strokePaint.getStrokeWidth() / 2.0f, strokePaint.getStrokeWidth() / 2.0f, w - strokePaint.getStrokeWidth(), h - strokePaint.getStrokeWidth());
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);

        if (drawn) {
            invalidate();
        }
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;

        if (drawn) {
            invalidate();
        }
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);

        if (drawn) {
            invalidate();
        }
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        // Before layout, getWidth and getHeight are 0; onSizeChanged recomputes the bounds once
        // the size is known.
        arcBounds.set(width / 2.0f, width / 2.0f, getWidth() - width, getHeight() - width);

        if (drawn) {
            invalidate();
        }
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;

        if (drawn) {
            invalidate();
        }
    }
}
