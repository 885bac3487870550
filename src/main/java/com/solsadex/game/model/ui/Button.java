/*
 * A clickable sprite widget that turns single-click and long-click UI events landing inside its
 * sprite into calls to the matching listener. onEvent hit-tests the event position and delegates
 * to click or longClick. It picks the shifted or unshifted coordinate by the sprite's shiftable
 * flag. Those methods run the listener and play the click sound and vibrate only when the listener
 * reports true. The button can also hold child playables, such as the label TextButton adds, in
 * the inherited playables list.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Button. Executes the click listener if clicked.
 */
public class Button extends Playable {

	private OnClickListener			onClickListener;
	private OnClickListener			onLongClickListener;

	/**
	 * Played after a handled click or long click; setting it to null silences both but keeps the
	 * vibration.
	 */
	private Sound					clickSound				= StandardSoundDefinitions.CLICK;

	public Button(GameContext ctx, TextureInfo textureInfo, V2d position,
			boolean shiftable) {
		super(ctx);

		spriteModel = new SpriteModel(textureInfo, position, false);
		spriteModel.setShiftable(shiftable);
	}

	public Button(GameContext ctx, TextureInfo textureInfo, V2d position) {
		super(ctx);
		
		spriteModel = new SpriteModel(textureInfo, position, false);
		spriteModel.setShiftable(false);
	}

	public Button(GameContext ctx, TextureInfo textureInfo) {
		super(ctx);		
		
		spriteModel = new SpriteModel(textureInfo, V2d.V0, false);
		spriteModel.setShiftable(false);
	}
	
	public Button(GameContext ctx, TextureInfo textureInfo, boolean containsRelativePositioning) {
		super(ctx);		
		
		spriteModel = new SpriteModel(textureInfo, V2d.V0, false);
		spriteModel.setShiftable(false);
		spriteModel.setContainsRelativePositioning(containsRelativePositioning);
	}
	
	@Override
	public boolean onEvent(Event ev) {
		// event type 0: click, event type 2: long click
		if (ev.getEventType() == Event.SINGLE_CLICK) {
			// Shiftable sprites are tested against the shifted position, others against the raw
			// screen position; an event of either type outside the sprite falls through to return
			// false.
			if ((!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(),
					((UIEvent) ev).getPosition()))
					|| (spriteModel.isShiftable() && Calculator.contains(
							getSpriteModel(), ((UIEvent) ev).getShiftedPosition()))) {
				return click();
			}
		} else if (ev.getEventType() == Event.LONG_CLICK) {
			if ((!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(),
					((UIEvent) ev).getPosition()))
					|| (spriteModel.isShiftable() && Calculator.contains(
							getSpriteModel(), ((UIEvent) ev).getShiftedPosition()))) {
				return longClick();
			}
		}

		// Other event types, and hits that no listener handles, leave the event unconsumed.
		return false;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public void setOnLongClickListener(OnClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	public void setPosition(V2d v2d) {
		spriteModel.setPosition(v2d);
	}
	
	public void setTextureInfo(TextureInfo ti) {
		spriteModel.setTextureInfo(ti);
	}
	
	/**
	 * A playable already in the list is ignored, so adding it twice does not register it twice.
	 */
	public void add(Playable gobject) {
		if (!playables.contains(gobject)) {
			playables.add(gobject);
		}
	}

	public void remove(Playable gobject) {		
		playables.remove(gobject);
	}

	/**
	 * Runs the click listener directly, with no hit test, sound or vibration, and returns its
	 * result as-is.
	 */
	public boolean trigger() {
		return onClickListener.onClick();
	}

	/**
	 * Feedback depends on the listener's answer: a listener returning false, or no listener at
	 * all, yields false with no sound or vibration.
	 */
	public boolean click() {
		if (onClickListener != null && onClickListener.onClick()) {
			if (clickSound != null) {
				ctx.getEffectsManager().playSound(clickSound);
			}
			ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
			return true;
		}

		return false;
	}

	public boolean longClick() {
		if (onLongClickListener != null && onLongClickListener.onClick()) {
			if (clickSound != null) {
				ctx.getEffectsManager().playSound(clickSound);
			}
			ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
			return true;
		}

		return false;
	}
	
	public void removeAllPlayables() {
		playables.clear();
	}
	
	public void setClickSound(Sound clickSound) {
		this.clickSound = clickSound;
	}

	public void setSize(V2d size) {
		spriteModel.setRequestedSize(size);
	}
}
