/*
 * Names startup stages, each carrying a lowercase string tag.
 */
package com.alrivik.startup.opt

enum class StartupStage(val tag: String) {
    LICENSE_ACCEPTED("license_accepted"),

    INTENT_PARSED("intent_parsed"),

    READY("ready"),

    FREEDOM("freedom"),
}
