package com.pelnonor.commons;

import com.pelnonor.logic.ShowLifeBar;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads entities.list, one space-separated line per entity: id, an unread second field, spec, then
 * name:value parameters.
 */
public class UnitsViewLoader
{
	public static void loadLine(EntityView entity, String[] line)
	{

		// Lines with fewer than three fields leave the entity untouched.
		if(line.length >= 3)
		{
			String spec = line[2];
			// '+' encodes a space, because the fields themselves are split on spaces.
			spec = spec.replace("+", " ");
			if(spec.contains("&")) // composite item: parse its parts
			{
				String[] specs = spec.split("&");
				entity.setSpec(specs[0]); //first spec - whole item
				// Composite specs assume the entity is a Unit; any other type throws
				// ClassCastException.
				Unit unit = (Unit) entity;
				ArrayList<String> composition = new ArrayList<String>();
				for(int i = 1; i < specs.length; i++)
					composition.add(specs[i]);
				unit.setComposition(composition);
				
			}
			else
				entity.setSpec(spec);
			if(line.length >= 4)
			{
				for(int i = 0; i < line.length - 3; i++)
				{
					String param = line[i + 3];
					String[] f = param.split(":");
					// Parameters without ':' are ignored, as are unknown names.
					if(f.length > 1)
					{
						String name = f[0];
						String val = f[1];
						if("matrix".equals(name))
						{
							String[] fields = val.split(",");
							float[] matrix = new float[fields.length];
							for(int j = 0; j < fields.length; j++)
								matrix[j] = Float.parseFloat(fields[j]);
							// A matrix parameter likewise requires a Unit.
							Unit unit = (Unit) entity;
							unit.setColorMatrix(matrix);
						}
						else
							if("size".equals(name))
							{
								V2d size = V2d.fromString(val);
								entity.setViewSize(size);
							}
							else
								if("texture".equals(name))
								{
									// Format is texture:name[:number[:size]]. The defaults are
									// frame 0 and the current view size, so any size parameter
									// must come earlier on the line.
									int textureNumber = 0;
									if(f.length > 2)
										textureNumber = Integer.valueOf(f[2]);
									V2d size = entity.getViewSize();
									if(f.length > 3)
										size = V2d.fromString(f[3]);

									entity.setTexture(val, textureNumber, size);
								}
								else
									if("animation".equals(name))
										entity.setAnimation(val);
									else
										if("center".equals(name))
											entity.setCenter(V2d.fromString(val));
										else
											if("texture_position".equals(name))
												entity.setTexturePosition(V2d.fromString(val));
											else
												if("click_size".equals(name))
													entity.setClickSize(V2d.fromString(val));
												else
													if("icon".equals(name))
													{
														// Needs all five fields; a shorter icon entry throws
														// and ends loading for every later line.
														String textureName = f[1];
														int textureNumber = Integer.valueOf(f[2]);
														V2d textureSize = V2d.fromString(f[3]);
														V2d texturePosition = V2d.fromString(f[4]);
														entity.setIcon(textureName, textureNumber, textureSize, texturePosition);
													}
													else
														if("param".equals(name))
														{
															// Several flags may be chained, as in
															// param:center_texture:nolife. Each must match the
															// file's spelling exactly.
															for(int j = 1; j < f.length; j++)
																if(f[j].equals("center_texture"))
																	entity.setTextureCentered(true);
																else
																	if(f[j].equals("nolife"))
																		entity.setShowLifeBar(ShowLifeBar.HIDE);
																	else
																		if(f[j].equals("life_after_clik"))
																			entity.setShowLifeBar(ShowLifeBar.SHOW_AFTER_CLICK);
																		else
																			if(f[j].equals("hide_on_minimap"))
																				entity.setShowOnMiniMap(false);
																			else
																				if(f[j].equals("walk_with_weapon"))
																					entity.setWalkWithWeapon(true);
														}
														else
															if("attack_sound".equals(name))
																entity.setAttackSound(val);
					}
				}
			}
		}
	}

	public UnitsViewLoader(GameContext ctx, HashMap<Integer, Entity> entityById)
	{
		// One animations manager is shared by every entity loaded.
		AnimationsManager animationsManager = new AnimationsManager(ctx);
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("entities.list")));
			String strLine;

			while((strLine = br.readLine()) != null)
			{
				L.d(this, strLine);
				String[] line = strLine.split(" ");
				// A non-numeric id throws and stops the whole load. Ids absent from the map are
				// skipped.
				int id = Integer.valueOf(line[0]);
				EntityView entity = (EntityView) entityById.get(id);
				if(entity == null){
					L.d(this, "skipping view " + id);
					continue;
				}
				
				entity.setAnimationManager(animationsManager);

				loadLine(entity, line);
			}
		}
		catch(Exception e)
		{
			// Entities configured before the failing line keep their settings; the rest get none.
			L.error(this, "Error loading entities", e);
			e.printStackTrace();
		}
		finally{
			IOUtil.closeQuietly(br);
		}
	}
}
