/*
 * Overrides three update callbacks without calling super and without reporting anything, so the
 * default handling for them does not run.
 */
package app.telvezo;

import android.content.Context;

import java.util.List;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitUpdateReporter;

public class SplitVersionListener extends DefaultSplitUpdateReporter {
    public SplitVersionListener(Context appContext) {
        super(appContext);
    }

    @Override
    public void onNewSplitInfoVersionLoaded(String oldVersion) {
    }

    @Override
    public void onUpdateFailed(String splitName, String version, int errorCode) {
    }

    @Override
    public void onUpdateOK(String version, String fileName, List<String> changeInfo) {
        changeInfo.toString();
    }
}
