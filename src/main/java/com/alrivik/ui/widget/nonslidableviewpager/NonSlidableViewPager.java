package com.alrivik.ui.widget.nonslidableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages do not follow a finger: pages change only through setCurrentItem (the
 * sniff dialog switches them from its tab bar). Pages come from a {@link ViewProvider}.
 */
public class NonSlidableViewPager extends ViewPager {

    /** Supplies the page count and the view of each page. */
    public interface ViewProvider {
        int getCount();

        View getView(int index);
    }

    public NonSlidableViewPager(Context context) {
        super(context);
    }

    public NonSlidableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewProvider(final ViewProvider provider) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return provider.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = provider.getView(position);
                // A provider may hand back the view it built before; it must leave its old parent.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
