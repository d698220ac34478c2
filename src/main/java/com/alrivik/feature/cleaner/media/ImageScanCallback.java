/*
 * Hands each progress result from the media scan processor to its ImageScanner: repeated groups
 * are merged first, then low-quality images, and on the finished result the processor is released
 * and final counts are logged. Error codes are ignored.
 */
package com.alrivik.feature.cleaner.media;

import com.uc.sdk.ulog.ULog;

import media.scan.MediaScanProcessor;

class ImageScanCallback implements MediaScanProcessor.ScanCallback {

    final ImageScanner scanner;

    ImageScanCallback(ImageScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onResult(MediaScanProcessor.ScanResult2 result) {

        //重复图片
        ImageScanner.updateRepeatedGroups(scanner, result);

        //质量差图片
        ImageScanner.updateLowQualityImages(scanner, result);

        if (result.isFinished()) {
            ImageScanner.releaseProcessor(scanner);
            ULog.d("MediaClean.Image",
                "scanned image complete: total=" + result.getTotalCount()
                + ", repeated=" + scanner.getRepeatedGroups().size()
                + ", lowQuality=" + scanner.getLowQualityImages().size()
                + ", screenShot=" + scanner.getScreenshots().size()
            );
        }
    }
}
