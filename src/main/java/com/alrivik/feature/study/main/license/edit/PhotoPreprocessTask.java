/*
 * Prepares one license image and then runs the common preprocessing step on it. When the image
 * data carries an address in sortIndex, the image is downloaded first and its local path is stored
 * in filePath. Otherwise preprocessing runs on the data as it is. The completer for this image's
 * future is passed on to the preprocessing runnable.
 */
package com.alrivik.feature.study.main.license.edit;

public final class PhotoPreprocessTask implements java.lang.Runnable
{
    public final com.alrivik.feature.study.main.license.edit.LicenseProcessTask processor;
    public final com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData pageInfo;
    public final int index;
    public final androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer;

    public PhotoPreprocessTask(com.alrivik.feature.study.main.license.edit.LicenseProcessTask processor, com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData pageInfo, int index, androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        this.processor = processor;
        this.pageInfo = pageInfo;
        this.index = index;
        this.completer = completer;
    }

    @Override
    public final void run() {
        com.alrivik.feature.study.main.license.edit.LicenseProcessTask licenseProcessTask = this.processor;
        com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData data = this.pageInfo;
        int i = this.index;
        // runs the actual preprocessing once the source image is local
        com.alrivik.feature.study.main.license.edit.LicensePhotoCommonPreProcessor$1 processRunnable =
                new com.alrivik.feature.study.main.license.edit.LicensePhotoCommonPreProcessor$1(licenseProcessTask, data, i, this.completer);
        // Starts the per-image timer before any download, so the recorded time includes the
        // download.
        com.alrivik.feature.study.main.license.edit.LicenseEditPerfStats.recordImageStart(i);
        if (!app.util5.StringUtils2.isBlank(data.sortIndex)) {
            // The text after '?' is dropped only when there is exactly one '?'. For example,
            // "a.jpg?w=1" normalises "a.jpg", while "a?b?c" normalises the whole string.
            String[] split = data.sortIndex.split("\\?");
            java.lang.String srcUrl;
            if (split.length == 2) {
                srcUrl = codec.UrlUtils.normalize(split[0], false);
            } else {
                srcUrl = codec.UrlUtils.normalize(data.sortIndex, false);
            }
            // The original, unsplit string is passed as the second argument alongside the
            // normalised URL.
            java.lang.String downloadedPath = app.asset2.AssetImageLoader.getInstance().downloadImage(srcUrl, data.sortIndex, false);
            // filePath is overwritten with the downloaded path before preprocessing reads the
            // data.
            data.filePath = downloadedPath;
            processRunnable.run();
        } else {
            processRunnable.run();
        }
    }
}
