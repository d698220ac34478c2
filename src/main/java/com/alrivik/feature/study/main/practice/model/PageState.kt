/*
 * Three page states with no data or behavior attached.
 */
package com.alrivik.feature.study.main.practice.model

enum class PageState {
    SUCCESS,
    FAIL,
    IDEA
}
