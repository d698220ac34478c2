/*
 * Wraps one JSON string in an immutable value with data-class equality and copying.
 */
package agent.data

data class AgentUserData(
    val originJSON: String
)
