/*
 * Callback that receives an EditResult for one page model. Only when the result exists, is
 * modified and is premium does it replace that page's image through CyleRioWindowManager on a
 * ThreadManager worker; any other result is ignored.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.PaperPageModel;

import com.ucweb.common.util.thread.ThreadManager;

import edit.EditResult;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class ImageCheckCallback implements ValueCallback2 {
    public final CyleRioWindowManager manager;
    public final PaperPageModel pageModel;

    public ImageCheckCallback(CyleRioWindowManager cyleRioWindowManager, PaperPageModel paperPageModel) {
        this.manager = cyleRioWindowManager;
        this.pageModel = paperPageModel;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        // The cast throws ClassCastException if anything other than an EditResult or null arrives.
        EditResult editResult = (EditResult) obj;
        CyleRioWindowManager cyleRioWindowManager = this.manager;
        if (editResult != null && editResult.isModified() && editResult.isPremium()) {
            PaperPageModel paperPageModel = this.pageModel;
            ThreadManager.execute(() -> CyleRioWindowManager.replacePageImage(cyleRioWindowManager, editResult, paperPageModel));
        }
    }
}
