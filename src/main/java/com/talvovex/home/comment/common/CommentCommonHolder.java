/*
 * An empty final class with no fields, methods or constructors declared.
 */
package com.talvovex.home.comment.common;

public final class CommentCommonHolder {
}
