package app.transcode;

import com.bumptech.glide.load.Encoder;

/**
 * One TranscoderRegistry entry: the encoder for data of dataClass or a subclass of it.
 */
public final class EncoderEntry {
    public Class dataClass;
    public Encoder encoder;
}
