/*
 * Declares an empty marker interface, so implementers share a type but gain no members.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model

interface VideoIntent {
}
