/*
 * Extends EventKey with a page name, event id, arg1, argument map, timestamp and spm parts, and
 * reports itself as a UT event source. Arguments are held in two forms, a JSON string and a map;
 * getArgs parses the string into the map lazily and caches it. toJson builds its output from the
 * inherited name, type and value, not from the pageName, eventId and arg1 fields. The builder sets
 * every field except the spm parts and clears argsJson, so the map becomes the only argument
 * source.
 */
package app.event3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.cep.event.source.EventSourceType;

import cep.source.EventSourceProvider;

import java.util.Map;

/**
 * UT event data container.
 */
public class UtEvent extends EventKey implements EventSourceProvider {

    private String pageName;
    private String eventId;
    private String arg1;
    private String argsJson;
    private Map<String, String> extraArgs;
    private long timestamp;
    /** The b/c/d parts of the event's spm position, kept with the stored event. */
    private String spmb;
    private String spmc;
    private String spmd;

    @Override
    public EventSourceType getEventSourceType() {
        return EventSourceType.UT;
    }

    public String getArgsJson() {
        return argsJson;
    }

    public Map<String, String> getArgs() {
        // Parses only while the map is still null and the JSON string is non-empty, then caches
        // the result; a later setArgsJson does not refresh a map that has already been parsed.
        try {
            if (!TextUtils.isEmpty(argsJson) && extraArgs == null) {
                extraArgs = JSON.parseObject(argsJson, Map.class);
            }
        } catch (Exception e) {
            // ignore parse error
        }
        // A parse failure is swallowed and leaves extraArgs null, so callers must handle a null
        // return, and a non-empty string that fails to parse is parsed again on each call.
        return extraArgs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPageName() {
        return pageName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArgsJson(String argsJson) {
        this.argsJson = argsJson;
    }

    /**
     * A map set here is returned by getArgs as is, without consulting argsJson.
     */
    public void setArgs(Map<String, String> args) {
        this.extraArgs = args;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getSpmb() {
        return spmb;
    }

    public void setSpmb(String spmb) {
        this.spmb = spmb;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getSpmd() {
        return spmd;
    }

    public void setSpmd(String spmd) {
        this.spmd = spmd;
    }

    /**
     * Converts this event to a JSONObject.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Example: type 2101, name "home" and value "click" give pageName "home", eventId "2101"
        // and arg1 "click".
        json.put("pageName", getName());
        json.put("eventId", String.valueOf(getType()));
        json.put("arg1", getValue());
        Map<String, String> args = getArgs();
        if (args != null && !args.isEmpty()) {
            // Argument entries are written after the fixed keys, so an argument named pageName,
            // eventId or arg1 replaces that key's value.
            for (Map.Entry<String, String> entry : args.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    public static class UtEventBuilder {
        private int type;
        private String value;
        private String name;
        private String pageName;
        private String eventId;
        private String arg1;
        private Map<String, String> args;
        private long timestamp;

        public UtEventBuilder withType(int type) {
            this.type = type;
            return this;
        }

        public UtEventBuilder withValue(String value) {
            this.value = value;
            return this;
        }

        public UtEventBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public UtEventBuilder withPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public UtEventBuilder withEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public UtEventBuilder withArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public UtEventBuilder withArgs(Map<String, String> args) {
            this.args = args;
            return this;
        }

        public UtEventBuilder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * spmb, spmc and spmd have no builder methods and stay null until their setters are
         * called.
         */
        public UtEvent build() {
            UtEvent utEvent = new UtEvent();
            utEvent.setType(type);
            utEvent.setValue(value);
            utEvent.setName(name);
            utEvent.setPageName(pageName);
            utEvent.setEventId(eventId);
            utEvent.setArg1(arg1);
            utEvent.setTimestamp(timestamp);
            // With argsJson cleared, a null builder map makes getArgs return null.
            utEvent.setArgsJson(null);
            utEvent.setArgs(args);
            return utEvent;
        }
    }
}
