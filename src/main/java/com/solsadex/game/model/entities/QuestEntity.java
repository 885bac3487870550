/*
 * Building whose quests are keyed by map name and position, as in map.x.y. updateState loads them
 * and, if the first quest is already finished, reapplies that quest's texture change. enter
 * finishes the first ready quest at once when it has no sentences, or through a conversation that
 * ends with a yes answer. updateQuestReady shows a question icon while a ready quest has dialogue;
 * otherwise it drops the icon, or shows an exclamation icon for a level shortfall. updateState
 * must run first, because the other methods do nothing while quests is null.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.RpgCategory;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.Sentence;
import com.solsadex.game.GameContext;
import com.solsadex.game.QuestRpgControl;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class QuestEntity extends Building {
	
	/**
	 * Null until updateState finds quests for this map position.
	 */
	private ArrayList<Quest> quests;
	/**
	 * Static and filled once in the static block, so every instance returns the same list object.
	 */
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	private Conversation conversation;
	
	static {
		subType.add(EntitySubTypeDefinitions.QUEST_ENTITY);
	}
	
	public QuestEntity(GameContext ctx) {
		super(ctx);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}
	
	@Override
	public boolean enter(final Scenario scenario) {
		
		if (quests != null)
		{
			for (int i = 0; i < quests.size(); i++)
			{
				final Quest quest = quests.get(i);
				// Only the first ready quest in list order is handled; the loop breaks after it.
				if (QuestRpgControl.isReady(scenario, quest, this)) 
				{
					ArrayList<Sentence> sentences = quest.getSentences(scenario.getLang());
					if (sentences == null || sentences.isEmpty()) 
					{
						finishQuest(scenario, quest);
					}
					else
					{
						// An open conversation blocks a new one; the listener clears it when the
						// conversation ends.
						if (conversation == null)
						{
							conversation = new Conversation(ctx, quest.getSentences(scenario.getLang()), new ConversationListener() {
								
								@Override
								public void onConversationEnd(boolean isYesAnswer) {
									conversation = null;
									if (isYesAnswer) finishQuest(scenario, quest);							
								}
							});
						}
					}
					
					break;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Finishes the quest through QuestRpgControl. When the quest's texture index is not -1, it
	 * also swaps the sprite to that index within its current pack.
	 */
	protected void finishQuest(Scenario scenario, Quest quest) {
		QuestRpgControl.finish(scenario, ctx, quest, this);
		
		if (quest.getTextureChange() != -1) 
		{
			spriteModel.getTextureInfo().setTexture(spriteModel.getTextureInfo().getPack(), quest.getTextureChange());
		}
	}
	
	public void updateState(Scenario scenario) {
		// For example, level forest at (12, 7) gives the key forest.12.7.
		String name = scenario.getGameLevel().getLevelName() + "." + getPosition().getX() + "." + getPosition().getY(); 
		quests = scenario.getQuestManager().getQuests(name);
		if (quests != null) 
		{
			// Only the first quest is checked; once it is finished, its texture change is applied
			// again.
			if (scenario.getFinishedQuests().contains(quests.get(0).getId()))
			{
				if (quests.get(0).getTextureChange() != -1) 
				{
					spriteModel.getTextureInfo().setTexture(spriteModel.getTextureInfo().getPack(), quests.get(0).getTextureChange());
				}
			}
		}
	}
	
	public void updateQuestReady(Scenario scenario) {
		
		if (quests != null)
		{
			if (quests == null) return;
			
			boolean questExpired = false;
			
			boolean notEnoughLevel = false;
			boolean questNotFinished = false;
			
			boolean hasTalk = false;
			
			for (int i = 0; i < quests.size(); i++)
			{
				Quest quest = quests.get(i);
				
				ArrayList<Sentence> sentences = quest.getSentences(scenario.getLang());
				
				// Records whether any quest here has dialogue; this decides below whether the icon
				// is updated at all.
				if (!hasTalk && sentences != null && !sentences.isEmpty())
				{
					hasTalk = true;
				}
				
				// A ready quest with sentences gets the question icon, and the method returns at
				// once without examining later quests.
				if (QuestRpgControl.isReady(scenario, quest, this) && sentences != null && !sentences.isEmpty()) 
				{
					if (questIcon == null)
					{
						questIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, RpgCategory.QUESTION), new V2d(0, 48));
						playables.add(questIcon);
					}
					else
					{
						questIcon.setTexture(new TextureInfo(RpgPack.UI_ICONS, RpgCategory.QUESTION));
					}
					
					return;
				}
				
				// The same rule as in Npc: a level shortfall counts only until an unfinished quest
				// has been seen.
				if (!questNotFinished && quest.getNeededLevel() != -1 && scenario.getHeroLevel() < quest.getNeededLevel())
				{
					notEnoughLevel = true;
				}
				else if (!scenario.getFinishedQuests().contains(quest.getId()))
				{
					questNotFinished = true;
				}
			}
			// no quest is ready any more: its icon goes
			questExpired = true;
			
			if (hasTalk)
			{
				if (questExpired) 
				{
					playables.remove(questIcon);
					questIcon = null;
				}
				
				// When a level shortfall was seen, a new exclamation icon replaces any remaining
				// icon, so only one ever stays in the playables.
				if (notEnoughLevel)
				{
					if (questIcon != null) 
					{
						playables.remove(questIcon);
					}
					
					questIcon = new Icon(ctx, new TextureInfo(RpgPack.UI_ICONS, RpgCategory.EXCLAMATION), new V2d(0, 48));
					playables.add(questIcon);		
				}
			}
		}
	}
}
