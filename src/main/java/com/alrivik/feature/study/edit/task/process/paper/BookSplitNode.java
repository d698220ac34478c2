package com.alrivik.feature.study.edit.task.process.paper;

/**
 * The book-page split: a spread is cut into two halves, side by side or one above the other.
 */
public class BookSplitNode {

    /** How a spread is cut: LEFT_RIGHT gives a left and a right page, TOP_BOTTOM an upper and a lower one. */
    public enum Mode {
        LEFT_RIGHT,
        TOP_BOTTOM
    }
}
