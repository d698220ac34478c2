/*
 * Empty type with no members, used as the SearchFeatureConfig constructor's parameter type.
 */
package com.alrivik.feature.searchpage.cms;

public final class SearchFeatureConfigConstructorTag {
}
