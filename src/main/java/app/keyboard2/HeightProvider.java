package app.keyboard2;

/**
 * Supplies a height as a float.
 */
public interface HeightProvider {
  float getHeight();
}
