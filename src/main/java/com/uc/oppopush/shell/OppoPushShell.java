/*
 * Declares an empty final class with no declared members.
 */
package com.uc.oppopush.shell;

public final class OppoPushShell {}
