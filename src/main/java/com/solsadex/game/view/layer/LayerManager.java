/*
 * Builds a fixed stack of seven layers and exposes them either all together or split into a first
 * group (graves and units) and a second group (the rest). The showOnlyUserLayer flag narrows what
 * is exposed to the user and popup layers and empties the first group. Events go top-down through
 * the layers and skip graves; in user-only mode they go to the popup layer when it has children,
 * else to the user layer.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class LayerManager extends Playable {

	/**
	 * Shared empty list that getFirstLayer returns in user-only mode.
	 */
	private final ArrayList<Playable> empty = new ArrayList<Playable>();
	private final ArrayList<Layer> layers = new ArrayList<Layer>();
	private Layer gravesLayer;
	private Layer unitsLayer;
	private Layer foregroundLayer;
	private Layer contextLayer;
	private Layer userLayer;
	private Layer chatLayer;
	private Layer popupLayer;
	private boolean showOnlyUserLayer;
	private ArrayList<Playable> all = new ArrayList<Playable>();
	private ArrayList<Playable> userAndPopupLayer = new ArrayList<Playable>();
	private ArrayList<Playable> firstLayer = new ArrayList<Playable>();
	private ArrayList<Playable> secondLayer = new ArrayList<Playable>();
	private V2d screenSize = new V2d();

	public LayerManager(GameContext gameContext) {
		super(gameContext);
		ctx.setLayerManager(this);

		gravesLayer = new Layer(ctx);
		// Only the units layer is isometric, so only its children get reordered by Y.
		unitsLayer = new IsometricLayer(ctx);
		foregroundLayer = new Layer(ctx);
		contextLayer = new Layer(ctx);
		userLayer = new Layer(ctx);
		chatLayer = new Layer(ctx);
		popupLayer = new Layer(ctx);

		// List order sets event priority: onEvent walks from the last index down, so popupLayer is
		// asked first.
		layers.add(gravesLayer);
		layers.add(unitsLayer);
		layers.add(foregroundLayer);
		layers.add(contextLayer);
		layers.add(userLayer);
		layers.add(chatLayer);
		layers.add(popupLayer);

		for (Layer l : layers) {
			all.add(l);
		}

		userAndPopupLayer.add(userLayer);
		userAndPopupLayer.add(popupLayer);

		firstLayer.add(gravesLayer);
		firstLayer.add(unitsLayer);

		secondLayer.add(foregroundLayer);
		secondLayer.add(contextLayer);
		secondLayer.add(userLayer);
		secondLayer.add(chatLayer);
		secondLayer.add(popupLayer);

	}

	@Override
	public SpriteModel getSpriteModel() {
		return null;
	}

	@Override
	public ArrayList<Playable> getContainedPlayables() {
		if (showOnlyUserLayer) {
			return userAndPopupLayer;
		} else {
			return all;
		}
	}

	public ArrayList<Layer> getLayers() {
		return layers;
	}

	public Layer getUnitsLayer() {
		return unitsLayer;
	}

	public Layer getForegroundLayer() {
		return foregroundLayer;
	}

	public Layer getUserLayer() {
		return userLayer;
	}

	public Layer getContextLayer() {
		return contextLayer;
	}

	public Layer getPopupLayer() {
		return popupLayer;
	}

	public Layer getChatLayer() {
		return chatLayer;
	}

	public boolean onEvent(Event event) {
		if (showOnlyUserLayer) {
			if (popupLayer.getContainedPlayables().size() > 0) {
				return popupLayer.onEvent(event);
			} else {
				return userLayer.onEvent(event);
			}
		} else {
			// Top-down: with all layers shown, popupLayer gets the event first and gravesLayer
			// never gets it.
			for (int i = layers.size() - 1; i >= 0; i--) {
				Layer layer = layers.get(i);
				if (layer != gravesLayer && layer.onEvent(event)) {
					return true;
				}
			}
		}

		return false;
	}

	public void release() {
		for (Layer l : layers) {
			l.release();
		}
		// After release the list is empty, so onEvent in full mode handles nothing; the named
		// layer fields still point at the cleared layers.
		layers.clear();
	}

	public Layer getGravesLayer() {
		return gravesLayer;
	}

	public void setShowOnlyUserLayer(boolean show) {
		showOnlyUserLayer = show;
	}

	public V2d getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(V2d screenSize) {
		this.screenSize = screenSize;
	}

	public boolean isShowOnlyUserLayer() {
		return showOnlyUserLayer;
	}

	public ArrayList<Playable> getFirstLayer() {
		if (showOnlyUserLayer) {
			return empty;
		}
		return firstLayer;
	}

	public ArrayList<Playable> getSecondLayer() {
		if (showOnlyUserLayer) {
			return userAndPopupLayer;
		}
		return secondLayer;
	}
}
