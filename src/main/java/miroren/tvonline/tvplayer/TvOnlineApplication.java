/*
 * Exposes the running application and its context through static fields that onCreate fills in;
 * other classes read these without a Context of their own. Also wraps one SharedPreferences file
 * for the playlist address and the one-time disclaimer flag, and holds the channel group list in
 * memory.
 */
package miroren.tvonline.tvplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class TvOnlineApplication extends Application {

    /**
     * Null until onCreate runs, and so is appContext.
     */
    private static TvOnlineApplication instance;

    public static TvOnlineApplication getInstance(){
        return instance;
    }

    private static Context appContext;
    public static Context getAppContext() {
        return TvOnlineApplication.appContext;
    }
    public void setAppContext(Context context) {
        TvOnlineApplication.appContext = context;
    }

    /**
     * Kept only in memory, not in preferences, and null until setChannelGroups is called.
     */
    List<ChannelGroupType> channelGroups = null;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setAppContext(getApplicationContext());

        // Check VectorDrawableCompat for build API < 21
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    public String getPlaylistUrl()
    {
        SharedPreferences settings = getSharedPreferences(Utils.TVONLINE_PREFERENCES, Context.MODE_PRIVATE);
        // Returns "" when no address has been saved yet.
        return settings.getString(Utils.PLAYLIST_FILE_URL_PREFERENCES, "");
    }

    public void setPlaylistUrl(String url)
    {
        SharedPreferences settings = getSharedPreferences(Utils.TVONLINE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Utils.PLAYLIST_FILE_URL_PREFERENCES, url);
        // commit writes synchronously on the calling thread, so a read right after returns the new
        // address.
        editor.commit();
    }

    public boolean showDisclaimerNotice()
    {
        SharedPreferences settings = getSharedPreferences(Utils.TVONLINE_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to true, so the notice is shown until setDisclaimerNoticeShown stores false;
        // nothing here sets it back to true.
        return settings.getBoolean(Utils.SHOW_DISCLAIMER_PREFERENCE, true);
    }

    public void setDisclaimerNoticeShown()
    {
        SharedPreferences settings = getSharedPreferences(Utils.TVONLINE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Utils.SHOW_DISCLAIMER_PREFERENCE, false);
        editor.commit();
    }

    public List<ChannelGroupType> getChannelGroups() {
        return channelGroups;
    }

    public void setChannelGroups(List<ChannelGroupType> channelGroups) {
        this.channelGroups = channelGroups;
    }
}
