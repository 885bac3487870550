/*
 * Fires a projectile from one entity view at another. The constructor computes a start point just
 * in front of the shooter and picks a texture by missile type. It then adds the missile to the
 * foreground layer and gives it a position modifier toward the target's position at the given
 * speed. When onEvent receives MOVE_MODIFIER_FINISHED, the missile leaves the layer, and only the
 * fire types then act on the target.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.MissileType;
import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Game unit's (entity's) ranged weapon implementation.
 *
 */
public class Missile extends Playable {

    /**
     * Kept so the missile can act on the target when it arrives.
     */
    private EntityView target;
    private MissileType type;
    private Direction direction;

    public Missile(GameContext ctx, EntityView entityView, EntityView target, int speed, MissileType mtype) {
        super(ctx);
        this.target = target;
        this.type = mtype;
        // The start point is the shooter's position plus its centre offset when one is set. The
        // target point is the target's raw sprite position.
        V2d me = new V2d(entityView.getSpriteModel().getPosition());
        if (entityView.getCenter() != null) me.add(entityView.getCenter());
        V2d who = new V2d(target.getSpriteModel().getPosition());

        direction = Direction.getDirection(me, who);
        // Uses the sprite's requested size when it has a texture, otherwise the view size.
        V2d entitySize = entityView.getSpriteModel().getTextureInfo() != null ? entityView.getSpriteModel().getRequestedSize() : entityView.getViewSize();
        // Moves the start a quarter of the shooter's size along the direction vector. Direction is
        // computed before this shift, while the arrow angle below uses the shifted start.
        me.add(V2d.mul(direction.getVector(), V2d.div(entitySize, 4)));
        TextureInfo missileTI = null;
        if (mtype == MissileType.ARROW || mtype == MissileType.FIRE_ARROW) {
            // Sixteen frames of 22.5 degrees each. An angle of 350 gives 15.56, which rounds to 16
            // and wraps to frame 0, the same frame as 0 degrees.
            int angel = (int) Math.round((Calculator.calcAngel(me, who)  / 22.5));
            if (angel == 16) angel = 0;
            missileTI = new TextureInfo(mtype == MissileType.ARROW ? RpgPack.ARROW : RpgPack.FIRE_ARROW, angel);
        } else if (mtype == MissileType.CANON) {
            missileTI = new TextureInfo(RpgPack.MISSILES, 0);
        } else if (mtype == MissileType.FISH || mtype == MissileType.KNIFE || mtype == MissileType.AXE) {
            if (mtype == MissileType.KNIFE) {
                missileTI = new TextureInfo(RpgPack.KNIFE, 0, 32);
            } else {
                // Fish and axe load a 48-pixel sheet per direction, named after the lowercase type
                // and the direction name.
                TexturePack missilePack = TexturePack.getTexture("throw/" + mtype.toString().toLowerCase() + "_" + direction.getDirectionName(), V2d.V48);
                missileTI = new TextureInfo(missilePack, 0, 10);
            }
        } else if (mtype == MissileType.ICE || mtype == MissileType.MAGIC) {
            // Direction is recomputed from the shifted start.
            direction = Direction.getDirection(me, who);
            TexturePack missilePack = TexturePack.getTexture("throw/ice_" + direction.getDirectionName(), V2d.V64);
            missileTI = new TextureInfo(missilePack, 0, 8);
        } else {
            // All other types, including FIRE, end up here. Alpha/omega uses the plain missile
            // frame, while other modes load a directional fireball sheet.
            if (LogicGS.isAlphaOrOmega()) {
                missileTI = new TextureInfo(RpgPack.MISSILES, 0);
            } else {
                direction = Direction.getDirection(me, who);
                TexturePack missilePack = TexturePack.getTexture("throw/fireball_" + direction.getDirectionName(), V2d.V64);
                missileTI = new TextureInfo(missilePack, 0, 8);
            }
        }
        spriteModel = new SpriteModel(missileTI, new V2d(me));
        ctx.getLayerManager().getForegroundLayer().addPlayable(this);
        spriteModel.setPositionModifier(new PositionModifier(ctx, who, speed, this));

        // Magic, ice and fire animate at 50, thrown weapons at 100, and arrows and cannon stay
        // static.
        if (mtype == MissileType.MAGIC || mtype == MissileType.ICE || mtype == MissileType.FIRE) {
            spriteModel.setAnimateModifier(new AnimationModifier(ctx, 50, true));
        } else if (mtype == MissileType.FISH || mtype == MissileType.KNIFE || mtype == MissileType.AXE) {
            spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, true));
        }
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
            ctx.getLayerManager().getForegroundLayer().remove(this);
            // Other types simply disappear on arrival.
            if (type == MissileType.FIRE || type == MissileType.FIRE_ARROW) {
                target.castSpell(6, 2);
            }
            return true;
        }
        return false;
    }

    public Direction getDirection() {
        return direction;
    }
}
