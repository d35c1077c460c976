/*
 * Bundles many small callbacks (Tasks listeners, a dialog action, a value supplier, bitmap pool
 * hooks, media source setup, a Glide model loader factory) into one class whose int kind chooses
 * behaviour in get, runAction, onFailure and toString. The remaining methods ignore kind: they
 * either do nothing or perform one fixed step, such as allocating or recycling a bitmap or
 * pointing a media reader at an asset file descriptor.
 */
package app.callbacks;

import app.pool.BufferPool;

import app.resource.ResourceCallback;

import app.cache.BitmapPoolCallback;
import app.cache.DigestHasher;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import app.loader.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.UrlLoader;

import app.decoder.DecoderListener;
import app.decoder.ResultListener;

import com.bumptech.glide.load.Key;

import app.data.ActivityContextHolder;

import app.spring.ValueSupplier;

import app.action.ActionCallback;
import app.action.ActionHandler;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SwitchingCallback implements OnFailureListener, ActionHandler, OnSuccessListener, OnCompleteListener, ValueSupplier, ResourceCallback, BitmapPoolCallback, ModelLoaderFactory, DecoderListener, ResultListener {
	/**
	 * Read only by the four switch methods; values without their own case fall to each switch's
	 * default.
	 */
	public final int kind;

	public SwitchingCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public void onLoadComplete(Key key, ActivityContextHolder writer) {
	}

	@Override
	public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		// Both factory methods allocate a new bitmap of the requested size; createBitmapCopy
		// copies no pixels.
		return Bitmap.createBitmap(width, height, config);
	}

	@Override
	public Bitmap createBitmapCopy(int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}

	@Override
	public Object get() {
		switch (kind) {
			case 17: {
				// Kind 17 gets a new BufferPool on every call; every other kind gets a
				// DigestHasher over a new SHA-256 MessageDigest, since a MessageDigest holds state
				// between updates.
				return new BufferPool();
			}

			default: {
				try {
					MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
					return new DigestHasher(messageDigest);
				} catch (NoSuchAlgorithmException e) {
					// Every Java platform must provide SHA-256, so this unchecked wrap only turns
					// a broken runtime into a crash.
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public void runAction(ActionCallback callback) {
		// Each kind only dismisses the dialog; the cases are identical.
		switch (kind) {
			case 4: {
				callback.dismiss();
				return;
			}

			case 5: {
				callback.dismiss();
				return;
			}

			case 6: {
				callback.dismiss();
				return;
			}

			case 8: {
				callback.dismiss();
				return;
			}

			case 9: {
				callback.dismiss();
				return;
			}

			case 11: {
				callback.dismiss();
				return;
			}


			case 24: {
				callback.dismiss();
				return;
			}


			default: {
				callback.dismiss();
				return;
			}
		}
	}

	@Override
	public void recycleBitmap(Bitmap bitmap) {
		// After recycle the bitmap's pixels are freed and it must not be drawn or read again.
		bitmap.recycle();
	}

	@Override
	public void onBitmapReady(ResourceCallback callback, Bitmap bitmap) {
	}

	@Override
	public void onSizeChanged(int size) {
	}

	@Override
	public File getCacheFile(Key safeKey) {
		// Returning null reports no cached file for any key.
		return null;
	}

	@Override
	public void setRetrieverSource(MediaMetadataRetriever retriever, Object source) {
		AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) source;
		// The offset and length limit the read to the asset's own bytes, since an asset descriptor
		// can point into a larger file such as the APK.
		retriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
	}

	@Override
	public ModelLoader build(MultiModelLoaderFactory registry) {
		// Turns URL models into GlideUrl and lets the registry's GlideUrl-to-InputStream loader
		// fetch them.
		return new UrlLoader(registry.build(GlideUrl.class, InputStream.class));
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void setExtractorSource(MediaExtractor extractor, Object source) throws IOException {
		AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) source;
		// Same descriptor slicing as setRetrieverSource; an IOException from setDataSource passes
		// to the caller.
		extractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
	}

	@Override
	public void onCleanup() {
	}

	@Override
	public void onComplete(Task task) {
	}

	@Override
	public void onFailure(Exception e) {
		// All kinds just print the stack trace; the failure goes no further.
		switch (kind) {
			case 3: {
				e.printStackTrace();
				return;
			}


			case 7: {
				e.printStackTrace();
				return;
			}


			case 10: {
				e.printStackTrace();
				return;
			}


			default: {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public void onSuccess(Object result) {
		// Only null can be a Void, so any non-null result throws ClassCastException.
		Void value = (Void) result;
	}

	@Override
	public String toString() {
		// Kinds 0 to 2 build a string from a fixed byte array using the platform default charset;
		// other kinds fall back to Object.toString.
		switch (kind) {
			case 0: {
				byte[] bytes = {(byte) 104, (byte) 73076, (byte) 3956, (byte) 25115760, (byte) 371, (byte) 3748410,
						(byte) 6447, (byte) 475951, (byte) 880, (byte) 474977, (byte) 126530169, (byte) 80430703,
						(byte) 992366, (byte) 30565, (byte) 20377193, (byte) 18542, (byte) 74618468, (byte) 27753,
						(byte) 291348577, (byte) 426352, (byte) 55922, (byte) 1876702831, (byte) 460707886,
						(byte) 1975664, (byte) 4961, (byte) 141607783, (byte) 869, (byte) 27694, (byte) 266103148,
						(byte) 22873705, (byte) 5998, (byte) 504857707};
				return new String(bytes);
			}


			case 1: {
				byte[] bytes = {(byte) 1022055, (byte) 1125, (byte) 628, (byte) 81985, (byte) 1003363, (byte) 628,
						(byte) 271209, (byte) 1538678, (byte) 2194017, (byte) 157300, (byte) 620905, (byte) 111,
						(byte) 35438, (byte) 38698066, (byte) 357, (byte) 5489, (byte) 27253, (byte) 14162277,
						(byte) 3577715, (byte) 372};
				return new String(bytes);
			}


			case 2: {
				byte[] bytes = {(byte) 74746209, (byte) 6850917, (byte) 6768, (byte) 870003, (byte) 594,
						(byte) 102565733, (byte) 31331, (byte) 988520, (byte) 97, (byte) 28786, (byte) 1895,
						(byte) 181861, (byte) 86661203, (byte) 41061, (byte) 200308, (byte) 12055156,
						(byte) 401162604, (byte) 13413, (byte) 67181, (byte) 1006181, (byte) 366, (byte) 1742619508};
				return new String(bytes);
			}


			default: {
				return super.toString();
			}
		}
	}
}
