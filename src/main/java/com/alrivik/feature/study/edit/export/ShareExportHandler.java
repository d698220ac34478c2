/*
 * Export entry point that builds a ShareExportManager from its builder settings and passes
 * dispatch, state and source queries to it. When a CyleRioFacade loader is set, direct exports are
 * dispatched with the loader's save-status future. Without one, they go straight to the manager's
 * direct export. ShareExportBuilder gathers the settings and is the only shown way to create this
 * class.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTaskDispatcher;
import com.alrivik.feature.study.shareexport.ShareConfigProvider;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportConfigHolder;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExporter;

import java.lang.ref.WeakReference;
import java.util.List;

import app.export2.ExportOptions;
import paper.result.controller.CyleRioFacade;

public class ShareExportHandler implements ExportTaskDispatcher, ShareExporter {

    private static final boolean DEBUG = ReleaseConfig.isDevRelease();
    /**
     * May be null, which switches exportDirect to the manager's direct path.
     */
    private final CyleRioFacade loader;
    private final ShareExportManager manager;

    @Override
    public void dispatchExport(ListenableFuture task, IExportManager.ExportResultType fileType, IExportManager.ExportType itemType, String fileId, boolean neverShowTip, @NonNull ShareConfigProvider configProvider, ExportOptions exportOptions, WeakReference callback) {
        manager.dispatchExport(task, fileType, itemType, fileId, neverShowTip, configProvider, exportOptions, callback);
    }

    @Override
    public ExportStateManager getEditExporter() {
        return manager.getEditExporter();
    }

    /**
     * With a loader, the export is dispatched together with the loader's save-status future rather
     * than run directly.
     */
    @Override
    public void exportDirect(IExportManager.ExportResultType fileType, IExportManager.ExportType itemType, String fileId, boolean neverShowTip, @NonNull ShareConfigProvider configProvider, ExportOptions exportOptions, WeakReference<ExportCallback> callback) {
        if (loader != null) {
            ListenableFuture future = loader.getSaveStatus();
            manager.dispatchExport(future, fileType, itemType, fileId, neverShowTip, configProvider, exportOptions, callback);
        } else {
            manager.exportDirect(fileType, itemType, fileId, neverShowTip, configProvider, exportOptions, callback);
        }
    }

    @Override
    public IExportManager.ExportSource getExportSource() {
        return manager.getExportSource();
    }
    @Override
    public CloudDriveExportUploader getEditExportHelper() {
        return manager.getEditExportHelper();
    }

    /**
     * fileId becomes the manager's source id and extendFileId becomes its output path.
     */
    ShareExportHandler(LifecycleOwner lifecycleOwner,
                       CyleRioFacade loaderHelper,
                       boolean enabled,
                       String fileBaseName,
                       String fileId,
                       ShareExportConfig exportDialogViewParam,
                       IExportManager.ExportDataType dataType,
                       List<IExportManager.ExportResultType> exportResultTypes,
                       String extendFileId,
                       EmptyExportHolder param
    ) {
        // Only the file name, owner, auto-save flag, source id, output path, result types and data
        // type reach the manager.
        ShareExportManager.ShareExportBuilder builder = new ShareExportManager.ShareExportBuilder();
        builder.setFileName(fileBaseName);
        builder.setOwner(lifecycleOwner);
        builder.setAutoSave(enabled);
        builder.setSourceId(fileId);
        builder.setOutputPath(extendFileId);
        builder.setResultTypes(exportResultTypes);
        builder.setDataType(dataType);

        this.manager = builder.build();
        this.loader = loaderHelper;

    }

    /**
     * enabled defaults to true and dataType to IMAGE. Every other field stays null until its
     * setter runs.
     */
    public static class ShareExportBuilder {

        private LifecycleOwner owner;
        private CyleRioFacade loaderHelper;
        private boolean enabled = true;
        private String fileName;
        private String tag;
        private ShareExportConfig shareParam;
        private IExportManager.ExportDataType dataType = IExportManager.ExportDataType.IMAGE;

        private String extra;

        private List<IExportManager.ExportResultType> resultTypes;


        public ShareExportHandler build() {
            // extra is passed as the file id (source id) and tag as the extended file id (output
            // path).
            return new ShareExportHandler(owner, loaderHelper, enabled, fileName, extra, shareParam, dataType, resultTypes, tag, null);
        }

        /**
         * The value becomes the manager's source id.
         */
        public ShareExportBuilder setExtra(String v) {
            this.extra = v;
            return this;
        }

        public ShareExportBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ShareExportBuilder setShareParam(ShareExportConfig shareParam) {
            this.shareParam = shareParam;
            return this;
        }

        public ShareExportBuilder setResultTypes(List<IExportManager.ExportResultType> resultTypes) {
            this.resultTypes = resultTypes;
            return this;
        }

        public ShareExportBuilder setOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Setting a loader makes exportDirect dispatch with the loader's save-status future.
         */
        public ShareExportBuilder setLoader(CyleRioFacade loader) {
            this.loaderHelper = loader;
            return this;
        }

        /**
         * The value becomes the manager's output path.
         */
        public ShareExportBuilder setTag(String v) {
            this.tag = v;
            return this;
        }

        /** The same as setTag: the tag is the export's output (save) path. */
        public ShareExportBuilder setSavePath(String savePath) {
            return setTag(savePath);
        }

        /**
         * Passed to the manager as its auto-save flag.
         */
        public ShareExportBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }


}
