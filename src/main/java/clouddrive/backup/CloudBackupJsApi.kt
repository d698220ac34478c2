package clouddrive.backup

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import app.clouddrive.backup.BackupActivityManager
import app.backup2.BackupRecord
import app.backup2.BackupSettingItem
import app.backup2.BackupSettings2
import app.clouddrive.backup4.BackupRecordRepository
import app.clouddrive.backup4.BackupSettingHelper
import app.clouddrive.backup4.SettingComparator
import background.ApplyBackgroundHelper
import clouddrive.identity.FetchCallback
import cloud.zenvevia.BackupCloudDeletedJudge
import com.uc.base.jssdk.JSApiResult
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.upload.compress.CompressUploadHelper
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds
import app.fileio.FileUtils2
import camerastate.CameraStateHolder
import app.jssdk.ResultCallback
import app.prefs5.PrefsHelper
import placeholder.SafUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class CloudBackupJsApi {


    /**
     * Set by a save_only call that changed the setting; cleared when the deferred notification is
     * sent.
     */
    private var backupSettingChanged = false

    private fun replyBackupSetting(resultCallback: ResultCallback){
        var obj = JSONObject();
        var currentSetting = BackupRecordRepository.getInstance().backupInfo
        if (currentSetting != null) {
            try {
                obj.put("backup_id", currentSetting.backupId)
                obj.put("backup_content", currentSetting.toJson())
                resultCallback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        obj
                    )
                )
            } catch (e: JSONException) {
            }
        }else{
            resultCallback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    obj
                )
            )
        }
    }

    private fun replyBackupSwitch(backupType: String, backupDir: String, exclude: List<String?>?, resultCallback: ResultCallback){
        var currentSetting = BackupRecordRepository.getInstance().backupInfo
        if (currentSetting != null && !TextUtils.isEmpty(currentSetting.backupId)) {
            var obj = JSONObject();
            try {
                var contentArray = JSONArray()
                for (setting in currentSetting.settings.values) {
                    var fileType = setting.backupType
                    var contentObj = JSONObject()
                    if (TextUtils.isEmpty(backupType)) {
                        // without a type filter every type not in the exclude list is reported
                        var include = if (exclude != null && !exclude.isEmpty()) !exclude.contains(fileType) else true
                        if (include) {
                            contentObj.put("backup_type", fileType)
                            contentObj.put("switch_status", if (isBackupSwitchOn(setting)) 1 else 0)
                            contentArray.put(contentObj)
                        }
                        continue
                    }
                    if (!TextUtils.equals(backupType, fileType)) {
                        continue
                    }
                    contentObj.put("backup_type", fileType)
                    var switchOn = isBackupSwitchOn(setting)
                    if (!TextUtils.isEmpty(backupDir)) {
                        switchOn = switchOn && setting.backupDirs.contains(backupDir)
                    }
                    contentObj.put("switch_status", if (switchOn) 1 else 0)
                    contentArray.put(contentObj)
                    break
                }
                obj.put("backup_content", contentArray)

                resultCallback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        obj
                    )
                )
            } catch (e: JSONException) {
                resultCallback.onResult(unknownErrorResult)
            }
        }else{
            resultCallback.onResult(unknownErrorResult)
        }
    }

    private fun isBackupSwitchOn(setting: BackupSettingItem): Boolean {
        val switchOn = setting.isSwitchOn
        if (!switchOn) {
            return false
        }
        val backupType = setting.backupType
        // Media types always depend on the storage permission. Other types depend on it only when
        // storage is not scoped, so a type can be stored as on and still be reported off.
        if ("IMAGE" == backupType || "VIDEO" == backupType || "AUDIO" == backupType) {
            return PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE)
        } else if (!SafUtils.isScopedStorage()) {
            return PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE)
        } else {
            return switchOn
        }
    }

    private fun applyBackupSettingWithCheck(
        obj: JSONObject,
        resultCallback: ResultCallback
    ) {
        var source = obj.optString("source");
        var requestFlag = obj.optJSONObject("auto_action");
        var currentSetting = BackupRecordRepository.getInstance().backupInfo
        if (currentSetting == null) {
            resultCallback.onResult(unknownErrorResult)
            return;
        }
        var oriSettingArray = obj.optJSONArray("backup_content")
        if (oriSettingArray == null) {
            resultCallback.onResult(unknownErrorResult)
            return;
        }

        // Without a backup id, one is requested first. applyBackupSettings reads the setting again
        // and fails if the id is still empty.
        if (TextUtils.isEmpty(currentSetting.backupId)) {
            BackupSettingHelper.requestBackupId(object :BackupSettingHelper.BackupCallback{
                override fun onSuccess() {
                    applyBackupSettings(source, requestFlag, oriSettingArray, resultCallback)
                }
                override fun onFail() {
                    resultCallback.onResult(unknownErrorResult)
                }
            })
            return;
        }

        var hasVideoon = false;
        for (i in 0..<oriSettingArray.length()){
            var typeObj = oriSettingArray.optJSONObject(i)
            var backupType = typeObj.optString("backup_type");
            var switchStatus = typeObj.optString("switch_status");
            if (TextUtils.equals("VIDEO",backupType) && TextUtils.equals("1",switchStatus)){
                hasVideoon = true;
                break;
            }
        }

        // Member info is refreshed before a request that turns video on. The settings are applied
        // on the same thread whether that fetch succeeds or fails.
        if (hasVideoon) {
            MemberModel.getInstance()
                .requestMemberInfo(false, object : FetchCallback {
                    override fun onFail() {
                        ThreadManager.post(2, Runnable {
                            applyBackupSettings(
                                source,
                                requestFlag,
                                oriSettingArray,
                                resultCallback
                            )
                        })
                    }

                    override fun onSuccess() {
                        ThreadManager.post(2, Runnable {
                            applyBackupSettings(
                                source,
                                requestFlag,
                                oriSettingArray,
                                resultCallback
                            )
                        })
                    }
                })
        }else{
            applyBackupSettings(source, requestFlag, oriSettingArray, resultCallback)
        }
    }

    private fun applyBackupSettings(
        source: String,
        requestFlag: JSONObject?,
        oriSettingArray: JSONArray,
        resultCallback: ResultCallback
    ) {
        var currentSetting = BackupRecordRepository.getInstance().backupInfo
        if (currentSetting == null || TextUtils.isEmpty(currentSetting.backupId)
        ) {
            resultCallback.onResult(unknownErrorResult)
            return
        }

        var needSave = false
        var obj = JSONObject();
        var hadEnabledBefore = currentSetting.hasAnyEnabled()
        var enabledTypes: MutableList<String> = mutableListOf()
        try {
            for (i in 0..<oriSettingArray.length()){
                var typeObj = oriSettingArray.optJSONObject(i)
                var backupType = typeObj.optString("backup_type");
                if (TextUtils.isEmpty(backupType)) {
                    continue
                }
                var switchStatus = typeObj.optString("switch_status");
                var switchOn = TextUtils.equals("1",switchStatus);
                var backupDirs: MutableList<String> = mutableListOf<String>();
                var switchChanged = false
                // The test is true only when the requested state differs from the stored one,
                // because isBackupDisabled is the inverse of "on". For example, asking for "1" on
                // a disabled type gives true == true, so the switch is changed.
                if (switchOn == currentSetting.isBackupDisabled(backupType)) {
                    switchChanged = currentSetting.setSwitchEnabled(backupType, switchOn)
                    if (switchChanged) {
                        needSave = true
                        enabledTypes.add(backupType)
                    } else {
                        // The store rejected the change, so the echoed entry is flipped back to
                        // the state that is still stored. The reply array is edited in place and
                        // returned as "backup_content", so the page sees the real state.
                        typeObj.put("switch_status", if (switchOn) 0 else 1)
                    }
                } else {
                    // The type is already in the requested state. Its stored dirs are loaded so
                    // that a non-replace request merges into them instead of starting from an
                    // empty list.
                    switchChanged = true
                    backupDirs = currentSetting.getBackupDirs(backupType)
                }
                if (switchChanged) {
                    var backupDirsObj = typeObj.optJSONArray("backup_dirs")
                    var isAllReplace = typeObj.optBoolean("is_all_replace")
                    var allSelected = false
                    if (backupDirsObj != null) {
                        // With is_all_replace the request's list replaces the stored dirs
                        // outright, even when it is empty. Without it, dirs are only appended and
                        // duplicates are skipped.
                        if (isAllReplace) {
                            allSelected = typeObj.optBoolean("dirs_all_selected",false)
                            backupDirs.clear()
                            for (j in 0..<backupDirsObj.length()){
                                var dirPath = backupDirsObj.optString(j);
                                if (!TextUtils.isEmpty(dirPath)) {
                                    backupDirs.add(dirPath)
                                }
                            }
                            needSave = true
                        }else{
                            for (j in 0..<backupDirsObj.length()){
                                var dirPath = backupDirsObj.optString(j);
                                if (!TextUtils.isEmpty(dirPath) && !backupDirs.contains(dirPath)) {
                                    backupDirs.add(dirPath)
                                    needSave = true
                                }
                            }
                        }
                        // needSave builds up across all entries. Once an earlier entry has set it,
                        // this entry's dir list is written back even if it added nothing new.
                        if (needSave) {
                            currentSetting.setBackupDirs(backupType,backupDirs)
                            currentSetting.setEditBackupContent(backupType, true)
                            // The all-selected flag is stored only for media types, and only on a
                            // full replace. A merge keeps the flag already stored.
                            if (isAllReplace && currentSetting.isMediaType(backupType)) {
                                currentSetting.setDirsAllSelectedForType(backupType, allSelected)
                            }
                        }
                    }
                }
            }

            obj.put("backup_content",oriSettingArray)
        } catch (e: JSONException) {
        }

        var hasEnabledNow = currentSetting.hasAnyEnabled()
        // The side effects run only when the setting as a whole moves between "nothing enabled"
        // and "something enabled". Toggling one type while another stays on changes neither flag.
        if (hadEnabledBefore != hasEnabledNow) {
            if (hasEnabledNow) {
                currentSetting.resetDuplicateState()
            } else {
                currentSetting.clearTransientFlags()
            }
            needSave = true
        }
        if (requestFlag != null) {
            var userId = currentSetting.userId
            var nuCapObj = requestFlag.optJSONObject("quark_nu_cap")
            if (nuCapObj != null) {
                var jsonStr = nuCapObj.toString()
                // The capacity test payload is stored per user id, so a different account does not
                // see it.
                PrefsHelper.putString("cloud_zenvevia_space_test_$userId", jsonStr)
            }
        }

        // The page gets its answer before the save and the change notification. Both run
        // afterwards, and the save is asynchronous, so a failed save is not reported back.
        resultCallback.onResult(
            JSApiResult(
                JSApiResult.JsResultStatus.OK,
                obj
            )
        )
        if (needSave) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(currentSetting)
            // The source tag names which page call caused the change.
            BackupController.onBackupSettingChanged(currentSetting, "JSSetBackupSwitch#$source")
            // Only types switched on by this call are reported. Dir-only edits and switches turned
            // off are saved but not reported.
            if (enabledTypes.isNotEmpty()) {
                BackupSettingHelper.reportAutoUpdateSwitch(source, enabledTypes, currentSetting)
            }
        }
    }

    private fun buildSuccessResult(): JSApiResult {
        var obj = JSONObject()
        try {
            obj.put("result", true)
        } catch (e: Exception) {
        }
        return JSApiResult(JSApiResult.JsResultStatus.OK, obj)
    }

    private fun buildResult(key: String, value: Any): JSApiResult {
        var obj = JSONObject()
        try {
            obj.put(key, value)
        } catch (e: Exception) {
        }
        return JSApiResult(JSApiResult.JsResultStatus.OK, obj)
    }

    private fun backupFiles(type: Int, offset: Int, limit: Int, obj: JSONObject, resultCallback: ResultCallback) {
        var currentSetting = BackupRecordRepository.getInstance().backupInfo
        if (currentSetting == null || TextUtils.isEmpty(currentSetting.backupId)) {
            resultCallback.onResult(unknownErrorResult)
            return;
        }
        val allSelected = obj.optBoolean("all_selected", false)
        var backupType = obj.optString("backup_type")
        val backupId = currentSetting.backupId
        // The records are updated and backup started on a worker thread, so the callback fires
        // from that thread after the update.
        ThreadManager.execute(Runnable {
            if (allSelected) {
                var fileType = readStringList(obj, "file_type")
                var backupDirs = readStringList(obj, "backup_dirs")
                if (TextUtils.isEmpty(backupType)) {
                    BackupRecordRepository.getInstance()
                        .updateStatusByFileType(backupId, type, offset, fileType, limit)
                } else {
                    BackupRecordRepository.getInstance()
                        .updateStatusByDir(backupId, backupType, type, offset, backupDirs, limit)
                }
            } else {
                var includeArray = obj.optJSONArray("include")
                var isInclude = true
                // Ids come from "include" when it is non-empty; otherwise they come from
                // "exclusive", with isInclude false.
                if (includeArray == null || includeArray.length() == 0) {
                    includeArray = obj.optJSONArray("exclusive")
                    isInclude = false
                }
                var ids = ArrayList<String>()
                if (includeArray != null && includeArray.length() > 0) {
                    for (i in 0..<includeArray.length()){
                        var curId = includeArray.optString(i);
                        if (!TextUtils.isEmpty(curId)) {
                            ids.add(curId)
                        }
                    }
                }
                BackupRecordRepository.getInstance().updateRecordsStatus(backupType, ids, isInclude, offset, limit)
            }
            // Backup starts before the reply is sent, even when no record matched.
            BackupController.startBackup(true)
            resultCallback.onResult(buildSuccessResult())
        })
    }

    private fun replyBackupRecords(type: Int, obj: JSONObject, resultCallback: ResultCallback) {
        var currentSetting = BackupRecordRepository.getInstance().backupInfo
        if (currentSetting == null || TextUtils.isEmpty(currentSetting.backupId)) {
            resultCallback.onResult(unknownErrorResult)
            return
        }

        var backupType = obj.optString("backup_type")
        val backupId = currentSetting.backupId
        if (!TextUtils.isEmpty(backupType) && currentSetting.isBackupDisabled(backupType)
            || TextUtils.isEmpty(backupType) && !currentSetting.hasAnyEnabled()) {
            val resultObj = JSONObject()
            try {
                resultObj.put("data", JSONArray())
                resultObj.put("total", 0)
            } catch (e: Exception) {}
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj))
            return
        }
        val onlyCount = obj.optBoolean("only_count", false)
        var backupTypes = ArrayList<String>()
        // When no type is given, the query spans every type whose switch is on.
        if (TextUtils.isEmpty(backupType)) {
            for (setting in currentSetting.settings.values) {
                if (setting.isSwitchOn) {
                    backupTypes.add(setting.backupType)
                }
            }
        }
        var fileTypes = readStringList(obj, "file_type")
        var backupDirs = readStringList(obj, "backup_dirs")
        ThreadManager.execute {
            if (onlyCount) {
                val total: Long
                if (!TextUtils.isEmpty(backupType)) {
                    total = BackupRecordRepository.getInstance()
                        .countRecordsByDirAndType(backupId, backupType, type, fileTypes, backupDirs)
                } else {
                    total = BackupRecordRepository.getInstance()
                        .countRecordsByStatusAndType(backupId, backupTypes, type, fileTypes)
                }
                resultCallback.onResult(buildResult("total", total))
            } else {
                val offset = obj.optInt("index", 0)
                val limit = obj.optInt("length", 0)
                val resultObj = JSONObject()
                try {
                    val records: MutableList<BackupRecord?> = if (!TextUtils.isEmpty(backupType)) {
                        BackupRecordRepository.getInstance().getPagedRecordsByDir(
                            backupId,
                            backupType,
                            type,
                            backupDirs,
                            offset,
                            limit
                        )
                    } else {
                        BackupRecordRepository.getInstance().getRecordsByTypeAndFileType(
                            backupId,
                            backupTypes,
                            type,
                            fileTypes,
                            offset,
                            limit
                        )
                    }
                    val dataArray = JSONArray()
                    for (record in records) {
                        val json = JSONObject()
                        // Records are assumed non-null. A null one throws, is swallowed, and
                        // yields a reply without "data".
                        json.put("file_path", record!!.getMetaInfo())
                        json.put("file_name", record.getFileSha1())
                        json.put("file_type", record.getCode())
                        json.put("file_size", record.getSize())
                        json.put("modify_time", record.getLastModified())
                        json.put("record_id", record.getRecordId())
                        json.put("fail_code", record.getBackupStatus())
                        dataArray.put(json)
                    }
                    resultObj.put("data", dataArray)
                } catch (e: Exception) {
                }
                resultCallback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        resultObj
                    )
                )
            }
        }
    }

    /**
     * Empty entries are dropped. A missing or empty array gives an empty list, never null.
     */
    private fun readStringList(obj: JSONObject, key: String?): MutableList<String?> {
        var list = ArrayList<String?>()
        var arr = obj.optJSONArray(key)
        if (arr != null && arr.length() > 0) {
            for (i in 0..<arr.length()){
                var curId = arr.optString(i);
                if (!TextUtils.isEmpty(curId)) {
                    list.add(curId)
                }
            }
        }
        return list
    }


    fun handleJsApi(action: String, obj: JSONObject, resultCallback: ResultCallback
    ): Boolean {
        if ("clouddrive.startFileScan" == action) {
            CameraStateHolder.getInstance().startScan(false, false)
            return true
        }
        if ("clouddrive.getBackupSetting" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            var obj = JSONObject();
            if (currentSetting != null) {
                if (TextUtils.isEmpty(currentSetting.backupId)) {
                    BackupSettingHelper.requestBackupId(object :BackupSettingHelper.BackupCallback{
                        override fun onSuccess() {
                            replyBackupSetting(resultCallback)
                        }
                        override fun onFail() {
                            replyBackupSetting(resultCallback)
                        }
                    })
                }else{
                    replyBackupSetting(resultCallback)
                }
            }else{
                resultCallback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        obj
                    )
                )
            }
            return true;
        }
        if ("clouddrive.setBackupSetting" == action) {
            if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken())) {
                resultCallback.onResult(unknownErrorResult)
                return true;
            }
            var newBackupId = obj.optString("backup_id")
            var backupConetentArray = obj.optJSONArray("backup_content")
            val onlySave = obj.optBoolean("save_only", false)
            if (TextUtils.isEmpty(newBackupId) || backupConetentArray == null) {
                resultCallback.onResult(
                    invalidParamResult
                )
                return true;
            }

            val oldSetting = BackupRecordRepository.getInstance().backupInfo
            if (oldSetting == null) {
                resultCallback.onResult(unknownErrorResult)
                return true;
            }
            val newSetting = BackupSettings2(oldSetting.userId)
            newSetting.backupId = newBackupId
            newSetting.backupDeviceModel = oldSetting.backupDeviceModel
            newSetting.loadSettings(backupConetentArray)
            // The comparison is made before the post, against the setting that is current at that
            // moment.
            val changed = SettingComparator.isSettingChanged(oldSetting, newSetting)
            ThreadManager.post(2, Runnable {
                onBackupSettingSaved(this@CloudBackupJsApi, changed, newSetting, resultCallback, onlySave)
            })
            return true;
        }

        if ("clouddrive.getBackupSwitch" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (currentSetting == null) {
                resultCallback.onResult(unknownErrorResult)
                return true;
            }
            var backupType = obj.optString("backup_type")
            var backupDir = obj.optString("backup_dir")
            var exclude = readStringList(obj, "exclude")
            if (TextUtils.isEmpty(currentSetting.backupId)) {
                BackupSettingHelper.requestBackupId(object : BackupSettingHelper.BackupCallback{
                    override fun onSuccess() {
                        replyBackupSwitch(backupType,backupDir,exclude,resultCallback)
                    }

                    override fun onFail() {
                        replyBackupSwitch(backupType,backupDir,exclude,resultCallback)
                    }
                })
                return true;
            }

            replyBackupSwitch(backupType,backupDir,exclude,resultCallback)
            return true
        }

        if ("clouddrive.setBackupSwitch" == action) {
            var oriSettingArray = obj.optJSONArray("backup_content")
            if (oriSettingArray == null) {
                resultCallback.onResult(unknownErrorResult)
                return true;
            }
            var needReq = false;
            // This mirrors isBackupSwitchOn. Under scoped storage only media types turned on need
            // the storage permission; otherwise any switch turned on does.
            if (SafUtils.isScopedStorage()) {
                for (i in 0..<oriSettingArray.length()){
                    var typeObj = oriSettingArray.optJSONObject(i)
                    var backupType = typeObj.optString("backup_type");
                    var switchStatus = typeObj.optString("switch_status");
                    if (TextUtils.equals("1",switchStatus)) {
                        if (TextUtils.equals(backupType, "IMAGE") || TextUtils.equals(
                                backupType,
                                "VIDEO"
                            ) || TextUtils.equals(backupType, "AUDIO")
                        ) {
                            needReq = true;
                            break;
                        }
                    }
                }
            } else {
                for (i in 0..<oriSettingArray.length()){
                    var typeObj = oriSettingArray.optJSONObject(i)
                    var switchStatus = typeObj.optString("switch_status");
                    if (TextUtils.equals("1",switchStatus)) {
                        needReq = true
                        break;
                    }
                }
            }
            if (!needReq) {
                // No permission prompt is needed, which includes requests that only turn switches
                // off.
                applyBackupSettingWithCheck(obj, resultCallback)
                return true
            }

            var runnable = ValueCallback<Boolean> {
                if (it) {
                    applyBackupSettingWithCheck(obj, resultCallback)
                } else {
                    resultCallback.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            "no storage permission"
                        )
                    )
                }
            }
            val configBuilder = PermissionDialogConfig.Builder()
            configBuilder.setNeedSettings(true)
            configBuilder.setDeniedText("CloudDrive_JsApiOpenBackup")
            val config = PermissionDialogConfig(configBuilder)
            PermissionsUtil.checkAndRequestStoragePermission(
                runnable,
                config,
                StorageScene.CLOUD_DRIVE
            )
            return true;
        }

        if ("clouddrive.setBackupConfig" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (currentSetting == null) {
                resultCallback.onResult(unknownErrorResult)
            } else {
                var updateSetting = false
                var targetType = obj.optString("backup_type")
                try {
                    for (backup in currentSetting.settings.values) {
                        var curType = backup.backupType
                        if (!TextUtils.isEmpty(targetType)) {
                            if (!TextUtils.equals(targetType,curType)){
                                continue;
                            }
                        }
                        // Without wifi_only nothing is changed, yet the call still reports result
                        // true.
                        if (obj.has("wifi_only")) {
                            val wifiOnly = obj.getBoolean("wifi_only")
                            if (backup.isWifiOnly != wifiOnly) {
                                currentSetting.setWifiOnly(
                                    curType,
                                    wifiOnly
                                )
                                updateSetting = true
                            }
                        }
                        // With a target type the loop stops after that type. Without one, every
                        // type gets the same wifi_only value.
                        if (TextUtils.equals(targetType, curType)) {
                            break;
                        }
                    }
                    var obj = JSONObject();
                    obj.put("result",true);
                    resultCallback.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            obj
                        )
                    )
                    if (updateSetting) {
                        BackupRecordRepository.getInstance()
                            .saveBackupInfoAsync(currentSetting)
                        BackupController.onBackupSettingChanged(
                            currentSetting,
                            "JSSetBackupConfig"
                        )
                    }
                } catch (e: JSONException) {
                    resultCallback.onResult(unknownErrorResult)
                }
            }
            return true
        }

        if ("clouddrive.getBackupState" == action) {
            var includeArray = obj.optJSONArray("include")
            var isInclude = true
            if (includeArray == null || includeArray.length() == 0) {
                includeArray = obj.optJSONArray("exclude")
                isInclude = false
            }
            var targetTypes = ArrayList<String?>()
            if (includeArray != null && includeArray.length() > 0) {
                for (i in 0..<includeArray.length()){
                    var curType = includeArray.optString(i);
                    if (!TextUtils.isEmpty(curType)) {
                        targetTypes.add(curType)
                    }
                }
            }
            var backupManager = CloudBackupManager.BackupManagerHolder.get()
            var ret = backupManager.getBackupJsons(targetTypes,isInclude)
            var obj = JSONObject();
            var backupArray = JSONArray()
            for (backupJson in ret) {
                backupArray.put(backupJson)
            }
            try {
                obj.put("list", backupArray)
            } catch (e: JSONException) {
            }
            resultCallback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    obj
                )
            )
            return true;
        }

        if ("clouddrive.getSupportBackupType" == action) {
            val obj = JSONObject()
            var listArray = JSONArray()

            // Only the first 8 entries of BACKUP_TYPES are offered.
            for (i in 0..<8) {
                listArray.put(CloudBackupManager.BACKUP_TYPES[i])
            }
            try {
                obj.put("list", listArray)
            } catch (e: JSONException) {
            }
            resultCallback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    obj
                )
            )
            return true
        }

        if ("clouddrive.handleBackup" == action) {
            var actionType = obj.optInt("action_type",0);
            var action = obj.optString("action");
            var backupType = obj.optString("backup_type");
            var ret = JSONObject()
            if (TextUtils.isEmpty(action)) {
                resultCallback.onResult(
                    invalidParamResult
                )
            } else {
                try {
                    ret.put("result",1);
                } catch (e: JSONException) {
                }
                resultCallback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        ret
                    )
                )
                // The reply is sent first. Actions other than start and stop get result 1 but do
                // nothing.
                if ("start" == action) {
                    CloudBackupManager.BackupManagerHolder.get().resumeByUser(backupType,actionType)
                } else if ("stop" == action) {
                    CloudBackupManager.BackupManagerHolder.get().pauseByUser(backupType)
                }
            }
            return true
        }

        if ("clouddrive.onBackupStateChange" == action) {
            obj.toString()
            resultCallback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    obj
                )
            )
            return true
        }

        if ("clouddrive.getCookieReferer" == action) {
            try {
                val ret = JSONObject()
                ret.put("result", 1)
                ret.put(
                    "Cookie",
                    CloudDriveCookieModel.getInstance().getCookie(
                        FileUtils2.currentTimeSeconds().toString(),
                        false
                    )
                )
                ret.put("Referer", CloudDriveCookieModel.getReferer())
                resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                resultCallback.onResult(unknownErrorResult)
            }
            return true
        }

        if ("clouddrive.getLastBackupTime" == action) {
            var backupId = obj.optString("backup_id")
            var backupType = obj.optString("backup_type")
            val ret = JSONObject()
            try {
                val lastBackupTime = BackupRecordRepository.getInstance().countRecords(backupId, backupType)
                ret.put("result", lastBackupTime)
            } catch (e: JSONException) {
            }
            resultCallback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    ret
                )
            )
            return true
        }else if("clouddrive.setAutoResumeOnWifi" == action){
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (currentSetting == null || TextUtils.isEmpty(currentSetting.backupId)) {
                // This returns false, leaving the action unhandled, when there is no backup id.
                return false
            }
            var contentArray = obj.optJSONArray("content")
            if (contentArray!= null) {
                for (i in 0..<contentArray.length()){
                    var typeObj = contentArray.optJSONObject(i)
                    if (typeObj != null) {
                        var backupType = typeObj.optString("backup_type")
                        currentSetting.setPausedByUser(backupType, false)
                    }
                }
                var ret = JSONObject()
                try {
                    ret.put("result",1);
                }catch (e: JSONException){}
                resultCallback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        ret
                    )
                )
            } else {
                resultCallback.onResult(invalidParamResult)
            }
            return true
        }else if("clouddrive.getIgnoreBatterySetting" == action){
            var ignoreBattery = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var pm = AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager?
                ignoreBattery = if (pm != null) {
                    pm.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName())
                } else {
                    false
                }

            }

            var objResult = JSONObject();
            try {
                objResult.put("ignore_battery", ignoreBattery)
            }catch (e: JSONException){}
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK,objResult))
            return true
        } else if("clouddrive.requestIgnoreBattery" == action){
            var dispatcher = EventDispatcher.getInstance()
            dispatcher.sendEvent(MessageIds.IGNORE_BATTERY_REQUEST)
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK,obj))
            return true
        } else if("clouddrive.requestRunningBackground" == action) {
            ApplyBackgroundHelper.requestRunInBackground()
            var objResult = JSONObject();
            try {
                objResult.put("result", 1)
            } catch (e: JSONException){
            }
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, objResult))
            return true
        }else if("clouddrive.getBackupDuplicateRecords" == action) {
            replyBackupRecords(3,obj, resultCallback)
            return true
        }else if("clouddrive.backupDuplicateRecords" == action) {
            // Status 3 is the code that replyUnBackupCounts counts as duplicate. Failed records
            // use status 2 below, with different offset and limit values.
            backupFiles(3,-1,1,obj, resultCallback)
            return true
        }else if("clouddrive.startActiveBackupSource" == action) {
            var actionType = obj.optInt("action_type",0);
            CloudBackupManager.BackupManagerHolder.get().setUserActionType(actionType)
            BackupController.startBackup(true)
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, obj))
            return true
        }else if("clouddrive.setBackupDirMode" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (currentSetting == null) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            var backupType = obj.optString("backup_type");
            var dirMode = obj.optInt("dir_mode",-1);
            // -1 is the default that optInt returns when dir_mode is absent, so a missing value is
            // rejected.
            if (dirMode == -1) {
                resultCallback.onResult(invalidParamResult)
                return true
            }
           if ("IMAGE" != backupType && "VIDEO" != backupType) {
               resultCallback.onResult(invalidParamResult)
               return true
           }
            ThreadManager.execute(BackupStartTask(dirMode,currentSetting, resultCallback))
            return true
        } else if("clouddrive.getBackupDirMode" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (currentSetting == null) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            val backupType = obj.optString("backup_type")
            if (!currentSetting.isMediaType(backupType)) {
                resultCallback.onResult(invalidParamResult)
                return true
            }
            // 1 means all dirs are selected. 0 means every chosen dir is a camera dir or one of
            // the two album labels. 2 means any other dir is selected. An empty dir list counts as
            // 0.
            var ret = 2
            if (currentSetting.isDirsAllSelectedForType(backupType)) {
                ret = 1
            } else {
                var dirs = currentSetting.getBackupDirs(backupType)
                // The set is copied, so adding the album labels leaves
                // BackupSettingHelper.cameraDirs unchanged.
                val withLabels: MutableSet<String?> = HashSet<String?>(BackupSettingHelper.cameraDirs)
                withLabels.add("V_ALBUM_WEIXIN")
                withLabels.add("V_ALBUM_QQ")
                var allInCameraOrAlbum = true
                for (dir in dirs) {
                    if (!withLabels.contains(dir)) {
                        allInCameraOrAlbum = false
                        break
                    }
                }
                // 0: only camera and album dirs, 2: other dirs selected
                ret = if (allInCameraOrAlbum) 0 else 2
            }
            val resultObj = JSONObject()
            try {
                resultObj.put("dir_mode", ret)
            } catch (e: Exception) {}
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj))
            return true
        }else if("clouddrive.checkBackupGiveSpaceShowStatus" == action) {
            var token = CloudDriveHelper.getAccountToken()
            if (TextUtils.isEmpty(token)) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            var backupProduct = BackupActivityManager.getOrCreateProduct(token)

            val ret = JSONObject()
            try {
                ret.put("result", backupProduct.granted)
                ret.put("size", backupProduct.extendCapacity)
            } catch (e: JSONException) {
            }
            resultCallback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    ret
                )
            )
            return true
        }else if("clouddrive.getBackupFailedRecords" == action) {
            replyBackupRecords(2,obj, resultCallback)
            return true
        }else if("clouddrive.backupFailedRecords" == action) {
            backupFiles(2,0,-1,obj, resultCallback)
            return true
        }else if("clouddrive.startQueryCloudDeletedTask" == action) {
            BackupCloudDeletedJudge.start()
            resultCallback.onResult(buildSuccessResult())
            return true
        }else if("clouddrive.getCloudDeletedTaskStatus" == action) {
            if (!BackupUtils.isValidConfig(BackupRecordRepository.getInstance().backupInfo)) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            resultCallback.onResult(buildResult("status", BackupCloudDeletedJudge.getStatus()))
            return true
        }else if("clouddrive.getCloudDeletedRecords" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (!BackupUtils.isValidConfig(currentSetting)) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            var backupId = currentSetting.backupId
            var backupTypes = ArrayList<String?>()
            // Only the first 7 default types are considered, and only those whose switch is on.
            for (i in 0..<7){
                var backupType = BackupSettings2.defaultBackupTypes[i]
                val setting = currentSetting.getSetting(backupType)
                if (setting != null && setting.isSwitchOn()) {
                    backupTypes.add(setting.backupType)
                }
            }
            // An empty object, with no total or data, is the answer when no type is on.
            if (backupTypes.isEmpty()) {
                resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, JSONObject(Collections.emptyMap<Any?, Any?>())))
                return true
            }
            val onlyCount: Boolean = obj.optBoolean("only_count", false)
            ThreadManager.execute(Runnable {
                if (onlyCount) {
                    val total: Long =
                        BackupRecordRepository.getInstance().countUploadedRecords(backupId, backupTypes)
                    resultCallback.onResult(buildResult("total", total))
                } else {
                    val offset: Int = obj.optInt("index", 0)
                    val limit: Int = obj.optInt("length", 0)
                    val resultObj = JSONObject()
                    try {
                        val records: MutableList<BackupRecord?> = BackupRecordRepository.getInstance()
                            .getUploadedRecordsPage(backupId, backupTypes, offset, limit)
                        val dataArray = JSONArray()
                        for (record in records) {
                            val json = JSONObject()
                            json.put("file_path", record!!.getMetaInfo())
                            json.put("file_name", record.getFileSha1())
                            json.put("file_type", record.getCode())
                            json.put("file_size", record.getSize())
                            json.put("modify_time", record.getLastModified())
                            json.put("record_id", record.getRecordId())
                            dataArray.put(json)
                        }
                        resultObj.put("data", dataArray)
                    } catch (_: Exception) {
                    }
                    resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj))
                }
            })
            return true
        }else if("clouddrive.backupCloudDeletedRecords" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (!BackupUtils.isValidConfig(currentSetting)) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            val allSelected = obj.optBoolean("all_selected", false)
            val backupId = currentSetting.backupId
            ThreadManager.execute(Runnable {
                if (allSelected) {
                    BackupRecordRepository.getInstance().markUploadCancelled(backupId)
                } else {
                    // isExclusive is true when the ids come from "include", and false when they
                    // fall back to "exclusive".
                    var exclusiveArr = obj.optJSONArray("include")
                    var isExclusive = true
                    if (exclusiveArr == null || exclusiveArr.length() == 0) {
                        exclusiveArr = obj.optJSONArray("exclusive")
                        isExclusive = false
                    }
                    var recordIds: MutableList<String?> = java.util.ArrayList<String?>()
                    if (exclusiveArr != null && exclusiveArr.length() > 0) {
                        for (i in 0..<exclusiveArr.length()){
                            var id = exclusiveArr.optString(i);
                            if (!TextUtils.isEmpty(id)) {
                                recordIds.add(id)
                            }
                        }
                    }
                    BackupRecordRepository.getInstance().resetRecordsByIds(recordIds, isExclusive)
                }
                BackupController.startBackup(true)
                resultCallback.onResult(buildSuccessResult())
            })
            return true
        }else if("clouddrive.getUnBackupCounts" == action) {
            var currentSetting = BackupRecordRepository.getInstance().backupInfo
            if (!BackupUtils.isValidConfig(currentSetting)) {
                resultCallback.onResult(unknownErrorResult)
                return true
            }
            var failCntFiltetTime = obj.optLong("fail_cnt_filter_time", 0)
            var backupTypes = ArrayList<String?>()
            for (i in 0..<7){
                var backupType = BackupSettings2.defaultBackupTypes[i]
                val setting = currentSetting.getSetting(backupType)
                if (setting != null && setting.isSwitchOn()) {
                    backupTypes.add(setting.getBackupType())
                }
            }
            if (backupTypes.isEmpty()) {
                resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, JSONObject(Collections.emptyMap<Any?, Any?>())))
                return true
            }
            var backupId = currentSetting.backupId
            ThreadManager.execute {
                replyUnBackupCounts(backupId, backupTypes, failCntFiltetTime, resultCallback)
            }
            return true
        }
        return false
    }

    companion object {
        /**
         * These results are shared instances, reused for every error reply.
         */
        private val invalidParamResult =
            JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")
        private val unknownErrorResult =
            JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")

        /** Replies with the current backup setting; used by ResultRefreshCallback. */
        @JvmStatic
        fun replyBackupSettingFor(host: CloudBackupJsApi, resultCallback: ResultCallback) {
            host.replyBackupSetting(resultCallback)
        }

        private fun replyUnBackupCounts(backupId: String, backupTypes: List<String?>, failCntFiltetTime: Long, resultCallback: ResultCallback) {
            var filterFailCnt: Long = 0
            var failCnt: Long = 0
            var duplicateCnt: Long = 0
            var cloudDeleteCnt: Long = 0
            var statusCounts = BackupRecordRepository.getInstance().getStatusCounts(backupId, backupTypes)
            // backup_status 1 with cloud_status 1 counts as deleted in cloud, 3 as duplicate, 2 as failed
            for (statusMap in statusCounts){
                var backupStatus = statusMap.get("backup_status") as Long
                var cloudStatus = statusMap.get("cloud_status") as Long
                var count = statusMap.get("count") as Long
                if (1L == backupStatus) {
                    if (cloudStatus == 1L) {
                        cloudDeleteCnt += count
                    }
                } else if (3L == backupStatus) {
                    duplicateCnt += count
                } else if (2L == backupStatus) {
                    failCnt += count
                }
            }
            // The filtered count is queried only when there are failures and a filter time is
            // given. Otherwise it stays 0 or falls back to fail_cnt.
            if (failCnt > 0 && failCntFiltetTime > 0) {
                filterFailCnt = BackupRecordRepository.getInstance().countFinishedRecords(backupId, backupTypes, failCntFiltetTime)
            }

            val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            map.put("duplicate_cnt", duplicateCnt)
            map.put("cloud_delete_cnt", cloudDeleteCnt)
            map.put("fail_cnt", failCnt)
            // Without a filter time, filter_fail_cnt equals fail_cnt, so the page always receives
            // the key.
            if (failCntFiltetTime > 0) {
                map.put("filter_fail_cnt", filterFailCnt)
            } else {
                map.put("filter_fail_cnt", failCnt)
            }

            val obj = JSONObject(map as MutableMap<*, *>)
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, obj))
        }

        private fun onBackupSettingSaved(host: CloudBackupJsApi,changed: Boolean, newSetting: BackupSettings2?, resultCallback: ResultCallback, onlySave: Boolean) {
            val ret: Int
            if (changed) {
                // A failed write reports 0. An unchanged setting reports 1 without writing
                // anything.
                ret = if (BackupRecordRepository.getInstance().updateBackupInfo(newSetting)) 1 else 0
            } else {
                ret = 1
            }
            resultCallback.onResult(host.buildResult("result", ret))
            if (changed) {
                CompressUploadHelper.preloadLibrary()
            }
            // A save_only call that changes something only marks the instance dirty. The next call
            // without save_only clears the mark and raises the change notification, even if that
            // call itself changed nothing.
            if (onlySave) {
                if (changed) {
                    host.backupSettingChanged = true
                }
            } else if (changed || host.backupSettingChanged) {
                host.backupSettingChanged = false
                // The setting is read back from the repository rather than taken from newSetting,
                // so the notification carries what was actually stored.
                val newSetting: BackupSettings2? = BackupRecordRepository.getInstance()
                    .getBackupInfo()
                BackupController.onBackupSettingChanged(newSetting, "JSSetBackupSetting")
            }
        }
    }
}
