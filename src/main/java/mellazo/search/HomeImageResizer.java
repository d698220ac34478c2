/*
 * Appends an x-oss-process resize parameter sized to a fraction of the screen width. URLs are
 * returned unchanged when the PelreTo switch is off, the URL is invalid, or it already has
 * Signature or x-oss-process.
 */
package mellazo.search;

import com.ucweb.common.util.network.URLUtil;

import app.sysinfo.ScreenUtil;

import cms.PelreTo;

/*
 * @Title: HomeImageResizer
 * @Description: 首页图片根据其显示大小进行的适配
 */
public class HomeImageResizer {
    /**
     * 根据显示需求调整图片URL以适应不同的显示尺寸
     * 
     * @param url 原始图片URL
     * @param isExpandImage 是否为大图，true代表大图
     * @return 调整后的图片URL
     */
    public static String resizeImageUrl(String url, boolean isExpandImage) {
        // 首先检查CMS开关，如果关闭则直接返回原始URL
        if (!PelreTo.getBoolean("as_home_image_resize_search_editor", true)) {
            return url;
        }
        int screenWidth = ScreenUtil.getScreenWidth();
        // Integer division: on a 1080-pixel-wide screen an expanded image targets 540 and any
        // other image targets 360.
        int targetWidth = isExpandImage ? screenWidth / 2 : screenWidth / 3;
        // 非有效URL，无需调整
        if (!URLUtil.isValidUrl(url)) {
            return url;
        }
        // 已经具有特殊标识的URL，无需调整
        if (URLUtil.hasParam(url, "Signature") || URLUtil.hasParam(url, "x-oss-process")) {
            return url;
        }

        // 获取配置的图片处理参数，支持动态配置
        String imageParam = PelreTo.getString("as_home_image_resize_param", "image/format,webp/resize,w_{width}");
        // With the default template and a 360 target this gives image/format,webp/resize,w_360; a
        // configured template without {width} is used as is.
        imageParam = imageParam.replace("{width}", String.valueOf(targetWidth));

        return URLUtil.addParam(url, "x-oss-process", imageParam, true);
    }
}
