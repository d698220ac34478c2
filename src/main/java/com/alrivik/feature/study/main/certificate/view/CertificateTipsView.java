/*
 * Shows the certificate guide dialog with two choice buttons, and reports its close statistics the
 * same way as the second tips dialog but under its own event name. Both buttons and the close
 * button act through the actions model, which CertificateEffect assigns after construction. The
 * close button only posts a step event. Each choice button also stores a boolean setting and fires
 * either the progress event or the export event.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.camera.stat.CertStats;
import app.camera.stat.CertViewModel;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CertificateTipsView extends CommonPageDialogView {

    /**
     * Set from outside after construction; every listener checks it for null, so clicks made
     * before it is set do nothing.
     */
    protected CertViewModel actions;

    private TextView takeSelfButton;
    private TextView takeOtherButton;

    @Override
    protected void initViews() {
        super.initViews();
        closeButton.setOnClickListener(v -> {
            if (actions != null) {
                actions.getStepState().postEvent(null);
            }
        });
    }

    /**
     * Instead of the base class confirm buttons, two buttons are taken from the layout, each with
     * 8 dp rounded corners on all four sides.
     */
    @Override
    protected void initSureButton() {
        takeSelfButton = findViewById(R.id.tv_take_self);
        takeSelfButton.setBackground(ResourceUtil.createRoundRect(
                DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8),
                0xFF0D53FF));
        takeSelfButton.setOnClickListener(v -> {
            if (actions != null) {
                // Stores false under the last-record switch key, then posts a step event and fires
                // the progress event.
                SettingFlags.setBooleanValue("key_selfie_last_record_switch", false);
                actions.getStepState().postEvent(null);
                actions.getProgressState().setEvent(null);
            }
        });
        takeOtherButton = findViewById(R.id.tv_take_other);
        takeOtherButton.setBackground(ResourceUtil.createRoundRect(
                DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8),
                0xFFF2F7FF));
        takeOtherButton.setOnClickListener(v -> {
            if (actions != null) {
                // Stores true under the same key; after the step event it fires the export event
                // instead of the progress event.
                SettingFlags.setBooleanValue("key_selfie_last_record_switch", true);
                actions.getStepState().postEvent(null);
                actions.getExportState().setEvent(null);
            }
        });
    }

    @Override
    public void initPages() {
        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(R.drawable.camera_certificate_tip);
        pagerHelper.setItems(pages);
        pagerHelper.notifyDataSetChanged();
    }

    public CertificateTipsView(Context context) {
        super(context);
    }

    public CertificateTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager_selfie;
    }

    private long enterTime;

    /**
     * Stamps the entry time after the base show; reportClose measures the "during" value from it.
     */
    @Override
    public void show() {
        super.show();
        enterTime = System.currentTimeMillis();
    }
    public void reportClose() {
        this.setVisibility(View.INVISIBLE);
        long enterTime = this.enterTime;
        int pageExposureCount = getExposurePageCount();
        int state = CertStats.DEFAULT_STATE;

        HashMap<String, String> args = new HashMap<>();
        CertStats.addCommonParams(args);
        // Reports the exposure count plus one, so a count of 2 is sent as "3".
        args.put("page_exposure", String.valueOf(pageExposureCount + 1));
        // An entry time of 0 means show never ran, and the duration is then sent as "0".
        if (enterTime > 0) {
            long duration = System.currentTimeMillis() - enterTime;
            args.put("during", String.valueOf(duration));
        } else {
            args.put("during", "0");
        }
        StatAgent.u("certificate_guide_close", args);
    }

}
