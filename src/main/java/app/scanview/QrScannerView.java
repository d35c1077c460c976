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
import app.core.MultiCallback;
import app.encoder.PidConfig;
import scanner.ScanResultHandler;
import viewfinder.ViewFinder;
import viewfinder.ViewFinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview that decodes QR codes from its frames, with a view finder drawn on top. Each
 * decoded code goes once to resultHandler, on the main thread; the handler is then cleared and the
 * preview paused, so scanning resumes only after the handler is set again and the preview
 * restarted (scanTimer.restart()) or the camera started again.
 */
public class QrScannerView extends FrameLayout implements Camera.PreviewCallback {
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * The in-tree QR decoder: kind 15 holds the Reed-Solomon decoder over the QR field.
     */
    public final MultiCallback decoder = new MultiCallback(15);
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
     * The formats asked for go along as a hint; only QR codes are read (the tree's decoder).
     */
    public void setFormats(List<BarcodeFormat> formats) {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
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
        String text = decode(new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (text == null) {
            frameCamera.setOneShotPreviewCallback(this);
            return;
        }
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

    /**
     * The text of the QR code in the frame, or null when none can be read. ZXing's detector finds
     * the code and samples its modules (the tree holds no QR detector); the in-tree decoder reads
     * them, correcting errors or refusing a code beyond repair.
     */
    public String decode(LuminanceSource frame) {
        try {
            BitMatrix modules = new Detector(new HybridBinarizer(frame).getBlackMatrix()).detect(hints).getBits();
            return decoder.decode(PidConfig.grid(modules), hints).text;
        } catch (Exception e) {
            // no code in this frame, or one that cannot be read
            return null;
        }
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
