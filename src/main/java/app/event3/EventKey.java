/*
 * Key that matches events by integer type plus an optional name and value, with a builder. Name
 * and value never become null: the setters ignore null and keep the empty-string default. Equality
 * is loose, so equal keys may differ in name or value, which is why hashCode uses the type alone.
 */
package app.event3;

import android.text.TextUtils;

/**
 * Event key: type, name and value.
 */
public class EventKey {

    private String name = "";
    private String value = "";
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (value != null) {
            this.value = value;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventKey)) {
            return false;
        }
        EventKey other = (EventKey) obj;
        if (this.type != other.type) {
            return false;
        }
        // An empty value on this key, or an empty name on either side, matches anything.
        if (!TextUtils.isEmpty(this.value) && !TextUtils.equals(this.value, other.value)) {
            // Example: this.value "" against other.value "x" passes, but "x" against "" fails, so
            // the result can depend on which key is the receiver.
            return false;
        }
        // Example: type 3 with name "a" equals type 3 with name "", but not type 3 with name "b".
        return TextUtils.isEmpty(this.name) || TextUtils.isEmpty(other.name)
                || this.name.equals(other.name);
    }

    /**
     * Uses type only: an empty name or value matches any, so keys equal across them get the same hash.
     */
    @Override
    public int hashCode() {
        return type;
    }

    public static class EventKeyBuilder {
        private int type;
        private String name;
        private String value;

        public EventKeyBuilder withType(int type) {
            this.type = type;
            return this;
        }

        public EventKeyBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public EventKeyBuilder withValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Fields left unset in the builder stay null there and become empty strings through the
         * setters.
         */
        public EventKey build() {
            EventKey eventKey = new EventKey();
            eventKey.setType(type);
            eventKey.setName(name);
            eventKey.setValue(value);
            return eventKey;
        }
    }
}
