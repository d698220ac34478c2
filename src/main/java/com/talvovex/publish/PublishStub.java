/*
 * Empty final class declaring no fields or methods.
 */
package com.talvovex.publish;

public final class PublishStub {
}
