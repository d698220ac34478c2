/*
 * Correction node that either calls the image library directly or runs an ImageAlgoRunner job. Two
 * flags decide this; each is read once from remote config and cached in statics shared by all
 * instances. correctImage returns the input unchanged when the corners are missing, degenerate or
 * exactly the unit square, and emits an error on a null image. Otherwise the job is submitted when
 * the Observable is subscribed.
 */
package app.walle;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import io.reactivex.Observable;

public class WalleCorrectNode<Global> extends CorrectNodeBase<Global> {
    /**
     * -1 means not read yet, otherwise 1 or 0; it is read and cached under the class lock.
     */
    private static int cachedCorrectOpt = -1;
    private static int cachedDowngradeOpt = -1;
    /**
     * Fixed at construction from the cached flag and passed to each submitted job.
     */
    private final boolean optimized;

    public WalleCorrectNode() {
        super("Correct");
        boolean enabled = false;
        synchronized (WalleCorrectNode.class) {
            if (cachedCorrectOpt == -1) {
                // Only the exact string 1 turns the flag on; the default is 0.
                cachedCorrectOpt = "1".equals(CMSService.getInstance().getParamConfig("walle_correct_opt", "0")) ? 1 : 0;
            }
            if (cachedCorrectOpt == 1) {
                enabled = true;
            }
        }
        this.optimized = enabled;
    }

    @Override
    public Observable<Bitmap> correctImage(Bitmap image, PointF[] corners, String tag) {
        boolean downgrade = false;
        synchronized (WalleCorrectNode.class) {
            if (cachedDowngradeOpt == -1) {
                // Read lazily on the first correctImage call and cached for all instances.
                cachedDowngradeOpt = "1".equals(CMSService.getInstance().getParamConfig("walle_correct_downgrade", "0")) ? 1 : 0;
            }
            if (cachedDowngradeOpt == 1) {
                downgrade = true;
            }
        }
        if (downgrade) {
            // With downgrade on, all checks below are skipped, including the null-image check.
            return BrivaNixImageJsApi.correctBitmapWithParams(corners, image, enabled, 0.0F, tag, params);
        } else if (image == null) {
            return Observable.error(new Throwable("empty input image"));
        } else if (corners != null && corners.length >= 4) {
            // Equal neighbouring corners, wrapping from the last to the first, make the quad
            // degenerate and return the image as is. With four corners, i = 3 compares corners[3]
            // with corners[0].
            for (int i = 0; i < corners.length; i++) {
                int next = (i + 1) % corners.length;
                if (corners[i].x == corners[next].x && corners[i].y == corners[next].y) {
                    return Observable.just(image);
                }
            }
            // Only corners at exactly (0,0), (1,0), (1,1), (0,1) in that order return the image;
            // any other order or any small offset still runs the job.
            if (corners[0].x == 0.0F && corners[0].y == 0.0F &&
                    corners[1].x == 1.0F && corners[1].y == 0.0F &&
                    corners[2].x == 1.0F && corners[2].y == 1.0F &&
                    corners[3].x == 0.0F && corners[3].y == 1.0F) {
                return Observable.just(image);
            }
            final WalleCorrectNode<Global> self = this;
            final Bitmap inputImage = image;
            // The job starts only when the Observable is subscribed, not when correctImage
            // returns.
            return Observable.create(emitter -> {
                boolean optimizedFlag = self.optimized;
                ImageAlgoRunner.submit(emitter, inputImage, corners, tag, 0.0F, optimizedFlag, self.params);
            });
        } else {
            // Null corners, or fewer than four, return the image unchanged.
            return Observable.just(image);
        }
    }
}
