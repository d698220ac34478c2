/*
 * An empty final class with no fields, methods or behavior.
 */
package com.alrivik.feature.searchpage.cms;

public final class SearchAiCmsPlaceholder {
}
