/*
 * Controls cached video downloads. Entries with cache type 1 are m3u8 videos, kept as a database
 * task plus per-segment ts entries; any other cache type is handed to the download manager by task
 * id. resume reconciles each ts entry's stored status with its file on disk, re-queues missing
 * segments, and writes the task's size, count and status back. cancel pauses unfinished segment
 * downloads. setBackground removes the task, its segments and, optionally, its files.
 */
package videocache;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import videotask.DownloadTask2;
import videotask.M3u8TsSubTask;
import downloadtask.DownloadTaskCreator;
import com.bririlin.browser.R;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.AnchorDelayRunnable;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloader;
import com.alrivik.feature.video.cache.download.downloader.file.m3u8.M3u8VideoDownloader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import debug.DebugFlags;
import com.uc.quark.QuarkDownloadTask;
import app.file2.FileUtils3;
import app.context2.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * M3U8缓存控制类
 */
public class M3u8TaskController implements VideoDownloader
{

	@Override
	public void start(DownloadTask2 entry, String newPath) {
		ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_cache_rename_unsupport), 0);
	}

	@Override
	public void pause(DownloadTask2 entry) {

	}

	@Override
	public void resume(DownloadTask2 entry) {
		if(entry.getCacheType() == 1)
		{
			M3u8VideoDownloader downloader = M3u8VideoDownloader.getInstance();
			long taskId = entry.getId();
			Logger2.check(Looper.getMainLooper() != Looper.myLooper());
			int debugLevel = DebugFlags.level;
			DownloadTask2 cachedTask = VideoCacheDatabaseManager.getInstance().getTask(taskId);
			if(cachedTask != null)
			{
				List<M3u8TsSubTask> tsEntryList = VideoCacheDatabaseManager.getInstance().getTsEntries(cachedTask.getId());
				if(tsEntryList.size() == 0)
				{
					// no ts entries yet: recreate the task and download it from scratch
					DownloadTask2 newTask = DownloadTaskCreator.create(cachedTask.getUrl(), cachedTask.getTitle(), cachedTask.getPath(),
							cachedTask.getPageUrl(), cachedTask.getReferer(), cachedTask.getId());
					VideoCacheDatabaseManager.getInstance().updateTask(newTask, null);
					downloader.startDownload(newTask);
				}
				else
				{
					Logger2.check(Looper.getMainLooper() != Looper.myLooper());
					HashMap<Integer, Boolean> tsStates = new HashMap<>();
					HashMap<String, String> tsUrlToPath = new HashMap<>();
					long downloadedSize = 0L;
					int missingCount = 0;
					int finishedCount = 0;
					// Example: with 10 entries, 7 files present and 3 absent, the 7 end at -3 and
					// any absent entry previously at -3 drops to -1. Then 3 segments are queued,
					// and downloadedSize is the combined length of the 7 files.
					for(int i = 0; i < tsEntryList.size(); i++)
					{
						M3u8TsSubTask ts = tsEntryList.get(i);
						File tsFile = new File(ts.getPath());
						// status -3 marks a ts segment whose file is on disk
						if(tsFile.exists())
						{
							if(ts.getStatus() != -3)
							{
								ts.setStatus(-3);
								VideoCacheDatabaseManager.getInstance().updateTsEntry(ts);
							}
							finishedCount++;
							downloadedSize += tsFile.length();
						}
						else
						{
							if(ts.getStatus() == -3)
							{
								ts.setStatus(-1);
								VideoCacheDatabaseManager.getInstance().updateTsEntry(ts);
							}
							missingCount++;
						}
						// After the reconciliation above, any status other than -3 means the file
						// is missing, so only those segments are queued.
						if(ts.getStatus() != -3)
						{
							tsStates.put(ts.getId().intValue(), Boolean.FALSE);
							// The map is keyed by URL, so segments that share a URL collapse into
							// one request for the last path seen.
							tsUrlToPath.put(ts.getUrl(), ts.getPath());
							Log.e("xyz-m3u8", "startTask:id=" + ts.getId());
						}
					}
					Iterator<Map.Entry<String, String>> iterator = tsUrlToPath.entrySet().iterator();
					ArrayList<QuarkDownloadTask> handles = new ArrayList<>();
					HashMap<String, String> statParams = new HashMap<>();
					statParams.put("biz_type", "video_cache");
					statParams.put("biz_stype", "m3u8_ts");
					while(iterator.hasNext())
					{
						Map.Entry<String, String> tsEntry = iterator.next();
						DownloadRequest.Builder builder = new DownloadRequest.Builder();
						builder.setUrl(tsEntry.getKey());
						builder.setSilent(true);
						builder.setShowNotification(false);
						builder.setReferer(cachedTask.getReferer());
						builder.setPath(tsEntry.getValue());
						builder.setTag("m3u8_ts_start:" + tsEntry.getValue());
						builder.setStatParams(statParams);
						DownloadRequest request = builder.build();
						handles.add(QuarkDownloader.getInstance().createTask(request));
					}
					// When every file already exists, the list is empty and no download starts.
					QuarkDownloader.getInstance().startTasks(handles);
					// If any segment is missing, the task stays downloading with the size found so
					// far. Otherwise it is marked "ts_successed" with the count of files present,
					// for example 10 of 10.
					if(missingCount > 0)
					{
						debugLevel = DebugFlags.level;
						cachedTask.setDownloadedSize(downloadedSize);
						cachedTask.setStatus("ts_downloading");
					}
					else
					{
						debugLevel = DebugFlags.level;
						cachedTask.setDownloadedTsCount(finishedCount);
						cachedTask.setDownloadedSize(downloadedSize);
						cachedTask.setStatus("ts_successed");
					}
					VideoCacheDatabaseManager.getInstance().updateTask(cachedTask, null);
				}
			}
		}
		else
		{
			// Non-m3u8 entries are resumed by the download manager using the entry id alone.
			QuarkDownloader.getInstance().resumeTask(entry.getId(), false);
		}
	}

	@Override
	public void cancel(DownloadTask2 entry) {
		if(entry.getCacheType() == 1)
		{
			int taskId = entry.getId().intValue();
			Logger2.check(Looper.getMainLooper() != Looper.myLooper());
			int debugLevel = DebugFlags.level;
			DownloadTask2 cachedTask = VideoCacheDatabaseManager.getInstance().getTask(taskId);
			if(cachedTask != null && cachedTask.getStatus().equals("ts_downloading"))
			{
				if(cachedTask.getCacheType() == 1)
				{
					List<M3u8TsSubTask> tsEntryList = VideoCacheDatabaseManager.getInstance().getTsEntries(cachedTask.getId());
					ArrayList<Integer> ids = new ArrayList<>();
					for(M3u8TsSubTask ts : tsEntryList) {
						// The download manager's live status decides here, not the stored ts
						// status. The task is marked "ts_paused" even when no id is collected.
						if(AnchorDelayRunnable.getInstance().getStatus(ts.getId().intValue(), ts.getPath()) != -3)
						{
							ids.add(Integer.valueOf(ts.getId().intValue()));
							Log.e("xyz-m3u8", "pauseTask:id=" + ts.getId());
						}
					}
					tsEntryList.size();
					debugLevel = DebugFlags.level;
					QuarkDownloader.getInstance().pauseTasks(ids);
					cachedTask.setStatus("ts_paused");
					VideoCacheDatabaseManager.getInstance().updateTask(cachedTask, null);
				}
				else if(cachedTask.getCacheType() == 0)
				{
					// This branch pauses the task as a single download when its own status is not
					// -3.
					if(AnchorDelayRunnable.getInstance().getStatus(cachedTask.getId().intValue(), cachedTask.getPath()) != -3)
					{
						QuarkDownloader.getInstance().pauseTask(cachedTask.getId().intValue());
						cachedTask.setStatus("ts_paused");
						VideoCacheDatabaseManager.getInstance().updateTask(cachedTask, null);
					}
				}
			}
		}
		else
		{
			QuarkDownloader.getInstance().pauseTask(entry.getId());
		}
	}

	@Override
	public void setBackground(DownloadTask2 entry, boolean clearFile) {
		if(entry.getCacheType() == 1)
		{
			String baseDataPath = entry.getPath();
			// The ts entries are still read by task id after the task row is deleted;
			// deleteTsEntries runs only after their ids have been used to remove the downloads.
			VideoCacheDatabaseManager.getInstance().deleteTask(entry.getId());
			List<M3u8TsSubTask> tsEntryList = VideoCacheDatabaseManager.getInstance().getTsEntries(entry.getId());
			ArrayList<Integer> ids = new ArrayList<>();
			for(M3u8TsSubTask ts : tsEntryList) {
				ids.add(ts.getId().intValue());
			}
			QuarkDownloader.getInstance().removeTasks(ids, true);
			VideoCacheDatabaseManager.getInstance().deleteTsEntries(entry.getId());

			// 清除ts文件
			if(clearFile)
			{
				// Deletion is skipped with a log when the path is empty, missing or a regular
				// file. A successful delete shows a toast naming the directory, and an IOException
				// is only logged.
				if(TextUtils.isEmpty(baseDataPath))
				{
					Log.e("xyz-m3u8", "VideoCachePresenter:removeTask:base data dir == empty");
				}
				else
				{
					File baseDataDir = new File(baseDataPath);
					if (!baseDataDir.exists() || baseDataDir.isFile())
					{
						Log.e("xyz-m3u8", "VideoCachePresenter:removeTask:base data dir not exists");
					}
					else
					{
						try {
							FileUtils3.deleteDirectory(baseDataDir);
							ToastManager.getInstance().showToast(baseDataDir + ResourceUtil.getString(R.string.video_download_task_file_deleted), 0);
						} catch (IOException e) {
							Log.e("xyz-m3u8", "VideoCachePresenter:removeTask:delete base data dir failed", e);
						}
					}
				}
			}
		}
		else
		{
			VideoCacheDatabaseManager.getInstance().deleteTask(entry.getId());
			QuarkDownloader.getInstance().removeTask(entry.getId(), true);
			File file = new File(entry.getPath());
			try {
				// The directory is emptied first because File.delete on a directory succeeds only
				// when it is empty. Both steps swallow exceptions, so a failed delete leaves files
				// behind without notice.
				if(file.isDirectory())
				{
					FileUtils3.clearDirectory(file);
				}
			} catch (Exception ignore) {}

			try {
				file.delete();
			} catch (Exception ignore) {}
		}
	}

}
