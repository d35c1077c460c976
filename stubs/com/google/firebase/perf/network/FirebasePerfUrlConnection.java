// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf, not served): the library
// times the request before handing the stream on; this stand-in only opens it.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
