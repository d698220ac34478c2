/*
 * View contract for the log-upload screen: time range, button text, status line and resetting the
 * upload state.
 */
package ulog.upload;

import presenter.PresenterAware;

/**
 * Description: 日志上传逻辑界面
 */
public interface UlogUploadView extends PresenterAware {

    void showTimeRange(String label);

    void setButtonText(String label);

    void showStatus(String label);

    void resetUploadState();
}
