/*
 * Builds a PaperImage of the given type. When a remover result is present, its result type goes
 * into the thumbnail path and its result image into the file path.
 */
package app.paper.result;

import androidx.annotation.Nullable;

import app.remover.RemoverResultRepository;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperImageType;

public class PaperResultFactory {
    @Nullable
    public static PaperImage create(@PaperImageType int type, RemoverResultRepository.RemoverResult result) {
        PaperImage image;
        // A new image is always created, so a null result still yields an image that carries only
        // its type.
        image = new PaperImage(type);
        if (result != null) {
            image.setThumbnailPath(result.getResultType());
            image.setFilePath(result.getResultImage());
        }
        return image;
    }
}
