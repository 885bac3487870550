/*
 * Finds a tile path by A*. findPath rejects ends that lie off the map, then fills fresh cost,
 * depth, parent and closed grids from the start, each time expanding the queued tile with the
 * least cost plus straight-line estimate. Neighbours are the 4 or 8 surrounding tiles, and a
 * diagonal step costs 1.4 times the map's cost. The map is told of every tile whose cost improves.
 * Reaching the goal walks the parent chain back into a Path; if the queue empties first, the
 * result is null.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.map2d.AStarHeuristic;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.PathFinder;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.util.V2d;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * A* search over a TileBasedMap. The goal tile may be occupied (units walk to the border tiles of the entity
 * they meet), every other step must be free. Steps deeper than maxSearchDistance are not searched.
 */
public class AStarPathFinder implements PathFinder {

	private static final float DIAGONAL_FACTOR = 1.4f;

	private TileBasedMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	private AStarHeuristic heuristic;

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
		// The default heuristic is Euclidean distance, for example 5 from (0,0) to (3,4).
		this.heuristic = new AStarHeuristic() {
			@Override
			public float getCost(TileBasedMap map, Mover mover, int x, int y, int tx, int ty) {
				float dx = tx - x;
				float dy = ty - y;
				return (float) Math.sqrt(dx * dx + dy * dy);
			}
		};
	}

	@Override
	public Path findPath(Mover mover, V2d start, V2d finish) {
		int width = map.getWidthInTiles();
		int height = map.getHeightInTiles();
		int sx = start.getX(), sy = start.getY(), tx = finish.getX(), ty = finish.getY();
		if (!inMap(sx, sy, width, height) || !inMap(tx, ty, width, height)) {
			return null;
		}

		float[][] cost = new float[width][height];
		int[][] depth = new int[width][height];
		// A parent is stored as one int, x * height + y, and decoded with / and % height; -1 marks
		// the start. With height 10, tile (3,4) is stored as 34.
		int[][] parent = new int[width][height];
		boolean[][] closed = new boolean[width][height];
		for (int x = 0; x < width; x++) {
			Arrays.fill(cost[x], Float.MAX_VALUE);
		}
		PriorityQueue<Node> open = new PriorityQueue<Node>();
		cost[sx][sy] = 0;
		parent[sx][sy] = -1;
		open.add(new Node(sx, sy, heuristic.getCost(map, mover, sx, sy, tx, ty)));

		while (!open.isEmpty()) {
			Node current = open.poll();
			int x = current.x, y = current.y;
			// A tile can be queued several times as its cost improves, so stale copies are skipped
			// once the tile is closed.
			if (closed[x][y]) {
				continue;
			}
			closed[x][y] = true;
			if (x == tx && y == ty) {
				Path path = new Path();
				for (int node = x * height + y; node != -1; node = parent[node / height][node % height]) {
					path.prependStep(node / height, node % height);
				}
				return path;
			}
			// A tile reached in maxSearchDistance steps is not expanded, so a goal farther away
			// than that yields null.
			if (depth[x][y] >= maxSearchDistance) {
				continue;
			}
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					int nx = x + dx, ny = y + dy;
					if ((dx == 0 && dy == 0) || (!allowDiagMovement && dx != 0 && dy != 0)
							|| !inMap(nx, ny, width, height) || closed[nx][ny]
							|| ((nx != tx || ny != ty) && map.blocked(mover, nx, ny))) {
						continue;
					}
					float stepCost = map.getCost(mover, x, y, nx, ny) * (dx != 0 && dy != 0 ? DIAGONAL_FACTOR : 1);
					// Only a strictly cheaper route updates a tile; on equal cost the first parent
					// found is kept.
					if (cost[x][y] + stepCost < cost[nx][ny]) {
						map.pathFinderVisited(nx, ny);
						cost[nx][ny] = cost[x][y] + stepCost;
						depth[nx][ny] = depth[x][y] + 1;
						parent[nx][ny] = x * height + y;
						open.add(new Node(nx, ny, cost[nx][ny] + heuristic.getCost(map, mover, nx, ny, tx, ty)));
					}
				}
			}
		}
		return null;
	}

	private static boolean inMap(int x, int y, int width, int height) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	/**
	 * Queue entry ordered by total, so the PriorityQueue polls the lowest cost plus estimate
	 * first.
	 */
	private static class Node implements Comparable<Node> {
		private final int x, y;
		private final float total;

		Node(int x, int y, float total) {
			this.x = x;
			this.y = y;
			this.total = total;
		}

		@Override
		public int compareTo(Node other) {
			return Float.compare(total, other.total);
		}
	}

}
