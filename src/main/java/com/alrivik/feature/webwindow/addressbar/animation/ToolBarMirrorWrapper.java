/*
 * Holds one mirror per toolbar element and sizes and places each one at the exact measured size
 * and bounds recorded from its source, so that the mirrors can be animated together in place of
 * the real toolbar. Each setter ignores a null or GONE source and otherwise replaces any existing
 * mirror in its slot with a fresh child built from the source's current geometry. For the URL
 * container, the UrlContainerMirrorView itself is not added; instead its background and text
 * copies become children and are sized from its stored geometry. The intermediate-state URL mirror
 * is only created and returned by its getter and is not added or laid out here.
 */
package com.alrivik.feature.webwindow.addressbar.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.webwindow.addressbar.ToolBarMirror;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.widget.MirrorView;

/**
 * 用来模拟状态栏的多个内部子控件同步移动的容器View
 * 
 */
public class ToolBarMirrorWrapper extends ViewGroup implements ToolBarMirror{

	// 状态栏的按钮BackBtn 的镜像View
	protected ItemMirrorView backBtn = null;
	// 状态栏的内容部分的镜像View
	protected ItemMirrorView contentView = null;
	// 状态栏的按钮HomeBtn 的镜像View
	protected ItemMirrorView homeBtn = null;
	// 状态栏的按钮MenuBtn 的镜像View
	protected ItemMirrorView menuBtn = null;
	// 状态栏的按钮StopBtn 的镜像View
	protected ItemMirrorView stopBtn = null;
	// 状态栏的多窗口按钮的镜像View
	protected ItemMirrorView multiWindowBtn = null;
	// 状态栏的按钮ToolBox 的镜像View
	protected ItemMirrorView toolboxBtn = null;
	// 状态栏的按钮VoiceBtn 的镜像View
	protected ItemMirrorView voiceBtn = null;
	// 状态栏的Url容器 的镜像View
	protected UrlContainerMirrorView urlContainerMirror = null;
	// 状态栏的UrlBg   的镜像View
	protected UrlContainer urlBg = null;
	// 状态栏的UrlText 的镜像View
	protected UrlContainer urlText = null;
	// 动画中间形态的状态栏的Url容器 的镜像View
	protected UrlContainerMirrorView newUrlContainerMirror = null;

	public ToolBarMirrorWrapper(Context context) {
		super(context);
	}
	
	/** 
	 * 对MirrorView进行一个单独的layout操作
	 * 
	 */
	void layoutItem(MirrorView view){
		
		// Null slots are skipped, since a setter leaves its mirror null when its source was null
		// or GONE.
		if(view == null){
			return;
		}
		
		// The cast holds for every field onLayout passes in, because each button and content field
		// is declared as ItemMirrorView.
		ItemMirrorView mirrorView = (ItemMirrorView)view;
		int sl = mirrorView.getSourceLeft();
		int sr = mirrorView.getSourceRight();
		int st = mirrorView.getSourceTop();
        int sb = mirrorView.getSourceBottom();
        // The source bounds are reused as bounds inside this wrapper; for example, a back button
        // captured at (0, 0, 96, 96) lands at the wrapper's top-left as a 96 px square.
        view.layout(sl, st, sr, sb);//进行布局
	}
	
	/** 
	 * 对MirrorItemView进行一个单独的根据初始数据measure
	 * 
	 */
	void measureItem(MirrorView view){
		
		if(view == null){
			return ;
		}
		
		ItemMirrorView mirrorView = (ItemMirrorView)view;
		//1073741824 即 MeasureSpec.EXACTLY
		int mw = MeasureSpec.makeMeasureSpec(mirrorView.getSourceMeasureWidth(),1073741824);
        int mh = MeasureSpec.makeMeasureSpec(mirrorView.getSourceMeasureHeight(),1073741824);
        view.measure(mw, mh);//进行测量
	}

	@Override
	public MirrorView getMirrorBackBtn() {
		// Each getter returns its field as last set, or null if its setter was never given a
		// VISIBLE or INVISIBLE view.
		return backBtn;
	}

	@Override
	public UrlContainer getMirrorBg() {
		// urlBg and urlText are the copies taken from urlContainerMirror; they are kept in fields
		// so that setUrlContainer can remove them before it replaces the container mirror.
		return urlBg;  
	}

	@Override
	public MirrorView getMirrorContentView() {
		return this.contentView;
	}

	@Override
	public MirrorView getMirrorHomeBtn() {
		return homeBtn;
	}

	@Override
	public MirrorView getMirrorMenuBtn() {
		return menuBtn;
	}
	
	@Override
	public MirrorView getMirrorMultiWindowBtn() {
		return multiWindowBtn;
	}

	@Override
	public MirrorView getMirrorStopBtn() {
		return stopBtn;
	}

	@Override
	public UrlContainer getMirrorText() {
		return urlText;
	}

	@Override
	public MirrorView getMirrorToolboxBtn() {
		return toolboxBtn;
	}

	@Override
	public UrlContainerMirrorView getMirrorUrlContainer() {
		return urlContainerMirror;
	}

	@Override
	public MirrorView getMirrorVoiceBtn() {
		return voiceBtn;
	}
	
	/**
	 * 得到动画中间形态的状态栏的Url容器 的镜像View
	 * 
	 */
	@Override
	public UrlContainerMirrorView getNewMirrorUrlContainer(){
		return newUrlContainerMirror;
	}
	
	/**
	 * 对ToolBarMirror的所有Item根据原始数据进行重新定位布局
	 * 
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		
		// 返回按钮
		MirrorView view = getMirrorBackBtn();
		// The wrapper's own bounds are ignored: each mirror goes back to its recorded source
		// bounds, so a size change reaches the mirrors only through their stored geometry.
		layoutItem(view);
		// 停止按钮
		view = getMirrorStopBtn();
		layoutItem(view);
		// 多窗口按钮
		view = getMirrorMultiWindowBtn();
		layoutItem(view);
		// 双Url容器
		UrlContainerMirrorView mv = getMirrorUrlContainer();
		// Both URL copies get the container mirror's recorded bounds, so the text lies exactly
		// over its background; the container mirror itself is not a child and gets no layout.
		if (mv != null) {		
			int sl = mv.getSourceLeft();
			int sr = mv.getSourceRight();
			int st = mv.getSourceTop();
            int sb = mv.getSourceBottom();
			mv.getMirrorUrlBg().layout(sl, st, sr, sb);
			mv.getMirrorUrlText().layout(sl, st, sr, sb);
		}
		
		// 内容部分
		view = getMirrorContentView();
		layoutItem(view);
		// 语音按钮
		view = getMirrorVoiceBtn();
		layoutItem(view);
		// 工具按钮
		view = getMirrorToolboxBtn();
		layoutItem(view);
		// 主页按钮
		view = getMirrorHomeBtn();
		layoutItem(view);
		// 菜单按钮
		view = getMirrorMenuBtn();
		layoutItem(view);	
	}

	/** Measure each item */
	@Override
	protected void onMeasure(int arg0, int arg1) {

		// super.onMeasure records this wrapper's own size from the parent's specs, which onMeasure
		// must do before returning; the mirrors below are measured independently of that size.
		super.onMeasure(arg0, arg1);
		
		// 返回按钮
		MirrorView view = getMirrorBackBtn();
		measureItem(view);
		
		// 停止按钮
		view = getMirrorStopBtn();
		measureItem(view);
		
		// 多窗口按钮
		view = getMirrorMultiWindowBtn();
		measureItem(view);
		
		// 双Url容器
		UrlContainerMirrorView mirrorUrlContainer = getMirrorUrlContainer();
		if (mirrorUrlContainer != null) {
			int mw;
	        int mh;        
	        // This is the same exact sizing as measureItem, applied to the two URL copies because
	        // the container mirror is not measured itself.
	        mw = MeasureSpec.makeMeasureSpec(mirrorUrlContainer.getSourceMeasureWidth(),1073741824);
	        mh = MeasureSpec.makeMeasureSpec(mirrorUrlContainer.getSourceMeasureHeight(),1073741824);
	        
			mirrorUrlContainer.getMirrorUrlBg().measure(mw, mh);
			mirrorUrlContainer.getMirrorUrlText().measure(mw, mh);
		}
		
		// 内容部分
		view = getMirrorContentView();
		measureItem(view);
		
		// 语音按钮
		view = getMirrorVoiceBtn();
		measureItem(view);
		
		// 工具按钮
		view = getMirrorToolboxBtn();
		measureItem(view);
		// 菜单按钮
		view = getMirrorMenuBtn();
		measureItem(view);
		
		// 主页按钮
		view = getMirrorHomeBtn();
		measureItem(view);
		
	}
	
	/**
	 * 设置状态栏的按钮BackBtn    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setBackBtn(View home) {
		// A GONE source changes nothing, so a mirror created by an earlier call stays in place
		// even though its button is now hidden.
		if (home != null) {
			if (home.getVisibility() == View.VISIBLE || home.getVisibility() == View.INVISIBLE) {
				if (this.backBtn == null) {
					this.backBtn = new ItemMirrorView(this.getContext(),home);
					this.addView(backBtn);
				} else {
					// The old mirror is removed before the new one is added, so repeated calls
					// never leave two mirrors for one slot; the fresh instance re-reads the
					// source's current geometry.
					this.removeView(backBtn);
					backBtn = null;
					this.backBtn = new ItemMirrorView(this.getContext(),home);
					this.addView(backBtn);
				}

			}
		}
	}

	/**
	 * 设置状态栏的内容部分的镜像View的宽高位置初始信息
	 * 
	 */
	public void setContentView(View view) {
		// The rule is the same as for the buttons: skip null or GONE, otherwise create or replace
		// the content mirror.
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE || view.getVisibility() == View.INVISIBLE) {
				if (this.contentView == null) {
					this.contentView = new ItemMirrorView(
							this.getContext(), view);
					this.addView(contentView);
				} else {
					this.removeView(contentView);
					contentView=null;
					this.contentView = new ItemMirrorView(
							this.getContext(), view);
					this.addView(contentView);
				}
			}
		}
	}

	/**
	 * 设置状态栏的按钮HomeBtn    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setHomeBtn(View home) {
		if (home != null) {
			if (home.getVisibility() == View.VISIBLE || home.getVisibility() == View.INVISIBLE) {
				if (this.homeBtn == null) {
					this.homeBtn = new ItemMirrorView(this.getContext(),home);
					this.addView(homeBtn);
				} else {
					this.removeView(homeBtn);
					homeBtn = null;
					this.homeBtn = new ItemMirrorView(this.getContext(),home);
					this.addView(homeBtn);
				}

			}
		}
	}
	
	/**
	 * 设置状态栏的按钮MenuBtn    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setMenuBtn(View menu) {
		if (menu != null) {
			if (menu.getVisibility() == View.VISIBLE || menu.getVisibility() == View.INVISIBLE) {
				if (this.menuBtn == null) {
					this.menuBtn = new ItemMirrorView(this.getContext(),menu);
					this.addView(menuBtn);
				} else {
					this.removeView(menuBtn);
					menuBtn=null;
					this.menuBtn = new ItemMirrorView(this.getContext(),menu);
					this.addView(menuBtn);
				}
			}
		}
	}
	
	/**
	 * 设置状态栏的多窗口按钮    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setMultiWindowBtn(View multiWindow) {
		if (multiWindow != null) {
			if (multiWindow.getVisibility() == View.VISIBLE || multiWindow.getVisibility() == View.INVISIBLE) {
				if (this.multiWindowBtn == null) {
					this.multiWindowBtn = new ItemMirrorView(this.getContext(),multiWindow);
					this.addView(multiWindowBtn);
				} else {
					this.removeView(multiWindowBtn);
					multiWindowBtn=null;
					this.multiWindowBtn = new ItemMirrorView(this.getContext(),multiWindow);
					this.addView(multiWindowBtn);
				}
			}
		}
	}
	
	/**
	 * 设置中间形态的状态栏的Url容器的宽高位置初始信息
	 */
	public void setNewUrlContainer(View text) {
		// Unlike setUrlContainer, this keeps an existing intermediate mirror: once one exists,
		// later calls are ignored, and the mirror is never added as a child.
		if (text != null && text instanceof UrlContainer) {
			if (text.getVisibility() == View.VISIBLE || text.getVisibility() == View.INVISIBLE) {
				if (this.newUrlContainerMirror == null) {
					this.newUrlContainerMirror = new UrlContainerMirrorView(this.getContext(),(UrlContainer)text);
				}
			}
		}
	}
	
	/**
	 * 设置状态栏的按钮StopBtn    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setStopBtn(View stop) {
		if (stop != null) {
			if (stop.getVisibility() == View.VISIBLE ||stop.getVisibility() == View.INVISIBLE) {
				if (this.stopBtn == null) {
					this.stopBtn = new ItemMirrorView(this.getContext(),stop);
					this.addView(stopBtn);
				} else {
					this.removeView(stopBtn);
					stopBtn=null;
					this.stopBtn = new ItemMirrorView(this.getContext(),stop);
					this.addView(stopBtn);
				}

			}
		}
	}
	
	/**
	 * 设置状态栏的按钮ToolBox    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setToolboxBtn(View box) {
		if (box != null) {
			if (box.getVisibility() == View.VISIBLE || box.getVisibility() == View.INVISIBLE) {
				if (this.toolboxBtn == null) {
					this.toolboxBtn = new ItemMirrorView(this.getContext(),box);
					this.addView(toolboxBtn);
				} else {
					this.removeView(toolboxBtn);
					this.toolboxBtn=null;
					this.toolboxBtn = new ItemMirrorView(this.getContext(),box);
					this.addView(toolboxBtn);
				}
			}
		}
	}
	
	/**
	 * 设置状态栏的Url容器的宽高位置初始信息
	 * 
	 */
	public void setUrlContainer(View text) {
		// A view that is not a UrlContainer is ignored without notice, because the mirror copies
		// text, padding and text size that only UrlContainer exposes.
		if (text != null && text instanceof UrlContainer) {
			if (text.getVisibility() == View.VISIBLE || text.getVisibility() == View.INVISIBLE) {
				if (this.urlContainerMirror == null) {
					this.urlContainerMirror = new UrlContainerMirrorView(this.getContext(),(UrlContainer)text);
					this.urlBg          = this.urlContainerMirror.getMirrorUrlBg();
					this.urlText        = this.urlContainerMirror.getMirrorUrlText();
					// Children draw in the order they were added, so the background is added first
					// and the text is drawn over it.
					this.addView(urlBg);
					this.addView(urlText);
				} else {
					// The old copies are removed through the urlBg and urlText fields, which is
					// why those fields must stay in step with urlContainerMirror.
					this.removeView(urlBg);
					this.removeView(urlText);
					this.urlContainerMirror=null;
					this.urlBg = null;
					this.urlText = null;
					this.urlContainerMirror = new UrlContainerMirrorView(this.getContext(),(UrlContainer)text);
					this.urlBg          = this.urlContainerMirror.getMirrorUrlBg();
					this.urlText        = this.urlContainerMirror.getMirrorUrlText();
					this.addView(urlBg);
					this.addView(urlText);
					
				}
			}
		}
	}
	
	/**
	 * 设置状态栏的按钮VoiceBtn    的镜像View的宽高位置初始信息
	 * 
	 */
	public void setVoiceBtn(View voice) {
		// Replaces or creates the voice mirror under the same skip rule for null or GONE sources
		// as the other button setters.
		if (voice != null) {
			if (voice.getVisibility() == View.VISIBLE || voice.getVisibility() == View.INVISIBLE) {
				if (this.voiceBtn == null) {
					this.voiceBtn = new ItemMirrorView(this.getContext(),voice);
					this.addView(voiceBtn);
				} else {
					this.removeView(voiceBtn);
					voiceBtn=null;
					this.voiceBtn = new ItemMirrorView(this.getContext(),voice);
					this.addView(voiceBtn);
				}
			}
		}
	}
}
