/*
 * Collects export page details through setters and sends them as stat events with code 19999
 * through StatAgent. reportInnerPage sends the five page fields under the inner spec.
 * reportExportResult adds timing, size, message, end position and any extra params under the
 * result spec. Fields keep their values between reports, so one instance can report both events.
 */
package web.export.stat;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public class ExportStatReporter {
    private static final StatEvent resultPageSpec = StatEvent.create(
            "Page_external_web",
            "pics_combine_pdf_result",
            SpmUtils.spm("9132271", "0", "0"),
            "webview_tools"
    );

    private static final StatEvent innerPageSpec = StatEvent.create(
            "Page_external_web",
            "pics_combine_pdf_inner",
            SpmUtils.spm("9132271", "0", "0"),
            "webview_tools"
    );
    private String url;
    private String title;
    private String enterFrom;
    private String totalCount;
    private String selectCount;
    private String msg;
    /**
     * Extra keys sent only with the export result; setExtraParams replaces them as a whole.
     */
    private final HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Costs and size default to 0 and are reported as decimal strings.
     */
    private long exportCost = 0;
    private long uploadCost = 0;
    private long size = 0;

    public void reportExportResult(String endPos) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("title", title);
        statMap.put("enter_from", enterFrom);
        statMap.put("total_count", totalCount);
        statMap.put("select_count", selectCount);
        statMap.put("end_pos", endPos);
        statMap.put("export_cost", String.valueOf(exportCost));
        statMap.put("upload_cost", String.valueOf(uploadCost));
        statMap.put("size", String.valueOf(size));
        // String.valueOf turns a null msg into the text "null", whereas the other string fields
        // are put as they are.
        statMap.put("msg", String.valueOf(msg));
        // Added last, so an extra key with a built-in name such as size overrides that value.
        statMap.putAll(extraParams);
        StatAgent.report(
                19999,
                resultPageSpec,
                statMap
        );
    }

    public void setExtraParams(HashMap<String,String> params){
        // Null or empty input keeps the previous extras instead of clearing them.
        if (params == null || params.isEmpty())
            return;
        extraParams.clear();
        extraParams.putAll(params);
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setExportCost(long exportCost) {
        this.exportCost = exportCost;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setUploadCost(long uploadCost) {
        this.uploadCost = uploadCost;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void reportInnerPage(){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("title", title);
        statMap.put("enter_from", enterFrom);
        statMap.put("total_count", totalCount);
        statMap.put("select_count", selectCount);
        StatAgent.report(
                19999,
                innerPageSpec,
                statMap
        );
    }
}
