/*
 * Decides whether a failed backup upload may claim a storage-space activity product, and runs the
 * query-then-claim exchange with the cloud drive API. ensureProductGranted is the entry point. It
 * checks the feature switch and the record's backup_type, then resolves the product through
 * loadProduct from the in-memory cache or SharedPreferences. Only when nothing has been granted or
 * requested does it call fetchProduct for the network round trips. cachedProduct is the shared
 * state and is written only by ensureProductGranted, and a product reaches SharedPreferences only
 * after a successful grant.
 */
package app.clouddrive.backup

import android.text.TextUtils
import androidx.annotation.WorkerThread
import clouddrive.backup.CloudBackupManager
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import app.prefs5.PrefsHelper
import cms.CmsUtil
import com.alrivik.model.SettingFlags
import com.alrivik.model.SettingKeys
import com.ucweb.common.util.SystemUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 备份活动空间权益管理器：查询活动商品并领取，结果缓存在内存与 SP 中。
 */
object BackupActivityManager {

    // ────────────── 开关 ──────────────

    /** 是否启用备份活动领取逻辑 */
    private val enabled : Boolean by lazy {
        // Evaluated once per process because of lazy. The setting flag forces the feature on;
        // otherwise the version name is compared, with String ordering, against a CMS value that
        // is looked up with a default limit.
        when {
            SettingFlags.getBoolean(SettingKeys.ENABLED_BACK_BACKUP_NEW_PART, false) -> true
            else -> {
                SystemUtil.getVersionName() < CmsUtil.getString(
                    "disk_local_download_version_limit",
                    "99.99.99.9999"
                )
            }
        }
    }

    /**
     * Activity id sent in the list request, and the only actId for which buildPrefKey builds a
     * per-activity key.
     */
    private const val CLOUD_BACKUP_ACTIVITY = "cd1cc6216ed6425da93c05e4d0cb9dec"

    // ────────────── 内储类 ──────────────

    /**
     * @param userId        用户标识（uid）
     */
    class ActivityProduct(val userId: String) {
        /** 活动 id */
        var actId : String = ""
        /** 商品 id */
        var productId: String = ""
        /** 是否已领取权益 */
        var granted: Boolean = false
        /** 商品补充容量 */
        var extendCapacity: Long = 0
        /** 是否已发起过领取请求 */
        var hasRequested: Boolean = false

        /**
         * Restores a product from JSON shaped like toJson output. Missing fields take the opt
         * defaults (empty string, 0, false), hasRequested stays false, and malformed input throws
         * JSONException to the caller.
         */
        constructor(
            _userId: String,
            _staticJson : String
        ) : this(
            userId = _userId
        ){
            val jsonObj = JSONObject(_staticJson)
            this@ActivityProduct.productId = jsonObj.optString("product_id")
            this@ActivityProduct.actId = jsonObj.optString("act_id")
            this@ActivityProduct.extendCapacity = jsonObj.optLong("extend_capacity")
            this@ActivityProduct.granted = jsonObj.optBoolean("granted")
        }


        /**
         * userId and hasRequested are not written, so a restored product takes userId from its
         * caller and starts with hasRequested false.
         */
        fun toJson(): String {
            return JSONObject().apply {
                put("granted", granted)
                put("act_id", actId)
                put("product_id", productId)
                put("extend_capacity", extendCapacity)
            }.toString()
        }

        override fun toString(): String {
            return "ActivityProduct(userId='$userId', granted=$granted, productId='$productId', extendCapacity=$extendCapacity, hasRequested=$hasRequested)"
        }


    }

    // ────────────── 缓存字段 ──────────────

    /** 内存缓存：最近一次领取请求的结果 */
    @Volatile private var cachedProduct: ActivityProduct? = null

    /**
     * SP key
     */
    private fun buildPrefKey(_userId: String, _actId: String): String {
        // The activity id gets a key with both uid and act id; any other actId maps to a single
        // key per user.
        if (_actId == CLOUD_BACKUP_ACTIVITY) {
            return "cloud_zenvevia_activity_${_userId}_${_actId}"
        } else {
            return "cloud_zenvevia_receive_space_test_${_userId}"
        }
    }

    // ────────────── 对外方法 ──────────────

    /** 读取缓存的商品信息（不触发网络请求），无缓存返回 null */
    fun getProduct(): ActivityProduct? = cachedProduct

    /** 获取内存缓存或 SP 中的活动商品（不触发网络请求也不写 SP） */
    @Synchronized
    fun getOrCreateProduct(_userId: String): ActivityProduct {
        // 1. 内存缓存命中
        cachedProduct?.let {
            // Reused only for the same user and the backup activity; a cached product for another
            // user or act id falls through to the preference lookup.
            if (it.userId == _userId && it.actId == CLOUD_BACKUP_ACTIVITY) {
                return it
            }
        }
        // 2. 读 SP 恢复 product_id 等
        val saved = PrefsHelper.getString(buildPrefKey(_userId, CLOUD_BACKUP_ACTIVITY), "")
        // Only the activity-specific key is read here, whereas loadProduct first tries the
        // per-user key.
        if (saved.isNotEmpty()) {
            return ActivityProduct(_userId, saved)
        }
        // 3. 全新用户
        return ActivityProduct(_userId)
    }

    /**
     * 清除指定用户 SP 中的活动商品缓存
     */
    fun clearProductCache(uid: String) {
        val prefKey = "cloud_zenvevia_space_test_$uid"
        try {
            // Errors from opening or editing the store are caught and dropped, so this call does
            // not throw. The remove is committed only when the key exists and an editor is
            // returned.
            val prefs = PrefsHelper.getPrefs("E02CF3B592CB446D8A4CD660B48358B3")
            if (prefs?.contains(prefKey) == true) {
                val ed = prefs.edit()
                if (ed != null) {
                    ed.remove(prefKey)
                    PrefsHelper.commitEditor(ed)
                }
            }
        } catch (e: Throwable) {
            e.message
        }
    }

    /**
     * 查询→领取 全流程（同步，在后台线程调用）
     *
     * @param _uploadRecord 上传失败的文件记录
     * @return 是否已领取成功
     */
    @WorkerThread
    @Synchronized
    fun ensureProductGranted(_uploadRecord: FileUploadRecord): Boolean {
        // With the switch off, no account lookup, preference read or network call happens.
        if(!enabled) return false

        // backup_type 为空或为 FILE_DIR 时不领取
        val backupType = _uploadRecord.getMetaInfoItem("backup_type")
        // Records with no backup_type or with FILE_DIR never lead to a claim.
        if (TextUtils.isEmpty(backupType) || ("FILE_DIR" == backupType)) {
            return false
        }

        val uid = CloudDriveHelper.getAccountToken()
        // Without an account token there is no user to claim for.
        if (uid.isEmpty()) return false

        // 1. 先走内存→SP，检查是否已领取
        var product = loadProduct(uid)

        // Granted, whether in this process or restored from SP, counts as done; a request already
        // made means one attempt was made, so no second request is sent.
        if (product.granted) {
            return true // 已领取，不重复
        }

        // A product that was requested but not granted lands here and returns false.
        if (product.granted || product.hasRequested) {
            return false // 已申请过，不重试
        }

        // 2. 走服务端查询→领取
        val result = fetchProduct(uid)
        result.toString()
        // The result replaces the memory cache even when the claim failed. Because it carries
        // hasRequested true, later calls for the same uid in this process return false without a
        // new request, while the lock is held throughout.
        cachedProduct = result

        // 3. 领取成功才写 SP
        if (result.granted) {
            // Stored under the key chosen by the result's actId. When the list call ran, that is
            // the activity id, so loadProduct finds it through its second lookup.
            PrefsHelper.putString(buildPrefKey(uid, result.actId) , result.toJson())
        }

        // Blocks the worker thread for two seconds, still holding the object lock, before
        // reporting the result.
        Thread.sleep(2000)

        return result.granted
    }

    // ────────────── 内部方法 ──────────────

    /** 先读内存缓存，再读 SP 中的商品缓存 */
    @Synchronized
    private fun loadProduct(userId: String): ActivityProduct {
        // 读内存缓存中userId与当前一致则直读内存缓存返回
        cachedProduct?.let { cacheProd ->
            if (cacheProd.userId == userId) {
                // Matches on userId only, unlike getOrCreateProduct, so a cached product with any
                // actId is returned.
                return cacheProd
            }
        }

        var prodData = getSaveSP(userId, "")

        // 默认 key 无数据时，读取活动 key
        if (prodData.isEmpty()) {
            prodData = getSaveSP(userId, CLOUD_BACKUP_ACTIVITY)
        }

        // 有缓存返回SP数据，没有就返回空对象
        return if (prodData.isNotEmpty()) {
            ActivityProduct(userId, prodData).apply {
                // Stored data without act_id is treated as belonging to the backup activity.
                if (this.actId.isEmpty()) this.actId = CLOUD_BACKUP_ACTIVITY
            }
        } else {
            ActivityProduct(userId)
        }
    }

    /** 按用户与活动 id 读取 SP 中保存的商品数据 */
    private fun getSaveSP(userId: String, actId: String) : String{
        val key = buildPrefKey(userId, actId)
        return PrefsHelper.getString(key, "")
    }

    /**
     * 1. 读 SP 中的活动/商品 id；缺失时按等待上传总量请求商品列表
     * 2. 有商品 id 时请求领取
     *
     * 网络失败时 granted=false。
     */
    private fun fetchProduct(userId: String): ActivityProduct {
        var productId = ""
        // When this per-user entry holds both ids, the list request is skipped. Malformed data
        // makes JSONObject throw, and that exception escapes fetchProduct.
        val saved = PrefsHelper.getString("cloud_zenvevia_space_test_$userId", "")

        var result: ActivityProduct

        var isReceived = false

        if (saved!!.isNotEmpty()) {
            result = ActivityProduct(userId)
            val savedJson = JSONObject(saved)
            result.actId = savedJson.optString("act_id")
            result.productId = savedJson.optString("product_id")
        } else {
            result = ActivityProduct(userId)
        }

        // Runs when either id is missing. For example, a saved entry with act_id but an empty
        // product_id still triggers the list call, and its outcome replaces the whole result.
        if (result.actId.isEmpty() || result.productId.isEmpty()) {
            // 统计等待上传总量
            val states = CloudBackupManager.getInstance().getWaitingJsons()
            // bp_fsize is the sum of remain_size over all waiting entries, with a missing field
            // adding 0; waiting sizes of 100 and 250 give 350.
            var remainSize = 0L
            for (state in states) {
                remainSize += state.optLong("remain_size")
            }
            val backupHomePath = CloudDriveUrls.backupHomePath
            val listURL = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + "/1/clouddrive/activ/right/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
            val listJson = JSONObject().apply {
                put("act_id", CLOUD_BACKUP_ACTIVITY)
                put("bp_fsize", remainSize)
            }
            listJson.toString()
            val listBody = CloudDriveHelper.encryptBody(listJson.toString().toByteArray())
            var extendCapacity = 0L
            try {
                val listReq = Http.post(listURL, listBody)
                listReq.contentType("application/json")
                // Both requests sign their auth headers with the current time in milliseconds,
                // sent as a string.
                CloudDriveHelper.addAuthHeaders(listReq, System.currentTimeMillis().toString())
                val listResp = CloudDriveHelper.readResponseBody(listReq.execute())
                if (listResp != null) {
                    val data = JSONObject(listResp).optJSONArray("data")
                    if (data != null) {
                        data.toString()
                        // Only the first element of data is used, and only if it is a JSON object.
                        // An empty array or a non-object leaves productId empty and extendCapacity
                        // 0.
                        val first = if (data.length() > 0) data.get(0) else null
                        if (first is JSONObject) {
                            productId = first.optString("product_id")
                            extendCapacity = first.optLong("extend_capacity")
                        }
                    }
                }
            } catch (e: JSONException) {
                e.message
                extendCapacity = 0L
            }
            // A fresh product carrying the activity id replaces the earlier one. With an empty
            // productId, the receive step below is skipped and the result is not granted.
            result = ActivityProduct(userId)
            result.actId = CLOUD_BACKUP_ACTIVITY
            result.productId = productId
            result.extendCapacity = extendCapacity
        }

        if (!TextUtils.isEmpty(result.productId)) {
            // 获取商品后，开始打领取请求
            val receiveActId = result.actId
            val receiveProductId = result.productId
            // Any Exception in the receive step is swallowed, leaving isReceived false.
            try {
                val receiveHomePath = CloudDriveUrls.backupHomePath
                val receiveURL = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + "/1/clouddrive/activ/right/receive?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
                val receiveJson = JSONObject().apply {
                    put("act_id", receiveActId)
                    put("product_id", receiveProductId)
                }
                val receiveReq = Http.post(receiveURL, CloudDriveHelper.encryptBody(receiveJson.toString().toByteArray()))
                receiveReq.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(receiveReq, System.currentTimeMillis().toString())
                val receiveResp = receiveReq.execute()
                val receiveBody = CloudDriveHelper.readResponseBody(receiveResp)
                if (receiveBody != null) {
                    val receiveRoot = JSONObject(receiveBody)
                    // Any response carrying a data object counts as granted; the object's contents
                    // are not inspected.
                    if (receiveRoot.optJSONObject("data") != null) {
                        isReceived = true
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }

        result.granted = isReceived
        // Set even when no product was found or the claim failed, which is what stops
        // ensureProductGranted from retrying in this process.
        result.hasRequested = true
        return result
    }

}
