/*
 * Receives a loaded bitmap and shares it, together with the referral text from the ReferAndEarn
 * screen, through the system chooser. The image is written as a PNG into the app's external
 * Pictures folder and exposed through a FileProvider URI. If loading fails, only a toast is shown.
 */
package app.ekyc;

import app.common.AppHelper;
import app.loader.BitmapCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.fennotro.profile.ReferAndEarn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.fennotro.R;

public final class ShareBitmapListener implements BitmapCallback {
    public final ReferAndEarn activity;
    public final String shareText;

    public ShareBitmapListener(ReferAndEarn activity, String shareText) {
        this.activity = activity;
        this.shareText = shareText;
    }

    @Override
    public final void onError() {
        AppHelper.showToast(activity, activity.getResources().getString(R.string.share_failed));
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        // The text is the refer message, then the trimmed referral code, then shareText. The final
        // trim drops the leading newline and any trailing whitespace.
        String stext = ("\n" + activity.referMessage + "\n\n" +
                "REFERRAL CODE: " + activity.referCodeText.getText().toString().trim() + "\n\n");
        stext = stext + shareText;
        stext = stext.trim();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, stext);

        Uri uri = null;
        try {
            File picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The millisecond prefix and createTempFile's generated name give each share its own
            // file.
            File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", picturesDir);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The authority must match a FileProvider registered under this name, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(activity, "com.fennotro.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If writing the file failed, uri is still null and the chooser opens with the text but no
        // image stream.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the app chosen from the chooser read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share using"));
    }
}
