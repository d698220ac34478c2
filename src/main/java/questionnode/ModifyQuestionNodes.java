package questionnode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.performance.prerequest.AnswerWrapperMapper;
import com.alrivik.feature.study.performance.prerequest.BitmapRotateCropMapper;
import com.alrivik.feature.study.result.CameraResultBuilder;

/**
 * Nodes that search one question again after its box was edited on the whole-page result: the
 * first node cuts the edited box out of the page image (turned by the page angle), the request
 * node sends the cut-out as a single-question search and hands on the answer.
 */
public final class ModifyQuestionNodes {

    private ModifyQuestionNodes() {
    }

    /**
     * Crops from the cached page image of the result.
     */
    public static IProcessNode<Object, Object, Object> fromCache(
            RectF rect, int angle, CacheItem cache) {
        return new CropNode(rect, angle, cache, null);
    }

    /**
     * Crops from the page image the request builder was made with: its process param's cache
     * data, else the image under its legacy tag.
     */
    public static IProcessNode<Object, Object, Object> fromBuilder(
            RectF rect, int angle, CameraResultBuilder.RequestResultBuilder builder) {
        return new CropNode(rect, angle, null, builder);
    }

    /**
     * Sends the cropped image (the process param a crop node outputs) as a single-question search;
     * the output is the QuestionSolvedResponseParser.AnswerDataWrapper.
     */
    public static IProcessNode<Object, Object, Object> requestNode() {
        return new RequestNode();
    }

    static Bitmap loadBitmap(CacheItem cache) {
        if (cache instanceof CacheItem.BitmapCache) {
            return ((CacheItem.BitmapCache) cache).getBitmap();
        }
        if (cache == null) {
            return null;
        }
        String path = CacheItem.resolvePath(cache.getKey());
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    static final class CropNode extends IProcessNode<Object, Object, Object> {
        private final RectF rect;
        private final int angle;
        private final CacheItem cache;
        private final CameraResultBuilder.RequestResultBuilder builder;

        CropNode(RectF rect, int angle, CacheItem cache, CameraResultBuilder.RequestResultBuilder builder) {
            super("modify_crop");
            this.rect = rect;
            this.angle = angle;
            this.cache = cache;
            this.builder = builder;
        }

        @Override
        protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                    @NonNull ResultCallback<Object, Object> callback) {
            Bitmap bitmap;
            if (builder != null) {
                StudyNativeRequestHepler.ImageProcessParam source = builder.getImageProcessParam();
                bitmap = loadBitmap(source != null ? source.getCacheData() : null);
                if (bitmap == null && builder.getLegacyTag() != null) {
                    bitmap = BitmapFactory.decodeFile(builder.getLegacyTag());
                }
            } else {
                bitmap = loadBitmap(cache);
            }
            if (bitmap == null || rect == null) {
                callback.onResult(false, context, null);
                return;
            }
            // Kept inside the bitmap, as the prefetch crop does.
            int left = (int) MathUtils.clamp(rect.left, 0.0F, bitmap.getWidth());
            int top = (int) MathUtils.clamp(rect.top, 0.0F, bitmap.getHeight());
            int width = (int) MathUtils.clamp(rect.right - rect.left, 0.0F, bitmap.getWidth() - left);
            int height = (int) MathUtils.clamp(rect.bottom - rect.top, 0.0F, bitmap.getHeight() - top);
            if (width <= 0 || height <= 0) {
                callback.onResult(false, context, null);
                return;
            }
            StudyNativeRequestHepler.ImageProcessParam param =
                    NorsaNixID.getProvider(NorsaNixID.STUDY_TOPIC, "").buildProcessParam();
            new BitmapRotateCropMapper(angle, left, top, width, height, param).apply(bitmap);
            callback.onResult(true, context, param);
        }
    }

    static final class RequestNode extends IProcessNode<Object, Object, Object> {

        RequestNode() {
            super("modify_search");
        }

        @Override
        protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                    @NonNull ResultCallback<Object, Object> callback) {
            StudyNativeRequestHepler.RequestParam<?> request =
                    NorsaNixID.getProvider(NorsaNixID.STUDY_TOPIC, "").buildRequestParam();
            request.addExtend("b_id", StudyNativeRequestHepler.createRequestId());
            StudyNativeRequestHepler.buildRequestChain(request, (StudyNativeRequestHepler.ImageProcessParam) input, false)
                    .map(new AnswerWrapperMapper())
                    .subscribe(answer -> callback.onResult(true, context, answer),
                            error -> callback.onResult(false, context, null));
        }
    }
}
