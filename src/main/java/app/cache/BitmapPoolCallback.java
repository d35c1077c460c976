package app.cache;

import app.data.ActivityContextHolder;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * Glide's DiskCache as R8 left it: get (getCacheFile) returns the cached file for a key, put
 * (onLoadComplete) stores what the writer produces under a key.
 */
public interface BitmapPoolCallback {
    File getCacheFile(Key key);

    void onLoadComplete(Key key, ActivityContextHolder writer);
}
