/*
 * Empty marker type taken by CmsCameraEntranceProvider's package-private constructor.
 */
package com.alrivik.brivanix.operation;

public final class ConstructorMarker {
}
