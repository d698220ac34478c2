/*
 * Base for one-variable root finders: solve stores the interval, its midpoint and the function,
 * resets the evaluation counter, then calls doSolve, which reads them through the getters and
 * evaluates only via computeObjective. Because this state lives in fields, one solver runs one
 * solve at a time.
 */
package math.solver.root;

import org.apache.commons.math3.exception.MaxCountExceededException;
import org.apache.commons.math3.exception.NoBracketingException;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.util.MathUtils;
import org.apache.commons.math3.util.IntegerSequence;

import mathfunction.UnivariateFunction;

public abstract class AbstractUnivariateSolver<FUNC extends UnivariateFunction> {
    private final double absoluteAccuracy;
    private final double functionValueAccuracy;
    /**
     * Replaced on each solve: withMaximalCount and withStart return new incrementors with limit
     * maxEval and count zero.
     */
    private IntegerSequence.Incrementor evaluations;
    private double min;
    private double max;
    private FUNC function;
    private final double relativeAccuracy;
    private double start;

    protected AbstractUnivariateSolver(double relativeAccuracy) {
        this.relativeAccuracy = relativeAccuracy;
        // Absolute and function-value accuracies are fixed here; only the relative accuracy comes
        // from the subclass.
        this.absoluteAccuracy = 1.0E-14;
        this.functionValueAccuracy = 1.0E-15;
        this.evaluations = IntegerSequence.Incrementor.create();
    }

    protected double computeObjective(double x) throws TooManyEvaluationsException {
        try {
            // The count is raised before the call, so the evaluation that would exceed maxEval is
            // never made and surfaces as TooManyEvaluationsException.
            evaluations.increment();
        } catch (MaxCountExceededException e) {
            throw new TooManyEvaluationsException(e.getMax());
        }
        return function.value(x);
    }

    public double getRelativeAccuracy() {
        return this.relativeAccuracy;
    }

    public double getFunctionValueAccuracy() {
        return this.functionValueAccuracy;
    }

    public double getMax() {
        return this.max;
    }

    public double getMin() {
        return this.min;
    }

    public double getAbsoluteAccuracy() {
        return this.absoluteAccuracy;
    }

    public double getStart() {
        return this.start;
    }

    protected abstract double doSolve() throws TooManyEvaluationsException, NoBracketingException;

    public double solve(int maxEval, FUNC function, double min, double max) {
        MathUtils.checkNotNull(function);
        this.min = min;
        this.max = max;
        // Midpoint start; for example min 0 and max 4 give start 2.
        this.start = (max - min) * 0.5 + min;
        this.function = function;
        this.evaluations = this.evaluations.withMaximalCount(maxEval);
        this.evaluations = this.evaluations.withStart(0);
        return doSolve();
    }
}
