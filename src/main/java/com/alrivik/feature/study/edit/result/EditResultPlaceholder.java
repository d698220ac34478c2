/*
 * A final class with no members, so it holds no state.
 */
package com.alrivik.feature.study.edit.result;

public final class EditResultPlaceholder {

}
