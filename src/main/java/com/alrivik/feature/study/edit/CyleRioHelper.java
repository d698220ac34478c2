/*
 * Declares a class with no fields or methods.
 */
package com.alrivik.feature.study.edit;

public class CyleRioHelper {
}
