/*
 * Lets Glide load images from local Uris. handles() accepts a model by its scheme, and
 * buildLoadData pairs a key made from the Uri with a fetcher built by the factory.
 */
package loader;

import android.content.ContentResolver;
import android.net.Uri;

import app.loader.DataFetcherFactory;
import app.model.ModelLoader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Glide's UriLoader: loads file, android.resource and content Uris with the fetcher its factory
 * builds.
 */
public final class UriLoader implements ModelLoader {
    public final DataFetcherFactory factory;

    public UriLoader(DataFetcherFactory factory) {
        this.factory = factory;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // Keying on the Uri itself gives equal Uris the same cache key.
        return new LoadData(new ObjectKey(uri), factory.buildUriFetcher(uri));
    }

    @Override
    public boolean handles(Object model) {
        // Only the file, android.resource and content schemes pass; an http Uri, or one with no
        // scheme (null), gives false.
        String scheme = ((Uri) model).getScheme();
        return ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme);
    }
}
