/*
 * Builds the on-screen look and sound of a unit from a per-unit spec file, then picks the sprite
 * sheet to draw for each state and facing. setSpec must run first: it fills the per-state texture
 * sizes and frame counts, the sounds, the death effect and the missile type. getTextureInfo and
 * castingSpell build texture names from the spec and the optional composition list, which adds
 * extra '&'-joined layers. The colour matrix is applied to each texture. clone hands the parsed
 * maps and flags to the copy, so copies skip re-reading the file.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.EntityView;
import com.pelnonor.logic.GAME;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.MissileType;
import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.UnitStateDefinitions;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parsed spec data lives in the two maps keyed by state, and the two boolean flags record
 * which optional sheets exist.
 */
public class Unit extends EntityView {

    private WeaponType weaponType = WeaponType.SWORD;
    private HashMap<UnitStateDefinitions, V2d> textureSize = new HashMap<>();
    private HashMap<UnitStateDefinitions, Integer> textureCount = new HashMap<>();
    /**
     * Both flags start true and are cleared at the end of setSpec when the spec lacks a STOP or
     * ATTACK sheet. getTextureInfo then falls back to another sheet.
     */
    private boolean stopTexture = true;
    private boolean attackTexture = true;
    private String deathEffect = null;
    private boolean woman = false;
    private float[] colorMatrix = null;


    public Unit(GameContext gameContext) {
        super(gameContext);
        // Alpha/omega game modes use a 64 view size, and the rest use 96.
        this.viewSize = LogicGS.isAlphaOrOmega() ? V2d.V64 : V2d.V96;
        this.textureInfo = new TextureInfo();
        this.centerTexture = true;
    }

    @Override
    public void setSpec(String spec) {
        super.setSpec(spec);
        L.d(this, "load spec " + spec);
        this.spec = spec;
        BufferedReader br = null;
        try {
            // The path is built from the spec name, so each unit kind reads
            // textures/units/<spec>/spec.txt from the assets.
            br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("textures/units/" + spec + "/spec.txt")));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // Each line is a keyword followed by space-separated values. Lines with an unknown
                // keyword are ignored.
                String[] line = strLine.split(" ");
                if (line[0].equals("weapon")) {
                    weaponType = WeaponType.valueOf(line[1].toUpperCase());
                } else if (line[0].equals("attack")) {
                    // A state line such as "attack 128 8" stores a V2d built from 128 as the frame
                    // size and 8 as the frame count for ATTACK.
                    textureSize.put(UnitStateDefinitions.ATTACK, new V2d(Integer.valueOf(line[1])));
                    textureCount.put(UnitStateDefinitions.ATTACK, Integer.valueOf(line[2]));
                } else if (line[0].equals("death")) {
                    textureSize.put(UnitStateDefinitions.DEATH, new V2d(Integer.valueOf(line[1])));
                    textureCount.put(UnitStateDefinitions.DEATH, Integer.valueOf(line[2]));
                } else if (line[0].equals("walk")) {
                    textureSize.put(UnitStateDefinitions.WALK, new V2d(Integer.valueOf(line[1])));
                    textureCount.put(UnitStateDefinitions.WALK, Integer.valueOf(line[2]));
                } else if (line[0].equals("spell")) {
                    textureSize.put(UnitStateDefinitions.SPELL, new V2d(Integer.valueOf(line[1])));
                    textureCount.put(UnitStateDefinitions.SPELL, Integer.valueOf(line[2]));
                } else if (line[0].equals("stop")) {
                    textureSize.put(UnitStateDefinitions.STOP, new V2d(Integer.valueOf(line[1])));
                    textureCount.put(UnitStateDefinitions.STOP, Integer.valueOf(line[2]));
                } else if (line[0].equals("resize")) {
                    resize = Integer.valueOf(line[1]);
                } else if (line[0].equals("attack_sound")) {
                    try {
                        attackSound = new HashMap<>();
                        // With name/chance pairs, "attack_sound hit1 5 hit2 3" maps HIT1 to 5 and
                        // HIT2 to 3. A single name gets chance 10. A missing chance value or an
                        // unknown sound name throws, which is logged here, and the pairs already
                        // added stay in the map.
                        if (line.length > 2) {
                            for (int i = 1; i < line.length; i += 2) {
                                String soundName = line[i];
                                int chance = Integer.valueOf(line[i + 1]);
                                attackSound.put(SoundDefinitions.valueOf(soundName.toUpperCase()), chance);
                            }
                        } else {
                            attackSound.put(SoundDefinitions.valueOf(line[1].toUpperCase()), 10);
                        }
                    } catch (Exception e) {
                        L.error(this, "exception", e);
                    }
                } else if (line[0].equals("stop_sound")) {
                    try {
                        stopSound = SoundDefinitions.valueOf(line[1].toUpperCase());
                    } catch (Exception e) {
                        L.error(this, "exception", e);
                    }
                } else if (line[0].equals("death_effect")) {
                    deathEffect = line[1];
                } else if (line[0].equals("pause_time")) {
                    pauseTime = Integer.valueOf(line[1]);
                } else if (line[0].equals("woman")) {
                    woman = true;
                } else if (line[0].equals("missile")) {
                    try {
                        missileType = MissileType.valueOf(line[1].toUpperCase());
                    } catch (Exception e) {
                        L.error(this, "exception", e);
                    }
                } else if (line[0].equals("hp_bar_margin")) {
                    hpBarMargin = Integer.valueOf(line[1]);
                }
            }
            // These checks sit inside the try, so they only run when the whole file was read
            // without an exception.
            if (!textureSize.containsKey(UnitStateDefinitions.STOP)) {
                stopTexture = false;
            }
            if (!textureSize.containsKey(UnitStateDefinitions.ATTACK)) {
                attackTexture = false;
            }
        } catch (Exception e) {
            L.error(this, "Error loading unit spec", e);
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(br);
        }
        // An explicit "missile" line wins. Otherwise the missile follows the weapon: SWORD gives
        // KNIFE, AXE gives AXE, CLUB gives FISH. Any other weapon leaves it null. Because
        // weaponType defaults to SWORD, a spec with no weapon line ends up with KNIFE.
        if (missileType == null) {
            if (weaponType == WeaponType.SWORD) {
                missileType = MissileType.KNIFE;
            } else if (weaponType == WeaponType.AXE) {
                missileType = MissileType.AXE;
            } else if (weaponType == WeaponType.CLUB) {
                missileType = MissileType.FISH;
            }
        }
    }


    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        return getTextureInfo(state, this.getDirection());
    }

    /**
     * The same textureInfo object is reused and returned on every call. Callers receive a shared
     * instance that later calls overwrite.
     */
    public TextureInfo getTextureInfo(UnitState state, Direction direction) {
        UnitStateDefinitions stateDef = (UnitStateDefinitions) state;

        // Idle sound only plays for units near the hero, and only when the random draw is above
        // 18, so it fires on a small share of STOP frames.
        if (state == UnitStateDefinitions.STOP && stopSound != null && isNearHero(position) && RandomGenerator.nextInt(20) > 18) {
            ctx.getEffectsManager().playSound(stopSound);
        }

        // Units without a stop sheet stand still on frame 0 of their attack sheet, or their walk
        // sheet if there is no attack sheet, for the current direction.
        if (state == UnitStateDefinitions.STOP && !stopTexture) {
            if (attackTexture) {
                TexturePack texture = TexturePack.getTexture("units/" + spec + "/" + "attack" + "_" + direction.getDirectionName(),
                        this.textureSize.get(UnitStateDefinitions.ATTACK), getColorMatrix());
                textureInfo.setTexture(texture, 0);
            } else {
                TexturePack texture = TexturePack.getTexture("units/" + spec + "/" + "walk" + "_" + direction.getDirectionName(),
                        this.textureSize.get(UnitStateDefinitions.WALK), getColorMatrix());
                textureInfo.setTexture(texture, 0);
            }
            return textureInfo;
        }

        V2d size = this.textureSize.get(stateDef);
        Integer count = this.textureCount.get(stateDef);
        // When the spec gave no frame count for this state, the method returns textureInfo
        // unchanged.
        if (textureSize != null && count != null) {
            String stateName = stateDef.getName();
            // A one-frame STOP sheet holds every direction in one texture, so the direction id is
            // passed as the frame to show.
            if (state == UnitStateDefinitions.STOP && count == 1) {
                String textureName = "units/" + spec + "/" + stateName;
                if (composition != null) {
                    for (int i = 0; i < composition.size(); i++) {
                        // The state here is always STOP, so the ATTACK test never passes and
                        // layers containing "punch" are always left out. With spec "knight" and
                        // composition ["helmet", "shield:2"], the name becomes
                        // "units/knight/<state>&units/helmet_<state>&units/shield_<state>:2".
                        if (stateDef.equals(UnitStateDefinitions.ATTACK) || !composition.get(i).contains("punch")) {
                            if (composition.get(i).contains(":")) {
                                String[] c = composition.get(i).split(":");
                                textureName += "&units/" + c[0] + "_" + stateName + ":" + c[1];
                            } else {
                                textureName += "&units/" + composition.get(i) + "_" + stateName;
                            }
                        }
                    }
                }
                TexturePack texture = TexturePack.getTexture(textureName, size, getColorMatrix());
                textureInfo.setTexture(texture, direction.getDirectionId(), count);
            } else {
                String directionName = direction.getDirectionName();
                // For attacks, an empty composition switches to the "punch" sheet. If the last
                // layer starts with "attack", the second-to-last path segment becomes the sheet
                // name, so "attack/gun/rifle" yields "gun".
                if (composition != null && stateDef.equals(UnitStateDefinitions.ATTACK)) {
                    if (composition.size() > 0) {
                        String c = composition.get(composition.size() - 1);
                        if (c.startsWith("attack")) {
                            String[] t = c.split("/");
                            stateName = t[t.length - 2];
                        }
                    } else {
                        stateName = "punch";
                    }
                }
                // In alpha/omega mode the attack sound is replaced by a new map keyed to the
                // chosen sheet. Punch plays PUNCH and gun plays SHOT1, each with chance 10.
                if (LogicGS.isAlphaOrOmega()) {
                    if (stateName.equals("punch")) {
                        attackSound = new HashMap<>();
                        attackSound.put(SoundDefinitions.PUNCH, 10);
                    } else if (stateName.equals("gun")) {
                        attackSound = new HashMap<>();
                        attackSound.put(SoundDefinitions.SHOT1, 10);
                    }
                }
                // In OMEGA, death sheets come in only two facings. Direction ids up to 3 use NE,
                // and higher ids use SW.
                if (stateDef.equals(UnitStateDefinitions.DEATH) && LogicGS.gameType== GAME.OMEGA) {
                    if (direction.getDirectionId() <= 3) {
                        directionName = Direction.NE.getDirectionName();
                    } else {
                        directionName = Direction.SW.getDirectionName();
                    }
                }
                String textureName = "units/" + spec + "/" + stateName + "_" + directionName;
                if (composition != null) {
                    for (int i = 0; i < composition.size(); i++) {
                        // Layers starting with "attack" are drawn only during ATTACK, unless
                        // walkWithWeapon keeps them in every state.
                        if (stateDef.equals(UnitStateDefinitions.ATTACK) || !composition.get(i).startsWith("attack") || walkWithWeapon) {
                            if (composition.get(i).contains(":")) {
                                String[] c = composition.get(i).split(":");
                                textureName += "&units/" + c[0] + "_" + stateName + "_" + directionName + ":" + c[1];
                            } else {
                                textureName += "&units/" + composition.get(i) + "_" + stateName + "_" + directionName;
                            }
                        }
                    }
                }
                TexturePack texture = TexturePack.getTexture(textureName, size, getColorMatrix());
                textureInfo.setTexture(texture, 0, count);
            }
        }
        return textureInfo;
    }

    @Override
    public WeaponType getWeaponType() {
        return weaponType;
    }

    @Override
    public EntityView clone() {
        // Plain field assignment means the copy shares the same size/count maps, sound map and
        // colour matrix array with this unit, so changing one of them in place affects both.
        Unit unit = (Unit) super.clone();
        unit.weaponType = weaponType;
        unit.textureSize = textureSize;
        unit.textureCount = textureCount;
        unit.stopTexture = stopTexture;
        unit.spec = spec;
        unit.attackSound = attackSound;
        unit.stopSound = stopSound;
        unit.attackTexture = attackTexture;
        unit.resize = resize;
        unit.deathEffect = deathEffect;
        unit.pauseTime = pauseTime;
        unit.woman = woman;
        unit.missileType = missileType;
        unit.colorMatrix = colorMatrix;
        return unit;
    }

    @Override
    public void castingSpell() {
        // The spell sheet is only shown when the unit is standing still and the spec declared a
        // "spell" sheet. It is looped 4 times on the sprite model.
        if (state == UnitStateDefinitions.STOP) {
            V2d textSize = this.textureSize.get(UnitStateDefinitions.SPELL);
            if (textSize != null) {
                TexturePack texture = TexturePack.getTexture("units/" + spec + "/" + "spell" + "_" + this.getDirection().getDirectionName(),
                        textSize, getColorMatrix());
                textureInfo.setTexture(texture, 0, this.textureCount.get(UnitStateDefinitions.SPELL));
                spriteModel.setTextureInfo(textureInfo);
                spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, false));
                ((AnimationModifier) spriteModel.getAnimationModifier()).setLoopCount(4);
            }
        }
    }

    @Override
    public void init() {
        super.init();
        // A unit with neither a death sheet nor a death effect never gets a life bar shown.
        if (!textureSize.containsKey(UnitStateDefinitions.DEATH) && deathEffect == null) {
            playables.remove(lifeBar);
        }
    }

    @Override
    public void setViewSize(V2d size) {
        super.setViewSize(size);
        // Keeps resize in step with the x size given, so later code reads the same value.
        resize = size.getX();
    }

    @Override
    public void death(boolean playSound) {
        super.death(playSound);
        // The death effect is an extra animation added on top of the unit, placed at offset (0,
        // 40).
        if (deathEffect != null) {
            Icon effect = animationsManager.createAnimation(deathEffect);
            effect.setPosition(new V2d(0, 40));
            playables.add(effect);
        }
    }

    @Override
    public boolean isWoman() {
        return woman;
    }

    /**
     * Changing layers resets the animation to frame 0 and rebuilds the texture for the current
     * state, so the new look shows at once. Before spriteModel exists, the list is only stored.
     */
    public void setComposition(ArrayList<String> composition) {
        this.composition = composition;
        if (spriteModel != null) {
            spriteModel.setTextureNumber(0);
            spriteModel.setTextureInfo(getTextureInfo(state));
        }
    }

    public ArrayList<String> getComposition() {
        return composition;
    }

    public float[] getColorMatrix() {
        return colorMatrix;
    }

    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
