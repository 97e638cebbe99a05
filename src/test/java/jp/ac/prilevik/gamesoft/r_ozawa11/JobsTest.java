/*
 * Runs the whole app under Robolectric through GameHost, with a new launch for each test. Each
 * test sends touches to the view, waits on posted frames or scene fields, then checks pixels,
 * scene state and the scenes' MediaPlayers. Frames are numbered from 1, and only the last 16 are
 * kept, so a test must read a frame soon after it is posted.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import static jp.ac.prilevik.gamesoft.r_ozawa11.DrawSurfaceView.GAMEEXPLAIN;
import static jp.ac.prilevik.gamesoft.r_ozawa11.DrawSurfaceView.GAMEOPENING;
import static jp.ac.prilevik.gamesoft.r_ozawa11.DrawSurfaceView.GAMEPLAY;
import static jp.ac.prilevik.gamesoft.r_ozawa11.DrawSurfaceView.GAMERESULT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a job (../shared/jobs.md), each through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.CanvasSurfaceView.class, qualifiers = GameHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * ARGB values compared exactly with Bitmap.getPixel, so moving or recolouring any drawn part
     * breaks the pixel checks.
     */
    static final int TITLE = 0xff3050a0, TRAIN = 0xffd03030, HIGHLIGHT = 0xff00ffff,
            TRAIN_BAND = 0xffa02020, MARKER = 0xffff00ff;

    GameHost host;

    @Before
    public void launch() {
        host = new GameHost();
    }

    @After
    public void leave() {
        // A second destroySurface would wait for one more frame after the surface has already
        // ended, and fail after the 60 s wait.
        if (!host.destroyed) host.destroySurface();
    }

    /** Also the start command: saves the opening's 25th frame as target/start.png. */
    @Test
    public void start() throws Exception {
        Bitmap frame = host.frame(25);
        save(frame, "start.png");
        assertTrue((host.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(host.activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(GAMEOPENING, host.view.GAMESCENE);
        assertTrue(host.view.GO.mp.isPlaying());
        // After 25 frames the train is at x 375 and has revealed 255 px of the title.
        assertEquals(TITLE, frame.getPixel(100, 40));
        assertEquals(TRAIN, frame.getPixel(425, 105));

        // A frame whose work takes 20 ms sleeps the other 20 of its 40.
        host.holder.lockDelay = 20;
        // The frame in progress may have locked its canvas before lockDelay was set, so timing
        // starts two frames on.
        int first = host.holder.frames + 2;
        host.frame(first + 10);
        // Frame n sits at index (n - 1) % 16, so this spans frame first to frame first + 10, which
        // is ten intervals; at 40 ms each that is 400 ms, inside the 380 to 500 ms window.
        long span = host.holder.postedAt[(first + 9) % 16] - host.holder.postedAt[(first - 1) % 16];
        assertTrue("10 frames took " + span / 1_000_000 + " ms", span < 500_000_000L && span > 380_000_000L);
    }

    static void save(Bitmap frame, String name) throws Exception {
        // Writes under the relative directory target, which FileOutputStream requires to exist
        // already.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void openingTapSkipsIntroThenStartButtonPlays() {
        // The start button's spot, tapped during the intro, only skips it: the train and stars go
        // and the button reaches full alpha, but play starts only on a second tap.
        host.tap(400, 368);
        GaOpening opening = host.view.GO;
        GameHost.until("the skip", () -> opening.bu00_a == 255);
        host.nextFrames(1);
        assertEquals(GAMEOPENING, host.view.GAMESCENE);
        assertFalse(opening.Train_flg);
        for (boolean star : opening.Tstar_flg) assertFalse(star);
        host.tap(400, 368);
        host.scene(GAMEPLAY);
    }

    @Test
    public void openingExplanationButtonLeadsToExplanation() {
        host.tap(730, 440);
        host.scene(GAMEEXPLAIN);
        assertTrue(host.view.GE.mp.isPlaying());
    }

    @Test
    public void explanationHighlightsTappedObjectAndBackReturnsToOpening() {
        host.tap(730, 440);
        host.scene(GAMEEXPLAIN);
        assertEquals(GaExplain.False, host.view.GE.Select_Flg);
        // Selecting the train shows a cyan highlight and a darker train band. frame(frames) below
        // reads the latest posted frame, which follows the selection.
        host.tap(100, 315);
        GameHost.until("the train selected", () -> host.view.GE.Select_Flg == GaExplain.TRAIN);
        host.nextFrames(1);
        Bitmap frame = host.frame(host.holder.frames);
        assertEquals(HIGHLIGHT, frame.getPixel(100, 273));
        assertEquals(TRAIN_BAND, frame.getPixel(410, 110));

        // Held so that its state can be checked once the explanation is entered a second time.
        MediaPlayer first = host.view.GE.mp;
        host.tap(700, 440);
        host.scene(GAMEOPENING);
        assertFalse(host.view.GE.mp.isPlaying());
        assertTrue(host.view.GO.mp.isPlaying());
        // Coming back releases the first visit's player.
        host.tap(730, 440);
        host.scene(GAMEEXPLAIN);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void playRoundRunsToItsEndAndResultShowsGalaxy() {
        // Without touches the round ends by itself. The result then splits the round's GALAXY into
        // five digit fields that must add back up to it.
        host.play();
        host.scene(GAMERESULT);
        GaPlay play = host.view.GP;
        GaResult result = host.view.GR;
        assertTrue(play.EndFlg);
        assertFalse(play.mp.isPlaying());
        assertTrue(result.mp.isPlaying());
        assertTrue(play.GALAXY > 0);
        assertEquals(play.GALAXY, result.GALAXY10000 * 10000 + result.GALAXY1000 * 1000
                + result.GALAXY100 * 100 + result.GALAXY10 * 10 + result.GALAXY1);
    }

    /** Plays on, breaking walls and retrying ended rounds, until a raised piece is in view. */
    @Test
    public void playRaisedPieceDraggedDownLocksAtTrackHeight() {
        host.play();
        GaPlay play = host.view.GP;
        int piece = -1;
        // Gives up after 180 s. Each pass taps retry if a round has ended, and looks for a moving
        // piece between x 150 and 650. It also taps each wall at most WALLCRACK short of x 650 so
        // that the round goes on.
        long end = System.currentTimeMillis() + 180_000;
        while (piece < 0) {
            assertTrue("no raised piece came", System.currentTimeMillis() < end);
            if (host.view.GAMESCENE == GAMERESULT) {
                host.tap(500, 378);
                host.scene(GAMEPLAY);
            }
            for (int i = 0; i < GaPlay.LOADMAX; i++) {
                if (play.Load_State[i] == GaPlay.LOADMOVE && play.Load_x[i] > 150 && play.Load_x[i] < 650) piece = i;
            }
            for (int i = 0; i < GaPlay.WALLMAX; i++) {
                if (play.Wall_State[i] <= GaPlay.WALLCRACK && play.Wall_x[i] < 650) {
                    // Walls are tapped 30 px right of their x at y 310, and a frame is awaited so
                    // the tap is taken before the next check.
                    host.tap(play.Wall_x[i] + 30, 310);
                    host.nextFrames(1);
                }
            }
            GameHost.pause(5);
        }
        // The drag runs from y 110 to 345, 50 px into the piece; the checks for LOADLOCK at y 340
        // follow the up directly, without waiting for a frame.
        float x = play.Load_x[piece] + 50;
        host.touch(MotionEvent.ACTION_DOWN, x, 110);
        for (int y : new int[] {190, 280, 345}) host.touch(MotionEvent.ACTION_MOVE, x, y);
        host.touch(MotionEvent.ACTION_UP, x, 345);
        assertEquals(GaPlay.LOADLOCK, play.Load_State[piece]);
        assertEquals(340, play.Load_y[piece]);
    }

    @Test
    public void resultRetryStartsNewRoundAndTitleReturnsToOpening() {
        host.play();
        host.scene(GAMERESULT);
        // The first visit's result player, which must be released (END) once the result is reached
        // again. 500,378 is retry and 300,378 is the title button.
        MediaPlayer first = host.view.GR.mp;
        host.tap(500, 378);
        host.scene(GAMEPLAY);
        assertFalse(host.view.GP.EndFlg);
        assertTrue(host.view.GP.mp.isPlaying());
        host.scene(GAMERESULT);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        host.tap(300, 378);
        host.scene(GAMEOPENING);
        assertFalse(host.view.GR.mp.isPlaying());
    }

    /** Saves the play scene's marked frame as target/marker.png. */
    @Test
    public void touchMarkerShowsOnTheNextFrameOnly() throws Exception {
        assertMarkedOnce(400, 250);
        host.tap(730, 440);
        host.scene(GAMEEXPLAIN);
        assertMarkedOnce(650, 250);
        host.tap(700, 440);
        host.scene(GAMEOPENING);
        host.play();
        save(host.frame(assertMarkedOnce(600, 150)), "marker.png");
    }

    int assertMarkedOnce(int x, int y) {
        // For example, with frames at 10 when the down is sent, taken is 12 and frame 13 is
        // awaited. Frames 11 and 12 are searched for the marker, and the frame after the marked
        // one must be plain.
        int before = host.holder.frames;
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        // Taken by the frame after the one in progress when the touch arrived.
        int taken = host.holder.frames + 2;
        host.touch(MotionEvent.ACTION_UP, x, y);
        // Awaiting taken + 1 means the frame after any marked one is already posted when it is
        // checked.
        host.frame(taken + 1);
        int marked = before + 1;
        while (!marked(host.frame(marked), x, y)) {
            assertTrue("no marker after the tap at " + x + "," + y, ++marked <= taken);
        }
        assertFalse(marked(host.frame(marked + 1), x, y));
        return marked;
    }

    /**
     * Looks at four pixels 107 or 108 px out from the touch, on column x - 1 above and below and
     * on row y - 1 left and right. For a touch at 400,250 these are 399,142, 399,357, 292,249 and
     * 507,249.
     */
    static boolean marked(Bitmap frame, int x, int y) {
        return frame.getPixel(x - 1, y - 108) == MARKER && frame.getPixel(x - 1, y + 107) == MARKER
                && frame.getPixel(x - 108, y - 1) == MARKER && frame.getPixel(x + 107, y - 1) == MARKER;
    }

    @Test
    public void leavingFinishesAndEndsTheThreadAndItsMusic() {
        host.play();
        // Once the activity is finishing and its surface destroyed, no frame may be posted for 200
        // ms and none of the four scenes' players may still play.
        host.controller.pause();
        assertTrue(host.activity.isFinishing());
        host.destroySurface();
        int frames = host.holder.frames;
        GameHost.pause(200);
        assertEquals(frames, host.holder.frames);
        assertFalse(host.view.GP.mp.isPlaying());
        assertFalse(host.view.GO.mp.isPlaying());
        assertFalse(host.view.GE.mp.isPlaying());
        assertFalse(host.view.GR.mp.isPlaying());
    }
}
