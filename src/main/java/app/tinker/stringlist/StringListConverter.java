/*
 * Declares a final TransformListener over lists of strings that adds no members of its own.
 */
package app.tinker.stringlist;

import java.util.List;

import umbrella.trace.TransformListener;

public final class StringListConverter implements TransformListener<List<String>> {
}
