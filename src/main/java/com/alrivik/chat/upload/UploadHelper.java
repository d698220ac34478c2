package com.alrivik.chat.upload;

/**
 * Package-private class with only a public no-argument constructor and no other members.
 */
final class UploadHelper {
   public UploadHelper() {
   }
}
