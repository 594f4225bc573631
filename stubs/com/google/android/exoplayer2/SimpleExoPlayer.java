// Stand-in for ExoPlayer 2.8's API, which no registry here serves: it renders nothing. prepare opens the
// source's URI off the main thread and reports a failure to the listeners on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls no listener method but onPlayerError, stores playWhenReady without using it, ignores
 * prepare's reset flags and on release only drops listeners, while ExoPlayer's player also reports
 * state and timeline changes.
 */
public class SimpleExoPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final BaseMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSource dataSource = mediaSource.dataSourceFactory.createDataSource();
                try {
                    dataSource.open(mediaSource.uri);
                    dataSource.close();
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ExoPlayer.EventListener listener : listeners)
                                listener.onPlayerError(ExoPlaybackException.createForSource(e));
                        }
                    });
                }
            }
        }).start();
    }

    public void release() {
        listeners.clear();
    }
}
