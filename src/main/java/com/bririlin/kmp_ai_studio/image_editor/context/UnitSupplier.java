/*
 * A stateless no-argument function returning Kotlin's Unit singleton on every invocation.
 */
package com.bririlin.kmp_ai_studio.image_editor.context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitSupplier implements Function0 {
  @Override
  public final Object invoke() {
    return Unit.INSTANCE;
  }
}
