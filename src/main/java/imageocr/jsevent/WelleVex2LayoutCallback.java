package imageocr.jsevent;

import androidx.annotation.Nullable;

/**
 * Receives the image-OCR edit page's messages that {@link JsEventHelper} picks out of the page's
 * "base.postmessage" calls.
 */
public interface WelleVex2LayoutCallback {

    /**
     * The page sent "toNative-imgOCREdit-dataLoaded": its content is loaded and drawn.
     */
    void onDataLoaded();

    /**
     * The page sent "toNative-imgOCREdit-pageReady": it can take messages from native now.
     */
    void onPageReady();

    /**
     * The page sent "toNative-imgOCREdit-editResult" with the edited image's cache id and url;
     * a missing value arrives as an empty string.
     */
    void onEditResult(@Nullable String imgCacheId, @Nullable String imgUrl);
}
