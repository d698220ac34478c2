package com.alrivik.feature.study.shareexport;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;

import app.lorverex.item.NamedItem;

/**
 * 分享/导出面板 数据提供方
 */
public interface ShareExportDataSource extends ShareExportParamsProvider, ExportFutureSource {

    /**
     * 返回导出数据的数量
     */
    int getCount();

    /**
     * 生成上传{@link AssetIncreaseTaskRecord}对象
     */
    AssetIncreaseTaskRecord getUploadRecord();


    /**
     * 返回封面信息
     */
    NamedItem getCoverPath();

    /**
     * 是否多页
     */
    @Deprecated
    boolean hasMultiplePages();

    /**
     * 是否保留数据
     */
    @Deprecated
    void setKeepRecord(boolean keep);

    /**
     * 数据是否有修改。
     * {@code fromType} 标识从哪个选项过来，{@code targetType} 标识目标类型；
     * 如果是{@code null},则忽略targetType进行检测
     */
    boolean isDataModified(String fromType, IExportManager.ExportResultType targetType);

    /**
     * The pages' data (image urls, origin urls, page count): the export params this source
     * provides.
     */
    default ShareExportData getPageData() {
        return getExportParams();
    }

}
