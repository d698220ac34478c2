/*
 * Declares no members, so it carries no state or behavior.
 */
package com.alrivik.base.ubox.action;

public final class ActionMarker {

}
