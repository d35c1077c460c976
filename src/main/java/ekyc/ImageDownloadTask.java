package ekyc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fennotro.profile.EKYCProfile;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a document image already uploaded for the member and shows it in its slot of the
 * eKYC profile: kind 0 Aadhaar front, 1 Aadhaar back, 2 PAN card, any other kind the photo.
 * A failed download leaves the slot as it is.
 */
public final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    public final EKYCProfile profile;
    public final int kind;

    public ImageDownloadTask(EKYCProfile profile, int kind) {
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    protected final Bitmap doInBackground(String... urls) {
        try (InputStream stream = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        switch (this.kind) {
            case 0:
                this.profile.aadhaarImage.setImageBitmap(bitmap);
                return;
            case 1:
                this.profile.aadhaarBackImage.setImageBitmap(bitmap);
                return;
            case 2:
                this.profile.panImage.setImageBitmap(bitmap);
                return;
            default:
                this.profile.photoImage.setImageBitmap(bitmap);
        }
    }
}
