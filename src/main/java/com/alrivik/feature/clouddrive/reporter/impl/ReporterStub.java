/*
 * Empty final class with no members or behaviour.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class ReporterStub {
}
