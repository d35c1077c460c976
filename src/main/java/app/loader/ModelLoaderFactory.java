package app.loader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Glide's ModelLoaderFactory as R8 left it in the merged holders: builds the loader for one
 * model/data pair, asking the multi factory for the loaders it delegates to.
 */
public interface ModelLoaderFactory {
    ModelLoader build(MultiModelLoaderFactory multiFactory);
}
