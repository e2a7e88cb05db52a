package com.talritia.worldfootball2014.google;

import java.util.Vector;

class Game extends myGameCanvas {
	private static Vector<TouchButtons> touch = new Vector<TouchButtons>();
	private static int w = 176 << 16;
	private static int h = 208 << 16;
	private static int chw = 312 << 16;
	private static int chh = 360 << 16;
	private int mapX;
	private int mapY;
	public int m_fxAnimSelect;
	public int m_iPanX;
	public int m_iPanY;
	private int m_iHalfTime;
	private int m_iGameMaxTime;
	private long m_iGameTime;
	private boolean m_bMatchEnd;
	private boolean m_bExtraTime;

	int m_iYBall;
	private boolean m_bShootOut;
	private int m_iPlayerA;
	public int[] m_aiTeam;
	public int[] m_aiTeamScore;
	private boolean m_bTimeEvent;
	private int m_iTimeEvent;
	private boolean m_bTimeOut;
	private int m_iAfterTouch;
	private boolean m_bAfterTouch;
	public int[] m_aiTeamColorSco;
	public short[] m_aiTeamColor;
	public String[] m_aszTeamName;
	public boolean m_bSelectMode;
	private boolean[] m_abController;
	boolean firstTouch;
	private int keyPressedAb;
	String[] stringBank;
	boolean bRadar;
	boolean paused2;
	private long m_iTime;
	private long m_iDelta;
	Vector actors;
	Object[] drawActors;
	int drawActorsNum;

	@Override
	public void gPaint(Graphics g) {

		if (firstTouch) {
			touch.removeAllElements();
		}
		int wi = getWidth(), hi = getHeight();

		try {
			if (g_iGameState >= 1) {
				drawTileScreen(mapX >> 16, mapY >> 16, false);
				g.setClip(0, 0, getWidth(), getHeight());
				// Values 255, 0 and 11 are excluded from the yellow ring under the selected
				// player.
				if (m_iPlayerA != 255 && m_iPlayerA != 0 && m_iPlayerA != 11) {

					int[] sPlayer = (int[]) actors.elementAt(m_iPlayerA);
					g.setColor(0xFFFF00);
					if (USoccer.HIGH) {
						g.fillArc((sPlayer[1] - mapX >> 16) - 14, (sPlayer[2] - mapY) >> 16, 30, 20, 0, 360);
					}
					else {
						g.fillArc((sPlayer[1] - mapX >> 16) - 7, (sPlayer[2] - mapY) >> 16, 15, 10, 0, 360);
					}
				}

				// drawActors is locked while it is read so its list and count stay consistent for
				// the whole pass.
				synchronized (drawActors) {

					int px, py, dist, cazz, iBall = -1;
					for (int i = 0; i < drawActorsNum; i++) {
						int[] actor = (int[]) drawActors[i];
						if (actor[0] == 1) {
							iBall = i;
							// Sprite 99 is drawn one pixel down-right as the ball's ground mark;
							// the ball itself is lifted by m_iYBall.
							drawSprite(99, (actor[1] - mapX >> 16) + 1, ((actor[2] - mapY) >> 16) + 1, 0);
							drawSprite(actor[3], (actor[1] - mapX >> 16), ((actor[2] - mapY) >> 16) - m_iYBall, 0);
						}
						else {
							px = actor[1] - mapX >> 16;
							py = ((actor[2] - mapY) >> 16);
							cazz = drawSprite(actor[3], px, py, 0);
							dist = 0;

							// player not drawn on screen: show a marker at the screen edge, smaller when farther away
							if (cazz < 0 && Math.abs(actor[3]) < 64 && !bRadar) {

								if (px < 0) {
									dist -= px;
									px = 0;
								}
								if (px >= wi) {
									dist += px - wi;
								}
								if (py < 0) {
									dist -= py;
									py = 0;
								}
								if (py >= hi) {
									dist += py - hi;
								}

								// Marker size shrinks with distance past the edge: under 42 px off
								// screen it is 6 px, up to 256 px it is 256/dist (e.g. 128 off
								// gives 2), beyond 256 no marker is drawn.
								if (dist > 256) {
									dist = 0;
								}
								else
									if (dist < 42) {
										dist = 6;
									}
									else
										dist = 256 / dist;

								// Right and bottom edges are clamped after the size is known so
								// the whole marker stays inside the screen.
								if (px >= wi) {
									px = wi - dist;
								}
								if (py >= hi) {
									py = hi - dist;
								}

								if (dist > 0) {
									g.setColor(0x000000);
									g.drawRect(px - 1, py - 1, dist + 1, dist + 1);
									if (Math.abs(actor[3]) < 32)
										g.setColor(m_aiTeamColor[m_aiTeam[0] * 12 + m_aiTeamColorSco[0]], m_aiTeamColor[m_aiTeam[0] * 12 + m_aiTeamColorSco[0] + 1], m_aiTeamColor[m_aiTeam[0] * 12 + m_aiTeamColorSco[0] + 2]);
									else
										g.setColor(m_aiTeamColor[m_aiTeam[1] * 12 + m_aiTeamColorSco[1]], m_aiTeamColor[m_aiTeam[1] * 12 + m_aiTeamColorSco[1] + 1], m_aiTeamColor[m_aiTeam[1] * 12 + m_aiTeamColorSco[1] + 2]);

									g.fillRect(px, py, dist, dist);
								}
							}
						}
						// radar: whole pitch scaled to the screen
						if (bRadar) {
							// Positions are 16.16 fixed point; dividing by 624 and 720 (twice chw
							// and chh in pixels) before multiplying by the screen size maps the
							// whole pitch onto the screen.
							px = actor[1] / 624 * wi >> 16;
							py = (actor[2] / 720 * hi) >> 16;
							if (actor[0] == 1) {
								g.setColor(0xffffff);
								g.fillRect(px - 1, py - 1, 4, 4);
								g.setColor(0x000000);
								g.fillRect(px, py, 2, 2);
							}
							else {
								if (Math.abs(actor[3]) < 64) {
									g.setColor(0x000000);
									g.drawRect(px - 2, py - 2, 5, 5);
									if (Math.abs(actor[3]) < 32)
										g.setColor(m_aiTeamColor[m_aiTeam[0] * 12 + m_aiTeamColorSco[0]], m_aiTeamColor[m_aiTeam[0] * 12 + m_aiTeamColorSco[0] + 1], m_aiTeamColor[m_aiTeam[0] * 12 + m_aiTeamColorSco[0] + 2]);
									else
										g.setColor(m_aiTeamColor[m_aiTeam[1] * 12 + m_aiTeamColorSco[1]], m_aiTeamColor[m_aiTeam[1] * 12 + m_aiTeamColorSco[1] + 1], m_aiTeamColor[m_aiTeam[1] * 12 + m_aiTeamColorSco[1] + 2]);
									g.fillRect(px - 1, py - 1, 4, 4);
								}
							}
						}
					}

					// A ball raised 15 px or more is drawn again after all actors so it stays
					// above players it passes over.
					if (m_iYBall >= 15 && iBall >= 0) {
						int[] actor = (int[]) drawActors[iBall];
						drawSprite(actor[3], (actor[1] - mapX >> 16), ((actor[2] - mapY) >> 16) - m_iYBall, 0);
					}
				}

				if (m_bSelectMode) {

					drawSprite(99, m_iPanX - mapX >> 16, (m_iPanY - mapY) >> 16, 0);
					g.setColor(0xFF0000);
					// The arrow sits 40 px (0x280000 in fixed point) above the target, less the
					// animation offset, so it bobs toward it.
					g.fillArc((m_iPanX - mapX >> 16) - 10, ((m_iPanY - mapY) - (0x280000 - m_fxAnimSelect)) >> 16, 20, 20, 45, 90);
					g.setColor(0xff8888);
					g.fillArc((m_iPanX - mapX >> 16) - 10, ((m_iPanY - mapY) - (0x280000 - m_fxAnimSelect)) >> 16, 20, 20, 45, 45);
					g.drawArc((m_iPanX - mapX >> 16) - 10, ((m_iPanY - mapY) - (0x280000 - m_fxAnimSelect)) >> 16, 20, 20, 45, 90);
				}

				if (m_bAfterTouch) {
					g.setColor(0xFF0000);
					g.fillRect((wi >> 1) - 2, hi - 6, 4, 4);
					g.setColor(0x000000);
					g.drawRect((wi >> 1) - 3, hi - 3, 5, 5);

					g.setColor(0xff8888);

					// Aftertouch bar grows right for positive values and left for negative ones, 6
					// px per unit.
					if (m_iAfterTouch > 0)
						g.fillRect((wi >> 1) + 2, hi - 5, m_iAfterTouch * 6, 2);
					else
						if (m_iAfterTouch < 0)
							g.fillRect((wi >> 1) - 2 + m_iAfterTouch * 6, hi - 5, -m_iAfterTouch * 6, 2);
				}
				String[] texts = new String[1];
				boolean[] active = new boolean[] {
					true, true
				};
				if (m_bTimeEvent) {
					if (m_bMatchEnd) {
						texts = new String[] { (m_aszTeamName[m_aiTeam[0]]) + " - " + (m_aszTeamName[m_aiTeam[1]]), (m_aiTeamScore[0]) + " - " + (m_aiTeamScore[1]) };
					}
					else
						switch (g_iGameState) {
							case 3:
								texts[0] = stringBank[19];
								break;

							case 4:
							case 5:
								texts[0] = stringBank[20];
								break;

							case 6:
								texts[0] = stringBank[23];
								break;

							case 1:
								if (!m_bTimeOut)
									texts[0] = stringBank[21];
								else
									if (m_iHalfTime > 3)
										texts[0] = stringBank[14];
									else
										if (m_iHalfTime > 1)
											texts[0] = stringBank[11];
										else
											texts[0] = stringBank[22];
								break;

							case 7:
								texts[0] = stringBank[17];
								break;

							case 8:
								texts[0] = stringBank[18];
								break;

							default:
								m_bTimeEvent = false;
								break;
						}

					if (texts[0] != null)
						drawTextBox(texts, active, g, wi >> 1, hi >> 1, true, false, false, 0);

					// A zero timer starts a 1.5 s message; it only counts down while the match is
					// running, so the end-of-match score stays up.
					if (m_iTimeEvent == 0)
						m_iTimeEvent = 1500;

					if (!m_bMatchEnd)
						m_iTimeEvent -= m_iDelta;

					// When the message expires its flags and keyPressedAb are cleared together.
					if (m_iTimeEvent <= 0) {
						m_iTimeEvent = 0;
						m_bTimeEvent = false;
						m_bTimeOut = false;
						keyPressedAb = 0;
					}
				}
				drawTileScreen(mapX >> 16, mapY >> 16, true);
				g.setClip(0, 0, getWidth(), getHeight());
				// The score header shows while paused, during a message, or always on screens
				// wider than 150 px.
				if (paused || m_bTimeEvent || wi > 150) {
					texts = new String[1];

					int xp = 5, xp1;

					int yp = (header.getHeight() / 2) + 5 - fontHeight / 2;
					g.drawImage(header, xp, 5, 0);

					// Team names are shortened to three letters, so each name must have at least
					// three characters.
					texts[0] = m_aszTeamName[m_aiTeam[0]].substring(0, 3);
					drawTextBox(texts, active, g, 10, yp, false, false, false, 0);

					if (USoccer.HIGH || USoccer.MEDIUM)
						xp1 = xp + 50;
					else
						xp1 = xp + 25;

					texts[0] = (m_aiTeamScore[0]) + "-" + (m_aiTeamScore[1]);
					drawTextBox(texts, active, g, xp1, yp, false, false, false, 0);

					if (USoccer.HIGH || USoccer.MEDIUM)
						xp1 += 40;
					else
						xp1 += 20;

					texts[0] = (m_aszTeamName[m_aiTeam[1]].substring(0, 3));
					drawTextBox(texts, active, g, xp1, yp, false, false, false, 0);

					// game time scaled to match minutes
					long iCTime = (m_iGameTime / 1000) * 2700 / (m_iGameMaxTime / 1000);
					iCTime /= 60;
					if (m_bExtraTime)
						iCTime /= 3;
					if (m_iHalfTime > 0) {
						iCTime += 45;
						if (m_bExtraTime) {
							if (m_iHalfTime > 1)
								iCTime += 45;
							if (m_iHalfTime > 2)
								iCTime += 15;
							if (m_bShootOut)
								iCTime = 120;
						}
						else {
							if (m_iHalfTime == 2 && m_iGameTime == 0)
								iCTime = 90;
						}
					}

					texts[0] = (iCTime) + ":00";

					if (USoccer.HIGH || USoccer.MEDIUM)
						xp1 += 80;
					else
						xp1 += 40;
					drawTextBox(texts, active, g, xp1, yp, false, false, false, 0);
				}
			}
			else if (g_iGameState == 0) {
				// Before the match the camera is centred on the pitch: 312-88 = 224 and 360-104 =
				// 256 pixels, in fixed point.
				mapX = chw - (w >> 1);
				mapY = chh - (h >> 1);
				drawTileScreen(mapX >> 16, mapY >> 16, false);
				drawTileScreen(mapX >> 16, mapY >> 16, true);
				g.setClip(0, 0, getWidth(), getHeight());
				doMenu(g);
			}

			if (paused) {
				g.setClip(0, 0, getWidth(), getHeight());
				doMenu(g);
			}
		}
		catch (Exception exxxxxxxx) {
		}

		if (paused || paused2)
			m_iDelta = 0;
		else {
			// Frame time is measured from m_iTime; a zero delta is raised to 1 ms, and pausing
			// freezes it at 0 so timers stop.
			m_iDelta = System.currentTimeMillis() - m_iTime;

			if (m_iDelta == 0)
				m_iDelta = 1;
		}
		if (g_iGameState <= 1) {
			if (g_iGameState == 1) {
				if (m_aiTeamScore[0] == 0) {

					int iMatch = m_aiTeamScore[1];

				}
			}

		}
	}

	/**
	 * Codes 100010 to 100013 set one direction, 100014 to 100017 set two for diagonals; other
	 * codes change nothing.
	 */
	public void PressedController(int pos) {
		switch (pos) {
			case 100010:
				m_abController[1] = true;
				break;
			case 100011:
				m_abController[3] = true;
				break;
			case 100012:
				m_abController[2] = true;
				break;
			case 100013:
				m_abController[0] = true;
				break;
			case 100014:
				m_abController[1] = true;
				m_abController[2] = true;
				break;
			case 100015:
				m_abController[0] = true;
				m_abController[3] = true;
				break;
			case 100016:
				m_abController[0] = true;
				m_abController[2] = true;
				break;
			case 100017:
				m_abController[1] = true;
				m_abController[3] = true;
				break;
		}

	}

	/**
	 * Release clears all four directions at once, whichever ones were set.
	 */
	public void ReleaseController() {
		m_abController[1] = false;
		m_abController[3] = false;
		m_abController[2] = false;
		m_abController[0] = false;
	}
}
