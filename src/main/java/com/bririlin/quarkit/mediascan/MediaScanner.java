/*
 * Wraps a native media scanner in a Java object. The constructor serializes a config protobuf,
 * setting the app cache directory if none is given, gets an integer handle from native setup, and
 * registers a bridge that native code calls with serialized results. Each public method after that
 * passes the handle, plus protobuf bytes or a path, to its native counterpart while holding the
 * instance lock.
 */
package com.bririlin.quarkit.mediascan;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.google.protobuf.InvalidProtocolBufferException;
import com.bririlin.quarkit.mediascan.proto.FileInfoProto;
import com.bririlin.quarkit.mediascan.proto.MediaScannerConfigProto;
import com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto;

public class MediaScanner {
	/**
	 * Handle returned by setupScanner_ and passed to every native call; reset to zero by
	 * releaseScanner.
	 */
	private int mNativeId;

	private native void setCallback_(int nativeId, Object bridge);
	/**
	 * Being static and synchronized, it locks on the class, so setups from different instances
	 * never overlap.
	 */
	private static synchronized native int setupScanner_(byte[] protoConfig, AssetManager assetManager);

	private static class MediaScannerCallbackBridge {
		private final IMediaScannerCallback mCallback;
		/**
		 * Keeps this method's name through code shrinking, since native code looks it up to
		 * deliver results; a parse failure throws back into that native caller.
		 */
		@Keep
		void onResult(byte [] protoResult) throws InvalidProtocolBufferException {
			mCallback.onResult(MediaScannerResultProto.MediaScannerResult.parseFrom(protoResult));
		}

		private MediaScannerCallbackBridge(IMediaScannerCallback callback) {
			mCallback = callback;
		}
	}

	public MediaScanner(MediaScannerConfigProto.MediaScannerConfig mediaScannerConfig,
	                    Context context,
	                    IMediaScannerCallback callback) {
		// An unset cache dir and an empty one are treated alike.
		if (!mediaScannerConfig.hasCacheDir() || mediaScannerConfig.getCacheDir().isEmpty()) {
			mediaScannerConfig = mediaScannerConfig.toBuilder().setCacheDir(context.getCacheDir().getAbsolutePath()).build();
		}
		mNativeId = setupScanner_(mediaScannerConfig.toByteArray(), context.getAssets());
		MediaScannerCallbackBridge callbackBridge = new MediaScannerCallbackBridge(callback);
		setCallback_(mNativeId, callbackBridge);
	}

	private native void start_(int nativeId);

	public synchronized void start() {
		start_(mNativeId);
	}

	private native void addSearchPath_(int nativeId, String path);

	public synchronized void addSearchPath(String path) {
		addSearchPath_(mNativeId, path);
	}

	private native void addScanFiles_(int nativeId, byte[] protoFileInfos);

	public synchronized void addScanFiles(FileInfoProto.FileInfos scanFiles) {
		addScanFiles_(mNativeId, scanFiles.toByteArray());
	}

	private native void stop_(int nativeId);

	public synchronized void stop() {
		stop_(mNativeId);
	}

	private native void processFile_(int nativeId, byte[] protoFileInfo);

	public synchronized void processFile_(int scanType, FileInfoProto.FileInfo fileInfo) {
		processFile_(mNativeId, fileInfo.toByteArray());
	}

	private native void releaseScanner_(int nativeId);
	public synchronized void releaseScanner() {
		releaseScanner_(mNativeId);
		// Later calls on this object pass zero as the handle.
		mNativeId = 0;
	}


	public interface IMediaScannerCallback {
		void onResult(MediaScannerResultProto.MediaScannerResult result);
	}
}
