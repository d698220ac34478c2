package firsttip;

import androidx.annotation.Keep;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * CMS config ("web_first_enter_tip") of the tip shown when the web window is entered the first
 * time: tip_scene "string" shows tip_str, "normal" shows the built-in tip.
 */
@Keep
public class FirstEnterTipConfig extends BaseCMSBizData {
    private static final String RES_CODE = "web_first_enter_tip";

    public String tip_scene;
    public String tip_str;

    /** The first CMS item, or null when CMS sends none. */
    public static FirstEnterTipConfig getConfig() {
        CMSData<FirstEnterTipConfig> data = CMSService.getInstance().getDataConfig(RES_CODE, FirstEnterTipConfig.class);
        if (data == null) {
            return null;
        }
        List<FirstEnterTipConfig> list = data.getBizDataList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
