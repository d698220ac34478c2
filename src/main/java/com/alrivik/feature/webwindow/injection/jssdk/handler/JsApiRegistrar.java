/*
 * Builds the table that maps JS API method names to the native executors that serve them, all
 * through the JsSdkManager singleton. registerJsApis is the only public entry. It makes one
 * register call per group, and each call pairs a String array of full method names with a
 * JsExecutorProvider; most providers are anonymous classes or constructor references, so
 * getExecutor builds a new handler object. Along the way it hands off to other registrars:
 * WeexAppJsApiHandler.register, RmbJsManager, a HostLocator register, the chat module's register,
 * the private helper methods and finally an attached host. The registrar keeps no fields, so all
 * shared state lives inside JsSdkManager.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.Context;

import app.audio.jsapi.AudioJsApiHandler;
import app.camera.jsbridge.CameraJsApiHandler;
import app.bundle.version.BundleVersionApi;
import app.chat.core.ChatModuleHolder;
import app.doodle.DongfengJsApiHandler;
import app.host.HostLocator;
import app.host.HostProvider;
import app.hostapi.JSApiRegister;
import app.jsapi.JsApiExecutor;
import app.jsapi.JsExecutorProvider;
import app.jsbridge2.JsApiBridge;
import app.pay.jsapi.PayJsApi;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.answer.FlowWindowJsApi;
import com.uc.base.net.unet.RmbJsManager;
import com.alrivik.feature.tellenor.jshandler.JSApisTelleNorHandler;
import com.alrivik.feature.zensato.jshandler.JSApisZensaToHandler;
import com.alrivik.feature.gaokao.PdfExportJsHandler;
import com.alrivik.feature.velreria.JSApiVelreRiaHandler;
import com.alrivik.feature.ucache.DataPrefetchJsApi;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectJsApi;
import com.alrivik.feature.weexapp.jssdk.WeexAppJsApiHandler;
import jsapi.SgiJsApiHandler;
import jsapi.widget.AppWidgetJsApi;
import template.TemplateJsHandler;
import solvirex.jsapi.MiniSeriesApi;
import solvirex.jsapi.SolviRexJsApiHandler;
import promote.PromoteRecommendJsHandler;

/**
 * Holds only static methods and no fields, so it carries no state between calls. Every
 * registration writes into the object returned by JsSdkManager.getInstance(). What happens if
 * registerJsApis runs a second time, whether entries are replaced, added again or refused, is
 * decided by that manager and not here.
 */
public class JsApiRegistrar {


    /**
     * Puts six "ai." names on AiCommonJsHandler. Other "ai." names live elsewhere: removeAIStack,
     * loginBindAgree, getAndShowAiAuthorize, hasAiAuthorize and reStartFileScan sit in the
     * cloud-drive list inside registerJsApis. So the prefix alone does not tell which executor
     * serves an "ai." call; search for the full string.
     */
    private static void registerAiJsApis() {
        String[] methods = {
                "ai.onImageChooseAction",
                "ai.uploadFileToOSS",
                "ai.openMellaZoEditor",
                "ai.openImagePicker",
                "ai.imageAlbumAPI",
                "ai.onCreditAmountUpdate"
        };
        // AiCommonJsHandler::new acts as the JsExecutorProvider, so each getExecutor call
        // constructs a new AiCommonJsHandler. Any state those six calls must share has to live
        // outside the handler instance.
        JsSdkManager.getInstance().register(methods, AiCommonJsHandler::new);
    }

    /**
     * Binds twelve "livechat." names, from session creation through mute, interrupt and the
     * floating view, to LiveChatJsHandler. The trailing comma after "livechat.showFloat" is legal
     * in a Java array initializer and adds no element.
     */
    private static void registerLiveChatJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "livechat.createSession",
                "livechat.mute",
                "livechat.unmute",
                "livechat.interruptResponse",
                "livechat.shutdown",
                "livechat.sayWelcome",
                "livechat.manualBeginChat",
                "livechat.updateSession",
                "livechat.playerMute",
                "livechat.playerUnmute",
                "livechat.request",
                "livechat.showFloat",
        }, LiveChatJsHandler::new);
    }

    /**
     * Sends template player controls, history openers and detail, gallery and dialog openers to
     * TemplateJsHandler. Two entries use other prefixes, "templateHistory.openVideo" and
     * "generateHistory.openVideo". They still reach the same handler because each name is
     * registered as a whole string, not by its prefix.
     */
    private static void registerTemplateJsApis() {
        String[] namespace = {
                "template.closeWindow",
                "template.play",
                "template.pause",
                "template.seek",
                "template.getPlayerStatus",
                "templateHistory.openVideo",
                "generateHistory.openVideo",
                "template.onInteractInfoUpdate",
                "template.onFollowStatusChange",
                "template.openTemplateDetail",
                "template.openGallery",
                "template.openVideoTemplate",
                "template.openRefImgDialog"
        };
        JsSdkManager.getInstance().register(namespace, TemplateJsHandler::new);
    }

    /**
     * A group of one: "gaokao.showPDFExportDialog" maps to PdfExportJsHandler, which is imported
     * from its own feature package rather than from this handler package.
     */
    private static void registerGaokaoJsApis() {
        String[] namespace = {
                "gaokao.showPDFExportDialog"
        };
        JsSdkManager.getInstance().register(namespace, PdfExportJsHandler::new);
    }

    /**
     * Only showing and hiding the input component go to InputComponentJsHandler. Other "base."
     * names are split across JSApiBaseHandler, JSApiBizHandler, the bookmark, cloud-drive,
     * permission and calendar groups, and JalveVioJsApi.
     */
    private static void registerInputComponentJsApis() {
        String[] namespace = {
                "base.showInputComponent",
                "base.hideInputComponent"
        };
        JsSdkManager.getInstance().register(namespace, InputComponentJsHandler::new);
    }

    /**
     * Fills the JsSdkManager table in one pass, in this order: the inline groups down to the
     * "recent." group, then the HostLocator and chat-module registrars, a second batch of inline
     * groups, then the private helper methods in a fixed order, and last an attached host if there
     * is one. Names are matched as exact strings. Renaming any entry in these arrays changes which
     * string a page must send to reach that executor.
     */
    public static void registerJsApis(Context context) {
        // The first group uses an anonymous JsExecutorProvider whose getExecutor returns a new
        // JsApiActivityHandler on each call. The constructor-reference form used further down, for
        // example PayJsApi::new, does the same thing in shorter form. Both forms build a fresh
        // executor every time the manager asks for one.
        JsSdkManager.getInstance().register(new String[]{"activity.createToken"}, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new JsApiActivityHandler();
            }
        });
        // Three names under two prefixes, "spam." and "security.", share SpamSecurityHandler. One
        // provider can serve any mix of namespaces; the prefix is only part of the string.
        JsSdkManager.getInstance().register(new String[]{"spam.getActivityToken", "spam.sign", "security.miniwua"}, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new SpamSecurityHandler();
            }
        });
        // The largest generic group. File, permission, storage, simple key-value, logging,
        // location, dialog, window and system helpers all go to JSApiBaseHandler, together with
        // "mtop.request", the two "map." searches and "group.isMockEnable". Not every "base." name
        // is here. base.displayMode and its two siblings go to JSApiBizHandler. base.pickFile,
        // base.getFileData, base.showToast, base.showClickableToast and base.notify go to the
        // cloud-drive handler, while base.pickFileNew stays here.
        JsSdkManager.getInstance().register(new String[]{
                "base.checkAPI",
                "base.getVersion",
                "base.checkFileType",
                "base.openLocalFile",
                "base.hasStoragePermission",
                "base.requestStoragePermission",
                "base.requestLocationPermission",
                "base.requestInstalledPackagesPermission",
                "base.checkFilePath",
                "base.postmessage",
                "base.getFileList",
                "base.postmessage",
                "base.getSimpleKey",
                "base.saveSimpleKey",
                "base.getMemoSimpleKey",
                "base.saveMemoSimpleKey",
                "base.ulog",
                "base.uploadUlog",
                "base.deleteCacheFile",
                "base.getLocation",
                "base.getUus",
                "base.getKUus",
                "base.takePhoto",
                "base.openFileByOtherApp",
                "base.sendFileToOtherApp",
                "base.getDpi",
                "base.isImageSuffix",
                "base.showDialog",
                "base.unetPreConnect",
                "base.isEnableIncognito",
                "base.saveToPhotoAlbum",
                "base.appCommentAndroid",
                "base.sendMultipleFileToOtherApp",
                "base.pictureExportToPDF",
                "mtop.request",
                "base.getPersonalizedSwitch",
                "base.setPersonalizedSwitch",
                "base.setRefreshListener",
                "base.interceptBackwardAction",
                "base.interceptBackKeyEvent",
                "base.fireFlutterEvent",
                "base.getDiskUsageInfo",
                "base.goBack",
                "base.hasManageAllFilePermission",
                "base.requestManageAllFilePermission",
                "base.checkAndRequestPublicDirWritePermission",
                "base.isScopeStorage",
                "base.openDocument",
                "base.openDocumentTree",
                "base.sendFile",
                "base.cropAvatar",
                "base.isLargeScreen",
                "base.uptimeMillis",
                "map.aroundSearch",
                "base.getPrivacySetting",
                "base.setPrivacySetting",
                "group.isMockEnable",
                "base.getTopWindowId",
                "base.stopAudio",
                "map.keywordSearch",
                "base.getSMSearchParams",
                "base.getHSLFromImageMostColor",
                "base.setSearchInPageMode",
                "base.vibrate",
                "base.pickFileNew",
                "base.uploadFile"
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                // A new JSApiBaseHandler is built each time getExecutor runs, so the many names
                // listed above do not share one executor instance through this provider.
                return new JSApiBaseHandler();
            }
        });
        // Search input, query, immersive mode, config and image-generation template calls go to
        // SearchJsApiHandler. The search ad names "noah.loadSearchNativeAd" and
        // "noah.getSearchNativeAd" are registered much later with SearchAdJsHandler.
        JsSdkManager.getInstance().register(new String[]{
                "search.input",
                "search.query",
                "search.setImmersive",
                "search.setObvoRoConfig",
                "search.applyImageGenerationTemplate"
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new SearchJsApiHandler();
            }
        });
        // Five "flutter." names, covering exception stats, page exit, channel checks and internal
        // route push and pop, go to FlutterApiHandler. "base.fireFlutterEvent" belongs to the
        // JSApiBaseHandler group instead.
        JsSdkManager.getInstance().register(new String[]{
                "flutter.statException",
                "flutter.exitPage",
                "flutter.verifyMethodChannel",
                "flutter.pushBoostInternalRoute",
                "flutter.popBoostInternalRoute",
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new FlutterApiHandler();
            }
        });
        // JSApiBizHandler serves the "biz." names for sharing, window popping, swipe-back, bar
        // colours and modes, floating permission, app state, panels, shortcuts, landscape and
        // screen style, history and AI task panels. It also takes three "base." display-mode
        // names. Many "biz." names go elsewhere: getVps and isApolloFeatureSupport to the video
        // handler, downloadImage to the camera handler, and the CMS, home lottie, reward ad,
        // UToken and long-picture names to groups of their own. biz.getCmsResourceData sits with
        // the cloud drive.
        JsSdkManager.getInstance().register(new String[]{
                        "biz.share",
                        "biz.shareDataConversionStatus",
                        "biz.encryptOrDecrypt",
                        "biz.commonStat",
                        "biz.openBradaVan",
                        "biz.openBradaVanV2",
                        "biz.openBase64BradaVan",
                        "biz.ucparams",
                        "biz.popWindow",
                        "biz.popTargetWindow",
                        "biz.popToRootWindow",
                        "biz.enableSwipeBack",
                        "biz.takeOverBackEvent",
                        "biz.setAddressBarForegroundColor",
                        "biz.setStatusBarForegroundColor",
                        "biz.setStatusBarMode",
                        "biz.checkFloatingPermission",
                        "biz.requestFloatingPermission",
                        "biz.setCurWinKeepScreenOn",
                        "biz.setStatusBarBgColor",
                        "base.displayMode",
                        "base.onDisplayModeChange",
                        "base.setDisplayMode",
                        "biz.postBroadcastMessage",
                        "biz.openPageUrl",
                        "biz.queryApp",
                        "biz.gotoAuthSetting",
                        "biz.saveToCloud",
                        "biz.getABTestInfo",
                        "biz.getCDParams",
                        "biz.faasStat",
                        "biz.setAppState",
                        "biz.getAppState",
                        "biz.showWebPanel",
                        "biz.closeWebPanel",
                        "biz.createShortcut",
                        "biz.getStartupTraceInfo",
                        "biz.getQklinkStartupInfo",
                        "biz.invokeCompassApi",
                        "biz.updateWindowIdentify",
                        "biz.openCompassUrl",
                        "biz.closeWebPage",
                        "biz.isInHomePage",
                        "biz.invokeResourceAccel",
                        "biz.getIsLandscapeInActivity",
                        "biz.setWebWindowLandscapeFullScreen",
                        "biz.setWebWindowScreenStyle",
                        "biz.addHistoryRecord",
                        "biz.updateCrashRecoveryUrl",
                        "biz.compressImage",
                        "biz.showInvitePopup",
                        "biz.getNetworkConnectType",
                        "biz.isRuntime64bit",
                        "biz.updateAppVersion",
                        "biz.coinTaskRewardAwarded",
                        "biz.takeOverShareEvent",
                        "biz.getAIModel",
                        "biz.setAIModel",
                        "biz.closeAiTaskPanel",
                        "biz.openAiTaskPanel"
                }, new JsExecutorProvider() {
                    @Override
                    public JsApiExecutor getExecutor() {
                        return new JSApiBizHandler();
                    }
                }
        );
        // The three speech recognition calls, start, stop and start-with-panel, share
        // SpeechRecognitionHandler. Each lookup gets a new instance from the anonymous provider
        // below.
        JsSdkManager.getInstance().register(new String[]{
                        "speechrecognition.startDialog",
                        "speechrecognition.stopDialog",
                        "speechrecognition.startDialogPanel"
                }, new JsExecutorProvider() {
                    @Override
                    public JsApiExecutor getExecutor() {
                        return new SpeechRecognitionHandler();
                    }
                }
        );
        // "webview.enableBackOptimization" alone goes to BackOptimizationHandler. The other
        // "webview." name, setDocRedirectPattern, is served by JSApiWebHandler.
        JsSdkManager.getInstance().register(new String[]{"webview.enableBackOptimization"}, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new BackOptimizationHandler();
            }
        });
        // "bookmark.addNaviBookmark" joins three "base." bookmark names (add, remove and exists)
        // on JSApiBookmarkHandler. Navigation entries themselves are handled by
        // NavigationJsHandler further down.
        JsSdkManager.getInstance().register(new String[]{
                "bookmark.addNaviBookmark",
                "base.addBookmark",
                "base.removeBookmark",
                "base.isBookmarkExist",
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new JSApiBookmarkHandler();
            }
        });
        // Login, binding, phone-login, token, logout and auth-window calls go to
        // JSApiAccountHandler. "clouddrive.quickLoginForMonkey" is the one "clouddrive." name
        // registered here rather than in the JSApisCloudDriveHandler list.
        JsSdkManager.getInstance().register(new String[]{
                        "account.getUserInfo",
                        "account.onAccountStateChange",
                        "account.openLoginWindow",
                        "account.checkPhoneLogin",
                        "account.getPhoneLoginToken",
                        "account.getLoginMaskPhone",
                        "account.openBindingWindow",
                        "account.openAlipayBind",
                        "clouddrive.quickLoginForMonkey",
                        "account.logout",
                        "account.checkSameAccount",
                        "account.bindThirdPartyAccount",
                        "account.getBindUserInfo",
                        "account.requestProxy",
                        "account.getThirdPartyToken",
                        "account.getLastPhoneNumber",
                        "account.syncLoginStatus",
                        "account.openAuthWindow"
                }, new JsExecutorProvider() {
                    @Override
                    public JsApiExecutor getExecutor() {
                        return new JSApiAccountHandler();
                    }
                }
        );
        // Network status and device level go to DeviceInfoJsHandler. Other network queries take
        // different routes: "unet.connectionType" goes to NetworkTypeJsApiHandler and
        // "biz.getNetworkConnectType" to JSApiBizHandler, so the three are served by three
        // separate executors.
        JsSdkManager.getInstance().register(new String[]{
                "device.getNetworkStatus",
                "device.deviceLevel"
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new DeviceInfoJsHandler();
            }
        });
        // The tracking calls are routed to UtStatHandler.
        JsSdkManager.getInstance().register(new String[]{
                "ut.toUT2",
                "ut.addNextPageProperties"
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new UtStatHandler();
            }
        });

        // The proxy state query is the only "freeflow." name and has FreeflowJsHandler to itself.
        JsSdkManager.getInstance().register(new String[]{
                "freeflow.getProxyState"
        }, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return new FreeflowJsHandler();
            }
        });
        // The first group to use a constructor reference as the provider. For PayJsApi::new to
        // compile, JsExecutorProvider must have a single abstract method, and PayJsApi must have a
        // no-argument constructor whose type fits JsApiExecutor. The three "pay." names cover
        // paying, creating an order and querying an order.
        JsSdkManager.getInstance().register(new String[]{"pay.ucpay", "pay.createUCOrder", "pay.queryUCOrder"}, PayJsApi::new);
        // Five preload-page names go to WebTurboHandler. "webturbo.preConnect" shares the prefix
        // but is registered on its own with PreConnectHandler, right after the RmbJsManager call.
        JsSdkManager.getInstance().register(new String[]{
                        "webturbo.preloadpage",
                        "webturbo.getpreloaddata",
                        "webturbo.switchtopreloadpage",
                        "webturbo.dismisspage",
                        "webturbo.checkpreloadpage",
                }, WebTurboHandler::new
        );
        // Speech synthesis checks, start and stop go to VoiceJsApiHandler. The "voice." recording
        // names are a separate group served by VoiceApiHandler, so one prefix is split across two
        // executors.
        JsSdkManager.getInstance().register(new String[]{
                        "voice.checkSynthesizeStatus",
                        "voice.isSynthesizeEnable",
                        "voice.stopSynthesize",
                        "voice.synthesizeWithText",
                }, VoiceJsApiHandler::new
        );
        // Float-panel playback, transport controls, speed, status and TTS calls go to
        // JSApiAudioHandler. Related names live in other groups: "audioContext." and "recorder."
        // go to AudioJsApiHandler through registerAudioContextJsApis, "audioRecognize." goes to
        // AudioRecognizeHandler, and "base.stopAudio" goes to JSApiBaseHandler.
        JsSdkManager.getInstance().register(new String[]{
                        "audio.playByFloatPanel",
                        "audio.showFloatPanel",
                        "audio.hideFloatPanel",
                        "audio.destoryFloatPanel",
                        "audio.start",
                        "audio.pause",
                        "audio.stop",
                        "audio.seekTo",
                        "audio.next",
                        "audio.previous",
                        "audio.getState",
                        "audio.speedTo",
                        "audio.getPlayable",
                        "audio.getPlayerStatus",
                        "audio.updateConnection",
                        "audio.ttsPreSynthesis",
                        "audio.getLocalParams",
                        "audio.ttsData",
                        "audio.ttsStart",
                        "audio.ttsPause",
                        "audio.ttsStop",
                        "audio.getTTSState",
                        "audio.getTTSSupportAudioFormats"
                }, JSApiAudioHandler::new
        );

        // The two "miaodu." names, sign and decrypt, go to SecurityApiHandler. This executor is
        // separate from SpamSecurityHandler, which takes the "spam." signing names near the top.
        JsSdkManager.getInstance().register(new String[]{
                        "miaodu.sign",
                        "miaodu.decrypt",
                }, SecurityApiHandler::new
        );
        // Starting a mini game is a single name with MiniGameJsApiHandler as its executor.
        JsSdkManager.getInstance().register(new String[]{"minigame.startGame"}, MiniGameJsApiHandler::new);
        // Nine "navigation." names for adding, removing, checking, changing and reading entries,
        // folders, operation display and tracing go to NavigationJsHandler. The app-widget status
        // checks are registered later with AppWidgetJsApi.
        JsSdkManager.getInstance().register(new String[]{
                "navigation.addNavigation",
                "navigation.addNaviAndAppWidget",
                "navigation.removeNavigation",
                "navigation.isExists",
                "navigation.changeNavigation",
                "navigation.getNavigation",
                "navigation.addFolder",
                "navigation.showOperation",
                "navigation.navigationTrace"
        }, NavigationJsHandler::new);
        // Only the bundle-installed check goes to BundleInstallHandler. Bundle version queries
        // under "aionBundleManager." go to BundleVersionApi further down.
        JsSdkManager.getInstance().register(new String[]{
                "bundle.isBundleInstall"
        }, BundleInstallHandler::new);
        // Opening the error page and reading its config go to WebErrPageHandler.
        JsSdkManager.getInstance().register(new String[]{
                "webErrPage.openPage",
                "webErrPage.getConfig",
        }, WebErrPageHandler::new);
        // The picture viewer opener is a one-name group on PictureViewerJsHandler.
        JsSdkManager.getInstance().register(new String[]{"web.openPictureViewer"}, PictureViewerJsHandler::new);
        // WeexAppJsApiHandler.register() does its own registration instead of passing a name array
        // here, so none of its names appear in this method. It runs at this exact point, between
        // the picture-viewer group and the client-event group.
        WeexAppJsApiHandler.register();
        // The only group in this method whose provider is a value returned by a getInstance call
        // rather than an anonymous class or constructor reference. Whether every lookup of
        // "quark.clientEvent" reaches the same executor therefore depends on
        // ClientEventHandler.SingletonHolder, not on this line.
        JsSdkManager.getInstance().register(new String[]{"quark.clientEvent"}, ClientEventHandler.SingletonHolder.getInstance());
        // JSApisCloudDriveHandler takes the biggest list. The blank lines split it into uploads,
        // downloads, and then everything else: file paths, video play history and player settings,
        // file picking, VIP panels, member info, settings, sharing, backup state and records, and
        // single downloads. Mixed prefixes ride along: five "base." names,
        // "biz.getCmsResourceData" and five "ai." names. The match is on the full string, so these
        // never collide with the look-alike names in the base, biz and AI groups.
        JsSdkManager.getInstance().register(new String[]{
                "clouddrive.setUploadConfig",
                "clouddrive.getUploadConfig",
                "clouddrive.getUpload",
                "clouddrive.getUploadList",
                "clouddrive.getUploadListV2",
                "clouddrive.createUpload",
                "clouddrive.handleUpload",
                "clouddrive.deleteUploadList",
                "clouddrive.handleUploadSession",
                "clouddrive.onUploadStateChange",
                "clouddrive.onUploadSessionStateChange",

                "clouddrive.setDownloadConfig",
                "clouddrive.getDownloadConfig",
                "clouddrive.getDownload",
                "clouddrive.getDownloadList",
                "clouddrive.getDownloadListV2",
                "clouddrive.getDownloadListWithSource",
                "clouddrive.createDownload",
                "clouddrive.createPriorityDownload",
                "clouddrive.handleDownload",
                "clouddrive.deleteDownloadList",
                "clouddrive.handleDownloadSession",
                "clouddrive.onDownloadStateChange",
                "clouddrive.onDownloadSessionStateChange",

                "clouddrive.getFilePath",
                "clouddrive.getClouddriveDownloadPath",
                "clouddrive.getValidDownloadPath",
                "clouddrive.playVideo",
                "clouddrive.getVideoPlayHistoryList",
                "clouddrive.insertOrUpdatePlayRecord",
                "clouddrive.deleteVideoPlayHistoryList",
                "clouddrive.notifyMemberInfoChange",
                "clouddrive.addPreloadVideo",
                "clouddrive.clearPreloadVideo",
                "clouddrive.removePreloadVideo",
                "clouddrive.getApolloFeatureSupport",
                "clouddrive.getVideoSupports",
                "clouddrive.getVideoPlayerSettings",
                "clouddrive.setVideoPlayerSettings",
                "clouddrive.getProxyIp",
                "clouddrive.getProxyPort",
                "clouddrive.getVideoHeadTailAnchor",
                "clouddrive.exportAiDoc",
                "clouddrive.aiVideoSeek",
                "clouddrive.aiDocPreviewImage",
                "clouddrive.getH265HwSupportInfo",
                "clouddrive.cdNativePlayerEnable",
                "clouddrive.isEnableRouteVideoCompilationPage",
                "base.pickFile",
                "clouddrive.pickFile",
                "clouddrive.selectPath",
                "clouddrive.cancelSelectPath",
                "clouddrive.closeVipPopPanel",
                "clouddrive.openUrlInPanel",
                "clouddrive.closeVipPopPanelLoading",
                "clouddrive.showVipPopPanelLoading",
                "clouddrive.openVipPopPanel",
                "base.getFileData",
                "base.showToast",
                "base.showClickableToast",
                "base.notify",
                "clouddrive.getMemberInfo",
                "clouddrive.queryMemberInfo",
                "clouddrive.currentMemberFundsAccountData",
                "clouddrive.clearCurrentMemberFundsAccountData",
                "clouddrive.prerenderPay",
                "clouddrive.updatePlayerCloudEntry",
                "clouddrive.updatePlayerMultiThreadEntry",
                "clouddrive.updatePlayerBottomBarTips",
                "clouddrive.playerExistFullScreen",
                "clouddrive.getCmsResourceData",
                "biz.getCmsResourceData",
                "clouddrive.getNativeFeatureStatus",
                "clouddrive.getSetting",
                "clouddrive.setSetting",
                "clouddrive.getBrand",
                "clouddrive.retryM3u8OfflineTask",
                "clouddrive.getUserAuthIdentity",
                "clouddrive.setUserAuthIdentity",
                "clouddrive.imGetConfig",
                "ai.removeAIStack",
                "ai.loginBindAgree",
                "ai.getAndShowAiAuthorize",
                "ai.hasAiAuthorize",
                "ai.reStartFileScan",
                "clouddrive.shareFile",
                "clouddrive.share",
                "clouddrive.startFileScan",
                "clouddrive.getBackupSetting",
                "clouddrive.setBackupSetting",
                "clouddrive.getBackupSwitch",
                "clouddrive.setBackupSwitch",
                "clouddrive.setBackupConfig",
                "clouddrive.getBackupState",
                "clouddrive.setBackupDirMode",
                "clouddrive.getBackupDirMode",
                "clouddrive.getSupportBackupType",
                "clouddrive.handleBackup",
                "clouddrive.onBackupStateChange",
                "clouddrive.getLastBackupTime",
                "clouddrive.getCookieReferer",
                "clouddrive.setAutoResumeOnWifi",
                "clouddrive.getIgnoreBatterySetting",
                "clouddrive.requestIgnoreBattery",
                "clouddrive.requestRunningBackground",
                "clouddrive.backupDuplicateRecords",
                "clouddrive.checkBackupGiveSpaceShowStatus",
                "clouddrive.getBackupDuplicateRecords",
                "clouddrive.startActiveBackupSource",
                "clouddrive.getBackupFailedRecords",
                "clouddrive.backupFailedRecords",
                "clouddrive.startQueryCloudDeletedTask",
                "clouddrive.getCloudDeletedTaskStatus",
                "clouddrive.getCloudDeletedRecords",
                "clouddrive.backupCloudDeletedRecords",
                "clouddrive.getUnBackupCounts",
                "clouddrive.createSingleDownload",
                "clouddrive.deleteSingleDownload",
                "clouddrive.onSingleDownloadStatusChange",
        }, JSApisCloudDriveHandler::new);
        // Starting, ending, cancelling and checking a voice recording go to VoiceApiHandler, apart
        // from the synthesis names given to VoiceJsApiHandler earlier.
        JsSdkManager.getInstance().register(new String[]{
                "voice.startRecord",
                "voice.endRecord",
                "voice.cancelRecord",
                "voice.isRecording",
        }, VoiceApiHandler::new);
        // Video open, play, sync, preload, full screen, display, instance info and history calls
        // go to JsApiVideoHandler. Two "biz." names, getVps and isApolloFeatureSupport, are
        // included here rather than in the JSApiBizHandler list.
        JsSdkManager.getInstance().register(new String[]{
                "biz.getVps",
                "video.openVideo",
                "video.videoPlay",
                "video.syncH5MediaInfo",
                "biz.isApolloFeatureSupport",
                "video.preload",
                "video.requestFullScreen",
                "video.changeDisplayStatus",
                "video.getVideoInstanceInfo",
                "video.onVideoModeCustomSuccess",
                "video.getLatestVideoHistory",
                "video.getVideoHostHistoryInfo",
        }, JsApiVideoHandler::new);
        // Reading and saving a feature value go to EdgeDbHandler.
        JsSdkManager.getInstance().register(new String[]{
                "edgedb.getFeaturedbValue",
                "edgedb.saveFeaturedbValue",
        }, EdgeDbHandler::new);
        // Four CMS names under "biz." go to JsApiCmsHandler. The look-alike
        // "biz.getCmsResourceData" differs in case and wording and is routed to the cloud-drive
        // handler. With exact string matching the two stay apart.
        JsSdkManager.getInstance().register(new String[]{
                "biz.getCMSResource",
                "biz.getAvailableCMSResource",
                "biz.setDebugCmsResource",
                "biz.addCmsDataChangeListener",
        }, JsApiCmsHandler::new);
        // Setting and cancelling the home lottie go to ManualDoodleJsHandler. Doodle-related calls
        // are spread over four executors: this one, DoodleJsApiHandler, DoodleJsHandler and
        // PersonalizedDoodleJsApi.
        JsSdkManager.getInstance().register(new String[]{
                "biz.setHomeLottie",
                "biz.cancelHomeLottie",
        }, ManualDoodleJsHandler::new);
        // Two "push." names go to PushApiHandler. "push.addHistory" is registered later with
        // PushHistoryHandler, so the prefix is split across two executors.
        JsSdkManager.getInstance().register(new String[]{
                "push.jalveVio",
                "push.checkAuth"
        }, PushApiHandler::new);
        // The four "ddfileupload." upload names go to JSApisZensaToHandler, imported from the
        // zensato package. The prefix and the class name do not match, so find this executor by
        // the string.
        JsSdkManager.getInstance().register(new String[]{
                "ddfileupload.createUpload",
                "ddfileupload.handleUpload",
                "ddfileupload.onUploadStateChange",
                "ddfileupload.onUploadSessionStateChange",
        }, JSApisZensaToHandler::new);
        // Six "tellenor." names for uploads, the AR camera and note data go to
        // JSApisTelleNorHandler.
        JsSdkManager.getInstance().register(new String[]{
                "tellenor.createUpload",
                "tellenor.getUpload",
                "tellenor.handleUpload",
                "tellenor.getUploadList",
                "tellenor.openARCamera",
                "tellenor.getNoteData",
        }, JSApisTelleNorHandler::new);
        // The six wallpaper names for the data list, setting and reading the wallpaper, ability
        // flags and meta info go to JSApiWallpaperHandler.
        JsSdkManager.getInstance().register(new String[]{
                "wallpaper.getDataList",
                "wallpaper.setWallpaper",
                "wallpaper.getWallpaper",
                "wallpaper.setAbility",
                "wallpaper.getAbility",
                "wallpaper.getWallpaperMetaInfo",
        }, JSApiWallpaperHandler::new);
        // "dws.record" is the single name served by DwsRecordApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "dws.record",
        }, DwsRecordApiHandler::new);
        // There are two doodle handlers. "doodle.*" goes to DoodleJsApiHandler and "fenlevio.*"
        // goes to DoodleJsHandler, which is registered below.
        JsSdkManager.getInstance().register(new String[]{
                "doodle.showDoodle",
                "doodle.isCloseByUser"
        }, DoodleJsApiHandler::new);
        // Sending and triggering sniff results go to SniffHandler.
        JsSdkManager.getInstance().register(new String[]{
                "sniff.sendResult",
                "sniff.trigger",
        }, SniffHandler::new);
        // Preparing the app is the only "velreria." name, served by JSApiVelreRiaHandler from its
        // feature package.
        JsSdkManager.getInstance().register(new String[]{
                "velreria.prepareApp",
        }, JSApiVelreRiaHandler::new);
        // Eleven "melrilio." names for background URL, events, state, animation, view state,
        // loading, showing, dismissal, destruction and support checks go to JsApiBridge from the
        // jsbridge2 package.
        JsSdkManager.getInstance().register(new String[]{
                "melrilio.loadBackgroundUrl",
                "melrilio.dispatchGlobalJsEvent",
                "melrilio.dispatchPrivateEvent",
                "melrilio.configState",
                "melrilio.doUnfoldAnimation",
                "melrilio.getViewState",
                "melrilio.loadUrl",
                "melrilio.show",
                "melrilio.dismiss",
                "melrilio.destroy",
                "melrilio.checkSupport",
        }, JsApiBridge::new);
        // Checks for camera, record-audio and phone-state permission go to PermissionJsApiHandler.
        // Storage, location, installed-packages and manage-all-files permission requests stay with
        // JSApiBaseHandler.
        JsSdkManager.getInstance().register(new String[]{
                "base.checkCameraPermission",
                "base.checkRecordAudioPermission",
                "base.checkPhoneStatePermission",
        }, PermissionJsApiHandler::new);
        // The word-box window, cache-id conversions and the in-cache save, get and remove calls go
        // to CameraJsApiHandler, along with "biz.downloadImage".
        JsSdkManager.getInstance().register(new String[]{
                "camera.openWordBoxWindow",
                "biz.downloadImage",
                "camera.convertCacheIdBase64",
                "camera.convertCacheIdPath",
                "camera.cacheIdToBase64",
                "camera.saveDataInCache",
                "camera.getDataInCache",
                "camera.removeDataInCache",
        }, CameraJsApiHandler::new);
        // Inject info and auto-expand for quick read go to QuickReadJsHandler.
        JsSdkManager.getInstance().register(new String[]{
                "quickread.getInjectInfo",
                "quickread.onAutoExpand",
        }, QuickReadJsHandler::new);
        // Four download names, remove, start, unzip and APK download, go to DownloadHandler.
        JsSdkManager.getInstance().register(new String[]{
                "download.remove",
                "download.start",
                "download.unzip",
                "download.downloadAPK",
        }, DownloadHandler::new);
        JsSdkManager.getInstance().register(new String[]{
                "fenlevio.getStatArgs",
                "fenlevio.close",
        }, DoodleJsHandler::new);
        // Printing, printer detection and selection, stopping detection, the last printer and
        // module install and status go to PrintHandler.
        JsSdkManager.getInstance().register(new String[]{
                "print.commonPrint",
                "print.detectPrinter",
                "print.selectPrinter",
                "print.stopDetectPrinter",
                "print.getLastPrinter",
                "print.installModule",
                "print.getModuleStatus",
        }, PrintHandler::new);
        // Seven "applayer." names for display, close, info, modal threshold, read count,
        // navigation and current window info go to AppLayerJsHandler.
        JsSdkManager.getInstance().register(new String[]{
                "applayer.display",
                "applayer.close",
                "applayer.getInfo",
                "applayer.setModalThreshold",
                "applayer.increaseReadTimes",
                "applayer.navToUrl",
                "applayer.getCurrentWindowInfo",
        }, AppLayerJsHandler::new);
        // "ucache.dataPrefetch" is served by DataPrefetchJsApi. It is a separate executor from the
        // other prefetch names, "web.commonPrefetch" under JSApiWebHandler and "sgi.prefetch"
        // under SgiJsApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "ucache.dataPrefetch",
        }, DataPrefetchJsApi::new);
        // The "biz." reward video ad pair goes to RewardVideoAdJsApiHandler. The "ad." reward
        // names go to JsApiNoahAdHandler through registerAdJsApis, so loading and showing a reward
        // ad has two entry strings and two executors.
        JsSdkManager.getInstance().register(new String[]{
                "biz.loadRewardVideoAd",
                "biz.showRewardVideoAd",
        }, RewardVideoAdJsApiHandler::new);
        // Setting and reading the clipboard string go to ClipboardHandler.
        JsSdkManager.getInstance().register(new String[]{
                "clipboard.setClipBoardString",
                "clipboard.getClipBoardString",
        }, ClipboardHandler::new);
        // Twelve "smart." names go to SmartModelHandler: availability, init, the get and put pairs
        // for each store, compute, view prediction and the view click and expose reports.
        JsSdkManager.getInstance().register(new String[]{
                "smart.availableStatus",
                "smart.initComplete",
                "smart.getDaiValue",
                "smart.getDiskValue",
                "smart.getMemoryValue",
                "smart.putDaiValue",
                "smart.putToDisk",
                "smart.putToMemory",
                "smart.runCompute",
                "smart.predictShowView",
                "smart.onWamaViewClick",
                "smart.onWamaViewExpose",
        }, SmartModelHandler::new);
        // JSApiWebHandler takes the "web." page, prefetch, menu, content, event-chain and preload
        // names. It also takes "webview.setDocRedirectPattern" and "webstruct.getMainText", whose
        // prefixes differ from the rest of the group.
        JsSdkManager.getInstance().register(new String[]{
                "web.addPrerender",
                "web.postAiSearchInfo",
                "webview.setDocRedirectPattern",
                "web.translate",
                "web.closeAirship",
                "web.airshipGotoTop",
                "web.evaluateJavascript",
                "web.commonPrefetch",
                "web.shouldInterceptLoadUrlResult",
                "web.currentPrefetchInfo",
                "web.enablePicMenuOnce",
                "web.enableWebMenu",
                "web.configLongPressEvent",
                "web.fetchWebContent",
                "webstruct.getMainText",
                "web.responseMainText",
                "web.transcodeFinished",
                "web.getEventChain",
                "web.updateDelegateWindowInfo",
                "web.onSAPLoadNewUrl",
                "web.t1t3detailSupplement",
                "web.addVideoPreload",
                "web.removeVideoPreload",
                "web.setMissilePolicy",
        }, JSApiWebHandler::new);
        // Preload and discard-preload under "evvevel." go to LivePreloadJsApi.
        JsSdkManager.getInstance().register(new String[]{
                "evvevel.preload",
                "evvevel.preloadDiscard",
        }, LivePreloadJsApi::new);
        // RmbJsManager is a different registry from JsSdkManager. RmbJsProviderImpl is handed over
        // through registerJsApi without any name array, so the calls it answers are defined by
        // that provider and not listed in this method.
        RmbJsManager.getInstance().registerJsApi(new RmbJsProviderImpl());
        // Registered apart from the other "webturbo." names, so pre-connect requests get a
        // PreConnectHandler rather than a WebTurboHandler.
        JsSdkManager.getInstance().register(new String[]{"webturbo.preConnect"}, PreConnectHandler::new);
        // Four "cloudsync." names for the enable check, navigation sync setting and the dialog go
        // to CloudSyncSettingHandler.
        JsSdkManager.getInstance().register(new String[]{
                "cloudsync.isCloudSyncEnable",
                "cloudsync.getNaviSyncSetting",
                "cloudsync.setNaviSyncSettingAndNotify",
                "cloudsync.displayOpenZenbeFenDialog",
        }, CloudSyncSettingHandler::new);
        // "dongfeng.request" goes to DongfengJsApiHandler, imported from the doodle package.
        JsSdkManager.getInstance().register(new String[]{"dongfeng.request"}, DongfengJsApiHandler::new);
        // Loading and reading the search native ad go to SearchAdJsHandler, apart from the search
        // calls served by SearchJsApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "noah.loadSearchNativeAd",
                "noah.getSearchNativeAd",
        }, SearchAdJsHandler::new);
        // "kuaikan.openNextChapter" is a one-name group on KuaikanChapterHandler.
        JsSdkManager.getInstance().register(new String[]{
                "kuaikan.openNextChapter",
        }, KuaikanChapterHandler::new);
        // Document panels, readers, PDF render, merge and extract, file list, upload and
        // fingerprint go to JSApiDocumentHandler, along with "pdf.postmessage".
        // "document.addDocHistory" is registered later with DocHistoryHandler, after the host and
        // chat registrars have run.
        JsSdkManager.getInstance().register(new String[]{
                "document.showClickablePanel",
                "document.openPDFReader",
                "document.openOfficeReader",
                "pdf.postmessage",
                "document.uploadFileToOSS",
                "document.getDocFileList",
                "document.openPDFRender",
                "document.closePDFRender",
                "document.mergePDFFiles",
                "document.extractPDFPages",
                "document.fingerprint",
        }, JSApiDocumentHandler::new);
        // "faas.run" goes to FaaSApiHandler. The similar stat name "biz.faasStat" is in the
        // JSApiBizHandler list.
        JsSdkManager.getInstance().register(new String[]{
                "faas.run",
        }, FaaSApiHandler::new);
        // Sharing and checking the UToken go to ShareUTokenJsApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "biz.shareUToken",
                "biz.checkUToken",
        }, ShareUTokenJsApiHandler::new);
        // "smartblock.getBlockMessage" has SmartBlockHandler to itself.
        JsSdkManager.getInstance().register(new String[]{
                "smartblock.getBlockMessage",
        }, SmartBlockHandler::new);
        // The long-picture share is a single "biz." name, served by ShareLongPicJsApi rather than
        // JSApiBizHandler.
        JsSdkManager.getInstance().register(new String[]{
                "biz.shareWebLongPic",
        }, ShareLongPicJsApi::new);
        // Whitelist forcing and the global and domain user-info getters and setters go to
        // UserInfoMiddlewareHandler.
        JsSdkManager.getInstance().register(new String[]{
                "middleware.setForceWhitelist",
                "middleware.setGlobalUserInfo",
                "middleware.getGlobalUserInfo",
                "middleware.setDomainUserInfo",
                "middleware.getDomainUserInfo",
        }, UserInfoMiddlewareHandler::new);
        // "push.addHistory" is the second "push." group and is served by PushHistoryHandler.
        JsSdkManager.getInstance().register(new String[]{
                "push.addHistory",
        }, PushHistoryHandler::new);
        // "personalise.setCity" has a different prefix from the five "personalized." doodle and
        // data-list names. It still reaches PersonalizedDoodleJsApi because each string is
        // registered whole.
        JsSdkManager.getInstance().register(new String[]{
                "personalise.setCity",
                "personalized.setDoodle",
                "personalized.getDoodle",
                "personalized.getDataList",
                "personalized.getDoodleAbility",
                "personalized.setDoodleAbility",
        }, PersonalizedDoodleJsApi::new);
        // "unet.connectionType" alone goes to NetworkTypeJsApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "unet.connectionType",
        }, NetworkTypeJsApiHandler::new);
        // "walle.preload" alone goes to PreloadHandler.
        JsSdkManager.getInstance().register(new String[]{
                "walle.preload",
        }, PreloadHandler::new);
        // Volume-scroll listener register and unregister, plus the theme background colour, go to
        // BrilaVioHandler.
        JsSdkManager.getInstance().register(new String[]{
                "brilaVio.registerVolumeScrollPageListener",
                "brilaVio.unregisterVolumeScrollPageListener",
                "brilaVio.setCompassThemeBgColor",
        }, BrilaVioHandler::new);
        // Six getters for running, AOT, cache, local, current and all versions go to
        // BundleVersionApi from the bundle version package.
        JsSdkManager.getInstance().register(new String[]{
                "aionBundleManager.getRunningVersion",
                "aionBundleManager.getAOTVersion",
                "aionBundleManager.getUCacheVersion",
                "aionBundleManager.getLocalVersion",
                "aionBundleManager.getCurrentVersion",
                "aionBundleManager.getAllVersions",
        }, BundleVersionApi::new);
        // Changing the card index and getting the resource under "integrate." go to
        // CalveRenHandler.
        JsSdkManager.getInstance().register(new String[]{
                "integrate.changeCardIndex",
                "integrate.getResource",
        }, CalveRenHandler::new);
        // "recent.useTool" goes to RaldeTecHandler, the last inline group of the first batch.
        JsSdkManager.getInstance().register(new String[]{
                "recent.useTool",
        }, RaldeTecHandler::new);

        ((JSApiRegister) HostLocator.getInstance().getJSApiRegister()).registerHandlers();
        // Two outside registrars run here in turn. First, the object from
        // HostLocator.getInstance().getJSApiRegister() is cast to JSApiRegister on the line above,
        // which throws ClassCastException if it is some other type, and its registerHandlers runs.
        // Then the chat module's register from ChatModuleHolder.moduleProvider runs registerApis.
        // Whatever they register happens after the first inline batch and before the groups below.
        ChatModuleHolder.moduleProvider.getJsApiRegister().registerApis();

        // The quality detection result callback goes to QualityDetectJsApi, from the webview
        // quality-detect package.
        JsSdkManager.getInstance().register(new String[]{
                "qualitydetect.onDetectResult",
        }, QualityDetectJsApi::new);
        // Adding document history goes to DocHistoryHandler, separate from the main document
        // group.
        JsSdkManager.getInstance().register(new String[]{
                "document.addDocHistory",
        }, DocHistoryHandler::new);
        // "base.jalveVio" is served by JalveVioJsApi. "push.jalveVio" is a different string
        // registered with PushApiHandler.
        JsSdkManager.getInstance().register(new String[]{"base.jalveVio"}, JalveVioJsApi::new);
        // Querying calendar permission and deleting, querying and setting reminders go to
        // CalendarJsApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "base.queryCalendarPermission",
                "base.deleteCalendarReminders",
                "base.queryCalendarReminders",
                "base.setCalendarReminders",
        }, CalendarJsApiHandler::new);
        // "promote.getRecommend" goes to PromoteRecommendJsHandler from the promote package.
        JsSdkManager.getInstance().register(new String[]{
                "promote.getRecommend",
        }, PromoteRecommendJsHandler::new);
        // Recording a web tool goes to SmartToolApiHandler. The "recent.useTool" name is served by
        // RaldeTecHandler.
        JsSdkManager.getInstance().register(new String[]{
                "smarttool.recordWebTool",
        }, SmartToolApiHandler::new);
        // The two app-widget checks go to AppWidgetJsApi. "navigation.addNaviAndAppWidget" stays
        // with NavigationJsHandler.
        JsSdkManager.getInstance().register(new String[]{
                "external.isAppWidgetAdd",
                "external.isAppWidgetCanAddDirectly",
        }, AppWidgetJsApi::new);
        // The video flow window and playback calls all go to SolviRexJsApiHandler.
        JsSdkManager.getInstance().register(new String[]{
                "solvirex.openWindow",
                "solvirex.popWindow",
                "solvirex.playVideo",
                "solvirex.pauseVideo",
                "solvirex.seek",
                "solvirex.changeLoopPlaybackStatus",
                "solvirex.enterLittleModel",
                "solvirex.exitLittleModel",
                "solvirex.changeScrollStatus",
                "solvirex.getAutoPlayStatus",
                "solvirex.openMiniSeriesWindow",
                "solvirex.selectSeriesEpisode",
                "solvirex.getAutoPlayStatus",
                "solvirex.setPlayRate",
                "solvirex.getPlayRate",
                "solvirex.changeWindowStyle",
                "solvirex.playNextVideo",
                "solvirex.enablePinch",
                "solvirex.getCurWindowStyle",
                "solvirex.getNextVideoInfo",
        }, SolviRexJsApiHandler::new);
        // Course video requests and finish notices, screenshot blocking and unblocking, and exam
        // paper changes go to JsApiLearnHandler.
        JsSdkManager.getInstance().register(new String[]{
                "learn.requestCourseVideo",
                "learn.disableScreenShot",
                "learn.enableScreenShot",
                "learn.notifyCourseVideoFinish",
                "learn.modifyExamPaper",
        }, JsApiLearnHandler::new);
        // Nine "flowWindow." names for moving the activity back, opening pages, closing, the image
        // viewer, permission and clean-mode control go to FlowWindowJsApi from the answer package.
        JsSdkManager.getInstance().register(new String[]{
                "flowWindow.activityMoveToBack",
                "flowWindow.openPageUrl",
                "flowWindow.closeWindow",
                "flowWindow.showImageViewer",
                "flowWindow.checkPermission",
                "flowWindow.closeFlowWindow",
                "flowWindow.checkCleanMode",
                "flowWindow.openCleanMode",
                "flowWindow.closeCleanMode",
        }, FlowWindowJsApi::new);

        // The helpers run in this fixed order after every inline group. Each makes exactly one
        // register call, and the mini-app, planet, trace and gaokao helpers carry one name each.
        // Moving a line here only changes when that group reaches the manager relative to the
        // others.
        registerSgiJsApis();
        registerTraceJsApis();
        registerOperationsJsApis();
        registerMiniSeriesJsApis();
        registerAdJsApis();
        registerLiveChatJsApis();
        registerAiJsApis();
        registerPlanetJsApis();
        registerAudioContextJsApis();
        registerMiniAppJsApis();
        registerTemplateJsApis();
        registerAudioRecognizeJsApis();
        registerInputComponentJsApis();
        registerGaokaoJsApis();

        // Let an attached host register its own handlers as well.
        HostProvider hostProvider = HostProvider.INSTANCE;
        // When getHost() returns null no host step runs, and registration ends with the gaokao
        // group. Otherwise the host's registerHandlers runs last, after every group in this
        // method.
        if (hostProvider.getHost() != null) {
            hostProvider.getHost().getJSApiRegister().registerHandlers();
        }
    }

    /**
     * "miniapp.preloadResource" alone goes to MiniAppPreloadHandler.
     */
    private static void registerMiniAppJsApis() {
        JsSdkManager.getInstance().register(new String[]{"miniapp.preloadResource"}, MiniAppPreloadHandler::new);
    }

    /**
     * Follow and history calls for mini series go to MiniSeriesApi from the solvirex
     * package.
     */
    private static void registerMiniSeriesJsApis() {
        // Eight follow, history and series-info names share MiniSeriesApi. The series window
        // opener "solvirex.openMiniSeriesWindow" belongs to SolviRexJsApiHandler instead.
        JsSdkManager.getInstance().register(new String[]{
                "miniseries.addFollow",
                "miniseries.removeFollow",
                "miniseries.getFollowState",
                "miniseries.getFollowList",
                "miniseries.getHistoryList",
                "miniseries.addHistory",
                "miniseries.removeHistory",
                "miniseries.updateSeriesInfo",
        }, MiniSeriesApi::new);
    }

    /**
     * Loading and showing the reward video ad and querying rewards under "ad." go to
     * JsApiNoahAdHandler.
     */
    private static void registerAdJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "ad.loadRewardVideoAd",
                "ad.showRewardVideoAd",
                "ad.queryRewards",
        }, JsApiNoahAdHandler::new);
    }


    /**
     * Checking for and showing an operations task go to TaskOperationJsHandler.
     */
    private static void registerOperationsJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "operations.existTask",
                "operations.showTask",
        }, TaskOperationJsHandler::new);
    }

    /**
     * Starting and stopping a recognition session go to AudioRecognizeHandler, separate from the
     * speech recognition dialog names.
     */
    private static void registerAudioRecognizeJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "audioRecognize.startSession",
                "audioRecognize.stopSession",
        }, AudioRecognizeHandler::new);
    }

    /**
     * "planet.openPublisher" alone goes to PlanetPublisherHandler.
     */
    private static void registerPlanetJsApis() {
        JsSdkManager.getInstance().register(new String[]{"planet.openPublisher"}, PlanetPublisherHandler::new);
    }

    /**
     * The first helper registerJsApis calls. Eleven "sgi." names for inject info, window stack and
     * state, prefetch, content length, frame id, page info, signals and address-bar loading go to
     * SgiJsApiHandler.
     */
    private static void registerSgiJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "sgi.injectInfo",
                "sgi.talraNor",
                "sgi.getCurrentWindowStackBehindWindowInfo",
                "sgi.prefetch",
                "sgi.currentPrefetchInfo",
                "sgi.getResourcesContentLength",
                "sgi.getFrameId",
                "sgi.getWindowState",
                "sgi.pageInfo",
                "sgi.sgsSignal",
                "sgi.addressBarLoadingNotify",
        }, SgiJsApiHandler::new);
    }

    /**
     * "trace.addBizFields" alone goes to TraceBizFieldsJsHandler.
     */
    private static void registerTraceJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "trace.addBizFields",
        }, TraceBizFieldsJsHandler::new);
    }

    /**
     * Seven "audioContext." lifecycle and playback names and the two "recorder." start and stop
     * names share AudioJsApiHandler. The recording calls under that prefix reach a different
     * executor from the "voice." recording names.
     */
    private static void registerAudioContextJsApis() {
        JsSdkManager.getInstance().register(new String[]{
                "audioContext.create",
                "audioContext.play",
                "audioContext.pause",
                "audioContext.seek",
                "audioContext.setPlaybackRate",
                "audioContext.setVolume",
                "audioContext.destroy",
                "recorder.start",
                "recorder.stop",
        }, AudioJsApiHandler::new);
    }
}
