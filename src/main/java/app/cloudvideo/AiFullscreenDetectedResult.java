/*
 * Holds one detection result: a hit flag, a float score, four box edges and the video's width and
 * height. The constructors are the only code here that sets the fields, and the class offers
 * getters only. equals and hashCode both cover all eight fields, so two results are equal only
 * when every field matches.
 */
package app.cloudvideo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AiFullscreenDetectedResult {
  private boolean detected;
  private float score;
  private int top;
  private int left;
  private int right;
  private int bottom;
  private int videoWidth;
  private int videoHeight;

  /**
   * Default result: not detected, with score, edges and video size all zero.
   */
  public AiFullscreenDetectedResult() {
    this(false, 0.0f, 0, 0, 0, 0, 0, 0);
  }

  public AiFullscreenDetectedResult(boolean detected, float score, int top, int left, int right, int bottom, int videoWidth, int videoHeight) {
    this.detected = detected;
    this.score = score;
    this.top = top;
    this.left = left;
    this.right = right;
    this.bottom = bottom;
    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;
  }

  public final int getBottom() {
    return this.bottom;
  }

  public final boolean isDetected() {
    return this.detected;
  }

  public final int getLeft() {
    return this.left;
  }

  public final int getRight() {
    return this.right;
  }

  public final float getScore() {
    return this.score;
  }

  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof AiFullscreenDetectedResult)) {
      return false;
    } else {
      AiFullscreenDetectedResult that = (AiFullscreenDetectedResult) o;
      if (this.detected != that.detected) {
        return false;
      } else if (Float.compare(this.score, that.score) != 0) {
        return false;
      } else if (this.top != that.top) {
        return false;
      } else if (this.left != that.left) {
        return false;
      } else if (this.right != that.right) {
        return false;
      } else if (this.bottom != that.bottom) {
        return false;
      } else if (this.videoWidth != that.videoWidth) {
        return false;
      } else {
        return this.videoHeight == that.videoHeight;
      }
    }
  }

  public final int getTop() {
    return this.top;
  }

  public final int getVideoHeight() {
    return this.videoHeight;
  }

  public final int getVideoWidth() {
    return this.videoWidth;
  }

  public int hashCode() {
    // Seeds with the same values Boolean.hashCode uses, then folds in each field with multiplier
    // 31, in the order equals checks them.
    int hash = this.detected ? 1231 : 1237;
    hash = hash * 31 + Float.floatToIntBits(this.score);
    hash = hash * 31 + this.top;
    hash = hash * 31 + this.left;
    hash = hash * 31 + this.right;
    hash = hash * 31 + this.bottom;
    hash = hash * 31 + this.videoWidth;
    hash = hash * 31 + this.videoHeight;
    return hash;
  }

  @NotNull
  public String toString() {
    // The labels carry an "m" prefix and a differently cased class name, so anything parsing this
    // text must match these strings rather than the field names.
    return "AIFullscreenDetectedResult(mDetected=" + this.detected + ", mScore=" + this.score + ", mTop=" + this.top + ", mLeft=" + this.left + ", mRight=" + this.right + ", mBottom=" + this.bottom + ", mVideoWidth=" + this.videoWidth + ", mVideoHeight=" + this.videoHeight + ")";
  }
}
