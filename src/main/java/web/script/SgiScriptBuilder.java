/*
 * Builds JavaScript source strings that a page runs to receive search context. traceConfigScript
 * sets a trace config object on window. sgiEventScript builds a window.sgiEvent object from
 * SearchWindowParams, sets the page's base and API URLs, and dispatches a custom event.
 * sgiEventScriptWithExtra appends the params' extra t0 script. The query and both URLs pass
 * through escapeJs, which unescapeJs reverses.
 */
package web.script;

import android.text.TextUtils;

import app.search.window.SearchWindowParams;

import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

public class SgiScriptBuilder {
    public static String traceConfigScript(String traceid, String subid, String biz) {
        StringBuilder builder = new StringBuilder();
        builder.append("window.__itracecfg__={");
        // Values go in as given between single quotes; a null value becomes the text null.
        builder.append("wv_traceid:").append("'").append(traceid).append("',");
        builder.append("wv_subid:").append("'").append(subid).append("',");
        builder.append("wv_biz:").append("'").append(biz).append("'");
        builder.append("};");
        return builder.toString();
    }

    /** Same as {@link #traceConfigScript(String, String, String)}. */
    public static String buildScript(String traceid, String subid, String biz) {
        return traceConfigScript(traceid, subid, biz);
    }

    /** Same as {@link #sgiEventScript(SearchWindowParams)}; the t0 script is injected on its own. */
    public static String buildScript(SearchWindowParams params) {
        return sgiEventScript(params);
    }

    public static String sgiEventScript(SearchWindowParams params) {
        // Null params give an empty script.
        if (params == null) return "";
        StringBuilder builder = new StringBuilder();
        builder.append("window.sgiEvent={");
        builder.append("type:'").append(params.getLoadType()).append("',");
        builder.append("follow_ts:'").append(params.getFollowTimestamp()).append("'");
        // 透传给 sgi 的 batch id 信息（搜图）
        StringBuilder img = new StringBuilder();
        boolean hasImageInfo = false;
        String batchId = params.getBatchId();
        if (!TextUtils.isEmpty(batchId)) {
            // Each image field except cancel_upload_index ends with a comma so that the next field
            // can follow it.
            img.append("batch_id:'")
                    .append(batchId)
                    .append("',");
            hasImageInfo = true;
        }
        // 透传给 sgi 的 图片 base64 信息
        String base64 = params.getImageBase64();
        if (!TextUtils.isEmpty(base64)) {
            img.append("image_base64:")
                    .append("`")
                    .append(base64)
                    .append("`,");
            hasImageInfo = true;
        }
        String itemList = params.getItemList();
        if (!TextUtils.isEmpty(itemList)) {
            img.append("item_list:")
                    .append("[")
                    .append(itemList)
                    .append("],");
            hasImageInfo = true;
        }
        // 透传给 sgi 的取消上传图片索引
        String deleteIndexString = params.getDeleteIndex();
        if (!TextUtils.isEmpty(deleteIndexString)) {
            img.append("cancel_upload_index:").append("[").append(deleteIndexString).append("]");
            // cancel_upload_index has no trailing comma, so hasImageInfo goes false to keep the
            // trim below from cutting its closing bracket. Example: batch id b1 and delete index 2
            // give ,img:{batch_id:'b1',cancel_upload_index:[2]}, while batch id b1 alone gives
            // batch_id:'b1', which is trimmed to ,img:{batch_id:'b1'}.
            hasImageInfo = false;
        }

        // 去掉末尾多余的逗号
        if (hasImageInfo && img.length() > 0) {
            img.deleteCharAt(img.length() - 1);
        }
        if (img.length() > 0) {
            // The leading comma is needed because follow_ts, written before this, has no trailing
            // comma.
            img.insert(0, ",img:{").append("}");
        }

        if (img.length() > 0) {
            builder.append(img);
        }

        String url = params.getProcessedUrl();
        // query is whatever URLUtil.n returns for url and "q"; it is escaped because it sits
        // inside single quotes.
        String query = URLUtil.n(url, "q");
        if (!TextUtils.isEmpty(query)) {
            builder.append(",query:'")
                    .append(escapeJs(query))
                    .append("'");
        }
        // add is_by_voice
        int source_type = params.getSearchSource();
        // is_by_voice is added only when there is a query, as '1' when the search source is 7 and
        // '0' otherwise.
        if (!TextUtils.isEmpty(query)) {
            builder.append(",is_by_voice:'")
                    .append(source_type == 7 ? 1 : 0)
                    .append("'");
        }
        HashMap<String, Object> loadParam = params.getUrlLoadParamExtras();
        // The extra is written with String.valueOf, so a key mapped to null gives 'null'.
        if (loadParam != null && loadParam.containsKey("is_default_query")) {
            builder.append(",is_default_query:'")
                    .append(String.valueOf(loadParam.get("is_default_query")))
                    .append("'");
        }

        builder.append("};");
        String baseUrl = params.getBaseUrl();
        // The built object is passed in as a format argument, so a % inside any value cannot break
        // the format string. An empty baseUrl goes to escapeJs unchanged, and a null one prints as
        // null.
        return String.format("(()=>{window.sgiUrl='%s';window.sgiApi='%s';%s" +
                "var _ucEvent = new CustomEvent('%s', {detail:{},bubbles:false,cancelable:true});" +
                "if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)}})();",
                escapeJs(TextUtils.isEmpty(baseUrl)
                        ? baseUrl
                        :
                        (
                                URLUtil.w(baseUrl, "clear_pre_hist") ?
                                        URLUtil.K(baseUrl, "clear_pre_hist")
                                        :
                                        baseUrl
                        )),
                escapeJs(url),
                builder.toString(),
                "QKEVT_SGI_URL");
    }

    public static String sgiEventScriptWithExtra(SearchWindowParams params) {
        if (params == null) return "";
        StringBuilder sb = new StringBuilder(sgiEventScript(params));
        String extraT0Js = params.getT0Js();
        // The extra script is appended raw, after the event dispatch.
        if (!TextUtils.isEmpty(extraT0Js)) {
            sb.append(extraT0Js);
        }
        return sb.toString();
    }

    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '`' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Undoes {@link #escapeJs(String)}, where every backslash starts a six-character escape. */
    public static String unescapeJs(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
