/*
 * Abstract generic base type with no members, so subclasses supply all behaviour.
 */
package com.bririlin.kmp.kmp_clouddrive.share;

public abstract class ShareBase<T> {}
