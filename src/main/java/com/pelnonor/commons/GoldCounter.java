/*
 * Builds a gold display: an icon whose texture and size depend on the LogicGS mode, with a Number
 * child that shows the amount beside the icon or, in vertical layout, above it. Callers then
 * change the amount through setNumber or addNumber.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

public class GoldCounter extends Icon {
    private com.solsadex.game.model.ui.Number goldNumber;

    public GoldCounter(GameContext ctx, long gold, int iconSize, boolean vertical, FontType fontType) {
        super(ctx, LogicGS.isOmega() ? new TextureInfo(RpgPack.UI_ICONS, 7)
                : LogicGS.isAlpha() ? new TextureInfo(RpgPack.CASH_WIDGET)
                : new TextureInfo(RpgPack.ITEMS1, 2), V2d.V0, false);
        // Vertical layout puts the number half an icon above the origin; otherwise it sits to the
        // right, e.g. iconSize 64 gives x 32, or 38.4 in alpha/omega modes.
        V2d pos = vertical ? new V2d(0, -iconSize/2) : new V2d(iconSize * (LogicGS.isAlphaOrOmega() ? 0.6: 0.5), 0);
        // Font size is iconSize in alpha/omega modes, else iconSize/3 vertical or iconSize/2
        // horizontal with integer division, so 64 gives 21 or 32.
        this.goldNumber = new com.solsadex.game.model.ui.Number(ctx, pos, gold, fontType,
                (int)(LogicGS.isAlphaOrOmega() ? iconSize*1.0 : vertical ? iconSize/3 : iconSize/2) , vertical ? TextAlign.CENTER : TextAlign.LEFT, true, "");
        if (LogicGS.isAlpha()) {
            getSpriteModel().setRequestedSize(new V2d(iconSize * 7, iconSize * 3.5));
        } else {
            getSpriteModel().setRequestedSize(new V2d(iconSize));
        }
        add(goldNumber);
    }

    public GoldCounter(GameContext ctx, long gold, int iconSize) {
        this(ctx, gold, iconSize, false, FontType.BLACK);
    }

    public void setNumber(long gold) {
        goldNumber.setNumber(gold);
    }

    public void addNumber(long number) {
        // Adds a signed delta to the shown value with no bounds check.
        goldNumber.setNumber(goldNumber.getNumber() + number);
    }
}
