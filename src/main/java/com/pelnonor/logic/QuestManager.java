/*
 * Loads quest definitions from every file under the quests asset directory into static maps keyed
 * by quest id and by file name, turning each keyword-led line into a change on a Quest object.
 * init runs the load once under a shared lock; the loaded flag keeps later instances from parsing
 * again, and reset clears the maps so the next construction reloads. After a file's
 * default-language pass, if any translatable key appeared, a matching translation file is read for
 * each extra locale and its text lines are attached by id to the quests already built. Numeric ids
 * given in needed_item lines are also gathered for isQuestItem lookups.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class QuestManager {

	private EntityManager entityManager;
	private FilesManager filesManager;
	/**
	 * Static, so every QuestManager instance reads and fills the same id map; a later id line with
	 * the same number replaces the earlier quest here.
	 */
	private static java.util.HashMap<Integer, Quest> questsById = new java.util.HashMap<Integer, Quest>();
	/**
	 * For each asset file name, the quests in the order their id lines appear in that file.
	 */
	private static java.util.HashMap<String, ArrayList<Quest>> questsByFileName = new java.util.HashMap<String, ArrayList<Quest>>();
	/**
	 * Locales to load text for; the translation pass skips index 0 and any entry equal to the
	 * default language.
	 */
	private List<Locale> loadLanguages;
	/**
	 * Set true at the end of init whether or not the load ran in that call; public and static, so
	 * other code can read it directly.
	 */
	public static boolean loaded = false;
	private static Object lock = new Object();

	/**
	 * Numeric ids from needed_item lines; reset leaves this set as it is.
	 */
	private static HashSet<Integer> questItems = new HashSet<Integer>();

	public QuestManager(EntityManager entityManager,
			FilesManager filesManager, List<Locale> loadLanguages) {
		this.entityManager = entityManager;
		this.filesManager = filesManager;
		this.loadLanguages = loadLanguages;

		init();
	}

	/**
	 * Builds a two-entry list with the default language first, so the translation pass, which
	 * starts at index 1, looks only at the given locale, and skips it too if it is the default.
	 */
	public QuestManager(EntityManager entityManager,
			FilesManager filesManager, Locale loadLanguage) {
		this.entityManager = entityManager;
		this.filesManager = filesManager;
		loadLanguages = new ArrayList<Locale>();
		loadLanguages.add(LogicGS.DEFAULT_LANG);
		loadLanguages.add(loadLanguage);

		init();
	}

	/**
	 * Clears both quest maps and the loaded flag so the next init parses all files again.
	 */
	public void reset() {
		questsById.clear();
		questsByFileName.clear();
		loaded = false;
	}

	/**
	 * Returns the map's live key view, so it changes when quests are later loaded or reset.
	 */
	public Set<Integer> getAllQuestsIds() {
		return questsById.keySet();
	}

	/**
	 * The whole load happens inside the lock, so a concurrent construction waits and then finds
	 * loaded already set. The ids are sorted only for the debug log.
	 */
	private void init() {
		synchronized (lock) {
			if (!loaded) {
				reset();
				L.d(this, "load quests!");
				String[] questFiles = filesManager.dirList("quests");
				for (int i = 0; i < questFiles.length; i++) {
					readQuests(questFiles[i]);
				}

				ArrayList<Integer> questIds = new ArrayList<Integer>(
						questsById.keySet());
				Collections.sort(questIds);
				L.d(this, "quest used ids=" + questIds);
			}

			loaded = true;
		}
	}

	/**
	 * Only ids written with a leading digit in needed_item lines are recorded, so item types named
	 * by word never match here.
	 */
	public static boolean isQuestItem(int itemId) {
		synchronized (lock) {
			return questItems.contains(itemId);
		}
	}

	/**
	 * Parses one quest file; each keyword line after an id line changes the quest most recently
	 * opened. When the asset stream is null the file is skipped without parsing or logging.
	 */
	private void readQuests(String questFile) {
		BufferedReader br = null;
		try {

			InputStream stream = filesManager
					.openAssetsInputStream("quests/" + questFile);
			if (stream != null) {
				br = new BufferedReader(new InputStreamReader(stream));

				String line;
				Quest quest = null;

				// Reuses an existing list for the same file name, so reading a file again without
				// reset appends to it.
				ArrayList<Quest> quests = questsByFileName.get(questFile);
				if (quests == null) {
					quests = new ArrayList<Quest>();
				}
				questsByFileName.put(questFile, quests);

				boolean translate = false;
				// Carries across quests: each id line stamps the most recent npc_name seen earlier
				// in the file, so npc_name must come before the ids it should name.
				String npcName = null;
				while ((line = br.readLine()) != null) {
					if (line.length() > 0) {
						// Keys and arguments are separated by single spaces; free-text keys take
						// the rest of the line rather than the fields.
						String[] fields = line.split(" ");
						if (fields.length == 0) {
							continue;
						}

						if (fields[0].equals("id")) {
							int id = Integer.valueOf(fields[1]);
							quest = new Quest(id, entityManager);
							quests.add(quest);
							quest.setNpcName(npcName);
							if (questsById.containsKey(id)) {
								L.d(this, "DUPLICATED QUEST!!!!!!" + id);
							}
							questsById.put(id, quest);

						} else if (fields[0].equals("check")
								|| fields[0].equals("execute")) {
							// A block collects lines into the check script until an execute line
							// switches to the execute script, and end closes it; with "check",
							// "a", "execute", "b", "end" the quest gets check "a\n" and execute
							// "b\n". A block opened by execute leaves the check script null.
							String scriptCheck = fields[0].equals("execute") ? null
									: "";
							String scriptExecute = fields[0].equals("execute") ? ""
									: null;

							while ((line = br.readLine()) != null) {
								if (line.length() <= 0) {
									continue;
								}

								// Markers are matched by prefix, and empty lines inside a block
								// are dropped.
								if (line.startsWith("end")) {
									break;
								} else if (line.startsWith("execute")) {
									scriptExecute = "";
								} else if (scriptExecute == null) {
									scriptCheck += line + "\n";
								} else {
									scriptExecute += line + "\n";
								}
							}
							quest.setScriptCheck(scriptCheck);
							quest.setScriptExecute(scriptExecute);

						} else if (fields[0].equals("npc_name")) {
							translate = true;
							npcName = fields[1];
						} else if (fields[0].equals("finish")) {
							quest.addNeededQuest(Integer.valueOf(fields[1]));
						} else if (fields[0].equals("finish_any")) {
							// Quest ids follow as a colon list, so "finish_any 4:7" passes 4 and
							// then 7 to addNeededAnyQuest; with no argument nothing is added.
							if (fields.length > 1) {
								String[] items = fields[1].split(":");
								for (int i = 0; i < items.length; i++) {
									int itemId = Integer.valueOf(items[i]);
									quest.addNeededAnyQuest(itemId);
								}
							}

						} else if (fields[0].equals("needed_item")) {

							// Count defaults to 1 when the third field is absent.
							int count = 1;
							if (fields.length > 2) {
								count = Integer.valueOf(fields[2]);
							}

							int itemId = 0;
							// A leading digit marks a concrete item id, which is also recorded as
							// a quest item; otherwise the word names an ItemType and is stored as
							// its negated ordinal, so a type with ordinal 3 becomes -3.
							if (Character.isDigit(fields[1].charAt(0))) {
								itemId = Integer.valueOf(fields[1]);
								questItems.add(itemId);
							} else {
								itemId = -ItemType.valueOf(fields[1]).ordinal();
							}

							quest.addNeededItem(itemId, count);
						} else if (fields[0].equals("needed_item_return")) {

							int count = 1;
							if (fields.length > 2) {
								count = Integer.valueOf(fields[2]);
							}

							quest.addNeededItemReturn(
									Integer.valueOf(fields[1]), count);

						} else if (fields[0].equals("item")) {

							int count = 1;
							if (fields.length > 2) {
								count = Integer.valueOf(fields[2]);
							}

							// The same id is added count times, so "item 15 3" adds 15 three
							// times.
							for (int i = 0; i < count; i++) {
								quest.addItem(Integer.valueOf(fields[1]));
							}
						} else if (fields[0].equals("class_item")) {
							int itemId = Integer.valueOf(fields[1]);
							WeaponType weaponType = WeaponType
									.valueOf(fields[2]);
							quest.addClassItem(weaponType, itemId);

						} else if (fields[0].equals("chat_npc")) {
							translate = true;
							// Chat lines append default-language sentences in file order, with
							// true marking lines the player says; the mmo_ and rpg_ variants are
							// kept only when the running game type matches, and translate is set
							// only then.
							quest.addSentence(false, line.replace("chat_npc ",
									""), LogicGS.DEFAULT_LANG);

						} else if (fields[0].equals("mmo_chat_npc")) {
							if (LogicGS.gameType == GAME.MMO) {
								translate = true;
								quest.addSentence(false, line.replace(
										"mmo_chat_npc ", ""),
										LogicGS.DEFAULT_LANG);
							}
						} else if (fields[0].equals("rpg_chat_npc")) {
							if (LogicGS.gameType == GAME.RPG) {
								translate = true;
								quest.addSentence(false, line.replace(
										"rpg_chat_npc ", ""),
										LogicGS.DEFAULT_LANG);
							}

						} else if (fields[0].equals("chat_me")) {
							translate = true;
							quest.addSentence(true,
									line.replace("chat_me ", ""),
									LogicGS.DEFAULT_LANG);

						} else if (fields[0].equals("mmo_chat_me")) {
							if (LogicGS.gameType == GAME.MMO) {
								translate = true;
								quest.addSentence(true, line.replace(
										"mmo_chat_me ", ""),
										LogicGS.DEFAULT_LANG);
							}
						} else if (fields[0].equals("rpg_chat_me")) {
							if (LogicGS.gameType == GAME.RPG) {
								translate = true;
								quest.addSentence(true, line.replace(
										"rpg_chat_me ", ""),
										LogicGS.DEFAULT_LANG);
							}

						} else if (fields[0].equals("remove")) {
							quest.setRemove();

						} else if (fields[0].equals("xp")) {
							quest.setXp(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("gold")) {
							quest.setGold(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("needed_gold")) {
							quest.setNeededGold(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("quest_log")) {
							translate = true;
							quest.setQuestLog(line.replace("quest_log ", ""),
									LogicGS.DEFAULT_LANG);

						} else if (fields[0].equals("leaveteam")) {
							quest.setLeaveTeam(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("follow")) {
							quest.setFollow(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("create")) {

							int count = 1;
							if (fields.length > 2) {
								count = Integer.valueOf(fields[2]);
							}

							for (int i = 0; i < count; i++) {
								quest.addCreateEntity(Integer.valueOf(fields[1]));
							}

						} else if (fields[0].equals("teleport")) {
							quest.setTeleport(fields[1]);

						} else if (fields[0].equals("kill")) {
							quest.addKill(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("change_texture")) {
							// With no argument the texture value defaults to 1.
							if (fields.length > 1) {
								quest.setChangeTexture(Integer
										.valueOf(fields[1]));
							} else {
								quest.setChangeTexture(1);
							}

						} else if (fields[0].equals("notification")) {
							translate = true;
							quest.setNotification(
									line.replace("notification ", ""),
									LogicGS.DEFAULT_LANG);

						} else if (fields[0].equals("attack")) {
							quest.setAttack();

						} else if (fields[0].equals("repeatable")) {
							quest.setRepeatable();

						} else if (fields[0].equals("change_factor")) {

							// Lines with fewer than three fields are ignored; the factor name is
							// resolved through FactorType.getFactor.
							if (fields.length > 2) {
								FactorType factorType = FactorType
										.getFactor(fields[1]);
								int value = Integer.valueOf(fields[2]);
								quest.getChangeFactors().put(factorType, value);
							}
						} else if (fields[0].equals("reset_factors")) {
							quest.setResetFactors(true);

						} else if (fields[0].equals("needed_level")) {
							quest.setNeededLevel(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("needed_quest")) {
							quest.addNeededQuestNotFinish((Integer
									.valueOf(fields[1])));

						} else if (fields[0].equals("not_finished_quest")) {
							quest.addNotFinishedQuest(Integer
									.valueOf(fields[1]));

						} else if (fields[0].equals("craft")) {
							quest.setCrafting(fields[1]);

						} else if (fields[0].equals("jointeam")) {
							// Item ids follow as a colon list, e.g. "jointeam 3:9"; with no
							// argument an empty list is set and the quest is still marked to join
							// the team.
							ArrayList<Integer> unitItems = new ArrayList<Integer>();
							if (fields.length > 1) {
								String[] items = fields[1].split(":");
								for (int i = 0; i < items.length; i++) {
									int itemId = Integer.valueOf(items[i]);
									unitItems.add(itemId);
								}
							}

							quest.setJoinTeamItems(unitItems);
							quest.setJoinTeam();

						} else if (fields[0].equals("needed_follower")) {
							quest.setNeededFollower(Integer.valueOf(fields[1]));

						} else if (fields[0].equals("only_mmo")) {
							quest.setOnlyMMO();

						} else if (fields[0].equals("only_rpg")) {
							quest.setOnlyRpg();

						} else if (fields[0].equals("start_kills")) {

							// Each start_kills or end_kills line replaces the map with a single
							// enemy id and count, so a later line of the same kind overrides an
							// earlier one for that quest.
							final int enemyId = Integer.valueOf(fields[1]);
							final int count = Integer.valueOf(fields[2]);

							HashMap<Integer, Integer> kills = new HashMap<Integer, Integer>();
							kills.put(enemyId, count);

							quest.setStartKills(kills);

						} else if (fields[0].equals("end_kills")) {

							final int enemyId = Integer.valueOf(fields[1]);
							final int count = Integer.valueOf(fields[2]);

							HashMap<Integer, Integer> kills = new HashMap<Integer, Integer>();
							kills.put(enemyId, count);

							quest.setEndKills(kills);

						} else if (fields[0].equals("for_testers")) {
							quest.setForTesters();
						} else if (fields[0].equals("daily")) {
							quest.setDaily();
						} else if (fields[0].equals("play_sound")) {
							quest.setPlaySound(fields[1]);
						} else if (fields[0].equals("run_command")) {
							quest.setRunCommand(line.replace("run_command ", ""));
						} else if (fields[0].startsWith("//")) {
							// comment line
						} else {
							// Unknown keys are only logged together with the file name, and
							// parsing goes on with the next line.
							L.d(this, questFile);
							L.d(this, "quest wrong line=" + fields[0]);
						}
					}
				}

				// Translation files are opened only when the default file held translatable text;
				// the path joins the translations directory, the locale's language file, the
				// quests directory and the same file name, and the file is read as UTF-8.
				if (translate) {
					for (int i = 1; i < loadLanguages.size(); i++) {
						Locale lang = loadLanguages.get(i);

						if (lang.equals(LogicGS.DEFAULT_LANG)) {
							continue;
						}

						BufferedReader br2 = null;

						try {
							stream = filesManager
									.openAssetsInputStream(LogicGS.TRANSLATIONS_DIR
											+ LogicGS.getLanguageFile(lang)
											+ "/" + LogicGS.QUESTS_DIR
											+ questFile);
							if (stream != null) {
								int id = 0;
								br2 = new BufferedReader(
										new InputStreamReader(stream, "UTF-8"));

								while ((line = br2.readLine()) != null) {
									if (line.length() > 0) {
										String[] fields = line.split(" ");
										if (fields.length == 0) {
											continue;
										}
										if (quest == null && !fields[0].equals("id")) {
											L.d(this, "wtf = " + questFile + " lang=" + lang);
											continue;
										}

										// Each id line switches to the quest already built under
										// that id; the text keys after it add sentences, logs and
										// notifications for this locale only.
										if (fields[0].equals("id")) {
											id = Integer.valueOf(fields[1]);
											quest = questsById.get(id);

										} else if (fields[0].equals("chat_npc")) {
											if (quest == null) {
												L.d(this, "wtf = " + questFile
														+ " lang=" + lang);
											}
											quest.addSentence(false, line
													.replace("chat_npc ", ""),
													lang);

										} else if (fields[0]
												.equals("mmo_chat_npc")) {
											if (LogicGS.gameType == GAME.MMO) {
												quest.addSentence(
														false,
														line.replace(
																"mmo_chat_npc ",
																""), lang);
											}
										} else if (fields[0]
												.equals("rpg_chat_npc")) {
											if (LogicGS.gameType == GAME.RPG) {
												quest.addSentence(
														false,
														line.replace(
																"rpg_chat_npc ",
																""), lang);
											}

										} else if (fields[0].equals("chat_me")) {
											quest.addSentence(true, line
													.replace("chat_me ", ""),
													lang);

										} else if (fields[0]
												.equals("quest_log")) {
											quest.setQuestLog(
													line.replace("quest_log ",
															""), lang);

										} else if (fields[0]
												.equals("mmo_chat_me")) {
											if (LogicGS.gameType == GAME.MMO) {
												quest.addSentence(true,
														line.replace(
																"mmo_chat_me ",
																""), lang);
											}
										} else if (fields[0]
												.equals("rpg_chat_me")) {
											if (LogicGS.gameType == GAME.RPG) {
												quest.addSentence(true,
														line.replace(
																"rpg_chat_me ",
																""), lang);
											}

										} else if (fields[0]
												.equals("notification")) {
											if (quest == null) {
												L.d(this, "wtf = " + questFile
														+ " lang=" + lang);
											}
											quest.setNotification(
													line.replace(
															"notification ", ""),
													lang);

										} else if (fields[0].equals("finish")
												|| fields[0].equals("xp")
												|| fields[0].equals("item")
												|| fields[0]
														.equals("needed_item")
												|| fields[0]
														.equals("teleport")
												|| fields[0]
														.equals("repeatable")
												|| fields[0]
														.equals("needed_level")
												|| fields[0]
														.equals("needed_item_return")
												|| fields[0]
														.equals("needed_gold")
												|| fields[0]
														.equals("jointeam")
												|| fields[0].equals("create")
												|| fields[0].equals("gold")
												|| fields[0]
														.equals("reset_factors")
												|| fields[0]
														.equals("npc_name")
												|| fields[0]
														.equals("leaveteam")
												|| fields[0]
														.equals("change_texture")
												|| fields[0]
														.equals("needed_follower")
												|| fields[0].equals("follow")
												|| fields[0].equals("craft")
												|| fields[0]
														.equals("only_mmo")
												|| fields[0]
														.equals("only_rpg")
												|| fields[0]
														.equals("needed_quest")
												|| fields[0].equals("remove")
												|| fields[0]
														.equals("class_item")
												|| fields[0]
														.equals("finish_any")
												|| fields[0]
														.equals("for_testers")
												|| fields[0].equals("daily")
												|| fields[0]
														.equals("start_kills")
												|| fields[0]
														.equals("end_kills")
												|| fields[0]
														.equals("not_finished_quest")
												|| fields[0]
														.equals("play_sound")
												|| fields[0]
														.equals("run_command")) {
											// non-translatable keys are taken from the default file
										} else {
											// Keys in neither group are logged with the file and
											// language file, and reading goes on.
											L.d(this,
													questFile
															+ " lang "
															+ LogicGS
																	.getLanguageFile(lang));
											L.d(this, "quest wrong line="
													+ fields[0]);
										}
									}
								}

								// Only the quest named by the last id line of the translation file
								// is compared: a sentence count that differs from the default
								// language, or a log text identical to the default one, is logged.
								// If that id has no quest, the comparison is skipped for this
								// locale.
								if (questsById.get(id) == null) {
									continue;
								}
								ArrayList<Sentence> other = questsById.get(id)
										.getSentences(lang);
								ArrayList<Sentence> def = questsById.get(id)
										.getSentences(LogicGS.DEFAULT_LANG);
								if (other != null && def != null
										&& other.size() != def.size()) {
									L.d(this, "fucked " + id + " "
											+ LogicGS.getLanguageFile(lang)
											+ "/" + LogicGS.QUESTS_DIR
											+ questFile);
								}

								String otherLog = questsById.get(id).getLog(
										lang);
								String defaultLog = questsById.get(id).getLog(
										LogicGS.DEFAULT_LANG);
								if (defaultLog != null
										&& defaultLog.equals(otherLog)) {
									L.d(this, "fucked quest log "
											+ id
											+ " "
											+ LogicGS.getLanguageFile(lang)
											+ "/" + LogicGS.QUESTS_DIR
											+ questFile);
								}
							}

						} catch (IOException e) {
							// An IOException on one translation file is logged and only that
							// locale is dropped; the reader is closed in finally either way.
							e.printStackTrace();
							L.error(Quest.class, "exception", e);
						} finally {
							IOUtil.closeQuietly(br2);
						}
					}

				}

			}
		} catch (IOException e) {
			// An IOException in the default pass ends this file's parse but keeps the quests
			// already added to both maps.
			e.printStackTrace();
			L.error(Quest.class, "exception", e);
		} finally {
			IOUtil.closeQuietly(br);
		}

	}

	/**
	 * Returns null for a file name that was never read.
	 */
	public ArrayList<Quest> getQuests(String fileName) {
		return questsByFileName.get(fileName);
	}

	/**
	 * Returns null when no quest has this id.
	 */
	public Quest getQuest(int questId) {
		return questsById.get(new Integer(questId));
	}

	/**
	 * Reads the flag under the same lock that init holds while loading.
	 */
	public boolean isLoaded() {
		synchronized (lock) {
			return loaded;
		}
	}
}
