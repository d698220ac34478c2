package com.bririlin.kmp.base.kmp_base.mvi;

/**
 * Reducer step mapping the current state to the next state, synchronously.
 */
public interface MviReducer<State> extends MviBase<State> {
  State reducer(State state);
}
