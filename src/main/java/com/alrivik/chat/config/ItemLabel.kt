/*
 * A mutable label whose text starts empty and priority starts at -1.
 */
package com.alrivik.chat.config

class ItemLabel {

    var text: String = ""

    var priority: Int = -1
}
