package app.transcode;

import H1.i_2;

import J1.A_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Mode 0 returns the resource unchanged; any other mode copies the underlying bytes into a new
 * byte-array resource.
 */
public final class BufferTransformation implements Transformation {
    public static final BufferTransformation IDENTITY = new BufferTransformation(0);
    public final int mode;

    public BufferTransformation(int mode) {
        this.mode = mode;
    }

    @Override // app.transcode.Transformation
    public final A_2 transcode(A_2 resource, i_2 options) {
        // IDENTITY uses mode 0, which is what getTranscoder returns when no conversion is needed.
        switch (this.mode) {
            case 0:
                return resource;
            default:
                ByteBuffer asReadOnlyBuffer = ((U1.i_2) ((U1.d_2) resource.get()).a.b).a.d.asReadOnlyBuffer();
                AtomicReference bufferRef = c2.b_2.a;
                J2.c_2 safeArray;
                if (!asReadOnlyBuffer.isReadOnly() && asReadOnlyBuffer.hasArray()) {
                    safeArray = new J2.c_2(asReadOnlyBuffer.array(), asReadOnlyBuffer.arrayOffset(), asReadOnlyBuffer.limit());
                } else {
                    safeArray = null;
                }
                byte[] array;
                if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.length) {
                    array = asReadOnlyBuffer.array();
                } else {
                    // Copy the whole buffer from its start
                    ByteBuffer copySource = asReadOnlyBuffer.asReadOnlyBuffer();
                    // The copy always starts at index 0 and runs to limit: a buffer with limit 10
                    // and position 4 still yields all 10 bytes.
                    array = new byte[copySource.limit()];
                    ((Buffer) copySource).position(0);
                    copySource.get(array);
                }
                return new Q1.A_2(array);
        }
    }
}
