/*
 * Wraps a game Entity for the editor. It gives the entity a single life point and a zero JOINED
 * factor before initialising it, then lazily picks a sprite model to draw for it.
 */
package com.solsadex.editor.simulator;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.model.SpriteModel;

public class EntityAdapter  {
	private Entity entity;
	protected SpriteModel spriteModel;
	
	/**
	 * The three factors are set before init() so that init runs with these values already in
	 * place.
	 */
	public EntityAdapter(Entity entity){
		this.entity = entity;
		this.entity.setFactor(FactorType.LIFE, 1);
		this.entity.setFactor(FactorType.MAX_LIFE, 1);
		this.entity.setFactor(SpecificFactors.JOINED, 0);
		this.entity.init();
	}
	
	/**
	 * The entity must be a PlayableEntity, or the cast throws ClassCastException. The entity's own
	 * sprite is used unless it or its texture pack is missing, in which case the first contained
	 * playable's sprite is used. A non-null result is cached, so later calls skip the lookup.
	 */
	public SpriteModel getSpriteModel() {
		if (spriteModel == null){
			PlayableEntity playableEtity = (PlayableEntity) entity;
			
			spriteModel = playableEtity.getSpriteModel();
			if ((spriteModel == null || spriteModel.getTextureInfo() == null || spriteModel.getTextureInfo().getPack() == null)
					&& playableEtity.getContainedPlayables().size() > 0) {
				spriteModel = playableEtity.getContainedPlayables().get(0).getSpriteModel();
			}
			
		}
		return spriteModel;
	}	

}
