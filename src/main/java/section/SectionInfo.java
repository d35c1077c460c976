package section;

/**
 * A section entry sorted by its position.
 */
public final class SectionInfo {
    public int position;
}
