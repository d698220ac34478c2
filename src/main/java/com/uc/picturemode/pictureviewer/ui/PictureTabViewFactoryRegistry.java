/*
 * Keeps a name-to-factory map of picture tab view factories. The constructor seeds it with a
 * DefaultPictureTabViewFactory built from the given skin provider and observer. getFactory falls
 * back to that default entry when the name is null or not registered.
 */
package com.uc.picturemode.pictureviewer.ui;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

import java.util.HashMap;

import picturemode.viewer.PictureInfoObserver;
import picturemode.viewer.PictureTabViewFactory;

public class PictureTabViewFactoryRegistry {

	private HashMap<String, PictureTabViewFactory> factories = null;
	
	public PictureTabViewFactoryRegistry(PictureViewerSkinProvider skinProvider, PictureInfoObserver observer){
		factories = new HashMap<String, PictureTabViewFactory>();
		registerFactory("DefaultPictureTabViewFactory", new DefaultPictureTabViewFactory(skinProvider, observer));
	}
	
	/**
	 * Registration is first-come: a null name or factory, or a name already present, leaves the
	 * map unchanged and returns false.
	 */
	public boolean registerFactory(String name, PictureTabViewFactory factory){
		if (name == null || factory == null){
			return false;
		}
		PictureTabViewFactory value = factories.get(name);
		if (value != null){
			return false;
		}
		
		factories.put(name, factory);
		return true;
	}
	
	public PictureTabViewFactory getFactory(String name){
		PictureTabViewFactory factory = null;
		if(name != null) {
			factory = factories.get(name);
		}
		if(factory == null){
			factory = factories.get("DefaultPictureTabViewFactory");
		}
		return factory;
	}
}
