/*
 * Defines the contract for a camera sample source: whether it is enabled, the optional sample data
 * it supplies, and how a sample item is drawn into an ImageView and handled when clicked.
 */
package camera.sample;

import android.widget.ImageView;

import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CameraSampleCallback {

    boolean isEnabled();

    @Nullable
    CameraSampleCmsData getSampleData();

    void bindSampleItem(@NotNull ImageView imageView, @NotNull CameraSampleCMSItem item);

    void onSampleClick(@NotNull CameraSampleCMSItem item);

}
