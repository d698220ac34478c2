/*
 * View contract for a home note: it holds a CMSMultiData of HomeNoteData, reports whether a
 * resource is showing, and takes a listener for container show events.
 */
package promotion.homenote;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;
import com.alrivik.business.promotion.homenote.view.INoteStyleView;

public interface HomeNoteView {
    void setContainShowListener(INoteStyleView.ContainShowListener listener);

    CMSMultiData<HomeNoteData> getData();

    boolean isShowingResource();

    void setData(CMSMultiData<HomeNoteData> homeData);
}
