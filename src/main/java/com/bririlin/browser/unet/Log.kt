/*
 * Prefixes a tag, turning "Net" into "UNetKN-Net".
 */
package com.bririlin.browser.unet

fun formatTag(tag: String): String {
    return "UNetKN-" + tag
}
