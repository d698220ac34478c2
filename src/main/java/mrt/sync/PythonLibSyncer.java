/*
 * Keeps one process-wide registry of Python library descriptions keyed by resource name and brings
 * each into a usable state on demand. registerLib fills the map; syncAll then walks a snapshot of
 * it, counting libraries already available or valid locally and downloading the rest, whose
 * callbacks install the file and count success. A latch waits up to 45 seconds for every library
 * to report, and syncAll returns true only when every library counted as a success.
 */
package mrt.sync;

import android.text.TextUtils;

import com.taobao.mrt.task.MRTResourceChecker;
import com.taobao.mrt.task.MRTResourceDownloader;
import com.taobao.mrt.task.MRTResourceUtil;
import com.taobao.mrt.task.desc.MRTPythonLibDescription;
import com.taobao.mrt.task.desc.MRTResourceDescription;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import download.Downloader;
import resource.ResourceOperation;
import resource.VersionedResourceOperation;

public class PythonLibSyncer {

	private static PythonLibSyncer sInstance;

	/**
	 * Concurrent map so registerLib can run while syncAll walks it; registering the same
	 * resourceName again replaces the earlier description.
	 */
	private ConcurrentHashMap<String, MRTPythonLibDescription> libraries = new ConcurrentHashMap<>();
	private PythonLibSyncer() {

	}

	public synchronized static PythonLibSyncer getInstance() {
		if (sInstance == null) {
			sInstance = new PythonLibSyncer();
		}
		return sInstance;
	}

	/**
	 * @param pyLibName MRTPythonLibDescription.resourceName
	 * @return 是否已经注册过了
	 */
	public boolean containsLib(String pyLibName) {
		return libraries.containsKey(pyLibName);
	}

	/**
	 * 对python资源库进行注册
	 */
	public void registerLib(MRTPythonLibDescription description) {
		if (description == null) {
			return;
		}
		// A description with a null or empty resourceName is dropped without notice.
		if (!TextUtils.isEmpty(description.resourceName)) {
			String storeKey = description.resourceName;
			libraries.put(storeKey, description);
		}
	}


	/**
	 * 同步libraries里的内容
	 */
	public synchronized boolean syncAll() {
		Set<String> keys = libraries.keySet();
		// Snapshot of the keys, so the latch count and the loop see the same set even if
		// registrations arrive meanwhile.
		Set<String> copyKeys = new HashSet<>();
		copyKeys.addAll(keys);
		int neededLibraryCount = copyKeys.size();
		CountDownLatch latch = new CountDownLatch(neededLibraryCount);
		Iterator iterator = copyKeys.iterator();
		// One-element array so the download callback, which may run on another thread, can
		// increment the shared count.
		final int[] successCount = {0};
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			final MRTPythonLibDescription lib = libraries.get(key);
			if (MRTResourceChecker.getInstance().isAvailable(lib)) {
				successCount[0]++;
				latch.countDown();
			} else {
				try {
					// a valid local copy is reused without downloading
					if (MRTResourceUtil.checkLocal(lib) == 0) {
						// Requires the library's resourceOperation to be a
						// VersionedResourceOperation; marking, counting and the version update
						// happen only when the local check returns 0.
						final VersionedResourceOperation operationVersioning = (VersionedResourceOperation) lib.resourceOperation;
						MRTResourceChecker.getInstance().markAvailable(lib);
						successCount[0]++;
						operationVersioning.updateVersion();
						latch.countDown();
						continue;
					}
				} catch (Throwable e) {
					// Any failure in the local check or the cast falls through to the download
					// below instead of ending the sync.
					com.taobao.mrt.utils.MRTLogger.logError("MRTPythonLibSyncer", "pythonLib valid error!!!, will download again" + lib.resourceName, null);
				}
				MRTResourceDownloader.getInstance().download(lib, new Downloader.Callback() {
					@Override
					public void onFinish(boolean success, Exception e, String filepath) {
						if (success) {
							boolean needAdd = installLibrary(filepath, lib);
							if (needAdd) {
								successCount[0]++;
							}
						}
						// Counted down whether or not download and install succeeded, so a failure
						// shortens the wait rather than stalling it.
						latch.countDown();

					}
				});
			}
		}
		try {
			// Returns after 45 seconds even with callbacks pending; those libraries miss the count
			// and the result is false. An interrupt restores the flag and the result is judged on
			// the count so far.
			latch.await(45L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// With no registered libraries both counts are 0, so the method returns true at once.
		if (successCount[0] != neededLibraryCount) {
			return false;
		}
		return true;
	}
	/**
	 * Replaces the library's file under resourceRootDirectory with content extracted from the
	 * downloaded file; returns true only after the operation loads, validates and extracts it, and
	 * then marks the library available and records it as installed.
	 */
	private boolean installLibrary(String sourceFileName, MRTResourceDescription modelDescription) {
		if (TextUtils.isEmpty(sourceFileName) || TextUtils.isEmpty(modelDescription.resourceRootDirectory)) {
			return false;
		}
		File file = new File(sourceFileName);
		File libraryFile = new File(modelDescription.resourceRootDirectory, modelDescription.resourceName);
		if (libraryFile.exists()) {
			// Any old copy is removed first, so a failed validation leaves no stale library at
			// this path.
			libraryFile.delete();
		}
		boolean result = false;
		boolean success = false;
		ResourceOperation operation = modelDescription.resourceOperation;
		if (operation != null && operation.load(sourceFileName)) {
			try {
				success = operation.validate();
				if (success) {
					operation.extractTo(libraryFile.getAbsolutePath());
					result = true;
					MRTResourceChecker.getInstance().markAvailable(modelDescription);
					MRTResourceUtil.recordInstalled(modelDescription);
				}
			} catch (Exception e) {

			}
			// The downloaded file is deleted once it has been loaded, whether validation and
			// extraction succeeded or not; if load fails it is kept.
			file.delete();
		}
		return result;
	}
}
