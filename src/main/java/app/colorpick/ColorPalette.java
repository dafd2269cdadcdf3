/*
 * Shows a popup grid of solid color swatches, five per row, built from the shared palette array.
 * Tapping a swatch reports that swatch's color to the registered listener and then dismisses the
 * popup. The listener may be set after construction, because each click reads the field at tap
 * time.
 */
package app.colorpick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.panel.WeightedGrid;
import app.picker.Popup;
import app.util.AppSettings;
import app.util.DisplayUtils;

class ColorPalette extends Popup {

    private OnColorSelectedListener listener;

    ColorPalette(Context context) {
        super(context);
        setBackgroundColor(AppSettings.getBackColor());
        ensureCancelButton();
        final int margin = DisplayUtils.dpToPx(context, 2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is 60 dp, which leaves room above the grid. The side margins are 2 dp and
        // the bottom margin is 10 dp.
        layoutParams.setMargins(margin, DisplayUtils.dpToPx(context, 30 * 2), margin, margin * 5);
        final WeightedGrid grid = new WeightedGrid(context);
        grid.setColumnCount(5);
        grid.setRootLayoutParams(layoutParams);
        for (int iColor : PaletteColors.getColors()) {
            final View colorContainer = new View(context);
            colorContainer.setBackgroundColor(iColor);
            colorContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onColorSelected(PaletteColors.getColors()[grid.indexOfView(v)]);
                    // The popup dismisses even when no listener is set.
                    dismiss();
                }
            });
            grid.addViewAuto(colorContainer, margin);
        }
        grid.attachTo(getContainer());
    }

    void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

}
