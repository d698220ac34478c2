/*
 * Builds flat string maps of stat and trace attributes from PDF requests, results and export
 * requests. ExportTracker and ShareTracker merge these maps into their tags. Numbers and booleans
 * become strings, while string getters are stored as returned, so null fields become null entries.
 */
package pdf.export.tracing;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfStatParams {
    /**
     * Throws if request is null or getPageSize has fewer than two entries. pic_number is left out
     * when there is no image path list. Example: page size [595, 842] gives paperSize 595-842.
     */
    public static Map<String, String> buildRequestParams(PicturesPDFRequest request) {
        Map<String, String> params = new HashMap<>();
        params.put("scaleType", String.valueOf(request.getScaleType()));
        params.put("fileName", request.getSaveFileTitle());
        params.put("saveDir", request.getSaveDir());
        params.put("paperSizeType", String.valueOf(request.getPageSizeType()));
        params.put("paperSize", request.getPageSize()[0] + "-" + request.getPageSize()[1]);
        params.put("pageNumStyle", String.valueOf(request.getPageNumberStyle()));
        params.put("compress", String.valueOf(request.needQualityCompress()));
        if (request.getImageFilePath() != null) {
            params.put("pic_number", String.valueOf(request.getImageFilePath().size()));
        }
        return params;
    }

    /**
     * ev_ct here is camera_tech, but the trackers put their own ev_ct after merging tags, so their
     * stat events still send visual; spans keep camera_tech. dim_2 and code both hold the result
     * code. Extras are merged last and can overwrite any key above. A null result or a null extras
     * map throws.
     */
    public static Map<String, String> buildResultParams(PicturesPDFResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "camera_tech");
        params.put("dim_2", result.getCode() + "");
        params.put("code", result.getCode() + "");
        params.put("t_tm", result.getTotalTime() + "");
        params.put("draw_tm", result.getDrawTime() + "");
        params.put("write_tm", result.getWriteTime() + "");
        params.put("message", result.getMessage());
        params.put("expect", result.getExpectImageCount() + "");
        params.put("actual", result.getActualImageCount() + "");
        params.put("file_size", result.getFileSize() + "");
        params.put("result_file_path", result.getPDFFilePath());
        params.putAll(result.getExtra());
        return params;
    }

    /**
     * Writes into the given map instead of returning one; a null map is skipped, but a null
     * request throws. Each cache id is followed by a semicolon, so [a, b] becomes a;b; and an
     * empty list gives an empty string.
     */
    public static void fillExportParams(Map<String, String> tags, ExportRequest exportRequest) {
        if (tags == null) {
            return;
        }
        tags.put("dim_0", exportRequest.getSource());
        tags.put("file_name", exportRequest.getFileName());
        tags.put("pdf_file_path", exportRequest.getExportPath());
        tags.put("image_number", exportRequest.getImageNumber());
        tags.put("is_privacy", String.valueOf(exportRequest.isPrivacy()));
        List<String> filesId = exportRequest.getCacheIdList();
        StringBuilder idList = new StringBuilder();
        if (!filesId.isEmpty()) {
            for (String url : filesId) {
                idList.append(url).append(";");
            }
        }
        tags.put("cache_id_list", idList.toString());
        // The member level is read from the ScanMemberManager singleton when this runs, not from
        // the request.
        tags.put("camera_member_info", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
    }
}
