package com.talritia.worldfootball2014.google;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: pre-logo, logo, then the main menu, with each screen class's own files, and the
 * device's language chosen when none is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/**
	 * Steps from the pre-logo through the logo to the main menu, checking each screen's centre
	 * pixel; logoWidth is the expected logo width for the test's screen size.
	 */
	private Host start(int logoWidth) {
		Host host = new Host();
		// a loaded machine may take the pre-logo's 3 s to launch: its time starts now
		host.set("Globaltime", System.currentTimeMillis());
		host.frame();
		Game game = host.game();
		assertEquals(myGameCanvas.mPRELOGO, game.curMenu);
		int w = host.screen.getWidth(), h = host.screen.getHeight();
		assertEquals(Color.rgb(240, 240, 240), host.screen.getPixel(w / 2, h / 2));
		// Each wait is bounded, so a stuck screen fails the test.
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mLOGO, 100));
		// One frame so the logo screen is drawn before its pixel is read.
		host.frame();
		assertEquals(Color.rgb(20, 90, 40), host.screen.getPixel(w / 2, h / 2));
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mMAIN, 140));
		// Each test passes its screen width here: 320, 480 or 640.
		assertEquals(logoWidth, game.logo.getWidth());
		assertEquals(32, game.m_aszTeamName.length);
		return host;
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void low() {
		Host host = start(320);
		assertTrue(USoccer.LOW);
		assertEquals("Friendly match", host.game().stringBank[4]);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp")
	public void medium() {
		start(480);
		assertTrue(USoccer.MEDIUM);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void high() {
		start(640);
		assertTrue(USoccer.HIGH);
	}

	@Test
	@Config(qualifiers = "de-rDE-w640dp-h360dp")
	public void germanDevice() {
		Host host = start(640);
		// No language is saved, so the German device locale decides it.
		assertEquals(2, host.game().curLang);
		assertEquals("Freundschaftsspiel", host.game().stringBank[4]);
		assertEquals("Deutschland", host.game().m_aszTeamName[2]);
	}
}
