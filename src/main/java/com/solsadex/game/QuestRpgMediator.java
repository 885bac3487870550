/*
 * Adapts the quest logic's QuestInterface to this game's scenario. Queries and changes go to the
 * scenario's backpack, its finished-quest list and the team, which is the set of MY_UNIT entities
 * held by the entity manager. Gold and XP gains post localized notifications before they change
 * state. follow and unfollow move units into and out of the team by changing their entity type.
 * Several interface methods have empty bodies or return fixed values.
 */
package com.solsadex.game;

import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.QuestInterface;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;

import java.util.ArrayList;

public class QuestRpgMediator implements QuestInterface{
	
	private Scenario scenario;
	/**
	 * Entity the quest runs for; it may be null, in which case follow places new followers at the
	 * first team member.
	 */
	private Entity entity;
	private GameContext ctx;
	public QuestRpgMediator(Scenario scenario, Entity entity){
		this.scenario = scenario;
		this.entity = entity;
		this.ctx = scenario.getGameContext();
	}
	
	public WeaponType getWeaponType() {
		return WeaponType.SWORD;
	}

	/**
	 * Collects the ids of all current MY_UNIT entities, in entity manager order.
	 */
	public ArrayList<Integer> getFollowers() {
		ArrayList<Integer> followers = new ArrayList<Integer>();
		ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for(int i = 0; i < team.size(); i++)
			followers.add(team.get(i).getId());
		return followers;
	}

	public long getGold() {
		return scenario.getBackpack().getGold();
	}

	public void addGold(long gold) {
		// Only positive amounts are announced, but the backpack change below runs for any value,
		// so negative amounts subtract silently.
		if(gold > 0){
			String notification = ctx.getNotificationsManager().getString("GAIN_GOLD").replace("%1",String.valueOf(gold));
			ctx.getNotificationsManager().showNotification(notification, GS.NOTIFICATION_SHORT_TIME);
		}
		scenario.getBackpack().changeGold(gold);
	}

	public boolean isQuestFinished(int questId) {
		return scenario.getFinishedQuests().contains(questId);
	}

	public void resetQuest(int questId) {
		
	}

	public void markQuestFinished(int questId) {
		
	}

	public void addXp(long xp) {
		// The notification is shown for any amount, including zero or negative ones.
		String notification = ctx.getNotificationsManager().getString("GAIN_XP").replace("%1",String.valueOf(xp));
		ctx.getNotificationsManager().showNotification(notification, GS.NOTIFICATION_SHORT_TIME);
		ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for(int i = 0; i < team.size(); i++){
			ExUnit unit =(ExUnit) team.get(i);
			// Each team member gets the full amount, narrowed to int, so values beyond int range
			// wrap.
			unit.addXp((int) xp);
		}
	}
	
	public int getLevel() {
		ArrayList<Entity> entities = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		int maxLevel = 0;
		for(int i = 0; i < entities.size(); i++){
			int level = entities.get(i).getFactor(SpecificFactors.LEVEL);
			// Team level is the highest LEVEL factor among the members; an empty team gives 0.
			if(level >= maxLevel)
				maxLevel = level;
		}
		return maxLevel;
	}

	public boolean hasItem(ItemType itemType, ItemParam itemParam, int minimumValue) {
		return false;
	}
	
	public boolean hasItem(int itemId) {
		return scenario.getBackpack().hasItem(itemId);
	}
	
	public int countItem(int itemId) {
		return scenario.getBackpack().countItem(itemId);
	}
	
	public void removeItem(int itemId) {
		scenario.getBackpack().removeItem(itemId);
	}

	public void removeItem(ItemType itemType, ItemParam itemParam, int minimumValue) {
		
	}

	public void addItem(int itemId) {
		scenario.getBackpack().addItem(itemId);
	}

	public void showNotification(String msg) {
	}

	public void createEntity(int entityId) {
		
		// Direction is indexed with RandomGenerator.nextInt(8), so the enum needs a constant for
		// every value that call can return.
		scenario.createEntity(entityId, Direction.values()[RandomGenerator.nextInt(8)]);
	}
	
	public void follow(int entityId){
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		// The new follower appears at the quest entity's position, or at the first team member's
		// when there is no quest entity; with neither, get(0) throws.
		V2d pos = (entity != null) ? new V2d(entity.getPosition()): entities.get(0).getPosition();
		ExUnit unit = (ExUnit)scenario.createEntity(entityId, pos);
		// Becoming MY_UNIT puts it in the team. JOINED is set to 2, not 1, so
		// RpgBackpack.getMyFullUnits does not count it toward capacity or list it in the backpack.
		unit.changeType(EntityTypeDefinitions.MY_UNIT);
		unit.setFactor(SpecificFactors.JOINED, 2);
		unit.setFactor(SpecificFactors.SPEED, 10);
		scenario.selectAllMyEntities();
	}
	
	public void unfollow(int entityId){
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for(int i = 0; i < entities.size(); i++){
			if(entities.get(i).getId() == entityId){
				ExUnit unit = (ExUnit)entities.get(i);
				unit.changeType(EntityTypeDefinitions.NPC_UNIT);
				// Capacity is recomputed after the team shrinks, and items beyond it move into the
				// scenario's gravepack.
				scenario.getBackpack().updateCapacity(scenario.getGravepack());
				break;
			}
		}
		
	}
	
	public void runCommand(String cmd){
	}
	
	public void teleport(String destination){
		// The destination "vertical" is ignored; any other name is passed to the scenario.
		if(!destination.equals("vertical"))
			scenario.teleport(destination);
	}

	public void setFactor(String name, int value) {
		ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for(int i = 0; i < team.size(); i++){
			// The same value is written to every team member.
			team.get(i).setFactor(FactorType.getFactor(name), value);
		}
	}
	
	public int getFactor(String name) {
		ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		// Reads the factor from the first team member only, so it needs at least one MY_UNIT
		// entity.
		return team.get(0).getFactor(FactorType.getFactor(name));
	}
	
	public boolean hasFactor(String name) {
		ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		return team.get(0).hasFactor(FactorType.getFactor(name));
	}
	
	public boolean hasTile(byte terrainId, byte tileId, V2d position) {
		return false;
	}

	public ArrayList<QuestInterface> getNearPlayers(int range) {
		return new ArrayList<QuestInterface>();
	}

	public void playSound(String soundName) {
		
	}

	public void finishQuest(int questId) {
		scenario.finishQuest(questId);
		
	}

	public void getParam(int idx) {
		
	}

	public void changeFactor(String name, int value) {
		
	}

	public void showNotification(String msg, String param) {
		
	}

}
