/*
 * Carries the details of one novel page and converts them between JSON, a string map and a
 * Base64-encoded JSON string. fromJson and fromJsonString read fields through optStringOrEmpty, so
 * missing or null keys become empty strings, and both reject input whose pageType is empty by
 * returning null. toBase64Json writes the pageType, novelid, bookName, author and query keys that
 * the parsers read back, while toMap exposes the same five values under n_-prefixed keys.
 */
package app.brilavio;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class BrilaVioInfo {
    private String novelId;
    private String pageType;
    private String bookName;
    private String author;
    private String query;
    /**
     * timestamp and extra are touched only by their accessors: neither parser, toMap nor
     * toBase64Json reads or writes them.
     */
    private long timestamp;
    private String url;
    private String extra;
    private String source;

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    public String getNovelId() {
        return novelId;
    }

    /**
     * A new map is built on each call, and a field that was never set is stored as a null value
     * rather than left out.
     */
    public Map<String, String> toMap() {
        HashMap<String, String> config = new HashMap<>();
        config.put("n_id", novelId);
        config.put("n_pg_type", pageType);
        config.put("n_name", bookName);
        config.put("n_author", author);
        config.put("n_query", query);
        return config;
    }

    public String getPageType() {
        return pageType;
    }

    public String getQuery() {
        return query;
    }

    public String getExtra(){
        return extra;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public String getUrl(){
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setExtra(String extra){
        this.extra = extra;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setUrl(String url){
        this.url = url;
    }

    /** Where the novel page was opened from ("bookshelf", "bookmark", "history" or empty). */
    public void setSource(String source) {
        this.source = source;
    }

    /** The key the novel's state is handed on under when its url is loaded: the url itself. */
    public String getNovelKey() {
        return url;
    }

    @Override
    public String toString() {
        // Only the five page fields are printed; url, timestamp, extra and source are not.
        return "BrilaVioInfo{" +
                "novelId='" + novelId + '\'' +
                ", novelPageType='" + pageType + '\'' +
                ", bookName='" + bookName + '\'' +
                ", author='" + author + '\'' +
                ", query='" + query + '\'' +
                '}';
    }

    /**
     * A non-null result has a non-empty pageType and every parsed field non-null, empty when its
     * key is absent. Keys are case-sensitive, and the id comes from lowercase "novelid", the same
     * name toBase64Json writes.
     */
    public static BrilaVioInfo fromJson(JSONObject object) {
        if(object == null){
            return null;
        }
        String pageType = optStringOrEmpty(object, "pageType");
        if (TextUtils.isEmpty(pageType)) {
            return null;
        }
        BrilaVioInfo pageInfo = new BrilaVioInfo();
        String url = optStringOrEmpty(object, "url");
        String novelId = optStringOrEmpty(object, "novelid");
        String bookName = optStringOrEmpty(object, "bookName");
        String author = optStringOrEmpty(object, "author");
        String query = optStringOrEmpty(object, "query");
        pageInfo.url = url;
        pageInfo.pageType = pageType;
        pageInfo.novelId = novelId;
        pageInfo.bookName = bookName;
        pageInfo.author = author;
        pageInfo.query = query;
        return pageInfo;
    }

    public static String optStringOrEmpty(JSONObject jsonObject, @NotNull String key) {
        if (jsonObject == null) {
            return "";
        }
        // isNull is true both for a missing key and for a JSON null value, which optString would
        // otherwise return as the text "null". Non-string values come back in string form, e.g. 42
        // gives "42".
        if (jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    public static BrilaVioInfo fromJsonString(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        BrilaVioInfo pageInfo = null;
        try {
            // A malformed string makes this constructor throw; the outer catch swallows it, and
            // the method returns null because pageInfo is still unset.
            JSONObject jsonObject = new JSONObject(string);
            String pageType = optStringOrEmpty(jsonObject, "pageType");
            if (TextUtils.isEmpty(pageType)) {
                return null;
            }
            // Once this object exists it is returned even if the inner block fails, which would
            // leave a partly filled instance.
            pageInfo = new BrilaVioInfo();
            try {
                // url is not read on this path, so unlike fromJson the result has a null url and a
                // null getNovelKey.
                String novelId = optStringOrEmpty(jsonObject, "novelid");
                String bookName = optStringOrEmpty(jsonObject, "bookName");
                String author = optStringOrEmpty(jsonObject, "author");
                String query = optStringOrEmpty(jsonObject, "query");
                pageInfo.pageType = pageType;
                pageInfo.novelId = novelId;
                pageInfo.bookName = bookName;
                pageInfo.author = author;
                pageInfo.query = query;
            } catch (Exception ignore) {
            }
        } catch (Exception ignore) {
        }
        return pageInfo;
    }

    /**
     * 将页面信息转为 JSON 后做 Base64 编码，pageType 为空时返回 null
     */
    public String toBase64Json() {
        String jsonString = "";
        if (!TextUtils.isEmpty(pageType)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageType", pageType);
                // In org.json, put with a null value removes the key, so unset fields are absent
                // from the JSON and the parsers read them back as empty strings.
                jsonObject.put("novelid", novelId);
                jsonObject.put("bookName", bookName);
                jsonObject.put("author", author);
                jsonObject.put("query", query);
            } catch (Exception ignore) {
            }
            jsonString = jsonObject.toString();
        }
        String string = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                if (!TextUtils.isEmpty(jsonString)) {
                    // NO_WRAP yields a single line with no trailing newline; getBytes uses the
                    // platform default charset, which is UTF-8 on Android.
                    byte[] base64Bytes = Base64.encode(jsonString.getBytes(), Base64.NO_WRAP);
                    string = new String(base64Bytes);
                }
            } catch (Exception ignore) {
            }
        }
        return string;
    }
}
