/*
 * Serializable scene and series metadata, read from snake_case JSON keys, with every field
 * optional through defaults. The backup check compares seriesSource with
 * CloudVideoUtil.backupSourceList and is exposed both as a method and as a property with the same
 * result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Because every field has a default, a missing key leaves its default. uniqueId and platform lack
 * SerialName, so their JSON keys are their property names. params is a var and can be replaced
 * after decoding.
 */
@Serializable
data class SceneData(

    @SerialName("scene_type") 
    val sceneType: Int = 0, 

    @SerialName("scene_sort") 
    val sceneSort: String? = null, 

    @SerialName("scene_pos") 
    val scenePos: String? = null, 

    @SerialName("scene_pdir_fid") 
    val scenePdirFid: String? = null, 

    @SerialName("series_id") 
    val seriesId: String? = null, 

    @SerialName("series_name") 
    val seriesName: String? = null, 

    @SerialName("series_source") 
    val seriesSource: String? = null, 

    @SerialName("file_l_shot_at") 
    val fileLShotAt: Long? = null,

    val uniqueId: String? = null, 

    @SerialName("scene_fid") 
    val sceneFid: String? = null, 

    @SerialName("scene_entry") 
    val sceneEntry: String? = null, 

    @SerialName("scene_name_space") 
    val sceneNameSpace: String? = null, 

    @SerialName("scene_title") 
    val sceneTitle: String? = null, 

    val platform: String? = null, 

    @SerialName("apollo_dl_record_id") 
    val apolloRecordId: String? = null, 

    @SerialName("apollo_dl_segment_size") 
    val apolloSegmentSize: String? = null, 

    @SerialName("apollo_dl_segment_strategy") 
    val apolloSegmentStrategy: String? = null, 

    var params: JsonObject? = null ,
) {

    /**
     * Lists all eighteen constructor properties by hand, so any new property must be added here
     * too.
     */
    override fun toString(): String {
        return "SceneData(sceneType=$sceneType, sceneSort=$sceneSort, scenePos=$scenePos, scenePdirFid=$scenePdirFid, seriesId=$seriesId, seriesName=$seriesName, seriesSource=$seriesSource, fileLShotAt=$fileLShotAt, uniqueId=$uniqueId, sceneFid=$sceneFid, sceneEntry=$sceneEntry, sceneNameSpace=$sceneNameSpace, sceneTitle=$sceneTitle, platform=$platform, apolloRecordId=$apolloRecordId, apolloSegmentSize=$apolloSegmentSize, apolloSegmentStrategy=$apolloSegmentStrategy, params=$params)"
    }

    /**
     * On the JVM the property below would also get the getter isBackupSeries(), so its JvmName is
     * what keeps the two signatures from clashing.
     */
    fun isBackupSeries(): Boolean{
        val isBackupSeries = CloudVideoUtil.backupSourceList.contains(seriesSource)
        return isBackupSeries
    }

    /** Property form of [isBackupSeries] used by Kotlin callers. */
    @get:JvmName("isBackupSeriesValue")
    val isBackupSeries: Boolean
        get() = isBackupSeries()


}
