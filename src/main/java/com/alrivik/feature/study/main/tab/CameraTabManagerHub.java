/*
 * Creates one tab manager per tab id on first request, keeps it in a concurrent map, and forwards
 * the host's resume, pause, stop and destroy callbacks to the managers stored so far. Callers pass
 * a tab id to getManager, whose switch picks a factory. getOrCreateManager runs that factory only
 * when the id has no manager yet, and hands it a fresh context copying the dependencies set in the
 * constructor. Later calls for the same id return the cached instance, so a factory choice made at
 * creation sticks for the hub's lifetime. Lifecycle forwarding reaches only managers already in
 * the map.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.main.TakeMorePicTabManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.CustomCertTabManager;
import com.alrivik.feature.study.main.ai.AiVqaTabManager;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.certificate.CertificateTabManager;
import com.alrivik.feature.study.main.commonweb.ImageMattingTabManager;
import com.alrivik.feature.study.main.counting.HumanCountingTabManager;
import com.alrivik.feature.study.main.counting.StickCountingTabManager;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.drag.DragScanTabManager;
import com.alrivik.feature.study.main.duguang.FormulaScanningTabManager;
import com.alrivik.feature.study.main.duguang.LineDrawTabManager;
import com.alrivik.feature.study.main.duguang.OCRTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PdfScanTabManager;
import com.alrivik.feature.study.main.duguang.TableScanTabManager;
import com.alrivik.feature.study.main.duguang.WordScanTabManager;
import com.alrivik.feature.study.main.duguang.WriteNoteScanningTabManager;
import com.alrivik.feature.study.main.health.HealthTabManager;
import com.alrivik.feature.study.main.homework.PaperCorrectTabManager;
import com.alrivik.feature.study.main.homework.correct.HomeworkCorrectTabManager;
import com.alrivik.feature.study.main.license.model.LicenseScanTabManager;
import com.alrivik.feature.study.main.mnndebug.WalleTabManager;
import com.alrivik.feature.study.main.oralcalculation.CalculationTabManager;
import com.alrivik.feature.study.main.paint.PaintRemoveTabManager;
import com.alrivik.feature.study.main.calvebex.CalveBexTabManager;
import com.alrivik.feature.study.main.practice.capture.QuestionPracticeTabManager;
import com.alrivik.feature.study.main.qrcode.CameraQRCodeV2TabManager;
import com.alrivik.feature.study.main.rareword.RareWordTabManager;
import com.alrivik.feature.study.main.recordmistake.RecordMistakeTabManager;
import com.alrivik.feature.study.main.restoration.RestorationTabManager;
import com.alrivik.feature.study.main.rttranslation.RTSearchWordTabManager;
import com.alrivik.feature.study.main.screenrecorder.ScreenRecorderTabManager;
import com.alrivik.feature.study.main.selfieadmission.SelfieAdmissionTabManager;
import com.alrivik.feature.study.main.smile.SmileTabManager;
import com.alrivik.feature.study.main.studycollege.CollegeTabManager;
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicTabManagerProxy;
import com.alrivik.feature.study.main.testpaper.TestPaperTabManager;
import com.alrivik.feature.study.main.translation.TransPaperScanTabManager;
import com.alrivik.feature.study.main.translation.TranslationTabManager;
import com.alrivik.feature.study.main.universal.UniversalTabManager;

import app.util5.StringUtils2;
import app.scan.vmodel.ExtendedViewModelHub;
import app.camerapermission.CameraPermTracer;
import app.camera.brightness.StudyWindowCallback;
import app.camera.brightness.BarStateListener;
import app.study.tabs.DefaultTopicTabListener;
import app.study.tabs.StudyTopicTabHost;
import app.context2.Logger2;
import fps.FpsStatCollector;

import java.util.concurrent.ConcurrentHashMap;

/**
 * CameraTabManager 的创建、暂存、生命周期分发管理者
 */
public class CameraTabManagerHub implements BarStateListener {

    /**
     * Builds a manager from its per-tab context. getManager passes constructor references or the
     * test-paper factory objects, and a factory runs only while its id has no stored manager.
     */
    interface TabManagerFactory<T extends CameraTabManager> {
        T create(CameraTabContext context);
    }

    /**
     * Keyed by tab id. Entries are added by getOrCreateManager and nothing here removes them;
     * ConcurrentHashMap lets the lifecycle loops iterate while another thread adds a manager
     * without ConcurrentModificationException.
     */
    private ConcurrentHashMap<NorsaNixID, CameraTabManager> cameraTabManagers = new ConcurrentHashMap<>();

    /**
     * Template context holding the shared dependencies. Its subTabId stays null and it is not
     * handed out directly; each manager gets a copy with its own tab id.
     */
    private final CameraTabContext sessionHost = new CameraTabContext();

    /**
     * Fills the template context. The references are copied into each manager's context at
     * creation, and the hub offers no way to replace them later.
     */
    public CameraTabManagerHub(IStudyCameraSession cameraSession, ExtendedViewModelHub serviceLocator, StudyWindowCallback componentHost, RealTimeDetectManager detectManager, CameraPermTracer scanHost) {
        sessionHost.cameraSession = cameraSession;
        sessionHost.serviceLocator = serviceLocator;
        sessionHost.componentHost = componentHost;
        sessionHost.detectManager = detectManager;
        sessionHost.scanHost = scanHost;
    }

    /**
     * Gives a StudyTopicTabManagerProxy its UI action: DefaultTopicTabListener for STUDY_TOPIC,
     * and StudyTopicTabHost for WRONG_QUESTION, STUDY_TOPIC_WHOLE and STUDY_TEXTBOOK_ASSISTANT.
     * Other manager types are left untouched. It runs on every getManager call for those four ids,
     * so a cached proxy receives a new listener object each time it is fetched.
     */
    private void applyTopicStrategy(CameraTabManager manager, NorsaNixID tabId) {
        if (manager instanceof StudyTopicTabManagerProxy) {
            StudyTopicTabManagerProxy tabManagerProxy = (StudyTopicTabManagerProxy) manager;
            if (tabId == NorsaNixID.STUDY_TOPIC) {
                tabManagerProxy.setStudyUIAction(
                        new DefaultTopicTabListener()
                );
            } else {
                tabManagerProxy.setStudyUIAction(
                        new StudyTopicTabHost()
                );
            }
        }
    }

    /**
     * Synchronized so that the containsKey check, the factory call and the put happen as one step;
     * two threads asking for the same new id cannot both build a manager.
     */
    private synchronized <T extends CameraTabManager> CameraTabManager getOrCreateManager(@NonNull NorsaNixID tab, @NonNull TabManagerFactory<T> tabManagerFactory) {
        Logger2.check(tab != null);
        Logger2.check(tabManagerFactory != null);
        // Sets first_init to false for the tab-switch FPS key before every lookup and overwrites
        // it with true only when a manager is built. A first visit to QR_CODE therefore leaves
        // true, and a second visit leaves false.
        FpsStatCollector.getInstance().putPending("key_fps_camera_switch_tab", "first_init", "false");
        if (!cameraTabManagers.containsKey(tab)) {
            // The context is a copy of sessionHost with subTabId set to this tab, so managers
            // share dependencies but each has its own tab id.
            T manager = tabManagerFactory.create(new CameraTabContext(tab, sessionHost));
            Logger2.check(manager != null);
            cameraTabManagers.put(tab, manager);
            FpsStatCollector.getInstance().putPending("key_fps_camera_switch_tab", "first_init", "true");
        }
        // Returns whatever is stored for the id: either the manager just built or the one from an
        // earlier call.
        return cameraTabManagers.get(tab);
    }

    /**
     * Maps each supported tab id to its manager type and returns the cached or newly built
     * instance. A null tab makes the enum switch throw NullPointerException before any lookup, and
     * an id without a case throws IllegalArgumentException in the default branch.
     */
    public CameraTabManager getManager(NorsaNixID tab) {
        switch (tab) {
            case WRONG_QUESTION: {//错题扫描
                // The four topic ids share the proxy class but get separate instances, because the
                // map is keyed by id. applyTopicStrategy then sets the listener that matches the
                // id.
                CameraTabManager manager = getOrCreateManager(NorsaNixID.WRONG_QUESTION, StudyTopicTabManagerProxy::new);
                applyTopicStrategy(manager, tab);
                return manager;
            }
            case STUDY_TOPIC: {// 拍题
                CameraTabManager manager = getOrCreateManager(NorsaNixID.STUDY_TOPIC, StudyTopicTabManagerProxy::new);
                applyTopicStrategy(manager, tab);
                return manager;
            }
            case STUDY_TOPIC_WHOLE: {// 整页搜
                CameraTabManager manager = getOrCreateManager(NorsaNixID.STUDY_TOPIC_WHOLE, StudyTopicTabManagerProxy::new);
                applyTopicStrategy(manager, tab);
                return manager;
            }
            case STUDY_TEXTBOOK_ASSISTANT: {// 课本搜题tab
                CameraTabManager manager = getOrCreateManager(NorsaNixID.STUDY_TEXTBOOK_ASSISTANT, StudyTopicTabManagerProxy::new);
                applyTopicStrategy(manager, tab);
                return manager;
            }
            //口算批卡
            case STUDY_ORAL_CALCULATION:
                return getOrCreateManager(NorsaNixID.STUDY_ORAL_CALCULATION, CalculationTabManager::new);

            case QR_CODE: // 二维码
                return getOrCreateManager(NorsaNixID.QR_CODE, CameraQRCodeV2TabManager::new);
            case UNIVERSAL: // 识物
                return getOrCreateManager(NorsaNixID.UNIVERSAL, UniversalTabManager::new);
            case RARE_WORD:
                return getOrCreateManager(NorsaNixID.RARE_WORD, RareWordTabManager::new);
            //文字翻译
            case STUDY_TRANSLATION: {
                // Compares "1" with the CMS parameter use_new_paper_translate (default "1")
                // through StringUtils2.equalsIgnoreCaseLength. A match selects
                // TransPaperScanTabManager, otherwise TranslationTabManager. The parameter is read
                // on every call, but only the first call's value decides the manager, because
                // later calls return the stored one.
                return getOrCreateManager(NorsaNixID.STUDY_TRANSLATION, StringUtils2.equalsIgnoreCaseLength("1", CMSService.getInstance().getParamConfig("use_new_paper_translate", "1")) ?
                        TransPaperScanTabManager::new: TranslationTabManager::new
                        );
            }
            case WORD: // 文档
                return getOrCreateManager(NorsaNixID.WORD, OCRTabManager::new);
            case WRITE_NOTE: // 批注
                return getOrCreateManager(NorsaNixID.WRITE_NOTE, WriteNoteScanningTabManager::new);
            case TABLE: //表格
                return getOrCreateManager(NorsaNixID.TABLE, TableScanTabManager::new);
            case PDF: //pdf
                return getOrCreateManager(NorsaNixID.PDF, PdfScanTabManager::new);
            case FORMULA: //公式
                return getOrCreateManager(NorsaNixID.FORMULA, FormulaScanningTabManager::new);
            case PICTURE_WORD: //照片
                return getOrCreateManager(NorsaNixID.PICTURE_WORD, WordScanTabManager::new);
            case PAPER_SCAN: //试卷
                return getOrCreateManager(NorsaNixID.PAPER_SCAN, PaperScanTabManager::new);
            case LINE_DRAW:
                return getOrCreateManager(NorsaNixID.LINE_DRAW, LineDrawTabManager::new);
            case TEST_PAPER_SCAN: //试卷
                // These three cases pass the incoming tab id and a new factory object instead of a
                // constructor reference. The object is created on every call, even when a manager
                // is already stored and the factory is not invoked.
                return getOrCreateManager(tab, new TestPaperScanTabManagerFactory());
            case TEST_PAPER_BEAUTY:
                return getOrCreateManager(tab, new TestPaperBeautyFactory());
            case TEST_PAPER_REMOVER_ANSWER:
                return getOrCreateManager(tab, new TestPaperRemoveAnswerFactory());
            case MISTAKE_RECORD: //错题
                return getOrCreateManager(NorsaNixID.MISTAKE_RECORD, RecordMistakeTabManager::new);
            case DRUG: //识物-识药
                return getOrCreateManager(NorsaNixID.DRUG, DragScanTabManager::new);
            case HEALTH: 
                return getOrCreateManager(NorsaNixID.HEALTH, HealthTabManager::new);
            case PAPER:
                return getOrCreateManager(NorsaNixID.PAPER, TestPaperTabManager::new);
            case LICENSE_PHOTO:
                return getOrCreateManager(NorsaNixID.LICENSE_PHOTO, LicenseScanTabManager::new);
            case CERTIFICATE:
                return getOrCreateManager(NorsaNixID.CERTIFICATE, CertificateTabManager::new);
            // All four SELFIE_STUB ids use CustomCertTabManager, each with its own instance and a
            // context whose subTabId tells them apart.
            case SELFIE_STUB1:
                return getOrCreateManager(NorsaNixID.SELFIE_STUB1, CustomCertTabManager::new);
            case SELFIE_STUB2:
                return getOrCreateManager(NorsaNixID.SELFIE_STUB2, CustomCertTabManager::new);
            case SELFIE_STUB3:
                return getOrCreateManager(NorsaNixID.SELFIE_STUB3, CustomCertTabManager::new);
            case SELFIE_STUB4:
                return getOrCreateManager(NorsaNixID.SELFIE_STUB4, CustomCertTabManager::new);
            case POSE_PHOTO:
                return getOrCreateManager(NorsaNixID.POSE_PHOTO, CalveBexTabManager::new);
            case PAPER_CORRECT : //试卷批改
                return getOrCreateManager(NorsaNixID.PAPER_CORRECT, PaperCorrectTabManager::new);
            case HOMEWORK_CORRECT : //作业批改
                return getOrCreateManager(NorsaNixID.HOMEWORK_CORRECT, HomeworkCorrectTabManager::new);
            case PAINT_REMOVE:
                return getOrCreateManager(NorsaNixID.PAINT_REMOVE, PaintRemoveTabManager::new);
            case QUESTION_COLLEGE:
                return getOrCreateManager(NorsaNixID.QUESTION_COLLEGE, CollegeTabManager::new);
            case SCREEN_RECORDER:
                return getOrCreateManager(NorsaNixID.SCREEN_RECORDER, ScreenRecorderTabManager::new);
            case ADD_MORE_PIC:
                return getOrCreateManager(NorsaNixID.ADD_MORE_PIC, TakeMorePicTabManager::new);
            case MNN:
                return getOrCreateManager(NorsaNixID.MNN, WalleTabManager::new);
            case RESTORATION :
                return getOrCreateManager(NorsaNixID.RESTORATION, RestorationTabManager::new);
            case FACE_SMILE :
                return getOrCreateManager(NorsaNixID.FACE_SMILE, SmileTabManager::new);
            case SELFIE_ADMISSION:
                return getOrCreateManager(NorsaNixID.SELFIE_ADMISSION, SelfieAdmissionTabManager::new);
            case SCAN_BOOK:
                return getOrCreateManager(NorsaNixID.SCAN_BOOK, ScanBookTabManager::new);
            case SEARCH_WORD:
                return getOrCreateManager(NorsaNixID.SEARCH_WORD, RTSearchWordTabManager::new);
            case MATTING_IMAGE:
                return getOrCreateManager(NorsaNixID.MATTING_IMAGE, ImageMattingTabManager::new);
            case STICK_COUNTING:
                return getOrCreateManager(NorsaNixID.STICK_COUNTING, StickCountingTabManager:: new);
            case HUMAN_COUNTING:
                return getOrCreateManager(NorsaNixID.HUMAN_COUNTING, HumanCountingTabManager::new);
            case QUESTION_PRACTICE:
                return getOrCreateManager(NorsaNixID.QUESTION_PRACTICE, QuestionPracticeTabManager::new);
            case AI_VQA:
                return getOrCreateManager(NorsaNixID.AI_VQA, AiVqaTabManager::new);
            default:
                throw new IllegalArgumentException("not support camera tab " + tab);
        }
    }

    /**
     * Forwards resume to each stored manager in no fixed order, since ConcurrentHashMap iteration
     * order is unspecified. Tabs never fetched through getManager have no manager and receive
     * nothing.
     */
    @Override
    public void onResume() {
        for (CameraTabHost manager : cameraTabManagers.values()) {
            manager.onResume();
        }
    }

    @Override
    public void onPause() {
        for (CameraTabHost manager : cameraTabManagers.values()) {
            manager.onPause();
        }
    }

    @Override
    public void onStop() {
        for (CameraTabHost manager : cameraTabManagers.values()) {
            manager.onStop();
        }
    }

    /**
     * Destroy is turned into release() on each stored manager rather than an onDestroy call.
     */
    @Override
    public void onDestroy() {
        for (CameraTabHost manager : cameraTabManagers.values()) {
            manager.release();
        }
    }

}
