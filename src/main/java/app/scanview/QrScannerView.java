package app.scanview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.barcode.ScanResult;
import scanner.ScanResultHandler;
import viewfinder.ViewFinder;
import viewfinder.ViewFinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview that decodes barcodes from its frames, with a view finder drawn on top. Each
 * decoded code goes once to resultHandler, on the main thread; the handler is then cleared and the
 * preview paused, so scanning resumes only after the handler is set again and the preview
 * restarted (scanTimer.restart()) or the camera started again.
 */
public class QrScannerView extends FrameLayout implements Camera.PreviewCallback {
    public final MultiFormatReader reader = new MultiFormatReader();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Camera camera;
    public int cameraId = -1;
    public Preview scanTimer;
    public ViewFinder viewFinder;
    public ScanResultHandler resultHandler;

    public QrScannerView(Context context) {
        super(context);
    }

    /**
     * Only these formats are decoded; without a call every format the reader knows is tried.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void setResultHandler(ScanResultHandler handler) {
        resultHandler = handler;
    }

    /**
     * The overlay drawn over the preview; subclasses supply their own.
     */
    public ViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    /**
     * Opens the first back-facing camera and shows its preview. Nothing is shown when no camera
     * can be opened, for example without the camera permission.
     */
    public void startCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        cameraId = id;
        removeAllViews();
        scanTimer = new Preview(getContext());
        addView(scanTimer);
        viewFinder = createViewFinderView(getContext());
        addView((View) viewFinder);
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        removeAllViews();
        scanTimer = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (resultHandler == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = frameCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            // the camera was released meanwhile
            return;
        }
        Result result = null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            frameCamera.setOneShotPreviewCallback(this);
            return;
        }
        String text = result.getText();
        mainHandler.post(() -> {
            ScanResultHandler handler = resultHandler;
            resultHandler = null;
            if (camera != null) {
                camera.stopPreview();
            }
            if (handler != null) {
                handler.handleScanResult(new ScanResult(text));
            }
        });
    }

    private int displayOrientation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The surface the camera preview is shown on. restart() shows the preview again and asks for
     * the next frame to decode.
     */
    public final class Preview extends SurfaceView implements SurfaceHolder.Callback {
        public boolean surfaceReady;

        public Preview(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        public void restart() {
            if (camera == null || !surfaceReady) {
                return;
            }
            camera.startPreview();
            camera.setOneShotPreviewCallback(QrScannerView.this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(displayOrientation());
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                return;
            }
            surfaceReady = true;
            restart();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            if (camera != null) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            }
        }
    }
}
