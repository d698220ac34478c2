/*
 * Recognizes share tokens in clipboard text, fetches the matching reflux item from the server, and
 * either opens its link at once or shows a popup. scheduleClipboardCheck reads the clipboard
 * asynchronously, and processClipboardDelayed re-reads it after a delay when the text is empty.
 * queryReflux then filters the text (length, earlier failed hashes, pending link) and lets
 * recognizeToken split it via extractTokenParts into a prefix and content and verify it. On
 * success, showRefluxDialog shows a TokenImageDialog at once or waits for a banner via
 * BannerImageTarget. The instance from getInstance holds the current dialog, the failed-text
 * hashes and the last query time used by showDialog's show-time stat.
 */
package app.tokendialog;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.clouddrive.clipboard.CloudDriverClipboardManager;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.feature.utoken.cms.UTokenRegularRules;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import app.glide.GlideApp;
import app.prefs2.SharedPrefs;
import app.utoken2.DirectJumpConfigManager;
import app.utoken2.RegularRulesManager;
import app.utoken3.UTokenNetworkManager;
import clipboard.ClipboardTextRecorder;
import cms.PelreTo;
import codec3.Md5Util;
import collection.CollectionUtils;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import event.EventDispatcher2;
import event.NotificationIds;
import share.ClipboardClearTask;
import share.ClipboardReader;
import share.RefluxCallback;
import share.ShareLinkHelper;
import share.UTokenStats;
import share.UTokenUrls;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * U口令分享码解析器
 */
public class ShareCodeParser {
    private static final Boolean falseFlag = false;

    /**
     * 请求失败的文本，保存起来避免多次回流
     * 使用非精确的hashCode来保存
     */
    private final CopyOnWriteArrayList<Integer> failedHashes = new CopyOnWriteArrayList<>();

    /**
     * The current popup. showRefluxDialog and BannerImageTarget replace it, the latter through the
     * static accessors, and both dismiss a showing one first.
     */
    private TokenBuilderDialog dialog;
    /**
     * Set by queryReflux just before recognition; showDialog reports the elapsed time from then
     * until the popup is shown.
     */
    private long lastShowTime = 0L;

    /**
     * The marker argument is ignored; InstanceHolder passes null.
     */
    ShareCodeParser(NoArgMarker marker) {
    }

    /**
     * 弹窗点击：关闭弹窗并打开分享链接
     */
    public static void onDialogClicked(ShareCodeParser parser, UTokenRefluxResponse.RefluxResponseItem item, String clipboardText) {
        // Dismisses the dialog before opening the item's Android link, then reports the click and
        // the share code; the dialog field itself is not cleared here.
        parser.dialog.dismiss();
        ShareLinkHelper.openShareLink(item.androidUrl);
        UTokenStats.reportShareClick(item.businessCode, clipboardText, item.shareCode, item.androidUrl);
        UTokenStats.reportShareCode(item.shareCode, item.businessCode);
    }

    /**
     * 处理剪切板文本
     */
    public static void processClipboardText(ShareCodeParser parser, boolean rpcSwitchOn, String clipboardText) {
        // The text is recorded whichever path handles it.
        ClipboardTextRecorder.record(clipboardText);
        if (rpcSwitchOn) {
            // With the switch on, the server is queried and the result goes to
            // ClipboardFallbackCallback; otherwise the cloud drive clipboard manager takes the
            // text.
            parser.queryReflux(clipboardText, new ClipboardFallbackCallback(clipboardText));
        } else {
            CloudDriverClipboardManager.getInstance().handleClipboardText(clipboardText);
        }
    }

    /**
     * 处理剪切板文本，文本为空时延迟后重新读取
     */
    public static void processClipboardDelayed(ShareCodeParser parser, boolean rpcSwitchOn, String clipboardText) {
        if (StringUtils2.isEmpty(clipboardText)) {
            // Empty text schedules DelayedClipboardReadTask after a configured delay, 1000 ms by
            // default, instead of querying.
            long delay = PelreTo.getInt("get_clip_board_by_delay", 1000);
            ThreadManager.postDelayed(2, new DelayedClipboardReadTask(parser, rpcSwitchOn), delay);
        } else {
            ClipboardTextRecorder.record(clipboardText);
            if (rpcSwitchOn) {
                // Same flow as processClipboardText, but the query result goes to
                // ClipboardCopyCallback.
                parser.queryReflux(clipboardText, new ClipboardCopyCallback(clipboardText));
            } else {
                CloudDriverClipboardManager.getInstance().handleClipboardText(clipboardText);
            }
        }
    }

    /**
     * These static accessors let BannerImageTarget and other package classes read and replace the
     * parser's private state.
     */
    static CopyOnWriteArrayList<Integer> getFailedHashes(ShareCodeParser parser) {
        return parser.failedHashes;
    }

    static TokenBuilderDialog getDialog(ShareCodeParser parser) {
        return parser.dialog;
    }

    static void setDialog(ShareCodeParser parser, TokenBuilderDialog dialog) {
        parser.dialog = dialog;
    }

    /**
     * Package entry to the private showDialog; the dialog field must already hold the dialog to
     * show.
     */
    static void showPopup(ShareCodeParser parser, UTokenRefluxResponse.RefluxResponseItem item, String clipboardText) {
        parser.showDialog(item, clipboardText);
    }

    /**
     * 构造并弹出回流弹窗
     *
     * @param item          回流信息
     * @param clipboardText 剪切板源文本
     * @param shareCode     分享码
     */
    static void showRefluxDialog(ShareCodeParser parser, UTokenRefluxResponse.RefluxResponseItem item, String clipboardText, String shareCode) {
        String shareMode = item.shareMode;
        boolean withUserInfo;
        // Only the two WITH_USERINFO share modes add the nickname and avatar to the dialog info;
        // an empty or other mode leaves them out.
        if (!TextUtils.isEmpty(shareMode) && (TextUtils.equals(shareMode, "SENSE_WITH_USERINFO")
                || TextUtils.equals(shareMode, "CUSTOM_WITH_USERINFO"))) {
            withUserInfo = true;
        } else {
            withUserInfo = false;
        }
        BuilderInfo info = new BuilderInfo().setImageUrl(item.imageUrl).setDialogTitle(item.dialogTitle)
                .setDialogContent(item.dialogContent).setButtonTitle(item.buttonTitle)
                .setButtonThemeColor(item.buttonThemeColor).setButtonTextColor(item.buttonTextColor)
                .setAndroidUrl(item.androidUrl).setiOSUrl(item.iOSUrl).setBehavior(item.behavior)
                .setBusinessCode(item.businessCode).setBgThemeColor(item.bgThemeColor).setShowType(item.showType);
        if (withUserInfo) {
            info.setUserName(item.nickName).setUserAvatarUrl(item.avatar);
        }
        // A showing dialog is dismissed and dropped first, so the new popup does not stack on the
        // old one.
        if (parser.dialog != null && parser.dialog.isShowing()) {
            parser.dialog.dismiss();
            parser.dialog = null;
        }
        if (StringUtils2.isEqual(item.showType, "ACTIVITY")) {
            // 活动类型先加载横幅图片再弹窗
            GlideApp.with(AppContextHolder.getContext()).load(URLUtil.formatUrl(item.bannerUrl))
                    .into(new BannerImageTarget(parser, info, withUserInfo, item, clipboardText, shareCode));
        } else {
            // Non-activity items need no image load, so the dialog is built and shown at once.
            parser.dialog = new TokenImageDialog(AppContextHolder.getContext(), info, withUserInfo);
            parser.showDialog(item, clipboardText);
        }
    }

    /**
     * 获取调度器实例
     *
     * @return 调度器实例
     */
    public static ShareCodeParser getInstance() {
        // Holder idiom: the instance is created when InstanceHolder is first loaded, which the JVM
        // does once and thread-safely.
        return InstanceHolder.get();
    }

    /**
     * Called once at start-up: loads the token rules and subscribes to their updates, so the first
     * clipboard check does not wait for them.
     */
    public void init() {
        RegularRulesManager.getInstance().getRules();
    }

    /**
     * 移除字符串中所有符合正则的子串
     *
     * @param text 原字符串
     * @param pStr 正则字符串
     * @return 移除后的字符串
     */
    private String removeAllMatches(String text, String pStr) {
        // Removes every occurrence of the first match, then recurses on the shorter text until
        // nothing matches. For example, "a#b$c" with "[#$]" first drops "#" to give "ab$c", then
        // drops "$" to give "abc".
        Matcher matcher = Pattern.compile(pStr).matcher(text);
        if (matcher.find()) {
            String subStr = matcher.group();
            text = text.replace(subStr, "");
            text = removeAllMatches(text, pStr);
        }
        return text;
    }

    /**
     * 展示提示框
     *
     * @param item          提示框信息
     * @param clipboardText 剪切板源文本
     */
    private void showDialog(UTokenRefluxResponse.RefluxResponseItem item, String clipboardText) {
        // The listener is replaced on every call, binding the dialog's click to this item and
        // clipboard text.
        dialog.listener = new RefluxResponseCallback(this, item, clipboardText);

        // A dialog already showing is not shown again, and no show-time stat is reported for it.
        if (!dialog.isShowing()) {
            EventDispatcher2.getInstance().sendMessage(NotificationIds.UTOKEN_DIALOG_SHOWING);
            dialog.show();
            UTokenStats.reportShowTime(item.businessCode, clipboardText, item.shareCode, item.androidUrl, System.currentTimeMillis() - lastShowTime);
        }
    }

    /**
     * 请求回流结果的回调响应
     *
     * @param callback 请求结果
     */
    public void queryReflux(String clipboardText, final ValueCallback<Boolean> callback) {
        // Every early exit answers the callback with false, and the network path answers it in
        // both outcomes, so the caller always hears back.
        if (StringUtils2.isEmpty(clipboardText)) {
            callback.onReceiveValue(false);
            return;
        }
        String key = UTokenUrls.paramKey;
        // Texts shorter than the configured minimum, 8 characters by default, are never sent.
        int limitLength = PelreTo.getInt("cms_utoken_clipboard_text_min_length", 8);
        if (clipboardText.length() < limitLength) {
            callback.onReceiveValue(false);
            return;
        }
        // 文本为空时hashcode为0
        int textHash = 0;
        if (StringUtils2.isNotEmpty(clipboardText)) {
            textHash = clipboardText.hashCode();
        }
        // cms开关
        final boolean isOpen = PelreTo.getBoolean("cms_opt_u_token_when_req_fail_switch", false);
        // With the switch on, a text whose hash failed before is skipped; an unrelated text with
        // the same hash is skipped as well.
        if (isOpen) {
            //如果记录里已经存在该hashcode，不浪费资源请求
            if (failedHashes.contains(textHash)) {
                callback.onReceiveValue(false);
                return;
            }
        }
        // Stamped before recognition, so the show-time stat also covers the network round trip.
        lastShowTime = System.currentTimeMillis();
        // 解析剪切板文本中的分享数据
        ShareParams shareParams = recognizeToken(clipboardText);
        if (shareParams == null || TextUtils.isEmpty(shareParams.shareCode)) {
            callback.onReceiveValue(false);
            return;
        }
        //判断是否已经有待处理的口令相同
        if (shareParams.shareCode.equals(ShareLinkHelper.getPendingShareUrl())) {
            callback.onReceiveValue(false);
            return;
        }
        // Verified params keep the raw token apart from the decoded share code, so both are
        // compared with the pending link.
        if (StringUtils2.isNotEmpty(shareParams.token)) {
            if (shareParams.token.equals(ShareLinkHelper.getPendingShareUrl())) {
                callback.onReceiveValue(false);
                return;
            }
        }
        // 上报请求回流接口
        UTokenStats.reportRefluxRequest(shareParams.shareCode);
        // A share_code event is committed for each request that passes all the filters above.
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("ev_ct", "code_share");
        StatAgent2.commitEvent("Page_home_default", 19999, "share_code", "", argsMap);
        // 当前请求失败的hash，后续使用
        int finalTextHash = textHash;
        // 请求u口令回流的API
        UTokenNetworkManager.fetchRefluxResult(shareParams, clipboardText, new RefluxCallback() {
            // Success always posts a clipboard clear, reports the back action and answers true,
            // whether the item jumps directly or goes to a popup; an activity popup still waits
            // for its banner.
            @Override
            public void onRefluxSuccess(UTokenRefluxResponse.RefluxResponseItem item, ShareParams shareParams) {
                // 如果命中特定业务，直接跳转
                if (DirectJumpConfigManager.getInstance().isDirectJump(item)) {
                    ShareLinkHelper.openShareLink(item.androidUrl);
                    ULog.i("uToken", "命中U口令直接跳转, 不需要弹窗");
                    UTokenStats.reportShareCode(item.shareCode, item.businessCode);
                } else {
                    // 弹出分享弹框
                    showRefluxDialog(ShareCodeParser.this, item, clipboardText, shareParams.shareCode);
                }
                // 拿到值之后清空剪切板
                ThreadManager.post(1, new ClipboardClearTask());
                // 上报成功
                UTokenStats.reportBackAction(true, item.shareCode, item.businessCode, null);
                // 回调剪切板有值
                callback.onReceiveValue(true);
            }

            @Override
            public void onRefluxFailure(String retCode, String msg, String errMsg) {
                // 保存失败记录
                if (isOpen) {
                    // With the switch on, the failure is remembered and the clipboard left alone;
                    // with it off, no hash is stored and the clipboard is cleared instead.
                    failedHashes.add(finalTextHash);
                } else {
                    ThreadManager.post(1, new ClipboardClearTask());
                }
                // 上报失败
                UTokenStats.reportBackAction(false, null, null, retCode);
                callback.onReceiveValue(false);
            }
        });
    }

    /**
     * 判断当前弹窗是否在显示
     *
     * @return 显示
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // The reference is dropped only after dismissing a showing dialog; a dialog that is not
        // showing stays referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * @param clipboardText 剪切板文本
     * @return 非空表示识别到U口令，失败则返回null
     */
    public ShareParams recognizeToken(String clipboardText) {
        if (StringUtils2.isEmpty(clipboardText)) return null;
        String key = UTokenUrls.paramKey;
        // U口令源数据最大长度
        int maxLength = Integer.parseInt(PelreTo.getString("cms_utoken_limit_length", String.valueOf(200)));
        // 过长的数据不做识别
        if (clipboardText.length() > maxLength) {
            return null;
        }
        // 与上次写入的文本相同时不再回流
        String lastText = SharedPrefs.getString2("sp_key_last_build", "");
        // A text equal to the value stored under sp_key_last_build is consumed once: the key is
        // reset, a clipboard clear is posted and nothing is recognized.
        if (!TextUtils.isEmpty(lastText) && TextUtils.equals(lastText, clipboardText)) {
            SharedPrefs.putString("sp_key_last_build", "");
            // 清空剪切板
            ThreadManager.post(1, new ClipboardClearTask());
            return null;
        }
        // 全中文正则表达式（含中文标点符号）
        String chineseRegex = "[\\u4e00-\\u9fa5|？|。|,|！|：|、|；|【|】|（|）|《|》|¥|……|～|”|“]+";
        // 是否为全中文口令
        boolean isMatchPrefix = false;
        // 截取匹配secretRule的文本内容
        String[] array = extractTokenParts(clipboardText);
        // Both prefix and content must be non-empty, otherwise the text is not a token.
        if (array == null || array.length != 2 || !StringUtils2.isNotEmpty(array[0]) || !StringUtils2.isNotEmpty(array[1])) {
            return null;
        }
        String prefix = array[0];
        String content = array[1];
        try {
            // 正则匹配，识别全中文口令
            Pattern pattern = Pattern.compile(chineseRegex);
            boolean isFullChinese = pattern.matcher(content).matches();
            if (isFullChinese) {
                isMatchPrefix = true;
            }
        } catch (Exception e) {
            Logger2.e(e.toString());
        }
        // Fully Chinese content skips verification: the content becomes the share code as is, and
        // a u_token_all_chine event is committed.
        if (isMatchPrefix) {
            ShareParams shareParams = new ShareParams(clipboardText, prefix, content);
            int statType = UTokenStats.DEFAULT_STAT_TYPE;
            HashMap<String, String> args = new HashMap<>();
            args.put("clipboard_text", clipboardText);
            args.put("token", content);
            args.put("ev_ct", "token_all_chine");
            args.put("tag", prefix);
            StatAgent2.commitEvent(null, 19999, "u_token_all_chine", "8937521", args);
            return shareParams;
        } else {
            // cms开关，是否进行数据校验
            boolean isCachedSwitchOpen = PelreTo.getBoolean("cms_u_token_verification_switch", true);
            // With verification off, the content is returned unchecked as the share code.
            if (!isCachedSwitchOpen) { // 关闭情况下直接返回第二段为shareCode的数据
                return new ShareParams(clipboardText, prefix, content);
            }
            // 检查口令中是否含有汉字
            Pattern pSe = Pattern.compile("[\\u4e00-\\u9fa5]");
            boolean isTagContainChinese = false;
            try {
                Matcher mSe = pSe.matcher(array[1]);
                // A single CJK ideograph anywhere in the content is enough to trigger translation
                // through the code table.
                isTagContainChinese = mSe.find();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
            // 校验是否包含汉字
            if (isTagContainChinese) {
                HashMap<String, String> table = null;
                // 获取汉字转换码表
                table = RegularRulesManager.getInstance().getCodeTable();
                if (table == null) {
                    try {
                        // 使用本地默认码表
                        String defaultHash = "{\"是\":\"s\",\"二\":\"2\",\"恩\":\"N\",\"为\":\"v\",\"比\":\"B\",\"无\":\"w\",\"有\":\"u\",\"给\":\"g\",\"以\":\"E\",\"已\":\"e\",\"日\":\"r\",\"五\":\"5\",\"目\":\"m\",\"卡\":\"K\",\"四\":\"4\",\"咋\":\"z\",\"和\":\"H\",\"娃\":\"W\",\"八\":\"8\",\"哥\":\"G\",\"诶\":\"a\",\"哦\":\"o\",\"词\":\"c\",\"六\":\"6\",\"呀\":\"y\",\"批\":\"p\",\"喔\":\"O\",\"器\":\"q\",\"爱\":\"i\",\"让\":\"R\",\"低\":\"d\",\"时\":\"S\",\"提\":\"t\",\"米\":\"M\",\"期\":\"Q\",\"闭\":\"b\",\"加\":\"j\",\"父\":\"f\",\"嗯\":\"n\",\"里\":\"L\",\"由\":\"U\",\"一\":\"1\",\"喜\":\"X\",\"哈\":\"h\",\"符\":\"F\",\"洗\":\"x\",\"皮\":\"P\",\"雅\":\"Y\",\"中\":\"Z\",\"七\":\"7\",\"啊\":\"A\",\"题\":\"T\",\"哎\":\"I\",\"次\":\"C\",\"第\":\"D\",\"了\":\"l\",\"未\":\"V\",\"九\":\"9\",\"看\":\"k\",\"零\":\"0\",\"级\":\"J\",\"三\":\"3\"}";
                        String result = JSON.parseObject(defaultHash).toJSONString();
                        // Parsed, reserialized and parsed again into HashMap<String, String>
                        // through TokenMapReference; any failure leaves table null, and the
                        // content is then checked untranslated.
                        table = JSON.parseObject(result, new TokenMapReference(this));
                    } catch (Exception ex) {
                    }
                }
                if (table != null) {
                    StringBuilder builder = new StringBuilder();
                    // Each character is replaced by its table value, or kept when the table has
                    // none. For example, a table entry mapping one character to "Q" turns that
                    // character in the content into "Q" and leaves the rest unchanged.
                    for (int i = 0; i < array[1].length(); i++) {
                        String key1 = String.valueOf(array[1].charAt(i));
                        if (StringUtils2.isNotEmpty(key1)) {
                            String value = table.get(key1);
                            if (StringUtils2.isNotEmpty(value)) {
                                builder.append(value);
                            } else {
                                builder.append(key1);
                            }
                        }
                    }
                    array[1] = builder.toString();
                }
            }
            String localString = array[1];
            int length = localString.length();
            // The decoded content must be longer than four characters: the first four are the
            // check value and the rest is the payload.
            if (TextUtils.isEmpty(localString) || length <= 4) {
                return null;
            } else {
                // MD5校验码，前四个字符
                String md5FourChar = localString.substring(0, 4);
                // MD5计算的内容
                String md5Content = localString.substring(4, length);
                // 拆出数据分别进行md5摘要
                String md5Calc = Md5Util.stringMd5(EncryptHelper.encryptByExternalKey(prefix + md5Content + prefix,
                        Short.parseShort(EncryptModel.getKeyIndex(AppEnvironment.getApplicationContext())), true));
                // md5计算失败，认为无效数据
                if (TextUtils.isEmpty(md5Calc)) {
                    return null;
                }
                // 比较md5值的前四位
                if (TextUtils.equals(md5Calc.substring(0, 4), md5FourChar)) {
                    // The decoded string, check characters included, becomes the share code, and
                    // the raw untranslated content is kept as token.
                    ShareParams shareParams = new ShareParams(clipboardText, prefix, localString);
                    shareParams.token = content;
                    return shareParams;
                } else {
                    // 过程统计，md5计算校验失败
                    UTokenStats.reportRefluxVerifyFail(clipboardText);
                    return null;
                }
            }
        }
    }

    /**
     * 提取数据内容原始有效数据(分段)
     *
     * @param clipboardText 剪切板文本
     * @return 口令解析关键信息
     */
    public String[] extractTokenParts(String clipboardText) {
        // 获取远程CMS的正则表达式缓存
        UTokenRegularRules secretRule = RegularRulesManager.getInstance().getRules();
        String tokenString = "";
        boolean isReg = false;
        if (secretRule != null && !CollectionUtils.isEmpty(secretRule.secretRule)) {
            for (UTokenRegularRules.Regular regular : secretRule.secretRule) {
                if (regular == null) {
                    continue;
                }
                String regularStr = regular.regular;
                String secretToken = "";
                if (!(StringUtils2.isEmpty(clipboardText) || StringUtils2.isEmpty(regularStr))) {
                    // Doubled backslashes in the configured pattern collapse to single ones before
                    // compiling; for example, two backslashes followed by d become one backslash
                    // followed by d.
                    String rString = regularStr.replaceAll("\\\\\\\\", "\\\\");
                    Matcher mSecret = Pattern.compile(rString).matcher(clipboardText);
                    if (mSecret.find()) {
                        secretToken = mSecret.group();
                        if (!TextUtils.isEmpty(secretToken) && secretToken.length() > PelreTo.getInt("cms_utoken_min_length", 8)) {
                            isReg = true;
                        } else {
                            secretToken = null;
                        }
                    }
                }
                if (StringUtils2.isNotEmpty(secretToken)) {
                    tokenString = secretToken;
                    break;
                }
            }
        }
        // No rules, no match, or only too-short matches give null.
        if (StringUtils2.isEmpty(tokenString)) {
            return null;
        }
        // 默认的U口令标识正则表达式
        String regex = "([&￥*#!$%^+~,]|\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]){1,}";
        // 远程接口返回U口令的正则表达式
        String regular = null;
        // The remote identifier pattern replaces the default only when a secret rule matched and
        // the first identifier rule has a non-empty pattern.
        if (isReg && !CollectionUtils.isEmpty(secretRule.identifierRule) && StringUtils2.isNotEmpty(secretRule.identifierRule.get(0).regular)) {
            // 使用远程下发的口令标识正则
            regular = secretRule.identifierRule.get(0).regular;
            // 转义字符转换
            regular = regular.replaceAll("\\\\\\\\", "\\\\");
            // 拿到了远程接口返回的正则表达式
            regex = regular;
        }
        // 匹配口令标识前缀
        String secretString;
        String[] array = new String[2];
        Pattern pSecret = Pattern.compile(regex);
        Matcher mSecret = pSecret.matcher(tokenString);
        // The first identifier match becomes the prefix, and all its occurrences plus any further
        // identifier matches are removed to leave the content. For example, with the default
        // pattern "￥abc123￥" gives prefix "￥" and content "abc123".
        if (mSecret.find()) {
            // 前缀
            secretString = mSecret.group();
            array[0] = secretString;
            // 提取数据中有效的部分（口令标识字符被移除）
            tokenString = tokenString.replace(secretString, "");
            tokenString = removeAllMatches(tokenString, regex);
            array[1] = tokenString;
        } else {
            return null;
        }
        return array;
    }

    /**
     * 剪切板获取并进行口令校验解析，通过接口SDK回流
     */
    public void scheduleClipboardCheck() {
        //云盘rpc控制开关,0:关，1:开
        String rpcSwitch = PelreTo.getString("cms_controller_switch", "1");
        // Only the exact value "1" enables the RPC path, and "1" is also the default when the key
        // is unset.
        final boolean isRpcSwitchOn = !StringUtils2.isEmpty(rpcSwitch) && TextUtils.equals("1", rpcSwitch);
        // The read is asynchronous; the lambda hands the result, possibly empty, to
        // processClipboardDelayed.
        ClipboardReader.readClipboardAsync(clipboardText -> processClipboardDelayed(this, isRpcSwitchOn, clipboardText));
    }

    /**
     * 分享口令参数
     */
    public static class ShareParams {
        public String prefix; // 口令前缀
        public String shareCode; // 分享码
        public String token; // 口令原文
        public String businessCode; // 业务码 (no parse step sets it; ShareCodeTokenDetector compares it)

        /**
         * In this class token is set only by recognizeToken's verified branch; other construction
         * paths leave it null.
         */
        ShareParams(String clipboardText, String prefix, String shareCode) {
            this.prefix = prefix;
            this.shareCode = shareCode;
        }
    }

    private static class InstanceHolder {
        /**
         * Built with a null marker, which the constructor ignores.
         */
        private static final ShareCodeParser instance = new ShareCodeParser(null);

        static ShareCodeParser get() {
            return instance;
        }
    }
}
