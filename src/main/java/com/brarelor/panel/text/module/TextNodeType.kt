/*
 * Three constants that classify a text node.
 */
package com.brarelor.panel.text.module

enum class TextNodeType {
    TEMPLATE,
    FLOWER,
    FONT
}
