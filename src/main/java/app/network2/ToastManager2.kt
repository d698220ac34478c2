/*
 * Forwards every ToastApi call to the instance fetched from the locator when this object is first
 * used.
 */
package app.network2

import app.servicelocator.ServiceLocator

object ToastManager2 : ToastApi by ServiceLocator.instance.get<ToastApi>(ToastApi::class.java, false)!! {
}
