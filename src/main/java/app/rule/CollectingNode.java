/*
 * A filter node that keeps every matching UT event it sees and lets a JavaScript callback decide
 * whether the collection as a whole satisfies the rule. On each match the full history goes to the
 * callback as a JSON array under "data". The event is counted only when the callback returns a JS
 * boolean true. History and counters persist until reset.
 */
package app.rule;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.cep.CepEvent;

import app.event3.UtEvent;
import app.jsbridge4.JsBridge;
import cep.source.EventSourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集事件节点
 */
public class CollectingNode extends FilterNode2 {

    private List<UtEvent> records;
    private final JsBridge callback;

    public CollectingNode(String path, String type, String source, String label, String spm, JSONObject extras, JsBridge callback) {
        super(path, type, source, label, spm, extras);

        this.records = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public RuleNode copy() {
        // The copy starts with a fresh empty history and zero counters, shares extras and the
        // callback, and drops label and spm.
        return new CollectingNode(getPath(), getType(), getSource(), null, null, this.extras, this.callback);
    }

    @Override
    public void accept(EventSourceProvider provider) {
        switch (provider.getEventSourceType()) {
            case UT:
                UtEvent ue = (UtEvent) provider;
                CepEvent ceEvent = toCepEvent(ue);
                if (!matches(ceEvent)) {
                    return;
                }

                // The event is added before the callback runs, so an event the callback rejects
                // still stays in the history sent on later calls.
                this.records.add(ue);

                JSONArray utArr = new JSONArray();
                for (UtEvent it : this.records) {
                    utArr.add(it.toJson());
                }

                JSONObject param = new JSONObject();
                param.put("data", utArr);

                JSValue retVal = null;
                if (callback != null) {
                    retVal = callback.call(param);
                }

                // A missing callback, a null result or a non-boolean result leaves the event
                // uncounted.
                boolean matchConditions = false;

                if (retVal != null && retVal.isBoolean()) {
                    JSBoolean boolRet = (JSBoolean) retVal;
                    if (boolRet.valueOf()) {
                        matchConditions = true;
                    }
                }

                if (!matchConditions) {
                    return;
                }

                if (getCount() <= 0) {
                    setStartTime(ue.getTimestamp());
                }

                setLastTime(ue.getTimestamp());
                incrementCount();
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.records.clear();
    }
}
