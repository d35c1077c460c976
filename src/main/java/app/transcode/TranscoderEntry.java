package app.transcode;

/**
 * One TranscoderRegistry entry: the transformation from fromClass resources to toClass ones.
 */
public final class TranscoderEntry {
    public Class fromClass;
    public Class toClass;
    public Transformation transcoder;
}
