/*
 * Subscribes startup code to remotely delivered CMS configuration so that later code can read the
 * values locally or see them in stats. execute() first attaches thread-pool use-case objects. It
 * then calls observerNavigationCmsDataChange, which adds four navigation payload listeners that
 * turn each non-null payload into a HomeStatHelper event, then observeMellaZoCmsDataChange, which
 * hands the deep-think key to MellaZoDeepThinkConfig.INSTANCE, and finally registers a long run of
 * parameter listeners. Most parameter listeners skip null or empty values and copy the rest under
 * the CMS key's own name through PrefsUtil: as a boolean that is true only for "1", as an int or
 * long parsed by StringUtils2, or as a raw string. A few instead write the qk_startup_prefs
 * SharedPreferences file, change SettingsManager toolbar styles, append names to
 * PerfTracker.filters or refresh CompassConfig's precache state, and the task itself keeps no
 * mutable state.
 */
package com.alrivik.startup.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.compass.CompassConfig;
import com.alrivik.feature.navigation.biz.cms.CMSNaviBizIdMapData;
import com.alrivik.feature.navigation.trace.CmsNaviAddOperationData;
import com.alrivik.feature.navigation.trace.CmsNaviDeleteOperationData;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkCmsData;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkConfig;
import com.alrivik.feature.webwindow.addressbar.SearchAddressBarType;
import com.alrivik.util.ChangeThreadPoolIOCoreAliveTimeUseCase;
import com.alrivik.util.ChangeThreadPoolNormalCoreAliveTimeUseCase;
import com.alrivik.util.SanXiaOpenThreadPeakTraceUseCase;
import com.alrivik.util.SanXiaUseOneSchedulerUseCase;
import com.alrivik.util.SanxiaThreadPoolTraceRateUseCase;
import com.alrivik.util.UseThPoolForInnerThreadUseCase;
import com.alrivik.util.UseThPoolForManageWorkThreadUseCase;
import com.alrivik.util.UseThPoolForNormalThreadUseCase;

import appenv.AppEnvironment;
import collectionutil.CollectionUtils;
import jsapi.thread.JsApiCostStats;
import methodcheck.MethodNameChecker;
import navistat.NaviStat;
import navistat.HomeStatHelper;
import app.jssdk.PerfTracker;
import app.prefs2.PrefsUtil;
import display.compat.CompatibleScreenParamListener;
import settings.SettingsManager;
import app.util5.StringUtils2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Extends StartUpTask and does all of its work inside execute(); every listener it creates is
 * either a lambda or a new object passed straight to CMSService, so the task keeps no field
 * pointing at any of them once execute() returns.
 */
public class InitCmsResUpdateTask extends StartUpTask {

    private static final String TAG = "InitCmsResUpdateTask";

    /**
     * Passes the caller's invokeType through unchanged and fixes the task name to the literal
     * "InitCmsResUpdateTask", so every instance reports under the same name however it is invoked.
     */
    public InitCmsResUpdateTask(int invokeType) { super(invokeType, "InitCmsResUpdateTask"); }

    /**
     * Registers the singleton MellaZoDeepThinkConfig.INSTANCE as the listener for the deep-think
     * config key, with MellaZoDeepThinkCmsData as the data class; unlike the navigation listeners,
     * no stat event is built here, and all handling of the payload lives in that singleton.
     */
    private void observeMellaZoCmsDataChange() {
        CMSService.getInstance().addMultiDataConfigListener("ai_pic_deep_think_config", MellaZoDeepThinkCmsData.class, true, MellaZoDeepThinkConfig.INSTANCE);
    }

    /**
     * 导航相关 cms 数据下发后的统计上报：修改、添加、删除、业务映射
     */
    private void observerNavigationCmsDataChange() {
        // First of four listeners built the same way: each ignores a null payload, fills a fresh
        // HashMap with the payload's id under dim_0, its checksum, start and end time and a recall
        // flag, then sends it through HomeStatHelper.statEvent under the CMS key plus "_callback".
        // This one, for modify operations, reports only the entry count and no titles.
        CMSService.getInstance().addMultiDataConfigListener("cms_navi_modify_operation", BaseCMSBizData.class, true, (key, data, isFromCache) -> {
            if(data != null){
                int statMode = NaviStat.state;
                HashMap<String, Object> params = new HashMap<>();
                params.put("dim_0", data.getDataId());
                params.put("navi_check_sum", data.getCheckSum());
                params.put("navi_start_time", data.getStartTime());
                params.put("navi_end_time", data.getEndTime());
                // isFromCache becomes the string "1" when true and "0" when false, so a payload
                // delivered from cache reports navi_is_recall=1 and a fresh one reports 0.
                params.put("navi_is_recall", isFromCache ? "1" : "0");
                // navi_count is put only when the list exists; a null list leaves the key out of
                // the event, while an empty list reports navi_count 0, so a consumer of the event
                // can tell the two cases apart.
                if(data.getBizDataList() != null){
                    params.put("navi_count", data.getBizDataList().size());
                }
                // The event name is fixed per listener; the key argument the lambda receives is
                // not used to build it, so the name does not change with whatever key CMSService
                // passes in.
                HomeStatHelper.statEvent("cms_navi_modify_operation_callback", params);
            }
        });

        // Add operations report the same fields as the modify listener plus navi_title, which is
        // built from each entry's title field in list order.
        CMSService.getInstance().addMultiDataConfigListener("cms_navi_add_operation", CmsNaviAddOperationData.class, true, (key, data, isFromCache) -> {
            if(data != null){
                int statMode = NaviStat.state;
                HashMap<String, Object> params = new HashMap<>();
                params.put("dim_0", data.getDataId());
                params.put("navi_check_sum", data.getCheckSum());
                params.put("navi_start_time", data.getStartTime());
                params.put("navi_end_time", data.getEndTime());
                params.put("navi_is_recall", isFromCache ? "1" : "0");
                if(data.getBizDataList() != null){
                    params.put("navi_count", data.getBizDataList().size());
                }
                // Titles are joined with a trailing separator: entries titled "A" and "B" give
                // "A|B|", and a null title is appended by StringBuilder as the text "null". When
                // CollectionUtils.isEmpty is true for the list, no navi_title key is added to the
                // event at all.
                StringBuilder sb = new StringBuilder();
                if(!CollectionUtils.isEmpty(data.getBizDataList())){
                    for (CmsNaviAddOperationData bizData : data.getBizDataList()) {
                        sb.append(bizData.title);
                        sb.append("|");
                    }
                    params.put("navi_title", sb.toString());
                }
                HomeStatHelper.statEvent("cms_navi_add_operation_callback", params);
            }
        });

        // Delete operations listen on the key ending in _new and, unlike the add and mapper
        // listeners, fill navi_title with each entry's bizId rather than a title, while keeping
        // the same navi_title parameter name.
        CMSService.getInstance().addMultiDataConfigListener("cms_navi_delete_operation_new", CmsNaviDeleteOperationData.class, true, (key, data, isFromCache) -> {
            if(data != null){
                int statMode = NaviStat.state;
                HashMap<String, Object> params = new HashMap<>();
                params.put("dim_0", data.getDataId());
                params.put("navi_check_sum", data.getCheckSum());
                params.put("navi_start_time", data.getStartTime());
                params.put("navi_end_time", data.getEndTime());
                params.put("navi_is_recall", isFromCache ? "1" : "0");
                if(data.getBizDataList() != null){
                    params.put("navi_count", data.getBizDataList().size());
                }
                StringBuilder sb = new StringBuilder();
                if(!CollectionUtils.isEmpty(data.getBizDataList())){
                    for (CmsNaviDeleteOperationData bizData : data.getBizDataList()) {
                        // bizId is appended as is with the same trailing separator, so entries
                        // with ids 12 and 34 give navi_title "12|34|".
                        sb.append(bizData.bizId);
                        sb.append("|");
                    }
                    params.put("navi_title", sb.toString());
                }
                HomeStatHelper.statEvent("cms_navi_delete_operation_callback", params);
            }
        });

        // Business id mapping payloads follow the add listener's layout exactly, with titles
        // joined by "|"; only the key, the data class CMSNaviBizIdMapData and the event name
        // cms_navi_biz_mapper_callback differ.
        CMSService.getInstance().addMultiDataConfigListener("cms_navi_biz_mapper", CMSNaviBizIdMapData.class, true, (key, data, isFromCache) -> {
            if(data != null){
                int statMode = NaviStat.state;
                HashMap<String, Object> params = new HashMap<>();
                params.put("dim_0", data.getDataId());
                params.put("navi_check_sum", data.getCheckSum());
                params.put("navi_start_time", data.getStartTime());
                params.put("navi_end_time", data.getEndTime());
                params.put("navi_is_recall", isFromCache ? "1" : "0");
                if(data.getBizDataList() != null){
                    params.put("navi_count", data.getBizDataList().size());
                }
                StringBuilder sb = new StringBuilder();
                if(!CollectionUtils.isEmpty(data.getBizDataList())){
                    for (CMSNaviBizIdMapData bizData : data.getBizDataList()) {
                        sb.append(bizData.title);
                        sb.append("|");
                    }
                    params.put("navi_title", sb.toString());
                }
                HomeStatHelper.statEvent("cms_navi_biz_mapper_callback", params);
            }
        });
    }

    /**
     * Registers every listener in one pass and returns null, as the Void return type needs. Order
     * of registration is: thread-pool use cases, navigation stats, the deep-think config, then the
     * parameter listeners. The bare brace blocks only group related calls, and no local variable
     * is declared in them.
     */
    @Override
    public Void execute() {
        // Logs the full class name at error level under the startup_dbg tag each time the task
        // runs, so the task shows up in logcat even when lower log levels are filtered out.
        Log.e("startup_dbg", getClass().getName());
        {
            // Each thread-pool key gets a freshly created use-case object as its listener; the
            // objects are not stored in this class, and a new set is created every time execute()
            // runs.
            CMSService.getInstance().addParamConfigListener("sanxia_use_one_scheduler", true, new SanXiaUseOneSchedulerUseCase());
            CMSService.getInstance().addParamConfigListener("sanxia_thread_peak_trace_config", true, new SanXiaOpenThreadPeakTraceUseCase());
            CMSService.getInstance().addParamConfigListener("sanxia_thread_pool_trace_rate", true, new SanxiaThreadPoolTraceRateUseCase());
            CMSService.getInstance().addParamConfigListener("sanxia_use_th_pool_for_background_thread", true, new UseThPoolForInnerThreadUseCase());
            CMSService.getInstance().addParamConfigListener("sanxia_use_th_pool_for_work_thread", true, new UseThPoolForManageWorkThreadUseCase());
            CMSService.getInstance().addParamConfigListener("sanxia_use_th_pool_for_normal_thread", true, new UseThPoolForNormalThreadUseCase());
            CMSService.getInstance().addParamConfigListener("cms_thread_pool_io_keep_alive_time", true, new ChangeThreadPoolIOCoreAliveTimeUseCase());
            CMSService.getInstance().addParamConfigListener("cms_thread_pool_normal_keep_alive_time", true, new ChangeThreadPoolNormalCoreAliveTimeUseCase());
        }
        // Navigation stats and the deep-think listener are attached after the thread-pool use
        // cases and before the parameter switches; both helper methods only register listeners and
        // return at once without waiting for any data.
        observerNavigationCmsDataChange();
        observeMellaZoCmsDataChange();

        {
            // Pattern used by most listeners below: a null or empty value is skipped, so no write
            // happens and the stored preference keeps whatever it held before; any other value is
            // written under the same key as the CMS key. For boolean switches only the exact
            // string "1" stores true, so "0", "true", " 1" or "01" all store false.
            CMSService.getInstance().addParamConfigListener("cms_is_sp_anr_fix_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_is_sp_anr_fix_enable", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("preload_securityguard_component", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("preload_securityguard_component", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_need_default_browser_stat_on_boot", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_need_default_browser_stat_on_boot", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_push_channel_rmb_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_push_channel_rmb_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_filename_deduplicate_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_filename_deduplicate_switch", "1".equals(value));
                }
            });
            // URLs are stored as the raw string with no trimming or checking; TextUtils.isEmpty is
            // false for " ", so a single space would be stored as is.
            CMSService.getInstance().addParamConfigListener("cms_push_channel_rmb_device_url", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_push_channel_rmb_device_url", value);
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_push_channel_rmb_action_url", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_push_channel_rmb_action_url", value);
                }
            });
            // The keyword list is kept as one unsplit string; this listener does no parsing or
            // separation of the list before storing it.
            CMSService.getInstance().addParamConfigListener("cms_redirect_keyword_list", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_redirect_keyword_list", value);
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_redirect_html_parse_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_redirect_html_parse_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_ssl_error_dialog_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_ssl_error_dialog_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("qk_noah_appkey", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("qk_noah_appkey", value);
                }
            });
            // The extra parentheses around the lambda change nothing. The value is stored with
            // putString rather than converted to a boolean, so "1" and "true" stay distinct for
            // whoever reads this preference.
            CMSService.getInstance().addParamConfigListener("enable_search_web_window", true, ((key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("enable_search_web_window", value);
                }
            }));
            // Stored as a long: the value goes through StringUtils2.parseLongOrDefault with 0L as
            // the default argument, and every non-empty value leads to a putLong call.
            CMSService.getInstance().addParamConfigListener("cms_main_scheduler_execute_min_duration", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putLong("cms_main_scheduler_execute_min_duration", StringUtils2.parseLongOrDefault(value, 0L));
                }
            });
            // These two listeners name their parameters biz, response and fromCache, but the
            // handling is the same as in the key, value, isFromCache lambdas: an empty response is
            // skipped and only an exact "1" stores true.
            CMSService.getInstance().addParamConfigListener("cms_low_device_download_realtime", true, (biz, response, fromCache) -> {
                if (!TextUtils.isEmpty(response)) {
                    PrefsUtil.putBoolean("cms_low_device_download_realtime", "1".equals(response));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_hm_device_download_realtime", true, (biz, response, fromCache) -> {
                if (!TextUtils.isEmpty(response)) {
                    PrefsUtil.putBoolean("cms_hm_device_download_realtime", "1".equals(response));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_pars_download_provider_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_pars_download_provider_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_compass_init_on_other_thpool_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_compass_init_on_other_thpool_enable", "1".equals(value));
                }
            });
            // The two bandwidth keys are independent booleans; turning one on through CMS does not
            // touch the other's stored preference.
            CMSService.getInstance().addParamConfigListener("cms_bandwidth_cms_bundle_info_new_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_bandwidth_cms_bundle_info_new_enable", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_bandwidth_sdk_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_bandwidth_sdk_enable", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_compass_cms_config_default_value_replace", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_compass_cms_config_default_value_replace", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_enable_compass_window_night_mask", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_enable_compass_window_night_mask", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_fix_pop_b_window_detach_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_fix_pop_b_window_detach_enable", "1".equals(value));
                }
            });
            // The three gaokao newuser switches are stored as separate booleans, so prefetch, deep
            // prefetch and online can each be set without affecting the others.
            CMSService.getInstance().addParamConfigListener("cms_buwan_gaokao_newuser_prefetch_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_buwan_gaokao_newuser_prefetch_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_buwan_gaokao_newuser_deep_prefetch_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_buwan_gaokao_newuser_deep_prefetch_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_buwan_gaokao_newuser_online_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_buwan_gaokao_newuser_online_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_pars_prefetch_early_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_pars_prefetch_early_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_jssdk_startup_opt_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_jssdk_startup_opt_switch", "1".equals(value));
                }
            });

            {
                // lorverex 链路相关cms
                CMSService.getInstance().addParamConfigListener("cms_lorverex_switch", true, (key, value, isFromCache) -> {
                    // Inside this lorverex group each numeric listener passes its own default
                    // argument to the parse helpers, noted per listener below.
                    if (!TextUtils.isEmpty(value)) {
                        PrefsUtil.putBoolean("cms_lorverex_switch", "1".equals(value));
                    }
                });
                CMSService.getInstance().addParamConfigListener("cms_lorverex_lifecycle", true, (key, value, isFromCache) -> {
                    if (!TextUtils.isEmpty(value)) {
                        // Lifecycle is stored as a long with 0 passed as the default argument; the
                        // int literal widens to long for parseLongOrDefault.
                        PrefsUtil.putLong("cms_lorverex_lifecycle", StringUtils2.parseLongOrDefault(value, 0));
                    }
                });
                CMSService.getInstance().addParamConfigListener("cms_lorverex_trajectory_uncompressed_lifecycle", true, (key, value, isFromCache) -> {
                    if (!TextUtils.isEmpty(value)) {
                        // Passes 2 as the default argument, unlike the 0 used for
                        // cms_lorverex_lifecycle just above, so the two lifecycle keys do not
                        // share a default.
                        PrefsUtil.putLong("cms_lorverex_trajectory_uncompressed_lifecycle", StringUtils2.parseLongOrDefault(value, 2));
                    }
                });
                CMSService.getInstance().addParamConfigListener("cms_lorverex_user_trajectory_full_sample", true, (key, value, isFromCache) -> {
                    if (!TextUtils.isEmpty(value)) {
                        // Stored with putInt, with 50 as the default argument to
                        // parseIntOrDefault.
                        PrefsUtil.putInt("cms_lorverex_user_trajectory_full_sample", StringUtils2.parseIntOrDefault(value, 50));
                    }
                });

                CMSService.getInstance().addParamConfigListener("cms_lorverex_session_trajectory_full_sample", true, (key, value, isFromCache) -> {
                    if (!TextUtils.isEmpty(value)) {
                        // Session sampling passes 100 as its default argument, twice the 50 used
                        // for the per-user sample above.
                        PrefsUtil.putInt("cms_lorverex_session_trajectory_full_sample", StringUtils2.parseIntOrDefault(value, 100));
                    }
                });

                CMSService.getInstance().addParamConfigListener("cms_lorverex_swipe_r_squared_switch", true, (key, value, isFromCache) -> {
                    if (!TextUtils.isEmpty(value)) {
                        PrefsUtil.putBoolean("cms_lorverex_swipe_r_squared_switch", "1".equals(value));
                    }
                });

            }

            // Unlike the PrefsUtil writes, this flag goes straight into the SharedPreferences file
            // named qk_startup_prefs, opened in MODE_PRIVATE through AppEnvironment's context.
            // apply() updates the in-memory preferences and queues the disk write, so the callback
            // returns before the file on disk changes. Code that reads this flag must open the
            // same file and key.
            CMSService.getInstance().addParamConfigListener("cms_flash_launch_for_web_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    // enable is derived the same way as the PrefsUtil switches: only "1" gives
                    // true, and any other non-empty value stores false.
                    final boolean enable = "1".equals(value);
                    AppEnvironment.getContext().getSharedPreferences("qk_startup_prefs", Context.MODE_PRIVATE)
                            .edit().putBoolean("cms_flash_launch_for_web_enable", enable).apply();
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_airship_skip_create_home_page_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_airship_skip_create_home_page_enable", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_need_intent_url_stat_on_boot", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_need_intent_url_stat_on_boot", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_push_sdk_init_delay_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_push_sdk_init_delay_switch", "1".equals(value));
                }
            });
            // Both anti-cheat keys are stored as strings rather than booleans, so a value such as
            // "true" is kept as written instead of being reduced to false.
            CMSService.getInstance().addParamConfigListener("enable_anti_cheat_sdk", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("enable_anti_cheat_sdk", value);
                }
            });
            CMSService.getInstance().addParamConfigListener("anti_cheat_sdk_config", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("anti_cheat_sdk_config", value);
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_lorverex_ut_report_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_lorverex_ut_report_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_drc_report_retry_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_drc_report_retry_switch", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_need_bw_stat_on_boot", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_need_bw_stat_on_boot", "1".equals(value));
                }
            });
            CMSService.getInstance().addParamConfigListener("cms_use_homepage_service_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_use_homepage_service_switch", "1".equals(value));
                }
            });

            // Another direct write to qk_startup_prefs instead of PrefsUtil; this key and
            // cms_flash_launch_for_web_enable are the only two this task stores in that file.
            CMSService.getInstance().addParamConfigListener("cms_xs_service_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    final boolean enable = "1".equals(value);
                    AppEnvironment.getContext().getSharedPreferences("qk_startup_prefs", Context.MODE_PRIVATE)
                            .edit().putBoolean("cms_xs_service_enable", enable).apply();
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_uc_biz_str_auto_complement_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_uc_biz_str_auto_complement_switch", "1".equals(value));
                }
            });

            // This key is handled by a new CompatibleScreenParamListener instead of an inline
            // lambda, so what gets stored for it, and how, is decided in that class rather than
            // here.
            CMSService.getInstance().addParamConfigListener("cms_enable_compatible_diff_screen_switch", true, new CompatibleScreenParamListener());


            CMSService.getInstance().addParamConfigListener("acs_drc_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("acs_drc_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("acs_drc_keep_wa_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("acs_drc_keep_wa_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_drc_unet_network_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_drc_unet_network_switch", "1".equals(value));
                }
            });

            // Sensor cycle is stored as an int, with 7 as the default argument.
            CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_cycle", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_lorverex_sensor_cycle", StringUtils2.parseIntOrDefault(value, 7));
                }
            });

            // The default argument 2000 * 10 is evaluated as an int multiply to 20000, then
            // widened to long for parseLongOrDefault.
            CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_interval", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putLong("cms_lorverex_sensor_interval", StringUtils2.parseLongOrDefault(value, 2000 * 10));
                }
            });

            // The no-move interval passes 1000 as its default, one twentieth of the 20000 used for
            // cms_lorverex_sensor_interval.
            CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_no_move_interval", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putLong("cms_lorverex_sensor_no_move_interval", StringUtils2.parseLongOrDefault(value, 1000));
                }
            });

            // Sensor factor is stored as an int with 5 as the default argument.
            CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_factor", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_lorverex_sensor_factor", StringUtils2.parseIntOrDefault(value, 5));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_lorverex_sensor_enable", "1".equals(value));
                }
            });

            // These keys are spelled "thain", not "lorverex". Readers must use the same spelling to
            // see the values.
            CMSService.getInstance().addParamConfigListener("cms_thain_sensor_fast_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_thain_sensor_fast_enable", "1".equals(value));
                }
            });

            // Stored as an int, with 60 as the default argument.
            CMSService.getInstance().addParamConfigListener("cms_thain_sensor_fast_duration", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_thain_sensor_fast_duration", StringUtils2.parseIntOrDefault(value, 60));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_thain_sensor_fast_simple", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    // The default argument 5 * 1000 evaluates to 5000 before it is passed to
                    // parseIntOrDefault.
                    PrefsUtil.putInt("cms_thain_sensor_fast_simple", StringUtils2.parseIntOrDefault(value, 5 * 1000));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_quarkman_host_no_path_open_webcompassapp_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_quarkman_host_no_path_open_webcompassapp_switch", "1".equals(value));
                }
            });


            CMSService.getInstance().addParamConfigListener("cms_flutter_view_visible_onstop_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_flutter_view_visible_onstop_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sniffer_float_ball_move_caton_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sniffer_float_ball_move_caton_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_active_trace_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_active_trace_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_account_center_uc_params", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_account_center_uc_params", value);
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_app_widget_need_permission_model", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_app_widget_need_permission_model", value);
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_mi_widget_permission_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_mi_widget_permission_switch", "1".equals(value));
                }
            });

            // Unlike the other listeners, this one stores nothing in preferences; it appends JS
            // API method names to PerfTracker.filters. Its outer check uses
            // StringUtils2.isNotBlank rather than TextUtils.isEmpty, and defaultMode is read but
            // plays no part in what follows.
            CMSService.getInstance().addParamConfigListener("cms_compute_jsapi_method_cost_time_config", true, (key, value, isFromCache) -> {
                if (StringUtils2.isNotBlank(value)) {
                    int defaultMode = JsApiCostStats.MODE_DEFAULT;
                    // Names are collected only when MethodNameChecker.shouldIgnore returns false
                    // for the whole raw value; otherwise the callback ends without touching the
                    // list.
                    if (!MethodNameChecker.shouldIgnore(value)) {
                        // 以分号分隔的 jsapi 方法名，合法的加入统计列表
                        List<String> methods = PerfTracker.filters;
                        // Any exception thrown while splitting or adding is caught and dropped;
                        // names appended before the failure stay in the list, and the listener
                        // returns normally.
                        try {
                            // Splitting into a HashSet removes repeats within one value: "a;b;a"
                            // yields {a, b}. String.split drops trailing empty strings, so "a;b;"
                            // gives two names, while "a;;b" keeps an empty name that then goes
                            // through isValidName like any other. The set's iteration order need
                            // not follow the order in the value.
                            HashSet<String> names = new HashSet<>();
                            if (!TextUtils.isEmpty(value)) {
                                Collections.addAll(names, value.split(";"));
                            }
                            if (!names.isEmpty()) {
                                for (String name : names) {
                                    // Only names passing MethodNameChecker.isValidName are
                                    // appended; the set guards against repeats inside this one
                                    // value only, and names already in the list from an earlier
                                    // delivery are not checked here.
                                    if (MethodNameChecker.isValidName(name)) {
                                        methods.add(name);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Stored as an int, with 5 as the default argument.
            CMSService.getInstance().addParamConfigListener("cms_thread_time_out_config", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_thread_time_out_config", StringUtils2.parseIntOrDefault(value, 5));
                }
            });

            // The value is stored raw with putString instead of as a boolean, so readers receive
            // the string itself and must do their own comparison.
            CMSService.getInstance().addParamConfigListener("cms_enable_jsapi_use_normal_thread_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_enable_jsapi_use_normal_thread_switch", value);
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_enable_js_bridge_performance_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_enable_js_bridge_performance_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_use_new_js_bridge_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_use_new_js_bridge_enable", "1".equals(value));
                }
            });

            // Stored as a string, like cms_sgi_ai_search_switch below, unlike the sgi boolean
            // switches that follow.
            CMSService.getInstance().addParamConfigListener("cms_sgi_search_web_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_sgi_search_web_enable", value);
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_ai_search_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_sgi_ai_search_switch", value);
                }
            });

            // After storing the boolean, the same callback calls
            // CompassConfig.getInstance().updatePrecacheState(). This listener and the next two
            // are the only ones that do so, and an empty value skips both the write and the
            // update.
            CMSService.getInstance().addParamConfigListener("cms_sgi_web_window_pars_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_web_window_pars_enable", "1".equals(value));
                    CompassConfig.getInstance().updatePrecacheState();
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_container_pars_config", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_container_pars_config", "1".equals(value));
                    CompassConfig.getInstance().updatePrecacheState();
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_web_window_pars_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_web_window_pars_enable", "1".equals(value));
                    CompassConfig.getInstance().updatePrecacheState();
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_web_window_compass_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_web_window_compass_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_deep_prefetch_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_deep_prefetch_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_fuzz_prefetch_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_fuzz_prefetch_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_short_link_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_short_link_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_filter_sgi_search_keyword_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_filter_sgi_search_keyword_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_agg_compass_prefetch_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_agg_compass_prefetch_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_u4_hittest_prefetch_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_u4_hittest_prefetch_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_fix_compass_init_url_config_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_fix_compass_init_url_config_switch", "1".equals(value));
                }
            });

            // This listener has no empty check: TextUtils.equals("1", value) is false for null or
            // empty values, so those do nothing. For "1", the toolbar style setting is set to 5
            // unless setting_toolbar_style_operator_flag is already true, and it counts as false
            // when absent, per the default argument. Any other value leaves the setting as it is
            // and never resets it.
            CMSService.getInstance().addParamConfigListener("cms_ai_back_search_bar_enable", true, (key, value, isFromCache) -> {
                boolean flag = TextUtils.equals("1", value);
                if (flag && !SettingsManager.getInstance().getBoolean("setting_toolbar_style_operator_flag", false)) {
                    SettingsManager.getInstance().putInt("setting_toolbar_style", 5);
                }
            });

            CMSService.getInstance().addParamConfigListener("security_signature_anti_time_adjust_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("security_signature_anti_time_adjust_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_ime_prefetch_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_ime_prefetch_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_ime_prefetch_all_frequency_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_ime_prefetch_all_frequency_switch", "1".equals(value));
                }
            });

            // Frequency is stored as a long, with 10 * 60 = 600 as the default argument.
            CMSService.getInstance().addParamConfigListener("cms_search_ime_prefetch_frequency", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putLong("cms_search_ime_prefetch_frequency", StringUtils2.parseLongOrDefault(value, 10 * 60));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_domain_replace_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_domain_replace_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_web_framework_resource_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_web_framework_resource_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_applayer_use_pars_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_applayer_use_pars_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_crash_recovery_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_crash_recovery_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_prerender_window_inject_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_prerender_window_inject_enable", "1".equals(value));
                }
            });

            // The prerender type is kept as a raw string, so any value other than empty is stored
            // without checking.
            CMSService.getInstance().addParamConfigListener("cms_sgi_predict_prerender_type", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_sgi_predict_prerender_type", value);
                }
            });

            // Runs only when setting_search_toolbar_style_operator_flag is false or absent. "1"
            // picks SEARCH_PAGE_NO_TOOLBOX_STYLE; any other non-empty value, such as "0" or "yes",
            // picks SEARCH_PAGE_WITH_TOOLBOX_STYLE, and the chosen type's int is written to
            // setting_search_toolbar_style.
            CMSService.getInstance().addParamConfigListener("cms_ai_search_addressbar_default", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    if (!SettingsManager.getInstance().getBoolean("setting_search_toolbar_style_operator_flag", false)) {
                        int styleType = TextUtils.equals("1", value) ? SearchAddressBarType.SEARCH_PAGE_NO_TOOLBOX_STYLE.getType() : SearchAddressBarType.SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType();
                        SettingsManager.getInstance().putInt("setting_search_toolbar_style", styleType);
                    }
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_seize_focus_on_stop_fix", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_seize_focus_on_stop_fix", "1".equals(value));
                }
            });

            // Stored as an int with 0 as the default argument, so unlike the boolean switches, a
            // value of "2" is kept as 2 for readers.
            CMSService.getInstance().addParamConfigListener("cms_stat_cms_receive_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_stat_cms_receive_switch", StringUtils2.parseIntOrDefault(value, 0));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_snapshot_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_snapshot_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_home_ai_file_pick_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_home_ai_file_pick_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_home_festival_style_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_home_festival_style_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_url_from_key_replace", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_url_from_key_replace", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_url_by2_key_replace", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_url_by2_key_replace", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_page_querybar_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_page_querybar_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_sgi_container_show_keep_ask_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_sgi_container_show_keep_ask_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_img_upload_service_sug_enable", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_img_upload_service_sug_enable", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_ai_search_refetch_queryid_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_ai_search_refetch_queryid_switch", "1".equals(value));
                }
            });

            // History count is stored as an int, with 0 as the default argument.
            CMSService.getInstance().addParamConfigListener("cms_sug_history_num", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_sug_history_num", StringUtils2.parseIntOrDefault(value, 0));
                }
            });

            // Toolbar text is stored as delivered, with spaces or punctuation kept.
            CMSService.getInstance().addParamConfigListener("cms_feed_toolbar_text", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_feed_toolbar_text", value);
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_page_history_new_for_deep_think", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_page_history_new_for_deep_think", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_force_new_window_use_reffer", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_force_new_window_use_reffer", "1".equals(value));
                }
            });

            // Stored as a string, although the deep-think keys around it are booleans, so readers
            // compare the raw value.
            CMSService.getInstance().addParamConfigListener("cms_home_search_dt_word_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putString("cms_home_search_dt_word_switch", value);
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_handle_deep_think_with_url", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_handle_deep_think_with_url", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_deep_think_fix_reset", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_deep_think_fix_reset", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_window_stack_destroy_fixed_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_window_stack_destroy_fixed_switch", "1".equals(value));
                }
            });

            // This setting and cms_search_page_img_compress below are both ints, each with 0 as
            // the default argument.
            CMSService.getInstance().addParamConfigListener("cms_search_page_image_max_short_length", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_search_page_image_max_short_length", StringUtils2.parseIntOrDefault(value, 0));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_page_img_compress", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putInt("cms_search_page_img_compress", StringUtils2.parseIntOrDefault(value, 0));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_ai_search_on_review", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_ai_search_on_review", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_lbs_ai_search_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_lbs_ai_search_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_should_auto_expand_first_model", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_should_auto_expand_first_model", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_render_proc_gone_foreground_switch", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_render_proc_gone_foreground_switch", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_search_page_enable_show_success_dialog", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_search_page_enable_show_success_dialog", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_wallpaper_bg_color_fix", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_wallpaper_bg_color_fix", "1".equals(value));
                }
            });

            CMSService.getInstance().addParamConfigListener("cms_doodle_dismiss_bug_fix", true, (key, value, isFromCache) -> {
                if (!TextUtils.isEmpty(value)) {
                    PrefsUtil.putBoolean("cms_doodle_dismiss_bug_fix", "1".equals(value));
                }
            });
        }
        // Reached after every listener has been registered; the Void return type needs an explicit
        // null.
        return null;
    }


}
