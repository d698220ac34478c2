package searchwindow;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

/** Told whether the save-note popup was shown after text was copied in a search web page. */
public class SaveNoteCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean shown) {
        ULog.i("SearchWebFeatures", "save note popup shown=" + shown);
    }
}
