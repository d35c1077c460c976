package compat;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * InputContentInfoCompat below API 25: keeps the content Uri, its description and the link Uri.
 * kind is the role of the merged class (18 for this one).
 */
public final class ContentInfoHolder {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public ContentInfoHolder(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
