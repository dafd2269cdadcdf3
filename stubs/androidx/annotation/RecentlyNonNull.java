// Stand-in: androidx.annotation.RecentlyNonNull, a nullness marker that androidx.annotation:annotation
// does not ship. It carries no behaviour.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
