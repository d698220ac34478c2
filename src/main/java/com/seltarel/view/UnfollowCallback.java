package com.seltarel.view;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.data.BaseResponse;
import com.seltarel.http.NetworkClient;

/**
 * Answer to unfollowing the planet from the detail page: on code 0 the detail data and the header
 * show "not followed", otherwise the failure is shown as a toast (as the follow toggle does).
 */
final class UnfollowCallback implements NetworkClient.ResponseCallback<BaseResponse<JSONObject>> {
    private final PlanetDetailLayout layout;

    UnfollowCallback(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(BaseResponse<JSONObject> response) {
        if (response != null && response.getCode() == 0) {
            if (PlanetDetailLayout.getDetailData(layout) != null) {
                PlanetDetailLayout.getDetailData(layout).setFollowedStatus(0);
            }
            if (PlanetDetailLayout.getHeaderView(layout) != null) {
                PlanetDetailLayout.getHeaderView(layout).setFollowed(false);
            }
        } else {
            PlanetDetailLayout.showToast(layout, "取消关注失败：" + response);
        }
    }

    @Override
    public void onError(Exception e) {
        PlanetDetailLayout.showToast(layout, "取消关注出错：" + e.getMessage());
    }
}
