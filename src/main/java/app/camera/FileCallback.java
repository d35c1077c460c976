/*
 * A callback that receives a File once it is ready.
 */
package app.camera;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
