/*
 * Builds and sends a share request for the answer assistant. Title, content and URL are read from
 * configuration keys, each with a built-in default. The handler then tries to attach an encoded
 * icon for the page URL and falls back to the app launcher icon when that yields nothing. The
 * assembled ShareParams go out as the object of a SHARE message, and matches always returns true.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import app.share5.ShareParams;
import app.webicon.WebIconManager;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.services.webicon.WebIconFetcher;
import com.alrivik.services.webicon.WebIconLoader;
import com.ucweb.share.inter.ShareSourceType;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 问答分享功能的 Handler
 */
public class AnswerShareHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        String title = CDParamsService.getInstance().getString("answer_share_title", "\u661f\u6cb3\u7b54\u9898\u52a9\u624b");
        String content = CDParamsService.getInstance().getString("answer_share_content", "AI\u641c\u9898\uff0c5\u79d2\u51fa\u7b54\u6848\uff0c\u52a9\u4f60\u8d62\u767e\u4e07\u5956\u91d1");
        // This key and default URL match the ones AnswerWebHandler opens, so the shared link and
        // the opened page come from the same setting.
        String url = CDParamsService.getInstance().getString("answer_url_web", "https://answer.example/answer/?uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut&source=mini");
        String imageUrl = "";
        ShareSourceType type = ShareSourceType.LINK;
        try {
            WebIconFetcher iconFetcher = WebIconManager.getInstance().getWebIconLoader();
            Context context = AppContextHolder.getContext();
            // The fetcher is cast to WebIconLoader. If the cast or the encoding throws, the catch
            // leaves imageUrl as "" and the share still goes out without an image.
            imageUrl = ShareSnapshot.encode(((WebIconLoader) iconFetcher).getIcon(context, url), true);
            // The launcher icon is used only when encoding the page icon produced an empty string.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = ShareSnapshot.encode(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.ic_launcher), true);
            }
        } catch (Exception ignore) {
        }
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.setUrl(url);
        builder.setContent(content);
        builder.setTitle(title);
        // The same configured content fills both the content and the description fields.
        builder.setDescription(content);
        builder.setImageUrl(imageUrl);
        builder.setSourceType(type);
        ShareParams shareParams = builder.build();
        // The share is dispatched as a message, and whatever receives SHARE performs the actual
        // sharing.
        EventDispatcher.getInstance().send(MessageIds.SHARE, 0, 0, shareParams);
        return true;
    }
}
