/*
 * Exercises Launcher and ChannelsActivity end to end against a local HTTP server that serves a
 * three-channel playlist and a PNG logo. Downloads run on the launcher's worker thread while the
 * main looper is paused, so waitFor alternates real sleeps with idling that looper. The tests
 * cover the first start with its disclaimer and open-playlist dialog, the help text, a failed
 * download, reloading once the load is too old, the privacy menu item, and the way from a tapped
 * country to a playing channel.
 */
package miroren.tvonline.tvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private HttpServer server;
    /**
     * Counts only /playlist.m3u requests, so a test can see how many downloads the launcher made;
     * it is atomic because the server's thread writes it while the test thread reads it.
     */
    private final AtomicInteger playlistRequests = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the channel logo request decodes into a drawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        // Port 0 lets the system pick a free port; url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path but /logo.png gets the playlist. The tests expect the app's group data to
            // put Espana and Spain under Spain (2 channels, listed first) and Brasil under Brazil
            // (1 channel).
            byte[] body = path.equals("/logo.png") ? logo.toByteArray() : ("#EXTM3U\n"
                    + "#EXTINF:-1 tvg-logo=\"" + url("/logo.png") + "\" group-title=\"Brasil\",Rede\n" + url("/rede.m3u8") + "\n"
                    + "#EXTINF:-1 group-title=\"Espana\",Uno\n" + url("/uno.ts") + "\n"
                    + "#EXTINF:-1 group-title=\"Spain\",Dos\n" + url("/dos.m3u8") + "\n").getBytes(StandardCharsets.UTF_8);
            if (path.equals("/playlist.m3u"))
                playlistRequests.incrementAndGet();
            // /missing.m3u gets the same body but status 404, which makes URL.openStream throw and
            // leads to the failure toast.
            exchange.sendResponseHeaders(path.equals("/missing.m3u") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Polls for up to 10 seconds. Each round sleeps so the worker thread can run, then advances
     * the main looper by 20 ms so work posted with runOnUiThread executes; past the deadline the
     * assertion fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static DialogFragment openFileDialog(Launcher launcher) {
        // Runs pending main-thread work first, so a dialog whose show is still queued is found;
        // returns null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("open_file");
    }

    private static void pressOk(DialogFragment dialog, String url) {
        ((EditText) dialog.getDialog().findViewById(R.id.url_file)).setText(url);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<Launcher> startWithPlaylist() throws Exception {
        // With the disclaimer marked shown and a URL saved, the launcher opens no dialog, and its
        // first onResume starts the download.
        TvOnlineApplication.getInstance().setDisclaimerNoticeShown();
        TvOnlineApplication.getInstance().setPlaylistUrl(url("/playlist.m3u"));
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        ListView countries = (ListView) controller.get().findViewById(R.id.countries);
        waitFor(() -> countries.getAdapter() != null);
        return controller;
    }

    @Test
    public void firstStartShowsDisclaimerThenDialogWhoseOkListsCountries() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.disclaimer),
                ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
        assertNull(openFileDialog(launcher));
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        DialogFragment dialog = openFileDialog(launcher);
        // OK with an empty address leaves no playlist, so a new dialog instance is opened.
        pressOk(dialog, "");
        DialogFragment askedAgain = openFileDialog(launcher);
        assertNotSame(dialog, askedAgain);
        pressOk(askedAgain, url("/playlist.m3u"));
        final ListView countries = (ListView) launcher.findViewById(R.id.countries);
        waitFor(() -> countries.getAdapter() != null);

        assertEquals(2, countries.getCount());
        View spain = countries.getAdapter().getView(0, null, countries);
        assertEquals("Spain", ((TextView) spain.findViewById(R.id.country_name)).getText().toString());
        assertEquals("2 channels", ((TextView) spain.findViewById(R.id.country_channels)).getText().toString());
        assertEquals(R.drawable.es, shadowOf(((ImageView) spain.findViewById(R.id.country_flag)).getDrawable()).getCreatedFromResId());
        assertEquals("Brazil", ((CountryEntry) countries.getItemAtPosition(1)).Name);

        // A second start must open neither the disclaimer nor the playlist dialog: the latest
        // alert dialog stays the same object and no "open_file" fragment exists.
        AlertDialog lastShown = ShadowAlertDialog.getLatestAlertDialog();
        Launcher nextStart = Robolectric.buildActivity(Launcher.class).setup().get();
        assertSame(lastShown, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(openFileDialog(nextStart));
    }

    @Test
    public void helpTextFillsInTheExampleAndPressesOk() throws Exception {
        TvOnlineApplication.getInstance().setDisclaimerNoticeShown();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        DialogFragment dialog = openFileDialog(launcher);
        EditText urlField = (EditText) dialog.getDialog().findViewById(R.id.url_file);
        dialog.getDialog().findViewById(R.id.open_file_text_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String example = launcher.getString(R.string.example_m3u_file);
        assertEquals(example, urlField.getText().toString());
        assertEquals(example, TvOnlineApplication.getInstance().getPlaylistUrl());
    }

    @Test
    public void failedDownloadShowsMessageAndLauncherStaysUsable() throws Exception {
        TvOnlineApplication.getInstance().setDisclaimerNoticeShown();
        TvOnlineApplication.getInstance().setPlaylistUrl(url("/missing.m3u"));
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(launcher.getString(R.string.playlist_not_loaded), ShadowToast.getTextOfLatestToast());

        // After the failed download the menu still opens the playlist dialog.
        shadowOf(launcher).clickMenuItem(R.id.open_playlist);
        assertTrue(openFileDialog(launcher).getDialog().isShowing());
    }

    @Test
    public void staleLoadIsLoadedAgainOnResume() throws Exception {
        ActivityController<Launcher> controller = startWithPlaylist();
        // A resume with a filled list and a fresh load time must not download; the sleep gives any
        // stray download time to reach the count.
        controller.pause().resume();
        Thread.sleep(200);
        assertEquals(1, playlistRequests.get());

        // Back-dating the load time by one hour more than the limit makes the next resume count as
        // stale.
        long hours = Utils.MAX_HOURS_TO_RELOAD_PLAYLIST + 1;
        controller.get().getSharedPreferences(Utils.TVONLINE_PREFERENCES, 0).edit()
                .putLong(Utils.LAST_DATE_PLAYLIST_LOADED, System.currentTimeMillis() - Duration.ofHours(hours).toMillis()).commit();
        controller.pause().resume();
        waitFor(() -> playlistRequests.get() == 2);
    }

    @Test
    public void privacyPolicyOpensItsAddress() throws Exception {
        Launcher launcher = startWithPlaylist().get();
        shadowOf(launcher).clickMenuItem(R.id.privacy_policy);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy-policy.example/tvonline", intent.getDataString());
    }

    @Test
    public void tappedCountryListsChannelsWithLogosAndTappedChannelPlays() throws Exception {
        Launcher launcher = startWithPlaylist().get();
        ListView countries = (ListView) launcher.findViewById(R.id.countries);
        // Position 1 is Brazil with its single channel Rede; the view argument can be null because
        // the click listener ignores it.
        countries.performItemClick(null, 1, 1);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ChannelsActivity channelsActivity = Robolectric.buildActivity(ChannelsActivity.class, intent).setup().get();

        final ListView channels = channelsActivity.getListView();
        // Waits until the row is laid out and the served PNG has landed in its logo view.
        waitFor(() -> channels.getChildCount() == 1
                && ((NetworkImageView) channels.getChildAt(0).findViewById(R.id.channel_logo)).getDrawable() != null);
        assertEquals("Rede", ((TextView) channels.getChildAt(0).findViewById(R.id.channel_name)).getText().toString());

        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Intent play = shadowOf(channelsActivity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url("/rede.m3u8"), play.getStringExtra("video_url"));
    }
}
