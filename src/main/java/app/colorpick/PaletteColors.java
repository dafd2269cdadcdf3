/*
 * Holds the fixed set of swatch colors for the palette popup. The array is created lazily on the
 * first call, and every later call returns the same instance. Callers index into this array, so
 * its order decides which color each grid position stands for. Reordering the entries changes what
 * a tap on a given swatch reports.
 */
package app.colorpick;

import android.graphics.Color;

final class PaletteColors {

    private static int[] colors;

    /**
     * Every entry uses alpha 255, so each swatch is fully opaque regardless of what lies behind
     * it.
     */
    @SuppressWarnings("MagicConstant")
    public static int[] getColors() {
        if (colors == null) {
            // Holds 40 colors in five blank-line-separated groups: reds through yellows (11),
            // blues and violets (9), greens (6), muted browns and greys (7), then teals through
            // pinks (7). With the palette's five columns they fill exactly eight rows.
            colors = new int[]{
                    Color.argb(255, (229), (20), (0)),
                    Color.argb(255, (198), (28), (35)),
                    Color.argb(255, (162), (0), (37)),
                    Color.argb(255, (130), (10), (0)),
                    Color.argb(255, (172), (25), (61)),
                    Color.argb(255, (210), (71), (38)),
                    Color.argb(255, (250), (104), (0)),
                    Color.argb(255, (240), (120), (0)),
                    Color.argb(255, (240), (163), (10)),
                    Color.argb(255, (227), (200), (0)),
                    Color.argb(255, (220), (220), (0)),// yellow

                    Color.argb(255, (170), (0), (255)),
                    Color.argb(255, (106), (0), (255)),
                    Color.argb(255, (0), (0), (150)),
                    Color.argb(255, (0), (80), (239)),
                    Color.argb(255, (27), (161), (226)),
                    Color.argb(255, (26), (115), (232)),
                    Color.argb(255, (111), (111), (255)),
                    Color.argb(255, (15), (128), (220)),
                    Color.argb(255, (81), (51), (171)),

                    Color.argb(255, (0), (120), (40)),
                    Color.argb(255, (0), (138), (0)),
                    Color.argb(255, (10), (189), (26)),
                    Color.argb(255, (96), (169), (23)),
                    Color.argb(255, (120), (240), (0)),
                    Color.argb(255, (164), (196), (0)),

                    Color.argb(255, (140), (55), (40)),
                    Color.argb(255, (160), (82), (45)),
                    Color.argb(255, (130), (90), (44)),
                    Color.argb(255, (120), (120), (120)),
                    Color.argb(255, (109), (135), (100)),
                    Color.argb(255, (100), (118), (135)),
                    Color.argb(255, (118), (96), (138)),

                    Color.argb(255, (0), (130), (153)),
                    Color.argb(255, (0), (171), (169)),
                    Color.argb(255, (216), (0), (115)),
                    Color.argb(255, (140), (0), (149)),
                    Color.argb(255, (180), (40), (180)),
                    Color.argb(255, (200), (110), (220)),
                    Color.argb(255, (244), (141), (208)),
            };
        }
        // Returns the cached array itself rather than a copy. A write into it by any caller would
        // change the colors seen later, including the index lookup done on a swatch click.
        return colors;
    }

}
