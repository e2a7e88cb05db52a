package com.talritia.worldfootball2014.google;
import java.util.Vector;

class Game extends myGameCanvas {

	/**
	 * Stored start positions are in whole pitch units and have this margin on each side. The
	 * rescale loops below remove it before scaling.
	 */
	private static int Oldm_iLineRange = 40;
	/**
	 * The view size is in 16.16 fixed point: 176<<16. h is 208<<16, and hw/hh are the halves,
	 * 88<<16 and 104<<16.
	 */
	private static int w = 11534336;
	private static int h = 13631488;

	private static int hw = 5767168;
	private static int hh = 6815744;
	/**
	 * The pitch size is in 16.16 fixed point: cw is 624<<16 and ch is 720<<16. These are the same
	 * 624 and 720 that the rescale loops divide by.
	 */
	private static int cw = 40894464;
	private static int ch = 47185920;

	public byte[] m_aidTeamTactics;

	/**
	 * The side margins are 16.16: 40<<16 vertically, and 66<<16 horizontally for m_iLineRangeX.
	 */
	private static int m_iLineRange = 2621440;
	private static int m_iLineRangeX = 4325376;

	private int TeamNumber = 32;

	private int keyPressed;
	private int keyPressedAb;
	boolean bFastPositioning;
	int cheat;
	public int m_fxAnimSelect;
	public boolean m_bSelectMode;
	public int m_fxSelectedX,m_fxSelectedY;
	int iGK1,iGK2;
	private int mapY;
	private int mapX;
	private int m_iHalfTime;
	private int m_iShootOut;
	private boolean m_bTimeEvent;
	private boolean m_bExtraTime;
	private long m_iGameTime;
	private int m_iLastPlayerShoot;
	private int m_iUpTeam;
	private boolean m_bMatchEnd;
	private boolean m_bAllowExtraTime;
	private boolean m_bTimeOut;
	private int m_iTimeToShoot;
	private int m_iGameMaxTime;
	public boolean m_bStart;
	boolean paused2;

	public int OldDir;
	public int[] ControllerStick;
	boolean firstTouch;
	private int numLangs;
	private boolean[] m_abController;

	private long m_iTime;
	private int curChoice;
	private int minChoice;
	private int curMenuY;
	private int destMenuY;
	private int scrollMenuY;
	private int maxMenuY;
	int[][] menuMap;
	private int cnt;
	private boolean blink;
	private int logoMusic;


	private int m_iPlayerA;
	private int[] m_fxExtraVel;

	private short[][] m_aiStartPos;
	public int[] m_aiTeam;
	public int[] m_aiTeamScore;
	public byte m_iCupStage;
	public String[] m_aszTacticName;
	public byte[][] m_aiCupTeam;
	public byte[] m_aiCupPoints,m_aiCupGoals;
	public boolean m_bCupActive;

	Vector actors;
	Object drawActors[];
	int drawActorsNum;

	public int m_iPanX,m_iPanY;

	private long Globaltime;
	private USoccer midlet;

	/**
	 * Main loop, one frame per pass. It handles menu input, then the match simulation, then hands
	 * a y-sorted snapshot of the actors to the painter.
	 */
	public void run() {
		while (true){

			if(ControllerBusy){
				int base_x=joy_base.getWidth()/2+joy_cloche.getWidth()/2,base_y=getHeight()-joy_base.getHeight()/2-joy_cloche.getHeight()/2 ;
				// Only re-press the virtual stick when its direction changes, so a held direction
				// is not released and re-pressed every frame.
				int m = Calculate_pos(ControllerStick [0],ControllerStick [1],base_x,base_y);
				if(m!= OldDir){
					ReleaseController();
					PressedController(m);
					OldDir =m;
				}
			}


			m_iTime=System.currentTimeMillis();
			// A sprint boost fades to a fifth each frame and reaches 0 by integer division. A new
			// boost can only start once the boost is back at 0.
			for(int u=0;u<11;u++)
				if (m_fxExtraVel[u]>0)
					m_fxExtraVel[u]/=5;
			try {
				// Match time only accumulates while play is actually live. In every paused, menu
				// or set-piece state Globaltime is just re-stamped, so the gap is never counted
				// later. A value of -1 means "not stamped yet".
				if(!(g_iGameState<1 || m_bTimeEvent || m_iFramesToStart!=0|| m_bSelectMode||paused||paused2)) {
					if(Globaltime!=-1) 
						m_iGameTime +=System.currentTimeMillis()-Globaltime;
					Globaltime= System.currentTimeMillis();
				} else{
					if(g_iGameState>=1)
						Globaltime= System.currentTimeMillis();
				}
				

				if(g_iGameState==0 || paused) { //MENU
					if (++cnt>=5) {
						cnt=0;
						blink=!blink;
					}
					if (keyPressed==-1) {
						// With no saved cup (m_iCupStage == -1), moving up skips choice 2 and
						// jumps straight from 3 to 1.
						if (curMenu==1 && m_iCupStage==-1 && curChoice==3)
							curChoice=1;
						else {
							// Moving up wraps from minChoice to the last entry. The scroll offset
							// is clamped so it never exceeds fontHeight*2+10.
							curChoice=(curChoice>minChoice)?(curChoice-1):menuMap[curMenu].length-1;
							keyPressedAb=0;
							keyPressed=0;
							if (scrollMenuY+10<(fontHeight*2+10))
								scrollMenuY+=10;
							else
								scrollMenuY=(fontHeight*2+10);
						}
					} else
						if (keyPressed==-2){
							// This mirrors the upward skip: with no saved cup, moving down goes
							// straight from 1 to 3.
							if (curMenu==1 && m_iCupStage==-1 && curChoice==1)
								curChoice=3;
							else {
								curChoice=(curChoice<menuMap[curMenu].length-1)?(curChoice+1):minChoice;
								keyPressedAb=0;
								keyPressed=0;
								// The scroll offset is clamped so the bottom of the menu stays 10
								// pixels above the screen edge.
								if (scrollMenuY-10>getHeight()-maxMenuY-10)
									scrollMenuY-=10;
								else
									scrollMenuY=getHeight()-maxMenuY-10;
							}
						} else
							if ((keyPressed==-5) || (keyPressed==-6) || keyPressed==12){
								
								
								int oldMenu=curMenu;
								scrollMenuY=10;
								switch (curMenu) {
								case 1:
									firstTouch=true;
								if (logoMusic>=0)
									melody(R.raw.logo, 0);
								logoMusic=-1;
								destMenuY=0;
								m_bCupActive=false;
								switch (curChoice) {
								// There is no break here on purpose. Cup mode sets m_bCupActive
								// and then shares the team-select setup with the friendly match
								// (choice 3).
								case 1:
									m_bCupActive=true;
								case 3:
									curMenu=2;
									scrollMenuY=0;
									minChoice=2;
									break;
								case 2:
									boolean fRet=xEngine.recordStore(false);
									// If the saved record cannot be read, return to the main menu
									// instead of decoding stale data.
									if (!fRet) {
										menuMain();
										break;
									}
									scrollMenuY=0;
									DecodeRecordBuffer();
									CalcStands();
									// Stages below 4 show the group table first. Later stages go
									// straight to the next match.
									if (m_iCupStage<4) {
										curMenu=7;
										minChoice=2;
									}
									else
										menuNextMatch();
									break;
								case 4:
									curMenu=5;
									scrollMenuY=fontHeight*2+10;
									break;
								case 5:
									curMenu=4;
									scrollMenuY=0;
									break;
								}
								break;
								case 2: //TEAM 1
								if(keyPressed==-6) {
									destMenuY=0;
									if (m_bCupActive) {
										NewCup(m_aiTeam[0]);
										curMenu=13;
										curChoice=minChoice=2;
										scrollMenuY=0;
									} else {
										curMenu=3;
										// The friendly opponent starts one team after team 0,
										// wrapping at TeamNumber, so both sides never start equal.
										m_aiTeam[1]=m_aiTeam[0]+1;
										if (m_aiTeam[1]>=TeamNumber)
											m_aiTeam[1]=0;
										ChangeTeamColors();
										
										scrollMenuY=0;
									}
									}else
										{
										m_aiTeam[0]++;
										if (m_aiTeam[0]>=TeamNumber)
											m_aiTeam[0]=0;
										ChangeTeamColors();
									}
								break;
								case 3: //TEAM 2

									if(keyPressed==-6) {


										xEngine.attractmode=false;
										LoadGame(1);
										StartGame();
										minChoice=0;
										curChoice=1;
										curMenu=11;
										scrollMenuY=0;
										
									}else
									{
										
										m_aiTeam[1]++;

										if (m_aiTeam[1]>=TeamNumber)
											m_aiTeam[1]=0;
										

										ChangeTeamColors();

										// Skip team 0 by stepping one more. A single step is
										// enough because only one index can collide.
										if (m_aiTeam[1]==m_aiTeam[0]) {

											m_aiTeam[1]++;
											if (m_aiTeam[1]>=TeamNumber)
												m_aiTeam[1]=0;
										}
										ChangeTeamColors();
									}
									break;
								case 4: //OPTIONS
									firstTouch=true;
								switch (curChoice) {
								case 1: //SFX
									xEngine.sound=!xEngine.sound;
									if (xEngine.sound) {
										if (g_iGameState==0)
											melody(R.raw.logo, 0);
									} else
										melody(-1, 0);
									break;
								case 2: //TIME
									xEngine.time=!xEngine.time;
									break;
								case 3: //LANGUAGE
									curLang++;
									if (curLang>=numLangs)
										curLang=0;
									switchLang(curLang);
									break;
								case 4: //TOUCH
									curMenu=6;
									scrollMenuY=fontHeight*2+10;
									break;
								}					
								break;
								case 15: //OPTIONS
									if(keyPressed==-6) {
										firstTouch=true;
										curMenu=0;
										scrollMenuY=0;
										Globaltime= System.currentTimeMillis();
										break;
									}
									firstTouch=true;
								switch (curChoice) {
								case 1: //SFX
									xEngine.sound=!xEngine.sound;
									if (xEngine.sound) {
										if (g_iGameState==0)
											melody(R.raw.logo, 0);
									} else
										melody(-1, 0);
									break;
								case 2: //TIME
									xEngine.time=!xEngine.time;
									break;
								case 3: //LANGUAGE
									curLang++;
									if (curLang>=numLangs)
										curLang=0;
									switchLang(curLang);
									break;
								}
								break;
								case 5: //INFO
								case 9:
								case 10:
								case 14:
									firstTouch=true;
								destMenuY=0;
								curMenuY=0;
								menuMain();
								break;
								case 6: //CHANGE CONTROLS
									firstTouch=true;
								curMenu=4;
								scrollMenuY=0;

								break;
								case 7: //CONTINUE CUP
									firstTouch=true;
								menuNextMatch();
								scrollMenuY=0;

								break;
								case 8: //START NEXT MATCH
									firstTouch=true;
								xEngine.attractmode=false;
								USoccer.midlet.sendFlurry("NextMatch");
								LoadGame(1);
								StartGame();
								minChoice=0;
								curChoice=1;
								curMenu=11;
								scrollMenuY=0;
								break;
								case 11: //PAUSE MENU

									firstTouch=true;
								destMenuY=0;
								scrollMenuY=0;
								switch (curChoice) {
									case 0: // CONTINUE
										paused=false;
										break;
									case 1: // CHANGE TACTICS
										loading=true;
										m_aiStartPos[0]=null;
										System.gc();
										
										
											// Tactics cycle through 0..3 and wrap back to 0. The
											// same cycle is used below for the left/right keys.
											m_aidTeamTactics[m_aiTeam[0]] = (m_aidTeamTactics[m_aiTeam[0]] < 3) ? (byte) (m_aidTeamTactics[m_aiTeam[0]] + 1) : (byte) 0;
									
										
										engine.resourceOpen(m_aszTacticName[m_aidTeamTactics[m_aiTeam[0]]] + ".tmr");
										m_aiStartPos[0]=engine.resourceReadShorts();
										// rescale the stored start positions (x, y pairs) to the current pitch size
										for (int i=0;i<m_aiStartPos[0].length;i++) {
											m_aiStartPos[0][i]-=Oldm_iLineRange;
											int mx=m_iLineRangeX>>16;
											int zx=(cw)>>16;
											zx-=(mx<<1);
											int ox=(624-(Oldm_iLineRange<<1));
											
											m_aiStartPos[0][i]=(short)(m_aiStartPos[0][i]*zx/ox);
											m_aiStartPos[0][i]+=mx;
											i++;
											m_aiStartPos[0][i]-=Oldm_iLineRange;
											mx=m_iLineRange>>16;
											zx=(ch)>>16;
											zx-=(mx<<1);
											ox=(720-(Oldm_iLineRange<<1));
											m_aiStartPos[0][i]=(short)(m_aiStartPos[0][i]*zx/ox);
											m_aiStartPos[0][i]+=mx;
										}
										engine.resourceClose();
										System.gc();
										// The buffer is the screen size plus 16, rounded up to a
										// multiple of 16. For a 240-wide screen, (240+31)>>4<<4 =
										// 256.
										initTileScreen(((getWidth()+16+15)>>4)<<4,((getHeight()+16+15)>>4)<<4);
										System.gc();
										loading=false;
										break;
									case 2: // INFO
										curMenu=5;
										scrollMenuY=fontHeight*2+10;
										minChoice=1;
										break;
									case 3: // OPTIONS
										curMenu=4;
										minChoice=1;
										break;
								}

								break;
								case 13: //CUP GROUPS
									firstTouch=true;
								if(keyPressed==-6) {
									menuNextMatch();
								} else
									if(keyPressed==-5)
										RandomGroups();
								scrollMenuY=0;
								break;
								case 16: //EXIT 
									PrepareRecordBuffer();
									xEngine.recordStore(true);
									firstTouch=true;
								midlet.quit();
								return;
								case 17: //QUIT MATCH
									firstTouch=true;
								paused=false;
								xEngine.attractmode=true;
								g_iGameState=0;
								LoadGame(1);
								melody(R.raw.logo, 0);
								curChoice=1;
								minChoice=1;
								destMenuY=0;
								curMenuY=0;
								menuMain();
								break;
								}
								// Any menu change resets the cursor to the first selectable entry
								// of the new menu.
								if (curMenu!=oldMenu) 
									curChoice=minChoice;
								xEngine.vibration=false;
								keyPressed=0;keyPressedAb=0;
							} else
								if (keyPressed==-7) {
									switch (curMenu) {
									case 1:
										firstTouch=true;
										curChoice=1;
										curMenu=16;
										scrollMenuY=0;
										break;
									case 2:
										firstTouch=true;
										curChoice=1;
										menuMain();
										scrollMenuY=0;
										break;
									case 3:
										firstTouch=true;
										curChoice=1;
										menuMain();
										scrollMenuY=0;
										ChangeTeamColors();
										break;
									case 4:
										if (g_iGameState>=1) {
											firstTouch=true;
											minChoice=0;
											curChoice=0;
											curMenu=11;
											break;
										}
										firstTouch=true;
										curChoice=1;
										menuMain();
										scrollMenuY=0;
										break;
									case 5:
									case 9:
									case 10:
									case 14:
										firstTouch=true;
										curChoice=1;
										destMenuY=0;
										curMenuY=0;
										menuMain();
										break;
									case 6:
										firstTouch=true;
										curChoice=1;
										curMenu=4;
										scrollMenuY=0;
										break;
									case 7:
										firstTouch=true;
										curChoice=1;
										menuMain();
										break;
									case 8:
										firstTouch=true;
										curChoice=1;
										menuMain();
										break;
									case 11:
										firstTouch=true;
										curChoice=1;
										curMenu=17;
										scrollMenuY=0;
										break;
									case 13:
										firstTouch=true;
										curChoice=1;
										menuMain();
										break;
									case 16:
										firstTouch=true;
										curChoice=1;
										destMenuY=0;
										curMenuY=0;
										menuMain();
										break;
									case 17:
										firstTouch=true;
										minChoice=0;
										curChoice=1;
										curMenu=11;
										keyPressedAb=0;
										keyPressed=0;
										paused=true;
										break;
									}
								} else
								if (keyPressed==-3 || keyPressed==-4){
									switch (curMenu) {
									case 2:
										switch (curChoice){
										case 2:
											if ((keyPressed==-3))
												m_aiTeam[0]--;
											else 
												m_aiTeam[0]++;
											if (m_aiTeam[0]>=TeamNumber)
												m_aiTeam[0]=0;
											if (m_aiTeam[0]<0)
												m_aiTeam[0]=TeamNumber-1;
											ChangeTeamColors();
											break;
										}
										break;
									case 3:
										switch (curChoice) {
										case 2:
											if (keyPressed==-3)
												m_aiTeam[1]--;
											else 
												m_aiTeam[1]++;
											if (m_aiTeam[1]>=TeamNumber)
												m_aiTeam[1]=0;
											if (m_aiTeam[1]<0)
												m_aiTeam[1]=TeamNumber-1;

											ChangeTeamColors();
											// After a clash, step once more in the same direction,
											// then re-wrap into 0..TeamNumber-1.
											if (m_aiTeam[1]==m_aiTeam[0]) 
												if (keyPressed==-3)
													m_aiTeam[1]--;
												else
													m_aiTeam[1]++;
											if (m_aiTeam[1]>=TeamNumber)
												m_aiTeam[1]=0;
											if (m_aiTeam[1]<0)
												m_aiTeam[1]=TeamNumber-1;

											ChangeTeamColors();
											break;
										}
										break;
									case 4:
									case 15:
										switch (curChoice) {

										case 1: 
											xEngine.sound=!xEngine.sound;
											// Music is toggled only from the main options menu
											// (4). The in-match copy (15) just flips the flag.
											if (curMenu==4) {
												if (xEngine.sound) {
													if (g_iGameState==0)
														melody(R.raw.logo, 0);
												} else
													melody(-1, 0);
											}
											break;
										case 2: 
											xEngine.time=!xEngine.time;
											break;
										case 3:
											if (keyPressed==-4)
											{
												curLang++;
												if (curLang>=numLangs)
													curLang=0;

											}
											else
											{
												curLang--;
												if (curLang<0)
													curLang=numLangs-1;
											}
											switchLang(curLang);
											break;
										}
										break;
									case 11:
										destMenuY=0;

										{
										switch (curChoice) {
										case 1:

											loading=true;

											m_aiStartPos[0] = null;
											System.gc();
											if (keyPressed==-3)
												m_aidTeamTactics[m_aiTeam[0]] = (m_aidTeamTactics[m_aiTeam[0]] > 0) ? (byte) (m_aidTeamTactics[m_aiTeam[0]] - 1) : (byte) 3;
											else
												m_aidTeamTactics[m_aiTeam[0]] = (m_aidTeamTactics[m_aiTeam[0]] < 3) ? (byte) (m_aidTeamTactics[m_aiTeam[0]] + 1) : (byte) 0;

											engine.resourceOpen(m_aszTacticName[m_aidTeamTactics[m_aiTeam[0]]] + ".tmr");
											m_aiStartPos[0]=engine.resourceReadShorts();
											// rescale the stored start positions (x, y pairs) to the current pitch size
											for (int i=0;i<m_aiStartPos[0].length;i++) {
												m_aiStartPos[0][i]-=Oldm_iLineRange;
												int mx=m_iLineRangeX>>16;
												int zx=(cw)>>16;
												zx-=(mx<<1);
												int ox=(624-(Oldm_iLineRange<<1));
												m_aiStartPos[0][i]=(short)(m_aiStartPos[0][i]*zx/ox);
												m_aiStartPos[0][i]+=mx;
												i++;
												m_aiStartPos[0][i]-=Oldm_iLineRange;
												mx=m_iLineRange>>16;
												zx=(ch)>>16;
												zx-=(mx<<1);
												ox=(720-(Oldm_iLineRange<<1));
												m_aiStartPos[0][i]=(short)(m_aiStartPos[0][i]*zx/ox);
												m_aiStartPos[0][i]+=mx;
											}
											engine.resourceClose();
											System.gc();
											initTileScreen(((getWidth()+16+15)>>4)<<4,((getHeight()+16+15)>>4)<<4);
											System.gc();
											loading=false;
											break;
										}

										}
										break;
									}
									xEngine.vibration=false;
									keyPressed=0;keyPressedAb=0;

								} 
				
								// On the info-style screens (5, 9, 10, 14), any remaining key
								// returns to the main menu.
								if (keyPressed!=0 || cheat==-1) {
									switch (curMenu) {
									case 5: //INFO
									case 9:
									case 10:
									case 14:
										menuMain();
										
										break;
									}
									keyPressed=0;keyPressedAb=0;
								}
				}
				// Pressing key -7 during play opens the pause menu with CONTINUE (choice 0)
				// selected.
				if (keyPressed==-7) {
					minChoice=0;
					curChoice=0;
					curMenu=11;
					keyPressedAb=0;
					keyPressed=0;
					paused=true;
				}
				// Key 8 during a set piece or kick-off countdown fast-forwards positioning instead
				// of acting as sprint.
				if (keyPressedAb==8 && (m_bTimeEvent || m_iFramesToStart>0)) {
					bFastPositioning=true;
					keyPressed=0;
				}
				
			
				engine.doSync(0);
				if (g_iGameState>=1 && !paused&&!paused2) { //GAME running
					// The sprint boost is only granted to a valid controlled player (255 means
					// none) whose boost has fully decayed.
					if (keyPressedAb==8 && m_iPlayerA != 255 && m_fxExtraVel[m_iPlayerA] == 0) {
						m_fxExtraVel[m_iPlayerA]=GetCorrectDim(400000);
						keyPressed=0;keyPressedAb=0;
					}

					// Once time is up, the half ends with chance 1/ran at each frame where
					// checkEnd() allows it. ran drops from 100 as overtime grows and floors at 1,
					// so the end becomes certain after 99 units.
					int ran=100-(int)(m_iGameTime-m_iGameMaxTime);
					if (ran<1) ran=1;
					if( m_iGameTime>=m_iGameMaxTime && checkEnd()  && !m_bTimeEvent && ! m_bSelectMode	&& GetRand(ran)==0) {
						m_bTimeEvent=true;
						m_bTimeOut=true;
						m_iGameTime=0;
						m_iUpTeam=(m_iUpTeam==0)?1:0;
						m_bStart=false;
						m_iLastPlayerShoot=10;
						// m_iHalfTime counts periods: 0 and 1 are the halves, 2 and 3 are the
						// extra-time halves, and 4 or more means the shootout. Extra-time halves
						// last a third of the normal length.
						if (m_iHalfTime==0) {//FIRST HALF END
							m_iHalfTime=1;
							melody(R.raw.half,1); 	
							PrepareTeams();
						} else
							if (m_iHalfTime==1) { //SECOND HALF END
								m_iHalfTime=2; 
								if (m_bAllowExtraTime && m_aiTeamScore[0]==m_aiTeamScore[1]) {//EXTRA TIME
									//INIT EXTRATIME
									m_bExtraTime=true;	m_iGameMaxTime/=3;
									melody(R.raw.half,1);
									PrepareTeams();
								} else {//MATCH END
									m_bMatchEnd=true;
									melody(R.raw.end,1);
								}
							} else
								if (m_iHalfTime>=2) { //EXTRA TIME END
									m_iHalfTime++;
									if (m_aiTeamScore[0]==m_aiTeamScore[1]) {//GO TO SHOOT OUT
										if (m_iHalfTime>=4) {
											doPenaltyShootout(m_iShootOut++);
										} else {
											PrepareTeams();
											melody(R.raw.half,1); 

										}
									} else { //MATCH END
										m_bMatchEnd=true;
										melody(R.raw.end,1);
									}
								}
					}
					if (m_bMatchEnd && !m_bTimeEvent) {
						if (m_bCupActive) {
							// The scores are stored as bytes, and so are the goal differences
							// below, so large tallies wrap.
							m_aiCupTeam[0][1]=(byte) m_aiTeamScore[0];
							m_aiCupTeam[1][1]=(byte) m_aiTeamScore[1];

							if (m_aiTeamScore[0]==m_aiTeamScore[1]) {
								// A draw gives 1 point each and a win gives 3. The goal difference
								// is added symmetrically to both teams.
								m_aiCupPoints[m_aiTeam[0]]++;m_aiCupPoints[m_aiTeam[1]]++;
							} else 
							if (m_aiTeamScore[0]>m_aiTeamScore[1]) {
								m_aiCupPoints[m_aiTeam[0]]+=3;
							} else {
								m_aiCupPoints[m_aiTeam[1]]+=3;
							}
							m_aiCupGoals[m_aiTeam[0]]+=m_aiTeamScore[0]-m_aiTeamScore[1];
							m_aiCupGoals[m_aiTeam[1]]+=m_aiTeamScore[1]-m_aiTeamScore[0];

							CalcStands();
						}
						if (m_bCupActive) {
							paused=false;
							xEngine.attractmode=true;
							destMenuY=0;
							curMenuY=0;
							g_iGameState=0;
							// Back in the cup, the table is shown for stages below 4. Otherwise
							// the next match is prepared directly.
							if (m_iCupStage<4) {
								curMenu=7;
								minChoice=2;
								curChoice=2;
							} else {
								menuNextMatch();
							}
						} else {
							paused=false;
							xEngine.attractmode=true;
							g_iGameState=0;
							LoadGame(1);
							melody(R.raw.logo, 0);
							curMenu=14;
							curChoice=1;							
						}
						keyPressed=0;keyPressedAb=0;
					}

					int iRet=handleActors();

					// Kick-off happens only after the actors report they have settled (iRet == 0)
					// and the countdown has ended.
					if (g_iGameState==1 && iRet==0 && m_iFramesToStart==0 ) {
						melody(R.raw.shor,1);
						m_bStart=true;
						g_iGameState++;
					}

					if (m_bSelectMode) {	
						// Aim mode lasts 120 frames. When the counter reaches 0, the shot fires at
						// the current pan point even without a key press.
						if (m_iTimeToShoot==0) 
							m_iTimeToShoot=120;
						m_iTimeToShoot--;	
						// The cursor pans 10<<16 per frame, and is clamped to the pitch (0..cw,
						// 0..ch) below.
						if (m_abController[0]) m_iPanX-=655360; else
							if (m_abController[1]) m_iPanX+=655360;
						if (m_abController[2]) m_iPanY-=655360; else
							if (m_abController[3]) m_iPanY+=655360;
						if (!m_bTimeEvent && (keyPressedAb==6 || keyPressedAb==7 || m_iTimeToShoot==0)){
							m_fxSelectedX=m_iPanX;
							m_fxSelectedY=m_iPanY;
							keyPressed=0;keyPressedAb=0;
							m_bSelectMode=false;
						}
						if (m_iPanX<0) m_iPanX=0; else
							if (m_iPanX>cw) m_iPanX=cw;
						if (m_iPanY<0) m_iPanY=0; else
							if (m_iPanY>ch) m_iPanY=ch;
						// The select marker eases a fifth of the way toward 30<<16 each frame.
						// Near the target (29<<16) it restarts from 15<<16, so it pulses.
						m_fxAnimSelect+=(1966080-m_fxAnimSelect)/5;
						if (m_fxAnimSelect>=1900544) {
							m_fxAnimSelect=983040;
						}
					} 
					// During aiming the camera stays on the cursor. Early in the kick-off
					// countdown it follows the last shooter. Otherwise it follows actor 22.
					if (m_bSelectMode || (g_iGameState==1 && m_iFramesToStart>50)) {
						if (!m_bSelectMode) {
							m_iPanX=((int[])actors.elementAt(m_iLastPlayerShoot))[1];
							m_iPanY=((int[])actors.elementAt(m_iLastPlayerShoot))[2];
						}
					} else {
						m_iPanX=((int[])actors.elementAt(22))[1];
						m_iPanY=((int[])actors.elementAt(22))[2];
					}
					// The camera moves a third of the way toward centring the target each frame,
					// then is clamped so the view stays inside the map.
					int x=(m_iPanX-(mapX+hw));
					int y=(m_iPanY-(mapY+hh));
					mapX+=x/3;
					mapY+=y/3;			
					if (m_iFramesToStart>0)
						m_iFramesToStart--;

					if (mapX<0) mapX=0; else
						if (mapX>(engine.mapWidth<<16)-w)
							mapX=(engine.mapWidth<<16)-w;
					if (mapY<0) mapY=0; else
						if (mapY>(engine.mapHeight<<16)-h)
							mapY=(engine.mapHeight<<16)-h;


					// drawActors is shared with painting, so the copy and sort happen under its
					// lock. The array must hold at least actors.size() entries.
					synchronized(drawActors) {
						actors.copyInto(drawActors);
						drawActorsNum=actors.size();
						// The goalkeepers start at indices 0 and 11. Every swap updates these
						// indices so they still point at the same actors after sorting by y
						// (element 2).
						iGK1=0;iGK2=11;
						// sort actors by y for drawing, tracking where the goalkeepers end up
						for (int i=0;i<drawActorsNum;i++)
							for (int j=i+1;j<drawActorsNum;j++) { 
							int pole[]=(int[]) drawActors[i];
							int pole2[]=(int[]) drawActors[j];
							if (pole2[2]<pole[2]) {
								drawActors[i]=pole2;
								drawActors[j]=pole;
								if (i==iGK1) iGK1=j;else	if (j==iGK1) iGK1=i;	
								if (i==iGK2) iGK2=j;else	if (j==iGK2) iGK2=i;	
							}
						}
					} 
				} 

				GameThread.requestRepaint(this);
				engine.doSync(100);
			} catch (Exception e) {
				// Any exception ends only this frame, and the loop carries on with the next one.
				System.out.println("AZA "+e);
			}
		}
	}
}
