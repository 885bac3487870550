/*
 * Builds a modal popup on the popup layer that describes one item: a shadow over the screen, a
 * frame, a fresh icon of the item, up to two name lines, a fixed pool of text labels and a close
 * button. The constructor does all layout up front and branches on LogicGS.isAlphaOrOmega(). In
 * that mode the labels are created at the origin and placed only after they are filled, based on
 * how many lines were used and on screen orientation. Otherwise each position is computed as the
 * label is created. The static addDescription fills the pool in order and returns the next free
 * index, which the constructor then uses for the free-text description. close() and addButton()
 * act on the same popup layer.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.L;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ItemDescription {

    private GameContext ctx;
    private TextLabel itemName;
    private TextLabel itemName2;
    /**
     * Label pool, sized once by the constructor (15 or 6); addDescription only fills existing
     * labels and never grows the list, so lines beyond its size are dropped.
     */
    private ArrayList<TextLabel> itemDescriptions = new ArrayList<>();
    private Icon itemFrame;
    private V2d position;
    private Button closeButton;
    private Icon shadow;
    private V2d screenSize;
    private ItemView itemView;
    /**
     * Base unit for every offset and font size: 1.5 times the UI icon width, so a 64-pixel icon
     * gives 96.
     */
    protected int iconSize;
    /**
     * Assigned only in the alpha/omega branch of the constructor and read by getBottomCenter only
     * in that mode.
     */
    private V2d bottomPos;
    /**
     * The order of this list is the order in which parameter lines appear. It is chosen once, when
     * the class is initialised, so the game mode must already be set by then.
     */
    public static List<ParamView> VISIBLE_PARAMS;

    static {
        // The "+-" prefix marks signed values, and the postfix is appended verbatim after the
        // number.
        if (LogicGS.isAlphaOrOmega())
            VISIBLE_PARAMS = Arrays.asList(
                    new ParamView(ItemParam.ARMOR_PENETRATION),
                    new ParamView(ItemParam.CRITIC_CHANCE, "+-", "%"),
                    new ParamView(ItemParam.CRITIC_DAMAGE, "+-", "%"),
                    new ParamView(ItemParam.CRITIC_RESIST, "+-", "%"),
                    new ParamView(ItemParam.DAMAGE),
                    new ParamView(ItemParam.ARMOR),
                    new ParamView(ItemParam.SPEED),
                    new ParamView(ItemParam.CLIP_SIZE),
                    new ParamView(ItemParam.RELOAD_TIME,"", "ms"),
                    new ParamView(ItemParam.AIMING, "+-", "%"),
                    new ParamView(ItemParam.DODGE, "+-", "%"),
                    new ParamView(ItemParam.MOVE_SPEED, "+-", "%"),
                    new ParamView(ItemParam.HUNGER),
                    new ParamView(ItemParam.THIRST),
                    new ParamView(ItemParam.SICK),
                    new ParamView(ItemParam.POISON, "", "%"),
                    new ParamView(ItemParam.RAD),
                    new ParamView(ItemParam.TOOL_DELAY),
                    new ParamView(ItemParam.HP),
                    new ParamView(ItemParam.ATTACKS_PER_INSTANCE)
            );
        else
        VISIBLE_PARAMS = Arrays.asList(
                new ParamView(ItemParam.DAMAGE),
                new ParamView(ItemParam.ARMOR),
                new ParamView(ItemParam.DEXTERITY),
                new ParamView(ItemParam.MANA),
                new ParamView(ItemParam.SPEED),
                new ParamView(ItemParam.RANGE)
        );
    }

    /**
     * Prefix "+-" is a marker rather than literal text: addDescription turns it into "+" for
     * positive values only, since negative numbers already print their "-" and zero gets no sign.
     */
    static class ParamView{
        public ItemParam itemParam;
        public String prefix;
        public String postfix;

            /**
             * Leaves every field null; any instance placed in VISIBLE_PARAMS needs a non-null
             * prefix and itemParam, because addDescription dereferences both.
             */
            public ParamView(){}

        public ParamView(ItemParam itemParam){
            this.itemParam = itemParam;
            prefix = "";
            postfix = "";
        }

        public ParamView(ItemParam itemParam, String prefix, String postfix){
            this.itemParam = itemParam;
            this.prefix = prefix;
            this.postfix = postfix;
        }

    }

    /**
     * When weaponValid, levelValid or twoHandValid is false, the matching line is drawn in red. A
     * new ItemView is built for orgItemView's item rather than reusing that view.
     */
    public ItemDescription(GameContext ctx, ItemManager itemManager, ItemView orgItemView, boolean weaponValid, boolean levelValid, boolean twoHandValid) {
        this.ctx = ctx;

        itemView = new ItemView(ctx, orgItemView.getItem(), !LogicGS.isAlphaOrOmega());
        if (LogicGS.isAlphaOrOmega())
            itemView.addBorder(new TextureInfo(RpgPack.FRAMES, 6));
        String lang = ctx.getFilesManager().readSetting("language", "");
        Locale locale = LogicGS.getLocale(lang);
        boolean wideChar = LogicGS.wideCharacters(lang);
        Item item = itemView.getItem();
        screenSize = ctx.getLayerManager().getScreenSize();
        // With a UI icon width of 64, iconSize is (int)(64*1.5) = 96.
        iconSize = (int) (UIHelper.getIconSize().getX() * 1.5);
        // Popup anchor: the screen centre, raised by half an icon width.
        position = new V2d(screenSize.getX() / 2, screenSize.getY() / 2 + UIHelper.getIconSize().getX() / 2);

        V2d namePos = V2d.V0;
        V2d namePos2 = V2d.V0;

        // Fixed layout: with iconSize 96 the first name line sits at anchor + (-163, 134) and the
        // second at anchor + (-163, 96).
        if (!LogicGS.isAlphaOrOmega()) {
            itemView.setPosition(new V2d(position.getX() +  iconSize,(int)(position.getY() - iconSize*0.5)));
             namePos = V2d.add(position, new V2d((int) (-1.7 * iconSize), (int) (iconSize*1.4)));
             namePos2 = V2d.add(position, new V2d((int) (-1.7 * iconSize), iconSize*1));
            itemView.resize(new V2d((int)(iconSize*1.5)));
        }



        shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW), V2d.div(screenSize, 2), V2d.add(screenSize, 4), false);
        // With iconSize 96 this gives 32 in alpha/omega mode or 36 otherwise.
        int labelFontSize = (int)(iconSize / (LogicGS.isAlphaOrOmega() ? 3.0 : 2.6));
        // Only two name labels exist. If wrapping at 15 characters (7 for wide scripts) yields
        // more than two lines, the name is rewrapped at 22 (11) and the font shrinks to
        // iconSize/4. Lines past the second are still not shown.
        String name = TextUtil.wrapText(item.getName(), wideChar ? 7 : 15, locale);
        String[] nameParts = name.split("\n");


        if (nameParts.length > 2){
            name = TextUtil.wrapText(item.getName(), wideChar ? 11 : 22, locale);
            nameParts = name.split("\n");

            labelFontSize = iconSize / 4;
        }



            itemName = new TextLabel(ctx, new TextInfo("", labelFontSize, LogicGS.getDefaultFontColor(), LogicGS.getDefaultBoldFont()), namePos);
            itemName2 = new TextLabel(ctx, new TextInfo("", labelFontSize, LogicGS.getDefaultFontColor(), LogicGS.getDefaultBoldFont()), namePos2);


        int paramFontSize = (int)(iconSize / (LogicGS.isAlphaOrOmega() ? 4.5 : 4.0));
        int wrapDescription = LogicGS.isAlphaOrOmega() ? 28 : 15;
        if (!LogicGS.isAlphaOrOmega()) {

            // For items with DEXTERITY, the parameter font shrinks from iconSize/4 to iconSize/4.5
            // when the language setting is "de".
            if (item.hasParam(ItemParam.DEXTERITY) && lang.equals("de"))
                paramFontSize = (int) (iconSize / 4.5);

            // In this mode, a description longer than 45 characters gets a smaller font
            // (iconSize/5) and a wrap width of 20.
            if (item.getDescription().length() > 45) {
                paramFontSize = iconSize / 5;
                wrapDescription = 20;
            }
        }

        // Wide scripts halve the wrap width, so 28 becomes 14 and 15 becomes 7 (integer
        // truncation).
        if (wideChar)
            wrapDescription= (int)(wrapDescription*1.0/2);
        
        itemName.setText(nameParts[0], weaponValid ? LogicGS.getDefaultFontColor() : FontType.RED.color);
        if (nameParts.length > 1)
            itemName2.setText(nameParts[1], weaponValid ? LogicGS.getDefaultFontColor() : FontType.RED.color);

        // In non-alpha mode, row i sits iconSize/3.5 below the row before it, starting half an
        // icon above the anchor; with iconSize 96, row i is at y + 48 - 27.4i.
        int linesCount = LogicGS.isAlphaOrOmega() ? 15 : 6;
        for (int i = 0; i < linesCount; ++i) {

            V2d pos = V2d.V0;
            if (!LogicGS.isAlphaOrOmega()){
                pos = V2d.add(position, new V2d((int) (-1.7 * iconSize), (int) (0.5*iconSize - i*iconSize/3.5)));
            }
            itemDescriptions.add(new TextLabel(ctx, new TextInfo("", paramFontSize, LogicGS.getDefaultFontColor(), LogicGS.getDefaultFont()), pos));

        }

        itemFrame = new Icon(ctx, new TextureInfo(LogicGS.isAlphaOrOmega() ? RpgPack.UNIT_FRAME : RpgPack.FRAME), position, false);

        // The return value is the number of lines used, which is also the index of the first free
        // label.
        int descPos = addDescription(ctx, itemManager, itemDescriptions, item, weaponValid, levelValid, twoHandValid);

        NotificationsManager nm = ctx.getNotificationsManager();

        String desc = item.getDescription();
        // Spell protection is shown as part of the free text, separated by a space only when the
        // text is not empty.
        if (item.hasParam(ItemParam.SPELL_PROTECTION))
            desc += (desc.equals("") ? "" : " ") + nm.getString("spell_protection") + ": " + item.getParam(ItemParam.SPELL_PROTECTION) + "%";

        // the free-text description takes the first line after the parameters
        int descriptionPos = descPos++;

        // Nothing is written when the text is empty or when addDescription has filled the whole
        // pool.
        if (!desc.equals("") && descriptionPos < itemDescriptions.size()) {

            // descPos has already been incremented here, so descPos < 2 means no parameter line
            // was written. In that case a long text is shrunk: over 100 characters, a font of 21
            // becomes 15 and a wrap of 28 becomes 39, because compound assignment truncates to
            // int.
            if (descPos < 2 && desc.length() > 60) {

                if (desc.length() > 100) {
                    paramFontSize *= .75;
                    wrapDescription *= 1.4;
                } else {
                    paramFontSize *= .85;
                    wrapDescription *= 1.2;
                }

                // The label was created with the old font size, so it needs a new TextInfo before
                // setText.
                itemDescriptions.get(descriptionPos).getSpriteModel().setTextInfo( new TextInfo("", paramFontSize, LogicGS.getDefaultFontColor(), LogicGS.getDefaultFont()));
            }

            // wrapText inserts line breaks, so this single label can show several lines.
            itemDescriptions.get(descriptionPos).setText(TextUtil.wrapText(desc, wrapDescription, locale), LogicGS.getDefaultFontColor());
        }

        V2d closeButtonPos = V2d.V0;

        if (LogicGS.isAlphaOrOmega()) {

            itemView.resize(new V2d((int)(iconSize*1.3)));

            L.d(this, "desc pos=" + descPos);
            // descPos > 1 means at least one parameter line was written besides the description.
            // Those layouts size the frame by orientation (portrait when width < height), and rows
            // are 0.26 icon apart.
            if (descPos > 1){

                if (screenSize.getX() < screenSize.getY()){

                    itemFrame.getSpriteModel().setRequestedSize(new V2d(iconSize * 3.5, iconSize * 5));
                    itemName.getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 1.5, position.getY() + iconSize * 2.5));
                    itemName2.getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 1.5, position.getY() + iconSize * 2.2));
                    itemView.setPosition(new V2d(position.getX() - iconSize * 0.85, position.getY() + iconSize));
                    if (descriptionPos < itemDescriptions.size())
                        itemDescriptions.get(descriptionPos).getSpriteModel().setPosition(new V2d(position.getX() + iconSize, position.getY() + iconSize));
                    closeButtonPos = new V2d((int) (position.getX() + 1.5 * iconSize), position.getY() + 2.2 * iconSize);
                    for (int i = 0; i < itemDescriptions.size(); ++i) {
                        V2d pos = new V2d(position.getX() - iconSize * 1.5, position.getY() + iconSize * 0.3 - iconSize * 0.26 * i);
                        itemDescriptions.get(i).getSpriteModel().setPosition(pos);
                    }
                    bottomPos = new V2d(position.getX(), position.getY() - iconSize * 3);

                } else {

                    itemFrame.getSpriteModel().setRequestedSize(new V2d(iconSize * 5, iconSize * 3.5));
                    itemName.getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 2.3, position.getY() + iconSize * 1.75));
                    itemName2.getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 2.3, position.getY() + iconSize * 1.45));
                    itemView.setPosition(new V2d(position.getX() - iconSize * 1.5, position.getY()));
                    closeButtonPos = new V2d((int) (position.getX() + 2.2 * iconSize), position.getY() + 1.5 * iconSize);
                    for (int i = 0; i < itemDescriptions.size(); ++i) {
                        V2d pos = new V2d(position.getX() - iconSize * 0.6, position.getY() + iconSize * 1.0 - iconSize * 0.26 * i);
                        itemDescriptions.get(i).getSpriteModel().setPosition(pos);
                    }
                    bottomPos = new V2d(position.getX(), position.getY() - iconSize * 2.2);
                }

            }else {

                // Reached only when addDescription returned 0. descriptionPos is then 0, which is
                // within the 15-label pool, and every other label stays empty at the origin.
                itemFrame.getSpriteModel().setRequestedSize(new V2d(iconSize * 3.5, iconSize * 3.5));
                itemName.getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 1.5, position.getY() + iconSize * 1.7));
                itemName2.getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 1.5, position.getY() + iconSize * 1.4));
                itemView.setPosition(new V2d(position.getX(), position.getY() + iconSize * 0.3));
                itemDescriptions.get(descriptionPos).getSpriteModel().setPosition(new V2d(position.getX() - iconSize * 1.5, position.getY() - iconSize * 0.4));
                closeButtonPos = new V2d((int) (position.getX() + 1.5 * iconSize), position.getY() + 1.5 * iconSize);
                bottomPos = new V2d(position.getX(), position.getY() - iconSize * 2.2);
            }


        } else {

            // The non-alpha layout leaves bottomPos unset; only the close button and frame size
            // are set here.
            closeButtonPos = new V2d((int) (position.getX() + 1.6 * iconSize), position.getY() + 1.12 * iconSize);

            itemFrame.getSpriteModel().setRequestedSize(new V2d(iconSize * 4, iconSize * 3));

        }

        closeButton = new Button(ctx, LogicGS.isAlphaOrOmega() ? new TextureInfo(RpgPack.ARROWS, 12) : new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CLOSE), closeButtonPos);
        // The close button is smaller in OMEGA (0.5 of the scaled icon size) than in the other
        // modes (0.7).
        closeButton.setSize( LogicGS.gameType == GAME.OMEGA ?  UIHelper.getScaledIconSize(0.5) : UIHelper.getScaledIconSize(0.7));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                ItemDescription.this.close();
                return true;
            }
        });

        // The shadow is added first, then the frame and its contents. The loop below adds every
        // pool label, including empty ones.
        ctx.getLayerManager().getPopupLayer().addPlayable(shadow);
        ctx.getLayerManager().getPopupLayer().addPlayable(itemFrame);
        ctx.getLayerManager().getPopupLayer().addPlayable(itemName);
        ctx.getLayerManager().getPopupLayer().addPlayable(itemName2);
        ctx.getLayerManager().getPopupLayer().addPlayable(closeButton);
        ctx.getLayerManager().getPopupLayer().addPlayable(itemView);

        for (int i = 0; i < itemDescriptions.size(); ++i)
            ctx.getLayerManager().getPopupLayer().addPlayable(itemDescriptions.get(i));
    }

    /**
     * Fills the given labels in this order: the weapon type line (non-alpha only), each visible
     * parameter, level, ammo name, then "two handed". Each step checks for room first. It returns
     * the index after the last label written.
     */
    public static int addDescription(GameContext ctx, ItemManager itemManager, ArrayList<TextLabel> itemDescriptions, Item item, boolean weaponValid, boolean levelValid, boolean twoHandValid){

        NotificationsManager nm = ctx.getNotificationsManager();


        int descPos = 0;


        String critic = "";
        // The critic bonus is appended only to the weapon type line, so it is not shown when that
        // line is not written.
        if (item.hasParam(ItemParam.CRITIC))
            critic = " +" + item.getParam(ItemParam.CRITIC);

        // The SUBTYPE value is used as an ordinal into WeaponType.values(), and the enum's
        // toString() is the string key.
        if (!LogicGS.isAlphaOrOmega() && item.getType() == ItemType.WEAPON && item.hasParam(ItemParam.SUBTYPE) && itemDescriptions.size() > descPos)
            itemDescriptions.get(descPos++).setText(nm.getString("type") + ": " + nm.getString(WeaponType.values()[item.getParam(ItemParam.SUBTYPE)].toString()) + critic, weaponValid ? LogicGS.getDefaultFontColor() : FontType.RED.color);

        for (ParamView paramView : VISIBLE_PARAMS){

            ItemParam itemParam = paramView.itemParam;

            // Missing parameters are skipped. Once the pool is full, every later parameter is
            // skipped too.
            if (!item.hasParam(itemParam) || itemDescriptions.size() <= descPos)
                continue;

            int value = item.getParam(itemParam);
            String prefix = "";
            // Examples: 5 with "+-" and "%" gives "+5%", -3 gives "-3%" and 0 gives "0%".
            if (paramView.prefix.equals("+-") && value > 0)
                prefix="+";

            // The label key is the enum name in lower case, so CRITIC_CHANCE looks up
            // "critic_chance". Locale.ROOT keeps this independent of the device language.
            String txt1 = nm.getString(itemParam.name().toLowerCase(Locale.ROOT)) + ": " + prefix + value + paramView.postfix;

            itemDescriptions.get(descPos++).setText(txt1, LogicGS.getDefaultFontColor());
        }

        if (item.hasParam(ItemParam.LEVEL)){

            int lvl = item.getParam(ItemParam.LEVEL);

            if (itemDescriptions.size() > descPos)
                itemDescriptions.get(descPos++).setText(nm.getString("level") + ": " + lvl, levelValid ? LogicGS.getDefaultFontColor() : FontType.RED.color);

        }

        // Searches the AMMO items for the first whose AMMO_TYPE matches and shows its name,
        // coloured by levelValid. If none matches, no line is added.
        if (item.hasParam(ItemParam.AMMO_TYPE)) {

            int ammoType = item.getParam(ItemParam.AMMO_TYPE);

            if (itemDescriptions.size() > descPos) {
                ArrayList<Item> ammos = itemManager.getItems(ItemType.AMMO);
                for (int i = 0; i < ammos.size(); ++i) {
                    Item ammoItem = ammos.get(i);
                    if (ammoItem.getParam(ItemParam.AMMO_TYPE) == ammoType) {
                        itemDescriptions.get(descPos++).setText(ammoItem.getName(), levelValid ? LogicGS.getDefaultFontColor() : FontType.RED.color);
                        break;
                    }
                }
            }
        }

        // "Two handed" is listed only for items without RANGE.
        if (item.hasParam(ItemParam.TWOHAND) && !item.hasParam(ItemParam.RANGE)) {

            if (itemDescriptions.size() > descPos)
                itemDescriptions.get(descPos++).setText(nm.getString("two_handed"), twoHandValid ? LogicGS.getDefaultFontColor() : FontType.RED.color);
        }

        return descPos;
    }

    /**
     * Clears the whole popup layer, removing every widget this class added, buttons from addButton
     * and anything else placed on that layer.
     */
    public void close() {
        ctx.getLayerManager().getPopupLayer().clear();
    }

    /**
     * Bottom corners are one icon to either side of the anchor and two icons below it.
     */
    public V2d getBottomRight() {

        return new V2d(position.getX() + iconSize, position.getY() - 2 * iconSize);
    }

    public V2d getBottomLeft() {

        return new V2d(position.getX() - iconSize, position.getY() - 2 * iconSize);
    }

    /**
     * In alpha/omega mode the constructor's layout decides the spot. Otherwise it is two icons
     * below the anchor, matching the corner getters.
     */
    public V2d getBottomCenter() {
        if (LogicGS.isAlphaOrOmega())
            return bottomPos;
         return new V2d(position.getX(), position.getY() - 2 * iconSize);
    }

    /**
     * pos 0, 1 and 2 select the left, centre and right bottom slots. Any other value leaves the
     * button's position as it was, but the button is still added.
     */
    public void addButton(Button button, int pos) {

        if (LogicGS.isAlphaOrOmega())
            button.setSize(new V2d(iconSize, iconSize / 2));
        else
            button.setSize(new V2d(iconSize));

        if (pos == 0) {
            button.setPosition(getBottomLeft());
        } else if (pos == 1) {
            button.setPosition(getBottomCenter());
        } else if (pos == 2) {
            button.setPosition(getBottomRight());
        }

        ctx.getLayerManager().getPopupLayer().addPlayable(button);

    }
}
