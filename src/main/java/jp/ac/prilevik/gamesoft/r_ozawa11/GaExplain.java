/*
 * Runs the explanation screen, where the player taps game elements to read their descriptions.
 * ExInit starts the music and sound, loads the bitmaps and sets everything to rest positions, and
 * must run before the other methods. ExBuDown only records a touch; the next ExUpData hit-tests
 * it, updates Select_Flg or the scene, moves the sprites up and down, and returns the scene number
 * so the caller can switch screens. ExDoDraw then paints the background, the description for
 * Select_Flg, the sprites, the sample counters and the frame, in that order. ExEnd stops the music
 * when leaving.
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

public class GaExplain {
    // ポイントクラス生成
     Point P = new Point();
     BackScreen BS = new BackScreen();
     OutScreen OS = new OutScreen();

    // 定数
    public static final int GAMEOPENING = 0;
    public static final int GAMEPLAY = 1;
    public static final int GAMERESULT = 2;
    public static final int GAMEEXPLAIN = 3;
    public static final int LOADMAX = 10;
    public static final int LOADFALSE = 0;
    public static final int LOADLOCK = 1;
    public static final int LOADMOVE = 2;
    public static final int False = 0;
    public static final int LOAD = 1;
    public static final int TRAIN = 5;
    public static final int Yup = 40;
    public static final int TRAIN2 = 2;
    public static final int WALL = 4;
    public static final int STAR = 3;
    public static final int BU04 = 7;
    public static final int BU05 = 8;
    public static final int METER = 6;
    public static final int GALAXY = 9;
    public static final int SLABEL = 10;

    // 変数
    int SCRSpeed = 5;
    int Train_x = 50;
    int Train_y = 290;
    int[] Load_State = new int[LOADMAX];
    int[] Load_y = new int[LOADMAX];
    int[] Load_x = new int[LOADMAX];
    int Wall_x = 430;
    int Wall_y = 280;
    int Star_x = 500;
    int Star_y = 130;
    int bu03_x = 650;
    int bu03_y = 410;
    int bu04_x = 10;
    int bu04_y = 360;
    int bu05_x = 100;
    int bu05_y = 360;
    int met_x = 200;
    int met_y = 375;
    int starlabel_x = 500;
    int starlabel_y = 0;
    int galaxylabel_x = 0;
    int galaxylabel_y = 0;
    int EX_x = 20;
    int EX_y = 100;
    int GAMESCENE ;
    int Select_Flg;

    int anime_wait;
    int anime_move;
    boolean anime_flg;

    //SE
    int se00;
    SoundPool sp ;

    // ビットマップ
    Bitmap OBJ13BMP;
    Bitmap OBJ14BMP;
    Bitmap WALLBMP;

    Bitmap TRAINBMP;
    Bitmap TRAIN2BMP;
    Bitmap STARBMP;
    Bitmap BU03BMP;
    Bitmap BU04BMP;
    Bitmap BU05BMP;
    Bitmap METERBMP;
    Bitmap METERBMP2;
    Bitmap GALAXYLABEL;
    Bitmap STARLABEL;
    Bitmap EX00;
    Bitmap EX01;
    Bitmap EX06;

    boolean EventFlg ;
    float EventX,EventY;

    //BGM
    MediaPlayer mp;


     /**
      * Stores one pending touch for the next ExUpData; a second touch before that call overwrites
      * the first.
      */
     void ExBuDown(float x, float y)
    {
        EventX=x;
        EventY=y;
        EventFlg=true;
    }

     /**
      * Resets the screen to its first state and can be called again on each return to this screen.
      * The new MediaPlayer is created before the old one is released, and the SoundPool is
      * released and rebuilt, so repeat calls do not pile up players.
      */
     void ExInit(Resources res,Context con)
    {
        GAMESCENE=GAMEEXPLAIN;                                                      // ゲームのシーンを変更
        MediaPlayer old=mp;
       mp= MediaPlayer.create(con,R.raw.explain);   //BGM設定
        if(old!=null) old.release();
        mp.setLooping(true);                        //BGMループ
        mp.start();

        if(sp!=null) sp.release();
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        se00=sp.load(con, R.raw.se03, 1);

        BS.Init(res);

        // Drops any touch that arrived before this init so it cannot select something on the first
        // frame.
        EventFlg=false ;

        // Lays the cargo row out 100 px apart at y 340; only slot 6 is then given the moving look,
        // a raised y, hit-testing and bobbing.
        for(int i=0;i<LOADMAX;i++)
        {
            Load_x[i]=i*100;
            Load_y[i]=240+100;
            Load_State[i]=LOADLOCK;
        }
        Load_State[6]=LOADMOVE;


        // These y values equal the ones ExUpData computes when anime_move is 0, e.g. Train_y = 250
        // + 0 + 40 = 290, so the first frame does not jump.
        anime_flg=false;
        anime_wait=0;
        anime_move=0;
        Train_y=290;
        Load_y[6]=40+60;
        Wall_y=280;
        Star_y=130;
        bu04_y=360+10;
        bu05_y=360+10;
        met_y=375+10;
        starlabel_y=0;
        galaxylabel_y=0;

        // 画像の読み込み
        EX01= BitmapFactory.decodeResource(res, R.drawable.ex01);
        EX00= BitmapFactory.decodeResource(res, R.drawable.ex00);
        EX06= BitmapFactory.decodeResource(res, R.drawable.ex06);
        STARLABEL= BitmapFactory.decodeResource(res,R.drawable.starnum );
        GALAXYLABEL= BitmapFactory.decodeResource(res,R.drawable.scorenum );

        TRAINBMP= BitmapFactory.decodeResource(res,R.drawable.train );
        TRAIN2BMP= BitmapFactory.decodeResource(res,R.drawable.train2 );
        OBJ13BMP= BitmapFactory.decodeResource(res,R.drawable.object13 );
        OBJ14BMP= BitmapFactory.decodeResource(res,R.drawable.object14 );
        WALLBMP= BitmapFactory.decodeResource(res,R.drawable.wall );
        STARBMP= BitmapFactory.decodeResource(res,R.drawable.star );
        BU03BMP= BitmapFactory.decodeResource(res,R.drawable.button03 );
        BU04BMP= BitmapFactory.decodeResource(res,R.drawable.button04 );
        BU05BMP= BitmapFactory.decodeResource(res,R.drawable.button05 );
        METERBMP= BitmapFactory.decodeResource(res,R.drawable.meter );
        METERBMP2= BitmapFactory.decodeResource(res,R.drawable.meter2 );

        // No description is shown until something is tapped, because ExDoDraw's switch has no case
        // for False (0).
        Select_Flg=False;

    }
    /**
     * Handles at most one stored touch per call. The hit tests run in a fixed order and each match
     * overwrites Select_Flg, so where rectangles overlap the last matching test wins. All tests
     * use strict comparisons, so a touch exactly on an edge misses.
     */
    int  ExUpData()
    {
        if(EventFlg==true)
        {
            // Every touch is passed to P, whether or not it hits an element.
            P.BuDown(EventX, EventY);

            if(Load_x[6]<EventX&&Load_x[6]+100>EventX&&Load_y[6]-30<EventY&&Load_y[6]+35>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=LOAD;
            }

            // The second train car sits 150 px to the right of Train_x, so its box spans
            // Train_x+150 to Train_x+250.
            if(Train_x+150<EventX&&Train_x+250>EventX&&Train_y<EventY&&Train_y+50>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=TRAIN2;
            }
            if(Train_x<EventX&&Train_x+100>EventX&&Train_y<EventY&&Train_y+50>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=TRAIN;
            }
            if(Star_x<EventX&&Star_x+60>EventX&&Star_y<EventY&&Star_y+60>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=STAR;
            }
            if(Wall_x<EventX&&Wall_x+60>EventX&&Wall_y<EventY&&Wall_y+60>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=WALL;
            }
            // Leaves for the opening: the music is stopped here and GAMESCENE is returned to the
            // caller at the end of this call.
            if(bu03_x<EventX&&bu03_x+95>EventX&&bu03_y<EventY&&bu03_y+60>EventY) //オープニングへ移行ボタン
            {
                mp.stop();
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                GAMESCENE=GAMEOPENING;
            }

            if(met_x<EventX&&met_x+400>EventX&&met_y<EventY&&met_y+50>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=METER;
            }

            if(bu04_x<EventX&&bu04_x+80>EventX&&bu04_y<EventY&&bu04_y+80>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=BU04;
            }

            if(bu05_x<EventX&&bu05_x+80>EventX&&bu05_y<EventY&&bu05_y+80>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=BU05;
            }

            if(starlabel_x<EventX&&starlabel_x+300>EventX&&starlabel_y<EventY&&starlabel_y+70>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=SLABEL;
            }

            if(galaxylabel_x<EventX&&galaxylabel_x+400>EventX&&galaxylabel_y<EventY&&galaxylabel_y+40>EventY)
            {
                sp.play(se00, 1.0f, 1.0f, 0, 0, 1.0f);
                Select_Flg=GALAXY;
            }

            EventFlg =false;
        }

        // The positions below use anime_move from the previous frame, because anime_move is only
        // updated after them.
        BS.UpData(SCRSpeed);

        // Each y is its rest value plus anime_move plus Yup, so all these sprites rise 2 px
        // together while anime_move is -2.
        Train_y=250+anime_move+ Yup;
        Load_y[6]=60+anime_move+Yup ;
        Wall_y=240+anime_move+Yup;
        Star_y=90+anime_move+Yup;
        bu04_y=320+anime_move+Yup+10;
        bu05_y=320+anime_move+Yup+10;
        met_y=335+anime_move+Yup+10;
        starlabel_y=anime_move;
        galaxylabel_y=anime_move;

        // Bobbing timer: after the first pass, anime_wait at these checks runs 1,2 (move -2) then
        // 3,4,5,6 (move 0), and at 6 it is reset to 0 and incremented to 1. The result is a
        // six-frame loop of two raised frames and four resting ones.
        if(anime_wait<3) anime_move=-2;
        if(anime_wait>=3) anime_move=0;
        if(anime_wait>=6) anime_wait=0;
        anime_wait++;
        return GAMESCENE;

    }
    /**
     * Draws one frame from the state ExUpData left. Later draws paint over earlier ones, so the
     * description panel is covered wherever sprites overlap it, and OS is painted last, on top of
     * everything.
     */
    void ExDoDraw(Canvas canvas, Resources res, Paint paint )
    {
        int i;

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(24);

        // 背景の描画
        BS.DoDraw(canvas,paint,res);

        // 説明欄の表示
        switch(Select_Flg) {
            case LOAD:
                canvas.drawBitmap(EX06, Load_x[6]+5,Load_y[6]-43,null);
                canvas.drawBitmap(EX01, new Rect( 0,0,400,140), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case TRAIN2:
                canvas.drawBitmap(EX06, Train_x+155,Train_y-20,null);
                canvas.drawBitmap(EX01, new Rect( 0,520,400,640), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case STAR:
                canvas.drawBitmap(EX06, Star_x-15,Star_y-15,null);
                canvas.drawBitmap(EX01, new Rect( 0,280,400,380), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case WALL:
                canvas.drawBitmap(EX06, Wall_x-15,Wall_y-15,null);
                canvas.drawBitmap(EX01, new Rect( 0,140,400,280), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case TRAIN:
                canvas.drawBitmap(EX06, Train_x+5,Train_y-20,null);
                canvas.drawBitmap(EX01, new Rect( 0,380,400,520), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case METER:
                canvas.drawBitmap(EX06, met_x+155,met_y-20,null);
                canvas.drawBitmap(EX01, new Rect( 0,640,400,740), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case BU04:
                canvas.drawBitmap(EX06, bu04_x-5,bu04_y-5,null);
                canvas.drawBitmap(EX01, new Rect( 0,740,400,830), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case BU05:
                canvas.drawBitmap(EX06, bu05_x-5,bu05_y-5,null);
                canvas.drawBitmap(EX01, new Rect( 0,830,400,930), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case GALAXY:
                // The GALAXY and SLABEL markers use a fixed y, so unlike the others they do not
                // follow the bobbing.
                canvas.drawBitmap(EX06, galaxylabel_x+100,-20,null);
                canvas.drawBitmap(EX01, new Rect( 0,1005,400,1100), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
            case SLABEL:
                canvas.drawBitmap(EX06, starlabel_x+100,-10,null);
                canvas.drawBitmap(EX01, new Rect( 0,930,400,1005), new Rect(EX_x,EX_y,EX_x+400,EX_y+160),null);
                break;
        }


        // LOADFALSE slots are skipped; locked and moving slots use different bitmaps at their
        // stored positions.
        for(i=0;i<LOADMAX;i++)                // 積荷ループ
        {
            switch(Load_State[i])
            {
                case LOADFALSE:
                    break;
                case LOADLOCK:
                    canvas.drawBitmap(OBJ13BMP, Load_x[i],Load_y[i],null);
                    break;
                case LOADMOVE:
                    canvas.drawBitmap(OBJ14BMP, Load_x[i],Load_y[i],null);
                    break;
            }
        }

        // スター
        canvas.drawBitmap(STARBMP, Star_x,Star_y,null);
        // かべ
        canvas.drawBitmap(WALLBMP, Wall_x,Wall_y,null);
        // トレイン
        canvas.drawBitmap(TRAINBMP, Train_x,Train_y,null);
        // トレイン２
        canvas.drawBitmap(TRAIN2BMP, Train_x+150,Train_y,null);
        // メーター灰色
        canvas.drawBitmap(METERBMP2, new Rect(0,0,300,50), new Rect(250,met_y, 250+105,met_y+50),null);
        // メーター内容
        canvas.drawBitmap(METERBMP, met_x,met_y,null);
        // ボタン３
        canvas.drawBitmap(BU03BMP, bu03_x,bu03_y,null);
        // ボタン４
        canvas.drawBitmap(BU04BMP, bu04_x,bu04_y,null);
        // ボタン５
        canvas.drawBitmap(BU05BMP, bu05_x,bu05_y,null);

        //---------ＳＴＡＲ＆ＧＡＬＡＸＹＬＡＢＥＬ-----------------------------------------
        //　ｇａｌａｘｙ
        int GALAXY1=4;
        int GALAXY10=3;
        int GALAXY100=2;
        int GALAXY1000=1;
        int GALAXY10000=0;

        canvas.drawBitmap(GALAXYLABEL, new Rect(20,38,380,159), new Rect(galaxylabel_x,galaxylabel_y, galaxylabel_x+110,galaxylabel_y+50),null);
        canvas.drawBitmap(GALAXYLABEL, new Rect(384+GALAXY10000*100,29,384+GALAXY10000*100+(100*1), 141), new Rect(galaxylabel_x+100,galaxylabel_y, galaxylabel_x+100+(60*1), galaxylabel_y+40),null);
        canvas.drawBitmap(GALAXYLABEL, new Rect(384+GALAXY1000*100,29,384+GALAXY1000*100+(100*1), 141), new Rect(galaxylabel_x+100+(60*1),galaxylabel_y, (galaxylabel_x+100)+(60*2), galaxylabel_y+40),null);
        canvas.drawBitmap(GALAXYLABEL, new Rect(384+GALAXY100*100,29,384+GALAXY100*100+(100*1), 141), new Rect((galaxylabel_x+100)+(60*2),galaxylabel_y, (galaxylabel_x+100)+(60*3), galaxylabel_y+40),null);
        canvas.drawBitmap(GALAXYLABEL, new Rect(384+GALAXY10*100,29,384+GALAXY10*100+(100*1), 141), new Rect((galaxylabel_x+100)+(60*3),galaxylabel_y, (galaxylabel_x+100)+(60*4), galaxylabel_y+40),null);
        canvas.drawBitmap(GALAXYLABEL, new Rect(384+GALAXY1*100,29,384+GALAXY1*100+(100*1), 141), new Rect((galaxylabel_x+100)+(60*4),galaxylabel_y, (galaxylabel_x+100)+(60*5), galaxylabel_y+40),null);
        //　ｓｔａｒ
        int STARNUM1=3;
        int STARNUM10=2;
        int STARNUM100=1;
        int STARNUM1000=0;

        canvas.drawBitmap(STARLABEL, new Rect(0,20,186,85), new Rect(starlabel_x,starlabel_y, starlabel_x+120,starlabel_y+70),null);
        canvas.drawBitmap(STARLABEL, new Rect(183+STARNUM1000*60,20,183+STARNUM1000*60+(60*1), 85), new Rect(starlabel_x+120,starlabel_y, starlabel_x+120+(40*1), starlabel_y+70),null);
        canvas.drawBitmap(STARLABEL, new Rect(183+STARNUM100*60,20,183+STARNUM100*60+(60*1), 85), new Rect((starlabel_x+120)+(40*1),starlabel_y, (starlabel_x+120)+(40*2), starlabel_y+70),null);
        canvas.drawBitmap(STARLABEL, new Rect(183+STARNUM10*60,20,183+STARNUM10*60+(60*1), 85), new Rect((starlabel_x+120)+(40*2),starlabel_y, (starlabel_x+120)+(40*3), starlabel_y+70),null);
        canvas.drawBitmap(STARLABEL, new Rect(183+STARNUM1*60,20,183+STARNUM1*60+(60*1), 85), new Rect((starlabel_x+120)+(40*3),starlabel_y, (starlabel_x+120)+(40*4), starlabel_y+70),null);

        //------------------------------------------------------------------------------------------------

        P.DoDraw(canvas, res);
        //画面の周りを灰色に
        OS.Draw(canvas, paint);

    }

     /**
      * Stops the BGM from ExInit. The next ExInit creates a new MediaPlayer and releases this one.
      */
     void ExEnd()
    {
        mp.stop();
    }
}
