package app.animation2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

/**
 * An element that can be resolved by a {@link KeyPath} and receive values.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface KeyPathListener {

  <T> void applyValue(T value, @Nullable com.airbnb.lottie.value.LottieValueCallback<T> callback);

  /**
   * Receives the path, the current depth, an accumulator list and the partial path built so far.
   */
  void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);
}
