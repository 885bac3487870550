/*
 * Shows a dialogue as a popup that the player steps through one sentence at a time. The
 * constructor adds a shadow frame, a text label and OK and Cancel buttons to the popup layer and
 * registers itself in a static list of open conversations. OK moves to the next sentence and,
 * after the last one, removes everything and reports true to the listener; Cancel does the same
 * teardown at once and reports false. Item icons are parsed out of each sentence's text, and the
 * static itemManager must be set before any text containing item tokens is shown.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.LogicHelper;
import com.pelnonor.logic.Sentence;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Conversation {
	
	/**
	 * Index of the shown sentence, or -1 once the conversation has closed.
	 */
	private int sentenceNr = -1;
	private Icon shadow;
	private TextLabel text;
	private Button buttonOk;
	private Button buttonCancel;
	private boolean visible = true;
	private GameContext ctx;
	private Locale locale;
	private String lang;
	private ArrayList<ItemView> itemViews = new ArrayList<ItemView>();
	public static ItemManager itemManager;
	/**
	 * Shared by all conversations in every context; entries are added at the end of the
	 * constructor and removed by either button.
	 */
	private static final ArrayList<Conversation> opened = new ArrayList<Conversation>();
	
	private boolean isVertical(){
		V2d screenSize = ctx.getLayerManager().getScreenSize();
		if(screenSize.getX() < screenSize.getY()){
			return true;
		} else {
			return false;
		}
	}
	
	public static ItemViewsAndTxt extractItemsFromText(GameContext ctx, String txt){
		ArrayList<ItemView> itemViews = new ArrayList<ItemView>();
		if(txt.contains("img:")){
			// The lazy group stops at the first space, so a token needs a trailing space to match;
			// one at the very end of the text stays in the text.
			Pattern pattern = Pattern.compile("img:(.*?) ");
			Matcher matcher = pattern.matcher(txt);
			// The matcher runs over the unmodified input, so repeated tokens each produce their
			// own icon even though the first replace already removed every copy from txt.
			while (matcher.find()) {
				String imgName = matcher.group(1);
				// Only "img:name" is removed and the following space stays. "Bring img:item_12:3
				// now" becomes "Bring  now" and yields an icon for item 12 showing 3. Image names
				// without the item_ prefix are removed with no icon added.
				txt = txt.replace("img:" + imgName, "");
				if(imgName.startsWith("item_")){
					String itemStr = imgName.replaceAll("item_", "");
					int count = 0;
					if(itemStr.contains(":")){
						String[] it = itemStr.split(":");
						itemStr = it[0];
						// A non-numeric count or id throws NumberFormatException.
						count = Integer.valueOf(it[1]);
					}
					int itemId = Integer.parseInt(itemStr);
					Item item = itemManager.createItemById(itemId);
					if(item != null){
						ItemView itemView = new ItemView(ctx, item, false);
						// A token without ":count" leaves count at 0, so no value is drawn on the
						// icon.
						if(count > 0){
							itemView.displayValue(count);
						}
						itemViews.add(itemView);
					}
				}
			}
		}
		ItemViewsAndTxt ret = new ItemViewsAndTxt();
		ret.itemViews = itemViews;
		ret.txt = txt;
		return ret;
	}
	
	private String getSentencteText(Sentence sentence, String npcName){
		String txt = new String(sentence.getText());
		// The old icons are taken off the layer before the list is replaced; otherwise they would
		// stay on screen with nothing referring to them.
		removeItemViews();
		ItemViewsAndTxt itemsAndTxt = extractItemsFromText(ctx, txt);
		itemViews = itemsAndTxt.itemViews;
		txt = itemsAndTxt.txt;
		if(npcName != null && !sentence.isMy()){
			txt = npcName + ": " + txt;
		}
		// The wrap width is in characters; the compound multiply truncates, so 33 becomes 56 and
		// 19 becomes 32 in landscape.
		int count = LogicGS.wideCharacters(lang) ? 19 : 33;
		if(LogicGS.isAlphaOrOmega() && !isVertical()){
			count *= 1.7;
		}
		String txtWrapped = LogicHelper.wrapText(ctx, count, txt);
		return txtWrapped;
	}

	/**
	 * Removes the views from the layer but keeps them in the list, and updateIcons adds back any
	 * view in the list that is missing.
	 */
	private void removeItemViews() {
		for(int i = 0; i < itemViews.size(); ++i){
			ctx.getLayerManager().getPopupLayer().remove(itemViews.get(i));
		}
	}

	public Conversation(final GameContext ctx, final ArrayList<Sentence> sentences, final ConversationListener conversationListener) {
		this.ctx = ctx;
		// The first sentence is read at once, so an empty sentence list throws here.
		sentenceNr = 0;
		lang = ctx.getFilesManager().readSetting("language", "");
		locale = LogicGS.getLocale(lang);
		V2d screenSize = ctx.getLayerManager().getScreenSize();
		V2d center = getCenter(screenSize);
		int iconSize = UIHelper.getIconSize().getX();
		final int textColor = LogicGS.gameType == GAME.OMEGA ? 0xFF6A914E : -1;
		final int myTextColor = LogicGS.gameType == GAME.OMEGA ? 0xFF6A914E : 0xFF8EB856;
		if(LogicGS.gameType == GAME.OMEGA){
			shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW), center, V2d.add(screenSize, 4), false);
		} else {
			shadow = new Icon(ctx, new TextureInfo(RpgPack.CHAT_FRAME, 0), center, false);
			shadow.getSpriteModel().setRequestedSize(new V2d(6 * iconSize, 4 * iconSize));
		}
		ctx.getLayerManager().getPopupLayer().addPlayable(shadow);
		final TextInfo ti = new TextInfo(getSentencteText(sentences.get(sentenceNr), null), iconSize / 3, sentences.get(sentenceNr).isMy() ? myTextColor : textColor, 
				LogicGS.isAlphaOrOmega() ? LogicGS.getDefaultBoldFont() : LogicGS.getDefaultFont());
		if(lang.startsWith("ar")){
			ti.setAlign(TextAlign.RIGHT);
		}
		text = new TextLabel(ctx, ti, V2d.V0);
		ctx.getLayerManager().getPopupLayer().addPlayable(text);
		if(LogicGS.gameType == GAME.OMEGA){
			buttonOk = new TextButton(ctx, new TextureInfo(RpgPack.TEXT_BUTTONS, 0), new TextInfo(ctx.getNotificationsManager().getString("accept"), iconSize / 3, 0xFF000000, LogicGS.getDefaultBoldFont()));
			buttonCancel = new TextButton(ctx, new TextureInfo(RpgPack.TEXT_BUTTONS, 1), new TextInfo(ctx.getNotificationsManager().getString("decline"), iconSize / 3, 0xFF000000, LogicGS.getDefaultBoldFont()));
		} else {
			buttonOk = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.OK));
			buttonCancel = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CANCEL));
		}
		ctx.getLayerManager().getPopupLayer().addPlayable(buttonOk);
		ctx.getLayerManager().getPopupLayer().addPlayable(buttonCancel);
		updateIcons();
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				 // Pre-increment: the index moves on before the bounds check, and reaching the
				 // list size closes the conversation.
				 if (++sentenceNr < sentences.size()) {
					 text.setText(getSentencteText(sentences.get(sentenceNr), null), sentences.get(sentenceNr).isMy() ? myTextColor : textColor);
					 updateIcons();
				 } else {
					 sentenceNr = -1;
					 ctx.getLayerManager().getPopupLayer().remove(text);
					 ctx.getLayerManager().getPopupLayer().remove(buttonOk);
					 ctx.getLayerManager().getPopupLayer().remove(buttonCancel);
					 ctx.getLayerManager().getPopupLayer().remove(shadow);
					 removeItemViews();
					 visible = false;
					 // The text label still holds the last sentence, so the check below sees that
					 // sentence's text even though the label has already been removed.
					 opened.remove(Conversation.this);
					 if(conversationListener != null){
						 conversationListener.onConversationEnd(true);
						 if (text.getText().contains("Jordan Fielding") && LogicGS.gameType == GAME.MMO) {
							ctx.getGameListener().openRatingPage();
						}
					 }
				 }
				return true;
			}
		});
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				sentenceNr = -1;
				ctx.getLayerManager().getPopupLayer().remove(text);
				ctx.getLayerManager().getPopupLayer().remove(buttonOk);
				ctx.getLayerManager().getPopupLayer().remove(buttonCancel);
				ctx.getLayerManager().getPopupLayer().remove(shadow);
				removeItemViews();
				visible = false;
				opened.remove(Conversation.this);
				if(conversationListener != null){
					 conversationListener.onConversationEnd(false);
				 }
				return true;
			}
		});
		if (LogicGS.gameType == GAME.OMEGA){
			buttonOk.getSpriteModel().setRequestedSize(new V2d(iconSize * 2, iconSize));
			buttonCancel.getSpriteModel().setRequestedSize(new V2d(iconSize * 2, iconSize));
		} else {
			buttonOk.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			buttonCancel.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
		}
		screenResized(screenSize);
		opened.add(this);
	}

	/** Ends every open conversation of that game as its Cancel button does (ESC). */
	public static void cancelOpened(GameContext ctx) {
		// Iterates over a copy because trigger runs the Cancel handler, which removes the
		// conversation from opened during the loop.
		for (Conversation conversation : new ArrayList<Conversation>(opened)) {
			if (conversation.ctx == ctx) {
				conversation.buttonCancel.trigger();
			}
		}
	}

	private void updateIcons() {
		for(int i = 0; i < itemViews.size(); ++i){
			ItemView itemView = itemViews.get(i);
			// The containment check keeps an icon from being added twice when positions are
			// recomputed on resize.
			if(!ctx.getLayerManager().getPopupLayer().getContainedPlayables().contains(itemView)){
				ctx.getLayerManager().getPopupLayer().addPlayable(itemView);
			}
			V2d center = getCenter(ctx.getLayerManager().getScreenSize());
			itemView.resize(UIHelper.getIconSize());
			int iconSize = UIHelper.getIconSize().getX();
			// Icons form a row starting two icon widths left of center; with iconSize 64 and
			// center (400, 240), they sit at x = 272, 336 and so on, at y = 176.
			itemView.setPosition(new V2d(center.getX() - 2 * iconSize + i * iconSize, center.getY() - 1 * iconSize));
		}
	}
	
	/**
	 * Half the screen size, with 40 added to y on screens shorter than 500; 800x480 gives (400,
	 * 280).
	 */
	private V2d getCenter(V2d screenSize){
		V2d center = V2d.div(screenSize, 2);
		if(screenSize.getY() < 500){
			center.add(0, 40);
		}
		return center;
	}

	public void screenResized(V2d screenSize) {
		// A closed conversation ignores resizes, since its views are no longer on the layer.
		if(visible){
			V2d center = getCenter(screenSize);
			shadow.setPosition(center);
			int iconSize = UIHelper.getIconSize().getX();
			if(LogicGS.isAlphaOrOmega()){
				text.getSpriteModel().setPosition(new V2d((int)(center.getX() - (isVertical() ? 2.8 : 4.4) * iconSize), (int)(center.getY() + 2.6 * iconSize)) );
			} else {
				text.getSpriteModel().setPosition(new V2d((int)(center.getX() - 2.8 * iconSize), (int)(center.getY() + 1.8 * iconSize)) );
			}
			updateIcons();
			// Button spread in icon widths: 2 for Omega in landscape, 1.5 for Omega in portrait, 1
			// otherwise. With iconSize 64 and center x 400 in Omega landscape, OK lands at 528 and
			// Cancel at 272.
			float ratio = LogicGS.gameType == GAME.OMEGA ? (screenSize.getX() > screenSize.getY() ? 2f : 1.5f) : 1;
			int buttonYPos = center.getY() - 2 * iconSize;
			if(LogicGS.isAlphaOrOmega() && isVertical()){
				buttonYPos = center.getY() - 3 * iconSize;
			}
			buttonOk.setPosition(new V2d((int)(center.getX() + ratio * iconSize), buttonYPos));
			// If OK is not on the layer, Cancel is centered alone; otherwise it mirrors OK's
			// offset.
			if(!ctx.getLayerManager().getPopupLayer().getContainedPlayables().contains(buttonOk)){
				buttonCancel.setPosition(new V2d(center.getX(), buttonYPos));
			} else {
				buttonCancel.setPosition(new V2d((int)(center.getX() - ratio * iconSize), buttonYPos));
			}
		}
	}
	
	public boolean isClosed() {
		return !visible;
	}

	public Button getButtonOk() {
		return buttonOk;
	}

}
