/*
 * Runs the title screen: a train sweeps left to right, dropping fading star sprites and revealing
 * the title behind it, and then a start button fades in. OpInit starts the music, loads the images
 * and resets the animation, and must come first. OpBuDown only stores a touch, which the next
 * OpUpData handles. OpUpData moves the train and stars and returns the scene number so the caller
 * can switch screens. OpDoDraw paints the frame and also advances the button fade.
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
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class GaOpening {

    // ポイントクラス生成
     Point P = new Point();
     BackScreen BS = new BackScreen();
     OutScreen OS = new OutScreen();

    // 定数
    public static final int TSMAX = 500;
    public static final int GAMEOPENING = 0;
    public static final int GAMEPLAY = 1;
    public static final int GAMERESULT = 2;
    public static final int GAMEEXPLAIN = 3 ;
    public static final int Yup = 80;

    // 変数
    int SCRSpeed = 5;
    int Train_x;
    Drawable obj15;
    Drawable but00;
    Bitmap TITLE;
    Bitmap TRAIN;
    Bitmap BU02;
    int GAMESCENE ;
    boolean Train_flg;
    boolean[] Tstar_flg = new boolean[TSMAX];
    int[] Tstar_x = new int[TSMAX];
    int[] Tstar_y = new int[TSMAX];
    int[] Tstar_xm = new int[TSMAX];
    int[] Tstar_ym = new int[TSMAX];
    int[] Tstar_a= new int[TSMAX];
    int bu00_x = 300;
    int bu00_y = 340;
    int bu02_x = 680;
    int bu02_y = 390;
    int bu00_a;
    int title_rec_x;
    int Title_x;
    //SE
    int se00;
    SoundPool sp ;

    //BGM
    MediaPlayer mp;

    // イベント
    boolean EventFlg ;
    float EventX,EventY;

     /**
      * Keeps one pending touch for OpUpData; a later touch before that call replaces it.
      */
     void OpBuDown(float x, float y)
    {
        EventX=x;
        EventY=y;
        EventFlg=true;
    }

     /**
      * Starts the train off-screen at x -125 with the button fully transparent (bu00_a 0), so the
      * start button stays unusable until the fade reaches 200.
      */
     void OpInit(Context con,Resources res)
    {
        GAMESCENE=GAMEOPENING;                                                      // ゲームのシーンを変更

        MediaPlayer old=mp;
        mp=MediaPlayer.create(con, R.raw.opening);
        if(old!=null) old.release();
        mp.setLooping(true);
        mp.start();

        if(sp!=null) sp.release();
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        se00=sp.load(con, R.raw.se03, 1);

        BS.Init(res);
        obj15=res.getDrawable(R.drawable.object15);
        for(int i=0;i<TSMAX;i++)
        {
            Tstar_flg[i]=false;
            Tstar_a[i]=255;
        }
        TITLE= BitmapFactory.decodeResource(res,R.drawable.title2 );
        Train_flg=true;
        Train_x=-125;
        Title_x=Train_x-800;
        TRAIN= BitmapFactory.decodeResource(res,R.drawable.train );
        but00=res.getDrawable(R.drawable.button00);
        bu00_a=0;
        BU02= BitmapFactory.decodeResource(res,R.drawable.button02);

        EventFlg =false;
    }
    int  OpUpData(Context con)
    {
        // イベント
        if(EventFlg==true)
        {
            P.BuDown(EventX, EventY);


            // This check comes before the skip block, so a touch during the intro cannot start the
            // game, since bu00_a is still below 200 here. The help button below works at any time.
            if(  bu00_a>=200&& bu00_x<EventX && EventX<bu00_x+200&& bu00_y<EventY&& EventY<bu00_y+56)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                GAMESCENE=GAMEPLAY;
            }

            if(  bu02_x<EventX && EventX<bu02_x+100&& bu02_y<EventY&& EventY<bu02_y+100)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                GAMESCENE=GAMEEXPLAIN;
            }

            // Any touch while the button is still fading skips the intro: the button is made fully
            // opaque, the train is put past the right edge, and all stars are removed.
            if(bu00_a<200)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                bu00_a=255;
                Train_x=930;
                Train_flg=false;
                for(int i=0;i<TSMAX;i++)
                {
                    Tstar_flg[i]=false;
                }
            }
            EventFlg =false;
        }

        BS.UpData(SCRSpeed);          //背景処理

        int Tstar_cnt=0;
        // While the train is running, up to seven free slots are filled per frame: the count is
        // checked after each spawn and the loop breaks once it exceeds 5. x is Train_x - 49 to
        // Train_x + 30 and y is 70 to 89.
        for(int i=0;i<TSMAX;i++)                 // スター出現処理
        {
            if(Tstar_flg[i]==false && Train_flg ==true) // 発射状態
            {
                double ran = Math.random()*80.0;
                Tstar_x[i]=Train_x-(int)ran+30;
                ran = Math.random()*20.0;
                Tstar_y[i]=(int)ran+70;
                Tstar_a[i]=255;
                Tstar_flg[i]=true;
                if(Tstar_cnt>5) break;
                Tstar_cnt++;
            }
        }

        // Stars fall 10 px per frame. Below y 180 they lose 25 alpha per frame, so from 255 a star
        // is turned off on its eleventh faded frame at -20.
        for(int i=0;i<TSMAX;i++) {          //スター処理
            if (Tstar_flg[i] == true) {
                Tstar_y[i] = Tstar_y[i]+10;
                if(Tstar_y[i]>180)
                {
                    Tstar_a[i]=Tstar_a[i]-25;
                    if(Tstar_a[i]<0) Tstar_flg[i]=false;
                }
            }
        }

        // At 20 px per frame from -125, the train passes 930 after 53 frames, which stops star
        // spawning and starts the button fade.
        if(Train_flg ==true)
        {
            Train_x=Train_x+20;
        }
        if (Train_x>930)
        {
            Train_flg=false;
        }

        return GAMESCENE;

    }
    void OpDoDraw(Canvas canvas, Resources res, Paint paint )
    {
        int i;

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(24);

        // 背景の描画
        BS.DoDraw(canvas,paint,res);

        // The title is revealed up to 120 px behind the train and capped at its 800 px width. For
        // example, Train_x 515 shows the left 395 px, drawn 30 px lower than the source.
        title_rec_x=Train_x-120;
        if(title_rec_x>800) title_rec_x=800;
        canvas.drawBitmap(TITLE, new Rect(0,0,title_rec_x,257), new Rect(0,30, title_rec_x,287),null);

        // スタースプライト
        for (i=0;i<TSMAX;i++)
        {
            if (Tstar_flg[i] == true)
            {
                obj15.setAlpha(Tstar_a[i]);
                obj15.setBounds(Tstar_x[i], Tstar_y[i], Tstar_x[i]+10, Tstar_y[i] + 10);
                obj15.draw(canvas);
            }
        }

        if (Train_flg ==true)
        {
            canvas.drawBitmap(TRAIN, Train_x,Yup,null);        // Train描画
        }



        // The fade advances once per draw by 25, so bu00_a reaches 200, the level at which the
        // button accepts touches, on the eighth draw and is capped at 255 after the tenth.
        if(  Train_flg ==false&&bu00_a<255)                     // ボタンのフェードイン
        {
            bu00_a=bu00_a+25;
            if(bu00_a>255) bu00_a=255;
        }
        but00.setAlpha(bu00_a);                                  //ボタン00の本体
        but00.setBounds(bu00_x, bu00_y, bu00_x+200, bu00_y+56);  //サイズ
        but00.draw(canvas);

        canvas.drawBitmap(BU02, bu02_x,bu02_y,null);


        P.DoDraw(canvas, res);
        OS.Draw(canvas, paint);                                             // 枠線

    }

     /**
      * Stops the opening music; the next OpInit creates a new player and releases this one.
      */
     void OpEnd()
    {
        mp.stop();

    }

}
