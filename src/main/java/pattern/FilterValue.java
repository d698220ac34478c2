package pattern;

import android.text.TextUtils;

/**
 * Pattern with LIKE-style '%' wildcards at either end. A '%' anywhere else is matched literally.
 */
public class FilterValue {
    private boolean leadingWildcard;
    private String pattern;
    private boolean trailingWildcard;
    /** The value as given, wildcards included. */
    private final String value;

    public FilterValue(String pattern) {
        this.value = pattern;
        this.pattern = pattern;
        if (TextUtils.isEmpty(pattern)) {
            this.leadingWildcard = false;
            this.trailingWildcard = false;
            return;
        }
        // A lone "%" leaves an empty pattern with only the leading flag set, so it matches every
        // non-null string.
        if (this.pattern.startsWith("%")) {
            this.pattern = this.pattern.substring(1);
            this.leadingWildcard = true;
        }
        if (this.pattern.endsWith("%")) {
            this.pattern = this.pattern.substring(0, this.pattern.length() - 1);
            this.trailingWildcard = true;
        }
    }

    /** The value as given (with its '%' wildcards), e.g. to build an equal filter again. */
    public String getValue() {
        return this.value;
    }

    public String getPattern() {
        return this.pattern;
    }

    public boolean hasPattern() {
        return !TextUtils.isEmpty(this.pattern);
    }

    public boolean matches(String str) {
        if (this.pattern == null || str == null) {
            return false;
        }
        // Both flags: contains. Leading only: suffix. Trailing only: prefix. Neither: exact. For
        // example, "%ab" matches "cab".
        return (this.leadingWildcard && this.trailingWildcard) ? str.contains(this.pattern) : this.leadingWildcard ? str.endsWith(this.pattern) : this.trailingWildcard ? str.startsWith(this.pattern) : str.equals(this.pattern);
    }
}
