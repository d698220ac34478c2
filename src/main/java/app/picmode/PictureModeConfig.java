/*
 * Reads picture mode switches and numbers from CDParamsService, with a built-in table of fallback
 * values for known keys. One lazily created instance holds the table. isEnabled, getInt and
 * getString each fetch the current parameter with its fallback, and they turn an empty key or
 * value into false, 0 or an empty string.
 */
package app.picmode;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;

import java.util.HashMap;
import java.util.Map;

public class PictureModeConfig {

    /**
     * volatile lets the double-checked test in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile PictureModeConfig instance;

    /**
     * This map is filled only in the constructor and only read afterwards. A key missing from it
     * passes null as the fallback to getParam.
     */
    private Map<String,String> defaults;

    private PictureModeConfig(){
        defaults = new HashMap<>();
        defaults.put("enable_picture_mode","1");
        defaults.put("u4xr_enable_pic_imageset","0");
        defaults.put("u4xr_enable_pic_gallery","1");
        defaults.put("u4xr_enable_pic_allpic","0");
        defaults.put("u4xr_e_ad_t","3");
        defaults.put("u4xr_m_ad_t","8");
        defaults.put("u4xr_b_ad_t","4");
        defaults.put("u4xr_e_c_ad_t","3");
        defaults.put("u4xr_m_c_ad_t","99999");
        defaults.put("u4xr_b_c_ad_t","4");
        defaults.put("u4xr_m_i_ad_t","3");
        defaults.put("u4xr_l_ad_t","3");
        defaults.put("u4xr_l_f_ad_start","5");
        defaults.put("u4xr_l_f_ad_off","18");
        defaults.put("u4xr_l_f_ad_time","1000");
        defaults.put("u4xr_pic_ad_o","1");
        defaults.put("u3xr_pic_min_w","100");
        defaults.put("u3xr_pic_min_h","100");
        defaults.put("u3xr_pic_min_css_w","150");
        defaults.put("u3xr_pic_min_css_h","100");
        defaults.put("u4xr_pic_mode_enable_pic_count","5");
        defaults.put("u4xr_pic_init_show_tb","1");
        defaults.put("u4xr_pic_opt_on","0");
        defaults.put("u4xr_pic_js_api_enable","1");
    }

    public static PictureModeConfig getInstance(){

        if(instance == null){
            synchronized (PictureModeConfig.class){
                if(instance == null){
                    instance = new PictureModeConfig();
                }
            }
        }

        return instance;
    }

    public boolean isEnabled(String key){

        if(TextUtils.isEmpty(key)){
            return false;
        }

        String value = CDParamsService.getInstance().getParam(key, defaults.get(key));

        if(TextUtils.isEmpty(value)){
            return false;
        }

        // Only the exact string 1 counts as enabled. Values such as true, 2, or 1 with spaces give
        // false.
        if("1".equals(value)){
            return true;
        }

        return false;
    }

    public int getInt(String key){

        if(TextUtils.isEmpty(key)){
            return 0;
        }

        String value = CDParamsService.getInstance().getParam(key, defaults.get(key));

        if(TextUtils.isEmpty(value)){
            return 0;
        }

        // Parses base-10 integers, so 1000 gives 1000. A non-numeric value such as 3.5 is caught
        // and yields 0, the same as a missing value.
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {

        }

        return 0;
    }

    public String getString(String key){

        if(TextUtils.isEmpty(key)){
            return "";
        }

        String value = CDParamsService.getInstance().getParam(key, defaults.get(key));

        if(TextUtils.isEmpty(value)){
            return "";
        }

        return value;
    }

}
