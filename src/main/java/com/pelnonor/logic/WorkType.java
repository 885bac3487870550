/*
 * Pairs each work activity with an id and a work ratio, and indexes the constants by id so
 * getWorkById can look them up.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public enum WorkType {

    FINISHED(-1, 0),
	MINING(0, 5),
	FELLING(1, 5),
	FISHING(2, 2),
	BUILDING(3, 5),
    CRAFTING(4, 1000),
    SIEGE(5, 50);
    
    
    private int id;
    private int workRatio;
    /**
     * Enum static fields are initialized after the constants, so values() is complete when the
     * static block fills this map.
     */
    private static HashMap<Integer, WorkType> workById = new HashMap<Integer, WorkType>(
            values().length);
    static {
        for (WorkType workType : WorkType.values()) {
            workById.put(workType.getId(), workType);
        }
    }
    
    private WorkType(int id, int workRatio) {
        this.id = id;
        this.workRatio = workRatio;
    }
    
    public int getId() {
        return id;
    }
    
    public int getWorkRatio() {
        return workRatio;
    }
    
    /**
     * Returns null for any id not declared above; for example, 2 gives FISHING and -1 gives
     * FINISHED.
     */
    public static WorkType getWorkById(int id) {
        return workById.get(id);
    }
}
