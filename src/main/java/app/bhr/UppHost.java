/*
 * Declares the lookups a host provides: plan, scheme and resource configs by id, each possibly
 * null, the live maps of callbacks, of spaces by scene and of plans by scheme id, and removal of a
 * registered space by id.
 */
package app.bhr;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.ResourceSpace;
import com.taobao.android.upp.UppProtocol.UppCallback;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public interface UppHost {

    void removeSpace(String spaceId);

    @Nullable
    JSONObject getResourceConfig(String resourceId);

    Map<String, SoftReference<UppCallback>> getCallbacks();

    @Nullable
    JSONObject getPlanConfigById(String planId);

    Map<String, List<ResourceSpace>> getSpacesByScene();

    Map<String, List<PlanConfigContentItem>> getSchemePlans();

    @Nullable
    JSONObject getSchemeConfig(String schemeId);
}
