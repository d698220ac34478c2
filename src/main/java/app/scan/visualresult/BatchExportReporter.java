/*
 * Runnable that reports the outcome of a batch asset export. It builds the common visual-result
 * parameters for the asset page and adds status, error and network fields. It then walks the asset
 * list to total the export images and join the file ids, and posts the event under code 19999.
 * Exceptions, including the one a null asset list causes, are swallowed.
 */
package app.scan.visualresult;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.selsara.api.BatchExportAssetHandler;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.stat4.StatEvent;
import app.stat4.StatKeyPath;

public final class BatchExportReporter implements Runnable {
    public final boolean success;
    public final String exportType;
    public final int errCode;
    public final String errMsg;
    public final List<BatchExportAssetHandler.AssetItem> assets;

    public BatchExportReporter(boolean success, String exportType, int errCode, String errMsg, List<BatchExportAssetHandler.AssetItem> assets) {
        this.success = success;
        this.exportType = exportType;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.assets = assets;
    }

    @Override
    public final void run() {
        final boolean success = this.success;
        final String exportType = this.exportType;
        final int errCode = this.errCode;
        final String errMsg = this.errMsg;
        final List<BatchExportAssetHandler.AssetItem> assets = this.assets;
        try {
            // The page name is fixed to asset rather than taken from the caller.
            Map<String, String> params = VisualResultStats.buildStatParams("asset", null, null);
            params.put("success", String.valueOf(success));
            params.put("export_type", exportType);
            params.put("err_code", String.valueOf(errCode));
            params.put("err_msg", errMsg);
            params.put("net_connect", String.valueOf(NetworkUtil.isNetworkConnected()));
            params.put("net_type", String.valueOf(Network.getNetworkType()));
            // asset_count counts every list entry, null ones included, while total_count below
            // sums only non-null items.
            params.put("asset_count", String.valueOf(assets.size()));
            int totalCount = 0;
            StringBuilder fileNames = new StringBuilder();
            StringBuilder fids = new StringBuilder();
            Iterator<BatchExportAssetHandler.AssetItem> iterator = assets.iterator();
            while (iterator.hasNext()) {
                BatchExportAssetHandler.AssetItem item = iterator.next();
                // Null items are skipped. Each other item adds its image count and appends its fid
                // followed by a comma. Two items with fids 7 and 9 holding 3 and 2 images give
                // total_count 5 and fids "7,9,".
                if (item != null) {
                    totalCount += item.mExportImageList.size();
                    fids.append(item.mFid).append(",");
                }
            }
            params.put("total_count", String.valueOf(totalCount));
            params.put("file_names", fileNames.toString());
            params.put("fids", fids.toString());
            // Sent as a custom event on the page_visual_result page with a dotted key path.
            StatAgent.onCustomEvent(19999, StatEvent.create("page_visual_result",
                            "batch_export_asset_result",
                            StatKeyPath.joinWithDots("visual", "result", "batch_export_asset", "result")),
                    params);
        } catch (Exception ignore) {
            // ignore
        }
    }
}
