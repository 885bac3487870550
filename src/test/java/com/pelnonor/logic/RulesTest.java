/*
 * Checks the RPG rules read from asset files. Each case that needs its own files writes them into
 * a temporary assets folder through assets(), and the others read the working directory's assets.
 * LogicGS settings and QuestManager.loaded are static, so tearDown reloads them after every test.
 */
package com.pelnonor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solsadex.editor.engine.FileManager;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.util.FilesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The RPG rules read from the assets, on files written for each case. */
public class RulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		// Reloads the working directory's settings so a later test does not keep the ALPHA values;
		// resetting loaded makes the next QuestManager read its files.
		LogicGS.init(new FileManager("assets"));
		QuestManager.loaded = false;
	}

	/**
	 * Takes path and content pairs, such as ("quests/7", text), and writes each as UTF-8 under the
	 * folder; an odd count fails at files[i + 1].
	 */
	private FileManager assets(String... files) throws Exception {
		File assets = folder.newFolder("assets");
		for (int i = 0; i < files.length; i += 2) {
			File file = new File(assets, files[i]);
			// Paths may contain folders, such as translations/pl/quests/7.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		return new FileManager(assets.getPath());
	}

	@Test
	public void gameTypeAndLanguageSettings() throws Exception {
		LogicGS.init(assets("config.properties", "GAME_TYPE=ALPHA\n"));
		assertEquals(30 * 1000, LogicGS.DROP_ITEM_TIME);
		assertEquals(36, LogicGS.MISSILE_SPEED);

		// pl_PL gives a language alone, but zh_TW keeps its country.
		assertEquals(new Locale("pl"), LogicGS.getLocale("pl_PL"));
		assertEquals(new Locale("zh", "TW"), LogicGS.getLocale("zh_TW"));
	}

	@Test
	public void randomItemIsAlwaysALoadedItem() throws Exception {
		ItemManager itemManager = new ItemManager(new FileManager("assets"));
		// Repeated because the pick is random.
		for (int i = 0; i < 50; i++) {
			assertNotNull(itemManager.getRandomItem());
		}
	}

	@Test
	public void questFileGivesItsNpcNameAndATranslationOfAMissingQuestIsSkipped() throws Exception {
		// The translation holds id 99, which has no quest, before the text of quest 7.
		FileManager files = assets("quests/7", "npc_name Oldman\nid 7\nchat_npc Hello\n",
				"translations/pl/quests/7", "id 99\nchat_npc Witaj\nid 7\nchat_npc Witaj\n");
		QuestManager.loaded = false;
		QuestManager questManager = new QuestManager(null, files, new Locale("pl"));
		assertEquals("Oldman", questManager.getQuest(7).getNpcName());
		assertEquals("Witaj", questManager.getQuest(7).getSentences(new Locale("pl")).get(0).getText());
	}

	@Test
	public void shopPricesTakeThePerkOnceAndAMarketKeepsPricesToItsItems() throws Exception {
		final FilesManager files = assets("items.list", new String(Files.readAllBytes(new File("assets/items.list").toPath())),
				"shops/9.9.9.9", "1\n0.5\n1 2\n", "shops/9.9.9.8", "1\n0.5\nmarket 1 2\n");
		GameContext ctx = new GameContext(null, new GameListenerStub() {
			@Override
			public FilesManager getFilesManager() {
				return files;
			}
		});
		ItemManager itemManager = new ItemManager(files);
		// Perk 62 lowers the sell price of item 1 from 20 to 18. It is taken once, although the
		// list goes to both getShop and getSellItemPrice.
		ArrayList<Integer> perk = new ArrayList<Integer>(Arrays.asList(62));
		assertEquals(18, ShopContent.getShop("9.9.9.9", itemManager, ctx, perk).getSellItemPrice(1, perk));
		assertEquals(20, ShopContent.getShop("9.9.9.9", itemManager, ctx, new ArrayList<Integer>()).getSellItemPrice(1, new ArrayList<Integer>()));

		ShopContent market = ShopContent.getShop("9.9.9.8", itemManager, ctx, new ArrayList<Integer>());
		market.bought(1);
		assertEquals(5, market.getSellItemPrice(2, new ArrayList<Integer>()));
		assertEquals("market 2", Files.readAllLines(new File("assets/shops/9.9.9.8").toPath()).get(2));
	}
}
