/*
 * Interface that declares no methods, so implementing it requires nothing.
 */
package com.alrivik.feature.navigation.view;

public interface WidgetActionListener {
}
