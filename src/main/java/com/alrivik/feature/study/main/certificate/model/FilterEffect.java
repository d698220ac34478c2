/*
 * Defines the certificate-photo filter choices and the rules for picking a default. buildEffects
 * creates the built-in effects with localized names, colors and icon file names, adding three
 * extra types only when the new service is enabled. selectEffect and selectDefaultEffect both
 * match the default type string against mType, falling back to the list head. The default type
 * comes from the CMS parameter "cd_camera_cert_default_filter", or FilterEffectType.AUTO when that
 * parameter gives none.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.stat.CertConfig;

import java.util.ArrayList;
import java.util.List;

public class FilterEffect implements IdentifiableModel {

    /**
     * The filter type string doubles as the id, so effects are identified by their
     * FilterEffectType value.
     */
    @Override
    public String getId() {
        return this.mType;
    }

    /**
     * Name, color, icon and icon id are read from JSON but left out when serializing, so only type
     * and value are written.
     */
    @JSONField(name = "filterName", serialize = false)
    public String mFilterName;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "filterValue")
    public float mFilterValue;

    @JSONField(name = "color", serialize = false)
    public int mColor;

    @JSONField(name = "icon", serialize = false)
    public String mIcon;

    @JSONField(name = "iconId", serialize = false)
    public int mIconId;

    /**
     * With useCloudDefault false the target is always ORIGIN. With it true the target comes from
     * CMS. For example, a CMS value of "baibi" selects the baibi effect when it is in the list,
     * and the first element otherwise.
     */
    public static FilterEffect selectEffect(List<FilterEffect> effects, boolean useCloudDefault) {
        if (effects == null || effects.isEmpty()) {
            return null;
        }
        String defaultName = useCloudDefault ? CMSService.getInstance()
                .getParamConfig("cd_camera_cert_default_filter", FilterEffectType.AUTO) :
                FilterEffectType.ORIGIN;
        for (FilterEffect effect : effects) {
            if (TextUtils.equals(effect.mType, defaultName)) {
                return effect;
            }
        }
        return effects.get(0);
    }

    /**
     * The origin effect has value 0 and every other effect has value 1. Several effects share an
     * icon file.
     */
    public static List<FilterEffect> buildEffects(boolean isNewServiceEnabled) {
        List<FilterEffect> effects = new ArrayList<>();
        FilterEffect origin = new FilterEffect();
        origin.mFilterName = ResourceUtil.getString(R.string.FilterEffect_d506a90e);
        origin.mType = FilterEffectType.ORIGIN;
        origin.mFilterValue = 0f;
        origin.mColor = Color.parseColor("#FF9C9286");
        origin.mIcon = "img_camera_cert_high.png";

        FilterEffect baibi = new FilterEffect();
        baibi.mFilterName = ResourceUtil.getString(R.string.FilterEffect_22bfa18c);
        baibi.mType = FilterEffectType.BAIBI;
        baibi.mFilterValue = 1f;
        baibi.mColor = Color.parseColor("#FFA8B8C0");
        baibi.mIcon = "img_camera_cert_baibi.png";

        FilterEffect gaoqing = new FilterEffect();
        gaoqing.mFilterName = ResourceUtil.getString(R.string.FilterEffect_dff34b99);
        gaoqing.mType = FilterEffectType.ENHANCE;
        gaoqing.mFilterValue = 1f;
        gaoqing.mColor = Color.parseColor("#FFFFD800");
        gaoqing.mIcon = "img_camera_cert_high.png";

        FilterEffect hongxia = new FilterEffect();
        hongxia.mFilterName = ResourceUtil.getString(R.string.FilterEffect_4c93e442);
        hongxia.mType = FilterEffectType.HONGXIA;
        hongxia.mFilterValue = 1f;
        hongxia.mColor = Color.parseColor("#FFFFC0B6");
        hongxia.mIcon = "img_camera_cert_red.png";

        FilterEffect gangmai = new FilterEffect();
        gangmai.mFilterName = ResourceUtil.getString(R.string.FilterEffect_6a18bd91);
        gangmai.mType = FilterEffectType.GANGMAI;
        gangmai.mFilterValue = 1f;
        gangmai.mColor = Color.parseColor("#FFA86836");
        gangmai.mIcon = "img_camera_cert_gang.png";

        FilterEffect baixi = new FilterEffect();
        baixi.mFilterName = ResourceUtil.getString(R.string.FilterEffect_553b8ac5);
        baixi.mType = FilterEffectType.BAIXI;
        baixi.mFilterValue = 1f;
        baixi.mColor = Color.parseColor("#FFA8B8C0");
        baixi.mIcon = "img_camera_cert_baibi.png";


        FilterEffect zhinengshipin = new FilterEffect();
        zhinengshipin.mFilterName = ResourceUtil.getString(R.string.FilterEffect_46a79dda);
        zhinengshipin.mType = FilterEffectType.AUTO;
        zhinengshipin.mFilterValue = 1f;
        zhinengshipin.mColor = Color.parseColor("#FF526B9C");
        zhinengshipin.mIcon = "img_camera_cert_baibi.png";

        FilterEffect ziran = new FilterEffect();
        ziran.mFilterName = ResourceUtil.getString(R.string.FilterEffect_ad93c427);
        ziran.mType = FilterEffectType.ZIRAN;
        ziran.mFilterValue = 1f;
        ziran.mColor = Color.parseColor("#FF91C1EB");
        ziran.mIcon = "img_camera_cert_high.png";

        FilterEffect shizhen = new FilterEffect();
        shizhen.mFilterName = ResourceUtil.getString(R.string.FilterEffect_44255f5a);
        shizhen.mType = FilterEffectType.REALSKIN;
        shizhen.mFilterValue = 1f;
        shizhen.mColor = Color.parseColor("#FFFF9966");
        shizhen.mIcon = "img_camera_cert_red.png";

        // Origin always comes first, so it is the fallback of both selectors. Five classic effects
        // follow, with auto, realskin and ziran inserted between them only when the new service is
        // on, giving 6 or 9 entries.
        effects.add(origin);
        if (isNewServiceEnabled) {
            effects.add(zhinengshipin);
            effects.add(shizhen);
            effects.add(ziran);
        }
        effects.add(baibi);
        effects.add(hongxia);
        effects.add(baixi);
        effects.add(gaoqing);
        effects.add(gangmai);
        return effects;
    }

    /**
     * Unlike selectEffect, this always uses the CMS default. A null list is replaced by freshly
     * built effects, chosen by CertConfig's new-service switch.
     */
    public static FilterEffect selectDefaultEffect(List<FilterEffect> effects) {
        if (effects == null) {
            effects = buildEffects(CertConfig.isNewCertServeEnabled());
        }
        String defaultName = CMSService.getInstance().getParamConfig("cd_camera_cert_default_filter", FilterEffectType.AUTO);
        for (FilterEffect effect : effects) {
            if (TextUtils.equals(effect.mType, defaultName)) {
                return effect;
            }
        }
        return effects.get(0);
    }

}
