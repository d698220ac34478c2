/*
 * Suspending helpers that run a callback on the main dispatcher. Each wraps the action and its
 * arguments in a coroutine block and passes it to withContext with Dispatchers.getMain(),
 * returning withContext's result through the caller's continuation. The key variant also has a
 * default-argument bridge for calls that omit the key.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class CommentViewModelKt {
   public static final Object invokeAtMain(callbacks.BinaryAction action, int index, String item, Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getMain(), new CommentViewModelKt$invokeAtMain$2(action, index, item, null), completion);
   }

   public static final Object invokeAtMainWithKey(callbacks.TernaryAction action, int index, String item, String key, Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getMain(), new CommentViewModelKt$invokeAtMain$4(action, index, item, key, null), completion);
   }

   // Default-argument bridge: bit 4 of the mask means the key was left out
   static Object invokeAtMainWithKey$default(callbacks.TernaryAction action, int index, String item, String key, Continuation completion, int mask, Object unused) {
      // Mask value 4 marks the key argument as omitted; when it is set, whatever key was passed is
      // replaced by null before the block is built.
      String resolvedKey = (mask & 4) != 0 ? null : key;
      return BuildersKt.withContext(Dispatchers.getMain(), new CommentViewModelKt$invokeAtMain$4(action, index, item, resolvedKey, null), completion);
   }
}
