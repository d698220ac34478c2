package com.alrivik.feature.study.edit.task;

import app.walle.ParamHolder;

/**
 * 执行任务的选择器: 任务组和任务的优先处理顺序
 */
interface TaskSelector<T extends ParamHolder> {
}
