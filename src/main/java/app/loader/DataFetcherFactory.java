package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Glide's UriLoader.LocalUriFetcherFactory: the fetcher that opens one local Uri.
 */
public interface DataFetcherFactory {
    DataFetcher buildUriFetcher(Uri uri);
}
