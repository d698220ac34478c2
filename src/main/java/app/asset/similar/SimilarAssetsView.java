/*
 * Contract for a lifecycle-aware component that takes similar-asset data and a listener, and
 * exposes a non-null root View.
 */
package app.asset.similar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

public interface SimilarAssetsView extends DefaultLifecycleObserver {

    void setSameCategoryAssetsData(SimilarAssetsData assetsData);

    void setListener(SimilarAssetsListener similarAssetsListener);


    @NonNull
    View getView();
}
