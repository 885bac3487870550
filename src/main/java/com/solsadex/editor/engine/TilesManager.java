/*
 * Loads and caches editor images from an assets folder: ground backgrounds, terrain tiles, whole
 * texture packs and single unit sprites cut from packs. The caches are static maps shared by every
 * caller until clearCache empties them. Paths are used only on a cache miss, so a later call with
 * another path still gets the cached image. getUnitImage calls getPack first because getPack also
 * sets the pack's width, which the sprite lookup then uses.
 */
package com.solsadex.editor.engine;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

public class TilesManager {


	private static Map<Pack, BufferedImage> packCache = new HashMap<Pack, BufferedImage>();
	private static Map<Byte, Image> backgroundCache = new HashMap<Byte, Image>();
	private static boolean allBackgroundImagesLoaded = false;
	private static Map<Byte, BufferedImage> tilesCache = new HashMap<Byte, BufferedImage>();
	private static Map<SpriteModelKey, BufferedImage> unitsCache = new HashMap<SpriteModelKey, BufferedImage>();
	
	/**
	 * Copies the four values that locate a sprite. Sprite models with the same pack, position,
	 * length and texture number share one cached image.
	 */
	private static class SpriteModelKey {
		private Pack pack;
		private int position;
		private int length;
		private int textureNumber;
		private SpriteModelKey(SpriteModel spriteModel) {
			this.pack = spriteModel.getTextureInfo().getPack();
			this.position = spriteModel.getTextureInfo().getPosition();
			this.length = spriteModel.getTextureInfo().getLength();
			this.textureNumber = spriteModel.getTextureNumber();
		}

		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof SpriteModelKey)) return false;
			SpriteModelKey other = (SpriteModelKey) obj;
			return Objects.equals(pack, other.pack) && position == other.position
					&& length == other.length && textureNumber == other.textureNumber;
		}

		@Override
		public int hashCode() {
			return Objects.hash(pack, position, length, textureNumber);
		}
	}
	
	//visual parts
	public static Image getBackgroundImage(byte groundType, String path) throws IOException{
		if(backgroundCache.get(groundType) == null){
			backgroundCache.put(groundType, ImageIO.read(new File(path+"/textures/grounds/"+groundType+"."+"jpg"))) ;
		}
		return backgroundCache.get(groundType);
	}
	
	public static BufferedImage getTileImage(Terrain terrain, String path) throws IOException{
		if(tilesCache.get(terrain.getId()) == null){
			System.out.println("wtf=" + path+"/textures/tiles/"+terrain.getId()+"."+"png");
			tilesCache.put(terrain.getId(), ImageIO.read(new File(path+"/textures/tiles/"+terrain.getId()+"."+"png")));
		}
		return tilesCache.get(terrain.getId());
	}
	
	public static Collection<Byte> getAllBackgroundsKeys(String assetsPath) throws IOException{
		// The folder is scanned only on the first call after a clear. The returned keySet is a
		// live view of backgroundCache, so it also holds ids loaded by getBackgroundImage.
		if(!allBackgroundImagesLoaded){
			File directory = new File(assetsPath+"/textures/grounds/");
			File[] backgroundFiles = directory.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if(name.endsWith("jpg")){
						return true;
					}
					return false;
				}
			});
			for(int i = 0; i < backgroundFiles.length; i++){
				File background = backgroundFiles[i];
				// The file name up to its first dot must parse as a byte (-128 to 127), for
				// example "12.jpg" gives 12. Any other name throws NumberFormatException.
				byte terrainId = Byte.parseByte(background.getName().split("\\.")[0]);
				if(backgroundCache.get(terrainId) == null){
					backgroundCache.put(terrainId, ImageIO.read(background));
				}
			}
			allBackgroundImagesLoaded = true;
		}
		return backgroundCache.keySet();
	}
	
	public static BufferedImage getPack(Pack pack, String path) throws IOException{
		BufferedImage allTextures = packCache.get(pack);
		if(allTextures == null){
			L.d(TilesManager.class, "load "+path+"/textures/"+pack.getName()+"."+"png");


			
			String[] names = null;
			// A name such as "units&hats:2" is composite: "units" is the base image and each later
			// part is drawn over it.
			if(pack.getName().contains("&")){
				names = pack.getName().split("&");
			}
			// A ".jpg" base keeps its name; anything else gets ".png" appended. The double slash
			// is accepted by file paths.
			String texturePath = path+"/textures/"+"/"+(names == null ? pack.getName() : names[0]);
			if(!texturePath.endsWith(".jpg")){
				texturePath+=".png";
			}
			allTextures = ImageIO.read(new File(texturePath));
			
			
			
			if(names != null){
				// overlay the remaining textures of a composite pack onto the first one
				Graphics2D g2 = allTextures.createGraphics();
				for(int i = 1; i < names.length; i++){

					String textureName = names[i];
					// Only the text before ":" is used as the file name; the rest is ignored.
					if(names[i].contains(":")){
						String[] nameAndMatrix = names[i].split(":");
						textureName = nameAndMatrix[0];
					}

					String filePath =  path+"/textures/"+textureName+"."+"png"; 
					L.d(TilesManager.class,"aload "+ filePath);
					File file = new File(filePath);
					// Missing overlay files are skipped without a message.
					if(file.exists()){
						
						BufferedImage img = ImageIO.read(file);
						// Each overlay is drawn at 0,0 straight onto the base image, which is the
						// image that gets cached.
						g2.drawImage(img, 0, 0, null);
					}
				}
				g2.dispose();
				
			}
			
			// Width is rounded down to whole frames. For example, 1000 px with 96 px frames gives
			// 10 frames, so the width is set to 960.
			if(((allTextures.getWidth()) % pack.getSize().getX()) != 0){
				int num = (allTextures.getWidth()) / pack.getSize().getX();
				pack.setWidth(pack.getSize().getX()*num);
			}else{
				pack.setWidth(allTextures.getWidth());
			}
			packCache.put(pack, allTextures);
		}
		
		return allTextures;
	}
	
	public static BufferedImage getUnitImage(SpriteModel spriteModel, String path) throws IOException{
		
		SpriteModelKey key = new SpriteModelKey(spriteModel);
		
		if(!unitsCache.containsKey(key)){
			V2d size = spriteModel.getSize();

			// Frame index = the category's start position plus the texture number.
			int categoryPosition = spriteModel.getTextureInfo().getPosition();
			categoryPosition += spriteModel.getTextureNumber(); 

			BufferedImage allTextures = getPack(spriteModel.getTextureInfo().getPack(), path);

			int packWidth = spriteModel.getTextureInfo().getPack().getWidth();
			// Frames run row by row across packWidth. For example, 64x64 frames, packWidth 640 and
			// index 13 give 832, so x = 192 and row 1, which is pixel y 64.
			int x = size.getX() * categoryPosition % packWidth;
			int y = size.getX() * categoryPosition / packWidth;
			try {
				BufferedImage unitTexture = allTextures.getSubimage(
						x, 
						size.getY() * y, 
						size.getX(), 
						size.getY()
						);

				unitsCache.put(key, unitTexture);
			} catch (Exception e) {
				e.printStackTrace();
				
				L.d(Class.class,"a=" + String.valueOf(spriteModel.getTextureInfo().getPosition()));
				L.d(Class.class,"b=" + String.valueOf(spriteModel.getTextureNumber()));
				L.d(Class.class,"packwidth=" + String.valueOf(packWidth)+" categorypos="+String.valueOf(categoryPosition));
				L.d(Class.class,"getUnitImage x=" + String.valueOf(x) + " y="+String.valueOf(y)+" size="+size+" pack="+spriteModel.getTextureInfo().getPack().getName());


			}
		}

		return unitsCache.get(key);

	}
	
	/**
	 * Resetting the flag makes the next getAllBackgroundsKeys rescan the folder. Widths already
	 * set on Pack objects are kept.
	 */
	public static void clearCache() {
		packCache.clear();
		backgroundCache.clear();
		allBackgroundImagesLoaded = false;
		tilesCache.clear();
		unitsCache.clear();
	}
	
}
