package com.talritia.worldfootball2014.google;
import java.util.Vector;

class Game extends myGameCanvas
{

	// Field dimensions in Fixed point
	private static int				cw				= 40894464;
	private static int				ch				= 47185920;
	// Central x-coordinate
	private static int				chw				= cw >> 1;
	// Central y-coordinate
	private static int				chh				= ch >> 1;
	/**
	 * The net mouth spans 23 units either side of centre (23 << 17 is 46 << 16), so a ball with x
	 * strictly between m_iNetStart and m_iNetEnd is in line with the goal.
	 */
	private static int				m_iNetStart		= chw - (23 << 17);
	/**
	 * Penalty area half-width and depth in whole units; they are shifted << 16 where compared with
	 * positions.
	 */
	private static int				AreaW			= 115;
	private static int				AreaH			= 100;
	private static int				m_iNetEnd		= chw + (23 << 17);
	/**
	 * Depth of the band behind each goal line: y below m_iLineRange or above ch - m_iLineRange is
	 * past a goal line.
	 */
	private static int				m_iLineRange	= 40 << 16;
	/**
	 * Width of the band outside each side line; x beyond it triggers a throw-in.
	 */
	private static int				m_iLineRangeX	= (66 << 16);
	/**
	 * Offsets into the rows of m_aiStartPos. Each situation block holds 12 sectors * 10 outfield
	 * players * 2 coordinates = 240 entries, which is why the blocks step by 240 and sect is
	 * multiplied by 20.
	 */
	static int						OFFSET_POS_FREEBALL			= 0;
	static int						OFFSET_POS_OPPBALL			= 240;
	static int						OFFSET_POS_OWNBALL			= 480;
	static int						OFFSET_POS_KICKOFF_ATT		= 720;
	/**
	 * Set pieces from the kickoff block on use one 20-entry row each (10 players * x,y). This
	 * reads OFFSET_POS_KICKOFF_DIF while the class is being initialised, so it picks up whatever
	 * value that field has at that moment.
	 */
	static int						OFFSET_POS_CORNER_LEFT_ATT	= Game.OFFSET_POS_KICKOFF_DIF + 20;
	static int						OFFSET_POS_CORNER_LEFT_DIF	= OFFSET_POS_CORNER_LEFT_ATT + 20;
	static int						OFFSET_POS_CORNER_RIGHT_ATT	= OFFSET_POS_CORNER_LEFT_DIF
																		+ 20;
	static int						OFFSET_POS_CORNER_RIGHT_DIF	= OFFSET_POS_CORNER_RIGHT_ATT
																		+ 20;
	static int						OFFSET_POS_GOAL_KICK_DIF	= OFFSET_POS_CORNER_RIGHT_DIF
																		+ 20;
	static int						OFFSET_POS_GOAL_KICK_ATT	= OFFSET_POS_GOAL_KICK_DIF
																		+ 20;
	/**
	 * Base run speed of 5 units per frame; the player on the ball runs at 4/5 of it in
	 * handleActors.
	 */
	static int						m_fxVel			= 65536 * 5;
	/**
	 * Taken off the ball speed each frame; 54613 is about 0.83 of a unit.
	 */
	static int						m_fxFriction	= 54613;
	/**
	 * Gravity taken off the ball's vertical speed (actor[9]) each frame while it is in the air.
	 */
	static int						m_iGFriction	= 2;

	@SuppressWarnings("unused")
	boolean							bFastPositioning, bNoFollow, bStopAI,
			bStopAITackle, bStopTeam;
	private int						keyPressed, keyPressedAb;
	public byte						m_aidTeamTactics[];
	private boolean					m_bAfterTouch;
	public boolean					m_bSelectMode;
	private boolean					m_bShootOut, m_bTimeEvent;
	public int						m_fxSelectedX, m_fxSelectedY;
	private int						m_iAfterTouch, m_iLastPlayerShoot,
			m_iLastPlayerShootBlock, m_iLastTeamShoot;
	public int						m_iOffsetBallTeam, m_iOffsetNoBallTeam,
			m_iPanX, m_iPanY;
	private int						m_iShootOut, m_iShootOutCount, m_iUpTeam;
	private boolean					m_abController[];
	private long					m_iTime, m_iUpdateAI, m_iMovementTime;
	Vector							actors;
	private short					m_aiStartPos[][];
	public int						PenaltyY;
	public int						m_aiTeam[];
	private int						m_iTurn, m_iPlayer,
			m_iPlayerA;
	private int						m_iPlayerB, m_iPlayerIgnore;
	private long					m_iLen2Min[];
	private int						m_iBallPlayer;
	private boolean					m_bPlayerStopGo;
	private int						m_fxExtraVel[];
	int								m_vVec[], m_vBallTarget[];
	int								m_iYBall;
	@SuppressWarnings("unused")
	private long					Azatime;
	@SuppressWarnings("unused")
	int								sAiTackle[];

	/**
	 * Advances every actor one frame: reads the human controls, moves players, runs the ball
	 * physics, the AI and the rule events (goal, goal kick, throw-in, corner, foul, set-piece
	 * kicks). Actor arrays hold: [0] kind (0 player, 1 ball), [1],[2] position, [4] state, [6],[7]
	 * target for players or direction for the ball, [14] sector. Indices 0-10 are team 0, 11-21
	 * team 1, 22 the ball; 0 and 11 are the keepers and 255 means nobody. Returns 1 if any player
	 * moved.
	 */
	int handleActors() {
		int iRet = 0, newAct = 0;
		boolean bWalkAll = false, bBallWalk = false;

		// Controlling the player
		if (g_iGameState == 2 && m_iPlayer != 255)
		{
			int[] sPlayer = (int[]) actors.elementAt(m_iPlayer);
			// The controlled player's target restarts from where he stands each frame, so he stops
			// as soon as input ends.
			sPlayer[6] = sPlayer[1]; // dest x <- x
			sPlayer[7] = sPlayer[2]; // dest y <- y
			// Toggles a mode in which the player keeps running without a direction key held.
			if (keyPressedAb == 9) // stop player flag
			{
				m_bPlayerStopGo = !m_bPlayerStopGo;
				keyPressedAb = keyPressed = 0;
			}
			// newState 8 means no rotation; -1 and +1 turn the player one step, and 0 means keep
			// going straight.
			int curAngle = GetDisplacement(sPlayer[4]), newAngle = -1, newState = 8;
			if (keyPressedAb == 5) // anti
			{
				newState = 1;
				keyPressedAb = keyPressed = 0;
			}
			else if (keyPressedAb == 4) // pro
			{
				newState = -1;
				keyPressedAb = keyPressed = 0;
			}
			else if (!m_bPlayerStopGo) newState = 0;
			// Maps the four direction flags, including diagonals, to a direction 0-7 matching
			// GetDisplacement.
			if (m_abController[2]) if (m_abController[1]) newAngle = 5;
			else if (m_abController[0]) newAngle = 3;
			else newAngle = 4;
			else if (m_abController[1]) if (m_abController[3]) newAngle = 7;
			else newAngle = 6;
			else if (m_abController[3]) if (m_abController[0]) newAngle = 1;
			else newAngle = 0;
			else if (m_abController[0]) if (m_abController[2]) newAngle = 3;
			else newAngle = 2;
			if (newState == 8 && newAngle == -1)
			{
				if (newAngle == -1) // to prevent imediate microshifts
				// (250ms of courtesy)
					m_iMovementTime = 0L;
			}
			else
			{
				// Turns at most one step toward the wanted direction every 250 ms. The difference
				// is wrapped to -4..4 so the turn takes the short way; for example going from 7 to
				// 1 gives -6, wrapped to +2, so one step up.
				if (newAngle != -1 && m_iMovementTime + 250L < m_iTime)
				{
					m_iMovementTime = m_iTime;
					newAngle = (newAngle - curAngle) % 8;
					if (newAngle > 4) newAngle -= 8;
					if (newAngle < -4) newAngle += 8;
					if (newAngle > 0) curAngle++;
					if (newAngle < 0) curAngle--;
					m_bPlayerStopGo = false;
				}
				else if (newState != 8)
				{
					curAngle += newState;
					m_bPlayerStopGo = false;
				}
				// Wraps the facing back into 0-7 after a one-step turn.
				if (curAngle < 0) curAngle = 7;
				else if (curAngle > 7) curAngle = 0;
				GetDisplacement(curAngle);
				// Puts the target 16 units ahead in the new direction; m_vVec is overwritten by
				// the GetDisplacement call just above.
				sPlayer[6] += m_vVec[0] * 16 << 16; // dest x
				sPlayer[7] += m_vVec[1] * 16 << 16; // dest y
			}
		}
		m_iUpdateAI++;
		for (int e = 0; e < actors.size(); e++)
		{
			int[] actor = (int[]) actors.elementAt(e);
			doState(actor);
			switch (actor[0])
			{
			case 0:
				// actor[9] counts down frames during which the player may not walk, for example
				// after losing the ball.
				if (actor[9] > 0) actor[9]--;
				// No Following the ball and walking normally
				if (actor[12] == 0 && actor[9] == 0)
				{
					// get direction and make magic
					int x = 0, y = 0, fxVel;
					if (m_iBallPlayer == e) fxVel = m_fxVel - m_fxVel / 5;
					else fxVel = m_fxVel;
					// Half of the speed is fixed and half is scaled by the team's attribute; e /
					// 11 selects the team.
					fxVel = (fxVel >> 1) + ApplySpec(fxVel >> 1, e / 11, 2);
					if (e < 11 && m_fxExtraVel[e] > 0) fxVel += m_fxExtraVel[e];
					int fxX = GetCorrectDim(1);
					// The two keepers run at the dimension-2 rate while the ball is in open play.
					if (g_iGameState == 2 && (e == 0 || e == 11)) fxX = GetCorrectDim(2);
					if (bFastPositioning)
					{
						x = actor[6] - actor[1];
						y = actor[7] - actor[2];
						// Fast positioning puts everyone on target in a single frame and cancels
						// the kickoff wait.
						m_iFramesToStart = 0;
					}
					else
					{
						// Steps at most fxVel * fxX toward the target on x and snaps exactly when
						// closer, so the player never overshoots. The y axis uses fxVel alone.
						if (actor[1] < actor[6] - fxVel * fxX) x = fxVel * fxX;
						else if (actor[1] > actor[6] + fxVel * fxX) x = -fxVel
								* fxX;
						else if (actor[1] != actor[6]) x = actor[6] - actor[1];

						if (actor[2] < actor[7] - fxVel) y = fxVel;
						else if (actor[2] > actor[7] + fxVel) y = -fxVel;
						else if (actor[2] != actor[7]) y = actor[7] - actor[2];
					}

					// do final position
					if (e == m_iPlayer || e / 11 == 0 && !bStopTeam
							|| e / 11 == 1 && !bStopAI)
					{
						actor[1] += x;
						actor[2] += y;
						// Walking states are 8-15
						boolean bWalk = (actor[4] >= 8 && actor[4] <= 15);
						if (bWalk)
						{
							bWalkAll = true;
							if (e == m_iBallPlayer) bBallWalk = true;
						}
						if (x != 0 || y != 0)
						{
							iRet = 1;
							actor[14] = GetSector(actor);
						}
						// Define magic with the direction
						newAct = 0;
						if (x == 0 && y > 0) newAct = 8;
						else if (x < 0 && y > 0) newAct = 9;
						else if (x < 0 && y == 0) newAct = 10;
						else if (x < 0 && y < 0) newAct = 11;
						else if (x == 0 && y < 0) newAct = 12;
						else if (x > 0 && y < 0) newAct = 13;
						else if (x > 0 && y == 0) newAct = 14;
						else if (x > 0 && y > 0) newAct = 15;
						// If he is not going in the right direction, then...
						if (actor[4] != newAct
								&& Math.abs(x) + Math.abs(y) > m_fxVel >> 1) startState(actor,
								newAct);
						else if (bWalk && actor[8] > 0 && x == 0 && y == 0)
						{
							startState(actor, actor[8] - 1);
							actor[8] = 0;
						}
						else if (bWalk && x == 0 && y == 0)
						{
							startState(actor, actor[4] - 8);
						}

					}
				}
				else
				{
					if (actor[12] != 0)
					{
						// A special move slides along (actor[10], actor[11]) at a speed that
						// decays each frame. When it runs out the state falls back to idle and the
						// target is reset to the spot where the player stopped.
						actor[1] += actor[10] * (actor[12] >> 16);
						actor[2] += actor[11] * (actor[12] >> 16);
						actor[12] -= GetCorrectDim(2) << 16;
						if (actor[12] <= 0)
						{
							actor[12] = 0;
							if (actor[4] >= 16) startState(actor, actor[4] - 16);
							else if (actor[4] >= 8)
								startState(actor, actor[4] - 8);
							actor[14] = GetSector(actor);
							actor[6] = actor[1];
							actor[7] = actor[2];
						}
					}
				}
				// Goalkeepers
				if ((e == 0 || e == 11) && (!m_bSelectMode || g_iGameState >= 7))
				{
					// m_iUpTeam is the team defending the top goal (small y). Its keeper stands 10
					// units in front of the top line and goal kicks are taken 15 units further
					// out; the other team's positions mirror from ch.
					boolean bUp = (e / 11 == m_iUpTeam);
					int y, yGoalKick;
					// If up team...
					if (bUp)
					{
						y = (m_iLineRange + (GetCorrectDim(10) << 16));
						yGoalKick = y + (GetCorrectDim(15) << 16);
					}
					// If down team...
					else
					{
						y = (ch - m_iLineRange - (GetCorrectDim(10) << 16));
						yGoalKick = y - (GetCorrectDim(15) << 16);
					}
					// If you have the ball and are ready to kick off
					if (m_iBallPlayer == e && yGoalKick == actor[2] && !m_bShootOut)
					{
						g_iGameState = 2;
						Shoot(m_fxSelectedX, m_fxSelectedY, 3, 5, false);
						m_fxSelectedX = chw;
						m_fxSelectedY = chh;
					}
					// Keeper with the ball walks to the goal kick line
					else if (m_iBallPlayer == e) actor[7] = yGoalKick;
					else if (e != m_iPlayerA && e != m_iPlayerB)
					{
						int[] sBall = (int[]) actors.elementAt(22);
						if (m_iBallPlayer != 255)
						{
							actor[6] = sBall[1];
							int i = sBall[2];
						}
						else
						{
							actor[6] = m_vBallTarget[0];
							int i = m_vBallTarget[1];
						}
						// The keeper follows the ball's x, but only within 25 units of centre, so
						// he stays in front of his net.
						if (actor[6] < chw - (GetCorrectDim(25) << 16))
							actor[6] = chw - (GetCorrectDim(25) << 16);
						if (actor[6] > chw + (GetCorrectDim(25) << 16))
							actor[6] = chw + (GetCorrectDim(25) << 16);
						actor[7] = y;
						// Facing plus one, applied when he stops: 1 faces down (direction 0), 5
						// faces up (direction 4).
						if (bUp) actor[8] = 1;
						else actor[8] = 5;
					}
				}
				if (g_iGameState >= 2 && e != 0 && e != 11)
				{
					int sect;
					// Outfield players 1-10 of each team map to slots 0-9, two coordinates each.
					int iOffSet = (e - 1 - actor[13] * 11) * 2;
					boolean bFlip = false;
					int[] sPlayer;
					if (m_iBallPlayer == 255)
					{
						sPlayer = (int[]) actors.elementAt(22);
						sect = sPlayer[14];
						if (actor[13] == m_iUpTeam)
						{
							bFlip = true;
							// Sectors are counted from one end, so the team at the top mirrors
							// them (11 - sect) and its positions are mirrored through cw, ch.
							sect = 11 - sect;
						}
						if (g_iGameState == 2) iOffSet += OFFSET_POS_FREEBALL + sect
								* 20;
					}
					else if (m_iBallPlayer / 11 == actor[13]) // own ball
					{
						sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
						sect = sPlayer[14];
						if (actor[13] == m_iUpTeam)
						{
							bFlip = true;
							sect = 11 - sect;
						}
						if (g_iGameState == 2 || g_iGameState == 6
								|| g_iGameState == 7) iOffSet += OFFSET_POS_OWNBALL
								+ sect * 20;
						else iOffSet += m_iOffsetBallTeam;
					}
					else
					// no own ball
					{
						sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
						sect = sPlayer[14];
						if (actor[13] == m_iUpTeam)
						{
							bFlip = true;
							sect = 11 - sect;
						}
						if (g_iGameState == 2 || g_iGameState == 6
								|| g_iGameState == 7) iOffSet += OFFSET_POS_OPPBALL
								+ sect * 20;
						else iOffSet += m_iOffsetNoBallTeam;
					}
					// Chasers keep their own targets in open play, and a ball holder about to take
					// a set piece stays where he is.
					if ((e != m_iPlayerA && e != m_iPlayerB || g_iGameState != 2)
							&& (g_iGameState != 6 && g_iGameState != 7
							&& g_iGameState != 8 || e != m_iBallPlayer))
					{
						// Set-piece offsets read one fixed row. The smaller offsets are
						// interpolated by ball sector.
						if (iOffSet >= OFFSET_POS_KICKOFF_ATT)
						{
							if (!bFlip)
							{
								actor[6] = m_aiStartPos[m_iUpTeam == 1 ? 0 : 1][iOffSet] << 16;
								actor[7] = m_aiStartPos[m_iUpTeam == 1 ? 0 : 1][iOffSet + 1] << 16;
							}
							else
							{
								actor[6] = cw - (m_aiStartPos[m_iUpTeam][iOffSet] << 16);
								actor[7] = ch - (m_aiStartPos[m_iUpTeam][iOffSet + 1] << 16);
							}
						}
						else CalcInterpPos(actor, sPlayer, iOffSet, sect, bFlip);
						if (m_iBallPlayer != 255)
						{
							int[] sBallPlayer = (int[]) actors.elementAt(m_iBallPlayer);
							if (g_iGameState > 2 && g_iGameState != 5
									&& g_iGameState != 4 && g_iGameState != 8)
							{
								// During set pieces, teammates within 100 units of the kicker are
								// pushed 100 units toward their own half, but only while that
								// keeps them 150 units inside the end line.
								if (Math.abs(actor[6] - sBallPlayer[6]) < (100 << 16)
										&& Math.abs(actor[7] - sBallPlayer[7]) < (100 << 16))
								{
									if (actor[7] < chh)
									{
										if (actor[7] > GetCorrectDim(150) << 16) actor[7] -= GetCorrectDim(100) << 16;
									}
									else if (actor[7] + (GetCorrectDim(150) << 16) < ch) actor[7] += GetCorrectDim(100) << 16;
								}
							}
						}
					}
				}
				break;
			case 1: // ball
				// In Goal, pull him close to the goal line
				if (actor[1] > m_iNetStart && actor[1] < m_iNetEnd
						&& m_iYBall < 15)
				{
					// A ball behind the top net stops processing for this frame, so goal and out
					// checks are skipped. At the bottom it is held at most 10 raw units past the
					// line.
					if (actor[2] < m_iLineRange) break;
					else if (actor[2] > ch - m_iLineRange + 10) actor[2] = ch
							- m_iLineRange + 10;
				}
				int iOlbBallPlayer = m_iBallPlayer;
				// Action keys while a team 0 outfielder has the ball: 6 shoots at goal, 7 passes
				// 200 units ahead. With the ball elsewhere, 6 makes the chaser tackle if he is not
				// already in a move.
				if (g_iGameState == 2 && keyPressedAb == 6
						&& m_iBallPlayer < 11 && m_iBallPlayer != 0)
				{
					AutoShoot();
					keyPressedAb = keyPressed = 0;
				}
				else if (g_iGameState == 2 && keyPressedAb == 7
						&& m_iBallPlayer < 11 && m_iBallPlayer != 0)
				{
					int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
					GetDisplacement(sPlayer[4]);
					Shoot(sPlayer[1] + m_vVec[0] * (GetCorrectDim(200) << 16),
							sPlayer[2] + m_vVec[1] * (GetCorrectDim(200) << 16), 2, 6, false);
					keyPressedAb = keyPressed = 0;
				}
				else if (m_iPlayerA != 255 && m_iBallPlayer != 0
						&& m_iBallPlayer != 11 && g_iGameState == 2
						&& keyPressedAb == 6)
				{
					if (((int[]) actors.elementAt(m_iPlayerA))[4] < 16) Tackle(0);
					keyPressedAb = keyPressed = 0;
				}
				if (m_bShootOut)
				{
					// During a shootout the next kick is taken once the countdown set after each
					// kick reaches zero.
					if (--m_iShootOutCount == 0) doPenaltyShootout(m_iShootOut++);
				}

				// A loose ball is in flight while actor[8] (16.16 speed) is positive. m_iYBall is
				// its height and actor[9] its vertical speed. On landing the bounce restarts at
				// half of actor[10], so bounces shrink until they stop.
				if (m_iBallPlayer == 255 && actor[8] > 0)
				{
					// do bouncing
					if (actor[9] > 0 || m_iYBall > 0)
					{
						m_iYBall += actor[9];
						actor[9] -= m_iGFriction;
						if (m_iYBall < 0) m_iYBall = 0;
					}
					else if (actor[9] != 0)
					{
						actor[10] >>= 1;
						actor[9] = actor[10];
					}
					int ballSpeed = actor[8] >> 16; // ball speed
					// After-touch curves the ball only while its speed is at least 10 units per
					// frame. Each press turns the direction vector a little: GetCorrectDim(3) <<
					// 11 is 3/32 of a unit.
					if (ballSpeed < GetCorrectDim(10)) m_bAfterTouch = false;
					if (m_bAfterTouch)
					{
						int aTouch = 0;
						if (m_abController[1]) aTouch = -1;
						else if (m_abController[0]) aTouch = 1;
						else if (keyPressedAb == 5)
						{
							if (m_iUpTeam == 1) aTouch = -1;
							else aTouch = 1;
						}
						else if (keyPressedAb == 4)
						{
							if (m_iUpTeam == 1) aTouch = 1;
							else aTouch = -1;
						}
						if (aTouch != 0)
						{
							m_iAfterTouch -= aTouch;
							if (aTouch < 0)
							{
								actor[6] += GetCorrectDim(3) << 11;
								actor[7] -= GetCorrectDim(3) << 11;
							}
							else
							{
								actor[6] -= GetCorrectDim(3) << 11;
								actor[7] += GetCorrectDim(3) << 11;
							}
							keyPressedAb = keyPressed = 0;
						}
					}
					if (actor[4] != 1) startState(actor, 1);
					// actor[6],[7] hold a direction and actor[8] >> 16 the speed, so the ball
					// moves by direction times speed each frame.
					actor[1] += (actor[6] * ballSpeed);
					actor[2] += (actor[7] * ballSpeed);
					actor[14] = GetSector(actor);
					actor[8] -= m_fxFriction;
				}
				else if (actor[4] == 1 && m_iBallPlayer == 255)
				{
					startState(actor, 0);
					m_iYBall = 0;
					actor[9] = 0;
				}
				else if (m_iBallPlayer != 255
						&& (g_iGameState == 2 || g_iGameState == 3
								|| g_iGameState == 7 || g_iGameState == 8))
				{
					int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
					GetDisplacement(sPlayer[4]);
					// A ball that is held sits 8 units ahead of the holder's feet, in the
					// direction he faces.
					actor[1] = sPlayer[1] + (GetCorrectDim(8) << 16) * m_vVec[0];
					actor[2] = sPlayer[2] + (GetCorrectDim(8) << 16) * m_vVec[1];
					actor[14] = GetSector(actor);
					if (sPlayer[4] >= 8 && sPlayer[4] <= 15 && actor[4] != 1)
						startState(actor, 1);
					else if ((sPlayer[4] < 8 || sPlayer[4] > 15)
							&& actor[4] == 1) startState(actor, 0);
					m_iYBall = 0;
					actor[9] = 0;
					m_bAfterTouch = false;
				}
				else if (m_iBallPlayer != 255)
				{
					int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
					startState(actor, 0);
					actor[1] = sPlayer[6];
					actor[2] = sPlayer[7];
					actor[9] = 0;
					actor[14] = GetSector(actor);
					m_iYBall = 0;
					m_bAfterTouch = false;
				}

				// AI stuff
				m_iLen2Min[0] = m_iLen2Min[1] = GetCorrectDim(100) << 16;
				int j, k;
				if (m_iBallPlayer == 255)
				{
					j = 0;
					k = 1;
					if (keyPressedAb == 9)
					{
						m_iPlayerIgnore = m_iPlayerA;
						keyPressedAb = keyPressed = 0;
					}
				}
				else if (m_iBallPlayer >= 11)
				{
					j = k = 0;
					m_iLen2Min[1] = 0;
					m_iPlayerB = m_iBallPlayer;
					if (keyPressedAb == 9)
					{
						m_iPlayerIgnore = m_iPlayerA;
						keyPressedAb = keyPressed = 0;
					}
				}
				else
				{
					j = k = 1;
					m_iLen2Min[0] = 0;
					m_iPlayerA = m_iBallPlayer;
				}
				int ballX, ballY;
				if (m_iBallPlayer == 255)
				{
					ballX = actor[1];
					ballY = actor[2];
				}
				else
				{
					GetDisplacement(((int[]) actors.elementAt(m_iBallPlayer))[4]);
					// Distance is measured from a point 20 units ahead of the holder, so defenders
					// in his path come first.
					ballX = actor[1] + m_vVec[0] * (GetCorrectDim(20) << 16);
					ballY = actor[2] + m_vVec[1] * (GetCorrectDim(20) << 16);
				}
				for (int i = j * 11; i < (k + 1) * 11; i++)
				{
					int[] oPlayerS = (int[]) actors.elementAt(i);
					if (i != m_iPlayerIgnore)
					{
						int iLen2 = GetDistance2(oPlayerS[1], oPlayerS[2],
								ballX, ballY);
						// Keepers chase only a loose ball, and the last shooter is skipped so he
						// does not at once reclaim his own shot.
						if (iLen2 < m_iLen2Min[i / 11]
								&& (m_iBallPlayer == 255 || (i != 0 && i != 11))
								&& i != m_iLastPlayerShootBlock)
						{
							m_iLen2Min[i / 11] = iLen2;
							if (i / 11 == 0) m_iPlayerA = i;
							else m_iPlayerB = i;
						}
					}
				}
				if (m_iPlayerA != m_iBallPlayer)
				{
					int[] oPlayerS = (int[]) actors.elementAt(m_iPlayerA);
					m_iLen2Min[0] = GetDistance2(oPlayerS[1], oPlayerS[2],
							actor[1], actor[2]);
				}
				if (m_iPlayerB != m_iBallPlayer)
				{
					int[] oPlayerS = (int[]) actors.elementAt(m_iPlayerB);
					m_iLen2Min[1] = GetDistance2(oPlayerS[1], oPlayerS[2],
							actor[1], actor[2]);
				}
				if (g_iGameState == 2)
				{
					int[] sPlayerB = (int[]) actors.elementAt(m_iPlayerB);
					int[] sPlayerA = (int[]) actors.elementAt(m_iPlayerA);
					int iVar = 0;
					if (m_iBallPlayer != 255) iVar = (GetCorrectDim(6) << 16);
					// Team 0's chaser is steered at the ball. A keeper goes only for a slow loose
					// ball (under 4 units per frame) when he is at least as close as the rival.
					if ((m_iPlayerA != 0 || m_iBallPlayer == 255
							&& m_iLen2Min[0] <= m_iLen2Min[1]
							&& actor[8] < (4 << 16))
							&& m_iBallPlayer != m_iPlayerA && sPlayerA[9] == 0)
					{
						sPlayerA[6] = actor[1] + iVar;
						sPlayerA[7] = actor[2] + iVar;
					}
					if (m_iPlayerA != 11 || m_iBallPlayer == 255
							&& m_iLen2Min[1] <= m_iLen2Min[0]
							&& actor[8] < (4 << 16))
					{

						int iSecPerc, rn;
						// Chance (0-100) that the AI presses the ball, taken from sAiTackle by the
						// holder's sector and mirrored for the top team. A loose ball is always
						// chased.
						if (m_iBallPlayer == 255) iSecPerc = 100;
						else if (m_iUpTeam == 1) iSecPerc = sAiTackle[11 - sPlayerA[14]];
						else iSecPerc = sAiTackle[sPlayerA[14]];
						rn = GetRand(100);
						if (m_iBallPlayer != m_iPlayerB && sPlayerB[9] == 0
								&& rn < iSecPerc
								&& (m_iLen2Min[1] < iSecPerc * 50 || GetRand(100) < ApplySpec(25, 1, 3)))
						{
							if (!bNoFollow)
							{
								sPlayerB[6] = actor[1] - iVar;
								sPlayerB[7] = actor[2] - iVar;
							}

							if ((m_iBallPlayer == m_iPlayerA
									&& GetRand(100) < iSecPerc / 10 + 15 || sPlayerB[6] == sPlayerB[1]
									&& sPlayerB[7] == sPlayerB[2])
									&& sPlayerB[9] == 0 && !bStopAITackle) Tackle(1);
						}
					}

					// Team 1 outfield holder AI: runs toward its target goal 16 units a step,
					// drifts toward the middle while m_iTurn is above 40, and shoots when facing
					// the goal inside 220 units of it, or at a 7% chance each frame.
					if (m_iBallPlayer == m_iPlayerB && m_iBallPlayer != 11)
					{
						if (sPlayerB[13] == m_iUpTeam) sPlayerB[7] = sPlayerB[2] + (1 << 20);
						else sPlayerB[7] = sPlayerB[2] - (1 << 20);
						if (m_iTurn < 0) // walking prob or starts out
						// with random dir
						{
							m_iTurn = GetRand(5) * 10 + 30;
						}
						// Drift towards the middle of the field
						if (sPlayerB[1] >= chw + (GetCorrectDim(20) << 16)
								&& sPlayerB[1] <= cw - (GetCorrectDim(120) << 16)
								&& sPlayerB[2] > GetCorrectDim(100) << 16
								&& sPlayerB[2] < ch - (GetCorrectDim(100) << 16)
								&& m_iTurn > 40) sPlayerB[6] = sPlayerB[1] - (GetCorrectDim(16) << 16);
						else if (sPlayerB[1] < chw - (GetCorrectDim(20) << 16)
								&& sPlayerB[1] >= (GetCorrectDim(120) << 16)
								&& sPlayerB[2] > GetCorrectDim(100) << 16
								&& sPlayerB[2] < ch - (GetCorrectDim(100) << 16)
								&& m_iTurn > 40) sPlayerB[6] = sPlayerB[1] + (GetCorrectDim(16) << 16);
						m_iTurn--;
						// Look for goals
						boolean bVGoal = false;
						int fxGoalArea = GetCorrectDim(220) << 16;
						int iState = GetDisplacement(sPlayerB[4]);
						if (sPlayerB[13] != m_iUpTeam && iState > 2
								&& iState < 6) bVGoal = true;
						else if (sPlayerB[13] == m_iUpTeam
								&& (iState < 2 || iState > 6)) bVGoal = true;
						if (bVGoal
								&& (sPlayerB[2] < fxGoalArea && m_iUpTeam != sPlayerB[13] || sPlayerB[2] > ch
										- fxGoalArea && m_iUpTeam == sPlayerB[13])) AutoShoot();
						else if (GetRand(100) < 7) AutoShoot();
					}
					if (m_iBallPlayer == 255)
					{
						int a, b;
						if (m_iPlayerA == 0) a = GetCorrectDim(30);
						else a = 0;
						if (m_iPlayerB == 11) b = GetCorrectDim(30);
						else b = 0;
						// The ball is picked up by whichever chaser is nearer, within 70 raw
						// distance units (100 for keepers), and only while the ball is low. The
						// previous holder cannot take it back in the same frame.
						if (iOlbBallPlayer != m_iPlayerA && m_iLen2Min[0] <= m_iLen2Min[1]
								&& m_iLen2Min[0] < GetCorrectDim(70) + a
								&& m_iYBall < 15 + a / 2)
						{
							m_iBallPlayer = m_iPlayerA;
							sPlayerA[11] = sPlayerA[10] = 0;
							if (m_iUpTeam == 0) startState(sPlayerA, 8);
							else startState(sPlayerA, 12);
						}
						else if (iOlbBallPlayer != m_iPlayerB && m_iLen2Min[1] < m_iLen2Min[0]
								&& m_iLen2Min[1] < GetCorrectDim(70) + b
								&& m_iYBall < 15 + b / 2)

						{
							m_iBallPlayer = m_iPlayerB;
							sPlayerB[11] = sPlayerB[10] = 0;
						}
					}
					else if (m_iBallPlayer != 255 && m_iYBall < 15)
					{
						int iPlayerNoBall;
						long iLen;
						if (m_iBallPlayer == m_iPlayerA) iPlayerNoBall = m_iPlayerB;
						else iPlayerNoBall = m_iPlayerA;
						if (m_iBallPlayer == m_iPlayerA) iLen = m_iLen2Min[1];
						else iLen = m_iLen2Min[0];
						// A challenger close to the holder wins the ball if he is mid-tackle (team
						// 0 at a 75% chance) or, at a 75% chance, if he stands right on the ball.
						// Within 50 a 15% roll is a foul instead: a free kick 60 units back, or a
						// penalty when it is inside the defending area.
						if (iLen < GetCorrectDim(160))
						{
							int[] sP = (int[]) actors.elementAt(iPlayerNoBall);
							if ((sP[4] >= 16 && (iPlayerNoBall / 11 != 0 || GetRand(100) < 75))
									|| iLen == 0 && GetRand(100) < 75)
							{
								int[] sP2 = (int[]) actors.elementAt(m_iBallPlayer);
								sP2[9] = 10;
								int iRand = GetRand(100);
								if (iLen < GetCorrectDim(50) && iRand < 15)
								{
									// foul
									m_fxSelectedX = m_iPanX = sP2[1];
									if (sP2[13] != m_iUpTeam)
									{
										startState(sP2, 4);
										m_fxSelectedY = m_iPanY = sP2[2] - (GetCorrectDim(60) << 16);
									}
									else
									{
										startState(sP2, 0);
										m_fxSelectedY = m_iPanY = sP2[2] + (GetCorrectDim(60) << 16);
									}
									m_bSelectMode = (sP2[13] == 0);
									g_iGameState = 7;
									Azatime = System.currentTimeMillis();
									m_bTimeEvent = true;
									if (sP2[13] != m_iUpTeam && sP2[1] > chw - (AreaW << 16)
											&& sP2[1] < chw + (AreaW << 16) && sP2[2] > m_iLineRange
											&& sP2[2] < (m_iLineRange + (AreaH << 16)))
									{
										doPenalty(1, sP2[13]);
										sP2[1] = sP2[6] = m_iPanX;
										sP2[2] = sP2[7] = (PenaltyY << 16);
									}
									else if (sP2[13] == m_iUpTeam && sP2[1] > chw - (AreaW << 16)
											&& sP2[1] < chw + (AreaW << 16) && sP2[2] < ch - m_iLineRange
											&& sP2[2] > ch - (m_iLineRange + (AreaH << 16)))
									{
										doPenalty(0, sP2[13]);
										sP2[1] = sP2[6] = m_iPanX;
										sP2[2] = sP2[7] = ch - (PenaltyY << 16);
									}
									else melody(R.raw.shor, 1);
								}
								else
								{
									if (iRand < 90 && iPlayerNoBall == m_iPlayerA)
									{
										m_iBallPlayer = iPlayerNoBall;
										m_iPlayerIgnore = -1;
									}
									else if (iRand < 60)
									{
										m_iBallPlayer = iPlayerNoBall;
										m_iPlayerIgnore = -1;
									}
									else
									{
										m_iBallPlayer = iPlayerNoBall;
										m_iPlayerIgnore = -1;
										Shoot(sP[1] + sP[10] * GetCorrectDim(60),
												sP[2] + sP[11] * GetCorrectDim(60), 3, 10, false);
									}
								}
							}
						}
					}
					// Only a team 0 outfielder on the ball is human controlled; 255 leaves nobody
					// under control.
					if (m_iBallPlayer > 0 && m_iBallPlayer < 11) m_iPlayer = m_iBallPlayer;
					else m_iPlayer = 255;
					// A keeper holding the ball sets up a goal kick layout.
					if ((m_iBallPlayer == 0 || m_iBallPlayer == 11)
							&& g_iGameState != 3)
					{
						g_iGameState = 3;
						m_iOffsetNoBallTeam = OFFSET_POS_GOAL_KICK_DIF;
						m_iOffsetBallTeam = OFFSET_POS_GOAL_KICK_ATT;
					}
				}
				boolean bCpu = (m_iBallPlayer / 11 != 0);
				// A set piece is taken only once nobody who matters is still walking into place.
				// The CPU also waits while any player walks, apart from a 5% chance each frame.
				boolean bCheck1 = (!bBallWalk && !m_bSelectMode && !m_bTimeEvent);
				boolean bCheck2 = !(bWalkAll && GetRand(100) >= 5 && bCpu);
				if (bCheck1 && (!bWalkAll || !bCpu)
						&& (g_iGameState == 4 || g_iGameState == 5))
				{
					Shoot(m_fxSelectedX, m_fxSelectedY, 2, 5, true);
					g_iGameState = 2;
					m_fxSelectedX = chw;
					m_fxSelectedY = chh;
					break;
				}
				else if (bCheck1 && bCheck2 && g_iGameState == 6)
				{
					int[] sPlayer;
					int iPlayer = 255;
					if (actor[1] >= chw && m_iBallPlayer / 11 != 0) iPlayer = SearchInCone(m_iBallPlayer, 2);
					else if (m_iBallPlayer / 11 != 0) iPlayer = SearchInCone(m_iBallPlayer, 6);
					if (iPlayer == 255) Shoot(m_fxSelectedX, m_fxSelectedY, 0, 2, true);
					else
					{
						sPlayer = (int[]) actors.elementAt(iPlayer);
						Shoot(sPlayer[1], sPlayer[2], 0, 2, true);
					}
					g_iGameState = 2;
					m_fxSelectedX = chw;
					m_fxSelectedY = chh;
					break;
				}
				else if (bCheck1 && bCheck2
						&& (g_iGameState == 7 || g_iGameState == 8))
				{
					int iPot = 3;
					if (g_iGameState == 8) iPot = 6;
					int iPlayer;
					if (m_iBallPlayer / 11 == m_iUpTeam) iPlayer = SearchInCone(m_iBallPlayer, 0);
					else iPlayer = SearchInCone(m_iBallPlayer, 4);
					if (iPlayer != 255 && g_iGameState != 8)
					{
						if (m_iBallPlayer / 11 == 1)
						{
							int[] sPlayer = (int[]) actors.elementAt(iPlayer);
							Shoot(sPlayer[1], sPlayer[2], iPot, 2, true);
						}
						else Shoot(m_fxSelectedX, m_fxSelectedY, iPot, 2, true);
					}
					else
					{
						// A penalty or free kick with no receiver found. In a shootout the kicking
						// team becomes the up team. A keeper dive of 30 units comes from the
						// human's input or, for the CPU, at random.
						if (m_bShootOut)
						{
							m_iUpTeam = m_iBallPlayer / 11;
						}
						int aJump = 0;
						if (m_iBallPlayer / 11 == 1)
						{
							if (m_abController[1]) aJump = -1;
							else if (m_abController[0]) aJump = 1;
							else if (keyPressedAb == 5)
							{
								if (m_iUpTeam == 1) aJump = -1;
								else aJump = 1;
							}
							else if (keyPressedAb == 4)
							{
								if (m_iUpTeam == 1) aJump = 1;
								else aJump = -1;
							}
						}
						else
						// simple AI for jump
						{
							switch (GetRand(3))
							{
							case 0:
								aJump = 0;
								break;

							case 1:
								aJump = 1;
								break;

							case 2:
								aJump = -1;
								break;
							}
						}
						if (aJump != 0)
						{
							int[] keeper = (int[]) actors.elementAt(m_iBallPlayer / 11 == 1 ? 0
									: 11);
							// do jump
							if (aJump < 0) keeper[1] += GetCorrectDim(30) << 16;
							else keeper[1] -= GetCorrectDim(30) << 16;
							keyPressedAb = keyPressed = 0;
						}
						Shoot(m_fxSelectedX, m_fxSelectedY, iPot, 2, true);
						// The next shootout kick follows after 20 frames.
						if (m_bShootOut) m_iShootOutCount = 20;
					}
					g_iGameState = 2;
					m_fxSelectedX = chw;
					m_fxSelectedY = chh;
					break;
				}
				if (g_iGameState == 2)
				{
					if (m_iBallPlayer != 255)
					{
						m_iLastPlayerShoot = m_iBallPlayer;
						m_iLastTeamShoot = m_iBallPlayer / 11;
					}
					// A goal counts only when the ball crosses a line between the posts while
					// lower than 15. doGoal's argument is the scoring end.
					if (actor[1] > m_iNetStart && actor[1] < m_iNetEnd
							&& m_iYBall < 15)
					{
						// ball low enough to go into the net
						if (actor[2] < m_iLineRange) doGoal(1);
						else if (actor[2] > ch - m_iLineRange) doGoal(0);
					}
					else
					// no goal
					{
						// Past an end line outside the posts: a goal kick if the attacking side
						// touched it last (the corner branch below covers the rest).
						if (actor[2] < m_iLineRange
								&& m_iLastTeamShoot != m_iUpTeam) doGoalKick(1);
						else if (actor[2] > ch - m_iLineRange
								&& m_iLastTeamShoot == m_iUpTeam) doGoalKick(0);
						else if (actor[2] >= m_iLineRange
								&& actor[2] <= ch - m_iLineRange)
						{
							// throw-in when the ball is over a side line
							if (actor[1] < m_iLineRangeX
									|| actor[1] > cw - m_iLineRangeX)
							{
								melody(R.raw.shor, 1);
								Azatime = System.currentTimeMillis();
								m_bTimeEvent = true;
								if (m_iLastTeamShoot == 1)
								{
									m_bSelectMode = true;
									// The chaser, or a fixed player if there is none, is moved
									// onto the line to throw; actor[8] sets his facing toward the
									// field.
									if (m_iPlayerA >= 0) m_iBallPlayer = m_iPlayerA;
									else m_iBallPlayer = 4;
								}
								else
								{
									if (m_iPlayerB >= 0) m_iBallPlayer = m_iPlayerB;
									else m_iBallPlayer = 15;
								}
								int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
								if (actor[1] < m_iLineRangeX)
								{
									m_fxSelectedX = m_iPanX = m_iLineRangeX
											+ (GetCorrectDim(30) << 16);
									sPlayer[6] = sPlayer[1] = m_iLineRangeX;
									sPlayer[8] = 7;
								}
								else
								{
									m_fxSelectedX = m_iPanX = cw
											- (m_iLineRangeX + (GetCorrectDim(30) << 16));
									sPlayer[6] = sPlayer[1] = cw - m_iLineRangeX;
									sPlayer[8] = 3;
								}
								m_fxSelectedY = m_iPanY = actor[2];
								sPlayer[7] = actor[2];
								g_iGameState = 6;
							}
						}
						else
						// else corner
						{
							int iUp, iLeft;
							melody(R.raw.shor, 1);
							Azatime = System.currentTimeMillis();
							m_bTimeEvent = true;
							if (actor[2] < m_iLineRange)
							{
								g_iGameState = 4;
								m_fxSelectedY = m_iPanY = m_iLineRange
										+ (GetCorrectDim(50) << 16);
								iUp = 1;
								if (actor[1] >= chw) iLeft = 0;
								else iLeft = 1;
							}
							else
							{
								g_iGameState = 5;
								m_fxSelectedY = m_iPanY = ch
										- (m_iLineRange + (GetCorrectDim(50) << 16));
								iUp = 0;
								if (actor[1] >= chw) iLeft = 1;
								else iLeft = 0;
							}
							m_fxSelectedX = m_iPanX = chw;
							// The corner taker depends on the side and on tactic 2 in
							// m_aidTeamTactics; m_bSelectMode lets the human aim it.
							if (m_iUpTeam == iUp)
							{
								m_bSelectMode = true;
								if (iLeft == 0)
								{
									if (m_aidTeamTactics[m_aiTeam[0]] == 2) m_iBallPlayer = 3;
									else m_iBallPlayer = 4;
								}
								else m_iBallPlayer = 1;
							}
							else
							{
								if (iLeft == 0)
								{
									if (m_aidTeamTactics[m_aiTeam[1]] == 2) m_iBallPlayer = 14;
									else m_iBallPlayer = 15;
								}
								else m_iBallPlayer = 12;
							}
							int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
							if (iLeft == 0)
							{
								if (iUp == 1) sPlayer[8] = 2;
								else sPlayer[8] = 8;
								m_iOffsetNoBallTeam = OFFSET_POS_CORNER_RIGHT_DIF;
								m_iOffsetBallTeam = OFFSET_POS_CORNER_RIGHT_ATT;
							}
							else
							{
								if (iUp == 1) sPlayer[8] = 8;
								else sPlayer[8] = 4;
								m_iOffsetNoBallTeam = OFFSET_POS_CORNER_LEFT_DIF;
								m_iOffsetBallTeam = OFFSET_POS_CORNER_LEFT_ATT;
							}
						}
					}
				}
				break;
			default:
				break;
			}
			// Borders
			int iRange = (GetCorrectDim(10) << 16);
			boolean bSetX = false, bSetY = false;
			if (actor[1] - iRange < 0)
			{
				actor[1] = iRange + 1;
				bSetX = true;
			}
			else if (actor[1] + iRange > cw)
			{
				actor[1] = cw - iRange - 1;
				bSetX = true;
			}
			if (actor[2] - iRange < 0)
			{
				actor[2] = iRange + 1;
				bSetY = true;
			}
			else if (actor[2] + iRange > ch)
			{
				actor[2] = ch - iRange - 1;
				bSetY = true;
			}
			if (actor[0] == 1)
			{
				if (bSetX) actor[6] = -actor[6];
				if (bSetY) actor[7] = -actor[7];
			}
		}
		// Fast positioning lasts for one frame only.
		bFastPositioning = false;
		return iRet;
	}
	
	/**
	 * Redraws, waits, then resets m_iTime so the pause does not count toward the 250 ms turn
	 * delay. An interrupted sleep just ends the pause early.
	 */
	@SuppressWarnings("static-access")
	void gamePause(int mill) {
		GameThread.requestRepaint(this);
		long l = mill;

		try {
			GameThread.sleep(l);
		} catch (Exception e) {
		}
		m_iTime = System.currentTimeMillis();
	}

	/*
	 * Reduces a state to its direction (0-7) and stores that direction's
	 * unit vector in m_vVec.
	 */
	int GetDisplacement(int _iState)
	{
		// States outside 0-23 leave m_vVec unchanged from the previous call.
		if (_iState >= 16) _iState -= 16;
		else if (_iState >= 8) _iState -= 8;
		if (_iState == 0)
		{
			m_vVec[0] = 0;
			m_vVec[1] = 1;
		}
		else if (_iState == 1)
		{
			m_vVec[0] = -1;
			m_vVec[1] = 1;
		}
		else if (_iState == 2)
		{
			m_vVec[0] = -1;
			m_vVec[1] = 0;
		}
		else if (_iState == 3)
		{
			m_vVec[0] = -1;
			m_vVec[1] = -1;
		}
		else if (_iState == 4)
		{
			m_vVec[0] = 0;
			m_vVec[1] = -1;
		}
		else if (_iState == 5)
		{
			m_vVec[0] = 1;
			m_vVec[1] = -1;
		}
		else if (_iState == 6)
		{
			m_vVec[0] = 1;
			m_vVec[1] = 0;
		}
		else if (_iState == 7)
		{
			m_vVec[0] = 1;
			m_vVec[1] = 1;
		}
		return _iState;
	}
}
