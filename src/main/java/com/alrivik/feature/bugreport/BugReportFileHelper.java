package com.alrivik.feature.bugreport;

/**
 * Holds no members.
 */
public final class BugReportFileHelper {
}
