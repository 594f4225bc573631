/*
 * Shows the countries of the saved playlist and keeps that list fresh. onCreate wires country taps
 * to ChannelsActivity, shows the disclaimer once, and asks for a playlist URL while none is saved.
 * Each onResume loads again when the list is still empty or the stored load time is too old.
 * loadPlaylist downloads, parses and groups on a worker thread, stores the load time and posts
 * showCountries back to the main thread. The channel groups that drive the grouping are parsed
 * from a raw JSON resource once and cached on the application.
 */
package miroren.tvonline.tvplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries of the saved playlist. Asks for a playlist while none is saved, and loads it
 * again when the last load is older than Utils.MAX_HOURS_TO_RELOAD_PLAYLIST hours.
 */
public class Launcher extends FragmentActivity implements OpenFileDialogFragment.OpenFileDialogListener {
    /**
     * A null adapter on this list means no playlist has been shown yet, and onResume uses that to
     * force a load.
     */
    private ListView countriesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        countriesView = findViewById(R.id.countries);
        countriesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Launcher.this, ChannelsActivity.class);
                // Rows come from showCountries, so each item is a CountryEntry; it travels as a
                // Serializable extra that ChannelsActivity reads back under the same key.
                intent.putExtra(ChannelsActivity.COUNTRY, (CountryEntry) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });

        TvOnlineApplication application = TvOnlineApplication.getInstance();
        if (application.showDisclaimerNotice()) {
            // The notice is marked before the dialog appears, so a later start skips it even if
            // this one is left before OK.
            application.setDisclaimerNoticeShown();
            // The playlist is asked for once the notice is read.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.disclaimer)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            askForPlaylistIfNone();
                        }
                    })
                    .show();
        } else {
            askForPlaylistIfNone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing timestamp reads as 0, which always counts as stale.
        long lastLoaded = getSettings().getLong(Utils.LAST_DATE_PLAYLIST_LOADED, 0);
        // Hours to milliseconds at 3,600,000 per hour, so 2 hours give 7,200,000; the last factor
        // is a long, so the final multiplication is done in long.
        long maxAge = Utils.MAX_HOURS_TO_RELOAD_PLAYLIST * 60 * 60 * 1000L;
        // On the first resume after onCreate the adapter is null, so a load is tried; loadPlaylist
        // itself returns when no URL is saved yet.
        if (countriesView.getAdapter() == null || System.currentTimeMillis() - lastLoaded > maxAge)
            loadPlaylist();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.launcher, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.open_playlist:
                showOpenFileDialog();
                return true;
            case R.id.privacy_policy:
                Utils.showPrivacyPolicy(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // After the dialog's OK, an empty URL reopens the dialog and loadPlaylist below returns at
        // once; otherwise the new URL is downloaded.
        askForPlaylistIfNone();
        loadPlaylist();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    private void askForPlaylistIfNone() {
        if (TvOnlineApplication.getInstance().getPlaylistUrl().isEmpty())
            showOpenFileDialog();
    }

    private void showOpenFileDialog() {
        // The "open_file" tag is how a shown dialog is found again in the fragment manager.
        new OpenFileDialogFragment().show(getSupportFragmentManager(), "open_file");
    }

    private SharedPreferences getSettings() {
        return getSharedPreferences(Utils.TVONLINE_PREFERENCES, MODE_PRIVATE);
    }

    /**
     * Downloads and groups the saved playlist off the main thread, then shows its countries.
     */
    private void loadPlaylist() {
        final String url = TvOnlineApplication.getInstance().getPlaylistUrl();
        if (url.isEmpty())
            return;
        // Resolved on the calling main thread before the worker starts, so the worker only reads a
        // finished list.
        final List<ChannelGroupType> channelGroups = getChannelGroups();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the download stream on success and on failure; an
                // IOException from opening or reading lands in the catch below.
                try (InputStream is = new URL(url).openStream()) {
                    M3UPlaylist playlist = new M3UParser().parseFile(is);
                    final List<CountryEntry> countries = CountryEntry.getFromPlaylist(playlist, channelGroups);
                    // Stored only after a successful parse and grouping, so a failed load keeps
                    // the old time and the next onResume tries again.
                    getSettings().edit().putLong(Utils.LAST_DATE_PLAYLIST_LOADED, System.currentTimeMillis()).commit();
                    // The adapter has to be set on the main thread, so the result is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCountries(countries);
                        }
                    });
                } catch (IOException e) {
                    // On failure the list keeps whatever it showed before, and a short toast
                    // reports it.
                    Log.e(Utils.TAG, "Cannot load the playlist " + url, e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Launcher.this, R.string.playlist_not_loaded, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void showCountries(List<CountryEntry> countries) {
        // Each call replaces the adapter with a new one over the fresh list.
        countriesView.setAdapter(new ArrayAdapter<CountryEntry>(this, R.layout.item_country, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item_country, parent, false);
                CountryEntry country = getItem(position);
                // 0, when there is no flag of that code, shows no image.
                ((ImageView) convertView.findViewById(R.id.country_flag)).setImageResource(country.getFlagResourceId());
                ((TextView) convertView.findViewById(R.id.country_name)).setText(country.Name);
                ((TextView) convertView.findViewById(R.id.country_channels)).setText(country.getChannelsDescription());
                return convertView;
            }
        });
    }

    /**
     * Read once from res/raw/channel_groups.json and kept by the application.
     */
    private List<ChannelGroupType> getChannelGroups() {
        // Parsed from the raw resource once and kept on the application, so later loads and later
        // Launcher instances reuse the list.
        TvOnlineApplication application = TvOnlineApplication.getInstance();
        if (application.getChannelGroups() == null) {
            try (InputStream is = getResources().openRawResource(R.raw.channel_groups)) {
                // The resource is read whole and must be a JSON array of objects, each with a
                // name, a code and an alternativeNames string array; a missing key throws
                // JSONException.
                JSONArray groups = new JSONArray(new M3UParser().convertStreamToString(is));
                List<ChannelGroupType> channelGroups = new ArrayList<ChannelGroupType>();
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    JSONArray names = group.getJSONArray("alternativeNames");
                    List<String> alternativeNames = new ArrayList<String>();
                    for (int j = 0; j < names.length(); j++)
                        alternativeNames.add(names.getString(j));
                    channelGroups.add(new ChannelGroupType(group.getString("name"), group.getString("code"), alternativeNames));
                }
                application.setChannelGroups(channelGroups);
            } catch (IOException | JSONException e) {
                // The resource ships with the app, so a read or format failure is raised as a
                // program error, not a user message.
                throw new IllegalStateException("res/raw/channel_groups.json cannot be read", e);
            }
        }
        return application.getChannelGroups();
    }
}
