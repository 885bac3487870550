/*
 * Keeps the shared item list and gold for the player's team, and shows one selected member at a
 * time in the inherited backpack window. show picks that member, gathers its attributes and passes
 * them to the parent. display then adds a button per member and a detach button. Capacity follows
 * the number of full members, and overflow goes to the gravepack. Each change to gold or items
 * calls scenario.updateAllQuestReady, so quest state keeps up with the inventory.
 */
package com.solsadex.game;

import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.FTBackpack;
import com.pelnonor.commons.FactorIcon;
import com.pelnonor.commons.Gravepack;
import com.pelnonor.commons.Tutorial;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicHelper;
import com.pelnonor.logic.RpgFactors;
import com.pelnonor.logic.Sentence;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RpgBackpack extends FTBackpack {

	/**
	 * Gold is kept apart from itemIds; addItem turns gold items into this amount.
	 */
	private long gold;
	/**
	 * Member whose equipment and stats are shown; it is kept across show calls for as long as it
	 * stays a full member.
	 */
	private ExUnit unit = null;
	private ArrayList<Entity> myUnits;
	private HashMap<ExUnit, Button> unitButtons = new HashMap<ExUnit, Button>();
	private Scenario scenario;
	private Tutorial tutorial;
	private RpgGravepack gravepack;
	
	public RpgBackpack(GameContext ctx, ItemManager itemManager,UIWindowListener uiWindowListener, Scenario scenario) {
		super(ctx,itemManager,uiWindowListener);
		this.scenario = scenario;
	}
	
	public void updateCapacity(RpgGravepack gravepack){
		int teamSize = getMyFullUnits().size();
		// Twenty slots per full member. With 2 members capacity is 40, and 43 stored items send
		// the last 3 added, newest first, to the gravepack.
		super.setCapacity(20 * teamSize);
		// items that no longer fit are moved to the gravepack
		while(itemIds.size() > capacity){
			int itemId = itemIds.remove(itemIds.size() - 1); 
			gravepack.addItem(itemId);
		}
		updatePageButton();
		// freeSpace is refreshed last so that it reflects the trimmed list.
		freeSpace = capacity - itemIds.size();
	}
	
	protected void putOnItem(int itemId) {
			// Equips the member currently shown, which show must already have set.
			unit.setItem(itemManager.createItemById(itemId));
			scenario.updateAllQuestReady();
	}

	@Override
	protected void takeOffItem(int itemId) {
		Item item = itemManager.createItemById(itemId);
		unit.removeItem(item.getType());
		scenario.updateAllQuestReady();
	}

	@Override
	protected void dropItem(int itemId) {
		scenario.updateAllQuestReady();
	}

	public void changeGold(long value){
		gold += value;
		scenario.updateAllQuestReady();
	}

	public ArrayList<Integer> getItems() {
		return itemIds;
	}

	protected void useItem(int itemId) {
	}

	public void removeItem(int itemId) {
		// Boxing the id selects ArrayList.remove(Object), which deletes the first matching entry
		// rather than the entry at that index; an absent id leaves the list unchanged.
		itemIds.remove(new Integer(itemId));
		freeSpace = capacity - itemIds.size();
		scenario.updateAllQuestReady();
	}

	public void addItem(Integer itemId) {
		Item item = itemManager.createItemById(itemId);
		// Gold items never enter itemIds; they add 1 + RandomGenerator.nextInt(VALUE) gold
		// instead.
		if(item.getType() == ItemType.GOLD)
			changeGold(1 + RandomGenerator.nextInt(item.getParam(ItemParam.VALUE)));
		else{
			// There is no capacity check here, so freeSpace can drop below zero until
			// updateCapacity runs.
			itemIds.add(itemId);
			freeSpace = capacity - itemIds.size();
			scenario.updateAllQuestReady();
		}
	}
	
	public boolean hasItem(int itemId) {
		return itemIds.contains(new Integer(itemId));
	}

	public long getGold() {
		return gold;
	}
	
	public int countItem(int itemId) {
		int count = 0;
		// Each Integer from the list is unboxed, so entries are compared by value.
		for(int i = 0; i < itemIds.size(); i++)
			if(itemIds.get(i) == itemId)
				count++;
		return count;
	}
	
	@Override
	public void display(final V2d screenSize) {
		super.display(screenSize);
		// The name labels are removed because the member buttons take their place.
		ctx.getLayerManager().getUserLayer().remove(nameShadow);
		ctx.getLayerManager().getUserLayer().remove(nameLabel);
		// The detach button sits one fifth of a slot to the right of the max-mana icon.
		final V2d detachPos = new V2d(V2d.add(factorIcons.get(RpgFactors.MAX_MANA).getSpriteModel().getPosition(), new V2d(slotSize/5, 0)));
		// Member buttons and the detach control appear only when more than one full member exists.
		// This step relies on myUnits and unit having been set by show.
		if(myUnits.size() > 1){
			final V2d unitsPos = nameShadow.getSpriteModel().getPosition();
			Icon selectorIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, Category.SELECTOR), V2d.V0, false);
			ctx.getLayerManager().getUserLayer().addPlayable(selectorIcon);
			icons.add(selectorIcon);
			for(int i = 0; i < myUnits.size(); i++){
				final ExUnit member = (ExUnit) myUnits.get(i);
				// Buttons step 0.6 slot apart, starting 1.1 slot left of the name shadow. The
				// third button (i = 2) therefore sits 0.1 slot to its right.
				V2d pos = V2d.add(unitsPos, new V2d((int)(-slotSize * 1.1 + i * slotSize * 0.6),(int)(slotSize * 0.1)));
				Button unitButton = new Button(ctx, member.getTextureInfo(unit.getUnitState()), pos, false);
				unitButton.getSpriteModel().setRequestedSize(new V2d((int)(slotSize * 0.7)));	
				unitButtons.put(member, unitButton);
				ctx.getLayerManager().getUserLayer().addPlayable(unitButton);
				icons.add(unitButton);
				unitButton.setOnClickListener(new OnClickListener() {
	
					public boolean onClick() {
						unit = member;
						// The tutorial is saved first because close clears the field; show then
						// reopens the window for the clicked member.
						Tutorial shownTutorial = tutorial;
						close(gravepack);
						show(scenario, screenSize, shownTutorial, gravepack);
						return true;
					}
					
				});
				if(member == unit){
					selectorIcon.setPosition(unitButton.getSpriteModel().getPosition());
					selectorIcon.getSpriteModel().setRequestedSize(new V2d((int)(slotSize * 0.7)));
				}				
			}
			// No detach button is offered when the shown member's id is 13, the id that
			// getMyFullUnits always counts as full.
			if(unit.getId() != 13){
				Button detachButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, Category.DETACH), detachPos, false);
				detachButton.setSize(new V2d((int)(slotSize * 0.7)));
				detachButton.setOnClickListener(new OnClickListener() {
					
					public boolean onClick() {
						close(gravepack);
						ArrayList<Sentence> sentences = new ArrayList<Sentence>();
						sentences.add(new Sentence(false, ctx.getNotificationsManager().getString("DETACH_MEMBER")));
						new Conversation(ctx, sentences, new ConversationListener() {
							public void onConversationEnd(boolean success) {
								// Only a confirmed conversation detaches the member. It becomes
								// NPC_UNIT, the selection and quest readiness refresh, and
								// capacity shrinks to fit the smaller team.
								if(success){
									unit.changeType(EntityTypeDefinitions.NPC_UNIT);
									unit.removeSelector();
									scenario.refreshSelectAllButton();
									scenario.updateAllQuestReady();
									updateCapacity(scenario.getGravepack());
								}
							}
						});
						return true;
					}
				});
				ctx.getLayerManager().getUserLayer().addPlayable(detachButton);
				icons.add(detachButton);
			}
			
			// For id 19 the damage icon is removed, and the mana icon and its upgrade button move
			// into its place.
			if(unit.getId() == 19){
				FactorIcon damageIcon = factorIcons.get(FactorType.DAMAGE);
				damageIcon.hide();
				remove(damageIcon);
				FactorIcon manaIcon = factorIcons.get(RpgFactors.MAX_MANA);
				manaIcon.setPosition(damageIcon.getSpriteModel().getPosition());
				manaIcon.getUpgradeButton().setPosition(damageIcon.getUpgradeButton().getSpriteModel().getPosition());
			}
		}
	}
		
	private ArrayList<Entity> getMyFullUnits(){
		 ArrayList<Entity> myUnits = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		 ArrayList<Entity> myFullUnits = new ArrayList<Entity>();
		 for(int i = 0; i< myUnits.size(); i++){
			 Entity unit = myUnits.get(i);
			 // A MY_UNIT counts as full when its id is 13 or its JOINED factor equals 1; followers
			 // with any other JOINED value are left out.
			 if(unit.getId() == 13 || (unit.hasFactor(SpecificFactors.JOINED) && unit.getFactor(SpecificFactors.JOINED) == 1))
				 myFullUnits.add(unit);
		 }
		 return myFullUnits;
	}

	public void release(){
	}

	public void show(Scenario scenario, final V2d screenSize, Tutorial tutorial, RpgGravepack gravepack) {
		this.tutorial = tutorial;
		this.gravepack = gravepack;
		myUnits = getMyFullUnits();
		// Falls back to the first full member when none is selected or the selected one has left
		// the team; with no full members, get(0) throws.
		if(unit == null || !myUnits.contains(unit))
			unit = (ExUnit) myUnits.get(0);
		ArrayList<Integer> atributes = new ArrayList<Integer>();
		// Each attribute is the factor plus the member's base value; mana is 0 for members without
		// MAX_MANA.
		atributes.add(unit.getFactor(FactorType.DAMAGE) + unit.getStrength());
		atributes.add(unit.getFactor(SpecificFactors.ARMOR) + unit.getArmor());
		atributes.add(unit.getFactor(SpecificFactors.DEXTERITY) + unit.getDexterity());
		atributes.add(unit.hasFactor(SpecificFactors.MAX_MANA) ? unit.getFactor(SpecificFactors.MAX_MANA) + unit.getMana() : 0);

		super.show(screenSize, tutorial, gravepack, this.itemIds, unit.getItemsIds(), 
				this.gold, unit.getWeaponType(), unit.getLevel(), unit.getLife(), unit.getFactor(FactorType.MAX_LIFE), 
				unit.getFactor(SpecificFactors.XP), unit.getXpLevel(), unit.getFactor(SpecificFactors.LEVEL_POINTS), false, "",
				atributes);
	}

	public void update(ArrayList<Integer> items, int life, int maxLife, long gold, int xp, int xpLevel, ArrayList<Integer> atributes, int levelPoints){
		super.update(items, life, maxLife, gold, xp, xpLevel, atributes, levelPoints);
		// Progress is a percentage, so 50 xp of a 200 xp level gives 25.
		xpBar.setProgress((int)(xp * 100.0/xpLevel),
				"xp " + LogicHelper.roundValue(xp) + "/" + LogicHelper.roundValue(xpLevel) + "("+ unit.getLevel()+")" );
	}
	
	public void close(Gravepack gravepack){
		super.close(gravepack);
		gravepack = null;
		tutorial = null;
	}
	
	public ArrayList<Item> getTool(WorkType workType){
		ArrayList<Item> tools = new ArrayList<Item>();
		for(int i = 0; i < this.itemIds.size(); i++ ){
			Item item = itemManager.createItemById(this.itemIds.get(i));
			// Only TOOL items whose WORK_TYPE parameter maps to the requested work type are
			// returned, one Item per stored id.
			if( item.getType() == ItemType.TOOL && WorkType.getWorkById(item.getParam(ItemParam.WORK_TYPE)) == workType)
				tools.add(item);
		}
		return tools;
	}
	
	@Override
	public void spendLevelPoint(int type, int count){
		super.spendLevelPoint(type, count);
		FactorType factorType = FactorType.getFactor(type);
		unit.changeFactor(factorType, count);
		// The points move from LEVEL_POINTS into the chosen factor, so count is subtracted there.
		unit.changeFactor(SpecificFactors.LEVEL_POINTS, -count);
		// Max life is recalculated from the updated factors, and life is refilled to that maximum.
		int maxLife = ExUnit.calculateMaxLife(ctx, unit.getId(), unit.getFactors());
		unit.setFactor(FactorType.MAX_LIFE, maxLife);
		unit.setFactor(FactorType.LIFE, maxLife);
		// Passes the inherited xp, xpLevel, atributes and levelPoints as they stand.
		update(itemIds, maxLife, maxLife, gold, xp, xpLevel, atributes, levelPoints);
	}
	
	public void setGold(long gold){
		// Negative values are ignored, but quest readiness is refreshed either way.
		if(gold >= 0)
			this.gold = gold;
		scenario.updateAllQuestReady();
	}
}
