/*
 * Checks that position modifiers leave a sprite exactly on its target, and that a modifier whose
 * start already equals its target is removed after one update. It also checks the requested size
 * of a text sprite and how Number shortens large values.
 */
package com.solsadex.game.view.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsadex.game.GameContext;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.model.impl.PositionModifier2;
import com.solsadex.game.view.model.impl.PositionModifier3;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;

import org.junit.Test;

/** How sprites move to their targets and how texts and numbers are shown. */
public class SpritesTest {

	private final GameContext ctx = new GameContext(null, new GameListenerStub());

	@Test
	public void movesStopAtTheirTargets() throws Exception {
		SpriteModel timed = new SpriteModel(new V2d(0, 0));
		timed.setPositionModifier(new PositionModifier3(new V2d(30, 40), 50));
		SpriteModel steady = new SpriteModel(new V2d(0, 0));
		steady.setPositionModifier(new PositionModifier2(new V2d(30, 40), 1000));
		// After this sleep, each sprite gets one update and must then report exactly (30,40).
		Thread.sleep(100);
		((SpriteModifier) timed.getPositionModifier()).update();
		((SpriteModifier) steady.getPositionModifier()).update();
		assertEquals(new V2d(30, 40), timed.getPosition());
		assertEquals(new V2d(30, 40), steady.getPosition());

		// The context gets an executor before PositionModifier, which takes ctx, is created.
		ctx.setTaskExecutor(new TaskExecutor());
		SpriteModel there = new SpriteModel(new V2d(5, 5));
		there.setPositionModifier(new PositionModifier(ctx, new V2d(5, 5), 1, null));
		((SpriteModifier) there.getPositionModifier()).update();
		// The sprite started on its target, so one update is enough for it to drop the modifier.
		assertNull(there.getPositionModifier());
	}

	@Test
	public void textHasNoTextureSizeAndARoundedNumberLosesItsSuffix() {
		// A text sprite reports a zero requested size.
		assertEquals(V2d.V0, new SpriteModel(new TextInfo("", 10, -1), V2d.V0).getRequestedSize());

		Number number = new Number(ctx, V2d.V0, 20000, FontType.BLACK, 10, TextAlign.LEFT, true);
		// With the last argument true, 20000 shows as "20k", while 500 is shown in full with no
		// suffix.
		assertEquals("20k", number.getText());
		number.setNumber(500);
		assertEquals("500", number.getText());
	}
}
