/*
 * Drives the AI picture panel of the search page: it keeps the user's current choice of size,
 * feature, clarity and polish in a template object, shows those choices as a function list, and
 * turns a prompt or an uploaded image into a deeplink opened in a new web window. Each getter
 * falls back to the config default whenever the template or its field is blank, so a null template
 * is a valid state. The host calls refreshPage to build the adapters and bridge listener and
 * setInputEnabled to attach the keyboard listener; onLoadMore tears all of this down again. Picker
 * popups, template clicks and upload-state callbacks from PromptSelectBridge all write the same
 * shared fields and then call refreshFunList so the list matches the template. The public static
 * helpers take the presenter as a parameter, and most of them are the targets of adapter, popup
 * and login callbacks.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishManager;
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptPunctuationKt;
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge;
import com.alrivik.feature.searchpage.mellazo.promptselect.QkEvoMellaZoPromptSelectView;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;
import com.alrivik.feature.searchpage.cms.MellaZoFunListData;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateConfig;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.alrivik.feature.searchpage.searchbar.SearchEditor;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import switches.AiPicSwitch;
import app.context2.AppContextHolder;
import cms.PelreTo;
import collection.CollectionUtils;
import codec.UrlCodec;
import app.velvavio.SearchFileItem;
import mellazo.search.MellaZoImageHelper;
import app.keyboard.KeyboardManager;
import app.keyboard.OnResultListener;
import message.EventDispatcher;
import message.MessageIds;
import module.ModuleCenter;
import app.prefs2.PrefsUtil;
import ai.search.SearchImgHolder;
import app.stat4.PageRecord;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The MellaZoView overrides are the entry points the host calls. The template and refer-picture
 * fields below are shared by those entry points and by the callbacks registered in refreshPage.
 */
public class QkEvoMellaZoPresenter implements MellaZoView {
   private final MellaZoRecyclerHost view;
   private final SearchPage searchPage;
   private MellaZoFuncListAdapter clarityAdapter;
   /**
    * True while the panel is active. refreshPage and setShowing set it, resetState and reset clear
    * it, and isPageActive reports it.
    */
   private boolean showing = false;
   private QkEvoMellaZoTemplateAdapter featureAdapter;
   private OnResultListener keyboardListener;
   protected String sourceTag;
   protected String sourceFrom;
   /**
    * These five heights are converted to pixels once here. refreshPage uses them to choose the
    * template item height.
    */
   private final int expandedHeight;
   private final int collapsedHeight;
   private final int minHeight;
   private final int defaultHeight;
   private final int heightOffset;
   /**
    * Holds at most one popup: each picker replaces it. It is dismissed when the keyboard closes,
    * when history opens, on submit and on teardown.
    */
   private MellaZoPopupBase popupWindow;
   /**
    * The live selection. A null value, or any blank field in it, makes the matching getter return
    * the config default.
    */
   private MellaZoTemplateData currentTemplate;
   /**
    * Set when a template is clicked or a user template is applied, and cleared by resetState. It
    * is sent with the generation statistics.
    */
   private boolean fromTemplate;
   /**
    * A page record created once per visible session and reported and cleared in onLoadMore.
    */
   private PageRecord mellaZoDialog;
   /**
    * The template exactly as clicked, not the copy held in currentTemplate. Statistics read its
    * templateId.
    */
   private MellaZoTemplateData lastTemplate;
   /**
    * True only for the exact size id "origin". When the origin-size switch is on, this forces the
    * origin size title and blocks the size picker.
    */
   private boolean originSize;
   /**
    * Defaults to true. In text mode the statistics source is "search"; otherwise it is sourceTag,
    * or "search" if sourceTag is empty.
    */
   private boolean textSearchMode;
   /**
    * These three flags are updated by the bridge listener. applyTemplate reads them to decide
    * whether an image template submits now, is deferred or only shows a toast.
    */
   private boolean referPicEnabled;
   private boolean referPicReady;
   private boolean referPicUploading;
   private SearchPageController.SearchActionParam searchActionParam;
   private String currentUrl;
   /**
    * Posted by showFeatureBoardDelayed. resetState and setTipVisible remove it so a stale post
    * cannot open the feature popup later.
    */
   private final Runnable showBoardRunnable;

   public QkEvoMellaZoPresenter(MellaZoRecyclerHost view, SearchPage searchPage, SearchPagePresenter.KeyboardLayoutListener keyboardLayoutListener) {
      // The runnable only reads view and searchPage when it runs, so creating it before those
      // fields are assigned is harmless. setPresenter comes last, after both fields are set.
      this.textSearchMode = true;
      int hSpace = ResourceUtil.sDefaultSpace;
      this.expandedHeight = DimenUtil.dpToPx(303.0F);
      this.collapsedHeight = DimenUtil.dpToPx(158.0F);
      this.minHeight = DimenUtil.dpToPx(90.0F);
      this.defaultHeight = DimenUtil.dpToPx(120.0F);
      this.heightOffset = DimenUtil.dpToPx(162.0F);
      this.originSize = false;
      this.referPicEnabled = false;
      this.referPicReady = false;
      this.referPicUploading = false;
      this.showBoardRunnable = new Runnable() {
         @Override
         public void run() {
            // Fall back to the search page when the host is not itself a view
            View target = QkEvoMellaZoPresenter.this.view instanceof View ? (View) QkEvoMellaZoPresenter.this.view : QkEvoMellaZoPresenter.this.searchPage;
            // A delayed post may land after the panel was hidden or detached. isShown is false
            // then and nothing opens.
            if (target.isShown()) {
               QkEvoMellaZoPresenter.this.showFeatureDialog();
               QkEvoMellaZoPresenter.this.searchPage.getSearchBar().getEditText().requestFocus();
            }

         }
      };
      this.view = view;
      this.searchPage = searchPage;
      this.view.setPresenter(this);
   }

   @Override
   public void showLoading(boolean isNotHome) {
      // Clears upload progress but leaves referPicEnabled, which only onLoadingChanged changes.
      this.resetState();
      this.referPicReady = false;
      this.referPicUploading = false;
   }

   private void resetState() {
      // Clearing the url stops isEditMode from matching the previous page. Dropping both templates
      // makes the next refreshPage rebuild the defaults.
      this.currentUrl = "";
      this.searchPage.removeCallbacks(this.showBoardRunnable);
      this.refreshSearchEditor();
      this.showing = false;
      this.view.getClarityRv().scrollToPosition(0);
      this.view.getFeatureRv().scrollToPosition(0);
      this.currentTemplate = null;
      this.lastTemplate = null;
      this.fromTemplate = false;
   }

   private void setSizeFromRefer(String sizeId) {
      // Created lazily so a size chosen from a reference picture can be stored before any other
      // selection exists.
      if (this.currentTemplate == null) {
         this.currentTemplate = new MellaZoTemplateData();
      }

      // Any id other than exactly "origin", including null, clears the origin flag.
      this.originSize = "origin".equals(sizeId);
      this.currentTemplate.sizeId = sizeId;
   }

   /**
    * These three getters share one rule: a template field counts only when it is not blank;
    * otherwise the config default is returned.
    */
   private String getSizeId() {
      MellaZoTemplateData template = this.currentTemplate;
      if (template != null && StringUtils2.isNotBlank(template.sizeId)) {
         return this.currentTemplate.sizeId;
      }
      return MellaZoConfigManager.getInstance().getDefaultSizeId();
   }

   private String getFeatureId() {
      MellaZoTemplateData template = this.currentTemplate;
      if (template != null && StringUtils2.isNotBlank(template.featureId)) {
         return this.currentTemplate.featureId;
      }
      return MellaZoConfigManager.getInstance().getDefaultFeatureId();
   }

   private String getClarityId() {
      MellaZoTemplateData template = this.currentTemplate;
      if (template != null && StringUtils2.isNotBlank(template.clarityId)) {
         return this.currentTemplate.clarityId;
      }
      return MellaZoConfigManager.getInstance().getDefaultClarityId();
   }

   private String getPolishId() {
      MellaZoTemplateData template = this.currentTemplate;
      if (template != null && StringUtils2.isNotBlank(template.polishId)) {
         return this.currentTemplate.polishId;
      }
      // The saved preference is written by onPolishPicked, so the last polish the user picked wins
      // over the config default on later sessions.
      return PrefsUtil.getString("ai_pic_auto_polish_id", MellaZoConfigManager.getInstance().getDefaultPolishId());
   }

   private void refreshFunList() {
      // Example: with the switch on, originSize true and sizeId "1:1", the size item shows the
      // "origin" title; with the switch off it shows the "1:1" title.
      boolean useOriginSize = AiPicSwitch.isOriginSizeEnabled() && this.originSize;
      // Rebuilds the whole list from the getters on each call, then redraws it and refreshes the
      // action button. The cast requires the search bar to be a SearchEditor.
      List<MellaZoFunListData> funList = MellaZoFunListBuilder.buildFunList(MellaZoConfigManager.getInstance().getSizeTitle(useOriginSize ? "origin" : this.getSizeId()), MellaZoConfigManager.getInstance().getPolishTitle(this.getPolishId()), MellaZoConfigManager.getInstance().getClarityTitle(this.getClarityId()), MellaZoConfigManager.getInstance().getFeatureIconUrl(this.getFeatureId()), MellaZoConfigManager.getInstance().getFeatureTitle(this.getFeatureId()));
      this.clarityAdapter.setItems(funList);
      this.clarityAdapter.notifyDataSetChanged();
      ((SearchEditor)this.searchPage.getSearchBar()).refreshActionButton();
   }

   /**
    * Adds every cached bridge entry as a query parameter, with its value turned into a string and
    * encoded. An empty url, or a null cache, leaves the url unchanged. The map's iteration order
    * sets the parameter order.
    */
   private String appendCommonParams(String url) {
      if (!TextUtils.isEmpty(url)) {
         PromptSelectBridge bridge = PromptSelectBridge.INSTANCE;
         if (bridge.getCachedData() != null) {
            for (Map.Entry<String, Object> entry : bridge.getCachedData().entrySet()) {
               url = URLUtil.appendParam(url, entry.getKey(), UrlCodec.encode(String.valueOf(entry.getValue())), true);
            }
         }
      }
      return url;
   }

   @Override
   public void setTipVisible(boolean isNotHome) {
      // Opens history: it cancels the pending board, aborts polishing and closes any popup. It
      // then disables the bridge until handlePromptResult decides whether to re-enable it.
      this.searchPage.removeCallbacks(this.showBoardRunnable);
      this.refreshSearchEditor();
      if (this.popupWindow != null && this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      }

      PromptSelectBridge.INSTANCE.setEnabled(false);
      QuarkAiAuthorizeHelper.loginIfNeeded((isLogin) -> handlePromptResult(this, isNotHome, isLogin));
   }

   public void setShowing(final boolean showing) {
      this.showing = showing;
      // The record is created only once per session. Calling setShowing(false) leaves it in place
      // for onLoadMore to report.
      if (showing && this.mellaZoDialog == null) {
         this.mellaZoDialog = MellaZoStatistics.createPanelPage(false, this.searchPage.getSearchBar().getInputText(), this.searchPage.getSearchBar().isFileListViewVisible(), "ai_pic");
      }

   }

   public void setSourceTag(String sourceTag) {
      this.sourceTag = sourceTag;
   }

   public void startIconAnimation() {
      ((QkEvoMellaZoView)this.view).startIconAnimation();
   }

   public void showAnimation(boolean showLogo, boolean showBg, long showDelay, long showDuration) {
      ((QkEvoMellaZoView)this.view).showIfAllowed(showLogo, showBg, showDelay, showDuration);
   }

   public void showFeatureBoardDelayed() {
      ((QkEvoMellaZoView)this.view).startIconAnimation();
      this.searchPage.removeCallbacks(this.showBoardRunnable);
      // Removing first means repeated calls keep only the last post. The delay comes from a CMS
      // key and defaults to 800 ms.
      this.searchPage.postDelayed(this.showBoardRunnable, PelreTo.getLong("cms_mellazo_feature_board_auto_show_delay", 800L));
   }

   @Override
   public void setInputEnabled(boolean textSearchMode) {
      // The service is initialised and started on every call.
      ModuleCenter moduleCenter = ModuleCenter.INSTANCE;
      moduleCenter.getProvider().getService().init();
      moduleCenter.getProvider().getService().start();
      this.textSearchMode = textSearchMode;
      // The listener dismisses the popup whenever the keyboard is closed, whatever state is
      // reported.
      this.keyboardListener = new OnResultListener() {
         @Override
         public void onStateChanged(int state) {
            if (KeyboardManager.INSTANCE.isClosed() && QkEvoMellaZoPresenter.this.popupWindow != null && QkEvoMellaZoPresenter.this.popupWindow.isShowing()) {
               QkEvoMellaZoPresenter.this.popupWindow.dismiss();
            }

            // When state 2 is reported, the edit text is made focusable and focused again and the
            // icon animation restarts.
            if (state == 2) {
               View editText = QkEvoMellaZoPresenter.this.searchPage.getSearchBar().getEditText();
               editText.setFocusable(true);
               editText.requestFocus();
               QkEvoMellaZoPresenter.this.startIconAnimation();
            }

         }
      };
      KeyboardManager.INSTANCE.addListener(this.keyboardListener);
      if (this.showing && this.mellaZoDialog == null) {
         this.mellaZoDialog = MellaZoStatistics.createPanelPage(false, this.searchPage.getSearchBar().getInputText(), this.searchPage.getSearchBar().isFileListViewVisible(), "ai_pic");
      }

      // The visibility check runs 250 ms later rather than during this call.
      ThreadManager.postDelayed(2, () -> {
         this.updateAnimatingIcons();
      }, 250L);
      if (this.searchPage.getSearchBar().getMellaZoDeepThinkBtn() != null) {
         this.searchPage.getSearchBar().getMellaZoDeepThinkBtn().refresh();
      }

   }

   public MellaZoTemplateData getTemplate() {
      return this.currentTemplate;
   }

   /**
    * Returns true only when the web window was opened. It returns false on empty input (after a
    * toast), when no usable AI picture tool exists, or when an exception is caught. Only the last
    * two cases reach the finish and re-enable steps at the end.
    */
   public boolean submitGeneration(String prompt, SearchImgHolder searchImgHolder, int autoPrompt, boolean isEnter) {
      if (this.popupWindow != null && this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      }

      PromptSelectBridge.INSTANCE.setEnabled(false);
      // Only the first entry of the result map is used. With several uploads, which one that is
      // depends on the map's iteration order.
      Map<AIOssCallbackResponse, SearchFileItem> results = searchImgHolder != null && searchImgHolder.getResult() != null ? searchImgHolder.getResult().getResults() : null;
      AIOssCallbackResponse ossCallbackResponse = results != null && !results.isEmpty() ? results.entrySet().iterator().next().getKey() : null;
      String wsGid = ossCallbackResponse != null && ossCallbackResponse.data != null ? ossCallbackResponse.data.ws_gid : "";
      // Generation needs at least a prompt or an uploaded material id.
      if (TextUtils.isEmpty(prompt) && TextUtils.isEmpty(wsGid)) {
         ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_ai_pic_text_no_empty_warnning), 0);
         return false;
      }

      SearchAiToolCmsData.AiToolData tool = this.findAiToolData(SearchAiToolConfigManager.getInstance().getToolList(), QkEvoSearchAiConfig.AI_PIC.getKey());
      if (tool != null) {
         try {
            String clarityId = this.getClarityId();
            String sizeId = this.getSizeId();
            String featuresId = this.getFeatureId();
            String polishId = this.getPolishId();
            // A blank prompt still adds q, with an empty value.
            String deeplink = URLUtil.appendParam(tool.getDeeplink(), "q", StringUtils2.isBlank(prompt) ? "" : UrlCodec.encode(prompt), true);
            deeplink = URLUtil.appendParam(deeplink, "features", UrlCodec.encode(featuresId), true);
            deeplink = URLUtil.appendParam(deeplink, "size", UrlCodec.encode(sizeId), true);
            deeplink = URLUtil.appendParam(deeplink, "uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi", true);
            deeplink = URLUtil.appendParam(deeplink, "from", "kkframenew", true);
            String materialUrl;
            boolean hasMaterial;
            if (!TextUtils.isEmpty(wsGid)) {
               deeplink = URLUtil.appendParam(deeplink, "material_id", wsGid, true);
               // The CDN url is used when it is not blank; otherwise the plain material url is
               // used.
               materialUrl = StringUtils2.isNotBlank(ossCallbackResponse.data.material_cdn_url) ? ossCallbackResponse.data.material_cdn_url : ossCallbackResponse.data.material_url;
               deeplink = URLUtil.appendParam(deeplink, "material_url", UrlCodec.encode(materialUrl), true);
               hasMaterial = true;
            } else {
               materialUrl = null;
               hasMaterial = false;
            }

            // With material, autoPrompt 0 stays "0" and any other value becomes "3". Without
            // material the value passes through, so 1 becomes "1".
            String prompt2 = hasMaterial ? String.valueOf(autoPrompt == 0 ? 0 : 3) : String.valueOf(autoPrompt);
            deeplink = URLUtil.appendParam(deeplink, "autoPrompt", prompt2, true);
            deeplink = URLUtil.appendParam(deeplink, "polish", polishId, true);
            // "local" only when the upload carries a token response. Any other case, including no
            // upload at all, reports "clouddrive".
            String fileFrom = ossCallbackResponse != null && ossCallbackResponse.tokenResponse != null ? "local" : "clouddrive";
            deeplink = URLUtil.appendParam(deeplink, "file_from", fileFrom, true);
            // Example: polish "autoPolish", deep think enabled and no material gives "1". Because
            // prompt2 can be "1" only without material, the material check mainly affects the
            // autoPolish case.
            boolean needDeepThink = "autoPolish".equals(polishId) || "1".equals(prompt2);
            needDeepThink &= MellaZoUtils.isDeepThinkEnabled();
            needDeepThink &= StringUtils2.isBlank(wsGid);
            deeplink = URLUtil.appendParam(deeplink, "need_deep_think", needDeepThink ? "1" : "0", true);
            deeplink = this.appendCommonParams(deeplink);
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.url = deeplink;
            webWindowParams.openInNewWindow = true;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            this.searchPage.hideKeyboard();
            // The refer source parsed from the finished deeplink wins; fileFrom is only the
            // fallback.
            String referFrom = MellaZoImageHelper.getReferFrom(deeplink);
            if (TextUtils.isEmpty(referFrom)) {
               referFrom = fileFrom;
            }

            Map<String, Object> cachedData = PromptSelectBridge.INSTANCE.getCachedData();
            String fpFrom = "unknown";
            // Only a String value of fp_from is used; a missing or non-string value reports
            // "unknown".
            if (cachedData != null && cachedData.get("fp_from") != null && cachedData.get("fp_from") instanceof String) {
               fpFrom = (String)cachedData.get("fp_from");
            }

            MellaZoTraceHelper.reportImageGenerate(StringUtils2.isBlank(prompt) ? "" : prompt, materialUrl, featuresId, clarityId, sizeId, prompt2, hasMaterial ? "1" : "0", fpFrom == null ? "unknown" : fpFrom, this.fromTemplate);
            // The template id is "0" unless the panel came from a template whose last clicked
            // entry has an id.
            String templateId = this.fromTemplate && this.lastTemplate != null && this.lastTemplate.templateId != null ? this.lastTemplate.templateId : "0";
            MellaZoStatistics.reportImageGenerateClick(false, this.lastTemplate, clarityId, isEnter ? "send" : "button", String.valueOf(autoPrompt), this.fromTemplate ? "1" : "0", templateId, prompt, sizeId, featuresId, this.textSearchMode ? "search" : (!TextUtils.isEmpty(this.sourceTag) ? this.sourceTag : "search"), this.sourceFrom, hasMaterial, referFrom);
            return true;
         } catch (Exception ignored) {
         }
      }

      MellaZoPolishManager.INSTANCE.finish();
      PromptSelectBridge.INSTANCE.setEnabled(true);
      return false;
   }

   /**
    * The ids and prompt come from the template's imageExtData, not from the current selection.
    * isMaterial chooses between the uploaded material and the given materialUrl.
    */
   public boolean submitReferGeneration(MellaZoTemplateData template, String materialUrl, boolean isMaterial) {
      Map<AIOssCallbackResponse, SearchFileItem> results = this.searchPage.getSearchBar().getSearchExtra() != null && this.searchPage.getSearchBar().getSearchExtra().getResult() != null ? this.searchPage.getSearchBar().getSearchExtra().getResult().getResults() : null;
      AIOssCallbackResponse ossCallbackResponse = results != null && !results.isEmpty() ? results.entrySet().iterator().next().getKey() : null;
      String wsGid = ossCallbackResponse != null && ossCallbackResponse.data != null ? ossCallbackResponse.data.ws_gid : "";
      // A non-material call always reports "local". A material call uses the same token rule as
      // submitGeneration.
      String fileFrom = isMaterial ? (ossCallbackResponse != null && ossCallbackResponse.tokenResponse != null ? "local" : "clouddrive") : "local";
      List<SearchAiToolCmsData.AiToolData> toolList = SearchAiToolConfigManager.getInstance().getToolList();
      SearchAiToolCmsData.AiToolData tool = this.findAiToolData(toolList, QkEvoSearchAiConfig.AI_PIC.getKey());
      if (tool != null && template != null && template.imageExtData != null) {
         try {
            String clarityId = template.imageExtData.clarityId;
            String sizeId = template.imageExtData.sizeId;
            String featuresId = template.imageExtData.featureId;
            String prompt = template.imageExtData.prompt;
            prompt = StringUtils2.isBlank(prompt) ? "" : prompt;
            String deeplink = URLUtil.appendParam(tool.getDeeplink(), "q", UrlCodec.encode(prompt), true);
            deeplink = URLUtil.appendParam(deeplink, "features", UrlCodec.encode(featuresId), true);
            deeplink = URLUtil.appendParam(deeplink, "size", UrlCodec.encode(sizeId), true);
            deeplink = URLUtil.appendParam(deeplink, "uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi", true);
            deeplink = URLUtil.appendParam(deeplink, "from", "kkframenew", true);
            // A material call without a material id adds no material parameters at all.
            if (isMaterial) {
               if (!TextUtils.isEmpty(wsGid)) {
                  deeplink = URLUtil.appendParam(deeplink, "material_id", wsGid, true);
                  String material = StringUtils2.isNotBlank(ossCallbackResponse.data.material_cdn_url) ? ossCallbackResponse.data.material_cdn_url : ossCallbackResponse.data.material_url;
                  deeplink = URLUtil.appendParam(deeplink, "material_url", UrlCodec.encode(material), true);
               }
            } else if (!TextUtils.isEmpty(materialUrl)) {
               deeplink = URLUtil.appendParam(deeplink, "file_from", "local", true);
               deeplink = URLUtil.appendParam(deeplink, "file_url", UrlCodec.encode(materialUrl), true);
            }

            // autoPrompt is fixed at 3 here, and deep think also needs the autoPolish polish and
            // no material id.
            deeplink = URLUtil.appendParam(deeplink, "autoPrompt", "3", true);
            String polishId = this.getPolishId();
            deeplink = URLUtil.appendParam(deeplink, "polish", polishId, true);
            boolean needDeepThink = MellaZoUtils.isDeepThinkEnabled();
            needDeepThink &= "autoPolish".equals(polishId);
            needDeepThink &= StringUtils2.isBlank(wsGid);
            deeplink = URLUtil.appendParam(deeplink, "need_deep_think", needDeepThink ? "1" : "0", true);
            deeplink = URLUtil.appendParam(deeplink, "file_from", fileFrom, true);
            deeplink = this.appendCommonParams(deeplink);
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.url = deeplink;
            webWindowParams.openInNewWindow = true;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            this.searchPage.hideKeyboard();
            MellaZoTraceHelper.reportImageGenerate(StringUtils2.isBlank(prompt) ? "" : prompt, materialUrl == null ? "" : materialUrl, featuresId, clarityId, sizeId, "3", "1", fileFrom, this.fromTemplate);
            // Unlike submitGeneration, the last template's id is used whether or not fromTemplate
            // is set.
            String templateId = this.lastTemplate != null && this.lastTemplate.templateId != null ? this.lastTemplate.templateId : "0";
            MellaZoStatistics.reportImageGenerateClick(false, this.lastTemplate, clarityId, "button", String.valueOf(0), "1", templateId, prompt, sizeId, featuresId, this.textSearchMode ? "search" : (!TextUtils.isEmpty(this.sourceTag) ? this.sourceTag : "search"), this.sourceFrom, true, fileFrom);
            return true;
         } catch (Exception ignored) {
         }
      }

      MellaZoPolishManager.INSTANCE.finish();
      return false;
   }

   /**
    * Jump data takes priority; ext_info params are read only when there is no jump data. Without
    * either, the current template is kept.
    */
   public void setSearchParam(AbsWindow window, SearchPageController.SearchActionParam searchParam) {
      this.searchActionParam = searchParam;
      this.currentUrl = window != null ? window.getUrl() : "";
      if (this.searchActionParam != null) {
         if (this.searchActionParam.getJumpData() != null) {
            this.currentTemplate = new MellaZoTemplateData();
            this.currentTemplate.sizeId = this.searchActionParam.getJumpData().getSize();
            this.currentTemplate.featureId = this.searchActionParam.getJumpData().getSize();
            this.currentTemplate.clarityId = this.searchActionParam.getJumpData().getClarity();
            if (!TextUtils.isEmpty(this.searchActionParam.getJumpData().getPolish())) {
               this.currentTemplate.polishId = this.searchActionParam.getJumpData().getPolish();
            } else {
               // currentTemplate was just replaced by an empty template, so getPolishId here
               // returns the saved preference or the config polish default.
               this.currentTemplate.polishId = this.getPolishId();
            }
         } else if (this.searchActionParam.params != null) {
            String extData = this.searchActionParam.params.get("ext_info");
            if (StringUtils2.isNotBlank(extData)) {
               try {
                  // Missing keys become "", so the getters later return the defaults for them.
                  // Example: autoPrompt "0" gives "disableAutoPolish"; any other value, including
                  // a missing one, gives "autoPolish".
                  JSONObject jsonObject = new JSONObject(extData);
                  String features = jsonObject.optString("features", "");
                  String size = jsonObject.optString("size", "");
                  String clarity = jsonObject.optString("clarity", "");
                  String autoPrompt = jsonObject.optString("autoPrompt", "");
                  this.currentTemplate = new MellaZoTemplateData();
                  this.currentTemplate.sizeId = size;
                  this.currentTemplate.featureId = features;
                  this.currentTemplate.clarityId = clarity;
                  this.currentTemplate.polishId = StringUtils2.equalsNullSafe("0", autoPrompt) ? "disableAutoPolish" : "autoPolish";
               } catch (Exception ignored) {
               }
            }
         }
      }

   }

   @Override
   public boolean isPageActive() {
      return this.showing;
   }

   public void setSourceFrom(String sourceFrom) {
      this.sourceFrom = sourceFrom;
   }

   @Override
   public void onThemeChanged() {
      if (this.clarityAdapter != null) {
         this.clarityAdapter.notifyDataSetChanged();
      }

   }

   @Override
   public void onLoadMore() {
      // Full teardown: reset the state, stop polishing, dismiss the popup, clear the dispatcher
      // and keyboard listeners, report the page exit, then reset the bridge.
      this.resetState();
      MellaZoPolishManager.INSTANCE.finish();
      this.searchActionParam = null;
      if (this.popupWindow != null && this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      }

      this.popupWindow = null;
      MellaZoTemplateDispatcher.INSTANCE.clearListener();
      if (this.keyboardListener != null) {
         KeyboardManager.INSTANCE.removeListener(this.keyboardListener);
         this.keyboardListener = null;
      }

      MellaZoStatistics.reportPageExit(this.mellaZoDialog);
      this.mellaZoDialog = null;
      PromptSelectBridge.INSTANCE.reset();
   }

   /**
    * A lighter reset than onLoadMore: it keeps templates, adapters and listeners.
    */
   public void reset() {
      this.showing = false;
      this.textSearchMode = true;
      this.searchActionParam = null;
      this.currentUrl = "";
      if (this.popupWindow != null && this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      }

      this.popupWindow = null;
   }

   @Override
   public boolean isEditMode() {
      // True for a MellaZo url or any jump data. Otherwise it is true only when params name the AI
      // picture tool and default_show is "1"; a null tool_id never matches.
      if (!SearchAiToolConfigManager.getInstance().isMellaZoUrl(this.currentUrl) && (this.searchActionParam == null || this.searchActionParam.getJumpData() == null)) {
         if (this.searchActionParam != null && this.searchActionParam.params != null) {
            String toolId = this.searchActionParam.params.get("tool_id");
            if (StringUtils2.equalsNullSafe(toolId, QkEvoSearchAiConfig.AI_PIC.getKey())) {
               String defaultShow = this.searchActionParam.params.get("default_show");
               return StringUtils2.equalsNullSafe(defaultShow, "1");
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   public void show() {
      ((QkEvoMellaZoView)this.view).showPanel();
   }

   @Override
   public void refreshPage() {
      this.referPicReady = false;
      this.showing = true;
      this.referPicUploading = false;
      // The adapters are created once, but the item height and templates are recomputed on every
      // refresh.
      if (this.featureAdapter == null) {
         this.featureAdapter = new PresenterTemplateAdapter(this);
         this.featureAdapter.setClickListener((clickData, pos) -> {
            // Only templates with an id and no link replace the selection, as a copy. Link, "more"
            // and other items leave the selection alone but still go through applyTemplate.
            if (clickData != null && StringUtils2.isNotBlank(clickData.templateId) && StringUtils2.isBlank(clickData.linkUrl)) {
               this.currentTemplate = this.copyTemplate(clickData);
            }

            this.fromTemplate = true;
            this.lastTemplate = clickData;
            this.applyTemplate(clickData);
            this.refreshFunList();
            MellaZoStatistics.reportTemplateClick(false, pos, clickData, "ai_pic");
         });
         this.view.getFeatureRv().setAdapter(this.featureAdapter);
         this.view.getFeatureRv().addOnScrollListener(new ScrollIdleListener(this));
      }

      int availableHeight = this.searchPage.getAiViewAvailableHeight();
      int height;
      // Example: with expandedHeight 606 px, heightOffset 324 px and minHeight 180 px, an
      // available height of 450 px gives 126 px, which is raised to 180 px. Any available height
      // of 606 px or more gives collapsedHeight, and 0 or less gives defaultHeight.
      if (availableHeight <= 0) {
         height = this.defaultHeight;
      } else if (this.expandedHeight > availableHeight) {
         height = availableHeight - this.heightOffset;
         if (height < this.minHeight) {
            height = this.minHeight;
         }
      } else {
         height = this.collapsedHeight;
      }

      this.featureAdapter.setItemHeight(height);
      List<MellaZoTemplateData> templates = MellaZoTemplateConfig.getInstance().getPicTemplates();
      // Templates are replaced only when the list is non-empty and the switch is on; otherwise the
      // adapter keeps what it had.
      if (!CollectionUtils.isEmpty(templates) && MellaZoConfigManager.getInstance().isTemplateSwitchOn()) {
         this.featureAdapter.setTemplates(templates);
         this.featureAdapter.notifyDataSetChanged();
      }

      MellaZoTemplateDispatcher.INSTANCE.setListener(new MellaZoPresenterHolder(this));
      QuarkAiAuthorizeHelper.checkBindPhone();
      PromptSelectBridge.INSTANCE.setEnabled(true);
      // A new listener is set on each refresh, and the bridge is enabled first so it can deliver
      // events.
      PromptSelectBridge.INSTANCE.setListener(new PromptSelectBridge.PromptSelectListener() {
         @Override
         public void onRefresh() {
            QkEvoMellaZoPresenter.this.referPicUploading = true;
         }

         @Override
         public void onItemSelected(@NonNull SearchFileItem item) {
            // Auto-opening the feature board needs the CMS flag and a feature id equal to
            // "default", ignoring case.
            if (PelreTo.getBoolean("cms_mellazo_feature_board_auto_show", false) && "default".equalsIgnoreCase(QkEvoMellaZoPresenter.this.getFeatureId())) {
               QkEvoMellaZoPresenter.this.showFeatureBoardDelayed();
            }

         }

         @Override
         public void onItemRemoved(SearchFileItem item) {
            QkEvoMellaZoPresenter.this.referPicReady = true;
            QkEvoMellaZoPresenter.this.referPicUploading = false;
         }

         @Override
         public void onSelectAllChanged(boolean isSelectAll) {
         }

         @Override
         public void onLoadingChanged(boolean isLoading) {
            // While loading, referPicEnabled is true, the size is forced to "origin" and the refer
            // button is dimmed to alpha 0.25. When loading ends, the default size and full opacity
            // return.
            QkEvoMellaZoPresenter.this.referPicEnabled = isLoading;
            QkEvoMellaZoPresenter.this.referPicReady = false;
            QkEvoMellaZoPresenter.this.setSizeFromRefer(isLoading ? "origin" : MellaZoConfigManager.getInstance().getDefaultSizeId());
            QkEvoMellaZoPresenter.this.refreshFunList();
            View mellaZoBtn = QkEvoMellaZoPresenter.this.searchPage.getSearchBar().getMellaZoReferPicBtn();
            mellaZoBtn.setAlpha(isLoading ? 0.25F : 1.0F);
         }
      });
      if (this.clarityAdapter == null) {
         this.clarityAdapter = new MellaZoFuncListAdapter();
         this.clarityAdapter.setItemClickListener((component, data, pos) -> {
            onFunItemClick(this, component, data, pos);
         });
         this.view.getClarityRv().setAdapter(this.clarityAdapter);
      }

      // Defaults are filled only when no template exists, so choices from setSearchParam or
      // earlier picks survive a refresh.
      if (this.currentTemplate == null) {
         this.currentTemplate = new MellaZoTemplateData();
         this.currentTemplate.sizeId = MellaZoConfigManager.getInstance().getDefaultSizeId();
         this.currentTemplate.featureId = MellaZoConfigManager.getInstance().getDefaultFeatureId();
         this.currentTemplate.clarityId = MellaZoConfigManager.getInstance().getDefaultClarityId();
         String defaultPolishId = MellaZoConfigManager.getInstance().getDefaultPolishId();
         this.currentTemplate.polishId = PrefsUtil.getString("ai_pic_auto_polish_id", defaultPolishId);
      }

      // Unlike refreshFunList, this reads the template fields directly, with no origin override
      // and no blank-field fallback. An empty list leaves the adapter unchanged.
      List<MellaZoFunListData> funList = MellaZoFunListBuilder.buildFunList(MellaZoConfigManager.getInstance().getSizeTitle(this.currentTemplate.sizeId), MellaZoConfigManager.getInstance().getPolishTitle(this.currentTemplate.polishId), MellaZoConfigManager.getInstance().getClarityTitle(this.currentTemplate.clarityId), MellaZoConfigManager.getInstance().getFeatureIconUrl(this.currentTemplate.featureId), MellaZoConfigManager.getInstance().getFeatureTitle(this.currentTemplate.featureId));
      if (!CollectionUtils.isEmpty(funList)) {
         this.clarityAdapter.setItems(funList);
         this.clarityAdapter.notifyDataSetChanged();
      }

      this.startIconAnimation();
   }

   // Only the first fully visible animatable icon keeps animating; all others are stopped.
   private void updateAnimatingIcons() {
      // The rect is reused for each child. A visible width at least equal to the icon's width
      // means the icon is not clipped horizontally.
      Rect rect = new Rect();
      AnimatableImageView visibleIcon = null;
      for (int i = 0; i < this.view.getFeatureRv().getChildCount(); i++) {
         View icon = this.view.getFeatureRv().getChildAt(i).findViewById(R.id.icon_imageView);
         if (icon instanceof AnimatableImageView && ((AnimatableImageView) icon).isAnimatable() && icon.isShown()
               && icon.getGlobalVisibleRect(rect) && rect.width() >= icon.getWidth()) {
            visibleIcon = (AnimatableImageView) icon;
            break;
         }
      }

      for (int i = 0; i < this.view.getFeatureRv().getChildCount(); i++) {
         View icon = this.view.getFeatureRv().getChildAt(i).findViewById(R.id.icon_imageView);
         if (icon instanceof AnimatableImageView) {
            ((AnimatableImageView) icon).setAnimating(icon == visibleIcon);
         }
      }
   }

   /**
    * Nothing opens when the feature list is empty. The current feature is preselected and the
    * popup is anchored to the function list.
    */
   private void showFeatureDialog() {
      if (!CollectionUtils.isEmpty(MellaZoConfigManager.getInstance().getFeatureList())) {
         this.popupWindow = new MellaZoPopupWindow(AppContextHolder.getContext());
         this.popupWindow.setSelectChangeListener((featureData, pos2) -> onFeaturePicked(this, featureData, pos2));
         this.popupWindow.selectItem(this.getFeatureId());
         this.popupWindow.showAnchored(this.view.getClarityRv(), null);
         MellaZoStatistics.reportStylePanelExpose(false);
      }
   }

   /**
    * Only the listed fields are copied. templateId and imageExtData stay unset, so a copy never
    * takes the image branch of applyTemplate.
    */
   private MellaZoTemplateData copyTemplate(MellaZoTemplateData template) {
      MellaZoTemplateData temp = new MellaZoTemplateData();
      temp.image = template.image;
      temp.featureId = template.featureId;
      temp.sizeId = template.sizeId;
      temp.clarityId = template.clarityId;
      temp.prompt = template.prompt;
      temp.polishId = template.polishId;
      temp.templateWeight = template.templateWeight;
      temp.linkUrl = template.linkUrl;
      temp.isMoreItem = template.isMoreItem;
      temp.addByUser = template.addByUser;
      return temp;
   }

   private void applyTemplate(MellaZoTemplateData data) {
      this.refreshSearchEditor();
      // The branches are checked in order: link, image or video ext data, "more" item, then plain
      // prompt. Each of the first three hides the keyboard and posts its task 300 ms later.
      boolean hasLink = StringUtils2.isNotBlank(data.linkUrl);
      if (hasLink) {
         this.searchPage.hideKeyboard();
         ThreadManager.postDelayed(2, new OpenTemplateLinkTask(data), 300L);
      } else if (data.imageExtData != null && (data.imageExtData.isImage() || data.imageExtData.isVideo())) {
         // If the reference picture is not enabled or is still uploading, the template is loaded
         // later. If it is ready, submission happens at once. Otherwise only a toast is shown and
         // the keyboard stays.
         if (!this.referPicEnabled || this.referPicUploading) {
            this.searchPage.hideKeyboard();
            ThreadManager.postDelayed(2, new LoadTemplatesTask(this, data), 300L);
            return;
         }

         if (this.referPicReady) {
            this.submitReferGeneration(data, null, true);
         } else {
            ToastManager.getInstance().showToast("图片上传中，请稍后", 1);
            return;
         }

         this.searchPage.hideKeyboard();
      } else if (data.isMoreItem) {
         this.searchPage.hideKeyboard();
         ThreadManager.postDelayed(2, new OpenHelpPageTask(), 300L);
      } else {
         String prompt = data.prompt;
         // A blank prompt leaves the search text untouched. A non-blank one replaces it and puts
         // the cursor at the end.
         if (StringUtils2.isNotBlank(prompt)) {
            this.searchPage.getSearchBar().setInputText(prompt);
            this.searchPage.getSearchBar().getEditText().setSelection(prompt.length());
         }
      }

   }

   /**
    * Returns the first entry whose key matches and whose deeplink is a non-empty network url;
    * otherwise null.
    */
   private SearchAiToolCmsData.AiToolData findAiToolData(List<SearchAiToolCmsData.AiToolData> tools, String key) {
      if (tools != null && !tools.isEmpty()) {
         for (SearchAiToolCmsData.AiToolData tool : tools) {
            if (tool != null && TextUtils.equals(tool.key, key) && !TextUtils.isEmpty(tool.deeplink) && URLUtil.isNetworkUrl(tool.deeplink)) {
               return tool;
            }
         }
      }

      return null;
   }

   private void refreshSearchEditor() {
      try {
         // When abortAndReset returns true and the edit text is not blank, the action button is
         // enabled again. Any exception here is swallowed.
         Boolean bool = MellaZoPolishManager.INSTANCE.abortAndReset();
         if (bool != null && bool) {
            Editable editable = this.searchPage.getSearchBar().getEditText().getText();
            String current = editable != null ? editable.toString() : null;
            if (StringUtils2.isNotBlank(current)) {
               ((SearchEditor)this.searchPage.getSearchBar()).updateActionButtonEnabled(true);
            }
         }
      } catch (Exception ignored) {
      }

   }

   /** Re-picks the one animating feature icon after the list scrolled or its templates changed. */
   public static void refreshIconAnimation(QkEvoMellaZoPresenter presenter) {
      presenter.updateAnimatingIcons();
   }

   public static void handlePromptResult(QkEvoMellaZoPresenter presenter, boolean isNotHome, Boolean isLogin) {
      // isNotHome picks the top history host; otherwise the normal history host is used.
      String url = isNotHome ? MellaZoHistoryUrl.getTopHistoryH5Host() : MellaZoHistoryUrl.getHistoryH5Host();
      MellaZoStatistics.reportHistoryClick(false, isLogin, url, isNotHome, "ai_pic");
      // A blank url or a logged-out user only re-enables the bridge. A logged-in user gets the
      // keyboard hidden and the history page opened 300 ms later, with the bridge still disabled.
      if (StringUtils2.isBlank(url)) {
         PromptSelectBridge.INSTANCE.setEnabled(true);
      } else if (isLogin) {
         presenter.searchPage.hideKeyboard();
         ThreadManager.postDelayed(2, new OpenPromptSelectTask(url), 300L);
      } else {
         PromptSelectBridge.INSTANCE.setEnabled(true);
      }
   }

   /**
    * Each picker callback creates the template if missing, sets one field and rebuilds the list.
    */
   public static void onClarityPicked(QkEvoMellaZoPresenter presenter, MellaZoFeatureData clarity, int pos) {
      String clarityId = clarity.id;
      if (presenter.currentTemplate == null) {
         presenter.currentTemplate = new MellaZoTemplateData();
      }

      presenter.currentTemplate.clarityId = clarityId;
      presenter.refreshFunList();
   }

   public static void onFeaturePicked(QkEvoMellaZoPresenter presenter, MellaZoFeatureData feature, int pos) {
      String featureId = feature.id;
      if (presenter.currentTemplate == null) {
         presenter.currentTemplate = new MellaZoTemplateData();
      }

      presenter.currentTemplate.featureId = featureId;
      presenter.refreshFunList();
      MellaZoStatistics.reportStyleClick(false, pos, feature.id, feature.title);
   }

   public static void onSizePicked(QkEvoMellaZoPresenter presenter, MellaZoFeatureData sizeData, int pos) {
      String sizeId = sizeData.id;
      if (presenter.currentTemplate == null) {
         presenter.currentTemplate = new MellaZoTemplateData();
      }

      presenter.originSize = "origin".equals(sizeId);
      presenter.currentTemplate.sizeId = sizeId;
      presenter.refreshFunList();
   }

   public static void onPolishPicked(QkEvoMellaZoPresenter presenter, MellaZoFeatureData polishData, int pos) {
      // The polish id is saved before the template is updated, so getPolishId's fallback returns
      // it on later sessions.
      PrefsUtil.putString("ai_pic_auto_polish_id", polishData.id);
      String polishId = polishData.id;
      if (presenter.currentTemplate == null) {
         presenter.currentTemplate = new MellaZoTemplateData();
      }

      presenter.currentTemplate.polishId = polishId;
      presenter.refreshFunList();
      MellaZoStatistics.reportAutopolishClick(false, polishData.id);
   }

   /**
    * Requires refreshPage to have run, because featureAdapter is used directly. The copy, not the
    * original, is applied 500 ms later.
    */
   public static void applyUserTemplate(QkEvoMellaZoPresenter presenter, MellaZoTemplateData template) {
      presenter.currentTemplate = presenter.copyTemplate(template);
      presenter.lastTemplate = template;
      presenter.fromTemplate = true;
      presenter.view.getFeatureRv().scrollToPosition(0);
      presenter.featureAdapter.addUserTemplate(template);
      presenter.refreshFunList();
      ThreadManager.postDelayed(2, () -> presenter.applyTemplate(presenter.currentTemplate), 500L);
   }

   public static void appendPrompt(QkEvoMellaZoPresenter presenter, String current, Dialog dialog, String selected) {
      // A full-width comma separates the two parts unless either is blank or the current text already ends with punctuation
      boolean noSeparator = true;
      if (!isWhitespaceOnly(current) && !isWhitespaceOnly(selected)) {
         // Example: "a cat" and "sunset" give "a cat，sunset"; "a cat。" and "sunset" join with no
         // comma; "" and "sunset" give "sunset". The charAt call is safe because text that is not
         // whitespace-only is never empty.
         noSeparator = PromptPunctuationKt.isPunctuationOnly(String.valueOf(current.charAt(current.length() - 1)));
      }

      String text = current + (noSeparator ? "" : "\uff0c") + selected;
      SearchPage page = presenter.searchPage;
      page.getSearchBar().setInputText(text);
      if (StringUtils2.isNotBlank(text)) {
         page.getSearchBar().getEditText().setSelection(text.length());
      }

      // The keyboard is reopened 100 ms after the text is set.
      ThreadManager.postDelayed(2, () -> presenter.searchPage.showKeyboard(), 100L);
   }

   /**
    * Walks by code point so a surrogate pair counts as one character. An empty string returns
    * true.
    */
   private static boolean isWhitespaceOnly(String text) {
      int index = 0;
      while (index < text.length()) {
         int codePoint = text.codePointAt(index);
         if (!Character.isWhitespace(codePoint)) {
            return false;
         }
         index += Character.charCount(codePoint);
      }
      return true;
   }

   public static void onFunItemClick(QkEvoMellaZoPresenter presenter, View component, MellaZoFunListData funData, int pos) {
      if (funData != null) {
         String funId = funData.getId();
         int action;
         // Unknown ids map to -1, which skips every action but still runs the dismiss-listener and
         // editor steps below.
         switch (funId) {
            case "mellaZoPolish":
               action = 0;
               break;
            case "mellaZoPrompt":
               action = 1;
               break;
            case "mellaZoClarity":
               action = 2;
               break;
            case "mellaZoHistory":
               action = 3;
               break;
            case "mellaZoScale":
               action = 4;
               break;
            case "mellaZoStyle":
               action = 5;
               break;
            case "mellaZoEnhance":
               action = 6;
               break;
            case "mellaZoExpand":
               action = 7;
               break;
            default:
               action = -1;
               break;
         }

         SearchPage page = presenter.searchPage;
         List list;
         switch (action) {
            case 0:
               list = MellaZoConfigManager.getInstance().getPolishList();
               if (!CollectionUtils.isEmpty(list)) {
                  presenter.popupWindow = new MellaZoFuncSelectPopup(AppContextHolder.getContext(), list);
                  presenter.popupWindow.setSelectChangeListener((popupData, index) -> {
                     onPolishPicked(presenter, popupData, index);
                  });
                  presenter.popupWindow.selectItem(presenter.getPolishId());
                  presenter.popupWindow.showAnchored(component, null);
               }

               // The click is reported even when the list was empty and no popup opened.
               MellaZoStatistics.reportClick(false, "ai_pic", "ai_image_autopolish_btn_click", "autopolish_btn");
               break;
            case 1:
               // The text is captured at click time, and the selected prompt is appended to that
               // snapshot rather than to any later edits.
               Editable editable = page.getSearchBar().getEditText().getText();
               String current = editable == null ? "" : editable.toString();
               Context context = AppContextHolder.getContext();
               QkEvoMellaZoPromptSelectView.PromptSelectListener listener = (dialog, selected) -> {
                  appendPrompt(presenter, current, dialog, selected);
               };
               QkEvoMellaZoPromptSelectView.Companion.show(false, context, current, listener);
               break;
            case 2:
               list = MellaZoConfigManager.getInstance().getClarityList();
               if (!CollectionUtils.isEmpty(list)) {
                  presenter.popupWindow = new MellaZoFuncSelectPopup(AppContextHolder.getContext(), list);
                  presenter.popupWindow.setSelectChangeListener((clarityData, index) -> {
                     onClarityPicked(presenter, clarityData, index);
                  });
                  presenter.popupWindow.selectItem(presenter.getClarityId());
                  presenter.popupWindow.showAnchored(component, null);
               }

               MellaZoStatistics.reportClick(false, "ai_pic", "ai_image_definition_btn_click", "definition_btn");
               break;
            case 3:
               // The false argument opens the normal history host.
               presenter.setTipVisible(false);
               break;
            case 4:
               // While the origin size is locked, tapping size does nothing, and the method
               // returns before the shared steps below.
               if (AiPicSwitch.isOriginSizeEnabled() && presenter.originSize) {
                  return;
               }

               list = MellaZoConfigManager.getInstance().getVisibleSizeList();
               if (!CollectionUtils.isEmpty(list)) {
                  presenter.popupWindow = new MellaZoFuncSelectPopup(AppContextHolder.getContext(), list);
                  presenter.popupWindow.setSelectChangeListener((sizeData, index) -> {
                     onSizePicked(presenter, sizeData, index);
                  });
                  presenter.popupWindow.selectItem(presenter.getSizeId());
                  presenter.popupWindow.showAnchored(component, null);
               }

               MellaZoStatistics.reportClick(false, "ai_pic", "ai_image_size_btn_click", "size_btn");
               break;
            case 5:
               presenter.showFeatureDialog();
               break;
            case 6:
            case 7:
               // "mellaZoExpand" passes scene 1 and "mellaZoEnhance" passes scene 2 to the upload
               // handler.
               int scene = "mellaZoExpand".equals(funData.getId()) ? 1 : 2;
               Map<String, Object> cachedData = PromptSelectBridge.INSTANCE.getCachedData();
               AbsSearchBar searchBar = page != null ? page.getSearchBar() : null;
               if (searchBar != null) {
                  SearchImgHolder extra = searchBar.getSearchExtra();
                  Map<AIOssCallbackResponse, SearchFileItem> results = extra != null && extra.getResult() != null ? extra.getResult().getResults() : null;
                  AIOssCallbackResponse response = results != null && !results.isEmpty() ? results.entrySet().iterator().next().getKey() : null;
                  MellaZoImageHelper.handleUploadResponse(false, "create_searchbar", response, searchBar.getFileItems(), scene, null, null, cachedData);
               }

               page.hideKeyboard();
               break;
            default:
               break;
         }

         // The listener is attached to whatever popup is referenced, which may be one left from an
         // earlier click.
         if (presenter.popupWindow != null) {
            presenter.popupWindow.setOnDismissListener(() -> {
               presenter.clarityAdapter.clearSelection();
            });
         }

         // Every handled click ends by aborting any running polish.
         presenter.refreshSearchEditor();
      }

   }
}
