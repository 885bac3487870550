/*
 * Reads, pads and rewrites a binary table of per-entity factor values, held in memory as a map
 * from entity id to a factor-to-value map. readDefaultFactors on the EntityLoaderAdapter singleton
 * parses the file. fillWithEmptyFactors and readFactorsFromFile both add a zero for each factor
 * that a known entity allows but lacks; only the first writes the result back. writeDefaultFactors
 * stores each entity as an int id and a byte count, followed by one byte factor id and one int
 * value per factor.
 */
package com.solsadex.editor.engine;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.editor.simulator.EntityLoaderAdapter;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.L;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class FactorsWriter {

	public static void writeDefaultFactors(File file, HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors) throws Exception{
		OutputStream fileStream = new FileOutputStream(file);
		DataOutputStream dataOut = new DataOutputStream(fileStream);
		for(Integer entityId : defaultFactors.keySet()){
			// Ids of 10000 or more are skipped, so they never reach the file.
			if(entityId >= 10000) continue;
			HashMap<FactorType, Integer> factors = defaultFactors.get(entityId);
			HashMap<FactorType, Integer> factorsToWrite = new HashMap<FactorType, Integer>();
			for(FactorType factorType : factors.keySet()){
				Entity entity = EntityLoaderAdapter.getInstance().getEntity(entityId);
				// If the entity is unknown, every factor of that id is dropped and logged, and the
				// id gets no record.
				if(entity != null && entity.getAvailableFactors().contains(factorType)){
					factorsToWrite.put(factorType, factors.get(factorType));
				}else{
					L.d(Entity.class, "removing factor "+factorType.getName()+" from "+entityId+" "+(entity == null ? "unknown" : entity.getType().toString()));
				}
			}
			// An entity left with no allowed factors writes nothing, so it disappears from the
			// file rather than being stored with a zero count.
			if(factorsToWrite.size() > 0){
				L.d(FactorsWriter.class, "writing entity id=" +entityId+" factors="+factorsToWrite.size());
				
				dataOut.writeInt(entityId);
				// The count goes out as one byte (the low 8 bits of the size) and precedes the
				// pairs, so a reader knows how many id/value pairs follow.
				dataOut.writeByte(factorsToWrite.size());
				// Pairs follow HashMap iteration order, so their order in the file is not fixed.
				for(FactorType factorType : factorsToWrite.keySet()){
					dataOut.writeByte(factorType.getId());
					dataOut.writeInt(factorsToWrite.get(factorType));
				}
			}
		}
		dataOut.close();
		
	}
	
	public static void fillWithEmptyFactors(File file) throws Exception{
		HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors =	EntityLoaderAdapter.getInstance().readDefaultFactors(new FileInputStream(file));
		for(Integer entityId : EntityLoaderAdapter.getInstance().getEntities().keySet()){
			HashMap<FactorType, Integer> factors = defaultFactors.get(entityId);
			if(factors == null){
				factors = new HashMap<FactorType, Integer>();
				defaultFactors.put(entityId, factors);
			}
			// get(entityId) cannot miss here because the id comes from the same map's keySet.
			for(FactorType factorType : EntityLoaderAdapter.getInstance().getEntities().get(entityId).getAvailableFactors()){
				if(!factors.containsKey(factorType)){
					factors.put(factorType, 0);
				}
			}
		}
		// Writing back runs the padded map through writeDefaultFactors' filter. For example, if
		// entity 5 allows A and B and the file holds only A=3, the map becomes A=3, B=0 and both
		// are written.
		writeDefaultFactors(file, defaultFactors);
	}
	
	/**
	 * Does the same zero-padding as fillWithEmptyFactors but returns the map without touching the
	 * file.
	 */
	public static HashMap<Integer, HashMap<FactorType, Integer>> readFactorsFromFile(File file, MainFrame mainFrame) throws Exception{

		HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors =	EntityLoaderAdapter.getInstance().readDefaultFactors(new FileInputStream(file));
		for(Integer entityId : EntityLoaderAdapter.getInstance().getEntities().keySet()){
			HashMap<FactorType, Integer> factors = defaultFactors.get(entityId);
			if(factors == null){
				factors = new HashMap<FactorType, Integer>();
				defaultFactors.put(entityId, factors);
			}
			for(FactorType factorType : EntityLoaderAdapter.getInstance().getEntities().get(entityId).getAvailableFactors()){
				if(!factors.containsKey(factorType)){
					factors.put(factorType, 0);
				}
			}
		}
		return defaultFactors;
	}
	
	/**
	 * Pads the fixed factors file, reads it again, prints each entity with its factor values, then
	 * writes the same data back.
	 */
	public static void main(String[] args) throws Exception{
		String factorsPathFile = "/home/devuser/workspace/MonsterDefense/assets/units.factors";
		// Runs before any factor data is read or written.
		SpecificFactors.init();
		fillWithEmptyFactors(new File(factorsPathFile));
		HashMap<Integer, HashMap<FactorType, Integer>> factors =	EntityLoaderAdapter.getInstance().readDefaultFactors(new FileInputStream(factorsPathFile));
		
		for(Integer entityId : factors.keySet()){
			System.out.println(EntityLoaderAdapter.getInstance().getEntity(entityId).toString());
			HashMap<FactorType, Integer> unitFactors = factors.get(entityId);
			for(FactorType factorType : unitFactors.keySet()){
				System.out.println(factorType.toString()+"="+unitFactors.get(factorType));
			}
		}
		
		writeDefaultFactors(new File(factorsPathFile), factors);
	}
	
}
