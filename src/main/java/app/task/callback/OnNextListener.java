/*
 * Single callback, next(), taking no arguments and returning nothing.
 */
package app.task.callback;

public interface OnNextListener {
  void next();
}
