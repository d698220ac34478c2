/*
 * Two-valued outcome of a projection operation: OK or Error.
 */
package com.uc.mirror

enum class ProjectionResult {
    OK,
    Error
}
