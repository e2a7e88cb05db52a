package com.talritia.worldfootball2014.google;

import java.lang.reflect.Array;
import java.util.Vector;

class Game extends myGameCanvas
{
    /**
     * Field width and height are 16.16 fixed point: 39 << 20 equals 624 << 16, so the field is 624
     * units wide, and 45 << 20 gives 720 units high.
     */
    private static int cw = 39 << 20;
    private static int ch = 45 << 20;
    private static int chw = cw >> 1;
    private static int chh = ch >> 1;
    private boolean m_bAfterTouch;
    private boolean m_bShootOut;
    private int m_iAfterTouch;
    private int m_iLastPlayerShoot;
    private int m_iLastPlayerShootBlock;
    private int m_iLastTeamShoot;
    private int m_iUpTeam;
    private int m_iWCol;
    private int m_iHRow;
    Vector actors;
    private short[][] m_aiStartPos;
    private int m_iPlayerA, m_iPlayerB;
    private int m_iBallPlayer;
    int[] m_vVec;
    int[] m_vBallTarget;
    int[][][] cAnim;

	/**
	 * Reports whether the ball is in the half that ends play for the team holding it. This check
	 * is never made during a shoot-out.
	 */
	private boolean checkEnd()
	{
		boolean b = false; 
		// Actor 22 is the ball. Actors 0 to 21 are players, and index / 11 gives the team.
		int[] sBall = (int[]) actors.elementAt(22);

		if(!m_bShootOut)
			if(sBall[2] > chh && m_iBallPlayer/11 != m_iUpTeam)
				b = true;
			else if(sBall[2] < chh && m_iBallPlayer/11 == m_iUpTeam)
				b = true;

		return b;
	}
	private void startState(int[] chara,int anim)
    {
        chara[4] = anim;
        chara[5] = 0;
        // Element 15 is added as a frame offset on top of the animation's frame number.
        chara[3] = cAnim[chara[0]][anim][0];
        chara[3]+=chara[15];
    }
	/**
	 * The last entry of each animation row is not a frame. It holds the state to switch to, so
	 * reaching it restarts with that state.
	 */
	private void doState(int[] sprite)
	{
        if(sprite[5] == cAnim[sprite[0]][sprite[4]].length-1)
            startState(sprite,cAnim[sprite[0]][sprite[4]][sprite[5]]);

        sprite[3] = cAnim[sprite[0]][sprite[4]][sprite[5]];
        sprite[3] += sprite[15];

		sprite[5]++;
	}
    /**
     * Returns the 16.16 distance between the two points and stores the unit direction in m_vVec.
     * For example, an offset of (3, 4) gives a length of 5 << 16 and m_vVec of about (0.6, 0.8),
     * which is (39321, 52428).
     */
    long GetRoot(long _x1, long _y1, long _x2, long _y2)
    {
        long l1 = _x2 - _x1;
        long l2 = _y2 - _y1;
        // Each square is shifted back by 16 so the sum stays in 16.16 before the root is taken.
        long l3 = isqrt((l1 * l1 >> 16) + (l2 * l2 >> 16));
        // Distances under one unit would divide by zero, so they get a zero direction instead.
        if(l3 >> 16 > 0)
        {
            m_vVec[0] = (int)(l1 / (l3 >> 16));
            m_vVec[1] = (int)(l2 / (l3 >> 16));
        } else
        {
            m_vVec[1] = 0;
            m_vVec[0] = 0;
        }
        return l3;
    }

    /**
     * Launches the ball toward the target and releases it. m_iBallPlayer becomes 255, which means
     * nobody holds the ball.
     */
    void Shoot(long _fxX, long _fxY, int _iForce, int _iZ, boolean _bOnlyOne)
    {
        int i = GetCorrectDim(_iForce);
        int i1 = GetCorrectDim(_iZ);
        int[] sBall = (int[])actors.elementAt(22);
        long fxLen = GetRoot(sBall[1], sBall[2], _fxX, _fxY);
       
        // The length is kept between one unit and a third of the field height, so very short or
        // very long targets do not give extreme speeds.
        if(fxLen >> 16 == 0)
            fxLen = 1 << 16;
        else if(fxLen >= ch / 3)
            fxLen = ch / 3;

        sBall[6] = m_vVec[0];
        sBall[7] = m_vVec[1];

        // Speed grows with the square root of the distance, plus the requested force added as
        // whole units.
        sBall[8] = (int)isqrt(GetCorrectDim(2) * fxLen) + ((i) << 16);
        // Long shots take a height derived from the speed. Shorter ones use the requested height.
        if(fxLen > GetCorrectDim(220) << 16)
        {
            sBall[10] = sBall[9] = ((sBall[8] >> 16) - i) >> 1;
        } else
        {
            sBall[9] = i1;
            sBall[10] = i1;
        }

        m_vBallTarget[0] = (int)_fxX;
        m_vBallTarget[1] = (int)_fxY;
        m_iLastTeamShoot = ((int[])actors.elementAt(m_iBallPlayer))[13];
        m_iLastPlayerShoot = m_iBallPlayer;
        m_iBallPlayer = 255;

        // With _bOnlyOne set, the shooter is remembered so the same player can be blocked from
        // taking the ball back.
        if(_bOnlyOne)
            m_iLastPlayerShootBlock = m_iLastPlayerShoot;
        else
            m_iLastPlayerShootBlock = 255;
    }

    /**
     * Only tries a tackle when the ball is within 100 units of the controlled player. Returns
     * false otherwise.
     */
    boolean Tackle(int iTeam)
    {
    	boolean res=true;
        int[] sPlayer1;

        if(iTeam == 0)  
            sPlayer1 = (int[])actors.elementAt(m_iPlayerA);
        else            
            sPlayer1 = (int[])actors.elementAt(m_iPlayerB);

        int[] sBall = (int[])actors.elementAt(22);

        if(GetRoot(sPlayer1[1], sPlayer1[2], sBall[1], sBall[2]) > 100 << 16) {
            res = false;
        }
        else {
        sPlayer1[10] = m_vVec[0];
        sPlayer1[11] = m_vVec[1];
        sPlayer1[12] = GetCorrectDim(10) << 16;

        int iState = 0;
        // A direction component at or below one third of unit length counts as zero. This splits
        // the tackle direction into eight sectors, four straight and four diagonal.
        int iSec = 65536 / 3;
        int i = 65536 - iSec;

        int iVec0 = Math.abs(m_vVec[0]);
        int iVec1 = Math.abs(m_vVec[1]);

        if(iVec0 <= iSec && m_vVec[1] < 0)  iState = 20;
        else if(iVec0 <= iSec && m_vVec[1] > 0)  iState = 16;
        else if(iVec1 <= iSec && m_vVec[0] < 0)  iState = 18;
        else if(iVec1 <= iSec && m_vVec[0] > 0)  iState = 22;
        else if(iVec0 > iSec && m_vVec[1] > 0 && m_vVec[0] > 0) iState = 23;
        else if(iVec0 > iSec && m_vVec[1] < 0 && m_vVec[0] > 0) iState = 21;
        else if(iVec0 > iSec && m_vVec[1] > 0 && m_vVec[0] < 0) iState = 17;
        else if(iVec0 > iSec && m_vVec[1] < 0 && m_vVec[0] < 0) iState = 19;

            startState(sPlayer1, iState);
        melody(R.raw.takle,1);
        }
        return res;
    }

    boolean AutoShoot()
    {
        if(m_iBallPlayer == 255)
    {return false;}
        int[] sPlayer = (int[])actors.elementAt(m_iBallPlayer);
        // The state displacement is a direction code from 0 to 7, which SearchInCone maps to a
        // search cone.
        int iState = GetDisplacement(sPlayer[4]); // Get current state displacement
        int iCPlayer;
        int iP;
        int fxGoalArea = 220 << 16;
        int iSector;
        int iCastSector;
        boolean bVGoal = false;

        if(USoccer.HIGH)
        {
            fxGoalArea <<= 1;
        }

        iSector = GetSector(sPlayer);
        iCastSector = iSector;
        // For the up team, mirror the sector
        if(sPlayer[13] == m_iUpTeam) {iCastSector = 11 - iSector;}

        // Detect if goal shot must be done automatically
        if(sPlayer[13] != m_iUpTeam && iState > 2 && iState < 6)
            bVGoal = true;
        else if(sPlayer[13] == m_iUpTeam && (iState < 2 || iState > 6))
            bVGoal = true;

        /* if defender try to search for forwarder
        * we search by sector different for the another team,
        * calculated correctly before */
        if(sPlayer[13] != m_iUpTeam) {iCPlayer = SearchFirstInSector(sPlayer[13], 1, m_iBallPlayer);}
        else {iCPlayer = SearchFirstInSector(sPlayer[13], 10, m_iBallPlayer);}

        // if defender has not possibilty to go offense...
        if((iCastSector == 0 || iCastSector == 2) && iCPlayer != 255 && (sPlayer[1] < 150 << 16 || sPlayer[1] > cw - (150 << 16)))
        {
            int[] sCPlayer = (int[])actors.elementAt(iCPlayer);
            Shoot(sCPlayer[1], sCPlayer[2], 2, 5, false);
            return true;
        } else
        {
            iP = SearchInCone(m_iBallPlayer, iState);
            if(iP == 255 && bVGoal && (sPlayer[2] < fxGoalArea && m_iUpTeam != sPlayer[13] || sPlayer[2] > ch - fxGoalArea && m_iUpTeam == sPlayer[13]))
            {
                if(m_iUpTeam == sPlayer[13])
                {
                    if(m_iBallPlayer < 11)
                    {
                        m_bAfterTouch = true;
                        m_iAfterTouch = 0;
                        // Players 0 to 10 aim along their facing direction and get after-touch.
                        // The other team aims at a random point around the goal centre, with
                        // spread reduced by ApplySpec.
                        Shoot(sPlayer[1] + m_vVec[0] * (ch - sPlayer[2]), ch, 8, GetRand(3) + 4, false);
                    } else
                    {
                        Shoot(chw - (90 - (ApplySpec(40, 1, 1) >> 1) << 16) + (GetRand(180 - ApplySpec(40, 1, 1)) << 16), ch, 8, GetRand(3) + 4, false);
                    }
                } else
                if(m_iBallPlayer < 11)
                    {
                        m_bAfterTouch = true;
                        m_iAfterTouch = 0;
                        Shoot(sPlayer[1] + m_vVec[0] * sPlayer[2], 0, 8, GetRand(3) + 4, false);
                    } else
                    {
                        Shoot(chw - (90 - (ApplySpec(40, 1, 1) >> 1) << 16) + (GetRand(180 - ApplySpec(40, 1, 1)) << 16), 0, 8, GetRand(3) + 4, false);
                    }

            } else
            if(iP != 255)
            {
                int[] sP = (int[])actors.elementAt(iP);
                Shoot(sP[1], sP[2], 2, 0, false);
            } else
            {
                Shoot(sPlayer[1] + m_vVec[0] * (GetCorrectDim(80) << 16), sPlayer[2] + m_vVec[1] * (GetCorrectDim(80) << 16), 2, 0, false);
            }
            // Straight sideways directions (2 and 6) never get after-touch.
            if(iState == 2 || iState == 6)
                m_bAfterTouch = false;
            return true;
        }
    }
    /**
     * Returns the squared distance in whole units, not in fixed point.
     */
    public int GetDistance2(int x1, int y1, int x2, int y2)
    {
        int x = (x2 - x1) >> 16;
        int y = (y2 - y1) >> 16;
        int fxLen2 = x * x + y * y;
        return fxLen2;
    }
    public int GetSector(int[] sActor)
    {
        // Sectors form a 3-column grid: column index plus row index times 3.
        int iSector = (sActor[1] >> 16) / m_iWCol + (sActor[2] >> 16) / m_iHRow * 3;
        return iSector;
    }
  
	/**
	 * Places the actor by bilinear interpolation between the start positions of the ball's sector
	 * and its neighbours toward the ball. When flip is set, the work is done in mirrored
	 * coordinates and mirrored back at the end.
	 */
	public void CalcInterpPos(int[] sActor, int[] sBall, int offs, int sect, boolean flip)
	{
		int px = sBall[1] >> 16;
		int py = sBall[2] >> 16;

		if(flip){
			px = (cw >> 16) - px;
			py = (ch >> 16) - py;
		}

		int distX = px - ((sect % 3) * m_iWCol + (m_iWCol >> 1));
		int distY = py - ((sect / 3) * m_iHRow + (m_iHRow >> 1));
		int newSectX;
		int newSectY;

		if(distX >= 0) 
			newSectX = sect % 3 + 1;
		else 
			newSectX = sect % 3 - 1;

		if(distY >= 0) 
			newSectY = sect / 3 + 1;
		else 
			newSectY = sect / 3 - 1;

		if(newSectX >= 2)
			newSectX = 2;
		else if(newSectX < 0)
			newSectX = 0;

		if(newSectY >= 3)
			newSectY = 3;
		else if(newSectY < 0)
			newSectY = 0;
	
		// Offsets from the sector centre become weights in the range 0 to 255 out of 256. For
		// example, half a column away gives 128.
		int percX = Math.abs((distX << 8)/m_iWCol);
		int percY = Math.abs((distY << 8)/m_iHRow);

		if(percX > 255)
			percX = 255;

		if(percY > 255)
			percY = 255;

		if(percX < 0)
			percX = 0;

		if(percY < 0)
			percY = 0;

		int team;
		if(flip)
			team = m_iUpTeam;
		else if(m_iUpTeam == 1) 
			team = 0;
		else 
			team = 1;

		// Each sector owns 20 entries in m_aiStartPos, so base picks the same slot inside any
		// sector.
		int base = offs - sect * 20;
		int[] quad = new int[4];

		int dims[] = {4,2};
		int[][] quadPos = (int[][])Array.newInstance(Integer.TYPE, dims);
	
		quad[0] = sect;
		quad[1] = (sect/3)*3 + newSectX;
		quad[2] = (sect%3) + newSectY*3;
		quad[3] = newSectY*3 + newSectX;
	
		for(int i = 0; i < 4; i++){
			quadPos[i][0] = (int)m_aiStartPos[team][(quad[i])*20 + base];
			quadPos[i][1] = (int)m_aiStartPos[team][(quad[i])*20 + base + 1];
		}

		for(int i = 0; i < 2; i++){
			quadPos[0][i] = ((quadPos[0][i])*(256-percX) + (quadPos[1][i])*percX)>>8;
			quadPos[2][i] = ((quadPos[2][i])*(256-percX) + (quadPos[3][i])*percX)>>8;
			quadPos[1][i] = ((quadPos[0][i])*(256-percY) + (quadPos[2][i])*percY)>>8;
		}

		if(!flip){
			 sActor[6] = quadPos[1][0] << 16;
			 sActor[7] = quadPos[1][1] << 16;
		}
		else{
			 sActor[6] = cw - (quadPos[1][0] << 16);
			 sActor[7] = ch - (quadPos[1][1] << 16);
		}
	}


    // Search in one sector
    public int SearchFirstInSector(int _iTeam, int _iSector, int _iExclude)
    {
        // Returns the player's index within the team (0 to 10), not its actor index, or 255 when
        // no player is found.
        int i = 255;
        for(i = 0; i < 11; i++)
        {
            int[] sPlayer = (int[])actors.elementAt(_iTeam * 11 + i);
            if(i != _iExclude && sPlayer[14] == _iSector)
                return i;
        }

        return 255;
    }

    /**
     * Finds the teammate nearest along x inside a 45-degree cone opening left or right, as set by
     * iNavigateValue (1 or -1). Returns 255 when none is found.
     */
    public int SearchInConeX(int _iTeam, int iExclude, int fxXCone, int fxYCone, int iNavigateValue)
    {
        long fxXMinLen = 1677721500;
        int iRet = 255;

        for(int i = 0; i < 22; i++)
        {
            int[] actor = (int[])actors.elementAt(i);
            if(actor[13] == _iTeam && i != iExclude)
            {
                if((iNavigateValue != 1 || fxXCone <= actor[1]) && (iNavigateValue != -1 || fxXCone >= actor[1]))
                {
                    int fxXLen = Math.abs(fxXCone - actor[1]);
                    int fxY1 = fxYCone - fxXLen;
                    int fxY2 = fxYCone + fxXLen;
                    if(actor[2] > fxY1 && actor[2] < fxY2 && fxXLen < fxXMinLen)
                    {
                        fxXMinLen = fxXLen;
                        iRet = i;
                    }
                }
            }
        }

        return iRet;
    }
    public int SearchInCone(int iPlayer, int iState)
    {
        int[] sPlayer = (int[])actors.elementAt(iPlayer);

        if(iState == 0)  {return SearchInConeY(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], 1);}
        else if(iState == 1)  {return SearchInConeXY(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], -1, 1);}
        else if(iState == 7)  {return SearchInConeXY(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], 1, 1);}
        else if(iState == 4)  {return SearchInConeY(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], -1);}
        else if(iState == 3)  {return SearchInConeXY(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], -1, -1);}
        else if(iState == 5)  {return SearchInConeXY(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], 1, -1);}
        else if(iState == 2)  {return SearchInConeX(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], -1);}
        else if(iState == 6)  {return SearchInConeX(sPlayer[13], iPlayer, sPlayer[1], sPlayer[2], 1);}
        else {return 255;}
    }

    /**
     * Same as SearchInConeX, but the cone opens up or down along y.
     */
    public int SearchInConeY(int _iTeam, int iExclude, int fxXCone, int fxYCone, int iNavigateValue)
    {
        int fxYMinLen = 1677721500;
        int iRet = 255;

        for(int i = 0; i < 22; i++)
        {
            int[] actor = (int[])actors.elementAt(i);
            if(actor[13] == _iTeam && i != iExclude)
            {
                if((iNavigateValue != 1 || fxYCone <= actor[2]) && (iNavigateValue != -1 || fxYCone >= actor[2]))
                {
                    int fxYLen = Math.abs(fxYCone - actor[2]);
                    int fxX1 = fxXCone - fxYLen;
                    int fxX2 = fxXCone + fxYLen;
                    if(actor[1] > fxX1 && actor[1] < fxX2 && fxYLen < fxYMinLen)
                    {
                        fxYMinLen = fxYLen;
                        iRet = i;
                    }
                }
            }
        }

        return iRet;
    }

    /**
     * Searches one diagonal quadrant and picks the teammate with the smallest Manhattan distance.
     */
    public int SearchInConeXY(int _iTeam, int iExclude, int fxXCone, int fxYCone, int iNavigateValueX, int iNavigateValueY)
    {
        int fxYMinLen = 1677721500;
        int iRet = 255;

        for(int i = 0; i < 22; i++)
        {
            int[] actor = (int[])actors.elementAt(i);
            if(actor[13] == _iTeam && i != iExclude)
            {
                if((iNavigateValueX <= 0 || fxXCone <= actor[1]) && (iNavigateValueX >= 0 || fxXCone >= actor[1]) &&
                 (iNavigateValueY <= 0 || fxYCone <= actor[2]) && (iNavigateValueY >= 0 || fxYCone >= actor[2]))
                {
                    int fxYLen = Math.abs(fxXCone - actor[1]) + Math.abs(fxYCone - actor[2]);
                    if(fxYLen < fxYMinLen)
                    {
                        fxYMinLen = fxYLen;
                        iRet = i;
                    }
                }
            }
        }

        return iRet;
    }
    /**
     * Integer square root of a 16.16 value, returned in 16.16. Only the integer part of the input
     * is used, and the result is rounded to the nearest whole unit. For example, 25 << 16 gives 5
     * << 16.
     */
    public long isqrt(long x)
    {
        long l = x >> 16;
        long r = 0;
        // The bit being tried starts at 2^32 and drops two bits per pass, so integer inputs up to
        // 2^64 are covered.
        long m = 1L << 32;

        do
        {
            long nr = r + m;
            if(nr <= l)
            {
                l -= nr;
                r = nr + m;
            }
            r >>= 1;
            m >>= 2;
        } while(m != 0);

        // If the remainder is larger than the root, the true root is nearer the next integer, so
        // round up.
        if(l > r)
            r++;

        return r << 16;
    }

}
