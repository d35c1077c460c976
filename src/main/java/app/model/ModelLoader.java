package app.model;

/**
 * Glide's ModelLoader without type arguments, as the R8-merged loader factories use it: a loader
 * that turns a model into the LoadData (cache key plus DataFetcher) for it.
 */
public interface ModelLoader extends com.bumptech.glide.load.model.ModelLoader {
}
