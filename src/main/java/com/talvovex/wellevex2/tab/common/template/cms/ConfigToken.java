/*
 * Declares an empty final class with no fields or methods.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

public final class ConfigToken {
}
