/*
 * Empty final class with no members, state or behaviour at all.
 */
package com.alrivik.feature.study.edit;

public final class CyleRioStub {}
