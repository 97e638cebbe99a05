/*
 * Masks the screen beyond the 800 by 400 drawing area. Init must run after SCRWidth and SCRHeight
 * are set and stores each overhang, and Draw fills those overhangs with black bars. For example, a
 * 1280 by 720 screen gives a 480-wide right bar and a 320-high bottom bar.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class OutScreen {

	public static final int DRAWWIDTH = 800;
	public static final int DRAWHEIGHT = 400;
	
	
	int SCRWidth;
	int SCRHeight;
	
	int OUTSCRWidth;
	int OUTSCRHeight;
	
	void Init()
	{
		if(SCRWidth > DRAWWIDTH)
		{
			OUTSCRWidth = SCRWidth-DRAWWIDTH;
			
		}
		if(SCRHeight > DRAWHEIGHT)
		{
			OUTSCRHeight = SCRHeight-DRAWHEIGHT;
		}
		
	}
	
	void Draw(Canvas c,Paint p)
	{
		p.setColor(Color.BLACK);
		if(OUTSCRWidth > 0)
		{
			c.drawRect(DRAWWIDTH,0,DRAWWIDTH+OUTSCRWidth,SCRHeight,p);
			
		}
		if(OUTSCRHeight > 0)
		{
			c.drawRect(0,DRAWHEIGHT,SCRWidth,DRAWHEIGHT+OUTSCRHeight,p);
			
		}
		
	}	
	
	
}
