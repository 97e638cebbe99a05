/*
 * Runs the playing scene of a side-scrolling train game. PlInit resets every counter, loads sounds
 * and bitmaps and starts looping music. PlBuDown, PlBuMove and PlBuUp record touches in fields.
 * PlUpData runs once per frame: it uses that input, moves the track, walls, stars, smoke and
 * train, ticks the clock and returns GAMEPLAY or GAMERESULT. PlDoDraw then paints from the same
 * fields. PlUpData, PlDoDraw and PlEnd use the player, sound pool and bitmaps that PlInit creates,
 * so PlInit has to run first.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class GaPlay {
    /**
     * Track segment states. LOADLOCK pieces sit at y 340 and carry the train. LOADMOVE pieces
     * spawn raised at y 100 and must be dragged down. LOADFALSE marks a piece that has just passed
     * the left edge and is recycled in the same update.
     */
    public static  final  int LOADMAX =10;
    public static final  int LOADFALSE = 0;
    public static final  int LOADLOCK = 1;
    public static final  int LOADMOVE = 2;

    /**
     * A tap adds one to the wall state, so the order matters: WALLTRUE becomes WALLCRACK, then
     * WALLDEL, after which the wall sinks and returns to WALLFALSE, the free state.
     */
    public static  final  int WALLMAX =3;
    public static final  int WALLTRUE = 0;
    public static final  int WALLCRACK = 1;
    public static final  int WALLDEL = 2;
    public static final  int WALLFALSE = 3;

    /**
     * STARTRUE floats in the sky and STARHIT falls after the smoke touches it. STARCRACK shows
     * briefly after collection, and STARFALSE respawns the star off the right edge on the next
     * update.
     */
    public static  final  int STARMAX =5;
    public static final  int STARFALSE = 0;
    public static final  int STARTRUE = 1;
    public static final  int STARCRACK = 2;
    public static final  int STARHIT = 3;

    /**
     * Parallel arrays indexed by slot: the state, left x and top y of each 100 px segment.
     */
    int[] Load_State = new int[LOADMAX];
    int[] Load_x = new int[LOADMAX];
    int[] Load_y = new int[LOADMAX];

    /**
     * Wall_Wait counts the frames of the sinking animation after deletion.
     */
    int[] Wall_State = new int[WALLMAX];
    int[] Wall_x = new int[WALLMAX];
    int[] Wall_y = new int[WALLMAX];
    int Wall_Wait[] = new int[WALLMAX];

    int[] Star_State = new int[STARMAX];
    int[] Star_x = new int[STARMAX];
    int[] Star_y = new int[STARMAX];
    /**
     * Star_mx is the sideways push of a falling star, and Star_Wait times the STARCRACK display.
     */
    int Star_mx[] = new int[STARMAX];
    int Star_Wait[] = new int[STARMAX];

    /**
     * TrainEvent picks the per-frame branch in PlUpData: TrainUsu is normal running, and TrainFall
     * and TrainHit are the two crash animations. TrainEventMove is the vertical step of a crash
     * and grows by 1 each frame. saveSpeed keeps the last running scroll speed, because SCRSpeed
     * is zeroed on a crash.
     */
    int TrainEvent;
    int TrainEventMove=0;
    public static  final  int TrainUsu =0;
    public static  final  int TrainFall =1;
    public static  final  int TrainHit =2;
    int saveSpeed=0;

    Bitmap BUBMP04;
    Bitmap BUBMP05;

    public static final int GAMEOPENING=0;
    public static final int GAMEPLAY=1;
    public static final int GAMERESULT=2;
    public static final int GAMEEXPLAIN=3;

    /**
     * Set when the run ends. It starts the closing logo slide, after which PlUpData returns
     * GAMERESULT.
     */
    boolean EndFlg;

    Point P=new Point();
    BackScreen BS=new BackScreen();
    OutScreen OS=new OutScreen();

    MediaPlayer mp;
    SoundPool sp;
    int se00;
    int se01;
    int se02;
    int se03;
    int se04;
    int se05;
    /**
     * Top-left of the boost button. Its touch box, as the checks below use it, spans x -20..140
     * and y 330..490.
     */
    int bu04_x=20;
    int bu04_y=370;


    /**
     * Smoke_rec_y is the top of the smoke column. It ranges from 50 (tallest) to 220 (shortest),
     * and the column reaches down to Train_y - 5. Smoke_flg flips each update to alternate the two
     * column bitmaps.
     */
    boolean Smoke_flg;
    int Smoke_rec_y;
    float Smoke_x;
    int Smoke_y;


    Bitmap SMOKEBMP00;
    Bitmap SMOKEBMP00_2;
    Bitmap TRAINBMP;
    Bitmap TRAINBMP2;
    Bitmap METERBMP;
    Bitmap METERBMP2;
    Bitmap STARBMP;
    Bitmap STARBMP2;
    Bitmap WALLBMP;
    Bitmap WALLBMP2;
    Bitmap WALLBMP3;
    Bitmap OBJBMP13;
    Bitmap OBJBMP14;
    Bitmap OBJBMP05;
    Bitmap OBJBMP04;
    Bitmap ROGOBMP01;
    Bitmap ROGOBMP02;

    Drawable Train3;
    Drawable Smoke2;
    Drawable Smoke2_2;
    /**
     * Five haze puffs trail the chimney. Their x follows the train in 25 px steps, their y is a
     * delayed copy of the column top, their alpha fades by 30 per puff, and the flag alternates
     * the two haze drawables.
     */
    float[] Smoke2_x = new float[SMOKEMAX];
    int[] Smoke2_y = new int[SMOKEMAX];
    int[] Smoke2_a = new int[SMOKEMAX];
    boolean[] Smoke2_flg = new boolean[SMOKEMAX];

    int Train3_alpha;
    boolean Train3_flg;


    /**
     * Train_Motion counts the frames of the six-frame bob. Train_objwait cycles the boost effect
     * sprites.
     */
    int Train_Motion;
    int Train_objwait;

    /**
     * STARNUM loses STARNUM_SMOKE every running frame and STARNUM_SMOKE2 more while the button is
     * held. It gains STARNUM_TRAIN per collected star, and the run ends when it reaches 0.
     */
    float STARNUM;
    float STARNUM_SMOKE=0.25f;
    float STARNUM_SMOKE2=0.25f;
    float STARNUM_TRAIN=15f;
    float STARNUM_TRAIN2=18f;

    /**
     * Decimal digits of STARNUM for the counter, recomputed each update.
     */
    int STARNUM1000;
    int STARNUM100;
    int STARNUM10;
    int STARNUM1;
    int starlabel_x=500;
    int starlabel_y=0;

    /**
     * Countdown until boosting unlocks. It is split into two digits and drawn as obj18_w by
     * obj18_h cells at obj18_x, obj18_y.
     */
    int obj18_num;
    int obj18_10;
    int obj18_1;
    int obj18_x;
    int obj18_y;
    int obj18_w;
    int obj18_h;
    boolean obj18_flg;

    Bitmap STARLABEL;

    /**
     * GALAXY counts whole seconds of normal running. It is the number shown top-left, it drives
     * the speed table, and it unlocks boosting at TRAINTIMER.
     */
    int GALAXY;
    int GALAXY10000;
    int GALAXY1000;
    int GALAXY100;
    int GALAXY10;
    int GALAXY1;
    /**
     * Marker drawn under the button while a boost has carried the train past x 200.
     */
    int obj17_x;
    int obj17_y;
    int obj17_w=50;
    int obj17_h=50;
    boolean obj17_flg;

    int galaxylabel_x=0;
    int galaxylabel_y=0;

    Bitmap GALAXYLABEL;

    /**
     * Pixels the world scrolls per update. It comes from the speed table and is forced to 0 by a
     * crash or by running out of stars.
     */
    int SCRSpeed =5;

    /**
     * Last touch-down point, held until the next PlUpData handles it. EventFlg says one is
     * pending.
     */
    float EventX;
    float EventY;
    boolean EventFlg;

    /**
     * Train_Touch_flg is true while the button is held and makes the smoke column grow. Train_aflg
     * marks boosting, and Train_a is the speed added to Train_x each boosting frame. Train_await
     * counts the frames parked at x 50 before the next boost and also sets the meter fill.
     */
    boolean Train_Touch_flg;
    boolean Train_aflg;
    float Train_x;
    float Train_y;
    float Train_a;
    int Train_await;


    /**
     * Wall-clock time of the last GALAXY tick.
     */
    long FirstTime;

    /**
     * Positions and arrival flags of the two end logos, plus the frame count before the switch to
     * the result screen.
     */
    int rogo01x;
    int rogo02x;
    int rogowait;
    boolean rogo01flg;
    boolean rogo02flg;

    public static final int Yup=40;
    public static final int TRAINTIMER=60;

    public static  final int SMOKEMAX =5;
    /**
     * Pool of particles that rise from the train when a star is collected.
     */
    public static  final int OBJ16MAX =100;
    float[] obj16_x = new float[OBJ16MAX];
    int[] obj16_y = new int[OBJ16MAX];
    boolean[] obj16_flg = new boolean[OBJ16MAX];

    Bitmap OBJBMP16;
    Bitmap OBJBMP17;

    /**
     * Only stores the point. Wall taps, button presses and logo skipping happen in PlUpData, so a
     * second touch before the next update replaces the first.
     */
    void PlBuDown(float x,float y){
        EventX=x;
        EventY=y;

        EventFlg=true;
    }

    /**
     * Ending the hold stops the column from growing, and PlUpData then lets it shrink back.
     */
    void PlBuUp(){

        Train_Touch_flg=false;
    }

    void PlBuMove(float x,float y){
        P.BuDown(x, y);
        // Releasing the touch once the finger leaves the button area
        if(Train_Touch_flg){
            if(x<(bu04_x+120) && x>(bu04_x-40) && y<(bu04_y+120) &&y>(bu04_y-40)){

            }else{
                Train_Touch_flg=false;
            }

        }

        // A raised segment follows the finger's y while the finger is within its 100 px width and
        // within 100 px of its top. At 340 it clamps and locks, stops following, and can carry the
        // train. For example, a finger at y 355 over a piece at 300 moves it to 355, which clamps
        // to 340 and locks.
        for(int i =0 ;i<LOADMAX;i++) {
            if (Load_State[i] == LOADMOVE) {
                if (Load_x[i] < x && Load_x[i]+100 > x && Load_y[i]-100 < y && Load_y[i]+100 > y) {
                    Load_y[i] = (int) y;
                }
                if(Load_y[i]>=340){
                    Load_y[i]=340;
                    Load_State[i]=LOADLOCK;
                }
            }
        }
    }

    /**
     * Resets every field a round uses, so calling it again starts a fresh round.
     */
    void PlInit(Resources res,Context con){

        // The new player is created before the old one is released, and the looping music starts
        // at once.
        MediaPlayer old=mp;
        mp=MediaPlayer.create(con, R.raw.play);
        if(old!=null) old.release();
        mp.setLooping(true);
        mp.start();

        // Recreates the sound pool with room for six streams and loads the six effects used during
        // the run.
        if(sp!=null) sp.release();
        sp=new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        se00=sp.load(con,R.raw.se02, 1);
        se01=sp.load(con,R.raw.se04, 1);
        se02=sp.load(con,R.raw.se05, 1);
        se03=sp.load(con,R.raw.se06, 1);
        se04=sp.load(con,R.raw.se07, 1);
        se05=sp.load(con,R.raw.se08, 1);

        EventFlg=false;
        EndFlg=false;

        // Both logos start off screen: the first 410 px to the left, the second at x 800.
        rogo01x=-410;
        rogo02x=800;
        rogowait=0;
        rogo01flg=false;
        rogo02flg=false;

        FirstTime=System.currentTimeMillis();

        SCRSpeed =5;
        // At 0.25 per frame, 100 stars last 400 frames if none are collected.
        STARNUM=100;
        STARLABEL=BitmapFactory.decodeResource(res, R.drawable.starnum);
        GALAXY=0;
        GALAXYLABEL=BitmapFactory.decodeResource(res, R.drawable.scorenum);


        TrainEvent=TrainUsu;
        TrainEventMove=0;

        // The train starts at x 50 with its bottom at y 340 (290 + 50), the height of a locked
        // segment.
        Train_x=50;
        Train_y=290;
        Train_a=0;
        Train_aflg=false;
        Train_await=0;
        Train_objwait=0;
        saveSpeed=0;

        Train3_alpha=0;
        Train_Motion=0;
        Smoke_rec_y=220;
        Smoke_flg=true;
        Smoke2=res.getDrawable(R.drawable.smok02);
        Smoke2_2=res.getDrawable(R.drawable.smok02_2);

        // Puffs start at x 105, 80, 55, 30 and 5 with alpha 255, 225, 195, 165 and 135. The
        // alternating flags make neighbouring puffs show different drawables.
        for(int i =0;i<SMOKEMAX;i++){
            Smoke2_x[i]=Train_x+55-i*25;
            Smoke2_y[i]=Smoke_rec_y-25;
            Smoke2_a[i]=255-i*30  ;
            if (i % 2 == 0) {
                Smoke2_flg[i] = true;
            } else {
                Smoke2_flg[i] = false;
            }
        }

        BS.Init(res);

        // Segments start at x 0 through 900, all locked at 340, so the track under the train is
        // continuous.
        for(int i =0;i<LOADMAX;i++){
            Load_x[i]=i*100+0;
            Load_y[i]=340;
            Load_State[i]=LOADLOCK;
        }

        for(int i =0;i<WALLMAX;i++){
            Wall_State[i]=WALLFALSE;
        }

        // Stars start off the right edge at x 800..1599 and y 20..179, each with a sideways push
        // of 10 for when it is hit.
        for(int i =0;i<STARMAX;i++){
            double ran = Math.random() * 800;
            Star_x[i]=(int)ran+800;
            ran=Math.random()*160+20;
            Star_y[i]=(int)ran;
            Star_Wait[i]=0;
            Star_mx[i]=10;
            Star_State[i]=STARTRUE;
        }

        for(int i =0;i<OBJ16MAX;i++){
            obj16_flg[i]=false;
        }

        obj17_x=35;
        obj17_y=265;
        obj17_w=50;
        obj17_h =50;
        obj17_flg=false;

        obj18_x=365;
        obj18_y=368;
        obj18_w=40;
        obj18_h=80;
        obj18_flg=true;

        Train3=res.getDrawable(R.drawable.train3);
        OBJBMP13 = BitmapFactory.decodeResource(res, R.drawable.object13);
        OBJBMP14 = BitmapFactory.decodeResource(res, R.drawable.object14);
        OBJBMP05 = BitmapFactory.decodeResource(res, R.drawable.object05);
        OBJBMP04 = BitmapFactory.decodeResource(res, R.drawable.object04);
        WALLBMP=BitmapFactory.decodeResource(res, R.drawable.wall);
        WALLBMP2=BitmapFactory.decodeResource(res, R.drawable.wall2);
        WALLBMP3=BitmapFactory.decodeResource(res, R.drawable.wall3);
        STARBMP=BitmapFactory.decodeResource(res, R.drawable.star);
        STARBMP2=BitmapFactory.decodeResource(res, R.drawable.star2);
        SMOKEBMP00 = BitmapFactory.decodeResource(res, R.drawable.smok00);
        SMOKEBMP00_2 = BitmapFactory.decodeResource(res, R.drawable.smok00_2);
        TRAINBMP = BitmapFactory.decodeResource(res, R.drawable.train);
        TRAINBMP2 = BitmapFactory.decodeResource(res, R.drawable.train2);
        METERBMP = BitmapFactory.decodeResource(res, R.drawable.meter);
        METERBMP2 = BitmapFactory.decodeResource(res, R.drawable.meter2);
        BUBMP04=BitmapFactory.decodeResource(res, R.drawable.button04);
        BUBMP05= BitmapFactory.decodeResource(res, R.drawable.button05);
        ROGOBMP01= BitmapFactory.decodeResource(res, R.drawable.rogo01);
        ROGOBMP02= BitmapFactory.decodeResource(res, R.drawable.rogo02);
        OBJBMP16= BitmapFactory.decodeResource(res, R.drawable.object16);
        OBJBMP17= BitmapFactory.decodeResource(res, R.drawable.object17);
    }

    /**
     * Order matters here: input first, then smoke hits, scrolling and recycling, the train state
     * machine, stars, walls and particles. Digit splits and the speed table follow, and the end
     * sequence last decides the return value.
     */
    int PlUpData(){
        // While running, a tap on the button during a boost ends the boost, and a tap on it
        // otherwise starts the hold. Because the second button check runs after the first, a tap
        // that ends a boost also starts a hold.
        if(EventFlg){
            if(TrainEvent==TrainUsu) {
                P.BuDown(EventX,EventY);
                if(Train_aflg){
                    if(EventX<(bu04_x+120) && EventX>(bu04_x-40) && EventY<(bu04_y+120) &&EventY>(bu04_y-40)){
                        Train_a = 0;
                        Train_aflg=false;
                        EventFlg=false;
                    }
                }
                if(Train_aflg==false){
                    if(EventX<(bu04_x+120) && EventX>(bu04_x-40) && EventY<(bu04_y+120) &&EventY>(bu04_y-40)){
                        sp.play(se01, 1, 1, 0, 0, 1);
                        Train_Touch_flg=true;
                    }
                }
                // The tap box reaches 40 px left and up and 100 px right and down of the wall's
                // corner. Each tap moves the wall one state with its own sound, so two taps remove
                // it.
                for (int i = 0; i < WALLMAX; i++) {
                    if (Wall_State[i] == WALLFALSE) {
                    } else if (Wall_State[i] == WALLDEL) {
                    } else {
                        if (Wall_x[i]-40 < EventX && Wall_x[i]+100 > EventX && Wall_y[i]-40 < EventY && Wall_y[i]+100 > EventY) {
                            Wall_State[i]++;
                            if(Wall_State[i]==WALLCRACK){
                                sp.play(se04, 1, 1, 0, 0, 2);
                            }
                            if(Wall_State[i]==WALLDEL){
                                sp.play(se03, 1, 1, 0,0, 1);
                            }
                            EventFlg=false;
                        }
                    }
                }
            }else{
                // Once the train has left normal running, a tap during the end sequence jumps both
                // logos to their resting places and cuts the slide short.
                if(EndFlg){
                    rogo01x=0;
                    rogo02x=410;
                    rogo01flg=true;
                    rogo02flg=true;
                }
            }
            // Cleared here so that a tap is handled only once, even when it hit nothing.
            EventFlg=false;
        }
        // Holding costs STARNUM_SMOKE2 per frame on top of the normal drain and raises the column
        // top 10 px per frame, down to y 50. With no stars left, the column stops rising.
        if(Train_Touch_flg ==true){
            if(  TrainEvent==TrainUsu) {
                if (STARNUM > 0) {
                    STARNUM -= STARNUM_SMOKE2;
                    if (STARNUM < 0) {
                        STARNUM = 0;
                    }
                    Smoke_rec_y = Smoke_rec_y - 10;
                    if (Smoke_rec_y < 50) {
                        Smoke_rec_y = 50;
                    }
                }
            }
        }
        // Without a boost the column shrinks back 5 px per frame to 220. During a boost it is
        // pinned at its full height.
        if( Train_aflg==false ){
            if(  TrainEvent==TrainUsu) {
                Smoke_rec_y = Smoke_rec_y + 5;
                if (Smoke_rec_y > 220) {
                    Smoke_rec_y = 220;
                }
            }
        }else{
            if( Train_aflg && TrainEvent==TrainUsu ){
                Smoke_rec_y = 50 ;
            }
        }
        Smoke_x=Train_x+50;
        Smoke_y=Smoke_rec_y;
        if (Smoke_flg) {
            Smoke_flg = false;
        } else {
            Smoke_flg = true;
        }

        // A sky star is hit when it overlaps the smoke column. Across, that is the 50 px from
        // Smoke_x; down, it is the span from the column top to Train_y - 5. The star counts as 30
        // px wide and 60 px tall.
        for(int i =0; i< STARMAX; i++) {
            if (Star_State[i] == STARTRUE) {
                if (Star_x[i] < (Smoke_x + 50)  && Star_x[i] + 30 > Smoke_x ) {
                    if(Star_y[i]< (Train_y-5)  && Star_y[i] + 60 > Smoke_y){
                        Star_State[i]=STARHIT;
                    }
                }
            }
        }

        BS.UpData(SCRSpeed);

        int Xdiff=0;

        // A segment that passes x -100 is reset to the right of the others, and the overshoot kept
        // in Xdiff preserves the 100 px spacing. At speed 6 a segment at -96 moves to -102, Xdiff
        // is -2, and it reappears at 898. One in five recycled segments comes back raised at y
        // 100.
        for(int i =0;i<LOADMAX;i++){
            if (Load_State[i] != LOADFALSE) {
                Load_x[i] = Load_x[i] - SCRSpeed;
                if (Load_x[i] < -100) {
                    Xdiff = Load_x[i] + 100;
                    Load_State[i] = LOADFALSE;
                }
            }
            if (Load_State[i] == LOADFALSE) {
                Load_x[i] = 900 + Xdiff;
                double ran = Math.random() * 5;
                if((int)ran==0) {
                    Load_y[i] =100;
                    Load_State[i] = LOADMOVE;
                }else{
                    Load_y[i] =340 ;
                    Load_State[i] = LOADLOCK;
                }
            }

        }

        int CheckCnt=0;

        // The running branch drains stars, ticks the clock, checks support and walls, moves the
        // train for boosting and bobs it. The crash branches only animate until the train leaves
        // the bottom.
        switch(TrainEvent){
            case TrainUsu:

                // Running out of stars stops scrolling and music and ends the run. The break skips
                // the rest of this frame's running logic.
                STARNUM -= STARNUM_SMOKE;
                if(STARNUM<=0){
                    STARNUM=0;
                    SCRSpeed=0;
                    EndFlg=true;
                    mp.stop();
                    break;
                }
                // Each tick counts from the current time, so a late frame delays every later tick
                // instead of being made up.
                if(System.currentTimeMillis() - FirstTime >= 1000){
                    GALAXY++;
                    FirstTime = System.currentTimeMillis();
                }

                // The train is supported when its x lies within a segment and its bottom matches
                // that segment's top. The +52 case covers the bob: normally 290 + 50 = 340, and
                // when raised 288 + 52 = 340. A covering segment at another height, such as a
                // raised one at 100, or no covering segment at all, starts a fall.
                for(int i =0;i<LOADMAX;i++){
                    if( Train_x <= Load_x[i]+100  && Train_x >= Load_x[i]  ){
                        CheckCnt++;
                        if( (Train_y +50 == Load_y[i]) || (Train_y +52 == Load_y[i])  ){

                        }else{
                            TrainEvent=TrainFall;
                            break;
                        }
                    }
                }

                if(CheckCnt==0){
                    TrainEvent=TrainFall;
                }

                // A standing or cracked wall crashes the train once the train's front, Train_x +
                // 100, passes 10 px into it. The crash starts with an upward step of 5.
                for(int i =0;i<WALLMAX;i++){
                    if( Wall_State[i]==WALLTRUE || Wall_State[i]==WALLCRACK ){
                        if( Train_x + 100 > Wall_x[i]+10 ) {
                            sp.play(se05, 1, 1, 0, 0, 2);
                            TrainEventMove = -5;
                            TrainEvent = TrainHit;
                            break;
                        }
                    }
                }

                // Boosting is possible only after TRAINTIMER seconds.
                if(GALAXY >= TRAINTIMER){
                     // While boosting, the speed grows by 0.1 each frame, so after n frames it is
                     // 0.1·n. Train_await is held at 0 for the whole boost.
                     if(Train_aflg){
                            sp.play(se01, 1, 1, 0,0, 1);
                            Train_await=0;
                            Train_a=(float)(Train_a+0.1);
                            Train_x=Train_x+Train_a;
                         if(Train_x>200){
                             obj17_flg=true;
                         }
                        }else if(Train_aflg==false){
                            // Parked at home, the counter is compared before it increments, so the
                            // boost starts on the 311th parked frame, when it reads 310.
                            if(Train_x<=50) {
                                Train_x=50;
                                obj17_flg=false;
                                if(Train_await++==310) {
                                    Train_a = 0;
                                    Train_aflg = true;
                                }
                            }else{
                                Train_a=-10;
                                // The return runs at 10 px per frame but never passes 50. For
                                // example, from x=57, save is 47 and Train_a becomes -7, so the
                                // train stops at exactly 50.
                                float save=Train_x+Train_a;
                                if(save<50){
                                    Train_a=50-Train_x;
                                }
                                Train_x=Train_x+Train_a;
                            }
                        }

                }

                // The train rises 2 px on Train_Motion 5 and drops back on 6, after which the
                // counter restarts at 1, so it is raised one frame in six.
                if(Train_Motion ==5){
                    Train_y -=2;
                }else if(Train_Motion ==6){
                    Train_y +=2;
                    Train_Motion=0;
                }
                Train_Motion++;
                break;
            // In a fall the vertical step starts at 0 and grows by 1 each frame. The smoke follows
            // at half that step with integer division, and the train keeps moving forward at
            // saveSpeed. Passing y 444 ends the run.
            case TrainFall:
                SCRSpeed=0;
                Train_y = Train_y + TrainEventMove;
                Smoke_rec_y = Smoke_rec_y + TrainEventMove/2;
                TrainEventMove++;
                Train_x=Train_x + saveSpeed;
                if(Train_y > 444){
                    EndFlg=true;
                    mp.stop();
                }
                break;
            // In a hit the step starts at -5, so the train first rises 5, 4, 3, 2 and 1 px, then
            // falls faster and faster. It slides back at half the saved speed, and passing y 444
            // ends the run.
            case TrainHit:
                SCRSpeed=0;
                Train_y = Train_y + TrainEventMove;
                Smoke_rec_y = Smoke_rec_y + TrainEventMove;
                TrainEventMove++;
                Train_x=Train_x - saveSpeed/2;
                if(Train_y > 444){
                    EndFlg=true;
                    mp.stop();
                }
                break;
            default:
                break;
        }

        // The puffs keep their x offsets behind the train. Their y values shift back one slot per
        // frame, so puff i sits 25 px above where the column top was i frames ago.
        for(int i =0;i<SMOKEMAX;i++){
            Smoke2_x[i]=Train_x+55-i*25;
        }

        for(int i =SMOKEMAX-1;i>0;i--){
            Smoke2_y[i]=Smoke2_y[i-1];
        }
        Smoke2_y[0]=Smoke_rec_y-25;

        for(int i =0; i< STARMAX; i++) {
            switch(Star_State[i]){
                case STARFALSE:
                    // Respawn uses the same ranges as PlInit.
                    double ran = Math.random() * 800;
                    Star_x[i]=(int)ran+800;
                    ran=Math.random()*160+20;
                    Star_y[i]=(int)ran;
                    Star_Wait[i]=0;
                    Star_mx[i]=10;
                    Star_State[i]=STARTRUE;
                    break;
                case STARTRUE:
                    // Sky stars drift at 1.5 times the scroll speed, which at speed 6 is 9 px per
                    // frame. With an odd speed the cast drops the fraction.
                    Star_x[i]=(int)(Star_x[i]-SCRSpeed*1.5);
                    break;
                case STARCRACK:
                    Star_x[i]=(int)(Star_x[i]-SCRSpeed*1.5);
                    // The wait is compared before it increments, so the collected sprite stays for
                    // five updates before the slot respawns.
                    if(Star_Wait[i]++>3) {
                        Star_State[i] = STARFALSE;
                    }
                    break;
                case STARHIT:
                    // A falling star drops 10 px per frame and slides by Star_mx, which shrinks by
                    // 4 while positive: 10, 6, 2, then -2 for every later frame. The break skips
                    // scrolling and collection until the star reaches the track height of 280.
                    if( Star_y[i] < 280) {
                        Star_y[i] = Star_y[i] + 10;
                        Star_x[i] = Star_x[i] + Star_mx[i];
                        if(Star_mx[i] > 0){
                            Star_mx[i] = Star_mx[i] -4;
                        }
                        break;
                    }else if(Star_y[i] > 280){
                        Star_y[i] = 280;
                    }
                    Star_x[i] = Star_x[i] - SCRSpeed;
                    // Collection needs the star to overlap the train across (90 px of train, 60 px
                    // of star) and to rest exactly 10 px above the train's top, 280 against 290.
                    // So a star is not collected on the bob frame. Each collection adds
                    // STARNUM_TRAIN, which is 15.
                    if(Star_x[i]<(Train_x+90) && Star_x[i]+60 > Train_x){
                        if( Star_y[i] == (Train_y-10)){
                            sp.play(se02, 1, 1, 0, 0, 1);
                            if( Train_aflg==false){
                                STARNUM=STARNUM+STARNUM_TRAIN;
                            }

                            if( Train_aflg ){
                                STARNUM=STARNUM+STARNUM_TRAIN;
                            }

                            int cnt=0;

                            // Up to ten free particles are claimed, spaced 10 px apart from the
                            // train's x and starting at its bottom. If fewer slots are free, fewer
                            // appear.
                            for(int j =0;j<OBJ16MAX;j++){
                                if(obj16_flg[j]==false){
                                    obj16_x[j] = Train_x +cnt*10;
                                    obj16_y[j] = (int)(Train_y+50);
                                    obj16_flg[j]=true;
                                    cnt++;
                                }
                                if(cnt==10){
                                    break;
                                }
                            }
                            Star_State[i] = STARCRACK;
                        }
                    }
                    break;
            }
            if(Star_x[i]<-60){
                Star_State[i]=STARFALSE;
            }
        }

        // Walls go on locked segments still beyond x 800, 30 px in from the segment's left edge.
        // Each free wall slot gets a one in ten roll until one succeeds. The rolls repeat every
        // update while the segment stays past 800, so one segment gets several tries.
        for(int i =0;i<LOADMAX;i++){
            if( Load_State[i] ==LOADLOCK  ){
                if( Load_x[i] > 800 ){
                    for(int j =0;j<WALLMAX;j++){
                        if( Wall_State[j] ==WALLFALSE ) {
                            double ran = Math.random() * 10;
                            if ((int) ran == 0) {
                                Wall_x[j] = Load_x[i] + 30;
                                Wall_y[j] = 280;
                                Wall_Wait[j] = 0;
                                Wall_State[j] = WALLTRUE;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Every placed wall scrolls. A deleted wall also sinks 6 px per frame and frees its slot
        // on the seventh update.
        for(int i =0;i<WALLMAX;i++){
            if(Wall_State[i]!=WALLFALSE){
                Wall_x[i]=Wall_x[i]-SCRSpeed;
            }
            if(Wall_State[i]==WALLDEL){
                Wall_y[i]=Wall_y[i]+6;
                if(Wall_Wait[i]++>5){
                    Wall_State[i]=WALLFALSE;
                }
            }

        }

        // Particles rise 10 px per update and are freed once they pass above Train_y - 5. From
        // 340, with the train at 290, that happens on the sixth update.
        for(int i =0;i<OBJ16MAX;i++){
            if(obj16_flg[i]){
                obj16_y[i]=obj16_y[i]-10;
                if(obj16_y[i]<(Train_y-5)){
                    obj16_flg[i]=false;
                }
            }
        }


        // The casts drop the fraction before each division, so STARNUM 137.5 gives the digits 0,
        // 1, 3 and 7.
        STARNUM1000 = (int)STARNUM/1000;
        STARNUM100=(int) (STARNUM-(STARNUM1000*1000))/100;
        STARNUM10=(int) (STARNUM-(STARNUM1000*1000)-(STARNUM100*100))/10;
        STARNUM1=(int) (STARNUM-(STARNUM1000*1000)-(STARNUM100*100)-(STARNUM10*10));

        // Five digits of GALAXY by the same method, so 1234 gives 0, 1, 2, 3 and 4.
        GALAXY10000 = GALAXY/10000;
        GALAXY1000=(GALAXY-(GALAXY10000*10000))/1000;
        GALAXY100=(GALAXY-(GALAXY10000*10000)-(GALAXY1000*1000))/100;
        GALAXY10=(GALAXY-(GALAXY10000*10000)-(GALAXY1000*1000)-(GALAXY100*100))/10;
        GALAXY1=(GALAXY-(GALAXY10000*10000)-(GALAXY1000*1000)-(GALAXY100*100)-(GALAXY10*10));


        // At GALAXY 60 the countdown reads 00. One second later it goes negative, which hides it
        // for the rest of the round.
        if(obj18_flg){
            obj18_num= TRAINTIMER-GALAXY;
            if( obj18_num <0 ){
                obj18_flg=false;
            }
            obj18_10 = obj18_num/10;
            obj18_1=obj18_num-(obj18_10*10);
        }
        //ステージ難易度


        if(  TrainEvent==TrainUsu) {
            // Speed changes only on the exact listed seconds and holds until the next one. Second
            // 0 raises the initial 5 to 6. From second 100 on, each hundred raises the speed by 2
            // at +30, +50 and +70, then eases it by 2 at +90 and +100, a net gain of 2 per
            // hundred, reaching 30 at second 970.
            switch (GALAXY) {
                case 0:
                    SCRSpeed =6;
                    break;
                case 100:
                    SCRSpeed =8;
                    break;
                case 130:
                    SCRSpeed =10;
                    break;
                case 150:
                    SCRSpeed =12;
                    break;
                case 170:
                    SCRSpeed =14;
                    break;
                case 190:
                    SCRSpeed =12;
                    break;
                case 200:
                    SCRSpeed =10;
                    break;
                case 230:
                    SCRSpeed =12;
                    break;
                case 250:
                    SCRSpeed =14;
                    break;
                case 270:
                    SCRSpeed =16;
                    break;
                case 290:
                    SCRSpeed =14;
                    break;
                case 300:
                    SCRSpeed =12;
                    break;
                case 330:
                    SCRSpeed =14;
                    break;
                case 350:
                    SCRSpeed =16;
                    break;
                case 370:
                    SCRSpeed =18;
                    break;
                case 390:
                    SCRSpeed =16;
                    break;
                case 400:
                    SCRSpeed =14;
                    break;
                case 430:
                    SCRSpeed =16;
                    break;
                case 450:
                    SCRSpeed =18;
                    break;
                case 470:
                    SCRSpeed =20;
                    break;
                case 490:
                    SCRSpeed =18;
                    break;
                case 500:
                    SCRSpeed =16;
                    break;
                case 530:
                    SCRSpeed =18;
                    break;
                case 550:
                    SCRSpeed =20;
                    break;
                case 570:
                    SCRSpeed =22;
                    break;
                case 590:
                    SCRSpeed =20;
                    break;
                case 600:
                    SCRSpeed =18;
                    break;
                case 630:
                    SCRSpeed =20;
                    break;
                case 650:
                    SCRSpeed =22;
                    break;
                case 670:
                    SCRSpeed =24;
                    break;
                case 690:
                    SCRSpeed =22;
                    break;
                case 700:
                    SCRSpeed =20;
                    break;
                case 730:
                    SCRSpeed =22;
                    break;
                case 750:
                    SCRSpeed =24;
                    break;
                case 770:
                    SCRSpeed =26;
                    break;
                case 790:
                    SCRSpeed =24;
                    break;
                case 800:
                    SCRSpeed =22;
                    break;
                case 830:
                    SCRSpeed =24;
                    break;
                case 850:
                    SCRSpeed =26;
                    break;
                case 870:
                    SCRSpeed =28;
                    break;
                case 890:
                    SCRSpeed =26;
                    break;
                case 900:
                    SCRSpeed =24;
                    break;
                case 930:
                    SCRSpeed =26;
                    break;
                case 950:
                    SCRSpeed =28;
                    break;
                case 970:
                    SCRSpeed =30;
                    break;
                default:
                    break;

            }
            // saveSpeed is captured only during normal running, so a crash uses the speed it had
            // when it started. The TrainUsu guard also stops a listed second from restarting the
            // scroll after a crash.
            saveSpeed = SCRSpeed;
        }


        // The left logo slides right and the right one left at 20 px per frame until they rest at
        // 0 and 410. From -410 the first takes 21 steps, the last clamped from 10 to 0. Once both
        // are flagged, the wait is compared before it increments, so GAMERESULT comes on the
        // seventh frame, with the end sound.
        if(EndFlg){
            if(rogo01x<0){
                rogo01x +=20;
                if(rogo01x>0){
                    rogo01x=0;
                }
            }else{
                rogo01flg=true;
            }

            if(rogo02x>410){
                rogo02x +=-20;
                if(rogo02x<410){
                    rogo02x=410;
                }
            }else{
                rogo02flg=true;
            }

            if(rogo01flg && rogo02flg){
                if(rogowait++ >5){
                    sp.play(se00, 1, 1, 0, 0, 1);
                    return GAMERESULT;
                }
            }
        }
        return GAMEPLAY;
    }

    /**
     * Drawing runs back to front: background, track, walls, stars, smoke and haze, train,
     * particles, counters, button, end logos, touch marker, then the overlay.
     */
    void PlDoDraw(Canvas canvas,Resources resources,Paint paint){

        paint.setAntiAlias(true);
        paint.setTextSize(24);

        BS.DoDraw(canvas,paint,resources);

        // LOADFALSE never shows here, because PlUpData turns a recycled slot back into LOADMOVE or
        // LOADLOCK in the same loop.
        for(int i =0;i<LOADMAX;i++){
            if(Load_State[i] == LOADLOCK){
                canvas.drawBitmap(OBJBMP13, Load_x[i],Load_y[i], null);
            }else if(Load_State[i] == LOADMOVE){
                canvas.drawBitmap(OBJBMP14, Load_x[i],Load_y[i], null);
            }
        }

        for(int i =0;i<WALLMAX;i++){
            // An empty slot (WALLFALSE) draws nothing.
            switch(Wall_State[i]){
                case WALLTRUE:
                    canvas.drawBitmap(WALLBMP, Wall_x[i], Wall_y[i], null);
                    break;
                case WALLCRACK:
                    canvas.drawBitmap(WALLBMP2, Wall_x[i], Wall_y[i], null);
                    break;
                case WALLDEL:
                    canvas.drawBitmap(WALLBMP3, Wall_x[i], Wall_y[i], null);
                    break;
            }
        }

        for(int i =0; i< STARMAX; i++) {
            switch (Star_State[i]) {
                case STARTRUE:
                    // Stars still beyond x 900 are skipped, since they can spawn as far out as
                    // 1599.
                    if(Star_x[i]<900){
                        canvas.drawBitmap(STARBMP, Star_x[i], Star_y[i], null);
                    }
                    break;
                case STARCRACK:
                    canvas.drawBitmap(STARBMP2, Star_x[i], Star_y[i], null);
                    break;
                case STARHIT:
                    canvas.drawBitmap(STARBMP, Star_x[i], Star_y[i], null);
                    break;
            }
        }

        // The 50 by 150 source is stretched over the whole column, from its top down to Train_y -
        // 5, so a taller column stretches the same bitmap.
        if(Smoke_flg){
            canvas.drawBitmap(SMOKEBMP00,new Rect(0,0,50,150),new Rect( (int)Train_x+55,Smoke_rec_y,(int)Train_x+105,(int)(Train_y-5)),null );
        }else{
            canvas.drawBitmap(SMOKEBMP00_2,new Rect(0,0,50,150),new Rect( (int)Train_x+55,Smoke_rec_y,(int)Train_x+105,(int)(Train_y-5)),null );
        }

        //モヤ
        for ( int i = SMOKEMAX-1; i >= 0;i-- ) {
            // Puffs are drawn from last to first, so the brightest front puff ends up on top.
            // Toggling each flag here makes every puff switch drawables on each draw.
            if (Smoke2_flg[i]) {
                Smoke2.setAlpha(Smoke2_a[i]);
                Smoke2.setBounds((int) Smoke2_x[i], Smoke2_y[i], (int) Smoke2_x[i] + 50, Smoke2_y[i] + 50);
                Smoke2.draw(canvas);
                Smoke2_flg[i] = false;
            } else {
                Smoke2_2.setAlpha(Smoke2_a[i]);
                Smoke2_2.setBounds((int) Smoke2_x[i], Smoke2_y[i], (int) Smoke2_x[i] + 50, Smoke2_y[i] + 50);
                Smoke2_2.draw(canvas);
                Smoke2_flg[i] = true;
            }
        }
        if(Train_aflg==false){
            canvas.drawBitmap(TRAINBMP, Train_x, Train_y, null);
        }else if(Train_aflg){
            // The boost effect cycles: OBJBMP05 behind the train for three draws, then OBJBMP04
            // ahead of it for four, with the counter reset after it reaches 7.
            if(Train_objwait++ <3){
                canvas.drawBitmap(OBJBMP05, Train_x-50,Train_y-50, null);
            }else{
                canvas.drawBitmap(OBJBMP04, Train_x+100,Train_y-50, null);
                if(Train_objwait>6){
                    Train_objwait=0;
                }
            }

            canvas.drawBitmap(TRAINBMP2, (int)Train_x, (int)Train_y, null);

            // The glow's alpha steps by 50 each draw and turns around at 250 and again at 0 or
            // below. Like the other effect counters here, it advances per draw, not per PlUpData.
            if(Train3_flg){
                Train3_alpha=Train3_alpha+50;
                if(Train3_alpha>=250){
                    Train3_flg=false;
                }
            } else if(Train3_flg==false){
                Train3_alpha=Train3_alpha-50;
                if(Train3_alpha<=0){
                    Train3_flg=true;
                }
            }

            Train3.setAlpha(Train3_alpha);
            Train3.setBounds((int)Train_x,(int)Train_y, (int)Train_x+100, (int)Train_y+50);
            Train3.draw(canvas);
        }

        for(int i =0;i<OBJ16MAX;i++){
            if(obj16_flg[i]){
                canvas.drawBitmap(OBJBMP16, obj16_x[i], obj16_y[i], null);
            }
        }

        // Galaxy title plus five digits. Digit d comes from the 100 px column starting at 384 +
        // 100·d, so 3 uses 684..784.
        canvas.drawBitmap(GALAXYLABEL,new Rect(20,38,380,159 ),new Rect(galaxylabel_x,galaxylabel_y,galaxylabel_x+110,galaxylabel_y+50),null );
        canvas.drawBitmap(GALAXYLABEL,new Rect(GALAXY10000*100+384, 29, (GALAXY10000+1)*100+384, 141),new Rect(galaxylabel_x+100,galaxylabel_y,galaxylabel_x+100+60,galaxylabel_y+40),null );
        canvas.drawBitmap(GALAXYLABEL,new Rect(GALAXY1000*100+384, 29, (GALAXY1000+1)*100+384, 141),new Rect(galaxylabel_x+100+60,galaxylabel_y,galaxylabel_x+100+120,galaxylabel_y+40),null );
        canvas.drawBitmap(GALAXYLABEL,new Rect(GALAXY100*100+384, 29, (GALAXY100+1)*100+384, 141),new Rect(galaxylabel_x+100+120,galaxylabel_y,galaxylabel_x+100+180,galaxylabel_y+40),null );
        canvas.drawBitmap(GALAXYLABEL,new Rect(GALAXY10*100+384, 29, (GALAXY10+1)*100+384, 141),new Rect(galaxylabel_x+100+180,galaxylabel_y,galaxylabel_x+100+240,galaxylabel_y+40),null );
        canvas.drawBitmap(GALAXYLABEL,new Rect(GALAXY1*100+384, 29, (GALAXY1+1)*100+384, 141),new Rect(galaxylabel_x+100+240,galaxylabel_y,galaxylabel_x+100+300,galaxylabel_y+40),null );

        // Star title plus four digits. Digit d comes from the 60 px column at 183 + 60·d, so 7
        // uses 603..663. The digits are drawn 40 px wide at x 620, 660, 700 and 740.
        canvas.drawBitmap(STARLABEL,new Rect(0,20,186,85 ),new Rect(starlabel_x,starlabel_y,starlabel_x+120,starlabel_y+70),null );
        canvas.drawBitmap(STARLABEL,new Rect(STARNUM1000*60+183, 20, (STARNUM1000+1)*60+183, 85),new Rect(starlabel_x+120,starlabel_y,starlabel_x+160,starlabel_y+70),null );
        canvas.drawBitmap(STARLABEL,new Rect(STARNUM100*60+183, 20, (STARNUM100+1)*60+183, 85),new Rect(starlabel_x+160,starlabel_y,starlabel_x+200,starlabel_y+70),null );
        canvas.drawBitmap(STARLABEL,new Rect(STARNUM10*60+183, 20, (STARNUM10+1)*60+183, 85),new Rect(starlabel_x+200,starlabel_y,starlabel_x+240,starlabel_y+70),null );
        canvas.drawBitmap(STARLABEL,new Rect(STARNUM1*60+183, 20, (STARNUM1+1)*60+183, 85),new Rect(starlabel_x+240,starlabel_y,starlabel_x+280,starlabel_y+70),null );
        // The meter fill spans x 250 to Train_await + 225, so it has width only after Train_await
        // passes 25. It reaches 535 at 310, when the boost starts, and METERBMP is drawn over it
        // as the frame.
        canvas.drawBitmap(METERBMP2, new Rect(0, 0, 300, 50), new Rect(250, 385, Train_await+225, 435), null);
        canvas.drawBitmap(METERBMP,200,385,null);

        if(obj18_flg){
            // The countdown digits reuse the star digit strip, stretched to 40 by 80 cells.
            canvas.drawBitmap(STARLABEL,new Rect(obj18_10*60+183, 20, (obj18_10+1)*60+183, 85),new Rect(obj18_x,obj18_y,obj18_x+obj18_w,obj18_y+obj18_h),null );
            canvas.drawBitmap(STARLABEL,new Rect(obj18_1*60+183, 20, (obj18_1+1)*60+183, 85),new Rect(obj18_x+obj18_w,obj18_y,obj18_x+obj18_w+obj18_w,obj18_y+obj18_h),null );
        }

        if(Train_aflg==false){
            canvas.drawBitmap(BUBMP04, bu04_x, bu04_y, null);
        }else{
                if(obj17_flg){
                    // The marker moves down 3 px per draw from 265 and wraps back once it passes
                    // 325.
                    obj17_y=obj17_y+3;
                    if(obj17_y>325) {
                        obj17_y = 265;
                    }
                    canvas.drawBitmap(OBJBMP17, new Rect(0,0,50,50),new Rect(obj17_x,obj17_y,obj17_x+obj17_w,obj17_y+obj17_h), null);
                }
            canvas.drawBitmap(BUBMP05, bu04_x, bu04_y, null);
        }

        if(EndFlg == true){
            canvas.drawBitmap(ROGOBMP01, rogo01x, 0, null);
            canvas.drawBitmap(ROGOBMP02, rogo02x, 0, null);
        }

        P.DoDraw(canvas, resources);
        OS.Draw(canvas, paint);
    }

    void PlEnd(){

        // PlInit releases this player and creates a new one on the next round.
        mp.stop();
    }
}
