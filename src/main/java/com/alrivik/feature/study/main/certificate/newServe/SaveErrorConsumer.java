/*
 * Rx error consumer that turns any export-stream failure into the error dialog of
 * NewCertificateEditWindowManager$10. It reads title, message and button text from string
 * resources and posts the dialog runnable through ThreadManager instead of building views in this
 * thread.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.functions.Consumer;

public final class SaveErrorConsumer implements Consumer {

    public final NewCertificateEditWindowManager manager;

    public SaveErrorConsumer(NewCertificateEditWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object obj) {
        // Every error, whatever its type, produces the same dialog, because the texts come only
        // from resources.
        Throwable throwable = (Throwable) obj;
        String title = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_95be989e);
        String message = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_bbcbeeb6);
        String buttonText = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_1e6f299b);
        // The arguments follow the title, message, buttonText order of the runnable's constructor;
        // swapping them would mislabel the dialog.
        ThreadManager.post(2, new NewCertificateEditWindowManager$10(manager, title, message, buttonText));
    }
}
