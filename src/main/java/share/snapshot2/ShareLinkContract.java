package share.snapshot2;

import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

import presenter.BasePresenter;

/**
 * What the share-link window asks of its presenter: the link lifetime in days (-1 for no expiry)
 * and the file being shared.
 */
public interface ShareLinkContract extends BasePresenter {
    int getLimitDay();

    AbsShareExportHandler.ShareParams getShareInfo();
}
