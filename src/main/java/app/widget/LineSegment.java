/*
 * Holds the two integer endpoints of a line, which LineView draws; the fields cannot change after
 * construction.
 */
package app.widget;

public class LineSegment {
    public final int startX;
    public final int startY;
    public final int endX;
    public final int endY;

    public LineSegment(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }
}
