package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Runs the game on its own thread while the surface exists, stepping through the opening,
 * explanation, play and result scenes.
 */
public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public final static int GAMEOPENING = 0;
	public final static int GAMEPLAY    = 1;
	public final static int GAMERESULT  = 2;
	public final static int GAMEEXPLAIN = 3;


	private Thread mThread = null;
	/**
	 * Frame time budget in milliseconds. A frame that takes 15 ms sleeps 25 ms, and one over 40 ms
	 * does not sleep.
	 */
	public final static int FRAMETIME = 40;
	long FirstTime;
	long EndTime;

	volatile boolean GAMERUN = true;
	Canvas canvas;
	GaPlay        GP        = new GaPlay();          //ゲームプレイ
	GaOpening     GO        = new GaOpening();       //ゲームオープニング
	GaResult      GR        = new GaResult();        //ゲーム結果
	GaExplain     GE        = new GaExplain();       //ゲーム説明

	OutScreen OS 			= new OutScreen();

	volatile int   GAMESCENE = GAMEOPENING;
	Paint paint     = new Paint();

	public DrawSurfaceView(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	@Override
	public void run() {
		// Read once per thread start. The surface exists by then because the thread is started
		// from surfaceCreated.
		OS.SCRWidth  = getWidth();                           //画面表示サイズ
		OS.SCRHeight = getHeight();                          //画面表示サイズ
		// Scenes run in a fixed order, each loop only while GAMERUN is set and GAMESCENE holds its
		// value. A scene that returns a value out of order skips the loops in between, but their
		// Init and End calls still run.
		do{
			GO.OpInit(getContext(),getResources());              //ゲームオープニング

			while (GAMERUN && GAMESCENE == GAMEOPENING){
				FirstTime = System.currentTimeMillis();              //時計1
				GAMESCENE = GO.OpUpData(getContext());               //オープニンググラフィック計算

				canvas = getHolder().lockCanvas();               //キャンバス確保 ＿＿＿＿＿＿
				GO.OpDoDraw(canvas, getResources(), paint);      //オープニング描画
				getHolder().unlockCanvasAndPost(canvas);         //キャンバス解放  ￣￣￣￣￣￣

				EndTime = System.currentTimeMillis();

				try {
					if (0 < FRAMETIME-(EndTime-FirstTime)) {
						Thread.sleep(FRAMETIME-(EndTime-FirstTime));
					}
				} catch (InterruptedException e) {
				}
			}
			GO.OpEnd();                                          //ゲームオープニング(終了処理)

			GE.ExInit(getResources(),getContext());              //ゲーム説明
			while(GAMERUN && GAMESCENE == GAMEEXPLAIN){
				FirstTime = System.currentTimeMillis();

				GAMESCENE = GE.ExUpData();

				canvas = getHolder().lockCanvas();
				GE.ExDoDraw(canvas, getResources(), paint);
				getHolder().unlockCanvasAndPost(canvas);

				EndTime = System.currentTimeMillis();

				try {
					if (0 < FRAMETIME-(EndTime-FirstTime)) {
						Thread.sleep(FRAMETIME-(EndTime-FirstTime));
					}
				} catch (InterruptedException e) {
				}
			}
			GE.ExEnd();

			GP.PlInit(getResources(), getContext());             //ゲームプレイ

			while(GAMERUN && GAMESCENE == GAMEPLAY){
				FirstTime = System.currentTimeMillis();         //時計2

				GAMESCENE = GP.PlUpData();                      //ゲームプレイグラフィック計算

				canvas = getHolder().lockCanvas();               //キャンバス確保 ＿＿＿＿＿＿
				GP.PlDoDraw(canvas, getResources(), paint);      //ゲームプレイ描画
				getHolder().unlockCanvasAndPost(canvas);         //キャンバス解放  ￣￣￣￣￣￣

				EndTime = System.currentTimeMillis();

				try {
					if (0 < FRAMETIME-(EndTime-FirstTime)) {
						Thread.sleep(FRAMETIME-(EndTime-FirstTime));
					}
				} catch (InterruptedException e) {
				}
			}
			GP.PlEnd();                                          //ゲームプレイ(終了処理)

			GR.ReInit(GP.GALAXY,getContext(),getResources());              //ゲーム結果
			while(GAMERUN && GAMESCENE == GAMERESULT){
				FirstTime = System.currentTimeMillis();

				GAMESCENE = GR.ReUpData();

				canvas = getHolder().lockCanvas();
				GR.ReDoDraw(canvas, getResources(), paint,GP.GALAXY);
				getHolder().unlockCanvasAndPost(canvas);

				EndTime = System.currentTimeMillis();


				try {
					if (0 < FRAMETIME-(EndTime-FirstTime)) {
						Thread.sleep(FRAMETIME-(EndTime-FirstTime));
					}
				} catch (InterruptedException e) {
				}
			}
			GR.ReEnd();                                          //ゲーム結果(終了処理)
		}while(GAMERUN);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing GAMERUN ends the inner loops and the outer loop, even if the thread writes
		// GAMESCENE again after the -1 below. The thread still passes through the remaining Init
		// and End calls of this round before it exits.
		GAMERUN = false;
		Log.d("", "c1");
		if(GAMESCENE == GAMEOPENING){
			GO.OpEnd();
		}
		if(GAMESCENE == GAMEPLAY){
			GP.PlEnd();
		}
		if(GAMESCENE == GAMEEXPLAIN){
			GE.ExEnd();
		}
		if(GAMESCENE == GAMERESULT){
			GR.ReEnd();
		}
		GAMESCENE = -1;
		Log.d("", "c2");
		boolean retry = true;
		// Keeps joining through interrupts, so this returns only after the game thread has ended.
		while(retry) {
			try {
				mThread.join();     //スレッド消滅待ち
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		Log.d("", "c3");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()){
			// Drag and release are routed only to the play scene.
			case MotionEvent.ACTION_MOVE:
				if(GAMESCENE == GAMEPLAY){
					GP.PlBuMove(event.getX(),event.getY());
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if(GAMESCENE == GAMEOPENING){    				//ゲームオープニング
					GO.OpBuDown(event.getX(),event.getY());
				}
				if(GAMESCENE == GAMEEXPLAIN){    				//ゲーム説明
					GE.ExBuDown(event.getX(), event.getY());}
				if(GAMESCENE == GAMEPLAY){       				//ゲームプレイ
					GP.PlBuDown(event.getX(),event.getY());
				}
				if(GAMESCENE == GAMERESULT){     				//ゲーム結果
					GR.ReBuDown(event.getX(),event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				if(GAMESCENE == GAMEPLAY){
					GP.PlBuUp();
				}
				break;
		}
		// Returning true consumes every event, so the view keeps receiving MOVE and UP after a
		// DOWN.
		return true;
	}
}
