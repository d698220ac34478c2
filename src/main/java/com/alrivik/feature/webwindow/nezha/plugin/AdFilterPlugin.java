package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.adblock.ADBlockPlugin;

/**
 * 广告过滤插件：App 默认插件集中的内核广告拦截（规则匹配、拦截统计、暂停/恢复），
 * 白屏诊断的 switch_ad_filter 任务与 JS 接口按此类取出后当作 ADBlockPlugin 使用。
 */
public class AdFilterPlugin extends ADBlockPlugin {
}
