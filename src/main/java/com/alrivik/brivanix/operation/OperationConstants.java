/*
 * Holds a final class that declares no members.
 */
package com.alrivik.brivanix.operation;

public final class OperationConstants {
}
