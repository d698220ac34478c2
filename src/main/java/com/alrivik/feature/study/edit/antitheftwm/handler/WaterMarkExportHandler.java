/*
 * Exports the watermarked images through the shared share-export flow rather than saving them back
 * to the asset. handleResult builds the export settings (result types, file name, loading overlay
 * and request body), hands them to the DefaultShareExportHandler base and starts the export.
 * WatermarkExportTask serves as the data provider. exportProviders runs the loading step only when
 * the data source still has pending work.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import appenv.AppEnvironment;
import exportsource.ExportSourceFactory;

public class WaterMarkExportHandler extends DefaultShareExportHandler implements ResultHandler {
    private final AntiTheftContext antiTheftContext;
    private final AntiTheftViewModel antiTheftViewModel;
    /**
     * The maximum is fixed at construction from the item count at that moment.
     */
    private CameraProcessLoadingView loadingView;

    public WaterMarkExportHandler(AntiTheftContext antiTheftContext, AntiTheftViewModel antiTheftViewModel) {
        super("water_mark", false);
        this.antiTheftContext = antiTheftContext;
        this.antiTheftViewModel = antiTheftViewModel;
        loadingView = new CameraProcessLoadingView(AppEnvironment.getApplicationContext());
        loadingView.setProgressMax(antiTheftContext.getItems().size());
        // Index n shows progress n+1; null positions are ignored here, unlike the other handlers.
        antiTheftViewModel.getSizeEvent().observe(position -> {
            if (position != null) {
                loadingView.setProgress(position + 1);
            }
        });
    }

    /**
     * Package-visible static accessors that expose the private context, the view model and a newly
     * built file name.
     */
    static AntiTheftContext getAntiTheftContext(WaterMarkExportHandler handler) {
        return handler.antiTheftContext;
    }

    static AntiTheftViewModel getAntiTheftViewModel(WaterMarkExportHandler handler) {
        return handler.antiTheftViewModel;
    }

    static String getFileName(WaterMarkExportHandler handler) {
        return handler.buildFileName();
    }

    @Override
    public void handleResult(WatermarkConfig watermarkConfig, boolean cancel) {
        // Nothing is exported for a cancel or a missing config.
        if (watermarkConfig == null || cancel) {
            return;
        }
        // PC is offered only when PC export is enabled. The same list object is passed to both the
        // export config and the request body.
        ArrayList<IExportManager.ExportResultType> resultTypeList = new ArrayList<>();
        resultTypeList.add(IExportManager.ExportResultType.PDF);
        resultTypeList.add(IExportManager.ExportResultType.JPEG);
        resultTypeList.add(IExportManager.ExportResultType.WORD_FORM);
        resultTypeList.add(IExportManager.ExportResultType.LONG_JPEG);
        if (ShareExportConstants.isPcExportEnabled()) {
            resultTypeList.add(IExportManager.ExportResultType.PC);
        }
        resultTypeList.add(IExportManager.ExportResultType.PRINT);
        ShareExportConfig.ShareExportConfigBuilder builder = new ShareExportConfig.ShareExportConfigBuilder();
        builder.setExportName(ResourceUtil.T(R.string.camera_share_export_title_share_scan_image));
        // Built from the localized watermark name and the current time; getFileName builds a fresh
        // one on each call.
        builder.setFileName(buildFileName());
        builder.setResultTypes(resultTypeList);
        builder.setAutoExport(true);
        // The new share style switch selects the document style, otherwise the plain one.
        IExportManager.ExportStyleType exportStyleType = ShareExportUtils.isNewShareStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL;
        builder.setStyleType(exportStyleType);
        ShareExportConfig shareExportConfig = builder.build();

        WatermarkExportTask dataProvider = new WatermarkExportTask(this);

        ExportLoadingConfig.ExportLoadingConfigBuilder exportLoadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
        exportLoadingConfigBuilder.setFinishText(ResourceUtil.T(R.string.WaterMarkExportHandler_f4d2f0c7));
        exportLoadingConfigBuilder.setLoadingView(loadingView);
        exportLoadingConfigBuilder.setProgressText(ResourceUtil.T(R.string.WaterMarkExportHandler_d359655b));
        ExportLoadingConfig exportLoadingConfig = exportLoadingConfigBuilder.build();

        ShareExportManager.ShareExportBuilder exportBuilder = new ShareExportManager.ShareExportBuilder();
        exportBuilder.setSourceId(ExportSourceFactory.getSourceId("watermark"));
        exportBuilder.setFileName("watermark");
        exportBuilder.setResultTypes(resultTypeList);
        ShareExportManager shareExportBody = exportBuilder.build();

        ShareExportRequestConfig.Builder2 requestConfigBuilder = new ShareExportRequestConfig.Builder2();
        requestConfigBuilder.setLoginEntry(AccountDefine.LoginEntry.SCAN_EXPORT);
        requestConfigBuilder.setParser(shareExportConfig);
        requestConfigBuilder.setDataProvider(dataProvider);
        requestConfigBuilder.setLoadingConfig(exportLoadingConfig);
        requestConfigBuilder.setBody(shareExportBody);

        ShareExportRequestConfig requestConfig = requestConfigBuilder.build();
        // 更新统计行为值为所在的二级工具入口
        if (requestConfig.getStatParams() != null) {
            requestConfig.getStatParams().put("entry", antiTheftContext.getTag());
        }
        // The config is handed to the base handler before startExport, since exportProviders reads
        // mHandlerConfig during the export.
        setHandlerConfig(requestConfig);
        startExport();
    }

    /**
     * Localized watermark name and the formatted current time, joined by an underscore.
     */
    private String buildFileName() {
        return ResourceUtil.T(R.string.sk_watermark_filename) + "_" + ExportNameHelper.formatCurrentTime();
    }

    @Override
    protected void exportProviders(String exportType) {
        // Without a data source nothing happens and no message is shown.
        if (mHandlerConfig.getDataSource() == null) {
            return;
        }
        // A data source with no pending work shows a toast instead of loading.
        if (!mHandlerConfig.getDataSource().hasPendingFutures()) {
            ToastManager.getInstance().showToast(ResourceUtil.T(R.string.WaterMarkExportHandler_47906185), 1);
            return;
        }
        // The loading step for this export type runs only when a loading config is present.
        if (hasLoadingConfig()) {
            runLoading(exportType);
        }
    }
}
