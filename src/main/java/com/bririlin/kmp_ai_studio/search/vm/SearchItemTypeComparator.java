/*
 * Maps each of the two items to a numeric rank by its kind and compares the ranks with
 * ComparisonUtil.compare, so two items of the same kind compare as equal.
 */
package com.bririlin.kmp_ai_studio.search.vm;

import app.sort.ComparisonUtil;

import com.bririlin.kmp_ai_studio.search.bean.AsSearch;

import java.util.Comparator;

import kotlin.NoWhenBranchMatchedException;

// Orders history articles first, then users, then normal articles.
public final class SearchItemTypeComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        int iIntValue;
        AsSearch asSearch = (AsSearch) t;
        if (asSearch instanceof AsSearch.AsSearchArticle.AsSearchHistoryArticle) {
            iIntValue = 0;
        } else {
            // An AsSearch of any other kind throws NoWhenBranchMatchedException instead of getting
            // a rank.
            if (!(asSearch instanceof AsSearch.AsSearchUser)) {
                if (!(asSearch instanceof AsSearch.AsSearchArticle.AsSearchNormalArticle)) {
                    throw new NoWhenBranchMatchedException();
                }
                iIntValue = 2;
            } else {
                iIntValue = 1;
            }
        }
        Integer numValueOf = Integer.valueOf(iIntValue);
        AsSearch asSearch2 = (AsSearch) t2;
        // Starts at the normal-article rank 2 and keeps it only for a normal article; other kinds
        // overwrite it or throw.
        int iIntValue2 = 2;
        if (asSearch2 instanceof AsSearch.AsSearchArticle.AsSearchHistoryArticle) {
            iIntValue2 = 0;
        } else if (asSearch2 instanceof AsSearch.AsSearchUser) {
            iIntValue2 = 1;
        } else if (!(asSearch2 instanceof AsSearch.AsSearchArticle.AsSearchNormalArticle)) {
            throw new NoWhenBranchMatchedException();
        }
        Integer numValueOf2 = Integer.valueOf(iIntValue2);
        // Example: a history article against a user compares 0 with 1, giving a negative result
        // that places the history article first.
        return ComparisonUtil.compare(numValueOf, numValueOf2);
    }
}
