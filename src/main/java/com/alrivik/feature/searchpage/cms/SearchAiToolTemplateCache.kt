/*
 * Caches the HTML templates and JSON data that search AI tools render, in concurrent maps held by
 * a singleton. parseUBoxData caches a tool's CMS item and its default-data file, then unzips the
 * tool's template archive (or reuses an already unzipped folder) and caches each template file's
 * text under its file name. startInit loads the bundled asset templates and default data once, on
 * ThreadManager.g. Callers then use buildTemplateData to assemble the JSON payload from CMS items,
 * or from default items when CMS has none, and use getTemplateContent or requestTemplate for
 * template text; requestTemplate falls back to reading the unzipped folder off the calling thread.
 */
package com.alrivik.feature.searchpage.cms

import android.content.res.AssetManager
import android.text.TextUtils
import android.util.Log
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.model.bean.CMSDataItem
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.file2.FileUtils3
import log.Logger2
import app.util5.Md5Utils
import util.zip.ZipUtil
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object SearchAiToolTemplateCache {

    /**
     * Maps a tool's templateUrl to the absolute path of its unzip folder. The path is recorded
     * before extraction runs, and requestTemplate and hasTemplateHtml read it.
     */
    private val templatePathByUrl: ConcurrentHashMap<String, String> =
        ConcurrentHashMap()
    /**
     * Template text keyed by template id: the file name (per FileUtils3.getFileName) for unzipped
     * templates, or a fixed id for bundled asset templates.
     */
    private val templateContentById: ConcurrentHashMap<String, String> =
        ConcurrentHashMap()

    /**
     * CMS items keyed by cmsResCode, filled at parse time and refreshed by buildTemplateData and
     * hasTemplateData whenever CMSService returns an item.
     */
    private val cmsDataByResCode: ConcurrentHashMap<String, CMSDataItem> =
        ConcurrentHashMap()

    /**
     * Default data read from a tool's own defaultDataUrl file, keyed by tool key;
     * buildTemplateData checks this map before defaultDataByTemplateKey.
     */
    private val defaultDataByToolKey: ConcurrentHashMap<String, DefaultDataItem> =
        ConcurrentHashMap()
    /**
     * Default data from bundled assets under fixed names ("ai_write", "academic_search"), which
     * buildTemplateData looks up with the tool key.
     */
    private val defaultDataByTemplateKey: ConcurrentHashMap<String, DefaultDataItem> =
        ConcurrentHashMap()

    /**
     * Set by startInit's compareAndSet so the bundled defaults load at most once per process.
     */
    private val initStarted: AtomicBoolean = AtomicBoolean(false)

    /**
     * Data caching runs before the unzip, so CMS and default data stay cached even if the unzip
     * throws. Only IOException is caught here; any other exception reaches the caller.
     */
    fun parseUBoxData(data: SearchAiToolCmsData.AiToolData) {
        try {
            cacheCmsAndDefaultData(data)
            unzipUboxTemplate(data)
        } catch (e: IOException) {
            Log.e("SearchAiToolUBoxModel", "parseUBoxData error: ", e)
            Logger2.log(
                "SearchAiToolUBoxModel",
                "parseUBoxData error for toolId = " + data.key + ", title: " + data.title + ", error = " + e.message
            )
        }
    }

    /**
     * Overwrites any earlier entry for the same tool key; it is run through ThreadManager.E from
     * cacheCmsAndDefaultData.
     */
    private fun cacheDefaultData(
        data: SearchAiToolCmsData.AiToolData,
        item: DefaultDataItem
    ) {
        defaultDataByToolKey[data.key] = item
        Logger2.log(
            "SearchAiToolUBoxModel",
            "readTemplateData: get default data for toolId: " + data.key + ", title: " + data.title + "!"
        )
    }

    /**
     * An asset that fails to read is stored as "" (see readAssetText), and a data file that fails
     * to parse is skipped. The academic template is cached under "ai_academic", while its data
     * goes under "academic_search".
     */
    private fun initDefaultData() {
        val obvoRoHtml: String = readAssetText("ubox/search/html/ai_write.json")
        val aiPopoverSingle: String = readAssetText("ubox/search/html/ai_popover_single.json")
        val aiPopoverMulti: String = readAssetText("ubox/search/html/ai_popover_multi.json")
        templateContentById["ai_write"] = obvoRoHtml
        templateContentById["ai_popover_single"] = aiPopoverSingle
        templateContentById["ai_popover_multi"] = aiPopoverMulti

        val obvoRoData: String = readAssetText("ubox/search/data/ai_write_data.json")
        parseDefaultData(obvoRoData)?.let { defaultData ->
            val key = "ai_write"
            defaultDataByTemplateKey[key] = defaultData
        }
        Logger2.log("SearchAiToolUBoxModel", "initDefaultData for ai write done!")

        val aiAcademicHtml: String = readAssetText("ubox/search/html/ai_academic.json")
        templateContentById["ai_academic"] = aiAcademicHtml
        val aiAcademicData: String = readAssetText("ubox/search/data/ai_academic_data.json")
        parseDefaultData(aiAcademicData)?.let { defaultData ->
            val key = "academic_search"
            defaultDataByTemplateKey[key] = defaultData
        }
        Logger2.log("SearchAiToolUBoxModel", "initDefaultData for ai scholarship done!")
        Logger2.log("SearchAiToolUBoxModel", "initDefaultData done!")
    }

    /**
     * result[1] is taken as the template text. It is cached under the requested templateId rather
     * than result[0], and is passed to the caller even when empty, though cacheTemplate skips
     * empty text. Needs at least two elements.
     */
    private fun cacheTemplateAndReply(
        templateId: String,
        callback: ValueCallback<String?>?,
        result: Array<String>
    ) {
        cacheTemplate(templateId, result[1])
        callback?.onReceiveValue(result[1])
    }

    /**
     * result[0] is taken as the id and result[1] as the text, so each file is cached under the id
     * parseTemplate reports for it.
     */
    private fun cacheTemplateFromArray(result: Array<String>) {
        cacheTemplate(result[0], result[1])
    }

    /**
     * Asks parseTemplate for a single templateId in the unzipped folder; requestTemplate runs this
     * on ThreadManager.g.
     */
    private fun loadTemplateWithReply(
        data: SearchAiToolCmsData.AiToolData,
        templatePath: String?,
        templateId: String,
        callback: ValueCallback<String?>?
    ) {
        parseTemplate(data, templatePath, templateId, object : ValueCallback<Array<String>> {
            override fun onReceiveValue(result: Array<String>) {
                cacheTemplateAndReply(templateId, callback, result)
            }
        })
    }

    /**
     * Empty ids or texts are never stored, so a miss in getTemplateContent stays a miss rather
     * than caching "".
     */
    private fun cacheTemplate(templateId: String, templateContent: String) {
        if (templateId.isEmpty()) return
        if (templateContent.isEmpty()) return
        templateContentById[templateId] = templateContent
        Logger2.log(
            "SearchAiToolUBoxModel",
            "cacheTemplateData success for templateId: $templateId"
        )
    }

    /**
     * Read asset files
     */
    private fun readAssetText(path: String?): String {
        // Lines are joined without their line breaks, so a file with the lines "{" and "\"a\": 1}"
        // becomes "{\"a\": 1}". JSON still parses this way, but newlines are lost. Any failure,
        // including a null path or a missing asset, returns "".
        try {
            val assets: AssetManager? = AppContextHolder.getContext().getAssets()
            val reader = InputStreamReader(assets!!.open(path!!), "UTF-8")
            return BufferedReader(reader).use { bufferedReader ->
                var line: String?
                var fileContent = ""
                while ((bufferedReader.readLine().also { line = it }) != null) {
                    fileContent += line
                }
                fileContent
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * The archive is looked up at templateUrl under the download folder. It is unpacked into a
     * sibling folder named by the MD5 hex of templateUrl, so each distinct URL gets its own
     * folder.
     */
    private fun unzipUboxTemplate(data: SearchAiToolCmsData.AiToolData) {
        val zipDownloadPath: String? = SearchAiToolConfigManager.SearchAiToolInstanceHolder.instance.getTorleNiaPath()
        val zipFile = File(zipDownloadPath, data.templateUrl)
        if (!zipFile.exists()) {
            Logger2.logMessage("parseData: no ubox res for toolId: " + data.key + ", title: " + data.title + "!")
            return
        }
        val unzipDir = File(zipDownloadPath, Md5Utils.stringMd5Hex(data.templateUrl))
        val unzipPath = unzipDir.absolutePath
        templatePathByUrl[data.templateUrl] = unzipPath
        // A folder that exists and can be listed counts as already extracted and is parsed without
        // unzipping again. list() is also non-null for an empty folder.
        if (unzipDir.exists() && unzipDir.list() != null) {
            parseTemplate(data, unzipPath, null, object : ValueCallback<Array<String>> {
                override fun onReceiveValue(result: Array<String>) {
                    cacheTemplateFromArray(result)
                }
            })
            return
        }
        // After extraction, every file is parsed (templateId null) and cached under its own file
        // name.
        ZipUtil.extractZipFile(zipFile.absolutePath, unzipPath)
        parseTemplate(data, unzipPath, null, object : ValueCallback<Array<String>> {
            override fun onReceiveValue(result: Array<String>) {
                cacheTemplateFromArray(result)
            }
        })
        Logger2.log(
            "SearchAiToolUBoxModel",
            "ubox html unzip success for toolId: " + data.key + ", title: " + data.title + ", path: " + unzipPath
        )
    }

    /**
     * With a templateId, it answers from memory first and otherwise scans templatePath. Every
     * outcome is handed to ThreadManager.E as a runnable. templatePath is dereferenced with !!, so
     * a null path throws NullPointerException unless the id was already cached.
     */
    private fun parseTemplate(
        data: SearchAiToolCmsData.AiToolData,
        templatePath: String?,
        templateId: String?,
        callback: ValueCallback<Array<String>>?
    ) {
        Logger2.log(
            "SearchAiToolUBoxModel",
            "parseTemplateData() called with toolId: " + data.key + ", title: " + data.title + ", templateId = " + templateId + ", templatePath = " + templatePath
        )
        val hasTemplateId = !templateId.isNullOrEmpty()
        // The memory check accepts an empty id, but hasTemplateId treats "" like null. An empty id
        // therefore misses the cache and then delivers every file.
        if (templateId != null) {
            val cached = templateContentById[templateId]
            if (cached != null) {
                ThreadManager.E(ValueCallbackRunnable(callback, templateId, cached))
                return
            }
        }
        val folder = File(templatePath!!)
        if (!folder.exists()) {
            ThreadManager.E(TemplateNotFoundCallback(callback, templateId))
            return
        }
        // listFiles returns null when the path is not a readable directory.
        val fileList = folder.listFiles()
        if (fileList == null || fileList.isEmpty()) {
            ThreadManager.E(NoTemplateCallback(callback, templateId))
            return
        }
        // Without a template id every template file is delivered; with one, only the matching file.
        for (file in fileList) {
            val id = FileUtils3.getFileName(file.absolutePath)
            if (!file.exists() || TextUtils.isEmpty(id)) {
                continue
            }
            // With an id, only a file whose derived name equals it is read; with none, every
            // non-empty file is delivered.
            if (hasTemplateId && !TextUtils.equals(id, templateId)) {
                continue
            }
            // Read errors skip the file silently, so an unreadable matching file ends in the
            // EmptyTemplateCallback branch below.
            try {
                val html = FileUtils3.readFileToString(file)
                if (callback != null && !TextUtils.isEmpty(html)) {
                    ThreadManager.E(TemplateLoadedCallback(callback, id, html))
                    // Stops at the first delivered match. When callback is null nothing is
                    // delivered, and the loop keeps going.
                    if (hasTemplateId) {
                        return
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        // Reached with an id only when no file matched, was readable and non-empty, or when
        // callback was null.
        if (hasTemplateId) {
            ThreadManager.E(EmptyTemplateCallback(callback, templateId))
        }
    }
    /**
     * Fetches the tool's CMS item, starts icon loads for its items, then reads the tool's
     * default-data file. That data is stored via ThreadManager.E, so it may not be in
     * defaultDataByToolKey yet when this returns.
     */
    private fun cacheCmsAndDefaultData(data: SearchAiToolCmsData.AiToolData) {
        val cmsResCode: String? = data.cmsResCode
        if (!cmsResCode.isNullOrEmpty()) {
            val cmsItem: CMSDataItem? = CMSService.getInstance().getCMSDataItem(cmsResCode)
            if (cmsItem != null) {
                cmsDataByResCode[cmsResCode] = cmsItem
                if (cmsItem.items != null) {
                    for (item in cmsItem.items) {
                        if (item == null) {
                            continue
                        }
                        val iconUrl: String? = item.getString("icon")
                        if (TextUtils.isEmpty(iconUrl)) {
                            continue
                        }
                        // Each item with a non-empty "icon" string is loaded by Glide into an
                        // AiToolIconTarget built for this tool.
                        Glide.with(AppContextHolder.getCurrentContext()).load(iconUrl)
                            .into(AiToolIconTarget(data, iconUrl.orEmpty()))
                    }
                }
            }
        }

        val defaultZipPath: String? = SearchAiToolConfigManager.SearchAiToolInstanceHolder.instance.getTorleNiaPath()
        if (defaultZipPath.isNullOrEmpty()) {
            Logger2.logMessage("readTemplateData: no default data for toolId: " + data.key + ", title: " + data.title + "!")
            return
        }
        val defaultDataUrl: String? = data.defaultDataUrl
        if (defaultDataUrl.isNullOrEmpty()) {
            Logger2.logMessage("readTemplateData: no default data for toolId: " + data.key + ", title: " + data.title + "!")
            return
        }
        // Despite the name, the file's contents are read as text and parsed as a JSON array.
        val zipFile = File(defaultZipPath, data.defaultDataUrl)
        if (!zipFile.exists()) {
            Logger2.logMessage("readTemplateData: no default zip file for toolId: " + data.key + ", title: " + data.title + "!")
            return
        }
        try {
            val defaultDataStr: String = FileUtils3.readFileToString(zipFile)
            val defaultData: DefaultDataItem? = parseDefaultData(defaultDataStr)
            if (defaultData == null) {
                Logger2.logMessage("readTemplateData: no valid default data for toolId: " + data.key + ", title: " + data.title + "!")
                return
            }
            ThreadManager.E(Runnable { cacheDefaultData(data, defaultData) })
        } catch (e: Exception) {
            Logger2.log(
                "SearchAiToolUBoxModel",
                "readTemplateData: get default data error for toolId: " + data.key + ", title: " + data.title + ", error: " + e.message
            )
        }
    }

    // The stored default data is a bare JSON array; wrap it so it maps onto DefaultDataItem.items.
    private fun parseDefaultData(dataStr: String?): DefaultDataItem? {
        // For example, "[{\"a\":1}]" becomes {"items": [{"a":1}]}. Malformed JSON makes
        // parseObject throw, which returns null.
        val wrapped = "{\"items\": $dataStr}"
        return try {
            JSON.parseObject(wrapped, DefaultDataItem::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Looks only in memory and never loads from disk.
     */
    fun getTemplateContent(templateId: String): String {
        if (TextUtils.isEmpty(templateId)) return ""
        return templateContentById[templateId] ?: ""
    }

    /**
     * Prefers non-empty CMS items and falls back to default data. It returns "" for a null tool or
     * when no default exists. The output looks like {"data":…, "selectedData":{},
     * "entryData":tool, "scene":scene, "search_from":…}.
     */
    fun buildTemplateData(
        data: SearchAiToolCmsData.AiToolData?,
        scene: String,
        searchFrom: String?
    ): String {
        if (data == null) return ""
        val jsonObject = JSONObject()
        var dataItems: List<*>? = null
        val cmsResCode: String? = data.cmsResCode
        // A cached CMS item is used when present; otherwise CMSService is queried on every call.
        var cmsItem: CMSDataItem? = if (!cmsResCode.isNullOrEmpty() && cmsDataByResCode.containsKey(data.cmsResCode)) {
            cmsDataByResCode[data.cmsResCode]
        } else {
            CMSService.getInstance().getCMSDataItem(data.cmsResCode)
        }
        if (cmsItem != null && !cmsItem.items.isNullOrEmpty()) {
            dataItems = cmsItem.items
            cmsDataByResCode[data.cmsResCode] = cmsItem
            Logger2.log(
                "SearchAiToolUBoxModel",
                "getTemplateData: get cms data for toolId: " + data.key + ", title: " + data.title + ", cmsResCode: " + data.cmsResCode + "!"
            )
        } else {
            var defaultData: DefaultDataItem?
            try {
                // Tool-specific default data takes precedence over bundled default data under the
                // same key.
                defaultData = if (defaultDataByToolKey.containsKey(data.key)) {
                    defaultDataByToolKey[data.key]
                } else {
                    defaultDataByTemplateKey[data.key]
                }
                Logger2.log(
                    "SearchAiToolUBoxModel",
                    "getTemplateData: get default data for toolId: " + data.key + ", title: " + data.title + "!"
                )
            } catch (e: Exception) {
                Logger2.log(
                    "SearchAiToolUBoxModel",
                    "getTemplateData: get default data for toolId: " + data.key + ", title: " + data.title + ", error: " + e + "!"
                )
                defaultData = null
            }
            if (defaultData == null) return ""
            dataItems = defaultData.items
        }
        // A single item is unwrapped: items [x] give "data": x, while two or more (or none) are
        // put as the list.
        if (dataItems!!.size == 1) {
            jsonObject.put("data", dataItems!!.get(0))
        } else {
            jsonObject.put("data", dataItems)
        }
        jsonObject.put("selectedData", JSONObject())
        jsonObject.put("entryData", data)
        jsonObject.put("scene", scene)
        // search_from is added only when non-empty.
        if (!searchFrom.isNullOrEmpty()) {
            jsonObject.put("search_from", searchFrom)
        }
        return jsonObject.toJSONString()
    }

    /**
     * Replies right away with "" for a null tool, an empty id, or no known folder, and with the
     * text when it is already in memory. Otherwise it loads from the unzipped folder on
     * ThreadManager.g and replies through cacheTemplateAndReply.
     */
    fun requestTemplate(
        data: SearchAiToolCmsData.AiToolData?,
        templateId: String,
        callback: ValueCallback<String?>?
    ) {
        data.toString()
        if (data == null || TextUtils.isEmpty(templateId)) {
            callback?.onReceiveValue("")
            return
        }
        val cached = getTemplateContent(templateId)
        if (!TextUtils.isEmpty(cached)) {
            callback?.onReceiveValue(cached)
            return
        }
        if (TextUtils.isEmpty(data.templateUrl)) {
            callback?.onReceiveValue("")
            return
        }
        // The folder is known only after parseUBoxData has handled this templateUrl.
        val templatePath = templatePathByUrl[data.templateUrl]
        if (templatePath.isNullOrEmpty()) {
            callback?.onReceiveValue("")
            return
        }
        ThreadManager.g { loadTemplateWithReply(data, templatePath, templateId, callback) }
    }

    /**
     * Checks the CMS cache, then tool defaults, then bundled defaults, and finally queries
     * CMSService. Any item that query returns is cached, even one with no items, although only a
     * non-empty item yields true.
     */
    fun hasTemplateData(data: SearchAiToolCmsData.AiToolData?): Boolean {
        if (data == null) return false
        val cmsResCode = data.cmsResCode
        if (!cmsResCode.isNullOrEmpty() && cmsDataByResCode.containsKey(cmsResCode)) {
            return true
        }
        if (defaultDataByToolKey.containsKey(data.key)) return true
        if (defaultDataByTemplateKey.containsKey(data.key)) return true
        val cmsItem = CMSService.getInstance().getCMSDataItem(cmsResCode)
        if (cmsItem != null) cmsDataByResCode[cmsResCode] = cmsItem
        if (cmsItem != null && !cmsItem.items.isNullOrEmpty()) return true
        return false
    }

    /**
     * Checks data.templateId, so it is true only when that id's text is in memory, including
     * bundled assets cached under fixed ids.
     */
    fun isTemplateCached(data: SearchAiToolCmsData.AiToolData?): Boolean {
        if (data == null) return false
        if (TextUtils.isEmpty(data.templateId)) return false
        return templateContentById.containsKey(data.templateId)
    }

    /** Whether the tool's template html can be had: already in memory or unzipped on disk. */
    fun hasTemplateHtml(data: SearchAiToolCmsData.AiToolData?): Boolean {
        if (data == null) return false
        if (isTemplateCached(data)) return true
        // A recorded unzip folder counts even when none of its files has been parsed yet.
        val url = data.templateUrl ?: return false
        return !templatePathByUrl[url].isNullOrEmpty()
    }

    /** Whether the tool's template html is already loaded in memory (same as [isTemplateCached]). */
    fun isTemplateHtmlReady(data: SearchAiToolCmsData.AiToolData?): Boolean = isTemplateCached(data)

    fun startInit() {
        // Only the first caller wins the compareAndSet and schedules initDefaultData; later calls
        // return at once.
        if (!initStarted.compareAndSet(false, true)) return
        ThreadManager.g { initDefaultData() }
    }
}
