/*
 * Generic request type that only passes its path to BaseRequest and adds no behaviour of its own.
 */
package pay.callback;

import pay.request.BaseRequest;

public class PayRequestTask<R> extends BaseRequest<R> {
    public PayRequestTask(String path) {
        super(path);
    }
}
