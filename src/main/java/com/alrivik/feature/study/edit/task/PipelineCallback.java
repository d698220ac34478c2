/*
 * Marker interface that adds no methods to ProcessListener; TaskFinishListener implements it.
 */
package com.alrivik.feature.study.edit.task;

import app.walle.ProcessListener;

interface PipelineCallback extends ProcessListener {
}
