/*
 * Turns a cached image into a translation request: a PaperInfo labelled "sm_trans" with the
 * language pair and optional flags, plus the crop values and angle when the global item has a
 * crop. When the item's cacheId is blank, it fills it from the cache entry. The reTranslate flag
 * is only stored and reported, and is not read while building the request.
 */
package study.translate.process;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;
import app.util5.StringUtils2;

public class TransParamNode extends IProcessNode {
    private final String srcLang;
    private final String dstLang;
    private boolean fetchRectify = false;
    private boolean reTranslate = false;

    public TransParamNode(String srcLang, String dstLang) {
        super("trans_param");
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public TransParamNode setFetchRectify(boolean flag) {
        fetchRectify = flag;
        return this;
    }

    /**
     * Marks the node as part of a re-translation chain (the page's cached image translated again
     * with another language pair). The request itself is built the same way. GUESS.
     */
    public TransParamNode setReTranslate(boolean flag) {
        reTranslate = flag;
        return this;
    }

    public boolean isReTranslate() {
        return reTranslate;
    }

    @Override
    protected void processInner(@NonNull NodeContext process, Object i, @NonNull ResultCallback resultCallback) {
        CacheItem.SmartImageCache cacheItem = (CacheItem.SmartImageCache) i;
        ImageItem2 imageItem = (ImageItem2) process.global;

        PaperInfo cmsInput = new PaperInfo();
        if (StringUtils2.isBlank(imageItem.cacheId)) {
            imageItem.cacheId = cacheItem.getKey();
        }
        // A non-blank secondaryPath takes precedence; the cache key is sent as primary path only
        // when it is blank.
        if (!StringUtils2.isBlank(imageItem.secondaryPath)) {
            cmsInput.setSecondaryPath(imageItem.secondaryPath);
        } else {
            cmsInput.setPrimaryPath(cacheItem.getKey());
        }
        cmsInput.putParam("request_tag", "native");
        cmsInput.putParam("src_lang", srcLang);
        cmsInput.putParam("dst_lang", dstLang);
        // ai_answer is added only when config parameter cms_enable_trans_ai_answer equals 1,
        // ignoring case; its default "0" leaves it out.
        String enableAnswer = CMSService.getInstance().getParamConfig("cms_enable_trans_ai_answer", "0");
        if ("1".equalsIgnoreCase(enableAnswer)) {
            cmsInput.putParam("ai_answer", "true");
        }
        if (fetchRectify) {
            cmsInput.putParam("fetch_rectify", "true");
        }
        cmsInput.setLabel("sm_trans");
        if (imageItem.cropRectF != null) {
            // Values are joined by commas, so four values a, b, c, d become "a,b,c,d"; an empty
            // array sends an empty rect.
            StringBuilder cropStr = new StringBuilder();
            int length = imageItem.cropRectF.length;
            if (length > 0) {
                for (int i1 = 0; i1 < length; i1++) {
                    cropStr.append(imageItem.cropRectF[i1]);
                    if (i1 != length - 1) {
                        cropStr.append(",");
                    }
                }
            }
            cmsInput.putParam("rect", cropStr.toString());
            // Brings rotations from −360 upward into 0..359; for example −90 becomes 270 and 450
            // becomes 90. The angle is sent only together with a rect.
            int nextAngle = (imageItem.getRotation() + 360) % 360;
            cmsInput.putParam("angle", String.valueOf(nextAngle));
        }
        resultCallback.onResult(true, process, cmsInput);
    }
}
