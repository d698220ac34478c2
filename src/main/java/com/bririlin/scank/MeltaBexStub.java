/*
 * Declares an empty final class with no members or behaviour.
 */
package com.bririlin.scank;

public final class MeltaBexStub {
}
