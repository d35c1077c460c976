package app.camera;

import C4.M_2;
import C4.o;
import C4.w0_2;

import D4.l_2;

import K4.m_2;

import M4.r_2;

import Q1.A_2;
import Q1.p;
import Q1.x_2;

import app.common.ResponseListener;

import util.ValidationUtils;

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
import com.otaliastudios.cameraview.CameraView;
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
import java.util.Formatter;
import java.util.concurrent.ScheduledFuture;

/**
 * Multi-purpose helper: what it does depends on {@code kind}, and {@code first} and {@code second} hold its state.
 */
public class Dispatcher implements M_2, p, ResponseListener, OnSuccessListener, r_2 {

    /**
     * What first and second hold depends on kind. Every method casts them, so calling a method
     * meant for a different kind throws ClassCastException.
     */
    public Object first;
    public Object second;

    public final int kind;

    public Dispatcher(int kind) {
        this.kind = kind;
        // Kind 8 leaves both fields null. Every other kind starts with immutable empty lists.
        switch (kind) {
            case 8:
                return;
            default:
                first = Collections.emptyList();
                second = Collections.emptyList();
                return;
        }
    }

    /**
     * Note the argument order: second comes before first.
     */
    public Dispatcher(int kind, Object second, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Kind 1 keeps the task in first and its scheduled future in second, for cancel2.
     */
    public Dispatcher(w0_2 task, ScheduledFuture future) {
        kind = 1;
        this.first = task;
        android.support.v4.media.session.a_2.i(future, "future");
        this.second = future;
    }

    /**
     * Kind 7 allocates one slot per row from box.h to box.i inclusive. For example, h = 3 and i =
     * 7 give 5 slots. box.i below box.h - 1 throws NegativeArraySizeException.
     */
    public Dispatcher(W2.c_2 box) {
        kind = 7;
        this.first = new W2.c_2(box);
        this.second = new W2.a_2[box.i - box.h + 1];
    }

    public Dispatcher(CameraView camera) {
        kind = 0;
        this.second = camera;
        this.first = Logger2.forTag(Dispatcher.class.getSimpleName());
    }

    /**
     * marker is not stored.
     */
    public Dispatcher(Object first, Object second, int kind, boolean marker) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 11. second stays null when the URL has no query, and build() then writes no '?'.
     */
    public Dispatcher(URL url) {
        kind = 11;
        this.first = url;
        if (url.getQuery() != null) {
            this.second = l6.c_2.b().append(((URL) this.first).getQuery());
        }
    }

    /**
     * Kind 12 leaves first null. toString then prints no entries.
     */
    public Dispatcher(s.e_2 row) {
        kind = 12;
        this.second = row;
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 9 ignores the result. Updates are delivered on the calling thread's looper.
        switch (kind) {
            case 9:
                FusedLocationProviderClient fusedLocationClient = ((EKYCProfile) second).locationClient;
                fusedLocationClient.requestLocationUpdates((LocationRequest) first, ((EKYCProfile) second).locationCallback, Looper.myLooper());
                break ;
            // Every other kind forwards the result to first.
            default:
                ((r_2) first).onSuccess(result);
        }
    }

    @Override
    public void n() {
        x_2 stream = (x_2) first;
        // c is written while holding the stream's monitor, so code that synchronizes on the same
        // stream sees it.
        synchronized (stream) {
            stream.c = stream.a.length;
        }
    }

    @Override
    public void j(o value) {
        m_2 state = (m_2) second;
        // The latest value is stored even when the flag c stops it being forwarded.
        state.d = value;
        if (!state.c) {
            ((M_2) first).j(value);
        }
    }

    @Override
    public void onApiResponse(String response, boolean error) {
        // Errors are ignored. Status 1 finishes with true. Status 2, or a body that is exactly
        // "3", finishes with false. Any other response shows nothing and does not finish.
        if (!error) {
            if (ValidationUtils.isStatus(1, response)) {
                Context context = (Context) first;
                ValidationUtils.showMessage(context, 2132017937, context);
                Boolean success = Boolean.TRUE;
                ((OrdersDetailsActivity) second).finishAfterCancel(success);
                return;
            }
            if (ValidationUtils.isStatus(2, response)) {
                Context context2 = (Context) first;
                ValidationUtils.showMessage(context2, 2132017557, context2);
            } else {
                if (!response.equals("3")) {
                    return;
                }
                Context context3 = (Context) first;
                ValidationUtils.showMessage(context3, 2132018422, context3);
            }
            Boolean success2 = Boolean.FALSE;
            ((OrdersDetailsActivity) second).finishAfterCancel(success2);
        }
    }

    @Override
    public void a(O4.b_2 disposable) {
        ((r_2) first).a(disposable);
    }

    @Override
    public void g(K1.a_2 pool, Bitmap bitmap) {
        IOException exception = ((c2.e_2) second).b;
        if (exception != null) {
            if (bitmap != null) {
                // The bitmap goes to the pool before the throw, because nothing can reach it
                // afterwards.
                pool.f(bitmap);
            }
            // Rethrows the stored IOException unwrapped; the return type only lets this be written
            // as a throw.
            throw sneakyThrow(exception);
        }
    }

    @Override
    public void onError(Throwable th) {
        // If the error consumer itself throws, both errors are combined. first receives an error
        // in either case.
        try {
            ((b5.a_2) second).c.accept(th);
        } catch (Throwable th0) {
            com.bumptech.glide.c_2.E(th0);
            th = new P4.b_2(th, th0);
        }
        ((r_2) first).onError(th);
    }

    public void dispatchFrame(s3.c_2 frame) {
        ((Logger2) first).log(0, "dispatchFrame:", frame.a(), "processors:", ((CameraView) second).B.size());

        // With no processors, frame.b() is called at once and nothing is executed.
        if (((CameraView) second).B.isEmpty()) {
            frame.b();
            return;
        }

        ((CameraView) second).t.execute(new C1.c_2(this, frame, 18, false));
    }

    @Override
    public String toString() {
        // Kind 7 prints one line per slot, numbered from 0 rather than from box.h. A slot with f =
        // 5 and e = 9 at index 0 prints "  0:   5|  9", and an empty slot prints blanks.
        switch (this.kind) {
            case 7: {
                Formatter formatter = new Formatter();
                String text;
                try {
                    W2.a_2[] columns = (W2.a_2[]) this.second;
                    int length = columns.length;
                    int rowNumber = 0;
                    for (int i = 0; i < length; i++) {
                        W2.a_2 column = columns[i];
                        if (column == null) {
                            formatter.format("%3d:    |   %n", Integer.valueOf(rowNumber));
                        } else {
                            formatter.format("%3d: %3d|%3d%n", Integer.valueOf(rowNumber), Integer.valueOf(column.f), Integer.valueOf(column.e));
                        }
                        rowNumber++;
                    }
                    text = formatter.toString();
                } catch (Throwable th) {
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
                s.g_2 variable = (s.g_2) this.first;
                String text = "[ ";
                if (variable != null) {
                    // q must have at least nine entries.
                    for (int i = 0; i < 9; i++) {
                        text = s.f_2.b(text).append(((s.g_2) this.first).q[i]).append(" ").toString();
                    }
                }
                return s.f_2.c(text, "] ").append((s.g_2) this.first).toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Rebuilds the URL: the host is URL-decoded and converted to ASCII with IDN, then path, query
     * and fragment are re-encoded. Any of the caught exceptions leaves first unchanged and returns
     * it.
     */
    public URL build() {
        try {
            URI uri =
                    new URI(
                            ((URL) this.first).getProtocol(),
                            ((URL) this.first).getUserInfo(),
                            IDN.toASCII(urlDecode(((URL) this.first).getHost())),
                            ((URL) this.first).getPort(),
                            null,
                            null,
                            null);
            StringBuilder builder = l6.c_2.b();
            builder.append(uri.toASCIIString());
            appendEncoded(((URL) this.first).getPath(), builder, false);
            if (((StringBuilder) this.second) != null) {
                builder.append('?');
                appendEncoded(l6.c_2.h((StringBuilder) this.second), builder, true);
            }
            if (((URL) this.first).getRef() != null) {
                builder.append('#');
                appendEncoded(((URL) this.first).getRef(), builder, false);
            }
            // first is replaced, so a later call works on the already-encoded URL.
            this.first = new URL(l6.c_2.h(builder));
        } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException e) {
        }
        return (URL) this.first;
    }

    /**
     * Only spaces and characters above 127 change. Other ASCII, including '%', '&' and '#', is
     * copied as is, so existing escapes are not re-encoded. "a b" becomes "a%20b", or "a+b" when
     * isFormEncoded is true.
     */
    public static void appendEncoded(String originalPart, StringBuilder outputBuilder, boolean isFormEncoded)
            throws UnsupportedEncodingException {
        int length = originalPart.length();
        for (int i = 0; i < length; i++) {
            int charAtCodePoint = originalPart.codePointAt(i);
            if (charAtCodePoint == 32) {
                outputBuilder.append(isFormEncoded ? '+' : "%20");
            } else if (charAtCodePoint > 127) {
                outputBuilder.append(URLEncoder.encode(new String(Character.toChars(charAtCodePoint)), k6.b_2.b.name()));
                // codePointAt reads a whole surrogate pair, so the low surrogate is skipped here
                // rather than encoded twice.
                if (Character.charCount(charAtCodePoint) == 2) {
                    i++;
                }
            } else {
                outputBuilder.append((char) charAtCodePoint);
            }
        }
    }

    public static String urlDecode(String str) {
        try {
            // URLDecoder turns '+' into a space and rejects malformed '%' sequences with
            // IllegalArgumentException.
            return URLDecoder.decode(str, k6.b_2.b.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static A_2 decodeAnimated(ImageDecoder.Source source, int width, int height, H1.i_2 options)
            throws IOException {
        // ImageDecoder needs Android API 28 or later.
        Drawable drawable = ImageDecoder.decodeDrawable(source, new P1.b_2(width, height, options));
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        return new A_2((AnimatedImageDrawable) drawable, 2);
    }

    /**
     * Returns the slot for row, or else the nearest filled slot within 4 places, checking below
     * before above. row must lie within box.h..box.i, because only the neighbours are
     * bounds-checked.
     */
    public W2.a_2 findNearest(int row) {
        int index = toIndex(row);
        W2.a_2 column = ((W2.a_2[]) this.second)[index];

        if (column != null) {
            return column;
        }
        for (int distance = 1; distance < 5; distance++) {
            int index1 = toIndex(row) - distance;
            int index2 = toIndex(row) + distance;
            if (index1 >= 0 && ((W2.a_2[]) this.second)[index1] != null) {
                return ((W2.a_2[]) this.second)[index1];
            }
            if (index2 < ((W2.a_2[]) this.second).length && ((W2.a_2[]) this.second)[index2] != null) {
                return ((W2.a_2[]) this.second)[index2];
            }
        }

        return null;
    }

    public int toIndex(int row) {
        W2.c_2 box = (W2.c_2) this.first;
        // Zero-based slot index: with box.h = 8, row 10 maps to 2.
        return row - box.h;
    }

    public void cancel2() {
        w0_2 task = (w0_2) this.first;
        task.b = true;
        ScheduledFuture scheduledFuture = (ScheduledFuture) this.second;
        // false lets a run already in progress finish, while the flag on the task is set before
        // cancelling.
        scheduledFuture.cancel(false);
    }

    public void dispatchFocusEnd(t3.a_2 gestureAction, boolean success, PointF point) {
        ((Logger2) first).log(1, "dispatchOnFocusEnd", gestureAction, success, point);
        ((CameraView) second).s.post(new l_2(this, success, gestureAction, point));
    }


    /**
     * Posts a relayout only when the stream size differs from cameraView.y. y is not updated here.
     * A null size throws.
     */
    public void onPreviewSizeChanged() {
        CameraView cameraView = (CameraView) second;
        A3.b_2 streamSize = cameraView.x.j(3);
        if (streamSize != null) {
            if (streamSize.equals(cameraView.y)) {
                ((Logger2) first).log(Logger2.LEVEL_INFO, "onCameraPreviewStreamSizeChanged:", "swallowing because the preview size has not changed.", streamSize);
                return;
            }
            ((Logger2) first).log(Logger2.LEVEL_INFO, "onCameraPreviewStreamSizeChanged: posting a requestLayout call.", "Preview stream size:", streamSize);
            cameraView.s.post(new ListenerNotifier(this, 5, (byte) 0));
            return;
        }
        throw new RuntimeException("Preview stream size should not be null here.");
    }

    /**
     * Logged at LEVEL_INFO, which is below Logger2's fixed minLevel, so this log line never
     * reaches logcat.
     */
    public void dispatchError(CameraException error) {
        ((Logger2) first).log(Logger2.LEVEL_INFO, "dispatchError", error);
        ((CameraView) second).s.post(new ListenerNotifier(this, error, 2));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so the original checked exception is thrown as is.
        throw (T) thrown;
    }

}
