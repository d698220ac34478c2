/*
 * A rule leaf that counts UT events passing a set of filters. The constructor wraps path, type,
 * source, category and action in filter values and parses extras into a string map of required
 * parameters. accept converts each UT event into a CEP event, taking name as path, type as text,
 * value as source and args as extras. It tests the result with matches, and on success records the
 * first and latest timestamps and increments the count. Other event sources are ignored, and reset
 * clears the counters for reuse.
 */
package app.rule;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.uc.application.pelvedor.cep.CepEvent;
import com.uc.application.pelvedor.cep.EventMatcher;

import app.event3.UtEvent;
import cep.source.EventSourceProvider;
import pattern.FilterValue;

import java.util.Map;

/**
 * 计数事件节点
 */
public class FilterNode2 extends AbstractRuleNode<EventSourceProvider> {

    protected JSONObject extras;
    /**
     * Stays null when extras is null or empty, or cannot be read as string pairs. A parse
     * exception is swallowed, and extras is still kept for copy.
     */
    protected Map<String, String> parameterFilter;

    protected FilterValue pathFilter;
    protected FilterValue typeFilter;
    protected FilterValue sourceFilter;
    protected FilterValue categoryFilter;
    protected FilterValue actionFilter;

    public FilterNode2(String path, String type, String source, String category, String action, JSONObject extras) {
        super(null, null);

        this.pathFilter = new FilterValue(path);
        this.typeFilter = new FilterValue(type);
        this.sourceFilter = new FilterValue(source);
        this.categoryFilter = new FilterValue(category);
        this.actionFilter = new FilterValue(action);

        try {
            this.extras = extras;
            if (extras != null && !extras.isEmpty()) {
                parameterFilter = JSON.parseObject(extras.toJSONString(), new TypeReference<Map<String, String>>() {});
            }
        } catch (Exception e) {
        }
    }

    @Override
    public RuleNode copy() {
        // The copy keeps path, type, source and extras but not category or action, and starts with
        // zero counters.
        return new FilterNode2(getPath(), getType(), getSource(), null, null, this.extras);
    }

    public void accept(EventSourceProvider event) {
        switch (event.getEventSourceType()) {
            case UT:
                UtEvent ue = (UtEvent) event;
                CepEvent ceEvent = toCepEvent(ue);
                if (matches(ceEvent)) {
                    // The first counted event since construction or reset fixes the start time.
                    if (getCount() <= 0) {
                        setStartTime(ue.getTimestamp());
                    }
                    setLastTime(ue.getTimestamp());
                    incrementCount();
                }
                break;
            default:
                break;
        }
    }

    protected CepEvent toCepEvent(UtEvent record) {
        CepEvent cepEvent = new CepEvent();
        cepEvent.setPath(record.getName());
        cepEvent.setType(String.valueOf(record.getType()));
        cepEvent.setSource(record.getValue());
        cepEvent.setExtras(record.getArgs());

        return cepEvent;
    }

    public String getSource() {
        return this.sourceFilter.getValue();
    }

    public boolean isTriggered() {
        return getCount() > 0;
    }

    public String getType() {
        return typeFilter.getValue();
    }

    protected boolean matches(CepEvent event) {
        if (EventMatcher.isSet(pathFilter)) {
            if (!EventMatcher.matches(pathFilter, event.getPath())) {
                return false;
            }
        }

        if (EventMatcher.isSet(sourceFilter)) {
            if (!EventMatcher.matches(sourceFilter, event.getSource())) {
                return false;
            }
        }

        if (EventMatcher.isSet(typeFilter)) {
            if (!EventMatcher.matches(typeFilter, event.getType())) {
                return false;
            }
        }

        // 事件中不带分类和动作，按空值匹配
        if (EventMatcher.isSet(categoryFilter)) {
            if (!EventMatcher.matches(categoryFilter, null)) {
                return false;
            }
        }

        if (EventMatcher.isSet(actionFilter)) {
            if (!EventMatcher.matches(actionFilter, null)) {
                return false;
            }
        }

        // With no parameter filter, the field checks above decide alone.
        if (parameterFilter == null || parameterFilter.size() <= 0) {
            return true;
        }

        Map<String, String> eventExtras = event.getExtras();
        // An event without extras passes even when parameters are required.
        if (eventExtras == null) {
            return true;
        }

        // This counts every filter key, including ones with empty values that the loop skips. So
        // filter {a:"1", b:""} against extras {a:"1"} returns false here.
        if (parameterFilter.size() > eventExtras.size()) {
            return false;
        }

        for (Map.Entry<String, String> entry : parameterFilter.entrySet()) {
            String value = entry.getValue();
            // An empty required value acts as a wildcard for that key.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // A key absent from the event yields null, which never equals a non-empty value, so
            // the event fails.
            if (!TextUtils.equals(value, eventExtras.get(entry.getKey()))) {
                return false;
            }
        }

        return true;
    }

    public String getPath() {
        return this.pathFilter.getValue();
    }

    @Override
    public void reset() {
        setStartTime(0L);
        setLastTime(0L);
        setCount(0);
    }
}
