/*
 * Receives the image fetched for a referral share and turns it into a share sheet. onBitmapReady
 * writes the bitmap as a PNG into the app's external pictures folder and exposes it through a
 * FileProvider content URI. It then builds the text from the header, the referral code and the
 * message, and opens a chooser for an image-type send intent. onError only shows a toast. The
 * given activity supplies the folder and the resources, and it starts the chooser.
 */
package app.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.fennotro.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common.AppHelper;
import app.ui.CommonUtils;
import app.text.TextUtils2;
import app.loader.BitmapCallback;
import com.fennotro.R;

public final class ShareImageCallback implements BitmapCallback {
    public final HomeActivity activity;
    public final String shareHeader;
    /**
     * ApiCallback fills this with the short dynamic link, so it ends the shared text.
     */
    public final String shareMessage;
    public final String referralCode;

    public ShareImageCallback(HomeActivity activity, String shareHeader, String shareMessage, String referralCode) {
        this.activity = activity;
        this.shareHeader = shareHeader;
        this.shareMessage = shareMessage;
        this.referralCode = referralCode;
    }

    @Override
    public final void onError() {
        HomeActivity activity = this.activity;
        // R.string.share_failed: string resource id
        String message = activity.getResources().getString(R.string.share_failed);
        AppHelper.showToast(activity, message);
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        // Stays null if writing fails, and the send intent still goes out, then carrying no image
        // stream.
        Uri imageUri = null;
        Boolean isTrue = HomeActivity.isCreated;
        HomeActivity activity = this.activity;
        try {
            String dirType = Environment.DIRECTORY_PICTURES;
            File directory = activity.getExternalFilesDir(dirType);

            // A millisecond timestamp as the prefix keeps names apart, and createTempFile adds
            // random characters before the .png suffix.
            String imagePrefix = String.valueOf(System.currentTimeMillis());

            File imageFile = File.createTempFile(imagePrefix, ".png", directory);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            Bitmap.CompressFormat pngFormat = Bitmap.CompressFormat.PNG;
            int quality = 100;
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(pngFormat, quality, outputStream);
            outputStream.close();

            // The authority must match a FileProvider the app declares, and the file must sit in a
            // path that provider exposes, or no URI is produced.
            imageUri = FileProvider.getUriForFile(activity, "com.fennotro.provider", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // R.string.app_name: string resource id used as the share subject
        String title = activity.getResources().getString(R.string.app_name);

        // The helper builders join a leading newline, the header, a REFERRAL CODE label, the
        // referral code and the share message with blank-line separators, and trim then removes
        // the whitespace at both ends.
        StringBuilder temp1 = TextUtils2.builderOf(CommonUtils.appendTwo(new StringBuilder("\n"), shareHeader, "\n\n"), "REFERRAL CODE: ");
        StringBuilder temp2 = TextUtils2.newBuilder(CommonUtils.appendTwo(temp1, referralCode, "\n\n"));
        String message = temp2.append(shareMessage).toString().trim();

        final String messageLocal = message;
        String titleLocal = title;
        final String shareType = "image/*";

        // The image type lets receiving apps accept the stream, while the subject and the text
        // carry the app name and the composed message.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", titleLocal);
        intent.setType(shareType);
        intent.putExtra("android.intent.extra.TEXT", messageLocal);

        String extra = "android.intent.extra.STREAM";
        intent.putExtra(extra, imageUri);

        intent.addFlags(1);

        // The chooser, titled Share using, lets the user pick the target app each time.
        Intent chooserIntent = Intent.createChooser(intent, "Share using");
        activity.startActivity(chooserIntent);
    }
}
