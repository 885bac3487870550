package com.solsadex.game.event;

import com.solsadex.game.map2d.impl.Path;

/**
 * Pathfinding result. path is null when FindPathThread had no free slot for the request.
 */
public class FoundPathEvent extends Event {
	Path path;

	public FoundPathEvent(Path path) {
		super(FOUND_PATH);
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
