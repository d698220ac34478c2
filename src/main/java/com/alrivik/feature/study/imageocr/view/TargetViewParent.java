/*
 * Frame layout that routes touches between one image view and overlay touch targets. Children are
 * sorted into these roles as they are added. On each event, the highest-priority visible target
 * that accepts the event gets it first, and the image view gets whatever no target handles. Normal
 * child dispatch runs only when neither of them handles the event.
 */
package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TargetViewParent extends FrameLayout implements OcrEditorLayer {

    /**
     * Sorts by ascending priority, so the highest priority ends up at the end of the list.
     * Priorities 1 and 5 are stored as [1, 5], and 5 is tried first.
     */
    private static final Comparator<TouchTarget> priorityComparator =(TouchTarget t1, TouchTarget t2) -> comparePriority(t1,t2);
    private static int comparePriority(TouchTarget t1, TouchTarget t2){
        return t1.getPriority() - t2.getPriority();
    }

 private View imageView;
    private final List<TouchTarget> touchTargets= new ArrayList<>();

   public TargetViewParent(@NonNull Context context) {
		super(context);
	}

	public TargetViewParent(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	
	public TargetViewParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

   
	public TargetViewParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
       // The addView overloads in ViewGroup route through this one, so every added child is
       // classified here. An OcrImageView replaces any earlier one and is never treated as a
       // target. Re-sorting on each add keeps the list in priority order.
       if (child instanceof OcrImageView){
            imageView=child;
       }else  if (child instanceof TouchTarget ){
         touchTargets.add((TouchTarget)child);
          Collections.sort(touchTargets,priorityComparator);
       }
        super.addView(child, index, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled =false;
        TouchTarget target=null;

        for (int i=touchTargets.size()-1;i>=0;i--){
            TouchTarget candidate = touchTargets.get(i);
            if (candidate.getView().getVisibility()==View.VISIBLE&&candidate.acceptsTouch(ev)){
                target=candidate;
                break;
            }
        }

        if (target!=null){
            handled=target.onTouchEvent(ev);
        }
       if (!handled){
           if (imageView!=null){
            handled = imageView.onTouchEvent(ev);
           }
       }else {
          // When a target takes a move event, the image view gets a copy turned into ACTION_UP so
          // it ends any gesture it had started. The copy is recycled afterwards.
          if (ev.getAction()==MotionEvent.ACTION_MOVE&&imageView!=null){
              MotionEvent obtain = MotionEvent.obtain(ev);
              obtain.setAction(MotionEvent.ACTION_UP);
              imageView.onTouchEvent(obtain);
              obtain.recycle();
          }
       }
       if (handled){
           return true;
       }else
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Keeps the target list in step with children removed through this method.
        touchTargets.remove(view);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Passes the request straight to this view's parent without recording it here.
        ViewParent parent = getParent();
        if (parent!=null){
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
