/*
 * RxJava mapping step that wraps the data in an Optional. The Optional is empty once the first
 * HomeNoteData has reached its click limit, so later steps can drop that note.
 */
package promotion.homenote;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.HomeNoteModel;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;

import debug.DebugLogger;
import io.reactivex.functions.Function;
import util.optional.Optional;

public final class ClickTimesFilter implements Function {
    public final HomeNoteModel manager;

    public ClickTimesFilter(HomeNoteModel manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object o) {
        HomeNoteModel manager = this.manager;
        CMSMultiData data = (CMSMultiData) o;
        HomeNoteData homeNoteData = (HomeNoteData) data.getBizDataList().get(0);
        // The check holds the model lock, as AdditionInfoLoader does when it fills mAdditionInfo,
        // which must already be set here.
        synchronized (manager) {
            // Keep the data while the click limit is unset or not yet reached
            int clickTimes = homeNoteData.click_times;
            // Example: with click_times 3, has_click 2 keeps the data and has_click 3 drops it.
            // With click_times 0 or below there is no limit at all.
            if (clickTimes <= 0 || homeNoteData.mAdditionInfo.has_click < clickTimes) {
                return Optional.of(data);
            }
        }
        // Logging happens after the lock is released.
        DebugLogger.log("data not match click times (" + homeNoteData.click_times + ":" + homeNoteData.mAdditionInfo.has_click + ")");
        return Optional.empty();
    }
}
