package model.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;
import kotlin.reflect.jvm.internal.impl.descriptors.o1_2;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton visibility named "protected_static"; the private constructor keeps INSTANCE the only
 * instance.
 */
public final class ProtectedStaticVisibility extends Visibility {
   @NotNull
   public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

   private ProtectedStaticVisibility() {
      super("protected_static", true);
   }

   @Override
   @NotNull
   public Visibility d() {
      return o1_2.g_2.c;
   }

   @Override
   @NotNull
   public String b() {
      // Shows as plain protected, with the static qualifier kept inside a comment.
      return "protected/*protected static*/";
   }
}
