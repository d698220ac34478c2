/*
 * flatMap step after the animation zip download. An empty download becomes an error that fails the
 * whole manual load. A present file is unpacked through ManualDoodleManager.unzipLottie once the
 * returned Observable is subscribed.
 */
package doodle;

import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;

import java.io.File;

import io.reactivex.functions.Function;

import util.optional.Optional;

import io.reactivex.Observable;

final class UnzipLottieMapper implements Function<Optional<File>, Observable<Optional<File>>> {
    private final ManualDoodleManager owner;
    private final ManualDoodleData manualData;

    UnzipLottieMapper(final ManualDoodleManager owner, final ManualDoodleData manualData) {
        this.owner = owner;
        this.manualData = manualData;
    }

    @Override
    public final Observable<Optional<File>> apply(final Optional<File> downloadLottieFileOp) {
        if (!downloadLottieFileOp.isPresent()) {
            return Observable.error(new Throwable("download error"));
        }
        String fileUrl = manualData.file_url;
        File downloadLottieFile = downloadLottieFileOp.get();
        // fromCallable defers extraction until subscription, so it runs on the surrounding chain's
        // scheduler, not during apply.
        return Observable.fromCallable(() -> ManualDoodleManager.unzipLottie(owner, fileUrl,
                downloadLottieFile)
        );
    }
}
