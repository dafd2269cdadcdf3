/*
 * Contract for menu items that show an icon and a label.
 */
package app.menu;

import android.view.View;

interface IconItem {
    void setIcon(int icon);

    void setText(String text);

    void setTag(Object tag);

    void refreshColors();

    void setOnClickListener(View.OnClickListener listener);
}
