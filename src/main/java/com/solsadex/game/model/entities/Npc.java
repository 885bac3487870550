/*
 * Quest-giving building that loads its quests from the scenario's quest manager, keyed by its id
 * as text. Each updateQuestReady picks the first ready quest and marks it with a question icon, or
 * shows an exclamation icon when a quest needs a higher hero level; icons appear only when
 * needToSurvive() is false. talk then opens a conversation for that quest and finishes the quest
 * on a yes answer, or shows a "too weak" notice. updateQuestReady must run before talk, because
 * talk acts only on the quest it last chose.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.RpgCategory;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.Sentence;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.QuestRpgControl;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Npc extends Building {
	
	/**
	 * Stays null until a lookup returns a list, so a null result is looked up again on the next
	 * call.
	 */
	private ArrayList<Quest> quests = null;
	private Quest currentQuest;
	/**
	 * The single icon this NPC keeps in its playables; it is swapped or removed, never duplicated.
	 */
	protected Icon questIcon;	
	private Conversation conversation = null;

	public Npc(GameContext ctx) {
		super(ctx);
	}

	@Override
	public EntityType getType() {
		return EntityTypeDefinitions.NPC_UNIT;
	}
	
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static {
		subType.add(EntitySubTypeDefinitions.NPC);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {		
		return subType;
	}
	
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();		
		availableFactors.add(SpecificFactors.FINISHED_QUEST);
		availableFactors.add(SpecificFactors.NOT_FINISHED_QUEST);	
		
		return availableFactors;
	}

	public void updateQuestReady(Scenario scenario) {
		
		// Cleared first so that talk never uses a quest that has stopped being ready.
		currentQuest = null;
		
		if (quests == null)
		{
			quests = scenario.getQuestManager().getQuests(String.valueOf(getId()));
		}
		
		boolean notEnoughLevel = false;
		boolean questNotFinished = false;
		
		if (quests != null)
		{
			int level = scenario.getHeroLevel();
			
			for (int i = 0; i < quests.size(); i++)
			{
				Quest quest = quests.get(i);
				if (QuestRpgControl.isReady(scenario, quest, this)) 
				{
					currentQuest = quest;
					break;
				}
				else
				{
					// A level shortfall counts only until an unfinished quest has been seen. For
					// example, with quests [unfinished with no level, needs 10] and hero level 5,
					// questNotFinished is set first, so no exclamation icon appears.
					if (!questNotFinished && quest.getNeededLevel() != -1 && level < quest.getNeededLevel())
					{
						notEnoughLevel = true;
					}
					else if (!scenario.getFinishedQuests().contains(quest.getId()))
					{
						questNotFinished = true;
					}
				}
			}
		}		
	
		if (currentQuest != null)
		{
			if (!needToSurvive())
			{
				if (questIcon == null)
				{
					// Created once with offset (0, 48) and added to the playables so it is drawn;
					// later calls change its texture instead.
					questIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, RpgCategory.QUESTION), new V2d(0, 48));
					playables.add(questIcon);
				}
				else
				{
					questIcon.setTexture(new TextureInfo(RpgPack.UI_ICONS, RpgCategory.QUESTION));
				}
			}
		}
		else
		{
			if (notEnoughLevel && !needToSurvive())
			{
				// The old icon is removed first, so only one icon is ever in the playables.
				if (questIcon != null) 
				{
					playables.remove(questIcon);
				}
				
				questIcon = new Icon(ctx, new TextureInfo(RpgPack.UI_ICONS, RpgCategory.EXCLAMATION), new V2d(0, 48));
				playables.add(questIcon);				
			}
			else
			{
				// Neither a ready quest nor a level block, so any icon is dropped.
				playables.remove(questIcon);
				questIcon = null;
			}
		}
	}
	
	/**
	 * Returns the needed level of the first unfinished quest that has one, or -1 when there is
	 * none or no quests load. For example, unfinished quests needing [-1, 7, 12] give 7.
	 */
	public int getNeededLevel(Scenario scenario) 
	{
		if (quests == null)
		{
			quests = scenario.getQuestManager().getQuests(String.valueOf(getId()));
		}
		
		if (quests != null)
		{
			for (int i = 0; i < quests.size(); i++)
			{
				Quest quest = quests.get(i);
				if (quest.getNeededLevel() != -1 && !scenario.getFinishedQuests().contains(quest.getId())) 
				{
					return quest.getNeededLevel();
				}
			}
			
			return -1;
		}
		
		return -1;
	}
	
	public void talk(final Scenario scenario)
	{
		if (currentQuest != null)
		{
			ArrayList<Sentence> sentences = currentQuest.getSentences(scenario.getLang());
			if (sentences != null && !sentences.isEmpty()) 
			{
				// While a conversation is open, another talk does nothing; the listener clears the
				// field when the conversation ends.
				if (conversation == null)
				{
					// Captured so the listener finishes the quest that was discussed, even if
					// currentQuest changes meanwhile.
					final Quest quest = currentQuest;
					conversation = new Conversation(ctx, quest.getSentences(scenario.getLang()), new ConversationListener() {
						
						@Override
						public void onConversationEnd(boolean isYesAnswer) {
							conversation = null;
							if (isYesAnswer) QuestRpgControl.finish(scenario, ctx, quest, Npc.this);							
						}
					});
				}
			}			
		}
		else
		{
			int level = getNeededLevel(scenario);
			// Complains only when the hero is below the first pending level and needToSurvive() is
			// false.
			if (level != -1 && scenario.getHeroLevel() < level && !needToSurvive()) 
			{
				// Fills the %1 placeholder with the level, so a level of 7 gives "7".
				String msg = ctx.getNotificationsManager().getString("TOO_WEAK").replace("%1", String.valueOf(level));
				ctx.getNotificationsManager().showNotification(msg, GS.NOTIFICATION_SHORT_TIME);
			}
		}
	}
}
