/*
 * Holds a mutable prompt text, empty by default.
 */
package agent.config

class PromptText {
    var text: String = ""
}
