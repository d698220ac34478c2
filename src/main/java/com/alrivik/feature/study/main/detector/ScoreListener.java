/*
 * Callback receiving a list of scores.
 */
package com.alrivik.feature.study.main.detector;

import java.util.List;

public interface ScoreListener {
    void onScores(List<Double> scores);
}
