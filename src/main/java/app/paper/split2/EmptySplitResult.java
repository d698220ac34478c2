package app.paper.split2;

import app.paper.result.Strategy;

/**
 * Strategy with no behaviour of its own, marking the case with no split result.
 */
public class EmptySplitResult implements Strategy {

}
