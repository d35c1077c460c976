/*
 * Turns one camera snapshot into a 216x216 JPEG square and returns it to the caller. When the
 * capture button is pressed, the snapshot bytes arrive in the camera listener. There they are
 * decoded, and the bytes are also written to a short-lived file so the EXIF orientation can be
 * read. The image is then rotated upright, scaled, centre-cropped and compressed. The bytes and
 * the path from CameraHolder.save go back on the launching intent with RESULT_OK, and the activity
 * finishes. The camera is opened and closed with the activity's resume and pause.
 */
package com.fennotro.profile;

import com.fennotro.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.ekyc.CameraHolder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends AppCompatActivity {

    public TextView titleText, messageText;
    public CameraView cameraView;
    public FloatingActionButton captureButton;
    public ImageView photoImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.messageText);
        cameraView = findViewById(R.id.cameraView);
        captureButton = findViewById(R.id.captureButton);
        photoImage = findViewById(R.id.photoImage);

        // Binds the camera view to this activity's lifecycle, alongside the explicit open, close
        // and destroy calls in the lifecycle methods below.
        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // All three extras must be present before any is shown. Here "Photo" is an int drawable
        // resource id, while the result puts a byte array under the same key.
        if (intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String title = intent.getStringExtra("Title");
            String message = intent.getStringExtra("Message");
            int photo = intent.getIntExtra("Photo", 0);

            titleText.setText(title);
            messageText.setText(message);
            photoImage.setImageResource(photo);
        }

        captureButton.setOnClickListener(v -> {
            // Ignores presses while a snapshot is still in progress, so only one picture is
            // handled at a time.
            if (cameraView.isTakingPicture()) return;
            else {
                cameraView.takePictureSnapshot();
            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The bitmap is decoded from the raw bytes before any file work, so the pixels do
                // not depend on the temporary file succeeding.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result.getData()));
                int rotation = 0;
                File imageFile = null;

                try {
                    // ExifInterface is read here from a file path, so the bytes are first written
                    // to a temp file. If any step throws IOException, rotation stays 0 and the
                    // picture is used unrotated.
                    imageFile = createImageFile(CameraActivity.this);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                        fileOutputStream.write(result.getData());
                    }

                    ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
                    rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Deletes the temp file whether or not the EXIF read succeeded. The null check
                    // covers a failure inside createImageFile itself.
                    if (imageFile != null) imageFile.delete();
                }

                // Rotate the picture according to its EXIF orientation
                Matrix matrix = new Matrix();
                // Any other orientation value, such as normal, undefined or the flip values,
                // leaves the matrix as identity, so the bitmap is only copied.
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // Scales to 300 pixels wide and keeps the aspect ratio with integer division, e.g.
                // 1080x1920 gives 300*1920/1080 = 533. Wider pictures are scaled to 216 high.
                int height = 300 * bitmap.getHeight() / bitmap.getWidth();
                int width = 300;
                // A landscape 1920x1080 picture first gives 300*1080/1920 = 168, which is below
                // 216. It becomes 384x216 instead, so the crop offsets are (384-216)/2 = 84 and 0.
                if (height < 216) {
                    width = 216 * bitmap.getWidth() / bitmap.getHeight();
                    height = 216;
                }
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                // Crop a 216x216 square from the centre
                int startX = (resizedBitmap.getWidth() - 216) / 2;
                int startY = (resizedBitmap.getHeight() - 216) / 2;
                // For a 300x533 bitmap the offsets are (300-216)/2 = 42 and (533-216)/2 = 158. The
                // scaled height is kept at least 216, so startY does not go negative.
                Bitmap croppedBitmap = Bitmap.createBitmap(resizedBitmap, startX, startY, 216, 216);

                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] croppedByteArray = byteArrayOutputStream.toByteArray();
                // Reuses the launching intent as the result, so the caller gets back its own
                // extras plus the new ones.
                Intent resultIntent = getIntent();
                resultIntent.putExtra("Photo", croppedByteArray);
                // The extra holds whatever CameraHolder.save returns for these bytes.
                resultIntent.putExtra("file_path", CameraHolder.save(CameraActivity.this, croppedByteArray));

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the camera while the activity is not in the foreground. onResume reopens it.
        cameraView.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraView.open();
    }

    /**
     * Names the file IMG_ followed by the time to the second. createTempFile adds random
     * characters, so two captures in the same second still get distinct files. If
     * getExternalFilesDir returns null, the default temp directory is used.
     */
    public static File createImageFile(CameraActivity activity) throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;

        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
}
