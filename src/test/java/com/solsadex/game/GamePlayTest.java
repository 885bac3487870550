/*
 * Plays map 0.3 in the editor's map window as a user would: cell clicks, clicks on game widgets
 * and the Escape key all go through GameDriver. Results are read from the scenario, its backpack
 * and gravepack, and the widgets currently shown. setUp starts a fresh game on 0.3 for each test,
 * and tearDown stops it. The game runs on its own, so most checks wait with GameDriver.waitFor for
 * a condition instead of asserting at once. Helpers select shown item views by id, tell toolbox
 * items from drops, run backpack actions and lead the team to the map's enemy.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.commons.ItemView;
import com.pelnonor.commons.ProgressBar;
import com.pelnonor.commons.RpgCategory;
import com.pelnonor.commons.RpgPack;
import com.solsadex.editor.GameDriver;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.WhiteMage;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game on map 0.3 of the copy of the sample, played through the map window as a user plays it. */
public class GamePlayTest {

	/**
	 * Some tests stop and replace this driver, or point its container at another window.
	 */
	private GameDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new GameDriver().start("0.3");
	}

	@After
	public void tearDown() throws Exception {
		driver.stop();
	}

	@Test
	public void clickOnAFreeCellWalksTheHeroThereAroundTheWall() throws Exception {
		// Each distinct position the hero passes is recorded; an entry is added only when the
		// position changed since the last poll.
		final List<V2d> steps = new ArrayList<V2d>();
		driver.clickCell(4, 8);
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				V2d position = new V2d(driver.hero().getPosition());
				if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(position)) {
					steps.add(position);
				}
				return position.equals(new V2d(4, 8));
			}
		});
		// No recorded step may lie on a cell with non-null terrain, and more than four distinct
		// steps show the hero went round instead of straight.
		for (V2d step : steps) {
			assertNull("on the wall at " + step, driver.scenario().getGameMap().getTerrain(step));
		}
		assertTrue(steps.size() > 4);
	}

	@Test
	public void theTeamKillsTheClickedEnemyAndItsDropGoesToTheBackpack() throws Exception {
		// meetTheEnemy returns once the wolf is within 8 of the hero, and clicking its cell sends
		// the team to attack it.
		final Entity enemy = meetTheEnemy(driver.hero(), 8);
		driver.clickCell(enemy.getPosition().getX(), enemy.getPosition().getY());
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The drop is clicked only after the enemy has died and a drop is shown.
				return enemy.getLife() <= 0 && !drops().isEmpty();
			}
		});
		// The count of item 2 taken before pickup must rise by exactly one.
		int potions = Collections.frequency(driver.scenario().getBackpack().getItems(), 2);
		driver.click(drops().get(0));
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return drops().isEmpty();
			}
		});
		assertEquals(potions + 1, Collections.frequency(driver.scenario().getBackpack().getItems(), 2));
	}

	@Test
	public void theNpcOffersItsQuestWhenItsCheckHoldsAndOkGivesTheReward() throws Exception {
		final Entity npc = driver.scenario().getEntityManager().getEntities(EntityTypeDefinitions.NPC_UNIT).stream()
				.filter(entity -> entity.getId() == 200).findFirst().get();
		// Gold is lowered by 100, so the check fails and no OK button shows, even after the hero
		// reaches NPC 200. The half-second sleep gives the game time to show one.
		changeGold(-100);
		driver.clickCell(3, 10);
		GameDriver.waitFor(() -> Calculator.inCloseRange(driver.hero(), npc));
		Thread.sleep(500);
		assertTrue(driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.OK).isEmpty());

		// With the gold restored, the check holds: the first offer is dismissed with Escape, and a
		// second click offers the quest again.
		changeGold(100);
		driver.clickCell(3, 10);
		GameDriver.waitFor(() -> driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.OK).size() == 1);
		driver.pressEscape();
		GameDriver.waitFor(() -> driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.OK).isEmpty());
		driver.clickCell(3, 10);
		GameDriver.waitFor(() -> driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.OK).size() == 1);
		// The first OK accepts and shows the reply "Of course."; the second OK finishes quest 1.
		driver.click(driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.OK).get(0));
		GameDriver.waitFor(() -> driver.shown(TextLabel.class).stream().anyMatch(label -> label.getText().equals("Of course.")));
		driver.click(driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.OK).get(0));
		GameDriver.waitClosingNotifications(() -> driver.scenario().getFinishedQuests().contains(1));
		// The -100 and +100 changes cancel out, so the expected gold 100 + 10 + 50 adds the
		// quest's rewards to the starting amount.
		assertEquals(100 + 10 + 50, driver.scenario().getBackpack().getGold());
		assertTrue(driver.scenario().getGravepack().getAllItems().contains(3));

		// The quest log is opened, closed with Escape and opened again, and it must show the quest
		// text each time it is open.
		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.QUEST).get(0));
		GameDriver.waitFor(() -> driver.shown(TextLabel.class).stream()
				.anyMatch(label -> label.getText().contains("Carry the old man's letter")));
		driver.pressEscape();
		GameDriver.waitFor(() -> driver.shown(TextLabel.class).stream()
				.noneMatch(label -> label.getText().contains("Carry the old man's letter")));
		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.QUEST).get(0));
		GameDriver.waitFor(() -> driver.shown(TextLabel.class).stream()
				.anyMatch(label -> label.getText().contains("Carry the old man's letter")));
		driver.pressEscape();

		// A fresh game on the same map must still list one quest under NPC 200.
		driver.stop();
		driver = new GameDriver().start("0.3");
		assertEquals(1, driver.scenario().getQuestManager().getQuests("200").size());
	}

	@Test
	public void signShowsItsTextChestGivesItsItemAndTheShopBuysAndSells() throws Exception {
		// The sign's text comes up in a Swing JOptionPane in the dialog titled notification, which
		// is closed before the next click.
		driver.clickCell(6, 3);
		JOptionPane sign = GameDriver.find(GameDriver.dialog("notification"), JOptionPane.class, null);
		assertEquals("Welcome to the sample map.", sign.getMessage());
		GameDriver.closeNotification();

		driver.clickCell(10, 3);
		GameDriver.waitFor(() -> driver.scenario().getGravepack().getAllItems().contains(2));
		assertTrue(driver.scenario().getOpenedChests().contains("0.3.10.3"));
		final Entity chest = driver.scenario().getGameMap().getEntity(new V2d(10, 3));
		// A second click must leave the opened chest's texture as it was; the one-second sleep
		// gives the game time to change it.
		final int opened = ((Playable) chest).getSpriteModel().getTextureNumber();
		driver.clickCell(10, 3);
		Thread.sleep(1000);
		assertEquals(opened, ((Playable) chest).getSpriteModel().getTextureNumber());

		// At the shop at (13,12), buying item 1 costs 20 gold.
		final long gold = driver.scenario().getBackpack().getGold();
		driver.clickCell(13, 12);
		GameDriver.waitFor(() -> !shownItems(1).isEmpty());
		driver.click(shownItems(1).get(0));
		GameDriver.waitFor(() -> !driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.BUY_ITEM).isEmpty());
		driver.click(driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.BUY_ITEM).get(0));
		GameDriver.waitFor(() -> driver.scenario().getBackpack().getItems().contains(1));
		assertEquals(gold - 20, driver.scenario().getBackpack().getGold());

		// the backpack's part of the shop window is below the shop's
		final int potions = Collections.frequency(driver.scenario().getBackpack().getItems(), 2);
		List<ItemView> shownPotions = shownItems(2);
		// Sorting by ascending y puts the potion with the smallest y first; selling it must take
		// one potion out of the backpack.
		shownPotions.sort((a, b) -> a.getSpriteModel().getPosition().getY() - b.getSpriteModel().getPosition().getY());
		driver.click(shownPotions.get(0));
		GameDriver.waitFor(() -> !driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.SELL_ITEM).isEmpty());
		driver.click(driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.SELL_ITEM).get(0));
		GameDriver.waitFor(() -> Collections.frequency(driver.scenario().getBackpack().getItems(), 2) == potions - 1);
		// The sale only has to raise the gold above its level after the purchase; no price is
		// fixed here.
		assertTrue(driver.scenario().getBackpack().getGold() > gold - 20);

		// Escape closes the shop, and its items leave the screen.
		driver.pressEscape();
		GameDriver.waitFor(() -> shownItems(1).isEmpty());
	}

	@Test
	public void backpackTakesOffPutsOnAndDropsItems() throws Exception {
		final ExUnit hero = (ExUnit) driver.hero();
		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.BACKPACK).get(0));
		// The backpack is ready once one item 1, two item 2 and one item 203 are shown.
		GameDriver.waitFor(() -> shownItems(1).size() == 1 && shownItems(2).size() == 2 && shownItems(203).size() == 1);
		final long damage = shownDamage();
		// The damage shown is the hero's DAMAGE factor plus its strength; taking item 1 off lowers
		// it by 5.
		assertEquals(hero.getFactor(FactorType.DAMAGE) + hero.getStrength(), damage);
		// the xp text stands over its bar
		boolean xpBarShown = false;
		for (ProgressBar bar : driver.shown(ProgressBar.class)) {
			if (bar.getTextLabel().getText().startsWith("xp ")) {
				assertEquals(bar.getSpriteModel().getPosition(), bar.getTextLabel().getSpriteModel().getPosition());
				xpBarShown = true;
			}
		}
		assertTrue(xpBarShown);

		// Taking item 1 off moves it from the hero into the backpack, and putting it on moves it
		// back.
		useInBackpack(1, RpgCategory.UNEQUIP_ITEM);
		GameDriver.waitFor(() -> !hero.hasItem(1) && driver.scenario().getBackpack().getItems().contains(1));
		assertEquals(damage - 5, shownDamage());
		useInBackpack(1, RpgCategory.EQUIP_ITEM);
		GameDriver.waitFor(() -> hero.hasItem(1) && !driver.scenario().getBackpack().getItems().contains(1));

		// Dropping an item 2 leaves one in the backpack, and the dropped one reaches the gravepack
		// after Escape closes the backpack.
		useInBackpack(2, RpgCategory.DROP_ITEM);
		GameDriver.waitFor(() -> Collections.frequency(driver.scenario().getBackpack().getItems(), 2) == 1);
		driver.pressEscape();
		GameDriver.waitFor(() -> driver.scenario().getGravepack().getAllItems().contains(2));

		// a second sword between the potion and the spell; the drop of the potion leaves a hole in the grid
		GameDriver.onEdt(() -> {
			// add(1, 1) inserts item id 1 at list index 1 of the backpack, on the event thread.
			driver.scenario().getBackpack().getItems().add(1, 1);
			return null;
		});
		// The backpack reopens showing both swords; the last item 2 is dropped, the backpack sword
		// is put on, and the worn sword is dropped.
		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.BACKPACK).get(0));
		GameDriver.waitFor(() -> shownItems(1).size() == 2);
		useInBackpack(2, RpgCategory.DROP_ITEM);
		useSword(false, RpgCategory.EQUIP_ITEM);
		assertEquals(1, shownItems(203).size());
		useSword(true, RpgCategory.DROP_ITEM);
		// After the worn sword is dropped, the hero holds no item 1 while the backpack still does.
		GameDriver.waitFor(() -> !hero.hasItem(1));
		assertTrue(driver.scenario().getBackpack().getItems().contains(1));
	}

	/** Clicks the action button in the description of the sword that is worn, or of the one in the backpack. */
	private void useSword(boolean worn, int action) throws Exception {
		for (ItemView sword : shownItems(1)) {
			driver.click(sword);
			// Every description shows a Drop button, so its presence marks the description as open
			// and its absence as closed.
			GameDriver.waitFor(() -> !driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.DROP_ITEM).isEmpty());
			// A description without an Unequip button belongs to a sword in the backpack. The loop
			// acts on the first sword whose state matches worn, and closes the description of any
			// other.
			if (driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.UNEQUIP_ITEM).isEmpty() != worn) {
				driver.click(driver.shown(RpgPack.ACTION_BUTTONS, action).get(0));
				GameDriver.waitFor(() -> driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.DROP_ITEM).isEmpty());
				return;
			}
			driver.click(driver.shown(RpgPack.UI_CONTROLLS, RpgCategory.CLOSE).get(0));
			GameDriver.waitFor(() -> driver.shown(RpgPack.ACTION_BUTTONS, RpgCategory.DROP_ITEM).isEmpty());
		}
	}

	@Test
	public void toolboxPotionHealsTheMostWoundedAndTheMageCastsItsSpells() throws Exception {
		final Entity hero = driver.hero();
		// The WhiteMage is found among the player's units.
		final Entity mage = driver.scenario().getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).stream()
				.filter(entity -> entity instanceof WhiteMage).findFirst().get();
		// The wolf is brought within 6 of the mage before the spell is cast.
		final Entity enemy = meetTheEnemy(mage, 6);
		// The toolbox is ready once items 2, 203 and 92 are shown.
		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.TOOLBOX).get(0));
		GameDriver.waitFor(() -> !shownItems(2).isEmpty() && shownItems(203).size() == 1 && shownItems(92).size() == 1);
		final int mana = mage.getFactor(SpecificFactors.MANA);
		driver.click(toolboxItem(203));
		GameDriver.waitFor(() -> enemy.getLife() <= 0);
		assertTrue(mage.getFactor(SpecificFactors.MANA) < mana);

		// The hero loses 60 life on the event thread and the remaining life is returned. Item 2
		// must raise it by exactly 20 and leave one item 2 in the backpack.
		final int wounded = GameDriver.onEdt(() -> {
			hero.decreaseLife(60);
			return hero.getLife();
		});
		driver.click(toolboxItem(2));
		GameDriver.waitFor(() -> hero.getLife() == wounded + 20);
		assertEquals(1, Collections.frequency(driver.scenario().getBackpack().getItems(), 2));

		final int manaBeforeHealing = mage.getFactor(SpecificFactors.MANA);
		// Item 92 heals the hero to 100 and costs the mage mana.
		driver.click(toolboxItem(92));
		GameDriver.waitFor(() -> hero.getLife() == 100);
		assertTrue(mage.getFactor(SpecificFactors.MANA) < manaBeforeHealing);

		// a type that no entity of the map has
		GameDriver.onEdt(() -> {
			((ExUnit) mage).changeType(EntityTypeDefinitions.GUARD);
			return null;
		});
		// After changeType, the GUARD list holds exactly the mage.
		assertEquals(1, driver.scenario().getEntityManager().getEntities(EntityTypeDefinitions.GUARD).size());
	}

	@Test
	public void thePortalLoadsTheNextMapInItsOwnWindowWithTheSameTeam() throws Exception {
		// The portal at (10,12) opens map 0.4 in a new map window and hides the first. The driver
		// is pointed at the new window, so later reads come from it.
		final MapCanvasContainer first = driver.container;
		driver.clickCell(10, 12);
		GameDriver.waitFor(() -> GameDriver.windows(MapCanvasContainer.class).stream().anyMatch(window -> window != first));
		assertFalse(first.isVisible());
		driver.container = GameDriver.windows(MapCanvasContainer.class).get(0);
		assertEquals("0.4", driver.game().getTiledBackground().getMapName());
		GameDriver.waitFor(() -> driver.scenario() != null && driver.hero() != null);
		assertEquals(new V2d(4, 4), driver.hero().getPosition());
		assertEquals(2, driver.scenario().getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size());
		assertTrue(((ExUnit) driver.hero()).hasItem(1));
	}

	@Test
	public void aPortalToAMapThatCannotBeReadShowsTheMapWindowAgain() throws Exception {
		// The 0.4 tileset is moved away, so the portal's load fails; the finally block moves it
		// back.
		File map = new File("assets/maps/0.4.tileset");
		File moved = new File("assets/maps/0.4.tileset.moved");
		Files.move(map.toPath(), moved.toPath());
		try {
			driver.clickCell(10, 12);
			// The failed load must end the simulation and show the first window again, with no
			// second map window.
			GameDriver.waitFor(() -> !driver.game().isSimulation() && driver.container.isVisible());
			assertEquals(1, GameDriver.windows(MapCanvasContainer.class).size());
		} finally {
			Files.move(moved.toPath(), map.toPath());
		}
	}

	@Test
	public void escapeOpensAndClosesTheMenuAndWindowsAndTheSpeedAndWorldMapButtonsToggle() throws Exception {
		driver.pressEscape();
		// Escape opens the menu with three save slots and closes it again.
		GameDriver.waitFor(() -> driver.shown(SpecificPack.SAVE_SLOTS, 0).size() == 3);
		driver.pressEscape();
		GameDriver.waitFor(() -> driver.shown(SpecificPack.SAVE_SLOTS, 0).isEmpty());

		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.BACKPACK).get(0));
		GameDriver.waitFor(() -> driver.scenario().getBackpack().isVisible());
		driver.pressEscape();
		GameDriver.waitFor(() -> !driver.scenario().getBackpack().isVisible());

		// The first speed button sets the task speed to 0.7 and brings up a second button that
		// sets it back to 1.
		driver.click(driver.shown(SpecificPack.UI_CONTROLLS2, 0).get(0));
		GameDriver.waitClosingNotifications(() -> driver.shown(SpecificPack.UI_CONTROLLS2, 1).size() == 1);
		assertEquals(0.7, driver.scenario().getGameContext().getTaskExecutor().getSpeed(), 0);
		driver.click(driver.shown(SpecificPack.UI_CONTROLLS2, 1).get(0));
		GameDriver.waitFor(() -> driver.scenario().getGameContext().getTaskExecutor().getSpeed() == 1);

		// Clicking the minimap opens the world map, which closes either by clicking it or by
		// Escape.
		driver.click(driver.shown(MiniMap.class).get(0));
		GameDriver.waitFor(() -> driver.shown(SpecificPack.WORLDMAP, 0).size() == 1);
		driver.click(driver.shown(SpecificPack.WORLDMAP, 0).get(0));
		GameDriver.waitFor(() -> driver.shown(SpecificPack.WORLDMAP, 0).isEmpty());
		driver.click(driver.shown(MiniMap.class).get(0));
		GameDriver.waitFor(() -> driver.shown(SpecificPack.WORLDMAP, 0).size() == 1);
		driver.pressEscape();
		GameDriver.waitFor(() -> driver.shown(SpecificPack.WORLDMAP, 0).isEmpty());
	}

	/** The item's button in the toolbox, which opens at the right of the screen (drops show at the left). */
	private ItemView toolboxItem(int itemId) throws Exception {
		// The item furthest right is chosen, so a drop of the same item on the left is never
		// picked.
		return shownItems(itemId).stream().max((a, b) -> a.getSpriteModel().getPosition().getX()
				- b.getSpriteModel().getPosition().getX()).get();
	}

	/**
	 * Walks the team into big tile (1,1) from below, where its NPC group (the wolf) comes in at the edge of the
	 * screen, and waits until the wolf is that near the unit.
	 */
	private Entity meetTheEnemy(final Entity unit, final int distance) throws Exception {
		// The hero must reach (20,14) before the second click, so the team walks up along x = 20
		// into big tile (1,1).
		driver.clickCell(20, 14);
		GameDriver.waitFor(() -> driver.hero().getPosition().equals(new V2d(20, 14)));
		driver.clickCell(20, 18);
		final List<Entity> enemies = new ArrayList<Entity>();
		// The enemy list is refilled on every poll, since the wolf appears only once its group
		// comes in; the first enemy is returned when it is closer than distance.
		GameDriver.waitFor(() -> {
			enemies.clear();
			enemies.addAll(driver.scenario().getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT));
			return !enemies.isEmpty() && Calculator.calcDistance(enemies.get(0), unit) < distance;
		});
		return enemies.get(0);
	}

	/** Clicks the item in the open backpack, then the action button of its description. */
	private void useInBackpack(int itemId, final int action) throws Exception {
		driver.click(shownItems(itemId).get(0));
		// The action button appearing marks the description as open, and its disappearing marks
		// the action as done.
		GameDriver.waitFor(() -> !driver.shown(RpgPack.ACTION_BUTTONS, action).isEmpty());
		driver.click(driver.shown(RpgPack.ACTION_BUTTONS, action).get(0));
		GameDriver.waitFor(() -> driver.shown(RpgPack.ACTION_BUTTONS, action).isEmpty());
	}

	/** The figure the open backpack shows at its damage icon. */
	private long shownDamage() throws Exception {
		// The figure is the Number held first in the first shown widget of FACTORS index 1, read
		// on the event thread.
		return GameDriver.onEdt(() -> ((Number) driver.shown(RpgPack.FACTORS, 1).get(0).getContainedPlayables().get(0)).getNumber());
	}

	/**
	 * Collects every shown item view with the given item id, in the order driver.shown returns
	 * them; the list is empty when none is on screen.
	 */
	private List<ItemView> shownItems(int itemId) throws Exception {
		List<ItemView> shown = new ArrayList<ItemView>();
		for (ItemView item : driver.shown(ItemView.class)) {
			if (item.getItem().getId() == itemId) {
				shown.add(item);
			}
		}
		return shown;
	}

	/**
	 * Adds the amount to the backpack's gold on the event thread; a negative amount takes gold
	 * away.
	 */
	private void changeGold(final long gold) throws Exception {
		GameDriver.onEdt(() -> {
			driver.scenario().getBackpack().changeGold(gold);
			return null;
		});
	}

	/** The drop items shown on the screen. */
	private List<ItemView> drops() throws Exception {
		// A shown item view counts as a drop when the gravepack holds its item id.
		List<ItemView> drops = new ArrayList<ItemView>();
		for (ItemView item : driver.shown(ItemView.class)) {
			if (driver.scenario().getGravepack().getAllItems().contains(item.getItem().getId())) {
				drops.add(item);
			}
		}
		return drops;
	}
}
