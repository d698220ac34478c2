/*
 * Three input actions the input bar distinguishes: camera, album and file.
 */
package com.alrivik.chat.input

enum class InputAction { CAMERA, ALBUM, FILE }
