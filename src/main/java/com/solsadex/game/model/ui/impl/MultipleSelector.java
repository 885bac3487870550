/*
 * Draws a drag rectangle between a fixed start point and the current finger position. It then
 * turns that rectangle into a range of map tiles and passes the player's own units inside it to
 * the entity manager as the new selection. The start point is set at construction or replaced by
 * the two-finger overloads, and every update and selection is measured from it.
 */
package com.solsadex.game.model.ui.impl;

import com.pelnonor.commons.RpgCategory;
import com.pelnonor.commons.RpgPack;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class MultipleSelector extends Playable
{
	private V2d startPosition;
	
	public MultipleSelector(GameContext ctx, V2d firstFingerPosition)
	{
		super(ctx);
		startPosition = new ConstantV2d(firstFingerPosition.getX(), firstFingerPosition.getY());
		spriteModel = new SpriteModel(new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.LIGHT_SHADOW), firstFingerPosition, true);
		spriteModel.setRequestedSize(new ConstantV2d(0, 0));
	}
	
	
	public void updatePosition(V2d position)
	{
		// The sprite is centred on the rectangle: start (10,20) and finger (50,80) give size
		// (40,60) and centre (50-20, 80-30) = (30,50).
		int longerX = Math.abs(startPosition.getX() - position.getX());
		int longerY = Math.abs(startPosition.getY() - position.getY());
		spriteModel.setPosition(new V2d(
				Math.max(startPosition.getX(), position.getX()) - longerX / 2, 
				Math.max(startPosition.getY(), position.getY()) - longerY / 2));
		spriteModel.setRequestedSize(new V2d(longerX, longerY));
	}	
	
	
	public void updatePosition(V2d firstFingerPosition, V2d secondFingerPosition)
	{
		startPosition = firstFingerPosition;
		updatePosition(secondFingerPosition);
	}	

	
	public void setSelected(V2d position)
	{
		V2d mapStartPos = V2d.div(startPosition, 32);
		V2d mapEndPos = V2d.div(position, 32);
		int startX = mapStartPos.getX() > mapEndPos.getX() ? -1 : 1;
		int startY = mapStartPos.getY() > mapEndPos.getY() ? -1 : 1;
		ArrayList<Entity> selected = new ArrayList<Entity>();
		// Steps one tile at a time toward the end tile but stops before reaching it, so the end
		// row and column are skipped. A drag inside a single tile row or column selects nothing,
		// and an empty list is still passed on.
		for (int x = mapStartPos.getX(); x != mapEndPos.getX(); x += startX)
		{
			for (int y = mapStartPos.getY(); y != mapEndPos.getY(); y += startY)
			{
				Entity selectedEntity = ctx.getGameMap().getEntity(new V2d(x, y));
				if (selectedEntity != null && selectedEntity.getType() == EntityTypeDefinitions.MY_UNIT)
					selected.add(selectedEntity);
			}
		}
		ctx.getEntityManager().onEntitySelected(selected);
	}


	public void setSelected(V2d firstFingerPosition, V2d secondFingerPosition)
	{
		startPosition = firstFingerPosition;
		setSelected(secondFingerPosition);
	}
}
