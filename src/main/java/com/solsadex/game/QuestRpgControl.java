/*
 * Static quest logic: isReady decides whether a quest can be completed now, and finish applies its
 * effects. Both wrap the scenario and entity in a QuestRpgMediator, which serves as the
 * QuestInterface for the quest's Groovy scripts and for effects such as xp, gold, following and
 * teleporting. isReady applies its checks in a fixed order and returns false on the first one that
 * fails. finish applies script, team, item, reward, log, kill, factor and crafting effects in
 * sequence, then refreshes quest readiness and teleports last. getFollowers picks the player's
 * units whose JOINED factor is 2.
 */
package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemCount;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.QuestInterface;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.util.DelegatingScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.groovy.control.CompilerConfiguration;

public class QuestRpgControl {

	/**
	 * When the quest joins a team or attacks, entity must be an ExUnit, because it is cast without
	 * a check.
	 */
	public static void finish(Scenario scenario, GameContext ctx, Quest quest, Entity entity) {
		QuestInterface qi = new QuestRpgMediator(scenario, entity);
		if (quest.getScriptExecute() != null) {
			CompilerConfiguration c = new CompilerConfiguration();
			// With DelegatingScript as the base class, unqualified calls in the script resolve
			// against the mediator set as delegate. The script is parsed again on every call.
			c.setScriptBaseClass(DelegatingScript.class.getName());
			GroovyShell sh = new GroovyShell(Quest.class.getClassLoader(), new Binding(), c);
			DelegatingScript script = (DelegatingScript)sh.parse(quest.getScriptExecute());
			script.setDelegate(qi);
			script.run();
		}
		if (quest.hasJoinTeam()) {
			// A joining unit becomes MY_UNIT. Join items are created by id and set on the unit;
			// without items, JOINED is set to 2, which makes getFollowers count the unit as a
			// follower.
			ExUnit unit = (ExUnit)entity;
			unit.changeType(EntityTypeDefinitions.MY_UNIT);
			scenario.selectAllMyEntities();
			if (quest.getJoinTeamItems().size() > 0) {
				for (int i = 0; i < quest.getJoinTeamItems().size(); i++) {
					Item item = scenario.getItemManager().createItemById(quest.getJoinTeamItems().get(i));
					unit.setItem(item);
				}
			} else {
				unit.setFactor(SpecificFactors.JOINED, 2);
			}
			unit.setFactor(SpecificFactors.SPEED, 10);
			scenario.refreshSelectAllButton();
			scenario.getBackpack().updateCapacity(scenario.getGravepack());
			scenario.selectAllMyEntities();
		}
		if (quest.getFollow() != -1) {
			qi.follow(quest.getFollow());
		}
		if (quest.hasAttack()) {
			ExUnit unit = (ExUnit)entity;
			unit.changeType(EntityTypeDefinitions.ENEMY_UNIT);
		}
		if (quest.getLeaveTeam() != -1) {
			qi.unfollow(quest.getLeaveTeam());
		}
		for (int i = 0; i < quest.getNeededItems().size(); i++) {
			ItemCount ic = quest.getNeededItems().get(i);
			// Each needed item is removed once per counted unit, so a count of 3 makes three
			// removeItem calls.
			for (int j = 0; j < ic.count; j++) {
				scenario.getBackpack().removeItem(ic.itemId);
			}
		}
		for (int i = 0; i < quest.getItems().size(); i++) {
			scenario.getGravepack().addItem(quest.getItems().get(i));
		}
		if (quest.getXp() > 0) {
			qi.addXp(quest.getXp());
		}
		if (quest.getGold() > 0) {
			qi.addGold(quest.getGold());
		}
		if (quest.getNeededGold() > 0) {
			// Needed gold is charged by adding its negative.
			qi.addGold(-quest.getNeededGold());
		}
		if (!quest.isRepeatable()) {
			// Recording a non-repeatable quest as finished makes isReady reject it from then on.
			qi.finishQuest(quest.getId());
		}
		String questLog = quest.getLog(scenario.getLang());
		if (questLog != null) {
			scenario.addQuestLog(quest.getId(), questLog);
		}
		// Logs of the prerequisite quests are removed once this quest's own log has been added.
		if (!quest.getNeededQuest().isEmpty()) {
			for (int i = 0; i < quest.getNeededQuest().size(); i++) {
				scenario.removeQuestLog(quest.getNeededQuest().get(i));
			}
		}
		if (!quest.getNeededAnyQuest().isEmpty()) {
			for (int i = 0; i < quest.getNeededAnyQuest().size(); i++) {
				scenario.removeQuestLog(quest.getNeededAnyQuest().get(i));
			}
		}
		for (int i = 0; i < quest.getCreateEntities().size(); i++) {
			qi.createEntity(quest.getCreateEntities().get(i));
		}
		if (!quest.getKills().isEmpty()) {
			ArrayList<Entity> entities = ctx.getEntityManager().getAllEntities();
			for (int i = 0; i < entities.size(); i++) {
				// Every entity whose id is in the kill list gets its life set to 0 through
				// setLife.
				if (quest.getKills().contains(entities.get(i).getId())) {
					entities.get(i).setLife(0);
				}
			}
		}
		String notification = quest.getNotification(scenario.getLang());
		if (notification != null) {
			ctx.getNotificationsManager().showNotification(notification, GS.NOTIFICATION_LONG_TIME);
		}

		if (!quest.getChangeFactors().isEmpty()) {
			for (Map.Entry<FactorType, Integer> entry : quest.getChangeFactors().entrySet()) {
				qi.setFactor(entry.getKey().getName(), entry.getValue());
			}
		}
		
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for (int i = 0; i < entities.size(); i++) {
			Entity unit = entities.get(i);
			// Only the unit with id 13 and units whose JOINED is 1 receive the class item for
			// their weapon type; a null lookup adds nothing.
			if (unit.getId() == 13 ||
					(unit.hasFactor(SpecificFactors.JOINED) && 
					unit.getFactor(SpecificFactors.JOINED) == 1)) {
				ExUnit hero = (ExUnit)unit;
				Integer classItem = quest.getClassItem(hero.getWeaponType());
				if (classItem != null) {
					scenario.getGravepack().addItem(classItem);
				}
			}
		}
		
		ctx.getAnalytics().trackGameEnd(true, String.valueOf(quest.getId()));
		
		// For the same units, the factor map from getFactors is changed in place. LEVEL drops by 1
		// before levelDelta and calculateMaxLife read it. Damage, armor, dexterity and, if
		// present, mana return to the entity manager's defaults for that id. Level points become 2
		// per level above the default: level 6 drops to 5, and against a default of 1 that gives 8
		// points. Life is then refilled to the new max.
		if (quest.isResetFactors()) {
			entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			for (int i = 0; i < entities.size(); i++) {
				Entity unit = entities.get(i);
				if (unit.getId() == 13 ||
						(unit.hasFactor(SpecificFactors.JOINED) && 
						unit.getFactor(SpecificFactors.JOINED) == 1)) {
					HashMap<FactorType, Integer> factors = entities.get(i).getFactors();
					HashMap<FactorType, Integer> defaultFactors = ctx.getEntityManager().getEntity(entities.get(i).getId()).getFactors();
					factors.put(SpecificFactors.LEVEL, (int)factors.get(SpecificFactors.LEVEL) - 1);
					factors.put(FactorType.DAMAGE, defaultFactors.get(FactorType.DAMAGE));
					factors.put(SpecificFactors.ARMOR, defaultFactors.get(SpecificFactors.ARMOR));
					factors.put(SpecificFactors.DEXTERITY, defaultFactors.get(SpecificFactors.DEXTERITY));
					if (factors.containsKey(SpecificFactors.MAX_MANA)) {
						factors.put(SpecificFactors.MAX_MANA, defaultFactors.get(SpecificFactors.MAX_MANA));
						factors.put(SpecificFactors.MANA, defaultFactors.get(SpecificFactors.MANA));
					}
					
					int levelDelta = (int)factors.get(SpecificFactors.LEVEL) - (int)defaultFactors.get(SpecificFactors.LEVEL);
					factors.put(SpecificFactors.LEVEL_POINTS, levelDelta * 2);
					
					int maxLife = ExUnit.calculateMaxLife(ctx, entities.get(i).getId(), factors);
					factors.put(FactorType.MAX_LIFE, maxLife);
					factors.put(FactorType.LIFE, maxLife);						
				}
			}
		}
		
		if (quest.getCrafting() != null) {
			ArrayList<String> category = new ArrayList<String>();
			category.add(quest.getCrafting());
			scenario.openCrafting(category);
		}
		// Readiness is recomputed after all quest state above has changed.
		scenario.updateAllQuestReady();
		
		if (quest.getTeleport() != null) {
			// Teleport runs last, after every other effect has been applied.
			qi.teleport(quest.getTeleport());
		}
	}
	
	public static ArrayList<Entity> getFollowers(GameContext ctx) {
		ArrayList<Entity> myUnits = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		
		ArrayList<Entity> followers = new ArrayList<Entity>();
		for (int i = 0; i < myUnits.size(); i++) {
			Entity unit = myUnits.get(i);
			if (unit.hasFactor(SpecificFactors.JOINED) && unit.getFactor(SpecificFactors.JOINED) == 2) {
				followers.add(unit);
			}
		}
		return followers;
	}
	
	public static boolean isReady(Scenario scenario, Quest quest, Entity entity) {
		// The cheap checks come first; the Groovy check script runs only after these pass.
		if (quest.isOnlyMMO()) {
			return false;
		}
		if (scenario.getFinishedQuests().contains(quest.getId())) {
			return false;
		}
		QuestInterface qi = new QuestRpgMediator(scenario, entity);
		if (quest.getScriptCheck() != null) {
			CompilerConfiguration c = new CompilerConfiguration();
			c.setScriptBaseClass(DelegatingScript.class.getName());
			GroovyShell sh = new GroovyShell(Quest.class.getClassLoader(), new Binding(), c);
			DelegatingScript script = (DelegatingScript)sh.parse(quest.getScriptCheck());
			script.setDelegate(qi);
			// Only a result equal to Boolean false rejects the quest; any other returned value
			// lets it pass.
			if (script.run().equals(false)) {
				return false;
			}
		}
		// Every quest in both needed lists must already be finished.
		if (!scenario.getFinishedQuests().containsAll(quest.getNeededQuest())) {
			return false;
		}
		if (!scenario.getFinishedQuests().containsAll(quest.getNeededQuestsNotFinish())) {
			return false;
		}
		// Fails if any listed quest is already finished.
		for (int i = 0; i < quest.getNotFinishedQuests().size(); i++) {
			if (scenario.getFinishedQuests().contains(quest.getNotFinishedQuests().get(i))) {
				return false;
			}
		}
		// A non-empty list needs at least one finished entry; an empty list imposes no condition.
		if (quest.getNeededAnyQuest().size() > 0) {
			boolean any = false;
			for (int i = 0; i < quest.getNeededAnyQuest().size(); i++) {
				if (scenario.getFinishedQuests().contains(quest.getNeededAnyQuest().get(i))) {
					any = true;
					break;
				}
			}
			if (!any) {
				return false;
			}
		}
		if (quest.getNeededGold() > scenario.getBackpack().getGold()) {
			return false;
		}
		// Needed items and items to return are checked separately against the backpack, so the
		// same id in both lists is not summed.
		for (int i = 0; i < quest.getNeededItems().size(); i++) {
			ItemCount ic = quest.getNeededItems().get(i);
			if (ic.count > scenario.getBackpack().countItem(ic.itemId)) {
				return false;
			}
		}
		for (int i = 0; i < quest.getNeededItemsReturn().size(); i++) {
			ItemCount ic = quest.getNeededItemsReturn().get(i);
			if (ic.count > scenario.getBackpack().countItem(ic.itemId)) {
				return false;
			}
		}
		// A needed follower must be among the units with JOINED equal to 2. Only when no follower
		// is required does a leave-team id need to match one of the current MY_UNIT entities.
		if (quest.getNeededFollower() != -1) {
			ArrayList<Entity> heroFollowers = getFollowers(scenario.getGameContext());
			boolean found = false;
			for (int i = 0; i < heroFollowers.size(); i++) {
				if (heroFollowers.get(i).getId() == quest.getNeededFollower()) {
					found = true;
				}
			}
			if (!found) {
				return false;
			}
		} else if (quest.getLeaveTeam() != -1) {
			ArrayList<Entity> entities = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			boolean ok =  false;
			for (int i = 0; i < entities.size(); i++) {
				if (entities.get(i).getId() == quest.getLeaveTeam()) {
					ok = true;
					break;
				}
			}
			if (!ok) {
				return false;
			}
		}
		// -1 means the quest has no level requirement.
		if (quest.getNeededLevel() != -1) {
			if (quest.getNeededLevel() > qi.getLevel()) {
				return false;
			}
		}
		return true;
	}
}
