/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package com.alrivik.feature.study.edit.view;

public class WindowViewStub {
}
