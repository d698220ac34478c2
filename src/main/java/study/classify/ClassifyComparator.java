/*
 * Orders ClassifyModel values by probability, highest first.
 */
package study.classify;

import com.alrivik.feature.study.main.detector.classify.ClassifyModel;

import java.util.Comparator;

public final class ClassifyComparator implements Comparator<ClassifyModel> {
  @Override
  public final int compare(ClassifyModel classifyModel, ClassifyModel t1) {
    // Example: 0.9 against 0.4 gives 0.5, so -1 puts 0.9 first.
    double v = classifyModel.getProbability() - t1.getProbability();
    if (v == 0) return 0;
    return v < 0 ? 1 : -1;
  }
}
