/*
 * Kinds of bottom bar the result page can show.
 */
package com.alrivik.feature.study.result.study.framework.bottombar

enum class StudyBottomBarType {
    DEFAULT,
    AI,
    CORRECT
}
