package ekyc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.R;
import com.fennotro.profile.EKYCProfile;

/**
 * Gallery / camera choice for an eKYC document image. Even kinds pick from the gallery, odd kinds
 * take a picture. The image the choice is for: 0/1 PAN card, 2/3 customer photo, 6/7 Aadhaar
 * front, 8/9 Aadhaar back; 4/5 keep the image already chosen (imageKind). The dialog closes first;
 * a missing permission is requested (7844 gallery, 6874 camera) and the profile continues once it is
 * granted.
 */
public final class ImageSourceListener implements View.OnClickListener {
    public final EKYCProfile profile;
    public final AlertDialog dialog;
    public final int kind;

    public ImageSourceListener(EKYCProfile profile, AlertDialog dialog, int kind) {
        this.profile = profile;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        EKYCProfile profile = this.profile;
        this.dialog.dismiss();
        switch (this.kind / 2) {
            case 0:
                profile.imageKind = profile.getResources().getString(R.string.pan_card);
                break;
            case 1:
                profile.imageKind = profile.getResources().getString(R.string.capture_photo);
                break;
            case 3:
                profile.imageKind = profile.getResources().getString(R.string.aadhar_front);
                break;
            case 4:
                profile.imageKind = profile.getResources().getString(R.string.aadhar_back);
                break;
        }
        if (this.kind % 2 == 0) {
            String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(profile, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(profile, new String[]{permission}, 7844);
            } else {
                profile.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            }
        } else {
            if (ContextCompat.checkSelfPermission(profile, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(profile, new String[]{Manifest.permission.CAMERA}, 6874);
            } else {
                profile.openCamera();
            }
        }
    }
}
