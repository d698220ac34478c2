/*
 * Holds one chunked image upload: the source data, request headers, listener and the counters its
 * part uploaders share. start() has ChunkSplitter cut the source into blocks, sets pendingCount to
 * the block count, and launches one ChunkPartUploader per block. fail() and succeed() notify the
 * listener and then call cancel(), which nulls the listener, so later results are dropped. Static
 * helpers read the CMS config to decide whether a URL takes this path and to open preconnections.
 */
package app.chunkupload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.net.unet.impl.UnetManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.multiblock.BlockException;
import com.alrivik.feature.study.multiblock.CmsChunkUploadConfig;
import com.alrivik.feature.study.multiblock.model.FileBlockTask;
import com.ucweb.common.util.network.NetworkUtil;

import app.cms.CmsUtil;
import app.stats.timing.TimingRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ChunkUploadTask<T> {
	/**
	 * Built once at class load, so getUploadHost() is consulted only at that point.
	 */
	private static final String UPLOAD_URL_PREFIX = "https://" + getUploadHost() + "/pic_part";
	public static final int UNSET_VALUE = 0;

	private ChunkSplitter<T> splitter;
	private FileBlockTask task;
	private List<TimingRecorder> blocks;
	HashMap<String, String> headers;
	@Nullable private ChunkUploadListener callback;
	private volatile boolean cancelled = false;
	private int threadCount = 3;
	private int chunkSize = 50 * 1024;
	private AtomicInteger pendingCount = new AtomicInteger(0);

	public ChunkUploadTask(@NonNull String path, @NonNull HashMap<String, String> headers, @NonNull T data, @Nullable ChunkUploadListener callback) {
		// Everything before the first '?' is replaced by the chunk endpoint, so a path ending in
		// "?x=1" keeps only "?x=1" after UPLOAD_URL_PREFIX. A path without '?' makes substring(-1)
		// throw.
		path = UPLOAD_URL_PREFIX + path.substring(path.indexOf("?"));
		this.callback = callback;
		FileBlockTask.Builder2<T> builder = new FileBlockTask.Builder2<>();
		builder.setFileName(path);
		builder.setSource(data);
		task = builder.build();
		splitter = new ChunkSplitter<T>(this);
		this.headers = headers;

		CmsChunkUploadConfig config = loadChunkConfig();
		if (config != null) {
			// The thread count is capped at 5, and chunkSize is configured in KB.
			threadCount = Math.min(config.threadCount, 5);
			chunkSize = config.chunkSize * 1024;
		}
	}

	@Nullable
	private static CmsChunkUploadConfig loadChunkConfig() {
		CMSData<CmsChunkUploadConfig> cfg = CMSService.getInstance().getDataConfig("study_camera_image_chunk_upload_config", CmsChunkUploadConfig.class);
		if (cfg != null) {
			List<CmsChunkUploadConfig> list = cfg.getBizDataList();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		}
		return null;
	}

	public static String getUploadHost() {
		if (CmsUtil.getBoolean("cms_use_camera_new_url_host", true)) {
			return "uploads.example";
		}
		return "uploads-legacy.example";
	}

	public static boolean shouldUseChunkUpload(String path, int size) {
		if (path != null && isTargetHost(path)) {
			CmsChunkUploadConfig config = loadChunkConfig();
			if (config == null) {
				return false;
			}
			if (config.enable != 0) {
				// imageSizeLimit is in KB: with a limit of 200, sizes under 204800 bytes return
				// false. After that, enable 1 needs Wi-Fi, enable 2 also accepts a
				// getNetworkClass() of 6 or more, and any other value returns false.
				if (size < config.imageSizeLimit * 1024) {
					return false;
				}
				boolean wifi = NetworkUtil.isWifi();
				if (config.enable == 1 && wifi) {
					return true;
				}
				if (config.enable == 2) {
					if (wifi || NetworkUtil.getNetworkClass() >= 6) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isTargetHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.contains("uploads-legacy.example");
	}

	public static boolean preconnect(String path) {
		CmsChunkUploadConfig config = loadChunkConfig();
		if (config == null || config.enable == 0) {
			return false;
		}
		if (!isTargetHost(path)) {
			return false;
		}

		// Opens as many preconnections to the endpoint as the capped thread count.
		int threadCount = Math.min(config.threadCount, 5);
		UnetManager.getInstance().addPreconnection(UPLOAD_URL_PREFIX, threadCount, true);
		return true;
	}

	public synchronized void cancel() {
		cancelled = true;
		callback = null;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	@Nullable
	public List<TimingRecorder> getBlocks() {
		return blocks;
	}

	public FileBlockTask getTask() {
		return task;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public AtomicInteger getPendingCount() {
		return pendingCount;
	}

	public synchronized void onBlockSuccess(TimingRecorder block) {
		if (isCancelled()) {
			return;
		}
		if (callback != null) {
			callback.onBlockUploaded(block);
		}
	}

	public synchronized void fail(BlockException error) {
		// The end time is marked even when the task is cancelled. Whichever of fail() or succeed()
		// runs first notifies the listener and then cancels, so any later call is silent. Because
		// the method is synchronized, concurrent part uploaders pass through it one at a time.
		task.markEnd();
		if (isCancelled()) {
			return;
		}
		if (callback != null) {
			callback.onFailure(error);
		}
		cancel();
	}

	public synchronized void succeed(String data) {
		task.markEnd();
		if (isCancelled()) {
			return;
		}
		if (callback != null) {
			callback.onSuccess(data);
		}
		cancel();
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	public void setBlocks(List<TimingRecorder> blocks) {
		this.blocks = blocks;
	}

	public void start() {
		task.markStart();
		if (splitter.prepare()) {
			// pendingCount is set before any request goes out, so each 206 counts down from the
			// full block count.
			pendingCount.set(blocks.size());
			for (TimingRecorder block : blocks) {
				(new ChunkPartUploader<T>(this, block)).upload();
			}
		}
	}
}
