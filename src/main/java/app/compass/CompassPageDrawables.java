/*
 * Picks drawables for a Compass page. It uses the plain resource by default and switches to the
 * theme variant only when the page has no top-bar scene and its customConfig JSON does not set
 * darkmode_disable to true.
 */
package app.compass;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.CompassPageBarInfo;
import com.alrivik.ui.resource.ResourceUtil;

public class CompassPageDrawables {

    public static Drawable getPageDrawable(String name, CompassPageInfo pageInfo) {
        Drawable drawable = ResourceUtil.getDrawable(name);
        
        if (pageInfo != null) {
            CompassPageBarInfo topBar = pageInfo.topBar;
            String scene = topBar != null ? topBar.scene : null;
            
            // For example, an empty topBar.scene with customConfig "{}" gives the theme drawable,
            // while a non-empty scene keeps the plain one.
            if (TextUtils.isEmpty(scene) && isDarkModeAllowed(pageInfo)) {
                drawable = ResourceUtil.getThemeDrawable(name);
            }
        }
        
        return drawable;
    }

    public static boolean isDarkModeAllowed(CompassPageInfo pageInfo) {
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.customConfig)) {
            return true;
        }
        
        JSONObject jsonObject = JSON.parseObject(pageInfo.customConfig);
        Boolean darkModeDisable = jsonObject.getBoolean("darkmode_disable");
        
        // A missing key or a false value both allow the theme drawable; only an explicit true
        // blocks it.
        return darkModeDisable == null || !darkModeDisable.booleanValue();
    }
}
