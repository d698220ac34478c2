/*
 * The two modes whose names are persisted as setting strings and read back with valueOf.
 */
package com.alrivik.feature.study.main.studytopic.dsai

enum class StudyTopicMode {
    DEEP_SEEK_MODE,
    QUICK_MODE,
}
