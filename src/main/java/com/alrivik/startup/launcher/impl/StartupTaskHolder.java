/*
 * Empty marker type implementing TaskKey with Integer as its type argument.
 */
package com.alrivik.startup.launcher.impl;

import app.job.TaskKey;

public class StartupTaskHolder implements TaskKey<Integer> {
}
