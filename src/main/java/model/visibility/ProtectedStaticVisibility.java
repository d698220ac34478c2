/*
 * Singleton Kotlin reflection Visibility named "protected_static". When visibilities are
 * normalized it is treated as plain Protected, and its display name marks it as protected static.
 */
package model.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;
import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities;

import org.jetbrains.annotations.NotNull;

public final class ProtectedStaticVisibility extends Visibility {
   @NotNull
   public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

   /**
    * Private constructor, so INSTANCE is the only object of this class.
    */
   private ProtectedStaticVisibility() {
      super("protected_static", true);
   }

   @Override
   @NotNull
   public Visibility normalize() {
      // Collapses this visibility to Kotlin's ordinary Protected visibility whenever a normalized
      // visibility is asked for.
      return Visibilities.Protected.INSTANCE;
   }

   @Override
   @NotNull
   public String getInternalDisplayName() {
      return "protected/*protected static*/";
   }
}
