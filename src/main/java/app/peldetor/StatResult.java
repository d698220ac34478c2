/*
 * Holds the outcome of one model run as reportSmartResult builds and reads it: the model name, the
 * module id in the value slot, the success flag, the cost in milliseconds and the output map.
 */
package app.peldetor;

import java.util.Map;

public class StatResult {
    public String model;
    public String value;
    public boolean success;

  public StatResult(String model, String value, boolean success, long costMs,
      Map<String, Object> extras) {
    this.model = model;
    this.value = value;
    this.success = success;
    this.costMs = costMs;
    this.extras = extras;
  }

  /**
   * Model execution cost time in milliseconds.
   */
    private long costMs;

  /**
   * Extra information from model inference result
   */
  private final Map<String, Object> extras;

  public long getCostMs() {
    return costMs;
  }

  /**
   * Returns the stored map itself, so reportSmartResult's removal of "ev_ct" and "arg1" changes
   * the outputs map the caller passed in.
   */
  public Map<String, Object> getExtras() {
    return extras;
  }
}
