/*
 * Lists the offset algorithms with integer codes 0 to 3; map turns a code back into its constant.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

/**
 * 计算算法枚举类
 */
public enum  EVALUATORS {
    SIMPLE(0),
    SCROLL(1),
    TIME(2),
    GYROSCOPE(3);

    private int type;

    EVALUATORS(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }

    /**
     * Codes outside 0 to 3 throw IllegalArgumentException with no message; of these constants,
     * SensorDetector's constructor accepts only GYROSCOPE.
     */
    public static EVALUATORS map(final int type) throws IllegalArgumentException {
        switch (type){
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
