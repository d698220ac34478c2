/*
 * Empty marker interface with no members, usable only as a type tag.
 */
package com.bririlin.kmp.kmp_clouddrive.api;

public interface CloudDriveTag {
}
