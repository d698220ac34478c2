/*
 * Contract for a named business step that, when isEnabled allows it for a request, processes the
 * loaded adapters into a BusinessResult.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.List;

public interface BusinessComp {
    BusinessResult execute(AdRequest adRequest, List<AdnAdapter> adnAdapters);

    String getName();

    String getModelName();

    /**
     * @return 获取组件顺序。
     */
    int getOrder();

    boolean isEnabled(AdRequest adRequest);
}
