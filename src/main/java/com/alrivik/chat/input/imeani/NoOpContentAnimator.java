/*
 * Package-private animator, always created with ime set to true, whose start and stop do nothing.
 */
package com.alrivik.chat.input.imeani;

final class NoOpContentAnimator extends DynamicContentAnimator {

    public NoOpContentAnimator() {
        super(true);
    }

    @Override
    public void start() { }

    @Override
    public void stop() { }

}
