/*
 * Builds a modal popup describing a monster. It has a full-screen shadow, a frame around a point
 * half an icon off the screen centre vertically, the name, the description, the given icon
 * enlarged, and a close button at the frame's top right. The constructor adds all of them to the
 * popup layer, and close clears that whole layer, so anything else on it goes too. addButton puts
 * extra buttons at the frame's bottom centre. All offsets are multiples of iconSize and differ
 * between alpha/omega and other game types.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class MonsterDescription {

    private TextLabel itemName;
    private TextLabel descriptionLabel;
    private Icon itemFrame;
    private V2d frameSize;
    private Button closeButton;
    private Icon shadow;
    private V2d position;
    private GameContext ctx;
    private V2d screenSize;
    protected int iconSize;

    public MonsterDescription(GameContext ctx, Icon icon, String name, String desciption) {
        this.ctx = ctx;
        screenSize = ctx.getLayerManager().getScreenSize();
        // With a 64-pixel UI icon, iconSize is 96 and the monster icon below becomes 144.
        iconSize = (int) (UIHelper.getIconSize().getX() * 1.5);
        position = new V2d(screenSize.getX() / 2, screenSize.getY() / 2 +  UIHelper.getIconSize().getX() / 2);
        icon.getSpriteModel().setRequestedSize(new V2d((int) (iconSize * 1.5)));
        // Centred on the screen and sized from the screen size.
        shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW), V2d.div(screenSize, 2), V2d.add(screenSize, 4), false);
        // Name font is iconSize / 2.6, about 36 at 96, and the description font is iconSize / 4,
        // which is 24.
        int textFontSize = (int)(iconSize / 2.6);
        itemName = new TextLabel(ctx, new TextInfo(name, textFontSize, LogicGS.getDefaultFontColor(), LogicGS.getDefaultBoldFont()), V2d.V0);
        textFontSize = iconSize/4;
        descriptionLabel = new TextLabel(ctx, new TextInfo("", textFontSize, LogicGS.getDefaultFontColor(), LogicGS.getDefaultFont()), V2d.V0);
        // Only OMEGA uses UNIT_FRAME. Every other type uses FRAME_B.
        itemFrame = new Icon(ctx, new TextureInfo(LogicGS.gameType == GAME.OMEGA ? RpgPack.UNIT_FRAME : RpgPack.FRAME_B), position, false);

        if (LogicGS.isAlphaOrOmega()) {
            // At iconSize 96 the frame is 384 by 288 in alpha/omega and 384 by 352 otherwise. Text
            // starts 1.7 icons left of centre, and the icon sits one icon to the right.
            frameSize = new V2d(iconSize * 4, iconSize * 3);
            itemName.getSpriteModel().setPosition(V2d.add(position, new V2d((int)(-1.7 * iconSize), (int) (iconSize * 1.4))));
            icon.setPosition(new V2d(position.getX() + iconSize, position.getY()));
            descriptionLabel.getSpriteModel().setPosition(V2d.add(position, new V2d((int)(-1.7 * iconSize), (int)(0.9 * iconSize))));
        } else {
            frameSize = new V2d(iconSize * 4, iconSize * 4 * 11 / 12);
            itemName.getSpriteModel().setPosition(V2d.add(position, new V2d((int)(-1.7 * iconSize), (int) (iconSize * 1.75))));
            icon.setPosition(new V2d(position.getX() + iconSize, position.getY() + iconSize * 0.5));
            descriptionLabel.getSpriteModel().setPosition(V2d.add(position, new V2d((int)(-1.7 * iconSize), (int)(iconSize * 1.2))));
        }
        itemFrame.getSpriteModel().setRequestedSize(frameSize);
        
        // OMEGA uses arrow frame 12 at half icon size. Other types use the CLOSE control at 0.7.
        closeButton = new Button(ctx, LogicGS.gameType == GAME.OMEGA ? new TextureInfo(RpgPack.ARROWS, 12) : new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CLOSE), getRightTop());
        closeButton.setSize(LogicGS.gameType == GAME.OMEGA ? UIHelper.getScaledIconSize(0.5) : UIHelper.getScaledIconSize(0.7));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                close();
                return true;
            }
        });
        // The description label is created empty and gets its text only here.
        descriptionLabel.setText(desciption, LogicGS.getDefaultFontColor());

        ctx.getLayerManager().getPopupLayer().addPlayable(shadow);
        ctx.getLayerManager().getPopupLayer().addPlayable(itemFrame);
        ctx.getLayerManager().getPopupLayer().addPlayable(itemName);
        ctx.getLayerManager().getPopupLayer().addPlayable(closeButton);
        ctx.getLayerManager().getPopupLayer().addPlayable(icon);
        ctx.getLayerManager().getPopupLayer().addPlayable(descriptionLabel);
    }

    public void close() {
        // Clears the entire popup layer, not only this popup's pieces.
        ctx.getLayerManager().getPopupLayer().clear();
    }

    public V2d getBottomCenter() {
        // At iconSize 96 this is 192 below position in alpha/omega, or 216 otherwise.
        return new V2d(position.getX(), position.getY() - (LogicGS.isAlphaOrOmega() ? 2d : 2.25) * iconSize);
    }

    public V2d getRightTop() {
        if (LogicGS.isAlphaOrOmega()) {
            // At iconSize 96: alpha/omega gives +168 horizontally and +120 vertically, other types
            // give +144 and +139.2.
            return new V2d((int)(position.getX() + 1.5 * iconSize) + iconSize / 4, position.getY() + 1 * iconSize + iconSize / 4);
        } else {
            return new V2d((int)(position.getX() + 1.5 * iconSize), position.getY() + 1.45 * iconSize);
        }
    }

    public void addButton(Button button) {
        // Every call uses the same point, so several buttons overlap unless moved afterwards.
        button.setSize(new V2d(iconSize));
        button.setPosition(getBottomCenter());
        ctx.getLayerManager().getPopupLayer().addPlayable(button);
    }
}
