/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.alrivik.feature.searchpage.cms;

public final class VerticalSearchCtorMarker {
}
