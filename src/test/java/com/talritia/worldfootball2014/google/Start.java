package com.talritia.worldfootball2014.google;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start under Robolectric: launches USoccer, runs it until the main menu shows and
 * writes the screen to target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class Start {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		// The second argument bounds the wait, so a start that never reaches the main menu fails
		// the test instead of running on.
		assertTrue(host.until(() -> host.game().curMenu == myGameCanvas.mMAIN, 300));
		host.frames(5);
		// Absolute, so the printed path shows where the file landed whatever the working
		// directory.
		File f = new File("target/screen.png").getAbsoluteFile();
		host.save(f);
		System.out.println("Main menu shown: " + f);
	}
}
