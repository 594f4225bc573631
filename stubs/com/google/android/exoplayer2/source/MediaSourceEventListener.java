// Stand-in for ExoPlayer 2.8's API, which no registry here serves.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
