/*
 * Callback for a request that adds a named tag. On a zero response code it inserts the new tag,
 * selected, into the caller's tag list and into the view model's tagItems and historyTags, then
 * publishes them; other codes show an error toast. In every case it then clears the view model's
 * fileNames list in place, without notifying observers.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.List;

public final class ShareTagResultCallback
implements ValueCallback2 {
    public final AbsShareExportHandler handlerHolder;
    public final String tagName;
    public final List tags;

    public ShareTagResultCallback(AbsShareExportHandler shareExportResultHolder, String tagName, List tags) {
        this.handlerHolder = shareExportResultHolder;
        this.tagName = tagName;
        this.tags = tags;
    }

    @Override
    public final void onReceiveValue(Object object) {
        Response response = (Response)object;
        AbsShareExportHandler absShareExportHandler = this.handlerHolder;
        // A null response shows no toast and changes no tags, but fileNames is still cleared after
        // this block.
        if (response != null) {
            int responseCode = response.getResponseCode();
            // Codes 1201, 1109 and 1200 each have their own message; any other non-zero code gets
            // a general one.
            if (responseCode == 1201) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AbsShareExportHandler_60becbbf), 0);
            } else if (responseCode == 1109) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AbsShareExportHandler_e88b66b4), 0);
            } else if (responseCode == 1200) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AbsShareExportHandler_1279eee4), 0);
            } else if (responseCode != 0) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AbsShareExportHandler_37eb730b), 0);
            } else {
                ShareExportViewModel.TagItem tagItem = new ShareExportViewModel.TagItem();
                tagItem.text = this.tagName;
                tagItem.selected = true;
                // The same item object goes into three lists: at the front of tags, at the end of
                // tagItems and at the front of historyTags.
                this.tags.add(0, tagItem);
                ((List)absShareExportHandler.mViewModel.getTagItems().getValue()).add(tagItem);
                // postValue republishes the changed list so observers are notified; it may be
                // called off the main thread and delivers later.
                absShareExportHandler.mViewModel.getTagItems().postValue((List)absShareExportHandler.mViewModel.getTagItems().getValue());
                ((List)absShareExportHandler.mViewModel.getHistoryTags().getValue()).add(0, tagItem);
                absShareExportHandler.mViewModel.getHistoryTags().postValue((List)absShareExportHandler.mViewModel.getHistoryTags().getValue());
                absShareExportHandler.mViewModel.getRecommendTags().postValue(this.tags);
            }
        }
        ((List)absShareExportHandler.mViewModel.getFileNames().getValue()).clear();
    }
}
