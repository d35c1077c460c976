/*
 * Transcoder with two modes: mode 0 passes the resource through unchanged, and any other mode
 * turns a GifDrawable resource into a BytesResource of its encoded bytes. IDENTITY is the shared
 * mode-0 instance that TranscoderRegistry returns when no conversion is needed.
 */
package app.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferTransformation implements Transformation {
    public static final BufferTransformation IDENTITY = new BufferTransformation(0);
    public final int mode;

    public BufferTransformation(int mode) {
        this.mode = mode;
    }

    @Override // app.transcode.Transformation
    public final Resource transcode(Resource resource, Options options) {
        switch (this.mode) {
            case 0:
                return resource;
            default:
                // Non-zero modes need the resource to hold a GifDrawable; anything else throws
                // ClassCastException.
                ByteBuffer asReadOnlyBuffer = ((GifDrawable) resource.get()).getBuffer();
                SafeArray safeArray;
                // Only a writable heap buffer exposes its array; read-only or direct buffers get
                // null and take the copy path below.
                if (!asReadOnlyBuffer.isReadOnly() && asReadOnlyBuffer.hasArray()) {
                    safeArray = new SafeArray(asReadOnlyBuffer.array(), asReadOnlyBuffer.arrayOffset(), asReadOnlyBuffer.limit());
                } else {
                    safeArray = null;
                }
                byte[] array;
                // The backing array is reused without copying only when the buffer covers all of
                // it from offset 0; a 100-byte array with limit 100 is reused, while limit 80 is
                // copied.
                if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
                    array = asReadOnlyBuffer.array();
                } else {
                    // Copy the whole buffer from its start
                    ByteBuffer copySource = asReadOnlyBuffer.asReadOnlyBuffer();
                    // The read-only view has its own position, so rewinding it to 0 leaves the GIF
                    // buffer's position untouched.
                    array = new byte[copySource.limit()];
                    ((Buffer) copySource).position(0);
                    copySource.get(array);
                }
                return new BytesResource(array);
        }
    }
}
