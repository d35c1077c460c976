package app.decoder;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Glide's VideoDecoder.MediaInitializer: points a retriever or an extractor at the video source.
 */
public interface ResultListener {
    void setRetrieverSource(MediaMetadataRetriever retriever, Object source);

    void setExtractorSource(MediaExtractor extractor, Object source) throws IOException;
}
