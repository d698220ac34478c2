/*
 * Lists the top bar kinds; there is currently only one value.
 */
package com.alrivik.feature.study.result.study.framework.topbar

enum class StudyTopBarType {
    AI_PERSONAL;
}
