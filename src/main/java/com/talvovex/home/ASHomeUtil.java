/*
 * Static helpers for the AI template home feed, called from cards, tabs and detail pages. Creator
 * ids are resolved from a plain uid or by decrypting an encrypted author id, and the decrypted
 * value is written back onto the creator. Other methods compare such ids, wrap templates from tab
 * data in card models, pick and resize cover or first-frame URLs, and open either the detail page
 * or a creation panel (the panel only after network and login checks). JSON callbacks update
 * follow and interaction state. activePlaceholderActCode and placeholderTimestamp are mutable
 * statics, loaded lazily from SettingFlags on first use and then reused by every later call.
 */
package com.talvovex.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexPanelWindow;
import com.talvovex.home.comment.edit.AIUgcCommentEditWindow;
import com.talvovex.home.comment.panel.AIUgcCommentWindow;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.home.tab.idea.IdeaTabInfo;
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateContent;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateCreator;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateImage;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateInteractInfo;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplatePlayInfo;
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo;
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.encrypt.EncryptHelper;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.mellazo2.dialog.window.MellaZoPanelWindow;
import com.alrivik.feature.mellazo2.tools.func.ImageUrlKt;
import com.alrivik.feature.videotemplate.controller.AiVideoTemplateController;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialogwindow.DialogWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import action.ActionDataHelper;
import action.ActionHandler;
import action.ActionKeys;
import mellazo.upload.MellaZoTask;
import app.context2.AppContextHolder;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import cms.PelreTo;
import analytics.EventRegistry;
import app.file2.FileUtils3;
import account.ids.AccountLoginGuard;
import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;
import aistudio.ideatemplate.IdeaTemplateCache;
import app.util5.StringUtils2;
import app.view2.NumberFormatUtils;
import app.view2.ViewUtilsKt;
import codec.UrlCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * AI Studio 首页工具类
 * <p>提供模板数据处理、卡片构建、播放管理等静态工具方法。</p>
 *
 */
public class ASHomeUtil {

    /**
     * 创新发现页 tabId，写死
     */
    public static String quarkZaodianTabId = "quark_zaodian";
    /**
     * 占位活动时间戳缓存
     */
    public static long placeholderTimestamp = -1l;
    /**
     * 当前占位活动的 actCode 缓存
     */
    public static String activePlaceholderActCode;

    public static int cachedSize = -1;
    public static boolean cachedEnabled;
    public static boolean cachedActive;

    /**
     * Returns the creator's plain uid, or "" when the template, its content or its creator is
     * missing. A non-blank getUid() is returned as is. Otherwise a non-blank authorId is decrypted
     * and the part before the first ':' is kept: a decrypted "12345:xyz" gives "12345", and a
     * value without ':' is kept whole. The result is stored through setUid, so later calls for the
     * same creator take the first branch when it is non-blank.
     */
    public static String getCreatorUid(ASHomeIdeaTemplateData template) {
        // Each link is null-checked, so a template without content or creator falls through to the
        // "" default.
        ASHomeIdeaTemplateCreator creator = (template != null && template.getContent() != null) ? template.getContent().getCreator() : null;
        String uid = "";
        if (creator != null) {
            if (StringUtils2.isNotBlank(creator.getUid())) {
                uid = creator.getUid();
            } else if (StringUtils2.isNotBlank(creator.getAuthorId())) {
                String result = EncryptHelper.decrypt(creator.getAuthorId());
                if (result != null) {
                    // split(":")[0] always exists, because split returns at least one element even
                    // for an empty string.
                    uid = result.split(":")[0];
                }
                // setUid runs even when decryption returned null. In that case "" is stored, and
                // the next call decrypts again because a blank uid fails the first test.
                creator.setUid(uid);
            }
        }
        return uid;
    }

    /**
     * 比较两个用户ID是否表示同一用户，支持明文与加密ID的混合比较。
     * <p>三种场景：
     * <br>1. 明文→明文：直接比较
     * <br>2. 加密←→明文：解密加密值后比较
     * <br>3. 加密←→加密：两端解密后比较
     *
     * @param uid1 用户ID 1（可能为明文或加密ID）
     * @param uid2 用户ID 2（可能为明文或加密ID）
     * @return true 表示两个ID表示同一用户
     */
    public static boolean isSameUserId(String uid1, String uid2) {
        // 快速路径：直接相等
        if (StringUtils2.equalsNullSafe(uid1, uid2)) {
            // Covers two equal plain ids and two identical encrypted strings without any
            // decryption.
            return true;
        }
        // 解密后比较
        String decryptedUid1 = decryptUserId(uid1);
        // Handles uid1 encrypted and uid2 plain. decryptUserId returns a plain or undecryptable id
        // unchanged, so this test also repeats the direct comparison for plain input.
        if (StringUtils2.equalsNullSafe(decryptedUid1, uid2)) {
            return true;
        }
        // Decrypting the second side covers uid2 encrypted with uid1 plain (first operand) and
        // both sides encrypted (second operand).
        String decryptedUid2 = decryptUserId(uid2);
        // 检查原始值或解密值是否一致（处理双方均为加密ID或互为明文的场景）
        return StringUtils2.equalsNullSafe(uid1, decryptedUid2)
                || StringUtils2.equalsNullSafe(decryptedUid1, decryptedUid2);
    }

    /**
     * Returns the id part of a decrypted user id, or the input itself when it is blank, when
     * decryption throws, or when decryption yields a blank string. A null argument therefore comes
     * back as null, and callers may pass plain and encrypted ids alike. The decrypted text is cut
     * at the first ':' in the same way as in getCreatorUid.
     */
    public static String decryptUserId(String userId) {
        if (StringUtils2.isNotBlank(userId)) {
            try {
                String result = EncryptHelper.decrypt(userId);
                if (StringUtils2.isNotBlank(result)) {
                    userId = result.split(":")[0];
                }
            } catch (Exception ignored) {
            }
        }
        return userId;
    }

    /**
     * 判断该窗口是否属于面板。
     */
    public static boolean isPanelWindow(AbsWindow window) {
        // A window counts as a panel when it is one of five window classes: the comment panel, the
        // comment editor, WelleVexPanelWindow, MellaZoPanelWindow or any DialogWindow.
        return window instanceof AIUgcCommentWindow || window instanceof AIUgcCommentEditWindow || window instanceof WelleVexPanelWindow
                || window instanceof MellaZoPanelWindow || window instanceof DialogWindow;
    }

    /** A window that floats over the home page without hiding it (a panel): see {@link #isPanelWindow}. */
    public static boolean isFlowWindow(AbsWindow window) {
        // Delegates to isPanelWindow, so both checks accept exactly the same window classes.
        return isPanelWindow(window);
    }

    /**
     * True only when the creator uid is known, the user is logged in, and the account uid equals
     * the creator uid as text. The account uid is compared without decryption, unlike in
     * isSameUserId. Calling this may cache a decrypted uid on the creator through getCreatorUid.
     */
    public static boolean isOwnTemplate(ASHomeIdeaTemplateData template) {
        String creatorUid = getCreatorUid(template);
        return StringUtils2.isNotBlank(creatorUid)
                && AccountManager.getInstance().isLogin()
                && StringUtils2.equalsNullSafe(
                AccountManager.getInstance().getUid(),
                creatorUid
        );
    }

    /**
     * 检查Tab是否为空白（无 Tab ID 且无 Tab 名称）。
     *
     * @param ideaTabInfo Tab信息对象
     * @return true表示该Tab为空白
     */
    public static boolean isBlankIdea(IdeaTabInfo ideaTabInfo) {
        // A null tab info is not blank. A tab is blank only when both conditions hold: its id is
        // null or 0, and its name is empty.
        return ideaTabInfo != null
                && (ideaTabInfo.getTabId() == null || ideaTabInfo.getTabId() == 0)
                && TextUtils.isEmpty(ideaTabInfo.getTabName());
    }

    /**
     * 检查卡片数据是否为占位卡片
     *
     * @param card 卡片数据
     * @return 是否为占位卡片
     */
    public static boolean isPlaceholderCard(ItemModel card) {
        // Recognises placeholders only by the "placeholder_" prefix of getTitle(); any card whose
        // title is null is not a placeholder.
        return card != null && card.getTitle() != null && card.getTitle().startsWith("placeholder_");
    }

    /**
     * 判断Tab是否为固定系统Tab。
     * <p>以下Tab ID为固定Tab：
     * <ul>
     *   <li>{@code profile_tab}</li>
     *   <li>{@code muse_tab}</li>
     *   <li>{@code create_tab}</li>
     *   <li>{@code quark_zaodian}</li>
     * </ul>
     *
     * @param tabId Tab ID
     * @return true表示该Tab为固定的系统Tab
     */
    public static boolean isFixedTabId(@Nullable String tabId) {
        // Returns early because a switch on a null String throws NullPointerException.
        if (tabId == null) return false;
        switch (tabId) {
            case "profile_tab":
            case "muse_tab":
            case "create_tab":
            case "quark_zaodian":
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断指定actCode是否为当前有效的占位活动。
     *
     * @param actCode 活动码
     * @return true表示该actCode对应的活动正在占位中
     */
    public static boolean isActivePlaceholderAct(String actCode) {
        // The setting is read only while the cache is null. Its default is "", so after the first
        // read the field stays non-null and later changes to the setting are not seen unless the
        // field is reset.
        if (activePlaceholderActCode == null) {
            activePlaceholderActCode = SettingFlags.getString("idea_active_placeholder_actid", "");
        }
        return activePlaceholderActCode != null && activePlaceholderActCode.equals(actCode);
    }

    /**
     * 打开模板详情页。
     * <p>根据 CMS 开关 {@code cms_ai_template_native} 决定打开方式：
     * <ul>
     *   <li>开关为 true（默认）：通过 {@link ASDetailFactory#openDetailWindow} 打开原生详情窗口</li>
     *   <li>开关为 false：将模板数据缓存到 {@link IdeaTemplateCache}，然后通过 {@link ViewUtilsKt#openWebWindow}
     *       打开 H5 详情页（URL 中携带 templateId、templateType、fp_from 等参数）</li>
     * </ul>
     *
     * @param card       卡片数据
     * @param fpFrom     入口来源标识
     * @param openParams 打开参数（包含 pageSource 等来源信息）
     * @param items      当前列表的模板数据列表，可为 null（此时使用空列表，仅展示当前模板）
     */
    public static void openTemplateDetail(ItemModel card, String fpFrom, OpenParams openParams, @Nullable List<ASHomeIdeaTemplateData> items) {
        // 校验卡片数据：必须是非空的 ASHomeIdeaTemplateData 类型
        if (card == null || !(card.getData() instanceof ASHomeIdeaTemplateData)) {
            // Cards without template data are ignored silently, before any list or window is
            // touched.
            return;
        }
        ASHomeIdeaTemplateData templateData = (ASHomeIdeaTemplateData) card.getData();
        // 确保当前模板在列表中（如果列表未包含，添加到首位）
        if (items == null) {
            // With no list passed, a fresh list is built that will hold only this template.
            items = new ArrayList<>();
        }
        // contains() relies on ASHomeIdeaTemplateData.equals. A caller-supplied list is changed in
        // place, so it must be modifiable; the clicked template is put at index 0 when it is
        // missing.
        if (!items.contains(templateData)) {
            items.add(0, templateData);
        }
        // 根据 CMS 开关决定打开方式
        if (PelreTo.getBoolean("cms_ai_template_native", true)) {
            // 使用原生详情窗口打开
            ASDetailConfig config = ASDetailFactory.createConfigWithItems(
                    templateData.getId(), items, null);
            // create_feed 来源不展示 loading
            config.showLoading = !"create_feed".equals(fpFrom);
            // The entry source fpFrom is stored in imageUrl, and buildTrackParams later reads that
            // field back as enter_from.
            config.imageUrl = fpFrom;
            config.templateData = templateData;
            // openParams is dereferenced here without a null check, so the native branch needs a
            // non-null openParams, while the H5 branch below tolerates null.
            config.videoUrl = openParams.action;
            // 传递卡片 extras
            config.getExtras().putAll(card.getExtras());
            ASDetailFactory.openDetailWindow(config);
        } else {
            // 使用 H5 方式打开详情页
            try {
                // 缓存模板数据
                IdeaTemplateCache.cacheTemplate(templateData);
                // 构建 H5 详情页 URL
                // 包含 templateId、templateType、fp_from、list_num 等参数
                String url = PelreTo.getString("as_home_template_page", "https://pages.studio.example/r/ai-studio-mobile/detail?&uc_biz_str=OPT:S_BAR_MODE@1%7COPT:IMMERSIVE@1%7COPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:qk_long_clk@0%7Cqk_enable_gesture:true%7COPT:N_BAR_BG_MODE@1%7COPT:W_ENTER_ANI@1%7COPT:S_BG_COLOR@000000");
                // Each parameter is URL-encoded and replaces any value of the same name already
                // present in the configured page URL, so a URL repeated from config never carries
                // duplicates.
                url = URLUtil.addOrReplaceParam(url, "templateId", UrlCodec.encode(templateData.getId()), true);
                url = URLUtil.addOrReplaceParam(url, "templateType", UrlCodec.encode(templateData.getType()), true);
                url = URLUtil.addOrReplaceParam(url, "fp_from", UrlCodec.encode(fpFrom), true);
                // list_num carries card.getCount() unencoded, because it is a plain number.
                url = URLUtil.addOrReplaceParam(url, "list_num", String.valueOf(card.getCount()), true);
                // template_category is written into card extras by createCardData from the tab
                // name. It is added only when present, so cards built without tab data omit it.
                Object extraTemplateCategory = ((HashMap) card.getExtras()).get("template_category");
                if (extraTemplateCategory != null) {
                    url = URLUtil.addOrReplaceParam(url, "template_category", UrlCodec.encode(String.valueOf(extraTemplateCategory)), true);
                }
                // 追加来源参数
                if (openParams != null && openParams.getPageSource() != null) {
                    url = URLUtil.addOrReplaceParam(url, "enter_from", UrlCodec.encode(openParams.getPageSource()), true);
                }
                // Any exception while caching or building the URL is swallowed, so a failure
                // leaves the user on the current page without feedback.
                ViewUtilsKt.openWebWindow(url);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 根据卡片数据打开对应的创作面板。
     * <p>仅部分模板类型走面板（TEXT_TO_VIDEO 等；PLAYFUL_VIDEO / AE_VIDEO 仅在 autoPlay 为 true 时），
     * 其他类型返回 false，由调用方决定是否走详情页等后续逻辑。
     * <p>视频类型优先使用模板数据自带的 AiVideoTemplate，否则根据 ASHomeIdeaTemplateData 现场创建。
     *
     * @param cardData    卡片数据
     * @param autoPlay    为 true 时 PLAYFUL_VIDEO / AE_VIDEO 类型也走面板
     * @param useMaterial 参考图数据列表（用于预填充参考图），可为 null
     * @return true 表示该卡片走面板，false 表示该卡片不需要走面板
     */
    public static boolean useTemplateCard(ItemModel cardData, boolean autoPlay, List<MellaZoTask> useMaterial) {
        // Returns true when the card's type is handled by a creation panel, even if the panel is
        // not opened because the device is offline or login fails. Callers must therefore not fall
        // back to the detail page on true.
        if (cardData != null && cardData.getData() instanceof ASHomeIdeaTemplateData) {
            ASHomeIdeaTemplateData albumInfo = (ASHomeIdeaTemplateData) cardData.getData();
            // A generate_template_type value in the card extras overrides the template's own type
            // when choosing the panel.
            Object extraGenType = ((HashMap) cardData.getExtras()).get("generate_template_type");
            String type = extraGenType != null ? String.valueOf(extraGenType) : albumInfo.getType();
            // finalType is the copy that the login callback captures.
            String finalType = type;
            // 仅以下类型走创作面板
            boolean res = "".equalsIgnoreCase(finalType)
                    || "".equalsIgnoreCase(finalType)
                    || "TEXT_TO_VIDEO".equalsIgnoreCase(finalType)
                    || ("PLAYFUL_VIDEO".equalsIgnoreCase(finalType) && autoPlay)
                    || ("AE_VIDEO".equalsIgnoreCase(finalType) && autoPlay);

            // The type checks compare ignoring case, and PLAYFUL_VIDEO and AE_VIDEO qualify only
            // when autoPlay is true.
            if (res) {
                // When offline, a toast is shown and nothing opens, yet the method still returns
                // true.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast("", 0);
                } else {
                    // The callback may run after this method has returned. Only an explicit TRUE
                    // continues; false or null abandons the action with nothing opened.
                    AccountLoginGuard.ensureLogin(new ValueCallback<Boolean>() {
                                              @Override
                                              public void onReceiveValue(Boolean value) {
                                                  // The card is checked again inside the callback
                                                  // before its data is cast.
                                                  if (Boolean.TRUE.equals(value)) {
                                                      String type = finalType;
                                                      if (cardData != null && cardData.getData() instanceof ASHomeIdeaTemplateData) {
                                                          ASHomeIdeaTemplateData item = (ASHomeIdeaTemplateData) cardData.getData();
                                                          HashMap extras = (HashMap) cardData.getExtras();
                                                          // 入口来源
                                                          String entry = AIStudioSceneType.RECOMMEND_FLOW == ASClientEventModel.INSTANCE.getSceneType() ? "" :
                                                                     "";
                                                          // actCode comes only from card extras and stays null
                                                          // when absent; it is forwarded to the video template
                                                          // or the generation params.
                                                          Object extraCode = extras.get("actCode");
                                                          String actCode = extraCode != null ? String.valueOf(extraCode) : null;
                                                          // 上报使用
                                                          ArrayList<String> useTemplateIds = new ArrayList<>();
                                                          useTemplateIds.add(item.getId());
                                                          // A "use" interaction for this single template id is
                                                          // reported before the panel opens.
                                                          ASHomeIdeaModel.INSTANCE.reqInteraction("use", useTemplateIds, null);
                                                          // 记录活动信息
                                                          if (item.getActInfo() != null && !item.getActInfo().isEmpty()) {
                                                              // Activity info is kept in ASActEventHelper under
                                                              // the template id, so later events for this template
                                                              // can find it.
                                                              ASActEventHelper.instance.getActInfos().put(item.getId(), item.getActInfo());
                                                          }
                                                          // Video types prefer the AiVideoTemplate already
                                                          // attached to the item and build one from the item
                                                          // only when it is absent. When creation also returns
                                                          // null, nothing opens.
                                                          if ("PLAYFUL_VIDEO".equalsIgnoreCase(type) || "AE_VIDEO".equalsIgnoreCase(type)) {
                                                              AiVideoTemplate videoTemplate = item.getVideo();
                                                              if (videoTemplate == null) {
                                                                  videoTemplate = AiVideoTemplateProcessor.INSTANCE.create(item);
                                                              }
                                                              // toVideoMaterials returns null when any material
                                                              // lacks an id, so one incomplete material sends the
                                                              // user to the picker without preset images.
                                                              List<UploadImageInfo> preUploadInfos = toVideoMaterials(useMaterial);
                                                              if (videoTemplate != null) {
                                                                  videoTemplate.setActCode(actCode);
                                                                  if (preUploadInfos == null || preUploadInfos.isEmpty()) {
                                                                      AiVideoTemplateController.OpenFromPicker(videoTemplate, entry);
                                                                  } else {
                                                                      AiVideoTemplateController.OpenFromPicker(videoTemplate, preUploadInfos, entry);
                                                                  }
                                                              }
                                                          } else if ("".equalsIgnoreCase(type) || "TEXT_TO_VIDEO".equalsIgnoreCase(type)) {
                                                              // The true flag passed to toMellaZoJumpData here
                                                              // differs from the false passed in the branch below.
                                                              MellaZoJumpData jumpData = MellaZoJumpDataKt.toMellaZoJumpData(item, true);
                                                              jumpData.entry = entry;
                                                              jumpData.getStat_info().put("enter_from", entry);
                                                              MellaZoPanelNavigateManger.openWithSource(jumpData, entry);
                                                          } else if ("".equalsIgnoreCase(type)) {
                                                              // This branch also copies the template id and name
                                                              // onto the jump data, which the panel branch above
                                                              // does not.
                                                              MellaZoJumpData jumpData = MellaZoJumpDataKt.toMellaZoJumpData(item, false);
                                                              jumpData.entry = entry;
                                                              jumpData.getStat_info().put("enter_from", entry);
                                                              jumpData.templateId = item.getId();
                                                              jumpData.templateName = item.getName();
                                                              // 有参考图则直接发起生成，否则先选图
                                                              MellaZoTask imgItem1 = useMaterial != null && !useMaterial.isEmpty() ? useMaterial.get(0) : null;
                                                              // A usable first material is needed before any
                                                              // fields are copied. Its id, URL, task id, OSS path
                                                              // and extra info fill the first material slot.
                                                              if (useMaterial != null && !useMaterial.isEmpty() && !TextUtils.isEmpty(useMaterial.get(0).resolveMaterialId())) {
                                                                  MellaZoTask imgItem = useMaterial.get(0);
                                                                  jumpData.material_id = imgItem.resolveMaterialId();
                                                                  jumpData.material_url = imgItem.resolveMaterialUrl();
                                                                  jumpData.file_url = imgItem.getTaskId();
                                                                  jumpData.fileFrom = imgItem.getOssPath();
                                                                  jumpData.clouddrive_fid = imgItem.getExtraInfo();
                                                                  // A second material is copied only alongside a
                                                                  // usable first one; any further materials are
                                                                  // ignored.
                                                                  if (useMaterial.size() > 1) {
                                                                      MellaZoTask imgItem2 = useMaterial.get(1);
                                                                      jumpData.material_id2 = imgItem2.resolveMaterialId();
                                                                      jumpData.material_url2 = imgItem2.resolveMaterialUrl();
                                                                      jumpData.clouddrive_fid2 = imgItem2.getExtraInfo();
                                                                  }
                                                              } else {
                                                                  // 无可用参考图，走选图流程
                                                                  imgItem1 = null;
                                                              }
                                                              // With a usable material, generation starts at once
                                                              // as a "txt_to_image" composite task. Otherwise the
                                                              // image picker is opened, and its callback keeps
                                                              // jumpData, actCode and entry.
                                                              if (imgItem1 != null) {
                                                                  // 附带活动码与参考图尺寸
                                                                  Map<String, Object> genTxt2ImgExtras = WelleVexHelper.buildGenerateParams(jumpData);
                                                                  ((HashMap<String, Object>) genTxt2ImgExtras).put("act_code", actCode);
                                                                  // The getRetryCount() and getProgress() values are
                                                                  // sent as image_width and image_height, and only
                                                                  // when both are positive. toVideoMaterials uses the
                                                                  // same mapping.
                                                                  if (imgItem1 != null && imgItem1.getRetryCount() > 0 && imgItem1.getProgress() > 0) {
                                                                      ((HashMap<String, Object>) genTxt2ImgExtras).put("image_width", imgItem1.getRetryCount());
                                                                      ((HashMap<String, Object>) genTxt2ImgExtras).put("image_height", imgItem1.getProgress());
                                                                  }
                                                                  WelleVexHelper.startCompositeTask("txt_to_image", genTxt2ImgExtras, entry);
                                                              } else {
                                                                  // The picker is opened through a message dispatch
                                                                  // with both int arguments set to 0 and a
                                                                  // MellaZoImagePickCallback as the payload.
                                                                  EventDispatcher.getInstance().dispatch(MessageIds.MSG_OPEN_IMAGE_PICKER, 0, 0, new MellaZoImagePickCallback(jumpData, actCode, entry));
                                                              }
                                                          }
                                                      }
                                                  }
                                              }
                                          }

                                         );
                }

                // True is returned as soon as the type qualifies, before the asynchronous login
                // callback has run.
                return true;
            }
        }
        // 非模板卡片或该类型不走面板
        return false;
    }

    /**
     * 判断是否为Playful视频类模板卡片。
     *
     * @param data 模板数据
     * @return true 表示该模板为Playful视频类型
     */
    public static boolean isPlayfulType(ASHomeIdeaTemplateData data) {
        // This comparison is case-sensitive, unlike the equalsIgnoreCase checks in
        // useTemplateCard, so "playful_video" is not Playful here.
        return data != null && ("".equals(data.getType()) || "PLAYFUL_VIDEO".equals(data.getType()));
    }

    /**
     * 根据目标宽度调整图片URL参数后的URL。
     * <p>仅当 URL 可处理时才进行处理。
     * <p>替换 CMS 配置的缩放参数中的 {width} 占位符为实际宽度，并作为 x-oss-process 参数写入 URL。
     *
     * @param url         原始图片URL
     * @param width       目标宽度（像素）
     * @param isStaticImg 是否使用静态图参数
     * @return 调整后的URL，如果 URL 为空或不可处理则返回原URL
     */
    public static String resizeImageUrl(String url, int width, boolean isStaticImg) {
        // Example: a processable URL with width 350 and a dynamic image gets x-oss-process set to
        // "image/format,webp/resize,w_350" when the default parameter is used. A static image gets
        // "image/format,jpeg/resize,w_350/quality,q_80" instead.
        String resizeParam;
        // Blank URLs and URLs that ImageUrlKt does not treat as processable are returned
        // untouched, so non-OSS hosts never receive the parameter.
        if (StringUtils2.isNotBlank(url) && ImageUrlKt.isProcessableUrl(url)) {
            if (isStaticImg) {
                resizeParam = PelreTo.getString("as_home_image_resize_param_static", "image/format,jpeg/resize,w_{width}/quality,q_80");
            } else {
                resizeParam = PelreTo.getString("as_home_image_resize_param", "image/format,webp/resize,w_{width}");
            }
            // Every "{width}" occurrence in the configured template is replaced. A template
            // without the placeholder is used as is, so the width argument is ignored.
            resizeParam = resizeParam.replace("{width}", String.valueOf(width));
            // An existing x-oss-process parameter is replaced rather than appended, so resizing an
            // already resized URL leaves only the latest size.
            return URLUtil.addOrReplaceParam(url, "x-oss-process", resizeParam, true);
        }
        return url;
    }

    /**
     * The url resized to this width; an animated image keeps the (animated) webp parameters, a still one gets the
     * static ones (see {@link #resizeImageUrl}).
     */
    public static String buildResizedUrl(String url, int width, boolean animated) {
        // Inverts the flag: animated true selects the webp parameters, and false selects the
        // static jpeg ones.
        return resizeImageUrl(url, width, !animated);
    }

    /** Same as {@link #getCardImageUrl}. */
    public static String getCoverUrl(ASHomeIdeaTemplateData template) {
        // Returns the card image URL unresized, with the same priority order as getCardImageUrl.
        return getCardImageUrl(template);
    }

    /** The file extension of the cover image ("" when it has none). */
    public static String getCoverFormat(ASHomeIdeaTemplateData template) {
        // The extension is taken from the unresized card image URL.
        return FileUtils3.getFileExtension(getCardImageUrl(template));
    }

    /**
     * 对首页卡片图片 URL 进行宽度参数调整。
     * <p>使用卡片图片的目标尺寸（350px 或 CMS 配置值）。
     */
    public static String resizeCardImage(String url) {
        // 非静态图参数
        return resizeImageUrl(url, getHalfImageSize(), false);
    }

    /**
     * 对搜索结果图片 URL 进行宽度参数调整。
     * <p>编辑页使用屏幕宽度的一半，否则使用屏幕宽度的三分之一。
     */
    public static String resizeSearchImage(String url, boolean isEditorPage) {
        // Switched by a PelreTo boolean that defaults to true. When off, the URL is returned
        // without any x-oss-process parameter.
        if (PelreTo.getBoolean("as_home_image_resize_search_editor", true)) {
            // On a 1080 px wide screen the width is 540 px for the editor page and 360 px
            // elsewhere; integer division drops any remainder.
            int width = isEditorPage ? ScreenUtil.getScreenWidth() / 2 : ScreenUtil.getScreenWidth() / 3;
            return resizeImageUrl(url, width, false);
        }
        return url;
    }

    /**
     * 检查模板详情数据是否有效。
     * <p>满足：dataType 为 TEMPLATE、模板类型不为 NOTE、id 非空。
     */
    public static boolean isTemplateDetailValid(ASDetailConfig config, ASHomeIdeaTemplateData templateData) {
        // config is dereferenced first, so it must be non-null, while a null templateData simply
        // yields false.
        return config.dataType == ASDetailConfig.DetailDataType.TEMPLATE
                && templateData != null
                && !"NOTE".equals(templateData.getType())
                && StringUtils2.isNotBlank(templateData.getId());
    }

    /**
     * 将毫秒数格式化为时长字符串。
     * <p>超过1小时时包含小时部分，否则只包含分和秒。
     * <p>负数转换为0处理。</p>
     *
     * @param durationMs 时长（毫秒）
     * @return 格式化后的时长字符串
     */
    public static synchronized String formatDuration(long durationMs) {
        // 负数保护：转换为0
        if (durationMs < 0) {
            // Clamping to 0 keeps negative durations from producing negative fields in the output.
            durationMs = 0;
        }
        // Example: 3,725,000 ms gives 1 hour, (3725 / 60) % 60 = 2 minutes and 3725 % 60 = 5
        // seconds. Leftover milliseconds are dropped, not rounded.
        long hours = durationMs / 3600000;
        long minutes = (durationMs / 60000) % 60;
        long seconds = (durationMs / 1000) % 60;
        // Hours are passed to the pattern only when at least one full hour has elapsed; otherwise
        // only minutes and seconds are passed.
        if (hours > 0) {
            return String.format(Locale.CHINA, "", hours, minutes, seconds);
        } else {
            return String.format(Locale.CHINA, "", minutes, seconds);
        }
    }

    /**
     * 将数字格式化为简短表达。
     * <p>小于10000时返回原数字字符串，大于等于10000时以万为单位保留一位小数。
     * <p>当 {@code number <= 0} 时返回传入的 {@code defaultStr} 默认值。</p>
     *
     * @param number     数字
     * @param defaultStr 当number <= 0时返回的默认字符串
     * @return 格式化后的字符串
     */
    public static String formatCount(long number, String defaultStr) {
        // Zero and negative counts return defaultStr, so a caller can show its own label for
        // "none".
        if (number <= 0) {
            return defaultStr;
        }
        if (number < 10000) {
            // Counts below 10,000 are shown as plain digits, for example 9999.
            return String.valueOf(number);
        }
        // Truncates to one decimal of ten-thousands: 12,345 gives 12.345, cast to 12, then 1.2.
        // 19,999 gives 1.9, never 2.0.
        double resultNum = (int) (number / 10000.0 * 10) / 10.0;
        return NumberFormatUtils.formatDouble(resultNum) + "";
    }

    /**
     * 更新指定模板所属作者的关注状态。
     * <p>回调中的作者 ID 解密后与模板创作者 UID 进行比较，
     * 匹配成功后更新模版数据的 {@code content.interactInfo.follow} 字段。
     *
     * @param data     模版数据（需要更新关注状态的作者所属的模版）
     * @param callData 回调数据（包含 authorId 和 follow 字段）
     */
    public static void updateAuthorFollow(ASHomeIdeaTemplateData data, JSONObject callData) {
        if (data != null
                && data.getContent() != null
                && data.getContent().getCreator() != null
                && data.getContent().getInteractInfo() != null
                && callData != null
                && callData.has("authorId")
                && callData.has("follow")) {
            // has() was checked above, so these reads return the callback's values, not the opt
            // defaults.
            String authorId = callData.optString("authorId");
            // Only follow == 1 counts as followed; any other number, including 2, sets the flag
            // false.
            long follow = callData.optLong("follow");
            if (StringUtils2.isNotBlank(authorId)) {
                // getCreatorUid may decrypt the creator's author id and cache the result on the
                // creator as a side effect.
                String creatorUid = getCreatorUid(data);
                // The author id is decrypted here and then decrypted again inside isSameUserId; a
                // plain id passes both steps unchanged.
                String decryptedAuthorId = decryptUserId(authorId);
                // 同一作者判断：支持明文和加密两种 ID 格式的混合比较
                if (isSameUserId(creatorUid, decryptedAuthorId)) {
                    // Only the follow flag is written; the interaction counters are left
                    // unchanged.
                    data.getContent().getInteractInfo().setFollow(follow == 1);
                }
            }
        }
    }

    /**
     * 更新搜索结果中作者的关注状态。
     * <p>根据回调中携带的作者 ID 匹配搜索结果中的作者，
     * 更新其 {@link ASSearchUserInfo#setIsFollowed} 字段。
     *
     * @param ASSearchUserInfo 搜索结果中的作者信息（需要更新关注状态）
     * @param callData    回调数据（包含 authorId 和 follow 字段）
     */
    public static void updateSearchUserFollow(ASSearchUserInfo ASSearchUserInfo, JSONObject callData) {
        // callData is used without a null check, so callers must pass a non-null object, unlike
        // updateAuthorFollow.
        if (ASSearchUserInfo != null && callData.has("authorId") && callData.has("follow")) {
            String authorId = callData.optString("authorId");
            long follow = callData.optLong("follow");
            if (StringUtils2.isNotBlank(authorId)) {
                // The creator id is passed raw, and isSameUserId handles either side being
                // encrypted.
                String creatorUid = ASSearchUserInfo.getCreatorId();
                // 同一作者判断：支持明文和加密两种 ID 格式的混合比较
                if (isSameUserId(creatorUid, authorId)) {
                    // Compares with 1L, so any other value, including a missing field read as 0,
                    // sets followed to false.
                    ASSearchUserInfo.setFollowed(follow == 1L);
                }
            }
        }
    }

    /**
     * 统一更新模板实体的互动信息（点赞、点赞数、分享数、使用数、评论数、关注状态）。
     * <p>通过此方法更新 {@code ASHomeIdeaTemplateData} 的 {@code content.interactInfo}。
     *
     * @param data     模板实体（需要更新互动信息的模板）
     * @param callData 回调互动数据（包含需要更新的字段）
     */
    public static void updateInteractInfo(ASHomeIdeaTemplateData data, JSONObject callData) {
        // The update applies only when the callback's id field equals this template's id, so one
        // broadcast payload can be offered to every card and only the matching card changes.
        if (data != null
                && data.getContent() != null
                && data.getContent().getInteractInfo() != null
                && callData != null
                && StringUtils2.equalsNullSafe(data.getId(), callData.optString(""))) {
            // Each field below is written only when its key is present. A partial payload such as
            // {"like":true} changes the like flag and leaves all counters as they were.
            ASHomeIdeaTemplateInteractInfo interactInfo = data.getContent().getInteractInfo();
            if (callData.has("like")) {
                interactInfo.setLike(callData.optBoolean("like"));
            }
            if (callData.has("likeCounter")) {
                interactInfo.setLikeCounter(callData.optLong("likeCounter"));
            }
            if (callData.has("shareCounter")) {
                interactInfo.setShareCounter(callData.optLong("shareCounter"));
            }
            if (callData.has("useCounter")) {
                interactInfo.setUseCounter(callData.optLong("useCounter"));
            }
            if (callData.has("commentCounter")) {
                interactInfo.setCommentCounter(callData.optLong("commentCounter"));
            }
            // This method reads the flag under "isFollow", while the follow-update methods above
            // read "follow".
            if (callData.has("isFollow")) {
                interactInfo.setFollow(callData.optBoolean("isFollow"));
            }
        }
    }

    /**
     * 执行短震动反馈。
     * <p>适配 Android API 29+ 使用预定义点击震动效果。
     * <p>适配 Android API 26+ 使用 {@link VibrationEffect#createOneShot} 实现精确振动控制。
     * <p>低版本降级为 {@link Vibrator#vibrate(long)} 方式。
     */
    @SuppressLint("MissingPermission")
    public static void vibrate() {
        // Every failure is swallowed, including a missing vibrator service: a null return fails on
        // hasVibrator and lands in the catch. Vibration is best-effort.
        try {
            // The application context is used, so no Activity reference is needed.
            Context context = AppContextHolder.getContext();
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // 检查设备是否有震动硬件
            if (vibrator.hasVibrator()) {
                // The newest API is tried first: predefined click on API 29+, a 20 ms one-shot at
                // amplitude 50 on API 26–28, and the deprecated vibrate(20) below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+：使用预定义点击震动效果
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android 8.0+：使用 OneShot 震动方式，时长 20ms，振幅 50
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50));
                } else {
                    // 低版本：使用旧版震动方式，时长 20ms
                    vibrator.vibrate(20);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 通过 EventRegistry 和 JsSdkManager 双通道通知 H5/Native 层互动数据更新。
     *
     * @param data 最新的互动数据
     */
    public static void notifyInteractInfoUpdate(JSONObject data) {
        // EventRegistry 通道
        EventRegistry.INSTANCE.dispatch("aigc_template_interact_info_update", data);
        // JsSdkManager 通道（H5 层通过 JS-SDK 接收事件）
        JsSdkManager.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onInteractInfoUpdate", data);
    }

    /**
     * 将指定文本加粗显示并与后续文本拼接。
     * <p>此方法将 boldText 用于 {@link StyleSpan} 加粗效果，与 normalText 拼接后通过 {@link TextUtils#concat}
     * 合并为一个 CharSequence，再返回 {@link SpannableString} 供 TextView 使用。
     *
     * @param boldText   加粗显示的文本部分
     * @param normalText 正常显示的文本部分
     * @return 加粗后的 SpannableString
     */
    public static SpannableString concatBoldText(CharSequence boldText, CharSequence normalText) {
        // Null parts become empty, so the result is never null and TextUtils.concat always gets
        // two sequences.
        if (boldText == null)
            boldText = "";
        if (normalText == null)
            normalText = "";
        // 使用 TextUtils.concat 合并两个序列
        CharSequence charSequence = TextUtils.concat(boldText, normalText);
        // 创建 SpannableString 以便设置样式
        SpannableString spannedCmtContent = new SpannableString(charSequence);
        // The bold span always starts at 0 because the bold text comes first in the concatenation.
        int start = 0;
        // Example: "Tom" and ": hi" give "Tom: hi" with characters 0–3 bold.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of "Tom" un-bolded. An
        // empty bold part adds no span.
        if (!TextUtils.isEmpty(boldText)) {
            // 设置加粗效果
            spannedCmtContent.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    start, start + boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Returns a new SpannableString each time, so later spans set on it do not affect the
        // inputs.
        return spannedCmtContent;
    }

    /**
     * 用模板数据创建一个 CardType.TEMPLATE 类型的卡片模型。
     * <p>卡片关联的 Tab 数据写入卡片 extras。
     *
     * @param template 模板数据
     * @param tabData  所属 Tab
     * @return 配置好的卡片模型
     */
    public static ItemModel createCardData(ASHomeIdeaTemplateData template, ASHomeIdeaTabData tabData) {
        // template must be non-null, because its id is read at once; tabData may be null.
        HashMap extrasOut;
        ItemModel card = new ItemModel(template.getId(), template);
        // setProgress carries the card type here, just as it does for the placeholder cards.
        card.setProgress(CardType.TEMPLATE);
        // The card's enabled flag mirrors the template's client-deduplication flag.
        card.setEnabled(template.getNeedClientDedup());
        if (tabData != null) {
            // Extras are cast to HashMap, so ItemModel must return a HashMap here.
            extrasOut = (HashMap) card.getExtras();
            extrasOut.put("tab_data", tabData);
            // 写入标准 extras key，供跳转时传递
            extrasOut.put("template_category", tabData.getTabName());
            extrasOut.put("from_tab", tabData.getTabName());
            extrasOut.put("tabId", tabData.getTabId());
            extrasOut.put("tabName", tabData.getTabName());
        }
        return card;
    }

    /**
     * 根据 CMS {@code as_home_auto_play_mode} 和当前网络状态，判断是否允许视频模板自动播放。
     * <p>模式 1 时仅 WiFi 下自动播放，模式 2 时始终自动播放。
     *
     * @return true 表示应自动播放；false 表示不自动播放
     */
    public static boolean isAutoPlayEnabled() {
        // Mode defaults to 0, which disables auto-play, as does any value other than 1 or 2.
        int mode = PelreTo.getInt("as_home_auto_play_mode", 0);
        // && binds tighter than ||, so this reads (mode 1 and on Wi-Fi) or mode 2.
        if(mode == 1 && NetworkUtil.isWifi() || mode == 2){
            return true;
        }
        return false;
    }

    /**
     * 将 Tab 下的模板列表批量转换为卡片模型列表。
     * <p>复用 {@link #createCardData(ASHomeIdeaTemplateData, ASHomeIdeaTabData)}，
     * 每个模板的卡片 extras 均注入 tabData。
     *
     * @param tabData 所属 Tab
     * @return 配置好的卡片模型列表
     */
    public static List<ItemModel> createCardList(ASHomeIdeaTabData tabData) {
        // A null tab or template list yields an empty list, never null, so callers can add it
        // directly.
        List<ItemModel> cards = new ArrayList<>();
        if (tabData != null && tabData.getTemplateList() != null) {
            for (ASHomeIdeaTemplateData template : tabData.getTemplateList()) {
                // Every card shares the same tabData object in its extras.
                cards.add(createCardData(template, tabData));
            }
        }
        return cards;
    }

    /**
     * 将外部传入的参考图片列表（MellaZoTask）转换为视频创作面板所需的
     * {@link UploadImageInfo} 列表。
     *
     * <p>转换规则：
     * <ul>
     *   <li>{@code fileName} 取 {@link MellaZoTask#getTaskId()}；</li>
     *   <li>{@code remoteUrl} 取 {@link MellaZoTask#resolveMaterialId()}；</li>
     *   <li>{@code mimeType} 固定写为 "ai_image"；</li>
     *   <li>{@code md5} 固定写为 "image_refer"；</li>
     *   <li>宽/高取自传入对象。</li>
     * </ul>
     *
     * <p>任意一项关键字段为空 → 直接返回 null。
     *
     * @param picItems 外部传入的 MellaZoTask 列表（可为空或为 null）
     * @return 转换后的 UploadImageInfo 列表；输入为空时返回 null，关键字段缺失返回 null
     */
    @Nullable
    public static List<UploadImageInfo> toVideoMaterials(List<MellaZoTask> picItems) {
        // Null or empty input returns null instead of an empty list; useTemplateCard treats both
        // the same and opens the picker without preset images.
        if (picItems == null || picItems.isEmpty()) {
            return null;
        }
        List<UploadImageInfo> infos = new ArrayList<>();
        // All or nothing: the first item missing a task id or material id returns null for the
        // whole list, and already built entries are discarded.
        for (int i = 0; i < picItems.size(); i++) {
            MellaZoTask pic = picItems.get(i);
            String fileName = pic.getTaskId();
            // remoteUrl and materialId both come from resolveMaterialId(), so the two emptiness
            // checks test the same value.
            String remoteUrl = pic.resolveMaterialId();
            String materialId = pic.resolveMaterialId();
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(materialId)) {
                return null;
            }
            UploadImageInfo info = new UploadImageInfo();
            info.setFileName(fileName);
            info.setRemoteUrl(remoteUrl);
            info.setMimeType("ai_image");
            info.setMd5("image_refer");
            // Width and height are the getRetryCount() and getProgress() values, the same mapping
            // useTemplateCard uses for image_width and image_height.
            info.setWidth(pic.getRetryCount());
            info.setHeight(pic.getProgress());
            infos.add(info);
        }
        return infos;
    }

    /**
     * 反转义 HTML 实体字符。
     *
     * @param str 原始字符串（可能包含 HTML 实体）
     * @return 反转义后的字符串
     */
    public static String unescapeHtml(String str) {
        // Null and empty input give "", so callers never receive null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // The replacements run in the order shown, each on the result of the previous one.
        // replaceAll treats its first argument as a regex; the "&#39;" and "&quot;" patterns
        // contain no regex metacharacters, so they match literally.
        String unescapeStr = str;
        // 还原 & 符号
        unescapeStr = unescapeStr.replaceAll("", "&");
        // 还原小于号
        unescapeStr = unescapeStr.replaceAll("", "<");
        // 还原大于号
        unescapeStr = unescapeStr.replaceAll("", ">");
        // 还原空格
        unescapeStr = unescapeStr.replaceAll("", " ");
        // 单引号
        unescapeStr = unescapeStr.replaceAll("&#39;", "'");
        // 双引号
        unescapeStr = unescapeStr.replaceAll("&quot;", "\"");
        // 还原换行
        unescapeStr = unescapeStr.replaceAll("", "\n");
        // Entities that none of the patterns match are left as they are.
        return unescapeStr;
    }

    /**
     * 创建单个占位卡片列表。
     * <p>返回仅包含一个 CardType.SINGLE_PLACEHOLDER 类型的列表。</p>
     */
    public static List<ItemModel> createSinglePlaceholder() {
        // Returns a new modifiable list on every call, so callers may add real cards to it.
        List<ItemModel> list = new ArrayList<>();
        ItemModel singleCard = new ItemModel("placeholder_0", null);
        singleCard.setProgress(CardType.SINGLE_PLACEHOLDER);
        list.add(singleCard);
        return list;
    }

    /**
     * 创建页空列表时的推荐占位卡片列表。
     * <p>返回仅包含一个 {@link CardType#CREATE_RECO} 类型的卡片。</p>
     */
    public static List<ItemModel> createPlaceholderCreateV2RecoCardList() {
        // The id "create_reco_placeholder_0" does not start with "placeholder_".
        List<ItemModel> list = new ArrayList<>();
        ItemModel recoCard = new ItemModel("create_reco_placeholder_0", null);
        recoCard.setProgress(CardType.CREATE_RECO);
        list.add(recoCard);
        return list;
    }

    /**
     * 创建占位卡片列表。
     * <p>返回包含 8 个 {@link CardType#PLACEHOLDER} 类型的卡片列表，
     * 用于数据加载完成前的占位展示。</p>
     */
    public static List<ItemModel> createPlaceholderCards() {
        // Builds ids placeholder_0 to placeholder_7, one for each of the 8 slots.
        List<ItemModel> placeholderCards = new ArrayList<>();
        // 默认8个占位卡片
        int count = 8;
        for (int i = 0; i < count; i++) {
            // Each placeholder card has null data, so template-only helpers such as
            // openTemplateDetail and useTemplateCard ignore it.
            ItemModel placeholderCard = new ItemModel("placeholder_" + i, null);
            placeholderCard.setProgress(CardType.PLACEHOLDER);
            placeholderCards.add(placeholderCard);
        }
        return placeholderCards;
    }

    /**
     * 获取 Card 对应的模板数据列表。
     * <p>从 Controller 获取当前卡片列表数据，
     * 过滤出 {@link ASHomeIdeaTemplateData} 类型的数据项并提取模板数据列表。
     *
     * @param controller 控制器
     * @return 模板数据列表，非模板数据类型的项将被过滤；controller 为 null 时返回 null
     */
    @Nullable
    public static List<ASHomeIdeaTemplateData> getTemplateList(ActionHandler controller) {
        // Returns null only when there is no controller. A controller that supplies no list gives
        // an empty list.
        List<ASHomeIdeaTemplateData> ASHomeIdeaTemplateDataList = null;
        if (controller != null) {
            HashMap<Object, Object> valueMap = new HashMap<>();
            // The controller fills valueMap when handling action 5, and the list is then read back
            // under ActionKeys.KEY_DATA.
            controller.handleAction(5, null, valueMap);
            List<?> cardDataList = ActionDataHelper.getValue(valueMap, ActionKeys.KEY_DATA, List.class, null);
            ASHomeIdeaTemplateDataList = new ArrayList<>();
            if (cardDataList != null) {
                // The list may mix raw template data and ItemModel wrappers. Both yield their
                // template, and every other entry, including placeholders with null data, is
                // skipped.
                for (Object cardData : cardDataList) {
                    if (cardData instanceof ASHomeIdeaTemplateData) {
                        // 直接是模板数据
                        ASHomeIdeaTemplateDataList.add((ASHomeIdeaTemplateData) cardData);
                    } else if (cardData instanceof ItemModel) {
                        // 卡片数据，取其中的模板数据
                        if (((ItemModel) cardData).getData() instanceof ASHomeIdeaTemplateData) {
                            ASHomeIdeaTemplateDataList.add((ASHomeIdeaTemplateData) ((ItemModel) cardData).getData());
                        }
                    }
                }
            }
        }
        return ASHomeIdeaTemplateDataList;
    }

    /**
     * 在Tab列表中根据Tab ID查找并返回该Tab的索引位置。
     *
     * @param ideaId 要查找的Tab ID
     * @param tabs    Tab列表
     * @return 目标Tab索引，未找到返回 -1
     */
    public static int indexOfIdeaId(String ideaId, List<IdeaTabInfo> tabs) {
        // A null tab list returns -1 without iterating.
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                IdeaTabInfo tabInfo = tabs.get(i);
                // The id is compared as text: a tab id of 12 matches "12". A null tab id becomes
                // the text "null" through String.valueOf. The first matching index wins.
                if (StringUtils2.equalsNullSafe(String.valueOf(tabInfo.getTabId()), ideaId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 检查占位活动是否已过期（超过24小时）。
     * <p>如果存储时间戳为默认值（-1），从 SettingFlags 中读取。</p>
     */
    public static boolean isPlaceholderExpired() {
        // Returns true when more than 24 hours have passed since the stored timestamp, read in
        // milliseconds.
        long now = System.currentTimeMillis();
        // -1 marks "not loaded". After the first read the cached value is reused, unless the
        // stored value is itself -1, which causes a reload on every call.
        if (placeholderTimestamp == -1) {
            // With nothing stored the default 0 is used, so now − 0 exceeds a day and the
            // placeholder counts as expired.
            placeholderTimestamp = SettingFlags.getLong("idea_active_placeholder_", 0);
        }
        // 超过24小时
        return now - placeholderTimestamp > 86_400_000;
    }

    // 获取封面图片
    private static String getCoverImageUrl(ASHomeIdeaTemplateData template) {
        // Priority: playInfo.videoImage, then content.imageUrl, then content.coverUrl. The result
        // is null when the template is null or none of them applies, and may be blank when
        // coverUrl itself is blank.
        if (template == null) {
            return null;
        }
        ASHomeIdeaTemplateContent content = template.getContent();
        ASHomeIdeaTemplatePlayInfo playInfo = template.getPlayInfo();
        String coverUrl = null;
        // A video cover image wins over the content images.
        if (playInfo != null && StringUtils2.isNotBlank(playInfo.getVideoImage())) {
            coverUrl = playInfo.getVideoImage();
        }
        if (StringUtils2.isBlank(coverUrl) && content != null) {
            if (StringUtils2.isNotBlank(content.getImageUrl())) {
                coverUrl = content.getImageUrl();
            } else {
                // coverUrl is used only when imageUrl is blank, whatever it holds.
                coverUrl = content.getCoverUrl();
            }
        }
        return coverUrl;
    }

    // 首页封面图
    public static String getCardImageUrl(ASHomeIdeaTemplateData template) {
        // Priority: image.thumbnailUrl, then image.url, then the cover chain of getCoverImageUrl;
        // the result is null for a null template.
        if (template == null) {
            return null;
        }
        String coverUrl = null;
        if (template.getImage() != null) {
            if (StringUtils2.isNotBlank(template.getImage().getThumbnailUrl())) {
                coverUrl = template.getImage().getThumbnailUrl();
            } else {
                coverUrl = template.getImage().getUrl();
            }
        }
        // Any blank result from the image object, including a blank image.url, falls through to
        // the cover chain.
        if (StringUtils2.isBlank(coverUrl)) {
            if (StringUtils2.isBlank(coverUrl)) {
                coverUrl = getCoverImageUrl(template);
            }
        }
        return coverUrl;
    }

    /**
     * Maps the template type to a video generation kind. TEXT_TO_VIDEO always gives
     * "txtImageToVideo"; PLAYFUL_VIDEO gives "txtImageToSpecialEffects" only when its video
     * template has at least one dst video. Every other case returns null.
     */
    public static String getVideoTemplateType(ItemModel card) {
        if (card != null && card.getData() instanceof ASHomeIdeaTemplateData) {
            ASHomeIdeaTemplateData albumInfo = (ASHomeIdeaTemplateData) card.getData();
            // getOrCreateVideoTemplate runs for every template card here, so a PLAYFUL_VIDEO card
            // gets its built template cached in extras even when the result is null.
            AiVideoTemplate aiVideoTemplate = getOrCreateVideoTemplate(card);
            if ("TEXT_TO_VIDEO".equals(albumInfo.getType())) {
                return "txtImageToVideo";
            } else if ("PLAYFUL_VIDEO".equals(albumInfo.getType())) {
                if (aiVideoTemplate != null && aiVideoTemplate.getDstVideos() != null && !aiVideoTemplate.getDstVideos().isEmpty()) {
                    return "txtImageToSpecialEffects";
                }
            }
        }
        return null;
    }

    /**
     * 获取首页瀑布流信息流卡片图片的统一宽度。
     * <p>读取 CMS 配置 {@code as_home_image_half_size}（默认 350），与半屏宽度减去 20dp 后的值取较小值；
     * 配置值不大于 0 时直接使用后者。
     *
     * @return 图片目标宽度（像素）
     */
    public static int getHalfImageSize() {
        // PelreTo config defaults to 350 px; a configured value of 0 or less means "no cap".
        int imageWidth = PelreTo.getInt("as_home_image_half_size", 350);
        int screenHalfWidth = ScreenUtil.getScreenWidth() / 2;
        int w = ResourceUtil.defaultMargin;
        // Example: on a 1080 px screen at density 3, 20 dp is 60 px, so the half width becomes 540
        // − 60 = 480 and the result is min(350, 480) = 350.
        screenHalfWidth = screenHalfWidth - DimenUtil.dpToPx(20.0F);
        if (imageWidth > 0) {
            return Math.min(imageWidth, screenHalfWidth);
        }
        // Without a positive cap the margin-adjusted half width is used, 480 px in the example
        // above.
        return screenHalfWidth;
    }


    /**
     * 获取模板的首帧图片（静态图）。
     * <p>优先级：playInfo.videoFirstFrameImage > image.previewUrl / image.url > 封面图。
     */
    public static String getFirstFrameUrl(ASHomeIdeaTemplateData template) {
        if (template == null) {
            return null;
        }
        String imgUrl = null;
        // The first video frame wins, so a video card shows a still of its own first frame before
        // any uploaded image.
        if (template.getPlayInfo() != null && StringUtils2.isNotBlank(template.getPlayInfo().getVideoFirstFrameImage())) {
            imgUrl = template.getPlayInfo().getVideoFirstFrameImage();
        }
        if (StringUtils2.isBlank(imgUrl)) {
            if (template.getImage() != null) {
                if (StringUtils2.isNotBlank(template.getImage().getPreviewUrl())) {
                    imgUrl = template.getImage().getPreviewUrl();
                } else {
                    // image.url is taken whenever previewUrl is blank, even if image.url is blank
                    // too; the cover chain below then catches that case.
                    imgUrl = template.getImage().getUrl();
                }
            }
        }
        if (StringUtils2.isBlank(imgUrl)) {
            // The last fallback is the cover chain, which may still yield null.
            imgUrl = getCoverImageUrl(template);
        }
        return imgUrl;
    }

    /**
     * 获取模板的媒体尺寸（宽x高）。
     * <p>优先级：playInfo.videoWidth/videoHeight > image.width/height > content.imageWidth/imageHeight。
     *
     * @param template 模板数据
     * @return 媒体尺寸数组 {width, height}
     */
    public static int[] getMediaSize(ASHomeIdeaTemplateData template) {
        // Returns {0, 0} when no source has both dimensions positive, so callers must handle a
        // zero size.
        int[] mediaSize = new int[]{0, 0};
        if (template != null) {
            ASHomeIdeaTemplateContent content = template.getContent();
            // 优先从 image 获取
            ASHomeIdeaTemplateImage image = template.getImage();
            // A pair is used only when both width and height are non-null and positive; a
            // half-filled pair is skipped as a whole.
            if (image != null && image.getWidth() != null && image.getWidth() > 0
                    && image.getHeight() != null && image.getHeight() > 0) {
                mediaSize[0] = image.getWidth();
                mediaSize[1] = image.getHeight();
            } else if (content != null && content.getImageWidth() != null && content.getImageWidth() > 0
                    && content.getImageHeight() != null && content.getImageHeight() > 0) {
                mediaSize[0] = content.getImageWidth();
                mediaSize[1] = content.getImageHeight();
            }
            // 读取 playInfo 中的视频尺寸
            int[] videoSize = new int[]{0, 0};
            // The video pair is checked after the image pair and replaces it, so video size wins
            // over image size.
            ASHomeIdeaTemplatePlayInfo playInfo = template.getPlayInfo();
            if (playInfo != null && playInfo.getVideoWidth() != null && playInfo.getVideoWidth() > 0
                    && playInfo.getVideoHeight() != null && playInfo.getVideoHeight() > 0) {
                videoSize[0] = playInfo.getVideoWidth();
                videoSize[1] = playInfo.getVideoHeight();
            }
            // 优先使用视频尺寸
            if (videoSize[0] > 0 && videoSize[1] > 0) {
                // The array reference is swapped, so the returned array is the video one.
                mediaSize = videoSize;
            }
        }
        return mediaSize;
    }

    /**
     * 从控制器获取打开参数。
     *
     * @param controller 控制器
     * @return 打开参数，controller 为 null 时返回 null
     */
    public static OpenParams getTabInfo(ActionHandler controller) {
        // Returns null for a null controller. Otherwise the controller fills openData when
        // handling action 3, and an OpenParams is read back under KEY_DATA, or null if none was
        // stored.
        if (controller != null) {
            HashMap<Object, Object> openData = new HashMap<>();
            controller.handleAction(3, null, openData);
            return ActionDataHelper.getValue(openData, ActionKeys.KEY_DATA, OpenParams.class, null);
        }
        return null;
    }

    /** Same as {@link #getTabInfo(ActionHandler)}. */
    public static OpenParams getOpenParams(ActionHandler controller) {
        // Delegates to getTabInfo, so both names return the same OpenParams.
        return getTabInfo(controller);
    }

    /**
     * Builds tracking params from the template and config. Either argument may be null, which
     * gives an empty map or one without enter_from.
     */
    public static Map<String, String> buildTrackParams(ASHomeIdeaTemplateData template, ASDetailConfig config) {
        Map<String, String> params = new HashMap<>();

        if (template != null) {
            // template_id and template_type may be stored as null values. tab_id goes through
            // String.valueOf and becomes the text "null" when the tab id is missing.
            params.put("template_id", template.getId());
            params.put("template_type", template.getType());
            params.put("tab_id", String.valueOf(template.getTabId()));

            // tab_name is added only when non-blank, so events without a tab name simply omit the
            // key.
            if (StringUtils2.isNotBlank(template.getTabName())) {
                params.put("tab_name", template.getTabName());
            }
        }

        if (config != null) {
            // enter_from reads config.imageUrl, which openTemplateDetail filled with fpFrom; null
            // is sent as "".
            params.put("enter_from", config.imageUrl == null ? "" : config.imageUrl);
        }

        return params;
    }

    /**
     * 返回开关状态
     */
    public static String isNovelRecoEnabled() {
        // Reads a user setting that defaults to on and returns it as "1" or "0".
        boolean enable = SettingsManager.getInstance().getBoolean("setting_novel_content_reco_enable", true);
        return enable ? "1" : "0";
    }

    /**
     * Returns a static cover URL only when image optimisation applies and the extension test below
     * passes. In every other case it returns null, not the card image.
     */
    public static String getStaticCoverUrl(ASHomeIdeaTemplateData template) {
        if (template == null) {
            return null;
        }
        String url = null;
        // 首先获取封面图片
        String imgUrl = resizeCardImage(getCardImageUrl(template));
        // 是否进行图片优化
        final int imgOptimize = PelreTo.getInt("as_home_idea_card_img_static", 2);
        // Mode 2, the default, always optimises. Mode 1 optimises only when a play URL exists. Any
        // other value turns optimisation off, and the method returns null.
        boolean isOptimize = (imgOptimize == 1 && StringUtils2.isNotBlank(getPlayUrl2(template))) || (imgOptimize == 2);
        // The extension is read from the resized URL. A null or blank card image fails processing
        // and is passed to the extension check unchanged.
        if (isOptimize && "".equalsIgnoreCase(FileUtils3.getFileExtension(imgUrl))) {
            if (template.getPlayInfo() != null) {
                // videoImage is preferred, then image.url. Neither falls back further, so url can
                // still be null before resizing.
                if (StringUtils2.isNotBlank(template.getPlayInfo().getVideoImage())) {
                    url = template.getPlayInfo().getVideoImage();
                }
            }
            if (StringUtils2.isBlank(url)) {
                if (template.getImage() != null) {
                    url = template.getImage().getUrl();
                }
            }
            // 封面，半屏
            url = resizeImageUrl(url, getHalfImageSize(), true);
        }
        // A null url passes through resizeImageUrl unchanged, so null can be returned even on the
        // optimised path.
        return url;
    }

    /**
     * Returns the AiVideoTemplate cached in the card's extras under "video_template". Otherwise it
     * builds one from PLAYFUL_VIDEO template data and caches it on the card. Other types and a
     * null card get null.
     */
    public static AiVideoTemplate getOrCreateVideoTemplate(ItemModel card) {
        if (card == null) {
            return null;
        }
        Object cachedTemplate = ((HashMap) card.getExtras()).get("video_template");
        // The cached object is reused without checking it against the card's current data.
        if (cachedTemplate instanceof AiVideoTemplate) {
            return (AiVideoTemplate) cachedTemplate;
        }

        if (card.getData() instanceof ASHomeIdeaTemplateData) {
            ASHomeIdeaTemplateData albumInfo = (ASHomeIdeaTemplateData) card.getData();
            if ("PLAYFUL_VIDEO".equals(albumInfo.getType())) {
                AiVideoTemplate template = AiVideoTemplateProcessor.INSTANCE.create(albumInfo);
                // A failed creation is not cached, so the next call tries to build the template
                // again.
                if (template != null) {
                    ((HashMap) card.getExtras()).put("video_template", template);
                    return template;
                }
            }
        }
        return null;
    }

    /**
     * Prefers playInfo.playUrl and falls back to playInfo.url, which may be null or blank. The
     * result is "" when the template or its play info is missing.
     */
    public static String getPlayUrl2(ASHomeIdeaTemplateData template) {
        return template != null && template.getPlayInfo() != null ? (StringUtils2.isNotBlank(template.getPlayInfo().getPlayUrl()) ? template.getPlayInfo().getPlayUrl() : template.getPlayInfo().getUrl()) : "";
    }
}
