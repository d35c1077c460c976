/*
 * An unchecked exception that carries an integer error code and can optionally wrap the failure
 * that caused it.
 */
package app.camera;

public final class CameraException extends RuntimeException {

    public final int code;

    public CameraException(int code) {
        this.code = code;
    }

    public CameraException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
