/*
 * Validates and applies the new file name typed into the page's rename dialog when its positive
 * button is pressed. The checks run in order: an unchanged name closes the dialog, then a blank,
 * over-long, illegal or already existing name shows an error and keeps the dialog open. Otherwise
 * the presenter renames the record and the dialog closes. Positive clicks return true and other
 * buttons return false.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;

import app.file2.FileUtils3;
import app.util5.StringUtils2;

// 重命名对话框的按钮点击处理
class RenameDialogClickListener implements DialogClickListener {
    final DownloadPage page;
    final DownloadRecord model;

    RenameDialogClickListener(DownloadPage page, DownloadRecord downloadTaskModel) {
        this.page = page;
        this.model = downloadTaskModel;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.BUTTON_POSITIVE) {
            //保存
            DownloadRecord model = this.model;
            File file = new File(model.getFilePath());
            // The current name is the last segment of the record's file path; it is compared with
            // the new text and passed to the presenter as the old name.
            String name = file.getName();
            DownloadPage page = this.page;
            String text = DownloadPage.getRenameDialog(page).getText();
            // When StringUtils2.equalsIgnoreCaseLength matches the current name and the text, the
            // dialog closes without renaming anything.
            if (StringUtils2.equalsIgnoreCaseLength(name, text)) {
                DownloadPage.getRenameDialog(page).dismiss();
                return true;
            } else if (!StringUtils2.isNotBlank(text)) {
                DownloadPage.getRenameDialog(page).showError(ResourceUtil.getString(R.string.download_rename_not_null));
                return true;
            } else if (text.getBytes().length > 200) {
                DownloadPage.getRenameDialog(page).showError(ResourceUtil.getString(R.string.download_rename_warn_too_long));
                return true;
            } else if (!FileUtils3.isLegalName(text)) {
                DownloadPage.getRenameDialog(page).showError(ResourceUtil.getString(R.string.download_rename_warn_illegal));
                return true;
            } else {
                // The target stays in the same directory; only the last path segment changes.
                File file2 = new File(file.getParent(), text);
                if (file2.exists()) {
                    DownloadPage.getRenameDialog(page).showError(ResourceUtil.getString(R.string.download_rename_warn));
                    return true;
                }

                //重命名
                if (DownloadPage.getPresenter(page) != null) {
                    DownloadPagePresenter presenter = DownloadPage.getPresenter(page);
                    presenter.renameItem(model, name, DownloadPage.getRenameDialog(page).getText());
                }
                DownloadPage.getRenameDialog(page).dismiss();
                return true;
            }
        }
        return false;
    }
}
