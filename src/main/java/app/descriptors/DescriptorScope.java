/*
 * Describes hooks that add synthetic members to a class descriptor during lazy Java resolution.
 * Each generate method fills a result collection the caller passes in, rather than returning one.
 * The get*Names methods list the names those generate calls can be asked about. transformType may
 * return a changed type for the class. Companion gives one shared DescriptorScopeData built from
 * an empty list.
 */
package app.descriptors;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;

import app.types.SimpleType;

import app.bridge.adapter.LazyJavaResolverContext;

public interface DescriptorScope {
   /**
    * Interface fields are implicitly static and final, so every implementation shares this one
    * companion.
    */
   @NotNull
   Companion companion = Companion.instance;

   /**
    * Implementations add to result in place; the caller owns the collection.
    */
   void generateFunctions(@NotNull ClassDescriptor descriptor, @NotNull Name name, @NotNull Collection<SimpleFunctionDescriptor> result, @NotNull LazyJavaResolverContext context);

   @NotNull
   List<Name> getFunctionNames(@NotNull ClassDescriptor descriptor, @NotNull LazyJavaResolverContext context);

   @NotNull
   List<Name> getClassNames(@NotNull ClassDescriptor descriptor, @NotNull LazyJavaResolverContext context);

   void generateSupertypes(@NotNull ClassDescriptor descriptor, @NotNull List<ClassConstructorDescriptor> result, @NotNull LazyJavaResolverContext context);

   @NotNull
   SimpleType transformType(@NotNull ClassDescriptor descriptor, @NotNull SimpleType type, @NotNull LazyJavaResolverContext context);

   void generateNestedClasses(@NotNull ClassDescriptor descriptor, @NotNull Name name, @NotNull List<ClassDescriptor> result, @NotNull LazyJavaResolverContext context);

   void generateProperties(@NotNull ClassDescriptor descriptor, @NotNull Name name, @NotNull Collection<SimpleFunctionDescriptor> result, @NotNull LazyJavaResolverContext context);

   @NotNull
   List<Name> getPropertyNames(@NotNull ClassDescriptor descriptor, @NotNull LazyJavaResolverContext context);

   /**
    * Built once in the static block; getEmpty returns the same empty DescriptorScopeData each
    * call, so callers share it.
    */
   public static final class Companion {
      static final Companion instance;
      @NotNull
      private static final DescriptorScopeData empty;

      static{
         instance = new Companion();
         empty = new DescriptorScopeData(CollectionsKt.emptyList());
      }

      @NotNull
      public final DescriptorScopeData getEmpty() {
         return empty;
      }

      private Companion() {
      }
   }
}
