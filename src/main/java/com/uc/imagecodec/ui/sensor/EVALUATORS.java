/*
 * Names four evaluator kinds, each with an int code from 0 to 3; map turns a code back into its
 * constant and throws IllegalArgumentException for any other value.
 */
package com.uc.imagecodec.ui.sensor;

public enum EVALUATORS {
    SIMPLE(0),
    SCROLL(1),
    TIME(2),
    GYROSCOPE(3);
    private int type;

    EVALUATORS(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EVALUATORS map(int type) throws IllegalArgumentException {
        switch (type) {
            case 0:
                return SIMPLE;
            case 1:
                return SCROLL;
            case 2:
                return TIME;
            case 3:
                return GYROSCOPE;
            default:
                throw new IllegalArgumentException();
        }
    }
}
