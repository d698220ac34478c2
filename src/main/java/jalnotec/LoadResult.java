/*
 * Immutable value holders: the base result pairs a nullable label with a nullable ResultCallback,
 * and each of its three final subclasses adds one primitive value. Two further nested holders
 * carry the creation options and a name.
 */
package jalnotec;

import org.jetbrains.annotations.Nullable;

import app.jssdk.ResultCallback;

/**
 * 带标签与回调的加载结果数据类
 *
 *  继承类包含：
 *  - IntLoadResult： 继承子类
 *  - FloatLoadResult：继承子类
 *  - ScaledLoadResult：继承子类
 */
public class LoadResult {

  /**
   * Pairs an optional ResultCallback with an optional JalnoTecCreateOption; both may be null, and
   * neither changes after construction.
   */
  public static final class LoadOptions {

    @Nullable
    private final ResultCallback source;

    @Nullable
    private final JalnoTecCreateOption config;

    public LoadOptions(@Nullable ResultCallback source, @Nullable JalnoTecCreateOption config) {
      this.source = source;
      this.config = config;
    }

    @Nullable
    public final ResultCallback getSource() {
      return this.source;
    }

    @Nullable
    public final JalnoTecCreateOption getConfig() {
      return this.config;
    }
  }

  /**
   * Holds one nullable name, fixed at construction.
   */
  public static final class NameHolder {

    @Nullable
    private final String name;

    public NameHolder(@Nullable String name) {
      this.name = name;
    }

    @Nullable
    public final String getName() {
      return this.name;
    }
  }


  public static final class ScaledLoadResult extends LoadResult {

    /**
     * The float value is stored as given, and no range is enforced.
     */
    private final float scale;

    public ScaledLoadResult(@Nullable String label, float scale, @Nullable ResultCallback payload){
      super(label, payload);
      this.scale = scale;
    }

    public final float getScale() {
      return this.scale;
    }
  }


  public static final class FloatLoadResult extends LoadResult {

    /**
     * The ratio is stored as given, without any range check.
     */
    private final float ratio;

    public FloatLoadResult(@Nullable String label,float ratio,@Nullable ResultCallback payload){
      super(label, payload);
      this.ratio = ratio;
    }

    public final float getRatio() {
      return this.ratio;
    }
  }


  public static final class IntLoadResult extends LoadResult {

    /**
     * Stored as given, so the constructor also accepts negative counts.
     */
    private final int count;

    public IntLoadResult(@Nullable String label, int count, @Nullable ResultCallback payload){
      super(label, payload);
      this.count = count;
    }

    public final int getCount() {
      return this.count;
    }
  }


  @Nullable
  private final String label;

  @Nullable
  private final ResultCallback payload;

  /**
   * Subclasses pass their label and callback here; neither argument is checked, so either may be
   * null.
   */
  public LoadResult(@Nullable String label, @Nullable ResultCallback payload) {
    this.label = label;
    this.payload = payload;
  }

  @Nullable
  public final String getLabel() {
    return this.label;
  }

  @Nullable
  public final ResultCallback getPayload() {
    return this.payload;
  }


}
