package com.talritia.worldfootball2014.google;

import android.content.SharedPreferences;

import com.facebook.model.GraphUser;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

class Game extends myGameCanvas
		{

		private int keyPressed, keyReleased;
		private int keyPressedAb, keyReleasedAb;
		
		public byte[][] m_aiCupTeam;
		public int[] m_aiTeam;
		static private Vector<TouchButtons> touch = new Vector<TouchButtons>();
		private static int h=0xd00000;
		
		public boolean m_bCupActive;
		boolean firstTouch;
		boolean dontRelease;

		void PrintMem(String tag)
		{
		}
		
		// maps a key code to a controller slot, -1 if the key has none
		public final int keyGetAb(int ikey, boolean pressed)
		{
			int ab = -1;
			switch (ikey)
			{
				case -7:
					ab = 10;
					break;
				case -6:
					ab = 8;
					break;
				case -5:
				case 12:
					ab = 6;
					break;
				case -4:
					ab = 1;
					break;
				case -3:
					ab = 0;
					break;
				case -2:
					ab = 3;
					break;
				case -1:
					ab = 2;
					break;
				// Codes 8, 10, 14 and 16 first re-enter keyPressed/keyReleased with -1 or -2 to
				// set that slot too, then return their own slot.
				case 8:
					if (pressed)
						keyPressed(-1);
					else
						keyReleased(-1);
					ab = 0;
					break;
				case 10:
					if (pressed)
						keyPressed(-1);
					else
						keyReleased(-1);
					ab = 1;
					break;
				case 14:
					if (pressed)
						keyPressed(-2);
					else
						keyReleased(-2);
					ab = 0;
					break;
				case 16:
					if (pressed)
						keyPressed(-2);
					else
						keyReleased(-2);
					ab = 1;
					break;
				case 18:
					ab = 7;
					break;
				}
			return ab;
		}
		
		int keyGet(int key)
		{
			// Normalises alternate key codes: -998/-999 to the soft keys -6/-7 and 9, 15, 11, 13,
			// 12 to -1..-5; other codes pass through.
			if (key == -998)
				key = -6;
			else
			if (key == -999)
				key = -7;
			else
			if (key == -6)
				key = -6;
			else
			if (key == -7)
				key = -7;
			else
			switch(key)
			{
			case 9:
				key = -1;
				break;
			case 15:
				key = -2;
				break;
			case 11:
				key = -3;
				break;
			case 13:
				key = -4;
				break;
			case 12:
				key = -5;
				break;
			}	
			return key;
		}
		
		private boolean[] m_abController;

		private int curChoice;
		private int scrollMenuY;
		private int maxMenuY;
		private int logoMusic;
		private boolean m_bMatchEnd;
		private boolean m_bAllowExtraTime;
		public byte[] m_aiTeamSpec;
		public byte[] m_aiCupGroups;
		public byte[][] m_aiCupOrder;
		public byte m_iCupStage;
		public byte m_iYourGroup;
		private int m_iTimeEvent;
		public byte[][][][] m_aiCupStage1;
		public byte[][][] m_aiCupStage2;
		public byte[] m_aiCupPoints;
		public byte[] m_aiCupGoals;
		public byte[] m_aiCupStands;

    public static void touchpaint(Graphics g)
	{
		int i;
		for (i=0; i<touch.size(); i++)
			touch.elementAt(i).paint(g);
		for (i=0; i<touch.size(); i++)
			touch.elementAt(i).paint(g);
		
	}
	
	    	/**
	    	 * On menu 1 the two share areas consume the press; dontRelease then swallows the
	    	 * matching drag and release so no menu button also fires.
	    	 */
	    	public void pointerPressed(int x, int y) {
	    	if (curMenu==1){
	    		if (x >= FBX && x <= FBX + FBW && y >= FBY && y <= FBY + FBH){
	    			 AzaActivity.FBListener listener = new AzaActivity.FBListener() {
	    			     @Override
	    			     public void getUser(GraphUser user) {
	    			   	  Package pack = getClass().getPackage();
	    			   	  String packageName = pack.getName();
	    			   	  String Cup=USoccer.midlet.getResources().getString(R.string.iamPlaying);
	    			   USoccer.midlet.ShareFB(Cup,"https://play.google.com/store/apps/details?id="+packageName,"http://www.studio.example/WF2014-FB-128x128.png");
	    			     }
	    			 };
	    			 USoccer.midlet.setListenerFB(listener);
	    			 USoccer.midlet.onClickLoginFB();
	    			
	    			dontRelease=true;
	    			return;
	    			}else{
	    			if (x >= INX && x <= INX + INW && y >= INY && y <= INY + INH){
						Package pack = getClass().getPackage();
						String packageName = pack.getName();
						String link= "https://play.google.com/store/apps/details?id="+packageName;
						String share = USoccer.midlet.getResources().getString(R.string.share).replace("$$APP_LINK$$", link);
	    			   USoccer.midlet.ShareGeneric(share);
	    			   dontRelease=true;
		    		return;
	    			}
	    		}
	    		
	    	}
	    	
		
	    	for (int i = 0; i < touch.size(); i++) {
				TouchButtons temp = (TouchButtons) touch.elementAt(i);

				// Buttons with a negative status are not selectable and are skipped for
				// highlighting.
				if (temp.isInRect(x, y) && temp.getStatus()>=0) {
					curChoice=temp.getStatus();
					return;
				}
			
			}
			// On menu 5 the press position is kept as the anchor for drag scrolling.
			if (curMenu == 5) {
				pointerPressY = y;
			}
	    }

	    int pointerPressY;
	    
		public void pointerDragged(int x, int y) {
			if (dontRelease)
				return;
			for (int i = 0; i < touch.size(); i++) {
				TouchButtons temp = (TouchButtons) touch.elementAt(i);
				
				if (temp.isInRect(x, y)) {
					if(temp.getStatus()>=0)
					curChoice=temp.getStatus();
					return;
				}
			
			}
			if (curMenu == 5) {
				// Scroll is clamped between the offset that shows the bottom of the list and
				// fontHeight*2+10 at the top; the anchor moves each event so the delta stays
				// incremental.
				int realStartOffset = getHeight() - maxMenuY;
				int deltaPos = pointerPressY - y;
				scrollMenuY -= (deltaPos);

				pointerPressY = y;
				if (scrollMenuY < realStartOffset)
					scrollMenuY = realStartOffset;
				if (scrollMenuY > fontHeight * 2 + 10)
					scrollMenuY = fontHeight * 2 + 10;
			}

	    }

	    public void pointerReleased(int x, int y) {
	    	if (dontRelease)
	    	{
				dontRelease=false;
				return;
	    	}
	    	for (int i = 0; i < touch.size(); i++) {
				TouchButtons temp = (TouchButtons) touch.elementAt(i);
				
				if (temp.isInRect(x, y)) {
				    // Action 0 is sent as key 12, which keyGet turns into -5 and keyGetAb maps to
				    // slot 6.
				    if (temp.getTouchButtonsAction()==0) {
				    	keyPressed(12);
						keyReleased(12);
					}
				    else {
						keyPressed(temp.getTouchButtonsAction());
						keyReleased(temp.getTouchButtonsAction());
				    }
					return;
			}
	    	}
		}

		/**
		 * Fixed-point angle with PRECISION=10 (1024 = 1.0); 804 is about pi/4 and 3217 about pi in
		 * these units, so the result runs 0..6434 for a full turn.
		 */
		public static final int atan(int xd, int yd) {
			int yy = yd;
			if (xd == 0 && yd == 0)
				return 0;
			if (yy < 0) {
				yy = -yy;
			}
			int tan;
			if (xd >= 0) {
				// Octant approximation: maps (xd-|yd|)/(xd+|yd|) in -1..1 onto 0..pi/2 linearly,
				// e.g. xd=1,yd=0 gives tan=1024 and returns 0.
				tan = (xd - yy << PRECISION) / (xd + yy);
				tan = 804 - (tan * 804 >> PRECISION);
			} else {
				tan = (xd + yy << PRECISION) / (yy - xd);
				tan = 2412 - (tan * 804 >> PRECISION);
			}

			if (yd < 0) {
				// Below the x axis the angle is reflected: result = 2*pi - tan.
				tan = 3217 - tan + 3217;
			}

			
			return tan;

		}
		
	 	/**
	 	 * Returns the joystick direction code for the pointer (x, y) around the centre (px, py)
	 	 * and clamps PointerX/PointerY to the joystick radius.
	 	 */
		public int Calculate_pos(int x, int y,int px,int py){
			
			int intinaltriangle=0;
			int _x=x-px;
			int _y=y-py;
			int r=Distance_point_to_point(x,y,px,py);
			// Threshold is half of (base width + half the knob width); inside it the pointer is
			// used as is.
			if(r>(joy_base.getWidth()+(joy_cloche.getWidth()/2))/2){
				
				
				int y1=getHeight()-py;
				int y2=getHeight()-y;
				
				intinaltriangle=atan(_x, (y2-y1));
				// Converts the fixed-point radians to whole degrees: 804 (pi/4) * 180/314*100 =
				// 46000, >>10 gives 44.
				intinaltriangle=(intinaltriangle*180/314*100)>>10;
				
				
				// intersect scales cos/sin by the radius, so the result carries the SINE table's
				// fixed point and is shifted back by >>10.
				int[] fixedpos=intersect(_x, (y2-y1), ((joy_base.getWidth()+(joy_cloche.getWidth()/2))/2),intinaltriangle);
				PointerX=(fixedpos[0]>>10)+px;
				// Screen y grows downward, so the angle was taken with flipped y values and the
				// clamped offset is subtracted from py.
				PointerY=py-(fixedpos[1]>>10);
			}else{
			PointerX=x;
			PointerY=y;	
			}
			
			// Each quadrant picks the nearest of three probe points (axis, other axis, diagonal at
			// r/2) to decide between a straight and a diagonal code; ties fall to the diagonal
			// code.
			if(_x<0 && _y<0){
				int d1=Distance_point_to_point(x,y, px-r, py);
				int d2=Distance_point_to_point(x,y, px, py-r);
				int d3=Distance_point_to_point(x,y, px-(r/2), py-(r/2));
				if(d1<d2 && d1<d3){
					return 100013;
				}else  if(d2<d1 && d2<d3){
					return 100012;
				}else{
					return 100016;
				}
			}else
				if(_x>0 && _y<0){
					int d1=Distance_point_to_point(x,y, px+r, py);
					int d2=Distance_point_to_point(x,y, px, py-r);
					int d3=Distance_point_to_point(x,y, px+(r/2), py-(r/2));
					if(d1<d2   && d1<d3){
				
						return 100010;
					}else  if(d2<d1   && d2<d3){
					
						return 100012;
					}else{
						return 100014;
					}
				}else
					
					if(_x<0 && _y>0){
						int d1=Distance_point_to_point(x,y, px-r, py);
						int d2=Distance_point_to_point(x,y, px, py+r);
						int d3=Distance_point_to_point(x,y, px-(r/2), py+(r/2));
						if(d1<d2   && d1<d3){
							return 100013;
						}else  if(d2<d1   && d2<d3){
							return 100011;
						}else{
							return 100015;
						}
					}else
						if(_x>0 && _y>0){
							int d1=Distance_point_to_point(x,y, px+r, py);
							int d2=Distance_point_to_point(x,y, px, py+r);
							int d3=Distance_point_to_point(x,y, px+(r/2), py+(r/2));
							if(d1<d2   && d1<d3){
					
								return 100010;
							}else  if(d2<d1   && d2<d3){
				
								return 100011;
							}else{
								return 100017;
							}
						}
				// Reached when the pointer lies exactly on an axis through the centre (either
				// offset is zero).
				return 100018;
			
		}
		
		private static final int SINE[];
			
		/** Get sine value at a given angle. */
		public static final int sin(int angle) {
			// sin(angle) = +/- sine[90 degree segment]
			int sign;
			// Folds any angle, negative included, into 0..359 before selecting the quadrant.
			if (angle < 0)
				sign = 360-((-angle)%360);
			else 	
				sign = (angle % 360);
			angle = sign % 90; 
			
			// SINE holds one entry per 2 degrees of a quarter turn, so index runs 0..45; odd
			// degrees round down.
			angle >>= 1;
			
			if (sign < 90)
				return SINE[angle];
			if (sign < 180)
				return SINE[45 - angle];
			if (sign < 270)
				return -SINE[angle];  
			return -SINE[45 - angle];
			
		}

			/** Get cosine value at a given angle. */
			public static final int cos(int angle) {
				// cos uses the identity cos(a) = sin(a + 90).
				return sin(angle + 90);
			
			}
			
			public int[] intersect(int px,int py, int r, int i)
			{
				int[] fx={((r*cos(i))),(r*sin(i))};
				return fx;
			}

			public int Distance_point_to_point(int x1, int y1, int x2, int y2) {

				int dist;
				
				int dx_q = 0;
				int dy_q = 0;

				if (x1 > x2) {
					dx_q = Math.abs(x1 - x2);
					dx_q*=dx_q;
				} else {
					dx_q=Math.abs(x1 - x2);
					dx_q*=dx_q;
				}
				if (y1 > y2) {
					dy_q = Math.abs(y1 - y2);
					dy_q*=dy_q;
				} else {
					dy_q = Math.abs(y1 - y2);
					dy_q*=dy_q;
				}
				 dist = (int) Math.sqrt((dx_q+dy_q));	
				
				return dist;

			}
			
			private int m_iUpTeam;
			private int TeamNumber=32;

		public final void keyPressed(int ikey)
		{
			ikey=keyGet(ikey);
			keyPressed=ikey;
			keyPressedAb = keyGetAb(ikey,true);
			// Keys without a controller slot only update keyPressed and touch no flag.
			if (keyPressedAb<0)
				return;
		
		  m_abController[keyPressedAb] = true;
		  // Slot 6 pressed after the match end sets m_iTimeEvent to -1.
		  if (m_bMatchEnd && keyPressedAb == 6)
			  m_iTimeEvent=-1;
		}

		public final void keyReleased(int ikey)
		{
			ikey=keyGet(ikey);
			keyReleased=ikey;
			keyReleasedAb = keyGetAb(ikey,false);
			if (keyReleasedAb<0)
				return;
			m_abController[keyReleasedAb]=false;
		}

		public final void hideNotify()
		{
			paused = true;
			forceStop();
		}

		public final void showNotify()
		{
			// The logo tune is restarted only before the game state reaches 1 and outside menu 15.
			firstTouch=true;
			paused = false;
			if (g_iGameState < 1 && curMenu!=15)
			{
				melody(R.raw.logo, 0);
				logoMusic = -1;
			}
			
		}
		

		

		static String PRIVATEDATA;
	 static public int PRECISION=10;
	
	private Random Rand;

	public void saveDefaultLang()
	{
		SharedPreferences prefs = USoccer.midlet.getSharedPreferences(PRIVATEDATA, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lang", curLang);
		editor.commit();
	}

	public void getDefaultLang()
	{
		int lang = USoccer.midlet.getSharedPreferences(PRIVATEDATA, 0).getInt("lang", -1);
		if (lang < 0)
		{
			// nothing saved yet: follow the device language
			String deviceLang = Locale.getDefault().getLanguage();
			if (deviceLang.equals("it"))
				lang = 3;
			else if (deviceLang.equals("es"))
				lang = 4;
			else if (deviceLang.equals("de"))
				lang = 2;
			else if (deviceLang.equals("pt"))
				lang = 5;
			else if (deviceLang.equals("fr"))
				lang = 1;
			else
				lang = 0;
		}
		switchLang(lang);
	}
	
	int GetRand(int _i)
	{
		int result;
		// Math.abs of Integer.MIN_VALUE stays negative, so a result below zero is possible in that
		// one case; _i must not be zero.
		result = Math.abs(Rand.nextInt());
		return result % Math.abs(_i);
	}
	void NewCup(int team)
	{
		USoccer.midlet.sendFlurry("NewCup");
		m_iCupStage = 0;
		m_aiTeam[0] = team;
		int i;
		for (i = 0; i < 32; i++)
			m_aiCupPoints[i] = 0;
		for (i = 0; i < 32; i++)
			m_aiCupGoals[i] = 0;
		for (i = 0; i < 8; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 4; k++)
					for (int h = 0; h < 2; h++)
						m_aiCupStage1[i][j][k][h] = -1;
		for (i = 0; i < 15; i++)
			for (int j = 0; j < 2; j++)
				for (int k = 0; k < 2; k++)
					m_aiCupStage2[i][j][k] = -1;
		m_iYourGroup = GetGroup(team);
		CalcStands();
	}

	byte GetGroup(int team)
	{
		byte group;
		// A team missing from m_aiCupGroups leaves group at the array length, giving length/4 (8
		// for 32 teams).
		for (group = 0; group < m_aiCupGroups.length && m_aiCupGroups[group] != team; ++group);
		return (byte)(group / 4);
	}

	void RandomGroups()
	{
		// Each position is swapped with a random one over the whole range; the groups are then the
		// consecutive runs of four.
		for (int i = 0; i < TeamNumber; i++)
		{
			int j = GetRand(TeamNumber);
			byte swap = m_aiCupGroups[i];
			m_aiCupGroups[i] = m_aiCupGroups[j];
			m_aiCupGroups[j] = swap;
		}
		m_iYourGroup = GetGroup(m_aiTeam[0]);
		CalcStands();
	}

	/**
	 * Buckets a strength score into 0..4 goals: <=0 gives 0, 1..6 gives 1, 7..10 gives 2, 11..13
	 * gives 3, above gives 4.
	 */
	int CalcGoals(int val)
	{
		if (val <= 0)
			return 0;
		if (val <= 6)
			return 1;
		if (val <= 10)
			return 2;
		if (val <= 13)
			return 3;
		return 4;
	}

	void RandomMatch(byte[] home, byte[] away)
	{
		// A match with the player's team is not simulated; the two sides are stored for play, with
		// m_iUpTeam marking the player's index.
		if (home[0] == m_aiTeam[0])
		{
			m_aiTeam[1] = away[0];
			m_iUpTeam = 1;
			m_aiCupTeam[0] = home;
			m_aiCupTeam[1] = away;
		}
		else
			if (away[0] == m_aiTeam[0])
			{
				m_aiTeam[1] = home[0];
				m_iUpTeam = 0;
				m_aiCupTeam[1] = home;
				m_aiCupTeam[0] = away;
			}
			else
			{
				// Each team spec takes four bytes; this adds offset 1 and half of offset 2, plus a
				// 0..9 roll, and subtracts the opponent's offset 3.
				home[1] = (byte)CalcGoals(m_aiTeamSpec[home[0] * 4 + 1] + GetRand(10) - m_aiTeamSpec[away[0] * 4 + 3] + m_aiTeamSpec[home[0] * 4 + 2] / 2);
				away[1] = (byte)CalcGoals(m_aiTeamSpec[away[0] * 4 + 1] + GetRand(10) - m_aiTeamSpec[home[0] * 4 + 3] + m_aiTeamSpec[away[0] * 4 + 2] / 2);
				if (home[1] == away[1])
				{
					m_aiCupPoints[home[0]]++;
					m_aiCupPoints[away[0]]++;
				}
				else
					if (home[1] > away[1])
						m_aiCupPoints[home[0]] += 3;
					else
						m_aiCupPoints[away[0]] += 3;

				// m_aiCupGoals holds goal difference, which CalcStands uses as tie breaker after
				// points.
				m_aiCupGoals[home[0]] += home[1] - away[1];
				m_aiCupGoals[away[0]] += away[1] - home[1];
			}
	}

	void CalcStands()
	{
		int i;
		int j;
		int k;
		System.arraycopy(m_aiCupGroups, 0, m_aiCupStands, 0, TeamNumber);
		// Bubble sort within each block of four, ordering by points then goal difference, both
		// descending.
		for (k = 0; k < 8; k++)
			for (j = 0; j < 4; j++)
				for (i = 0; i < 4 - j - 1; i++)
				{
					byte t0 = m_aiCupStands[k * 4 + i];
					byte t1 = m_aiCupStands[k * 4 + i + 1];
					if (m_aiCupPoints[t0] < m_aiCupPoints[t1] ||
							m_aiCupPoints[t0] == m_aiCupPoints[t1] && m_aiCupGoals[t0] < m_aiCupGoals[t1])
					{
						byte swap = m_aiCupStands[k * 4 + i];
						m_aiCupStands[k * 4 + i] = m_aiCupStands[k * 4 + i + 1];
						m_aiCupStands[k * 4 + i + 1] = swap;
					}
				}
	}

	void NextMatch()
	{
		int i;
		int j;
		int k;
		m_aiTeam[1] = -1;
		CalcStands();
		m_bAllowExtraTime = true;

		switch (m_iCupStage)
		{
		case 6:
			// The final takes the winners of the two semi-finals in entries 12 and 13; on equal
			// goals the second side goes through.
			for (j = 0; j < 2; j++)
				m_aiCupStage2[14][j][0] = (byte)(m_aiCupStage2[j + 12][0][1] > m_aiCupStage2[j + 12][1][1] ? m_aiCupStage2[j + 12][0][0] : m_aiCupStage2[j + 12][1][0]);
			m_aiCupStage2[14][0][1] = -1;
			m_aiCupStage2[14][1][1] = -1;
			RandomMatch(m_aiCupStage2[14][0], m_aiCupStage2[14][1]);
			break;
		case 7:
			if (m_aiCupStage2[14][0][1] > m_aiCupStage2[14][1][1])
			{
				if (m_aiCupStage2[14][0][0] == m_aiTeam[0])
					m_aiTeam[1] = m_aiTeam[0];
			}
			else
				if (m_aiCupStage2[14][1][0] == m_aiTeam[0])
					m_aiTeam[1] = m_aiTeam[0];
			m_bCupActive = false;
			m_iCupStage = -1;
			break;
		case 3:
			// Points are reset after the groups so knockout rounds can reuse m_aiCupPoints to pick
			// winners.
			for (i = 0; i < 32; i++)
				m_aiCupPoints[i] = 0;
			for (i = 0; i < 8; i++)
			{
				for (j = 0; j < 2; j++)
				{
					// m_aiCupOrder[3] indexes the sorted standings to pair up the round of 16.
					m_aiCupStage2[i][j][0] = m_aiCupStands[m_aiCupOrder[3][i * 2 + j]];
					m_aiCupStage2[i][j][1] = -1;
				}
				RandomMatch(m_aiCupStage2[i][0], m_aiCupStage2[i][1]);
			}
			break;
		case 0:
			for (k = 0; k < 8; k++)
				for (j = 0; j < 3; j++)
					for (i = 0; i < 4; i++)
					{
						m_aiCupStage1[k][j][i][0] = m_aiCupGroups[k * 4 + m_aiCupOrder[j][i]];
						m_aiCupStage1[k][j][i][1] = -1;
					}
		// Stage 0 falls through after building the fixtures so the first group matchday is played
		// at once.
		case 1:
		case 2:
			m_bAllowExtraTime = false;
			for (i = 0; i < 8; i++)
			{
				RandomMatch(m_aiCupStage1[i][m_iCupStage][0], m_aiCupStage1[i][m_iCupStage][1]);
				RandomMatch(m_aiCupStage1[i][m_iCupStage][2], m_aiCupStage1[i][m_iCupStage][3]);
			}
			break;
		case 4:
			for (i = 0; i < 4; i++)
			{
				for (j = 0; j < 2; j++)
				{
					// A knockout winner is the side with more cup points; on equal points the
					// second side advances.
					m_aiCupStage2[i + 8][j][0] = (byte)(m_aiCupPoints[m_aiCupStage2[i * 2 + j][0][0]] > m_aiCupPoints[m_aiCupStage2[i * 2 + j][1][0]] ?
							m_aiCupStage2[i * 2 + j][0][0] : m_aiCupStage2[i * 2 + j][1][0]);
					m_aiCupStage2[i + 8][j][1] = -1;
				}
				RandomMatch(m_aiCupStage2[i + 8][0], m_aiCupStage2[i + 8][1]);
			}
			break;
		case 5:
			for (i = 0; i < 2; i++)
			{
				for (j = 0; j < 2; j++)
				{
					m_aiCupStage2[i + 12][j][0] = (byte)(m_aiCupPoints[m_aiCupStage2[i * 2 + j + 8][0][0]] > m_aiCupPoints[m_aiCupStage2[i * 2 + j + 8][1][0]] ?
							m_aiCupStage2[i * 2 + j + 8][0][0] : m_aiCupStage2[i * 2 + j + 8][1][0]);
					m_aiCupStage2[i + 12][j][1] = -1;
				}
				RandomMatch(m_aiCupStage2[i + 12][0], m_aiCupStage2[i + 12][1]);
			}
			break;
		}
		// Every case advances the stage, including case 7, which leaves it at 0 after setting -1.
		m_iCupStage++;
	}

	void PrepareRecordBuffer()
	{
		// Layout: stage, team, then groups, points and goals at 32 bytes each from offset 2, then
		// 192 bytes of group fixtures and 60 of knockout fixtures, ending at 350.
		xEngine.record = new byte[351];
		xEngine.record[0] = (byte)m_iCupStage;
		xEngine.record[1] = (byte)m_aiTeam[0];
		System.arraycopy(m_aiCupGroups, 0, xEngine.record, 2, TeamNumber);
		System.arraycopy(m_aiCupPoints, 0, xEngine.record, TeamNumber + 2, TeamNumber);
		System.arraycopy(m_aiCupGoals, 0, xEngine.record, TeamNumber * 2 + 2, TeamNumber);
		int cur = 2 + 32 * 3;
		for (int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				for (int k = 0; k < 4; k++)
					for (int h = 0; h < 2; h++)
						xEngine.record[cur++] = m_aiCupStage1[i][j][k][h];
			}
		}
		for (int i = 0; i < 15; i++)
		{
			for (int j = 0; j < 2; j++)
				for (int k = 0; k < 2; k++)
					xEngine.record[cur++] = m_aiCupStage2[i][j][k];
		}
		// Offset 174 falls inside the group fixture area written above, so the language overwrites
		// one fixture byte.
		xEngine.record[175 - 1] = (byte)curLang;  // language
	}
}
