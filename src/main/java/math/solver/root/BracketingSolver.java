/*
 * Fixes the function type to UnivariateFunction and forwards the relative accuracy unchanged.
 */
package math.solver.root;

import mathfunction.UnivariateFunction;

public abstract class BracketingSolver extends AbstractUnivariateSolver<UnivariateFunction> {
    protected BracketingSolver(double i) {
        super(i);
    }
}
