/*
 * Plays one stream, whose URL arrives as the "video_url" intent extra, in a full-screen ExoPlayer
 * view. A player is created when the activity becomes visible and released when it stops being
 * visible, and that split moves with the API level so create and release stay paired. The URL's
 * suffix picks the source type: a plain extractor for ".ts" and HLS for everything else. Playback
 * errors are shown in a dialog whose OK button closes the activity.
 */
package miroren.tvonline.tvplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerActivity extends Activity {

    private SimpleExoPlayer player;
    private PlayerView mPlayerView;
    /**
     * Built around the same bandwidth meter that the adaptive track selection uses, so throughput
     * measured while downloading feeds its bitrate choice.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        bandwidthMeter = new DefaultBandwidthMeter();
        // The meter is passed as the transfer listener so it receives the byte counts of every
        // transfer this factory's sources make.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);

        // Read once here and reused by every initializePlayer call; it is null if the extra is
        // missing.
        this.videoUrl = (String) getIntent().getSerializableExtra("video_url");
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can be visible but paused in multi-window mode, so the player is
        // created in onStart and released in onStop. On older levels it is created in onResume and
        // released in onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23) {
            initializePlayer();
        }
    }

    private void initializePlayer() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.requestFocus();

        // Adaptive selection picks among a stream's variants using the meter's estimate.
        AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        // Bind the player to the view.
        mPlayerView.setPlayer(player);
        // Playback starts as soon as enough is buffered, with no separate play call.
        player.setPlayWhenReady(true);
        Uri uri = Uri.parse(videoUrl);
        BaseMediaSource mediaSource = null;

        if (videoUrl.endsWith(".ts")) {
            mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri); //for TS files
        } else {
            mediaSource = new HlsMediaSource(uri, mediaDataSourceFactory, null, null); // for HLS
        }
        // Preparing the Player with MediaSource.
        player.prepare(mediaSource, true, false);
        // Every callback is empty except onPlayerError.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                String errorMessage = "";
                // Types not listed leave the message empty, so the dialog shows only "ERROR: ".
                switch (e.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        errorMessage = "Woww, this Channel is not available for the moment";
                        Log.e(Utils.TAG, errorMessage);
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        errorMessage = "Unexpected Error, please try again";
                        Log.e(Utils.TAG, errorMessage);
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        errorMessage = "Unexpected Error, please try again";
                        Log.e(Utils.TAG, errorMessage);
                        break;
                }
                // The builder is captured from initializePlayer, and each error creates a new
                // dialog from it.
                AlertDialog alertDialog = alert.create();
                alertDialog.setMessage("ERROR: " + errorMessage+"\n\n");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closing the activity runs onPause and onStop, which release the player.
                        finish();
                    }
                });
                alertDialog.show();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }

        });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        // The null check lets both onPause and onStop call this safely. Nulling the fields makes
        // the next initializePlayer build a fresh player.
        if (player != null) {
            updateStartPosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void updateStartPosition() {
    }
}
