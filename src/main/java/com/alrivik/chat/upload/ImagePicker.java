package com.alrivik.chat.upload;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

/**
 * Image picking as a Kotlin suspend function: pickImages takes the selection data and resumes its
 * continuation with a PickResult.
 */
public interface ImagePicker {
   @Nullable
   Object pickImages(@NotNull ImageSelectData selectData, @NotNull Continuation<? super PickResult> continuation);
}
