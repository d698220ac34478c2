/*
 * Posted by the mode switches to snap a row to progress 1 or 0. It does nothing if a fly animation
 * is running by then.
 */
package com.alrivik.feature.bookmarkhis.history.document;

class DocumentListItemView$1 implements Runnable
{
        final DocumentListItemView view;
        final float progress;

        DocumentListItemView$1(DocumentListItemView view, float progress)
        {
            this.view = view;
            this.progress = progress;
        }

        @Override
        public void run()
        {
            if (!DocumentListItemView.isAnimating(this.view))
                DocumentListItemView.applyAnimationProgress(this.view, progress);
        }
}
