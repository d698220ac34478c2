/*
 * Three task priority levels, declared lowest first so their ordinals rise.
 */
package com.uc.platform.flutter.ump_pre_render_plugin;

public enum TaskPriority {
    LOW, DEFAULT, HIGH
}
