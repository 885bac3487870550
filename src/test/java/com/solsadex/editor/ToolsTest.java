/*
 * Runs each command-line tool in its own JVM and checks what it printed and the files it changed.
 * TilesConverter works on a copy of the sample assets in a temporary folder. The other tools read
 * fixed absolute paths, so place() copies the assets there, and putBack() removes them after each
 * test and restores whatever stood there before.
 */
package com.solsadex.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line tools, run as a user runs them, on copies of the sample placed where their sources look. */
public class ToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tilesConverterRewritesTheTileInEveryMapOrPrintsItsUsage() throws Exception {
		File work = folder.newFolder();
		copy(new File("assets"), new File(work, "assets"));

		// With only two arguments, the tool prints its usage and loads no map.
		String usage = run(work, 10, "com.solsadex.editor.TilesConverter", "3", "0");
		assertTrue(usage.contains("Usage"));
		assertFalse(usage.contains("loading map"));

		String output = run(work, 30, "com.solsadex.editor.TilesConverter", "3", "0", "1", "1");
		assertTrue(output.contains("loading map 0.3.tileset"));
		assertTrue(output.contains("fixing map!!!"));
		// Reads back 0.4, a map other than the 0.3 named in the output, to check the rewritten
		// terrain and subtype.
		TiledBackground map = TiledBackground.readTiledBackground(new FileInputStream(new File(work, "assets/maps/0.4.tileset")));
		Tile tile = map.getBigTile(0, 0).getTiles().get(0);
		assertEquals(1, tile.getTerrain());
		assertEquals(1, tile.getSubtype());
	}

	@Test
	public void activeEntitiesConverterPrintsTheEntitiesOfMap42() throws Exception {
		File assets = place("/home/devuser/git/mmo/Omega/assets");
		// The tool reads map 4.2, so the sample map 0.3 is copied under that name.
		Files.copy(new File(assets, "maps/0.3.level").toPath(), new File(assets, "maps/4.2.level").toPath());
		Files.copy(new File(assets, "maps/0.3.tileset").toPath(), new File(assets, "maps/4.2.tileset").toPath());

		String output = run(new File("."), 30, "com.solsadex.editor.ActiveEntitiesConverter");
		assertTrue(output.contains("npc id=100"));
		assertTrue(output.contains("id=300 pos=(6,3)"));
		assertTrue(output.contains("id=303 pos=(10,12)"));
	}

	@Test
	public void maskOptimizerMarksTheTransparentCells() throws Exception {
		File assets = place("/home/devuser/git/myrepo/Rpg/assets");
		// A new ARGB image has every pixel transparent.
		ImageIO.write(new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB), "png", new File(assets, "textures/tiles/2.png"));

		String output = run(new File("."), 30, "com.solsadex.editor.MaskOptimizer");
		assertTrue(output.contains("changed=8"));
		assertTrue(new String(Files.readAllBytes(new File(assets, "terrain.list").toPath())).contains("2 2.2 0 -1 0 4444 4444"));
	}

	@Test
	public void factorsWriterFillsTheMissingFactorsWithZero() throws Exception {
		File assets = place("/home/devuser/workspace/MonsterDefense/assets");
		// Compared after the run: the zero factors it adds make the file longer.
		long before = new File(assets, "units.factors").length();

		String output = run(new File("."), 30, "com.solsadex.editor.engine.FactorsWriter");
		assertTrue(output.contains("Old Man"));
		assertTrue(output.contains("=30"));
		assertTrue(new File(assets, "units.factors").length() > before);
	}

	@Test
	public void taskExecutorTestTicksUntilStopped() throws Exception {
		// Runs for at most 3 seconds and is then destroyed; at least 3 "tick " marks show it kept
		// ticking until stopped.
		String output = run(new File("."), 3, "com.solsadex.editor.TaskExecutorTest");
		// Splitting gives one more piece than there are marks, so "a tick 1 tick 2" gives three
		// pieces and two ticks.
		int ticks = output.split("tick ").length - 1;
		assertTrue(output, ticks >= 3);
	}

	@Test
	public void factorsEditorTableMainReturns() throws Exception {
		String output = run(new File("."), 30, "com.solsadex.editor.ui.FactorsEditorTable");
		// The main returns without printing anything.
		assertEquals("", output.trim());
	}

	/** The folder placed, the first folder that placing it created, and where what stood there waits. */
	private Path placed, created, aside;

	/** A copy of the sample assets at that path; what stood there is moved aside until the test ends. */
	private File place(String path) throws IOException {
		placed = Paths.get(path);
		if (Files.exists(placed)) {
			aside = Files.createTempDirectory(placed.getParent(), "aside");
			Files.move(placed, aside.resolve("assets"));
		}
		created = placed;
		// Walks up to the highest folder that did not exist. For /a/b/c with only /a present, this
		// gives /a/b, so deleting it removes all that place made; if the target already existed,
		// created is the target itself.
		while (!Files.exists(created.getParent())) {
			created = created.getParent();
		}
		copy(new File("assets"), placed.toFile());
		return placed.toFile();
	}

	@After
	public void putBack() throws IOException {
		// Deletes the copy before the moved-aside original returns to its path.
		if (created != null) {
			delete(created);
		}
		if (aside != null) {
			Files.move(aside.resolve("assets"), placed);
			delete(aside);
		}
	}

	private static void copy(File from, File to) throws IOException {
		try (Stream<Path> paths = Files.walk(from.toPath())) {
			// Files.walk gives a folder before its contents, so each target folder exists before
			// files are copied into it.
			for (Path source : (Iterable<Path>) paths::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> paths = Files.walk(path)) {
				// Reverse order puts a path's children before it, so each folder is empty when it
				// is deleted.
				for (Path each : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(each);
				}
			}
		}
	}

	/** Runs the tool's main in its own JVM, in that folder, for at most that many seconds; returns what it printed. */
	private static String run(File directory, int seconds, String mainClass, String... args) throws Exception {
		// Uses the same java, class path and log configuration as the test JVM.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dlog4j.configuration=file:"
						+ new File("logger.properties").getAbsolutePath(), "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		File output = File.createTempFile("tool", ".out");
		// Output goes to a file rather than a pipe, so a tool that prints a lot never waits on a
		// reader.
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true)
				.redirectOutput(output).start();
		if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
			// Waits again after destroy so the output file is complete before it is read.
			process.destroy();
			process.waitFor();
		}
		return new String(Files.readAllBytes(output.toPath()));
	}
}
