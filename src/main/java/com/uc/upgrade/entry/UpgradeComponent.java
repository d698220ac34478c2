/*
 * Immutable name-and-version pair describing one component to check, built through
 * ComponentParamBuilder. Equality and hashing use both fields null-safely, so components with
 * equal name and version match in sets and maps.
 */
package com.uc.upgrade.entry;

import android.text.TextUtils;

public class UpgradeComponent implements upgrade.check.UpgradeComponent {
    private String name;
    private String version;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Copies the builder's fields; the builder starts with empty strings, so unset fields are
     * empty rather than null.
     */
    public UpgradeComponent(ComponentParamBuilder builder) {
        this.name = builder.name;
        this.version = builder.version;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // 31-based hash combining name and version; a null field counts as 0, in line with equals
        // treating two nulls as equal.
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UpgradeComponent) {
            UpgradeComponent param = (UpgradeComponent)obj;

            return TextUtils.equals(param.name, this.name)
                    && TextUtils.equals(param.version, this.version);
        }
        return false;
    }

    @Override
    public String toString() {
        return "ComponentParam{" +
                "mName='" + name + '\'' +
                ", mVersion='" + version +
                '}';
    }

    public static class ComponentParamBuilder {
        String name = "";
        String version = "";

        public ComponentParamBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public ComponentParamBuilder withVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
