/*
 * An operation whose arguments come from a plain map and whose replies are recorded rather than
 * sent. Error and success land in the inner ResultRecorder. The caller later replays them with
 * replyError to a channel result, or with appendResult and appendError into a list of result maps.
 * The append methods leave the list untouched when noResult is set.
 */
package app.sqlite;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapOperation extends ForwardingOperation {
    final ResultRecorder ResultRecorder = new ResultRecorder();
    final Map<String, Object> params;
    final boolean noResult;

    /**
     * noResult comes from the caller, not from the map, and overrides the inherited lookup of the
     * noResult argument.
     */
    public MapOperation(Map<String, Object> params, boolean noResult) {
        this.params = params;
        this.noResult = noResult;
    }

    @Override
    public <T> T getArgument(String key) {
        return (T) this.params.get(key);
    }

    @Override
    public boolean isNoResult() {
        return this.noResult;
    }

    @Override
    public ResultSink getSink() {
        return this.ResultRecorder;
    }

    public String getMethod() {
        return (String) this.params.get("method");
    }

    /**
     * Keeps the last value and the last error reported. All fields start null, and each call
     * overwrites only its own fields, so a success after an error keeps both.
     */
    public class ResultRecorder implements ResultSink {

        Object value;
        String errorCode;
        String errorMessage;
        Object errorDetails;

        public void error(String code, String message, Object details) {
            this.errorCode = code;
            this.errorMessage = message;
            this.errorDetails = details;
        }

        public void success(Object value) {
            this.value = value;
        }
    }

    public void replyError(MethodChannel.Result result) {
        result.error(this.ResultRecorder.errorCode, this.ResultRecorder.errorMessage, this.ResultRecorder.errorDetails);
    }


    public void appendError(List<Map<String, Object>> list) {
        if (!this.noResult) {
            Map<String, Object> entry = new HashMap<>();
            Map errorMap = new HashMap();
            errorMap.put("code", this.ResultRecorder.errorCode);
            errorMap.put("message", this.ResultRecorder.errorMessage);
            errorMap.put("data", this.ResultRecorder.errorDetails);
            entry.put("error", errorMap);
            list.add(entry);
        }
    }

    public void appendResult(List<Map<String, Object>> list) {
        if (!this.noResult) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("result", this.ResultRecorder.value);
            list.add(entry);
        }
    }
}
