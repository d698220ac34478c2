/*
 * Single-method predicate that decides whether a DownloadModel is accepted.
 */
package download.listener;

import com.uc.quark.filedownloader.model.DownloadModel;

public interface ModelPredicate {

    boolean accepts(DownloadModel model);

}
