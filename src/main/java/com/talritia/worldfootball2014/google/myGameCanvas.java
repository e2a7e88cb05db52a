/*
 * Bridges an Android Canvas to a Graphics-style drawing API for a football game. onDraw wraps the
 * Canvas in a reused Graphics object and calls paint, which resets translation and clip, lets the
 * subclass draw the frame through gPaint, then overlays the joystick, pause and action buttons
 * during match states. paint also stores the Graphics in sg, which drawTileScreen and the
 * drawSprite overloads draw through, so those helpers work only while paint is running. The
 * remaining helpers cover a scrolling tile map read from engine byte arrays, a bitmap font that
 * composes accented letters from a base glyph plus a mark glyph, sprite loading and team-colour
 * recolouring, and music through MediaPlayer.
 */
package com.talritia.worldfootball2014.google;

import android.graphics.Canvas;
import android.media.MediaPlayer;

import java.util.Vector;

abstract class myGameCanvas
{
	public Image cmnd;
	public Image fontImg;
	public Image fontImg2;
	/**
	 * One row per character code, read through the FONT_X, FONT_Y, FONT_DX and FONT_DY indexes;
	 * FONT_DX is the advance width. Every character that getPrimaryChar or getSecondaryChar can
	 * return must have a row here, or the text methods index out of range.
	 */
	public int[][] fontCoords;
	public int fontHeight;
	public int[] fontBank;
	
	/**
	 * Visible map size in tiles, set by initTileScreen; drawTileScreen draws one extra column and
	 * row beyond these counts.
	 */
	int tileScreenW;
	int tileScreenH;
	
	xEngine engine = new xEngine();
	Vector soundBank = new Vector();
	
	int lastSound = -1;
	
	public String fontStr[];
	public int fontDivisor = 1;

	private static final int BASE = 65521; /* largest prime smaller than 65536 */
	private static final int NMAX = 5552;
	
	private static final int T_TILE = 0;
	private static final int T_SPEED = 1;
	private static final int T_LEN = 2;
	private static final int T_CNTPOS = 3;
	private static final int T_CNTSPEED = 4;
	private static final int T_LENTILES = 5;
	
	int[] crc_table;
	byte[] pre_png;
	byte[] end_png;
			
    /**
     * Created on the first onDraw and rebound to each new Canvas afterwards instead of being
     * recreated every frame.
     */
    private Graphics canvasGraphics;
    private Canvas   canvas;
	
	// font characters' offsets
	public static final int FONT_X = 0;
	public static final int FONT_Y = 1;
	public static final int FONT_DX = 2;
	public static final int FONT_DY = 3;
	
	// main menu
	public int curMenu = mPRELOGO;
	public int curLang = -1;
	public static final int mPRELOGO = 0;
	public static final int mMAIN = 1;
	public static final int mCHOOSE_TEAM = 2;
	public static final int mCHOOSE_OPP = 3;
	public static final int mOPTIONS = 4;
	public static final int mINSTRUCTIONS = 5;
    public static final int mCREDITS = 6;
    public static final int mYOUR_GROUP = 7;
    public static final int mNEXT_MATCH = 8;
    public static final int mCUP_WON = 9;
    public static final int mCUP_LOST = 10;
    public static final int mPAUSED = 11;
    public static final int mTACTICS = 12;
    public static final int mYOUR_GROUP_RANDOM = 13;
    public static final int mLOGO = 14;
	    public static final int mPREOPTIONS = 15;
	    public static final int mEXIT = 16;
	    public static final int mEXITGAME = 17;
	
	// drawString parameters
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_CENTER = 4;
	public static final int ALIGN_TOP = 8;
	public static final int ALIGN_BOTTOM = 16;
	
	public static final int COLOR_YELLOW = 0x20;
	
	public int m_iFramesToStart;

	public static final int STYLE_BLOCK = 0x40;
	
	// game state
	public int g_iGameState = GS_MENU;
	static final int GS_MENU = 0;
	static final int GS_GAME_START = 1;
	static final int GS_GAME_KICKOFF = 2;
	static final int GS_GAME_GOALKICK = 3;
	static final int GS_GAME_CORNER_UP = 4;
	static final int GS_GAME_CORNER_DOWN = 5;
	static final int GS_GAME_THROW_IN = 6;
	static final int GS_GAME_FOUL = 7;
	static final int GS_GAME_PENALTY = 8;
	
	//buttons
	public static final int K_SOFT_LEFT = -6;
	public static final int K_SOFT_RIGHT = -7;
	
	public static final int K_FIRE = -5;
	
	boolean loading = true;
	boolean paused;
	
		
	static final int K_UP = -1;
	static final int K_DOWN = -2;
	static final int K_LEFT = -3;
	static final int K_RIGHT = -4;
	
	static final int K_FIRE1 = -5;
	static final int K_FIRE2 = -6;
	static final int K_FIRE3 = -7;
	
	
	static final int KEY_UP_ARROW = -1;
	static final int KEY_DOWN_ARROW = -2;
	static final int KEY_LEFT_ARROW = -3;
	static final int KEY_RIGHT_ARROW = -4;
	
	
	static final int KEY_SOFTKEY3 = -5; //Center
	static final int KEY_SOFTKEY1 = -6; //Left
	static final int KEY_SOFTKEY2 = -7;
	
	// on-screen controls
	public boolean ControllerBusy = false;
	public boolean ButtonPass = false;//Fire
	public boolean ButtonFire = false;//Fire2
	public boolean ButtonRun = false;//Fire3
	public int FirePosX = 0;
	public int PassPosX = 0;
	public int RunPosX = 0;
	public int ButtonFirePassPosY = 0;
	public int ButtonRunPosY = 0;
	
	public int touchbar_y = 0;
	/**
	 * -99 marks a joystick knob that has not been placed yet; paint then moves it to the centre of
	 * the joystick base.
	 */
	public int PointerX = -99;
	public int PointerY = -99;
	public int PauseX = 0;
	public int PauseY = 0;
	
	
	
	/**
	 * Rectangle of the share image, with placeholder values that the constructor replaces from the
	 * image size and screen height.
	 */
	int FBX = 0;
	int FBW = 55;
	int FBY = 55;
	int FBH = 55;
	
	
	int INX = 0;
	int INW = 55;
	int INY = 55;
	int INH = 55;

  	protected Image joy_base;
  	protected Image joy_cloche;
	
	private Image button_red;
	Image button_press_red;
	
	private Image button_blue;
	Image button_press_blue;
	
	private Image button_green;
	Image button_press_green;
	
	protected Image header;
	
	Image pauseButton;
    protected Image Share;
    protected Image FBShare;
    
    
      private int width;
  private int height;
  
	/**
	 * Each frame goes onDraw then paint then gPaint; the Canvas is kept so the shared Graphics can
	 * be pointed at it.
	 */
	protected void onDraw(Canvas c)
	{
        canvas = c;
        
        if (canvasGraphics == null)
        {
        	canvasGraphics = new Graphics(canvas);        	 
        }
        else
        {   
        	canvasGraphics.setCanvas(canvas);        	 
        }
        
        paint(canvasGraphics);
	}
	

  /**
   * Returns the stored screen size from USoccer rather than a measured view size; the size getters
   * and paint use it for clipping and layout.
   */
  public int getWidth()
  {
	
	 return USoccer.trueScreenWidth;
  }
  

  public int getHeight()
  {
     return USoccer.trueScreenHeight;
  }

  /**
   * Called when the size of this view has changed.
   *
   * @param w - Current width of this view.
   * @param h - Current height of this view.
   */
  protected void sizeChanged(int w, int h) 
  {
  }

	/**
	 * Sizes the frame, resets translation and clip so gPaint starts at the screen origin, then
	 * draws the overlay on top. Any exception, such as an overlay image left null by the
	 * constructor, is swallowed so one bad frame does not end drawing.
	 */
	public final void paint(Graphics g) 
	{
		try {
		width = getWidth();
	    height = getHeight();
	    // Published for drawTileScreen and drawSprite, which have no Graphics parameter.
	    sg = g;
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, getWidth(), getHeight());
		gPaint(g);
		
		 // The controls appear only during play; menus and the paused state draw none.
		 if(g_iGameState >= GS_GAME_START && paused == false)
		 {
			 
			 g.setClip(0, 0, getWidth(), getHeight());
			 // The overlay coordinates here are computed as image centres, e.g. the base sits half
			 // its width plus half the knob width in from the left.
			 g.drawImage(joy_base,joy_base.getWidth()/2+joy_cloche.getWidth()/2,getHeight() - joy_base.getHeight()/2 - joy_cloche.getHeight()/2 ,3);
			 if(PointerX ==-99)
			 {
				 PointerX =joy_base.getWidth()/2+joy_cloche.getWidth()/2;
				 PointerY =getHeight() - joy_base.getHeight()/2 - joy_cloche.getHeight()/2 ;
			 }
			 g.drawImage(joy_cloche,PointerX,PointerY,3); 
			 PauseY = pauseButton.getHeight()/2+5;
			 PauseX = getWidth()-5 -pauseButton.getWidth()/2;
			 g.drawImage(pauseButton,PauseX,PauseY,3); 
			
			 // Pass sits 10 px from the right edge, fire one button width to its left, run half a
			 // button left of pass and one button higher. With a 60 px button on an 800 px screen:
			 // pass 760, fire 700, run 730.
			 PassPosX = getWidth()-button_press_red.getWidth()/2 - 10;
			 FirePosX =PassPosX- button_press_red.getWidth()/2 - button_press_red.getWidth()/2;
			 RunPosX =PassPosX- button_press_red.getWidth()/2;

				 ButtonFirePassPosY = getHeight() -button_press_red.getHeight()/2 - 10;
				 ButtonRunPosY = getHeight() -button_press_red.getHeight()/2 -10- button_press_red.getHeight();
				 
			if(ButtonPass)
		 		g.drawImage(button_press_red,PassPosX,ButtonFirePassPosY,3); 
		 	else
		 		g.drawImage(button_red,PassPosX,ButtonFirePassPosY,3); 
			
		 	if(ButtonFire)
		 		g.drawImage(button_press_blue,FirePosX,ButtonFirePassPosY,3); 
		 	else
		 		g.drawImage(button_blue,FirePosX,ButtonFirePassPosY,3); 
			
		 	if(ButtonRun)
		 		g.drawImage(button_press_green,RunPosX,ButtonRunPosY,3); 
		 	else
		 		g.drawImage(button_green,RunPosX,ButtonRunPosY,3); 
		 	
		 }
		} catch(Exception ex) {}
		
		
	}
	/**
	 * Releases and forgets the current player, so a later melody call always starts a new one.
	 */
	public void forceStop()
	{
		if(player != null)
		{  
			player.release();
			player = null;
		}
	}
	 MediaPlayer player;
	final void vibration(int oVal1,int oVal2)
	{
		
	}
	
	/**
	 * Releases the previous track before starting the next; a negative n or sound disabled leaves
	 * silence. A loop value of 0 means repeat.
	 */
	final void melody(int n,int loop)
	{
		forceStop();
		if(xEngine.sound && n >=0)
		{
			
	       // n is passed as an Android resource id, with USoccer.midlet as the context.
	       player = MediaPlayer.create( USoccer.midlet, n);
	       player.setLooping(loop == 0);
	      player.start();
	      
		}
	}
	
	/**
	 * Decodes the main tile sheet from the engine's next binary resource and loads the upper-layer
	 * sheet from a named image. tilesW and tilesWUp are the number of tile columns per sheet:
	 * width over 32 px in HIGH mode, else over 16, so a 512 px sheet gives 16 columns at 32 px.
	 */
	final void resourceReadTiles() throws Exception
	{
		tiles = null;
		tilesUp = null;
		byte tmpb[] = engine.resourceReadBinary();
		tiles = Image.createImage(tmpb, 0, tmpb.length);
		if(USoccer.HIGH)
			 tilesW = tiles.getWidth()/ 32;
		 else
			 tilesW = tiles.getWidth()/ 16;
		 
		 if(USoccer.HIGH)
			tilesUp = Image.createImage("tiles512.png");
		else
		 tilesUp = Image.createImage("tiles256.png");
		 
		 if(USoccer.HIGH)
			 tilesWUp = tilesUp.getWidth()/ 32;
		 else
			 tilesWUp = tilesUp.getWidth()/ 16;
		tmpb = null;
	}
	
	/**
	 * Divides the map pixel size by 16 to get tile counts, and sets oldMapX and oldMapY to -1.
	 */
	final void initTileScreen(int mapWidth, int mapHeight)
	{
				
		tileScreenW = mapWidth >> 4;
		tileScreenH = mapHeight >> 4;
		
		engine.oldMapX = -1;
		engine.oldMapY = -1;
		
		System.gc();
	}
	
	int tilesW;
	int tilesWUp;
	Image tiles;
	Image tilesUp;
	Image temp;
	
	Graphics sg;

	
	/**
	 * Draws the visible part of the base map, or the upper map when bUp is set. Each cell is
	 * clipped to one tile, and the whole sheet is drawn shifted so the wanted tile lands in the
	 * clip. For example, at 16 px, tile 5 with tilesW 16 at cell (2,3) without scroll clips at
	 * (32,48) and draws the sheet at (-48,48), so sheet column 5 starts at x 32.
	 */
	final void drawTileScreen(int positionX, int positionY, boolean bUp)
	{
		try {
		
		sg.translate(-sg.getTranslateX(), -sg.getTranslateY());
		sg.setClip(0, 0, getWidth(), getHeight());
		int scrClipX = sg.getClipWidth();
		int scrClipY = sg.getClipHeight();
		
		int mapPX;
		int mapPY;
		if(USoccer.HIGH)
		{
			 mapPX = positionX >> 5;
			 mapPY = positionY >> 5;
		}
		else
		{ 
			 mapPX = positionX >> 4;
			 mapPY = positionY >> 4;
		}
		int tsW = tileScreenW;
		int tsH = tileScreenH;
		
		int over = 0;
		
		// Only negative tile positions are clamped to zero.
		if(mapPX < 0) mapPX = 0;
		else if(mapPX > engine.mapWidthInTiles-tileScreenW) over = engine.mapWidthInTiles-mapPX;
		
		if(mapPY < 0) mapPY = 0;
		else if(mapPY > engine.mapHeightInTiles-tileScreenH) over = engine.mapHeightInTiles-mapPY;
		
		engine.oldMapX = mapPX;
		engine.oldMapY = mapPY;
		
		tsW = tileScreenW+1;
		tsH = tileScreenH+1;
		
				
			
		int tile;
		int i, j;
		byte[] map = engine.map;
		
		
		if(bUp)
			map = engine.mapUp;
		
		
		int len = map.length;
		int mapW = engine.mapWidthInTiles;
		
		// Pixel offset inside the first tile, found with a mask for 16 px tiles and a modulo for
		// 32 px tiles, so the grid scrolls smoothly between whole tiles.
		int scrollX =(positionX & 15), scrollY = (positionY & 15);
		if(USoccer.HIGH)
		{
			 scrollX = (positionX % 32);
			 scrollY = (positionY % 32);
		}
		
		int add;
		
	
		for(i=0;i<tsW;i++)
		{
		
			
			for(j=0;j<tsH;j++)
			{
					
					// Row-major map index; cells whose index falls outside the map array are
					// skipped.
					add = (j+mapPY)*mapW+mapPX+i;
				
					if(add >=0 && add < len)
					{
						// Masking makes the signed byte an unsigned tile number from 0 to 255.
						tile = (map[add] & 0xff);

						{
							if(USoccer.HIGH)
							{
								sg.setClip((i<<5)-scrollX,(j<<5)-scrollY,  32,32);
								
							
								sg.drawImage(bUp?tilesUp:tiles, ((i-tile%(bUp?tilesWUp:tilesW))<<5)-scrollX, ((j-tile/(bUp?tilesWUp:tilesW))<<5)-scrollY,0);
							}
							else
							{ 
								sg.setClip((i<<4)-scrollX,(j<<4)-scrollY, 16,16);
								
							
								sg.drawImage(bUp?tilesUp:tiles, ((i-tile%(bUp?tilesWUp:tilesW))<<4)-scrollX, ((j-tile/(bUp?tilesWUp:tilesW))<<4)-scrollY,0);
							}
						}
					}
			
			
			}
		}
		

	}
	catch (Exception ex)
	{
		System.out.println("AZA "+ex);
	}
}
	

	/**
	 * Sums the advance widths of the primary glyphs in the range; a negative start means 0, and a
	 * negative or too-large end means the text length. Null text measures 0.
	 */
	public int getFontLen(String text, int startOfs, int endOfs)
	{
		if(text == null)
			return 0;
		int fw = 0;
		
		if(startOfs < 0)
			startOfs = 0;
		
		if(endOfs < 0 || endOfs > text.length())
			endOfs = text.length();
		
		for(int i=startOfs;i<endOfs;i++)
		{
			fw += fontCoords[getPrimaryChar(text.charAt(i))][2];
		}
		
		return fw;
	}
	
	
	/**
	 * Draws text with an optional filled background (border colour, 3 px padding) and an optional
	 * outline (cBorder colour, 2 px); a negative colour turns either off. With ALIGN_CENTER both
	 * boxes span the full screen width and the text is centred on px. Right-aligned text of width
	 * 50 with a background at px 200 starts at x 147. Returns the text width.
	 */
	public int drawTextBox(String text, int align, int px, int py, int border, int cBorder, Graphics g)
	{
		if(text == null)
			return 0;
		
		final int pad = 3;
		final int bpad = 2;
		
		int padding = 0;
		
		if(border >= 0)
			padding = pad;
		
		else if(cBorder >= 0)
			padding = bpad;
		
		int w = getFontLen(text, -1, -1);
		
		int x = px;
		int y = py;
		
		if((align & ALIGN_BOTTOM) != 0)
			y -= fontHeight+padding;
		
		if((align & ALIGN_RIGHT) != 0)
			x -= w+padding;
		
		if((align & ALIGN_LEFT) != 0)
			x += padding;
		
		
		if(border >= 0)
		{
			g.setColor(border);
			if((align & ALIGN_CENTER) != 0)
				g.fillRect(0, y-pad, width, fontHeight+2*pad);
			else
				g.fillRect(x-pad, y-pad, w+2*pad, fontHeight+2*pad);
		}
		
		if(cBorder >= 0)
		{
			g.setColor(cBorder);
			if((align & ALIGN_CENTER) != 0)
				g.drawRect(0-1, y-bpad, width+1, fontHeight+2*bpad-1);
			else
				g.drawRect(x-bpad, y-bpad, w+2*bpad-1, fontHeight+2*bpad-1);
		}
		
		drawFont(text, -1, -1, (align & COLOR_YELLOW) != 0, (align & ALIGN_CENTER) != 0, false,x,y, g);
		
		return w;
	}
	
	/**
	 * Maps accented Latin-1 letters to the base letter whose glyph is drawn, and the right single
	 * quote to an apostrophe. Lower-case æ maps to Æ, both thorns map to 'b', and any other
	 * character is returned unchanged.
	 */
	private char getPrimaryChar(char ch)
	{
		
		char ch2 = ch;
		
		switch(ch2)
		{
		case 0x2019:
			
			return '\'';
			
		case 0x00C0:
		case 0x00C1:
		case 0x00C2:
		case 0x00C3:
		case 0x00C4:
		case 0x00C5:
			ch2 = 'A';
			break;
			
		case 0x00E0:
		case 0x00E1:
		case 0x00E2:
		case 0x00E3:
		case 0x00E4:
		case 0x00E5:
			ch2 = 'a';
			break;
			
		case 0x00C7:
			ch2 = 'C';
			break;
			
		case 0x00E7:
			ch2 = 'c';
			break;
			
		case 0x00D0:
			ch2 = 'D';
			break;
			
		case 0x00C8:
		case 0x00C9:
		case 0x00CA:
		case 0x00CB:
			ch2 = 'E';
			break;
			
		case 0x00E8:
		case 0x00E9:
		case 0x00EA:
		case 0x00EB:
			ch2 = 'e';
			break;
			
		case 0x00CC:
		case 0x00CD:
		case 0x00CE:
		case 0x00CF:
			ch2 = 'I';
			break;
			
		case 0x00EC:
		case 0x00ED:
		case 0x00EE:
		case 0x00EF:
			ch2 = 'i';
			break;
			
		case 0x00D1:
			ch2 = 'N';
			break;
			
		case 0x00F1:
			ch2 = 'n';
			break;
			
		case 0x00D9:
		case 0x00DA:
		case 0x00DB:
		case 0x00DC:
			ch2 = 'U';
			break;
			
		case 0x00F9:
		case 0x00FA:
		case 0x00FB:
		case 0x00FC:
			ch2 = 'u';
			break;
			
		case 0x00D2:
		case 0x00D3:
		case 0x00D4:
		case 0x00D5:
		case 0x00D6:
			ch2 = 'O';
			break;
			
		case 0x00D8:
			ch2 = 'O';
			break;
			
		case 0x00F2:
		case 0x00F3:
		case 0x00F4:
		case 0x00F5:
		case 0x00F6:
		case 0x00F8:
			ch2 = 'o';
			break;
			
		case 0x00DD:
			ch2 = 'Y';
			break;
			
		case 0x00FD:
		case 0x00FF:
			ch2 = 'y';
			break;
			
		case 0x00C6:
			break;
			
		case 0x00E6:
			ch2 = 0x00C6;
			break;
				
		case 0x00DE:
		case 0x00FE:
			ch2 = 'b';
			break;
				
		}
		
		return ch2;
	}
	
	/**
	 * Returns the character whose glyph drawFont overlays as the accent: grave and acute share
	 * one, as do circumflex, diaeresis, tilde, ring, stroke and cedilla, and Eth gets its own. 0
	 * means no mark.
	 */
	private char getSecondaryChar(char ch)
	{
		switch(ch)
		{
		case 0x00E0:
		case 0x00E1:
		case 0x00E8:
		case 0x00E9:
		case 0x00EC:
		case 0x00ED:
		case 0x00F2:
		case 0x00F3:
		case 0x00F9:
		case 0x00FA:
		case 0x00FD:
		case 0x00C0:
		case 0x00C1:
		case 0x00C8:
		case 0x00C9:
		case 0x00CC:
		case 0x00CD:
		case 0x00D2:
		case 0x00D3:
		case 0x00D9:
		case 0x00DA:
		case 0x00DD:
			return '\'';
			
		case 0x00E2:
		case 0x00EA:
		case 0x00EE:
		case 0x00F4:
		case 0x00FB:
		case 0x00C2:
		case 0x00CA:
		case 0x00CE:
		case 0x00D4:
		case 0x00DB:
			return '^';
		
		case 0x00E4:
		case 0x00EB:
		case 0x00EF:
		case 0x00F6:
		case 0x00FC:
		case 0x00FF:
		case 0x00C4:
		case 0x00CB:
		case 0x00CF:
		case 0x00D6:
		case 0x00DC:
			return '&';
			
		case 0x00E3:
		case 0x00F1:
		case 0x00F5:
		case 0x00C3:
		case 0x00D1:
		case 0x00D5:
			return '~';
			
		case 0x00C5:
		case 0x00E5:
			return '%';
			
		case 0x00F8:
		case 0x00D8:
			return '/';
			
		case 0x00C7:
		case 0x00E7:
			return ',';
			
		case 0x00D0:
			return '-';
		}
		
		return 0;
	}
	
	/**
	 * Draws each glyph by clipping to its cell and drawing the whole font image offset by the
	 * glyph origin, then restores the caller's clip. Spaces advance without drawing. With centred
	 * set, px is moved left by half the measured width. Returns that width.
	 */
	public int drawFont(String text, int startOfs, int endOfs, boolean yellow, boolean centered, boolean proportional, int px, int py, Graphics g)
	{
		if(text == null)
			return 0;
		
		if(startOfs < 0)
			startOfs = 0;
		
		if(endOfs < 0 || endOfs > text.length())
			endOfs = text.length();
		
		int sx;
		int w = 0;
		
		int bdx = 0;
		int addb = 0;
		
		if(proportional)
			w = bdx * text.length();
		else w = getFontLen(text, startOfs, endOfs);
		
		if(centered)
			px -= w >>1;
		
		// The caller's clip is saved because each glyph narrows it with clipRect, and it is
		// restored before every glyph and at the end.
		int opx = g.getClipX();
		int opy = g.getClipY();
		int odx = g.getClipWidth();
		int ody = g.getClipHeight();
		
		char cc,cs;
		sx = 0;
		
		for(int i=startOfs;i<endOfs;i++)
		{
			cc = getPrimaryChar(text.charAt(i));
			
			if(proportional)
				addb = (bdx - fontCoords[cc][FONT_DX])>>1;
			
			if(cc != ' ')
			{
				g.setClip(opx, opy, odx, ody);
				g.clipRect(px+addb+sx, py+1, fontCoords[cc][FONT_DX], fontHeight);
				g.drawImage(yellow?fontImg2:fontImg, px+addb+sx-fontCoords[cc][FONT_X], py+1-fontCoords[cc][FONT_Y], 0);
				
				// accent mark drawn centered above the base character
				cs = getSecondaryChar(text.charAt(i));
				if(cs > 0)
				{
					g.setClip(opx, opy, odx, ody);
					// Centres the mark over the base glyph, e.g. base width 9 and mark width 4
					// give an offset of 3. The mark is drawn 1 px higher than the base glyph.
					int add = ((fontCoords[cc][FONT_DX] - fontCoords[cs][FONT_DX]+1) >> 1);
					g.clipRect(px+add+addb+sx, py, fontCoords[cs][FONT_DX], fontHeight);
					g.drawImage(yellow?fontImg2:fontImg, px+add+addb+sx-fontCoords[cs][FONT_X], py-fontCoords[cs][FONT_Y], 0);
				}
			}
			
			sx += proportional ? bdx : fontCoords[cc][2];
		}
		
		g.setClip(opx, opy, odx, ody);
		
		return w;
	}
	

	
	/**
	 * Appends the engine's next binary resource to soundBank and returns its index, so the first
	 * call returns 0.
	 */
	final int resourceReadSound(int n)
	{
		int ret = -1;
		byte tmpb[] = engine.resourceReadBinary();
		

			soundBank.addElement(tmpb);
			ret = soundBank.size()-1;
	
		tmpb = null;
		return ret;
	}
	

	



	//images

	short[][] spritesImg = new short[0][];

	Image[] spritesList;
	int[][] MagentalRgb;
	
	int spritesImgLen = 0;
	int spritesLen = 1;
	
	/**
	 * spritesLen restarts at 1 because sprite IDs are 1-based; ID 0 is treated as no sprite by
	 * drawSprite.
	 */
	final void resetSprites()
	{
		for(int i=0;i<spritesImgLen;i++)
			spritesList[i] = null;
		
		System.gc();
		
		spritesImgLen = 0;
		spritesLen = 1;
	}
	
	/**
	 * Draws the fixed 98x43 region at offset (15,6) of the sprite centred on x,y. Returns 1 if
	 * drawn, or -1 if the sprite lies wholly off screen.
	 */
	final int drawSprite(int ID, int x, int y, int manipulation, boolean inside)
	{
		int ret = -1;
		int ty = y - (spritesList[ID-1].getHeight() >> 1);
		int tx =  x - (spritesList[ID-1].getWidth() >> 1);

		
	if(ty + spritesList[ID-1].getHeight() < 0 || ty > getHeight() 
		|| tx + spritesList[ID-1].getWidth() < 0 || tx > getWidth() )
		{
			
		}
		else
		{
			sg.drawRegion(spritesList[ID-1], 15, 6, 98, 43, 0, tx + 15, ty + 6, 0);
			ret = 1;
			
			
		}

		return ret;
	}	
	/**
	 * Draws the whole sprite centred on x,y. ID 0, off-screen sprites and any exception all return
	 * -1.
	 */
	final int drawSprite(int ID, int x, int y, int manipulation)
	{
		int ret = -1;
		if(ID != 0)
		{
			try {

			int ty = y - (spritesList[ID-1].getHeight() >> 1);
			int tx =  x - (spritesList[ID-1].getWidth() >> 1);


			if(ty + spritesList[ID-1].getHeight() < 0 || ty > getHeight() 
				|| tx + spritesList[ID-1].getWidth() < 0 || tx > getWidth() ) return ret;
			
			
				sg.drawImage(spritesList[ID-1], tx, ty, 0);
				ret = 1;
			} catch (Exception ex) {}
		}
		
		
		return ret;
	}
	

	
	
	final void loadSprite(byte tmpb[], int i)
	{
		spritesList[i] =  Image.createImage(tmpb, 0, tmpb.length);
	}
	
	/**
	 * Allocates the arrays on the first call: len image slots, and helmet pixel caches. Stores
	 * three copies of the image at i, i+helmet and i+2*helmet, so helmet 10 and i 3 fill slots 3,
	 * 13 and 23; len must be at least three times helmet. Keeps the first copy's ARGB pixels as
	 * the base for ChangeColor.
	 */
	final void loadSprite(byte tmpb[], int i, int len, int helmet)
	{
		
		if(spritesList == null)
										{spritesList = new Image[len];
											MagentalRgb = new int[helmet][];
											}
	
		
		
		spritesList[i] =  Image.createImage(tmpb, 0, tmpb.length);
		
		
		MagentalRgb[i] = new int[spritesList[i].getWidth()*spritesList[i].getHeight()];
		spritesList[i].getRGB(MagentalRgb[i], 0, spritesList[i].getWidth(), 0, 0, spritesList[i].getWidth(), spritesList[i].getHeight());
	
		spritesList[i+helmet] =  Image.createImage(tmpb, 0, tmpb.length);
		spritesList[helmet * 2 +i] =  Image.createImage(tmpb, 0, tmpb.length);
		
		tmpb = null; 
	}

	
	/**
	 * engine.sprites[n+1] describes the pixels in spritesImg[n]. Builds a descriptor with the same
	 * four header values and a pointer to a new copy of the w*h pixels, grows either array by 5
	 * when full, and returns the new sprite slot.
	 */
	final int duplicateSprite(int n) throws Exception
	{
		int dupeIndex = -1;
		int w = (engine.sprites[n + 1][0][0]);
		int h = (engine.sprites[n + 1][0][1]);
		
		int tmp[][] = new int[3][];
		tmp[0] = new int[4];
		tmp[0][0] = w;
		tmp[0][1] = h;
		tmp[0][2] = (engine.sprites[n + 1][0][2]);
		tmp[0][3] = (engine.sprites[n + 1][0][3]);
		
		int le = w * h;
		
		
		
		tmp[1] = new int[1];
		tmp[1][0] = (spritesImgLen);
		short tmps[] = new short[le];
		
		System.arraycopy(spritesImg[n], 0, tmps, 0, le);
		
		if(spritesLen == engine.sprites.length)								
		{
			int tmp2[][][] = new int[spritesLen+5][][];
			
			System.arraycopy(engine.sprites, 0, tmp2, 0, spritesLen);
			
			engine.sprites = tmp2;
		}
		if(spritesImgLen == spritesImg.length)								
		{
			short tmp2[][] = new short[spritesImgLen+5][];
			
			System.arraycopy(spritesImg, 0, tmp2, 0, spritesImgLen);
			
			spritesImg = tmp2;
		}
		
		engine.sprites[spritesLen] = tmp;
		spritesImg[spritesImgLen++] = tmps;
	
		
		dupeIndex = spritesLen++;
		
		return dupeIndex;
	}
	
	/**
	 * Copies w*h pixels from n into f using n's size, so f's array must be at least that long.
	 */
	void CopySprite(int n,int f)
	{
		int w = (engine.sprites[n + 1][0][0]);
		int h = (engine.sprites[n + 1][0][1]);
		int le = w * h;
		System.arraycopy(spritesImg[n], 0, spritesImg[f], 0, le);
	}
	
	/**
	 * Folds n back to its base slot by subtracting the cache count up to twice, e.g. 10 caches and
	 * n 23 give 13 then 3. It always starts from the cached original pixels, so repeated calls
	 * replace the colours rather than compounding them.
	 */
	void ChangeColor(int n,int h1,int h2,int h3,int d1,int d2,int d3)
	{
		int k = n;
		int i;
		if(k >= MagentalRgb.length )
			k -=MagentalRgb.length ;
		if(k >= MagentalRgb.length )
			k -=MagentalRgb.length ;
			int w = spritesList[n].getWidth();
			int h = spritesList[n].getHeight();
		   int[] newArray  = new int[MagentalRgb[k].length];
		for(i = 0;i< w*h;i++)
		{
				int wAlpha = (MagentalRgb[k][i]>>24)&0xFF;
				int wRed = (MagentalRgb[k][i]>>16)&0xFF;
				int wGreen = (MagentalRgb[k][i]>>8)&0xFF;
				int wBlue = (MagentalRgb[k][i])&0xFF;
				
				// Blue-dominant pixels take the primary colour: each channel becomes blue times a
				// factor over 256. Blue 200 with factors 256, 0, 0 becomes pure red 200.
				if(wBlue > 2 && wGreen*5 < wBlue*4 && wRed*5 <wBlue*4 && wAlpha > 0)
				{
					wRed = wBlue*h1 >> 8;
					wGreen = wBlue*h2 >> 8;
					wBlue = wBlue*h3 >> 8;
				}
				else if( (wBlue >= 100 && wRed >= 100 && wGreen < 150 && wAlpha > 50)
					||	(wBlue >= 40 && wRed >= 40 && wGreen < 15 && wAlpha > 50)				)
				{
					wRed = wBlue*d1 >> 8;
					wGreen = wBlue*d2 >> 8;
					wBlue = wBlue*d3 >> 8;
				}
				
				
				
				
				// Factors above 256 can push a channel past 255, so each channel is clamped before
				// packing.
				if(wRed < 0)wRed = 0;
				else if(wRed > 255)wRed = 255;
				if(wGreen < 0)wGreen = 0;
				else if(wGreen > 255)wGreen = 255;
				if(wBlue < 0)wBlue = 0;
				else if(wBlue > 255)wBlue = 255;
				
				newArray[ i]  = (wAlpha<<24)|(wRed<<16)|(wGreen<<8)|(wBlue);

		}
		
		// Replaces only slot n with an alpha-enabled image; the other copies keep their colours.
		spritesList[n] = Image.createRGBImage(newArray, w, h, true);
		
		
		newArray = null;
	}

	boolean start = true;
	
	public boolean n95quit = false;
	
	
	/**
	 * Picks the GUI folder by resolution; MEDIUM is checked after HIGH, so it wins if both are
	 * set. Places the Facebook share image 5 px from the left edge and the mail image 5 px from
	 * the right, both centred vertically. If any load fails, the error is swallowed and every
	 * later image stays null.
	 */
	myGameCanvas()
	{
	
		  String file = "gui_240";
		  
		  if(USoccer.HIGH)
		  {
			  file = "gui_640";
		  }
		  if(USoccer.MEDIUM)
		  {
			  file = "gui_480";
		  }
		  try
		  {
			  joy_base= Image.createImage(file+"/Joy_Base.png");
			  joy_cloche= Image.createImage(file+"/Joy_Cloche.png");
			  button_red= Image.createImage(file+"/button_red.png");
			  button_press_red= Image.createImage(file+"/button_press_red.png");
			  button_blue= Image.createImage(file+"/button_blue.png");
			  button_press_blue = Image.createImage(file+"/button_press_blue.png");
			  button_green= Image.createImage(file+"/button_green.png");
			  button_press_green= Image.createImage(file+"/button_press_green.png");
			  header= Image.createImage(file+"/Header.png");
			  pauseButton = Image.createImage(file+"/pause.png");
			  Share = Image.createImage(file+"/mail.png");
			  FBShare = Image.createImage(file+"/fb.png");
			  FBW = FBShare.getWidth();
			  FBH = FBShare.getHeight();
			  FBY = getHeight()/2-FBH/2;
			  FBX = 5;
			  INW = Share.getWidth();
			  INH = Share.getHeight();
			  INY = getHeight()/2-INH/2;
			  INX = getWidth()-5-INW;
		  }catch(Throwable t)
		  {
		  }
	}

	/**
	 * Implemented by the subclass to draw the frame; it runs after the clip reset and before the
	 * touch overlay, so the overlay is drawn on top.
	 */
	abstract void gPaint(Graphics g);
}
