/*
 * Singleton helper that draws a random float from a non-negative range using Kotlin's default
 * random source.
 */
package com.bririlin.kmp.base.utils;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public final class RandomUtils {
   @NotNull
   public static final RandomUtils INSTANCE;
   @NotNull
   private static final Random.Default random;
   
   /**
    * Checks run in order: end below start fails first, then a negative start; equal bounds return
    * start unchanged. Otherwise the result is start plus (end - start) times nextFloat, e.g. 2 to
    * 6 with 0.25 gives 3.
    */
   public final float nextFloatInRange(float start, float end) {
      if (!(end >= start)) {
         throw new IllegalArgumentException("Start value must be smaller or equal to end value.");
      } else if (!(start >= 0.0F)) {
         throw new IllegalArgumentException("Both range values must be non-negative.");
      } else if (start == end) {
         return start;
      } else {
         float offset = (end - start) * random.nextFloat();
         return start + offset;
      }
   }
   
   private RandomUtils() {
   }
   
   static {
      INSTANCE = new RandomUtils();
      random = Random.Default;
   }
}
