/*
 * Names the states that the clean quark info page can be in.
 */
package com.alrivik.feature.cleaner.quarkinfopage

enum class CleanQuarkInfoPageStatus {
    SCAN,
    CLEAN,
    NORMAL
}
