package com.alrivik.mtransition;

/**
 * Places a transition's clone view relative to an anchor transition: inside the anchor's container,
 * or just after the anchor's clone so it draws above it.
 */
interface ConditionResult {

    void attachTo(TransitionBuilder transition, TransitionBuilder anchor);

    void attachAfter(TransitionBuilder transition, TransitionBuilder anchor);
}
