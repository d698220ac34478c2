package app.paper.split2;

import app.paper.result.Strategy;
import app.walle.ParamHolder;

/**
 * Strategy with no behaviour of its own, marking the case with no split result.
 */
public class EmptySplitResult implements Strategy {

    /** With no split result every page is taken as it is. */
    @Override
    public boolean select(ParamHolder page) {
        return true;
    }
}
