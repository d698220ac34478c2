/*
 * Holds the values that SaveToManager$7.notifyResult posts through ThreadManager for result 32007.
 * When run, it opens the duplicate-save dialog with them, passing an empty second argument and
 * turning playMode into the fast-parse flag.
 */
package com.alrivik.feature.clouddrive.saveto;

class SaveToManager$9 implements Runnable {
    final String url, fileName, source;
    final int taskId, fileType, fileCount, playMode;

    SaveToManager$9(String url, String fileName, String source, int taskId,
        int fileType, int fileCount, int playMode) {
        this.url = url;
        this.fileName = fileName;
        this.source = source;
        this.taskId = taskId;
        this.fileType = fileType;
        this.fileCount = fileCount;
        this.playMode = playMode;
    }

    @Override
    public void run() {
        SaveToManager.showDuplicateDialog(this.url, "", fileName, source, taskId, fileType, fileCount, SaveToManager.isFastParseMode(playMode));
    }
}
