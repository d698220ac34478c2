/*
 * Accepts a float-window entry only when it has not been shown yet, or the developer switch is on,
 * and its show moment matches how the app was installed.
 */
package cms.floatwindow;

import com.alrivik.feature.setting.developer.customize.CalraTro;
import com.alrivik.newfeature.data.CmsBigFloatWindowData;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;

import runtime.AppRuntimeState;

public final class ShowMomentFilter implements CmsUtils.CmsFilter{
    @Override
    public final boolean accept(AbsCMSData data) {
        CmsBigFloatWindowData entry = (CmsBigFloatWindowData) data;
        // For example, "new|upgrade" passes on a new install or an upgrade, and "*" matches in
        // every install state, but "upgrade" fails on a new install because the new-install branch
        // is taken first.
        return (!entry.isHasShow() || CalraTro.DevSwitchHolder.enabled)
                && ("*".equals(entry.getShowMoment())
                || (AppRuntimeState.isNewInstall()
                ? ("new".equals(entry.getShowMoment()) || "new|upgrade".equals(entry.getShowMoment()))
                : AppRuntimeState.isUpgrade()
                && ("upgrade".equals(entry.getShowMoment()) || "new|upgrade".equals(entry.getShowMoment()))));
    }
}
