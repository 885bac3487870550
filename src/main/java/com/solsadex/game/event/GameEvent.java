/*
 * Subclass of Event whose codes, 101 to 117, name gameplay events, with a shared payload-free
 * instance for most of them. Subclasses such as SpellEndEvent, EnemyRespawnEvent and
 * CooldownPerkEvent add data on top.
 */
package com.solsadex.game.event;

public class GameEvent extends Event {
	public static final int SHOT = 101;
	public static final int WAIT = 102;
	public static final int ATTACK = 103;
	public static final int TUTORIAL = 104;
	public static final int REFRESH_CONTROLS = 105;

	/**
	 * Codes 106, 110 and 111 are not defined here.
	 */
	public static final int ENEMY_AI = 107;
	public static final int SHOW_MEDAL	= 108;
	public static final int REMOVE_MEDAL = 109;
	/**
	 * TRAIN_UNIT_STEP, ENEMY_RESPAWN and SPELL_END have no shared instance; ENEMY_RESPAWN and
	 * SPELL_END are carried by EnemyRespawnEvent and SpellEndEvent.
	 */
	public static final int TRAIN_UNIT_STEP = 112;
	public static final int ENEMY_RESPAWN = 113;
	
	public static final int MANA_REGENERATE = 114;
	public static final int SPELL_END = 115;
	public static final int GRAVEPACK_CLEAR = 116;
	public static final int ENEMY_SPELL_END = 117;
	
	public static final GameEvent ShotEvent = new GameEvent(SHOT);
	public static final GameEvent waitEvent = new GameEvent(WAIT);	
	public static final GameEvent attackEvent = new GameEvent(ATTACK);
	public static final GameEvent tutorialEvent = new GameEvent(TUTORIAL);
	public static final GameEvent refreshControlsEvent = new GameEvent(REFRESH_CONTROLS);
	public static final GameEvent enemyAIEvent = new GameEvent(ENEMY_AI);
	public static final GameEvent showMedalEvent = new GameEvent(SHOW_MEDAL);
	public static final GameEvent removeMedalEvent = new GameEvent(REMOVE_MEDAL);
	public static final GameEvent manaRegenerateEvent = new GameEvent(MANA_REGENERATE);
	public static final GameEvent gravePackClearEvent = new GameEvent(GRAVEPACK_CLEAR);
	public static final GameEvent enemySpellEndEvent = new GameEvent(ENEMY_SPELL_END);

	
	public GameEvent(int eventType) {
		super(eventType);
	}
	
}
