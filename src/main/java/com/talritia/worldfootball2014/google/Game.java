package com.talritia.worldfootball2014.google;

import java.lang.reflect.Array;
import java.util.Random;
import java.util.Vector;

class Game extends myGameCanvas {
    /**
     * Each side-dependent field below is static, so building a Game overwrites the values every
     * other instance sees.
     */
    static String PRIVATEDATA = "PRIVATESOCCER";
    /**
     * SINE_COUNT is the last index of SINE: 46 entries cover 0 to 90 degrees in 2-degree steps.
     */
    private static final int SINE_COUNT = 45;
    private static final long MOVEMENT_TIME = 250;
    /**
     * These old field sizes are plain pixels, not 16.16 fixed point like cw and ch below.
     */
    private static final int Oldch = 720;
    private static final int Oldchh = 360;
    private static final int Oldcw = 624;
    private static final int Oldchw = 312;
    // quarter sine wave in 2 degree steps, 1024 = 1.0
    private static final int[] SINE = {
        0, 36, 71, 107, 143, 178, 213, 248, 282, 316, 350, 384, 416, 449, 481, 512, 543, 573, 602, 630, 658, 685, 711, 737,
        761, 784, 807, 828, 849, 868, 887, 904, 920, 935, 949, 962, 974, 984, 994, 1002, 1008, 1014, 1018, 1022, 1023, 1024
    };
    private boolean[] m_abController = new boolean[11];
    private static Vector<TouchButtons> touch = new Vector<TouchButtons>();
    static boolean released = false;
    private boolean m_bAllowExtraTime = true;
    private long m_iTime = 0;
    private long m_iDelta = 1;
    private long m_iUpdateAI = 0;
    private long m_iMovementTime = 0;
    private static int Oldm_iLineRange = 40;
    private static int AreaW = 115;
    private static int AreaH = 100;

    private static int OFF_FLAG = 0;

    /**
     * Stored as 16.16 fixed point: 2621440 is 40 << 16. The constructor replaces this value.
     */
    private static int m_iLineRange = 2621440;
    private static int m_iLineRangeX = 4325376;

    /**
     * Each situation owns a block of 240 slots starting at its offset. The kickoff, corner and
     * goal-kick entries take 20 each, so GOAL_KICK_ATT lands at 720 + 8 * 20 = 880.
     */
    static int OFFSET_POS_FREEBALL = 0;
    static int OFFSET_POS_OPPBALL = 240;
    static int OFFSET_POS_OWNBALL = 480;
    static int OFFSET_POS_KICKOFF_ATT = 720;
    static int OFFSET_POS_KICKOFF_DIF = OFFSET_POS_KICKOFF_ATT + 20;
    static int OFFSET_POS_CORNER_LEFT_ATT = OFFSET_POS_KICKOFF_DIF + 20;
    static int OFFSET_POS_CORNER_LEFT_DIF = OFFSET_POS_CORNER_LEFT_ATT + 20;
    static int OFFSET_POS_CORNER_RIGHT_ATT = OFFSET_POS_CORNER_LEFT_DIF + 20;
    static int OFFSET_POS_CORNER_RIGHT_DIF = OFFSET_POS_CORNER_RIGHT_ATT + 20;
    static int OFFSET_POS_GOAL_KICK_DIF = OFFSET_POS_CORNER_RIGHT_DIF + 20;
    static int OFFSET_POS_GOAL_KICK_ATT = OFFSET_POS_GOAL_KICK_DIF + 20;
    /**
     * 16.16 fixed point: 327680 is 5.0. The constructor sets this again for each screen size.
     */
    static int m_fxVel = 327680;
    /**
     * 16.16 fixed point: 54613 / 65536 is about 0.833. The high-resolution value 109226 doubles
     * it.
     */
    static int m_fxFriction = 54613;
    static int m_iGFriction = 2;
    /**
     * Angles use PRECISION bits, so 1024 stands for 1.0. For example, PI = 3217 gives 3217 / 1024,
     * about 3.1416.
     */
    public static int PRECISION = 10;

    /**
     * PI_34 is 3 * PI / 4, PI_Q is PI / 4 and PI_DOUBLE is 2 * PI, all scaled by 1024.
     */
    public static final int PI_34 = 2412;
    public static final int PI_Q = 804;
    public static final int PI_DOUBLE = 6434;
    public static final int PI = 3217;

    static final byte TACTIC_442 = 0;
    static final byte TACTIC_433 = 1;
    static final byte TACTIC_343 = 2;
    static final byte TACTIC_451 = 3;
    static final byte TACTIC_532 = 4;

    static final int TEAM_COLOR = 0;
    static final int TEAM_SHOOT = 1;
    static final int TEAM_SPEED = 2;
    static final int TEAM_DEFEN = 3;
    static final int TEAM_SPEC = 4;

    //Anims
    static final int DISP_ANIM = 15;
    static final int ANIMFRAME = 5;

    /**
     * 255 marks "no player". m_iBallPlayer starts at this value, so nobody holds the ball at
     * first.
     */
    static final int NULL_PLAYER = 255;

    static final int PARAM0 = 6;
    static final int PARAM1 = 7;
    static final int PARAM2 = 8;
    static final int PARAM3 = 9;
    static final int PARAM4 = 10;
    static final int PARAM5 = 11;
    static final int PARAM6 = 12;
    static final int PARAM7 = 13;
    static final int PARAM8 = 14;


    //Teams
    public short[] m_aiTeamColor;
    public byte[] m_aidTeamTactics;
    public byte[] m_aiTeamSpec;
    public String[] m_aszTeamName;
    public int m_iPanX = 0;
    public int m_iPanY = 0;
    public int m_iOffsetBallTeam;
    public int m_iOffsetNoBallTeam;
    public byte m_iYourGroup;
    //Misc
    public int m_fxAnimSelect = 0;
    public int m_fxSelectedX = 0;
    public int m_fxSelectedY = 0;

    static final int K_MENU_UP = -1;
    static final int K_MENU_DOWN = -2;

    static final int K_PASS2 = 12;

    boolean bFastPositioning, bNoFollow, bRadar;
    boolean bStopAI, bStopAITackle, bStopTeam;
    static final int K_PASS3 = -5;
    static final int K_RUSH1 = -6;

    static final int K_CROSS2 = 18;

    static final int ST_PLAYER = 0;
    static final int ST_BALL = 1;
    private short[][] m_aiStartPos = new short[2][];
    public String[] m_aszTacticName = new String[]{"442", "433", "343", "451"};
    public int PenaltyX = 336;
    public int PenaltyY = 147;
    public int DoorLineY = 62;

    public int[] m_aiTeam = new int[2];
    public int[] m_aiTeamColorSco = new int[2];
    public int[] m_aiTeamScore = new int[2];

    /**
     * These are field indices inside an actor entry, not values.
     */
    static final int STATE = 4;
    static final int X = 1;
    static final int Y = 2;
    static final int TYPE = 0;
    static final int IMG = 3;

    //balls actions
    static final int AT_STOP_BALL = 0;
    static final int AT_MOVE_BALL = 1;
    //players actions
    static final int AT_STOP_1 = 0;
    static final int AT_STOP_2 = 1;
    static final int AT_STOP_3 = 2;
    static final int AT_STOP_4 = 3;
    static final int AT_STOP_5 = 4;
    static final int AT_STOP_6 = 5;
    static final int AT_STOP_7 = 6;
    static final int AT_STOP_8 = 7;
    static final int AT_WALK_1 = 8;
    static final int AT_WALK_2 = 9;
    static final int AT_WALK_3 = 10;
    static final int AT_WALK_4 = 11;
    static final int AT_WALK_5 = 12;
    static final int AT_WALK_6 = 13;
    static final int AT_WALK_7 = 14;
    static final int AT_WALK_8 = 15;
    static final int AT_SLIDE_1 = 16;
    static final int AT_SLIDE_2 = 17;
    static final int AT_SLIDE_3 = 18;
    static final int AT_SLIDE_4 = 19;
    static final int AT_SLIDE_5 = 20;
    static final int AT_SLIDE_6 = 21;
    static final int AT_SLIDE_7 = 22;
    static final int AT_SLIDE_8 = 23;

    public byte m_iCupStage = -1;
    public byte[][] m_aiCupTeam = new byte[2][];
    /**
     * 8 groups of 4 give 32 team ids. That matches the 32-slot flag, points, goals and stands
     * arrays.
     */
    public byte[] m_aiCupGroups =
        //group A
        {
            16, 7, 15, 10,
            //group B
            4, 5, 8, 13,
            //group C
            11, 31, 12, 14,
            //group D
            17, 18, 0, 1,
            //group E
            19, 20, 3, 21,
            //group F
            22, 23, 24, 25,
            //group G
            2, 6, 26, 27,
            //group H
            28, 29, 9, 30};
    /**
     * The first dimension, 8, is one slot per group in m_aiCupGroups.
     */
    public byte[][][][] m_aiCupStage1 = (byte[][][][]) Array.newInstance(byte.class, new int[]{8, 3, 4, 2});
    public byte[][][] m_aiCupStage2 = (byte[][][]) Array.newInstance(byte.class, new int[]{15, 2, 2});
    public byte[] m_aiCupPoints = new byte[32];
    public byte[] m_aiCupGoals = new byte[32];
    public byte[] m_aiCupStands = new byte[32];
    public byte[][] m_aiCupOrder =
        {{0, 1, 2, 3},
            {1, 2, 3, 0},
            {2, 0, 3, 1},
            {0, 5, 8, 13, 16, 21, 24, 29, 1, 4, 9, 12, 17, 20, 25, 28}};


    private int m_iTurn = 0;
    private int m_iPlayer = 0;
    private int m_iPlayerA = 0;
    private int m_iPlayerB = 0;
    private int m_iPlayerIgnore = -1;
    private long[] m_iLen2Min = new long[2];
    private int m_iBallPlayer = 255;
    private boolean m_bPlayerStopGo = false;
    private int[] m_fxExtraVel = new int[11];

    int[] m_vVec = new int[2];
    int[] m_vBallTarget = new int[2];
    int m_iYBall = 0;

    private long Azatime = -1;
    private long Globaltime = -1;
    int[] sAiTackle = {5, 10, 5, 15, 25, 15, 40, 50, 40, 90, 90, 90};

    private long m_iGameTime;
    private int m_iGameMaxTime;
    private int m_iHalfTime;
    private boolean m_bTimeOut;
    private boolean m_bExtraTime;
    private boolean m_bShootOut;
    private int m_iLastTeamShoot;
    private int m_iLastPlayerShoot;
    private int m_iLastPlayerShootBlock;
    private boolean m_bMatchEnd;
    private boolean m_bTimeEvent;
    private int m_iTimeEvent;
    private boolean m_bAfterTouch;
    private int m_iAfterTouch;
    private int m_iGoalTeam;
    private int m_iShootOut;
    private int m_iShootOutCount;
    private int m_iTimeToShoot;
    private int m_iUpTeam;

    /**
     * The top level is indexed by actor kind: 0 for outfield players, 1 for the goalkeeper. Player
     * rows follow the AT_ constants in order: 8 stop rows, 8 walk rows and 8 slide rows.
     */
    int[][][] cAnim = {
        {
            //stop
            {1, 0},
            {2, 1},
            {3, 2},
            {4, 3},
            {5, 4},
            {6, 5},
            {7, 6},
            {8, 7},

            //walk
            {9, 9, 1, 10, 10, 1, 8},
            {11, 11, 2, 12, 12, 2, 9},
            {13, 13, 3, 14, 14, 3, 10},
            {15, 15, 4, 16, 16, 4, 11},
            {17, 17, 5, 18, 18, 5, 12},
            {19, 19, 6, 20, 20, 6, 13},
            {21, 21, 7, 22, 22, 7, 14},
            {23, 23, 8, 24, 24, 8, 15},

            //slide
            {25, 16},
            {26, 17},
            {27, 18},
            {28, 19},
            {29, 20},
            {30, 21},
            {31, 22},
            {32, 23},
        },
        {
            //GK stop
            {33, 0},
            //GK dive
            {33, 34, 1},
        }
    };
    long lastMem = 0;
    boolean dontRelease = false;
    int pointerPressY = 0;

    public final int RIGHT_STICK = 100010;
    public final int DOWN_STICK = 100011;
    public final int UP_STICK = 100012;
    public final int LEFT_STICK = 100013;
    public final int RIGHT_UP_STICK = 100014;
    public final int LEFT_DOWN_STICK = 100015;
    public final int LEFT_UP_STICK = 100016;
    public final int RIGHT_DOWN_STICK = 100017;
    public final int NULL_STICK = 100018;
    public int OldDir = -1;
    public int ControllerId = -1;
    public int ButtonId = -1;
    public int[] ControllerStick = new int[2];

    public boolean m_bStart;
    public boolean m_bCupActive;
    public boolean m_bSelectMode;

    private int keyPressedAb, keyReleasedAb;
    private int keyPressed, keyReleased;

    static final int AB_LEFT = 0;
    static final int AB_RIGHT = 1;
    static final int AB_UP = 2;
    static final int AB_DOWN = 3;
    static final int AB_TURNLEFT = 4;
    static final int AB_TURNRIGHT = 5;
    static final int AB_PASS = 6;
    static final int AB_CROSS = 7;
    static final int AB_RUSH = 8;
    static final int AB_STOPGO = 9;
    static final int AB_MENU = 10;
    private int TeamNumber = 32;
    public int defaultLang = -1;
    public static final int sTackle = R.raw.takle;
    public static final int sShort = R.raw.shor;
    public static final int sLogo = R.raw.logo;
    public static final int sGoal = R.raw.goal;
    public static final int sEnd = R.raw.end;
    public static final int sHalf = R.raw.half;

    boolean firstTouch = true;
    private int numLangs = 7;
    boolean reverseArch = false;
    boolean pressed_up = false;
    boolean pressed_left = false;
    boolean pressed_right = false;
    boolean pressed_down = false;
    private Random Rand = new Random(System.currentTimeMillis());

    /**
     * Fixed point 16.16: w is 176 << 16 and h is 208 << 16. hw and hh are their halves.
     */
    private static int w = 11534336;
    private static int h = 13631488;
    private static int hw = 5767168;
    private static int hh = 6815744;
    private static int cw = 40894464;
    private static int ch = 47185920;
    private static int chw = 20447232;
    private static int chh = 23592960;
    /**
     * The net spans the field centre plus or minus a fixed half width. The constructor recomputes
     * it after chw changes.
     */
    private static int m_iNetStart = chw - 3014656;
    private static int m_iNetEnd = chw + 3014656;

    private int m_iWCol;
    private int m_iHRow;

    private int curChoice = 1;
    private int minChoice = 1;
    private int curMenuY = 0;
    private int destMenuY = 0;
    private int scrollMenuY = 0;
    private int maxMenuY = 0;
    private int lastTextBoxX = 0;
    private int menuCount = 0;
    /**
     * Row i of menuArrowMap must have the same length as row i of menuMap, since both describe the
     * same menu items.
     */
    int[][] menuMap = {{}, {3, 30, 31, 4, 5, 6}, {9, -11, -1}, {10, -12, -2}, {6, 12, 13, 52, 7}, {11},
            {14}, {32, -30}, {35, 60, -1, 36, -2}, {40, -1, 41, 42}, {37, -1, 38, 39}, {15, 43, 5, 6},
            {44, 45, 46, 47}, {32, -30, 33}, {}, {6, 12, 13, 52}, {8}, {8}};
    boolean[][] menuArrowMap = {
            new boolean[0],
            new boolean[6],
            {false, false, true},
            {false, false, true},
            {false, true, true, true, false},
            new boolean[1],
            new boolean[1],
            new boolean[2],
            new boolean[5],
            new boolean[4],
            new boolean[4],
            {false, true, false, false},
            new boolean[4],
            new boolean[3],
            new boolean[0],
            {false, true, true, true},
            new boolean[1],
            new boolean[1]};
    private boolean blink = false;
    private int cnt = 0;
    private int choice = 0;
    /**
     * 16.16 fixed point: spx is 3.0 and spy is 6.0.
     */
    private int spx = 196608;
    private int spy = 393216;
    private int logoCount = 0;
    private int logoMusic = 0;
    private int textOffset = 0;
    private int mapX;
    private int mapY;
    boolean paused2;
    int cheat;
    int iGK1;
    int iGK2;

    String[] stringBank;
    String[] creditsBank;
    String[] instructionsBank;

    Vector actors = new Vector();
    Object[] drawActors = new Object[30];
    int drawActorsNum = 0;

    public Image logo;
    public Image title;
    public Image help;
    public Image prelogo;
    public Image[] menu = new Image[5];
    public Image[] bgMenu = new Image[5];
    public Image[] softk = new Image[2];
    public Image[] bgquad = new Image[4];
    public Image[] flag = new Image[32];

    private USoccer midlet;

    public Game(USoccer midl) {
        midlet = midl;
        getDefaultLang();
        // Every field measure is a 16.16 value, and the high-resolution branch doubles the low
        // one. For example, the field width cw is 672 << 16 in low resolution and 1344 << 16 in
        // high. The net half width is 30 << 16 versus 60 << 16.
        if (USoccer.HIGH) {
            cw = 88080384;
            ch = 109051904;
            chw = 44040192;
            chh = 54525952;
            m_iNetStart = chw - 3932160;
            m_iNetEnd = chw + 3932160;
            m_iLineRange = 10616832;
            m_iLineRangeX = 8650752;
            // Shifting by 16 turns the width into whole pixels before dividing. In high
            // resolution, 1344 / 3 gives 448 per column and 1664 / 4 gives 416 per row.
            m_iWCol = (cw >> 16) / 3;
            m_iHRow = (ch >> 16) / 4;
            m_fxVel = 655360;
            AreaW = 230;
            AreaH = 200;
            PenaltyX = 672;
            PenaltyY = 294;
            DoorLineY = 124;
            m_fxFriction = 109226;
            m_iGFriction = 4;

        } else {
            // The low branch leaves AreaW and AreaH untouched, so they keep whatever value is
            // already set. A HIGH instance created earlier would leave 230 and 200 in place.
            cw = 44040192;
            ch = 54525952;
            chw = 22020096;
            chh = 27262976;
            m_iNetStart = chw - 1966080;
            m_iNetEnd = chw + 1966080;
            // 5308416 is 81 << 16 and 4325376 is 66 << 16.
            m_iLineRange = 5308416;
            m_iLineRangeX = 4325376;
            // Low resolution gives 672 / 3 = 224 pixels per column and 832 / 4 = 208 pixels per
            // row.
            m_iWCol = (cw >> 16) / 3;
            m_iHRow = (ch >> 16) / 4;
            m_fxVel = 327680;
            PenaltyX = 336;
            PenaltyY = 147;
            DoorLineY = 62;
            m_fxFriction = 54613;
            m_iGFriction = 2;
        }
    }

}
