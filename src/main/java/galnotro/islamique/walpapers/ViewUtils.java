/*
 * findViewById that tolerates null: a null parent gives null instead of throwing, so AdsManager
 * can pass a missing layout.
 */
package galnotro.islamique.walpapers;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Returns the view with this id inside the given view (or the view itself), or null. */
    public static View findViewById(View view, int id) {
        return null == view ? null : view.findViewById(id);
    }
}
