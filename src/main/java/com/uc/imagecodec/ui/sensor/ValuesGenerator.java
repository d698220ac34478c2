package com.uc.imagecodec.ui.sensor;

/**
 * Holds the EvaluationParams instance that is updated in place on each sensor event.
 */
public abstract class ValuesGenerator {

    private EvaluationParams params;

    public ValuesGenerator(EvaluationParams params) {
        this.params = params;
    }

    protected EvaluationParams getParams() {
        return params;
    }
}
