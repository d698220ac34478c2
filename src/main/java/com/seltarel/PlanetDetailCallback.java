/*
 * Receives the planet detail response for one container and layout, and changes the container's
 * state only while that layout is still the container's child.
 */
package com.seltarel;

import com.seltarel.data.BaseResponse;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.http.NetworkClient;
import com.seltarel.view.PlanetDetailLayout;

class PlanetDetailCallback implements NetworkClient.ResponseCallback {

    final PlanetContainer container;
    final PlanetDetailLayout layout;
    final PlanetRouteData route;

    PlanetDetailCallback(PlanetContainer container, PlanetDetailLayout layout, PlanetRouteData route) {
        this.container = container;
        this.layout = layout;
        this.route = route;
    }

    /**
     * A newer showPlanetDetail removes this layout from the container, so a late response for it
     * leaves the container's loading and close state alone.
     */
    private boolean isLatest() {
        return layout.getParent() == container;
    }

    @Override
    public void onError(Exception e) {
        if (!isLatest()) {
            return;
        }
        // The spinner is hidden before the error toast and the close.
        PlanetContainer.showDetailView(container);
        PlanetContainer.showLoadError(container, e.getMessage());
    }

    @Override
    public void onSuccess(Object data) {
        // The cast throws ClassCastException if the data is not a BaseResponse.
        BaseResponse response = (BaseResponse) data;
        // 隐藏 loading 显示详情
        boolean current = isLatest();
        if (current) {
            PlanetContainer.showDetailView(container);
        }

        // Data is applied to the layout even when it is stale. Only the container's spinner and
        // error handling are skipped.
        if (response.getData() != null) {
            PlanetDetailData planetDetail = (PlanetDetailData) response.getData();
            layout.setPlanetData(route, planetDetail);
        } else if (current) {
            // A response without data for the current layout is treated as a load failure, which
            // also closes the container.
            PlanetContainer.showLoadError(container, response.getMessage());
        }
    }
}
