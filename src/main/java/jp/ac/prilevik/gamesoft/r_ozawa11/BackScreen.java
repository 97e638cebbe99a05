/*
 * Scrolls a field of random colored dots over a background bitmap in two layers: 100 near dots of
 * radius 2 move at half the scroll speed, and 200 far dots of radius 1 move at a quarter. Init
 * must run before UpData or DoDraw, because it loads the bitmap and places every dot inside an 800
 * by 470 area.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BackScreen {

	Bitmap SCREEN;					//背景

	public final static int PIXMAX = 100;

	boolean      [] Pixel_Flg = new boolean[PIXMAX];
	int          [] Pixel_y   = new int    [PIXMAX];
	float        [] Pixel_x   = new float  [PIXMAX];
	int          [] Pixel_cR  = new int    [PIXMAX];
	int          [] Pixel_cG  = new int    [PIXMAX];
	int          [] Pixel_cB  = new int    [PIXMAX];

	public final static int BPIXMAX = 200;

	boolean      [] BPixel_Flg = new boolean[BPIXMAX];
	int          [] BPixel_y   = new int    [BPIXMAX];
	float        [] BPixel_x   = new float  [BPIXMAX];
	int          [] BPixel_cR  = new int    [BPIXMAX];
	int          [] BPixel_cG  = new int    [BPIXMAX];
	int          [] BPixel_cB  = new int    [BPIXMAX];

	void Init(Resources res)
	{
		SCREEN = BitmapFactory.decodeResource(res,R.drawable.screen);          //背景

		for(int i=0;i<PIXMAX;i++){
			Pixel_x[i] = (int)(Math.random()*(800));
			Pixel_y[i] = (int)(Math.random()*(470));
			// Math.random()*255 truncated gives color components from 0 to 254.
			Pixel_cR[i] = (int)(Math.random()*(255));
			Pixel_cG[i] = (int)(Math.random()*(255));
			Pixel_cB[i] = (int)(Math.random()*(255));
			Pixel_Flg[i] = true;
		}

		for(int i=0;i<BPIXMAX;i++){
			BPixel_x[i] = (int)(Math.random()*(800));
			BPixel_y[i] = (int)(Math.random()*(470));
			BPixel_cR[i] = (int)(Math.random()*(255));
			BPixel_cG[i] = (int)(Math.random()*(255));
			BPixel_cB[i] = (int)(Math.random()*(255));
			BPixel_Flg[i] = true;
		}
	}

	void UpData(int SCRSpeed)
	{
		for(int i=0;i<PIXMAX;i++){
			// A dot flagged off in the previous UpData is placed again here before moving.
			// Math.random()+800 truncates to 800, so it always re-enters at x 800 with a new y and
			// color.
			if(!Pixel_Flg[i]){      	//画面外に出た点を右端から出し直す
				Pixel_x[i] = (int)(Math.random()+800);
				Pixel_y[i] = (int)(Math.random()*(470));
				Pixel_cR[i] = (int)(Math.random()*(255));
				Pixel_cG[i] = (int)(Math.random()*(255));
				Pixel_cB[i] = (int)(Math.random()*(255));
				Pixel_Flg[i] = true;
			}

			if(Pixel_Flg[i]){
				// SCRSpeed/2 is integer division, so a speed of 5 moves 2 pixels and a speed of 1
				// moves none.
				Pixel_x[i]-=SCRSpeed/2;
				if (Pixel_x[i]<0) Pixel_Flg[i] = false;
			}
		}

		for(int i=0;i<BPIXMAX;i++){
			if(!BPixel_Flg[i]){      	//画面外に出た点を右端から出し直す
				BPixel_x[i] = (int)(Math.random()+800);
				BPixel_y[i] = (int)(Math.random()*(470));
				BPixel_cR[i] = (int)(Math.random()*(255));
				BPixel_cG[i] = (int)(Math.random()*(255));
				BPixel_cB[i] = (int)(Math.random()*(255));
				BPixel_Flg[i] = true;
			}

			if(BPixel_Flg[i]){
				// Integer division again: a speed of 3 gives 0, so far dots stay still below a
				// speed of 4.
				BPixel_x[i]-=SCRSpeed/4;
				if (BPixel_x[i]<0) BPixel_Flg[i] = false;
			}
		}
	}

	void DoDraw(Canvas canvas,Paint paint,Resources res)
	{
		canvas.drawBitmap(SCREEN, 0, 0, null);        //背景

		// The far layer is drawn before the near one, so near dots paint over it.
		for(int i=0;i<BPIXMAX;i++){
			if(BPixel_Flg[i])
			{
				paint.setARGB(255, BPixel_cR[i], BPixel_cG[i], BPixel_cB[i]);
                canvas.drawCircle(BPixel_x[i], BPixel_y[i], 1, paint);
			}
		}

		for(int i=0;i<PIXMAX;i++){
			if(Pixel_Flg[i])
			{
				paint.setARGB(255, Pixel_cR[i], Pixel_cG[i], Pixel_cB[i]);
				canvas.drawCircle(Pixel_x[i], Pixel_y[i], 2, paint);
			}
		}
	}
}
