/*
 * Lists the drawing tools and makes a new sprite for one, pairing the tool's sprite class with a
 * clone of its current style from the DisplayScale singleton.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import graffiti.sprite.ArrowSprite;
import graffiti.sprite.CropSprite;
import graffiti.sprite.MaskBrushSprite;
import graffiti.sprite.OvalSprite;
import graffiti.sprite.PathSprite;
import graffiti.sprite.RectSprite;
import graffiti.sprite.Sprite;
import graffiti.sprite.TextSprite;
import app.graffiti.style.DisplayScale;
import app.graffiti.style.SpriteState;

public enum  Tools {
	NONE,
	CLIP,
	LINE,
	RECT,
	CIRCLE,
	ARROW,	
	TEXT,
	MASK,
	;
	
	/**
	 * The clone gives each new sprite its own state object instead of the shared one the config
	 * listeners change. NONE has no case and falls to default, producing a RectSprite with the
	 * RECT style. Only MASK uses the context.
	 */
	public Sprite newSpite(Context context) {
		SpriteState state;
		Sprite sprite;
		switch (this) {
			case CLIP:
				state = DisplayScale.getInstance().getState(CLIP);
				sprite = new CropSprite();
				break;
			case LINE:
				state = DisplayScale.getInstance().getState(LINE);
				sprite = new PathSprite();
				break;
			case RECT:
				state = DisplayScale.getInstance().getState(RECT);
				sprite = new RectSprite();
				break;
			case CIRCLE:
				state = DisplayScale.getInstance().getState(CIRCLE);
				sprite = new OvalSprite();
				break;
			case ARROW:
				state = DisplayScale.getInstance().getState(ARROW);
				sprite = new ArrowSprite();
				break;
			case TEXT:
				state = DisplayScale.getInstance().getState(TEXT);
				sprite = new TextSprite();
				break;
			case MASK:
				state = DisplayScale.getInstance().getState(MASK);
				sprite = new MaskBrushSprite(context);
				break;
			default:
				state = DisplayScale.getInstance().getState(RECT);
				sprite = new RectSprite();
				break;
		}
		sprite.setState(state.clone());
		return sprite;
	}
}
