package imagesource;

import io.reactivex.Observable;

/**
 * An image file as the start of an Rx chain: subscribers get the file's path, to decode on the
 * chain's own scheduler (the homework tab maps it to a bitmap off the main thread).
 */
public final class ImageSource {

    private ImageSource() {
    }

    public static Observable<String> load(String path) {
        return Observable.just(path);
    }
}
