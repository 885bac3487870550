package com.solsadex.game.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles different types of our game resources - like gold, oil, meat etc.
 */
public class GameResources {
    HashMap<GameResource, Integer> resources = new HashMap<GameResource, Integer>();
    HashMap<GameResource, ArrayList<ResourceListener>> listeners = new HashMap<GameResource, ArrayList<ResourceListener>>();

    /**
     * Only resources listed here get an entry, starting at 0 with no listeners. Any other resource
     * throws in get, listen and change.
     */
    public GameResources(GameResource[] res) {
        for (GameResource resource : res) {
            resources.put(resource, 0);
            listeners.put(resource, new ArrayList<ResourceListener>());
        }
    }

    /**
     * Registers a listener for the given resource.
     */
    public void listenForResource(GameResource resource, ResourceListener resourceListener) {
        listeners.get(resource).add(resourceListener);
    }

    /**
     * Removes the listener from listening for the given resource.
     */
    public void dontListenForResource(GameResource resource, ResourceListener resourceListener) {
        listeners.get(resource).remove(resourceListener);
    }

    /**
     * Sets the value of a resource and notifies its listeners.
     */
    public void setResource(GameResource resource, int value) {
        // Listeners are notified on every call, even when the value is unchanged.
        resources.put(resource, value);
        ArrayList<ResourceListener> resourceListeners = listeners.get(resource);
        for (int i = 0; i < resourceListeners.size(); i++) {
            resourceListeners.get(i).onResourceChanged(resource, value);
        }
    }

    /**
     * Modifies current value.
     *
     * @param resource
     * @param value
     */
    public void changeResource(GameResource resource, int value) {
        // No bounds check: 50 changed by -20 notifies listeners with 30, and values may go
        // negative.
        setResource(resource, getResource(resource) + value);
    }

    /**
     * Retrieves current value of the resource.
     *
     * @param resource
     * @return
     */
    public int getResource(GameResource resource) {
        return resources.get(resource);
    }


    /**
     * After release every resource lookup throws.
     */
    public void release() {
        resources.clear();
        listeners.clear();
    }
}
