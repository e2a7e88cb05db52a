package com.talritia.worldfootball2014.google;
import java.util.Vector;

class Game extends myGameCanvas {

    /**
     * Touch areas are only added while firstTouch is set, so each softkey is registered once
     * rather than on every repaint.
     */
    private static Vector<TouchButtons> touch = new Vector<TouchButtons>();
    public int m_fxSelectedX, m_fxSelectedY;
    public boolean m_bSelectMode;
    /**
     * Fixed-point 16.16 values: 40894464 >> 16 is 624, the pitch width used for coordinates.
     */
    private static int cw = 40894464;
    /**
     * 47185920 >> 16 is 720, the pitch height.
     */
    private static int ch = 47185920;
    /**
     * Half of cw (312 << 16); the horizontal centre spot and the ball's kickoff x.
     */
    private static int chw = 20447232;
    /**
     * Half of ch (360 << 16); the halfway line and the ball's kickoff y.
     */
    private static int chh = 23592960;
    /**
     * 2621440 >> 16 is 40; the distance of each keeper from its own goal line.
     */
    private static int m_iLineRange = 2621440;
    /**
     * Index into each row of m_aiStartPos; 45 << 4 is 720. Each outfield player reads two entries
     * (x then y).
     */
    static int OFFSET_POS_KICKOFF_ATT = 45 << 4;
    /**
     * The other kickoff layout starts 20 entries later, which is room for 10 outfield players with
     * two coordinates each.
     */
    static int OFFSET_POS_KICKOFF_DIF = OFFSET_POS_KICKOFF_ATT + 20;
    public int m_fxAnimSelect;
    private int keyPressed, keyReleased;
    private boolean m_bTimeOut;
    private int m_iUpTeam;
    private int mapX, mapY;
    private int m_iTimeToShoot;
    public boolean m_bStart;
    public boolean m_bCupActive;
    private boolean m_bExtraTime;
    private int m_iGoalTeam;
    private int m_iLastPlayerShoot;
    private int m_iLastPlayerShootBlock;
    private int m_iHalfTime;
    // tiempo maximo del partido
    private int m_iGameMaxTime;
    // tiempo que transcurre durante el partido
    private long m_iGameTime;
    private boolean m_bTimeEvent;
    private int m_iTimeEvent;
    private int m_iShootOut;
    private boolean m_bAfterTouch;
    private boolean m_bMatchEnd;
    boolean paused2;
    String[] stringBank;
    boolean firstTouch;
    Vector actors;
    int drawActorsNum;
    // menu
    public Image[] menu;
    public Image[] bgMenu;
    public Image[] softk;
    public Image bgquad[];
    private short[][] m_aiStartPos;
    public int[] m_aiTeamScore;
    private int m_iBallPlayer;
    int m_iYBall;
    private long Globaltime;

    /**
     * Places the 23 actors for a kickoff: actors 0-10 form team 0, actors 11-21 form team 1, and
     * actor 22 is the ball. It expects actors to already hold 23 int[16] entries, as StartGame
     * creates them.
     */
    void PrepareTeams() {
        g_iGameState = 1;

        m_iBallPlayer = 255;
        m_bAfterTouch = false;
        m_iYBall = 0;

        int numActors;

        // The kickoff waits 100 frames before play starts.
        m_iFramesToStart = 100;
        numActors = 23;

        // At the start of a half, the team that kicks off alternates with m_iHalfTime. After a
        // goal, the existing m_iGoalTeam is kept.
        if (m_iGameTime == 0) {
            m_iGoalTeam = m_iHalfTime % 2;
        }
        int[] aiOffSet = new int[2];
        // The team in m_iGoalTeam gets the ATT layout and the other team gets DIF.
        aiOffSet[0] = (m_iGoalTeam == 0) ? OFFSET_POS_KICKOFF_DIF : OFFSET_POS_KICKOFF_ATT;
        aiOffSet[1] = (m_iGoalTeam == 1) ? OFFSET_POS_KICKOFF_DIF : OFFSET_POS_KICKOFF_ATT;

        int iPos = 0;

        for (int i = 0; i < numActors; i++) {
            int[] actor = (int[]) actors.elementAt(i);
            switch (actor[0]) {
                case 0:
                    // iPos is restarted for the second team so that its start positions are read
                    // from the beginning of its own row.
                    if (i == 11) {
                        iPos = 0;
                    }
                    actor[13] = i / 11;

                    // Actors only get a sideline-style starting x and y before the first kickoff.
                    // Later kickoffs leave them where they are, and they move toward their targets
                    // in actor[6] and actor[7].
                    if (!m_bStart) {
                        actor[1] = iPos * 327680;
                    }

                    if (actor[13] == m_iUpTeam) {
                        if (!m_bStart) {
                            // GetRand adds a little jitter so the players are not in a perfect
                            // line.
                            actor[2] = chh - 655360 - GetRand(5);
                        }

                        // Keepers are skipped here, so they never consume iPos entries; their
                        // targets are set below.
                        if ((i != 0 && i != 11)) {
                            //posX de los jugadores
                            actor[6] = cw - (m_aiStartPos[m_iUpTeam][aiOffSet[m_iUpTeam] + iPos++] << 16);
                            //posY de los jugadores
                            actor[7] = ch - (m_aiStartPos[m_iUpTeam][aiOffSet[m_iUpTeam] + iPos++] << 16);
                        }
                        // The last two slots of each team (i % 11 equal to 10 and 9) get different
                        // actor[8] values from the rest of the team.
                        if (i % 11 == 10) {
                            actor[8] = 3;
                        } else if (i % 11 == 9) {
                            actor[8] = 7;
                        } else {
                            actor[8] = 1;
                        }
                    } else {
                        if (!m_bStart) {
                            actor[2] = chh + 655360 + GetRand(5);
                        }

                        if ((i != 0 && i != 11)) {
                            //posX de los jugadores
                            actor[6] = m_aiStartPos[m_iUpTeam == 1 ? 0 : 1][aiOffSet[m_iUpTeam == 1 ? 0 : 1] + iPos++] << 16;
                            //posY de los jugadores
                            actor[7] = m_aiStartPos[m_iUpTeam == 1 ? 0 : 1][aiOffSet[m_iUpTeam == 1 ? 0 : 1] + iPos++] << 16;
                        }
                        if (i % 11 == 10) {
                            actor[8] = 7;
                        } else if (i % 11 == 9) {
                            actor[8] = 3;
                        } else {
                            actor[8] = 5;
                        }
                    }
                    actor[12] = 0;
                    actor[11] = 0;
                    actor[9] = 0;
                    // Each keeper is placed at the centre of its own goal line, m_iLineRange in
                    // from its end of the pitch.
                    if (i == 0 || i == 11) {
                        //meta
                        if (actor[13] == m_iUpTeam) {
                            actor[7] = m_iLineRange;
                        } else {
                            actor[7] = ch - m_iLineRange;
                        }
                        actor[6] = chw;
                        actor[15] = 64;
                    } else {
                        // Team 0 uses 0 and team 1 uses 32; keepers and the ball use 64.
                        actor[15] = actor[13] * 32;
                    }
                    break;
                case 1:
                    actor[1] = chw;
                    actor[2] = chh;
                    actor[8] = 0;

                    actor[7] = 0;
                    actor[6] = 0;

                    actor[11] = 0;
                    actor[10] = 0;
                    actor[9] = 0;
                    actor[12] = 0;
                    actor[15] = 64;
                    break;

            }
        }
    }

    /**
     * Images must be read in this exact order, because resourceReadBinary returns the next
     * resource in sequence. Changing the order assigns the wrong image to each slot.
     */
    public void loadMenu() {
        byte[] tmpb;
        for (int i = 0; i < 4; i++) {
            tmpb = engine.resourceReadBinary();
            this.menu[i] = Image.createImage(tmpb, 0, tmpb.length);
        }
        for (int i = 0; i < 5; i++) {
            tmpb = engine.resourceReadBinary();
            this.bgMenu[i] = Image.createImage(tmpb, 0, tmpb.length);
        }
        for (int i = 0; i < 4; i++) {
            tmpb = engine.resourceReadBinary();
            this.bgquad[i] = Image.createImage(tmpb, 0, tmpb.length);
        }
        tmpb = engine.resourceReadBinary();
        menu[4] = Image.createImage(tmpb, 0, tmpb.length);
        for (int i = 0; i < 2; i++) {
            tmpb = engine.resourceReadBinary();
            this.softk[i] = Image.createImage(tmpb, 0, tmpb.length);
        }
        tmpb = engine.resourceReadBinary();
        this.cmnd = Image.createImage(tmpb, 0, tmpb.length);
        tmpb = engine.resourceReadBinary();
        // This image is decoded but not stored; the read still advances the resource stream past
        // it.
        Image.createImage(tmpb, 0, tmpb.length);
    }

    // returns the dimension adapted to the resolution
    // multiplies `n` with 2 if USoccer.HIGH is true
    public int GetCorrectDim(int n) {
        return (USoccer.HIGH ? (n * 2) : n);
    }

// loads the font from resource
    public void loadFont() {
        byte[] tmpb = engine.resourceReadBinary();
        fontImg = Image.createImage(tmpb, 0, tmpb.length);

        fontStr = engine.resourceReadStrings();
        fontBank = engine.resourceReadInts();

        fontHeight = createFontTable(fontStr);
    }

// creates the font coordinate table
    int createFontTable(String[] s) {
        int y = fontBank[2];
        fontCoords = new int[256][3];
        int c;
        int j, prev;
        int i;
        c = 4;
        for (i = 0; i < fontBank[1]; i++) {
            j = 0;
            prev = -1;
            while (j < s[i].length()) {
                int cc;

                cc = s[i].charAt(j);
                // A Java char is never negative, so this wrap to the 0..255 range only matters for
                // the table size of 256. A char above 255 would overflow fontCoords.
                if (cc < 0) {
                    cc += 0x100;
                }
                fontCoords[cc][0] = prev + 1;
                fontCoords[cc][1] = y;
                fontCoords[cc][2] = fontBank[c] - prev;

                prev = fontBank[c];

                j++;
                c++;
            }
            // The 1 adds a one-pixel gap between font rows in the atlas; the returned line height
            // includes it.
            y += fontBank[3] + 1;
        }
        return fontBank[3] + 1;
    }

// draws the background for the menus
    int drawBGMenu(Graphics g, int translatey, int y, int offsety, int ay) {

        int i, j, h, w;

        h = y + offsety + bgMenu[4].getHeight();
        w = bgMenu[4].getWidth() + translatey;

        // The clip keeps the last tile in each row and column from spilling over the borders.
        g.setClip(w,
                h,
                getWidth() - w - (bgMenu[4].getWidth() + translatey),
                ay - h);
        for (i = translatey + bgMenu[4].getWidth();
                i < getWidth() - (bgMenu[4].getWidth() + translatey);
                i += bgMenu[4].getWidth()) {

            for (j = y + offsety + bgMenu[4].getHeight(); j < ay; j += bgMenu[4].getHeight()) {
                g.drawRegion(bgMenu[4],
                        0,
                        0,
                        bgMenu[4].getWidth(),
                        bgMenu[4].getHeight(),
                        Sprite.TRANS_NONE,
                        i,
                        j,
                        0);
            }
        }

        // A clip height of 800 and later 800x800 is treated as the whole screen.
        g.setClip(w, 0, getWidth() - w - (bgMenu[4].getWidth() + translatey), 800);
        for (i = translatey + bgMenu[3].getWidth();
                i < getWidth() - (bgMenu[4].getWidth() + translatey);
                i += bgMenu[3].getWidth()) {
            g.drawRegion(bgMenu[3],
                    0,
                    0,
                    bgMenu[3].getWidth(),
                    bgMenu[3].getHeight(),
                    Sprite.TRANS_ROT180,
                    i,
                    y + offsety,
                    0);

            g.drawRegion(bgMenu[3],
                    0,
                    0,
                    bgMenu[3].getWidth(),
                    bgMenu[3].getHeight(),
                    Sprite.TRANS_NONE,
                    i,
                    ay,
                    0);
        }

        g.setClip(0, y + offsety + bgMenu[4].getHeight(),
                800, ay - (y + offsety + bgMenu[4].getHeight()));
        for (j = y + offsety + bgMenu[1].getHeight();
                j < ay;
                j += bgMenu[2].getHeight()) {

            g.drawRegion(bgMenu[1],
                    0,
                    0,
                    bgMenu[1].getWidth(),
                    bgMenu[1].getHeight(),
                    Sprite.TRANS_MIRROR,
                    getWidth() - (bgMenu[4].getWidth() + translatey),
                    j,
                    0);

            g.drawRegion(bgMenu[1],
                    0,
                    0,
                    bgMenu[1].getWidth(),
                    bgMenu[1].getHeight(),
                    Sprite.TRANS_NONE,
                    translatey,
                    j,
                    0);
        }

        g.setClip(0, 0, 800, 800);
        g.drawImage(bgMenu[0], translatey, y + offsety, 0);
        g.drawRegion(bgMenu[0],
                0,
                0,
                bgMenu[0].getWidth(),
                bgMenu[0].getHeight(),
                Sprite.TRANS_MIRROR,
                getWidth() - (bgMenu[4].getWidth() + translatey),
                y + offsety,
                0);
        g.drawRegion(bgMenu[2],
                0,
                0,
                bgMenu[0].getWidth(),
                bgMenu[0].getHeight(),
                Sprite.TRANS_MIRROR,
                getWidth() - (bgMenu[4].getWidth() + translatey),
                ay,
                0);
        g.drawImage(bgMenu[2], translatey, ay, 0);

        y += 10;
        y += offsety;

        return (y);
    }

    /**
     * Resets all match state and then rebuilds the 23 actors. PrepareTeams must run after the
     * actors exist, because it reads every index from 0 to 22.
     */
    void StartGame() {
        m_iTimeToShoot = 0;
        Globaltime = -1L;
        m_bTimeOut = false;
        m_bMatchEnd = false;
        m_iHalfTime = 0;
        m_iShootOut = 0;
        m_iTimeEvent = 0;
        m_iGameTime = 0;
        m_aiTeamScore[0] = m_aiTeamScore[1] = 0;
        m_fxAnimSelect = 983040;
        m_bSelectMode = false;
        m_bStart = false;
        paused = false;
        paused2 = false;
        m_iLastPlayerShoot = 10;
        m_iLastPlayerShootBlock = 255;
        keyReleased = 0;
        keyPressed = 0;
        drawActorsNum = 0;
        m_iGoalTeam = 0;
        // In cup mode, m_iUpTeam is kept from earlier setup instead of being forced to 1.
        if (!m_bCupActive) {
            m_iUpTeam = 1;
        }
        mapX = 0;
        mapY = chh;
        
        m_fxSelectedX = chw;
        m_fxSelectedY = chh;

        m_bTimeEvent = false;
        m_bExtraTime = false;
        if (xEngine.time) {
            // Match length in milliseconds: 150000 is 2.5 minutes and 300000 is 5 minutes.
            m_iGameMaxTime = 150000;
        } else {
            m_iGameMaxTime = 300000;
        }

        // Rounds each screen dimension plus a 16-pixel margin up to a multiple of 16. For example,
        // a width of 240 gives 271 >> 4 << 4, which is 256.
        initTileScreen(getWidth() + 16 + 15 >> 4 << 4, getHeight() + 16 + 15 >> 4 << 4);

        actors.removeAllElements();
        int numActors = 23;
        try {
            for (int i = 0; i < numActors; i++) {
                int[] act = new int[16];
                // Index 22 is the ball (type 1); every other actor is a player (type 0).
                if (i != 22) {
                    act[0] = 0;
                } else {
                    act[0] = 1;
                }
                act[4] = 0;
                actors.addElement(act);
            }
        } catch (Throwable e) {
        }

        this.melody(R.raw.goal, 1);
        PrepareTeams();
        System.gc();
        keyPressed = 0;
    }

    private void askConfirm(Graphics g) {
        int h, y, y2;
        h = 90;
        y = 40;

        // menu options container

        g.setClip(0, 0, 800, 800);
        drawBGMenu(g, 2, h, 10, getHeight() - (getHeight() / 5) - y);

        g.drawImage(softk[0], 2, getHeight() - (getHeight() / 5) - y - softk[0].getHeight() - 1, 0);
        g.drawImage(softk[1], getWidth() - softk[1].getWidth() - 2, getHeight() - (getHeight() / 5) - y - softk[1].getHeight() - 1, 0);

        // yes and no labels
        String s = stringBank[58];
        String s2 = stringBank[59];

        y2 = getHeight() - (getHeight() / 5) - y - softk[0].getHeight() / 2 - 1 - fontHeight / 2;
        h = (softk[1].getWidth() / 2) + 2 - getFontLen(s, 0, s.length()) / 2;
        y = getWidth() - softk[1].getWidth() - 2 + (softk[1].getWidth() / 2) - getFontLen(s2, 0, s2.length()) / 2;
        drawTextBox(s, 0, h, y2, -1, -1, g);
        drawTextBox(s2, 0, y, y2, -1, -1, g);
    }

// draws the softkey buttons and their text
    private void drawSoft(Graphics g) {

        int y, y2, j;

        // Menus 14 and 0 show no softkeys.
        if (curMenu == 14 || curMenu == 0) {
            return;
        }

        g.setClip(0, 0, 800, 800);

        if (curMenu != 6 && curMenu != 5) {
            g.drawImage(softk[0], 10, getHeight() - softk[0].getHeight() - 1, 0);
        }
        if (curMenu != 15) {
            g.drawImage(softk[1], getWidth() - softk[1].getWidth() - 10, getHeight() - softk[1].getHeight() - 1, 0);
        }

        String s = stringBank[0];
        String s2 = stringBank[1];

        if (curMenu == 1 || curMenu == 11) {
            s2 = stringBank[8];
        }
        if (curMenu == 17 || curMenu == 16) {
            s = stringBank[58];
            s2 = stringBank[59];
        }


        // Centres the label text vertically inside the softkey image.
        y = getHeight() - softk[0].getHeight() / 2 - 1 - fontHeight / 2;
        y2 = (softk[1].getWidth() / 3) + 10 - getFontLen(s, 0, s.length()) / 2;
        j = getWidth() - softk[1].getWidth() - 10 + (softk[1].getWidth() / 3) - getFontLen(s2, 0, s2.length()) / 2;

        if (curMenu != 6 && curMenu != 5) {
            drawTextBox(s, 0, y2, y, -1, -1, g);
            if (firstTouch) {
                // The left button is registered with code -998 and the right one with -999. Its
                // bounds use the softk[1] size even though softk[0] is drawn.
                touch.addElement(new TouchButtons(10, getHeight() - softk[1].getHeight() - 1, softk[1].getWidth(), softk[1].getHeight(), -998));
            }
        }
        if (curMenu != 15) {
            if (firstTouch && curMenu != 15) {
                touch.addElement(new TouchButtons(getWidth() - softk[1].getWidth() - 10, getHeight() - softk[1].getHeight() - 1, softk[1].getWidth(), softk[1].getHeight(), -999));
            }
            drawTextBox(s2, 0, j, y, -1, -1, g);
        }
    }

    /**
     * When z is 1, this overload calls the full version with the flags true, false, true, false;
     * otherwise it uses false, false, true, true.
     */
    private int drawTextBox(String[] s, boolean[] b, Graphics g, int x, int y, boolean b2, int z, boolean b22, int i) {
        if (z == 1) {
            return drawTextBox(s, b, g, x, y, b2, true, b22, false, true, false, i);
        }
        return drawTextBox(s, b, g, x, y, b2, false, b22, false, true, true, i);

    }

    private int drawTextBox(String[] s, boolean[] b, Graphics g, int x, int y, boolean b2, boolean b22, boolean b32, int i) {
        return drawTextBox(s, b, g, x, y, b2, b22, b32, false, false, false, i);

    }
}
