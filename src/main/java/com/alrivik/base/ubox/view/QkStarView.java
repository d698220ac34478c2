/*
 * Shows a five-star rating with a caption. For each star, the score divided by the maximum picks
 * an empty, half or full image. The caption holds the score followed by any source text. Stars are
 * drawn only after both setScore and setMaxScore have been called, in either order, because each
 * setter redraws and updateStars waits until neither value is -1.
 */
package com.alrivik.base.ubox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class QkStarView extends FrameLayout {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView starText;
    private String text = "";
    /**
     * -1 marks a value that is not set yet; updateStars does nothing while score or maxScore still
     * holds it.
     */
    private float score = -1;
    private float maxScore = -1;

    public QkStarView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_start, this, true);
        star1 = (ImageView) findViewById(R.id.qk_star1);
        star2 = (ImageView) findViewById(R.id.qk_star2);
        star3 = (ImageView) findViewById(R.id.qk_star3);
        star4 = (ImageView) findViewById(R.id.qk_star4);
        star5 = (ImageView) findViewById(R.id.qk_star5);
        starText = (TextView) findViewById(R.id.qk_star_text);
    }

    /**0:空，1:半星，2:全星
     */
    private  void setStarImage(ImageView image, int value){
        // Any value other than 0, 1 or 2 leaves the image the star already shows.
        if (value == 0) {
            image.setImageDrawable(ResourceUtil.getDrawable("qkstar_empty.png"));
        } else if (value == 1) {
            image.setImageDrawable(ResourceUtil.getDrawable("qkstar_half.png"));
        } else if (value == 2) {
            image.setImageDrawable(ResourceUtil.getDrawable("qkstar_full.png"));
        }
    }

    private void updateStars() {
        if (score == -1 || maxScore == -1) {
            return;
        }
        // Each star covers a fifth of this ratio, so a score of 6.5 with maxScore 10 gives 0.65
        // and falls in the fourth star's range, 0.6 to 0.8.
        float scale  = score/maxScore;
        updateStar(scale, 0.0f,0.2f, star1);
        updateStar(scale, 0.2f, 0.4f, star2);
        updateStar(scale, 0.4f, 0.6f, star3);
        updateStar(scale, 0.6f, 0.8f, star4);
        updateStar(scale, 0.8f, 1f, star5);
    }

    /**
     * A star stays empty at or below its lower bound, turns full once scale reaches its upper
     * bound minus 0.1, and is half in between. With scale 0.65, stars one to three are full (0.65
     * is at least 0.1, 0.3 and 0.5), star four is half (above 0.6 but below 0.7), and star five is
     * empty (0.65 is not above 0.8).
     */
    private void updateStar(float scale, float s, float e, ImageView star1) {
        if (scale <= s) {
            setStarImage(star1, 0);
        } else if (scale>=(e - 0.1f)) {
            setStarImage(star1, 2);
        } else {
            if (scale == s) {
                setStarImage(star1, 0);
            } else {
                setStarImage(star1, 1);
            }
        }
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
        updateStars();
    }

    public void setScore(float score) {
        this.score = score;
        if(TextUtils.isEmpty(text)) {
            // The score goes in front of whatever text is already held, so either call order ends
            // with the same caption: score 4.5 and source "X" both give "4.5分 X".
            text  = String.valueOf(score) + "分";
        } else {
            text  = String.valueOf(score) + "分" + text;
        }
        starText.setText(text);
        updateStars();
    }

    public void setSoucre(String src) {
        if(!TextUtils.isEmpty(src)) {
            text  = text + " " + src;
        }
        starText.setText(text);
    }

    public void setTextColor(int color) {
        starText.setTextColor(color);
    }

    public void setTextSize(float v) {
        // The size is taken in raw pixels, so the user's font scale does not change it.
        starText.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
    }
}
