/*
 * Walks this throwable's class chain up to Object and returns true when any class's canonical name
 * matches the ProcessCanceledException name, so subclasses count too.
 */
package app.lambda

internal fun Throwable.isProcessCanceledException(): Boolean {
  var cl: Class<*>? = this.javaClass
  while (cl != null) {
    if (cl.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") return true
    cl = cl.superclass
  }
  return false
}
