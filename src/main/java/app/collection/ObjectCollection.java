/*
 * An ArrayList of any objects that also implements TagMarker, adding no members.
 */
package app.collection;

import app.marker4.TagMarker;

import java.util.ArrayList;

public class ObjectCollection extends ArrayList<Object> implements TagMarker {
}
