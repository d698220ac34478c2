package com.alrivik.chat.upload;

import org.jetbrains.annotations.NotNull;

/**
 * Package-private handler that consumes a PickOriginResult from an image pick.
 */
interface ResultHandler {
   void handle(@NotNull PickOriginResult pickOriginResult);
}
