/*
 * Serves as one callback object for many unrelated roles, chosen by kind, and keeps its state in
 * the untyped fields first and second, which each method casts to what its role expects. The
 * CameraView constructor stores a logger in first and the view in second; the frame, focus,
 * preview-size and error dispatch methods use that pair. The BoundingBox constructor stores a
 * BoundingBox built from the box and an array of Codeword slots, used by findNearest, toIndex and
 * toString. The URL constructor stores the URL and its query for build. Calling a method meant for
 * another role throws ClassCastException.
 */
package app.camera;

import app.barcode.BoundingBox;
import app.barcode.Codeword;
import app.rx.DoOnErrorSingle;
import app.transcode.AnimatedDrawableResource;
import errors.CompositeException;
import errors.Exceptions;
import reactive.SingleObserver;

import app.common.ResponseListener;

import app.util.ValidationUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.PointF;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.engine.offset.Reference;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.size.Size;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.profile.EKYCProfile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import androidx.constraintlayout.solver.PriorityGoalRow;

import org.jsoup.helper.DataUtil;
import org.jsoup.internal.StringUtil;
import com.fennotro.R;

/**
 * Multi-purpose helper: what it does depends on {@code kind}, and {@code first} and {@code second} hold its state.
 */
public class Dispatcher implements ValueListener, Downsampler.DecodeCallbacks, ResponseListener, OnSuccessListener, SingleObserver {

    /**
     * What these hold depends on the constructor used, and methods cast them without checking
     * kind.
     */
    public Object first;
    public Object second;

    /**
     * Only the int constructor, onSuccess and toString branch on kind. The other methods assume
     * the matching constructor was used.
     */
    public final int kind;

    /**
     * Kind 8 leaves both fields null. Every other kind starts both fields as an empty immutable
     * list.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                return;
            default:
                first = Collections.emptyList();
                second = Collections.emptyList();
                return;
        }
    }

    public Dispatcher(int kind, Object second, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public Dispatcher(CancellableTask task, ScheduledFuture future) {
        kind = 1;
        this.first = task;
        // Kotlin's intrinsic check throws on a null future, after first has already been assigned.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(future, "future");
        this.second = future;
    }

    /**
     * Kind 7 allocates one slot per row from box.minY to box.maxY inclusive. For example, minY = 3
     * and maxY = 7 give 5 slots. box.maxY below box.minY - 1 throws NegativeArraySizeException.
     */
    public Dispatcher(BoundingBox box) {
        kind = 7;
        this.first = new BoundingBox(box);
        this.second = new Codeword[box.maxY - box.minY + 1];
    }

    public Dispatcher(CameraView camera) {
        // Kind 0 is the camera-dispatch role, and the logger's tag is this class's simple name.
        kind = 0;
        this.second = camera;
        this.first = Logger2.forTag(Dispatcher.class.getSimpleName());
    }

    /**
     * marker is never read. Unlike the (int, Object, Object) constructor, first is passed before
     * second here.
     */
    public Dispatcher(Object first, Object second, int kind, boolean marker) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public Dispatcher(URL url) {
        kind = 11;
        this.first = url;
        // second stays null when the URL has no query, and build relies on that to skip the '?'
        // part. Otherwise second holds a borrowed builder seeded with the raw query.
        if (url.getQuery() != null) {
            this.second = StringUtil.borrowBuilder().append(((URL) this.first).getQuery());
        }
    }

    public Dispatcher(PriorityGoalRow row) {
        kind = 12;
        // first stays null, so toString for kind 12 prints "[ ] null".
        this.second = row;
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 9 ignores the result. It starts location updates using the LocationRequest in first
        // and the EKYCProfile's client and callback in second, on the calling thread's Looper.
        // Every other kind passes the result on to first as a SingleObserver.
        switch (kind) {
            case 9:
                FusedLocationProviderClient fusedLocationClient = ((EKYCProfile) second).locationClient;
                fusedLocationClient.requestLocationUpdates((LocationRequest) first, ((EKYCProfile) second).locationCallback, Looper.myLooper());
                break ;
            default:
                ((SingleObserver) first).onSuccess(result);
        }
    }

    @Override
    public void onObtainBounds() {
        RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) first;
        // The mark limit is written while holding the stream's monitor, so code that synchronizes
        // on the same stream sees it.
        stream.fixMarkLimit();
    }

    @Override
    public void onValue(Object value) {
        ValueGate state = (ValueGate) second;
        // The latest value is stored even when the paused flag stops it being forwarded.
        state.latestValue = value;
        if (!state.paused) {
            ((ValueListener) first).onValue(value);
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        // An error response is ignored. Otherwise, status 1 shows the cancelled message and
        // finishes with TRUE. Status 2, or the exact text "3", shows a failure message and
        // finishes with FALSE. Any other response does nothing.
        if (!error) {
            if (ValidationUtils.isStatus(1, response)) {
                Context context = (Context) first;
                ValidationUtils.showMessage(context, R.string.order_cancelled, context);
                Boolean success = Boolean.TRUE;
                ((OrdersDetailsActivity) second).finishAfterCancel(success);
                return;
            }
            if (ValidationUtils.isStatus(2, response)) {
                Context context2 = (Context) first;
                ValidationUtils.showMessage(context2, R.string.order_cancel_failed, context2);
            } else {
                // Unlike the status 1 and 2 checks, this compares the raw text, so only exactly
                // "3" matches.
                if (!response.equals("3")) {
                    return;
                }
                Context context3 = (Context) first;
                ValidationUtils.showMessage(context3, R.string.order_cannot_be_cancelled, context3);
            }
            Boolean success2 = Boolean.FALSE;
            ((OrdersDetailsActivity) second).finishAfterCancel(success2);
        }
    }

    @Override
    public void onSubscribe(disposables.Disposable disposable) {
        ((SingleObserver) first).onSubscribe(disposable);
    }

    @Override
    public void onDecodeComplete(BitmapPool pool, Bitmap bitmap) {
        // Runs after Glide's Downsampler decodes. If the wrapping stream captured an IOException
        // while reading, any decoded bitmap is returned to the pool before the exception is
        // rethrown.
        IOException exception = ((ExceptionPassthroughInputStream) second).getException();
        if (exception != null) {
            if (bitmap != null) {
                pool.put(bitmap);
            }
            // sneakyThrow always throws, so this statement rethrows the checked IOException even
            // though the method declares no throws clause.
            throw sneakyThrow(exception);
        }
    }

    @Override
    public void onError(Throwable th) {
        // If the error consumer held by the DoOnErrorSingle in second throws, a fatal error is
        // rethrown at once. Any other error is combined with the original in a CompositeException,
        // so first still gets exactly one onError call.
        try {
            ((DoOnErrorSingle) second).onError.accept(th);
        } catch (Throwable th0) {
            Exceptions.throwIfFatal(th0);
            th = new CompositeException(th, th0);
        }
        ((SingleObserver) first).onError(th);
    }

    /**
     * The CameraView state this copy of the library's callbacks reads (listeners, frame processors,
     * frame executor, engine, last preview size) is not public in the served library.
     */
    static Object cameraField(Object view, String name) {
        try {
            java.lang.reflect.Field field = CameraView.class.getDeclaredField(name);
            // setAccessible lets get read a private field. A wrong field name or an access failure
            // becomes an unchecked RuntimeException.
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void dispatchFrame(Frame frame) {
        ((Logger2) first).log(0, "dispatchFrame:", frame.getTime(), "processors:", ((List) cameraField(second, "mFrameProcessors")).size());

        // With no processors, frame.release() is called at once and nothing is executed.
        if (((List) cameraField(second, "mFrameProcessors")).isEmpty()) {
            frame.release();
            return;
        }

        ((Executor) cameraField(second, "mFrameProcessingExecutor")).execute(() -> {
            // The list is fetched again inside the task, so it is iterated as it stands when the
            // task runs, not as it was at the emptiness check.
            for (FrameProcessor processor : (List<FrameProcessor>) cameraField(second, "mFrameProcessors")) {
                try {
                    // A processor that throws an Exception is logged and skipped, so the later
                    // processors still receive the frame.
                    processor.process(frame);
                } catch (Exception e) {
                    ((Logger2) first).log(Logger2.LEVEL_WARNING, "Frame processor crashed:", e);
                }
            }
            // The frame is released once, after every processor has had its turn.
            frame.release();
        });
    }

    @Override
    public String toString() {
        // Kind 7 prints one line per slot, numbered from 0 rather than from box.minY. A slot with
        // rowNumber 5 and value 9 at index 0 prints "  0:   5|  9", and an empty slot prints blanks.
        switch (this.kind) {
            case 7: {
                Formatter formatter = new Formatter();
                String text;
                try {
                    Codeword[] columns = (Codeword[]) this.second;
                    int length = columns.length;
                    int rowNumber = 0;
                    for (int i = 0; i < length; i++) {
                        Codeword column = columns[i];
                        if (column == null) {
                            formatter.format("%3d:    |   %n", Integer.valueOf(rowNumber));
                        } else {
                            formatter.format("%3d: %3d|%3d%n", Integer.valueOf(rowNumber), Integer.valueOf(column.rowNumber), Integer.valueOf(column.value));
                        }
                        rowNumber++;
                    }
                    text = formatter.toString();
                } catch (Throwable th) {
                    // On any failure the formatter is still closed, and an error from close is
                    // attached as suppressed before the original is rethrown, as
                    // try-with-resources would do.
                    try {
                        formatter.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                formatter.close();
                return text;
            }
            case 12: {
                GoalVariable variable = (GoalVariable) this.first;
                String text = "[ ";
                if (variable != null) {
                    // goalStrengthVector must have at least nine entries.
                    for (int i = 0; i < 9; i++) {
                        // Each pass copies the accumulated text into a new StringBuilder and
                        // appends one vector entry plus a space.
                        text = new StringBuilder(text).append(((GoalVariable) this.first).goalStrengthVector[i]).append(" ").toString();
                    }
                }
                return new StringBuilder(text).append("] ").append((GoalVariable) this.first).toString();
            }
            default:
                return super.toString();
        }
    }

    public URL build() {
        try {
            // Rebuilds the URL in ASCII form. The host is percent-decoded and then converted with
            // IDN.toASCII, and the path, query and fragment are re-encoded by appendEncoded. The
            // URI holds only scheme, user info, host and port, so its ASCII string is the prefix
            // that the rest is appended to.
            URI uri =
                    new URI(
                            ((URL) this.first).getProtocol(),
                            ((URL) this.first).getUserInfo(),
                            IDN.toASCII(urlDecode(((URL) this.first).getHost())),
                            ((URL) this.first).getPort(),
                            null,
                            null,
                            null);
            StringBuilder builder = StringUtil.borrowBuilder();
            builder.append(uri.toASCIIString());
            appendEncoded(((URL) this.first).getPath(), builder, false);
            if (((StringBuilder) this.second) != null) {
                builder.append('?');
                // The query builder borrowed in the constructor is released here and turned into
                // text. It is form-encoded, so spaces in the query become '+'.
                appendEncoded(StringUtil.releaseBuilder((StringBuilder) this.second), builder, true);
            }
            if (((URL) this.first).getRef() != null) {
                builder.append('#');
                appendEncoded(((URL) this.first).getRef(), builder, false);
            }
            // On success first is replaced by the rebuilt URL. If any of the caught exceptions
            // occurs, first keeps the original URL, which is then returned.
            this.first = new URL(StringUtil.releaseBuilder(builder));
        } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException e) {
        }
        return (URL) this.first;
    }

    /**
     * Copies characters up to 127 unchanged, including '%' and '?'. Spaces become '+' when
     * form-encoded and "%20" otherwise. Each code point above 127 is URL-encoded as UTF-8, so "a
     * é" with isFormEncoded false becomes "a%20%C3%A9".
     */
    public static void appendEncoded(String originalPart, StringBuilder outputBuilder, boolean isFormEncoded)
            throws UnsupportedEncodingException {
        int length = originalPart.length();
        for (int i = 0; i < length; i++) {
            int charAtCodePoint = originalPart.codePointAt(i);
            if (charAtCodePoint == 32) {
                outputBuilder.append(isFormEncoded ? '+' : "%20");
            } else if (charAtCodePoint > 127) {
                outputBuilder.append(URLEncoder.encode(new String(Character.toChars(charAtCodePoint)), DataUtil.UTF_8.name()));
                // A supplementary code point spans two chars, so the index also skips the low
                // surrogate that has already been encoded.
                if (Character.charCount(charAtCodePoint) == 2) {
                    i++;
                }
            } else {
                outputBuilder.append((char) charAtCodePoint);
            }
        }
    }

    /**
     * URLDecoder turns '+' into a space and decodes %XX sequences. A malformed % sequence throws
     * IllegalArgumentException, which is not caught here.
     */
    public static String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, DataUtil.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes with the platform ImageDecoder, and the header listener applies the requested width,
     * height and options. If the result is not an AnimatedImageDrawable, it fails with IOException
     * instead of wrapping a static image.
     */
    public static Resource decodeAnimated(ImageDecoder.Source source, int width, int height, Options options)
            throws IOException {
        Drawable drawable = ImageDecoder.decodeDrawable(source, new DefaultOnHeaderDecodedListener(width, height, options));
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        return new AnimatedDrawableResource((AnimatedImageDrawable) drawable);
    }

    /**
     * Returns the slot for row, or else the nearest filled slot within 4 places, checking below
     * before above. row must lie within box.minY..box.maxY, because only the neighbours are
     * bounds-checked.
     */
    public Codeword findNearest(int row) {
        int index = toIndex(row);
        Codeword column = ((Codeword[]) this.second)[index];

        if (column != null) {
            return column;
        }
        // Example: row maps to index 4 and only indices 2 and 6 are filled. Distance 1 checks 3
        // and 5, then distance 2 checks index 2 first and returns it, so 6 is never reached.
        for (int distance = 1; distance < 5; distance++) {
            int index1 = toIndex(row) - distance;
            int index2 = toIndex(row) + distance;
            if (index1 >= 0 && ((Codeword[]) this.second)[index1] != null) {
                return ((Codeword[]) this.second)[index1];
            }
            if (index2 < ((Codeword[]) this.second).length && ((Codeword[]) this.second)[index2] != null) {
                return ((Codeword[]) this.second)[index2];
            }
        }

        // No slot within four places on either side is filled.
        return null;
    }

    public int toIndex(int row) {
        BoundingBox box = (BoundingBox) this.first;
        // Zero-based slot index: with box.minY = 8, row 10 maps to 2.
        return row - box.minY;
    }

    public void cancel2() {
        // The flag is set first, then the future is cancelled with mayInterruptIfRunning false, so
        // a run that has already started is not interrupted.
        CancellableTask task = (CancellableTask) this.first;
        task.cancelled = true;
        ScheduledFuture scheduledFuture = (ScheduledFuture) this.second;
        scheduledFuture.cancel(false);
    }

    public void dispatchFocusEnd(Gesture gestureAction, boolean success, PointF point) {
        ((Logger2) first).log(1, "dispatchOnFocusEnd", gestureAction, success, point);
        ((CameraView) second).post(() -> {
            // The listeners are read and notified when the posted task runs on the view's thread,
            // not on the thread that reported the focus end.
            for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) cameraField(second, "mListeners")) {
                listener.onAutoFocusEnd(success, point);
            }
        });
    }


    /**
     * Posts a relayout only when the stream size differs from the view's mLastPreviewStreamSize, which is not updated here.
     * A null size throws.
     */
    public void onPreviewSizeChanged() {
        CameraView cameraView = (CameraView) second;
        Size streamSize = ((CameraEngine) cameraField(cameraView, "mCameraEngine")).getPreviewStreamSize(Reference.VIEW);
        if (streamSize != null) {
            if (streamSize.equals(cameraField(cameraView, "mLastPreviewStreamSize"))) {
                ((Logger2) first).log(Logger2.LEVEL_INFO, "onCameraPreviewStreamSizeChanged:", "swallowing because the preview size has not changed.", streamSize);
                return;
            }
            ((Logger2) first).log(Logger2.LEVEL_INFO, "onCameraPreviewStreamSizeChanged: posting a requestLayout call.", "Preview stream size:", streamSize);
            // When the post runs, ListenerNotifier kind 5 calls requestLayout on this dispatcher's
            // CameraView.
            cameraView.post(new ListenerNotifier(this, 5, (byte) 0));
            return;
        }
        throw new RuntimeException("Preview stream size should not be null here.");
    }

    /**
     * Logs the error at info level and posts a ListenerNotifier of kind 2, which walks the view's
     * listeners on the view's thread.
     */
    public void dispatchError(CameraException error) {
        ((Logger2) first).log(Logger2.LEVEL_INFO, "dispatchError", error);
        ((CameraView) second).post(new ListenerNotifier(this, error, 2));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
