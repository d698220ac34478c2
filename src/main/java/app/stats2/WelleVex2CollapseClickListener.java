package app.stats2;

import java.util.Map;

/**
 * Receives one statistic: the model name with its dimension values and measure values.
 */
public interface WelleVex2CollapseClickListener {

    void report(String model, Map<String, String> dimensions, Map<String, Double> measures);
}
