/*
 * Fetch node that takes a list of CropContext nodes through withNodes and starts fetching with
 * requestAd.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.fetchad.MellaZoPhotoViewerHelper;
import com.elravo.sdk.business.fetchad.CropContext;

import java.util.List;

public interface SspFetchNode extends MellaZoPhotoViewerHelper {

    void requestAd();

    SspFetchNode withNodes(List<CropContext> nodes);
}
