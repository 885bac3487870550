/*
 * Tool that marks fully transparent cells in terrain obstacle masks. For each terrain id from 0 to
 * 126 that has an obstacle mask, it opens the matching tile PNG and walks the masks in order. Each
 * mask is mapped to a block of the image; blocks run left to right and wrap to the next row at the
 * image width. Each 32x32 cell of a block with no pixel of nonzero alpha sets its mask byte to 4.
 * The definitions are saved once at the end, and the number of changed bytes is printed.
 */
package com.solsadex.editor;

import com.solsadex.editor.engine.FileManager;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.PropertyConfigurator;

public class MaskOptimizer {

    public static void main(String[] args) {
        try {
            PropertyConfigurator.configure("logger.properties");
            L.info(MaskOptimizer.class, "Starting converter...");

            final String ASSETS_PATH = "/home/devuser/git/myrepo/Rpg/assets/";
            FilesManager filesManager = new FileManager(ASSETS_PATH);
            TerrainDefinitions.addFromFile(filesManager);

            int counter = 0;
            for (int i = 0; i < 127; i++) {
                Terrain terrain = TerrainDefinitions.getTerrainById((byte) i);
                if (terrain == null || !terrain.hasObstacleMask()) {
                    continue;
                }
                System.out.println("checking terrain " + i);
                BufferedImage img = ImageIO.read(new File(ASSETS_PATH
                        + "/textures/tiles/" + String.valueOf(i) + ".png"));
                int col = 0;
                int row = 0;
                // col and row track the block position across all masks of this terrain; col
                // advances only for non-null masks.
                for (int j = 0; j < terrain.getObstacleMaskLenght(); j++) {
                    byte[] mask = terrain.getObstacleMask(j);
                    V2d tileSize = terrain.getSize();
                    int c = 0;
                    if (mask != null) {
                        // Mask bytes are indexed bottom row first: with a 2x3 tile at col 0, row
                        // 0, ty=2 and tx=0 give xpx 0 and ypx -(3-2)*32+96 = 64, the lowest cell,
                        // while ty=0 gives ypx 0.
                        for (int ty = tileSize.getY() - 1; ty >= 0; ty--) {
                            for (int tx = 0; tx < tileSize.getX(); tx++) {
                                int height = tileSize.getY() * 32;
                                int xpx = tx * 32 + col * 32 * tileSize.getX();
                                int ypx = -(tileSize.getY() - ty) * 32 + height
                                        + row * 32 * tileSize.getY();
                                BufferedImage subImg = img.getSubimage(xpx,
                                        ypx, 32, 32);

                                // a 32x32 cell with no opaque pixel is marked as empty
                                boolean empty = true;
                                for (int a = 0; a < 32; a++) {
                                    for (int b = 0; b < 32; b++) {
                                        int pixel = subImg.getRGB(a, b);
                                        // Alpha is the top byte of the ARGB value returned by
                                        // getRGB.
                                        int alpha = (pixel >> 24) & 0xff;
                                        if (alpha != 0) {
                                            empty = false;
                                            break;
                                        }
                                    }

                                }

                                if (empty) {
                                    counter++;
                                    mask[c] = 4;
                                }
                                c++;
                            }
                        }

                        col++;
                    }
                    // Once the next block would start at or past the image width, the position
                    // wraps to the first column of the next row.
                    if (col * 32 * tileSize.getX() >= img.getWidth()) {
                        row++;
                        col = 0;
                    }

                }
            }
            // All terrain definitions are written back, even when counter is zero.
            TerrainDefinitions.saveToFile(filesManager);
            System.out.println("changed=" + counter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
