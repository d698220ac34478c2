/*
 * Records statistics events into per-label caches and drives flushing and uploading of them. The
 * public log methods all go through logWithOptions into logInternal. logInternal either records
 * into a cache obtained from getCache, or, when immediate is false, submits a request task
 * carrying a computed byte budget. dispatch first writes pending status entries as batched
 * "status/flush" logs, then flushes caches or starts a throttled upload whose progress reaches
 * UploadListener, which stores quota and counters and logs the outcome. The static caches map is
 * shared and guarded by synchronizing on itself.
 */
package com.uc.base.wa;

import android.os.Looper;
import android.util.Log;

import com.uc.base.wa.cache.WaCache;
import com.uc.base.wa.cache.WaCacheCreater;
import com.uc.base.wa.component.ComponentRegistry;
import com.uc.base.wa.config.ConfigStore;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.net.WaNet;
import com.uc.base.wa.thread.WaThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import logfile.LogFileNamer;
import wacore.WelleVex2LayoutCallback;
import wacore.WelleVex2LayoutObserver;
import params.DoubleValue;
import params.WaValues;
import params.WaParams;
import model.TimedValue;
import model.ValueProvider;
import wacore.AccessibleManager;
import app.stat.wa.WaParamBuilder;
import app.stat.wa.WaStatus;
import app.stats6.WaStatsDelegate;

/**************************************************************
职能：核心，提供记录和发送接口
*/
public class WaEntry
{
	public static final int DEFAULT_TYPE = 0; //默认发送类型
	
	/**
	 * Maps a label to its cache, created once by getCache and reused afterwards; every access is
	 * inside synchronized (caches).
	 */
	private static HashMap<String, WelleVex2LayoutCallback> caches;  //缓存
	/**
	 * Shared empty context handed to each event's fillBody when a cached record builds its body in
	 * logInternal.
	 */
	static WaEvent.EventContext context;
	
	/**
	 * Starts the delegate before the cache map exists, so any later entry point finds it running.
	 */
	static
	{
		WaStatsDelegate.start();
		caches = new HashMap<String, WelleVex2LayoutCallback>();
		context = new WaEvent.EventContext()
		{
		};
	}
	
	
	public interface Marker{}
	public interface UploadTask{}
	/**
	 * Upload progress callback; in dispatch an UploadListener is handed to WaNet.upload and
	 * receives a status in type, where 0 takes the success path, -1 produces no report and any
	 * other value is logged as a failure.
	 */
	public interface ProgressCallback<T>
	{
		void onProgress(int type, int totalSize, float percentage, T fileObj);
	}
	public interface ResultHandler
	{
		public static interface Validator
		{
			public boolean isValid();
			public boolean accept(Map<String, String> values);
		}
		void onResult(int action, String content, Validator filter);
	}
	public interface ResultCallback
	{
		void onFinished(int reason);
	}
	public interface StreamHandler
	{
		public static interface StringSupplier
		{
			String get();
		}
		void onStream(int dataType, ByteArrayOutputStream stream);
	}
	
	public static class SendOptions
	{
		public boolean enabled = true;
	}
	
	/**
	 * Supplies an empty fillBody, so a subclass only has to provide the remaining WaEvent members.
	 */
	public static abstract class BaseEvent implements WaEvent
	{
		@Override
		public void fillBody(WaEvent.EventContext context, HashMap<String, String> targetMap, String rawEventType)
		{
		}
	}
	
	public enum AggTmCfg{
		DISABLE,
		END,
	}

	/**
	 * Returns the label's cache and a session for source, creating the cache on first use. When
	 * the config names a parent, the parent is created first by recursion, which is possible
	 * because synchronized locks are reentrant, so it is already in the map when setParent runs.
	 * Example: label "a" with parent "p" creates p, then a, then links a to p; p's own parent is
	 * handled the same way.
	 */
	private static CacheRef getCache(String customLabel, AccessibleManager source)
	{
		WaStatsDelegate.start();
		synchronized (caches)
		{
			WelleVex2LayoutCallback pool = caches.get(customLabel);
            if (pool == null)
			{
				String parentKey = WaConfig.getConfig(customLabel).getParentKey();

				//parent
				if (parentKey != null)
					getCache(parentKey, null);
				pool = WaCacheCreater.newSession(customLabel);
				caches.put(customLabel, pool);

				if (parentKey != null)
				{
					WelleVex2LayoutCallback parent = caches.get(parentKey);
					((WaCache)pool).setParent(parent);
				}
			}
            // The session is looked up or created on every call, even when the cache already
            // existed.
            WelleVex2LayoutObserver session = WaCacheCreater.getOrCreate(customLabel, pool, source);
            return new CacheRef(pool, session);
		}
	}

	/**
	 * Flushes every registered component. Bit 2 of sendFlag chooses a flush on the calling thread,
	 * otherwise the flush is posted to the worker: sendFlag 3 gives 3 & 2 = 2, so it is
	 * synchronous; sendFlag 1 gives 0, so it is posted. A worker delay above 30000 ms is first
	 * reported as a "forced" event.
	 */
	private static void flushAll(int sendFlag)
	{
		StreamHandler logger = WaConfig.logger;
		long elapsed = WaThreadHelper.getElapsed();
		if (elapsed > 30000)
		{
			WaParamBuilder force = new WaParamBuilder();
			force.putRawString("sv_thread_time", String.valueOf(WaThreadHelper.getElapsed()));

			WaEntry.log("forced", force);  
		}
		final boolean sync =  (sendFlag & 2) > 0;

		// Sync mode is switched on before either kind of flush.
		WaCache.setSyncMode(true);

		if (sync)
		{
			ComponentRegistry.getInstance().flush();
		}
		else
		{
            WaThreadHelper.post4(4, new Runnable() {
				@Override
				public void run()
				{
					ComponentRegistry.getInstance().flush();
				}
			});
		}
	}

	/**
	 * After flushing, starts a non-forced type 1 upload, but only when the delegate reports a
	 * service class.
	 */
	private static void flushAndSend(int sendFlag)
	{	
		flushAll(sendFlag);
		if (WaStatsDelegate.getInstance().getServiceClass() != null)
			dispatch(1, 0);	
	}

	public static void send(int typeConfig, int flags)
	{
		dispatch(typeConfig, flags);
	}

	/**
	 * Always reports true; dispatch's own result is not consulted.
	 */
	public static boolean sendNow(int typeConfig)
	{
		dispatch(typeConfig, 0);
		return true;
	}

	// 最短发送时间间隔
	private static final long MIN_SENDING_PERIOD = 300000;

	// 最短发送时间间隔 非wifi
	private static final long MIN_SENDING_PERIOD_OTHER = 900000;

	// 强制发送计数上限
	private static final int FORCED_SENDING_FREQUENCY = 20;

	// 每分钟增加的发送限额
	private static final int DIANGLIANG_FACTOR = 70;

	private static final long TYPICAL_SENDING_SIZE_3G = 50400;

	/**
	 * Time of the last status flush, -1 meaning none yet; it gates dispatch's five-minute status
	 * check.
	 */
	private static long lastFlushTime = -1;
	
	//发送数据
	protected static boolean dispatch(int sendType, int sendFlag, Object... params)
	{
		// Every call first may turn pending status entries into logs, then acts on sendType, and
		// always returns true.
		WaStatsDelegate.start();
		boolean flushStatus = true;
		// A set WaStatus flag forces the status flush and is cleared by it; otherwise the flush
		// runs at most once per 300000 ms. Example: last flush at 0, call at 200000 gives 200000 >
		// 300000 false, so no status flush.
		if (WaStatus.isEnabled())
		{
			WaStatus.setEnabled(false);
		}
		else
		{
			//5分钟轮询一次
			final long flushInterval = 1000 * 60 * 5;
			long now = System.currentTimeMillis();
			if (now > lastFlushTime + flushInterval)
			{
				lastFlushTime = now;
			}
			else
			{
				flushStatus = false;
			}
		}

		if (flushStatus)
		{
			Map<String, String> logMap = WaStatus.loadAndPrune();
			int size = logMap.size();

			if (size > 0)
			{
				Set<Map.Entry<String, String>> set = logMap.entrySet();
				if (set != null && set.size() > 0)
				{
					// 每30条状态合并为一条日志
					int currenctCount = 0;
					// Groups entries 30 per log and sends the remainder when the iterator ends: 65
					// entries produce logs of 30, 30 and 5.
					HashMap<String, String> bulkData = new HashMap<String, String>();
					Iterator it = set.iterator();  
					while(it.hasNext())
					{
		                Map.Entry entry = (Map.Entry) it.next();
						currenctCount++;
						bulkData.put((String)entry.getKey(), (String)entry.getValue());

						if (currenctCount < 30 && it.hasNext())
							continue;
						WaParamBuilder logData = new WaParamBuilder();
		                logData.putRawString("ev_ct", "status");
		                logData.putRawString("ev_ac", "flush");
						logData.putAll2(bulkData);
						log("wa", logData);
						bulkData.clear();
						currenctCount = 0;
					}
				}
			}
		}


	
		// Types 2, 4 and 8 only flush; 3, 5 and 9 flush and may upload; 1 uploads; any other type
		// does nothing beyond the status step above.
		switch (sendType)
		{
			case 2:
			case 4:
			{
				flushAll(sendFlag);
				break;
			}
			case 8:
				flushAll(sendFlag);
				break;

			case 3:
			case 5:
			case 9:
				flushAndSend(sendFlag);
				break;

			case 1:
				if (!WaConfig.isBlocked()) //不在黑名单
				{
					// Bit 0 of sendFlag marks a forced send; only a forced send takes a
					// ResultCallback from params[0].
					final boolean isForced = (sendFlag & 1) > 0;

					ResultCallback extraCallback = null;
					if (isForced && params != null && params.length > 0)
						extraCallback = (ResultCallback)params[0];

					long current = System.currentTimeMillis();
					final boolean isWifi = WaStatsDelegate.getInstance().isEnabled();
					final boolean isDebug = WaStatsDelegate.getInstance().isDebug();
					
					// With neither wifi nor debug the upload is abandoned and the callback, if
					// any, gets -1.
					if (!isWifi && !isDebug)
					{
						if (extraCallback != null)
							extraCallback.onFinished(-1);
						break;
					}
	
					long lastSending = ConfigStore.getLastSendTime(); //last-send
					long lastWifiR = ConfigStore.getLastWifiTime();
					boolean skipFlag = false;
					long sendPeriod = 0; 
					// Throttling applies only after a previous send: the minimum gap is 300000 ms
					// when the delegate reports enabled, else 900000 ms. Example: on wifi, last
					// send 120000 ms ago and last network use 60000 ms ago; both are under 300000,
					// so a non-forced send returns early. A forced send continues, with skipFlag
					// set when not on wifi.
					if (lastSending > 0)
					{
						long minPeriod = WaStatsDelegate.getInstance().isEnabled() ? MIN_SENDING_PERIOD : MIN_SENDING_PERIOD_OTHER;
						sendPeriod = current - lastSending;
						if (sendPeriod < minPeriod)
						{
							long lastNet = WaNet.getLastNetTime();
							long netPeriod = current - lastNet;
							// 非强制上报并且网络发送间隔过短，则放弃
							if (!isForced && netPeriod < minPeriod)
							{
								if (extraCallback != null)
									extraCallback.onFinished(-1);
								return true;
							}
							skipFlag = !isWifi;
						}
					}
					long wifiPeriod = 0;
	
					if (lastWifiR > 0)
					{
						wifiPeriod = current - lastWifiR;
					}
					//控制日志发送量
					long punchHole = 0;
					long typicalSize;
	
					// Debug budget is the stored remainder plus 70 bytes per elapsed minute; with
					// 1000 left and 600000 ms since the last send it is 1000 + 700 = 1700. Below
					// 50400 this gives size 12600, below 100800 gives 25200, below 302400 gives
					// 50400, and anything larger gives 67200; a budget of zero or less also gives
					// 12600.
					if (isDebug)
					{
						//日志限额 = 上次剩余的日志限额 + 发送时间间隔（分钟）* 70
						punchHole = ConfigStore.getBudget() + sendPeriod * DIANGLIANG_FACTOR / (1000 * 60);
	
						if (punchHole > 0)
						{
							if (punchHole < TYPICAL_SENDING_SIZE_3G)
							{
								typicalSize = TYPICAL_SENDING_SIZE_3G / 4;
							}
							else if (punchHole < 2 * TYPICAL_SENDING_SIZE_3G)
							{
								typicalSize = TYPICAL_SENDING_SIZE_3G / 2;
							}
							else if (punchHole < 6 * TYPICAL_SENDING_SIZE_3G)
							{
								typicalSize = TYPICAL_SENDING_SIZE_3G;
							}
							else
							{
								typicalSize = (long) (2 * TYPICAL_SENDING_SIZE_3G / 1.5);
							}
						}
						else
						{
							typicalSize = TYPICAL_SENDING_SIZE_3G / 4;
						}
					}
					else
					{
						// Outside debug punchHole stays 0 and the size is fixed at 1048576 bytes.
						typicalSize = 1048576; //default
					}
					
					//日志缓存目录
					String cacheDir = LogFileNamer.nameOf(1);
	
					// 其他日志目录
					ArrayList<String> prioritySpecs = new ArrayList<String>();
	
					// The other directories follow the order of WaConfig.sendTypes, with type 1
					// left out since it is already cacheDir.
					int ntypes = WaConfig.sendTypes.length;
					for (int i = 0; i < ntypes; i++)
					{
						int targetType = WaConfig.sendTypes[i];
						if (targetType != 1)
						{
							String name = LogFileNamer.nameOf(targetType);
							prioritySpecs.add(name);
						}
					}
	
					// Note the argument order: punchHole becomes the listener's uploadPeriod and
					// sendPeriod becomes its maxInterval.
					ProgressCallback<Object> progressCallback = new UploadListener(punchHole,
																				current,
																				skipFlag,
																				isWifi,
																				isDebug,
																				sendPeriod,
																				wifiPeriod,
																				extraCallback,
																				isForced);
					WaNet.upload(isWifi,
								 isDebug,
								 typicalSize,
								 skipFlag,
								 cacheDir,
								 prioritySpecs,
								 isForced,
								 progressCallback);
	
				}
				else if ((sendFlag & 1) > 0 && params != null && params.length > 0 && params[0] != null)
					((ResultCallback)params[0]).onFinished(-1);
				break;
		}

		return true;
	}

	// 上传监听 
	private static class UploadListener implements ProgressCallback<Object>
	{
		/**
		 * Holds the byte budget from dispatch, not a time span.
		 */
		private long uploadPeriod;
		private long current;
		private boolean skipFlag;
		private boolean isWifi;
		private boolean isDebug;
		/**
		 * Time since the last send, reported in the period logs.
		 */
		private long maxInterval;
		private long wifiPeriod;
		private ResultCallback callback;
		private boolean isForced;

		public UploadListener(long period,
							  long current,
							  boolean sendFlag,
							  boolean isWifi,
							  boolean isDebug,
							  long maxPeriod,
							  long wifiPeriod,
							  ResultCallback call,
							  boolean isForced)
		{
			this.uploadPeriod = period;
			this.current = current;
			this.skipFlag = sendFlag;
			this.isWifi = isWifi;
			this.isDebug = isDebug;
			this.maxInterval = maxPeriod;
			this.wifiPeriod = wifiPeriod;
			this.callback = call;
			this.isForced = isForced;
		}

		/**
		 * Forced sends: success lowers a positive counter by 1, -1 changes nothing, and any other
		 * status raises it by 1 up to 20 (a negative counter resets to 0). Once the counter is at
		 * 20, a failure stores the check time instead: 19 becomes 20, and the next failure records
		 * the time. Non-forced success clears the first time and counter once more than 345600000
		 * ms (four days) have passed, or when the clock went backwards.
		 */
		private void updateQuota(int stats)
		{

			if (isForced)
			{
				switch (stats)
				{
					case 0:
					{
						long freeFlow = ConfigStore.getCounter();
						if (freeFlow > 0)
							ConfigStore.setCounter(freeFlow - 1);
						break;
					}
					case -1:
						break;
					default:
					{
						long v = ConfigStore.getCounter();
						if (v < FORCED_SENDING_FREQUENCY)
							ConfigStore.setCounter(v >= 0 ? v + 1 : 0);
						else
							ConfigStore.setLastCheck(System.currentTimeMillis());
					}
				}
			}
			else
			{
				switch (stats)
				{
					case 0:
					{
						long firstTime = ConfigStore.getFirstTime();
						if (firstTime > 0)
						{
							firstTime = System.currentTimeMillis() - firstTime;

							if (firstTime < 0 || firstTime > 345600000L)
							{
								ConfigStore.clearFirstTime();
								ConfigStore.clearCounter();
							}
						}
					}
				}
			}
		}

		/**
		 * The early returns for -1 and for a zero size still run the finally block, so quota
		 * handling and the callback happen for every status.
		 */
		@Override
		public void onProgress(int stats, int size, float percentage, Object file)
		{
			File dest = (File)file;
			try
			{
				WaParamBuilder logReport = new WaParamBuilder();
				String reportKey;
				switch (stats)
				{
					case -1:
						return;
					case 0:
					{
						if (size == 0)
							return;
						reportKey = isWifi ? "sv_wfup_period" : "sv_3gup_period";
						logReport.putRawString(reportKey, String.valueOf(maxInterval));

						String cacheDir = WaConfig.getCacheDir();
						new File(cacheDir).mkdirs();
						// The uploaded file is moved into the cache directory under the start
						// time. Then every entry listed there is deleted; a directory is emptied
						// one level deep before removal, and a failed removal is logged with a
						// stack trace.
						File cacheFile = new File(cacheDir + "/" + current);
						dest.renameTo(cacheFile);

						int fileCount = LogFileNamer.fileCount;
						File[] uploadedFiles = new File(cacheDir).listFiles(); //已上传删除
						if (uploadedFiles != null)
						{
							for (File uploadedFile : uploadedFiles)
							{
								if (uploadedFile == null)
									continue;
								if (uploadedFile.delete())
									continue;
								File[] children = uploadedFile.listFiles();
								if (children != null)
								{
									for (File child : children)
									{
										child.delete();
									}
									if (!uploadedFile.delete())
										Log.e("gzm_wa_WaModel", "", new Throwable());
								}
							}
						}

						// Debug accounting against the budget. Example: budget 60000 and size
						// 80000 leave 0 and block until current + 20000 * 60000 / 70 = current +
						// 17142857 ms. Budget 60000 and size 10000 save 50000; saved amounts are
						// capped at 409600.
						if (isDebug)
						{
							logReport.putRawString("sv_reaquota", String.valueOf(uploadPeriod - size));
							if (size > uploadPeriod)
							{
								long overQuota = size - uploadPeriod;
								ConfigStore.setQuotaRemain(0);
								long quotaTime = overQuota * 1000 * 60 / DIANGLIANG_FACTOR;
								ConfigStore.setQuotaTime(current + quotaTime);
								logReport.putRawString("sv_ovequota", String.valueOf(overQuota));
							}
							else
							{
								long savQuota = uploadPeriod - size;
								ConfigStore.setQuotaRemain(savQuota <= 409600 ? savQuota : 409600);
								ConfigStore.setQuotaTime(current);
								logReport.putRawString("sv_savquota", String.valueOf(savQuota));
							}

							// The receive period is logged and the send marked only when dispatch
							// did not set skipFlag.
							if (!skipFlag)
							{
								reportKey = isWifi ? "sv_wfrup_period" : "sv_3grup_period";
								logReport.putRawString(reportKey, String.valueOf(wifiPeriod));
								ConfigStore.markUploaded(current);
							}
						
						}
						StreamHandler logger = WaConfig.logger;
						break;
					}
					// Any other status is a failure and goes out at once as a "forced" report; the
					// same code is also added to the system report.
					default:
					{
						StreamHandler logger = WaConfig.logger;
						WaStatsDelegate.checkMainThread();

						WaParamBuilder forced = new WaParamBuilder();
						forced.putRawString("svf_upfail", String.valueOf(stats));
						forced.putRawString("wa_errcode", String.valueOf(0));
						forced.putRawString("wa_errnt", WaStatsDelegate.getAppVersion());
						forced.putRawString("wa_upct", isForced ? "1" : "0");
					    WaEntry.log("forced", forced);

						logReport.putRawString("sv_upfail", String.valueOf(stats));
						logReport.putRawString("wa_errcodef", String.valueOf(0));
						logReport.putRawString("wa_errnt", WaStatsDelegate.getAppVersion());
					}
				}
				
				// The system report is logged only when isValid returns false.
				if (!logReport.isValid())
				{
					WaEntry.log("system", logReport);
				}

				{
					// Per-send statistics: size and ratio are added on success, and each stored
					// counter that is non-zero is reported and then reduced by the amount read.
					WaParamBuilder sendStats = new WaParamBuilder();
					if (stats == 0)
					{
						sendStats.putRawString("sv_upsize", String.valueOf(size));
						sendStats.putRawString("sv_upcompratio", String.valueOf(percentage));
					}
					long lost = 0;
					lost = ComponentRegistry.getInstance().getLong("E5FFFDF082B7E88B73195E0ED684035D", 0);
					if (lost != 0)
					{
						sendStats.putRawString("sv_lg_lns", String.valueOf(lost));
						ComponentRegistry.getInstance().addLong("E5FFFDF082B7E88B73195E0ED684035D", -lost, null);
					}
					long sz = 0;
					sz = ComponentRegistry.getInstance().getLong("1114AA5B512B55CECADDF881C655BFA4", 0);
					if (sz != 0)
					{
						sendStats.putRawString("sv_lg_sz", String.valueOf(sz));
						ComponentRegistry.getInstance().addLong("1114AA5B512B55CECADDF881C655BFA4", -sz, null);
					}
					if (!sendStats.isValid())
					{
						sendStats.putRawString("wa_errnt", WaStatsDelegate.getAppVersion());

						WaEntry.log("forced", sendStats);
					}

					HashMap<String, String> stat = new HashMap<String, String>();
					// Whatever fillInfo puts into the map is logged under "forced", and nothing is
					// logged when it stays empty.
					LogFileNamer.fillInfo(stat);
					if (stat.size() > 0)
					{
						WaParamBuilder blackList = new WaParamBuilder();
						blackList.putAll2(stat);
						WaEntry.log("forced", blackList);
					}
				}

			}
			finally
			{
				// Runs even when the body returns early or throws, so the counters and the
				// caller's callback always see the status.
				updateQuota(stats);
				if (callback != null)
					callback.onFinished(stats);
			}
		}
	}

    /**
     * Pairs a label's shared cache with the session fetched for one call.
     */
    private static class CacheRef
    {
        private WelleVex2LayoutCallback cache;
        private WelleVex2LayoutObserver session;
        CacheRef(WelleVex2LayoutCallback c, WelleVex2LayoutObserver s)
        {
            cache = c;
            session = s;
        }
    }

	/**
	 * First registers the ev_ct/ev_ac action for the label when it is unknown, and forwards to
	 * sendStat when enforced. With immediate options (or none at all) the event is recorded into
	 * the cache. Otherwise a request task with a byte budget is submitted.
	 */
	public static void logInternal(final String label, SendOptions sendOptions, final WaEvent sourceEvent, WaParamBuilder sourceParam, boolean enforced, String... outputs)
	{
		if (sourceParam != null)
		{
			WaParams paramSet = sourceParam.getParams();
			if (paramSet.isValid())
			{
				WaConfig config = WaConfig.getConfigFor(label);
				HashMap<String, String> outputMap = paramSet.getMap();
				if (WaConfig.findAction(label, outputMap.get("ev_ct"), outputMap.get("ev_ac")) == null)
				{
					config.recordAction(outputMap.get("ev_ct"), outputMap.get("ev_ac"));
				}
			}
		}
		if (enforced)
			WaStatsDelegate.getInstance().sendStat(label, sendOptions, sourceEvent, sourceParam, outputs);

		// Null options count as immediate.
		if (sendOptions == null ? true : sendOptions.enabled)
		{
			// A null event ends here, after the action registration and any sendStat have already
			// run.
			if (sourceEvent == null)
				return;

			CacheRef cacheRef = getCache(label, sourceEvent);
            WaParams paramSet = sourceParam != null ? sourceParam.getParams() : null;
			// Templated values are expanded: each key is parsed, filled from the param map and
			// logged as its own single-value event through logEvent. That call re-enters this
			// method as immediate and not enforced.
			if (paramSet != null && paramSet.isValid() && paramSet.hasMaps())
			{
				// 按模板展开的键逐项记录
				HashMap<String, String> outputMap = paramSet.getMap();
				WaValues maps = paramSet.getMaps();
				if (maps.strings != null)
				{
					for (Map.Entry<String, String> entry : maps.getStrings().entrySet())
					{
						KeyTemplate template = KeyTemplate.parse(entry.getKey());
						template.fill(outputMap);
						String key = template.build();
						WaParamBuilder builder = new WaParamBuilder();
						builder.putString(key, entry.getValue());
						logEvent(label, sourceEvent, builder, false, outputs);
					}
				}
				if (maps.doubles != null)
				{
					for (Map.Entry<String, DoubleValue> entry : maps.getDoubles().entrySet())
					{
						KeyTemplate template = KeyTemplate.parse(entry.getKey());
						template.fill(outputMap);
						String key = template.build();
						WaParamBuilder builder = new WaParamBuilder();
						builder.putDouble(key, entry.getValue().getValue());
						logEvent(label, sourceEvent, builder, false, outputs);
					}
				}
				if (maps.timedValues != null)
				{
					for (Map.Entry<String, TimedValue> entry : maps.getTimedValues().entrySet())
					{
						String rawKey = entry.getKey();
						TimedValue value = entry.getValue();
						KeyTemplate template = KeyTemplate.parse(rawKey);
						template.fill(outputMap);
						String key = template.build();
						WaParamBuilder builder = new WaParamBuilder();
						builder.putTimed(key, value.getCount(), value.getSum(), value.getMax());
						logEvent(label, sourceEvent, builder, false, outputs);
					}
				}
				if (maps.longs != null)
				{
					for (Map.Entry<String, Long> entry : maps.getLongs().entrySet())
					{
						KeyTemplate template = KeyTemplate.parse(entry.getKey());
						template.fill(outputMap);
						String key = template.build();
						WaParamBuilder builder = new WaParamBuilder();
						builder.putLong(key, entry.getValue().longValue());
						logEvent(label, sourceEvent, builder, false, outputs);
					}
				}
				if (maps.durations != null)
				{
					for (Map.Entry<String, Long> entry : maps.getDurations().entrySet())
					{
						KeyTemplate template = KeyTemplate.parse(entry.getKey());
						template.fill(outputMap);
						String key = template.build();
						WaParamBuilder builder = new WaParamBuilder();
						builder.putDuration(key, entry.getValue().longValue());
						logEvent(label, sourceEvent, builder, false, outputs);
					}
				}
			}
			else
			{
				// The provider defers tags and body to the source event and reads the label's log
				// type only when the body is filled.
				cacheRef.cache.record(new ValueProvider()
				{
					@Override
					public String getTag(String key)
					{
						return sourceEvent.getTag(key);
					}

					@Override
					public void fillBody(HashMap<String, String> targetMap)
					{
						String logType = WaConfig.getConfigFor(label).getLogType();
						WaEvent.EventContext eventContext = WaEntry.context;
						sourceEvent.fillBody(eventContext, targetMap, logType);
					}
				}, cacheRef.session, paramSet, outputs);
			}
		}
		else
		{
			//黑名单 关闭开关
			if (WaConfig.isBlocked())
				return;
			// On the worker's own looper the event is dropped and "dead lock" is logged instead of
			// submitting.
			if (WaThreadHelper.getWorkLooper() == Looper.myLooper())
			{
				WaStatsDelegate.getInstance().log("dead lock");
			}
			else {
				boolean isDebug = WaStatsDelegate.getInstance().isDebug();
				long current = System.currentTimeMillis();
				long lastSending = ConfigStore.getLastSendTime(); //last-send

				long sendPeriod = 0;
				if (lastSending > 0) {
					sendPeriod = current - lastSending;
				}
				// Same budget formula as dispatch: stored remainder plus 70 per minute since the
				// last send.
				long punchHole = ConfigStore.getBudget() + sendPeriod * DIANGLIANG_FACTOR / (1000 * 60);
                WaRequestEntry task = new WaRequestEntry(punchHole, current, isDebug, null, label, sourceEvent, sourceParam, outputs);
				// A null event is logged with a stack trace and the task is discarded.
				if (sourceEvent == null)
					Log.e("gzm_wa_WaEntry", "", new Throwable());
				else
				{
					WaParams paramSet = sourceParam != null ? sourceParam.getParams() : null;
					CacheRef cacheRef = getCache(label, sourceEvent);
					cacheRef.cache.submit(new WaCacheFiller(sourceEvent, label), task, false, cacheRef.session, paramSet, outputs);
				}
			}
		}
	}

	/**
	 * Immediate logging; enforced decides whether sendStat is also called.
	 */
	public static void logEvent(String label, WaEvent sourceEvent, WaParamBuilder sourceParam, boolean enforced, String... outputs)
	{
		logWithOptions(label, true, sourceEvent, sourceParam, enforced, outputs);
	}

	public static void logWithOptions(String label, boolean immediate, WaEvent sourceEvent, WaParamBuilder sourceParam, boolean enforced, String... outputs)
	{
		SendOptions options = new SendOptions();
		options.enabled = immediate;

		logInternal(label, options, sourceEvent, sourceParam, enforced, outputs);
	}

	/**
	 * Uses the caller's options with the shared kind-1 TypedEvent and is always enforced.
	 */
	public static void logSilently(String label, SendOptions sendOptions, WaParamBuilder sourceValues, String... categoryStats)
	{
		int evType = 1;
		logInternal(label, sendOptions, WaEvent.TypedEvent.of(evType), sourceValues, true, categoryStats);
	}

	/**
	 * Immediate, enforced logging with the kind-1 TypedEvent; the internal reports above go
	 * through here.
	 */
	public static void log(String label, WaParamBuilder sourceValues, String...categoryStats)
	{
		logWithOptions(label, true, WaEvent.TypedEvent.of(1), sourceValues, true, categoryStats);
	}

	/**
	 * Uses NullEvent, so "lt" falls back to "pv" when the config gives no log type.
	 */
	public static void logWithCategory(String label, boolean immediate, WaParamBuilder sourceValues, String...categoryStats)
	{
		logWithOptions(label, immediate, WaEvent.NullEvent.instance(), sourceValues, true, categoryStats);
	}
	
	
	
	/**
	 * On success with skipFlag set it applies the same quota rules as UploadListener and marks the
	 * upload. Success without skipFlag and status -1 do nothing. Other statuses are logged as
	 * system and forced failures.
	 */
	static class SimpleUploadListener implements ProgressCallback<Object>
	{
		private long uploadPeriod;
		private long current;
		private boolean skipFlag;

		public SimpleUploadListener(long period, long current, boolean sendFlag)
		{
			this.uploadPeriod = period;
			this.current = current;
			this.skipFlag = sendFlag;
		}

		@Override
		public void onProgress(int stats, int size, float percentage, Object file)
		{
			switch (stats)
			{
				case -1:
					break;
				case 0:
				{
					if (skipFlag)
					{
						if (size > uploadPeriod)
						{
							ConfigStore.setQuotaRemain(0);
							StreamHandler logger = WaConfig.logger;
							long quotaTime = (size - uploadPeriod) * 1000 * 60 / DIANGLIANG_FACTOR;
							ConfigStore.setQuotaTime(current + quotaTime);
						}
						else
						{
							long savQuota = uploadPeriod - size;
							ConfigStore.setQuotaRemain(savQuota > 409600 ? 409600 : savQuota);
							ConfigStore.setQuotaTime(current);
						}

						ConfigStore.markUploaded(current);

						StreamHandler logger = WaConfig.logger;
					}
				}
				break;
				default:
				{
					StreamHandler logger = WaConfig.logger;
					WaStatsDelegate.checkMainThread();
					WaParamBuilder log = new WaParamBuilder();
					log.putRawString("sv_upfail", String.valueOf(stats));
					log.putRawString("wa_errcodef", String.valueOf(0));
					log.putRawString("wa_errnt", WaStatsDelegate.getAppVersion());
					WaEntry.log("system", log);

					log = new WaParamBuilder();
					log.putRawString("svf_upfail", String.valueOf(stats));
					log.putRawString("wa_errcode", String.valueOf(0));
					log.putRawString("wa_errnt", WaStatsDelegate.getAppVersion());
					WaEntry.log("forced", log);
				}
			}
		}
	}
}
