/*
 * Draws one task row: a file-type icon, a column with name, percent text, progress bar and error
 * text, and two small buttons on the right. bind switches between a processing look (status text
 * and progress bar) and a failed look (error text and buttons). It also stores the task id, source
 * URL and file name that the buttons later send to the presenter, which they cast to
 * DocInProgressListPresenter.
 */
package com.alrivik.feature.selsara.document.mainpage;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.filebrowser.FileIconResolver;
import app.sysinfo.DimenUtil;

public class DocInProgressViewItem extends LinearLayout {

    private ImageView thumbView;
    private TextView nameView;
    private TextView statusView;
    private ProgressBar progressBar;
    private DocItemActionListener presenter;
    private String taskId;
    private String sourceUrl;
    private String fileName;
    private TextView retryButton;
    private TextView reuploadButton;
    private TextView errorView;

    public DocInProgressViewItem(Context context, DocItemActionListener listener) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        thumbView = new ImageView(context);
        LinearLayout.LayoutParams lpThumb = new LinearLayout.LayoutParams(DimenUtil.dp(36), DimenUtil.dp(36));
        lpThumb.gravity = Gravity.TOP | Gravity.LEFT;
        lpThumb.rightMargin = DimenUtil.dp(12);
        addView(thumbView, lpThumb);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        // A weight of 1 lets the content column take the width left after the icon and any visible
        // buttons, which pushes the buttons to the right edge.
        lp.weight = 1;
        addView(contentView, lp);

        nameView = new TextView(context);
        nameView.setTextColor(0xFF222222);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setTextSize(14);
        nameView.setSingleLine(true);
        // Middle ellipsizing keeps both the start and the end of a long name visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLp.gravity = Gravity.TOP | Gravity.LEFT;
        nameLp.bottomMargin = DimenUtil.dp(6);
        contentView.addView(nameView, nameLp);

        statusView = new TextView(context);
        statusView.setTextSize(11);
        statusView.setTextColor(0xFF0D53FF);
        LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusLp.gravity = Gravity.TOP | Gravity.LEFT;
        contentView.addView(statusView, statusLp);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum of 100 matches the percent range the list presenter computes.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        progressBar.setProgressDrawable(context.getDrawable(R.drawable.doc_upload_progress_bg));
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(4));
        progressLp.gravity = Gravity.TOP | Gravity.LEFT;
        progressLp.topMargin = DimenUtil.dp(6);
        contentView.addView(progressBar, progressLp);

        errorView = new TextView(context);
        errorView.setTextColor(0xFFFF594D);
        errorView.setTextSize(11);
        errorView.setSingleLine(true);
        errorView.setVisibility(GONE);
        LinearLayout.LayoutParams errorLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorLp.gravity = Gravity.TOP | Gravity.LEFT;
        contentView.addView(errorView, errorLp);

        retryButton = new TextView(context);
        retryButton.setText(ResourceUtil.getString(R.string.DocInProgressViewItem_4738f276));
        retryButton.setTextSize(12);
        retryButton.setTextColor(0xFF192338);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setBackground(ResourceUtil.createBorderDrawable(
                0xFFF2F2F2,
                DimenUtil.dp(1),
                0,
                0,
                DimenUtil.dp(4)
        ));
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(DimenUtil.dp(48), DimenUtil.dp(24));
        buttonLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        buttonLp.leftMargin = DimenUtil.dp(8);
        retryButton.setVisibility(GONE);
        addView(retryButton, buttonLp);
        // Clicks send the values stored by the last bind, so a recycled row always acts on the
        // task it currently shows.
        retryButton.setOnClickListener(v -> ((DocInProgressListPresenter) presenter).retryTask(taskId, fileName));

        reuploadButton = new TextView(context);
        reuploadButton.setText(ResourceUtil.getString(R.string.DocInProgressViewItem_0a353519));
        reuploadButton.setTextSize(12);
        reuploadButton.setTextColor(0xFF192338);
        reuploadButton.setGravity(Gravity.CENTER);
        reuploadButton.setBackground(ResourceUtil.createBorderDrawable(
                0xFFF2F2F2,
                DimenUtil.dp(1),
                0,
                0,
                DimenUtil.dp(4)
        ));
        LinearLayout.LayoutParams buttonLp2 = new LinearLayout.LayoutParams(DimenUtil.dp(48), DimenUtil.dp(24));
        buttonLp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        buttonLp2.leftMargin = DimenUtil.dp(8);
        reuploadButton.setVisibility(GONE);
        addView(reuploadButton, buttonLp2);
        // The URL sent here is the item's errorMessage, which the presenter fills with the task's
        // first source URL.
        reuploadButton.setOnClickListener(v -> ((DocInProgressListPresenter) presenter).startUpload(taskId, sourceUrl, fileName));

        // Listeners read this field when clicked rather than when created, so assigning it last
        // still takes effect before any click.
        presenter = listener;
    }

    public void bind(DocProgressItem item) {
        if (item.completed) {
            retryButton.setVisibility(VISIBLE);
            // The second button appears only for failed rows whose hasThumbnail is set, which the
            // presenter takes from isRetry.
            if (item.hasThumbnail) {
                reuploadButton.setVisibility(VISIBLE);
            } else {
                reuploadButton.setVisibility(GONE);
            }
            statusView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
            // Selected rows have already been sent for deletion, so the button shows other text
            // and is disabled to block a repeat request.
            if (item.selected) {
                retryButton.setText(ResourceUtil.getString(R.string.DocInProgressViewItem_d631f17e));
                retryButton.setEnabled(false);
            } else {
                retryButton.setText(ResourceUtil.getString(R.string.DocInProgressViewItem_fa3e710a));
                retryButton.setEnabled(true);
            }
        } else {
            reuploadButton.setVisibility(GONE);
            retryButton.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            statusView.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
        }
        // The icon is chosen from the title, which holds the task's file name.
        Drawable icon = FileIconResolver.getInstance().getFileIcon(item.title);
        thumbView.setImageDrawable(icon);
        nameView.setText(item.title);
        // The status text and bar are updated even when hidden, so a row rebound as processing
        // shows the current value at once.
        statusView.setText(String.format(ResourceUtil.getString(R.string.DocInProgressViewItem_e95b03f5), item.progress));
        progressBar.setProgress(item.progress);
        // The error line shows item.filePath, which the presenter fills from the task's message.
        errorView.setText(item.filePath);
        taskId = item.taskId;
        sourceUrl = item.errorMessage;
        fileName = item.title;
    }

}
