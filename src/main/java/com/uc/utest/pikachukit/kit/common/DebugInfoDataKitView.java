/*
 * Declares an empty class with no fields or methods.
 */
package com.uc.utest.pikachukit.kit.common;

public class DebugInfoDataKitView {
}
