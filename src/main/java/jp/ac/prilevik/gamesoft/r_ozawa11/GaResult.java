/*
 * Runs the result screen. ReInit loads the music, sound effects and bitmaps and sets the scene to
 * GAMERESULT. ReBuDown records a tap, and on each frame ReUpData consumes that tap and advances
 * the animations before ReDoDraw paints them along with the score. ReUpData returns the scene,
 * which becomes GAMEPLAY or GAMEOPENING when a button is tapped, and the music stops at that
 * point. ReInit must run first, because the other methods use the players and bitmaps it creates.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class GaResult {

	public static final int GAMEOPENING = 0;
	public static final int GAMEPLAY = 1;
	public static final int GAMERESULT =2;
	public static final int GAMEEXPLAIN =3;
	
	/**
	 * States of the flying object obj01; TRUE, DELL and FALSE here are plain ints, not booleans.
	 */
	public static final int DELL = 1;
	public static final int FALSE = 2;
	public static final int TRUE = 0;
	
	public static final int Yup = 80;
	
	
	/**
	 * ReBuDown sets the tap position, and the next ReUpData reads it once and clears EventFlg.
	 */
	boolean EventFlg;
	float EventX;
	float EventY;
	
	int GAMESCENE;
	
	BackScreen BS = new BackScreen();
	OutScreen OS = new OutScreen();
	
	Bitmap GALAXYLABEL;
	Bitmap ROGOBMP00;
	Bitmap ROGOBMP01;
	Bitmap ROGOBMP02;
	Bitmap BUBMP01;
	Bitmap BUBMP02;
	Bitmap OBJBMP00;
	Bitmap OBJBMP01;
	Bitmap OBJBMP02;
	Bitmap OBJBMP03;
	Bitmap OBJBMP11;
	
	
	MediaPlayer mp;
	
	int SCRSpeed = 2;
	
	int GALAXY10000;
	int GALAXY1000;
	int GALAXY100;
	int GALAXY10;
	int GALAXY1;
	
	int galaxylabel_x = 170;
	int galaxylabel_y = 160;
	int bux0 = 440;
	int buy0 = 350;
	int bux1 = 240;
	int buy1 = 350;
	
	
	int charx = 328;
	int chary = 140;
	
	int se00;
	int se01;
	int se02;
	SoundPool sp;

	
	int obj01x;
	int obj01y;
	int obj01flg;
	int obj03x;
	int obj03y;
	boolean obj03flg;
	
	int rogo_y;
	boolean rogo_flg;
	
	
	void ReBuDown(float x,float y)
	{
		EventX = x;
		EventY = y;
		
		EventFlg = true;
		
		
	}
	
	void ReInit(int GALAXY,Context con,Resources res)
	{
		// The new player is created before the old one is released, so entering the screen again
		// replaces the previous track.
		MediaPlayer old = mp;
		mp = MediaPlayer.create(con,R.raw.result);
		if(old != null) old.release();
		mp.setLooping(true);
		mp.start();
	        
		if(sp != null) sp.release();
		sp = new SoundPool(3,AudioManager.STREAM_MUSIC,0);
	    se00 = sp.load(con, R.raw.se00,1);
	    se01 = sp.load(con, R.raw.se01,1);
	    se02 = sp.load(con, R.raw.se03,1);
		BS.Init(res);
		
		GALAXYLABEL = BitmapFactory.decodeResource(res,R.drawable.scorenum);
		ROGOBMP00 = BitmapFactory.decodeResource(res,R.drawable.rogo00);
		ROGOBMP01 = BitmapFactory.decodeResource(res,R.drawable.rogo01);
		ROGOBMP02 = BitmapFactory.decodeResource(res,R.drawable.rogo02);
		BUBMP01 = BitmapFactory.decodeResource(res,R.drawable.button01);
		BUBMP02 = BitmapFactory.decodeResource(res,R.drawable.button06);
		OBJBMP00 = BitmapFactory.decodeResource(res,R.drawable.object00);
		OBJBMP01 = BitmapFactory.decodeResource(res,R.drawable.object01);
		OBJBMP02 = BitmapFactory.decodeResource(res,R.drawable.object02);
		OBJBMP03 = BitmapFactory.decodeResource(res,R.drawable.object03);
		OBJBMP11 = BitmapFactory.decodeResource(res,R.drawable.object11);
		
		
		EventFlg = false;
		
		obj01flg = TRUE;
		obj01x = -80;
		obj01y = 170;
		
		obj03flg = false;
		
		rogo_y = 0;
		rogo_flg = true;
		
		
	
		
		GAMESCENE = GAMERESULT;
		
	}
	
	int   ReUpData()
	{
		if(EventFlg == true)
		{	
		
			// Any tap cuts the logo slide short, because the decrement in this same call takes
			// rogo_y to -468, below -400, and clears rogo_flg.
			rogo_y = -450;
			// The object's hit box is 80 by 40 with strict bounds; a hit counts only while the
			// object is flying, and it plays two effects.
			if(obj01x<EventX && EventX<obj01x+80 && obj01y<EventY && EventY<obj01y+40 && obj01flg == TRUE)
			{
				obj01flg = DELL;
				sp.play(se01,1.0f,1.0f,0,0,1.0f);
				sp.play(se00,1.0f,1.0f,0,0,1.0f);
			}
			// The right button, 119 by 56 from (440,350), leads to GAMEPLAY; the left button, 113
			// by 56 from (240,350), leads to GAMEOPENING.
			if(bux0<EventX && EventX<bux0+119 && buy0<EventY && EventY<buy0+56 )
			{
				sp.play(se02,1.0f,1.0f,0,0,1.0f);
				GAMESCENE = GAMEPLAY;
				mp.stop();
		
			}
			if(bux1<EventX && EventX<bux1+113 && buy1<EventY && EventY<buy1+56 )
			{
				sp.play(se02,1.0f,1.0f,0,0,1.0f);
				GAMESCENE = GAMEOPENING;
				mp.stop();
		
			}
			EventFlg = false;
		}
			
		
		BS.UpData(SCRSpeed);
		
		
		
		// The logo halves rise 18 per frame from 0; after 23 frames rogo_y is -414 and they are no
		// longer drawn.
		if(rogo_flg == true)rogo_y -= 18;
		if(rogo_y<-400)rogo_flg = false;
		
		// TRUE flies, DELL falls after being hit, FALSE resets for the next pass.
		switch(obj01flg)
		{
		case TRUE:
			obj01x += 13;
			obj01y -= 2;
			if(obj01x>800)obj01flg = FALSE;
			// Starting at 170 and dropping 2 per frame, y reaches exactly 100 on the 35th frame,
			// when x is 375, so obj03 launches once per pass from x 425.
			if(obj01y == 100)
			{
				obj03x = obj01x+50;
				obj03y = obj01y;
				obj03flg = true;
			}
		break;
		case DELL:
			obj01y += 20;
			if(obj01y>480)obj01flg = FALSE;
		break;
		case FALSE:
			obj03flg = false;
			obj01flg = TRUE;
			obj01x = -80;
			obj01y = 170;	
		break;
		default:
		break;	
		}
		
		// obj03 keeps moving right 30 per frame until the FALSE reset clears its flag.
		if(obj03flg == true)
		{
			obj03x += 30;
		}
		
		return GAMESCENE;
		
	}
	
	void ReDoDraw(Canvas c,Resources res,Paint p,int GALAXY)
	{
		
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setTextSize(24);
		
		BS.DoDraw(c,p,res);
		
		if(obj03flg == true)
		{
			c.drawBitmap(OBJBMP03, obj03x, obj03y, null);
		}
		
		if(obj01flg == TRUE)
		{
			c.drawBitmap(OBJBMP01, obj01x, obj01y, null);
		
		}
		
		if(obj01flg == DELL)
		{
			c.drawBitmap(OBJBMP11, obj01x, obj01y, null);
		
		}
		
		c.drawBitmap(OBJBMP00, -10, 360, null);
		c.drawBitmap(OBJBMP02, 480, 130, null);
		
		
		
		// Splits the score into five decimal digits; for example, 12345 gives 1, 2, 3, 4, 5.
		GALAXY10000 = GALAXY/10000;
		GALAXY1000 = (GALAXY-GALAXY10000*10000)/1000;
		GALAXY100 = (GALAXY-GALAXY10000*10000-GALAXY1000*1000)/100;
		GALAXY10 = (GALAXY-GALAXY10000*10000-GALAXY1000*1000-GALAXY100*100)/10;
		GALAXY1 = (GALAXY-GALAXY10000*10000-GALAXY1000*1000-GALAXY100*100-GALAXY10*10);
		
		c.drawBitmap(GALAXYLABEL,new Rect(20, 38, 380, 141+18),new Rect(galaxylabel_x,galaxylabel_y,galaxylabel_x+110,galaxylabel_y+75), null);
		
		// Digit d is cut from the sheet between x d*100+384 and (d+1)*100+384 (3 gives 684 to
		// 784), and each digit is drawn 60 wide, the first at x 270.
		c.drawBitmap(GALAXYLABEL,new Rect(GALAXY10000*100+384, 29, (GALAXY10000+1)*100+384, 141),new Rect(galaxylabel_x+100,galaxylabel_y,galaxylabel_x+100+60,galaxylabel_y+80), null);
		c.drawBitmap(GALAXYLABEL,new Rect(GALAXY1000*100+384, 29, (GALAXY1000+1)*100+384, 141),new Rect(galaxylabel_x+100+60,galaxylabel_y,galaxylabel_x+100+120,galaxylabel_y+80), null);
		c.drawBitmap(GALAXYLABEL,new Rect(GALAXY100*100+384, 29, (GALAXY100+1)*100+384, 141),new Rect(galaxylabel_x+100+120,galaxylabel_y,galaxylabel_x+100+180,galaxylabel_y+80), null);
		c.drawBitmap(GALAXYLABEL,new Rect(GALAXY10*100+384, 29, (GALAXY10+1)*100+384, 141),new Rect(galaxylabel_x+100+180,galaxylabel_y,galaxylabel_x+100+240,galaxylabel_y+80), null);
		c.drawBitmap(GALAXYLABEL,new Rect(GALAXY1*100+384, 29, (GALAXY1+1)*100+384, 141),new Rect(galaxylabel_x+100+240,galaxylabel_y,galaxylabel_x+100+300,galaxylabel_y+80), null);
		
		c.drawBitmap(ROGOBMP00, -5,-20+0, null);
		c.drawBitmap(BUBMP01, bux0, buy0, null);
		c.drawBitmap(BUBMP02, bux1, buy1, null);
		
		if(rogo_flg == true)
		{
			c.drawBitmap(ROGOBMP01,0,rogo_y, null);
			c.drawBitmap(ROGOBMP02,410,rogo_y, null);
		}
		
		
		// Drawn last so the black margins cover anything painted outside the 800 by 400 area.
		OS.Draw(c, p);
		
		
	}
	
	void ReEnd()
	{
		
		// Only the music stops here; the SoundPool is released on the next ReInit.
		mp.stop();
		return;
	}
	
}
