/*
 * Wraps a platform InputContentInfo built from a content Uri, its description and a link Uri.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * InputContentInfoCompat on API 25+: wraps the platform InputContentInfo.
 */
public final class InputContentInfoApi25 {
    public final InputContentInfo info;

    public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        // The platform InputContentInfo class exists only from API 25, so this constructor may run
        // only on those devices.
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
