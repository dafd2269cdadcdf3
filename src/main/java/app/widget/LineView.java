/*
 * Draws one straight line between the endpoints of a LineSegment, in the font color by default.
 * setCoordinate must be called before the first draw, since onDraw reads its fields. The color and
 * stroke width setters do not invalidate, so they show on the next redraw.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.util.AppSettings;

public class LineView extends View {
    private LineSegment coordinates;
    private final Paint paint;

    public LineView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(AppSettings.getFontColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(coordinates.startX, coordinates.startY, coordinates.endX, coordinates.endY, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setCoordinate(LineSegment line) {
        coordinates = line;
        refreshDrawableState();
        invalidate();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }
}
