// Stand-in: a minified androidx.appcompat text widget that no published package holds under this
// name. Here a plain TextView with the one constructor its subclasses call.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.TextView;

public class z extends TextView {
    public z(Context context) {
        super(context);
    }
}
