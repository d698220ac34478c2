package com.alrivik.feature.study.main.testpaper;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class SecondDialogClickForwarder implements DialogClickListener {
    public final TestPaperTabManager tabManager;

    public SecondDialogClickForwarder(TestPaperTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override 
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        TestPaperTabManager.onDialogResult(this.tabManager, proDialog4, i, obj);
        return false;
    }
}
