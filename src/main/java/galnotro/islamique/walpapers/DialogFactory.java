/*
 * Builds the About dialog and refills its message before each showing. create returns an
 * AlertDialog titled with the app name, with an OK button that has no listener and so only
 * dismisses the dialog. prepare reads the version name from the package manager and formats it
 * into R.string.about_text.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class DialogFactory {

    private DialogFactory() {
    }

    /** Dialog 0, the About dialog: the app's name and an OK button that closes it. */
    public static Dialog create(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Puts the about text, with the app's version name, into the dialog each time it shows. */
    public static void prepare(Dialog dialog) {
        Context context = dialog.getContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // If the package can't be found, "?" takes the version's place so the text still
            // formats.
            version = "?";
        }
        ((AlertDialog) dialog).setMessage(context.getString(R.string.about_text, version));
    }
}
