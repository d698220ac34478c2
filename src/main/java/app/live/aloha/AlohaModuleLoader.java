/*
 * Installs the aloha split module and, after a successful install, configures AlohaHandler once
 * with the signed-in user, option strings from PelreTo, live hosts for the current biz, the
 * adapters and face resources. installModule drives the flow: its success listener runs
 * initAlohaOptions and then the caller's callback, while the onInstalled override loads the
 * implementation class by reflection and hands the instance to AlohaHandler. The initialized flag,
 * shared through the single instance, makes the configuration run at most once per process. Inside
 * it, user info and all options are set before AlohaHandler.init(context), and the adapters are
 * set after it.
 */
package app.live.aloha;

import android.content.Context;

import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.push.api.AlohaHandler;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaEncryptAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaHttpAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaImageLoader;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaEvveVelInteractAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaULogAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaUtCallback;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaUtStatAdapter;
import com.alrivik.feature.evvevel.push.api.entity.AlohaUserInfo;

import account.AccountInfo;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.telvezo.SplitStats;
import app.evvevel.LiveConfigs;

/**
 * A single instance is created lazily by the holder class on the first getInstance call, so the
 * initialized flag below is shared by every caller.
 */
public class AlohaModuleLoader extends AbsSplitLoader {

    /**
     * Set on the first initAlohaOptions call, before the account check, so later calls return
     * early even if the first found no account.
     */
    private boolean initialized;

    private AlohaModuleLoader() {
    }

    private static class InstanceHolder {
        private static final AlohaModuleLoader INSTANCE = new AlohaModuleLoader();

        static AlohaModuleLoader get() {
            return INSTANCE;
        }
    }

    public static AlohaModuleLoader getInstance() {
        return InstanceHolder.get();
    }

    /**
     * isStartLoad is only forwarded to installModule. callback may be null and is told only of
     * success, after the options are applied.
     */
    public void loadModule(final Context context, final InstallCallback callback, boolean isStartLoad) {

        installModule(new InstallListener() {
            @Override
            public void onSuccess() {
                // Runs before callback.onSuccess, so the caller sees a configured AlohaHandler on
                // the first successful load.
                initAlohaOptions(AlohaModuleLoader.this, context);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i, String msg) {
                // Installation failures are not passed on to the callback
            }
        }, isStartLoad);
    }

    /**
     * Static but takes the loader explicitly so the anonymous listener can pass the outer instance
     * and its flag.
     */
    static void initAlohaOptions(AlohaModuleLoader that, Context context) {
    	if (that.initialized) {
    		return;
    	}
		that.initialized = true;
		/*
		 * 注册 用户 UserInfo
		 */
		AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
		// Without account info nothing below runs: no options, no init(context), no adapters and
		// no face setup.
		if (accountInfo != null) {
			// A single millisecond timestamp string serves as the vCode passed to getSignWg and
			// stored with setVCode, so the signature and the sent value match.
			String vCode = String.valueOf(System.currentTimeMillis());
			String uCid = accountInfo.getUid();
			String nAme = accountInfo.getNickname();
			String uCsTmp = AccountManager.getInstance().getServiceTicket();
			String signWg = AccountManager.getInstance().getSignWg(vCode, uCsTmp, uCid, nAme);
			String kpsWg = AccountManager.getInstance().getKpsWg(uCsTmp, uCid, nAme);
			AlohaUserInfo userInfo = new AlohaUserInfo();
			userInfo.setAvatar_url(accountInfo.getAvatarUrl());
			// Only the displayed name is defaulted to "" when null; the raw nickname, possibly
			// null, was already passed to both signing calls.
			userInfo.setUserName(nAme == null ? "" : nAme);
			userInfo.setUserId(uCid);
			userInfo.setKpsWg(kpsWg);
			userInfo.setSignWg(signWg);
			userInfo.setVCode(vCode);
			AlohaHandler.get().setUserInfo(userInfo);
			AlohaHandler.get().setOption("publish_limit_open", "true");
			// setOption takes strings, so each boolean setting is turned into "true" or "false"
			// here and below.
			AlohaHandler.get().setOption("enable_live_test", PelreTo.getBoolean("evvevel_aloha_test_start_enable", false) ? "true" : "false");
			AlohaHandler.get().setOption("publish_video_blur_detect", PelreTo.getString("evvevel_aloha_video_blur_detect_tips", "0"));
			AlohaHandler.get().setOption("aloha_image2video_music_url", PelreTo.getString("evvevel_aloha_image2video_music_url", ""));
			AlohaHandler.get().setOption("aloha_music_paster_category", PelreTo.getString("evvevel_aloha_music_paster_category_new", "0"));
			AlohaHandler.get().setOption("aloha_album_enter_tips", PelreTo.getString("evvevel_aloha_album_enter_tips", ""));
			AlohaHandler.get().setOption("aloha_paster_panel_auto_show", PelreTo.getString("evvevel_aloha_paster_panel_auto_show", "0"));
			AlohaHandler.get().setOption("aloha_paster_enter_tips", PelreTo.getString("evvevel_aloha_paster_enter_tips", ""));//入口默认文案
			AlohaHandler.get().setOption("aloha_paster_pre_down_url_new", PelreTo.getString("evvevel_aloha_paster_pre_down_url_new", ""));

			AlohaHandler.get().setOption("enable_vista", PelreTo.getBoolean("evvevel_aloha_enable_vista", false) ? "true" : "false");
			AlohaHandler.get().setOption("aloha_skip_live_cover", "true");
			AlohaHandler.get().setOption("aloha_live_preLive_title", "false");

			AlohaHandler.get().setOption("aloha_live_service_agreement_url", PelreTo.getString("evvevel_aloha_service_agreement_url", "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_uc/suit_bu1_uc202204271350_48805.html"));//直播服务协议文案
			AlohaHandler.get().setOption("aloha_live_service_regulation_url", PelreTo.getString("evvevel_aloha_service_regulation_url", "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_uc/suit_bu1_uc202204271351_38050.html"));//直播服务规范文案

			AlohaHandler.get().setOption("enable_pyramid", PelreTo.getBoolean("evvevel_aloha_pyramid_enable", true) ? "true" : "false");
			{
				// The four enable_llvo_* sub-options and aloha_select_cover are only set when this
				// flag is on; when it is off only enable_llvo="false" is sent.
				boolean llvo_enable = PelreTo.getBoolean("evvevel_aloha_llvo_enable", true);
				AlohaHandler.get().setOption("enable_llvo", llvo_enable ? "true" : "false");
				if (llvo_enable){
					AlohaHandler.get().setOption("enable_llvo_codec", PelreTo.getBoolean("evvevel_aloha_llvo_codec_enable", true) ? "true" : "false");
					AlohaHandler.get().setOption("enable_llvo_play_trim_scene", PelreTo.getBoolean("evvevel_aloha_llvo_play_trim_enable", true) ? "true" : "false");
					AlohaHandler.get().setOption("enable_llvo_play_publish_scene", PelreTo.getBoolean("evvevel_aloha_llvo_play_publish_enable", true) ? "true" : "false");
					AlohaHandler.get().setOption("enable_llvo_benchmark", PelreTo.getBoolean("evvevel_aloha_llvo_benchmark_enable", true) ? "true" : "false");

					AlohaHandler.get().setOption("aloha_select_cover", PelreTo.getBoolean("evvevel_aloha_llvo_codec_enable", true) ? "true" : "false");   //选择封面帧，开关默认开启
				}
			}




			AlohaHandler.get().setOption("enable_open_acamera", PelreTo.getBoolean("evvevel_aloha_open_acamera", false) ? "true" : "false");
			AlohaHandler.get().setOption("enable_live_stream_softencode", PelreTo.getBoolean("evvevel_aloha_stream_soft_encode", false) ? "true" : "false");
			AlohaHandler.get().setOption("llvo_live_stat_sample_cycle", PelreTo.getString("evvevel_aloha_stat_sample_cycle", "20000")); //统计打点采集间隔
			AlohaHandler.get().setOption("enable_live_stream_1080p", PelreTo.getBoolean("evvevel_aloha_stream_1080p_enable", false) ? "true" : "false"); //1080P开关

			AlohaHandler.get().setOption("aloha_live_benefit", "true");

			AlohaHandler.get().setOption("open_live_adapter", "true");
			AlohaHandler.get().setOption("aloha_live_reconnection_count", PelreTo.getString("evvevel_aloha_reconnect_count", "3"));// 重连次数
			AlohaHandler.get().setOption("aloha_live_reconnection_total_count", PelreTo.getString("evvevel_aloha_reconnect_max_count", "10")); // 最大重连次数
			AlohaHandler.get().setOption("aloha_live_start_auto", PelreTo.getBoolean("evvevel_aloha_start_auto", false) ? "true" : "false");

			String bizCode = LiveConfigs.getBizName();
			LiveConfig liveConfig = LiveConfigs.getLiveConfig(bizCode);
			// Both hosts get a trailing "/" appended, so a liveApi of "host" is stored as "host/".
			AlohaHandler.get().setOption("aloha_live_biz_host", liveConfig.liveApi + "/");
			AlohaHandler.get().setOption("aloha_live_push_host", liveConfig.streamApi + "/");
			AlohaHandler.get().setUcParamStr("mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchpc");
			AlohaHandler.get().registerBizInfo(bizCode, "", "", "", ""); //注册 biz信息
			// Runs after the user info, every option and the biz registration above, and before
			// the adapters are set.
			AlohaHandler.get().init(context);

			// Version values are read after init(context); the header reads "ver:
			// <version>/buildSeq: <seq>".
			CrashSDKWrapper.addHeaderInfo("alohaVer", "ver: " + AlohaHandler.get().getAlohaVersion() + "/buildSeq: " + AlohaHandler.get().getAlohaBuildSeq());

			AlohaHandler.get().setHttpClientAdapter(new AlohaHttpAdapter());
			AlohaHandler.get().setDefaultUploadClientAdapter();

			/**
			 * 内部日志功能
			 * */
			AlohaHandler.get().setULogAdapter(new AlohaULogAdapter());

			/**
			 * 打点接口
			 * */
			AlohaHandler.get().setUtStatAdapter(new AlohaUtStatAdapter());

			AlohaHandler.get().setImageLoaderAdapter(new AlohaImageLoader());


			AlohaHandler.get().setEvveVelInteractAdapter(new AlohaEvveVelInteractAdapter());

			AlohaHandler.get().setEncryptAdapter(new AlohaEncryptAdapter());
			AlohaHandler.get().setUtCallback(new AlohaUtCallback());

			//初始化 脸型微调 项目
			String basePath = AppContextHolder.getContext().getApplicationInfo().dataDir;
			// With a dataDir of "<dataDir>" this gives "<dataDir>/files/basketball/face/", ending
			// in a separator.
			String resPath = basePath + "/files/basketball/face/";
			String token = "jBMbi6Kq1jCo2aZ74zE4FkLln3yiIIF4m8e/7ay8HveUEHpEtlWjIJegpeHFuVU3NAuRq6cqSq0h5TcksuA+0LooSVIjPqfcso2iohRQhCA=";

			AlohaHandler.get().initFace2(resPath, token);

		}
    }

    /**
     * Only success is reported; a failed install gives the caller no notification.
     */
    public interface InstallCallback {

        void onSuccess();
    }

    @Override
    protected String getModuleName() {
        // The name of the split module handled by installModule.
        return "aloha_app";
    }

    @Override
    protected String getModuleImplClass() {
        // Class name loaded by initInterfaceIfNeed; the class needs a no-argument constructor
        // because it is created with newInstance.
        return "com.uc.module.aloha.AlohaApi";
    }

    @Override
    protected Object getModuleEmptyImpl() {
        // No empty fallback implementation is supplied.
        return null;
    }

    @Override
    protected void onInstalled() {
        super.onInstalled();
        // Runs after the base class's install handling, so the module classes can be loaded by
        // name.
        initInterfaceIfNeed();
    }

    @Override
    protected void initInterfaceIfNeed() {
        // An already available API means an instance was handed over before, so no second instance
        // is created.
        if (AlohaHandler.get().isApiAvailable()) {
            return;
        }
        // Any failure, including a missing class or a failing constructor, is caught, logged and
        // reported with status false instead of being thrown.
        try {
            ClassLoader classLoader = AppContextHolder.getContext().getClassLoader();
            Class<?> loadClass = classLoader.loadClass(getModuleImplClass());
            if (loadClass != null) {
                // Stored in the inherited module field and then handed to AlohaHandler.
                module = loadClass.newInstance();
                AlohaHandler.get().initAipObj(module);
            }
            SplitStats.reportInterfaceStatus(getModuleImplClass(), true);
        } catch (Throwable e) {
            ULog.e("AlohaModuleHelper", "initInterfaceIfNeed: ", e);
            SplitStats.reportInterfaceStatus(getModuleImplClass(), false);
        }
    }

    /**
     * Intentionally empty; the setup runs in the install listener and onInstalled.
     */
    @Override
    protected void initModuleSuccess() {
    }
}
