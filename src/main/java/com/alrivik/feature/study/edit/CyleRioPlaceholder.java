/*
 * Empty final class that declares no fields or methods.
 */
package com.alrivik.feature.study.edit;

public final class CyleRioPlaceholder {
}
