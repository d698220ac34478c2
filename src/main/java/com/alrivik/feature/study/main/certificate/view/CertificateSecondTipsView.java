/*
 * Shows a one-page guide dialog that the certificate effect displays when a true loading event
 * arrives. show records when the dialog appeared. reportClose hides it and sends a close statistic
 * with the exposed page count and the time it was visible. The base class buttons are skipped, so
 * the dialog only has the controls from its layout.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.stat.CertStats;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CertificateSecondTipsView extends CommonPageDialogView {

    // Skips the base class confirm buttons.
    @Override
    protected void initSureButton() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title is left empty, and only the description text is filled from resources.
        updateDesc("", ResourceUtil.getString(R.string.selfie_camera_lack_tip));
    }

    @Override
    public void initPages() {
        // The pager holds a single image page.
        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(R.drawable.home_camera_selfie_second_tips);
        pagerHelper.setItems(pages);
        pagerHelper.notifyDataSetChanged();
    }

    public CertificateSecondTipsView(Context context) {
        super(context);
    }

    public CertificateSecondTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager_selfie;
    }

    private long enterTime;

    @Override
    public void show() {
        super.show();
        // The entry time is stamped after the base show, and reportClose measures duration from
        // it.
        enterTime = System.currentTimeMillis();
    }

    public void reportClose() {
        this.setVisibility(View.INVISIBLE);
        long enterTime = this.enterTime;
        int pageExposureCount = getExposurePageCount();
        int state = CertStats.DEFAULT_STATE;

        HashMap<String, String> args = new HashMap<>();
        CertStats.addCommonParams(args);
        // One is added to the exposure count, so a count of 0 is reported as "1".
        args.put("page_exposure", String.valueOf(pageExposureCount + 1));
        // If the dialog was never shown, enterTime is still 0 and the duration is reported as "0".
        if (enterTime > 0) {
            long duration = System.currentTimeMillis() - enterTime;
            args.put("during", String.valueOf(duration));
        } else {
            args.put("during", "0");
        }
        StatAgent.u("certificate_second_guide_close", args);
    }
}
