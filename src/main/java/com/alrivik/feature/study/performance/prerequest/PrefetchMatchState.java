/*
 * Mutable holder in which prepareRequest records whether the prefetched response was reused, and
 * why.
 */
package com.alrivik.feature.study.performance.prerequest;

public class PrefetchMatchState {

    public TopicPrefetchStat.MATH_RESULT getMatchResult() {
        return matchResult;
    }

    public boolean matched = false;
    TopicPrefetchStat.MATH_RESULT matchResult;
}
