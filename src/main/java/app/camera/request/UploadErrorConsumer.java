/*
 * RxJava error consumer that hands each received Throwable to FilterUploadNode.reportError,
 * together with the node it was built for.
 */
package app.camera.request;

import io.reactivex.functions.Consumer;

public final class UploadErrorConsumer implements Consumer {
    public final FilterUploadNode owner;

    public UploadErrorConsumer(FilterUploadNode filterUploadNode) {
        this.owner = filterUploadNode;
    }

    @Override // functions.Consumer2
    public final void accept(Object obj) {
        FilterUploadNode.reportError(this.owner, (Throwable) obj);
    }
}
