/*
 * Runs on the UI thread for each loader status change, records the status in the presenter's state
 * field and shows the matching message in the install window. Statuses 1 to 5 and 7 have texts;
 * any other value, such as 6, sets the text to an empty string. Nothing happens once the presenter
 * is finished or its window is gone.
 */
package com.alrivik.office.pdf;

class StatusRunnable implements Runnable {
    final InstallLoadListener listener;
    final int status;

    StatusRunnable(InstallLoadListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void run() {
        final InstallLoadListener listener = this.listener;
        if (listener.runner.presenter.finished || listener.runner.presenter.installWindow == null) {
            return;
        }
        // The stored value gates ProgressRunnable, which shows progress only while it is 2.
        listener.runner.presenter.state = status;
        String text = "";
        switch (status) {
            case 1:
                text = "等待下载，请稍候";
                break;
            case 2:
                text = "正在下载中，请稍候";
                break;
            case 3:
                text = "下载已完成，等待安装";
                break;
            case 4:
                text = "正在安装，请稍候";
                break;
            case 5:
                text = "安装已完成，正在打开";
                break;
            case 7:
                text = "下载失败，请检查网络后重试";
                break;
        }
        listener.runner.presenter.installWindow.showLoadingText(text);
    }
}
