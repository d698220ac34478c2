/*
 * Callback that receives a SimilarAssetsData object once assets are ready.
 */
package app.asset.similar;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

public interface SimilarAssetsListener {

    void onAssetsReady(SimilarAssetsData assetsData);
}
