package app.support;

/**
 * Lottie's FileExtension: the kinds of file a network animation is cached as.
 */
public enum FileType {
    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz");

    public final String extension;

    FileType(String extension) {
        this.extension = extension;
    }
}
