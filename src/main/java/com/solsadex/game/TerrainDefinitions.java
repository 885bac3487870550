package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Terrain table indexed by signed byte id.
 */
public class TerrainDefinitions {

	/**
	 * Slot is 128 + id, mapping ids -128..127 onto 0..255.
	 */
	private static SpecificTerrain[] allTerrain = new SpecificTerrain[256];

	/**
	 * Each line: id size type [walkingCost [subType [maskRow ...]]]. Numbers are cast to byte, so
	 * 200 becomes -56. A bad line stops reading; earlier lines stay loaded.
	 */
	public static void addFromFile(FilesManager filesManager){
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					filesManager.openAssetsInputStream("terrain.list")));
			String strLine;

			while ((strLine = br.readLine()) != null) {
				String line[] = strLine.split(" ");
				byte id = (byte) Integer.parseInt(line[0]);
				V2d size = V2d.fromString(line[1]);
				byte type = (byte) Integer.parseInt(line[2]);
				byte walkingCost = 127;
				byte subType = 0;
				byte[][] obstacleMask = null;
				if (line.length >= 4) {
					walkingCost = (byte) Integer.parseInt(line[3]);
					// -1 in the file stands for 127, the default cost.
					if (walkingCost == -1) {
						walkingCost = 127;
					}
				}
				if (line.length >= 5) {
					subType = (byte) Integer.parseInt(line[4]);
				}
				if (line.length >= 6) {
					obstacleMask = new byte[line.length - 5][];
					for (int i = 0; i < line.length - 5; i++) {
						String obs = line[5 + i];
						obstacleMask[i] = new byte[obs.length()];
						for (int j = 0; j < obs.length(); j++) {
							// Each character is one digit: '0' gives 0, '3' gives 3.
							Byte m = (byte) (obs.charAt(j) - '0');
							obstacleMask[i][j] = m;
						}
					}
				}
				allTerrain[128 + id] = new SpecificTerrain(id, size,
						walkingCost, type, subType, obstacleMask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			IOUtil.closeQuietly(br);
		}
	}
	
	public static void saveToFile(FilesManager filesManager) {
		PrintWriter writer = new PrintWriter(
				filesManager.openOutputStream("terrain.list"));
		for (int i = -128; i <= 127; i++) {
			Terrain terrain = TerrainDefinitions.getTerrainById((byte) i);
			if (terrain != null) {
				String line = String.valueOf(terrain.getId());
				line += " " + terrain.getSize().getX() + "."
						+ terrain.getSize().getY();
				line += " " + terrain.getType();
				line += " "
						+ (terrain.getWalkingCost() == 127 ? -1 : terrain
								.getWalkingCost());
				line += " " + terrain.getSubType();
				for (int j = 0; j < terrain.getObstacleMaskLenght(); j++) {
					byte[] mask = terrain.getObstacleMask(j);
					if (mask != null) {
						String m = "";
						for (int w = 0; w < mask.length; w++) {
							m += String.valueOf(mask[w]);
						}
						line += " " + m;
					}
				}
				writer.println(line);
			}
		}
		writer.close();
	}
	
	public static Terrain getTerrainById(byte id) {
		return allTerrain[128 + id];
	}

}
