/*
 * Builds one prototype Entity for each usable line of the text asset units.list by reflection. It
 * then fills per-entity default factors from a binary stream, which is units.factors unless
 * another stream is given. The id-to-entity map from loadEntities is the input to getEntities,
 * which pre-allocates an empty list per entity type, and to readDefaultFactors, so loadEntities
 * must run first. Read errors are logged and whatever was read before them is returned.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityLoader {

	private GameContext ctx;

	public EntityLoader(GameContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * 
	 * @return the instances of all the entities possible in the game.
	 */
	public HashMap<Integer, Entity> loadEntities() {
		HashMap<Integer, Entity> entityById = new HashMap<Integer, Entity>();
		
		BufferedReader br = null;
		try {
			// Each line is space-separated: id, class name, name with + for spaces, size, then
			// key:value parameters.
			br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("units.list")));

			String strLine;
			while ((strLine = br.readLine()) != null) {
				if(strLine.length()>0 && strLine.charAt(0)=='#'){
					//comment. Ignore this line
				}else{
					String[] line = strLine.split(" ");

					Entity entity = null;

					try {
						String className = line[1];
						// A class name without a dot gets the default entities package.
						if (!line[1].contains(".")) {
							//not specific package then put the default
							className = "com.solsadex.game.model.entities." + className;
						}
						Class<?> c = Class.forName(className);
						// The class needs a public constructor taking GameContext. Any failure
						// here, including a line with fewer than two tokens, skips the line
						// without logging.
						entity = (Entity)c.getConstructor(GameContext.class).newInstance(ctx);
					}catch (Exception e) { //java.lang.ClassNotFoundException
						continue;
					}
	
					// A non-numeric id is caught by the outer handler, which stops reading and
					// returns the entities loaded so far.
					int id = Integer.parseInt(line[0]);
	
					if (line.length >= 3) {
						String name = line[2].replace("+", " ");
						entity.setName(name);
						
						if (line.length >= 4) {
							entity.setSize(V2d.fromString(line[3]));
							
							for (int z = 4; z < line.length; z++) {
								String param = line[z];
								String[] p = param.split(":");
								// Tokens without a colon are ignored.
								if (p.length > 1) {
									if (p[0].equals("mask")) {
										String obs = p[1];
										byte[] obstacleMask=new byte[obs.length()];
										for (int i = 0; i < obs.length(); i++) {
											// Any character other than '1' becomes 0, so "1101"
											// gives 1, 1, 0, 1.
											obstacleMask[i]=(byte) (obs.charAt(i) == '1'?1:0);
										}
										entity.setObstacleMask(obstacleMask);
									}else if (p[0].equals("buildmask")) {
										String obs = p[1];
										boolean[] obstacleMask=new boolean[obs.length()];
										for (int i = 0; i < obs.length(); i++) {
											obstacleMask[i]=(obs.charAt(i) == '1');
										}
										entity.setBuildMask(obstacleMask);
									} else if(p[0].equals("superior")){
										// Needs three values after the key, as in superior:2:15:5.
										// With fewer, the exception ends loading through the outer
										// handler.
										int superior = Integer.valueOf(p[1]);
										int improvementPercentage = Integer.valueOf(p[2]);
										int spawnChance = Integer.valueOf(p[3]);
										entity.setSuperior(superior, improvementPercentage, spawnChance);
									}else if (p[0].equals("modifiers")) {
										HashMap<String, ArrayList<Integer>> modifiers = new HashMap<String, ArrayList<Integer>>();
										// Example: modifiers:armor;5;2,fast maps armor to [5, 2]
										// and fast to an empty list; the text before the first
										// semicolon is the key.
										String[] fields = p[1].split(",");
										for (int y = 0; y < fields.length; y++) {
											ArrayList<Integer> modifierParams = new ArrayList<Integer>();
											if(fields[y].contains(";")){
												String[] fieldsParam = fields[y].split(";");
												for (int x = 1; x < fieldsParam.length; x++) {
													modifierParams.add(Integer.parseInt(fieldsParam[x]));
												}
											}
											
											modifiers.put(fields[y].split(";")[0],modifierParams);
										}
										entity.setModifiers(modifiers);
									}else{
										entity.setParam(p);
									}
								}
							}
						}
					}
	
					entity.setId(id);
	
					// A repeated id replaces the entity stored earlier.
					entityById.put(id, entity);
				}
			}
		} catch (Exception e) {
			L.error(this, "Error loading entities", e);
			e.printStackTrace();
		}finally{
			IOUtil.closeQuietly(br);
		}

		return entityById;
	}

	/**
	 *
	 * @return an empty list for each entity type.
	 */
	public HashMap<EntityType, ArrayList<Entity>> getEntities(HashMap<Integer, Entity> entityById) {
		//pre-allocate
		HashMap<EntityType, ArrayList<Entity>> entities = new HashMap<EntityType, ArrayList<Entity>>();
		for (Entity entity : entityById.values()) {
			// Only types that have at least one prototype get a list.
			if (!entities.containsKey(entity.getType())) {
				entities.put(entity.getType(), new ArrayList<Entity>());
			}
		}

		return entities;
	}

	public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> entityById) {
		return readDefaultFactors(entityById, null);
	}

	public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> entityById, InputStream is) {
		HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors = new HashMap<Integer, HashMap<FactorType, Integer>>();

		DataInputStream in = null;
		
		try {
			// Record layout: int id, one count byte, then count pairs of a factor code byte and an
			// int value. A record with two factors takes 4 + 1 + 2 × 5 = 15 bytes.
			if(is==null){
				is = ctx.getGameListener().getFilesManager().openAssetsInputStream("units.factors");
			}
			in = new DataInputStream(is);
			while (in.available() > 0) {
				Integer entityId = in.readInt();
				// readByte is signed, so a count above 127 reads as negative and the loop adds no
				// factors.
				Integer factorsCount = (int) in.readByte();
	
				HashMap<FactorType, Integer> entityFactors = new HashMap<FactorType, Integer>();
	
				for (int i = 0; i < factorsCount; i++) {
					FactorType type = FactorType.getFactor(in.readByte());
					Integer value = in.readInt();
					entityFactors.put(type, value);
				}
				
				// An unknown id is skipped, but its bytes have already been read, so the next
				// record still starts in the right place.
				if(entityById.containsKey(entityId)){
					defaultFactors.put(entityId, entityFactors);
					Entity entity = entityById.get(entityId);
					//each entity gets its own copy of the factors
					entity.setDefaultFactors(new HashMap<FactorType, Integer>(entityFactors));
				}else{
					L.d(this, "entity doesn't exist="+entityId);
				}
			}
		} catch (Exception e) {
			// Any error, such as a truncated record, ends reading; the records read before it stay
			// in the result.
			L.error(this, "Error reading default factors", e);
		}finally{
			IOUtil.closeQuietly(in);
		}

		return defaultFactors;
	}

}
