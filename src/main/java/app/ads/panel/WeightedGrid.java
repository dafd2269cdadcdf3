/*
 * Lays out views in a grid built from nested LinearLayouts: a vertical root holds one horizontal
 * LinearLayout per row, and views sit inside rows with horizontal weights. Placement methods
 * (addViewAuto, addViewWrapped) pick a row and column and then hand off to addViewToRow, which
 * applies weight, grows rows on demand and rebalances the row's weight sum. Lookup methods treat
 * the grid as a row-major list, counting each row's actual children. The row and column counts are
 * kept in fields alongside the layouts, and setRowCount is the single place that creates row
 * layouts after construction.
 */
package app.ads.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class WeightedGrid {
    private final LinearLayout root;
    /**
     * One params object shared by every row: full size with weight 1, so rows split the root's
     * height equally against its weight sum.
     */
    private final LinearLayout.LayoutParams rowParams;
    private int columnCount = 1;
    private int rowCount = 1;
    private final Context context;

    public WeightedGrid(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grid starts with one empty row, so the root's weight sum is 1 to match.
        root.setWeightSum(rowCount);

        rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rowParams.weight = 1;

        LinearLayout row = new LinearLayout(context);
        row.setWeightSum(columnCount);
        row.setLayoutParams(rowParams);

        root.addView(row);
    }

    private void addRow() {
        setRowCount(rowCount + 1);
    }

    /**
     * Only the weight changes on a view that already has LinearLayout params; its width and
     * margins are left as they are.
     */
    private void applyWeight(View view, int weight, int margin) {
        if (view.getLayoutParams() != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = weight;
            // Width 0 lets the weight alone decide each cell's share of the row.
            params.width = 0;
            params.setMargins(margin, margin, margin, margin);

            view.setLayoutParams(params);
        }
    }

    /**
     * Puts the view in the first row whose weights add up to less than columnCount, appending a
     * new row when all are full.
     */
    public void addViewAuto(View view, int margin) {
        int row = -1;
        int column = -1;

        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);

            if (rowLayout.getChildCount() == 0) {
                row = r;
                column = 0;
                break;
            } else {
                float topWeight = 0;

                for (int c = 0; c < rowLayout.getChildCount(); c++) {
                    LinearLayout.LayoutParams rowparams = (LinearLayout.LayoutParams) rowLayout.getChildAt(c).getLayoutParams();
                    topWeight += rowparams.weight;
                }

                if (topWeight < columnCount) {
                    row = r;
                    // With weight-1 views, the weight total equals the child count, so it doubles
                    // as the next free column. For example, with columnCount 3 and two views in
                    // row 0, topWeight is 2 and the view goes to column 2.
                    column = (int) topWeight;
                    break;
                }
            }
        }

        if (row == -1) {
            addRow();
            row = rowCount - 1;
            column = 0;
        }

        addViewToRow(view, row, column, 1, margin);
    }

    /**
     * Inserts at a flat row-major index and shifts later views forward. For example, index 7 with
     * columnCount 3 gives row 2, column 1.
     */
    public void addViewWrapped(View view, int index, int margin) {
        int row = index / columnCount;
        int column = index % columnCount;

        addViewToRow(view, row, column, 1, margin);

        // An overfull row pushes its child at position columnCount to the front of the next row,
        // which can overflow in turn. The loop bound is reread on every pass, so a row created by
        // the bump is checked too.
        for (int r = row; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);

            if (rowLayout.getChildCount() > columnCount) {
                View viewBump = rowLayout.getChildAt(columnCount);
                rowLayout.removeView(viewBump);
                addViewToRow(viewBump, r + 1, 0, 1, margin);
            }
        }
    }

    public void addViewToRow(View view, int row, int column, int weight, int margin) {
        applyWeight(view, weight, margin);

        // Only one row is added here, so the target row can be at most one past the last existing
        // row.
        if (row > root.getChildCount() - 1) {
            setRowCount(rowCount + 1);
        }

        LinearLayout rowLayout = (LinearLayout) root.getChildAt(row);
        rowLayout.addView(view, column);

        float topWeights = 0;

        for (int r = 0; r < rowLayout.getChildCount(); r++) {
            LinearLayout.LayoutParams rowparams = (LinearLayout.LayoutParams) rowLayout.getChildAt(r).getLayoutParams();
            topWeights += rowparams.weight;
        }

        // A partly filled row uses its own weight total, so its views stretch across the whole
        // row. Two weight-1 views with columnCount 3 give weightSum 2, each taking half; a full
        // row is capped at columnCount.
        rowLayout.setWeightSum(topWeights < columnCount ? topWeights : columnCount);
    }

    // Returns the view's position within the row that contains it.
    protected int columnOf(View view) {
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);
            if (rowLayout.indexOfChild(view) != -1) {
                return rowLayout.indexOfChild(view);
            }
        }

        return -1;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Walks the rows, subtracting each row's child count until the index falls inside one. With
     * rows of 3 and 2 views, index 4 becomes 1 in row 1. Returns null past the last view.
     */
    public View getViewAt(int index) {
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);

            if (index < rowLayout.getChildCount()) {
                return rowLayout.getChildAt(index);
            } else {
                index -= rowLayout.getChildCount();
            }
        }

        return null;
    }

    /**
     * Returns null when the row or column is past the end.
     */
    public View getViewInRow(int row, int column) {
        if (row > root.getChildCount() - 1) {
            return null;
        }

        LinearLayout rowLayout = (LinearLayout) root.getChildAt(row);
        if (rowLayout == null) {
            return null;
        } else if (column > rowLayout.getChildCount() - 1) {
            return null;
        }

        return rowLayout.getChildAt(column);
    }

    public int getViewCount() {
        int count = 0;

        for (int r = 0; r < root.getChildCount(); r++) {
            count += ((LinearLayout) root.getChildAt(r)).getChildCount();
        }

        return count;
    }

    /**
     * Returns {row, column}, or {-1, -1} when no row holds the view.
     */
    public int[] locate(View view) {
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);
            int c = rowLayout.indexOfChild(view);

            if (c != -1) {
                return new int[]{r, c};
            }
        }

        return new int[]{-1, -1};
    }

    public ViewParent getRootParent() {
        return root.getParent();
    }

    /**
     * The inverse of getViewAt: adds up the child counts of the rows before the one holding the
     * view.
     */
    public int indexOfView(View view) {
        int index = 0;

        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);
            if (rowLayout.indexOfChild(view) != -1) {
                return index + rowLayout.indexOfChild(view);
            } else {
                index += rowLayout.getChildCount();
            }
        }

        return -1;
    }

    /**
     * Does nothing when the root already has a parent.
     */
    public void attachTo(ViewGroup parent) {
        if (root.getParent() == null) {
            parent.addView(root);
        }
    }

    /**
     * Empties every row but keeps the row layouts and rowCount, so later placement refills from
     * row 0.
     */
    public void clear() {
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);
            rowLayout.removeAllViews();
        }
    }

    protected int rowOf(View view) {
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);
            if (rowLayout.indexOfChild(view) != -1) {
                return r;
            }
        }

        return -1;
    }

    /**
     * Resets every row's weight sum to the new count, replacing the per-row totals set by
     * addViewToRow; existing views are not moved between rows.
     */
    public void setColumnCount(int count) {
        columnCount = count;

        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) root.getChildAt(r);
            rowLayout.setWeightSum(count);
        }
    }

    public void setRootLayoutParams(ViewGroup.LayoutParams params) {
        root.setLayoutParams(params);
    }

    /**
     * Only adds row layouts until the child count reaches count; none are removed. The root's
     * weight sum always follows count.
     */
    protected void setRowCount(int count) {
        rowCount = count;
        root.setWeightSum(rowCount);

        while (count > root.getChildCount()) {
            LinearLayout row = new LinearLayout(context);
            row.setWeightSum(columnCount);
            row.setLayoutParams(rowParams);

            root.addView(row);
        }
    }
}
