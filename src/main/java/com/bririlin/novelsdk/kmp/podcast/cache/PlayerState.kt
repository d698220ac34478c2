/*
 * Names four podcast player states; their ordinals follow declaration order, starting with
 * Playing.
 */
package com.bririlin.novelsdk.kmp.podcast.cache

enum class PlayerState { Playing, Pause, Stop, Idle }
