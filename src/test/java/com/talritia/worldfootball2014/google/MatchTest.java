package com.talritia.worldfootball2014.google;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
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

	/**
	 * An extra frame after the key, so the next step sees the screen it leads to.
	 */
	private void key(int code) {
		host.key(code);
		host.frame();
	}

	private void tap(int x, int y) {
		host.touch(x, y);
		host.frame();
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
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_START, 100));
		host.frames(2);
	}

	// the green button during the count-down puts everyone in place at once
	private void kickOff() {
		assertTrue(host.until(() -> !is("m_bTimeEvent"), 100));
		host.touch(game.RunPosX, game.ButtonRunPosY);
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_KICKOFF, 200));
	}

	// the green button while a restart's text shows puts everyone in place at once, once the game
	// has given them their places (two frames of play on); should the text be gone by then, they
	// walk there
	private void hurry() {
		long frame = (Long) host.get("m_iUpdateAI");
		assertTrue(host.until(() -> (Long) host.get("m_iUpdateAI") > frame + 2, 40));
		host.touch(game.RunPosX, game.ButtonRunPosY);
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
		// 16.16 fixed point: 672 << 16 gives back 672.
		return fixed >> 16;
	}

	// the game thread stops moving the actors while a test sets a scene
	private void freeze() {
		host.set("paused2", true);
		// Two frames let a frame already under way finish before the scene is changed.
		host.frames(2);
	}

	private void thaw() {
		host.set("paused2", false);
	}

	// a loose ball rolling from (x, y) along (dx, dy) at 12 px a frame, last touched by a team
	private void roll(int x, int y, int dx, int dy, int lastTeam) {
		freeze();
		// Actors 0 to 21 are the players, team * 11 + k; actor 22 is the ball.
		int[] b = actor(22);
		b[1] = x << 16;
		b[2] = y << 16;
		b[6] = dx << 16;
		b[7] = dy << 16;
		b[8] = 12 << 16;
		b[9] = b[10] = 0;
		// The ball is on the ground.
		game.m_iYBall = 0;
		// 255 means no player has the ball.
		host.set("m_iBallPlayer", 255);
		host.set("m_iLastTeamShoot", lastTeam);
		thaw();
	}

	private void give(int player, int x, int y) {
		freeze();
		int[] p = actor(player);
		// Position and target are both set, so the player does not walk off the spot.
		p[1] = p[6] = x << 16;
		p[2] = p[7] = y << 16;
		host.set("m_iBallPlayer", player);
		thaw();
		host.frames(2);
	}

	// ends the running period: the clock is moved past its length, and a loose ball in the lower
	// half lets checkEnd stop play
	private void endPeriod() {
		// The period length is an int but the clock is a long, hence the cast before adding.
		host.set("m_iGameTime", (long) (Integer) host.get("m_iGameMaxTime") + 1000);
		roll(672, 1200, 0, 0, 0);
	}

	// a tactic file's x, y pair at an index, mapped onto the 1344 x 1664 pitch as the game maps it
	private static int[] tacticPos(String tactic, int index) throws IOException {
		DataInputStream in = new DataInputStream(USoccer.midlet.getResourceAsStream(tactic + ".tmr"));
		in.readUnsignedShort();
		// Entries are 4-byte ints, two to a position, so the index counts ints, not pairs. Each
		// value is cut to a short.
		in.skipBytes(index * 4);
		int x = (short) in.readInt(), y = (short) in.readInt();
		in.close();
		// File x runs from 40 to 584 and maps to 132 to 1212. File y runs from 40 to 680 and maps
		// to 162 to 1502; for example, x 40 gives 132.
		return new int[] { (x - 40) * (1344 - 2 * 132) / 544 + 132, (y - 40) * (1664 - 2 * 162) / 640 + 162 };
	}

	// each outfield player's target is his place in the tactic file's row, mirrored for the up team
	private void assertFormation(int team, String tactic, int row, boolean mirrored) throws IOException {
		for (int k = 1; k < 11; k++) {
			int[] a = actor(team * 11 + k), p = tacticPos(tactic, row + 2 * (k - 1));
			// Mirroring is about the pitch centre: x becomes 1344 - x.
			assertEquals("x of " + (team * 11 + k), mirrored ? 1344 - p[0] : p[0], px(a[6]));
			assertEquals("y of " + (team * 11 + k), mirrored ? 1664 - p[1] : p[1], px(a[7]));
		}
	}

	private int[] region(int x, int y, int w, int h) {
		int[] p = new int[w * h];
		host.screen.getPixels(p, 0, w, x, y, w, h);
		return p;
	}

	private boolean is(String name) {
		return (Boolean) host.get(name);
	}

	private int number(String name) {
		return (Integer) host.get(name);
	}

	private static int centre(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return rgb[0];
	}

	private boolean rowHas(int y, int colour) {
		for (int x = 0; x < host.screen.getWidth(); x++)
			if (host.screen.getPixel(x, y) == colour)
				return true;
		return false;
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
		// Italy's blue kit on the running player, its flag, and its speed bar three squares long
		int kit = host.screen.getPixel(320, 90);
		assertTrue(Color.blue(kit) > 100 && Color.red(kit) < 40);
		assertTrue(rowHas(248, centre(game.flag[1])));
		// The bar is one square's width times the team's speed; team 1's speed is entry 1 * 4 + 2
		// = 6.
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
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_START, 100));
		assertArrayEquals(new int[] { 1, 2 }, game.m_aiTeam);
	}

	@Test
	public void kickOffFromTheTacticFiles() throws IOException {
		// England (4-4-2) against Germany (4-3-3): both of the first kit group
		friendlyMatch(0, 1);
		// The opponent list starts at the team after the player's own, so one step gives Germany.
		assertArrayEquals(new int[] { 0, 2 }, game.m_aiTeam);
		// team 0 defends the bottom goal and Germany, the up team, kicks off
		assertFormation(0, "442", Game.OFFSET_POS_KICKOFF_DIF, false);
		assertFormation(1, "433", Game.OFFSET_POS_KICKOFF_ATT, true);
		// England change to their red second kit, Germany keep their white one
		int england = centre(game.spritesList[0]), germany = centre(game.spritesList[32]);
		assertTrue(Color.red(england) > 150 && Color.green(england) < 60);
		assertTrue(Color.red(germany) > 200 && Color.green(germany) > 200);
		int[][] spots = new int[22][];
		for (int k = 1; k < 22; k++)
			spots[k] = new int[] { actor(k)[6], actor(k)[7] };
		// after the count-down they stand there (a frame or two of play may have moved them on)
		kickOff();
		for (int k = 1; k < 22; k++)
			if (k != 11)
				assertTrue(Math.abs(actor(k)[1] - spots[k][0]) + Math.abs(actor(k)[2] - spots[k][1]) < 60 << 16);
		// the ball is in play: the computer's team takes it and runs at England's goal
		assertTrue(host.until(() -> (Integer) host.get("m_iBallPlayer") >= 12, 40));
		// Past the centre spot at y 832, towards England's goal.
		assertTrue(host.until(() -> px(actor(22)[2]) > 900, 60));
	}

	@Test
	public void playingWithTheStickAndTheButtons() {
		friendlyMatch(0, 0);
		kickOff();
		give(9, 500, 1200);
		// The stick's centre: half the base's width plus half the knob's, from the left edge, and
		// the same from the bottom.
		int cx = game.joy_base.getWidth() / 2 + game.joy_cloche.getWidth() / 2;
		int cy = game.getHeight() - game.joy_base.getHeight() / 2 - game.joy_cloche.getHeight() / 2;
		// the stick held straight to the right: the player turns right and runs that way
		motion(MotionEvent.ACTION_DOWN, cx + 40, cy);
		// The facing modulo 8 gives eight directions: 6 here is right, and 3 below is up and left.
		assertTrue(host.until(() -> actor(9)[4] % 8 == 6, 60));
		int x = actor(9)[1];
		assertTrue(host.until(() -> actor(9)[1] > x + (30 << 16), 40));
		// moved up and to the left
		motion(MotionEvent.ACTION_MOVE, cx - 30, cy - 30);
		assertTrue(host.until(() -> actor(9)[4] % 8 == 3, 60));
		int x2 = actor(9)[1], y2 = actor(9)[2];
		assertTrue(host.until(() -> actor(9)[1] < x2 - (30 << 16) && actor(9)[2] < y2 - (30 << 16), 40));
		motion(MotionEvent.ACTION_UP, cx - 30, cy - 30);
		// red passes: the ball leaves him rolling
		give(9, 500, 1200);
		pass();
		assertTrue(host.until(() -> number("m_iBallPlayer") == 255 && number("m_iLastPlayerShoot") == 9 && actor(22)[8] > 0, 40));
		// blue shoots or crosses: the ball is kicked up in the air
		give(9, 500, 1200);
		host.touch(game.FirePosX, game.ButtonFirePassPosY);
		assertTrue(host.until(() -> number("m_iBallPlayer") == 255 && game.m_iYBall > 0, 40));
		// green sprints
		give(9, 500, 1200);
		host.touch(game.RunPosX, game.ButtonRunPosY);
		assertTrue(host.until(() -> ((int[]) host.get("m_fxExtraVel"))[9] > 0, 40));
	}

	@Test
	public void aGoalCountsForTheSideThatScored() {
		friendlyMatch(0, 0);
		kickOff();
		// These pixels are taken now so that the redrawn score and clock can be told apart later.
		int[] score = region(50, 5, 40, 25), clock = region(170, 5, 80, 25);
		// England attack the top goal in the first half
		roll(700, 166, 0, -1, 0);
		assertTrue(host.until(() -> game.m_aiTeamScore[0] == 1 && game.g_iGameState == myGameCanvas.GS_GAME_START, 60));
		// "Goal!", the score bar shows it, and play starts again from the centre
		assertTrue(is("m_bTimeEvent") && !is("m_bTimeOut"));
		host.frames(2);
		assertFalse(Arrays.equals(score, region(50, 5, 40, 25)));
		// The centre spot, half of the 1344 x 1664 pitch.
		assertEquals(672, px(actor(22)[1]));
		assertEquals(832, px(actor(22)[2]));
		kickOff();
		// the clock runs with the match
		host.set("m_iGameTime", 75000L);
		assertTrue(host.until(() -> (Long) host.get("m_iGameTime") > 76000, 40));
		assertFalse(Arrays.equals(clock, region(170, 5, 80, 25)));
		// a ball into England's own net counts for Italy
		roll(700, 1664 - 166, 0, 1, 0);
		assertTrue(host.until(() -> game.m_aiTeamScore[1] == 1, 60));
		assertEquals(1, game.m_aiTeamScore[0]);
	}

	@Test
	public void aBallOutOfPlayGivesTheRightRestart() {
		friendlyMatch(0, 0);
		kickOff();
		// over Italy's goal line, last touched by England: a goal kick by Italy's keeper
		roll(300, 166, 0, -1, 0);
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_GOALKICK && is("m_bTimeEvent"), 20));
		assertEquals(11, number("m_iBallPlayer"));
		assertEquals(592, px(actor(11)[1]));
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_KICKOFF, 300));
		// over the same line, last touched by Italy: a corner, aimed and taken by England
		roll(300, 166, 0, -1, 1);
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_CORNER_UP && is("m_bTimeEvent"), 20));
		assertEquals(1, number("m_iBallPlayer"));
		assertTrue(is("m_bSelectMode"));
		hurry();
		assertTrue(host.until(() -> !is("m_bTimeEvent"), 40));
		pass();
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_KICKOFF, 300));
		// over the side line, last touched by England: a throw-in by Italy
		roll(150, 800, -1, 0, 0);
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_THROW_IN && is("m_bTimeEvent"), 20));
		// Above 11: one of Italy's outfield players, 12 to 21.
		assertTrue(number("m_iBallPlayer") > 11);
		hurry();
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_KICKOFF, 300));
	}

	// England's player 9 on the ball at (x, y), facing up, with Italy's player 16 right before him
	private void tackled(int x, int y) {
		freeze();
		int[] p = actor(9), q = actor(16);
		p[1] = p[6] = q[1] = q[6] = x << 16;
		p[2] = p[7] = y << 16;
		q[2] = q[7] = (y - 21) << 16;
		p[4] = 4;
		p[5] = 0;
		host.set("m_iBallPlayer", 9);
		host.set("m_iPlayerA", 9);
		host.set("m_iPlayer", 9);
		thaw();
	}

	@Test
	public void aTackleCanGiveAFoulOrAPenalty() {
		friendlyMatch(0, 0);
		kickOff();
		// every throw of the dice comes up 0: Italy tackle at once, and a tackle on the ball fouls
		host.set("Rand", new Random() {
			@Override
			public int nextInt() {
				return 0;
			}
		});
		tackled(300, 1300);
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_FOUL && is("m_bTimeEvent"), 20));
		// "Foul!": England aim the free kick and take it
		assertTrue(is("m_bSelectMode"));
		assertTrue(host.until(() -> !is("m_bTimeEvent"), 40));
		pass();
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_KICKOFF, 150));
		// in Italy's penalty area: "Penalty!", from the spot
		tackled(672, 300);
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_GAME_PENALTY && is("m_bTimeEvent"), 20));
		assertEquals(9, number("m_iBallPlayer"));
		// The penalty spot lies at y 294.
		assertEquals(294, px(actor(9)[2]));
		assertTrue(is("m_bSelectMode"));
	}

	@Test
	public void halfTimeChangesEndsAndTheEndShowsTheScore() throws IOException {
		friendlyMatch(0, 0);
		kickOff();
		endPeriod();
		assertTrue(host.until(() -> number("m_iHalfTime") == 1, 300));
		// "Half time": England now defend the top goal, and kick off
		assertTrue(is("m_bTimeOut") && is("m_bTimeEvent"));
		// Team 0 is now the up team, so it plays in the mirrored places.
		assertEquals(0, number("m_iUpTeam"));
		assertFormation(0, "442", Game.OFFSET_POS_KICKOFF_ATT, true);
		kickOff();
		roll(700, 1664 - 166, 0, 1, 0);
		assertTrue(host.until(() -> game.m_aiTeamScore[0] == 1, 60));
		kickOff();
		endPeriod();
		assertTrue(host.until(() -> is("m_bMatchEnd"), 300));
		// both names and the score stay up until OK
		host.frames(20);
		assertTrue(is("m_bTimeEvent"));
		pass();
		assertTrue(host.until(() -> game.g_iGameState == myGameCanvas.GS_MENU && game.curMenu == myGameCanvas.mLOGO, 40));
		host.toMainMenu();
		assertEquals(myGameCanvas.mMAIN, game.curMenu);
	}

	// The kick under way is taken; near the end of the wait for the next one the shoot-out is moved
	// on to a number of kicks taken and a score.
	private void shootOutAt(int kicks, int england, int italy) {
		assertTrue(host.until(() -> {
			if (is("m_bSelectMode") && !is("m_bTimeEvent"))
				pass();
			return number("m_iShootOutCount") > 0 && number("m_iShootOutCount") < 5;
		}, 300));
		freeze();
		game.m_aiTeamScore[0] = england;
		game.m_aiTeamScore[1] = italy;
		// The kick count is set back so the next kick makes it kicks + 1.
		host.set("m_iShootOut", kicks);
		thaw();
		assertTrue(host.until(() -> number("m_iShootOut") == kicks + 1, 40));
	}

	@Test
	public void aLevelMatchGoesToExtraTimeThenPenalties() {
		friendlyMatch(0, 0);
		// With the first half skipped, a goalless second half leads to extra time.
		host.set("m_iHalfTime", 1); // the clock moved on to the second half
		kickOff();
		endPeriod();
		assertTrue(host.until(() -> number("m_iHalfTime") == 2, 300));
		// "Extra time": two periods of a third of a half
		assertTrue(is("m_bExtraTime") && is("m_bTimeOut"));
		// 50000 ms, a third of a 150000 ms half.
		assertEquals(50000, number("m_iGameMaxTime"));
		kickOff();
		endPeriod();
		assertTrue(host.until(() -> number("m_iHalfTime") == 3, 300));
		kickOff();
		endPeriod();
		assertTrue(host.until(() -> is("m_bShootOut"), 300));
		// England's taker on the spot, aimed by the player
		assertEquals(myGameCanvas.GS_GAME_PENALTY, game.g_iGameState);
		assertEquals(9, number("m_iBallPlayer"));
		assertTrue(is("m_bSelectMode"));
		// 3-1 after three kicks each: Italy can still draw level, so the shoot-out goes on
		shootOutAt(6, 3, 1);
		assertTrue(is("m_bShootOut") && !is("m_bMatchEnd"));
		// 4-2 after four each: decided
		shootOutAt(8, 4, 2);
		assertTrue(is("m_bMatchEnd"));
	}

	@Test
	public void pauseMenu() throws IOException {
		friendlyMatch(0, 0);
		tap(game.PauseX, game.PauseY);
		assertTrue(game.paused);
		assertEquals(myGameCanvas.mPAUSED, game.curMenu);
		tap(320, 131); // Continue
		assertFalse(game.paused);
		key(-7); // the right soft key pauses too
		assertTrue(game.paused);
		// Tactic: by OK, by left and right, and by the arrows
		key(-2);
		key(-5);
		// OK moves on from 4-4-2 to 4-3-3, and right then moves to 3-4-3.
		assertEquals(Game.TACTIC_433, game.m_aidTeamTactics[0]);
		key(-4);
		assertEquals(Game.TACTIC_343, game.m_aidTeamTactics[0]);
		key(-3);
		assertEquals(Game.TACTIC_433, game.m_aidTeamTactics[0]);
		tap(40, 166);
		assertEquals(Game.TACTIC_442, game.m_aidTeamTactics[0]);
		tap(600, 166);
		assertEquals(Game.TACTIC_433, game.m_aidTeamTactics[0]);
		// Instructions and Options open, and Back comes back to the pause menu
		key(-2);
		key(-5);
		assertEquals(myGameCanvas.mINSTRUCTIONS, game.curMenu);
		tap(575, 344);
		assertEquals(myGameCanvas.mPAUSED, game.curMenu);
		for (int i = 0; i < 3; i++)
			key(-2);
		key(-5);
		assertEquals(myGameCanvas.mOPTIONS, game.curMenu);
		tap(575, 344);
		assertEquals(myGameCanvas.mPAUSED, game.curMenu);
		assertTrue(game.paused);
		key(-5); // Continue
		assertFalse(game.paused);
		// England take the places of the 4-3-3 at their next kick-off
		kickOff();
		roll(700, 166, 0, -1, 0);
		assertTrue(host.until(() -> game.m_aiTeamScore[0] == 1 && game.g_iGameState == myGameCanvas.GS_GAME_START, 60));
		// A changed tactic is taken up at the next kick-off, here the one after the goal.
		assertFormation(0, "433", Game.OFFSET_POS_KICKOFF_DIF, false);
		// quitting the match: No goes back to the pause menu, Yes to the main menu
		tap(game.PauseX, game.PauseY);
		// Back in the pause menu asks whether to quit; No sits at the same spot, and Yes at the
		// left soft key.
		tap(575, 344);
		assertEquals(myGameCanvas.mEXITGAME, game.curMenu);
		tap(575, 344);
		assertEquals(myGameCanvas.mPAUSED, game.curMenu);
		assertTrue(game.paused);
		tap(575, 344);
		tap(60, 344);
		assertEquals(myGameCanvas.mMAIN, game.curMenu);
		assertEquals(myGameCanvas.GS_MENU, game.g_iGameState);
	}

	@Test
	public void theComputersTeamCrossesToItsOwnAndItsKeeperKeepsToHisGoal() {
		friendlyMatch(0, 0);
		kickOff();
		// Italy, at the top, on the ball in the bottom left corner: the cross goes to the Italian
		// in the bottom middle sector
		freeze();
		for (int i = 11; i < 22; i++)
			actor(i)[14] = 4;
		int[] p = actor(20), q = actor(19);
		p[1] = p[6] = 100 << 16;
		p[2] = p[7] = 1500 << 16;
		q[1] = 672 << 16;
		q[2] = 1400 << 16;
		q[14] = 10;
		host.set("m_iBallPlayer", 20);
		// AutoShoot is called on the test thread while play is frozen, so the target comes from
		// this scene alone.
		assertTrue(game.AutoShoot());
		int[] target = game.m_vBallTarget;
		assertEquals(672, px(target[0]));
		assertEquals(1400, px(target[1]));
		// a fast loose ball beside Italy's keeper, every throw of the dice 0: he stays in his goal
		host.set("Rand", new Random() {
			@Override
			public int nextInt() {
				return 0;
			}
		});
		for (int i = 12; i < 22; i++) {
			actor(i)[1] = actor(i)[6] = 672 << 16;
			actor(i)[2] = actor(i)[7] = 1000 << 16;
		}
		int[] keeper = actor(11);
		keeper[1] = keeper[6] = 672 << 16;
		keeper[2] = keeper[7] = 182 << 16;
		roll(760, 200, 0, 1, 0);
		// Over five frames, the keeper's target never moves more than 50 px from the goal's
		// centre.
		assertFalse(host.until(() -> px(actor(11)[6]) > 672 + 50, 5));
	}

	@Test
	public void theStickGivesItsEightDirections() {
		launch();
		int c = 100;
		assertEquals(game.RIGHT_STICK, game.Calculate_pos(c + 40, c, c, c));
		assertEquals(game.LEFT_STICK, game.Calculate_pos(c - 40, c, c, c));
		assertEquals(game.UP_STICK, game.Calculate_pos(c, c - 40, c, c));
		assertEquals(game.DOWN_STICK, game.Calculate_pos(c, c + 40, c, c));
		assertEquals(game.RIGHT_UP_STICK, game.Calculate_pos(c + 30, c - 30, c, c));
		assertEquals(game.LEFT_UP_STICK, game.Calculate_pos(c - 30, c - 30, c, c));
		assertEquals(game.LEFT_DOWN_STICK, game.Calculate_pos(c - 30, c + 30, c, c));
		assertEquals(game.RIGHT_DOWN_STICK, game.Calculate_pos(c + 30, c + 30, c, c));
		// near an axis the straight direction holds
		assertEquals(game.RIGHT_STICK, game.Calculate_pos(c + 40, c + 8, c, c));
		assertEquals(game.UP_STICK, game.Calculate_pos(c - 8, c - 40, c, c));
		assertEquals(game.NULL_STICK, game.Calculate_pos(c, c, c, c));
	}
}
