package com.evvevel.interact.business.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.live.response.bean.StreamListItem;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the live interact business: request extras, JSON for page scripts, the play URL of a
 * pull-stream answer, and sizes/drawables for its views.
 */
public class EvveVelUtils {

    /**
     * Copies the extras the caller put under {@link EvveVelParamsKey#Extras} (a Map or a JSONObject)
     * into the request data; existing keys are overwritten.
     */
    public static void appendExtras(JSONObject data, EvveVelParams input) {
        if (data == null || input == null) {
            return;
        }
        Object extras = input.get(EvveVelParamsKey.Extras);
        try {
            if (extras instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) extras).entrySet()) {
                    if (entry.getKey() != null) {
                        data.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
            } else if (extras instanceof JSONObject) {
                JSONObject json = (JSONObject) extras;
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    data.put(key, json.opt(key));
                }
            }
        } catch (Exception e) {
            EvveVelLog.e("EvveVelUtils", "appendExtras " + e);
        }
    }

    /**
     * Escapes a JSON text for use inside a single-quoted JavaScript string literal.
     */
    public static String jsonEscape(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Picks the stream to play from a pull-stream answer: the first stream with pull URLs, and in it
     * the URL of its initial resolution (else its first URL). Puts the URL under Arg, the stream's
     * min/max buffer (when given) under Arg1/Arg2, and the stream's adaptive info (JSON: protocol,
     * codec, init_resolution, max_resolution and every URL's info) under Arg4.
     */
    public static void getPlayUrl(EvveVelPullStreamResponse response, EvveVelParams result, String liveCid) {
        if (response == null || result == null || response.data == null || response.data.stream_list == null) {
            return;
        }
        for (StreamListItem item : response.data.stream_list) {
            if (item == null || item.stream_info == null || item.stream_info.pull_url_list == null
                    || item.stream_info.pull_url_list.isEmpty()) {
                continue;
            }
            String initResolution = item.stream_config != null ? item.stream_config.init_resolution : null;
            StreamListItem.StreamPullUrl chosen = null;
            JSONArray urls = new JSONArray();
            for (StreamListItem.StreamPullUrl pullUrl : item.stream_info.pull_url_list) {
                if (pullUrl == null) {
                    continue;
                }
                urls.put(pullUrl.toStreamInfo());
                if (chosen == null || (EvveVelStringUtils.isNotEmpty(initResolution)
                        && EvveVelStringUtils.equals(pullUrl.resolution, initResolution)
                        && !EvveVelStringUtils.equals(chosen.resolution, initResolution))) {
                    chosen = pullUrl;
                }
            }
            if (chosen == null) {
                continue;
            }
            EvveVelParams.put(result, EvveVelParamsKey.Arg, chosen.pull_url);
            if (item.stream_config != null) {
                if (item.stream_config.min_buffer != null) {
                    EvveVelParams.put(result, EvveVelParamsKey.Arg1, item.stream_config.min_buffer);
                }
                if (item.stream_config.max_buffer != null) {
                    EvveVelParams.put(result, EvveVelParamsKey.Arg2, item.stream_config.max_buffer);
                }
            }
            JSONObject info = new JSONObject();
            try {
                info.put("cid", liveCid);
                info.put("protocol", item.stream_info.protocol);
                info.put("codec", item.stream_info.codec);
                if (item.stream_config != null) {
                    info.put("init_resolution", item.stream_config.init_resolution);
                    info.put("max_resolution", item.stream_config.max_resolution);
                }
                info.put("streams", urls);
            } catch (Exception ignore) {
            }
            EvveVelParams.put(result, EvveVelParamsKey.Arg4, info.toString());
            return;
        }
    }

    /** dp to whole pixels, rounded. */
    public static int dpToPxI(Context context, float dp) {
        if (context == null) {
            return Math.round(dp);
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A filled rectangle in the given colour with the given corner radii (pixels). */
    public static GradientDrawable getRoundRectShapeDrawable(float topLeft, float topRight, float bottomRight,
                                                            float bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
    /** dp to pixels. */
    public static float dpToPxF(Context context, float dp) {
        if (context == null) {
            return dp;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Takes the view out of its parent, if it has one. */
    public static void ensureRemoveFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A filled rectangle with all corners rounded by radius (pixels). */
    public static GradientDrawable getRoundShapeDrawable(int radius, int color) {
        return getRoundShapeDrawable(0, 0, radius, radius, radius, radius, color);
    }

    /**
     * A filled rectangle with a stroke (width 0 = none) and its own corner radii (top-left,
     * top-right, bottom-right, bottom-left; pixels).
     */
    public static GradientDrawable getRoundShapeDrawable(int strokeWidth, int strokeColor, int topLeft, int topRight,
                                                         int bottomRight, int bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return getRoundShapeDrawable(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, drawable);
    }

    /** Gives an existing drawable (e.g. a gradient) the stroke and corner radii above. */
    public static GradientDrawable getRoundShapeDrawable(int strokeWidth, int strokeColor, int topLeft, int topRight,
                                                         int bottomRight, int bottomLeft, GradientDrawable drawable) {
        GradientDrawable result = drawable != null ? drawable : new GradientDrawable();
        result.setShape(GradientDrawable.RECTANGLE);
        result.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (strokeWidth > 0) {
            result.setStroke(strokeWidth, strokeColor);
        }
        return result;
    }

    /** A linear gradient between two colours in the given direction. */
    public static Drawable getGradientDrawable(GradientDrawable.Orientation orientation, int startColor, int endColor) {
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }
}
