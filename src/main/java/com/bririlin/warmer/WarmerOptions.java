/*
 * Settings for one page warm-up, built through Builder or parsed from a channel map by fromMap.
 * fromMap reads pageName, arguments, priority, pageSize and isCreateWarmerContainer, turning the
 * priority number into a Priority and the width and height map into a Size2. clone copies every
 * field through a fresh Builder, sharing the arguments map and the Size2 instance rather than
 * duplicating them.
 */
package com.bririlin.warmer;

import geometry.Size2;

import java.util.Map;

public class WarmerOptions implements Cloneable {
    private final String pageName;
    private final Size2 pageSize;
    private final Priority priority;
    /**
     * The only non-final field, but nothing in this class reassigns it after construction.
     */
    private Map<String, Object> arguments;
    private final boolean enableLoop;
    private final boolean createWarmerContainer;


    /**
     * Copies the builder's values once, so later builder changes don't affect this instance.
     */
    WarmerOptions(Builder builder) {
        pageName = builder.pageName;
        pageSize = builder.pageSize;
        priority = builder.priority;
        arguments = builder.arguments;
        enableLoop = builder.enableLoop;
        createWarmerContainer = builder.createWarmerContainer;
    }

    /**
     * Fields left unset stay null or false, so an instance may have no page name, size or
     * priority.
     */
    public static class Builder {
        private String pageName;
        private Size2 pageSize;
        private Map<String, Object> arguments;
        private Priority priority;
        private boolean enableLoop;
        private boolean createWarmerContainer;

        public Builder() {
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setPageSize(Size2 pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setArguments(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setEnableLoop(boolean enableLoop) {
            this.enableLoop = enableLoop;
            return this;
        }

        public Builder setCreateWarmerContainer(boolean createWarmerContainer) {
            this.createWarmerContainer = createWarmerContainer;
            return this;
        }
    }

    static WarmerOptions fromMap(Map<String, Object> map) {
        Builder builder = new Builder();
        // A missing pageName stays null; a non-string value throws ClassCastException.
        String pageName = (String) map.get("pageName");
        builder.setPageName(pageName);
        Map arguments = (Map<String, Object>) map.get("arguments");
        builder.setArguments(arguments);
        Object priority = map.get("priority");
        if (priority == null) {
            // A missing priority becomes LOW's value, 2.
            priority = Priority.LOW.getValue(); // 默认作为低优先级
        }
        // Starts at LOW so an unmatched number, such as 5, still yields LOW.
        Priority priotityEnum = Priority.LOW;
        for(Priority p : Priority.values()) {
            // Unboxing through the int cast requires an Integer; a Long or a string throws
            // ClassCastException.
            if ((int)priority == p.getValue()) {
                priotityEnum = p;
                break;
            }
        }
        builder.setPriority(priotityEnum);
        Object pageSize = map.get("pageSize");
        // pageSize is optional, but when present its width and height must both be Integer, or
        // unboxing throws ClassCastException or NullPointerException.
        if (pageSize != null) {
            Map pageSizeMap = (Map<String, Object>) pageSize;
            Size2 fromMapResult = new Size2((int)pageSizeMap.get("width"), (int)pageSizeMap.get("height"));
            builder.setPageSize(fromMapResult);
        }
        // The key must be present: a null Boolean unboxed into the boolean setter throws
        // NullPointerException. enableLoop is not read from the map and stays false.
        Boolean isCreateWarmerContainer = (Boolean) map.get("isCreateWarmerContainer");
        builder.setCreateWarmerContainer(isCreateWarmerContainer);

        return new WarmerOptions(builder);
    }

    /**
     * A null name, size or priority prints as empty text; arguments print through the map's own
     * toString, or as null.
     */
    public String toString() {
        return "pageName:" + (pageName != null ? pageName : "")
                + ", pageSize:" + (pageSize != null ? pageSize.toString() : "")
                + ", isCreateWarmerContainer: " + createWarmerContainer
                + ", arguments: " + arguments
                + ", enableLoop: " + enableLoop
                + ", priority:" + (priority != null ? priority.toString() : "");
    }

    /**
     * Builds a new object through Builder instead of calling super.clone, so the declared
     * CloneNotSupportedException is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Builder clone = new Builder();
        clone.setPageName(this.pageName);
        clone.setPageSize(this.pageSize);
        clone.setPriority(this.priority);
        clone.setCreateWarmerContainer(this.createWarmerContainer);
        // The same map object is passed on, so the clone and the original share arguments.
        clone.setArguments(this.arguments);
        clone.setEnableLoop(this.enableLoop);
        return new WarmerOptions(clone);
    }
}
