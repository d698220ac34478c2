/*
 * Pushes per-ad parameters into each ad's touch-area service after a request.
 * updateTouchAreaServices skips null adapters and adapters whose assets have no touch-area
 * service. For each remaining adapter it builds a PriceServiceParam with buildTouchAreaParams and
 * passes it to updateService.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;

import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.PriceServiceParam;

import java.util.List;

/**
 * 更新广告源的触控区域服务参数
 */
public class TouchAreaHelper {
    private TouchAreaHelper() {

    }

    public static void updateTouchAreaServices(@NonNull AdRequest adRequest, @NonNull List<AdnAdapter> adapters) {
        if (CollectionUtils.isEmpty(adapters)) {
            return;
        }

        for (AdnAdapter adnAdapter : adapters) {
            if (adnAdapter == null) {
                continue;
            }

            ISdkExTouchAreaService touchAreaService = adnAdapter.getAdAssets().getTouchAreaService();
            if (touchAreaService == null) {
                continue;
            }
            // A fresh parameter object is built per adapter, so services never share one instance.
            PriceServiceParam touchAreaParams = buildTouchAreaParams(adnAdapter);
            touchAreaService.updateService(touchAreaParams);
        }
    }

    @NonNull
    private static PriceServiceParam buildTouchAreaParams(final AdnAdapter adnAdapter) {
        // The anonymous subclass overrides getServerConfig to read the adapter's request context
        // each time it is called, rather than fixing a config when the object is built.
        PriceServiceParam touchAreaParams = new PriceServiceParam() {
            @Override
            public ServerConfig getServerConfig() {
                return adnAdapter.getAdRequest().getAdContext().getServerConfig();
            }
        };
        // Fills the same fields as the slide parameters, taken from the adapter's ADN info, price
        // and assets.
        touchAreaParams.adAssets = adnAdapter.getAdAssets();
        touchAreaParams.adnId = adnAdapter.getAdnInfo().getAdnId();
        touchAreaParams.slotKey = adnAdapter.getAdnInfo().getSlotKey();
        touchAreaParams.price = adnAdapter.getPrice();
        touchAreaParams.hcDsp = adnAdapter.getAdAssets().getHcDsp();
        touchAreaParams.createType = adnAdapter.getAdAssets().getCreateType();
        touchAreaParams.adStyle = adnAdapter.getAdAssets().getAdStyle();
        touchAreaParams.firstTag = adnAdapter.getAdAssets().getFirstTag();
        touchAreaParams.secondTag = adnAdapter.getAdAssets().getSecondTag();
        touchAreaParams.thirdTag = adnAdapter.getAdAssets().getThirdTag();
        return touchAreaParams;
    }
}
