/*
 * Sets up the entry animation for the watermark window once the transition is ready. Bars and
 * panels captured by name on the previous screen get starting offsets of half the root height and
 * are attached to the root. Those coming from the bottom are ordered after a new layer that wraps
 * the window's bottom panel. The source image is matched to the window's image view by comparing
 * trimmed content sizes, aspect-fitted sizes and centres. The window's image view and watermark
 * layout become layers with setScale(0, 0).
 */
package com.alrivik.feature.study.edit.antitheftwm;

import com.alrivik.feature.study.edit.antitheftwm.view.AntiTheftWMWindowB;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionReadyListener;

class AntiTheftTransitionAction implements TransitionReadyListener {

    final MTransition transition;

    final AntiTheftWindowHandler panelHolder;

    AntiTheftTransitionAction(AntiTheftWindowHandler panelHolder, MTransition transition) {
        this.panelHolder = panelHolder;
        this.transition = transition;
    }

    @Override
    public void onReady(TransitionBuilder root) {
        AntiTheftWindowHandler panelHolder = this.panelHolder;
        MTransition transition = this.transition;
        // topBar, actionBar, bottomBar and image are used without null checks, while topTip,
        // banner, filterPanel and level2Panel are optional. A missing required view throws, and
        // the empty catch below drops every step after that point.
        try {
            // =========TopBar
            TransitionBuilder topBar = transition.getNamedViews().get("topBar");
            // The top bar starts half the root height above its resting place (negative Y) and is
            // attached to the root builder.
            topBar.setFromTranslationY(-root.getHeight() / 2);
            topBar.attachTo(root);
            // 第三步隐藏的tip这一行也要跟着topBar动画进入
            TransitionBuilder topTip = transition.getNamedViews().get("topTip");
            if (topTip != null) {
                topTip.setFromTranslationY(-root.getHeight() / 2);
                topTip.attachTo(root);
            }
            // =========BottomBar
            TransitionBuilder level3Panel = transition.getLayerManager().addLayer("level3Panel",
                ((AntiTheftWMWindowB) AntiTheftWindowHandler.getWindow(panelHolder)).getBottomPanel());
            // The level3Panel layer starts offset by half the root height along X and not at all
            // along Y. It wraps the bottom panel of the handler's window cast to
            // AntiTheftWMWindowB. If the window is another type, the cast throws and the catch
            // ends the whole setup there, before any image work.
            level3Panel.setFromTranslationX(root.getHeight() / 2);
            level3Panel.setFromTranslationY(0);

            TransitionBuilder actionBar = transition.getNamedViews().get("actionBar");
            actionBar.setFromTranslationY(root.getHeight() / 2);
            actionBar.attachTo(root);
            // Ordering after level3Panel is applied the same way to actionBar, filterPanel,
            // level2Panel and bottomBar.
            actionBar.attachAfter(level3Panel);

            TransitionBuilder banner = transition.getNamedViews().get("banner");
            if (banner != null) {
                // The banner is not attached to the root; it only gets setScale(1, 0).
                banner.setScale(1.0f, 0.0f);
            }

            TransitionBuilder filterPanel = transition.getNamedViews().get("filterPanel");
            if (filterPanel != null) {
                filterPanel.setFromTranslationY(root.getHeight() / 2);
                filterPanel.attachTo(root);
                filterPanel.attachAfter(level3Panel);
            }

            TransitionBuilder level2Panel = transition.getNamedViews().get("level2Panel");
            if (level2Panel != null) {
                level2Panel.setFromTranslationY(root.getHeight() / 2);
                level2Panel.attachTo(root);
                // 这一步有可能非常重要, 由于actionBar, level3Panel,2.2页, 底部筛选页三个是同属一个性质的view, 必须保证这三个view的顺位关系是一样的
                level2Panel.attachAfter(level3Panel);
            }

            TransitionBuilder bottomBar = transition.getNamedViews().get("bottomBar");
            bottomBar.setFromTranslationY(root.getHeight() / 2);
            bottomBar.attachTo(root);
            bottomBar.attachAfter(level3Panel);

            // ========== ImageView
            TransitionBuilder imageFrom = transition.getNamedViews().get("image");
            TransitionBuilder image = transition.getLayerManager().addLayer("image",
                AntiTheftWindowHandler.getWindow(panelHolder).getImageView());

            //动态计算MatrixTranslate, 用宽高剪裁掉会让image看起来现实出一圈白边
            float mtx = imageFrom.getEventHooks().getFloat("matrixTranslateX");
            // Negative matrix offsets are clamped to zero, so the trimmed content size never
            // exceeds the view. Example: a 1080x1920 view with matrix offsets 0 and 150 gives a
            // drawn area of 1080x1620. The centre, by contrast, uses the full view size.
            mtx = Math.max(mtx, 0);
            float mty = imageFrom.getEventHooks().getFloat("matrixTranslateY");
            mty = Math.max(mty, 0);
            int realFromWidth = (int) (imageFrom.getWidth() - mtx * 2);
            int realFromHeight = (int) (imageFrom.getHeight() - mty * 2);
            int[] fromLocation = imageFrom.getLocation();
            int oxFrom = fromLocation[0] + imageFrom.getWidth() / 2;
            int oyFrom = fromLocation[1] + imageFrom.getHeight() / 2;
            imageFrom.getEventHooks().putInt("realwidth", realFromWidth);
            imageFrom.getEventHooks().putInt("realheight", realFromHeight);
            imageFrom.getEventHooks().putInt("centerX", oxFrom);
            imageFrom.getEventHooks().putInt("centerY", oyFrom);

            int rawSrcWidth = imageFrom.getEventHooks().getInt("width", 0);
            int rawSrcHeight = imageFrom.getEventHooks().getInt("height", 0);
            // Aspect-fits the source's raw width and height, taken from its event hooks, into the
            // destination view; the larger ratio decides which axis fills the view. Example: raw
            // 1000x2000 into a 500x500 view gives ratios 2 and 4, so the height fills at 500 and
            // the width becomes 1000/4 = 250. If the hooks lack a size, both ratios are 0 and the
            // else branch yields width 0 with the full view height.
            float ratioRaw = rawSrcWidth * 1.0f / image.getWidth();
            float ratioHeight = rawSrcHeight * 1.0f / image.getHeight();
            int realToWidth;
            int realToHeight;
            if (ratioRaw > ratioHeight) {
                realToWidth = image.getWidth();
                realToHeight = (int) (rawSrcHeight * 1 / ratioRaw);
            } else {
                realToWidth = (int) (rawSrcWidth * 1 / ratioHeight);
                realToHeight = image.getHeight();
            }

            int[] toLocation = image.getLocation();
            int oxTo = toLocation[0] + image.getWidth() / 2;
            int oyTo = toLocation[1] + image.getHeight() / 2;

            image.getEventHooks().putInt("realwidth", realToWidth);
            image.getEventHooks().putInt("realheight", realToHeight);
            image.getEventHooks().putInt("centerX", oxTo);
            image.getEventHooks().putInt("centerY", oyTo);
            image.setScale(0f, 0f);

            // The source image builder receives the horizontal and vertical centre differences
            // (destination minus source) through setFromRotation and setFromTranslationY. It also
            // receives the ratios of fitted destination size to trimmed source size, and is then
            // attached under the image layer. Example: centres (540, 960) to (540, 800) give
            // deltas 0 and -160.
            imageFrom.setFromRotation(oxTo - oxFrom);
            imageFrom.setFromTranslationY(oyTo - oyFrom);
            imageFrom.setScaleFrom(1f * realToWidth / realFromWidth);
            imageFrom.setScaleTo(1f * realToHeight / realFromHeight);
            imageFrom.attachTo(image);
            //================ Watermark
            TransitionBuilder watermark = transition.getLayerManager().addLayer("watermark",
                AntiTheftWindowHandler.getWindow(panelHolder).getWatermarkLayout());
            watermark.setScale(0, 0);
        } catch (Exception ignore) {

        }
    }
}
