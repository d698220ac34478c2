package com.uc.compass.stat;

import android.text.TextUtils;

import com.uc.compass.base.task.TaskRunner;

import java.util.Map;

/**
 * Swiper 侧统计类
 */
public class SwiperStat {

    // ----- Swiper 统计常量定义 ----- //

    public @interface Keys {

        String DEFAULT_TAB_TITLE = "default_tab_title"; // 第一个 Tab 标题

        String ENTRY_URL = "entry_url"; // 第一个 tab 打开的页面（入口页）

        String TAB_COUNT = "tab_count"; // 当前携带的 Tab 数量

        String TAB_INDEX = "tab_index"; // 显示位于横滑上的序号

        String TAB_TITLE = "tab_title"; // tab 标题
    }

    // --------------------------- Swiper 统计公共方法 ---------------------------- //

    public static void commit(String category, Map<String, String> stats) {
        // Empty category or null map is ignored; sampling and upload happen asynchronously.
        if (TextUtils.isEmpty(category) || stats == null) {
            return;
        }
        final SampledStatCommitTask commitTask = new SampledStatCommitTask(category, stats);
        TaskRunner.postTask(commitTask);
    }
}
