/*
 * Takes a photo in two steps: capture a preview, then let the user retry or accept it. Capture
 * hides the capture button and shows retry and the preview. The camera listener decodes the
 * snapshot and rotates it by its EXIF orientation, read through a temporary file. It then scales
 * the photo to 300 pixels wide and shows it, and reveals accept. Accept reads the bitmap back from
 * the preview and centre-crops it to a 216x216 JPEG. It returns the bytes and the path from
 * CameraHolder.save on the launching intent with RESULT_OK. Retry restores the capture state.
 */
package com.fennotro.profile;

import com.fennotro.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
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

public class PhotoCameraActivity extends AppCompatActivity {

    public TextView titleText, messageText;
    public CameraView cameraView;
    public FloatingActionButton captureButton, retryButton, acceptButton;
    public ImageView previewImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_camera);

        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.messageText);
        cameraView = findViewById(R.id.cameraView);
        captureButton = findViewById(R.id.captureButton);
        previewImage = findViewById(R.id.photoImage);
        retryButton = findViewById(R.id.retryButton);
        acceptButton = findViewById(R.id.acceptButton);

        // Ties the camera view to this activity's lifecycle. The lifecycle methods below also
        // open, close and destroy it explicitly.
        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // "Title", "Message" and "Photo" must all be present. "Photo" is read here as an int
        // drawable resource for the preview, and the accepted result replaces it with a byte
        // array.
        if (intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String title = intent.getStringExtra("Title");
            String message = intent.getStringExtra("Message");
            int photo = intent.getIntExtra("Photo", 0);

            titleText.setText(title);
            messageText.setText(message);
            previewImage.setImageResource(photo);
        }

        captureButton.setOnClickListener(v -> {
            // While a snapshot is still being taken, further presses are ignored.
            if (cameraView.isTakingPicture()) return;
            else {
                cameraView.takePictureSnapshot();
                // Capture, retry and preview switch at once, before the picture arrives; accept
                // waits for onPictureTaken. The preview shows its previous image until
                // onPictureTaken replaces it.
                captureButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result.getData()));
                int rotation = 0;

                try {
                    // EXIF orientation is read from a file path, so the bytes are written to a
                    // temp file first. The inner finally deletes it even if the write or EXIF read
                    // throws. On IOException rotation stays 0 and no rotation is applied.
                    File imageFile = createImageFile(PhotoCameraActivity.this);
                    try {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                            fileOutputStream.write(result.getData());
                        }

                        ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
                        rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    } finally {
                        imageFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Rotate the picture according to its EXIF orientation
                Matrix matrix = new Matrix();
                // Orientation values other than 90, 180 and 270, including the flip values, leave
                // the matrix as identity.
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

                // Integer division keeps the aspect ratio at 300 pixels wide. For example,
                // 4000x3000 gives 300*3000/4000 = 225, so the preview is 300x225.
                int height = 300 * bitmap.getHeight() / bitmap.getWidth();

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 300, height, true);
                previewImage.setImageBitmap(resizedBitmap);
                // Accept is shown only if retry is still visible. If the user pressed retry before
                // the picture arrived, the preview is updated but stays hidden and accept stays
                // hidden.
                if (retryButton.getVisibility() == View.VISIBLE) {
                    acceptButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Returns to the capture state. The preview keeps its bitmap until the next picture
        // replaces it.
        retryButton.setOnClickListener(v -> {
            captureButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            previewImage.setVisibility(View.GONE);
        });

        acceptButton.setOnClickListener(v -> {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Accept is made visible only after onPictureTaken has set a bitmap on the preview,
            // which is what this BitmapDrawable cast reads back.
            BitmapDrawable drawable = (BitmapDrawable) previewImage.getDrawable();
            Bitmap bitmap = drawable.getBitmap();

            // Crop the largest centred square up to 216 pixels, then scale it to 216x216
            int size = Math.min(216, Math.min(bitmap.getWidth(), bitmap.getHeight()));
            int startX = (bitmap.getWidth() - size) / 2;
            // For 300x533 the offsets are 42 and 158.
            int startY = (bitmap.getHeight() - size) / 2;
            Bitmap croppedBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, startX, startY, size, size), 216, 216, true);

            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] croppedByteArray = byteArrayOutputStream.toByteArray();
            // Reuses the launching intent, so the caller's own extras come back along with the
            // photo bytes and file path.
            Intent resultIntent = getIntent();
            resultIntent.putExtra("Photo", croppedByteArray);
            resultIntent.putExtra("file_path", CameraHolder.save(PhotoCameraActivity.this, croppedByteArray));

            setResult(RESULT_OK, resultIntent);
            finish();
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
        // The camera is closed whenever the activity leaves the foreground and reopened in
        // onResume.
        cameraView.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraView.open();
    }

    /**
     * The name has second resolution, and createTempFile adds random characters so names do not
     * collide. A null directory from getExternalFilesDir makes createTempFile use the default temp
     * directory.
     */
    public static File createImageFile(PhotoCameraActivity activity) throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;

        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
}
