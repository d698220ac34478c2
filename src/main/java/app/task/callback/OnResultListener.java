/*
 * Callback that receives a list of ImageInfo2 results in one call.
 */
package app.task.callback;

import app.publish.model.ImageInfo2;

import java.util.List;

public interface OnResultListener {
  void onResult(List<ImageInfo2> imageInfos);
}
