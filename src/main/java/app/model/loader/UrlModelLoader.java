/*
 * Turns a GlideUrl into load data backed by an HttpUrlFetcher. When a cache holder is present,
 * equal URLs collapse to the first instance stored in its LruCache, and later requests reuse that
 * object as both cache key and fetch model. Without a holder, the model is used as given.
 */
package app.model.loader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.GlideUrl;
import io.cache.LruCache;
import app.model.ModelKey;
import app.model.ModelLoader;

import app.support.MultiTypeHolder;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.util.ArrayDeque;

public final class UrlModelLoader implements ModelLoader {
   public static final Option TIMEOUT_OPTION;
   public final MultiTypeHolder cache;

   static {
      TIMEOUT_OPTION = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
   }

   public UrlModelLoader(MultiTypeHolder cache) {
      this.cache = cache;
   }

   @Override
   public final LoadData buildLoadData(Object source, int width, int height, Options options) {
      GlideUrl model = (GlideUrl)source;
      MultiTypeHolder holder = cache;
      GlideUrl result;
      if(holder != null) {
         ModelKey key = ModelKey.obtain(model);
         LruCache modelCache = (LruCache)holder.payload;
         Object cached = modelCache.get(key);
         // return the lookup key to its pool
         ArrayDeque pool = ModelKey.pool;
         // The key pool is shared, so offering the key back is synchronized on the pool itself.
         synchronized (pool) {
            pool.offer(key);
         }
         result = (GlideUrl)cached;
         if(result == null) {
            result = model;
            // The lookup key has already been handed back to the pool, so the new entry is stored
            // under a separately obtained key.
            modelCache.put(ModelKey.obtain(model), model);
         }
      } else {
         result = model;
      }

      // Falls back to the option's default of 2500 when the caller set no timeout.
      int timeout = (Integer)options.get(TIMEOUT_OPTION);
      return new LoadData(result, new HttpUrlFetcher(result, timeout));
   }

   @Override
   public final boolean handles(Object source) {
      return true;
   }
}
