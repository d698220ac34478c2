/*
 * Empty interface used as FilterManager's repository type; DefaultFilterRepository implements it.
 */
package com.uc.lamy.editor;

public interface FilterRepository {
}
