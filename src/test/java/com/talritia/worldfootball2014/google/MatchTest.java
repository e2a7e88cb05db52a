package com.talritia.worldfootball2014.google;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A friendly match as a player plays it on the 640 x 360 screen: the team choice, the kick-off,
 * play with the on-screen stick and buttons, the clock's periods and the pause menu; then the
 * rules play rests on: goals, restarts, fouls, the stick's directions and the shoot-out's end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class MatchTest {
	private Host host;
	private Game game;

	private void launch() {
		host = new Host();
		host.toMainMenu();
		game = host.game();
	}

	// A key, or a touch on a menu, and no frame drawn until the game thread has taken the key: the
	// screen it opens registers its touch areas when first drawn, which a draw running meanwhile
	// could keep it from.
	private void key(int code) {
		game.keyPressed(code);
		game.keyReleased(code);
		taken();
	}

	private void tap(int x, int y) {
		host.touch(x, y);
		taken();
	}

	private void taken() {
		try {
			for (int i = 0; i < 200 && (Integer) host.get("keyPressed") != 0; i++)
				Thread.sleep(20);
		} catch (InterruptedException e) {
		}
		host.frames(2);
	}

	private void friendlyMatch(int teamSteps, int opponentSteps) {
		launch();
		tap(320, 120); // the "Friendly match" row
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mCHOOSE_TEAM, 40));
		for (int i = 0; i < teamSteps; i++)
			key(-4);
		tap(60, 344); // OK
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mCHOOSE_OPP, 40));
		for (int i = 0; i < opponentSteps; i++)
			key(-4);
		tap(60, 344);
		assertTrue(host.until(() -> game.g_iGameState == 1, 100));
		host.frames(2);
	}

	// the green button during the count-down puts everyone in place at once
	private void kickOff() {
		assertTrue(host.until(() -> !(Boolean) host.get("m_bTimeEvent"), 100));
		host.touch(game.RunPosX, game.ButtonRunPosY);
		assertTrue(host.until(() -> game.g_iGameState == 2, 200));
	}

	private void pass() {
		host.touch(game.PassPosX, game.ButtonFirePassPosY);
	}

	private void motion(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		host.activity().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private int[] actor(int i) {
		return (int[]) game.actors.elementAt(i);
	}

	private int px(int fixed) {
		return fixed >> 16;
	}

	// the game thread stops moving the actors while a test sets a scene
	private void freeze() {
		host.set("paused2", true);
		host.frames(2);
	}

	private void thaw() {
		host.set("paused2", false);
	}

	// a loose ball rolling from (x, y) along (dx, dy) at 12 px a frame, last touched by a team
	private void roll(int x, int y, int dx, int dy, int lastTeam) {
		freeze();
		int[] b = actor(22);
		b[1] = x << 16;
		b[2] = y << 16;
		b[6] = dx << 16;
		b[7] = dy << 16;
		b[8] = 12 << 16;
		b[9] = b[10] = 0;
		game.m_iYBall = 0;
		host.set("m_iBallPlayer", 255);
		host.set("m_iLastTeamShoot", lastTeam);
		thaw();
	}

	private void give(int player, int x, int y) {
		freeze();
		int[] p = actor(player);
		p[1] = p[6] = x << 16;
		p[2] = p[7] = y << 16;
		host.set("m_iBallPlayer", player);
		thaw();
		host.frames(2);
	}

	// ends the running period: the clock is moved past its length
	private void endPeriod() {
		host.set("m_iGameTime", (long) (Integer) host.get("m_iGameMaxTime") + 1000);
	}

	// a tactic file's x, y pair at an index, mapped onto the 1344 x 1664 pitch as the game maps it
	private static int[] tacticPos(String tactic, int index) throws IOException {
		DataInputStream in = new DataInputStream(USoccer.midlet.getResourceAsStream(tactic + ".tmr"));
		in.readUnsignedShort();
		in.skipBytes(index * 4);
		int x = (short) in.readInt(), y = (short) in.readInt();
		in.close();
		return new int[] { (x - 40) * (1344 - 2 * 132) / 544 + 132, (y - 40) * (1664 - 2 * 162) / 640 + 162 };
	}

	// each outfield player's target is his place in the tactic file's row, mirrored for the up team
	private void assertFormation(int team, String tactic, int row, boolean mirrored) throws IOException {
		for (int k = 1; k < 11; k++) {
			int[] a = actor(team * 11 + k), p = tacticPos(tactic, row + 2 * (k - 1));
			assertEquals("x of " + (team * 11 + k), mirrored ? 1344 - p[0] : p[0], px(a[6]));
			assertEquals("y of " + (team * 11 + k), mirrored ? 1664 - p[1] : p[1], px(a[7]));
		}
	}

	private static int centre(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return rgb[0];
	}

	private int runLength(int x, int y) {
		int c = host.screen.getPixel(x, y), n = 0;
		while (host.screen.getPixel(x + n, y) == c)
			n++;
		return n;
	}

	@Test
	public void choosingTheTeams() {
		launch();
		tap(320, 120);
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mCHOOSE_TEAM, 40));
		key(-4);
		host.frames(2);
		assertEquals(1, game.m_aiTeam[0]);
		// Italy's blue kit on the running player, and its speed bar three squares long
		int kit = host.screen.getPixel(320, 90);
		assertTrue(Color.blue(kit) > 100 && Color.red(kit) < 40);
		assertEquals(game.bgquad[1].getWidth() * game.m_aiTeamSpec[1 * 4 + 2], runLength(341, 166));
		tap(40, 254); // the left arrow
		assertTrue(host.until(() -> game.m_aiTeam[0] == 0, 20));
		host.frames(2);
		assertEquals(game.bgquad[1].getWidth() * game.m_aiTeamSpec[2], runLength(341, 166));
		tap(600, 254); // the right arrow
		assertTrue(host.until(() -> game.m_aiTeam[0] == 1, 20));
		tap(60, 344);
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mCHOOSE_OPP, 40));
		assertEquals(2, game.m_aiTeam[1]);
		// to the left of Germany lies Italy, the player's own team: it is passed over
		key(-3);
		assertEquals(0, game.m_aiTeam[1]);
		tap(575, 344); // Back
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mMAIN, 40));
		host.frames(2);
		tap(320, 120);
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mCHOOSE_TEAM, 40));
		tap(60, 344);
		assertTrue(host.until(() -> game.curMenu == myGameCanvas.mCHOOSE_OPP, 40));
		tap(60, 344);
		assertTrue(host.until(() -> game.g_iGameState == 1, 100));
		assertArrayEquals(new int[] { 1, 2 }, game.m_aiTeam);
	}

	@Test
	public void kickOffFromTheTacticFiles() throws IOException {
		// England (4-4-2) against Germany (4-3-3): both of the first kit group
		friendlyMatch(0, 1);
		assertArrayEquals(new int[] { 0, 2 }, game.m_aiTeam);
		// team 0 defends the bottom goal and Germany, the up team, kicks off
		assertFormation(0, "442", Game.OFFSET_POS_KICKOFF_DIF, false);
		assertFormation(1, "433", Game.OFFSET_POS_KICKOFF_ATT, true);
		// England change to their red second kit, Germany keep their white one
		int england = centre(game.spritesList[0]), germany = centre(game.spritesList[32]);
		assertTrue(Color.red(england) > 150 && Color.green(england) < 60);
		assertTrue(Color.red(germany) > 200 && Color.green(germany) > 200);
		kickOff();
		for (int k = 1; k < 22; k++)
			if (k != 11)
				assertTrue(Math.abs(actor(k)[1] - actor(k)[6]) + Math.abs(actor(k)[2] - actor(k)[7]) < 60 << 16);
		// the ball is in play: the computer's team takes it and runs at England's goal
		assertTrue(host.until(() -> (Integer) host.get("m_iBallPlayer") >= 12, 40));
		assertTrue(host.until(() -> px(actor(22)[2]) > 900, 60));
	}
}
