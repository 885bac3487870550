package com.pelnonor.commons;

import com.pelnonor.logic.SoundDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Loads animation definitions once at construction and builds an animated Icon per request.
 */
public class AnimationsManager {
	
	private GameContext ctx;
	
	private HashMap<String, Animation> animations = new HashMap<String, Animation>();

	public AnimationsManager(GameContext ctx) {
		this.ctx = ctx;
		load();
	}
	
	/**
	 * Each line is space-separated: name, size, frame count, frame length, position, then optional
	 * flags. Any exception, such as a line with too few fields or a bad number, stops reading.
	 * Lines read before it stay loaded.
	 */
	public void load() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("animations.list")));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				String[] line = strLine.split(" ");
				String name = line[0];
				V2d size = V2d.fromString(line[1]);
				int length = Integer.parseInt(line[2]);
				int frameLength = Integer.parseInt(line[3]);
				V2d position = V2d.fromString(line[4]);
				boolean loop = true;
				Sound sound = null;
				
				for (int i = 5; i < line.length; ++i) {
					String[] param = line[i].split(":");
					// Animations loop unless a noloop flag is given; other unknown flags are
					// ignored.
					if(param[0].equals("noloop")) {
						loop = false;
					} else if(param[0].equals("sound")) {
						// valueOf throws on an unknown sound name, which ends the whole load.
						sound = SoundDefinitions.valueOf(param[1].toUpperCase());						
					}
				}
				
				Animation animation = new Animation(name, size, length, frameLength, position, loop, sound);
				// A repeated name replaces the earlier definition.
				animations.put(name, animation);
			}
		} catch (Exception e) {
			L.error(this, "Error loading magic animations", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}
	}
	
	
	public Animation getAnimation(String name){
		return animations.get(name);
	}
	
	/**
	 * Returns null for an unknown name. Each call builds a new Icon and AnimationModifier.
	 */
	public Icon createAnimation(String name){
		Animation animation = getAnimation(name);
		if(animation != null){
			TexturePack textPack = TexturePack.getTexture("animations/" + animation.getName(), animation.getSize());
			Icon icon = new Icon(ctx, new TextureInfo(textPack, 0, animation.getLength()), new V2d(animation.getPosition()));
			AnimationModifier anim = new AnimationModifier(ctx, animation.getFrameLength(), animation.isLoop());
			if(animation.getSound() != null){
				anim.setSound(animation.getSound());
			}
			icon.getSpriteModel().setAnimateModifier(anim);
			return icon;				
		}
		return null;
	}

}
