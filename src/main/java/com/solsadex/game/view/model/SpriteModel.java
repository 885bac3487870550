/*
 * Holds the render state of one sprite: position, texture or text, current frame number, requested
 * size and flags, plus up to two modifiers that change it over time. Callers drive the modifiers
 * through updatePosition and updateAnimation, and attaching a modifier hands it this model. A
 * texture change keeps the previous texture readable. Static helpers convert between cell
 * coordinates and pixel centers on a 32-pixel grid.
 */
package com.solsadex.game.view.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class SpriteModel {

	private V2d position;
	private V2d requestedSize;
	private TextureInfo textureInfo;
	private TextureInfo prevTextureInfo;
	private TextInfo textInfo;
	private int textureNumber = 0;
	private boolean containsRelativePositioning = false;
	private boolean shiftable = true;
	private SpriteModifier animationModifier = null;
	private SpriteModifier positionModifier = null;

	public SpriteModel(V2d position) {
		this.position = position;
	}

	public SpriteModel(TextureInfo textureInfo, V2d position) {
		this.textureInfo = textureInfo;
		this.prevTextureInfo = textureInfo;
		this.position = position;
	}

	public SpriteModel(TextInfo textInfo, V2d position) {
		this.textInfo = textInfo;
		// textureInfo is still null here, so prevTextureInfo starts null for text sprites.
		this.prevTextureInfo = textureInfo;
		this.position = position;
	}

	public SpriteModel(TextInfo textInfo, V2d position, boolean containsRelativePositioning) {
		this.textInfo = textInfo;
		this.prevTextureInfo = textureInfo;
		this.position = position;
		this.containsRelativePositioning = containsRelativePositioning;
	}

	public SpriteModel(TextureInfo textureInfo, V2d position, boolean containsRelativePositioning) {
		this(textureInfo, position);
		this.containsRelativePositioning = containsRelativePositioning;
	}

	public V2d getPosition() {
		return this.position;
	}

	public void setPosition(V2d position) {
		this.position = position;
	}

	public V2d getSize() {
		// Size comes from the texture pack; without a texture or pack, as for text sprites, it is
		// V2d.V0.
		if (this.textureInfo != null && this.textureInfo.getPack() != null) {
			return this.textureInfo.getPack().getSize();
		}
		return V2d.V0;
	}

	public int getTextureNumber() {
		return this.textureNumber;
	}

	public void setTextureNumber(int textureNumber) {
		this.textureNumber = textureNumber;
	}

	public void setContainsRelativePositioning(boolean containsRelativePositioning) {
		this.containsRelativePositioning = containsRelativePositioning;
	}

	public boolean isContainsRelativePositioning() {
		return this.containsRelativePositioning;
	}

	public void setTextureInfo(TextureInfo newTextureInfo) {
		// Only a real change moves the old texture into prevTextureInfo, so setting the same one
		// twice keeps the earlier previous value.
		if (this.textureInfo != newTextureInfo) {
			this.prevTextureInfo = this.textureInfo;
			this.textureInfo = newTextureInfo;
		}
	}

	public TextureInfo getTextureInfo() {
		return this.textureInfo;
	}

	public TextInfo getTextInfo() {
		return this.textInfo;
	}

	public void updatePosition() {
		if (positionModifier != null) {
			positionModifier.update();
		}
	}

	public void updateAnimation() {
		if (animationModifier != null) {
			animationModifier.update();
		}
	}

	/**
	 * The modifier gets a back reference so its update can write the frame number here.
	 */
	public void setAnimateModifier(SpriteModifier spriteModifier) {
		this.animationModifier = spriteModifier;
		if (spriteModifier != null) {
			spriteModifier.setSpriteModel(this);
		}
	}

	/**
	 * PositionModifier, PositionModifier2 and PositionModifier3 compute their path from the
	 * current position when attached, so set the position first; null detaches without notifying
	 * anything.
	 */
	public void setPositionModifier(SpriteModifier spriteModifier) {
		this.positionModifier = spriteModifier;
		if (spriteModifier != null) {
			spriteModifier.setSpriteModel(this);
		}
	}

	public void setRequestedSize(V2d requestedSize) {
		this.requestedSize = requestedSize;
	}

	/**
	 * Scales from the pack's native size, not the current requested size, and needs a texture with
	 * a pack: 64x32 at 1.5 gives 96x48.
	 */
	public void scale(double scale) {
		int width = (int) (textureInfo.getPack().getSize().getX() * scale);
		int height = (int) (textureInfo.getPack().getSize().getY() * scale);
		requestedSize = new V2d(width, height);
	}

	public V2d getRequestedSize() {
		if (requestedSize != null) {
			return requestedSize;
		}
		return getSize();
	}

	public SpriteModifier getAnimationModifier() {
		return this.animationModifier;
	}

	public Object getPositionModifier() {
		return this.positionModifier;
	}

	public void setShiftable(boolean shiftable) {
		this.shiftable = shiftable;
	}

	public boolean isShiftable() {
		return this.shiftable;
	}

	// converts a cell position to the pixel position of the cell's center
	public static V2d toSpriteModelPosition(V2d position) {
		// Example: cell (2,3) becomes (64,96), then (80,112).
		V2d pos = V2d.mul(position, 32);
		pos.add(16);
		return pos;
	}

	/**
	 * Reverses toSpriteModelPosition on a copy, so the argument is unchanged: (80,112) gives
	 * (2,3).
	 */
	public static V2d fromSpriteModelPosition(V2d position) {
		V2d pos = new V2d(position.getX(), position.getY());
		pos.sub(16);
		pos.div(32);
		return pos;
	}

	public void setTextInfo(TextInfo textInfo) {
		this.textInfo = textInfo;
	}

	public TextureInfo getPrevTextureInfo() {
		return prevTextureInfo;
	}

}
