/*
 * Shows a tap marker for a single frame: BuDown stores the position, and DoDraw draws point2
 * shifted up and left by 112 and then clears the flag.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Point {
	boolean PointFlg;
	float PointX;
	float PointY;
	
	void BuDown(float x,float y)
	{
		PointX = x;
		PointY = y;	
		PointFlg = true;
	}
	
	void DoDraw(Canvas c,Resources res)
	{
	
		if(PointFlg == true)
		{
			Bitmap POINTBMP00;
			// The bitmap is decoded again on every frame that has a pending tap.
			POINTBMP00 = BitmapFactory.decodeResource(res,R.drawable.point2);
			c.drawBitmap(POINTBMP00, PointX-112, PointY-112, null);
			PointFlg = false;
		}
		
	}
	
}
