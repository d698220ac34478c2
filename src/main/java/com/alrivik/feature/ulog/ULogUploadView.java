/*
 * Builds the content of the log upload screen and acts as the view side of UlogUploadPresenter.
 * From top to bottom it holds a LogoView, a rounded card of label/value rows (device id only in
 * dev mode, Android release, app version, upload time range), a scrolling log area and a
 * full-width upload button. The presenter is attached later through setPresenter and becomes the
 * click listener of the button and the id row. It then pushes text back through showTimeRange,
 * setButtonText, showStatus and resetUploadState.
 */
package com.alrivik.feature.ulog;

import app.prefs.PrefsStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.sysinfo.DimenUtil;

import presenter.BasePresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ulog.upload.UlogUploadPresenter;
import ulog.upload.UlogUploadView;

public class ULogUploadView extends LinearLayout implements UlogUploadView {

    private DialogButton uploadButton;
    private TextView logView;
    private TextView uploadTimeView;
    private TextView uidView;
    private LinearLayout logoView;

    private UlogUploadPresenter presenter;

    public ULogUploadView(final Context context) {
        super(context);

        final int defWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        final int defHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        final int defMargin = ResourceUtil.sDefaultMargin;
        final int defDoubleMargin = DimenUtil.dpToPx(24);
        final int defTripleMargin = DimenUtil.dpToPx(20);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defWidth, defHeight);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        // 水平居中
        setGravity(Gravity.CENTER_HORIZONTAL);
        // A 5% alpha of the gray text colour gives a faint tinted page behind the white rounded
        // cards.
        setBackgroundColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 0.05f));

        logoView = new LogoView(getContext());
        LinearLayout.LayoutParams logoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        logoLayoutParams.topMargin = defTripleMargin;
        addView(logoView, logoLayoutParams);

        LinearLayout infoContainer = new LinearLayout(getContext());
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        final int radius = DimenUtil.dpToPx(8);
        Drawable drawable = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha("default_background_white", 1.0f));
        infoContainer.setBackground(drawable);

        LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoLayoutParams.leftMargin = defDoubleMargin;
        infoLayoutParams.rightMargin = defDoubleMargin;

        infoLayoutParams.topMargin = defTripleMargin;
        addView(infoContainer, infoLayoutParams);
        // 环境信息
        if (PrefsStore.getInstance().isDevMode()) {
            String uid = UtdidProvider.getUtdid();
            uidView = addInfoRow(infoContainer, ResourceUtil.getString(R.string.ulog_upload_label_uid), uid);
            // The fixed id sets the device id value view apart from the upload button, which gets
            // id 2; both share one click listener.
            uidView.setId(1);
        }
        addInfoRow(infoContainer, ResourceUtil.getString(R.string.ulog_upload_label_sys_ver), "Android " + Build.VERSION.RELEASE);
        addInfoRow(infoContainer, ResourceUtil.getString(R.string.ulog_upload_label_app_ver), "10.0.0.141(release-251107112314)");
        // The upload time starts as "-" and is replaced when the presenter calls showTimeRange.
        uploadTimeView = addInfoRow(infoContainer, ResourceUtil.getString(R.string.ulog_upload_label_upload_date), "-");


        logView = new TextView(getContext());
        logView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(10f));
        logView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        logView.setPadding(DimenUtil.dpToPx(13), DimenUtil.dpToPx(8), DimenUtil.dpToPx(13), DimenUtil.dpToPx(8));
        logView.setText(ResourceUtil.getString(R.string.ulog_upload_label_process));
        final int logRadius = DimenUtil.dpToPx(8);
        logView.setBackground(ResourceUtil.getRoundRectDrawable(logRadius, logRadius, logRadius, logRadius, ResourceUtil.getColorWithAlpha("default_background_white", 1.0f)));
        // The movement method lets the log scroll once appended status lines outgrow its height.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout.LayoutParams logLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        logLp.setMargins(defDoubleMargin, defTripleMargin, defDoubleMargin, defTripleMargin);
        // Weight 1 makes the log area take all the vertical space left between the info card and
        // the button, so the button stays at the bottom of the screen.
        logLp.weight = 1;
        addView(logView, logLp);

        uploadButton = new DialogButton(getContext());
        uploadButton.setText(ResourceUtil.getString(R.string.ulog_upload_btn_begin_upload));
        uploadButton.setTextColor(ResourceUtil.getColorWithAlpha("default_background_white", 1.0f));
        final int btnRadius = DimenUtil.dpToPx(8);
        Drawable btnDrawable = ResourceUtil.getRoundRectDrawable(btnRadius, btnRadius, btnRadius, btnRadius, ResourceUtil.getColorWithAlpha("default_purpleblue", 1.0f));
        uploadButton.setBackground(btnDrawable);
        uploadButton.setId(2);


        LinearLayout.LayoutParams uploadLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        uploadLp.leftMargin = defDoubleMargin;
        uploadLp.rightMargin = defDoubleMargin;
        uploadLp.bottomMargin = defTripleMargin;
        uploadLp.gravity = Gravity.BOTTOM;
        addView(uploadButton, uploadLp);
    }

    /**
     * Adds one horizontal row with an 8dp margin on every side to the given container. It returns
     * the value TextView so the caller can change that text later, as is done for the upload time.
     */
    private TextView addInfoRow(LinearLayout container, String title, String data) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        MarginLayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int defMargin = ResourceUtil.sDefaultMargin;
        params.setMargins(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        container.addView(row, params);

        TextView keyView = new TextView(getContext());
        keyView.setText(title);
        keyView.setMaxLines(1);
        keyView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(10f));
        // The label wraps its text while the value below fills the rest of the row with
        // right-aligned text, so values line up at the right edge whatever the label length.
        LayoutParams keyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        keyParams.gravity = Gravity.START;
        keyParams.leftMargin = DimenUtil.dpToPx(5);
        row.addView(keyView, keyParams);

        TextView valueView = new TextView(getContext());
        valueView.setText(data);
        valueView.setMaxLines(1);
        valueView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        valueView.setGravity(Gravity.RIGHT);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(10f));
        LayoutParams valueParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.END;
        valueParams.rightMargin = DimenUtil.dpToPx(5);
        row.addView(valueView, valueParams);

        return valueView;
    }

    @Override
    public void showTimeRange(String timeRange) {
        if (uploadTimeView != null) {
            uploadTimeView.setText(timeRange);
        }
    }

    @Override
    public void setButtonText(String btnText) {
        if (uploadButton != null) {
            uploadButton.setText(btnText);
        }
    }

    @Override
    public void showStatus(String label) {
        // The fixed locale makes the stamp follow this exact pattern whatever the device locale
        // is.
        @SuppressLint("SimpleDateFormat") final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);
        // Each entry starts with a newline and a time stamp; for example, label "done" at
        // 14:03:07.250 appends "\n14:03:07.250 done" after the initial process text.
        final String statusMsg = "\n" + dateFormat.format(new Date()) + " " + label;
        logView.append(statusMsg);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means any presenter other than UlogUploadPresenter throws ClassCastException.
        // This must run before the button can react to taps, since the listener is set only here.
        this.presenter = (UlogUploadPresenter) presenter;
        uploadButton.setOnClickListener(this.presenter);
        if (uidView != null) {
            uidView.setOnClickListener(this.presenter);
        }
    }

    @Override
    public void resetUploadState() {
        // Shows a short "uploading" toast only, leaving the button text and log untouched.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ulog_upload_btn_uploading_tips), Toast.LENGTH_SHORT);
    }
}
