package com.solsadex.game.model;

/**
 * Groups entities by type.
 */
public interface EntityType {
    /**
     * Implementations are used as HashMap keys throughout EntityManager.
     */
    public boolean isMovable();

    public boolean isEnemy();
}
