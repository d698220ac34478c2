/*
 * Final class that declares no fields, constructors or methods.
 */
package com.alrivik.chat.input.imeani;

public final class ImeAnimationHelper {

}
