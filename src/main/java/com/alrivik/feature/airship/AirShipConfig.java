/*
 * Builds the display settings of an airship from its URL. fromUrl URL-decodes the airship_biz
 * query parameter, splits it into pipe-separated key:value pairs and copies each recognized value
 * into a field: fixed type, animations, texts, Base64 JSON payloads, entry, tag and enabled flag.
 * It then turns the offset values into a top-offset percentage. Fields that the parameter does not
 * set keep their defaults. Callers then read the result through getters; only the title and the
 * web window parameters can be changed afterwards.
 */
package com.alrivik.feature.airship;

import android.text.TextUtils;

import app.context2.Logger2;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import airship.util.AirShipUtils;
import bizinfo.CoreBizInfo;
import bizinfo.TransformListener;
import codec3.Base64Decoder;
import app.sysinfo.DimenUtil;
import app.keyboard.StatusBarHelper;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AirShipConfig {

    /**
     * The full URL given to fromUrl, stored even when it carries no biz parameter.
     */
    private String url;

    /**
     * Decoded airship_biz value, or the raw value if URL decoding threw; null when the parameter
     * is missing or empty.
     */
    private String bizParams;

    /**
     * Id of a FixedType; the controller maps any id it does not know back to UNCLOSED.
     */
    private String fixedTypeId = FixedType.UNCLOSED.id;

    // 是否可退出，默认支持
    private boolean dismissible = true;

    /**
     * Enter and exit animation names; fromUrl replaces them only with non-empty values.
     */
    private String enterAnim = "normal";

    private String exitAnim = "normal";

    /**
     * Display type read by getBarHeight. It is never null because it starts as web and is replaced
     * only by a non-empty value.
     */
    private String type = "web";

    public TransformListener getExtraData() {
        return extraData;
    }

    private String title, subtitle,imageUrl;

    /**
     * Built from a Base64-encoded JSON value; stays null when that value is missing, decodes to
     * nothing or is not valid JSON.
     */
    private CoreBizInfo payload;

    /**
     * PUSH unless the entry key says otherwise.
     */
    private AirShipEntry entry = AirShipEntry.PUSH;

    /**
     * Same decoding and failure rules as payload, but parsed into a TransformListener.
     */
    private TransformListener extraData;

    /**
     * The controller parses this string as a color and takes only its alpha for the background
     * dim.
     */
    private String tag;

    /**
     * Passed to the slide handler to switch sliding on or off.
     */
    private boolean enabled = true;
    /*
        滑动半屏时，半屏距离顶部偏移量，以屏幕高度计算占比
     */
     private int percent;
    /**
     * Never set by fromUrl; it stays null until setWebWindow is called.
     */
    private WebWindowParams webWindow;

    /**
     * Always returns a config, even for a null-free URL without airship_biz, in which case only
     * url is set. A non-numeric offset or percentage value makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    public static AirShipConfig fromUrl(String airshipUrl) {
        AirShipConfig result = new AirShipConfig();
        result.url = airshipUrl;
        // When the parameter is absent or empty, all fields other than url keep their defaults and
        // the offset step is skipped.
        String bizParams = UrlUtils.getParam(airshipUrl, "airship_biz");
        if (StringUtils2.isEmpty(bizParams)) {
            return result;
        }
        try {
            // If decoding throws, the exception is swallowed and the still-encoded value is parsed
            // instead.
            bizParams = URLDecoder.decode(bizParams, "UTF-8");
        } catch (Exception e) {
            // 解码失败时保留原始参数
        }
        result.bizParams = bizParams;

        String[] paramArray = StringUtils2.split(bizParams, "|");
        if (paramArray.length <= 0) {
            return result;
        }
        String percentStr = "",offsetDip="",offsetType ="";
        for (int i = 0; i < paramArray.length; i++) {
            // Only the first two pieces of each pair are read; pairs without a value are skipped.
            String[] param = StringUtils2.split(paramArray[i], ":");
            if (param.length <= 1) {
                continue;
            }
            // The branches are tested in order and at most one runs for each pair, so a key that
            // appears twice lets its last occurrence win.
            if (StringUtils2.equals(param[0], "")) {
                if (StringUtils2.isNotEmpty(param[1])) {
                    result.fixedTypeId = param[1];
                }
            } else if (StringUtils2.equals(param[0], "")) {
                offsetDip = param[1];
            } else if (StringUtils2.equals(param[0], "")) {
                percentStr = param[1];
            } else if (StringUtils2.equals(param[0], "")){
                offsetType = param[1];
            }else if (StringUtils2.equals(param[0], "")) {
                result.dismissible = Boolean.parseBoolean(param[1]);
            } else if (StringUtils2.equals(param[0], "")) {
                Boolean.parseBoolean(param[1]);
            } else if (StringUtils2.equals(param[0], "")) {
                if (StringUtils2.isNotEmpty(param[1])) {
                    result.type = param[1];
                }
            } else if (StringUtils2.equals(param[0], "")) {
                if (StringUtils2.isNotEmpty(param[1])) {
                    result.enterAnim = param[1];
                }
            } else if (StringUtils2.equals(param[0], "")) {
                if (StringUtils2.isNotEmpty(param[1])) {
                    result.exitAnim = param[1];
                }
            } else if (StringUtils2.equals(param[0], "")) {
                result.setTitle(param[1]);
            } else if (StringUtils2.equals(param[0], "")) {
                result.subtitle = param[1];
            } else if (StringUtils2.equals(param[0], "")) {
                result.imageUrl = param[1];
            } else if (StringUtils2.equals(param[0], "")) {
                String extra = param[1];
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        // The bytes are decoded as UTF-8 JSON; a JSON or encoding error is ignored
                        // and leaves extraData as it was.
                        byte[] xx = Base64Decoder.decode(extra.getBytes());
                        if (xx != null && xx.length > 0) {
                            String json = new String(xx, "utf-8");
                            result.extraData = TransformListener.fromJson(new JSONObject(json));
                        }
                    } catch (JSONException | UnsupportedEncodingException ignored) {
                    }
                }
            } else if (StringUtils2.equals(param[0], "")) {
                String payload = param[1];
                if (!TextUtils.isEmpty(payload)){
                    try {
                        byte[] xx = Base64Decoder.decode(payload.getBytes());
                        if (xx != null && xx.length > 0) {
                            String json = new String(xx, "utf-8");
                            result.payload = CoreBizInfo.fromJson(new JSONObject(json));
                        }
                    } catch (JSONException | UnsupportedEncodingException ignored) {
                    }
                }
            }else if (StringUtils2.equals(param[0], "")){
               if("".equals(param[1]))
               {
                   result.entry = AirShipEntry.NU;
               }
               else {
                   result.entry = AirShipEntry.PUSH;
               }
            }else if (StringUtils2.equals(param[0], "")){
                result.tag = param[1];
            }
            else if (StringUtils2.equals(param[0], "")) {
                result.enabled = Boolean.parseBoolean(param[1]);
            }

        }

        // 从业务传参数那边获取半屏百分比
        if(!TextUtils.isEmpty(percentStr)){
            // A percentage value takes precedence over offsetDip; zero or negative values leave
            // percent at 0.
            int temp = Integer.parseInt(percentStr);
            if(temp > 0){
                // The value is read as a panel height in percent of screen width, and percent
                // becomes the share of screen height left above it. With a screen of 1000 wide by
                // 2000 high and value 75: (2000 - 750) / 2000 * 100 = 62.5, which rounds to 63.
                double value = (AirShipUtils.getScreenHeight() - AirShipUtils.getScreenWidth() * (double)temp/100.0) / AirShipUtils.getScreenHeight() * 100.0;
                result.percent = (int)Math.round(value);
            }
        }else if (!TextUtils.isEmpty(offsetDip)) {
            // With offset type 1, offsetDip is read as a panel height in the same units as
            // getScreenHeight. For example, 500 on a 2000 screen gives (2000 - 500) / 2000 * 100 =
            // 75.
            if(TextUtils.equals(offsetType,"1")){
                int temp = Integer.parseInt(offsetDip);
                if (temp > 0){
                    double value = (AirShipUtils.getScreenHeight() - (double)temp)/AirShipUtils.getScreenHeight() * 100;
                    result.percent = (int)Math.round(value);
                }
            } else {
                // Otherwise offsetDip is taken directly as the percentage, expected to be between
                // 0 and 100.
                int value = Integer.parseInt(offsetDip);
                Logger2.assertTrue(value >= 0 && value <= 100 );
                result.percent = Integer.parseInt(offsetDip);
            }

        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getFixedTypeId() {
        return this.fixedTypeId;
    }

    public String getEnterAnim() {
        return enterAnim;
    }

    public String getExitAnim() {
        return exitAnim;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setWebWindow(WebWindowParams webWindow) {
        this.webWindow = webWindow;
    }

    public WebWindowParams getWebWindow() {
        return webWindow;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A window-type airship uses the status bar height in pixels; every other type uses 33dp
     * converted to pixels.
     */
    public int getBarHeight() {
        int barHeight = 0;
        String type = getType();
        switch (type) {
            case "window":
                barHeight = StatusBarHelper.getStatusBarHeight();
                break;
            case "web":
            default:
                int densityDpi = ResourceUtil.sDensityDpi;
                barHeight = DimenUtil.dpToPx(33);
                break;
        }
        return barHeight;
    }

    public CoreBizInfo getPayload() {
        return payload;
    }

    public AirShipEntry getEntry() {
        return entry;
    }

    public String getTag(){
        return tag;
    }

    public int getPercent() {
        return percent;
    }

    /** The page id reported for "window" airships; same as getSubtitle (AirShipStatistics). */
    public String getPageId() {
        return getSubtitle();
    }

    /** The position reported in the airship stats; same as getTitle (AirShipStatistics). */
    public String getPosition() {
        return getTitle();
    }

    /** The banner of the airship (image, size, link); same as getExtraData. */
    public TransformListener getBannerData() {
        return getExtraData();
    }
}
