/*
 * Zip function for the manual load. It joins the unpacked animation directory and the downloaded
 * replacement image into single-image CopyParams. Either input may be absent; an empty Optional
 * becomes null. The target file name is taken from the data's replace_path.
 */
package doodle;

import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;

import java.io.File;

import io.reactivex.functions.BiFunction;

import util.optional.Optional;

final class DoodleFilesCombiner implements BiFunction<Optional<File>, Optional<File>, ManualDoodleManager.CopyParams> {
    private final ManualDoodleData manualData;

    DoodleFilesCombiner(final ManualDoodleData manualData) {
        this.manualData = manualData;
    }

    @Override
    public final ManualDoodleManager.CopyParams apply(
            final Optional<File> value1,
            final Optional<File> value2) {
        File file1 = value1.isPresent() ? value1.get() : null;
        File file2 = value2.isPresent() ? value2.get() : null;
        return new ManualDoodleManager.CopyParams(file1, file2, manualData.replace_path, manualData);
    }
}
