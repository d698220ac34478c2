/*
 * Immutable glyph record holding the character's shape groups along with its size, width, style
 * and font family.
 */
package app.animation2;

import androidx.annotation.RestrictTo;

import com.airbnb.lottie.model.content.ShapeGroup;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FontCharacter {
  private final List<ShapeGroup> shapes;
  private final char character;
  private final double size;
  private final double width;
  private final String style;
  private final String fontFamily;

  public FontCharacter(List<ShapeGroup> shapes, char character, double size, double width, String style, String fontFamily) {
    this.shapes = shapes; // By reference so it doesn't need to be copied.
    this.character = character;
    this.size = size;
    this.width = width;
    this.fontFamily = fontFamily;
    this.style = style;
  }

  public List<ShapeGroup> getShapes() {
    return shapes;
  }

  public double getSize() {
    return size;
  }

  @Override
  public int hashCode() {
    // Hash mixes only character, fontFamily and style as ((character * 31) + fontFamily hash) * 31
    // + style hash. Size, width and shapes are left out, and a null family or style throws here.
    int result = character;
    result = 31 * result + fontFamily.hashCode();
    result = 31 * result + style.hashCode();
    return result;
  }
}
