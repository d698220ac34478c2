/*
 * Inherits all behavior from the contract's filter-list presenter base and adds nothing of its
 * own.
 */
package com.veltatix.editor.filter.presenter;

import com.veltatix.editor.filter.interf.FilterListContract;

public class FilterListPresenter extends FilterListContract.FilterListPresenter {
}
