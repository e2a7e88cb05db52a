package com.talritia.worldfootball2014.google;

import java.io.DataInputStream;
import java.util.Vector;

class Game extends myGameCanvas {
	
	// menu vars
	private static int Oldm_iLineRange = 40;
	private static int w = 0x00B00000;
	private static int h = 0x00D00000;
	private static int hw = (w >> 1);
	private static int hh = (h >> 1);
	private static int cw = 0x02700000;
	private static int ch = 0x02D00000;
	private static int chw = (cw >> 1);
	private static int chh = (ch >> 1);
	private static int m_iLineRange = 0x00280000;
	private static int m_iLineRangeX = 0x00420000;
	// Offset for flag.
	private static int OFF_FLAG = 0;
	public boolean m_bCupActive;
	public byte m_iCupStage;
	public int[] m_aiTeam;
	public int[] m_aiTeamScore;
	public byte m_iYourGroup;
	public byte[] m_aiCupGroups;
	public byte[] m_aiCupPoints;
	public byte[] m_aiCupGoals;
	public byte[][][][] m_aiCupStage1;
	public byte[][][] m_aiCupStage2;
	public short[] m_aiTeamColor;
	public String[] m_aszTeamName;
	public String[] m_aszTacticName;
	public byte[] m_aidTeamTactics;
	public byte[] m_aiTeamSpec;
	private short[][] m_aiStartPos;
	
	// penalty vars
	public int PenaltyX;
	public int PenaltyY;
	public int DoorLineY;
	public int[] m_aiTeamColorSco;
	private int m_iBallPlayer;
	
	// Goal -> goal kick vars
	private int m_iUpTeam;
	private int m_iGoalTeam;
	static int OFFSET_POS_GOAL_KICK_DIF = Game.OFFSET_POS_CORNER_RIGHT_DIF + 20;
	static int OFFSET_POS_GOAL_KICK_ATT = Game.OFFSET_POS_GOAL_KICK_DIF + 20;
	private boolean m_bShootOut;
	private boolean m_bMatchEnd;

	private int TeamNumber=32;

	private int numLangs;

	private int minChoice;
	private int destMenuY;
	private int scrollMenuY;
	private int maxMenuY;
	private int logoMusic;

	public int m_fxSelectedX;
	public int m_fxSelectedY;
	public int m_iPanX;
	public int m_iPanY;

	public Image logo;
	public Image title;
	
	/**
	 * prelogo image
	 */
	public Image prelogo;
	Vector actors;
	public Image flag[];
	
	String[] stringBank;
	String[] creditsBank;
	String[] instructionsBank;

	private long Globaltime;
	
	void DecodeRecordBuffer() {
		// A missing or empty record means no cup is in progress, and every cup array is left as it
		// was.
		if ((xEngine.record != null) && (xEngine.record.length != 0)){
			m_bCupActive = true;
		} else {
			m_bCupActive = false;
			return;
		}
		int cur = 0;
		m_iCupStage = (byte) xEngine.record[cur++];
		
		m_aiTeam[0] = (byte) xEngine.record[cur++];
		m_iYourGroup = GetGroup(m_aiTeam[0]);
		System.arraycopy(xEngine.record, cur, m_aiCupGroups, 0, TeamNumber);
		cur += TeamNumber;
		System.arraycopy(xEngine.record, cur, m_aiCupPoints, 0, TeamNumber);
		cur += TeamNumber;
		System.arraycopy(xEngine.record, cur, m_aiCupGoals, 0, TeamNumber);
		cur += TeamNumber;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 4; k++) {
					for (int h = 0; h < 2; h++) {
						// The record layout is 1 stage byte, 1 team byte, then 32 bytes each of
						// groups, points and goals, ending at offset 98. After that come 8*3*4*2 =
						// 192 group-match bytes, ending at 290. Then come 15*2*2 = 60 knockout
						// bytes, ending at 350.
						m_aiCupStage1[i][j][k][h] = xEngine.record[cur++];
					}
				}
			}
		}
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 2; k++) {
					m_aiCupStage2[i][j][k] = xEngine.record[cur++];
				}
			}
		}
		// The language is read from a fixed offset, independent of cur, so PrepareRecordBuffer
		// must keep it at index 174.
		curLang = xEngine.record[174];
	}

	public boolean m_bSelectMode;

	void menuMain() {
		curMenu = 1;
		if(!USoccer.midlet.CheckRate()){
			USoccer.midlet.showInterstitialCallChart();
		}
		minChoice = 1;
		scrollMenuY = 0;
		maxMenuY = 0;
		destMenuY = 0;
		// play logo
		if (logoMusic >= 0){
			// logoMusic is set to -1 afterwards, so the logo tune plays only on the first call.
			melody(R.raw.logo, 0);

		}
		logoMusic = -1;
	}

	void menuNextMatch() {
		// Save Cup Data
		PrepareRecordBuffer();
		xEngine.recordStore(true);
		NextMatch();
		// -1 as the next opponent leads to menu 10. An opponent equal to your own team is treated
		// as the cup being won.
		if (m_aiTeam[1] == -1) {
			curMenu = 10;
		} else if (m_aiTeam[1] == m_aiTeam[0]) {
			Package pack = getClass().getPackage();
			String packageName = pack.getName();
			String Cup = USoccer.midlet.getResources().getString(R.string.cupWon);
			USoccer.midlet.ShareAskFb(Cup, "https://play.google.com/store/apps/details?id="
					+ packageName, "http://www.publisher.example/WF2014-FB-128x128.png");
			
			curMenu = 9;
		} else {
			curMenu = 8;
		}
		USoccer.midlet.showInterstitialCallChart();

		minChoice = 5;
		scrollMenuY = 0;
		maxMenuY = 0;
		destMenuY = 0;

	}
	
	// Scales val by the team's spec rating.
	int ApplySpec(int val, int team, int spec) {
		// The spec byte is centred on 3, and each step away from it changes val by 1/16. For
		// example, spec 5 with val 160 gives 160 + (160 * 2 >> 4) = 180, and spec 3 returns val
		// unchanged.
		int cp = m_aiTeamSpec[m_aiTeam[team] * 4 + spec] - 3;
		return val + ((val * cp) >> 4);
	}
	
	void doPenaltyShootout(int num) {
		melody(R.raw.shor, 1);
		m_bShootOut = true;
		// && binds tighter than ||, so there are two separate end conditions, both checked only
		// after an even number of kicks. Before kick 10, the shootout ends when one side leads by
		// more than 4 - num/2. For example, at num 6 a lead of 2 ends it. From kick 10 on, it is
		// sudden death: any difference after an even kick ends it.
		if ( num >= 10 && (((num % 2) == 0) && (m_aiTeamScore[0] != m_aiTeamScore[1])) ||
				( ((num < 10) && (num % 2) == 0) && (Math.max(m_aiTeamScore[0], m_aiTeamScore[1]) > Math.min(m_aiTeamScore[0], m_aiTeamScore[1]) + (4 - (num / 2)))) ) {
			m_bMatchEnd = true;
			m_bShootOut = false;
			m_bTimeEvent = true;
			melody(R.raw.end, 1);
		} else {
			// Team one's actors are 0..10 and team two's are 11..21, and actor 22 is the ball. The
			// kicker is actor 9 or 20, and the goalkeepers are actors 0 and 11.
			m_iBallPlayer = 11 * (num % 2) + 9;
			m_iUpTeam = ((num % 2));
			doPenalty(0, (num % 2));
			// This is the other side's kicker, moved onto the penalty spot column so it stays out
			// of the way.
			int sP2[] = (int[]) actors.elementAt(((num + 1) % 2) * 11 + 9);
			sP2[1] = sP2[6] = (m_iPanX);
			sP2[2] = sP2[7] = (PenaltyY << 16);
			int sP[] = (int[]) actors.elementAt(m_iBallPlayer);
			sP[9] = 50;
			startState(sP, 0);
			m_bSelectMode = sP[13] == 0;
			m_bTimeEvent = true;
			sP[1] = sP[6] = (m_iPanX);
			sP[2] = sP[7] = (ch - (PenaltyY << 16));
			sP = (int[]) actors.elementAt((num % 2) * 11);
			sP[1] = sP[6] = (m_iPanX);
			sP[2] = sP[7] = (m_iLineRange + (10 << 16));
			sP = (int[]) actors.elementAt(((num + 1) % 2) * 11);
			sP[1] = sP[6] = (m_iPanX);
			sP[2] = sP[7] = (ch - m_iLineRange - (10 << 16));
			startState(sP, 4);
		}
	}
	
	void doPenalty(int up, int team) {
		melody(R.raw.shor, 1);
		g_iGameState = 8;
		m_iOffsetNoBallTeam = OFFSET_POS_GOAL_KICK_DIF;
		m_iOffsetBallTeam = OFFSET_POS_GOAL_KICK_ATT;
		// PenaltyX, PenaltyY and DoorLineY are whole pixels, shifted here into 16.16 to match
		// actor coordinates.
		m_fxSelectedX = m_iPanX = PenaltyX << 16;
		if (up == 1) {
			m_fxSelectedY = m_iPanY = (PenaltyY << 16) - (DoorLineY << 16);
		} else {
			m_fxSelectedY = m_iPanY = (ch - (PenaltyY << 16)) + (DoorLineY << 16 );
		}
		if (team == 1) {
			// For team 1 only the selection x is randomised, by up to 120 pixels, while the camera
			// stays on the spot.
			m_fxSelectedX = (chw - (DoorLineY << 16)) + (GetRand(120) << 16);
		}
	}

	void doGoal(int up) {
		melody(R.raw.goal, 1);
		gamePause(1000);
		m_bTimeEvent = true;
		// The scoring side is derived from which end the ball crossed relative to m_iUpTeam. Index
		// 0 or 1 then selects the score slot.
		m_iGoalTeam = (m_iUpTeam == up) ? 0 : 1;
		
		// add score (update match score)
		m_aiTeamScore[m_iGoalTeam]++;
		if (m_bShootOut == false) {
			PrepareTeams();
		} else {
			// In a shootout the ball goes back to the spot and all its motion fields are cleared,
			// instead of resetting the teams.
			int sPK[] = (int[]) actors.elementAt(22);
			sPK[1] = sPK[6] = chw;
			sPK[2] = sPK[7] = (ch - (PenaltyY << 16));
			sPK[8] = 0;
			sPK[7] = 0;
			sPK[6] = 0;
			sPK[11] = 0;
			sPK[10] = 0;
			sPK[9] = 0;
			sPK[12] = 0;
		}
	}

	void doGoalKick(int up) {
		melody(R.raw.shor, 1);
		gamePause(1000);
		m_bTimeEvent = true;
		if (up == 1) {
			// The goal kick is taken by the goalkeeper, actor 0 or 11, of whichever team defends
			// that end.
			m_iBallPlayer = m_iUpTeam == 0 ? 0 : 11;
		} else {
			m_iBallPlayer = m_iUpTeam != 0 ? 0 : 11;
		}
		int[] sP = (int[]) actors.elementAt(m_iBallPlayer);
		int[] actor = (int[]) actors.elementAt(22);
		if (up == 1) {
			if (m_bShootOut == false) {
				sP[6] = sP[1] = (chw - (80 << 16));
				sP[2] = (m_iLineRange);
			}
			if (m_iUpTeam == 0) {
				startState(sP, 0);
				actor[1] = sP[1];
				actor[2] = sP[2] + (10 << 16);
				m_bSelectMode = true;
			}
		} else {
			if (m_bShootOut == false) {
				sP[6] = sP[1] = (chw + (80 << 16));
				sP[2] = (ch - m_iLineRange);
			}
			if (m_iUpTeam == 1) {
				startState(sP, 4);
				actor[1] = sP[1];
				actor[2] = sP[2] - (10 << 16);
				m_bSelectMode = true;
			}
		}
		// During a shootout, player selection always stays off, whatever was set above.
		m_bSelectMode = m_bShootOut ? false : m_bSelectMode;
		m_fxSelectedX = m_iPanX = chw;
		m_fxSelectedY = m_iPanY = chh;
		g_iGameState = 3;
		m_iOffsetNoBallTeam = OFFSET_POS_GOAL_KICK_DIF;
		m_iOffsetBallTeam = OFFSET_POS_GOAL_KICK_ATT;
	}
	
	private boolean m_bTimeEvent;
	
	void LoadGame(int _iResource) {

		switch (_iResource) {
		case 0: {
			xEngine.recordStore(false);
			DecodeRecordBuffer();
			// The screen size is converted to 16.16 here, replacing the static defaults.
			w = getWidth() << 16;
			h = getHeight() << 16;
			hw = w >> 1;
			hh = h >> 1;
			if (USoccer.HIGH) {
				engine.resourceOpen("/main640.tmr");
			} else if (USoccer.MEDIUM) {
				engine.resourceOpen("/main480.tmr");
			} else {
				engine.resourceOpen("/main320.tmr");
			}
			// The resource entries are read strictly in file order, so the read sequence must
			// match how the .tmr file was built.
			byte[] tmpb = engine.resourceReadBinary();
			logo = Image.createImage(tmpb, 0, tmpb.length);
			tmpb = engine.resourceReadBinary();
			title = Image.createImage(tmpb, 0, tmpb.length);
			tmpb = engine.resourceReadBinary();
			prelogo = Image.createImage(tmpb, 0, tmpb.length);
			String file = "gf_logo.png";
			try {
				
				// A standalone gf_logo.png, if present, overrides the prelogo just read. If it
				// fails to load, the resource copy stays.
				prelogo = Image.createImage(file);
			} catch (Throwable t) {
				// keep the logo read from the resource
			}
			
			numLangs = engine.resourceReadInts()[0];
			DataInputStream res_in = engine.resourceGetStream();
			try {
				System.out.println("AZA load1 ");
				m_aiTeamColor = engine.resourceReadShorts();
				m_aidTeamTactics = engine.resourceReadBytes();
				m_aiTeamSpec = engine.resourceReadBytes();
				resourceReadSound(0);
				resourceReadSound(0);
				resourceReadSound(0);
				
				System.out.println("AZA load2 ");
				loadMenu();
				System.out.println("AZA load3 ");
				loadFont();
				System.out.println("AZA load4 ");
				for (int i = 0; i < 32; i++) {
					System.out.println("AZA load5 ");
					byte[] tmpb1 = engine.resourceReadBinary();
					System.out.println("AZA load6 ");
					flag[i] = Image.createImage(tmpb1, 0, tmpb1.length);
					System.out.println("AZA load7 ");
				}
				// OFF_FLAG is the flag width plus a 5-pixel gap, so it needs flag 0 to be loaded
				// first.
				OFF_FLAG = flag[0].getWidth() + 5;
				System.out.println("AZA load8 ");
				resourceReadTiles();
				System.out.println("AZA load9 ");
				res_in.readInt();
				System.out.println("AZA load10 ");
				engine.initMap(res_in);
				System.out.println("AZA load11 ");
				engine.resourceClose();
				System.out.println("AZA load12 ");
				System.out.println("AZA load13 ");
			} catch (Exception e) {
				// error read from file
			}
		}
			break;
			case 1: {
				this.loading = true;
				m_aiStartPos[0] = null;
				// garbage
				System.gc();
				engine.resourceOpen(m_aszTacticName[m_aidTeamTactics[m_aiTeam[0]]] + ".tmr");
				m_aiStartPos[0] = engine.resourceReadShorts();
				// Rescale the x/y pairs of the start positions to the current field size.
				for (int i = 0; i < m_aiStartPos[0].length; i++) {
					// Start positions are stored in 16.16 fixed point for a 624x720 field (cw and
					// ch are 624 << 16 and 720 << 16). X is mapped from the range 40..584 onto
					// 66..558, so the wider side margin held in m_iLineRangeX applies. For
					// example, x = 312 gives 272 * 492 / 544 + 66 = 312, so the centre stays put.
					m_aiStartPos[0][i] = 
							(short) (((m_aiStartPos[0][i] - Oldm_iLineRange) * ((cw >> 16) - (((m_iLineRangeX >> 16) << 1)))) /
							(624 - (Oldm_iLineRange << 1)) + ((m_iLineRangeX >> 16)));
					// The pre-increment makes each pass rescale one x/y pair, so the array length
					// must be even. Y is mapped from 40..680 onto m_iLineRange..(720 -
					// m_iLineRange).
					m_aiStartPos[0][++i] = 
							(short) (((m_aiStartPos[0][i] - Oldm_iLineRange) * ((ch >> 16) - (((m_iLineRange >> 16) << 1)))) /
							(720 - (Oldm_iLineRange << 1)) + ((m_iLineRange >> 16)));
				}
				m_aiStartPos[1] = null;
				// garbage
				System.gc();
				engine.resourceOpen(m_aszTacticName[m_aidTeamTactics[m_aiTeam[1]]] + ".tmr");
				m_aiStartPos[1] = engine.resourceReadShorts();
				// This repeats the same pair rescaling for the second team's tactic.
				for (int i = 0; i < m_aiStartPos[1].length; i++) {
					m_aiStartPos[1][i] = 
							(short) (((m_aiStartPos[1][i] - Oldm_iLineRange) * ((cw >> 16) - (((m_iLineRangeX >> 16) << 1)))) /
							(624 - (Oldm_iLineRange << 1)) + ((m_iLineRangeX >> 16)));
					m_aiStartPos[1][++i] = 
							(short) (((m_aiStartPos[1][i] - Oldm_iLineRange) * ((ch >> 16) - (((m_iLineRange >> 16) << 1)))) /
							(720 - (Oldm_iLineRange << 1)) + ((m_iLineRange >> 16)));
				}
				engine.resourceClose();
				int extra = 4;
				int dim = 32;
				// This gives 100 sprite slots. Slots 0..31 come from the file, 32..95 are left for
				// copies in the other kits, and the last 4 slots (96..99) are loaded separately.
				int dim_real = dim + 32 + 32 + extra;
				if (USoccer.HIGH) {
					engine.resourceOpen("/match640.tmr");
				} else if (USoccer.MEDIUM) {
					engine.resourceOpen("/match480.tmr");
				} else {
					engine.resourceOpen("/match320.tmr");
				}
				resetSprites();
				for (int i = 0; i < dim; i++) {
				System.out.println("AZA check "+i);
				byte[] tmpb = engine.resourceReadBinary();
					loadSprite(tmpb, i, dim_real, dim);
				}
				for (int i = dim_real - extra; i < dim_real; i++) {
System.out.println("AZA check1 "+i);
					byte[] tmpb = engine.resourceReadBinary();
					loadSprite(tmpb, i);
				}
				engine.resourceClose();
				ChangeTeamColors();
				// Each dimension is padded by 16 and rounded up to a multiple of 16 for the tile
				// buffer. For example, a width of 320 gives (320 + 31) >> 4 << 4 = 336.
				initTileScreen((((((getWidth() + 16) + 16 - 1)) >> 4)) << 4, (((getHeight() + 16) + 16 - 1) >> 4) << 4);
				this.loading = false;
				break;
			}
			}
		Globaltime = System.currentTimeMillis();
	}
	
	void switchLang(int lang) {
		// reload the saved cup state
		xEngine.recordStore(false);
		// The cup record is reloaded first and saved again afterwards, so the new curLang is
		// written into the record along with the unchanged cup state.
		DecodeRecordBuffer();
		
		// now we can change language
		curLang = lang;
		// An out-of-range language falls back to 0, so the Lang file name always exists within
		// numLangs.
		if (curLang < 0 || curLang >= numLangs) {
			curLang = 0;
		}
		engine.resourceOpen("/Lang" + curLang + ".tmr");
		stringBank = engine.resourceReadStrings();
		instructionsBank = engine.resourceReadStrings();
		creditsBank = engine.resourceReadStrings();
		this.m_aszTeamName = engine.resourceReadStrings();
		engine.resourceClose();
		
		System.gc();
		
		// Saving cup state
		PrepareRecordBuffer();
		xEngine.recordStore(true);
		
		saveDefaultLang();
	}
    
	public int m_iOffsetNoBallTeam;
	public int m_iOffsetBallTeam;

	/**
	 * Copies player sprites between the first and the second block of 32.
	 * @param dir positive copies the second block onto the first, negative the other way
	 */
	void CopyMagentaPlayers(int dir) {
		if (dir > 0) {
			for (int i = 0; i < 32; i++) {
				CopySprite(i + 32, i);
			}
		}
		if (dir < 0) {
			for (int i = 0; i < 32; i++) {
				CopySprite(i, i + 32);
			}
		}
	}

	void ChangeTeamColors() {
		m_aiTeamColorSco[1] = m_aiTeamColorSco[0] = 0;
		if (m_aiTeamSpec[m_aiTeam[0]*4] == m_aiTeamSpec[m_aiTeam[1]*4]  && !xEngine.attractmode) {
			// When both teams share the same first spec byte, one randomly chosen side uses the
			// second kit. Each team has 12 colour entries, and offset 6 selects the second set of
			// 6.
			m_aiTeamColorSco[GetRand(1)] = 6;
		}
		// In attract mode, menu 3 recolours only the second team's block, and every other menu
		// recolours only the first team's block.
		if ((xEngine.attractmode == true && curMenu != 3) || xEngine.attractmode == false) {
			for (int i = 0; i < 32; i++) {
				ChangeColor(
						i,
						(int) m_aiTeamColor[m_aiTeam[0] * 12  + 0 + m_aiTeamColorSco[0]],
						(int) m_aiTeamColor[m_aiTeam[0] * 12  + 1 + m_aiTeamColorSco[0]],
						(int) m_aiTeamColor[m_aiTeam[0] * 12 + 2 + m_aiTeamColorSco[0]],
						(int) m_aiTeamColor[m_aiTeam[0] * 12 + 3 + m_aiTeamColorSco[0]],
						(int) m_aiTeamColor[m_aiTeam[0] * 12 + 4 + m_aiTeamColorSco[0]],
						(int) m_aiTeamColor[m_aiTeam[0] * 12 + 5 + m_aiTeamColorSco[0]]);
			}
		}
		if ((xEngine.attractmode == true && curMenu == 3) || xEngine.attractmode == false) {
			for (int i = 32; i < 64; i++) {
				ChangeColor(
						i,
						(int) m_aiTeamColor[m_aiTeam[1] * 12 + 0 + m_aiTeamColorSco[1]],
						(int) m_aiTeamColor[m_aiTeam[1] * 12 + 1 + m_aiTeamColorSco[1]],
						(int) m_aiTeamColor[m_aiTeam[1] * 12 + 2 + m_aiTeamColorSco[1]],
						(int) m_aiTeamColor[m_aiTeam[1] * 12 + 3 + m_aiTeamColorSco[1]],
						(int) m_aiTeamColor[m_aiTeam[1] * 12 + 4 + m_aiTeamColorSco[1]],
						(int) m_aiTeamColor[m_aiTeam[1] * 12 + 5 + m_aiTeamColorSco[1]]);
			}
		}
		// The third block of sprites gets fixed grey colours.
		for (int i = 64; i < 96; i++) {
			ChangeColor(i, 128, 128, 128, 40, 40, 40);
		}
	}
}
