/*
 * Callbacks a card raises: a plain tap, a tap on the disabled mask, and a tap on the check box,
 * each with the card's item type and bound Image.
 */
package com.uc.lamy.selector.card;

import com.uc.lamy.selector.bean.Image;

public interface CardListener {
    void onItemClick(int type, Image data);

    void onDisabledClick(int type, Image data);

    public void onSelectClick(int type, Image data);

    /**
     * Forwards each callback to a replaceable target, so cards can hold this one instance while
     * the real receiver is set or swapped later; with no target set, calls are dropped.
     */
    class DelegatingCardListener implements CardListener {
        private CardListener listener;

        @Override
        public void onItemClick(int type, Image data) {
            if (null != listener) {
                listener.onItemClick(type, data);
            }
        }

        @Override
        public void onDisabledClick(int type, Image data) {
            if (null != listener) {
                listener.onDisabledClick(type, data);
            }
        }

        @Override
        public void onSelectClick(int type, Image data) {
            if (null != listener) {
                listener.onSelectClick(type, data);
            }
        }

        /**
         * Takes effect on the next callback; passing null silences forwarding.
         */
        public void setListener(CardListener listener) {
            this.listener = listener;
        }
    }
}
