/*
 * Gathers the images a web page reports and hands them, with the page URL, title and focused-image
 * index, to one callback. collectImages builds a delivery task, registers a WebView image listener
 * that appends to imageList, and posts the task. Each accepted or skipped report cancels and
 * reposts the task, so delivery waits until the reports go quiet. The task delivers the list, or
 * shows a toast when it is empty, then unregisters the listener. A config flag picks between a
 * plain listener that keeps every new image and an extended one that filters by size, aspect ratio
 * and lazy-load hints, resolving lazy URLs through resolveLazyImageUrl.
 */
package photoview;

import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.uc.webview.internal.interfaces.IImageInfoListenerEx;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cms.CMSService;

import app.picmode.PictureModeConfig;

import math.random.NumberParser;

public class ImageCollector {

    /**
     * 图片最小宽度
     */
    private final int minWidth;
    /**
     * Together with minWidth, read once from picture-mode config in the constructor; a known
     * (positive) width or height below these makes the extended listener skip the image.
     */
    private final int minHeight;

    /**
     * 长宽比
     */
    private final float minRatio;
    private final WebViewImpl webView;
    /**
     * Filled by the listener callbacks and read by collectTask; insertion order is the order
     * delivered and the order indexOfFocusImage counts in.
     */
    private final List<ImageInfo2> imageList = new ArrayList<>();
    /**
     * Kept so collectTask can unregister the same listener that was registered.
     */
    private IImageInfoListener imageListener;
    private ImageCollectCallback callback;

    public ImageCollector(WebViewImpl webView) {
        this.webView = webView;
        minWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_w");
        minHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_h");
        // A width-to-height ratio at or above this (default 3.0) makes the extended listener skip
        // the image; see the check in onImageAddedEx.
        minRatio = CMSService.getFloatParamConfig("cms_image_ad_picture_ratio_value", 3.0f);
    }

    /**
     * Returns this so it can be chained with the constructor before collectImages.
     */
    public ImageCollector setCallback(ImageCollectCallback callback) {
        this.callback = callback;
        return this;
    }

    public void collectImages() {
        final WebView view = webView;
        final String title = view.getTitle();
        final String url = view.getUrl();

        // One-element array so the listener callbacks can update the focus index the lambda later
        // reads; it stays 0 if no focus image is reported or matched.
        final int[] focusIndex = {0};
        // Runs once the reports go quiet. With no callback set it delivers nothing, but it still
        // tries to unregister the listener and swallows any exception from removal.
        final Runnable collectTask = () -> {
            if (callback != null) {
                if (!imageList.isEmpty()) {
                    callback.onImagesCollected(imageList, url, title, focusIndex[0]);
                } else {
                    ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, Toast.LENGTH_SHORT);
                }
            }
            try {
                webView.removeImageInfoListener(imageListener);
            } catch (Exception ignore) {
            }
        };

        // Defaults to true, which selects the filtering IImageInfoListenerEx path; false selects
        // the plain listener below.
        boolean allowDownloadSmallImage = CMSService.getBoolParamConfig("cms_enable_view_mode_image_ex_load", true);

        if (allowDownloadSmallImage) {
            // Quiet period, default 30, passed to postDelayed each time a report arrives on the
            // extended path.
            final long waitTime = CMSService.getLongParamConfig("cms_view_mode_image_load_wait_time", 30L);

            imageListener = new IImageInfoListenerEx() {
                @Override
                public void onImageDeleted(String imgurl) {
                }

                @Override
                public void onImageUpdated(String imgurl, int curImgId) {
                }

                @Override
                public void onFocusImageUpdated(String imgurl) {
                    // Looks the URL up among the images collected so far, so a focus report for an
                    // image not yet added leaves the index at 0.
                    focusIndex[0] = indexOfFocusImage(imageList, imgurl);
                }

                @Override
                public void onImageAdded(String imgurl, String curPageUrl, int curImgId, int imgtype, int position) {
                }

                @Override
                public void onImageAddedEx(Map<String, String> params) {
                    super.onImageAddedEx(params);
                    // Empty or missing parameters are ignored without rescheduling the task.
                    if (params == null || params.isEmpty()) {
                        return;
                    }
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                    }
                    String imgurl = params.get("curUrl");
                    String curPageUrl = params.get("href");
                    // Missing or unparsable sizes become 0, which the size and ratio checks below
                    // treat as unknown and let pass.
                    int width = NumberParser.parseIntOr(params.get("width"), 0);
                    int height = NumberParser.parseIntOr(params.get("height"), 0);
                    // A resolved lazy URL replaces the reported one, and its size is zeroed so the
                    // size and ratio checks do not apply to it.
                    String img_from_lazy = resolveLazyImageUrl(ImageCollector.this, params, imgurl, url);
                    if (!TextUtils.isEmpty(img_from_lazy)) {
                        imgurl = img_from_lazy;
                        width = 0;
                        height = 0;
                    }

                    // needRetry accumulates by OR, so any one of the conditions below is enough to
                    // skip this report; a URL starting with "http" covers both http and https.
                    boolean needRetry = imgurl == null || !imgurl.startsWith("http");
                    //根据lazyLoad属性判断是否lazy加载
                    needRetry = (TextUtils.isEmpty(img_from_lazy) && "1".equals(params.get("lazyLoad")) && isLazyImageEnabled()) || needRetry;
                    //根据宽高判断是否lazy加载
                    needRetry = (width > 0 && width < minWidth) || (height > 0 && height < minHeight) || needRetry;
                    //根据属性判断是否lazy加载
                    needRetry = "1".equals(params.get("fixed")) || needRetry;

                    //根据图片的长宽比，判断是否是广告
                    if (height > 0) {
                        // Example: 900x300 gives 3.0, which meets the default minRatio of 3.0, so
                        // the image is skipped; 600x300 gives 2.0 and passes.
                        if (width * 1.0f / height >= minRatio) {
                            needRetry = true;
                        }
                    }

                    // A skipped image is not stored, but the task is still pushed back by
                    // waitTime, so further reports from the page are waited for.
                    if (needRetry) {
                        ThreadManager.removeRunnable(collectTask);
                        ThreadManager.postDelayed(2, collectTask, waitTime);
                    } else {
                        ImageInfo2 imageInfo = new ImageInfo2(imgurl, width, height, curPageUrl);
                        // Duplicates, as decided by ImageInfo2.equals, are dropped and do not
                        // reschedule the task.
                        if (!imageList.contains(imageInfo)) {
                            imageList.add(imageInfo);
                            ThreadManager.removeRunnable(collectTask);
                            ThreadManager.postDelayed(2, collectTask, waitTime);
                        }
                    }
                }
            };
        } else {
            // Plain path: every new image is kept with its reported size and no page URL, with no
            // filtering.
            imageListener = new IImageInfoListener() {

                @Override
                public void onImageDeleted(String imgurl) {
                }

                @Override
                public void onImageUpdated(String imgurl, int curImgId) {
                }

                @Override
                public void onFocusImageUpdated(String imgurl) {
                    focusIndex[0] = indexOfFocusImage(imageList, imgurl);
                }

                @Override
                public void onImageAdded(String imgurl, String curPageUrl, int curImgId, int width, int height) {
                    ImageInfo2 imageInfo = new ImageInfo2(imgurl, width, height, null);
                    if (!imageList.contains(imageInfo)) {
                        imageList.add(imageInfo);
                        ThreadManager.removeRunnable(collectTask);
                        // A fixed 20 ms quiet period is used here instead of the configured
                        // waitTime.
                        ThreadManager.postDelayed(2, collectTask, 20L);
                    }
                }
            };
        }
        // The WebView reports images asynchronously, so a page with none ends after one second,
        // the window ImageCounter also gives; each reported image reposts the task sooner.
        ThreadManager.postDelayed(2, collectTask, 1000L);
        final int min_css_w = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w");
        final int min_css_h = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h");
        // Registered after the fallback post, so the task is already pending when the first report
        // can arrive.
        webView.addImageInfoListener(imageListener, 0, 0, min_css_w, min_css_h);
    }

    /**
     * Returns the position of the first collected image whose URL equals imgurl, or 0 when imgurl
     * is null or empty or nothing matches. Example: URLs [a, b, c] with imgurl b give 1; d gives
     * 0.
     */
    private static int indexOfFocusImage(List<ImageInfo2> imageList, String imgurl) {
        if (!TextUtils.isEmpty(imgurl)) {
            int index = 0;
            for (ImageInfo2 item : imageList) {
                if (imgurl.equals(item.url)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Finds a lazy-load URL among the img-inn parameters and makes it absolute, or returns null,
     * which leaves the reported URL in use. It acts only when lazy images are enabled and the
     * reported URL is null or starts with "http". Candidates that reach the prefix checks are
     * reported as succeeded or failed through ThreadManager.execute.
     */
    private String resolveLazyImageUrl(ImageCollector collector, Map<String, String> params, String img_from, String url) {
        if (isLazyImageEnabled() && (img_from == null || img_from.startsWith("http"))) {
            List<ImageInfo2> list = collector.imageList;
            String lastImageUrl = null;
            String domain = null;
            // The host of the last collected image serves as the domain for completing relative
            // candidates; a malformed URL leaves domain null.
            if (!list.isEmpty()) {
                lastImageUrl = list.get(list.size() - 1).url;
                try {
                    URL urldomain = new URL(lastImageUrl);
                    domain = urldomain.getHost();
                } catch (Exception ignore) {
                }
            }

            // img-inn-data-src is preferred; otherwise the first img-inn key, in the map's
            // iteration order, that does not end in href and whose value ends in .jpg, .png,
            // .jpeg, .gif or .webp.
            String img_from_lazy = params.get("img-inn-data-src");
            if (TextUtils.isEmpty(img_from_lazy)) {
                for (String key : params.keySet()) {
                    if (key.startsWith("img-inn") && !key.endsWith("href")) {
                        String lazyurl = params.get(key);
                        if (!TextUtils.isEmpty(lazyurl) && (lazyurl.endsWith(".jpg") || lazyurl.endsWith(".png") || lazyurl.endsWith(".jpeg")
                                || lazyurl.endsWith(".gif") || lazyurl.endsWith(".webp"))) {
                            img_from_lazy = lazyurl;
                            break;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(img_from_lazy)) {
                final String lazyImgUrl = img_from_lazy;
                //与原图的最后一段路径相同则不处理
                if (!TextUtils.isEmpty(img_from)) {
                    String[] segments1 = img_from.split("/");
                    String[] segments2 = img_from_lazy.split("/");
                    if (segments1 != null && segments2 != null && segments1.length > 0 && segments2.length > 0) {
                        String last1 = segments1[segments1.length - 1];
                        String last2 = segments2[segments2.length - 1];

                        if (TextUtils.equals(last1, last2)) {
                            return null;
                        }
                    }
                }
                // Absolute candidates are returned unchanged.
                if (img_from_lazy.startsWith("https://") || img_from_lazy.startsWith("http://")) {
                    ThreadManager.execute(() -> reportDelayLoadSucceeded(lazyImgUrl, img_from, url));
                    return img_from_lazy;
                } else {
                    if (domain != null) {
                        if (img_from_lazy.startsWith(domain)) {
                            ThreadManager.execute(() -> reportDelayLoadSucceeded(lazyImgUrl, img_from, url));
                            return "http://" + img_from_lazy;
                        } else if (img_from_lazy.startsWith("//" + domain) || (img_from_lazy.startsWith("//") && img_from_lazy.contains(".com"))) {
                            ThreadManager.execute(() -> reportDelayLoadSucceeded(lazyImgUrl, img_from, url));
                            return "http:" + img_from_lazy;
                        } else {
                            // Relative candidates that match neither form are reported as failed
                            // and fall through to null.
                            ThreadManager.execute(() -> reportDelayLoadFailed(lazyImgUrl, img_from, url));
                        }
                    } else {
                        // Without a known domain a relative candidate cannot be completed, so it
                        // is reported as failed.
                        ThreadManager.execute(() -> reportDelayLoadFailed(lazyImgUrl, img_from, url));
                    }

                }
            }
        }
        return null;
    }

    /**
     * Read from config on every call, default true.
     */
    private static boolean isLazyImageEnabled() {
        return CMSService.getBoolParamConfig("cms_view_mode_enable_lazy_image", true);
    }

    /**
     * Sends an image_delay_load_finish event with success 0; its fields carry the lazy URL, the
     * reported image URL and the page URL.
     */
    public static void reportDelayLoadFailed(String imgUrl, String curUrl, String pageUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("delay_url", imgUrl);
        params.put("cur_url", curUrl);
        params.put("web_url", pageUrl);
        params.put("ev_ct", "visual");
        params.put("success", "0");
        StatAgent.onEvent(null, 19999, "image_delay_load_finish",
                "", null, null, params);
    }

    /**
     * Same event and fields as reportDelayLoadFailed, with success 1.
     */
    public static void reportDelayLoadSucceeded(String imgUrl, String curUrl, String pageUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("delay_url", imgUrl);
        params.put("cur_url", curUrl);
        params.put("web_url", pageUrl);
        params.put("ev_ct", "visual");
        params.put("success", "1");
        StatAgent.onEvent(null, 19999, "image_delay_load_finish",
                "", null, null, params);
    }

    /**
     * Receives the collected list, page URL, title and focus index; ImageCollector calls it only
     * with a non-empty list.
     */
    public interface ImageCollectCallback {
        void onImagesCollected(List<ImageInfo2> imageUrl, String url, String title, int index);
    }

}
