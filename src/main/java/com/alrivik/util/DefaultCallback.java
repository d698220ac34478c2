/*
 * CrashReporter with no members of its own, registered by AppBootstrap via
 * CrashLogHelper.setReporter.
 */
package com.alrivik.util;

import app.crash.CrashReporter;

public final class DefaultCallback implements CrashReporter {}
