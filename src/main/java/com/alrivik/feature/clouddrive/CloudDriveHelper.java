/*
 * Static helpers for the cloud drive: they build request urls and headers, decode response bodies,
 * resolve display names from links, and open cloud-drive pages. A response goes through
 * readResponseBody, which drains the body stream and passes the bytes to decodeBody. decodeBody
 * base64-decodes and decrypts only when isWgEncoded finds the encoding header, and encryptBody is
 * the reverse step for outgoing bodies. getEnv picks one Env on its first call and keeps it in a
 * static field, so every api-host getter reads that same choice for the rest of the process. The
 * membership, compilation and guest-limit checks read account, member and remote config state
 * fresh on each call.
 */
package com.alrivik.feature.clouddrive;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.view.View;

import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.model.CmsCompilationConfig;
import com.alrivik.feature.clouddrive.sniffer.DownloadLinkDecoder;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;

import account.AccountInfo;
import bytes.ByteArrayUtils;
import cms.PelreTo;
import codec.UrlCodec;
import collectionutil.CollectionUtils;
import app.context2.Logger2;
import app.flutter.dev.FlutterDevPrefs;
import message.EventDispatcher;
import message.MessageIds;
import secret.SecretTokenStore;
import urlsign.UrlSigner;
import app.util5.StringUtils2;
import app.typography.FakeStyleSpan;
import app.video.VideoUtil;

import urlutil.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class CloudDriveHelper {
    public static boolean readyFlag;
    public static boolean enabledFlag;

    /**
     * Appends the device id as the "dmn" query parameter. When the id is null or empty, the url
     * comes back unchanged.
     */
    public static String addDmnParam(String url) {
        String dmn = DeviceInfoHelper.getDeviceId();
        if (!TextUtils.isEmpty(dmn)) {
            url = UrlUtils.appendParam(url, "dmn", dmn);
        }
        return url;
    }

    /**
     * The timestamp handed to the cookie model is param when it is non-empty; otherwise it is the
     * current time in whole seconds, cast to int (123456789123 ms gives "123456789"). The returned
     * map always has exactly two entries, Cookie and Referer.
     */
    public static HashMap<String, String> buildCookieHeaders(String url, String param) {
        String timeStamp = TextUtils.isEmpty(param) ? String.valueOf((int) (System.currentTimeMillis() / 1000)) : param;
        String cookie = CloudDriveCookieModel.getInstance().buildCookie(timeStamp, false);
        int videoBaseValue = VideoUtil.baseValue;
        // The url is appended to the cookie only when the remote switch is on (it defaults to
        // true) and both the cookie and the url are non-empty. Otherwise the cookie is sent as the
        // model built it.
        if (PelreTo.getBoolean("cloud_video_sever_cookie_enable", true) && !TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(url)) {
            // Adds a ';' separator only when one is missing: "a=1" with url "x" gives "a=1;x", and
            // "a=1;" also gives "a=1;x".
            if (cookie.endsWith(";")) {
                cookie = cookie + url;
            } else {
                cookie = cookie + ";" + url;
            }
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie);
        headers.put("Referer", CloudDriveCookieModel.getReferer());
        return headers;
    }

    /**
     * Returns true only when the member model reports both isSvipOrZVip and isVip. In every other
     * case it returns false, and with needToast it also shows a clickable toast for 2000 ms that
     * opens the member page without a loading bar and without clearing pending tasks.
     */
    public static boolean ensureMembership(boolean needToast) {
        if (MemberModel.getInstance().isSvipOrZVip() && MemberModel.getInstance().isVip()) {
            return true;
        }
        if (needToast) {
            ToastManager.getInstance().showClickableToast("", "请先开通网盘会员", 2000, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToMemberUrl("kkoffline"), false, false);
                }
            });
            return false;
        }
        return false;
    }

    /**
     * The remote parameter defaults to "1", and only that exact string enables V2. Values such as
     * "true" or " 1" count as off.
     */
    public static boolean isCloudDriveV2Enabled() {
        return CMSService.getInstance().getParamConfig("cloud_drive_v2_switch", "1").equals("1");
    }

    /**
     * Truncates data to len bytes first, so the caller can pass a larger reusable buffer. A null
     * or empty body gives null. On the wg path the bytes are base64-decoded with flag 2 (NO_WRAP)
     * and then decrypted, and a null or empty result after that also gives null. The text is built
     * with the platform default charset.
     */
    public static String decodeBody(byte[] data, int len, boolean isWgEncoded) {
        byte[] body = ByteArrayUtils.truncate(data, len);
        if (body != null && body.length > 0) {
            byte[] body2 = isWgEncoded ? EncryptHelper.decrypt(Base64.decode(body, 2)) : body;
            if (body2 != null && body2.length > 0) {
                return new String(body2);
            }
            return null;
        }
        return null;
    }

    /**
     * Reverse of decodeBody's wg path: encrypt, then base64 with NO_WRAP. For non-empty input,
     * decodeBody(result, result.length, true) returns the original text. Null or empty input gives
     * null.
     */
    public static byte[] encryptBody(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        return Base64.encode(EncryptHelper.encrypt(data), 2);
    }

    /**
     * Signs with both signer flags false, then replaces spaces with %20. Other characters stay as
     * the signer returned them.
     */
    public static String toEncodedUrl(String url) {
        return UrlSigner.sign(url, false, false).replace(" ", "%20");
    }

    /** Same as toEncodedUrl, under the name SystemPathRequest uses for its cloud-drive api url. */
    public static String processUrl(String url) {
        return toEncodedUrl(url);
    }

    /** Fills in the common parameters the url's uc_param_str placeholder lists (UrlSigner.expandUCParam). */
    public static String expandUcParamStr(String url) {
        return UrlSigner.expandUCParam(url, false, false);
    }

    /**
     * Same as toEncodedUrl, except enableSign is passed as the signer's third argument.
     */
    public static String toEncodedUrlOpt(String url, boolean enableSign) {
        return UrlSigner.sign(url, false, enableSign).replace(" ", "%20");
    }

    /**
     * Joins the download root, "CloudDrive" and ".compress" with the platform separator.
     */
    public static String getCompressDir() {
        return StringUtils2.concatNonNull(PathConfig.getDownloadRootPath(), File.separator, "CloudDrive", File.separator, ".compress");
    }

    /**
     * The file id goes through UrlCodec.encode before it becomes the last path segment, so the
     * path is keyed by the encoded id rather than the raw one.
     */
    public static String getDownloadPath(String fileId) {
        String encode = UrlCodec.encode(fileId);
        return StringUtils2.concatNonNull(PathConfig.getDownloadRootPath(), File.separator, "CloudDrive", File.separator, encode);
    }

    /**
     * Reads the host from the cached environment, so the first getEnv call fixes the value for the
     * whole process.
     */
    public static String getApiHost() {
        return getEnv().apiHost;
    }

    /**
     * Returns the logged-in user's uid. If the live account info is null it falls back to the
     * cached info. It returns an empty string when logged out or when the uid is empty.
     */
    public static String getAccountToken() {
        String uid = "";
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo info = AccountManager.getInstance().getAccountInfo();
            if (info == null) {
                info = AccountManager.getInstance().getCachedAccountInfo();
            }
            uid = info.getUid();
            if (TextUtils.isEmpty(uid)) {
                return "";
            }
        }
        return uid;
    }

    /**
     * Resolves the environment once and then returns the cached value. Only pre-release builds
     * read the "clouddrive_env" dev preference (default "release"), and a later change to that
     * preference takes effect only after cachedEnv is reset, which happens on a new process. All
     * other builds get Release.
     */
    public static Env getEnv() {
        if (cachedEnv == null) {
            if (FlutterDevPrefs.isPreRelease) {
                cachedEnv = Env.strOf(FlutterDevPrefs.getString("clouddrive_env", "release"));
            } else {
                cachedEnv = Env.Release;
            }
        }
        return cachedEnv;
    }

    /**
     * The scheme checks ignore case. A download link is decoded first when decodeDownloadLink is
     * set, and the decoded result is resolved again with the flag true. Magnet and ed2k links
     * yield their embedded name. Any other url is returned through UrlUtils.normalize.
     */
    public static String resolveFileName(String url, boolean decodeDownloadLink) {
        if (DownloadLinkDecoder.isDownloadLink(url) && decodeDownloadLink) {
            return resolveFileName(DownloadLinkDecoder.decodeDownloadLink(url), true);
        }
        if (url.toLowerCase().startsWith("magnet:?")) {
            try {
                // Rewriting the scheme into a hierarchical form lets Uri expose the query:
                // "magnet:?xt=h&dn=a.mkv" parses so that "dn" reads as "a.mkv". A missing dn, or
                // any parse error, returns the whole link.
                String dn = Uri.parse(url.replaceAll("magnet:?", "magnet://")).getQueryParameter("dn");
                if (!TextUtils.isEmpty(dn)) {
                    return dn;
                }
                return url;
            } catch (Exception e) {
                return url;
            }
        }
        if (url.toLowerCase().startsWith("ed2k://")) {
            try {
                // ed2k://|file|<name>|<size>|<hash>|/
                String[] parts = url.replaceAll("ed2k://", "").split("\\|");
                // Fewer than four parts, or a type other than "file", leaves the raw link as the
                // result.
                if (parts.length > 3 && "file".equalsIgnoreCase(parts[1])) {
                    url = URLDecoder.decode(parts[2]);
                }
            } catch (Exception e2) {
            }
            return url;
        }
        return UrlUtils.normalize(url);
    }

    /**
     * Whether the player's file source names the cloud drive ("clouddrive", as TipsData.PLAY_FROM_CLOUD).
     */
    public static boolean isCloudDriveFile(String fileSource) {
        return "clouddrive".equals(fileSource);
    }

    /**
     * Compressed files are always limited. Otherwise the limit applies when logged out, or when
     * the remote switch is on (it defaults to true), so logged-in users are limited too unless
     * that switch is turned off.
     */
    public static boolean isGuestDurationLimited(boolean isCompressedFile) {
        if (isCompressedFile) {
            return true;
        }
        return !AccountManager.getInstance().isLogin() || PelreTo.getBoolean("cloud_guest_share_video_duration_limit", true);
    }

    /**
     * Uses the first entry of the remote multi-data config, or built-in lists when there is none.
     * The source must appear in the source list, and the platform must be null, empty or listed.
     * With the built-in lists, ("", "wx") gives true, and ("ALRIVIK_ANDROID", "album") gives false
     * because only "saveas_album" is listed.
     */
    public static boolean isCompilationSupported(String platform, String source) {
        boolean ret = false;
        CmsCompilationConfig config = new CmsCompilationConfig();
        CMSData<CmsCompilationConfig> data = CMSService.getInstance().getMultiDataConfig("cms_cloud_video_compilation_config", CmsCompilationConfig.class);
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            // Only the first config entry counts; later entries are ignored.
            config = data.getBizDataList().get(0);
        } else {
            config.setPlatformList(new ArrayList<>(Arrays.asList("ALRIVIK_ANDROID", "ALRIVIK_IPHONE")));
            config.setSourceList(new ArrayList<>(Arrays.asList("wx", "qq", "backup", "saveas_album")));
        }
        // A null source list means no match, so the method returns false whatever the platform is.
        boolean isSourceMatch = config.getSourceList() != null && config.getSourceList().contains(source);
        // An empty platform matches any configuration
        if ((platform == null || platform.isEmpty() || (config.getPlatformList() != null && config.getPlatformList().contains(platform))) && isSourceMatch) {
            ret = true;
        }
        return ret;
    }

    /**
     * When clearTaskList is set, it first sends a synchronous QUERY_TOAST_STATE request, passing a
     * one-element boolean array as a holder the handler can write into. It then dispatches
     * CLEAR_PENDING. Both steps finish before OPEN_WINDOW is dispatched.
     */
    public static void openCloudDrivePage(String url, boolean loading, boolean clearTaskList) {
        if (clearTaskList) {
            boolean loadSuccess = false;
            boolean[] param = {loadSuccess};
            EventDispatcher.getInstance().requestSync(MessageIds.QUERY_TOAST_STATE, -1, 0, param);
            EventDispatcher.getInstance().dispatch(MessageIds.CLEAR_PENDING);
        }
        // The url travels in the channel field with the default source type. When loading is set,
        // isLoading is turned on and progress style 1 is used.
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        webWindowParams.sourceType = WebWindowParams.SOURCE_DEFAULT;
        if (loading) {
            webWindowParams.isLoading = true;
            webWindowParams.progressStyle = 1;
        }
        EventDispatcher.getInstance().dispatchWithData(MessageIds.OPEN_WINDOW, 0, 0, webWindowParams);
    }

    /**
     * On API 24 and above it uses the fromHtml overload with flags 0 (legacy mode); older releases
     * use the two-argument handler form. Any exception is reported, and null is returned.
     */
    public static Spanned parseHtmlSpanned(String source) {
        Spanned spanned = null;
        try {
            // Renders text inside <din> tags as bold monospace
            Html.TagHandler tagHandler = new Html.TagHandler() {

                // Offsets into output, recorded between the opening and closing callbacks of a din
                // pair. Together they bound the range that gets styled.
                int start;

                int end;

                @Override
                public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                    // Html hands the handler only the tags it does not handle itself. Unknown tags
                    // other than din get no styling here.
                    if (StringUtils2.equalsIgnoreCaseLength("din", tag)) {
                        if (opening) {
                            this.start = output.length();
                        } else {
                            this.end = output.length();
                            try {
                                // Typeface-based TypefaceSpan exists only from API 28, so earlier
                                // releases use FakeStyleSpan. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE,
                                // so text typed at either edge is not styled.
                                if (Build.VERSION.SDK_INT >= 28) {
                                    output.setSpan(new TypefaceSpan(Typeface.MONOSPACE), this.start, this.end, 33);
                                } else {
                                    output.setSpan(new FakeStyleSpan(Typeface.MONOSPACE), this.start, this.end, 33);
                                }
                                // StyleSpan(1) is Typeface.BOLD, layered on top of the monospace
                                // span over the same range.
                                output.setSpan(new StyleSpan(1), this.start, this.end, 33);
                            } catch (Throwable th) {
                                ExceptionReporter.report(th);
                            }
                        }
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml(source, 0, null, tagHandler);
            } else {
                return Html.fromHtml(source, null, tagHandler);
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
        return spanned;
    }

    /**
     * Reads the whole body synchronously in 1024-byte chunks until read returns -1, and the stream
     * is closed in the finally block whatever happens. A read error leaves rspBytes null, which,
     * like an empty body, gives null. Otherwise the bytes are decoded through decodeBody,
     * decrypting when the response headers mark them as wg.
     */
    public static String readResponseBody(HttpResponse response) {
        if (response == null) {
            return null;
        }
        byte[] rspBytes = null;
        InputStream bodyStream = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bodyStream = response.responseBody().syncBodyStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int count = bodyStream.read(buffer);
                if (count < 0) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            rspBytes = os.toByteArray();
        } catch (Exception e) {
        } finally {
            if (bodyStream != null) {
                try {
                    bodyStream.close();
                } catch (Exception e) {
                }
            }
        }
        if (rspBytes == null || rspBytes.length == 0) {
            return null;
        }
        return decodeBody(rspBytes, rspBytes.length, isWgEncoded(response.headers()));
    }

    /**
     * Compares both the header name and the value ignoring case, so "x-u-content-encoding: WG"
     * counts. A null headers object gives false.
     */
    public static boolean isWgEncoded(HttpHeaders headers) {
        if (headers != null) {
            for (HttpHeader header : headers.allHeaders()) {
                if ("X-U-Content-Encoding".equalsIgnoreCase(header.getName()) && "wg".equalsIgnoreCase(header.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A call on the main thread is reported, but the method still goes on to fetch the token and
     * the signature from AccountManager. vcode is sent in X-U-VCODE next to the signature made
     * from it.
     */
    public static void addAuthHeaders(HttpRequest.Builder builder, String vcode) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.reportMainThread();
        }
        String[] kps = {AccountManager.getInstance().getKpsWg(), AccountManager.getInstance().getSignWg(vcode)};
        // Headers are only added when both the token and the signature are present
        if (!TextUtils.isEmpty(kps[0]) && !TextUtils.isEmpty(kps[1])) {
            builder.addHeader("X-U-KPS-WG", kps[0]);
            builder.addHeader("X-U-VCODE", vcode);
            builder.addHeader("X-U-SIGN-WG", kps[1]);
        }
    }

    /**
     * Adds the secret header only when the stored token is non-empty; otherwise the builder is
     * left unchanged.
     */
    public static void addDriveSecretHeader(HttpRequest.Builder builder) {
        String token = SecretTokenStore.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        builder.addHeader("X-U-Drive-Secret-Auth", token);
    }

    /**
     * Each constant bundles the api host and the preview page urls for one deployment. strOf maps
     * the dev preference string to a constant.
     */
    public enum Env {
        Test("http://clouddrive-daily.example",
                "http://h5-test.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "http://vt-test.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "http://vt-test.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "http://vt-test.example/blm/pdf-viewer-396/index", "https://quick-note-pre.example"),
        Test2("http://clouddrive-sit.example",
                "http://h5-test.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "http://vt-test.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "http://vt-test.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "http://vt-test.example/blm/pdf-viewer-396/index", "https://quick-note-pre.example"),
        Pre("http://pre-drive.example",
                "https://pre-h5.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://pre-vt.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://pre-vt.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://pre-vt.example/blm/pdf-viewer-396/index", "https://quick-note-pre.example"),
        Pre2("http://pre-drive-qa.example",
                "https://pre-h5.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://pre-vt.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://pre-vt.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://pre-vt.example/blm/pdf-viewer-396/index", "https://quick-note-pre.example"),
        Release("https://drive-m.example",
                "https://h5.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://vt.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://vt.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://vt.example/blm/pdf-viewer-396/index", "https://quick-note.example"),
        Gray("https://drive-gray.example",
                "https://h5.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://vt.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://vt.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://vt.example/blm/pdf-viewer-396/index", "https://quick-note.example");

        /**
         * Every field except videoIxvaTecApiHost is public and mutable. Enum constants are single
         * shared instances, so assigning one changes it for every caller, including the cached
         * environment.
         */
        public String apiHost;
        public String docPreviewUrl;
        public String pdfPreviewUrl;
        public final String videoIxvaTecApiHost;
        public String newDocPreviewUrl;
        public String pdfEmbedPreviewUrl;

        /**
         * Parameters are not in field declaration order. In each constant, the fourth URL becomes
         * newDocPreviewUrl, the fifth becomes pdfEmbedPreviewUrl and the last becomes
         * videoIxvaTecApiHost. Check the positions when adding or reordering a URL in the
         * constants above.
         */
        Env(String apiHost, String docPreviewUrl, String pdfPreviewUrl, String newDocPreviewUrl, String pdfViewHost, String videoIxvaTecApiHost) {
            this.apiHost = apiHost;
            this.docPreviewUrl = docPreviewUrl;
            this.pdfPreviewUrl = pdfPreviewUrl;
            this.newDocPreviewUrl = newDocPreviewUrl;
            this.pdfEmbedPreviewUrl = pdfViewHost;
            this.videoIxvaTecApiHost = videoIxvaTecApiHost;
        }

        /**
         * Matching ignores case. Null, "release" and any unknown string all give Release, so
         * "PRE2" gives Pre2 while "staging" gives Release.
         */
        public static Env strOf(String value) {
            if (value != null) {
                value = value.toLowerCase();
            }
            if (TextUtils.equals(value, "test")) {
                return Test;
            }
            if (TextUtils.equals(value, "test2")) {
                return Test2;
            }
            if (TextUtils.equals(value, "pre")) {
                return Pre;
            }
            if (TextUtils.equals(value, "pre2")) {
                return Pre2;
            }
            if (TextUtils.equals(value, "gray")) {
                return Gray;
            }
            return Release;
        }
    }

    /**
     * Null until the first getEnv call fills it. After that it is never reassigned by this class.
     */
    private static Env cachedEnv;

    /** The cloud drive API host of the current environment (same as getApiHost). */
    public static String getServerHost() {
        return getApiHost();
    }

    /** Same as {@link #getServerHost()}. */
    public static String getHost() {
        return getApiHost();
    }
}
