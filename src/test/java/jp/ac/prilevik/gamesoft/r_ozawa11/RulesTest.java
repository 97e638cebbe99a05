/*
 * Exercises each scene class on its own, without the activity or surface view. A test makes a
 * scene and initialises it with the application's context and resources. It then calls the scene's
 * update, touch and draw methods by hand, one update standing for one frame. Media info is
 * provided first because the scenes create MediaPlayers. Fields are set directly to put a scene
 * into the state that a rule needs.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the jobs rest on, through the scenes' own methods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    Context con;
    Resources res;
    /**
     * Only a target for draw calls; its pixels are never read.
     */
    final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

    @Before
    public void setUp() {
        GameHost.provideMediaInfo();
        con = RuntimeEnvironment.getApplication();
        res = con.getResources();
    }

    /**
     * Number of set entries, used on the star and object flag arrays.
     */
    static int count(boolean[] flags) {
        int n = 0;
        for (boolean flag : flags) if (flag) n++;
        return n;
    }

    @Test
    public void openingSkipTapCannotStartAndLaterTapsElsewhereChangeNothing() {
        GaOpening o = new GaOpening();
        o.OpInit(con, res);
        o.OpUpData(con);
        // One update has run, so this tap on the start button falls in the intro and only skips
        // it: the next update still returns GAMEOPENING.
        o.OpBuDown(400, 368);
        assertEquals(GaOpening.GAMEOPENING, o.OpUpData(con));
        assertEquals(255, o.bu00_a);
        assertFalse(o.Train_flg);
        assertEquals(0, count(o.Tstar_flg));
        // After the skip, a tap off the button leaves alpha and stars unchanged, and only a tap on
        // the button gives GAMEPLAY.
        o.OpBuDown(100, 300);
        assertEquals(GaOpening.GAMEOPENING, o.OpUpData(con));
        assertEquals(255, o.bu00_a);
        assertEquals(0, count(o.Tstar_flg));
        o.OpBuDown(400, 368);
        assertEquals(GaOpening.GAMEPLAY, o.OpUpData(con));
    }

    @Test
    public void openingTrainCrossesDroppingStarsThenStartButtonFadesIn() {
        GaOpening o = new GaOpening();
        o.OpInit(con, res);
        o.OpUpData(con);
        // The first update drops seven stars; Train_flg holds before each of updates 2 to 53 and
        // is clear after update 53.
        assertEquals(7, count(o.Tstar_flg));
        for (int frame = 2; frame <= 53; frame++) {
            assertTrue(o.Train_flg);
            o.OpUpData(con);
        }
        assertFalse(o.Train_flg);
        // The button's fade comes from draws, not updates. Eight draws bring bu00_a to 200, the
        // level at which GameHost.play taps start. A start tap at 200 already gives GAMEPLAY, and
        // three more draws finish the fade at 255.
        for (int draw = 0; draw < 8; draw++) o.OpDoDraw(canvas, res, new Paint());
        assertEquals(200, o.bu00_a);
        o.OpBuDown(400, 368);
        assertEquals(GaOpening.GAMEPLAY, o.OpUpData(con));
        for (int draw = 0; draw < 3; draw++) o.OpDoDraw(canvas, res, new Paint());
        assertEquals(255, o.bu00_a);
    }

    @Test
    public void explanationTapSelectsEachObjectLaterBoxWinsAndBackKeepsSelection() {
        GaExplain e = new GaExplain();
        e.ExInit(res, con);
        Set<Integer> heights = new TreeSet<>();
        // Over 12 updates the train's y takes only the values 288 and 290.
        for (int frame = 0; frame < 12; frame++) {
            e.ExUpData();
            heights.add(e.Train_y);
        }
        assertEquals(Set.of(288, 290), heights);
        // Rows of x, y and the selection that a tap there gives; each tap keeps the scene at
        // GAMEEXPLAIN.
        int[][] taps = {{650, 100, GaExplain.LOAD}, {100, 315, GaExplain.TRAIN}, {250, 315, GaExplain.TRAIN2},
                {530, 160, GaExplain.STAR}, {460, 310, GaExplain.WALL}, {400, 410, GaExplain.METER},
                {50, 410, GaExplain.BU04}, {140, 410, GaExplain.BU05}, {650, 35, GaExplain.SLABEL},
                {200, 20, GaExplain.GALAXY}};
        for (int[] tap : taps) {
            e.ExBuDown(tap[0], tap[1]);
            assertEquals(GaExplain.GAMEEXPLAIN, e.ExUpData());
            assertEquals("tap at " + tap[0] + "," + tap[1], tap[2], e.Select_Flg);
        }
        // A tap on no object keeps the last selection, here GALAXY.
        e.ExBuDown(300, 200);
        e.ExUpData();
        assertEquals(GaExplain.GALAXY, e.Select_Flg);
        // With the star moved onto the wall, a tap inside both boxes selects WALL, so the wall's
        // box wins over the star's.
        e.Star_x = e.Wall_x;
        e.Star_y = e.Wall_y;
        e.ExBuDown(e.Wall_x + 30, e.Wall_y + 30);
        e.ExUpData();
        assertEquals(GaExplain.WALL, e.Select_Flg);
        // Back returns GAMEOPENING and stops the music but keeps the selection.
        e.ExBuDown(700, 440);
        assertEquals(GaExplain.GAMEOPENING, e.ExUpData());
        assertFalse(e.mp.isPlaying());
        assertEquals(GaExplain.WALL, e.Select_Flg);
    }

    GaPlay play() {
        GaPlay p = new GaPlay();
        p.PlInit(res, con);
        return p;
    }

    @Test
    public void playRecycledPieceCarriesOvershoot() {
        GaPlay p = play();
        // Within 30 updates piece 0 is recycled to x 800 or beyond, landing exactly 100 px right
        // of piece 9.
        for (int frame = 0; p.Load_x[0] < 800; frame++) {
            assertTrue(frame < 30);
            p.PlUpData();
        }
        assertEquals(p.Load_x[9] + 100, p.Load_x[0]);
    }

    @Test
    public void playTrainFallsOverRaisedPieceOrGapThenTapSnapsLogos() {
        GaPlay p = play();
        // A moving piece raised to y 100, like a missing LOADFALSE piece, makes the train fall on
        // the next update.
        p.Load_State[0] = GaPlay.LOADMOVE;
        p.Load_y[0] = 100;
        p.PlUpData();
        assertEquals(GaPlay.TrainFall, p.TrainEvent);

        p = play();
        p.Load_State[0] = GaPlay.LOADFALSE;
        p.PlUpData();
        assertEquals(GaPlay.TrainFall, p.TrainEvent);
        // Within 40 updates the fall ends the round with the train below y 444 and the music
        // stopped.
        for (int frame = 0; !p.EndFlg; frame++) {
            assertTrue(frame < 40);
            p.PlUpData();
        }
        assertTrue(p.Train_y > 444);
        assertFalse(p.mp.isPlaying());
        // A tap during the end sequence puts both logos at once at their final x, 0 and 410. The
        // scene then returns GAMEPLAY six more times and GAMERESULT on the seventh update after
        // the tap.
        p.PlBuDown(400, 200);
        assertEquals(GaPlay.GAMEPLAY, p.PlUpData());
        assertEquals(0, p.rogo01x);
        assertEquals(410, p.rogo02x);
        for (int frame = 0; frame < 5; frame++) assertEquals(GaPlay.GAMEPLAY, p.PlUpData());
        assertEquals(GaPlay.GAMERESULT, p.PlUpData());
    }

    @Test
    public void playWallStepsWhenTappedAndStandingWallKnocksTrainOff() {
        GaPlay p = play();
        p.PlUpData();
        p.Wall_State[0] = GaPlay.WALLTRUE;
        p.Wall_x[0] = 400;
        p.Wall_y[0] = 280;
        // Each tap 30 px into the wall at y 310 steps it once, from standing to cracked to
        // deleted, and a further tap leaves it deleted. It stays deleted for four updates, becomes
        // WALLFALSE on the fifth, and TrainEvent is then TrainUsu.
        int[] steps = {GaPlay.WALLCRACK, GaPlay.WALLDEL, GaPlay.WALLDEL};
        for (int step : steps) {
            p.PlBuDown(p.Wall_x[0] + 30, 310);
            p.PlUpData();
            assertEquals(step, p.Wall_State[0]);
        }
        for (int frame = 0; frame < 4; frame++) p.PlUpData();
        assertEquals(GaPlay.WALLDEL, p.Wall_State[0]);
        p.PlUpData();
        assertEquals(GaPlay.WALLFALSE, p.Wall_State[0]);
        assertEquals(GaPlay.TrainUsu, p.TrainEvent);

        // At x 100 a deleted wall leaves TrainEvent at TrainUsu, while a standing one gives
        // TrainHit, and the next update puts the train at y 285.
        p = play();
        p.Wall_State[0] = GaPlay.WALLDEL;
        p.Wall_x[0] = 100;
        p.PlUpData();
        assertEquals(GaPlay.TrainUsu, p.TrainEvent);
        p.Wall_State[0] = GaPlay.WALLTRUE;
        p.PlUpData();
        assertEquals(GaPlay.TrainHit, p.TrainEvent);
        p.PlUpData();
        assertEquals(285, p.Train_y, 0);
    }

    @Test
    public void playHeldSmokeRisesAndCatchesStarThatFallsAndIsCollectedForFifteen() {
        GaPlay p = play();
        p.PlUpData();
        float stars = p.STARNUM;
        // Tapping 60,410 sets the hold, puts Smoke_rec_y at 215 and takes 0.5 from STARNUM on that
        // update. Moving the touch away clears the hold, and the next update moves Smoke_rec_y to
        // 220.
        p.PlBuDown(60, 410);
        p.PlUpData();
        assertTrue(p.Train_Touch_flg);
        assertEquals(215, p.Smoke_rec_y);
        assertEquals(stars - 0.5f, p.STARNUM, 0.001);
        p.PlBuMove(400, 200);
        assertFalse(p.Train_Touch_flg);
        p.PlUpData();
        assertEquals(220, p.Smoke_rec_y);

        // The smoke hits a star at 110,200 on the next update, and within 40 updates the star
        // turns STARCRACK at y 280. STARNUM is read before each update, so the final check covers
        // the collecting update alone: plus 15, less 0.25. Ten obj16 flags are then set.
        p.Star_x[0] = 110;
        p.Star_y[0] = 200;
        p.PlUpData();
        assertEquals(GaPlay.STARHIT, p.Star_State[0]);
        for (int frame = 0; p.Star_State[0] == GaPlay.STARHIT; frame++) {
            assertTrue(frame < 40);
            stars = p.STARNUM;
            p.PlUpData();
        }
        assertEquals(GaPlay.STARCRACK, p.Star_State[0]);
        assertEquals(280, p.Star_y[0]);
        assertEquals(stars + 15 - 0.25f, p.STARNUM, 0.001);
        assertEquals(10, count(p.obj16_flg));
    }

    @Test
    public void playStarsDrainToEndSequenceThatLeadsToResult() {
        GaPlay p = play();
        // With FirstTime an hour ahead and GALAXY set by hand, the first update with 0.5 stars
        // leaves the round running. The second ends it with STARNUM and SCRSpeed at 0 and the
        // music stopped. Without a tap, 26 more updates return GAMEPLAY and the next gives
        // GAMERESULT, with the logos at 0 and 410.
        p.GALAXY = 5;
        p.FirstTime = System.currentTimeMillis() + 3_600_000;
        p.STARNUM = 0.5f;
        p.PlUpData();
        assertFalse(p.EndFlg);
        p.PlUpData();
        assertTrue(p.EndFlg);
        assertEquals(0, p.STARNUM, 0);
        assertEquals(0, p.SCRSpeed);
        assertFalse(p.mp.isPlaying());
        for (int frame = 2; frame < 28; frame++) assertEquals(GaPlay.GAMEPLAY, p.PlUpData());
        assertEquals(GaPlay.GAMERESULT, p.PlUpData());
        assertEquals(0, p.rogo01x);
        assertEquals(410, p.rogo02x);
    }

    /** Walls gone, raised pieces locked and stars kept, so that the train runs on. */
    static void clearTrack(GaPlay p) {
        // Y 340 is the height at which a dragged piece locks, as the drag in JobsTest shows.
        for (int i = 0; i < GaPlay.WALLMAX; i++) p.Wall_State[i] = GaPlay.WALLFALSE;
        for (int i = 0; i < GaPlay.LOADMAX; i++) {
            p.Load_State[i] = GaPlay.LOADLOCK;
            p.Load_y[i] = 340;
        }
        p.STARNUM = 100;
    }

    @Test
    public void playBoostArmsAfter310ParkedFramesFromGalaxy60AndTapCancelsIt() {
        GaPlay p = play();
        // At GALAXY 59 five updates leave Train_await at 0. From 60, Train_aflg is clear before
        // each of 311 updates and set after the last. Ten updates later the train is at x 55.5 and
        // Smoke_rec_y at 50. The tap at 60,410 then clears the flag and puts the train back at x
        // 50.
        p.GALAXY = 59;
        p.FirstTime = System.currentTimeMillis() + 3_600_000;
        for (int frame = 0; frame < 5; frame++) {
            clearTrack(p);
            p.PlUpData();
        }
        assertEquals(0, p.Train_await);
        p.GALAXY = 60;
        for (int frame = 0; frame < 311; frame++) {
            assertFalse(p.Train_aflg);
            clearTrack(p);
            p.PlUpData();
        }
        assertTrue(p.Train_aflg);
        for (int frame = 0; frame < 10; frame++) {
            clearTrack(p);
            p.PlUpData();
        }
        assertEquals(55.5f, p.Train_x, 0.01);
        assertEquals(50, p.Smoke_rec_y);
        p.PlBuDown(60, 410);
        clearTrack(p);
        p.PlUpData();
        assertFalse(p.Train_aflg);
        assertEquals(50, p.Train_x, 0);
    }

    @Test
    public void playSpeedFollowsTableAtListedSecondsOnly() {
        GaPlay p = play();
        p.FirstTime = System.currentTimeMillis() + 3_600_000;
        // Pairs of GALAXY and expected SCRSpeed, one update each on the same round. At 101 the
        // speed is still the 8 set at 100, and the speed drops from 14 at 170 to 12 at 190.
        int[][] table = {{0, 6}, {100, 8}, {101, 8}, {170, 14}, {190, 12}, {970, 30}};
        for (int[] step : table) {
            p.GALAXY = step[0];
            clearTrack(p);
            p.PlUpData();
            assertEquals("GALAXY " + step[0], step[1], p.SCRSpeed);
        }
    }

    @Test
    public void resultSplitsDigitsTapSkipsLogoAndFlyingObjectDropsIsHitAndResets() {
        GaResult r = new GaResult();
        r.ReInit(12345, con, res);
        // After init and one draw with 12345, the five digit fields hold 1 to 5.
        r.ReDoDraw(canvas, res, new Paint(), 12345);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5},
                new int[] {r.GALAXY10000, r.GALAXY1000, r.GALAXY100, r.GALAXY10, r.GALAXY1});
        // The first update puts the logo at y -18; obj03flg is clear before update 35 and set
        // after it.
        r.ReUpData();
        assertEquals(-18, r.rogo_y);
        assertTrue(r.rogo_flg);
        for (int frame = 2; frame <= 35; frame++) {
            assertFalse(r.obj03flg);
            r.ReUpData();
        }
        assertTrue(r.obj03flg);
        // A tap 40,20 into the flying object clears rogo_flg and marks the object DELL. Within 30
        // updates it is TRUE again at -80,170, with obj03flg clear.
        r.ReBuDown(r.obj01x + 40, r.obj01y + 20);
        assertEquals(GaResult.GAMERESULT, r.ReUpData());
        assertFalse(r.rogo_flg);
        assertEquals(GaResult.DELL, r.obj01flg);
        for (int frame = 0; r.obj01flg != GaResult.TRUE; frame++) {
            assertTrue(frame < 30);
            r.ReUpData();
        }
        assertEquals(-80, r.obj01x);
        assertEquals(170, r.obj01y);
        assertFalse(r.obj03flg);
    }

    @Test
    public void backScreenPointLeavingLeftComesBackAtRightEdge() {
        BackScreen b = new BackScreen();
        b.Init(res);
        // Starting from x 3 and 1 with UpData(10), one update clears both flags and the next sets
        // them again, with the points at 795 and 798.
        b.Pixel_x[0] = 3;
        b.BPixel_x[0] = 1;
        b.UpData(10);
        assertFalse(b.Pixel_Flg[0]);
        assertFalse(b.BPixel_Flg[0]);
        b.UpData(10);
        assertTrue(b.Pixel_Flg[0]);
        assertEquals(795, b.Pixel_x[0], 0);
        assertEquals(798, b.BPixel_x[0], 0);
    }
}
