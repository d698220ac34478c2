/*
 * Mutable holder for a public count, starting at zero, and an enabled flag, starting true.
 */
package com.alrivik.feature.study.imagepicker;

public class PickerState {

  public int count = 0;

  public boolean enabled = true;
}
