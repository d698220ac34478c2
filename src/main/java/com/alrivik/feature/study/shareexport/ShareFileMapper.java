/*
 * RxJava Function that ignores its input and returns an Observable. The Observable downloads the
 * owner FileData2's url under its downloadSaveName into the common temp directory, with
 * ".ShareFile" appended directly to that path string, then maps the result through
 * CameraShareFileMapper.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.brivanix.utils.TempImageSaver;

import app.download2.DownloadUtils;
import io.reactivex.functions.Function;

public final class ShareFileMapper implements Function {
    public final CameraJsapiShareExportHandler.FileData2 owner;

    public ShareFileMapper(CameraJsapiShareExportHandler.FileData2 fileData2) {
        this.owner = fileData2;
    }

    @Override
    public final Object apply(Object obj) {
        String saveDir = TempImageSaver.forBusiness("common").getCurrentDir() + ".ShareFile";
        CameraJsapiShareExportHandler.FileData2 fileData2 = this.owner;
        return DownloadUtils.createFileDownloadObservable(true, fileData2.url, saveDir, fileData2.downloadSaveName, null).map(new CameraShareFileMapper(fileData2));
    }
}
