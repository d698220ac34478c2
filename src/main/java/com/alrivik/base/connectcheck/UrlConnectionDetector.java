/*
 * Runs a batch connectivity check over a list of URLs on its own handler thread and reports each
 * URL's state to one listener. startDetect checks the config switch, the network baseline from
 * setNetworkStateCode, VPN presence, the list and the rtt from setRtt, then queues the URLs and
 * posts dispatch to the handler. dispatch answers each URL from the result cache, with UNKNOWN
 * once the request limit is reached, or with a HEAD request whose callback may retry with GET.
 * Every answer passes through reportStateChange, which caches it, forwards it and posts a counting
 * step that either dispatches more URLs or ends the run.
 */
package com.alrivik.base.connectcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.alrivik.base.connectcheck.cms.UrlConnectionDetectConfigCmsData;
import com.alrivik.base.connectcheck.net.NetworkState;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.DelayedTaskHandler;
import app.pelreto.UrlDetectConfigManager;
import collection.CollectionUtils;
import network.state.UrlDetectResult;
import app.alvinia.ConnectDetectStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * URL连接状态检测器
 * 
 * 特性：
 * 1. HEAD 优先 + GET 备胎兜底
 * 2. 并发控制 + 次数限制
 * 3. 结果缓存机制
 * 4. 异步结果上报
 */
public class UrlConnectionDetector {
    /**
     * Last round-trip time from setRtt; startDetect refuses to run once it reaches the configured
     * maximum, and the default 0 always passes because that maximum is positive.
     */
    private int rtt;

    /**
     * Receives one onResult call per dispatched URL while the run is still active; a result that
     * arrives after the run ended or stopped is not delivered.
     */
    public interface DetectListener {
        void onResult(String url, NetworkState state);
    }

    /**
     * Package-level accessor so the runnables $4, $5 and $7 can read the private listener.
     */
    static DetectListener getListener(UrlConnectionDetector detector) {
        return detector.listener;
    }

    /**
     * True from a successful startDetect until the last result is counted or stop is called; it
     * refuses overlapping runs and gates delivery of results.
     */
    private boolean running = false;
    // 网络状态基线值，默认未知
    private NetworkState networkState = NetworkState.UNKNOWN;
    
    // 待检测队列
    private final Queue<String> pendingUrls = new ConcurrentLinkedQueue<>();
    
    // 当前进行中的任务数（volatile 保证可见性）
    private volatile int activeCount = 0;
    
    // 已发起的请求数（用于最大请求限制）
    private volatile int requestedCount = 0;

    // 最大检测次数，<=0 时使用配置值
    private int detectCount;
    
    // 剩余待检测数量（用于判断是否全部完成）
    private AtomicInteger remainingCount = new AtomicInteger();
    
    // 结果缓存 (url -> 检测结果)
    private Map<String, UrlDetectResult> resultCache = new ConcurrentHashMap<>();

    // URLs dispatched in the current run and still awaiting a result (url -> count)
    private final Map<String, Integer> inFlightUrls = new HashMap<>();
    
    /**
     * Set by startDetect only while no run is active, so a refused second start keeps the first
     * run's listener.
     */
    private DetectListener listener;
    /**
     * Handler on workerThread; dispatch and every counting step run through it, so requestedCount
     * increments and activeCount changes during a run all happen on one thread.
     */
    private DelayedTaskHandler handler;
    private HandlerThread workerThread;

    /**
     * Holder idiom: the singleton and its worker thread are created on the first getInstance call,
     * and class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final UrlConnectionDetector instance = new UrlConnectionDetector();

        static UrlConnectionDetector getInstance() {
            return instance;
        }
    }

    public static UrlConnectionDetector getInstance() {
        return InstanceHolder.getInstance();
    }

    private UrlConnectionDetector() {
        synchronized (UrlConnectionDetector.this) {
            if (null == workerThread) {
                workerThread = new HandlerThread("url-connection-detect", 5);
                workerThread.start();
                // Built after start so that getLooper returns the started thread's looper.
                handler = new DelayedTaskHandler("UrlConnectionDetectHandler", workerThread.getLooper());
            }
        }
    }



    /**
     * Ends a run through ThreadManager; called when the last result is counted, or when a start
     * leaves no non-empty URL to check.
     */
    private void notifyFinished() {
        ThreadManager.r(2, new UrlConnectionDetector$4(this));
    }

    /**
     * Counts dispatches per URL, so a URL listed twice is expected twice: the two copies give a
     * count of 2.
     */
    private void addInFlight(String url) {
        synchronized (inFlightUrls) {
            Integer count = inFlightUrls.get(url);
            inFlightUrls.put(url, count == null ? 1 : count + 1);
        }
    }

    /**
     * Consumes one expected result for url and returns false when none is pending, as for results
     * of a run that stop cleared; a count of 2 drops to 1, and a count of 1 removes the key.
     */
    private boolean takeInFlight(String url) {
        synchronized (inFlightUrls) {
            Integer count = inFlightUrls.get(url);
            if (count == null) {
                return false;
            }
            if (count <= 1) {
                inFlightUrls.remove(url);
            } else {
                inFlightUrls.put(url, count - 1);
            }
            return true;
        }
    }

    /**
     * Bridge that HeadCheckTask and GetCheckTask use to reach the private reportStateChange.
     */
    static void reportStateChange(UrlConnectionDetector detector, String url, NetworkState state, boolean needCache) {
        detector.reportStateChange(url, state, needCache);
    }

    /**
     * Second attempt after a HEAD result other than CONNECTED or TIMEOUT; it uses the same
     * timeouts, does not raise requestedCount and adds no in-flight entry, since the entry
     * dispatch added is still open.
     */
    static void retryWithGet(UrlConnectionDetector detector, String url) {
        detector.buildRequest(url, "GET").enqueue(new GetCheckTask(detector, url));
    }



    /**
     * 上报检测结果（异步）
     */
    private void reportStateChange(String url, NetworkState state, boolean needCache) {
        // 缓存结果
        if (needCache && (state == NetworkState.CONNECTED || state == NetworkState.DISCONNECTED)) {
            // Only network results are cached; cache hits replay with needCache false, so an
            // entry's detectTime is not renewed and the entry expires one valid duration after its
            // last real probe.
            long renewTimeMs = System.currentTimeMillis();
            if (!TextUtils.isEmpty(url) && state != null) {
                UrlDetectResult existing = resultCache.get(url);
                // An existing entry is updated in place, so the object stored in resultCache stays
                // the same.
                if (existing != null) {
                    // 更新已有结果
                    existing.setState(state);
                    existing.setDetectTime(renewTimeMs);
                } else {
                    // 创建新结果
                    UrlDetectResult newResult = new UrlDetectResult(url, state, renewTimeMs);
                    resultCache.put(url, newResult);
                }
            }
        }
        
        // Results of requests from an earlier, stopped run are not reported or counted.
        if (!takeInFlight(url)) {
            // The cache update above has already run, so a late result from a stopped run still
            // refreshes resultCache.
            return;
        }
        // 上报结果
        if (running) {
            // Delivery is skipped once running is false, but the counting below still runs for
            // this result.
            ThreadManager.r(2, new UrlConnectionDetector$5(this, url, state));
        }

        // 更新计数并检查是否全部完成
        UrlConnectionDetector.this.handler.post(new Runnable() {
            @Override
            public void run() {
                int remaining = remainingCount.decrementAndGet();
                activeCount--;
                
                // remainingCount starts at the queued URL count; with 3 URLs, the run ends on the
                // third result, whether it came from a request, the cache or the request limit.
                if (remaining <= 0) {
                    running = false;
                    notifyFinished();
                } else if(!CollectionUtils.isEmpty(pendingUrls)){
                    // 取下一个任务继续调度（通过 handler 确保线程安全）
                    scheduleDispatch();
                }
            }
    });
    }

    /**
     * 停止序列
     */
    public void stop() {
        // stop resets the run state but not remainingCount or resultCache; startDetect sets
        // remainingCount again before the next run.
        running = false;
        // Read before the queue is cleared, because it decides whether $7 is posted.
        boolean hasPendingUrls = !CollectionUtils.isEmpty(pendingUrls);
        synchronized (inFlightUrls) {
            // With the in-flight entries cleared, each callback still pending returns early in
            // reportStateChange after caching.
            inFlightUrls.clear();
        }
        requestedCount = 0;
        activeCount = 0;
        if (pendingUrls != null && !pendingUrls.isEmpty()) {
            pendingUrls.clear();
        }
        
        // 只有队列中仍有待检测URL时才通知
        if (hasPendingUrls) {
            ThreadManager.r(2, new UrlConnectionDetector$7(this));
        }
    }

    /**
     * 开始序列
     */
    public void startDetect(List<String> urlList, final DetectListener listener1) {
        // The listener is replaced whenever no run is active, even if a check below then refuses
        // the start.
        if (!running) {
            this.listener = listener1;
        }
        if(handler == null){
            return;
        }
        // 开关检查
        UrlConnectionDetectConfigCmsData cmsData = UrlDetectConfigManager.getInstance().getConfig();
        // A missing config counts as enabled; only an explicit false enableDetect refuses the
        // start, with code -1.
        if (cmsData != null ? !cmsData.enableDetect : false) {
            reportFailure(-1,"detect disable");
            return;
        }
        // networkState changes only through setNetworkStateCode, so detection needs an earlier
        // call with 1; the default UNKNOWN refuses with -4.
        if (networkState != NetworkState.CONNECTED) {
            // 网络基线非连通不检测
            reportFailure(-4,"network disconnected");
            return;
        }
        if(isVpnConnected()){
            reportFailure(-5,"vpn connected");
            return;
        }
        if (CollectionUtils.isEmpty(urlList)) {
            // urllist为空无需检测
            reportFailure(-2,"url list empty");
            return;
        }

        int rtt = UrlConnectionDetector.this.rtt;
        UrlConnectionDetectConfigCmsData config = UrlDetectConfigManager.getInstance().getConfig();
        // With no config or a non-positive detectMaxRtt the limit is 500, so rtt 499 proceeds and
        // rtt 500 is refused with -6.
        int maxRttMs = (config != null && config.detectMaxRtt > 0) ? config.detectMaxRtt : 500;
        if (rtt >= maxRttMs) {
            reportFailure(-6,"bad network state");
            return;
        }

        // Only one run at a time; a second start while running is refused with -3, and the
        // current listener is kept.
        if (!running) {
            running = true;
            // detectCount is reset to 0 here and assigned nowhere else, so dispatch always falls
            // back to the configured maxDetectCount or 250.
            detectCount = 0;
            requestedCount = 0;
            activeCount = 0;
            if (pendingUrls != null && !pendingUrls.isEmpty()) {
                pendingUrls.clear();
            }
            // Null or empty strings are skipped, so remainingCount counts only URLs that will be
            // dispatched.
            for (String url : urlList) {
                if (!TextUtils.isEmpty(url)) {
                    pendingUrls.offer(url);
                }
            }
            
            // A list of only empty strings ends the run at once through notifyFinished, not with a
            // failure code.
            if (CollectionUtils.isEmpty(pendingUrls)) {
                running = false;
                notifyFinished();
                return;
            }
            
            int totalCount = pendingUrls.size();
            // Must be set before scheduleDispatch posts work, since each counting step decrements
            // it.
            remainingCount.set(totalCount);
            // 通过 handler 在同一线程启动调度
            scheduleDispatch();
            
            // 上报拨测开始统计
            ConnectDetectStats.reportStart(totalCount);
        } else {
            reportFailure(-3,"url detect running");
        }
    }

    // 检查是否存在 VPN 网络
    private boolean isVpnConnected() {
        // Returns true if any network that ConnectivityManager reports has VPN transport, not only
        // the active one; with no context or manager it returns false.
        Context context = AppContextHolder.getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] allNetworks = connectivityManager.getAllNetworks();
                if (allNetworks != null) {
                    for (Network network : allNetworks) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 调度下一个任务（线程安全）
     */
    private void scheduleDispatch() {
        // Does nothing while running is false, so no new work is dispatched after stop or after
        // the run ends.
        if (running) {
            UrlConnectionDetector.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }
    }
    
    /**
     * 调度检测任务
     * 只发起检测请求，结果在 CheckTask 回调中处理
     */
    private void dispatch() {
        if(pendingUrls.isEmpty()) return;
        int round = 0;
        while (true) {
            // 单次调度最多处理最大并发数个任务（实时读取配置）
            UrlConnectionDetectConfigCmsData config = UrlDetectConfigManager.getInstance().getConfig();
            // Each pass starts at most maxConcurrent URLs, read fresh from the config, default 5.
            int maxConcurrent = (config != null && config.maxConcurrent > 0) ?
                    config.maxConcurrent : 5;
            if (round >= maxConcurrent) {
                return;
            }
            
            String url = pendingUrls.poll();
            if (url == null) {
                return;
            }
            
            // Raised before the outcome is known; every dispatched URL, cached or not, is later
            // balanced by one decrement in the counting step.
            activeCount++;
            // Registers the result that reportStateChange will later accept for this URL.
            addInFlight(url);
            
            // 检查缓存（提前检查，避免不必要的请求）
            boolean cacheHit = false;
            UrlDetectResult cachedResult = resultCache.get(url);
            if (cachedResult != null && cachedResult.getDetectTime() > 0) {

                long currentTime = System.currentTimeMillis();
                long cacheAgeMs = currentTime - cachedResult.getDetectTime();
                // 从配置获取缓存有效时长（实时读取）
                UrlConnectionDetectConfigCmsData cacheConfig = UrlDetectConfigManager.getInstance().getConfig();
                int cacheValidMinutes = (cacheConfig != null && cacheConfig.cacheValidDuration > 0) 
                    ? cacheConfig.cacheValidDuration : 60;
                // Minutes are multiplied as a long so large configured values cannot overflow int;
                // the default 60 gives 3,600,000 ms, so a result probed 59 minutes ago is reused.
                long cacheValidMs = cacheValidMinutes * 60000L;
                
                if (cacheAgeMs <= cacheValidMs) {
                    // 缓存有效，直接使用
                    NetworkState cachedState = cachedResult.getState();
                    // Reported synchronously on the handler thread with needCache false, so the
                    // cached entry keeps its old detectTime.
                    reportStateChange(url,cachedState,false);
                    cacheHit = true;
                }
            }
            
            if (!cacheHit) {
                // 从配置获取最大检测次数（实时读取）
                int maxDetectCount = detectCount;
                if (maxDetectCount <= 0) {
                    UrlConnectionDetectConfigCmsData detectConfig = UrlDetectConfigManager.getInstance().getConfig();
                    maxDetectCount = (detectConfig != null && detectConfig.maxDetectCount > 0) ?
                            detectConfig.maxDetectCount : 250;
                }
                
                // requestedCount counts this run's HEAD requests only; with the default 250, the
                // 251st uncached URL is reported UNKNOWN without a request but is still counted
                // toward completion.
                if (requestedCount >= maxDetectCount) {
                    // 已达到最大请求数，直接按未知状态上报
                    reportStateChange(url, NetworkState.UNKNOWN, false);
                } else {
                    requestedCount++;
                    
                    // 使用 CheckTask 发起 HEAD 请求
                    // 结果会在 CheckTask 回调中处理，不使用 future.get() 阻塞
                    buildRequest(
                            url,
                            "HEAD"
                    ).enqueue(new HeadCheckTask(this, url));
                }
            }
            UrlConnectionDetectConfigCmsData latestConfig = UrlDetectConfigManager.getInstance().getConfig();
            int maxConcurrent1 = (latestConfig != null && latestConfig.maxConcurrent > 0) ?
                    latestConfig.maxConcurrent : 5;
            // Stops once the total active count, including URLs from earlier passes still waiting
            // for results, reaches the limit; with limit 5 and 3 already active, this pass adds at
            // most 2.
            if (activeCount >= maxConcurrent1){
                break;
            }
            round++;
        }
    }

    /**
     * Builds a request that is not yet sent; the caller enqueues it with a HEAD or GET callback,
     * and each timeout is 3000 when the config is missing or non-positive.
     */
    private HttpRequestInfo.Builder buildRequest(String url, String method) {
        HttpRequestInfo.Builder builder = new HttpRequest.Builder()
                .url(url)
                .method(method);
        UrlConnectionDetectConfigCmsData connectConfig = UrlDetectConfigManager.getInstance().getConfig();
        HttpRequestInfo.Builder timedBuilder = builder.connectTimeout(
                connectConfig != null && connectConfig.connectTimeout > 0 ? connectConfig.connectTimeout : 3000);
        // 读超时同样取连接超时配置
        UrlConnectionDetectConfigCmsData readConfig = UrlDetectConfigManager.getInstance().getConfig();
        return timedBuilder.readTimeout(
                readConfig != null && readConfig.connectTimeout > 0 ? readConfig.connectTimeout : 3000);
    }

    /**
     * Failure codes: -1 disabled, -2 empty list, -3 already running, -4 baseline not connected, -5
     * VPN present, -6 rtt too high; only ConnectDetectStats receives the code, and the posted
     * runnable just calls getClass on the listener.
     */
    private void reportFailure(int errorCode,String tips){
        ThreadManager.r(2, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getClass();
                }
            }
        });
        ConnectDetectStats.reportError(errorCode,tips);
    }
    /**
     * 获取当前网络状态
     * @return 0-不可用 1-可用 3-未知
     */
    public int getNetworkStateCode() {
        if (networkState == NetworkState.UNKNOWN) {
            return 3;
        }
        if (networkState == NetworkState.CONNECTED) {
            return 1;
        }
        if (networkState == NetworkState.DISCONNECTED) {
            return 0;
        }
        // Fallback for any other state; setNetworkStateCode only assigns the three handled here.
        return 3;
    }
    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        // Stored without checks; startDetect compares it against the configured maximum on every
        // start.
        this.rtt = rtt;
    }

    /**
     * 设置网络状态（入参：0-不可用 1-可用）
     */
    public void setNetworkStateCode(int stateCode) {
        // Any code other than 0 or 1, such as the 3 that getNetworkStateCode returns for UNKNOWN,
        // sets UNKNOWN, which makes startDetect refuse with -4.
        switch (stateCode) {
            case 1:
                networkState = NetworkState.CONNECTED;
                break;
            case 0:
                networkState = NetworkState.DISCONNECTED;
                break;
            default:
                networkState = NetworkState.UNKNOWN;
        }
    }

}
