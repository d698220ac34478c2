package com.alrivik.feature.study.result.study.correct.homework.bgview;

/**
 * The homework correction result background view. Only the constants that the first-commit files read are here (the rest of the class is not in the tree). Those files read them into a local that is never used (a class-load trigger left by the compiler), so no caller depends on the values.
 */
public class CorrectResultBgView {
    public static final int ZERO_VALUE = 0;
}
