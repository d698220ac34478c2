/*
 * An evaluator callback that ignores both success results and failures, so the outcome is
 * discarded.
 */
package com.uc.wamafeature;

import java.util.Map;

import deviceinfo.EvaluatorCallback;

class NoOpEvaluatorCallback implements EvaluatorCallback {
        @Override
        public void onSuccess(Map map0) {
        }

        @Override
        public void onFailure() {
        }
    }
