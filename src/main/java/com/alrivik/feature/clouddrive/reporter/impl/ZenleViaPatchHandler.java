/*
 * Re-sends the M3U8 playlist behind a cloud-drive save task to the server, and keeps local copies
 * in an "m3u8_cache" folder under the app cache directory. A PatchTask is built either with full
 * resource details or with only a task id. start() then walks it through a state machine in
 * applyState: query the task info if no video URL is known, build the request JSON, copy a local
 * playlist into the cache or else download it there, then gzip, encrypt and Base64 the playlist
 * into the request and post it. Network and download results come back through callback objects
 * that hold the task, and outside code can move it on with the static setters and changeState.
 * Every step writes status keys into a synchronized params map, and a copy of that map goes to
 * PatchCallback when the task ends in error or success.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.context2.AppContextHolder;
import app.util5.Md5Utils;
import codec3.Md5Util;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadTask2;
import com.alrivik.feature.download.Priority;
import com.ucweb.common.util.network.URLUtil;
import m3u8.M3U8Parser;
import app.io2.IoUtils2;
import app.fileio2.FileUtils2;
import urlutil.UrlUtils;
import app.util5.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the cache helpers together with the nested task, callback and state types; PatchTask calls
 * the static helpers directly.
 */
public class ZenleViaPatchHandler
{


	/**
	 * Joins the cache folder with the given name to build the full path of a cache entry; nothing
	 * is created on disk here.
	 */
	static String resolveCachePath(String path)
	{
		String dir = getBelbeToDir();
		return dir + File.separator + path;
	}

	/**
	 * Pairs the playlist and its ".json" companion that share one key in the cache folder, along
	 * with the newer of their modification times, so both files are kept or deleted together.
	 */
	static class CacheEntry
	{
		public File m3u8File;
		public File jsonFile;
		public long lastModified;

		private CacheEntry()
		{
		}
	}
	
	/**
	 * Returns the same folder that resolveCachePath uses, so callers can create it before copying
	 * into it.
	 */
	static String getCacheRoot()
	{
		return getBelbeToDir();
	}

	/**
	 * Caps the number of cached entries in dir, counting a playlist and its JSON as one entry. If
	 * the listing returns null, nothing is done.
	 */
	static void trimCache(File dir)
	{
		File[] cacheFiles = dir.listFiles();
		if (cacheFiles == null)
		{
			return;
		}

		HashMap<String, CacheEntry> entryMap = new HashMap<>();
		for (File f : cacheFiles)
		{
			if (f == null || TextUtils.isEmpty(f.getName()))
			{
				continue;
			}
			// JSON files are keyed by the text before the first underscore and other files by
			// their full name. A JSON name with no underscore keeps its whole name, ".json"
			// included, as its key.
			boolean isReport = f.getName().endsWith(".json");
			String name = "";
			if (isReport)
			{
				String[] names = f.getName().split("_");
				if (names != null && names.length > 0)
				{
					name = names[0];
				}
			}
			else
			{
				name = f.getName();
			}
			
			if (!TextUtils.isEmpty(name))
			{
				CacheEntry entry = entryMap.get(name);
				if (entry == null)
				{
					entry = new CacheEntry();
					entryMap.put(name, entry);
				}
				if (isReport)
				{
					entry.jsonFile = f;
				}
				else
				{
					entry.m3u8File = f;
				}
				
				// Keeps the later time of the two files, so an entry ages by its most recently
				// modified file.
				if (entry.lastModified < f.lastModified())
				{
					entry.lastModified = f.lastModified();
				}
			}
		}
		
		// The limit comes from the remote config key, and 50 is used when the value is missing,
		// not a number, zero or negative. For example "abc" or "-3" both give 50, while "80" gives
		// 80.
		int maxSize = 50;
		String maxSizeText = CMSService.getInstance().getParamConfig("cloud_drive_m3u8_cache_count", String.valueOf(maxSize));
		int value = 0;
		try
		{
			value = Integer.parseInt(maxSizeText);
		}
		catch (NumberFormatException e)
		{
			value = 0;
		}
		maxSize = value > 0 ? value : maxSize;
		
		// Entries after the first maxSize in comparator order are removed, both files of each.
		// With 53 entries and a limit of 50, the last three in sorted order are deleted.
		if (entryMap.size() > maxSize)
		{
			List<CacheEntry> list = new ArrayList<>(entryMap.values());
			Collections.sort(list, new PatchTimeComparator());
			List<CacheEntry> deleted = list.subList(maxSize, list.size());
			for (CacheEntry entry: deleted)
			{
				FileUtils2.deleteFile(entry.jsonFile);
				FileUtils2.deleteFile(entry.m3u8File);
			}
		}
	}

	
	/**
	 * Resolves to the app cache dir plus "m3u8_cache", computed on each call from the application
	 * context held by AppContextHolder.
	 */
	private static String getBelbeToDir()
	{
		return AppContextHolder.getAppContext()
							   .getCacheDir()
							   .getAbsolutePath()
			+ File.separator + "m3u8_cache";
	}

	/**
	 * Represents one patch attempt for a single resource. Its fields hold the inputs, the current
	 * PatchState, the request JSON built along the way, and a params map of diagnostic keys that
	 * travels to the callback. Transitions run on whichever thread calls start or changeState, and
	 * on the threads of the network and download callbacks.
	 */
	static class PatchTask
	{
		private String taskId;
		private String videoUrl;
		private String referer;
		private String pageUrl;
		private String downloadId;
		private String hlsIndexRequired;
		private String parseModeArg;
		private String uploadEntry;
		private PatchState state;
		private HashMap<String, String> params;
		private String sourceM3u8Path;
		private JSONObject requestJson;
		private PatchCallback callback;
		private ZenleViaDefines.ResourceInfo parseMode;

		/**
		 * Full form: every key is seeded up front, with null inputs stored as empty strings so the
		 * report always has them. parse_mode goes through String.valueOf, so a null ph is stored
		 * as the text "null".
		 */
		PatchTask(String taskId, String url, String referer, String pageUrl, String downloadId, String fingerPrint, String ph, String uploadEntry)
		{
			this.taskId = taskId;
			this.videoUrl = url;
			this.referer = referer;
			this.pageUrl = pageUrl;
			this.downloadId = downloadId;
			this.hlsIndexRequired = fingerPrint;
			this.parseModeArg = ph;
			this.uploadEntry = uploadEntry;
			state = PatchState.PATCH_STATE_IDLE;
			this.params = new HashMap<>();
			putParam("url", url == null ? "" : url);
			putParam("task_id", taskId == null ? "" : taskId);
			putParam("referer", referer == null ? "" : referer);
			putParam("hls_index_required", fingerPrint == null ? "" : fingerPrint);
			putParam("download_id", downloadId == null ? "" : downloadId);
			putParam("upload_entry", uploadEntry == null ? "" : uploadEntry);
			putParam("parse_mode", String.valueOf(ph));
		}

		/**
		 * Task-id-only form: no video URL is known, so start() goes to the task query first.
		 * hlsIndexRequired is fixed to "1" so the task is not rejected at start.
		 */
		PatchTask(String taskId, String uploadEntry)
		{
			this.taskId = taskId;
			this.videoUrl = null;
			this.referer = null;
			this.pageUrl = null;
			this.downloadId = null;
			this.hlsIndexRequired = "1";
			this.parseModeArg = null;
			this.uploadEntry = uploadEntry;
			state = PatchState.PATCH_STATE_IDLE;
			this.params = new HashMap<>();
			putParam("task_id", taskId == null ? "" : taskId);
			putParam("upload_entry", uploadEntry == null ? "" : uploadEntry);
		}

		/**
		 * Returns a copy taken under the lock, so a callback can read it while other threads keep
		 * writing.
		 */
		public synchronized HashMap<String, String> getParams()
		{
			return new HashMap<>(params);
		}
		
		public synchronized void putParam(String k, String v)
		{
			params.put(k, v);
		}

		public void setSourceM3u8Path(String sourceM3u8Path)
		{
			this.sourceM3u8Path = sourceM3u8Path;
		}

		public void setCallback(PatchCallback callback)
		{
			this.callback = callback;
		}

		public void setParseMode(ZenleViaDefines.ResourceInfo parseMode)
		{
			this.parseMode = parseMode;
		}

		/**
		 * These static setters let other classes in the package fill in fields before they drive
		 * the next transition with changeState.
		 */
		static void setDownloadId(PatchTask task, String downloadId)
		{
			task.downloadId = downloadId;
		}

		static void setParseModeArg(PatchTask task, String parseModeArg)
		{
			task.parseModeArg = parseModeArg;
		}

		static void setReferer(PatchTask task, String referer)
		{
			task.referer = referer;
		}

		static void setVideoUrl(PatchTask task, String videoUrl)
		{
			task.videoUrl = videoUrl;
		}

		/**
		 * Lets outside code advance the machine; the same acceptance rules apply as for internal
		 * transitions.
		 */
		static void changeState(PatchTask task, PatchState newState)
		{
			task.applyState(newState);
		}

		/**
		 * Acts only from IDLE, so a second call is ignored. If hlsIndexRequired is not "1", the
		 * task ends at once with err_hls_not_required.
		 */
		@WorkerThread
		public void start()
		{
			switch (state)
			{
				case PATCH_STATE_IDLE:
				{
					if ("1".equals(hlsIndexRequired))
					{
						applyState(TextUtils.isEmpty(this.videoUrl) ? PatchState.PATCH_STATE_QUERY_TASK_INFO : PatchState.PATCH_STATE_CREATE_PATCH_PARAM);
					}
					else
					{
						putParam("retry_err", "err_hls_not_required");
						applyState(PatchState.PATCH_STATE_FINISHED_ERROR);
					}
					break;
				}
				default:
					break;
			}
		}


		/**
		 * Each target state lists the current states it may come from, and any other request is
		 * ignored, so asking twice for the same step does nothing. state is set before the step's
		 * work, so the nested applyState call made at the end of a step sees the new state.
		 */
		private void applyState(PatchState newState)
		{
			switch (newState){
				case PATCH_STATE_IDLE:
					break;
				case PATCH_STATE_QUERY_TASK_INFO:
					switch (state)
					{
						case PATCH_STATE_IDLE:
						{
							state = newState;
							boolean res = false;
							// The do/while(false) is a breakable block: each failed check records
							// a reason and breaks out, leaving res false.
							do
							{
								if (TextUtils.isEmpty(taskId))
								{
									putParam("retry_err", "err_task_id_empty");
									break;
								}
								String api = CloudDriveUrls.backupHomePath;
								String urlOrigin = CloudDriveHelper
									.getApiHost() + "/1/clouddrive/task?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
								String url = CloudDriveHelper.toEncodedUrl(urlOrigin);
								
								url = UrlUtils.appendParam(url, "task_id", this.taskId);
								url = UrlUtils.appendParam(url, "entry", "fetch_url");
								
								// The same millisecond value is sent as X-U-VCODE and used to
								// compute X-U-SIGN-WG, so both headers must come from this one
								// variable.
								String currCloudKey = String.valueOf(System.currentTimeMillis());
								Http.get(url)
									.contentType("application/json")
									.addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
									.addHeader("X-U-VCODE", currCloudKey)
									.addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(currCloudKey))
									.enqueue(new ShortErrorCallback(this));
								// res only means the request was queued. The reply goes to
								// ShortErrorCallback, which holds this task, and the state stays
								// QUERY_TASK_INFO until then.
								res = true;
							} while (false);
							if (!res)
							{
								applyState(PatchState.PATCH_STATE_FINISHED_ERROR);
							}
						}
						break;
						default:
							break;
					}
					break;
				case PATCH_STATE_CREATE_PATCH_PARAM:
					switch (state)
					{
						case PATCH_STATE_IDLE:
						case PATCH_STATE_QUERY_TASK_INFO:
						{
							state = newState;
							boolean res = false;
							do
							{
								putParam("url", videoUrl);
								putParam("task_id", taskId);
								// Upload stays on unless the remote config value is something
								// other than "1".
								String value = CMSService.getInstance().getParamConfig("cloud_drive_m3u8_upload_enable", "1");
								if (!"1".equals(value))
								{
									putParam("retry_err", "err_upload_disabled");
									break;
								}
								
								if (TextUtils.isEmpty(videoUrl))
								{
									Log.e("CloudM3u8SaveHelper", "tryUploadM3u8WithTaskId: videoUrl is empty!");
									putParam("retry_err", "err_video_url_empty");
									break;
								}
								
								ZenleViaDefines.ProbeInfo2 probeInfo = ZenleViaManager.getInstance().getProbeState(videoUrl);
								String playable = String.valueOf(ZenleViaManager.getInstance().getPlayable(videoUrl).getValue());
								
								// parseMode must have been set with setParseMode before this step,
								// because it is used here without a null check.
								parseMode.setContentType("M3U8");
								JSONObject requestJson = ZenleViaDefines.buildResourceJson(videoUrl, referer, pageUrl, parseModeArg, downloadId, uploadEntry, true, playable, parseMode, probeInfo);
								res = requestJson != null;
								if (res)
								{
									this.requestJson = requestJson;
								}
								else
								{
									putParam("retry_err", "err_json_param_assemble");
								}
							} while (false);
							
							// requestJson here is the field, since the local of the same name went
							// out of scope with the block.
							if (res && requestJson != null)
							{
								applyState(PatchState.PATCH_STATE_BACKUP_HLS_INDEX);
							}
							else
							{
								applyState(PatchState.PATCH_STATE_FINISHED_ERROR);
							}
						}
						break;
						default:
							break;
					}
					break;
				
				case PATCH_STATE_BACKUP_HLS_INDEX:
					switch (state)
					{
						case PATCH_STATE_CREATE_PATCH_PARAM:
						{
							state = newState;
							
							boolean res = false;
							do
							{
								// These are pessimistic defaults; they stay "0" unless later steps
								// overwrite them.
								putParam("local_m3u8_exists", "0");
								putParam("trigger_download", "0");
								// The cache name is the MD5 of the video URL, so the same URL
								// always maps to the same cache entry.
								String sourceFileName = Md5Util.stringMd5(videoUrl);

								String backupFolderPath = ZenleViaPatchHandler.getCacheRoot();

								File backupFolderFile = new File(backupFolderPath);
								if (!backupFolderFile.exists())
								{
									boolean backupFolderCreateRes = backupFolderFile.mkdirs();
									if (!backupFolderCreateRes)
									{
										Log.e("CloudM3u8SaveHelper", "tryBackupVideoM3u8: create backup folder failed!");
										putParam("backup_err", "err_folder_not_exist");
										break;
									}
								}

								// With no path given, the code falls back to an MD5-named file in
								// the ".apolloCache" external folder, if that folder exists.
								if (TextUtils.isEmpty(sourceM3u8Path))
								{
									File M3u8SourceCacheFolder = new File(FreePathConfig.getExternalAppSubDirPath(".apolloCache"));
									if (M3u8SourceCacheFolder.exists())
									{
										sourceM3u8Path = M3u8SourceCacheFolder.getAbsolutePath() + File.separator + sourceFileName;
									}
								}
								
								if (TextUtils.isEmpty(sourceM3u8Path))
								{
									Log.e("CloudM3u8SaveHelper", "tryBackupVideoM3u8: source m3u8 path empty!!");
									putParam("backup_err", "err_folder_not_exist");
									break;
								}
								
								File sourceFolderM3u8File = new File(ContentsPathUtil.toContentsPath(sourceM3u8Path));
								if (!sourceFolderM3u8File.exists())
								{
									Log.e("CloudM3u8SaveHelper", "tryBackupVideoM3u8: source m3u8 path not exists!!");
									putParam("backup_err", "err_folder_not_exist");
									break;
								}

								String destM3u8FilePath = ZenleViaPatchHandler.resolveCachePath(sourceFileName);
								
								// 拷贝M3U8原始文件到m3u8_cache目录
								String srcFilePath = sourceFolderM3u8File.getAbsolutePath();
								do
								{
									try
									{
										// Only the first 5 KiB (5*1024 = 5120 bytes) are checked,
										// and the file is accepted only if that header contains
										// "#EXTINF", the HLS media segment tag.
										byte[] headerBytes = M3U8Parser.readHeader(new FileInputStream(srcFilePath), 5*1024);
										if (headerBytes == null)
										{
											putParam("copy_m3u8_err", "hls_read_header_failed");
											break;
										}
										String headerStr = new String(headerBytes);
										if (TextUtils.isEmpty(headerStr) || !headerStr.contains("#EXTINF"))
										{
											putParam("copy_m3u8_err", "hls_header_mismatch");
											break;
										}
										
										File destFileFile = new File(destM3u8FilePath);
										File destFolder = destFileFile.getParentFile();
										if (destFolder == null || !destFolder.exists() && !destFolder.mkdirs())
										{
											putParam("copy_m3u8_err", "target_folder_create_failed");
											break;
										}
										
										// Any older copy is removed before copying, and the folder
										// is then trimmed so the new file counts toward the limit.
										if (destFileFile.exists()){
											FileUtils2.deleteFile(destFileFile);
										}
										FileUtils2.copyFile(new File(srcFilePath), destFileFile);
										ZenleViaPatchHandler.trimCache(destFolder);
										
										putParam("copy_m3u8_err", "ok");
										res = true;
									}
									catch (Exception ex)
									{
										putParam("copy_m3u8_err", "cp_err_ex");
									}
								} while (false);
								// This line is reached only when the source file was found;
								// earlier failures keep their own backup_err value.
								putParam("backup_err", res ? "ok" : "copy_m3u8_failed");
							} while (false);
							
							// A failed backup does not end the task: it falls back to downloading
							// the playlist itself.
							if (res)
							{
								applyState(PatchState.PATCH_STATE_UPLOAD_HLS_INDEX);
							}
							else
							{
								applyState(PatchState.PATCH_STATE_DOWNLOAD_HLS_INDEX);
							}
						}
						break;
						default:
							break;
					}
					break;
				case PATCH_STATE_DOWNLOAD_HLS_INDEX:
					switch (state)
					{
						case PATCH_STATE_BACKUP_HLS_INDEX:
						{
							state = newState;
							boolean res = false;
							do
							{
								// The download fallback can be turned off remotely; any value but
								// "1" ends the task with err_download_disabled.
								String value = CMSService.getInstance().getParamConfig("cloud_drive_download_retry", "1");
								if (!"1".equals(value))
								{
									putParam("retry_err", "err_download_disabled");
									break;
								}
								
								boolean ism3u8 = isM3u8Resource(videoUrl, requestJson);
								String host = URLUtil.getHost(videoUrl);
								
								
								putParam("res_url", videoUrl);
								putParam("is_m3u8_cloud_save", String.valueOf(ism3u8));
								putParam("res_url_host", host);
								if (!ism3u8)
								{
									putParam("retry_err", "err_res_not_m3u8");
									break;
								}
								// The download id is the hashCode of the video URL joined with the
								// task id, so the same URL and task always give the same id. A
								// different task id on the same URL gives a different id.
								String originUrl = videoUrl + taskId;
								long now = System.currentTimeMillis();
								int downloadStartId = originUrl.hashCode();
								// before download.
								putParam("task_id", taskId);
								putParam("download_id", String.valueOf(downloadStartId));
								DownloadTask2.DownloadRequestBuilder builder = new DownloadTask2.DownloadRequestBuilder();
								builder.setUrl(videoUrl);
								builder.setPriority(Priority.NORMAL);
								builder.setId(downloadStartId);
								// The download is written into the cache folder under the UTF-8
								// MD5 of the URL, and the listener gets the id and the start time.
								builder.setPath(resolveCachePath(Md5Utils.stringMd5Utf8(videoUrl)));
								builder.setListener(new DownloadProgressListener(this, downloadStartId, now));
								DownloadTask2 downloadTask = builder.build();
								DownloadConstants.getInstance().getQueue().enqueue(downloadTask);
								putParam("trigger_download", "1");
								// Success here only means the download was queued. The task waits
								// in DOWNLOAD_HLS_INDEX, where only UPLOAD_HLS_INDEX or
								// FINISHED_ERROR are accepted next.
								res = true;
								putParam("retry_err", "ok");
							} while (false);
							
							if (!res)
							{
								applyState(PatchState.PATCH_STATE_FINISHED_ERROR);
							}
						}
						break;
						default:
							break;
					}
					break;
				case PATCH_STATE_UPLOAD_HLS_INDEX:
					switch (state)
					{
						case PATCH_STATE_BACKUP_HLS_INDEX:
						case PATCH_STATE_DOWNLOAD_HLS_INDEX:
						{
							state = newState;
							boolean res = false;
							do
							{
								if (TextUtils.isEmpty(videoUrl))
								{
									break;
								}
								
								// This is checked again because upload can be entered from the
								// download path as well as from backup.
								boolean ism3u8 = isM3u8Resource(videoUrl, requestJson);
								String host = URLUtil.getHost(videoUrl);
								
								
								putParam("res_url", videoUrl);
								putParam("is_m3u8_cloud_save", String.valueOf(ism3u8));
								putParam("res_url_host", host);
								if (!ism3u8)
								{
									putParam("upload_err", "err_res_not_m3u8");
									break;
								}
								
								String destM3u8FilePath = resolveCachePath(Md5Util
									.stringMd5(videoUrl));
								boolean isM3U8Exists = !TextUtils.isEmpty(destM3u8FilePath);
								putParam("exist_m3u8_cache", String.valueOf(isM3U8Exists));
								if (!isM3U8Exists)
								{
									putParam("upload_err", "err_m3u8_not_exists");
									break;
								}
								
								// requestBodyBuilder is the same object as the task's requestJson,
								// so hls_index stays in it after this call.
								JSONObject requestBodyBuilder = requestJson;
								byte[] originDataBytes = FileUtils2.readBytes(destM3u8FilePath);
								putParam("read_origin_data_status", originDataBytes == null ? "1" : "0");
								putParam("read_origin_data_length", originDataBytes == null ? "-1" : String.valueOf(originDataBytes.length));
								String requestBody = null;
								// The pipeline runs raw bytes, then gzip, then EncryptHelper, then
								// Base64 without line breaks. Each stage writes a status key ("0"
								// for success, "1" for failure) and stops at the first failure,
								// leaving requestBody null.
								do
								{
									if (originDataBytes == null)
									{
										break;
									}
									byte[] gzipDataBytes = null;
									// An empty file is never compressed, so gzipDataBytes stays
									// null and the upload stops at the next check.
									if (originDataBytes.length > 0)
									{
										ByteArrayOutputStream baos = null;
										GZIPOutputStream gzipStream = null;
										try
										{
											baos = new ByteArrayOutputStream();
											gzipStream = new GZIPOutputStream(baos);
											gzipStream.write(originDataBytes);
											// finish() writes the gzip trailer, which is why
											// toByteArray is read only after it.
											gzipStream.finish();
											gzipStream.flush();
											baos.flush();
											gzipDataBytes = baos.toByteArray();
										}
										catch (IOException ignored)
										{
										}
										finally
										{
											IoUtils2.closeQuietly(baos);
											IoUtils2.closeQuietly(gzipStream);
										}
									}
									putParam("gzip_origin_data_status", gzipDataBytes == null ? "1" : "0");
									if (gzipDataBytes == null)
									{
										break;
									}
									
									byte[] encryptGzipDataBytes = EncryptHelper.encrypt(gzipDataBytes);
									putParam("encrypt_gzip_data_status", encryptGzipDataBytes == null ? "1" : "0");
									if (encryptGzipDataBytes == null)
									{
										break;
									}
									String base64EncryptGzipData = Base64.encodeToString(encryptGzipDataBytes, Base64.NO_WRAP);
									putParam("base64__encrypt_data_status", TextUtils.isEmpty(base64EncryptGzipData) ? "1" : "0");
									if (TextUtils.isEmpty(base64EncryptGzipData))
									{
										break;
									}
									try
									{
										requestBodyBuilder.put("hls_index", base64EncryptGzipData);
										
									}
									catch (JSONException ignored)
									{
										break;
									}
									requestBody = requestBodyBuilder.toString();
								} while (false);
								if (TextUtils.isEmpty(requestBody))
								{
									putParam("upload_err", "err_request_body_empty");
									break;
								}

								long now = System.currentTimeMillis();
								String currCloudKey = String.valueOf(System.currentTimeMillis());
								String url = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getResourcePatchUrl());
								String uploadUrlHost = URLUtil.getHost(url);
								
								putParam("upload_url", url);
								putParam("upload_host", uploadUrlHost);
								// The JSON body is encrypted again as a whole and marked with
								// X-U-Content-Encoding "wg". As in the task query, one timestamp
								// feeds both the VCODE and the signature headers.
								Http.post(url, CloudDriveHelper.encryptBody(requestBody.getBytes()))
									.contentType("application/json")
									.addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
									.addHeader("X-U-Content-Encoding", "wg")
									.addHeader("X-U-VCODE", currCloudKey)
									.addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(currCloudKey))
									.enqueue(new UploadReportCallback(this, now));
								// The server reply goes to UploadReportCallback along with the
								// start time, and the state stays UPLOAD_HLS_INDEX until a move to
								// a finished state.
								res = true;
								putParam("upload_err", "ok");
							} while (false);
							
							if (!res)
							{
								applyState(PatchState.PATCH_STATE_FINISHED_ERROR);
							}
						}
						break;
						default:
							break;
					}
					break;
				// BACKUP_HLS_INDEX is not listed because that step always moves on to upload or
				// download. No transition leads out of either finished state.
				case PATCH_STATE_FINISHED_ERROR:
				{
					switch (state)
					{
						case PATCH_STATE_IDLE:
						case PATCH_STATE_QUERY_TASK_INFO:
						case PATCH_STATE_CREATE_PATCH_PARAM:
						case PATCH_STATE_DOWNLOAD_HLS_INDEX:
						case PATCH_STATE_UPLOAD_HLS_INDEX:
							state = newState;
							if (callback != null)
							{
								callback.onComplete(videoUrl, referer, false, getParams());
							}
							break;
						default:
							break;
					}
				}
				break;
				// Success is accepted only from UPLOAD_HLS_INDEX, and it resets retry_err to "ok"
				// before the params are copied for the callback.
				case PATCH_STATE_FINISHED_SUCCESS:
					switch (state)
					{
						case PATCH_STATE_UPLOAD_HLS_INDEX:
							state = newState;
							putParam("retry_err", "ok");
							if (callback != null)
							{
								callback.onComplete(videoUrl, referer, true, getParams());
							}
							break;
						default:
							break;
					}
					break;
				default:
					
					break;
			}
		}


		/**
		 * 判断是否是m3u8资源
		 *
		 * @param url         url
		 * @param requestJson json
		 * @return 是否是m3u8
		 */
		private boolean isM3u8Resource(@NonNull String url, @NonNull JSONObject requestJson)
		{
			// 1. 直接判断url是否包含m3u8
			String realUrl = URLUtil.getRealUrl(url);
			boolean containsSegment = StringUtils2.containsSegment(realUrl, "m3u8");
			if (containsSegment)
			{
				return containsSegment;
			}
			
			// 2. resource_hint.addition_hash_stat.download_type = M3U8
			JSONObject resourceHint = requestJson.optJSONObject("resource_hint");
			if (resourceHint == null)
			{
				return false;
			}
			
			JSONObject additionHashStatJson = resourceHint.optJSONObject("addition_hash_stat");
			if (additionHashStatJson == null)
			{
				return false;
			}
			String downloadType = additionHashStatJson.optString("download_type");
			if (TextUtils.isEmpty(downloadType))
			{
				return false;
			}
			// The type is compared after upper-casing, so "m3u8" or "M3u8" also count.
			boolean isM3u8Download = TextUtils.equals(downloadType.toUpperCase(), "M3U8");
			return isM3u8Download;
		}
	}

	/**
	 * Receives the outcome once the task reaches a finished state: finished is true only on
	 * success, and params is a snapshot copy of all status keys.
	 */
	public interface PatchCallback
	{
		void onComplete(String url, String referer, boolean finished, HashMap<String, String> params);

	}

	/**
	 * 上传各个阶段所属的state
	 */
	enum PatchState
	{
		PATCH_STATE_IDLE, // 空闲状态
		PATCH_STATE_QUERY_TASK_INFO, // 网络请求Task详情：提供taskId来查询得到videoUrl
		PATCH_STATE_CREATE_PATCH_PARAM, // 创建补充上传数据所需参数
		PATCH_STATE_BACKUP_HLS_INDEX, // 备份M3U8文件
		PATCH_STATE_DOWNLOAD_HLS_INDEX, // 下载M3U8文件
		PATCH_STATE_UPLOAD_HLS_INDEX, // 上传M3U8文件
		PATCH_STATE_FINISHED_ERROR, // 补充上传M3U8任务结束：异常
		PATCH_STATE_FINISHED_SUCCESS, // 补充上传M3U8任务结束：成功
	}

}
