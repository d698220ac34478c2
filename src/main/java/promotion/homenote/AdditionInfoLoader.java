/*
 * RxJava mapping step that makes sure the first HomeNoteData in a CMSMultiData has addition info.
 * It loads the info from CmsAdditionalStore under cms_home_note and the data id, or creates an
 * empty one, then passes the same data on.
 */
package promotion.homenote;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.HomeNoteModel;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;

import cms.toolbar.CmsAdditionalStore;
import io.reactivex.functions.Function;

public final class AdditionInfoLoader implements Function {
    public final HomeNoteModel manager;

    public AdditionInfoLoader(HomeNoteModel manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object o) {
        HomeNoteModel manager = this.manager;
        CMSMultiData data = (CMSMultiData) o;
        String dataId = data.getDataId();
        // Only the first business item is handled; an empty list makes get(0) throw.
        HomeNoteData homeNoteData = (HomeNoteData) data.getBizDataList().get(0);
        // Locks the model so this lazy fill cannot interleave with ClickTimesFilter, which reads
        // the same info under the same lock. The store is read only while the field is still null.
        synchronized (manager) {
            // Load the stored addition info, falling back to an empty one
            if (homeNoteData.mAdditionInfo == null && (homeNoteData.mAdditionInfo = CmsAdditionalStore.getAdditional("cms_home_note", dataId,
                    HomeNoteData.AdditionInfo.class)) == null) {
                homeNoteData.mAdditionInfo = new HomeNoteData.AdditionInfo();
            }
            return data;
        }
    }
}
