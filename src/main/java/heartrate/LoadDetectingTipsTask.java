/*
 * Reads the detecting-tips configuration, collects the non-empty tip texts, and passes results to
 * the view model by posting tasks to thread 2 instead of writing them directly. A show interval,
 * when present, is applied through the view model's static hook. Tips are set only when at least
 * one text survives, so a missing or empty config leaves the current tips in place.
 */
package heartrate;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.heartrate.HeartRateDetectViewModel;
import com.alrivik.feature.heartrate.cms.DetectingTips;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class LoadDetectingTipsTask implements Runnable {
    public final HeartRateDetectViewModel viewModel;

    public LoadDetectingTipsTask(HeartRateDetectViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HeartRateDetectViewModel heartRateDetectViewModel = this.viewModel;
        // May be null when no config exists. The code then posts nothing.
        CMSData dataConfig = CMSService.getInstance().getDataConfig("heart_rate_detecting_tips", DetectingTips.class);
        ArrayList arrayList = new ArrayList();
        if (dataConfig != null) {
            if (dataConfig.getBizDataList() != null && dataConfig.getBizDataList().size() > 0) {
                Iterator it = dataConfig.getBizDataList().iterator();
                while (it.hasNext()) {
                    DetectingTips detectingTips = (DetectingTips) it.next();
                    // Null or empty texts are skipped, so entries with texts "a", "", and null
                    // yield just ["a"].
                    if (!TextUtils.isEmpty(detectingTips.getText())) {
                        arrayList.add(detectingTips.getText());
                    }
                }
            }
            if (dataConfig.getExtraData("show_interval") != null) {
                // Posted separately from the tip list, so the interval is applied even when no tip
                // text survives filtering.
                ThreadManager.post(2, () -> HeartRateDetectViewModel.applyPelreTo(heartRateDetectViewModel, dataConfig));
            }
        }
        if (arrayList.size() > 0) {
            ThreadManager.post(2, new SetDetectingTipsTask(heartRateDetectViewModel, arrayList));
        }
    }
}
