/*
 * Holds the log tag, the preference file name and keys shared by the other classes, and a helper
 * that opens the privacy policy page in whatever app handles ACTION_VIEW.
 */
package miroren.tvonline.tvplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    public static final String TAG = "tvonline";

    public static final String TVONLINE_PREFERENCES = "tvonline_prefferences";
    public static final String PLAYLIST_FILE_URL_PREFERENCES = "playlist_file";
    public static final String LAST_DATE_PLAYLIST_LOADED = "playlist_date";
    public static final String SHOW_DISCLAIMER_PREFERENCE = "show_disclaimer";

    public static final int MAX_HOURS_TO_RELOAD_PLAYLIST = 3;

    public static void showPrivacyPolicy(Context context) {
        Intent privBrowserIntent = new Intent(Intent.ACTION_VIEW);
        privBrowserIntent.setData(Uri.parse("https://privacy-policy.example/tvonline"));
        // startActivity throws ActivityNotFoundException when no installed app can view the
        // address.
        context.startActivity(privBrowserIntent);
    }
}
