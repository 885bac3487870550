/*
 * Projectile fired from one entity at another. The constructor aims it at the target's centre,
 * picks a sound and a frame, adds it to the foreground layer and starts a position modifier toward
 * the destination. When that modifier reports it has finished, onEvent removes the missile. If the
 * target is still alive and either cannot move or is within 32 pixels, the missile then applies
 * its effect: type 3 slows the target, and every other type deals damage and credits the shooter
 * with any kill.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Missile extends Playable {

	private Entity entity;
	private Entity enemy;
	private V2d destination;
	private int damage;
	private int type;
	
	public Missile(GameContext ctx, Entity entity, Entity enemy, Pack pack, int type, int speed, int damage) {
		super(ctx);
		
		this.entity = entity;
		this.enemy = enemy;
		this.damage = damage;
		this.type = type;
		
		// With no shooter sprite, none of the setup below happens and this constructor creates no
		// sprite.
		if (((PlayableEntity)entity).getSpriteModel() != null)
		{
			V2d source = ((PlayableEntity)entity).getSpriteModel().getPosition(); 
			destination = SpriteModel.toSpriteModelPosition(enemy.getPosition());
			// Moves the aim to the target's centre using 32-pixel tiles; for example, a 3x3 target
			// shifts it by (3-1)*32/2 = 32 pixels on each axis.
			destination.add((enemy.getSize().getX()-1)*32/2, (enemy.getSize().getY()-1)*32/2);
					
			if (pack == SpecificPack.ARROW)
			{
				// Arrow frames follow the flight direction in 16 steps of 22.5; an angle of 90
				// gives frame 4, and 350 rounds to 16, which wraps to 0. Only the parameter
				// changes here, so the field keeps the type that was passed in, and onEvent checks
				// that field.
				type = (int)Math.round(Calculator.calcAngel(source, destination)/22.5);
				if (type == 16) type = 0;
				
				ctx.getEffectsManager().playSound(SoundDefinitions.BOW);				
			}
			else if (type == 3)
			{
				ctx.getEffectsManager().playSound(RandomGenerator.nextBoolean() ? SoundDefinitions.MAGIC : SoundDefinitions.MAGIC);				
			}
			else
			{
				ctx.getEffectsManager().playSound(RandomGenerator.nextBoolean() ? SoundDefinitions.SHOT1 : SoundDefinitions.SHOT2);				
			}
			
			spriteModel = new SpriteModel(new TextureInfo(pack, type), new V2d(source));
			
			// The modifier receives this missile, and its finish event reaches onEvent below.
			ctx.getLayerManager().getForegroundLayer().addPlayable(this);
			spriteModel.setPositionModifier(new PositionModifier(ctx, destination, speed, this));
		}
	}
	
	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED)
		{
			ctx.getLayerManager().getForegroundLayer().remove(this);
			
			if (enemy.getLife() > 0)
			{	
				// A moving target must still be within 32 pixels of the landing point, otherwise
				// the hit is skipped.
				if (!enemy.getType().isMovable() || Calculator.calcDistance(((PlayableEntity)enemy).getSpriteModel().getPosition(), spriteModel.getPosition()) < 32)
				{
					if (type == 3) // slows the target instead of damaging it
					{					
						// Each slowing hit lowers speed by 1, never below 1. It raises frequency
						// by 400 only while frequency is under 5000, so 4900 becomes 5300 and then
						// stays there.
						if (enemy.getFactor(SpecificFactors.SPEED) > 1) 
						{
							enemy.changeFactor(SpecificFactors.SPEED, -1);
						}
						if (enemy.getFactor(FactorType.FREQUENCY) < 5000)
						{
							enemy.changeFactor(FactorType.FREQUENCY, 400);
						}
					}
					else
					{
						enemy.decreaseLife(damage);
						
						// Life was above zero before this hit, so a kill is credited only when
						// this hit finished the target and the shooter is still alive.
						if (enemy.getLife() <= 0 && entity.getLife() > 0)
						{
							entity.killed(enemy);
						}
					}
				}
			}
			
			// Consumes the finish event whether or not anything was hit; all other events return
			// false.
			return true;
		}
		
		return false;
	}
}
