/*
 * Holds the track selection for a cast: an enabled flag, an optional subtitle, an optional audio
 * track and an optional id. All four are set only in the constructor and read through getters.
 */
package com.uc.mirror;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrackState {
   private boolean enabled;
   @Nullable
   private String id;
   @Nullable
   private CastSubtitle subtitle;
   @Nullable
   private CastAudioTrack audio;

   public TrackState(
           boolean enabled,
           @Nullable CastSubtitle subtitle,
           @Nullable CastAudioTrack audio,
           @Nullable String id
   ) {
      this.enabled = enabled;
      this.subtitle = subtitle;
      this.audio = audio;
      this.id = id;
   }

   @Nullable
   public final CastAudioTrack getAudio() {
       return this.audio;
   }

   @Nullable
   public final String getId() {
       return this.id;
   }

   @Nullable
   public final CastSubtitle getSubtitle() {
       return this.subtitle;
   }

   public final boolean isEnabled() {
       return this.enabled;
   }

   /** Whether the cast must go through enhancement (the enabled flag). */
   public final boolean needEnhance() {
       return isEnabled();
   }

   /**
    * True when a subtitle or an audio track is present; the enabled flag and the id play no part.
    */
   public final boolean hasTrack() {
      return (this.subtitle != null) || (this.audio != null);
   }

   @NotNull
   @Override
   public String toString() {
       // Prints only the two tracks, so the enabled flag and the id do not appear in logs.
       return "subtitle:" + this.subtitle + " audio:" + this.audio;
   }
}
