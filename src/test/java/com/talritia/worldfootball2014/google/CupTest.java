package com.talritia.worldfootball2014.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.Session;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The World Cup as a player goes through it: a new cup and its draw, the group matchdays, the
 * knockout rounds to the cup won or lost, and a cup saved and continued after a restart; then the
 * rules it rests on: the table order, the knockout winner on equal goals and the saved record.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class CupTest {
	// a key pressed until the game shows what it leads to: a key that comes between the game
	// loop's reading of the keys and its clearing of them is lost, as on a device
	private void press(Host host, int code, BooleanSupplier shown) {
		// The key is pressed at most five times and never again once its result shows; five lost
		// presses fail the test.
		for (int i = 0; i < 5 && !shown.getAsBoolean(); i++)
			host.key(code);
		assertTrue(shown.getAsBoolean());
	}

	private void press(Host host, int code, int menu) {
		press(host, code, () -> host.game().curMenu == menu);
	}

	// main menu, "World Cup", OK on the team shown (England, team 0): the cup's group screen
	private Host newCup() {
		Host host = new Host();
		host.toMainMenu();
		press(host, -5, myGameCanvas.mCHOOSE_TEAM);
		press(host, -6, myGameCanvas.mYOUR_GROUP_RANDOM);
		return host;
	}

	// the player's match from menu 8: the second half is played at once, each period's clock is
	// moved to its end, and the score stands as given for the second half, then for extra time;
	// a shoot-out is played by the game, the player shooting at once; fire ends the match
	private void play(Host host, int us, int them, int... extraTime) {
		Game g = host.game();
		press(host, -5, myGameCanvas.mPAUSED);
		int[] frame = { 0 };
		assertTrue(host.until(() -> {
			if (g.curMenu != myGameCanvas.mPAUSED)
				return true;
			int half = (Integer) host.get("m_iHalfTime");
			// As soon as the match is under way, the first half is skipped.
			if (half == 0 && g.g_iGameState >= myGameCanvas.GS_GAME_START)
				host.set("m_iHalfTime", half = 1);
			if (half == 1 || half == 2 || half == 3) {
				// The score is set again on every frame, so goals the game scores itself do not
				// change it. Half 1 takes (us, them); halves 2 and 3, extra time, take extraTime
				// when it is given. For example, play(1, 1, 2, 1) ends 1-1, then 2-1 after extra
				// time.
				g.m_aiTeamScore[0] = half == 1 || extraTime.length == 0 ? us : extraTime[0];
				g.m_aiTeamScore[1] = half == 1 || extraTime.length == 0 ? them : extraTime[1];
			}
			boolean end = (Boolean) host.get("m_bMatchEnd");
			// Fire every fifth frame, and on every frame once the match has ended, moves the game
			// past its texts and screens.
			if (++frame[0] % 5 == 0 || end) {
				g.keyPressed(-5);
				g.keyReleased(-5);
			}
			// The clock is not moved once half time reaches 4 or the match has ended.
			if (half < 4 && !end)
				host.set("m_iGameTime", (long) (Integer) host.get("m_iGameMaxTime") + 1000);
			return false;
		}, 2500));
	}

	/**
	 * Four teams to a group: an index of 13 is group 3. -1 when the team was not drawn.
	 */
	private static int groupOf(Game g, int team) {
		for (int i = 0; i < 32; i++)
			if (g.m_aiCupGroups[i] == team)
				return i / 4;
		return -1;
	}

	@Test
	public void newCupShowsTheDrawnGroupThenTheFirstMatch() {
		Host host = newCup();
		Game g = host.game();
		assertEquals(0, g.m_aiTeam[0]);
		assertEquals(0, g.m_iCupStage);
		assertEquals(groupOf(g, 0), g.m_iYourGroup);
		byte[] before = g.m_aiCupGroups.clone();
		press(host, -5, () -> !Arrays.equals(before, g.m_aiCupGroups));
		assertEquals(myGameCanvas.mYOUR_GROUP_RANDOM, g.curMenu);
		byte[] drawn = g.m_aiCupGroups.clone();
		Arrays.sort(drawn);
		// The draw is a permutation: each of the teams 0 to 31 appears exactly once.
		for (int i = 0; i < 32; i++)
			assertEquals(i, drawn[i]);
		assertEquals(groupOf(g, 0), g.m_iYourGroup);
		// The table holds the same four teams as the group, in its own order.
		byte[] shown = Arrays.copyOfRange(g.m_aiCupStands, g.m_iYourGroup * 4, g.m_iYourGroup * 4 + 4);
		byte[] group = Arrays.copyOfRange(g.m_aiCupGroups, g.m_iYourGroup * 4, g.m_iYourGroup * 4 + 4);
		Arrays.sort(shown);
		Arrays.sort(group);
		assertArrayEquals(group, shown);
		press(host, -6, myGameCanvas.mNEXT_MATCH);
		assertEquals(1, g.m_iCupStage);
		assertEquals(g.m_iYourGroup, groupOf(g, g.m_aiTeam[1]));
		assertNotEquals(0, g.m_aiTeam[1]);
	}

	@Test
	public void groupMatchdaysFillTheTableAndTheLastTeamIsOut() {
		Host host = newCup();
		Game g = host.game();
		press(host, -6, myGameCanvas.mNEXT_MATCH);
		for (int day = 0; day < 3; day++) {
			play(host, 0, 2);
			assertEquals(myGameCanvas.mYOUR_GROUP, g.curMenu);
			for (int k = 0; k < 8; k++)
				for (int i = 0; i < 4; i++)
					assertNotEquals(-1, g.m_aiCupStage1[k][day][i][1]);
			int played = 0;
			for (int t = 0; t < 32; t++)
				played += g.m_aiCupPoints[t];
			// 16 group matches a matchday, each worth 2 points for a draw or 3 for a win: 32 to 48
			// points a day, added up over the days.
			assertTrue(played >= 32 * (day + 1) && played <= 48 * (day + 1));
			for (int i = 0; i < 3; i++) {
				int a = g.m_aiCupStands[g.m_iYourGroup * 4 + i], b = g.m_aiCupStands[g.m_iYourGroup * 4 + i + 1];
				// Higher points first; on equal points, goals decide.
				assertTrue(g.m_aiCupPoints[a] > g.m_aiCupPoints[b]
						|| g.m_aiCupPoints[a] == g.m_aiCupPoints[b] && g.m_aiCupGoals[a] >= g.m_aiCupGoals[b]);
			}
			// After three 0-2 defeats, the third matchday leads to the cup lost.
			press(host, -6, day < 2 ? myGameCanvas.mNEXT_MATCH : myGameCanvas.mCUP_LOST);
		}
		assertEquals(0, g.m_aiCupStands[g.m_iYourGroup * 4 + 3]);
		// the round of 16: the first of each group against the second of another
		for (int i = 0; i < 8; i++) {
			// A place modulo 4 is the place in the group (0 first, 1 second), and a place divided
			// by 4 is the group.
			int fa = place(g, g.m_aiCupStage2[i][0][0]), sa = place(g, g.m_aiCupStage2[i][1][0]);
			assertEquals(0, Math.min(fa % 4, sa % 4));
			assertEquals(1, Math.max(fa % 4, sa % 4));
			assertNotEquals(fa / 4, sa / 4);
		}
		press(host, -5, myGameCanvas.mMAIN);
	}

	// a team's place in the tables, four to a group
	private static int place(Game g, int team) {
		for (int i = 0; i < 32; i++)
			if (g.m_aiCupStands[i] == team)
				return i;
		return -1;
	}

	// the cup's groups played, England first in its group: the round of 16 is next
	private Host toRoundOf16() {
		Host host = newCup();
		Game g = host.game();
		// The group stage is skipped. Nine points, three wins, put England first.
		g.m_iCupStage = 3;
		g.m_aiCupPoints[0] = 9;
		press(host, -6, myGameCanvas.mNEXT_MATCH);
		assertEquals(4, g.m_iCupStage);
		return host;
	}

	@Test
	public void knockoutRoundsLeadToTheCupWonAndItsShare() {
		Host host = toRoundOf16();
		Game g = host.game();
		// 1-1 at full time, then 2-1 in extra time.
		play(host, 1, 1, 2, 1);
		assertTrue((Boolean) host.get("m_bExtraTime"));
		// Three more wins, at stages 5 to 7, lead to the cup won.
		for (int stage = 5; stage <= 7; stage++) {
			assertEquals(myGameCanvas.mNEXT_MATCH, g.curMenu);
			assertEquals(stage, g.m_iCupStage);
			assertTrue(g.m_aiTeam[1] >= 0 && g.m_aiTeam[1] != 0);
			play(host, 1, 0);
		}
		assertEquals(myGameCanvas.mCUP_WON, g.curMenu);
		String question = host.activity().getString(R.string.shareFb);
		// The dialog comes through runOnUiThread, so it may take some frames to appear.
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 40));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		int posts = Session.posts.size();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.frame();
		assertEquals(posts + 1, Session.posts.size());
		assertEquals(host.activity().getString(R.string.cupWon), Session.posts.get(posts)[0]);
		press(host, -5, myGameCanvas.mMAIN);
		// the cup is over: "Continue cup" is skipped
		press(host, -2, () -> (Integer) host.get("curChoice") != 1);
		assertEquals(3, host.get("curChoice"));
	}

	@Test
	public void levelKnockoutMatchGoesToPenaltiesAndItsWinnerGoesOn() {
		Host host = toRoundOf16();
		Game g = host.game();
		int opponent = g.m_aiTeam[1];
		play(host, 1, 1, 1, 1);
		assertTrue((Integer) host.get("m_iHalfTime") >= 4);
		// A shoot-out always leaves the two scores unequal.
		assertNotEquals(g.m_aiTeamScore[0], g.m_aiTeamScore[1]);
		if (g.m_aiTeamScore[0] > g.m_aiTeamScore[1]) {
			assertEquals(myGameCanvas.mNEXT_MATCH, g.curMenu);
			assertEquals(5, g.m_iCupStage);
		} else {
			assertEquals(myGameCanvas.mCUP_LOST, g.curMenu);
			assertTrue(g.m_aiCupPoints[opponent] > g.m_aiCupPoints[0]);
		}
	}

	@Test
	public void savedCupComesBackAfterARestart() {
		Host host = new Host();
		host.toMainMenu();
		Game g = host.game();
		// no cup yet: down skips "Continue cup"
		press(host, -2, () -> (Integer) host.get("curChoice") != 1);
		assertEquals(3, host.get("curChoice"));
		press(host, -1, () -> (Integer) host.get("curChoice") == 1);
		press(host, -5, myGameCanvas.mCHOOSE_TEAM);
		press(host, -6, myGameCanvas.mYOUR_GROUP_RANDOM);
		byte[] drawn = g.m_aiCupGroups.clone();
		press(host, -5, () -> !Arrays.equals(drawn, g.m_aiCupGroups));
		press(host, -6, myGameCanvas.mNEXT_MATCH);
		play(host, 3, 1);
		assertEquals(myGameCanvas.mYOUR_GROUP, g.curMenu);
		byte[] groups = g.m_aiCupGroups.clone(), points = g.m_aiCupPoints.clone(), goals = g.m_aiCupGoals.clone();
		byte[] day1 = fixtures(g);
		press(host, -6, myGameCanvas.mNEXT_MATCH);
		int opponent = g.m_aiTeam[1];

		// The second Host clears the statics, as a new process would. The cup comes back from the
		// record that the first run saved.
		Host again = new Host();
		again.toMainMenu();
		Game g2 = again.game();
		press(again, -2, () -> (Integer) again.get("curChoice") != 1);
		// With a saved cup, down stops at "Continue cup".
		assertEquals(2, again.get("curChoice"));
		// a look at a new cup with its own draw first, then back
		press(again, -1, () -> (Integer) again.get("curChoice") == 1);
		press(again, -5, myGameCanvas.mCHOOSE_TEAM);
		press(again, -6, myGameCanvas.mYOUR_GROUP_RANDOM);
		// A new cup's draw replaces the groups in memory; Back must still leave the saved cup as
		// it was.
		press(again, -5, () -> !Arrays.equals(groups, g2.m_aiCupGroups));
		press(again, -7, myGameCanvas.mMAIN);
		press(again, -2, () -> (Integer) again.get("curChoice") == 2);
		press(again, -5, myGameCanvas.mYOUR_GROUP);
		assertEquals(0, g2.m_aiTeam[0]);
		assertEquals(1, g2.m_iCupStage);
		assertArrayEquals(groups, g2.m_aiCupGroups);
		assertEquals(groupOf(g2, 0), g2.m_iYourGroup);
		assertArrayEquals(points, g2.m_aiCupPoints);
		assertArrayEquals(goals, g2.m_aiCupGoals);
		// the first matchday's goals, each side's second byte
		byte[] back = fixtures(g2);
		for (int k = 0; k < 8; k++)
			for (int i = 0; i < 4; i++)
				assertEquals(day1[k * 24 + i * 2 + 1], back[k * 24 + i * 2 + 1]);
		press(again, -6, myGameCanvas.mNEXT_MATCH);
		assertEquals(2, g2.m_iCupStage);
		assertEquals(opponent, g2.m_aiTeam[1]);
	}

	@Test
	public void tableOrdersByPointsThenGoalDifference() {
		Game g = new Host().game();
		// group A of the 2014 draw: Brazil, Croatia, Mexico, Cameroon
		byte[] teams = { 16, 7, 15, 10 }, points = { 4, 6, 4, 1 }, goals = { -1, -3, 2, 6 };
		for (int i = 0; i < 4; i++) {
			g.m_aiCupPoints[teams[i]] = points[i];
			g.m_aiCupGoals[teams[i]] = goals[i];
		}
		g.CalcStands();
		assertArrayEquals(new byte[] { 7, 15, 16, 10 }, Arrays.copyOf(g.m_aiCupStands, 4));
	}

	@Test
	public void levelKnockoutMatchSendsTheSecondSideOn() {
		Game g = new Host().game();
		g.NewCup(0);
		// a round of 16 without England, every match 1-1, a point each
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 2; j++) {
				// Each side holds its team and its goals; teams 1 to 16 each scored 1.
				g.m_aiCupStage2[i][j] = new byte[] { (byte) (1 + i * 2 + j), 1 };
				g.m_aiCupPoints[1 + i * 2 + j] = 1;
			}
		g.m_iCupStage = 4;
		g.NextMatch();
		for (int i = 0; i < 8; i++)
			assertEquals(g.m_aiCupStage2[i][1][0], g.m_aiCupStage2[8 + i / 2][i % 2][0]);
		g.NextMatch();
		// both semi-finals level
		g.m_aiCupStage2[12][0][1] = g.m_aiCupStage2[12][1][1] = 2;
		g.m_aiCupStage2[13][0][1] = g.m_aiCupStage2[13][1][1] = 0;
		g.NextMatch();
		assertEquals(g.m_aiCupStage2[12][1][0], g.m_aiCupStage2[14][0][0]);
		assertEquals(g.m_aiCupStage2[13][1][0], g.m_aiCupStage2[14][1][0]);
	}

	private static byte[] fixtures(Game g) {
		// 8 groups x 3 matchdays x 4 sides x 2 bytes = 192, plus 15 knockout matches x 2 sides x 2
		// bytes = 60: 252 in all.
		byte[] f = new byte[8 * 3 * 4 * 2 + 15 * 2 * 2];
		int n = 0;
		for (byte[][][] group : g.m_aiCupStage1)
			for (byte[][] day : group)
				for (byte[] side : day)
					for (byte b : side)
						f[n++] = b;
		for (byte[][] match : g.m_aiCupStage2)
			for (byte[] side : match)
				for (byte b : side)
					f[n++] = b;
		return f;
	}

	@Test
	public void recordKeepsTheCupWithTheLanguageAtItsOffset() {
		Game g = new Host().game();
		g.NewCup(5);
		g.RandomGroups();
		for (int i = 0; i < 5; i++)
			g.NextMatch();
		g.curLang = 3;
		g.PrepareRecordBuffer();
		// 351 bytes, with the language in the last one, at 350.
		assertEquals(351, xEngine.record.length);
		assertEquals(5, xEngine.record[0]);
		assertEquals(5, xEngine.record[1]);
		assertEquals(3, xEngine.record[350]);
		byte[] groups = g.m_aiCupGroups.clone(), points = g.m_aiCupPoints.clone(), goals = g.m_aiCupGoals.clone();
		byte[] fixtures = fixtures(g);

		// another cup, its groups moved on by one, in another language
		g.NewCup(9);
		// The groups are moved on by one (the last four teams go to the front), so only the
		// decoded record can restore the saved draw.
		System.arraycopy(groups, 0, g.m_aiCupGroups, 4, 28);
		System.arraycopy(groups, 28, g.m_aiCupGroups, 0, 4);
		g.curLang = 0;
		g.DecodeRecordBuffer();
		assertEquals(5, g.m_iCupStage);
		assertEquals(5, g.m_aiTeam[0]);
		assertArrayEquals(groups, g.m_aiCupGroups);
		assertEquals(groupOf(g, 5), g.m_iYourGroup);
		assertArrayEquals(points, g.m_aiCupPoints);
		assertArrayEquals(goals, g.m_aiCupGoals);
		assertArrayEquals(fixtures, fixtures(g));
		// Decoding restores the saved language, 3, over the current one, 0.
		assertEquals(3, g.curLang);
	}
}
