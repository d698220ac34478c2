package com.uc.imagecodec.ui.sensor;

/**
 * Which {@link ValuesGenerator} a {@link SensorDetector} builds to turn evaluator output into values; BASE is
 * {@link BaseValuesGenerator}.
 */
public enum VALUESGENERATORS {
    BASE
}
