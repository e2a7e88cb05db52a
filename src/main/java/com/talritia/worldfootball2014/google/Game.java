/*
 * Runs a football match game on a canvas. The loop in run() turns touch, stick and key input into
 * controller flags, drives the menu screens, advances the match clock and calls handleActors once
 * per tick. gPaint draws the pitch, actors, messages, HUD and menus from a snapshot that the loop
 * copies into drawActors under a lock. Players and the ball are int[16] records in actors: 0-10
 * and 11-21 are the two teams, 0 and 11 are the keepers, and 22 is the ball. Positions are 16.16
 * fixed point, and the constructor sets the field geometry in static fields for the screen class.
 * A cup mode simulates 32 teams through eight groups and a knockout tree, plays only the user's
 * fixtures and saves its state as a 351-byte record. Shared scratch fields such as m_vVec and the
 * keyPressed/keyPressedAb pair link many methods, so each value is read right after the call that
 * fills it and cleared once it is used.
 */
package com.talritia.worldfootball2014.google;

import android.content.SharedPreferences;
import com.facebook.model.GraphUser;
import java.io.DataInputStream;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

class Game extends myGameCanvas {
    /**
     * Name of the shared preferences file that holds the chosen language index under the key
     * "lang".
     */
    static String PRIVATEDATA = "PRIVATESOCCER";
    private static final int SINE_COUNT = 45;
    private static final long MOVEMENT_TIME = 250;
    /**
     * Pitch height and width, and their halves, of the coordinate space the tactic files are
     * written in; the rescaling loops repeat 720 and 624 as literals.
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
    /**
     * One flag per controller slot, indexed by the AB_ constants. Key handlers and the on-screen
     * stick set and clear these flags, and handleActors reads them every tick for steering,
     * aftertouch and keeper dives.
     */
    private boolean[] m_abController = new boolean[11];
    /**
     * Touch regions of the current screen. gPaint empties the list when firstTouch is set, and the
     * drawing code adds regions only on that first paint, so every screen change must set
     * firstTouch or the old regions stay active.
     */
    private static Vector<TouchButtons> touch = new Vector<TouchButtons>();
    static boolean released = false;
    /**
     * NextMatch clears this for the three group rounds, so a drawn group game ends after the
     * second half instead of going to extra time.
     */
    private boolean m_bAllowExtraTime = true;
    /**
     * Timestamp taken at the start of each run pass. gPaint measures m_iDelta from it, and
     * gamePause resets it so a pause is not counted as elapsed time.
     */
    private long m_iTime = 0;
    private long m_iDelta = 1;
    private long m_iUpdateAI = 0;
    /**
     * Time of the last steering step; the steered player turns at most one direction step per 250
     * ms.
     */
    private long m_iMovementTime = 0;
    /**
     * Line range in the tactic files' own coordinates. The start-position rescaling subtracts it
     * before scaling and maps it onto m_iLineRangeX or m_iLineRange.
     */
    private static int Oldm_iLineRange = 40;
    /**
     * Half width and depth, in whole units, of the area in which a foul becomes a penalty; the
     * constructor doubles both on high resolution.
     */
    private static int AreaW = 115;
    private static int AreaH = 100;

    /**
     * Horizontal text offset that leaves room for a flag before a team name; LoadGame sets it to
     * the flag width plus 5.
     */
    private static int OFF_FLAG = 0;

    /**
     * Distance in 16.16 from the top and bottom edges to the goal lines; m_iLineRangeX is the same
     * distance for the side lines. The constructor sets both for the screen class.
     */
    private static int m_iLineRange = 2621440;
    private static int m_iLineRangeX = 4325376;

    /**
     * Offsets into each m_aiStartPos table. The first three are situation tables of 12 sectors
     * times 20 shorts (10 outfield players as x, y pairs), so each table spans 240. From 720 on,
     * each set-piece layout is a single block of 20.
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
     * Base player speed per tick in 16.16: 5 units on low resolution and 10 on high. A player
     * holding the ball moves a fifth slower.
     */
    static int m_fxVel = 327680;
    /**
     * Ball speed lost per tick in 16.16, about 0.83 units on low resolution and 1.67 on high.
     * m_iGFriction is the per-tick loss of upward ball speed.
     */
    static int m_fxFriction = 54613;
    static int m_iGFriction = 2;
    /**
     * Fraction bits of the 1024-scaled values that atan and the sine table work in.
     */
    public static int PRECISION = 10;

    /**
     * Angles in radians scaled by 1024: 3217 is about pi times 1024, 804 is a quarter of that and
     * 2412 three quarters.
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

    /**
     * Indexes into each team's 4-byte entry of m_aiTeamSpec: colour group, shooting, speed and
     * defence. RandomMatch, drawSpec and ApplySpec read the entries at these offsets.
     */
    static final int TEAM_COLOR = 0;
    static final int TEAM_SHOOT = 1;
    static final int TEAM_SPEED = 2;
    static final int TEAM_DEFEN = 3;
    static final int TEAM_SPEC = 4;

    //Anims
    static final int DISP_ANIM = 15;
    static final int ANIMFRAME = 5;

    /**
     * Marker for "no player". m_iBallPlayer, m_iPlayer and the search methods use the literal 255
     * for the same meaning.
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
    /**
     * Tactic index per team id, 0-3, which selects the file name in m_aszTacticName.
     */
    public byte[] m_aidTeamTactics;
    /**
     * Four bytes per team id, at the TEAM_ offsets.
     */
    public byte[] m_aiTeamSpec;
    public String[] m_aszTeamName;
    public int m_iPanX = 0;
    public int m_iPanY = 0;
    /**
     * Start-position offsets for the holding team and the other team during goal kicks, corners
     * and penalties; open play uses the situation tables instead.
     */
    public int m_iOffsetBallTeam;
    public int m_iOffsetNoBallTeam;
    /**
     * Group index, 0-7, of the user's cup team.
     */
    public byte m_iYourGroup;
    //Misc
    public int m_fxAnimSelect = 0;
    /**
     * Aim point of the next set-piece kick in 16.16; each kick resets it to the pitch centre.
     */
    public int m_fxSelectedX = 0;
    public int m_fxSelectedY = 0;

    static final int K_MENU_UP = -1;
    static final int K_MENU_DOWN = -2;

    static final int K_PASS2 = 12;

    /**
     * bFastPositioning snaps players to their places for one tick, bNoFollow stops team 1 chasing
     * the ball, and bRadar switches to the overview drawing. bStopAI, bStopAITackle and bStopTeam
     * freeze team 1's movement, team 1's slides and team 0's movement.
     */
    boolean bFastPositioning, bNoFollow, bRadar;
    boolean bStopAI, bStopAITackle, bStopTeam;
    static final int K_PASS3 = -5;
    static final int K_RUSH1 = -6;

    static final int K_CROSS2 = 18;

    static final int ST_PLAYER = 0;
    static final int ST_BALL = 1;
    /**
     * Start positions for team 0 and team 1, read from each team's tactic file and rescaled to the
     * current pitch. They are stored for the team defending the bottom end and mirrored for
     * m_iUpTeam.
     */
    private short[][] m_aiStartPos = new short[2][];
    /**
     * Tactic file base names, indexed by m_aidTeamTactics; the tactic cycling in run() wraps over
     * these four.
     */
    public String[] m_aszTacticName = new String[]{"442", "433", "343", "451"};
    /**
     * PenaltyX is the spot's x in whole units (the pitch centre), PenaltyY its distance from the
     * top and bottom edges, and DoorLineY how far past the spot the aim point is placed.
     */
    public int PenaltyX = 336;
    public int PenaltyY = 147;
    public int DoorLineY = 62;

    /**
     * m_aiTeam[0] is the user's team and m_aiTeam[1] the opponent. In the cup, NextMatch also uses
     * m_aiTeam[1] as a result flag: -1 means eliminated, and a value equal to m_aiTeam[0] means
     * the cup was won.
     */
    public int[] m_aiTeam = new int[2];
    /**
     * Colour-set offset per team, 0 or 6, into that team's 12 colour entries.
     */
    public int[] m_aiTeamColorSco = new int[2];
    public int[] m_aiTeamScore = new int[2];

    /**
     * Field indexes into an actor's int[16]: TYPE is 0 for a player and 1 for the ball, X and Y
     * are the position in 16.16, IMG is the current sprite and STATE the animation state.
     * handleActors uses the other slots by literal index.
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

    /**
     * Cup progress: -1 no cup, 0-2 group rounds, 3 round of 16, 4 quarter-finals, 5 semi-finals, 6
     * final, 7 after the final.
     */
    public byte m_iCupStage = -1;
    /**
     * The two fixture rows [team, goals] of the user's current cup match, user first; run() writes
     * the final score into slot 1 of each row.
     */
    public byte[][] m_aiCupTeam = new byte[2][];
    /**
     * Team ids in group order, four per group. RandomGroups shuffles this array, and GetGroup
     * divides a team's index in it by 4.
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
     * Group fixtures as [group][round][slot][0 team, 1 goals]; NextMatch pairs slots 0-1 and 2-3
     * in each round.
     */
    public byte[][][][] m_aiCupStage1 = new byte[8][3][4][2];
    /**
     * Knockout tree as [match][side][0 team, 1 goals]: matches 0-7 are the round of 16, 8-11 the
     * quarter-finals, 12-13 the semi-finals and 14 the final.
     */
    public byte[][][] m_aiCupStage2 = new byte[15][2][2];
    /**
     * Cup points and goal difference per team id. Points are cleared when the knockout starts, so
     * each tie is won by the side that gains more points in it.
     */
    public byte[] m_aiCupPoints = new byte[32];
    public byte[] m_aiCupGoals = new byte[32];
    /**
     * Teams sorted within each group by points, then by goal difference; CalcStands rebuilds this
     * array.
     */
    public byte[] m_aiCupStands = new byte[32];
    /**
     * Rows 0-2 pair group slots for the three rounds: round 0 plays 0-1 and 2-3, round 1 plays 1-2
     * and 3-0, round 2 plays 2-0 and 3-1. Row 3 pairs positions in m_aiCupStands for the round of
     * 16. For example, 0 v 5 is the first of group 0 against the second of group 1, and 1 v 4 the
     * reverse.
     */
    public byte[][] m_aiCupOrder =
        {{0, 1, 2, 3},
            {1, 2, 3, 0},
            {2, 0, 3, 1},
            {0, 5, 8, 13, 16, 21, 24, 29, 1, 4, 9, 12, 17, 20, 25, 28}};


    private int m_iTurn = 0;
    /**
     * m_iPlayer is the team-0 outfield player the stick steers, or 255. m_iPlayerA and m_iPlayerB
     * are the team-0 and team-1 players picked as nearest to the ball on each tick.
     */
    private int m_iPlayer = 0;
    private int m_iPlayerA = 0;
    private int m_iPlayerB = 0;
    /**
     * Team-0 player left out of the nearest-player search after the stop-go key, so control moves
     * to someone else; it is cleared to -1 when the ball changes hands.
     */
    private int m_iPlayerIgnore = -1;
    /**
     * Squared distances in whole units from m_iPlayerA and m_iPlayerB to the ball, 0 for the side
     * that holds it.
     */
    private long[] m_iLen2Min = new long[2];
    /**
     * Actor index of the player holding the ball, or 255 while the ball is loose.
     */
    private int m_iBallPlayer = 255;
    private boolean m_bPlayerStopGo = false;
    /**
     * Rush bonus speed per team-0 player. run() divides it by 5 on each pass, and a new rush is
     * accepted only once it has reached 0.
     */
    private int[] m_fxExtraVel = new int[11];

    /**
     * Shared scratch vector. GetRoot stores a 16.16 unit vector here and GetDisplacement a whole
     * -1..1 step, so each caller reads it right after the call that filled it.
     */
    int[] m_vVec = new int[2];
    /**
     * Point the last shot was aimed at; keepers follow its x while the ball is loose.
     */
    int[] m_vBallTarget = new int[2];
    /**
     * Ball height above the ground in whole units. Goals and pickups need it below 15, and from 15
     * up the ball is drawn again over the players.
     */
    int m_iYBall = 0;

    private long Azatime = -1;
    private long Globaltime = -1;
    /**
     * Chance in percent that team 1 goes for the ball, indexed by the sector of team 0's nearest
     * player (mirrored when team 1 is the up team). The array is four rows of three sectors.
     */
    int[] sAiTackle = {5, 10, 5, 15, 25, 15, 40, 50, 40, 90, 90, 90};

    /**
     * Play time of the current half in ms. m_iGameMaxTime is the half length, 150000 or 300000,
     * divided by 3 in extra time.
     */
    private long m_iGameTime;
    private int m_iGameMaxTime;
    /**
     * Period counter: 0 first half, 1 second half, 2 and 3 the extra-time halves, 4 the shoot-out.
     */
    private int m_iHalfTime;
    private boolean m_bTimeOut;
    private boolean m_bExtraTime;
    private boolean m_bShootOut;
    /**
     * Team and actor of the last touch. m_iLastTeamShoot decides between goal kick and corner, and
     * who takes a throw-in.
     */
    private int m_iLastTeamShoot;
    private int m_iLastPlayerShoot;
    /**
     * Player who may not take the ball back right after a set-piece kick, or 255.
     */
    private int m_iLastPlayerShootBlock;
    private boolean m_bMatchEnd;
    private boolean m_bTimeEvent;
    /**
     * Remaining ms of the on-screen event message; 0 makes the next paint start a fresh 1500 ms.
     */
    private int m_iTimeEvent;
    private boolean m_bAfterTouch;
    /**
     * Accumulated aftertouch steps, drawn as a bar of 6 pixels per step.
     */
    private int m_iAfterTouch;
    /**
     * Index, 0 or 1, of the team that scored last; PrepareTeams gives the other team the attacking
     * kick-off layout.
     */
    private int m_iGoalTeam;
    /**
     * m_iShootOut counts the shoot-out kicks. m_iShootOutCount is the tick countdown after a kick
     * before the next kick is set up.
     */
    private int m_iShootOut;
    private int m_iShootOutCount;
    /**
     * Tick countdown in select mode; when it reaches 0 the aim point is confirmed automatically.
     */
    private int m_iTimeToShoot;
    /**
     * Team defending the top end (small y), which therefore attacks downwards; it swaps at every
     * half end.
     */
    private int m_iUpTeam;

    /**
     * Animation table cAnim[actor type][state]: the sprite frames, then the state to continue in.
     * Walk state 8 shows frames 9, 9, 1, 10, 10, 1 and loops back to 8, and slides repeat their
     * own state until handleActors ends them. Row 1 serves actors of type 1, which handleActors
     * treats as the ball; its state 1 alternates frames 33 and 34.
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
    /**
     * Set when a press opened a share dialog, so the drag and release that follow are ignored.
     */
    boolean dontRelease = false;
    int pointerPressY = 0;

    /**
     * Direction codes that Calculate_pos returns for the on-screen stick and that
     * PressedController turns into controller slots.
     */
    public final int RIGHT_STICK = 100010;
    public final int DOWN_STICK = 100011;
    public final int UP_STICK = 100012;
    public final int LEFT_STICK = 100013;
    public final int RIGHT_UP_STICK = 100014;
    public final int LEFT_DOWN_STICK = 100015;
    public final int LEFT_UP_STICK = 100016;
    public final int RIGHT_DOWN_STICK = 100017;
    public final int NULL_STICK = 100018;
    /**
     * Last stick direction applied; run() changes the controller slots only when this changes.
     */
    public int OldDir = -1;
    public int ControllerId = -1;
    public int ButtonId = -1;
    public int[] ControllerStick = new int[2];

    /**
     * False until the current half's kick-off starts. PrepareTeams lines players up near the
     * halfway line only while it is false.
     */
    public boolean m_bStart;
    public boolean m_bCupActive;
    /**
     * Set while the user aims a set piece; the clock stops and the stick moves the aim point.
     */
    public boolean m_bSelectMode;

    /**
     * Last pressed code and its controller slot. The loop clears both once it acts on them, so
     * each key is used once.
     */
    private int keyPressedAb, keyReleasedAb;
    private int keyPressed, keyReleased;

    /**
     * Controller slot indexes into m_abController; these are the values keyGetAb returns.
     */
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
    /**
     * Number of teams in the cup and in the team-selection cycles, and the byte count of each
     * per-team block in the record.
     */
    private int TeamNumber = 32;
    public int defaultLang = -1;
    public static final int sTackle = R.raw.takle;
    public static final int sShort = R.raw.shor;
    public static final int sLogo = R.raw.logo;
    public static final int sGoal = R.raw.goal;
    public static final int sEnd = R.raw.end;
    public static final int sHalf = R.raw.half;

    /**
     * When true, the next paint rebuilds the touch regions; doMenu clears it after drawing.
     */
    boolean firstTouch = true;
    private int numLangs = 7;
    boolean reverseArch = false;
    boolean pressed_up = false;
    boolean pressed_left = false;
    boolean pressed_right = false;
    boolean pressed_down = false;
    private Random Rand = new Random(System.currentTimeMillis());

    /**
     * Screen size and half size in 16.16; LoadGame replaces these with the real canvas size. cw,
     * ch and their halves are the pitch size set by the constructor, for example 672 << 16 by 832
     * << 16 on low resolution.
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
     * Goal post x positions: the pitch centre ± 30 units on low resolution and ± 60 on high.
     */
    private static int m_iNetStart = chw - 3014656;
    private static int m_iNetEnd = chw + 3014656;

    /**
     * Sector column width and row height in whole units. The pitch is 3 columns by 4 rows, so a
     * sector is 224 by 208 on low resolution.
     */
    private int m_iWCol;
    private int m_iHRow;

    /**
     * Highlighted menu row and the first selectable row; rows above minChoice are titles.
     */
    private int curChoice = 1;
    private int minChoice = 1;
    private int curMenuY = 0;
    private int destMenuY = 0;
    private int scrollMenuY = 0;
    private int maxMenuY = 0;
    private int lastTextBoxX = 0;
    private int menuCount = 0;
    /**
     * Rows of each menu, indexed by curMenu. Non-negative values index stringBank. -1 and -2 show
     * team 0 or team 1 with a flag, -11 and -12 show a running player with the team's rating bars,
     * and -30 shows the user's group table. Code 31 is shown only during a cup, and code 60 moves
     * on with the cup stage beyond 3.
     */
    int[][] menuMap = {{}, {3, 30, 31, 4, 5, 6}, {9, -11, -1}, {10, -12, -2}, {6, 12, 13, 52, 7}, {11},
            {14}, {32, -30}, {35, 60, -1, 36, -2}, {40, -1, 41, 42}, {37, -1, 38, 39}, {15, 43, 5, 6},
            {44, 45, 46, 47}, {32, -30, 33}, {}, {6, 12, 13, 52}, {8}, {8}};
    /**
     * Whether each menu row uses the arrow-style image that takes left and right presses.
     */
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

    /**
     * The 23 actor records built in StartGame. drawActors is the copy gPaint reads, and access to
     * it is synchronized on the array itself.
     */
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
        if (USoccer.HIGH) {
            cw = 88080384;
            ch = 109051904;
            chw = 44040192;
            chh = 54525952;
            m_iNetStart = chw - 3932160;
            m_iNetEnd = chw + 3932160;
            m_iLineRange = 10616832;
            m_iLineRangeX = 8650752;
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
            cw = 44040192;
            ch = 54525952;
            chw = 22020096;
            chh = 27262976;
            m_iNetStart = chw - 1966080;
            m_iNetEnd = chw + 1966080;
            m_iLineRange = 5308416;
            m_iLineRangeX = 4325376;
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

		void PrintMem(String tag)
		{
		}
		
		// maps a key code to a controller slot, -1 if the key has none
		public final int keyGetAb(int ikey, boolean pressed)
		{
			// Keys 8, 10, 14 and 16 are diagonals. Each first calls keyPressed or keyReleased with
			// -1 (up) or -2 (down) to set that slot, then returns left or right. After a press of
			// 8 the up and left slots are both set, and keyPressed holds -1, left there by the
			// inner call.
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
			// -998 and -999 come from the on-screen soft keys and become -6 and -7. 9, 15, 11 and
			// 13 become the up, down, left and right codes -1 to -4, 12 becomes -5, and any other
			// code passes through.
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

    public static void touchpaint(Graphics g)
	{
		int i;
		for (i=0; i<touch.size(); i++)
			touch.elementAt(i).paint(g);
		for (i=0; i<touch.size(); i++)
			touch.elementAt(i).paint(g);
		
	}
	
	    	public void pointerPressed(int x, int y) {
	    	// In the main menu the two share buttons act on press. The first logs in and shares
	    	// from the listener callback once the user is known; the second opens a generic share
	    	// with the store link built from this package's name. dontRelease makes the matching
	    	// drag and release do nothing.
	    	if (curMenu==mMAIN){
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
	    	
		
	    	// A press only moves the highlight to the row under the finger (regions with status ≥
	    	// 0); the row's action fires on release.
	    	for (int i = 0; i < touch.size(); i++) {
				TouchButtons temp = touch.elementAt(i);

				if (temp.isInRect(x, y) && temp.getStatus()>=0) {
					curChoice=temp.getStatus();
					return;
				}
			
			}
			if (curMenu == mINSTRUCTIONS) {
				// Start point of a drag-scroll on the instructions screen.
				pointerPressY = y;
			}
	    }
	    
		public void pointerDragged(int x, int y) {
			if (dontRelease)
				return;
			for (int i = 0; i < touch.size(); i++) {
				TouchButtons temp = touch.elementAt(i);
				
				if (temp.isInRect(x, y)) {
					if(temp.getStatus()>=0)
					curChoice=temp.getStatus();
					return;
				}
			
			}
			if (curMenu == mINSTRUCTIONS) {
				// The scroll stays between the content end aligned to the screen bottom
				// (getHeight() - maxMenuY) and the top position fontHeight * 2 + 10.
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
	    	// Swallows the release that belongs to a share press.
	    	if (dontRelease)
	    	{
				dontRelease=false;
				return;
	    	}
	    	for (int i = 0; i < touch.size(); i++) {
				TouchButtons temp = touch.elementAt(i);
				
				if (temp.isInRect(x, y)) {
				    // The region's action is replayed as a key press and release. Action 0 stands
				    // for key 12, which keyGet turns into the fire code -5.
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
		 * Octant approximation of the angle of (xd, yd), returned in [0, 2 * PI) scaled by 1024
		 * (PI = 3217). Each half-plane maps the ratio linearly onto a quarter turn: (8, 0) gives
		 * 0, (0, 8) gives 804 + 804 = 1608 and (-8, 0) gives 2412 + 804 = 3216. For yd < 0 the
		 * result is reflected to 2 * PI - tan.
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
				tan = (xd - yy << PRECISION) / (xd + yy);
				tan = 804 - (tan * 804 >> PRECISION);
			} else {
				tan = (xd + yy << PRECISION) / (yy - xd);
				tan = 2412 - (tan * 804 >> PRECISION);
			}

			if (yd < 0) {
				tan = 3217 - tan + 3217;
			}

			
			return tan;

		}
		
	 	/**
	 	 * Returns the joystick direction code for the pointer (x, y) around the centre (px, py)
	 	 * and clamps PointerX/PointerY to the joystick radius.
	 	 */
		public int Calculate_pos(int x, int y,int px,int py){
			
			// Outside the stick radius (base width plus half the knob width, halved), the knob is
			// pulled back onto the circle. The y difference is flipped to point up for atan, the
			// scaled radians become degrees, and intersect gives the 1024-scaled offset. For 804,
			// a quarter of PI: 804 * 180 / 314 = 460, times 100 is 46000, and >> 10 gives 44
			// degrees.
			int angle=0;
			int _x=x-px;
			int _y=y-py;
			int r=Distance_point_to_point(x,y,px,py);
			if(r>(joy_base.getWidth()+(joy_cloche.getWidth()/2))/2){
				
				
				int y1=getHeight()-py;
				int y2=getHeight()-y;
				
				angle=atan(_x, (y2-y1));
				angle=(angle*180/314*100)>>10;
				
				
				int[] fixedpos=intersect(_x, (y2-y1), ((joy_base.getWidth()+(joy_cloche.getWidth()/2))/2),angle);
				PointerX=(fixedpos[0]>>10)+px;
				PointerY=py-(fixedpos[1]>>10);
			}else{
			PointerX=x;
			PointerY=y;	
			}
			
			// Each quadrant compares the pointer's distance to the axis points at its own radius r
			// and to the point (r/2, r/2) on the diagonal. The nearest point wins, and ties go to
			// the diagonal. Screen y grows downwards, so _y ≤ 0 is the upper half.
			if(_x<0 && _y<=0){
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
				if(_x>=0 && _y<0){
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
					
					if(_x<=0 && _y>0){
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
						if(_x>0 && _y>=0){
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
				// Reached only when the pointer lies exactly on the centre.
				return 100018;
			
		}
			
		/** Get sine value at a given angle. */
		public static final int sin(int angle) {
			// sin(angle) = +/- sine[90 degree segment]
			int sign;
			// Angles are whole degrees. The 46-entry table has 2-degree steps, so odd angles round
			// down within a quadrant. Tracing 120: sign is 120, angle becomes 30 >> 1 = 15, and
			// the second quadrant returns SINE[45 - 15] = 887, about 0.866 * 1024.
			if (angle < 0)
				sign = 360-((-angle)%360);
			else 	
				sign = (angle % 360);
			angle = sign % 90; 
			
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
				return sin(angle + 90);
			
			}
			
			public int[] intersect(int px,int py, int r, int i)
			{
				// Returns r * cos(i) and r * sin(i) scaled by 1024; callers shift right by 10 to
				// get whole units.
				int[] fx={((r*cos(i))),(r*sin(i))};
				return fx;
			}

			public int Distance_point_to_point(int x1, int y1, int x2, int y2) {

				// Euclidean distance in whole pixels, truncated by the int cast.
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

		public final void keyPressed(int ikey)
		{
			// Stores the normalised code and its slot. A code without a slot still leaves
			// keyPressed set for the menu loop. During the match-end display the pass key sets
			// m_iTimeEvent to -1, which makes the next paint close the result message.
			ikey=keyGet(ikey);
			keyPressed=ikey;
			keyPressedAb = keyGetAb(ikey,true);
			if (keyPressedAb<0)
				return;
		
		  m_abController[keyPressedAb] = true;
		  if (m_bMatchEnd && keyPressedAb == 6)
			  m_iTimeEvent=-1;
		}

		public final void keyReleased(int ikey)
		{
			// Only the controller slot is cleared; keyPressed keeps its value until the loop uses
			// it.
			ikey=keyGet(ikey);
			keyReleased=ikey;
			keyReleasedAb = keyGetAb(ikey,false);
			if (keyReleasedAb<0)
				return;
			m_abController[keyReleasedAb]=false;
		}

		public final void hideNotify()
		{
			// Hiding the canvas pauses the game and calls forceStop.
			paused = true;
			forceStop();
		}

		public final void showNotify()
		{
			// Coming back rebuilds the touch regions and restarts the menu music, except on the
			// pre-options screen. Setting logoMusic to -1 keeps menuMain from starting the music a
			// second time.
			firstTouch=true;
			paused = false;
			if (g_iGameState < GS_GAME_START && curMenu!=mPREOPTIONS)
			{
				melody(R.raw.logo, 0);
				logoMusic = -1;
			}
			
		}

	public void saveDefaultLang()
	{
		// Stores curLang so that getDefaultLang finds it on the next start.
		SharedPreferences prefs = USoccer.midlet.getSharedPreferences(PRIVATEDATA, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lang", curLang);
		editor.commit();
	}

	public void getDefaultLang()
	{
		// A missing entry gives -1, and then the device language picks the index: it 3, es 4, de
		// 2, pt 5, fr 1, anything else 0. switchLang then loads the strings and saves the index
		// back.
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
		// Returns Math.abs(nextInt()) modulo |_i|, for example 0 to 4 for GetRand(5).
		int result;
		result = Math.abs(Rand.nextInt());
		return result % Math.abs(_i);
	}
	void NewCup(int team)
	{
		// Starts a cup for the given team. Every result and fixture slot becomes -1 (not played),
		// points and goal difference become 0, and the standings are rebuilt. NextMatch fills the
		// group fixtures at stage 0.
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
		// Linear search for the team's slot, four slots per group. A team that is not found ends
		// the search at 32, which gives 8.
		for (group = 0; group < m_aiCupGroups.length && m_aiCupGroups[group] != team; ++group);
		return (byte)(group / 4);
	}

	void RandomGroups()
	{
		// Swaps each slot with a random one, then derives the user's group and the standings
		// again.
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

	int CalcGoals(int val)
	{
		// Buckets a strength value into goals: 0 or less gives 0, 1-6 gives 1, 7-10 gives 2, 11-13
		// gives 3, higher gives 4.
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
		// Only fixtures without the user's team are simulated. If the user plays, the fixture rows
		// go into m_aiCupTeam with the user first, m_aiTeam[1] becomes the opponent, and m_iUpTeam
		// is 1 when the user is at home.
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
				// Goals come from the side's shooting plus a random 0-9, minus the opponent's
				// defence, plus half its own speed, bucketed by CalcGoals. For shooting 5, a roll
				// of 4, defence 3 and speed 4: 5 + 4 - 3 + 2 = 8, which gives 2 goals.
				home[1] = (byte)CalcGoals(m_aiTeamSpec[home[0] * 4 + 1] + GetRand(10) - m_aiTeamSpec[away[0] * 4 + 3] + m_aiTeamSpec[home[0] * 4 + 2] / 2);
				away[1] = (byte)CalcGoals(m_aiTeamSpec[away[0] * 4 + 1] + GetRand(10) - m_aiTeamSpec[home[0] * 4 + 3] + m_aiTeamSpec[away[0] * 4 + 2] / 2);
				// A win is worth three points and a draw one each; goal difference goes into
				// m_aiCupGoals.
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

				m_aiCupGoals[home[0]] += home[1] - away[1];
				m_aiCupGoals[away[0]] += away[1] - home[1];
			}
	}

	void CalcStands()
	{
		int i;
		int j;
		int k;
		// Copies the group slots and bubble-sorts each group of four in place: more points first,
		// then higher goal difference. Teams level on both keep their group order.
		System.arraycopy(m_aiCupGroups, 0, m_aiCupStands, 0, TeamNumber);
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
		// The value -1 stays if the user's team has no fixture at this stage, and menuNextMatch
		// reads that as elimination. Standings are refreshed first because stage 3 seeds from
		// them.
		m_aiTeam[1] = -1;
		CalcStands();
		m_bAllowExtraTime = true;

		switch (m_iCupStage)
		{
		// The final takes each semi-final's winner by goals; on equal goals the second side goes
		// through.
		case 6:
			for (j = 0; j < 2; j++)
				m_aiCupStage2[14][j][0] = (byte)(m_aiCupStage2[j + 12][0][1] > m_aiCupStage2[j + 12][1][1] ? m_aiCupStage2[j + 12][0][0] : m_aiCupStage2[j + 12][1][0]);
			m_aiCupStage2[14][0][1] = -1;
			m_aiCupStage2[14][1][1] = -1;
			RandomMatch(m_aiCupStage2[14][0], m_aiCupStage2[14][1]);
			break;
		case 7:
			// After the final, m_aiTeam[1] is set to the user's team only if it won; then the cup
			// ends.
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
			return;
		case 3:
			// Points are reset so each tie is won by the side that scores 3 in it, and the round
			// of 16 is seeded from the standings through m_aiCupOrder[3].
			for (i = 0; i < 32; i++)
				m_aiCupPoints[i] = 0;
			for (i = 0; i < 8; i++)
			{
				for (j = 0; j < 2; j++)
				{
					m_aiCupStage2[i][j][0] = m_aiCupStands[m_aiCupOrder[3][i * 2 + j]];
					m_aiCupStage2[i][j][1] = -1;
				}
				RandomMatch(m_aiCupStage2[i][0], m_aiCupStage2[i][1]);
			}
			break;
		case 0:
			// All three rounds of group fixtures are written once here; control then falls into
			// the shared group-round code.
			for (k = 0; k < 8; k++)
				for (j = 0; j < 3; j++)
					for (i = 0; i < 4; i++)
					{
						m_aiCupStage1[k][j][i][0] = m_aiCupGroups[k * 4 + m_aiCupOrder[j][i]];
						m_aiCupStage1[k][j][i][1] = -1;
					}
		case 1:
		case 2:
			// No extra time in group games; each group plays two matches per round.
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
					// Quarter-final i takes the winners of round-of-16 matches 2i and 2i+1, judged
					// by points; on equal points the second side goes through.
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
					// Semi-final i takes the winners of quarter-finals 2i and 2i+1 (tree slots
					// 8-11) in the same way.
					m_aiCupStage2[i + 12][j][0] = (byte)(m_aiCupPoints[m_aiCupStage2[i * 2 + j + 8][0][0]] > m_aiCupPoints[m_aiCupStage2[i * 2 + j + 8][1][0]] ?
							m_aiCupStage2[i * 2 + j + 8][0][0] : m_aiCupStage2[i * 2 + j + 8][1][0]);
					m_aiCupStage2[i + 12][j][1] = -1;
				}
				RandomMatch(m_aiCupStage2[i + 12][0], m_aiCupStage2[i + 12][1]);
			}
			break;
		}
		// Every case but 7, which leaves the stage at -1, advances it.
		m_iCupStage++;
	}

	void PrepareRecordBuffer()
	{
		// Layout: stage, team, then groups, points and goals at 32 bytes each from offset 2, then
		// 192 bytes of group fixtures and 60 of knockout fixtures, then the language at 350.
		xEngine.record = new byte[351];
		// Snapshot of the cup for xEngine.recordStore; DecodeRecordBuffer reads the same order
		// back.
		xEngine.record[0] = m_iCupStage;
		xEngine.record[1] = (byte)m_aiTeam[0];
		System.arraycopy(m_aiCupGroups, 0, xEngine.record, 2, TeamNumber);
		System.arraycopy(m_aiCupPoints, 0, xEngine.record, TeamNumber + 2, TeamNumber);
		System.arraycopy(m_aiCupGoals, 0, xEngine.record, TeamNumber * 2 + 2, TeamNumber);
		// 2 + 32 * 3 = 98, where the group fixtures start.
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
		xEngine.record[350] = (byte)curLang;  // language
	}
	
	void DecodeRecordBuffer() {
		// An empty or missing record means there is no saved cup.
		if ((xEngine.record != null) && (xEngine.record.length != 0)){
			m_bCupActive = true;
		} else {
			m_bCupActive = false;
			return;
		}
		int cur = 0;
		m_iCupStage = xEngine.record[cur++];
		
		m_aiTeam[0] = xEngine.record[cur++];
		System.arraycopy(xEngine.record, cur, m_aiCupGroups, 0, TeamNumber);
		// The group is derived only after the group table is read, because GetGroup searches that
		// table.
		m_iYourGroup = GetGroup(m_aiTeam[0]);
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
						// bytes, ending at 350, where the language byte follows.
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
		// must keep it at index 350.
		curLang = xEngine.record[350];
	}

	void menuMain() {
		// Returns to the main menu with row 1 as the first selectable row. The logo music starts
		// only while logoMusic is not negative, and logoMusic is then set to -1 so the music is
		// not restarted. An interstitial is requested when CheckRate returns false.
		curMenu = mMAIN;
		if(!USoccer.midlet.CheckRate()){
			USoccer.midlet.showInterstitialCallChart();
		}
		minChoice = 1;
		scrollMenuY = 0;
		maxMenuY = 0;
		destMenuY = 0;
		// play logo
		if (logoMusic >= 0){
			melody(R.raw.logo, 0);

		}
		logoMusic = -1;
	}

	void menuNextMatch() {
		// Save Cup Data
		PrepareRecordBuffer();
		// The record is saved before NextMatch advances the stage. A restored cup therefore runs
		// the same transition again, because continuing it leads back to menuNextMatch.
		xEngine.recordStore(true);
		NextMatch();
		// m_aiTeam[1] as left by NextMatch picks the screen: -1 is a lost cup, the user's own team
		// a won cup, anything else the next opponent.
		if (m_aiTeam[1] == -1) {
			curMenu = mCUP_LOST;
		} else if (m_aiTeam[1] == m_aiTeam[0]) {
			Package pack = getClass().getPackage();
			String packageName = pack.getName();
			String Cup = USoccer.midlet.getResources().getString(R.string.cupWon);
			USoccer.midlet.ShareAskFb(Cup, "https://play.google.com/store/apps/details?id="
					+ packageName, "http://www.publisher.example/WF2014-FB-128x128.png");
			
			curMenu = mCUP_WON;
		} else {
			curMenu = mNEXT_MATCH;
		}
		USoccer.midlet.showInterstitialCallChart();

		minChoice = 5;
		scrollMenuY = 0;
		maxMenuY = 0;
		destMenuY = 0;

	}
	
	// Scales val by the team's spec rating.
	int ApplySpec(int val, int team, int spec) {
		// A rating of 3 is neutral; each point above or below changes val by a sixteenth. For val
		// 40 and rating 5: cp = 2, and 40 + 80 / 16 = 45.
		int cp = m_aiTeamSpec[m_aiTeam[team] * 4 + spec] - 3;
		return val + ((val * cp) >> 4);
	}
	
	void doPenaltyShootout(int num) {
		melody(R.raw.shor, 1);
		m_bShootOut = true;
		// && binds tighter than ||, so there are two separate end conditions, both checked only
		// after an even number of kicks. Before kick 10, the shootout ends when one side leads by
		// more than the 5 - num/2 kicks each side has left. For example, at num 6 a lead of 3 ends
		// it. From kick 10 on, it is sudden death: any difference after an even kick ends it.
		if ( num >= 10 && (((num % 2) == 0) && (m_aiTeamScore[0] != m_aiTeamScore[1])) ||
				( ((num < 10) && (num % 2) == 0) && (Math.max(m_aiTeamScore[0], m_aiTeamScore[1]) > Math.min(m_aiTeamScore[0], m_aiTeamScore[1]) + (5 - (num / 2)))) ) {
			// The shoot-out is over; the result message shows until it is dismissed.
			m_bMatchEnd = true;
			m_bShootOut = false;
			m_bTimeEvent = true;
			melody(R.raw.end, 1);
		} else {
			// The kicker is player 9 of team num % 2 (actor 9 or 20), and that team counts as the
			// up team for the kick. Every kick is taken towards the bottom goal.
			m_iBallPlayer = 11 * (num % 2) + 9;
			m_iUpTeam = ((num % 2));
			doPenalty(0, (num % 2));
			// Player 9 of the other team is moved to the top penalty spot. The kicker is held for
			// 50 ticks before he can walk.
			int sP2[] = (int[]) actors.elementAt(((num + 1) % 2) * 11 + 9);
			sP2[1] = sP2[6] = (m_iPanX);
			sP2[2] = sP2[7] = (PenaltyY << 16);
			int sP[] = (int[]) actors.elementAt(m_iBallPlayer);
			sP[9] = 50;
			startState(sP, 0);
			// The user aims only when his own team kicks.
			m_bSelectMode = sP[13] == 0;
			m_bTimeEvent = true;
			sP[1] = sP[6] = (m_iPanX);
			sP[2] = sP[7] = (ch - (PenaltyY << 16));
			sP = (int[]) actors.elementAt((num % 2) * 11);
			sP[1] = sP[6] = (m_iPanX);
			sP[2] = sP[7] = (m_iLineRange + (10 << 16));
			// The defending keeper stands on the bottom goal line facing up; the kicking team's
			// keeper waits at the top.
			sP = (int[]) actors.elementAt(((num + 1) % 2) * 11);
			sP[1] = sP[6] = (m_iPanX);
			sP[2] = sP[7] = (ch - m_iLineRange - (10 << 16));
			startState(sP, 4);
		}
	}
	
	void doPenalty(int up, int team) {
		melody(R.raw.shor, 1);
		// With up equal to 1 the aim point lies beyond the top spot towards the top goal,
		// otherwise beyond the bottom spot. A team-1 kicker gets a random aim x, from DoorLineY
		// left of the centre to 119 units further right. The other players take the goal-kick
		// layouts.
		g_iGameState = GS_GAME_PENALTY;
		m_iOffsetNoBallTeam = OFFSET_POS_GOAL_KICK_DIF;
		m_iOffsetBallTeam = OFFSET_POS_GOAL_KICK_ATT;
		m_fxSelectedX = m_iPanX = PenaltyX << 16;
		if (up == 1) {
			m_fxSelectedY = m_iPanY = (PenaltyY << 16) - (DoorLineY << 16);
		} else {
			m_fxSelectedY = m_iPanY = (ch - (PenaltyY << 16)) + (DoorLineY << 16 );
		}
		if (team == 1) {
			m_fxSelectedX = (chw - (DoorLineY << 16)) + (GetRand(120) << 16);
		}
	}

	void doGoal(int up) {
		melody(R.raw.goal, 1);
		// gamePause blocks the loop for a second so the goal can be seen.
		gamePause(1000);
		m_bTimeEvent = true;
		// Gives the index of the team that does not defend the end where the goal went in. For
		// example, up 1 with m_iUpTeam 1 gives team 0.
		m_iGoalTeam = (m_iUpTeam == up) ? 0 : 1;
		
		// add score (update match score)
		m_aiTeamScore[m_iGoalTeam]++;
		if (m_bShootOut == false) {
			PrepareTeams();
		} else {
			// In a shoot-out the ball goes back to the bottom spot with no movement, spin or
			// height, instead of a kick-off.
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
		// The keeper of the team defending the crossed end takes the kick. Only when that is team
		// 0's keeper is the ball placed in front of him and select mode started so the user aims.
		// In a shoot-out the keeper keeps his place and select mode stays off.
		if (up == 1) {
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
		m_bSelectMode = m_bShootOut ? false : m_bSelectMode;
		m_fxSelectedX = m_iPanX = chw;
		m_fxSelectedY = m_iPanY = chh;
		g_iGameState = GS_GAME_GOALKICK;
		m_iOffsetNoBallTeam = OFFSET_POS_GOAL_KICK_DIF;
		m_iOffsetBallTeam = OFFSET_POS_GOAL_KICK_ATT;
	}
	
	void LoadGame(int _iResource) {

		switch (_iResource) {
		case 0: {
			// Case 0 is the start-up load. The reads below follow the resource file's order, so
			// any change there must be made in both places.
			xEngine.recordStore(false);
			DecodeRecordBuffer();
			// Screen size in 16.16, used to clamp the camera.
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
			byte[] tmpb = engine.resourceReadBinary();
			logo = Image.createImage(tmpb, 0, tmpb.length);
			tmpb = engine.resourceReadBinary();
			title = Image.createImage(tmpb, 0, tmpb.length);
			tmpb = engine.resourceReadBinary();
			prelogo = Image.createImage(tmpb, 0, tmpb.length);
			// A packaged gf_logo.png, if it loads, replaces the pre-logo image read from the
			// resource.
			String file = "gf_logo.png";
			try {
				
				prelogo = Image.createImage(file);
			} catch (Throwable t) {
				// keep the logo read from the resource
			}
			
			// The first int of the next block is the language count; then come the team colours
			// (12 per team), tactics and specs (4 per team).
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
				// Case 1 loads one match: both teams' tactic start positions and the match
				// sprites. While loading is set the menu does not draw sprites.
				this.loading = true;
				m_aiStartPos[0] = null;
				// garbage
				System.gc();
				engine.resourceOpen(m_aszTacticName[m_aidTeamTactics[m_aiTeam[0]]] + ".tmr");
				m_aiStartPos[0] = engine.resourceReadShorts();
				// Rescale the x/y pairs of the start positions to the current field size.
				for (int i = 0; i < m_aiStartPos[0].length; i++) {
					// On low resolution an x of 40 becomes 66, and 584 becomes 544 * 540 / 544 +
					// 66 = 606, which is 672 - 66, so the file's range lands between the side
					// lines. A y of 360 becomes 320 * 670 / 640 + 81 = 416, the pitch centre.
					m_aiStartPos[0][i] = 
							(short) (((m_aiStartPos[0][i] - Oldm_iLineRange) * ((cw >> 16) - (((m_iLineRangeX >> 16) << 1)))) /
							(624 - (Oldm_iLineRange << 1)) + ((m_iLineRangeX >> 16)));
					m_aiStartPos[0][++i] = 
							(short) (((m_aiStartPos[0][i] - Oldm_iLineRange) * ((ch >> 16) - (((m_iLineRange >> 16) << 1)))) /
							(720 - (Oldm_iLineRange << 1)) + ((m_iLineRange >> 16)));
				}
				m_aiStartPos[1] = null;
				// garbage
				System.gc();
				engine.resourceOpen(m_aszTacticName[m_aidTeamTactics[m_aiTeam[1]]] + ".tmr");
				m_aiStartPos[1] = engine.resourceReadShorts();
				for (int i = 0; i < m_aiStartPos[1].length; i++) {
					m_aiStartPos[1][i] = 
							(short) (((m_aiStartPos[1][i] - Oldm_iLineRange) * ((cw >> 16) - (((m_iLineRangeX >> 16) << 1)))) /
							(624 - (Oldm_iLineRange << 1)) + ((m_iLineRangeX >> 16)));
					m_aiStartPos[1][++i] = 
							(short) (((m_aiStartPos[1][i] - Oldm_iLineRange) * ((ch >> 16) - (((m_iLineRange >> 16) << 1)))) /
							(720 - (Oldm_iLineRange << 1)) + ((m_iLineRange >> 16)));
				}
				engine.resourceClose();
				// 32 sprites from the file go into slots 0-31 of a table sized for 100, and the
				// last four file entries go into slots 96-99. ChangeTeamColors then recolours
				// slots 0-95.
				int extra = 4;
				int dim = 32;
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
				// Tile buffer one tile larger than the screen on each axis, rounded up to a
				// multiple of 16: a width of 320 gives 336.
				initTileScreen((((((getWidth() + 16) + 16 - 1)) >> 4)) << 4, (((getHeight() + 16) + 16 - 1) >> 4) << 4);
				this.loading = false;
				break;
			}
			}
		// Resets the clock reference so the loading time is not counted.
		Globaltime = System.currentTimeMillis();
	}
	
	void switchLang(int lang) {
		// reload the saved cup state
		xEngine.recordStore(false);
		DecodeRecordBuffer();
		
		// now we can change language
		curLang = lang;
		if (curLang < 0 || curLang >= numLangs) {
			curLang = 0;
		}
		// String banks are read in the file's order: interface strings, instructions, credits,
		// team names.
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
		// Each team has 12 colour entries, in two sets of six. Outside attract mode, when both
		// teams share a colour group (spec byte 0), the team at index GetRand(1) switches to its
		// second set. In attract mode only the block on screen is recoloured: team 0's block
		// normally, team 1's while the opponent is being chosen.
		m_aiTeamColorSco[1] = m_aiTeamColorSco[0] = 0;
		if (m_aiTeamSpec[m_aiTeam[0]*4] == m_aiTeamSpec[m_aiTeam[1]*4]  && !xEngine.attractmode) {
			m_aiTeamColorSco[GetRand(1)] = 6;
		}
		if ((xEngine.attractmode == true && curMenu != mCHOOSE_OPP) || xEngine.attractmode == false) {
			for (int i = 0; i < 32; i++) {
				// Six values per sprite; the off-screen markers reuse the first three as an RGB
				// colour.
				ChangeColor(
						i,
						m_aiTeamColor[m_aiTeam[0] * 12  + 0 + m_aiTeamColorSco[0]],
						m_aiTeamColor[m_aiTeam[0] * 12  + 1 + m_aiTeamColorSco[0]],
						m_aiTeamColor[m_aiTeam[0] * 12 + 2 + m_aiTeamColorSco[0]],
						m_aiTeamColor[m_aiTeam[0] * 12 + 3 + m_aiTeamColorSco[0]],
						m_aiTeamColor[m_aiTeam[0] * 12 + 4 + m_aiTeamColorSco[0]],
						m_aiTeamColor[m_aiTeam[0] * 12 + 5 + m_aiTeamColorSco[0]]);
			}
		}
		if ((xEngine.attractmode == true && curMenu == mCHOOSE_OPP) || xEngine.attractmode == false) {
			for (int i = 32; i < 64; i++) {
				ChangeColor(
						i,
						m_aiTeamColor[m_aiTeam[1] * 12 + 0 + m_aiTeamColorSco[1]],
						m_aiTeamColor[m_aiTeam[1] * 12 + 1 + m_aiTeamColorSco[1]],
						m_aiTeamColor[m_aiTeam[1] * 12 + 2 + m_aiTeamColorSco[1]],
						m_aiTeamColor[m_aiTeam[1] * 12 + 3 + m_aiTeamColorSco[1]],
						m_aiTeamColor[m_aiTeam[1] * 12 + 4 + m_aiTeamColorSco[1]],
						m_aiTeamColor[m_aiTeam[1] * 12 + 5 + m_aiTeamColorSco[1]]);
			}
		}
		// The third block of sprites gets fixed grey colours.
		for (int i = 64; i < 96; i++) {
			ChangeColor(i, 128, 128, 128, 40, 40, 40);
		}
	}

    void PrepareTeams() {
        // Sets up a kick-off: a 100-tick countdown, the ball at the centre, and a destination for
        // each player from the kick-off layouts, which handleActors then walks them to.
        g_iGameState = GS_GAME_START;

        m_iBallPlayer = 255;
        m_bAfterTouch = false;
        m_iYBall = 0;

        int numActors;

        m_iFramesToStart = 100;
        numActors = 23;

        // At the start of a half the kicking team alternates with m_iHalfTime. After a goal
        // m_iGoalTeam is the scorer, so the conceding team gets the attacking layout.
        if (m_iGameTime == 0) {
            m_iGoalTeam = m_iHalfTime % 2;
        }
        int[] aiOffSet = new int[2];
        aiOffSet[0] = (m_iGoalTeam == 0) ? OFFSET_POS_KICKOFF_DIF : OFFSET_POS_KICKOFF_ATT;
        aiOffSet[1] = (m_iGoalTeam == 1) ? OFFSET_POS_KICKOFF_DIF : OFFSET_POS_KICKOFF_ATT;

        int iPos = 0;

        for (int i = 0; i < numActors; i++) {
            int[] actor = (int[]) actors.elementAt(i);
            switch (actor[0]) {
                case 0:
                    if (i == 11) {
                        // iPos indexes the start-position pairs and restarts at the second team.
                        iPos = 0;
                    }
                    actor[13] = i / 11;

                    if (!m_bStart) {
                        // Before a half's first kick-off, players begin in a row 10 units apart
                        // near the halfway line and walk out to their places; later kick-offs move
                        // them from where they stand.
                        actor[1] = iPos * 327680;
                    }

                    if (actor[13] == m_iUpTeam) {
                        if (!m_bStart) {
                            actor[2] = chh - 655360 - GetRand(5);
                        }

                        if ((i != 0 && i != 11)) {
                            //posX de los jugadores
                            actor[6] = cw - (m_aiStartPos[m_iUpTeam][aiOffSet[m_iUpTeam] + iPos++] << 16);
                            //posY de los jugadores
                            actor[7] = ch - (m_aiStartPos[m_iUpTeam][aiOffSet[m_iUpTeam] + iPos++] << 16);
                        }
                        // Facing to take on arrival, stored as stop state + 1. The up team faces
                        // down (state 0), the other team up (state 4), and players 9 and 10 of
                        // each team face sideways.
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
                    // Keepers take sprites from the block at 64, outfield players from their
                    // team's block of 32.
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
                        actor[15] = actor[13] * 32;
                    }
                    break;
                case 1:
                    // The ball starts at the centre with no direction, speed or height.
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
     * Reads images in the file's fixed order: menu rows 0-3, five background pieces, four rating
     * icons, menu row 4, two soft keys, the command image, then one further entry.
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
        // fontBank[1] is the number of glyph rows, fontBank[2] the first row's y, fontBank[3] the
        // glyph height, and from index 4 on each glyph's right edge within its row. Each glyph
        // starts one past the previous edge: edges 5 and 11 give x 0 width 6 and x 6 width 6. The
        // returned line height is the glyph height plus 1.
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
            y += fontBank[3] + 1;
        }
        return fontBank[3] + 1;
    }

// draws the background for the menus
    int drawBGMenu(Graphics g, int translatey, int y, int offsety, int ay) {

        // Draws a framed panel from five pieces: bgMenu[4] tiles the inside, [3] the top (rotated)
        // and bottom edges, [1] the left and right sides (mirrored on the right), [0] the top
        // corners and [2] the bottom corners. translatey is the side margin, y + offsety the top
        // and ay the bottom. Returns the panel top plus 10, where callers start their content.
        int i, j, h, w;

        h = y + offsety + bgMenu[4].getHeight();
        w = bgMenu[4].getWidth() + translatey;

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
     * Resets the match state and builds the 23 actor records: players 0-21 (0-10 team 0, 11-21
     * team 1, keepers at 0 and 11) and the ball at 22. Outside the cup, team 1 starts as the up
     * team.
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
            // Half length in ms: 150000 with the short-time option, 300000 otherwise.
            m_iGameMaxTime = 150000;
        } else {
            m_iGameMaxTime = 300000;
        }

        initTileScreen(getWidth() + 16 + 15 >> 4 << 4, getHeight() + 16 + 15 >> 4 << 4);

        actors.removeAllElements();
        int numActors = 23;
        try {
            for (int i = 0; i < numActors; i++) {
                int[] act = new int[16];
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

    /**
     * Draws the confirm panel with both soft-key images above the bottom fifth, with the yes and
     * no labels centred on them.
     */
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

        // Draws both soft keys and, on a screen's first paint, registers them as touch regions
        // with the codes -998 and -999, which keyGet turns into -6 and -7. The labels change on
        // the main and pause menus and on the exit confirmations.
        int y, y2, j;

        if (curMenu == mLOGO || curMenu == mPRELOGO) {
            return;
        }

        g.setClip(0, 0, 800, 800);

        if (curMenu != mCREDITS && curMenu != mINSTRUCTIONS) {
            g.drawImage(softk[0], 10, getHeight() - softk[0].getHeight() - 1, 0);
        }
        if (curMenu != mPREOPTIONS) {
            g.drawImage(softk[1], getWidth() - softk[1].getWidth() - 10, getHeight() - softk[1].getHeight() - 1, 0);
        }

        String s = stringBank[0];
        String s2 = stringBank[1];

        if (curMenu == mMAIN || curMenu == mPAUSED) {
            s2 = stringBank[8];
        }
        if (curMenu == mEXITGAME || curMenu == mEXIT) {
            s = stringBank[58];
            s2 = stringBank[59];
        }


        y = getHeight() - softk[0].getHeight() / 2 - 1 - fontHeight / 2;
        y2 = (softk[1].getWidth() / 3) + 10 - getFontLen(s, 0, s.length()) / 2;
        j = getWidth() - softk[1].getWidth() - 10 + (softk[1].getWidth() / 3) - getFontLen(s2, 0, s2.length()) / 2;

        if (curMenu != mCREDITS && curMenu != mINSTRUCTIONS) {
            drawTextBox(s, 0, y2, y, -1, -1, g);
            if (firstTouch) {
                touch.addElement(new TouchButtons(10, getHeight() - softk[1].getHeight() - 1, softk[1].getWidth(), softk[1].getHeight(), -998));
            }
        }
        if (curMenu != mPREOPTIONS) {
            if (firstTouch && curMenu != mPREOPTIONS) {
                touch.addElement(new TouchButtons(getWidth() - softk[1].getWidth() - 10, getHeight() - softk[1].getHeight() - 1, softk[1].getWidth(), softk[1].getHeight(), -999));
            }
            drawTextBox(s2, 0, j, y, -1, -1, g);
        }
    }

    /**
     * When style is 1, this overload calls the full version with the flags true, false, true, false;
     * otherwise it uses false, false, true, true.
     */
    private int drawTextBox(String[] strings, boolean[] active, Graphics g, int centerX, int centerY, boolean centered, int style, boolean arrowimage, int status) {
        if (style == 1) {
            return drawTextBox(strings, active, g, centerX, centerY, centered, true, arrowimage, false, true, false, status);
        }
        return drawTextBox(strings, active, g, centerX, centerY, centered, false, arrowimage, false, true, true, status);

    }

    private int drawTextBox(String[] strings, boolean[] active, Graphics g, int centerX, int centerY, boolean centered, boolean image, boolean arrowimage, int status) {
        return drawTextBox(strings, active, g, centerX, centerY, centered, image, arrowimage, false, false, false, status);

    }

    private int drawTextBox(String[] strings, boolean[] active, Graphics g, int centerX, int centerY, boolean centered, boolean image, boolean arrowimage, boolean bgGreen, boolean bgTitle, boolean bgSoccer, int status) {
        // Draws a column of rows and returns the height used. bgGreen forces the top to 30 and
        // draws a full clipped panel; bgSoccer draws a panel sized to the rows with a group-table
        // flag beside each row. When the rows are taller than the screen, the top becomes
        // scrollMenuY and maxMenuY records the content height for scrolling.
        if (bgGreen) {
            centerY = 30;
        }
        int maxW = 0;
        int len = strings.length;
        for (int i = 0; i < len; i++) {
            // Width of the widest row plus 5, widened by a pending flag offset and capped to the
            // screen width minus 30 inside panels.
            int wi = getFontLen(strings[i], 0, strings[i].length()) + 5;
            if (textOffset != 0) {
                wi += Math.abs(textOffset);
            }
            if (wi > maxW) {
                maxW = wi;
            }
            if ((bgSoccer || bgGreen) && maxW > getWidth() - 15 - 15) {
                maxW = getWidth() - 15 - 15;
            }
        }
        maxW += 4;
        // Row height is a flag's height plus 1, or a menu image's height when rows use images,
        // plus 3.
        int fH = flag[0].getHeight() + 1;
        int offsetY = 0;
        if (image) {
            fH = menu[0].getHeight();
            offsetY = (menu[0].getHeight() / 2) - (fontHeight / 2);
        }
        fH += 3;
        int maxH = fH * len;
        maxH--;
        if (bgSoccer) {
            drawBGMenu(g, 10, centerY, offsetY - 10, centerY + offsetY + maxH - 10);
        }
        int offy = 0;
        if (bgGreen) {
            drawBGMenu(g, 10, centerY, offsetY, (getHeight() - (getHeight() / 5)) - offy);
            g.setClip(10, bgMenu[0].getHeight() + centerY, (getWidth() - bgMenu[4].getWidth()) - 10, ((getHeight() - (getHeight() / 5)) - centerY) - bgMenu[0].getHeight() - offy);
        }
        if (maxH > getHeight() - (bgGreen ? getHeight() / 5 : 0)) {
            centerY = scrollMenuY;
            if (bgGreen) {
                maxMenuY = (getHeight() / 5) + maxH;
            } else {
                maxMenuY = maxH;
            }
        } else if (bgGreen) {
            centerY += bgMenu[0].getHeight();
        }
        lastTextBoxX = (centerX - (maxW >> 1)) + 1;
        if (textOffset > 0) {
            lastTextBoxX += textOffset;
        }
        int centerFix = textOffset > 0 ? centerX + 1 + (textOffset / 2) : textOffset < 0 ? centerX + 1 + (textOffset / 2) : centerX + 1;
        int retint = 0;
        int oldx = centerX;
        int added = 0;
        for (int i = 0; i < len; i++) {
            if (curMenu == mPAUSED) {
                status = i;
            }
            if (bgSoccer) {
                centerX = oldx - (getFontLen(strings[i], 0, strings[i].length()) / 2);
            }
            if (curMenu == mPAUSED) {
                arrowimage = menuArrowMap[curMenu][i];
            }
            // On the first paint each row registers touch regions. A title row acts as the back
            // key (-999). An arrow row gets a middle region and a right strip that act as right
            // (13) and a left strip that acts as left (11), each strip a fifth of the image wide.
            // Other rows get one full-width region (0). All regions carry the row index as status
            // for highlighting.
            if (bgTitle && image) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, getWidth(), menu[4].getHeight(), -999));
                }
                g.drawImage(menu[4], (getWidth() - menu[4].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && arrowimage && (active == null || active[i])) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(menu[2].getWidth() / 5, (fH * i) + 1 + centerY, (getWidth() - menu[2].getWidth() / 5) - (menu[2].getWidth() / 5), menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(status);
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 11));
                    touch.lastElement().setStatus(status);
                    touch.addElement(new TouchButtons(getWidth() - (menu[2].getWidth() / 5), (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(status);
                }
                g.drawImage(menu[2], (getWidth() - menu[2].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && arrowimage && !active[i]) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(menu[2].getWidth() / 5, (fH * i) + 1 + centerY, (getWidth() - menu[2].getWidth() / 5) - (menu[2].getWidth() / 5), menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(status);
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 11));
                    touch.lastElement().setStatus(status);
                    touch.addElement(new TouchButtons(getWidth() - (menu[2].getWidth() / 5), (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(status);
                }
                g.drawImage(menu[3], (getWidth() - menu[3].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && (active == null || active[i])) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, getWidth(), menu[4].getHeight(), 0));
                    touch.lastElement().setStatus(status);
                }
                g.drawImage(menu[0], (getWidth() - menu[0].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && !active[i]) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, getWidth(), menu[4].getHeight(), 0));
                    touch.lastElement().setStatus(status);
                }
                g.drawImage(menu[1], (getWidth() - menu[1].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            }
            // A row that is too wide is split at the last space at or before the middle plus 4 and
            // drawn on two lines. The second line pushes later rows down and adds to maxMenuY.
            if (getFontLen(strings[i], 0, strings[i].length()) + 5 > maxW) {
                // too wide: split at a space left of the middle and draw on two lines
                for (int pos = (strings[i].length() / 2) + 4; pos >= 0; pos--) {
                    if (strings[i].charAt(pos) == ' ') {
                        if (centered) {
                            drawTextBox(strings[i].substring(0, pos), 12, centerFix, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        } else {
                            drawTextBox(strings[i].substring(0, pos), 9, centerX, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        }
                        if (bgSoccer) {
                            int fl = m_aiCupStands[(m_iYourGroup * 4) + i];
                            drawFlag(fl, g, 25, ((fH * i) + centerY + 1) + offsetY);
                        }
                        offsetY += fH + 1;
                        added += fH + 1;
                        if (centered) {
                            drawTextBox(strings[i].substring(pos, strings[i].length()), 12, centerFix, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        } else {
                            drawTextBox(strings[i].substring(pos, strings[i].length()), 9, centerX, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        }
                        maxMenuY += fH + 1;
                        break;
                    }
                }
            } else {
                if (centered) {
                    drawTextBox(strings[i], 12, centerFix, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                } else {
                    drawTextBox(strings[i], 9, centerX, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                }
                if (bgSoccer) {
                    int fl = m_aiCupStands[(m_iYourGroup * 4) + i];
                    drawFlag(fl, g, 25, (((fH * i) + centerY + 1) + offsetY) + (fontHeight / 2) - (flag[0].getHeight() / 2));
                }
            }
            // Height used so far: rows times row height, plus extra lines from splits.
            retint = ((i + 1) * fH) + added;
        }
        if (textOffset > 0) {
            lastTextBoxX -= textOffset;
        }
        // textOffset applies to a single call only.
        textOffset = 0;
        return retint;
    }

    /**
     * Draws four rows of icons on a panel, one icon per rating point: shooting, speed, defence and
     * a weighted overall value. For ratings 5, 4 and 3 the overall is (15 + 12 + 6 - 8) / 4 = 6.
     * Returns the y below the last row.
     */
    private int drawSpec(int team, Graphics g, int x, int y) {
        int teamColor[][] = {new int[]{255, 20, 20}, new int[]{20, 255, 20}, new int[]{20, 20, 255}, new int[]{255, 255, 9}};
        int[][] keyframes = {new int[]{-1, -1}, new int[]{-1, 1}, new int[]{1, -1}, new int[]{1, 1}};
        int w = 80;
        int sx = 21;
        int py = 0;
        int[] stats = new int[4];
        stats[0] = m_aiTeamSpec[(team * 4) + 1];
        stats[1] = m_aiTeamSpec[(team * 4) + 2];
        stats[2] = m_aiTeamSpec[(team * 4) + 3];
        // the fourth bar is an overall rating weighted from the first three
        stats[3] = ((m_aiTeamSpec[(team * 4) + 1] * 3) + (m_aiTeamSpec[(team * 4) + 2] * 3) + (m_aiTeamSpec[(team * 4) + 3] * 2) - 8) / 4;
        int offsety = fontHeight + 10;
        offsety += 10;
        int maxy = y + offsety + Math.max(fontHeight + 2, bgquad[0].getHeight() + 2) * 4;
        offsety = drawBGMenu(g, w, y, offsety, maxy);
        for (int k = 0; k < 4; k++) {
            int fifthWidth = getWidth() / 5;
            py = offsety;
            drawFont(stringBank[k + 48], -1, -1, false, false, false, 88, py, g);
            py++;
            for (int j = 0; j < stats[k]; j++) {
                int px = x + (bgquad[0].getWidth() * j + sx);
                g.drawImage(bgquad[k], px, py, 0);
            }
            offsety += Math.max(fontHeight + 2, bgquad[0].getHeight() + 2);
        }
        return py + Math.max(fontHeight + 2, bgquad[0].getHeight() + 2) + 3;
    }

    private void drawFlag(int id, Graphics g, int x, int y) {
        g.drawImage(flag[id], x, y, 0);
    }

    private void doMenu(Graphics g) {
        // Draws the menu for curMenu, registering touch regions on the first paint. It then moves
        // curMenuY towards destMenuY by up to 4 per frame and draws the soft keys.
        int wi = getWidth();
        int hi = getHeight();
        int dy = 10;
        int maxMenu = 0;
        int minMenu = 99;
        int numMenu = 0;
        int py = dy;
        boolean[] arrows_select;
        switch (curMenu) {
            case mPRELOGO:
            case mLOGO: {
                destMenuY = 0;
                curMenuY = 0;
                g.translate((-g.getTranslateX()), (-g.getTranslateY()));
                g.setClip(0, 0, getWidth(), getHeight());
                if (curMenu == mPRELOGO) {
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(prelogo, (wi / 2) - (prelogo.getWidth() / 2), (hi / 2) - (prelogo.getHeight() / 2), 0);
                    // The pre-logo shows for 3 s and the logo for 5 s, each timed from Globaltime;
                    // the next screen then starts with fresh touch regions.
                    if (System.currentTimeMillis() - Globaltime > 3000L) {
                        firstTouch = true;
                        curMenu = mLOGO;
                        scrollMenuY = 0;
                        Globaltime = System.currentTimeMillis();
                        return;
                    }
                    break;
                }
                g.setColor(0);
                int dim = 0;
                g.fillRect(0, 0, getWidth(), getHeight() + touchbar_y);
                g.drawImage(logo, 0, dim, 0);
                if (System.currentTimeMillis() - Globaltime > 5000L) {
                    firstTouch = true;
                    destMenuY = 0;
                    curMenuY = 0;
                    Globaltime = -1L;
                    menuMain();
                    return;
                }
                break;
            }
            case mMAIN:
            case mCHOOSE_TEAM:
            case mCHOOSE_OPP:
            case mOPTIONS:
            case mYOUR_GROUP:
            case mNEXT_MATCH:
            case mCUP_WON:
            case mCUP_LOST:
            case mYOUR_GROUP_RANDOM:
            case mPREOPTIONS:
            case mEXIT:
            case mEXITGAME: {
                int offY = 0;
                if (curMenu == mMAIN) {
                    g.setClip(0, 0, getWidth(), getHeight());
                    g.drawImage(title, (getWidth() - title.getWidth()) >> 1, py, 0);
                    py = title.getHeight() + 10;
                    g.drawImage(FBShare, FBX, FBY, 0);
                    g.drawImage(Share, INX, INY, 0);
                }
                // Rows from minChoice on get an extra gap above them.
                for (int i = 0; i < menuMap[curMenu].length; i++) {
                    if (i == minChoice) {
                        py += dy;
                    }
                    int cm = menuMap[curMenu][i];
                    // Code 60 moves on with the knockout stage, so stage 4 shows string 61, and so
                    // on.
                    if (cm == 60 && m_iCupStage > 3) {
                        cm += m_iCupStage - 3;
                    }
                    // Code 31 is drawn only while a cup is in progress.
                    if (cm != 31 || m_iCupStage != -1) {
                        int cup_team = -1;
                        String[] labels = new String[1];
                        arrows_select = new boolean[1];
                        if (py > 0 && i < minMenu) {
                            minMenu = i;
                        }
                        // Options rows 1-3 append the sound and time states, or show the language
                        // name found at cm + curLang.
                        if ((curMenu == mOPTIONS || curMenu == mPREOPTIONS) && i == 1) {
                            labels[0] = stringBank[cm] + (xEngine.sound ? stringBank[26] : stringBank[27]);
                        } else if ((curMenu == mOPTIONS || curMenu == mPREOPTIONS) && i == 2) {
                            labels[0] = stringBank[cm] + (xEngine.time ? stringBank[28] : stringBank[29]);
                        } else if ((curMenu == mOPTIONS || curMenu == mPREOPTIONS) && i == 3) {
                            labels[0] = stringBank[cm + curLang];
                        } else if (cm == -1) {
                            cup_team = m_aiTeam[0];
                            labels[0] = m_aszTeamName[cup_team];
                            textOffset = OFF_FLAG;
                        } else if (cm == -2) {
                            cup_team = m_aiTeam[1];
                            labels[0] = m_aszTeamName[cup_team];
                            textOffset = OFF_FLAG;
                        } else if (cm == -11 || cm == -12) {
                            // menuCount runs 0-47 and selects walk state 8 + menuCount / 6 and
                            // frame menuCount % 6, so the preview player turns through all eight
                            // directions.
                            menuCount++;
                            if (menuCount >= 48) {
                                menuCount = 0;
                            }
                        } else if (cm == -30) {
                            labels = new String[4];
                            arrows_select = new boolean[4];
                            py += dy;
                            for (int j = 0; j < 4; j++) {
                                cup_team = m_aiCupStands[(m_iYourGroup * 4) + j];
                                if (m_iCupStage == 0) {
                                    labels[j] = m_aszTeamName[cup_team];
                                    textOffset = OFF_FLAG;
                                } else {
                                    labels[j] = m_aiCupPoints[cup_team] + stringBank[34] + m_aszTeamName[cup_team];
                                    textOffset = OFF_FLAG;
                                }
                                arrows_select[j] = true;
                            }
                        } else {
                            labels[0] = stringBank[cm];
                        }
                        // Every row except the current choice is passed as active, which picks its
                        // row image.
                        arrows_select[0] = curChoice != i;
                        if (cm == -11) {
                            if (!loading) {
                                drawSprite(cAnim[0][(menuCount / 6) + 8][menuCount % 6], wi >> 1, hi / 4, 0);
                            }
                            py = drawSpec(m_aiTeam[0], g, wi >> 1, hi / 4);
                        } else if (cm == -12) {
                            if (!loading) {
                                drawSprite(32 + cAnim[0][(menuCount / 6) + 8][menuCount % 6], wi >> 1, hi / 3, 0);
                            }
                            py = drawSpec(m_aiTeam[1], g, wi >> 1, hi / 4);
                        } else if (py < hi - 3) {
                            if (curMenu == mNEXT_MATCH && cm >= 60) {
                                drawBGMenu(g, 10, py, 0, fontHeight * 6 + py + 10);
                                py += 5;
                            }
                            if (cm == -30) {
                                offY = drawTextBox(labels, arrows_select, g, wi >> 1, py, cm != -30, 2, menuArrowMap[curMenu][i], i);
                            } else if (i == 0 && curMenu != mMAIN) {
                                offY = drawTextBox(labels, arrows_select, g, wi >> 1, py, cm != -30, 1, menuArrowMap[curMenu][i], i);
                            } else if ((curMenu == mMAIN && i != 0) || curMenu != mMAIN) {
                                // Outside the main menu the first row uses header style 1; other
                                // rows use row images from minChoice on.
                                offY = drawTextBox(labels, arrows_select, g, wi >> 1, py, cm != -30, i == 0 ? false : labels.length > 1 ? false : i >= minChoice, menuArrowMap[curMenu][i], i);
                            }
                            py += offY;
                            numMenu = menuMap[curMenu].length - 1;
                            if (i > maxMenu) {
                                maxMenu = i;
                            }
                            if (curMenu == mMAIN && i == 0) {
                                continue;
                            }
                        }
                        if (cm != -30 && cup_team >= 0) {
                            int precOffY = 5;
                            if (i < minChoice) {
                                // Flags sit at the left of the last text box, moved down towards
                                // the middle of image rows.
                                drawFlag(cup_team, g, (lastTextBoxX + 2), (py - offY) - precOffY);
                            } else {
                                drawFlag(cup_team, g, (lastTextBoxX + 2), ((py - offY) + ((menu[0].getHeight() / 2) - (fontHeight / 2))) - precOffY);
                            }
                        }
                    }
                }
                // Small arcs in the top or bottom corners show that rows lie beyond the screen.
                if (minMenu > 0) {
                    g.setColor(3775727);
                    g.fillArc(0, -10, 20, 20, 245, 50);
                    g.fillArc((wi - 20) - 1, -10, 20, 20, 245, 50);
                }
                if (maxMenu < numMenu) {
                    g.setColor(3775727);
                    g.fillArc(0, hi - 11, 20, 20, 65, 50);
                    g.fillArc((wi - 20) - 1, hi - 11, 20, 20, 65, 50);
                }
                break;
            }
            case mINSTRUCTIONS: {
                int startY;
                if (instructionsBank.length * (fontHeight + 3) > getHeight()) {
                    startY = 10;
                } else {
                    // Centred vertically when the text fits, otherwise started near the top and
                    // scrolled by scrollMenuY.
                    startY = getHeight() - (instructionsBank.length * fontHeight) >> 1;
                }
                drawTextBox(instructionsBank, null, g, wi >> 1, startY, true, false, false, true, false, false, 0);
                break;
            }
            case mCREDITS: {
                int startY;
                if (creditsBank.length * (fontHeight + 3) > getHeight()) {
                    startY = fontHeight + 10;
                } else {
                    startY = getHeight() - (creditsBank.length * fontHeight) >> 1;
                }
                drawTextBox(creditsBank, null, g, wi >> 1, startY, true, false, false, true, false, false, 0);
                break;
            }
            case mPAUSED:
            case mTACTICS: {
                String[] labels = new String[menuMap[curMenu].length];
                arrows_select = new boolean[menuMap[curMenu].length];
                int i;
                for (i = 0; i < menuMap[curMenu].length; i++) {
                    labels[i] = stringBank[menuMap[curMenu][i]];
                    if (menuMap[curMenu][i] == 43) {
                        labels[i] = labels[i] + stringBank[m_aidTeamTactics[m_aiTeam[0]] + 44];
                    }
                    arrows_select[i] = curChoice != i;
                }
                // Pause and tactics menus are centred; the tactics row appends the current
                // tactic's name from string 44 + tactic.
                int posY = (getHeight() - ((labels.length * menu[0].getHeight()) + 3)) >> 1;
                drawTextBox(labels, arrows_select, g, wi >> 1, posY, true, true, false, i);
                break;
            }
            default:
                break;
        }
        // curMenuY moves by 2, and by another 2 when still short, so it never overshoots
        // destMenuY.
        if (curMenuY < destMenuY) {
            curMenuY += 2;
            if (curMenuY < destMenuY) {
                curMenuY += 2;
            }
        } else if (curMenuY > destMenuY) {
            curMenuY -= 2;
            if (curMenuY > destMenuY) {
                curMenuY -= 2;
            }
        } else {
            if (curChoice > maxMenu) {
                destMenuY -= dy;
            }
            if (curChoice < minMenu) {
                destMenuY += dy;
            }
        }
        drawSoft(g);
        // Touch regions are now registered for this screen.
        firstTouch = false;
    }

	/**
	 * Draws the pitch, actors, markers, messages and HUD during a match, or the pitch behind the
	 * menus. Actors come from drawActors, which the loop sorts by y so that lower actors cover
	 * higher ones. Afterwards m_iDelta is set to the ms since the loop's timestamp, or 0 while
	 * paused.
	 */
	@Override
	public void gPaint(Graphics g) {

		if (firstTouch) {
			touch.removeAllElements();
		}
		int wi = getWidth(), hi = getHeight();

		try {
			// The tile screen is drawn once before the actors and again with true after them,
			// before the overlays.
			if (g_iGameState >= GS_GAME_START) {
				drawTileScreen(mapX >> 16, mapY >> 16, false);
				g.setClip(0, 0, getWidth(), getHeight());
				// Team 0's nearest outfield player gets a yellow ellipse at his feet.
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

				synchronized (drawActors) {

					int px, py, dist, onScreen, iBall = -1;
					for (int i = 0; i < drawActorsNum; i++) {
						int[] actor = (int[]) drawActors[i];
						if (actor[0] == 1) {
							iBall = i;
							// Sprite 99 is drawn one unit down and right of the ball, then the
							// ball itself is raised by its height.
							drawSprite(99, (actor[1] - mapX >> 16) + 1, ((actor[2] - mapY) >> 16) + 1, 0);
							drawSprite(actor[3], (actor[1] - mapX >> 16), ((actor[2] - mapY) >> 16) - m_iYBall, 0);
						}
						else {
							px = actor[1] - mapX >> 16;
							py = ((actor[2] - mapY) >> 16);
							onScreen = drawSprite(actor[3], px, py, 0);
							dist = 0;

							// player not drawn on screen: show a marker at the screen edge, smaller when farther away
							if (onScreen < 0 && Math.abs(actor[3]) < 64 && !bRadar) {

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

								// The marker shrinks with the distance off-screen: under 42 it is
								// 6 pixels, up to 256 it is 256 / dist (64 gives 4), and beyond
								// that it is not drawn.
								if (dist > 256) {
									dist = 0;
								}
								else
									if (dist < 42) {
										dist = 6;
									}
									else
										dist = 256 / dist;

								if (px >= wi) {
									px = wi - dist;
								}
								if (py >= hi) {
									py = hi - dist;
								}

								if (dist > 0) {
									g.setColor(0x000000);
									g.drawRect(px - 1, py - 1, dist + 1, dist + 1);
									// Sprites below 32 belong to team 0 and 32-63 to team 1;
									// keepers (64 on) and the ball get no marker.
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

					// A ball at height 15 or more is drawn again after all players, so it passes
					// over them.
					if (m_iYBall >= 15 && iBall >= 0) {
						int[] actor = (int[]) drawActors[iBall];
						drawSprite(actor[3], (actor[1] - mapX >> 16), ((actor[2] - mapY) >> 16) - m_iYBall, 0);
					}
				}

				// Select mode shows a marker at the aim point and a bobbing arrow whose offset
				// follows m_fxAnimSelect.
				if (m_bSelectMode) {

					drawSprite(99, m_iPanX - mapX >> 16, (m_iPanY - mapY) >> 16, 0);
					g.setColor(0xFF0000);
					g.fillArc((m_iPanX - mapX >> 16) - 10, ((m_iPanY - mapY) - (0x280000 - m_fxAnimSelect)) >> 16, 20, 20, 45, 90);
					g.setColor(0xff8888);
					g.fillArc((m_iPanX - mapX >> 16) - 10, ((m_iPanY - mapY) - (0x280000 - m_fxAnimSelect)) >> 16, 20, 20, 45, 45);
					g.drawArc((m_iPanX - mapX >> 16) - 10, ((m_iPanY - mapY) - (0x280000 - m_fxAnimSelect)) >> 16, 20, 20, 45, 90);
				}

				// Aftertouch display: a bar to the right or left of the centre box, 6 pixels per
				// step.
				if (m_bAfterTouch) {
					g.setColor(0xFF0000);
					g.fillRect((wi >> 1) - 2, hi - 6, 4, 4);
					g.setColor(0x000000);
					g.drawRect((wi >> 1) - 3, hi - 7, 5, 5);

					g.setColor(0xff8888);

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
				// Picks the message for the current state; a state without a message ends the
				// event at once.
				if (m_bTimeEvent) {
					if (m_bMatchEnd) {
						texts = new String[] { (m_aszTeamName[m_aiTeam[0]]) + " - " + (m_aszTeamName[m_aiTeam[1]]), (m_aiTeamScore[0]) + " - " + (m_aiTeamScore[1]) };
					}
					else
						switch (g_iGameState) {
							case GS_GAME_GOALKICK:
								texts[0] = stringBank[19];
								break;

							case GS_GAME_CORNER_UP:
							case GS_GAME_CORNER_DOWN:
								texts[0] = stringBank[20];
								break;

							case GS_GAME_THROW_IN:
								texts[0] = stringBank[23];
								break;

							case GS_GAME_START:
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

							case GS_GAME_FOUL:
								texts[0] = stringBank[17];
								break;

							case GS_GAME_PENALTY:
								texts[0] = stringBank[18];
								break;

							default:
								m_bTimeEvent = false;
								break;
						}

					if (texts[0] != null)
						drawTextBox(texts, active, g, wi >> 1, hi >> 1, true, false, false, 0);

					// A fresh event lasts 1500 ms of m_iDelta. At match end the time is not
					// counted down, so the result stays until keyPressed sets m_iTimeEvent to -1.
					if (m_iTimeEvent == 0)
						m_iTimeEvent = 1500;

					if (!m_bMatchEnd)
						m_iTimeEvent -= m_iDelta;

					if (m_iTimeEvent <= 0) {
						m_iTimeEvent = 0;
						m_bTimeEvent = false;
						m_bTimeOut = false;
						keyPressedAb = 0;
					}
				}
				drawTileScreen(mapX >> 16, mapY >> 16, true);
				g.setClip(0, 0, getWidth(), getHeight());
				// HUD: the first three letters of each team name, the score and the match clock.
				if (paused || m_bTimeEvent || wi > 150) {
					texts = new String[1];

					int xp = 5, xp1;

					int yp = (header.getHeight() / 2) + 5 - fontHeight / 2;
					g.drawImage(header, xp, 5, 0);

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
					// Example: with a 300000 ms half, 150 s of play gives 150 * 2700 / 300 = 1350
					// s, which is 22 minutes. In extra time the half is a third as long, so the
					// minutes are divided by 3 and a full extra half reads 15.
					iCTime /= 60;
					if (m_bExtraTime)
						iCTime /= 3;
					// Periods add offsets: 45 after the first half, 90 in the first extra half,
					// 105 in the second, and 120 during the shoot-out. A finished normal match
					// reads 90.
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
			else if (g_iGameState == GS_MENU) {
				// In the menus the camera centres on the pitch.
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
		catch (Exception e) {
		}

		// m_iDelta is 0 while paused, so event timers stop, and at least 1 otherwise.
		if (paused || paused2)
			m_iDelta = 0;
		else {
			m_iDelta = System.currentTimeMillis() - m_iTime;

			if (m_iDelta == 0)
				m_iDelta = 1;
		}
		if (g_iGameState <= GS_GAME_START) {
			if (g_iGameState == GS_GAME_START) {
				if (m_aiTeamScore[0] == 0) {

					int iMatch = m_aiTeamScore[1];

				}
			}

		}
	}

	/**
	 * Diagonal codes set two slots; other codes, including the centre code, set none.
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
	 * Clears only the four direction slots.
	 */
	public void ReleaseController() {
		m_abController[1] = false;
		m_abController[3] = false;
		m_abController[2] = false;
		m_abController[0] = false;
	}

	/**
	 * The game loop. Each pass polls the stick, updates timing, handles menu keys while in a menu
	 * or paused, runs one match tick otherwise, then requests a repaint.
	 */
	public void run() {
		while (true){

			// The stick position becomes a direction code relative to the stick centre at the
			// bottom left. Slots change only when the code changes, so a held direction stays set.
			if(ControllerBusy){
				int base_x=joy_base.getWidth()/2+joy_cloche.getWidth()/2,base_y=getHeight()-joy_base.getHeight()/2-joy_cloche.getHeight()/2 ;
				int m = Calculate_pos(ControllerStick [0],ControllerStick [1],base_x,base_y);
				if(m!= OldDir){
					ReleaseController();
					PressedController(m);
					OldDir =m;
				}
			}


			m_iTime=System.currentTimeMillis();
			// The rush bonus falls by a factor of 5 per pass: 400000, 80000, 16000, 3200, and so
			// on, reaching 0 after nine passes.
			for(int u=0;u<11;u++)
				if (m_fxExtraVel[u]>0)
					m_fxExtraVel[u]/=5;
			try {
				// The match clock runs only while play is live: not before kick-off, nor during a
				// message, the start countdown, select mode or a pause. Otherwise Globaltime just
				// moves on, so the stopped span is never counted.
				if(!(g_iGameState<GS_GAME_START || m_bTimeEvent || m_iFramesToStart!=0|| m_bSelectMode||paused||paused2)) {
					if(Globaltime!=-1) 
						m_iGameTime +=System.currentTimeMillis()-Globaltime;
					Globaltime= System.currentTimeMillis();
				} else{
					if(g_iGameState>=GS_GAME_START)
						Globaltime= System.currentTimeMillis();
				}
				

				if(g_iGameState==GS_MENU || paused) { //MENU
					// blink toggles on every fifth pass.
					if (++cnt>=5) {
						cnt=0;
						blink=!blink;
					}
					if (keyPressed==-1) {
						// Without a cup, moving up from row 3 or down from row 1 in the main menu
						// skips row 2; otherwise the highlight wraps between minChoice and the
						// last row.
						if (curMenu==mMAIN && m_iCupStage==-1 && curChoice==3)
							curChoice=1;
						else {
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
							if (curMenu==mMAIN && m_iCupStage==-1 && curChoice==1)
								curChoice=3;
							else {
								curChoice=(curChoice<menuMap[curMenu].length-1)?(curChoice+1):minChoice;
								keyPressedAb=0;
								keyPressed=0;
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
								case mMAIN:
									firstTouch=true;
								if (logoMusic>=0)
									melody(R.raw.logo, 0);
								logoMusic=-1;
								destMenuY=0;
								m_bCupActive=false;
								// Row 1 starts a cup and falls through to row 3, which picks a
								// team for a single match.
								switch (curChoice) {
								case 1:
									m_bCupActive=true;
								case 3:
									curMenu=mCHOOSE_TEAM;
									scrollMenuY=0;
									minChoice=2;
									break;
								case 2:
									// Row 2 continues the saved cup. With no record the main menu
									// is shown again; during the group stage the group table
									// follows, otherwise the next-match screen.
									boolean fRet=xEngine.recordStore(false);
									if (!fRet) {
										menuMain();
										break;
									}
									scrollMenuY=0;
									DecodeRecordBuffer();
									CalcStands();
									if (m_iCupStage<4) {
										curMenu=mYOUR_GROUP;
										minChoice=2;
									}
									else
										menuNextMatch();
									break;
								case 4:
									curMenu=mINSTRUCTIONS;
									scrollMenuY=fontHeight*2+10;
									break;
								case 5:
									curMenu=mOPTIONS;
									scrollMenuY=0;
									break;
								}
								break;
								case mCHOOSE_TEAM: //TEAM 1
								// When choosing a team, the soft key confirms and fire steps to
								// the next team. A confirmed cup starts and shows the draw;
								// otherwise the opponent starts at the next team, wrapping at 32.
								if(keyPressed==-6) {
									destMenuY=0;
									if (m_bCupActive) {
										NewCup(m_aiTeam[0]);
										curMenu=mYOUR_GROUP_RANDOM;
										curChoice=minChoice=2;
										scrollMenuY=0;
									} else {
										curMenu=mCHOOSE_OPP;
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
								case mCHOOSE_OPP: //TEAM 2

									// Confirming the opponent loads and starts the match and opens
									// the pause menu with row 1 highlighted.
									if(keyPressed==-6) {


										xEngine.attractmode=false;
										LoadGame(1);
										StartGame();
										minChoice=0;
										curChoice=1;
										curMenu=mPAUSED;
										firstTouch=true;
										scrollMenuY=0;
										
									}else
									{
										
										m_aiTeam[1]++;

										if (m_aiTeam[1]>=TeamNumber)
											m_aiTeam[1]=0;
										

										ChangeTeamColors();

										// The opponent skips the user's team.
										if (m_aiTeam[1]==m_aiTeam[0]) {

											m_aiTeam[1]++;
											if (m_aiTeam[1]>=TeamNumber)
												m_aiTeam[1]=0;
										}
										ChangeTeamColors();
									}
									break;
								case mOPTIONS: //OPTIONS
									firstTouch=true;
								switch (curChoice) {
								case 1: //SFX
									xEngine.sound=!xEngine.sound;
									if (xEngine.sound) {
										if (g_iGameState==GS_MENU)
											melody(R.raw.logo, 0);
									} else
										melody(-1, 0);
									break;
								case 2: //TIME
									xEngine.time=!xEngine.time;
									break;
								// Languages cycle, wrapping at numLangs; switchLang reloads the
								// strings and saves the choice.
								case 3: //LANGUAGE
									curLang++;
									if (curLang>=numLangs)
										curLang=0;
									switchLang(curLang);
									break;
								case 4: //TOUCH
									curMenu=mCREDITS;
									scrollMenuY=fontHeight*2+10;
									break;
								}					
								break;
								// On the pre-options screen the soft key moves on to the pre-logo
								// and restarts its timer.
								case mPREOPTIONS: //OPTIONS
									if(keyPressed==-6) {
										firstTouch=true;
										curMenu=mPRELOGO;
										scrollMenuY=0;
										Globaltime= System.currentTimeMillis();
										break;
									}
									firstTouch=true;
								switch (curChoice) {
								case 1: //SFX
									xEngine.sound=!xEngine.sound;
									if (xEngine.sound) {
										if (g_iGameState==GS_MENU)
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
								case mINSTRUCTIONS: //INFO
								case mCUP_WON:
								case mCUP_LOST:
								case mLOGO:
									firstTouch=true;
								destMenuY=0;
								curMenuY=0;
								menuMain();
								break;
								case mCREDITS:
									firstTouch=true;
								curMenu=mOPTIONS;
								scrollMenuY=0;

								break;
								case mYOUR_GROUP: //CONTINUE CUP
									firstTouch=true;
								menuNextMatch();
								scrollMenuY=0;

								break;
								case mNEXT_MATCH: //START NEXT MATCH
									firstTouch=true;
								xEngine.attractmode=false;
								USoccer.midlet.sendFlurry("NextMatch");
								LoadGame(1);
								StartGame();
								minChoice=0;
								curChoice=1;
								curMenu=mPAUSED;
								scrollMenuY=0;
								break;
								case mPAUSED: //PAUSE MENU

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
										
										
											// Tactics cycle through the four files, wrapping from
											// 3 to 0, and team 0's start positions are reloaded
											// and rescaled as in LoadGame.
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
									case 2: // INFO
										curMenu=mINSTRUCTIONS;
										scrollMenuY=fontHeight*2+10;
										minChoice=1;
										break;
									case 3: // OPTIONS
										curMenu=mOPTIONS;
										minChoice=1;
										break;
								}

								break;
								case mYOUR_GROUP_RANDOM: //CUP GROUPS
									firstTouch=true;
								// On the draw screen the soft key accepts the draw and fire draws
								// the groups again.
								if(keyPressed==-6) {
									menuNextMatch();
								} else
									if(keyPressed==-5)
										RandomGroups();
								scrollMenuY=0;
								break;
								case mEXIT: //EXIT 
									// Exit saves the cup record before quitting; the return ends
									// the loop.
									PrepareRecordBuffer();
									xEngine.recordStore(true);
									firstTouch=true;
								midlet.quit();
								return;
								// Quitting a match returns to the attract-mode pitch behind the
								// main menu.
								case mEXITGAME: //QUIT MATCH
									firstTouch=true;
								paused=false;
								xEngine.attractmode=true;
								g_iGameState=GS_MENU;
								LoadGame(1);
								melody(R.raw.logo, 0);
								curChoice=1;
								minChoice=1;
								destMenuY=0;
								curMenuY=0;
								menuMain();
								break;
								}
								// Entering another screen puts the highlight on its first
								// selectable row.
								if (curMenu!=oldMenu) 
									curChoice=minChoice;
								xEngine.vibration=false;
								keyPressed=0;keyPressedAb=0;
							} else
								if (keyPressed==-7) {
									// The back key leaves the current screen. The main menu asks
									// to exit, options and info during a match return to the pause
									// menu, and the pause menu asks to quit the match.
									switch (curMenu) {
									case mMAIN:
										firstTouch=true;
										curChoice=1;
										curMenu=mEXIT;
										scrollMenuY=0;
										break;
									case mCHOOSE_TEAM:
										firstTouch=true;
										curChoice=1;
										menuMain();
										scrollMenuY=0;
										break;
									case mCHOOSE_OPP:
										firstTouch=true;
										curChoice=1;
										menuMain();
										scrollMenuY=0;
										ChangeTeamColors();
										break;
									case mOPTIONS:
									case mINSTRUCTIONS:
										if (g_iGameState>=GS_GAME_START) {
											firstTouch=true;
											minChoice=0;
											curChoice=0;
											curMenu=mPAUSED;
											break;
										}
										firstTouch=true;
										curChoice=1;
										menuMain();
										scrollMenuY=0;
										break;
									case mCUP_WON:
									case mCUP_LOST:
									case mLOGO:
										firstTouch=true;
										curChoice=1;
										destMenuY=0;
										curMenuY=0;
										menuMain();
										break;
									case mCREDITS:
										firstTouch=true;
										curChoice=1;
										curMenu=mOPTIONS;
										scrollMenuY=0;
										break;
									case mYOUR_GROUP:
										firstTouch=true;
										curChoice=1;
										menuMain();
										break;
									case mNEXT_MATCH:
										firstTouch=true;
										curChoice=1;
										menuMain();
										break;
									case mPAUSED:
										firstTouch=true;
										curChoice=1;
										curMenu=mEXITGAME;
										scrollMenuY=0;
										break;
									case mYOUR_GROUP_RANDOM:
										firstTouch=true;
										curChoice=1;
										menuMain();
										break;
									case mEXIT:
										firstTouch=true;
										curChoice=1;
										destMenuY=0;
										curMenuY=0;
										menuMain();
										break;
									case mEXITGAME:
										firstTouch=true;
										minChoice=0;
										curChoice=1;
										curMenu=mPAUSED;
										keyPressedAb=0;
										keyPressed=0;
										paused=true;
										break;
									}
								} else
								if (keyPressed==-3 || keyPressed==-4){
									switch (curMenu) {
									case mCHOOSE_TEAM:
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
									case mCHOOSE_OPP:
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
											// When a step lands on the user's team, it steps once
											// more in the same direction, then wraps.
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
									case mOPTIONS:
									case mPREOPTIONS:
										switch (curChoice) {

										case 1: 
											xEngine.sound=!xEngine.sound;
											if (curMenu==mOPTIONS) {
												if (xEngine.sound) {
													if (g_iGameState==GS_MENU)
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
									case mPAUSED:
										destMenuY=0;

										{
										switch (curChoice) {
										case 1:

											loading=true;

											m_aiStartPos[0] = null;
											System.gc();
											// Left steps the tactic back and right forward,
											// wrapping over the four tactics.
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
				
								// Any other key on the info, cup result and logo screens returns
								// to the main menu.
								if (keyPressed!=0 || cheat==-1) {
									switch (curMenu) {
									case mINSTRUCTIONS: //INFO
									case mCUP_WON:
									case mCUP_LOST:
									case mLOGO:
										menuMain();
										
										break;
									}
									keyPressed=0;keyPressedAb=0;
								}
				}
				// The back key during a match opens the pause menu.
				if (keyPressed==-7) {
					minChoice=0;
					curChoice=0;
					curMenu=mPAUSED;
					keyPressedAb=0;
					keyPressed=0;
					paused=true;
				}
				// Rush during a message or the start countdown snaps players into place:
				// handleActors moves each player straight to his destination and clears the
				// countdown.
				if (keyPressedAb==8 && (m_bTimeEvent || m_iFramesToStart>0)) {
					bFastPositioning=true;
					keyPressed=0;keyPressedAb=0;
				}
				
			
				engine.doSync(0);
				if (g_iGameState>=GS_GAME_START && !paused&&!paused2) { //GAME running
					// Rush gives team 0's nearest player a speed bonus of 400000 in 16.16, about 6
					// units per tick, doubled on high resolution.
					if (keyPressedAb==8 && m_iPlayerA != 255 && m_fxExtraVel[m_iPlayerA] == 0) {
						m_fxExtraVel[m_iPlayerA]=GetCorrectDim(400000);
						keyPressed=0;keyPressedAb=0;
					}

					// Once the half's time is up, the half ends at a moment checkEnd allows. The
					// chance per tick is 1 in (100 - ms over time), so from 99 ms over it is
					// certain.
					int ran=100-(int)(m_iGameTime-m_iGameMaxTime);
					if (ran<1) ran=1;
					if( m_iGameTime>=m_iGameMaxTime && checkEnd()  && !m_bTimeEvent && ! m_bSelectMode	&& GetRand(ran)==0) {
						m_bTimeEvent=true;
						m_bTimeOut=true;
						m_iGameTime=0;
						m_iUpTeam=(m_iUpTeam==0)?1:0;
						m_bStart=false;
						m_iLastPlayerShoot=10;
						if (m_iHalfTime==0) {//FIRST HALF END
							m_iHalfTime=1;
							melody(R.raw.half,1); 	
							PrepareTeams();
						} else
							if (m_iHalfTime==1) { //SECOND HALF END
								m_iHalfTime=2; 
								// A draw after the second half goes to extra time, when allowed,
								// with halves a third as long.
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
										// After the second extra half a draw goes to penalties;
										// after the first extra half the second one is set up.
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
					// Once the end message is dismissed, a cup result is recorded like a simulated
					// fixture. The game then returns to the cup screens or, outside a cup, to the
					// attract-mode logo.
					if (m_bMatchEnd && !m_bTimeEvent) {
						if (m_bCupActive) {
							m_aiCupTeam[0][1]=(byte) m_aiTeamScore[0];
							m_aiCupTeam[1][1]=(byte) m_aiTeamScore[1];

							if (m_aiTeamScore[0]==m_aiTeamScore[1]) {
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
							g_iGameState=GS_MENU;
							if (m_iCupStage<4) {
								curMenu=mYOUR_GROUP;
								minChoice=2;
								curChoice=2;
							} else {
								menuNextMatch();
							}
						} else {
							paused=false;
							xEngine.attractmode=true;
							g_iGameState=GS_MENU;
							LoadGame(1);
							melody(R.raw.logo, 0);
							curMenu=mLOGO;
							curChoice=1;							
						}
						keyPressed=0;keyPressedAb=0;
					}

					int iRet=handleActors();

					// Play starts once no player moved on this tick and the countdown is over.
					if (g_iGameState==GS_GAME_START && iRet==0 && m_iFramesToStart==0 ) {
						melody(R.raw.shor,1);
						m_bStart=true;
						g_iGameState++;
					}

					if (m_bSelectMode) {	
						// Select mode confirms itself after 120 ticks. The stick moves the aim 10
						// units per tick, clamped to the pitch.
						if (m_iTimeToShoot==0) 
							m_iTimeToShoot=120;
						m_iTimeToShoot--;	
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
						// The arrow bobs: the value closes a fifth of its gap to 30 << 16 on each
						// tick and restarts at 15 << 16 once it reaches 29 << 16.
						m_fxAnimSelect+=(1966080-m_fxAnimSelect)/5;
						if (m_fxAnimSelect>=1900544) {
							m_fxAnimSelect=983040;
						}
					} 
					// The camera follows the aim point in select mode, the last shooter during the
					// first 50 start ticks, and the ball otherwise. It closes a third of the gap
					// on each tick.
					if (m_bSelectMode || (g_iGameState==GS_GAME_START && m_iFramesToStart>50)) {
						if (!m_bSelectMode) {
							m_iPanX=((int[])actors.elementAt(m_iLastPlayerShoot))[1];
							m_iPanY=((int[])actors.elementAt(m_iLastPlayerShoot))[2];
						}
					} else {
						m_iPanX=((int[])actors.elementAt(22))[1];
						m_iPanY=((int[])actors.elementAt(22))[2];
					}
					int x=(m_iPanX-(mapX+hw));
					int y=(m_iPanY-(mapY+hh));
					mapX+=x/3;
					mapY+=y/3;			
					if (m_iFramesToStart>0)
						m_iFramesToStart--;

					// The camera stays within the tile map.
					if (mapX<0) mapX=0; else
						if (mapX>(engine.mapWidth<<16)-w)
							mapX=(engine.mapWidth<<16)-w;
					if (mapY<0) mapY=0; else
						if (mapY>(engine.mapHeight<<16)-h)
							mapY=(engine.mapHeight<<16)-h;


					synchronized(drawActors) {
						actors.copyInto(drawActors);
						drawActorsNum=actors.size();
						// Sorting by y puts lower actors later, so they are drawn on top; iGK1 and
						// iGK2 track where actors 0 and 11 end up.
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
				// A failing pass is printed and the loop continues.
				System.out.println("AZA "+e);
			}
		}
	}

	/**
	 * A half may end only outside a shoot-out, and only when the ball is in the bottom half and
	 * not held by the up team (a loose ball counts), or in the top half and held by the up team.
	 */
	private boolean checkEnd()
	{
		boolean b = false; 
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
        // Starts an animation at its first frame; the sprite index is offset by the actor's sprite
        // block in [15].
        chara[4] = anim;
        chara[5] = 0;
        chara[3] = cAnim[chara[0]][anim][0];
        chara[3]+=chara[15];
    }
	private void doState(int[] sprite)
	{
        // At the last entry, which holds the follow-on state, the animation restarts in that
        // state. The current frame is then shown and the index moves on.
        if(sprite[5] == cAnim[sprite[0]][sprite[4]].length-1)
            startState(sprite,cAnim[sprite[0]][sprite[4]][sprite[5]]);

        sprite[3] = cAnim[sprite[0]][sprite[4]][sprite[5]];
        sprite[3] += sprite[15];

		sprite[5]++;
	}
    /**
     * Distance between two 16.16 points via isqrt, with m_vVec set to the 16.16 unit vector
     * towards the second point. For a difference of (3, 4) units: 9 + 16 = 25, the root is 5 <<
     * 16, and m_vVec becomes 39321 and 52428, about 0.6 and 0.8. Distances under 1 leave a zero
     * vector.
     */
    long GetRoot(long _x1, long _y1, long _x2, long _y2)
    {
        long l1 = _x2 - _x1;
        long l2 = _y2 - _y1;
        long l3 = isqrt((l1 * l1 >> 16) + (l2 * l2 >> 16));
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
     * Sends the ball towards a point; force and lift are doubled on high resolution. The distance
     * is clamped to at least 1 and at most a third of the pitch height, and the speed is the root
     * of twice the distance plus the force. At 200 units with force 2 that gives 20 + 2 = 22 units
     * per tick.
     */
    void Shoot(long _fxX, long _fxY, int _iForce, int _iZ, boolean _bOnlyOne)
    {
        int i = GetCorrectDim(_iForce);
        int i1 = GetCorrectDim(_iZ);
        int[] sBall = (int[])actors.elementAt(22);
        long fxLen = GetRoot(sBall[1], sBall[2], _fxX, _fxY);
       
        if(fxLen >> 16 == 0)
            fxLen = 1 << 16;
        else if(fxLen >= ch / 3)
            fxLen = ch / 3;

        sBall[6] = m_vVec[0];
        sBall[7] = m_vVec[1];

        sBall[8] = (int)isqrt(GetCorrectDim(2) * fxLen) + ((i) << 16);
        // Long kicks take their lift from their speed instead of _iZ. At 250 units with force 2,
        // the root of 500 rounds to 22, the speed is 24 and the lift is (24 - 2) >> 1 = 11.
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
        // The kicker becomes the last shooter and the ball is loose; with _bOnlyOne he cannot take
        // it back until another kick.
        m_iLastTeamShoot = ((int[])actors.elementAt(m_iBallPlayer))[13];
        m_iLastPlayerShoot = m_iBallPlayer;
        m_iBallPlayer = 255;

        if(_bOnlyOne)
            m_iLastPlayerShootBlock = m_iLastPlayerShoot;
        else
            m_iLastPlayerShootBlock = 255;
    }

    /**
     * Starts a slide towards the ball for team 0's or team 1's nearest player, but only within 100
     * units; otherwise it returns false. An axis direction is chosen when the other component of
     * the 16.16 direction is at most a third, a diagonal otherwise. The slide starts at 10 units
     * per tick (doubled on high resolution), and handleActors slows it down.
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

    /**
     * Decides a kick for the player holding the ball, from his facing. Depending on his position
     * it is a cross from a wing sector at the attacked end, a shot when facing the goal inside the
     * goal area, a pass to the nearest teammate in the facing cone, or a kick 80 units ahead.
     * Returns false only when nobody holds the ball.
     */
    boolean AutoShoot()
    {
        if(m_iBallPlayer == 255)
    {return false;}
        int[] sPlayer = (int[])actors.elementAt(m_iBallPlayer);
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

        // Sectors run left to right and top to bottom, 3 per row. Mirroring with 11 - s gives the
        // up team the same view as the other team, which attacks the top.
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
            // From a wing sector at the attacked end, within 150 units of a side line, the ball is
            // crossed to the first teammate in the central attacking sector, 1 or 10.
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
                        // The user's shot follows his facing: the x at the goal line is projected
                        // with the -1..1 step, and aftertouch may bend the shot.
                        Shoot(sPlayer[1] + m_vVec[0] * (ch - sPlayer[2]), ch, 8, GetRand(3) + 4, false);
                    } else
                    {
                        // Team 1 aims at a random x around the centre whose spread depends on its
                        // shooting rating. A rating of 5 gives 45, so x runs from the centre - 68
                        // to the centre + 66.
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
            // Sideways kicks cannot be bent.
            if(iState == 2 || iState == 6)
                m_bAfterTouch = false;
            return true;
        }
    }
    /**
     * Squared distance in whole units; fractions are dropped before squaring, so a difference of
     * 3.9 counts as 3. Callers compare the result with squared thresholds such as 70 for a pickup,
     * about 8 units.
     */
    public int GetDistance2(int x1, int y1, int x2, int y2)
    {
        int x = (x2 - x1) >> 16;
        int y = (y2 - y1) >> 16;
        int fxLen2 = x * x + y * y;
        return fxLen2;
    }
    /**
     * Sector index, column + row * 3, on the 3 by 4 grid: (300, 500) on low resolution is column
     * 1, row 2, sector 7.
     */
    public int GetSector(int[] sActor)
    {
        int iSector = (sActor[1] >> 16) / m_iWCol + (sActor[2] >> 16) / m_iHRow * 3;
        return iSector;
    }
  
	/**
	 * Blends a player's place from the start table of the ball's sector and three neighbours, for
	 * the up team with the ball mirrored. The neighbour column and row lie on the ball's side of
	 * the sector centre, clamped to the grid. Weights are the ball's distance from the centre over
	 * the sector size, in 256ths: 56 units right in a 224-unit column gives 64, so 75% of the own
	 * sector and 25% of the neighbour.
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

		// The caller's offset already includes sect * 20; removing it lets each of the four
		// sectors add its own.
		int base = offs - sect * 20;
		int[] quad = new int[4];

		int[][] quadPos = new int[4][2];
	
		quad[0] = sect;
		quad[1] = (sect/3)*3 + newSectX;
		quad[2] = (sect%3) + newSectY*3;
		quad[3] = newSectY*3 + newSectX;
	
		for(int i = 0; i < 4; i++){
			quadPos[i][0] = m_aiStartPos[team][(quad[i])*20 + base];
			quadPos[i][1] = m_aiStartPos[team][(quad[i])*20 + base + 1];
		}

		// Blends along x for the top pair and the bottom pair, then along y between the two
		// results.
		for(int i = 0; i < 2; i++){
			quadPos[0][i] = ((quadPos[0][i])*(256-percX) + (quadPos[1][i])*percX)>>8;
			quadPos[2][i] = ((quadPos[2][i])*(256-percX) + (quadPos[3][i])*percX)>>8;
			quadPos[1][i] = ((quadPos[0][i])*(256-percY) + (quadPos[2][i])*percY)>>8;
		}

		// Positions are stored for the team defending the bottom and mirrored back for the up
		// team.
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
        // Returns the player's actor index, as the other searches do, or 255 when no player is
        // found.
        int i = 255;
        // Scans the team's 11 actors in index order, using each player's stored sector in [14].
        for(i = _iTeam * 11; i < _iTeam * 11 + 11; i++)
        {
            int[] sPlayer = (int[])actors.elementAt(i);
            if(i != _iExclude && sPlayer[14] == _iSector)
                return i;
        }

        return 255;
    }

    /**
     * Nearest teammate by horizontal distance inside a 90-degree cone opening left (-1) or right
     * (1) from the point, that is, with a vertical offset smaller than the horizontal one; 255 if
     * there is none.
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
    /**
     * Maps a facing 0-7 to the matching cone: straight directions use the X or Y cone, diagonals
     * the quadrant search.
     */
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
     * Works like SearchInConeX with the axes swapped: 1 searches downwards and -1 upwards.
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
     * Nearest teammate by Manhattan distance in the quadrant given by the two signs; points on the
     * axis lines are included.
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
     * Square root of a 16.16 value. It works on the whole part with the digit-by-digit method,
     * rounds to the nearest integer and returns the result in 16.16. 25 << 16 gives 5 << 16; 31
     * gives 6, because the remainder 6 exceeds 5.
     */
    public long isqrt(long x)
    {
        long l = x >> 16;
        long r = 0;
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

        if(l > r)
            r++;

        return r << 16;
    }

	/**
	 * One match tick. It steers the user's player, animates and moves every actor and places the
	 * AI players. It also runs the ball, possession, tackles and set pieces, and keeps actors on
	 * the pitch. Returns 1 if any player moved, which run() uses to hold the kick-off until
	 * everyone has arrived.
	 */
	int handleActors() {
		int iRet = 0, newAct = 0;
		boolean bWalkAll = false, bBallWalk = false;

		// Controlling the player
		if (g_iGameState == GS_GAME_KICKOFF && m_iPlayer != 255)
		{
			// The stick steers by moving the destination on each tick; without input the player
			// stops where he is.
			int[] sPlayer = (int[]) actors.elementAt(m_iPlayer);
			sPlayer[6] = sPlayer[1]; // dest x <- x
			sPlayer[7] = sPlayer[2]; // dest y <- y
			if (keyPressedAb == 9) // stop player flag
			{
				m_bPlayerStopGo = !m_bPlayerStopGo;
				keyPressedAb = keyPressed = 0;
			}
			// newState is 8 for no turn, ±1 for a turn key, and 0 to keep walking unless stop-go
			// is set.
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
			// Stick to desired direction: 4 up, 0 down, 2 left, 6 right, and the diagonals between
			// them.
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
				if (newAngle != -1 && m_iMovementTime + 250L < m_iTime)
				{
					m_iMovementTime = m_iTime;
					// Turns one step the short way round. From 6 to 0 the difference is -6,
					// adjusted to 2, so the player turns to 7 first.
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
				if (curAngle < 0) curAngle = 7;
				else if (curAngle > 7) curAngle = 0;
				GetDisplacement(curAngle);
				// The destination is 16 units ahead in the new direction.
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
				// A positive [9] is a hold time in ticks; the player walks only when it is 0 and
				// no slide is running.
				if (actor[9] > 0) actor[9]--;
				// No Following the ball and walking normally
				if (actor[12] == 0 && actor[9] == 0)
				{
					// get direction and make magic
					int x = 0, y = 0, fxVel;
					if (m_iBallPlayer == e) fxVel = m_fxVel - m_fxVel / 5;
					else fxVel = m_fxVel;
					// Half the base speed plus half of it scaled by the team's speed rating; team
					// 0 adds its rush bonus.
					fxVel = (fxVel >> 1) + ApplySpec(fxVel >> 1, e / 11, 2);
					if (e < 11 && m_fxExtraVel[e] > 0) fxVel += m_fxExtraVel[e];
					int fxX = GetCorrectDim(1);
					// Horizontal steps are scaled by fxX, which is twice as large for keepers in
					// open play.
					if (g_iGameState == GS_GAME_KICKOFF && (e == 0 || e == 11)) fxX = GetCorrectDim(2);
					// Fast positioning jumps straight to the destination and ends the start
					// countdown.
					if (bFastPositioning)
					{
						x = actor[6] - actor[1];
						y = actor[7] - actor[2];
						m_iFramesToStart = 0;
					}
					else
					{
						// Moves one step towards the destination, or straight onto it when closer
						// than a step, so positions can match destinations exactly.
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
						// Only the steered player moves when bStopTeam or bStopAI stops a team's
						// movement.
						actor[1] += x;
						actor[2] += y;
						// Walking states are 8-15
						boolean bWalk = (actor[4] >= 8 && actor[4] <= 15);
						if (bWalk)
						{
							bWalkAll = true;
							if (e == m_iBallPlayer) bBallWalk = true;
						}
						// A moving player's sector is refreshed, and iRet records that someone
						// moved.
						if (x != 0 || y != 0)
						{
							iRet = 1;
							actor[14] = GetSector(actor);
						}
						// Define magic with the direction
						newAct = 0;
						// The walking state follows the step's signs, matching GetDisplacement: 8
						// down, 12 up, 10 left, 14 right.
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
							// On arrival, a facing stored in [8] is applied once; otherwise the
							// walker stands facing his last direction.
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
						// A slide moves along its 16.16 direction by its speed and loses 2 units
						// per tick (doubled on high resolution). The sequence 10, 8, 6, 4, 2
						// covers 30 units in five ticks before the player stands again.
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
				if ((e == 0 || e == 11) && (!m_bSelectMode || g_iGameState >= GS_GAME_FOUL))
				{
					// Keepers stand 10 units in front of their goal line and take goal kicks from
					// 15 units further out.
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
						// A keeper holding the ball walks to the goal-kick line. On reaching it
						// exactly he kicks towards the selected point, which returns play to the
						// open-play state.
						g_iGameState = GS_GAME_KICKOFF;
						Shoot(m_fxSelectedX, m_fxSelectedY, 3, 5, false);
						m_fxSelectedX = chw;
						m_fxSelectedY = chh;
					}
					// Keeper with the ball walks to the goal kick line
					else if (m_iBallPlayer == e) actor[7] = yGoalKick;
					else if (e != m_iPlayerA && e != m_iPlayerB)
					{
						// Otherwise the keeper follows the ball's x, or the shot's target while
						// the ball is loose, within 25 units of the centre.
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
						if (actor[6] < chw - (GetCorrectDim(25) << 16))
							actor[6] = chw - (GetCorrectDim(25) << 16);
						if (actor[6] > chw + (GetCorrectDim(25) << 16))
							actor[6] = chw + (GetCorrectDim(25) << 16);
						actor[7] = y;
						if (bUp) actor[8] = 1;
						else actor[8] = 5;
					}
				}
				if (g_iGameState >= GS_GAME_KICKOFF && e != 0 && e != 11)
				{
					int sect;
					// Pair index of this outfield player, 0-18, within a 20-short block.
					int iOffSet = (e - 1 - actor[13] * 11) * 2;
					boolean bFlip = false;
					int[] sPlayer;
					// The layout depends on possession and on the sector of the ball or its
					// holder, mirrored for the up team. In open play, throw-ins and fouls the
					// situation tables are used by sector; otherwise the set-piece layouts in
					// m_iOffsetBallTeam and m_iOffsetNoBallTeam. With a loose ball, only open play
					// adds the free-ball table.
					if (m_iBallPlayer == 255)
					{
						sPlayer = (int[]) actors.elementAt(22);
						sect = sPlayer[14];
						if (actor[13] == m_iUpTeam)
						{
							bFlip = true;
							sect = 11 - sect;
						}
						if (g_iGameState == GS_GAME_KICKOFF) iOffSet += OFFSET_POS_FREEBALL + sect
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
						if (g_iGameState == GS_GAME_KICKOFF || g_iGameState == GS_GAME_THROW_IN
								|| g_iGameState == GS_GAME_FOUL) iOffSet += OFFSET_POS_OWNBALL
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
						if (g_iGameState == GS_GAME_KICKOFF || g_iGameState == GS_GAME_THROW_IN
								|| g_iGameState == GS_GAME_FOUL) iOffSet += OFFSET_POS_OPPBALL
								+ sect * 20;
						else iOffSet += m_iOffsetNoBallTeam;
					}
					// Skipped for the two nearest players in open play, who chase the ball, and
					// for the holder during throw-ins, fouls and penalties.
					if ((e != m_iPlayerA && e != m_iPlayerB || g_iGameState != GS_GAME_KICKOFF)
							&& (g_iGameState != GS_GAME_THROW_IN && g_iGameState != GS_GAME_FOUL
							&& g_iGameState != GS_GAME_PENALTY || e != m_iBallPlayer))
					{
						// Set-piece layouts are fixed positions; situation tables are interpolated
						// by CalcInterpPos.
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
							if (g_iGameState > GS_GAME_KICKOFF && g_iGameState != GS_GAME_CORNER_DOWN
									&& g_iGameState != GS_GAME_CORNER_UP && g_iGameState != GS_GAME_PENALTY)
							{
								// In open play, a player whose place is within 100 units of the
								// holder's destination moves a further 100 towards the nearer end,
								// if he is at least 150 from that edge.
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
					// A low ball already beyond the top line between the posts skips the rest of
					// its update; at the bottom it is held just past the line.
					if (actor[2] < m_iLineRange) break;
					else if (actor[2] > ch - m_iLineRange + 10) actor[2] = ch
							- m_iLineRange + 10;
				}
				int iOldBallPlayer = m_iBallPlayer;
				// When team 0's outfield player holds the ball, pass runs AutoShoot and cross
				// kicks 200 units ahead with lift 6. Otherwise, unless a keeper holds it, pass
				// makes team 0's nearest player slide if he is not already sliding.
				if (g_iGameState == GS_GAME_KICKOFF && keyPressedAb == 6
						&& m_iBallPlayer < 11 && m_iBallPlayer != 0)
				{
					AutoShoot();
					keyPressedAb = keyPressed = 0;
				}
				else if (g_iGameState == GS_GAME_KICKOFF && keyPressedAb == 7
						&& m_iBallPlayer < 11 && m_iBallPlayer != 0)
				{
					int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
					GetDisplacement(sPlayer[4]);
					Shoot(sPlayer[1] + m_vVec[0] * (GetCorrectDim(200) << 16),
							sPlayer[2] + m_vVec[1] * (GetCorrectDim(200) << 16), 2, 6, false);
					keyPressedAb = keyPressed = 0;
				}
				else if (m_iPlayerA != 255 && m_iBallPlayer != 0
						&& m_iBallPlayer != 11 && g_iGameState == GS_GAME_KICKOFF
						&& keyPressedAb == 6)
				{
					if (((int[]) actors.elementAt(m_iPlayerA))[4] < 16) Tackle(0);
					keyPressedAb = keyPressed = 0;
				}
				if (m_bShootOut)
				{
					// In a shoot-out the next kick is set up when the countdown started after the
					// last kick runs out.
					if (--m_iShootOutCount == 0) doPenaltyShootout(m_iShootOut++);
				}

				if (m_iBallPlayer == 255 && actor[8] > 0)
				{
					// do bouncing
					if (actor[9] > 0 || m_iYBall > 0)
					{
						// Height rises by the vertical speed, which drops by m_iGFriction per
						// tick. On landing, the stored bounce in [10] is halved and becomes the
						// next vertical speed.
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
					// Aftertouch ends once the ball is slower than 10 units per tick (doubled on
					// high resolution).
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
							// Each step bends the two direction components in opposite directions
							// by 3 << 11, about 0.094 in 16.16, doubled on high resolution.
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
					// The direction is a 16.16 unit vector times a whole-unit speed, so the
					// position moves in 16.16.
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
						&& (g_iGameState == GS_GAME_KICKOFF || g_iGameState == GS_GAME_GOALKICK
								|| g_iGameState == GS_GAME_FOUL || g_iGameState == GS_GAME_PENALTY))
				{
					// During set pieces the ball sits 8 units in front of the holder and rolls
					// while he walks.
					int[] sPlayer = (int[]) actors.elementAt(m_iBallPlayer);
					GetDisplacement(sPlayer[4]);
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
					// In open play a held ball sits at the holder's destination.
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
				// Only the side without the ball is searched: both teams for a loose ball, only
				// team 0 while team 1 holds it, only team 1 while team 0 holds it. The holding
				// side's distance is 0. The starting bound is a squared distance of 100 << 16,
				// doubled on high resolution.
				int j, k;
				if (m_iBallPlayer == 255)
				{
					j = 0;
					k = 1;
					if (keyPressedAb == 9)
					{
						// Stop-go hands control on: the current team-0 player is left out of the
						// following searches.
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
					// For a held ball the search point is 20 units ahead of the holder.
					GetDisplacement(((int[]) actors.elementAt(m_iBallPlayer))[4]);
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
						// Keepers count only for a loose ball, and the player barred by the last
						// kick is skipped.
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
				// The distances are then measured to the ball itself.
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
				if (g_iGameState == GS_GAME_KICKOFF)
				{
					int[] sPlayerB = (int[]) actors.elementAt(m_iPlayerB);
					int[] sPlayerA = (int[]) actors.elementAt(m_iPlayerA);
					// While someone holds the ball, chasers aim 6 units off it.
					int iVar = 0;
					if (m_iBallPlayer != 255) iVar = (GetCorrectDim(6) << 16);
					// Team 0's nearest player runs to the ball unless he holds it or is held back.
					// Team 0's keeper does so only when the ball is loose, slower than 4 units per
					// tick, and he is at least as close as team 1's player.
					if ((m_iPlayerA != 0 || m_iBallPlayer == 255
							&& m_iLen2Min[0] <= m_iLen2Min[1]
							&& actor[8] < (4 << 16))
							&& m_iBallPlayer != m_iPlayerA && sPlayerA[9] == 0)
					{
						sPlayerA[6] = actor[1] + iVar;
						sPlayerA[7] = actor[2] + iVar;
					}
					// Team 1's keeper keeps to the same rule in open play; in a shoot-out he goes
					// for every kick.
					if (m_iPlayerB != 11 || m_bShootOut || m_iBallPlayer == 255
							&& m_iLen2Min[1] <= m_iLen2Min[0]
							&& actor[8] < (4 << 16))
					{

						int iSecPerc, rn;
						// Team 1 goes for the ball with a chance from sAiTackle for the sector of
						// team 0's player, or 100 for a loose ball. It also needs to be close
						// enough for that chance, or to pass a roll against its defence rating. It
						// slides when the user holds the ball and a further roll passes, or once
						// it reaches its target.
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

					// Team 1's outfield holder runs 16 units towards the goal it attacks. While
					// m_iTurn is above 40 he also drifts 16 units towards the centre line, unless
					// he is near the centre, near the ends or within 120 units of a side line.
					if (m_iBallPlayer == m_iPlayerB && m_iBallPlayer != 11)
					{
						if (sPlayerB[13] == m_iUpTeam) sPlayerB[7] = sPlayerB[2] + (1 << 20);
						else sPlayerB[7] = sPlayerB[2] - (1 << 20);
						if (m_iTurn < 0) // walking prob or starts out
						// with random dir
						{
							// m_iTurn restarts at 30, 40, 50, 60 or 70 once it has run below 0, so
							// drifting comes in spells.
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
						// A holder facing the goal inside the goal area always kicks; otherwise he
						// kicks with a 7% chance per tick.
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
						// The loose ball goes to the closer side, if that player is not the last
						// holder, within a squared distance of 70 (about 8 units) and below height
						// 15. Keepers get 30 more on the distance and 15 more on the height. Team
						// 0's player starts walking towards the goal his team attacks.
						if (iOldBallPlayer != m_iPlayerA && m_iLen2Min[0] <= m_iLen2Min[1]
								&& m_iLen2Min[0] < GetCorrectDim(70) + a
								&& m_iYBall < 15 + a / 2)
						{
							m_iBallPlayer = m_iPlayerA;
							sPlayerA[11] = sPlayerA[10] = 0;
							if (m_iUpTeam == 0) startState(sPlayerA, 8);
							else startState(sPlayerA, 12);
						}
						else if (iOldBallPlayer != m_iPlayerB && m_iLen2Min[1] < m_iLen2Min[0]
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
						// A held ball is contested when the other side's nearest player is within
						// a squared distance of 160 (about 12.6 units) and either sliding (always
						// for team 1, 75% of the time for team 0) or standing on the holder (75%
						// of the time). The holder is then frozen for 10 ticks. Close contact with
						// a roll under 15 is a foul; otherwise the ball changes side.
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
									// The free kick is taken where the holder stood, aimed 60
									// units towards the goal his team attacks; team 0 aims it
									// itself.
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
									g_iGameState = GS_GAME_FOUL;
									Azatime = System.currentTimeMillis();
									m_bTimeEvent = true;
									// Inside the box at the attacked end, AreaW either side of the
									// centre and AreaH deep from the goal line, the foul becomes a
									// penalty and the holder is placed on the spot.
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
									// Team 0's tackler keeps the ball on rolls below 90 and team
									// 1's below 60. On higher rolls the tackler wins it and at
									// once kicks it 60 units along his slide.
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
					// Only a team-0 outfield holder is steered by the stick.
					if (m_iBallPlayer > 0 && m_iBallPlayer < 11) m_iPlayer = m_iBallPlayer;
					else m_iPlayer = 255;
					// A keeper holding the ball switches play to the goal-kick state and layouts.
					if ((m_iBallPlayer == 0 || m_iBallPlayer == 11)
							&& g_iGameState != GS_GAME_GOALKICK)
					{
						g_iGameState = GS_GAME_GOALKICK;
						m_iOffsetNoBallTeam = OFFSET_POS_GOAL_KICK_DIF;
						m_iOffsetBallTeam = OFFSET_POS_GOAL_KICK_ATT;
					}
				}
				// Set pieces are taken once the holder stands still and no message or aiming is
				// pending. For corners a computer taker waits until nobody walks; for throw-ins
				// and fouls it may go early with a 5% chance per tick.
				boolean bCpu = (m_iBallPlayer / 11 != 0);
				boolean bCheck1 = (!bBallWalk && !m_bSelectMode && !m_bTimeEvent);
				boolean bCheck2 = !(bWalkAll && GetRand(100) >= 5 && bCpu);
				if (bCheck1 && (!bWalkAll || !bCpu)
						&& (g_iGameState == GS_GAME_CORNER_UP || g_iGameState == GS_GAME_CORNER_DOWN))
				{
					Shoot(m_fxSelectedX, m_fxSelectedY, 2, 5, true);
					g_iGameState = GS_GAME_KICKOFF;
					m_fxSelectedX = chw;
					m_fxSelectedY = chh;
					break;
				}
				else if (bCheck1 && bCheck2 && g_iGameState == GS_GAME_THROW_IN)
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
					g_iGameState = GS_GAME_KICKOFF;
					m_fxSelectedX = chw;
					m_fxSelectedY = chh;
					break;
				}
				else if (bCheck1 && bCheck2
						&& (g_iGameState == GS_GAME_FOUL || g_iGameState == GS_GAME_PENALTY))
				{
					int iPot = 3;
					if (g_iGameState == GS_GAME_PENALTY) iPot = 6;
					int iPlayer;
					if (m_iBallPlayer / 11 == m_iUpTeam) iPlayer = SearchInCone(m_iBallPlayer, 0);
					else iPlayer = SearchInCone(m_iBallPlayer, 4);
					if (iPlayer != 255 && g_iGameState != GS_GAME_PENALTY)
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
						if (m_bShootOut) m_iShootOutCount = 20;
					}
					g_iGameState = GS_GAME_KICKOFF;
					m_fxSelectedX = chw;
					m_fxSelectedY = chh;
					break;
				}
				if (g_iGameState == GS_GAME_KICKOFF)
				{
					if (m_iBallPlayer != 255)
					{
						m_iLastPlayerShoot = m_iBallPlayer;
						m_iLastTeamShoot = m_iBallPlayer / 11;
					}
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
								g_iGameState = GS_GAME_THROW_IN;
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
								g_iGameState = GS_GAME_CORNER_UP;
								m_fxSelectedY = m_iPanY = m_iLineRange
										+ (GetCorrectDim(50) << 16);
								iUp = 1;
								if (actor[1] >= chw) iLeft = 0;
								else iLeft = 1;
							}
							else
							{
								g_iGameState = GS_GAME_CORNER_DOWN;
								m_fxSelectedY = m_iPanY = ch
										- (m_iLineRange + (GetCorrectDim(50) << 16));
								iUp = 0;
								if (actor[1] >= chw) iLeft = 1;
								else iLeft = 0;
							}
							m_fxSelectedX = m_iPanX = chw;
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
								else sPlayer[8] = 6;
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
		bFastPositioning = false;
		return iRet;
	}
	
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
