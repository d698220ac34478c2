/*
 * Empty FilterRepository implementation that FilterManager creates lazily and callers cast to.
 */
package com.uc.lamy.editor;

public class DefaultFilterRepository implements FilterRepository {
}
