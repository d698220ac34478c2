package math.solver.root;

import mathfunction.RealFunction;

/**
 * Adds no behaviour and passes the relative accuracy to the base solver.
 */
public abstract class BracketingSolver extends AbstractUnivariateSolver<RealFunction> {
    protected BracketingSolver(double i) {
        super(i);
    }
}
