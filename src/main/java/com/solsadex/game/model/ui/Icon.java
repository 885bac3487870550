/*
 * A sprite that can host child playables and pass single clicks down to them in its own
 * coordinates. onEvent offers a copy of the event, with its position made relative to the icon's
 * sprite, to each child flagged for relative positioning. It stops at the first child that
 * consumes the event and otherwise defers to the inherited handler. drawParentFirst lets a caller
 * flip the draw order between the icon and its children.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Icon extends Playable {
	private boolean drawOnTop = false;

	public Icon(GameContext ctx, TextureInfo textureInfo, V2d pos,
			boolean shiftable) {
		this(ctx, textureInfo, pos);

		spriteModel.setShiftable(shiftable);
	}

	public Icon(GameContext ctx, TextureInfo ti, V2d pos) {
		super(ctx);

		this.spriteModel = new SpriteModel(ti, pos, true);
	}

	public Icon(GameContext ctx, TextureInfo ti, V2d pos, V2d size,
			boolean shiftable) {
		this(ctx, ti, pos, shiftable);

		this.spriteModel.setRequestedSize(size);
	}

	public Icon(GameContext ctx, TextureInfo ti) {
		super(ctx);

		this.spriteModel = new SpriteModel(ti, V2d.V0, false);
	}

	/**
	 * Unlike Button.add, duplicates are not filtered here.
	 */
	public void add(Playable gobject) {
		this.playables.add(gobject);
	}

	public void remove(Playable gobject) {
		this.playables.remove(gobject);
	}

	public void setPosition(V2d v2d) {
		spriteModel.setPosition(v2d);
	}

	public void setTexture(TextureInfo texture) {
		spriteModel.setTextureInfo(texture);
	}

	public void setDrawOnTop(boolean drawOnTop) {
		this.drawOnTop = drawOnTop;
	}

	@Override
	public boolean drawParentFirst() {
		// By default the icon draws before its children; setDrawOnTop(true) reverses that.
		return !drawOnTop;
	}
	
	@Override
	public boolean onEvent(Event ev) {
		if (ev.getEventType() == Event.SINGLE_CLICK && playables.size() > 0) {
			for (int i = 0; i < playables.size(); i++) {
				Playable playable = playables.get(i);

				if (playable.getSpriteModel() != null
						&& playable.getSpriteModel()
								.isContainsRelativePositioning()) {

					// For example, a click at (150, 80) on an icon at (100, 50) reaches the child
					// as (50, 30); the screen shift offset is passed through unchanged.
					UIEvent e = (UIEvent) ev;

					// translate the event into this icon's local coordinates
					V2d pos = V2d.sub(e.getPosition(),
							this.spriteModel.getPosition());

					UIEvent modifiedEvent = new UIEvent(e.getEventType(), pos,
							e.getScreenShiftOffset());

					if (playable.onEvent(modifiedEvent)) {
						return true;
					}
				}
			}
		}

		return super.onEvent(ev);
	}
}
