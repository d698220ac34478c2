/*
 * Mutable pair whose set replaces both fields at once, so one object can be reused for different
 * values.
 */
package app.animation2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SimplePair<T> {

  @Nullable
  T first;
  @Nullable
  T second;

  public void set(T first, T second) {
    this.first = first;
    this.second = second;
  }

  @Override public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) o;
    return (other.first == first || (other.first != null && other.first.equals(first))) &&
        (other.second == second || (other.second != null && other.second.equals(second)));
  }

  @Override public int hashCode() {
    // Null parts count as 0 and the two hashes are XORed, so (a, b) and (b, a) hash alike, and two
    // equal parts give 0.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  @Override public String toString() {
    return "Pair{" + first + " " + second + "}";
  }
}
