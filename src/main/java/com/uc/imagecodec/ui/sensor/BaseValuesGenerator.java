/*
 * Concrete ValuesGenerator adding nothing; SensorDetector builds it for BASE.
 */
package com.uc.imagecodec.ui.sensor;

public class BaseValuesGenerator extends ValuesGenerator {
    public BaseValuesGenerator(EvaluationParams params) {
        super(params);
    }
}
