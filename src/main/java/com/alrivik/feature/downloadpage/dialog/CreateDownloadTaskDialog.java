/*
 * Builds a dialog that creates a download task from a link the user types. The constructor adds a
 * link field prefilled from the LabelProvider's label, a file name field, an optional thread-count
 * input and yes/no buttons. Each non-empty edit of the link asks the presenter, which must be a
 * DownloadPagePresenter, for that link's info. The answer refills the file name and records
 * fileSize. Confirming with both fields filled passes the link, name, size and selected thread
 * count to DownloadPagePresenter.createDownloadTask.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPagePresenter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconEditText;

import java.net.URLDecoder;

import app.sysinfo.DimenUtil;
import app.download.stats.DownloadManageStats;
import stringutil.StringHelper;

public class CreateDownloadTaskDialog extends DownloadThreadDialog implements TextWatcher, DialogClickListener {
    private IconEditText fileNameEditText;
    /**
     * -1 means the size is unknown. A later answer without a size resets it to -1.
     */
    private long fileSize = -1;
    private IconEditText linkEditText;
    private LabelProvider presenter;
    private boolean showFileNameInput;

    /**
     * The showThreadInput argument is stored as showFileNameInput and decides only whether
     * addThreadInput runs. Both text fields are added in every case.
     */
    public CreateDownloadTaskDialog(Context context, LabelProvider labelProvider, boolean showThreadInput, int initialThreadNum) {
        super(context, initialThreadNum);
        this.presenter = labelProvider;
        this.showFileNameInput = showThreadInput;
        IconEditText iconEditText = new IconEditText(getContext());
        this.linkEditText = iconEditText;
        iconEditText.setHint(ResourceUtil.getString(R.string.download_setting_download_link));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0f));
        layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        this.contentLayout.addView(this.linkEditText, layoutParams);
        IconEditText iconEditText2 = new IconEditText(getContext());
        this.fileNameEditText = iconEditText2;
        iconEditText2.setHint(ResourceUtil.getString(R.string.download_setting_file_name));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0f));
        layoutParams2.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_common_item_margin);
        this.contentLayout.addView(this.fileNameEditText, layoutParams2);
        if (this.showFileNameInput) {
            addThreadInput();
        }
        addNewRow().addYesNoButton();
        // onThemeChanged runs only after both fields exist, because it sets an icon on each of
        // them.
        onThemeChanged();
        // The label is set before the watcher is attached, so the prefilled text does not trigger
        // a lookup.
        this.linkEditText.setText(this.presenter.getLabel());
        this.linkEditText.addTextChangedListener(this);
        setOnClickListener(this);
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(final Editable editable) {
        // Each change to a non-empty link starts a new lookup. Every answer replaces the file
        // name, including one the user has typed.
        if (editable != null) {
            final String linkText = editable.toString();
            if (!TextUtils.isEmpty(linkText)) {
                ((DownloadPagePresenter) this.presenter).queryUrlInfo(linkText, new ValueCallback<String[]>() {
                    @Override // android.webkit.ValueCallback
                    public void onReceiveValue(String[] strArr) {
                        // A null answer leaves both the file name and fileSize untouched. The
                        // array is read by index: 0 is a URL-encoded content disposition, 1 goes
                        // to guessFileName as the MIME type, and 2 is the size as a decimal
                        // string.
                        if (strArr == null) {
                            return;
                        }
                        String contentDisposition = "";
                        if (!TextUtils.isEmpty(strArr[0])) {
                            // URLDecoder.decode without a charset uses the platform default
                            // encoding. An empty entry leaves the disposition empty, so
                            // guessFileName works from the link and the MIME type alone.
                            contentDisposition = URLDecoder.decode(strArr[0]);
                        }
                        String guessFileName = URLUtil.guessFileName(linkText, contentDisposition, strArr[1]);
                        if (!TextUtils.isEmpty(strArr[2])) {
                            // For an entry of "1048576", fileSize becomes 1048576.
                            CreateDownloadTaskDialog.this.fileSize = Long.valueOf(strArr[2]).longValue();
                        } else {
                            CreateDownloadTaskDialog.this.fileSize = -1;
                        }
                        CreateDownloadTaskDialog.this.fileNameEditText.setText(guessFileName);
                    }
                });
            }
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public boolean onDialogClick(ProDialog4 proDialog4, int buttonId, Object obj) {
        boolean inputMissing;
        // The task is created only when both the link and the name are set.
        // The method returns true when either is empty.
        if (buttonId == ProDialog4.secondSlotId) {
            // The confirm stat is sent before the fields are checked, so it also counts attempts
            // made with an empty field.
            StatAgent.trackEventWithMap(DownloadManageStats.confirmClick, CloudDriveStats.createUserParams());
            String fileName = this.fileNameEditText.getText().toString();
            String linkText = this.linkEditText.getText().toString();
            if (StringHelper.isEmpty(fileName) || StringHelper.isEmpty(linkText)) {
                inputMissing = true;
            } else {
                // fileSize is still -1 here if no lookup has answered with a size.
                DownloadPagePresenter.createDownloadTask((DownloadPagePresenter) this.presenter, linkText, fileName, this.fileSize, getSelectedThreadNum());
                inputMissing = false;
            }
        } else {
            inputMissing = false;
        }
        if (buttonId == ProDialog4.thirdSlotId) {
            StatAgent.trackEvent(DownloadManageStats.cancelClick);
        }
        return inputMissing;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The icons are set again after super runs, so they follow every theme change.
        this.linkEditText.setIconName("bookmark_website.svg");
        this.fileNameEditText.setIconName("website-word.svg");
    }
}
