/*
 * Serves Glide either asset Uris or resource ids, and the kind field decides which branch
 * buildLoadData and handles take. For assets, the Uri itself is the cache key and the fetcher
 * opens the path that follows the asset prefix. For resource ids, the id is rewritten as an
 * android.resource Uri and the whole load is delegated to the Uri loader given at construction, so
 * that loader's key and fetcher are used.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import app.model.ModelLoader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Glide's ResourceLoader and AssetUriLoader merged by R8. Kind 0 loads "file:///android_asset/"
 * Uris through an AssetFetcherFactory; the Resources constructor (kind 1) turns a resource id
 * into its "android.resource" Uri and hands it to the Uri loader.
 */
public final class LocalModelLoader implements ModelLoader {
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();

    public final int kind;
    public final Resources resources;
    public final com.bumptech.glide.load.model.ModelLoader uriLoader;
    public final AssetManager assetManager;
    public final AssetFetcherFactory fetcherFactory;

    /**
     * Resource form: kind is fixed at 1 and the asset fields stay null, so handles() accepts any
     * model and buildLoadData casts it to an Integer id.
     */
    public LocalModelLoader(Resources resources, com.bumptech.glide.load.model.ModelLoader uriLoader) {
        this.kind = 1;
        this.resources = resources;
        this.uriLoader = uriLoader;
        this.assetManager = null;
        this.fetcherFactory = null;
    }

    /**
     * Asset loading needs kind 0 here; any other value sends both methods down the resource
     * branch.
     */
    public LocalModelLoader(int kind, AssetManager assetManager, AssetFetcherFactory fetcherFactory) {
        this.kind = kind;
        this.resources = null;
        this.uriLoader = null;
        this.assetManager = assetManager;
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        if (kind == 0) {
            Uri uri = (Uri) model;
            String assetPath = uri.toString().substring(ASSET_PREFIX_LENGTH);
            return new LoadData(new ObjectKey(uri), fetcherFactory.buildAssetFetcher(assetManager, assetPath));
        }
        Uri uri = getResourceUri((Integer) model);
        // An id that Resources cannot resolve gives null LoadData instead of an exception.
        return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
    }

    private Uri getResourceUri(Integer id) {
        try {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(id) + '/'
                    + resources.getResourceTypeName(id) + '/' + resources.getResourceEntryName(id));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean handles(Object model) {
        if (kind != 0) {
            return true;
        }
        Uri uri = (Uri) model;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }
}
