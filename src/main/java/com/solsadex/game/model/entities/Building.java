/*
 * Base class for stationary entities. A single click inside the sprite bounds sends every MY_UNIT
 * entity toward the building and shows a temporary click icon. The icon is removed when the task
 * executor delivers a RemovePlayableEvent back to this building after CLICK_DISPLAY_TIME.
 * Buildings have type BUILDING, an empty enemy list, ground as valid terrain, are never selected,
 * and by default cannot be entered.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.EntityView;
import com.pelnonor.commons.RpgCategory;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.RemovePlayableEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public abstract class Building extends EntityView {

	protected Icon clickIcon;
	/**
	 * Static and never filled here, so every building reports the same empty enemy list.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

	public Building(GameContext ctx) {
		super(ctx);
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		return textureInfo;
	}

	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == Event.REMOVE_PLAYABLE) {
			Playable icon = ((RemovePlayableEvent) event).getPlayable();
			ctx.getLayerManager().getForegroundLayer().remove(icon);
			// A removal event may belong to an icon that a newer click has already replaced; the
			// field is cleared only when it still points at the removed icon.
			if (clickIcon == icon) {
				clickIcon = null;
			}
			return true;
		}
		else if (event.getEventType() == Event.SINGLE_CLICK) {

			// Hit-tests with the requested sprite size once texture info exists, otherwise with
			// the view size.
			V2d size = (spriteModel.getTextureInfo() != null ? spriteModel.getRequestedSize() : getViewSize());
			if (Calculator.contains(spriteModel.getPosition(), size, ((UIEvent) event).getShiftedPosition())) {

				// send all own units to the building
				ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);

				for (int i = 0; i < team.size(); i++) {
					// Casts each MY_UNIT entity to ExUnit; any other class there would throw
					// ClassCastException.
					ExUnit unit = (ExUnit) team.get(i);
					unit.goToEntity(this);
				}

				TextureInfo textureInfo;
				if (getEntitySubType().contains(EntitySubTypeDefinitions.SIGN)) {
					textureInfo = new TextureInfo(SpecificPack.UI_ICONS, RpgCategory.QUESTION);
				}
				else {
					textureInfo = new TextureInfo(SpecificPack.UI_ICONS, Category.CLICK_ENTER_POINT);
				}

				showClickIcon(textureInfo, ((UIEvent) event).getShiftedPosition());

				// For RESOURCE buildings the click is reported as not consumed even though units
				// were sent and the icon shown.
				if (getEntitySubType().contains(EntitySubTypeDefinitions.RESOURCE)) {
					return false;
				}
				else {
					return true; // click on the building is consumed here
				}
			}
		}
		// Other events, and clicks outside the building, go to EntityView's handling.
		return super.onEvent(event);
	}

	/**
	 * Drops any earlier icon before adding the new one, so at most one icon per building is on the
	 * foreground layer, and schedules the new icon's removal.
	 */
	protected void showClickIcon(TextureInfo textureInfo, V2d pos) {
		if (clickIcon != null) {
			ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
		}
		clickIcon = new Icon(ctx, textureInfo, pos);
		ctx.getLayerManager().getForegroundLayer().addPlayable(clickIcon);
		ctx.getTaskExecutor().addTask(this, new RemovePlayableEvent(clickIcon), SpecificGS.CLICK_DISPLAY_TIME);
	}

	@Override
	public EntityType getType() {
		return EntityTypeDefinitions.BUILDING;
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.GROUND.getId();
	}

	/**
	 * Entering has no effect by default and reports false; Chest overrides this.
	 */
	public boolean enter(Scenario scenario) {
		return false;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

}
