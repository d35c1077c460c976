package app.ekyc;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The camera screen a saved picture file is handed back from.
 */
public final class CameraHolder {
    public Activity activity;

    /**
     * Saves a camera screen's picture (JPEG) in the app's Pictures folder and returns its path,
     * the "file_path" result EKYCProfile crops.
     */
    public static String save(Activity activity, byte[] jpeg) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Files.write(file.toPath(), jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
