/*
 * Share and export handler for translation results, built on DefaultShareExportHandler.
 * Auto-naming is switched on, with titles made from a translate filename prefix. A stat is
 * reported after each successful share. The view model's another-translation click event is
 * observed through BooleanChangeObserver.
 */
package app.translate2;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.ui.resource.ResourceUtil;

import app.stat.visual.VisualResultStat;

public class TranslateShareExportHandler extends DefaultShareExportHandler {
    public TranslateShareExportHandler(String source, boolean disableWatermarkForVip) {
        super(source, disableWatermarkForVip);
    }

    @Override
    protected void observeViewModel() {
        // The default observers are registered first; this override only adds the click reporter.
        super.observeViewModel();
        mViewModel.getAnotherTransClick().observeEvent(new BooleanChangeObserver());
    }

    @Override
    protected String getCustomTitle() {
        return ResourceUtil.getString(R.string.sk_translate_filename_prefix) + "_";
    }

    @Override
    protected void onShareSuccess(ShareExportConfig config) {
        super.onShareSuccess(config);
        // Reported after the base handling of the successful share has run.
        VisualResultStat.reportAnotherTransButtonShow();
    }

    @Override
    protected boolean isAutoNameEnabled() {
        return true;
    }
}
