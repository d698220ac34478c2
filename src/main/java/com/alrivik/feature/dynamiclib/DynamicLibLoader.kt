package com.alrivik.feature.dynamiclib

import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.Keep
import app.context2.AppContextHolder
import bandwidth.BandwidthManager2
import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.uc.quark.DownloadRequest
import com.uc.quark.QuarkDownloader
import com.uc.quark.filedownloader.model.Priority
import com.uc.sdk.cms.abtest.ABTestHelper
import com.uc.sdk.ulog.ULog
import com.uc.webview.base.zip.MultiThreadSevenZip
import com.alrivik.base.pcdn.BizType
import com.alrivik.base.pcdn.PcdnManager2
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.RuntimeSettings
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.network.Network
import com.ucweb.common.util.thread.ThreadManager
import downloadtask.DownloadTaskCreator
import app.download3.DownloadTask2
import dylib.AIGen2WidgetHelper
import dylib.AnchorDelayRunnable
import dylib.AssetCache
import dylib.HomePageView
import app.file2.FileUtils3
import flags.FeatureFlags
import app.util5.Md5Utils
import app.rennodor.PcdnRequest
import app.stat4.StatEvent
import urlutil.UrlUtils
import util.zip.ZipUtil
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

class DynamicLibLoader private constructor() {
    @Keep
    class LibData {
        var libName: String? = null
        var size: String? = null
        var md5: String? = null
    }

    @Keep
    class LibModuleConfig {
        var moduleName: String? = null
        var abi: String? = null
        var libDataList: List<LibData>? = null
    }

    class LibInfo(
        val name: String,
        val fileSizeArm32: Long,
        val md5Arm32: String,
        val urlArm32: String,
        val fileSizeArm64: Long,
        val md5Arm64: String,
        val urlArm64: String,
        val checkSoList: List<String>,
        val autoLoadSoList: List<String>?
    ) {

        override fun toString(): String {
            return "LibInfo(name=$name, fileSizeArm32=$fileSizeArm32, md5Arm32=$md5Arm32, urlArm32=$urlArm32, fileSizeArm64=$fileSizeArm64, md5Arm64=$md5Arm64, urlArm64=$urlArm64, checkSoList=$checkSoList, autoLoadSoList=$autoLoadSoList)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LibInfo) return false

            if (name != other.name) return false
            if (fileSizeArm32 != other.fileSizeArm32) return false
            if (md5Arm32 != other.md5Arm32) return false
            if (urlArm32 != other.urlArm32) return false
            if (fileSizeArm64 != other.fileSizeArm64) return false
            if (md5Arm64 != other.md5Arm64) return false
            if (urlArm64 != other.urlArm64) return false
            if (checkSoList != other.checkSoList) return false
            if (autoLoadSoList != other.autoLoadSoList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + fileSizeArm32.hashCode()
            result = 31 * result + md5Arm32.hashCode()
            result = 31 * result + urlArm32.hashCode()
            result = 31 * result + fileSizeArm64.hashCode()
            result = 31 * result + md5Arm64.hashCode()
            result = 31 * result + urlArm64.hashCode()
            result = 31 * result + checkSoList.hashCode()
            result = 31 * result + (autoLoadSoList?.hashCode() ?: 0)
            return result
        }

    }

    interface LoadCallback {
        fun onLoadSuccess()
        fun onLoadFail(msg: String?)
    }

    private class LoadResultListener(
        private val info: LibInfo,
        private val loader: DynamicLibLoader
    ) : LoadCallback {
        override fun onLoadSuccess() {
            val cost = getElapsedSinceStart(loader, info)
            StatReporter.reportLoadResult(true, info, cost, "success", getTryCountOf(loader, info))
            getDownloadingMap(loader).remove(info)

            // load success, try count set to 0
            getTryCountMap(loader).remove(info)
            notifySuccess(loader, info)
        }

        override fun onLoadFail(message: String?) {
            failLoad(loader, info, "load lib fail")
        }
    }

    private val downloading: MutableMap<LibInfo, Boolean> = ConcurrentHashMap()
    private val tryCounts: MutableMap<LibInfo, Int> = ConcurrentHashMap()

    private val startTimes: MutableMap<LibInfo, Long> = ConcurrentHashMap()
    private val downloadStartTimes: MutableMap<LibInfo, Long> = ConcurrentHashMap()
    private val callbacks: MutableMap<LibInfo, HashSet<LoadCallback>> = ConcurrentHashMap()
    private val loaded: MutableMap<LibInfo, Boolean> = ConcurrentHashMap()

    fun isLoaded(libInfo: LibInfo): Boolean {
        return loaded[libInfo] == true
    }

    /**
     * This only checks that the names in checkSoList are present. It does not check md5;
     * checkLibFiles does that after extraction.
     */
    fun isLibReady(info: LibInfo): Boolean {
        if (FeatureFlags.useNativeLibDir) {
            return true
        }
        val libDir = getLibDir(info)
        val dir = File(libDir)
        if (!dir.exists()) {
            return false
        }
        val arrFiles = dir.list()
        if (arrFiles == null || arrFiles.isEmpty()) {
            return false
        }
        for (soFile in info.checkSoList) {
            if (!arrFiles.contains(soFile)) {
                return false
            }
        }
        return true
    }

    @Throws(IOException::class)
    fun checkLibFiles(info: LibInfo): Pair<Boolean, String> {
        if (FeatureFlags.useNativeLibDir) {
            return Pair(true, "")
        }
        val libDir = getLibDir(info)
        val dir = File(libDir)
        if (!dir.exists()) {
            return Pair(false, "lib dir not exists")
        }
        val arrFiles = dir.list()
        if (arrFiles == null || arrFiles.isEmpty()) {
            return Pair(false, "lib dir is empty")
        }
        var moduleConfig: LibModuleConfig? = null
        val libModuleConfig = File(dir, "lib_info.json")
        if (FileUtils3.exists(libModuleConfig)) {
            val content = FileUtils3.readText(libModuleConfig)
            if (!TextUtils.isEmpty(content)) {
                // A malformed lib_info.json is treated as absent rather than as a failure, so
                // extraction can still succeed without it.
                moduleConfig = try {
                    JSON.parseObject(content, LibModuleConfig::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
        }
        for (soFile in info.checkSoList) {
            if (!arrFiles.contains(soFile)) {
                return Pair(false, "lib dir file list not contain so file")
            }
            val file = File(dir, soFile)
            if (!FileUtils3.exists(file)) {
                return Pair(false, "so file is not legal")
            }
            val libData = moduleConfig?.libDataList?.firstOrNull {
                TextUtils.equals(soFile, it.libName)
            }
            val md5 = libData?.md5
            // Returns on the first failing file, so the message names the first problem found in
            // checkSoList order.
            if (!TextUtils.isEmpty(md5) && !TextUtils.equals(md5, Md5Utils.fileMd5Hex(file))) {
                return Pair(false, "so file md5 check fail")
            }
        }
        return Pair(true, "")
    }


    fun load(info: LibInfo, callback: LoadCallback?) {
        load(info, callback, Priority.NORMAL)
    }

    /**
     * A library that is already loaded answers at once. Otherwise the callback is queued in
     * callbacks, and all queued callbacks are fired and cleared together on the final success or
     * failure.
     */
    fun load(info: LibInfo, callback: LoadCallback?, priority : Priority) {
        if (loaded[info] == true) {
            callback?.onLoadSuccess()
            return
        }
        // With useNativeLibDir the files ship with the APK, so the readiness checks and the
        // download are skipped.
        if (FeatureFlags.useNativeLibDir) {
            loadSo(info, callback)
            return
        }
        // The callback is queued only on the download path. When the files are ready, it goes
        // straight to loadSo and is never added to callbacks.
        if (!isLibReady(info)) {
            callback?.let {
                synchronized(callbacks) {
                    callbacks.getOrPut(info, ::HashSet).add(it)
                }
            }

            ThreadManager.g {
                checkIfNeedDownloadSafe(this, info, priority)
            }
        } else {
            loadSo(info, callback)
        }
        // This runs on every call that gets past the loaded and useNativeLibDir checks, whether or
        // not a download was started.
        ThreadManager.C(AssetCache(this, info))
    }

    fun getLibDir(info: LibInfo): String {
        return if (FeatureFlags.useNativeLibDir) {
            AppContextHolder.getContext().applicationInfo.nativeLibraryDir
        } else {
            getBaseDir(info) + File.separator +
                    if (SystemUtil.q()) {
                        info.md5Arm64 + File.separator + "lib"
                    } else {
                        info.md5Arm32 + File.separator + "lib"
                    }
        }
    }

    private fun getZipPath(info: LibInfo): String {
        // The zip sits beside the extracted lib dir: filesDir/dy_lib/<name>/<md5>/<md5>.zip.
        return getBaseDir(info) + File.separator +
                if (SystemUtil.q()) {
                    info.md5Arm64 + File.separator + info.md5Arm64 + ".zip"
                } else {
                    info.md5Arm32 + File.separator + info.md5Arm32 + ".zip"
                }
    }

    /**
     * This is the older cache-dir location. It is read only to reuse a zip already there, and it
     * is deleted once the files-dir copy has been used.
     */
    private fun getCacheZipPath(info: LibInfo): String {
        return if (SystemUtil.q()) {
            AppContextHolder.getContext().cacheDir.absolutePath + File.separator + "dy_lib" + File.separator + info.md5Arm64 + ".zip"
        } else {
            AppContextHolder.getContext().cacheDir.absolutePath + File.separator + "dy_lib" + File.separator + info.md5Arm32 + ".zip"
        }
    }

    fun getBaseDir(info: LibInfo): String {
        return AppContextHolder.getContext().filesDir.absolutePath + File.separator + "dy_lib" + File.separator + info.name
    }

    fun getCacheLibDir(info: LibInfo): String {
        return if (FeatureFlags.useNativeLibDir) {
            AppContextHolder.getContext().applicationInfo.nativeLibraryDir
        } else if (SystemUtil.q()) {
            AppContextHolder.getContext().cacheDir.absolutePath + File.separator + "dy_lib" + File.separator + info.md5Arm64
        } else {
            AppContextHolder.getContext().cacheDir.absolutePath + File.separator + "dy_lib" + File.separator + info.md5Arm32
        }
    }

    /**
     * Every failure path ends here. It deletes both the zip and the extracted dir, so the next
     * attempt starts from nothing rather than resuming a bad file.
     */
    private fun handleDownloadError(info: LibInfo, msg: String?) {
        ULog.i(LOG_TAG, "" + info.name + " handleDownloadError: msg:" + msg)
        val cost = getElapsedSinceStart(this, info)
        StatReporter.reportLoadResult(
            false,
            info,
            cost,
            msg,
            getTryCount(info)
        )
        // clear errors
        FileUtils3.delete(getZipPath(info))
        // clear errors
        FileUtils3.delete(getLibDir(info))

        downloading.remove(info)
        // The count is kept after failure on purpose. It is what makes MAX_RETRY stop further
        // attempts.
        val tryCount = tryCounts[info] ?: 0
        tryCounts[info] = tryCount + 1

        // Queued callbacks are told once and then dropped. A later retry starts with no listeners
        // unless load is called again.
        synchronized(this.callbacks) {
            val callbacks = callbacks[info]
            if (callbacks != null && callbacks.size > 0) {
                for (l in callbacks) {
                    l.onLoadFail(msg)
                }
                callbacks.clear()
                this.callbacks.remove(info)
            }
        }
    }

    /**
     * The install of the lib dir must succeed before any System.loadLibrary. If it throws, only
     * the given callback is handed on, the loaded flag is not set, and nothing is reported or
     * retried.
     */
    private fun loadSo(info: LibInfo, callback: LoadCallback?) {
        ULog.d(LOG_TAG, "loadSo: " + info)
        ThreadManager.r(2) Runnable@{
            try {
                HomePageView.install(
                    DynamicLibLoader::class.java.classLoader,
                    File(getLibDir(info))
                )
            } catch (e: Throwable) {
                ThreadManager.g(AnchorDelayRunnable(callback))
                ULog.e(LOG_TAG, "${info.name} installNativeLibraryPath fail", e)
                return@Runnable
            }

            // With no autoLoadSoList, installing the dir path counts as loaded. The libraries are
            // left for callers to load themselves.
            if (info.autoLoadSoList?.isNotEmpty() == true) {
                ThreadManager.g {
                    loadNativeLibs(info, callback)
                }
            } else {
                loaded[info] = true
                ThreadManager.g(AIGen2WidgetHelper(callback))
                StatReporter.reportLoadState(true, info, "")
                ULog.d(LOG_TAG, "${info.name} loadSo success")
            }
        }
    }

    private fun loadNativeLibs(info: LibInfo, callback: LoadCallback?) {
        try {
            // Each name is turned into a loadLibrary name by removing "lib" and ".so". For example
            // "libfoo.so" becomes "foo". Only a leading "lib" prefix is removed.
            info.autoLoadSoList?.forEach {
                val libname = it
                    .removePrefix("lib")
                    .replace(".so", "")
                System.loadLibrary(libname)
            }
            // loaded is set only after every listed library has loaded. One failure leaves the
            // whole LibInfo unloaded.
            loaded[info] = true
            callback?.onLoadSuccess()
            StatReporter.reportLoadState(true, info, "")
            ULog.d(LOG_TAG, "${info.name} loadSo success")
        } catch (e: Throwable) {
            // The failure goes to the callback. On the extraction path that is a
            // LoadResultListener, which routes it to handleDownloadError and so to a retry count.
            callback?.onLoadFail("${info.name} loadSo fail")
            StatReporter.reportLoadState(false, info, e.message)
            ULog.e(LOG_TAG, "${info.name} loadSo fail", e)
        }
    }

    private fun startDownload(info: LibInfo, priority: Priority) {
        val downloadUrl = if (SystemUtil.q()) info.urlArm64 else info.urlArm32
        // PCDN is never used when Network.p() is true. The "pcdn" library itself always downloads
        // directly, because PCDN may depend on it.
        val enablePcdn = if (Network.p()) false else PelreTo.getBoolean("cms_dy_lib_pcdn_enable", true)
        if (enablePcdn && !TextUtils.equals(info.name, "pcdn")) {
            var urlAddParam = UrlUtils.appendParam(downloadUrl, "pcdn_enable", "1")
            val testIds = ABTestHelper.getInstance().testIds
            val dataIds = ABTestHelper.getInstance().dataIds
            // data_id is added only when both AB-test id strings are non-empty.
            if (!TextUtils.isEmpty(testIds) && !TextUtils.isEmpty(dataIds)) {
                URLEncoder.encode(dataIds).let {
                    urlAddParam = UrlUtils.appendParam(urlAddParam, "data_id", it)
                }
            }
            val requestBuilder = PcdnRequest.PcdnRequestBuilder()
            requestBuilder.setBizType(BizType.dy_lib)
            // The builder is given the name as url and the url as module name. PcdnManager2 reads
            // these fields as it expects; keep this pairing when editing.
            requestBuilder.setUrl(info.name)
            requestBuilder.setModuleName(urlAddParam)
            val request = requestBuilder.build()
            PcdnManager2.getInstance().request(request) {
                onPcdnUrlReady(this@DynamicLibLoader, info, priority, downloadUrl, it)
            }
        } else {
            startQuarkDownload(info, downloadUrl, false, priority)
        }
    }

    private fun startQuarkDownload(info: LibInfo, url: String, isPcdn: Boolean, priority : Priority) {
        // The file name is the expected md5, so a finished download lands at getZipPath.
        val path = getZipPath(info)
        val fileMd5 = if (SystemUtil.q()) info.md5Arm64 else info.md5Arm32
        val params: MutableMap<String, String> = HashMap()
        params["biz_type"] = "dynamic_lib"
        params["biz_stype"] = "v1"
        params["pcdn_enable"] = if (isPcdn) "1" else "0"
        val size = if (SystemUtil.q()) info.fileSizeArm64 else info.fileSizeArm32
        val threadCount = DownloadTaskCreator.calcThreadCount(size)
        val builder = DownloadRequest.Builder2()
        builder.setBaseUrl(url)
        builder.setFilePath(path)
        builder.setFileName(fileMd5)
        builder.setStartOffset(size)
        builder.setRetryCount(threadCount)
        builder.setAllowResume(true)
        builder.setSupportRange(false)
        builder.setPriority(priority)
        builder.setParams(params)
        val downloadTask = builder.build()
        val task = QuarkDownloader.C().t(downloadTask)
        task.setStateListener { task, type, cur_size, total_size ->
            onDownloadTaskResult(
                this@DynamicLibLoader,
                task,
                type,
                cur_size,
                total_size
            )
        }
        task.setTag(info)
        val args: MutableMap<String, String> = HashMap()
        args["name"] = info.name
        args["arm64"] = if (SystemUtil.q()) "1" else "0"
        args["url"] = url
        StatAgent.s(
            19999,
            StatEvent.create("Page_unknown", "quark_dy_lib_dl_start", "dylib"),
            args
        )
        // The listener and tag are set before reset. onDownloadTaskResult ignores tasks whose tag
        // is not a LibInfo.
        task.reset()
        ULog.i(LOG_TAG, "checkIfNeedDownload: start download lib $info")
    }

    @Throws(IOException::class)
    private fun checkIfNeedDownload2(info: LibInfo, priority: Priority) {
        // Locking on the LibInfo instance means two equal LibInfo objects built separately do not
        // share this lock. The downloading map check is what actually stops a second download of
        // an equal library.
        synchronized(info) {
            // The downloading entry is removed by handleDownloadError, by a load success, or by a
            // false check result. Until one of those happens, later load calls only queue their
            // callback and return here.
            if (downloading.containsKey(info)) {
                ULog.w(LOG_TAG, "checkIfNeedDownload() downloading")
                return
            }
            // tryCounts goes up by one on every handleDownloadError and is cleared only on load
            // success. Attempts with counts 0 through MAX_RETRY are allowed, so a library gets at
            // most MAX_RETRY + 1 tries per process before this gate stops it.
            if (getTryCount(info) > MAX_RETRY) {
                ULog.w(LOG_TAG, "checkIfNeedDownload() try count reach max")
                handleDownloadError(info, "try count reach max") // tells the callbacks queued for this load
                return
            }

            // 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB). At or below this much free space the
            // attempt is counted as a failure, which also raises the try count.
            val minFreeSpace = 20 * 1024 * 1024L
            if (minFreeSpace >= FileUtils3.getAvailableSpace(AppContextHolder.getContext().filesDir.path)) {
                ULog.w(LOG_TAG, "checkIfNeedDownload() storage full")
                handleDownloadError(info, "storage full")
                return
            }
            // Both start times are set before any file work. getElapsedSinceStart and the download
            // cost would otherwise measure from zero and report the full epoch time.
            startTimes[info] = System.currentTimeMillis()
            downloading[info] = true
            downloadStartTimes[info] = System.currentTimeMillis()
            val fileMd5 = if (SystemUtil.q()) info.md5Arm64 else info.md5Arm32
            // A zip left in the cache dir by an earlier layout is reused only when its md5 matches
            // the expected one. Otherwise it is ignored and a fresh download follows.
            val oldLibFile = File(getCacheZipPath(info))
            if (FileUtils3.exists(oldLibFile) && TextUtils.equals(fileMd5, Md5Utils.fileMd5Hex(oldLibFile))) {
                FileUtils3.copyFile(oldLibFile, File(getZipPath(info)))
                ULog.w(LOG_TAG, "old lib download file exist , copy to new download path -> $info")
            }

            val currentLibFile = File(getZipPath(info))
            // When a verified zip is already in place, no network request is made. The cache
            // copies are deleted only after extractAndLoad has been started.
            if (FileUtils3.exists(currentLibFile) && TextUtils.equals(fileMd5, Md5Utils.fileMd5Hex(currentLibFile))) {
                ULog.w(LOG_TAG, "lib download file already exist, just extract zip file -> $info")
                extractAndLoad(info)

                FileUtils3.delete(getCacheZipPath(info))
                FileUtils3.delete(getCacheLibDir(info))
            } else {
                // HIGH and URGENT skip the bandwidth resource check and download at once. Lower
                // priorities go through checkAndDownload when it is available.
                if (priority == Priority.HIGH || priority == Priority.URGENT) {
                    startDownload(info, priority)
                    return
                }
                // 校验资源包
                val checkTime = System.currentTimeMillis()
                // getLibResource() is called again on the next line. If it could become null
                // between the two calls, a NullPointerException here is caught by
                // checkIfNeedDownloadSafe and counted as a failure.
                if (BandwidthManager2.getInstance().getLibResource() != null) {
                    BandwidthManager2.getInstance().getLibResource().checkAndDownload(
                        info, checkTime
                    ) { aBoolean ->
                        onCheckResult(
                            this@DynamicLibLoader, info, priority, aBoolean
                        )
                    }
                } else {
                    startDownload(info, priority)
                }
            }
        }
    }

    private fun extractAndLoad(info: LibInfo) {
        val targetDir: String
        val libFile: File
        val isZipFile: Boolean
        val startTime: Long
        try {
            targetDir = getLibDir(info)
            // The target dir is cleared before extracting, so leftover files from a failed earlier
            // extraction cannot pass checkLibFiles.
            FileUtils3.clearDir(File(targetDir))
            libFile = File(getZipPath(info))
            isZipFile = ZipUtil.isZipFile(libFile)
            startTime = System.currentTimeMillis()
        } catch (e: Throwable) {
            ULog.e(LOG_TAG, e.message, e)
            handleDownloadError(info, e.message)
            return
        }
        try {
            // A zip file is extracted with ZipUtil. Anything else is treated as a seven-zip
            // archive. A non-zero resultCode throws, and the catch below routes it to
            // handleDownloadError.
            if (isZipFile) {
                ZipUtil.extractZipFile(getZipPath(info), getLibDir(info))
                StatReporter.reportUnzipResult(
                    info,
                    true,
                    0,
                    System.currentTimeMillis() - startTime,
                    false
                )
            } else {
                val sevenZip = MultiThreadSevenZip()
                val targetPath = File(getLibDir(info))
                if (!targetPath.exists()) {
                    targetPath.mkdirs()
                }
                val resultCode = sevenZip.deccompress(
                    AppContextHolder.getContext(),
                    libFile.absolutePath,
                    getLibDir(info)
                )
                StatReporter.reportUnzipResult(
                    info,
                    resultCode == 0,
                    resultCode,
                    System.currentTimeMillis() - startTime,
                    true
                )
                if (resultCode != 0) {
                    throw IOException("seven zip file unzip fail, resultCode=$resultCode")
                }
                ULog.i(LOG_TAG, "extraZipFile: seven zip file unzip success")
            }
            // Files are checked after extraction and before loading, so a wrong or partial archive
            // is deleted and retried instead of loaded.
            val (success, msg) = checkLibFiles(info)
            if (success) {
                // LoadResultListener ties the load outcome back to the downloading, tryCounts and
                // callbacks maps for this info.
                loadSo(info, LoadResultListener(info, this))
            } else {
                handleDownloadError(info, "libs file check fail, reason：$msg")
            }
        } catch (e: Throwable) {
            ULog.e(LOG_TAG, e.message, e)
            handleDownloadError(info, e.message)
        }
    }

    private fun getTryCount(info: LibInfo): Int {
        val tryCount = tryCounts[info]
        return tryCount ?: 0
    }

    object StatReporter {
        fun reportLoadResult(
            success: Boolean,
            info: LibInfo,
            cost: Long,
            msg: String?,
            tryCount: Int
        ) {
            val profilePoint: MutableMap<String, String?> = HashMap()
            profilePoint["name"] = info.name
            profilePoint["arm64"] = if (SystemUtil.q()) "1" else "0"
            profilePoint["cost"] = cost.toString()
            profilePoint["cost_f_draw"] =
                (SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime).toString()
            profilePoint["result"] = if (success) "0" else "-1"
            profilePoint["msg"] = msg
            profilePoint["try_count"] = tryCount.toString()
            StatAgent.s(
                19999,
                StatEvent.create("Page_unknown", "quark_dy_lib", "dylib"),
                profilePoint
            )
        }

        fun reportDownloadResult(
            success: Boolean,
            info: LibInfo,
            cost: Long,
            msg: String?,
            pcdnEnabled: Boolean
        ) {
            val profilePoint: MutableMap<String, String?> = HashMap()
            profilePoint["name"] = info.name
            profilePoint["arm64"] = if (SystemUtil.q()) "1" else "0"
            profilePoint["cost"] = cost.toString()
            profilePoint["result"] = if (success) "0" else "-1"
            profilePoint["msg"] = msg
            profilePoint["pcdn_enable"] = if (pcdnEnabled) "1" else "0"
            StatAgent.s(
                19999,
                StatEvent.create("Page_unknown", "quark_dy_lib_dl", "dylib"),
                profilePoint
            )
        }

        fun reportLoadState(success: Boolean, info: LibInfo, msg: String?) {
            val profilePoint: MutableMap<String, String?> = HashMap()
            profilePoint["name"] = info.name
            profilePoint["result"] = if (success) "0" else "-1"
            profilePoint["msg"] = msg
            profilePoint["arm64"] = if (SystemUtil.q()) "1" else "0"
            StatAgent.s(
                19999,
                StatEvent.create("Page_unknown", "quark_dy_lib_load", "dylib"),
                profilePoint
            )
        }

        fun reportUnzipResult(
            info: LibInfo,
            success: Boolean,
            code: Int,
            cost: Long,
            sevenZip: Boolean
        ) {
            val profilePoint: MutableMap<String, String?> = HashMap()
            profilePoint["name"] = info.name
            profilePoint["result"] = if (success) "0" else "-1"
            profilePoint["code"] = code.toString()
            // The seven_zip field is "0" when seven-zip was used and "-1" when it was not, which
            // is the same encoding as the result field.
            profilePoint["seven_zip"] = if (sevenZip) "0" else "-1"
            profilePoint["cost"] = cost.toString()
            StatAgent.s(
                19999,
                StatEvent.create("Page_unknown", "quark_dy_lib_unzip", "dylib"),
                profilePoint
            )
        }
    }

    companion object {
        private const val LOG_TAG = "DynamicLibLoader"
        private const val MAX_RETRY = 5

        /**
         * A single process-wide instance. All the state maps are per instance, so a second
         * instance would not share download or retry state.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DynamicLibLoader()
        }

        @JvmStatic
        fun getInstance(): DynamicLibLoader {
            return instanceHolder.value
        }

        private fun onDownloadTaskResult(
            loader: DynamicLibLoader,
            task: DownloadTask2,
            type: Int,
            cur_size: Long,
            total_size: Long
        ) {
            if (task.getTag() !is LibInfo) {
                return
            }
            task.toString()
            val info =
                task.getTag() as LibInfo
            when (type) {
                // download completed
                -3 -> {
                    var pcdnEnable = ""
                    val headers = task.getResponseHeaders()
                    if (headers != null) {
                        pcdnEnable = headers["pcdn_enable"] ?: ""
                    }
                    // If no start time was recorded, the cost is measured from zero and shows as
                    // the current epoch time.
                    val cost = System.currentTimeMillis() - (loader.downloadStartTimes[info] ?: 0)
                    StatReporter.reportDownloadResult(
                        true,
                        info,
                        cost,
                        "download success",
                        TextUtils.equals("1", pcdnEnable)
                    )
                    // The md5 check and extraction are handed off rather than run inside the state
                    // listener.
                    ThreadManager.g {
                        verifyDownloadedLib(info, task, loader)
                    }
                }

                // download failed
                -1 -> {
                    var pcdnEnable = ""
                    val headers = task.getResponseHeaders()
                    if (headers != null) {
                        pcdnEnable = headers.get("pcdn_enable") ?: ""
                    }
                    val cost = System.currentTimeMillis() - (loader.downloadStartTimes[info] ?: 0)
                    StatReporter.reportDownloadResult(
                        false, info, cost, "download fail",
                        TextUtils.equals("1", pcdnEnable)
                    )
                    loader.handleDownloadError(info, "download fail")
                }
            }
        }

        private fun verifyDownloadedLib(
            info: LibInfo,
            downloadTask: DownloadTask2,
            loader: DynamicLibLoader
        ) {
            try {
                val fileMd5 = if (SystemUtil.q()) info.md5Arm64 else info.md5Arm32
                // The md5 is checked again on the downloaded file, here with 10000L as a time
                // limit argument. A mismatch counts as a failed try.
                val download =
                    FileUtils3.checkMd5(
                        File(downloadTask.filePath), fileMd5, 10000L
                    )
                if (download) {
                    loader.extractAndLoad(info)
                } else {
                    loader.handleDownloadError(info, "check Md5 fail")
                }
            } catch (e: Throwable) {
                ULog.e(LOG_TAG, e.message, e)
                loader.handleDownloadError(info, e.message)
            }
        }

        /**
         * Any exception from the check-and-download step counts as a failed try, which also clears
         * the downloading flag.
         */
        private fun checkIfNeedDownloadSafe(loader: DynamicLibLoader, info: LibInfo, priority: Priority) {
            try {
                loader.checkIfNeedDownload2(info, priority)
            } catch (e: Throwable) {
                ULog.e(LOG_TAG, e.message, e)
                loader.handleDownloadError(info, e.message)
            }
        }

        private fun onCheckResult(loader: DynamicLibLoader, info: LibInfo, priority: Priority, result : Boolean) {
            if (result) {
                loader.startDownload(info, priority)
            } else {
                // When the resource check declines, the downloading flag is cleared without
                // raising the try count, so a later load may ask again.
                loader.downloading.remove(info)
            }
        }


        private fun onPcdnUrlReady(
            loader: DynamicLibLoader,
            info: LibInfo,
            priority: Priority,
            baseUrl: String,
            pcdnResult: PcdnManager2.PcdnResult2
        ) {
            // The PCDN url is used only with status 0 and a non-empty url. Otherwise the download
            // falls back to the original url with pcdn_enable set to 0.
            if (pcdnResult.statusCode == 0 && !TextUtils.isEmpty(
                    pcdnResult.url
                )
            ) {
                loader.startQuarkDownload(info, pcdnResult.url, true, priority)
            } else {
                loader.startQuarkDownload(info, baseUrl, false, priority)
            }
        }

        private fun failLoad(loader: DynamicLibLoader, info: LibInfo, msg: String?) {
            loader.handleDownloadError(info, msg)
        }

        private fun notifySuccess(loader: DynamicLibLoader, info: LibInfo) {
            synchronized(loader.callbacks) {
                val callbacks = loader.callbacks[info]
                if (callbacks != null && callbacks.size > 0) {
                    for (l in callbacks) {
                        l.onLoadSuccess()
                    }
                    callbacks.clear()
                    loader.callbacks.remove(info)
                }
            }
        }

        private fun getDownloadingMap(loader: DynamicLibLoader): MutableMap<LibInfo, Boolean> {
            return loader.downloading
        }

        private fun getTryCountMap(loader: DynamicLibLoader): MutableMap<LibInfo, Int> {
            return loader.tryCounts
        }

        private fun getElapsedSinceStart(loader: DynamicLibLoader, info: LibInfo): Long {
            val start = loader.startTimes[info]
            return System.currentTimeMillis() - (start ?: 0)
        }

        private fun getTryCountOf(loader : DynamicLibLoader, info : LibInfo): Int {
            return loader.getTryCount(info)
        }
    }
}
