/*
 * Builds image-load requests for media store URIs. handles accepts a Uri only on API level 29 and
 * above, and only when it is a media store URI. buildLoadData pairs a cache key made from that Uri
 * with a UriFetcher, which receives both wrapped loaders, the requested size, the options and the
 * data class. Both methods cast the model to Uri, so any other model type throws
 * ClassCastException.
 */
package app.model.loader;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import app.model.ModelLoader;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class MultiUriLoader implements ModelLoader {
   public final Context appContext;
   public final Class dataClass;
   public final ModelLoader fileLoader;
   public final ModelLoader streamLoader;

   public MultiUriLoader(Context context, ModelLoader streamLoader, ModelLoader fileLoader, Class dataClass) {
      // Keeping the application context means the loader does not retain the Activity or other
      // short-lived context that was passed in.
      this.appContext = context.getApplicationContext();
      this.streamLoader = streamLoader;
      this.fileLoader = fileLoader;
      this.dataClass = dataClass;
   }

   @Override
   public final LoadData buildLoadData(Object source, int width, int height, Options options) {
      Uri uri = (Uri)source;
      return new LoadData(new ObjectKey(uri), new UriFetcher(this.appContext, this.streamLoader, this.fileLoader, uri, width, height, options, this.dataClass));
   }

   @Override
   public final boolean handles(Object source) {
      Uri uri = (Uri)source;
      // Declines below API level 29 and any URI that is not a media store URI.
      return Build.VERSION.SDK_INT >= 29 && MediaStoreUtil.isMediaStoreUri(uri);
   }
}
