/*
 * No-op trace sink: subclasses override record, and the nested singleton serves as the default.
 */
package app.atomic

open class TraceConfig {
    object DefaultTrace : TraceConfig()

    open fun record(event: Any) {}
}
