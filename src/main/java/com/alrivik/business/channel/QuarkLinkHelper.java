package com.alrivik.business.channel;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.uc.channelsdk.activation.export.UCLink;

import app.adrequest.AdRequestParams;
import app.adrequest.QkLinkHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Channel-link (qklink/uclink) helpers: opens such links clicked inside the app, reads the novel
 * biz params of a parsed deeplink and remembers that a launch link is being handled.
 */
public final class QuarkLinkHelper {
    private static final String TAG = "QuarkLinkHelper";

    private static final String BIZ_NOVEL = "novel";
    private static final String KEY_SELECT_TAG = "selectTag";
    private static final String KEY_URL = "url";
    private static final String KEY_CONTENT_ID = "contentId";
    private static final String TAG_HOT_NOVEL = "hot";
    private static final String TAG_SHORT_DRAMA = "zhaoduanju";

    /** No select tag: the link is not a novel-channel link. */
    public static final int SELECT_TAG_NONE = 0;
    /** The tag selects a channel tab of the bookstore. */
    public static final int SELECT_TAG_CHANNEL = 1;
    /** The tag selects a feed page. */
    public static final int SELECT_TAG_PAGE = 2;
    /** The tag names one piece of content. */
    public static final int SELECT_TAG_CONTENT = 3;

    private static volatile boolean sHandling;

    private QuarkLinkHelper() {
    }

    /** Marks that a launch link is being handled (set when start-up dispatches the link). */
    public static void setHandling(boolean handling) {
        sHandling = handling;
    }

    /**
     * Opens a qklink/uclink URL: the link is resolved to its target, which opens in a window
     * (a qk biz target is routed on from there). False when the url is no such link or resolves
     * to no web target.
     */
    public static boolean handleUcLinkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || !("qklink".equalsIgnoreCase(scheme) || "uclink".equalsIgnoreCase(scheme))) {
            return false;
        }
        String target = QkLinkHelper.INSTANCE.resolveQkLink(uri);
        if (TextUtils.isEmpty(target)) {
            Log.w(TAG, "uclink resolves to nothing: " + url);
            return false;
        }
        if (URLUtil.isNetworkUrl(target)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, target);
            return true;
        }
        return false;
    }

    /**
     * Opens a channel UCLink (the 布网 activation link) by its origin qklink/uclink uri, as
     * handleUcLinkUrl does; handling is stored first as the launch-link flag (setHandling). False
     * when the link has no origin uri or it opens nothing.
     */
    public static boolean handleLinkWithFlag(UCLink link, boolean handling) {
        if (link == null || link.getOriginUri() == null) {
            return false;
        }
        setHandling(handling);
        return handleUcLinkUrl(link.getOriginUri().toString());
    }

    /**
     * The kind of the novel link's select tag: {@link #SELECT_TAG_NONE} when the link is not a
     * novel link or has no tag.
     */
    public static int getSelectTagType(AdRequestParams params) {
        if (!isNovel(params)) {
            return SELECT_TAG_NONE;
        }
        String tag = params.getExtraOrDefault(KEY_SELECT_TAG, "");
        if (TextUtils.isEmpty(tag)) {
            return SELECT_TAG_NONE;
        }
        if (!TextUtils.isEmpty(params.getExtraOrDefault(KEY_CONTENT_ID, ""))) {
            return SELECT_TAG_CONTENT;
        }
        if (TAG_SHORT_DRAMA.equals(tag)) {
            return SELECT_TAG_CHANNEL;
        }
        return SELECT_TAG_PAGE;
    }

    /** A native novel link whose select tag opens the hot list. */
    public static boolean isNativeHotNovel(AdRequestParams params) {
        return isNovel(params)
                && "native".equals(params.getType())
                && TAG_HOT_NOVEL.equals(params.getExtraOrDefault(KEY_SELECT_TAG, ""));
    }

    /** The web page a novel link opens (its "url" param), or null when it names none. */
    public static String getNovelOpenUrl(AdRequestParams params) {
        if (!isNovel(params)) {
            return null;
        }
        String url = params.getExtraOrDefault(KEY_URL, "");
        if (TextUtils.isEmpty(url)) {
            url = params.getExtra(KEY_URL);
        }
        return URLUtil.isNetworkUrl(url) ? url : null;
    }

    private static boolean isNovel(AdRequestParams params) {
        return params != null && BIZ_NOVEL.equals(params.getPlacementId());
    }
}
