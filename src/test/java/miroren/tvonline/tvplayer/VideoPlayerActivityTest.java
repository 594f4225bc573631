/*
 * Checks that VideoPlayerActivity reports a stream it cannot reach with an alert, and that the
 * alert's OK closes the player.
 */
package miroren.tvonline.tvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Test
    public void unavailableStreamShowsAlertWhoseOkClosesThePlayer() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the player's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Intent intent = new Intent().putExtra("video_url", "http://127.0.0.1:" + closedPort + "/live.m3u8");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling the main looper so the player's error handling can
        // post the alert.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The message must match exactly, including both trailing newlines.
        assertEquals("ERROR: Woww, this Channel is not available for the moment\n\n",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
