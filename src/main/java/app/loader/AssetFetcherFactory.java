package app.loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Glide's AssetUriLoader.AssetFetcherFactory: the fetcher that opens one asset path.
 */
public interface AssetFetcherFactory {
    DataFetcher buildAssetFetcher(AssetManager assetManager, String assetPath);
}
