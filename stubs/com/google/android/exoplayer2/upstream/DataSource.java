// Stand-in for ExoPlayer 2.8's API, which no registry here serves: opens a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    void open(Uri uri) throws IOException;

    void close() throws IOException;
}
