/*
 * Carries one pop layer: its target (an Activity or ViewGroup, held weakly), a name used to find
 * its handler, an optional tag naming the worker that put it up, the view to draw, and the config.
 * Level, domain and scope are all read from the config, which must be an AppLayerConfigItem
 * whenever it is non-null.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.view.View;

import applayermodel.AppLayerItem;
import applayer.config.AppLayerConfigItem;

import java.lang.ref.WeakReference;

/**
 * 显示请求实体类
 *
 */
public class PopRequest<Target> {
	 /**
	  * Held weakly, so getTarget returns null once the target has been collected.
	  */
	 private WeakReference<Target> targetRef;
	 private String tag;
	 private String name;
	 private View view;
	 private AppLayerItem config;
	 private PopRequestOwner owner;
	 public static enum Status {
	 	 WAITING,
		 READY,
		 REMOVED,
		 SHOWING
	 }
    public PopRequest(Target target, String name, AppLayerItem config) {
        this.targetRef = new WeakReference<>(target);
        this.name = name;
        this.config = config;
    }

    public Target getTarget() {
    	 if (targetRef == null) {
		 return null;
	 }
        return targetRef.get();
    }

    public AppLayerItem getConfig() {
        return config;
    }

    public interface PopRequestOwner {
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public View getView() {
        return view;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getLevel() {
		// Without a config the request goes to level 1.
		return config != null ? ((AppLayerConfigItem) config).level : 1;
	}

    public void setOwner(PopRequestOwner owner) {
        this.owner = owner;
    }

    public PopRequestOwner getOwner() {
        return this.owner;
    }

    public String getDomain() {
		// The domain is the config uuid, or "" when there is no config; slots treat requests with
		// equal domains as the same layer when removing.
		return config == null ? "" : ((AppLayerConfigItem) config).uuid;
	}

    public boolean isAppScope() {
		// True only when the config's priority is 1; CanvasViewModel passes this to addLayerView.
		return config != null && ((AppLayerConfigItem) config).priority == 1;
	}
}
