package com.alrivik.chat.upload;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the PickOriginResult once an image pick completes.
 */
public interface PickImagesListener {
   void onPicked(@NotNull PickOriginResult pickOriginResult);
}
