/*
 * Marks a task that can take part in dependency chains.
 */
package com.alibaba.android.onescheduler;

public interface OneDependentTask extends OneCommonTask {

}
