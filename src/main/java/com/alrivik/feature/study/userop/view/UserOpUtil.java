/*
 * An empty final class with no declared members.
 */
package com.alrivik.feature.study.userop.view;

public final class UserOpUtil {
}
