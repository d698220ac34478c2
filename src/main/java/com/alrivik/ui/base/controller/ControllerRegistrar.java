/*
 * Builds the host's controller table by calling ControllerHost.register once per controller, each
 * time with an array of MessageIds constants, an array of NotificationIds constants and the
 * controller's class. Either array is null when the controller takes only one kind of id. The
 * constructor stores the host and also hands it to two external controller registries, one reached
 * through HostLocator and one through the HostProvider.INSTANCE singleton. registerCoreControllers
 * registers a first group, partly inline and partly through private helpers, and clears both
 * external registries near its end. registerAllControllers registers a second group and calls
 * registerAll on both external registries partway through.
 */
package com.alrivik.ui.base.controller;

import com.seltarel.controller.PlanetController;
import com.bririlin.publish.business.QKPublishContentController;
import com.alrivik.base.appworker.AppWorkerController;
import com.alrivik.base.ubox.UBoxController;
import com.alrivik.base.unet.UNetSettings;
import com.alrivik.base.weex.audio.JsAudioRecordController;
import com.alrivik.business.appstate.AppStateController;
import com.alrivik.business.promotion.PromotionController;
import com.alrivik.business.promotion.doodle.DoodleController;
import com.alrivik.business.promotion.homenote.HomeNoteController;
import com.alrivik.business.us.UsUpdateMediator;
import com.alrivik.cms.CmsController;
import com.alrivik.feature.account.AccountController;
import com.alrivik.feature.adblock.MarkAdController;
import com.alrivik.feature.aichat.ChatController;
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerController;
import com.alrivik.feature.airship.AirShipController;
import com.alrivik.feature.airship.business.homepage.FakeHomePageController;
import com.alrivik.feature.dralelio.DraleLioController;
import com.alrivik.feature.appwidget.AppWidgetController;
import com.alrivik.feature.asr.ASRNoteController;
import com.alrivik.feature.audio.AudioController;
import com.alrivik.feature.bandwidth.BandwidthController;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkController;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryController;
import com.alrivik.feature.bugreport.QKWoodPeckerController;
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoController;
import com.alrivik.feature.clouddrive.CloudDriveController;
import com.alrivik.feature.clouddrive.sniffer.SnifferController;
import com.alrivik.feature.tellenor.TelleNorController;
import com.alrivik.feature.cloudsync.cloudsync.CloudSyncController;
import com.alrivik.feature.cloudsync.cloudsynclogin.CloudSyncLoginController;
import com.alrivik.feature.collectpanel.CollectPanelController;
import com.alrivik.feature.compass.window.CompassWindowController;
import com.alrivik.feature.defaultbrowser.DefaultBrowserController;
import com.alrivik.feature.dev.DevController;
import com.alrivik.feature.discoverynavigation.DiscoveryNavigationController;
import com.alrivik.feature.downloadpage.dirselect.DirManagerController;
import com.alrivik.feature.downloadpage.merge.DownloadCombineController;
import com.alrivik.feature.downloadpage.setting.DownloadSettingController;
import com.alrivik.feature.editor.main.ComposeEditorController;
import com.alrivik.feature.entitymigration.EntityMigrationController;
import com.alrivik.feature.externalcontinuation.ExternalContinuationController;
import com.alrivik.feature.feedback.user.UserFeedbackController;
import com.alrivik.feature.flutter.FlutterAppController;
import com.alrivik.feature.homepage.HomeToolBarController;
import com.alrivik.feature.homepage.HomepageController;
import com.alrivik.feature.velvalio.VelvaLioController;
import com.alrivik.feature.lightapp.LightAppController;
import com.alrivik.feature.livechat.AiLiveChatController;
import com.alrivik.feature.lowactivity.controller.LowActivityController;
import com.alrivik.feature.m3u8tomp4.M3U8ManagerController;
import com.alrivik.feature.mainmenu.MainMenuController;
import com.alrivik.feature.minigame.QuarkMiniGameController;
import com.alrivik.feature.miniprogram.QuarkMiniProgramController;
import com.alrivik.feature.multiwindow.MultiWindowController;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.cms.CmsNavigationUpdateController;
import com.alrivik.feature.newcloudsync.cloudassets.CloudAssetsController;
import com.alrivik.feature.personal.mianpage.ImPersonalAvatarController;
import com.alrivik.feature.personal.mianpage.PersonalController;
import com.alrivik.feature.pictureeditor.PictureEditorController;
import com.alrivik.feature.pikachu.PiKaChuController;
import com.alrivik.feature.player.SeriesVideoController;
import com.alrivik.feature.print.PrinterInitController;
import com.alrivik.feature.quarkai.QuarkAiHomeController;
import com.alrivik.feature.quarkchoice.QuarkChoiceController;
import com.alrivik.feature.recent.RecentController;
import com.alrivik.feature.saveform.SaveFormController;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchweb.SearchWebController;
import com.alrivik.feature.setting.controller.SettingController;
import com.alrivik.feature.setting.developer.controller.DeveloperModelController;
import com.alrivik.feature.share.ShareController;
import com.alrivik.feature.share.screenshot.ScreenshotController;
import com.alrivik.feature.share.sharepreview.ScreenShotShareController;
import com.alrivik.feature.shortcutmenu.ShortcutMenuController;
import com.alrivik.feature.shortcutnavigation.ShortCutNavigationController;
import com.alrivik.feature.smalltools.SmallToolsNavigationController;
import com.alrivik.feature.social.SocialController;
import com.alrivik.feature.theme.ThemeController;
import com.alrivik.feature.velreria.moremenu.MoreMenuController;
import com.alrivik.feature.translate.TranslateController;
import com.alrivik.feature.ucache.UCacheController;
import com.alrivik.feature.evvevel.EvveVelController;
import com.alrivik.feature.ulog.ULogUploadController;
import com.alrivik.feature.uninstallchannel.UnInstallChannelController;
import com.alrivik.feature.upgrade.UpgradeController;
import com.alrivik.feature.useragent.UAController;
import com.alrivik.feature.utoken.UTokenController;
import com.alrivik.feature.video.VideoController;
import com.alrivik.feature.solvirex.QkSolviRexController;
import com.alrivik.feature.voice.VoiceAssistantController;
import com.alrivik.feature.wallpaper.WallpaperController;
import com.alrivik.feature.webwindow.WebController;
import com.alrivik.feature.webwindow.emptyscreen.EmptyScreenController;
import com.alrivik.feature.webwindow.injection.event.JSGlobalEventDispatcher;
import com.alrivik.feature.webwindow.picturepick.pick.PicPickUpController;
import com.alrivik.feature.webwindow.pictureviewer.BradaVanController;
import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.evmeza.EvmeZaController;
import com.alrivik.newfeature.BigFloatWindowController;
import com.alrivik.office.OfficeController;
import com.alrivik.office.pdf.PDFViewerController;
import com.alrivik.perception.base.CustomPerceptionController;
import com.alrivik.push.PushController;
import com.alrivik.simple.controller.SimpleHomePageController;
import com.alrivik.simple.controller.SimpleSearchPageController;
import com.alrivik.simple.controller.SimplerSearchWebController;
import com.alrivik.sync.SyncController;
import com.alrivik.ui.base.environment.EnvironmentController;
import com.alrivik.ui.bubble.model.BubbleController;
import com.alrivik.webcore.WebSettingController;
import com.alrivik.webcore.audio.controller.JalnoTecController;

import flags.FeatureFlags;

import message.MessageIds;
import event.NotificationIds;

import app.host.HostLocator;
import app.host.HostProvider;

import app.camera2.CameraWindowRegistry;
import app.camera2.ControllerRouteRegistry;

/**
 * Keeps no record of what it has registered; every registration goes straight to host. Calling
 * either public method twice therefore passes the same ids and classes to the host a second time,
 * and the result of that depends on ControllerHost.register.
 */
public class ControllerRegistrar {
    /**
     * Set in the constructor and never reassigned in this class, and this class never checks it
     * for null. Every registration goes through it, so a null host makes the first host.register
     * call throw NullPointerException.
     */
    private ControllerHost host;

    /**
     * Besides storing the host, gives that same host to two external registries. The HostLocator
     * registry is cast to CameraWindowRegistry, so if HostLocator returns any other type the cast
     * throws ClassCastException before the second registry is reached.
     */
    public ControllerRegistrar(ControllerHost host) {
        this.host = host;
        ((CameraWindowRegistry) HostLocator.getInstance().getControllerRegister()).setWindowHost(host);
        // Runs after the cast above, so a ClassCastException there leaves this HostProvider
        // registry without the window host. This same registry is later cleared by
        // clearQuarkControllerRegister and asked to registerAll in registerAllControllers.
        HostProvider.INSTANCE.getHost().getControllerRegister().setWindowHost(host);
    }

    /**
     * Registers inline from EnvironmentController through VideoController, then alternates helper
     * calls with inline blocks for UNetSettings.Controller and UnInstallChannelController. Every
     * private method in this class is called exactly once, and only from here. Each array is built
     * fresh on every call, so nothing is shared between registrations except constants.
     */
    public void registerCoreControllers() {
        //EnvironmentController
        int[] ids1 = new int[]{MessageIds.x7, MessageIds.y7, MessageIds.Wc, MessageIds.ud, MessageIds.vd,
                MessageIds.Bd, MessageIds.Cd, MessageIds.Dd, MessageIds.D5};
        // W, Y, Q1 and R1 each show up again in later lists: W in MainMenuController's, Y in
        // HomepageController's, Q1 in UTokenController's, and R1 in CloudDriveController's.
        int[] subIds1 = new int[]{NotificationIds.W
                , NotificationIds.Y
                , NotificationIds.Q1
                , NotificationIds.R1};
        // The first argument carries message ids and the second carries notification ids. Every
        // register call in this class keeps that order, including registerHomeToolBarController,
        // where the local variable names are swapped.
        host.register(ids1, subIds1, EnvironmentController.class);
        //MainMenuController
        int[] ids2 = new int[]{MessageIds.u
                , MessageIds.v
                , MessageIds.x
                , MessageIds.y
                , MessageIds.OPEN_TOOLBOX};
        int[] subIds2 = new int[]{NotificationIds.W};
        // The only notification here is W, which EnvironmentController above also lists. A single
        // notification id can be subscribed by many controllers in this class.
        host.register(ids2, subIds2, MainMenuController.class);
        //UAController
        int[] ids3 = new int[]{MessageIds.w};
        // Passing null as the notification array registers a controller that takes message ids
        // only. Later calls pass null as the message array instead, for example UTokenController
        // and BookmarkController.
        host.register(ids3, null, UAController.class);
        //HomepageController
        int[] ids4 = new int[]{MessageIds.T0, MessageIds.d1, MessageIds.W0, MessageIds.X0, MessageIds.b1,
                MessageIds.c1, MessageIds.Y0, MessageIds.Z0, MessageIds.a1, MessageIds.Od, MessageIds.Pd,
                MessageIds.Qd, MessageIds.Rd, MessageIds.Sd, MessageIds.Td};
        // Seventeen notification ids. Four of them (h, w1, x1 and N) are exactly the list that
        // SimplerSearchWebController below subscribes to.
        int[] subIds4 = new int[]{NotificationIds.h, NotificationIds.K0, NotificationIds.L0, NotificationIds.N0,
                NotificationIds.r, NotificationIds.s, NotificationIds.w1, NotificationIds.x1, NotificationIds.N,
                NotificationIds.y1, NotificationIds.x0, NotificationIds.X0, NotificationIds.z1, NotificationIds.o2,
                NotificationIds.Y, NotificationIds.E2, NotificationIds.W};
        // HomepageController gets 15 message ids and 17 notification ids. Both arrays are passed
        // as they are, with no copying or sorting here.
        host.register(ids4, subIds4, HomepageController.class);
        int[] ids5 = {MessageIds.jg, MessageIds.kg};
        // The three controllers from com.alrivik.simple are registered right after the regular
        // homepage controller. Each gets its own message ids (jg/kg, og/pg/qg, lg/mg/ng).
        host.register(ids5, null, SimpleHomePageController.class);
        int[] ids6 = {MessageIds.og, MessageIds.pg, MessageIds.qg};
        host.register(ids6, null, SimpleSearchPageController.class);
        int[] ids7 = {MessageIds.lg, MessageIds.mg, MessageIds.ng};
        int[] subIds7 = {NotificationIds.h, NotificationIds.w1, NotificationIds.x1, NotificationIds.N};
        // SimplerSearchWebController is the only one of the three simple controllers with a
        // notification array; the other two pass null.
        host.register(ids7, subIds7, SimplerSearchWebController.class);
        //NavigationController
        int[] ids8 = new int[]{
                MessageIds.c, MessageIds.d, MessageIds.e, MessageIds.f, MessageIds.h, MessageIds.i,
                MessageIds.j, MessageIds.k, MessageIds.m, MessageIds.l, MessageIds.n, MessageIds.o,
                MessageIds.g, MessageIds.p, MessageIds.B, MessageIds.E, MessageIds.G, MessageIds.O8,
                MessageIds.R8, MessageIds.q, MessageIds.r, MessageIds.s, MessageIds.Ya, MessageIds.Za,
                MessageIds.C, MessageIds.D, MessageIds.Sb, MessageIds.bc, MessageIds.cc, MessageIds.ec,
                MessageIds.dc, MessageIds.fc, MessageIds.gc, MessageIds.hc, MessageIds.F, MessageIds.vc,
                MessageIds.wc, MessageIds.xc, MessageIds.yc, MessageIds.Rb, MessageIds.ae, MessageIds.b,
                MessageIds.cc, MessageIds.I, MessageIds.J, MessageIds.K
        };
        // Twelve notification ids. C, P, Q and N from this list are also the whole notification
        // list of DiscoveryNavigationController and of ShortCutNavigationController in
        // registerAllControllers.
        int[] subIds8 = new int[]{
                NotificationIds.h
                , NotificationIds.B
                , NotificationIds.C
                , NotificationIds.w1
                , NotificationIds.N
                , NotificationIds.B1
                , NotificationIds.P
                , NotificationIds.Q
                , NotificationIds.z1
                , NotificationIds.U1
                , NotificationIds.W
                , NotificationIds.Q1
        };
        // Registered only after the homepage and simple controllers. The message array mixes
        // single-letter ids with two-character ones and is handed to register exactly as written.
        host.register(ids8, subIds8, NavigationController.class);
        //SearchWebController
        int[] ids9 = new int[]{
                MessageIds.s9, MessageIds.t9, MessageIds.y9, MessageIds.v9, MessageIds.w9, MessageIds.x9,
                MessageIds.u9, MessageIds.z9, MessageIds.B9, MessageIds.C9, MessageIds.D9, MessageIds.A9,
                MessageIds.E9, MessageIds.OPEN_SEARCH_WEB_WINDOW
        };
        // Seven notification ids. All of them except O0 also appear in WebController's list below,
        // and O0 appears again in FlutterAppController's list.
        int[] subIds9 = new int[]{
                NotificationIds.h
                , NotificationIds.J0
                , NotificationIds.D1
                , NotificationIds.G1
                , NotificationIds.k
                , NotificationIds.O0
                , NotificationIds.l2
        };
        // The message array mixes short constants with OPEN_SEARCH_WEB_WINDOW. Because register
        // takes an int[], the names make no difference once the values are in the array.
        host.register(ids9, subIds9, SearchWebController.class);
        //WebController
        int[] ids10 = new int[]{
                MessageIds.ATTACH_LOADING_VIEW,
                MessageIds.He, MessageIds.L, MessageIds.N, MessageIds.V, MessageIds.W, MessageIds.X,
                MessageIds.Y, MessageIds.h0, MessageIds.i0, MessageIds.R0, MessageIds.S0, MessageIds.l1,
                MessageIds.s8, MessageIds.t8, MessageIds.u8, MessageIds.v8, MessageIds.p8, MessageIds.q8,
                MessageIds.r8, MessageIds.H8, MessageIds.G8, MessageIds.F8, MessageIds.I8, MessageIds.J8,
                MessageIds.H1, MessageIds.m1, MessageIds.n1, MessageIds.m6, MessageIds.O, MessageIds.e1,
                MessageIds.A6, MessageIds.Z, MessageIds.q9, MessageIds.t, MessageIds.N6, MessageIds.H,
                MessageIds.a0, MessageIds.b0, MessageIds.c0, MessageIds.d0, MessageIds.z8, MessageIds.B8,
                MessageIds.C8, MessageIds.D8, MessageIds.E8, MessageIds.w7, MessageIds.i9, MessageIds.k9,
                MessageIds.l9, MessageIds.G9, MessageIds.H9, MessageIds.I9, MessageIds.wb, MessageIds.Pa,
                MessageIds.Ub, MessageIds.qc, MessageIds.m9, MessageIds.zc, MessageIds.Kc, MessageIds.Lc,
                MessageIds.Mc, MessageIds.Ic, MessageIds.Tc, MessageIds.j9, MessageIds.md, MessageIds.o9,
                MessageIds.p9, MessageIds.ce, MessageIds.ge, MessageIds.he, MessageIds.ie, MessageIds.je,
                MessageIds.me, MessageIds.Ge, MessageIds.rc, MessageIds.Ie, MessageIds.P, MessageIds.Q,
                MessageIds.R, MessageIds.x8, MessageIds.w8, MessageIds.y8, MessageIds.A8, MessageIds.MSG_CHECK_RECORD_HISTORY,
                MessageIds.CLOSE_CURRENT_WINDOW, MessageIds.SWITCH_INCOGNITO_MODE, MessageIds.PUSH_WINDOW,
                MessageIds.MSG_WEB_TURBO_GET_PRELOAD_DATA
        };
        // Twenty-two notification ids. Z1 and a2 also appear in DefaultBrowserController's list,
        // and K also appears in the lists of SaveFormController, EmptyScreenController,
        // ReadModelController and FlutterAppController.
        int[] subIds10 = new int[]{
                NotificationIds.h
                , NotificationIds.j
                , NotificationIds.k
                , NotificationIds.J0
                , NotificationIds.I
                , NotificationIds.J
                , NotificationIds.t
                , NotificationIds.W
                , NotificationIds.Y
                , NotificationIds.T0
                , NotificationIds.D1
                , NotificationIds.G1
                , NotificationIds.K
                , NotificationIds.L
                , NotificationIds.y1
                , NotificationIds.M
                , NotificationIds.t1
                , NotificationIds.z1
                , NotificationIds.l2
                , NotificationIds.Z1
                , NotificationIds.a2
                , NotificationIds.E2
        };
        // WebController has the longest message array in this class, a mix of short constants and
        // descriptive ones such as CLOSE_CURRENT_WINDOW and PUSH_WINDOW.
        host.register(ids10, subIds10, WebController.class);
        //MultiWindowController
        int[] ids11 = new int[]{
                MessageIds.U0, MessageIds.I0, MessageIds.J0, MessageIds.K0, MessageIds.L0, MessageIds.M0,
                MessageIds.N0, MessageIds.O0, MessageIds.P0, MessageIds.n9, MessageIds.Q0
        };
        // g, f and e are subscribed only by MultiWindowController in this class; h is shared with
        // most of the other registrations.
        int[] subIds11 = new int[]{
                NotificationIds.g
                , NotificationIds.f
                , NotificationIds.e
                , NotificationIds.h
        };
        // Registered straight after WebController. Its message ids (U0, I0 to Q0, n9) do not
        // appear in WebController's array.
        host.register(ids11, subIds11, MultiWindowController.class);
        //UTokenController
        int[] subIds12 = new int[]{NotificationIds.Q1, NotificationIds.L1};
        // The message array is null, so this controller is registered for the Q1 and L1
        // notifications only; L1 appears in no other list here.
        host.register(null, subIds12, UTokenController.class);
        //SocialController
        int[] ids13 = new int[]{MessageIds.rg};
        int[] subIds13 = new int[]{NotificationIds.Q1};
        // One message id and one notification id; Q1 also makes up the whole notification list of
        // PushController, ScreenshotController and QKPublishContentController.
        host.register(ids13, subIds13, SocialController.class);
        //ThemeController
        int[] ids14 = new int[]{MessageIds.r1, MessageIds.t1, MessageIds.s1, MessageIds.u1, MessageIds.v1};
        int[] subIds14 = new int[]{NotificationIds.i, NotificationIds.h, NotificationIds.I1};
        // i is also in WebSettingController's list, and I1 appears nowhere else in this class.
        host.register(ids14, subIds14, ThemeController.class);
        //UpgradeController
        int[] ids15 = new int[]{MessageIds.a5, MessageIds.b5, MessageIds.CHECK_VERSION, MessageIds.CHECK_APP_UPGRADE};
        // Four message ids and a null notification array. CHECK_VERSION and CHECK_APP_UPGRADE sit
        // alongside short constants and go to register as ordinary int values.
        host.register(ids15, null, UpgradeController.class);
        //SearchPageController
        int[] ids16 = new int[]{
                MessageIds.M1, MessageIds.N1, MessageIds.O1, MessageIds.Q1, MessageIds.P1, MessageIds.R1,
                MessageIds.S1, MessageIds.T1, MessageIds.U1, MessageIds.k2, MessageIds.l2, MessageIds.m2,
                MessageIds.n2, MessageIds.o2, MessageIds.p2, MessageIds.q2, MessageIds.s2, MessageIds.r2,
                MessageIds.t2, MessageIds.u2, MessageIds.v2, MessageIds.w2, MessageIds.x2, MessageIds.z2,
                MessageIds.uc, MessageIds.Gd, MessageIds.Ud, MessageIds.fe, MessageIds.A2, MessageIds.V1,
                MessageIds.W1, MessageIds.Le, MessageIds.X1, MessageIds.Z1, MessageIds.Y1, MessageIds.B2,
                MessageIds.a2, MessageIds.b2, MessageIds.c2, MessageIds.j2, MessageIds.C2, MessageIds.D2,
                MessageIds.mf, MessageIds.d2, MessageIds.i2, MessageIds.e2, MessageIds.f2, MessageIds.g2,
                MessageIds.h2
        };
        // NotificationIds.y2 is subscribed only here. It is a different constant from
        // MessageIds.y2, which QuarkAiHomeController uses as a message id.
        int[] subIds16 = new int[]{
                NotificationIds.h
                , NotificationIds.k
                , NotificationIds.y2
                , NotificationIds.Y
                , NotificationIds.W
        };
        // SearchPageController is registered with its full message array after UpgradeController,
        // separately from SimpleSearchPageController's three ids above.
        host.register(ids16, subIds16, SearchPageController.class);
        //BookmarkController
        int[] subIds17 = new int[]{NotificationIds.W};
        // No message ids; only the shared W notification.
        host.register(null, subIds17, BookmarkController.class);
        //BookmarkHistoryController
        int[] ids18 = new int[]{
                MessageIds.E2, MessageIds.F2, MessageIds.G2, MessageIds.H2, MessageIds.i3, MessageIds.l3,
                MessageIds.j3, MessageIds.k3, MessageIds.m3, MessageIds.n3, MessageIds.o3, MessageIds.p3,
                MessageIds.q3, MessageIds.r3, MessageIds.s3, MessageIds.t3, MessageIds.u3, MessageIds.v3,
                MessageIds.w3, MessageIds.x3, MessageIds.y3, MessageIds.z3, MessageIds.A3, MessageIds.B3,
                MessageIds.I2, MessageIds.C3, MessageIds.J2, MessageIds.T2, MessageIds.U2, MessageIds.V2,
                MessageIds.W2, MessageIds.X2, MessageIds.Y2, MessageIds.Z2, MessageIds.a3, MessageIds.b3,
                MessageIds.c3, MessageIds.d3, MessageIds.M2, MessageIds.e3, MessageIds.f3, MessageIds.g3,
                MessageIds.K2, MessageIds.L2, MessageIds.SWITCH_VIDEO_HISTORY
        };
        // V in this list is also subscribed by SyncController, and U1 also by WallpaperController,
        // MarkAdController and PersonalController.
        int[] subIds18 = new int[]{
                NotificationIds.h
                , NotificationIds.U1
                , NotificationIds.Y
                , NotificationIds.W
                , NotificationIds.V
                , NotificationIds.k
        };
        // The message array ends with SWITCH_VIDEO_HISTORY after the short constants; register
        // receives them all as one int array.
        host.register(ids18, subIds18, BookmarkHistoryController.class);
        //VideoController
        int[] ids19 = new int[]{
                MessageIds.A0, MessageIds.B0, MessageIds.i4, MessageIds.o4, MessageIds.q4, MessageIds.r4,
                MessageIds.s4, MessageIds.t4, MessageIds.u4, MessageIds.p4, MessageIds.v4, MessageIds.w4,
                MessageIds.x4, MessageIds.J4, MessageIds.K4, MessageIds.R4, MessageIds.S4, MessageIds.O4,
                MessageIds.P4, MessageIds.L4, MessageIds.X8, MessageIds.D0, MessageIds.t0, MessageIds.y4,
                MessageIds.z4, MessageIds.u0, MessageIds.v0, MessageIds.w0, MessageIds.x0, MessageIds.z0,
                MessageIds.y0, MessageIds.C0, MessageIds.Na, MessageIds.Oa, MessageIds.M4, MessageIds.j4,
                MessageIds.n4, MessageIds.k4, MessageIds.l4, MessageIds.m4, MessageIds.E0, MessageIds.N4,
                MessageIds.A4, MessageIds.I4, MessageIds.T4, MessageIds.U4, MessageIds.C4, MessageIds.D4,
                MessageIds.E4, MessageIds.F4, MessageIds.G4, MessageIds.H4, MessageIds.B4, MessageIds.V4,
                MessageIds.W4, MessageIds.X4, MessageIds.F0, MessageIds.H0, MessageIds.Q4, MessageIds.Y4,
                MessageIds.Z4
        };
        // Fifteen notification ids. Five of them (d, Y, T, x, w) are also in
        // SeriesVideoController's list, and O is the only notification of BandwidthController.
        int[] subIds19 = new int[]{
                NotificationIds.x
                , NotificationIds.w
                , NotificationIds.d
                , NotificationIds.h
                , NotificationIds.O
                , NotificationIds.L
                , NotificationIds.M
                , NotificationIds.N
                , NotificationIds.x1
                , NotificationIds.r1
                , NotificationIds.u1
                , NotificationIds.J1
                , NotificationIds.Y
                , NotificationIds.A1
                , NotificationIds.T
        };
        // VideoController gets 61 message ids, the second-longest message array after
        // WebController's.
        host.register(ids19, subIds19, VideoController.class);
        // Each helper registers one controller, except registerPromotionAndDoodleControllers,
        // which registers two. Calling a helper has the same effect as writing its block inline
        // here, so the helpers keep the registration order as written.
        registerSettingController();
        // WebSettingController is registered right after SettingController and before
        // UNetSettings.Controller, which shares most of its notification ids.
        registerWebSettingController();
        //UNetSettings.Controller
        int[] subIds20 = new int[]{
                NotificationIds.p
                , NotificationIds.q
                , NotificationIds.F
                , NotificationIds.G
                , NotificationIds.H
                , NotificationIds.M0
                , NotificationIds.v
        };
        // UNetSettings.Controller is a member type of the imported UNetSettings and is registered
        // for notifications only. Six of its seven ids (q, F, G, H, M0, v) are also in
        // WebSettingController's list; p is not.
        host.register(null, subIds20, UNetSettings.Controller.class);
        registerVoiceAssistantController();
        registerCloudSyncController();
        registerCloudSyncLoginController();
        registerAccountController();
        // Registers PromotionController first and then DoodleController, in that order.
        registerPromotionAndDoodleControllers();
        registerBradaVanController();
        //UnInstallChannelController
        int[] ids21 = new int[]{MessageIds.B6};
        // An inline registration placed among the helper calls; it takes the single message id B6
        // and no notifications.
        host.register(ids21, null, UnInstallChannelController.class);
        // HomeToolBarController is registered before WallpaperController and the other helpers
        // that follow.
        registerHomeToolBarController();
        registerWallpaperController();
        registerTranslateController();
        registerShortcutMenuController();
        // PersonalController comes directly before ImPersonalAvatarController, whose three
        // notifications all appear in PersonalController's list.
        registerPersonalController();
        registerImPersonalAvatarController();
        registerDirManagerController();
        registerCustomPerceptionController();
        registerFlutterAppController();
        registerCompassWindowController();
        registerDraleLioController();
        registerUsUpdateMediator();
        registerTelleNorController();
        registerPushController();
        registerHomeNoteController();
        registerM3U8ManagerController();
        registerPrinterInitController();
        registerQuarkMiniGameController();
        registerQuarkMiniProgramController();
        registerAppWorkerController();
        registerAirShipController();
        registerFakeHomePageController();
        // PDFViewerController is registered just before OfficeController, and both subscribe to h.
        registerPdfViewerController();
        registerOfficeController();
        registerSyncController();
        registerCloudAssetsController();
        registerULogUploadController();
        registerEvmeZaController();
        registerPicPickUpController();
        registerReadModelController();
        registerEmptyScreenController();
        registerScreenshotController();
        // BandwidthController is registered just before MarkAdController.
        registerBandwidthController();
        registerMarkAdController();
        registerEntityMigrationController();
        registerSaveFormController();
        // RecentController is the last registration before the two external registries are
        // cleared.
        registerRecentController();
        // These two calls are the only places in registerCoreControllers that touch the external
        // registries. The HostLocator registry is cleared first and the HostProvider one second.
        // The host.register calls before and after them go only to host.
        clearControllerRegister();
        clearQuarkControllerRegister();
        // ExternalContinuationController is the first of seven helper registrations that run after
        // the clear calls; the sequence ends with ChatController.
        registerExternalContinuationController();
        registerAppWidgetController();
        registerLowActivityController();
        registerQkSolviRexController();
        registerQuarkAiHomeController();
        registerSeriesVideoController();
        // ChatController is the last registration made by registerCoreControllers.
        registerChatController();
    }

    /**
     * Made entirely of inline blocks with no helper calls. One registration depends on
     * FeatureFlags.h, and calls to registerAll on both external registries come between
     * QKWoodPeckerController and SnifferController.
     */
    public void registerAllControllers() {
        //DiscoveryNavigationController
        int[] ids = new int[]{
                MessageIds.F5
                , MessageIds.Ta
                , MessageIds.Ua
        };
        // The same four notification ids as ShortCutNavigationController below, all of which also
        // appear in NavigationController's list.
        int[] subIds = new int[]{
                NotificationIds.N
                , NotificationIds.C
                , NotificationIds.P
                , NotificationIds.Q
        };
        host.register(ids, subIds, DiscoveryNavigationController.class);
        //DownloadCombineController
        int[] ids1 = new int[]{
                MessageIds.N2, MessageIds.h4, MessageIds.f4, MessageIds.O2, MessageIds.m0, MessageIds.l0,
                MessageIds.n0, MessageIds.G6, MessageIds.H6, MessageIds.o0, MessageIds.P2, MessageIds.Ha,
                MessageIds.p0, MessageIds.r0, MessageIds.s0, MessageIds.Q2, MessageIds.R2, MessageIds.S2,
                MessageIds.h9, MessageIds.G0
        };
        // DownloadCombineController's notification list; h2 appears nowhere else in this class,
        // and T is shared with VideoController, SeriesVideoController and CloudDriveController.
        int[] subIds1 = new int[]{NotificationIds.h
                , NotificationIds.W
                , NotificationIds.Y
                , NotificationIds.d
                , NotificationIds.h2
                , NotificationIds.T
        };
        // Twenty message ids, registered as the second entry of registerAllControllers.
        host.register(ids1, subIds1, DownloadCombineController.class);
        //DeveloperModelController
        int[] ids2 = new int[]{
                MessageIds.L3
                , MessageIds.M3
                , MessageIds.N3
                , MessageIds.Ab
                , MessageIds.Bb
        };
        int[] subIds2 = new int[]{NotificationIds.h};
        // Five message ids and only the shared h notification.
        host.register(ids2, subIds2, DeveloperModelController.class);
        //UserFeedbackController
        int[] ids3 = new int[]{
                MessageIds.o1
                , MessageIds.p1
                , MessageIds.q1
        };
        // Three message ids and a null notification array.
        host.register(ids3, null, UserFeedbackController.class);
        //DownloadSettingController
        int[] ids4 = new int[]{
                MessageIds.h6
                , MessageIds.i6
                , MessageIds.j6
                , MessageIds.k6
                , MessageIds.l6
        };
        // Five message ids with no notifications.
        host.register(ids4, null, DownloadSettingController.class);
        //ShareController
        int[] ids5 = new int[]{MessageIds.f5, MessageIds.g5, MessageIds.COPY_TO_CLIPBOARD};
        // All of these except Z also appear in PersonalController's notification list.
        int[] subIds5 = new int[]{NotificationIds.W
                , NotificationIds.e0
                , NotificationIds.Z
                , NotificationIds.f0
                , NotificationIds.a0
                , NotificationIds.c0
        };
        // The message array mixes f5 and g5 with COPY_TO_CLIPBOARD.
        host.register(ids5, subIds5, ShareController.class);
        //ScreenShotShareController
        int[] ids6 = new int[]{MessageIds.j0, MessageIds.k0};
        // Two message ids; the local variable numbering jumps from ids6 to ids8 here, which has no
        // effect because each array is a separate local.
        host.register(ids6, null, ScreenShotShareController.class);
        //CollectPanelController
        int[] ids8 = new int[]{MessageIds.h3};
        // A single message id, h3, with no notifications.
        host.register(ids8, null, CollectPanelController.class);
        //VelvaLioController
        int[] ids9 = new int[]{
                MessageIds.F1
                , MessageIds.E1
                , MessageIds.G1
                , MessageIds.I1
                , MessageIds.J1
                , MessageIds.K1
                , MessageIds.L1
        };
        int[] subIds9 = new int[]{NotificationIds.h};
        // Seven message ids and only the h notification.
        host.register(ids9, subIds9, VelvaLioController.class);
        //UCacheController
        int[] ids10 = new int[]{
                MessageIds.Qa
                , MessageIds.Ra
        };
        // Two message ids and a null notification array.
        host.register(ids10, null, UCacheController.class);
        //LightAppController
        int[] ids11 = new int[]{
                MessageIds.y5
                , MessageIds.z5
                , MessageIds.A5
                , MessageIds.B5
                , MessageIds.C5
        };
        int[] subIds11 = new int[]{NotificationIds.h, NotificationIds.k};
        // h and k here are both also in WebController's notification list.
        host.register(ids11, subIds11, LightAppController.class);
        //UBoxController
        int[] ids12 = new int[]{MessageIds.m7};
        // A single message id, m7.
        host.register(ids12, null, UBoxController.class);
        //CloudDriveController
        int[] ids13 = new int[]{
                MessageIds.C1
                , MessageIds.B1
                , MessageIds.r7
                , MessageIds.s7
                , MessageIds.t7
                , MessageIds.jb
                , MessageIds.ac
                , MessageIds.u7
        };
        // Thirty-three notification ids, the longest notification list in this class. It includes
        // the Y0 to l1 run that SnifferController subscribes to, plus b1 and j1.
        int[] subIds13 = new int[]{
                NotificationIds.S
                , NotificationIds.T
                , NotificationIds.U
                , NotificationIds.W
                , NotificationIds.Y
                , NotificationIds.X
                , NotificationIds.d0
                , NotificationIds.P1
                , NotificationIds.Q1
                , NotificationIds.R1
                , NotificationIds.Y0
                , NotificationIds.Z0
                , NotificationIds.c1
                , NotificationIds.a1
                , NotificationIds.b1
                , NotificationIds.d1
                , NotificationIds.e1
                , NotificationIds.g1
                , NotificationIds.h1
                , NotificationIds.i1
                , NotificationIds.j1
                , NotificationIds.f1
                , NotificationIds.k1
                , NotificationIds.m1
                , NotificationIds.l1
                , NotificationIds.K1
                , NotificationIds.o1
                , NotificationIds.M1
                , NotificationIds.n2
                , NotificationIds.y1
                , NotificationIds.p2
                , NotificationIds.h
                , NotificationIds.O1
        };
        // Registered with eight message ids; SnifferController, which shares most of these
        // notifications, is registered later, after the registerAll calls.
        host.register(ids13, subIds13, CloudDriveController.class);
        //PictureEditorController
        int[] ids15 = new int[]{
                MessageIds.kb
                , MessageIds.lb
                , MessageIds.mb
        };
        // t2 and u2 are subscribed only by PictureEditorController.
        int[] subIds15 = new int[]{NotificationIds.t2, NotificationIds.u2};
        host.register(ids15, subIds15, PictureEditorController.class);
        //QuarkChoiceController
        int[] ids16 = new int[]{
                MessageIds.D6,
                MessageIds.C6,
                MessageIds.e0,
                MessageIds.f0,
                MessageIds.g0,
                MessageIds.E6,
                MessageIds.F6
        };
        // MessageIds.e0, f0 and g0 here are message constants, separate from the NotificationIds
        // e0 and f0 in ShareController's and PersonalController's lists.
        host.register(ids16, null, QuarkChoiceController.class);
        //AudioController
        int[] ids17 = new int[]{
                MessageIds.z7, MessageIds.A7, MessageIds.B7, MessageIds.C7, MessageIds.D7, MessageIds.E7,
                MessageIds.F7, MessageIds.G7, MessageIds.H7, MessageIds.K7, MessageIds.L7, MessageIds.M7,
                MessageIds.J7, MessageIds.I7, MessageIds.N7, MessageIds.O7, MessageIds.P7, MessageIds.Q7,
                MessageIds.S7, MessageIds.T7, MessageIds.U7, MessageIds.V7, MessageIds.W7, MessageIds.X7,
                MessageIds.Y7, MessageIds.Z7, MessageIds.a8, MessageIds.b8, MessageIds.R7, MessageIds.c8,
                MessageIds.START_TTS_PLAY, MessageIds.MSG_AUDIO_PLAY_BY_FLOAT_PANEL, MessageIds.TTS_UPDATE_CONNECTION
        };
        // A trailing comma inside an array initializer, as in this list, is legal Java and adds no
        // element. U0 also appears in ASRNoteController's list and AiLiveChatController's list.
        int[] subIds17 = new int[]{
                NotificationIds.U0,
                NotificationIds.h,
                NotificationIds.R0,
                NotificationIds.S0,
                NotificationIds.v1,
                NotificationIds.Y,
        };
        // AudioController's message array ends with START_TTS_PLAY, MSG_AUDIO_PLAY_BY_FLOAT_PANEL
        // and TTS_UPDATE_CONNECTION.
        host.register(ids17, subIds17, AudioController.class);
        //ASRNoteController
        int[] ids18 = new int[]{
                MessageIds.pd,
                MessageIds.qd,
                MessageIds.od,
                MessageIds.rd,
        };
        int[] subIds18 = new int[]{
                NotificationIds.U0,
                NotificationIds.h,
                NotificationIds.Y,
                NotificationIds.W,
        };
        // Four message ids and four notifications; U0, h and Y are shared with AudioController.
        host.register(ids18, subIds18, ASRNoteController.class);
        //BubbleController
        int[] ids19 = new int[]{
                MessageIds.d8,
                MessageIds.fb,
        };
        // Two message ids; the trailing comma adds no element.
        host.register(ids19, null, BubbleController.class);
        //BigFloatWindowController
        int[] ids20 = new int[]{MessageIds.eb};
        // A single message id, eb.
        host.register(ids20, null, BigFloatWindowController.class);
        //CmsNavigationUpdateController
        int[] ids21 = new int[]{MessageIds.Xa};
        int[] subIds21 = new int[]{NotificationIds.z1};
        // z1 is the only notification here; AccountController, QkSolviRexController and
        // CmsController also subscribe to it.
        host.register(ids21, subIds21, CmsNavigationUpdateController.class);
        //DevController
        int[] ids22 = new int[]{MessageIds.z, MessageIds.A};
        // Two message ids, z and A, and a null notification array.
        host.register(ids22, null, DevController.class);
        //JSGlobalEventDispatcher
        int[] ids23 = new int[]{MessageIds.j8};
        int[] sub23 = new int[]{NotificationIds.W0, NotificationIds.v1, NotificationIds.V0, NotificationIds.q1};
        // Registered the same way as the controllers; v1 in its list is also subscribed by
        // AudioController.
        host.register(ids23, sub23, JSGlobalEventDispatcher.class);
        //SmallToolsNavigationController
        int[] ids24 = new int[]{
                MessageIds.Q8,
                MessageIds.db
        };
        // Two message ids and a null notification array.
        host.register(ids24, null, SmallToolsNavigationController.class);
        //ShortCutNavigationController
        int[] ids25 = new int[]{
                MessageIds.P8,
                MessageIds.ab,
                MessageIds.bb,
                MessageIds.cb,
        };
        int[] subIds25 = new int[]{
                NotificationIds.N,
                NotificationIds.C,
                NotificationIds.P,
                NotificationIds.Q,
        };
        // Shares all four notification ids with DiscoveryNavigationController above.
        host.register(ids25, subIds25, ShortCutNavigationController.class);
        //JsAudioRecordController
        int[] ids26 = new int[]{
                MessageIds.U8,
                MessageIds.T8,
                MessageIds.S8,
                MessageIds.V8,
        };
        // Four message ids and no notifications.
        host.register(ids26, null, JsAudioRecordController.class);
        //EvveVelController
        int[] ids27 = new int[]{
                MessageIds.b9,
                MessageIds.c9,
                MessageIds.d9,
                MessageIds.i7,
                MessageIds.j7
        };
        // x and w are also in the lists of VideoController, SeriesVideoController and
        // WebSettingController; Z0 also appears in CloudDriveController's and
        // AiLiveChatController's lists.
        int[] subIds27 = new int[]{
                NotificationIds.W,
                NotificationIds.Y,
                NotificationIds.x,
                NotificationIds.w,
                NotificationIds.Z0
        };
        host.register(ids27, subIds27, EvveVelController.class);
        //MoreMenuController
        int[] ids28 = new int[]{MessageIds.g9};
        // A single message id, g9, with no notifications.
        host.register(ids28, null, MoreMenuController.class);
        // FeatureFlags.h is read once, when registerAllControllers runs. PiKaChuController is
        // registered only if it is true then, and a later change to the flag does not change what
        // this class has registered.
        if (FeatureFlags.h) {
            int[] ids29 = new int[]{MessageIds.r9, MessageIds.nb};
            host.register(ids29, null, PiKaChuController.class);
        }
        //DefaultBrowserController
        int[] ids30 = new int[]{MessageIds.Kb, MessageIds.Lb};
        // Z1 and a2 are also in WebController's list; Y1 and b2 appear only here.
        int[] subIds30 = new int[]{
                NotificationIds.Y1,
                NotificationIds.Z1,
                NotificationIds.a2,
                NotificationIds.b2,
                NotificationIds.x1,
                NotificationIds.y1,
        };
        // Two message ids together with six notifications.
        host.register(ids30, subIds30, DefaultBrowserController.class);
        //AppStateController
        int[] subIds31 = new int[]{
                NotificationIds.W,
                NotificationIds.Y,
        };
        // Registered for notifications only, W and Y.
        host.register(null, subIds31, AppStateController.class);
        //CmsController
        int[] subIds32 = new int[]{
                NotificationIds.y1,
                NotificationIds.N,
                NotificationIds.W,
                NotificationIds.Y,
                NotificationIds.z1,
        };
        // Notifications only: y1, N, W, Y and z1.
        host.register(null, subIds32, CmsController.class);
        //QKWoodPeckerController
        int[] ids33 = new int[]{
                MessageIds.tb,
                MessageIds.ub,
                MessageIds.vb,
        };
        // Three message ids; the next step runs only after this registration.
        host.register(ids33, null, QKWoodPeckerController.class);
        ((CameraWindowRegistry) HostLocator.getInstance().getControllerRegister()).registerAll();
        // Follows the registerAll call on the HostLocator registry, which is cast to
        // CameraWindowRegistry as in the constructor. Both registries are asked to registerAll in
        // the same order in which the constructor gave them the window host.
        HostProvider.INSTANCE.getHost().getControllerRegister().registerAll();
        //SnifferController
        int[] subIds14 = new int[]{
                NotificationIds.Y0
                , NotificationIds.Z0
                , NotificationIds.c1
                , NotificationIds.a1
                , NotificationIds.d1
                , NotificationIds.e1
                , NotificationIds.g1
                , NotificationIds.h1
                , NotificationIds.i1
                , NotificationIds.k1
                , NotificationIds.m1
                , NotificationIds.l1
                , NotificationIds.f1
        };
        // All 13 of these ids are also in CloudDriveController's list. Because the message array
        // is null, SnifferController is registered for notifications only.
        host.register(null, subIds14, SnifferController.class);
        //CommonPhotoViewerController
        int[] ids34 = new int[]{MessageIds.hg, MessageIds.ig};
        int[] subIds34 = new int[]{NotificationIds.h, NotificationIds.Q1};
        // Two message ids together with h and Q1.
        host.register(ids34, subIds34, CommonPhotoViewerController.class);
        //PlanetController
        int[] ids35 = new int[]{MessageIds.Se};
        int[] subIds35 = new int[]{NotificationIds.h, NotificationIds.d};
        // Uses an imported class from outside the com.alrivik packages, registered the same way as
        // the rest.
        host.register(ids35, subIds35, PlanetController.class);
        //QKPublishContentController
        int[] ids36 = new int[]{MessageIds.Pe, MessageIds.Qe, MessageIds.Re};
        int[] subIds36 = new int[]{NotificationIds.Q1};
        // Three message ids and the single notification Q1.
        host.register(ids36, subIds36, QKPublishContentController.class);
        //JalnoTecController
        int[] ids37 = new int[]{
                MessageIds.Ef, MessageIds.Gf, MessageIds.Ff, MessageIds.Hf, MessageIds.If, MessageIds.Jf,
                MessageIds.Kf, MessageIds.Lf, MessageIds.Mf, MessageIds.Nf, MessageIds.Of
        };
        // Eleven message ids and no notifications.
        host.register(ids37, null, JalnoTecController.class);
        //AiLiveChatController
        int[] ids38 = new int[]{
                MessageIds.Sf,
                MessageIds.Rf,
                MessageIds.Tf,
                MessageIds.dg,
        };
        // Fifteen notification ids. I2, J2, K2, L2, M2, N2, O2, P2 and H2 appear only in this
        // list.
        int[] subIds38 = new int[]{
                NotificationIds.h,
                NotificationIds.I2,
                NotificationIds.J2,
                NotificationIds.K2,
                NotificationIds.L2,
                NotificationIds.P2,
                NotificationIds.Y,
                NotificationIds.M2,
                NotificationIds.O2,
                NotificationIds.H2,
                NotificationIds.Z0,
                NotificationIds.U0,
                NotificationIds.s1,
                NotificationIds.t1,
                NotificationIds.N2,
        };
        // Four message ids registered with the notification list above.
        host.register(ids38, subIds38, AiLiveChatController.class);
        //ComposeEditorController
        int[] ids39 = new int[]{
                MessageIds.eg,
                MessageIds.fg,
                MessageIds.gg,
        };
        // Three message ids and a null notification array.
        host.register(ids39, null, ComposeEditorController.class);
        //CleanQuarkInfoController
        int[] ids40 = new int[]{
                MessageIds.sg,
                MessageIds.tg
        };
        // CleanQuarkInfoController is the last registration made by registerAllControllers.
        host.register(ids40, null, CleanQuarkInfoController.class);
    }

    /**
     * Called from registerCoreControllers between registerBandwidthController and
     * registerEntityMigrationController. y1 and x1 are also RecentController's whole notification
     * list.
     */
    private void registerMarkAdController() {
        //MarkAdController
        int[] ids = new int[]{MessageIds.Ed, MessageIds.Fd};
        int[] subIds = new int[]{
                NotificationIds.U1,
                NotificationIds.y1,
                NotificationIds.x1,
        };
        host.register(ids, subIds, MarkAdController.class);
    }

    /**
     * One message id and no notifications; registered immediately before
     * QuarkMiniProgramController, which has the same shape.
     */
    private void registerQuarkMiniGameController() {
        //QuarkMiniGameController
        int[] ids = new int[]{MessageIds.La};
        host.register(ids, null, QuarkMiniGameController.class);
    }

    /**
     * Registers the single message id Ma with a null notification array.
     */
    private void registerQuarkMiniProgramController() {
        //QuarkMiniProgramController
        int[] ids = new int[]{MessageIds.Ma};
        host.register(ids, null, QuarkMiniProgramController.class);
    }

    /**
     * Registered right after PDFViewerController, also with h as its only notification.
     */
    private void registerOfficeController() {
        //OfficeController
        int[] ids = new int[]{MessageIds.kc};
        int[] subIds = new int[]{NotificationIds.h};
        host.register(ids, subIds, OfficeController.class);
    }

    /**
     * k2 appears only in this list; h is shared with OfficeController.
     */
    private void registerPdfViewerController() {
        //PDFViewerController
        int[] ids = new int[]{MessageIds.Zb, MessageIds.tc};
        int[] subIds = new int[]{NotificationIds.h, NotificationIds.k2};
        host.register(ids, subIds, PDFViewerController.class);
    }

    /**
     * Q1 is the only notification here, as it is for PushController, SocialController and
     * QKPublishContentController.
     */
    private void registerScreenshotController() {
        //ScreenshotController
        int[] ids = new int[]{MessageIds.ld};
        int[] subIds = new int[]{NotificationIds.Q1};
        host.register(ids, subIds, ScreenshotController.class);
    }

    /**
     * Notifications only; X is also in CloudDriveController's and SyncController's lists, which
     * share Y and W as well.
     */
    private void registerEntityMigrationController() {
        //EntityMigrationController
        int[] subIds = new int[]{
                NotificationIds.Y,
                NotificationIds.X,
                NotificationIds.W,
                NotificationIds.y1,
                NotificationIds.x1,
        };
        host.register(null, subIds, EntityMigrationController.class);
    }

    /**
     * Notifications only: W, Y and V, all of which are also in BookmarkHistoryController's list.
     */
    private void registerSyncController() {
        //SyncController
        int[] subIds = new int[]{
                NotificationIds.W,
                NotificationIds.Y,
                NotificationIds.V,
        };
        host.register(null, subIds, SyncController.class);
    }

    /**
     * The message array mixes I6 to L6 with CHECK_CURRENT_PAGE and TRANSLATE_PAGE; h is the only
     * notification.
     */
    private void registerTranslateController() {
        //TranslateController
        int[] ids = new int[]{MessageIds.I6, MessageIds.J6, MessageIds.L6, MessageIds.K6,
                MessageIds.CHECK_CURRENT_PAGE, MessageIds.TRANSLATE_PAGE};
        int[] subIds = new int[]{NotificationIds.h};
        host.register(ids, subIds, TranslateController.class);
    }

    /**
     * W1 and V1 are subscribed only here; K is shared with WebController, EmptyScreenController,
     * ReadModelController and FlutterAppController.
     */
    private void registerSaveFormController() {
        //SaveFormController
        int[] ids = new int[]{MessageIds.Hd, MessageIds.Id, MessageIds.Jd};
        int[] subIds = new int[]{
                NotificationIds.W1,
                NotificationIds.V1,
                NotificationIds.Y,
                NotificationIds.K,
        };
        host.register(ids, subIds, SaveFormController.class);
    }

    /**
     * Registers two controllers in one method, PromotionController first. Local names such as
     * ids36 and ids38 recur across helpers, but each one is local to its method, so reusing a name
     * has no effect elsewhere.
     */
    private void registerPromotionAndDoodleControllers() {
        //PromotionController
        int[] ids36 = new int[]{
                MessageIds.n6,
        };
        int[] subIds36 = new int[]{
                NotificationIds.h,
        };
        // One message id and the h notification.
        host.register(ids36, subIds36, PromotionController.class);
        //DoodleController
        int[] ids37 = new int[]{
                MessageIds.q6,
                MessageIds.r6,
                MessageIds.ib,
                MessageIds.s6,
                MessageIds.t6,
        };
        int[] subIds37 = new int[]{
                NotificationIds.h,
                NotificationIds.y1,
                NotificationIds.N,
                NotificationIds.z1,
        };
        // Doodle's four notifications (h, y1, N, z1) are the same set that CompassWindowController
        // subscribes to.
        host.register(ids37, subIds37, DoodleController.class);
    }

    private void registerM3U8ManagerController() {
        //M3U8ManagerController
        int[] ids36 = new int[]{
                MessageIds.ma,
                MessageIds.na,
                MessageIds.oa,
                MessageIds.pa,
        };
        int[] subIds36 = new int[]{
                NotificationIds.h,
                NotificationIds.H1,
                NotificationIds.S1,
                NotificationIds.T1,
        };
        // H1, S1 and T1 are subscribed only by M3U8ManagerController.
        host.register(ids36, subIds36, M3U8ManagerController.class);
    }

    /**
     * The first registration after the two external registries are cleared in
     * registerCoreControllers.
     */
    private void registerExternalContinuationController() {
        //ExternalContinuationController
        int[] ids38 = new int[]{
                MessageIds.de,
        };
        host.register(ids38, null, ExternalContinuationController.class);
    }

    /**
     * y1, x1 and h are all also subscribed by MarkAdController or RecentController and by many
     * others.
     */
    private void registerAppWorkerController() {
        //AppWorkerController
        int[] ids38 = new int[]{
                MessageIds.rb,
                MessageIds.sb,
        };
        int[] subIds38 = new int[]{
                NotificationIds.y1,
                NotificationIds.x1,
                NotificationIds.h,
        };
        host.register(ids38, subIds38, AppWorkerController.class);
    }

    /**
     * MessageIds.y2 appears only here as a message id. k0 is also in PersonalController's
     * notification list, and m2 appears nowhere else.
     */
    private void registerQuarkAiHomeController() {
        //QuarkAiHomeController
        int[] ids38 = new int[]{
                MessageIds.wa,
                MessageIds.xa,
                MessageIds.y2,
        };
        int[] subIds38 = new int[]{
                NotificationIds.W,
                NotificationIds.k0,
                NotificationIds.m2,
        };
        host.register(ids38, subIds38, QuarkAiHomeController.class);
    }

    /**
     * Called just before registerFakeHomePageController; J0 is shared with SearchWebController and
     * WebController.
     */
    private void registerAirShipController() {
        //AirShipController
        int[] ids38 = new int[]{
                MessageIds.Tb,
                MessageIds.Vb,
                MessageIds.V0,
                MessageIds.Wb,
                MessageIds.Xb,
        };
        int[] subIds38 = new int[]{
                NotificationIds.h,
                NotificationIds.J0,
                NotificationIds.Q1,
        };
        host.register(ids38, subIds38, AirShipController.class);
    }

    /**
     * One message id, M6, and the h notification.
     */
    private void registerShortcutMenuController() {
        //ShortcutMenuController
        int[] ids38 = new int[]{
                MessageIds.M6
        };
        int[] subIds38 = new int[]{
                NotificationIds.h,
        };
        host.register(ids38, subIds38, ShortcutMenuController.class);
    }

    /**
     * Six message ids and a null notification array.
     */
    private void registerBradaVanController() {
        //BradaVanController
        int[] ids39 = new int[]{
                MessageIds.u6,
                MessageIds.v6,
                MessageIds.w6,
                MessageIds.y6,
                MessageIds.z6,
                MessageIds.x6
        };
        host.register(ids39, null, BradaVanController.class);
    }

    /**
     * Fourteen message ids. C here is also in NavigationController's list, and D is also in
     * ReadModelController's.
     */
    private void registerVoiceAssistantController() {
        //VoiceAssistantController
        int[] ids38 = new int[]{
                MessageIds.k5,
                MessageIds.l5,
                MessageIds.m5,
                MessageIds.n5,
                MessageIds.o5,
                MessageIds.p5,
                MessageIds.q5,
                MessageIds.r5,
                MessageIds.s5,
                MessageIds.t5,
                MessageIds.u5,
                MessageIds.v5,
                MessageIds.w5,
                MessageIds.x5,
        };
        int[] subIds38 = new int[]{
                NotificationIds.h,
                NotificationIds.z,
                NotificationIds.C,
                NotificationIds.D,
                NotificationIds.E,
        };
        host.register(ids38, subIds38, VoiceAssistantController.class);
    }

    /**
     * The last helper called from registerCoreControllers, so this is that method's final
     * registration.
     */
    private void registerChatController() {
        //ChatController
        int[] ids38 = new int[]{
                MessageIds.Bf,
                MessageIds.Cf,
                MessageIds.Df
        };
        int[] subIds38 = new int[]{
                NotificationIds.Q1,
                NotificationIds.h
        };
        host.register(ids38, subIds38, ChatController.class);
    }

    /**
     * Two message ids and no notifications.
     */
    private void registerULogUploadController() {
        //ULogUploadController
        int[] ids38 = new int[]{
                MessageIds.ic,
                MessageIds.jc
        };
        host.register(ids38, null, ULogUploadController.class);
    }

    /**
     * X0 is also in HomepageController's notification list.
     */
    private void registerUsUpdateMediator() {
        //UsUpdateMediator
        int[] ids33 = new int[]{MessageIds.hb};
        int[] subIds33 = new int[]{
                NotificationIds.X0,
        };
        host.register(ids33, subIds33, UsUpdateMediator.class);
    }

    /**
     * Called immediately before registerCloudSyncLoginController.
     */
    private void registerCloudSyncController() {
        //CloudSyncController
        int[] ids34 = new int[]{
                MessageIds.G5,
                MessageIds.H5,
                MessageIds.I5
        };
        int[] subIds34 = new int[]{
                NotificationIds.W,
                NotificationIds.Y,
        };
        host.register(ids34, subIds34, CloudSyncController.class);
    }

    /**
     * Two message ids, J5 and K5, and no notifications.
     */
    private void registerCloudSyncLoginController() {
        //CloudSyncLoginController
        int[] ids35 = new int[]{
                MessageIds.J5,
                MessageIds.K5
        };
        host.register(ids35, null, CloudSyncLoginController.class);
    }

    /**
     * Two message ids and no notifications.
     */
    private void registerTelleNorController() {
        //TelleNorController
        int[] ids36 = new int[]{
                MessageIds.e9,
                MessageIds.f9
        };
        host.register(ids36, null, TelleNorController.class);
    }

    /**
     * One message id, d7, with W and Y.
     */
    private void registerCloudAssetsController() {
        //CloudAssetsController
        int[] ids = new int[]{MessageIds.d7};
        int[] subIds = new int[]{NotificationIds.W, NotificationIds.Y};
        host.register(ids, subIds, CloudAssetsController.class);
    }

    /**
     * Five message ids and no notifications.
     */
    private void registerEvmeZaController() {
        //EvmeZaController
        int[] ids37 = new int[]{
                MessageIds.Ac,
                MessageIds.Bc,
                MessageIds.Cc,
                MessageIds.Ec,
                MessageIds.Fc
        };
        host.register(ids37, null, EvmeZaController.class);
    }

    /**
     * Called right after registerSettingController. Fifteen notifications, including six shared
     * with UNetSettings.Controller, which is registered next.
     */
    private void registerWebSettingController() {
        //WebSettingController
        int[] ids38 = new int[]{
                MessageIds.ob,
                MessageIds.Qb
        };
        int[] subIds38 = new int[]{
                NotificationIds.i,
                NotificationIds.k,
                NotificationIds.m,
                NotificationIds.n,
                NotificationIds.o,
                NotificationIds.c,
                NotificationIds.x,
                NotificationIds.w,
                NotificationIds.q,
                NotificationIds.F,
                NotificationIds.G,
                NotificationIds.H,
                NotificationIds.M0,
                NotificationIds.v,
                NotificationIds.u,
        };
        host.register(ids38, subIds38, WebSettingController.class);
    }

    /**
     * Twelve message ids and two notifications, h and U1.
     */
    private void registerWallpaperController() {
        //WallpaperController
        int[] ids39 = new int[]{
                MessageIds.f1,
                MessageIds.h1,
                MessageIds.i1,
                MessageIds.j1,
                MessageIds.y1,
                MessageIds.w1,
                MessageIds.z1,
                MessageIds.A1,
                MessageIds.b4,
                MessageIds.g1,
                MessageIds.k1,
                MessageIds.x1
        };
        int[] subIds39 = new int[]{
                NotificationIds.h
                , NotificationIds.U1
        };
        host.register(ids39, subIds39, WallpaperController.class);
    }

    /**
     * Nineteen message ids. The notification array is named subs, and register still receives it
     * as its second argument.
     */
    private void registerAccountController() {
        //AccountController
        int[] ids = new int[]{
                MessageIds.M5,
                MessageIds.N5,
                MessageIds.O5,
                MessageIds.S5,
                MessageIds.T5,
                MessageIds.U5,
                MessageIds.V5,
                MessageIds.W5,
                MessageIds.Z5,
                MessageIds.X5,
                MessageIds.a6,
                MessageIds.c6,
                MessageIds.b6,
                MessageIds.d6,
                MessageIds.Q5,
                MessageIds.R5,
                MessageIds.P5,
                MessageIds.pb,
                MessageIds.Y5
        };
        int[] subs = new int[]{
                NotificationIds.W,
                NotificationIds.z1
        };
        host.register(ids, subs, AccountController.class);
    }

    /**
     * Notifications only; v2, w2 and x2 appear only in this list.
     */
    private void registerLowActivityController() {
        //LowActivityController
        int[] subIds33 = new int[]{
                NotificationIds.y1,
                NotificationIds.N,
                NotificationIds.z1,
                NotificationIds.v2,
                NotificationIds.w2,
                NotificationIds.x2
        };
        host.register(null, subIds33, LowActivityController.class);
    }

    /**
     * Thirty-two message ids and only h; called first among the helpers, right after
     * VideoController's inline block.
     */
    private void registerSettingController() {
        //SettingController
        int[] ids46 = new int[]{
                MessageIds.D3,
                MessageIds.E3,
                MessageIds.F3,
                MessageIds.G3,
                MessageIds.H3,
                MessageIds.I3,
                MessageIds.J3,
                MessageIds.K3,
                MessageIds.O3,
                MessageIds.P3,
                MessageIds.Q3,
                MessageIds.T3,
                MessageIds.W3,
                MessageIds.X3,
                MessageIds.a4,
                MessageIds.c4,
                MessageIds.d4,
                MessageIds.R3,
                MessageIds.S3,
                MessageIds.e4,
                MessageIds.g4,
                MessageIds.U3,
                MessageIds.V3,
                MessageIds.Ib,
                MessageIds.zb,
                MessageIds.Y3,
                MessageIds.Z3,
                MessageIds.lc,
                MessageIds.mc,
                MessageIds.Jc,
                MessageIds.jd,
                MessageIds.le,
        };
        int[] subIds46 = new int[]{
                NotificationIds.h
        };
        host.register(ids46, subIds46, SettingController.class);
    }

    /**
     * Clears the HostProvider registry, the same one the constructor gave the window host and the
     * one registerAllControllers asks to registerAll. No cast is needed here.
     */
    private void clearQuarkControllerRegister() {
        HostProvider.INSTANCE.getHost().getControllerRegister().clear();
    }

    /**
     * The same HostLocator registry is cast to ControllerRouteRegistry here and to
     * CameraWindowRegistry in the constructor and in registerAllControllers. The returned object
     * must be of both types, or one of these casts throws ClassCastException.
     */
    private void clearControllerRegister() {
        ((ControllerRouteRegistry) HostLocator.getInstance().getControllerRegister()).clear();
    }

    /**
     * Two message ids, k7 and l7, and a null notification array.
     */
    private void registerDirManagerController() {
        //DirManagerController
        int[] ids19 = new int[]{
                MessageIds.k7,
                MessageIds.l7
        };
        host.register(ids19, null, DirManagerController.class);
    }

    /**
     * Two message ids and no notifications.
     */
    private void registerPicPickUpController() {
        //PicPickUpController
        int[] ids18 = new int[]{
                MessageIds.Gc,
                MessageIds.Hc
        };
        host.register(ids18, null, PicPickUpController.class);
    }

    /**
     * Two message ids, Ja and qb, and no notifications.
     */
    private void registerPrinterInitController() {
        //PrinterInitController
        int[] ids = new int[]{MessageIds.Ja, MessageIds.qb};
        host.register(ids, null, PrinterInitController.class);
    }

    /**
     * Twenty-three message ids, ending with four VIDEO_FLOW_ constants. It has the same two
     * notifications, W and z1, as AccountController.
     */
    private void registerQkSolviRexController() {
        //QkSolviRexController
        int[] ids = new int[]{
                MessageIds.ne, MessageIds.ye, MessageIds.ze, MessageIds.oe, MessageIds.pe, MessageIds.qe,
                MessageIds.re, MessageIds.se, MessageIds.te, MessageIds.ue, MessageIds.ve, MessageIds.we,
                MessageIds.xe, MessageIds.Ae, MessageIds.Be, MessageIds.Ce, MessageIds.De, MessageIds.Ee,
                MessageIds.Fe, MessageIds.VIDEO_FLOW_SET_PLAY_RATE, MessageIds.VIDEO_FLOW_CHANGE_WINDOW_STYLE,
                MessageIds.VIDEO_FLOW_PLAY_NEXT_VIDEO, MessageIds.VIDEO_FLOW_GET_NEXT_VIDEO_INFO
        };
        int[] subIds = new int[]{NotificationIds.W, NotificationIds.z1};
        host.register(ids, subIds, QkSolviRexController.class);
    }

    /**
     * Twenty-eight message ids, including SEND_LOGIN_VERIFY_CODE and LOGIN_WITH_VERIFY_CODE, and
     * 22 notification ids.
     */
    private void registerPersonalController() {
        //PersonalController
        int[] ids16 = new int[]{MessageIds.O6
                , MessageIds.P6
                , MessageIds.Q6
                , MessageIds.R6
                , MessageIds.X6
                , MessageIds.S6
                , MessageIds.V6
                , MessageIds.W6
                , MessageIds.Y6
                , MessageIds.e6
                , MessageIds.Z6
                , MessageIds.a7
                , MessageIds.T6
                , MessageIds.U6
                , MessageIds.f6
                , MessageIds.g6
                , MessageIds.ia
                , MessageIds.ja
                , MessageIds.b7
                , MessageIds.c7
                , MessageIds.e7
                , MessageIds.f7
                , MessageIds.ka
                , MessageIds.la
                , MessageIds.SEND_LOGIN_VERIFY_CODE
                , MessageIds.LOGIN_WITH_VERIFY_CODE
                , MessageIds.g7
                , MessageIds.h7
        };
        int[] subIds16 = new int[]{
                NotificationIds.h
                , NotificationIds.W
                , NotificationIds.Y
                , NotificationIds.a0
                , NotificationIds.b0
                , NotificationIds.S
                , NotificationIds.c0
                , NotificationIds.e0
                , NotificationIds.f0
                , NotificationIds.g0
                , NotificationIds.h0
                , NotificationIds.i0
                , NotificationIds.j0
                , NotificationIds.k0
                , NotificationIds.n0
                , NotificationIds.p0
                , NotificationIds.o0
                , NotificationIds.t0
                , NotificationIds.U1
                , NotificationIds.q0
                , NotificationIds.r0
                , NotificationIds.s0
        };
        host.register(ids16, subIds16, PersonalController.class);
    }

    /**
     * Called right after registerPersonalController; all three of its notifications are also in
     * PersonalController's list.
     */
    private void registerImPersonalAvatarController() {
        //ImPersonalAvatarController
        int[] ids = new int[]{MessageIds.wd, MessageIds.xd, MessageIds.yd, MessageIds.zd, MessageIds.Ad, MessageIds.MSG_SET_UPLOADING};
        int[] subIds = new int[]{NotificationIds.h, NotificationIds.W, NotificationIds.Y};
        host.register(ids, subIds, ImPersonalAvatarController.class);
    }

    /**
     * Three message ids, S, T and U, and no notifications.
     */
    private void registerDraleLioController() {
        //DraleLioController
        int[] ids11 = new int[]{MessageIds.S, MessageIds.T, MessageIds.U};
        host.register(ids11, null, DraleLioController.class);
    }

    /**
     * Two message ids and the single notification Q1.
     */
    private void registerPushController() {
        //PushController
        int[] ids4 = new int[]{MessageIds.Sa, MessageIds.Jb};
        int[] subIds4 = new int[]{NotificationIds.Q1};
        host.register(ids4, subIds4, PushController.class);
    }

    /**
     * Six message ids; y1 and x1 are shared with MarkAdController and AppWorkerController.
     */
    private void registerRecentController() {
        //RecentController
        int[] ids = new int[]{MessageIds.Vd, MessageIds.Wd, MessageIds.Xd, MessageIds.Yd, MessageIds.Zd,
                MessageIds.be};
        int[] subIds = new int[]{NotificationIds.y1, NotificationIds.x1};
        host.register(ids, subIds, RecentController.class);
    }

    /**
     * One message id, ke, with Q1 and Y.
     */
    private void registerAppWidgetController() {
        //AppWidgetController
        int[] ids31 = new int[]{MessageIds.ke};
        int[] subIds31 = new int[]{
                NotificationIds.Q1,
                NotificationIds.Y
        };
        host.register(ids31, subIds31, AppWidgetController.class);
    }

    /**
     * O is shared with VideoController's notification list.
     */
    private void registerBandwidthController() {
        //BandwidthController
        int[] ids = new int[]{MessageIds.sd};
        int[] subIds = new int[]{NotificationIds.O};
        host.register(ids, subIds, BandwidthController.class);
    }

    /**
     * Eleven notifications; D2, p1, n1, Q2, R2 and S2 appear only here, and the rest are shared
     * with VideoController.
     */
    private void registerSeriesVideoController() {
        //SeriesVideoController
        int[] ids = new int[]{MessageIds.Me, MessageIds.Ne, MessageIds.Oe};
        int[] subIds = new int[]{
                NotificationIds.d,
                NotificationIds.D2,
                NotificationIds.p1,
                NotificationIds.Y,
                NotificationIds.T,
                NotificationIds.n1,
                NotificationIds.x,
                NotificationIds.w,
                NotificationIds.Q2,
                NotificationIds.R2,
                NotificationIds.S2
        };
        host.register(ids, subIds, SeriesVideoController.class);
    }

    /**
     * One message id, gb; the trailing comma adds no element.
     */
    private void registerCustomPerceptionController() {
        //CustomPerceptionController
        int[] ids = new int[]{
                MessageIds.gb,
        };
        host.register(ids, null, CustomPerceptionController.class);
    }

    /**
     * A and C1 are subscribed only here; O0 is shared with SearchWebController.
     */
    private void registerFlutterAppController() {
        //FlutterAppController
        int[] ids = new int[]{MessageIds.k8, MessageIds.m8, MessageIds.n8, MessageIds.l8, MessageIds.o8};
        int[] subIds = new int[]{
                NotificationIds.h,
                NotificationIds.Q1,
                NotificationIds.A,
                NotificationIds.K,
                NotificationIds.O0,
                NotificationIds.C1
        };
        host.register(ids, subIds, FlutterAppController.class);
    }

    /**
     * One message id, Y8, and no notifications.
     */
    private void registerHomeNoteController() {
        //HomeNoteController
        int[] ids = new int[]{MessageIds.Y8};
        host.register(ids, null, HomeNoteController.class);
    }

    /**
     * Here ids13 holds NotificationIds values and subIds13 holds MessageIds values, the reverse of
     * the naming used everywhere else. The register call below passes subIds13 first, so the
     * message ids still reach the first parameter.
     */
    private void registerHomeToolBarController() {
        //HomeToolBarController
        int[] ids13 = new int[]{
                NotificationIds.y1
                , NotificationIds.N
                , NotificationIds.z1
                , NotificationIds.x1
                , NotificationIds.w1
                , NotificationIds.F1
                , NotificationIds.R
                , NotificationIds.h
                , NotificationIds.E1
        };
        int[] subIds13 = new int[]{
                MessageIds.d5
                , MessageIds.e5
                , MessageIds.Ka
                , MessageIds.Va
                , MessageIds.Wa
                , MessageIds.Cb
                , MessageIds.Hb
                , MessageIds.Db
                , MessageIds.Fb
                , MessageIds.Eb
                , MessageIds.Gb
        };
        // With the arguments in this order, the eleven MessageIds values reach register's message
        // parameter and the nine NotificationIds values reach its notification parameter. Swapping
        // them to (ids13, subIds13) would hand notification ids to the message parameter.
        host.register(subIds13, ids13, HomeToolBarController.class);
    }

    /**
     * Called right after registerAirShipController; one message id, Yb, with h.
     */
    private void registerFakeHomePageController() {
        //FakeHomePageController
        int[] ids12 = new int[]{MessageIds.Yb};
        int[] subIds12 = new int[]{NotificationIds.h};
        host.register(ids12, subIds12, FakeHomePageController.class);
    }

    /**
     * Four message ids, including the single-letter M, and the same four notifications as
     * DoodleController.
     */
    private void registerCompassWindowController() {
        //CompassWindowController
        int[] ids30 = new int[]{MessageIds.Mb
                , MessageIds.Nb
                , MessageIds.Ob
                , MessageIds.M
        };
        int[] subIds30 = new int[]{
                NotificationIds.h,
                NotificationIds.z1,
                NotificationIds.N,
                NotificationIds.y1,
        };
        host.register(ids30, subIds30, CompassWindowController.class);
    }

    /**
     * K and Z1 are each also in WebController's notification list.
     */
    private void registerEmptyScreenController() {
        //EmptyScreenController
        int[] ids29 = new int[]{MessageIds.Xc};
        int[] subIds29 = new int[]{
                NotificationIds.K,
                NotificationIds.Z1
        };
        host.register(ids29, subIds29, EmptyScreenController.class);
    }

    /**
     * f2 and g2 are subscribed only here; D is shared with VoiceAssistantController, and K is
     * shared with SaveFormController and EmptyScreenController.
     */
    private void registerReadModelController() {
        //ReadModelController
        int[] ids28 = new int[]{
                MessageIds.Pc,
                MessageIds.Qc,
                MessageIds.Rc,
                MessageIds.Sc
        };
        int[] subIds28 = new int[]{
                NotificationIds.D,
                NotificationIds.K,
                NotificationIds.f2,
                NotificationIds.g2
        };
        host.register(ids28, subIds28, ReadModelController.class);
    }
}
