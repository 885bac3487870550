/*
 * Runs one game session: it builds a Scenario from a level's tileset and level assets, registers
 * it with the GameListener, and saves progress to a binary file named by slot. start() calls
 * init() first, so the TaskExecutor exists before the Scenario is built. postInit() then registers
 * the scenario and, when the game is resumed, replays the save into it before
 * scenario.startRequest runs. save() and load() take the same FilesManager lock and must write and
 * read fields in the same order, with load() branching on the leading version byte to accept older
 * layouts. loadLevel() releases the current scenario and then either hands off to an
 * OnLoadNextMapListener or restarts through start().
 */
package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.QuestManager;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GameControllerImpl extends GameController implements LevelLoader {

	private GameContext ctx;

	private GameListener gameListener;
	private Scenario scenario;

	private TaskExecutor taskExecutor;

	/**
	 * Holds the name last chosen by start; it is assigned before the assets are read, so it keeps
	 * the new name even when reading fails.
	 */
	private String currentLevel;
	
	/**
	 * When non-null, loadLevel refuses any name not in this list; null means no restriction.
	 */
	private List<String> availableLevels;
	
	/**
	 * Optional; when it is null or its loadLevel returns false, this controller restarts the level
	 * itself.
	 */
	private OnLoadNextMapListener loadNextMapListener;
	
	public GameControllerImpl(GameListener gameListener, List<String> availableLevels) {
		L.d(this, "GameControllerImpl");
		
		this.gameListener = gameListener;
		this.availableLevels = availableLevels;
		
		// One context serves every start of this controller; release() nulls it, so the controller
		// cannot be started again afterwards.
		ctx = new GameContext(this, gameListener);
		QuestManager.loaded = false;
		SpecificFactors.init();

		TerrainDefinitions.addFromFile(this.ctx.getFilesManager());

		// Long-click timeout 1000 and minimum moving range 50, with no joystick points.
		ctx.getGameListener().setUserInputParameters(1000, 50, null);
	}

	/**
	 * Creates a fresh executor on each start; registerPlayable(null) detaches any previous
	 * playable until postInit registers the new scenario.
	 */
	private void init() {
		taskExecutor = new TaskExecutor();
		ctx.setTaskExecutor(taskExecutor);

		gameListener.registerPlayable(null);
		gameListener.registerExecutable(taskExecutor);
	}
	
	/**
	 * The playable and background are registered before load, so the loaded state goes into a
	 * scenario the listener already knows; a save is read only for a resumed game, from the file
	 * suffixed with saveSlot.
	 */
	private void postInit(boolean newGame, String saveSlot) {
		gameListener.registerPlayable(scenario);
		gameListener.registerTiledBackground(scenario.getTiledBackground());

		if (!newGame) {
			load(saveSlot);
		}
	}

	@Override
	public void start(boolean newGame, String levelName, String saveSlot, LevelParameters levelParameters) {
		init();

		// Example: newGame with plain LevelParameters always starts "0.0"; with
		// SpecificLevelParameters (as loadLevel passes) or when resuming, the given levelName is
		// kept.
		levelName = newGame && !(levelParameters instanceof SpecificLevelParameters) ? "0.0" : levelName;
		currentLevel = levelName;

		// On IOException the error is logged and reported to analytics, and the method returns
		// before postInit, so scenario keeps its previous value and nothing is registered.
		try {
			scenario = new Scenario(ctx, readTiledBackgroundLevel(levelName), (SpecificGameLevel)readGameLevel(levelName),
					levelParameters);

		} catch (IOException e) {
			L.error(this, "Error during starting game", e);
			gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "start: " + e.getLocalizedMessage());
			return;
		}

		postInit(newGame, saveSlot);
		scenario.startRequest(newGame);
	}

	/**
	 * Uses assets the caller has already parsed; it is always a new game, so postInit never reads
	 * the empty slot.
	 */
	@Override
	public void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters) {
		init();

		currentLevel = gameLevel.getLevelName();

		scenario = new Scenario(ctx, tiledBackground, (SpecificGameLevel)gameLevel, levelParameters);

		postInit(true, "");
		scenario.startRequest(true);
	}

	/**
	 * Order matters: the executor stops first, and the auto-save runs while the scenario is still
	 * alive, before scenario.release(); gameListener and ctx are nulled only afterwards.
	 */
	@Override
	public void release() {
		taskExecutor.release();

		if (scenario != null) {
			scenario.getSpellManager().release();

			save("auto");
			scenario.release();
		}

		taskExecutor = null;
		gameListener = null;
		scenario = null;
		ctx.release();
		ctx = null;
	}

	/**
	 * Reads maps/<levelName>.level; a missing asset (null stream) becomes FileNotFoundException,
	 * and the name set after parsing replaces GameLevel's default "0".
	 */
	private GameLevel readGameLevel(String levelName) throws IOException {
		InputStream is = ctx.getFilesManager().openAssetsInputStream("maps/" + levelName + ".level");
		if (is == null) {
			throw new FileNotFoundException("maps/" + levelName + ".level");
		}
		SpecificGameLevel gameLevel = SpecificGameLevel.readGameLevel(is);
		IOUtil.closeQuietly(is);
		gameLevel.setLevelName(levelName);
		return gameLevel;
	}

	/**
	 * Reads maps/<levelName>.tileset in the same way as readGameLevel and tags the background with
	 * the map name.
	 */
	private TiledBackground readTiledBackgroundLevel(String levelName) throws IOException {
		InputStream is = ctx.getFilesManager().openAssetsInputStream("maps/" + levelName + ".tileset");
		if (is == null) {
			throw new FileNotFoundException("maps/" + levelName + ".tileset");
		}
		TiledBackground tiledBackground = TiledBackground.readTiledBackground(is);
		IOUtil.closeQuietly(is);
		tiledBackground.setMapName(levelName);
		return tiledBackground;
	}

	/**
	 * Writes, in order: version byte, gold, backpack items, finished quests, unique items,
	 * entities, quest-log ids, opened chests, unique entities and executor speed, each list as an
	 * int count followed by its elements; load() must read them back in exactly this order.
	 */
	public void save(String saveSlot) {
		if (scenario != null) {

			// The lock is shared with load(), so a save and a load never interleave on the files.
			synchronized (ctx.getFilesManager().getLock()) {

				DataOutputStream outputStream = null;
				try {
					// A finished scenario returns from save entirely: no settings, no file and no
					// doBackup.
					if (scenario.isFinished()) {
						return;
					}

					// Example: slot "auto" writes setting "levelauto" = current level name and
					// file "manualsave.dataauto"; save_slot remembers the last slot used.
					ctx.getFilesManager().saveSetting("new_game", "false");
					ctx.getFilesManager().saveSetting("level" + saveSlot, scenario.getGameLevel().getLevelName());
					ctx.getFilesManager().saveSetting("save_slot", saveSlot);

					outputStream = new DataOutputStream(ctx.getFilesManager().openOutputStream("manualsave.data" + saveSlot));

					// save format version
					outputStream.writeByte(13);

					// Gold is written as a long; load() reads an int only for versions below 13,
					// so this width and the version byte must change together.
					outputStream.writeLong(scenario.getBackpack().getGold());

					ArrayList<Integer> items = scenario.getBackpack().getItems();

					outputStream.writeInt(items.size());

					for (int i = 0; i < items.size(); i++) {
						outputStream.writeInt(items.get(i));
					}

					ArrayList<Integer> finishedQuests = scenario.getFinishedQuests();

					outputStream.writeInt(finishedQuests.size());

					for (int i = 0; i < finishedQuests.size(); i++) {
						outputStream.writeInt(finishedQuests.get(i));
					}

					ArrayList<Integer> uniqueItems = scenario.getUniqueItems();

					outputStream.writeInt(uniqueItems.size());

					for (int i = 0; i < uniqueItems.size(); i++) {
						outputStream.writeInt(uniqueItems.get(i));
					}

					// Each entity is written as id, x, y, a factor count and (factor id byte, int
					// value) pairs, and MY_UNIT entities add an item count and item ids.
					ArrayList<Entity> entities = scenario.getEntityManager().getAllEntities();

					outputStream.writeInt(entities.size());

					for (int i = 0; i < entities.size(); i++) {
						Entity entity = entities.get(i);

						outputStream.writeInt(entity.getId());
						outputStream.writeInt(entity.getPosition().getX());
						outputStream.writeInt(entity.getPosition().getY());

						HashMap<FactorType, Integer> factors = entity.getFactors();

						// The count must stay within 0..127, because load() reads it back with
						// signed readByte.
						outputStream.writeByte(factors.size());

						for (Map.Entry<FactorType, Integer> item : factors.entrySet()) {
							outputStream.writeByte(item.getKey().getId());
							outputStream.writeInt(item.getValue());
						}

						if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {
							L.d(this, "write hp for " + entity.getId() + " " + entity.getFactor(FactorType.LIFE));
						}

						// Items are written only for MY_UNIT; load() reads them under the same
						// type check, so the type must resolve identically on both sides or the
						// stream misaligns.
						if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {
							ExUnit unit = (ExUnit)entity;

							outputStream.writeInt(unit.getItems().size());

							for (Item item : unit.getItems().values()) {
								outputStream.writeInt(item.getId());
							}
						}
					}

					// Only the quest ids are stored; load() rebuilds each entry's text from the
					// scenario by id.
					HashMap<Integer, String> questLog = scenario.getQuestLog();

					outputStream.writeInt(questLog.size());

					Iterator<Map.Entry<Integer, String>> entries = questLog.entrySet().iterator();

					while (entries.hasNext()) {

						Map.Entry<Integer, String> entry = entries.next();

						outputStream.writeInt(entry.getKey());
					}

					ArrayList<String> openedChests = scenario.getOpenedChests();

					outputStream.writeInt(openedChests.size());

					for (int i = 0; i < openedChests.size(); i++) {
						// Chest identifiers are written in writeUTF's modified UTF-8 and read back
						// with readUTF.
						outputStream.writeUTF(openedChests.get(i));
					}

					ArrayList<Integer> uniqueEntities = scenario.getUniqueEntities();

					outputStream.writeInt(uniqueEntities.size());

					for (int i = 0; i < uniqueEntities.size(); i++) {
						outputStream.writeInt(uniqueEntities.get(i));
					}

					// version 4
					outputStream.writeDouble(ctx.getTaskExecutor().getSpeed());

					// Auto-saves are silent; any other slot shows the GAME_SAVED notification.
					if (!saveSlot.equals("auto")) {
						ctx.getNotificationsManager().showNotification("GAME_SAVED", GS.NOTIFICATION_SHORT_TIME);
					}

				} catch (IOException e) {
					// The failure is logged and sent to analytics; the partly written file stays,
					// and doBackup still runs.
					L.error(this, "Saving error", e);
					gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "save: " + e.getLocalizedMessage());
				} finally {
					IOUtil.closeQuietly(outputStream);
				}

			}

			// Runs after the lock is released, both after a successful write and after an
			// IOException.
			ctx.getGameListener().doBackup();
		}
	}

	/**
	 * A missing file (null stream) is skipped silently, leaving the fresh scenario as it is.
	 * Fields are applied as they are read, so an IOException partway through keeps the fields
	 * applied before it.
	 */
	private void load(String saveSlot) {

		synchronized (ctx.getFilesManager().getLock()) {

			InputStream inputStream = ctx.getFilesManager().openInputStream("manualsave.data" + saveSlot);
			DataInputStream dataInputStream = null;

			if (inputStream != null) {
				try {
					dataInputStream = new DataInputStream(inputStream);

					// The byte gates older layouts: below 13 gold is an int; below 8 XP is reset;
					// below 12 life is recalculated; below 11 quest text is skipped; 3+ adds
					// chests and entities; 4+ adds speed. Example: a version-5 file reads int
					// gold, resets XP, recalculates life, skips quest text, then reads chests,
					// unique entities and speed.
					int saveVersion = dataInputStream.readByte();

					if (saveVersion < 13) {
						scenario.getBackpack().changeGold(dataInputStream.readInt());
					} else {
						scenario.getBackpack().changeGold(dataInputStream.readLong());
					}

					int itemsCount = dataInputStream.readInt();

					for (int i = 0; i < itemsCount; i++) {
						int id = dataInputStream.readInt();
						scenario.getBackpack().addItem(id);
					}

					ArrayList<Integer> finishedQuests = new ArrayList<Integer>();

					int finishedQuestsCount = dataInputStream.readInt();
					for (int i = 0; i < finishedQuestsCount; i++) {
						finishedQuests.add(dataInputStream.readInt());
					}
					scenario.setFinishedQuests(finishedQuests);

					ArrayList<Integer> uniqueItems = new ArrayList<Integer>();

					int uniqueItemsCount = dataInputStream.readInt();
					for (int i = 0; i < uniqueItemsCount; i++) {
						uniqueItems.add(dataInputStream.readInt());
					}
					scenario.setUniqueItems(uniqueItems);

					int entitiesCount = dataInputStream.readInt();
					for (int i = 0; i < entitiesCount; i++) {
						int id = dataInputStream.readInt();
						V2d position = new V2d(dataInputStream.readInt(), dataInputStream.readInt());

						int factorsCount = dataInputStream.readByte();

						HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>(factorsCount);

						for (int c = 0; c < factorsCount; c++) {
							factors.put(FactorType.getFactor(dataInputStream.readByte()), dataInputStream.readInt());
						}

						// Each entity is recreated from its saved id, position and factors.
						Entity entity = scenario.getEntityManager().createEntity(id, position, factors, false);

						if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {

							if (saveVersion < 8) {
								entity.setFactor(SpecificFactors.XP, 0);
							}

							if (saveVersion < 12) {
								int maxLife = ExUnit.calculateMaxLife(ctx, id, factors);

								entity.setFactor(FactorType.LIFE, maxLife);
								entity.setFactor(FactorType.MAX_LIFE, maxLife);
							}

							// SPEED is set to 10 on every load, replacing any saved value.
							entity.setFactor(SpecificFactors.SPEED, 10);

							// items

							int unitItemsCount = dataInputStream.readInt();

							for (int j = 0; j < unitItemsCount; j++) {
								int itemId = dataInputStream.readInt();

								ExUnit unit = (ExUnit)entity;

								Item item = scenario.getItemManager().createItemById(itemId);

								// An item whose level requirement the unit no longer meets goes to
								// the backpack instead of being equipped, so it is not lost.
								if (ItemHelper.checkLevelRequirement(item, unit.getLevel())) {
									unit.setItem(item);
								} else {
									scenario.getBackpack().addItem(itemId);
								}
							}
						}
					}

					if (saveVersion >= 2) {
						int questLogSize = dataInputStream.readInt();
						for (int i = 0; i < questLogSize; i++) {
							int questId = dataInputStream.readInt();

							if (saveVersion < 11) {
								dataInputStream.readUTF();
							}

							// The entry text comes from scenario.getQuestLog(questId), not from
							// the file.
							scenario.addQuestLog(questId, scenario.getQuestLog(questId));
						}
					}

					// fix quest
					if (!scenario.getFinishedQuests().contains(2) && !scenario.getFinishedQuests().contains(94)) {
						// Runs for every save version after the saved log is read: quest 2 is
						// added unless quest 2 or 94 is finished, even if the saved log already
						// held it.
						scenario.addQuestLog(2, scenario.getQuestLog(2));
					}

					if (saveVersion >= 3) {
						int openedChestsSize = dataInputStream.readInt();
						ArrayList<String> openedChests = new ArrayList<String>();
						for (int i = 0; i < openedChestsSize; i++) {
							openedChests.add(dataInputStream.readUTF());
						}
						scenario.setOpenedChests(openedChests);

						int uniqueEntitiesSize = dataInputStream.readInt();
						ArrayList<Integer> uniqueEntities = new ArrayList<Integer>();
						for (int i = 0; i < uniqueEntitiesSize; i++) {
							uniqueEntities.add(dataInputStream.readInt());
						}
						scenario.setUniqueEntities(uniqueEntities);
					}

					if (saveVersion >= 4) {
						ctx.getTaskExecutor().setSpeed(dataInputStream.readDouble());
					}

				} catch (IOException e) {
					// Load failures are stored as bug-report data with the stack trace, not sent
					// to analytics.
					L.error(this, "Loading error", e);
					ctx.getGameListener().putCustomDataForBugReport("load_game_error", TextUtil.getStackTrace(e));
				} finally {
					IOUtil.closeQuietly(dataInputStream);
				}

			}
		}

	}

	/**
	 * Does nothing here; level changes go through loadLevel.
	 */
	@Override
	public void reloadCurrentLevel() {
	}

	@Override
	public void loadNextLevel() {
	}

	@Override
	public void levelFinished() {
		gameListener.onEndGame();
	}

	@Override
	public String getCurrentLevelName() {
		return currentLevel;
	}

	/**
	 * Unlike release(), this neither saves nor releases the spell manager or the context, so ctx
	 * survives for the following start.
	 */
	private void releaseScenario() {
		taskExecutor.release();
		scenario.release();
		scenario = null;
	}

	public void setOnLoadNextMapListener(OnLoadNextMapListener loadNextMapListener) {
		this.loadNextMapListener = loadNextMapListener;
	}

	/**
	 * Example: with availableLevels ["0.0", "1.0"], loadLevel("2.0") shows NOT_AVAILABLE_MAP and
	 * returns false with the scenario untouched.
	 */
	@Override
	public boolean loadLevel(String levelName, LevelParameters levelParameters) {
		L.d(this, "loadLevel=" + levelName);

		if (availableLevels != null) {
			if (!availableLevels.contains(levelName)) {
				ctx.getNotificationsManager().showNotification("NOT_AVAILABLE_MAP", GS.NOTIFICATION_LONG_TIME);
				return false;
			}
		}
		
		try {
			((SpecificLevelParameters)levelParameters).fill(scenario);
			releaseScenario();

			if (loadNextMapListener == null || !loadNextMapListener.loadLevel(levelName, levelParameters)) {
				// Passing true with SpecificLevelParameters keeps levelName in start instead of
				// forcing "0.0".
				start(true, levelName, "", levelParameters);
			}
			return true;
			
		} catch (Throwable e) {
			e.printStackTrace();
			gameListener.onEndGame();
			return false;
		}
	}

}
