/*
 * Sets up the action bar's list navigation from a string-array resource and keeps the chosen
 * position in the default shared preferences under one key, so that loadWallpaperIndex can read it
 * back later. refresh selects a stored position again only when it still falls inside the list.
 * The options menu is inflated here, and its About item is routed to dialog 0, the same id
 * StartupHelper shows. The preferences accessor is shared with StartupHelper, so the keys of both
 * classes live in one store.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar's list navigation over the app's screens, with the chosen entry remembered, and
 * the options menu.
 */
public final class ActionBarHelper {

    /**
     * Preference key for the last selected navigation position; it is read back with a default of
     * 0, so a fresh install starts on the first entry.
     */
    private static final String WALLPAPER_INDEX = "wallpaper_index";

    private ActionBarHelper() {
    }

    /**
     * Finds string-array resources by name.
     */
    public static final class ResourceLookup {
        /** Returns the id of the string-array with this name, or 0 when there is none. */
        public int find(Context context, String name) {
            // getIdentifier returns 0 for an unknown name, and setup treats 0 as having no list.
            return context.getResources().getIdentifier(name, "array", context.getPackageName());
        }
    }

    public static void setup(ActionBar actionBar, boolean showTitle, int listId) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
        // Zero means no list resource: the title setting still applies, but the navigation mode is
        // left alone and no callbacks are set.
        if (0 == listId) {
            return;
        }
        // The themed context styles the spinner rows to match the bar; the listener below also
        // captures it to reach the preferences.
        final Context context = actionBar.getThemedContext();
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, listId,
                R.layout.sherlock_spinner_item);
        list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(list, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Every selection overwrites the stored position; commit writes synchronously on
                // the main thread before it returns.
                preferences(context).edit().putInt(WALLPAPER_INDEX, itemPosition).commit();
                return true;
            }
        });
    }

    public static int loadWallpaperIndex(Context context) {
        return preferences(context).getInt(WALLPAPER_INDEX, 0);
    }

    public static void applyIndex(Activity activity, ActionBar actionBar, int index) {
        refresh(actionBar, index);
    }

    /** Selects the entry at index; the bar may be null. */
    public static void refresh(ActionBar actionBar, int index) {
        // The range guard keeps a stale stored index away from setSelectedNavigationItem, e.g. 5
        // saved while the list now has 3 entries; out of range, or with a null bar, nothing
        // changes.
        if (null != actionBar && index >= 0 && index < actionBar.getNavigationItemCount()) {
            actionBar.setSelectedNavigationItem(index);
        }
    }

    public static void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.gallery60369, menu);
    }

    /** Shows the About dialog for its item; any other item is left to the caller. */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.menu_about) {
            // Id 0 is the About dialog, the same id StartupHelper shows on first start.
            activity.showDialog(0);
            return true;
        }
        return false;
    }

    /**
     * Both this class and StartupHelper keep their flags in this one default store.
     */
    static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
