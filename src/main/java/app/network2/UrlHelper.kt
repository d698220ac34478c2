/*
 * Forwards every UrlCodecApi call to the instance fetched from the locator when this object is
 * first used.
 */
package app.network2

import app.servicelocator.ServiceLocator

object UrlHelper : UrlCodecApi by ServiceLocator.instance.get<UrlCodecApi>(UrlCodecApi::class.java, false)!! {
}
