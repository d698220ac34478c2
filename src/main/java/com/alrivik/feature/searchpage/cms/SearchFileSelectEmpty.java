/*
 * Declares an empty final class with no fields or behaviour.
 */
package com.alrivik.feature.searchpage.cms;

public final class SearchFileSelectEmpty {
}
