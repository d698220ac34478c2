package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.TranslateUpdate;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.sign.edit.SignStrokeData;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import app.camera.brightness.ContainerListener;
import editwindow.EditWindowListener;
import events.EventDispatcher;
import events.MessageIds;
import app.support.MainThreadExecutor;
import edit.EditResult;
import paper.result.controller.PaperPageUpdater;
import app.paper.result.PaperResultFactory;
import app.remover.RemoverResultRepository;
import app.scan.ScanDataHub;
import app.scan.ScanDataParameter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import app.util5.StringUtils2;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {

    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final PaperPageUpdater mPageEdit;

    @Deprecated
    private final CyleRioTaskProcessor mSourceContextHelper;
    private final ConflictDialogHandler mConflictHelper;

    private ScanDataHub mContainerSubject;

    private final EditStatHelper.DisplayFlags mFirstTimeClickState = new EditStatHelper.DisplayFlags();
    private ValueCallback2<SignEditData> mSignCacheCallback;
    private CyleRioWindow mWindow;

    private class WindowCallback implements ShareDoneListener  {
        @Override
        public void onFinished()
        {
            CyleRioWindowManager.onShareDismissed(CyleRioWindowManager.this);
        }
    }

    /**
     * Opens the crop flow for one page. It uses the preview bitmap if one can be fetched right
     * away, and otherwise hands the crop context to the generic START_CROP message.
     */
    public static void startCrop(CyleRioWindowManager manager, PagePreviewViewModel previewModel, DefaultMultiCropContext cropContext, int index)
    {
        // Wraps the preview model's cached image in a future, so that the lookup can be waited on
        // for a bounded time.
        Future f = CallbackToFutureAdapter.getFuture(new PreviewCacheResolver(previewModel));
        String s = null;
        Bitmap bitmap = null;
        try {
            // Waits only briefly. A timeout, an interruption or a failed cast is swallowed, and
            // the bitmap stays null, which sends the flow down the START_CROP branch below.
            Object token = f.get(500, TimeUnit.MICROSECONDS);
            bitmap = (Bitmap) token;
        } catch (Exception ignored)
        {
        }
        // The context is filled the same way on both branches. Only the dispatch target differs.
        cropContext.setMaxCount(1);
        cropContext.setBitmap(bitmap);
        cropContext.setCloseOnFinish(CameraSettings.isCropEnabled());
        cropContext.setPageName(manager.mEditContext.getTabId());
        cropContext.setSubtitle(manager.mEditContext.getNorsaNix()!=null?manager.mEditContext.getNorsaNix().getSubTab():s);
        cropContext.setTitle(manager.mEditContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"));
        cropContext.setHint(manager.mEditContext.getConfig(RenneToKeys.CAPTURE_MODE, "shoot"));
        // The outer getConfig reads FILE_NAME again as its own default, so "default" is used only
        // when that key is absent.
        cropContext.setFileName(manager.mEditContext.getConfig(RenneToKeys.FILE_NAME, manager.mEditContext.getConfig(RenneToKeys.FILE_NAME, "default")));
        cropContext.setExtras(manager.mEditContext.getStatParams());

        // With no bitmap in hand, cropping is delegated through the event bus and the quad is not
        // preset.
        if (bitmap==null)
        {
            EventDispatcher.getInstance().dispatch(MessageIds.START_CROP, 0, 0, cropContext);
        }
        else
        {
            // reuse the quad already known for this page, if any
            if(manager.mContainerSubject.getCurrentManipulator() != null) {
                float[] quad = manager.mContainerSubject.getCurrentManipulator().getQuad(index);
                if (quad != null) {
                    cropContext.setQuad(quad);
                }
            }
            // Runs as a task of this manager rather than through the event bus, so the result
            // comes back through MultiCropCallback.
            manager.submitTask(new MultiCropCallback(cropContext));
        }

    }

    /**
     * Two cases are handled. A remote result whose title is a network URL and whose url is
     * non-empty is referenced directly. A local bitmap result is first written to disk. If neither
     * holds, nothing is submitted and nothing is refreshed.
     */
    public static void replacePageImage(CyleRioWindowManager manager, EditResult editResult, PaperPageModel pageModel)
    {
        if (URLUtil.isNetworkUrl(editResult.getTitle()) && !TextUtils.isEmpty(editResult.getUrl()))
        {
            StaticReplaceRequest.Builder2 b = new StaticReplaceRequest.Builder2();
            b.setImage("local_edit", editResult.getUrl(), editResult.getTitle());
            b.setPageModel(pageModel, true);
            final StaticReplaceRequest request = b.build();
            manager.mPageEdit.submitUpdate(request);
            // Refreshes the container only after the update is submitted, so that the rebuilt page
            // item reflects the new request.
            manager.refreshPageContainer(manager.mViewModel.getSelectedIndexLiveData().getValue());
        }
        else if (editResult.getBitmap()!=null)
        {
            // The bitmap is stored as a JPEG at quality 0.9 in a temp file. The path is
            // reassigned, because the saver returns the path it actually used.
            String filepath = TempImageSaver.forBusiness("common").newTempFilePathWithExt("jpeg");
            filepath = ProImageUtils.saveCompressedToPath(editResult.getBitmap(), filepath, 0.9f);
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setPath(filepath);
            // The file is registered in the image cache, so that the replace request can refer to
            // it by cache key instead of by path.
            CacheManager.getInstance().getCacher().put(cache);
            StaticReplaceRequest.Builder2 b = new StaticReplaceRequest.Builder2();
            b.setImage("local_edit", cache.getKey(), null);
            b.setPageModel(pageModel, true);
            b.setCallback(new EmptyEditRequestCallback(manager));
            final StaticReplaceRequest request = b.build();
            manager.mPageEdit.submitUpdate(request);
            manager.refreshPageContainer(manager.mViewModel.getSelectedIndexLiveData().getValue());
        }
    }

    /**
     * selected must be a valid index into the page list. The caller passes the selected-index
     * LiveData value, which is unboxed here and throws if it is null.
     */
    private void refreshPageContainer(int selected)
    {
        PagePreviewViewModel<PaperPageModel> currentModel = mViewModel.getPageList().get(selected);
        ScanDataParameter pageItem = buildPageItem(true, currentModel);
        mContainerSubject.notifyPageArgsChanged(selected, pageItem);
    }

    public static void toggleOriginalContrast(CyleRioWindowManager manager, Boolean value)
    {
        PagePreviewViewModel<PaperPageModel> previewModel = manager.mViewModel.getCurrentPage();
        if (previewModel != null) {
            HashMap<String, String> map = manager.mEditContext.getStatParams();
            StatEvent exportEvent = EditStatHelper.exportChangeFilename;
            StatEvent contrastEvent = StatEvent.create("page_visual_preview", "original_contrast_click",
                    SpmUtils.joinWithDots("visual", "preview", "original_contrast", "click"));
            // The stat event is posted to another thread, so reporting does not delay the UI
            // action.
            ThreadManager.post(2, () -> StatAgent.onEvent(contrastEvent, map));

            PaperPageModel pageModel = previewModel.getPageModel();
            RemoverResultRepository.RemoverResult backPage = pageModel.getBackPage();
            // The listener runs on the main-thread executor because it calls setValue on LiveData,
            // which requires the main thread. backPage is captured before the wait, so the image
            // shown is the one current when the toggle was pressed.
            manager.mSourceContextHelper.prepareSource(previewModel).addListener(() -> {
                boolean state = manager.mViewModel.getTranslateModeLiveData().getValue() == Boolean.TRUE;
                if (state) {
                    // the page may have changed while the source was loading
                    if (manager.mViewModel.getCurrentPage()==previewModel && backPage!=null && backPage.hasResultImage()) {
                        PaperImage aff = PaperResultFactory.create(1, backPage);
                        previewModel.getPendingImageLiveData().setValue(aff);
                    }
                }
            }, MainThreadExecutor.getInstance());

        }
    }

    public static void openSignName(CyleRioWindowManager manager, ActionContract.Action action)
    {
        PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPage();
        Pair<String, String> pair = manager.getLanguagePair(model);
        // Returns early when the page has no fallback image yet or no usable first path. In that
        // case no sign editor opens and no stat is sent.
        if (pair == null || TextUtils.isEmpty(pair.first)) {
            return;
        }
        SignLayer signLayer = model.getPageModel().getInfo().getSignLayer();
        model.getPageModel().getInfo().getSignLayer();
        SignNameContext spec = new SignNameContext();
        spec.setEntryId(manager.mEditContext.getSessionId());
        spec.setResultReady(manager.mEditContext.isResultReady());
        spec.setPageName(model.getPageModel().getId());
        spec.setTitle(pair.first);
        spec.putConfig(RenneToKeys.DEFAULT_VALUE, manager.mEditContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"));
        spec.putConfig(RenneToKeys.CAPTURE_MODE, model.getPageModel().getPaperId());
        spec.putConfig(RenneToKeys.FILE_NAME, manager.mEditContext.getConfig(RenneToKeys.FILE_NAME, "default"));
        spec.setSignSource("scan_document");
        spec.setMultiSelect(true);
        spec.setAutoSave(manager.mEditContext.isAutoSave());
        if (signLayer != null && signLayer.getSigns() != null) {
            spec.setPendingSources(new ArrayList<>(signLayer.getSigns()));
        }
        spec.setTag(manager.mEditContext.getNorsaNix()!=null?manager.mEditContext.getNorsaNix().getSubTab():null);
        spec.setStepIndex(manager.mEditContext.getImageCount());
        // Debug mode is enabled only on the first opening in this manager's lifetime, while no
        // sign callback has been stored yet.
        AppEnvironment.setDebugEnabled(manager.mSignCacheCallback == null);
        HashMap<String, String> map = manager.mEditContext.getStatParams();
        map = EditStatHelper.addSourceId(map, model.getPageModel());
        map = EditStatHelper.addDocumentInfo(map, manager.mViewModel, manager.mEditContext);
        map.put("is_all", "0");
        StatAgent.onEvent(EditStatHelper.toolbarSign, map);
        // 构建缓存回调
        manager.mSignCacheCallback = signData -> onSignResult(manager, model, signData);
        spec.setEditor(SignStrokeData.class, new WeakReference<>(manager.mSignCacheCallback));
        manager.submitTask(new SignNameConfirmCallback(spec));
    }

    public static void openOcrTranslate(CyleRioWindowManager manager, String position)
    {
        try {
            // A non-numeric or out-of-range position throws. The exception is caught and the
            // method falls through to the failure tip.
            int index = Integer.valueOf(position);
            PagePreviewViewModel<PaperPageModel> previewModel = manager.mViewModel.getPageList().get(index);
            if (previewModel != null) {
                String mainImagePath = null;
                RemoverResultRepository.RemoverResult selectedPage = previewModel.getPageModel().getSelectedPage();
                if (selectedPage!=null && selectedPage.getResultImage()!=null)
                {
                    // The result type, not the result image, is used as the path placed into the
                    // URL. The selected page takes precedence over the back page.
                    mainImagePath = selectedPage.getResultType();
                }
                else
                {
                    RemoverResultRepository.RemoverResult backPage = previewModel.getPageModel().getBackPage();
                    if (backPage!=null && backPage.getResultImage()!=null)
                    {
                        mainImagePath = backPage.getResultType();
                    }
                }
                if (!TextUtils.isEmpty(mainImagePath))
                {
                    String addr = CMSService.getInstance().getParamConfig(
                            "cms_scan_word_tab_translate_url",
                            "http://www.app-link.example?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22replace%22%3A0%2C%22reuse%22%3A1%2C%22qc_type%22%3A%22native%22%2C%22url%22%3A%22https%3A%2F%2Fpages.web-app.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26history%3D1%26trytab%3Dmit-ocr-trans%26subtab%3Dmit-ocr-trans%26language%3Dzh%252Cen%26photo%3D$imgurl$%26qc_mode%3Dnormal%26startfrom%3Dcamera%22%7D");
                    WebWindowParams params = new WebWindowParams();
                    params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    // The path is URL-encoded twice, because the placeholder sits inside a
                    // parameter value that is itself already encoded. For example, "a b" becomes
                    // "a+b" and then "a%2Bb", so it survives the outer decode intact.
                    params.channel = addr.replace("$imgurl$", URLEncoder.encode(URLEncoder.encode(mainImagePath, "UTF-8"), "UTF-8"));
                    EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                    // A successful open returns here and skips the tip.
                    return;
                }

            }
        } catch (Exception ignored)
        {

        }
        // Reached whenever no translate page could be opened, whether from a missing image, a bad
        // position or a thrown exception.
        String tip = ResourceUtil.getString(R.string.CyleRioWindowManager_050bbb4f);
        manager.mViewModel.getTipsLiveData().setValue(tip);
    }

    public static void toggleTranslatePanel(CyleRioWindowManager manager, ActionContract.Action action)
    {
        // This is an identity check against the shared item list. The page-edit panel counts as
        // open only when that exact list instance is set.
        if (manager.mViewModel.getBottomItemsLiveData().getValue()  == Level2BottomPanel.pageEditItems ) {
            manager.mViewModel.getPanelState().getTranslateLiveData().setValue(true);
            manager.mViewModel.getPanelState().getLevel2LiveData().setValue(Boolean.FALSE);
            manager.mViewModel.getPanelState().getMulticolLiveData().setValue(Boolean.FALSE);
            manager.mViewModel.getBottomItemsLiveData().setValue(null);
        }
        else {
            manager.mViewModel.getPanelState().getTranslateLiveData().setValue(false);
            manager.mViewModel.getPanelState().getLevel2LiveData().setValue(Boolean.TRUE);
            manager.mViewModel.getPanelState().getMulticolLiveData().setValue(false);
            if (manager.mEditContext.isTranslateOpen()) {
                // The translate panel is hidden only when translate is open, so that both panels
                // are never shown together.
                manager.mWindow.setTranslatePanelVisibility(false);
            }
            manager.mViewModel.getPanelState().getWatermarkLiveData().postValue(false);
            manager.mViewModel.getPanelState().getAnswerLiveData().postValue(false);
            manager.mViewModel.getBottomItemsLiveData().setValue(Level2BottomPanel.pageEditItems);
        }
        HashMap<String, String> map = manager.mEditContext.getStatParams();
        StatEvent exportEvent = EditStatHelper.exportChangeFilename;
        StatEvent adjustEvent = StatEvent.createWithSource("page_visual_preview", "toolbar_page_adjustment",
                SpmUtils.joinWithDots("visual", "preview", "toolbar", "page_adjustment"), "visual");
        EditStatHelper.addUserState(map);
        StatAgent.onEvent(adjustEvent, map);
    }

    /**
     * Prefers the primary image and uses the fallback image only when the primary is absent.
     * Returns null when there is no page, no image or no matching filter.
     */
    private FilterInfo2 getCurrentFilter(){
        //获取当前页面图片的滤镜类型
        if (mViewModel.getCurrentPage()!=null){
            PaperImage image = mViewModel.getCurrentPage().getPrimaryImage();
            if (image==null){
                image = mViewModel.getCurrentPage().getFallbackImage();
            }
            if (image != null){
                return mEditContext.getContextConfig().findFilter(image.getType());
            }
        }
        return null;
    }

    public static Object resolvePageImage(CyleRioWindowManager manager, PagePreviewViewModel<PaperPageModel> pageView, CallbackToFutureAdapter.Completer completer)
    {
        // The page is committed before readiness is checked, so that the readiness future covers
        // the committed state.
        manager.mPageEdit.commitPage(pageView);
        manager.mPageEdit.checkPageReady(pageView).addListener(new PageReadyCallback(manager, pageView, completer), MainThreadExecutor.getInstance());
        // Always returns null. The real result is delivered later through the completer by
        // PageReadyCallback.
        return null;
    }

    public static void applyResultData(CyleRioWindowManager manager, TranslateArgs translateArgs)
    {
        // Language-change stats are sent only when both the new and the stored args exist. Each
        // side, source and target, is reported on its own and only when it changed.
        if (translateArgs != null)
        {
            TranslateArgs resultData = manager.mEditContext.getResultData();
            if (resultData != null) {
                PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPage();
                PaperPageModel page = model != null ? model.getPageModel() : null;
                if (!StringUtils2.equalsIgnoreCaseLength(resultData.getSourceLang(), translateArgs.getSourceLang()))
                {
                    String oldLang = resultData.getSourceLang();
                    String newLang = translateArgs.getSourceLang();
                    HashMap<String, String> arg = new HashMap<>();
                    arg.putAll(manager.mEditContext.getStatParams());
                    arg.put("source_lang", oldLang);
                    arg.put("new_source_lang", newLang);
                    if (page != null && page.getMainPage() != null) {
                        arg.put("pic_url", page.getMainPage().getFilePath());
                    }
                    StatEvent event = StatEvent.createWithSource("page_visual_result", "source_language_click",
                            SpmUtils.joinWithDots("visual", "result", "source_language", "click"), "visual");
                    StatAgent.onEvent(event, arg);
                }

                if (!StringUtils2.equalsIgnoreCaseLength(resultData.getTargetLang(), translateArgs.getTargetLang()))
                {
                    String oldLang = resultData.getTargetLang();
                    String newLang = translateArgs.getTargetLang();
                    HashMap<String, String> arg = new HashMap<>();
                    arg.putAll(manager.mEditContext.getStatParams());
                    arg.put("target_lang", oldLang);
                    arg.put("new_target_lang", newLang);
                    if (page != null && page.getMainPage()!=null) {

                        arg.put("pic_url", page.getMainPage().getFilePath());
                    }
                    StatEvent event = StatEvent.createWithSource("page_visual_result", "target_language_click",
                            SpmUtils.joinWithDots("visual", "result", "target_language", "click"), "visual");
                    StatAgent.onEvent(event, arg);
                }
            }
        }
        if (translateArgs != null)
        {
            // The args are stored on the context even when there is no current page. In that case
            // only the page update is skipped.
            manager.mEditContext.setTranslateArgs(translateArgs);
            PagePreviewViewModel<PaperPageModel> currentPage = manager.mViewModel.getCurrentPage();
            PaperPageModel page = currentPage != null ? currentPage.getPageModel() : null;
            if (page != null) {
                // The previous translate args are passed to the callback, so that it has the prior
                // state of the page.
                TranslateArgs old = ((ExpectPageStateReader) page.getPageState()).getTranslate();
                TranslateUpdate.Builder2 b = new TranslateUpdate.Builder2();
                b.setAutoReplace(true);
                // The update replaces the result automatically and silently. Conflicts are routed
                // to the shared conflict helper.
                b.setSilent(true);
                b.setTranslateArgs(translateArgs);
                b.setPageModel(page, true);
                b.setConflictHelper(manager.mConflictHelper);
                b.setCallback(new CyleRioRequestCallback(manager, currentPage, translateArgs, old));
                final TranslateUpdate request = new TranslateUpdate(b);
                manager.mPageEdit.submitUpdate(request);
                if (manager.mViewModel.getTranslateViewModel()!=null) {
                    manager.mViewModel.getTranslateViewModel().getArgsHolder().setArgs(translateArgs);
                }
            }

        }
    }

    // maps the current filter type and sign state to privilege stat params
    private Map<String, String> buildPrivilegeMap() {
        Map<String, String> privilegeMap = new HashMap<>();
        if (this.mEditContext != null) {
            List<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
            CameraPrivilegeConsumer.Function f;
            // The switch is on the int value returned by isAutoCrop. Any value not listed maps to
            // no function, so only the sign entries can appear.
            switch (this.mEditContext.isAutoCrop()){
                case 0x00000040:
                    f = CameraPrivilegeConsumer.Function.REMOVE_WATERMARK_FILTER;
                    break;
                case 0x00000100:
                    f = CameraPrivilegeConsumer.Function.TONER_SAVE_FILTER;
                    break;
                case 0x00000004:
                    f = CameraPrivilegeConsumer.Function.BLACK_FILTER;
                    break;
                case 0x00000010:
                    f = CameraPrivilegeConsumer.Function.BRIGHTEN_FILTER;
                    break;
                case 0x00000008:
                    f = CameraPrivilegeConsumer.Function.ENHANCE_FILTER;
                    break;
                case 0x00000080:
                    f = CameraPrivilegeConsumer.Function.DE_SCREEN_FILTER;
                    break;
                case 0x00000400:
                    f = CameraPrivilegeConsumer.Function.WIPE_WRITE;
                    break;
                case 0x00000000:
                    f = CameraPrivilegeConsumer.Function.ORIGIN_FILTER;
                    break;
                default:
                    f = null;
                    break;
            }
            if (f!=null)
            {
                functions.add(f);
            }
            // 有签名使用权限
            if (this.mEditContext.getUserOptState("has_sign") == 1) {
                functions.add(CameraPrivilegeConsumer.Function.SIGN_NAME);
            }
            List<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
            if (this.mEditContext.getUserOptState("has_sign") == 1) {
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_SIGN);
            }
            if (this.mEditContext.isAutoCrop() == 0x00000040){
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_WATERMARK);
            }
            if (this.mEditContext.isAutoCrop() == 0x00000400){
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_HANDWRITE);
            }
            if (functions.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Joins the list in insertion order, separated by commas, using each entry's
                // toString value. For example, two entries A and B give "A,B", and one entry gives
                // no comma.
                for (int i = functions.size(); i > 0; i--) {
                    CameraPrivilegeConsumer.Function function = functions.get(functions.size() - i);
                    sb.append(function.toString());
                    if (i - 1 > 0) {
                        sb.append(",");
                    }
                }
                privilegeMap.put("function", sb.toString());
            }
            if (privileges.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = privileges.size(); i > 0; i--) {
                    CameraPrivilegeConsumer.Privilege privilege = privileges.get(privileges.size() - i);
                    sb.append(privilege.toString());
                    if (i - 1 > 0) {
                        sb.append(",");
                    }
                }
                privilegeMap.put("privilege", sb.toString());
            }
        }
        return privilegeMap;
    }
    @Nullable
    private Pair<String, String> getLanguagePair(PagePreviewViewModel<PaperPageModel> model)
    {
        if (model == null) {
            return null;
        }
        // Returns null until the fallback image LiveData holds a value.
        PaperImage orh = model.getFallbackImageLiveData().getValue();
        if (orh==null)
            return null;
        PaperPageModel page = model.getPageModel();
        RemoverResultRepository.RemoverResult crop = page.getCropPage();
        RemoverResultRepository.RemoverResult show = page.getLastPage();
        String s1 = null;
        String s2 = null;
        // Precedence runs from the crop result, to the last result, to the fallback image's own
        // file and thumbnail paths.
        if (crop!=null)
        {
            s1 = crop.getResultImage();
            s2 = crop.getResultType();
        }
        else if (show!=null)
        {
            s1 = show.getResultImage();
            s2 = show.getResultType();
        }
        else
        {
            s1 = orh.getFilePath();
            s2 = orh.getThumbnailPath();
        }
        return new Pair<>(s1, s2);
    }

    public static void exportExcel(CyleRioWindowManager manager, Boolean value)
    {
        manager.switchContainer("excel", 2);
        HashMap<String, String> arg = manager.mEditContext.getStatParams();
        CyleRioViewModel model = manager.mViewModel;
        CyleRioContext context = manager.mEditContext;
        // The flag is read before it is cleared, so only the first Excel click in this manager
        // reports first_time as true.
        boolean b = manager.mFirstTimeClickState.showToolbar;
        HashMap<String, String> statArgs = EditStatHelper.addDocumentInfo(arg, model, context);
        statArgs.put("is_all", "1");
        statArgs.put("first_time", String.valueOf(b) );
        // The report runs on another thread. statArgs is built here, so the lambda captures a
        // finished map.
        ThreadManager.post(2, () -> EditStatHelper.reportExcelTabClick(statArgs));
        manager.mFirstTimeClickState.showToolbar = false;
    }

    public static void reportPageStat(CyleRioWindowManager manager, Integer position)
    {
        // Nothing is reported when there is no current page. The position argument is not used.
        PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPage();
        if (model != null) {
            PaperPageModel page = model.getPageModel();
            HashMap<String, String> args = manager.mEditContext.getStatParams();
            args = EditStatHelper.addSourceId(args, page);
            EditStatHelper.reportTopbarClearAll(args);
        }
    }
}
