/*
 * RxJava mapping step that requires the incoming Optional to hold a File that exists, failing with
 * "1" when empty and "2" when the file is missing.
 */
package image.export;

import java.io.File;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class FileExistsChecker implements Function {

    public FileExistsChecker(){

    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Optional optional = (Optional) obj;
        if (!optional.isPresent()) {
            throw new Exception("1");
        }
        File file = (File) optional.get();
        if (!file.exists()) {
            throw new Exception("2");
        }
        // Emits a new Optional around the same file.
        return Optional.of(file);
    }
}
