/*
 * Gives task progress a per-scene duration and saves each task's last progress value.
 * getEstimatedDurationMs reads a remote config string once, turns it into a scene-to-seconds map
 * and caches that map. saveProgress, getSavedProgress and clearProgress each open the same
 * SharedPreferences file and use the task id as the key, so a value saved before a page is rebuilt
 * can be read back afterwards.
 */
package com.talvovex.home.tab.create_v2.task

import app.context2.AppContextHolder
import cms.PelreTo
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils

/**
 * 伪进度相关配置与本地持久化。
 *
 * 统一管理任务伪进度的 SP 读写、场景时长配置等。
 *
 * 用法:
 * - 保存当前进度以便重建页面后恢复: [saveProgress] / [getSavedProgress] / [clearProgress]
 * - 获取场景预估时长（用于动画节奏与快进时长）: [getEstimatedDurationMs]
 */
object FakeProgressStore {

    // 场景 -> 预估时长（秒）配置缓存
    private var progressRates: Map<String, Int>? = null

    /**
     * 根据场景获取预估时长（毫秒），用于假进度动画与快进时长计算。
     * 返回秒→毫秒，即: (秒数) * 1000；未配置则为 0。
     */
    fun getEstimatedDurationMs(scene: String?): Int {
        // The map is built only once, but a failed parse leaves it null. The config is then read
        // and parsed again on every later call, and each of those calls returns 0.
        if (progressRates == null) {
            val rateStr = PelreTo.getString(
                "as_gen_fake_progress_config",
                "txt_to_image:30,txt_image_to_video:0,pag_video_image:40,txt_image_to_special_effects:40"
            )
            // A null config string (through !!), an entry without a colon, or a non-integer number
            // throws here and is swallowed. The field is assigned only after the whole map is
            // built, so a partial map is never cached.
            runCatching {
                // 解析为秒
                progressRates = rateStr!!.split(',').associate { item ->
                    val parts = item.split(':')
                    parts[0] to parts[1].toInt()
                }
            }
        }
        // An unknown or null scene gives 0 seconds. For example, with the default string,
        // "txt_to_image" gives 30, which is returned as 30000 ms.
        val seconds = scene?.let { progressRates?.get(it) } ?: 0
        return seconds * 1000
    }

    /**
     * 保存任务的伪进度。
     */
    fun saveProgress(taskId: String?, progress: Int) {
        // Progress is not saved for a null or empty task id.
        if (taskId.isNullOrEmpty()) return
        val sp = SharedPreferencesUtils.getSharedPreferences(
            AppContextHolder.getAppContext(),
            "as_ai_gen_fake_progress"
        )
        sp.edit().putInt(taskId, progress).apply()
    }

    /**
     * 获取任务保存的伪进度。
     * @return 保存的进度值，如果没有则返回0
     */
    fun getSavedProgress(taskId: String?): Int {
        // A null or empty id, or an id with no saved value, reads as 0, which callers treat as
        // "nothing to resume".
        if (taskId.isNullOrEmpty()) return 0
        val sp = SharedPreferencesUtils.getSharedPreferences(
            AppContextHolder.getAppContext(),
            "as_ai_gen_fake_progress"
        )
        return sp.getInt(taskId, 0)
    }

    /**
     * 清除任务保存的伪进度（任务完成时调用）。
     */
    fun clearProgress(taskId: String?) {
        val sp = SharedPreferencesUtils.getSharedPreferences(
            AppContextHolder.getAppContext(),
            "as_ai_gen_fake_progress"
        )
        sp.edit().remove(taskId).apply()
    }
}
