package app.util;

import android.content.Context;

/**
 * Looks up a string resource (res/values/strings.xml) by its name.
 */
public class Strings {

    /**
     * The resources are registered under the manifest package, which is what getPackageName
     * returns. An unknown name throws Resources.NotFoundException.
     */
    public static String get(Context context, String name) {
        // Resolved by name on every call, which is slower than using an R.string id.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
