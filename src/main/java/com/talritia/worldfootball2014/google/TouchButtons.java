/*
 * Holds one rectangular touch area with an action code and a settable status, tests whether a
 * point lies inside it, and draws its outline in white.
 */
package com.talritia.worldfootball2014.google;

public class TouchButtons
{
	public static final byte BUTTON_TYPE_ALL=1;
	public static final byte BUTTON_TYPE_MENU=2;
	public static final byte BUTTON_TYPE_GAME=3;
	/**
	 * Holds x, y, width and height in that order; getTouchButtonRect returns this same array.
	 */
	public int[] rect= new int[4];
	private int type=0;
	public int current=0;
	private int status=-1;
	private int action;

	public TouchButtons(int x, int y, int w, int h, int action)
	{
		rect[0]=x; 		rect[1]=y; 		rect[2]=w; 		rect[3]=h;
		this.action=action;
	}

	public void setStatus(int i)
	{
		status=i;
	}
	public int getStatus()
	{
		return status;
	}

	public int getTouchButtonsAction()
	{
		return action;
	}

	public int[] getTouchButtonRect()
	{
		return rect;
	}

	public int getTouchButtonType()
	{
		return type;
	}
	public int getTouchButtonCurrent()
	{
		return current;
	}

	public boolean isInRect(int x,int y)
	{
		// Edges are inclusive: with x=10 and width 20, both 10 and 30 count as inside.
		return (x>=rect[0] && x<=rect[0]+rect[2] && y>=rect[1] && y<=rect[1]+rect[3]);
	}

	public void paint(Graphics g)
	{
		g.setClip(0,0,800,800);
		g.setColor(0xffffff);		
		g.drawRect(rect[0], rect[1], rect[2], rect[3]);
	}
}
