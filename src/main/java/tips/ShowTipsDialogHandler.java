package tips;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import io.reactivex.functions.Consumer;

/**
 * Takes the directory the tips dialog's CMS pack was unzipped into: the model gets it as its asset path and is
 * set on the tab's tips live data, whose observers show the dialog.
 */
public final class ShowTipsDialogHandler implements Consumer<String> {
    private final CameraTipsDialogModel model;
    private final MutableLiveData<CameraTipsDialogModel> tipsLiveData;

    public ShowTipsDialogHandler(CameraTipsDialogModel model, MutableLiveData<CameraTipsDialogModel> tipsLiveData) {
        this.model = model;
        this.tipsLiveData = tipsLiveData;
    }

    @Override
    public void accept(String packDir) {
        model.setAssetPath(packDir);
        tipsLiveData.setValue(model);
    }
}
