package jp.ac.prilevik.gamesoft.r_ozawa11;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric's stand-in leaves out: a surface whose canvas is an 800x480
 * bitmap, the surface callbacks Android makes when the window shows and goes, and media info for
 * the sounds. The app's own classes do the rest. Tests using it run with
 * {@code @Config(shadows = GameHost.CanvasSurfaceView.class, qualifiers = GameHost.SCREEN)} and
 * {@code @GraphicsMode(NATIVE)}.
 */
public class GameHost {
    public static final String SCREEN = "w800dp-h480dp-land-mdpi";

    /** Gives every SurfaceView a holder that draws into a bitmap. */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        final CanvasHolder holder = new CanvasHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Keeps the last frames posted, numbered from 1, and when each was posted. */
    static class CanvasHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        final Bitmap surface = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        final Bitmap[] kept = new Bitmap[16];
        final long[] postedAt = new long[16];
        volatile int frames;
        volatile long lockDelay;

        public void addCallback(Callback callback) { callbacks.add(callback); }
        public void removeCallback(Callback callback) { callbacks.remove(callback); }
        public boolean isCreating() { return false; }
        public void setType(int type) {}
        public void setFixedSize(int width, int height) {}
        public void setSizeFromLayout() {}
        public void setFormat(int format) {}
        public void setKeepScreenOn(boolean screenOn) {}
        public Surface getSurface() { return null; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 800, 480); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

        public Canvas lockCanvas() {
            pause(lockDelay);
            return new Canvas(surface);
        }

        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            kept[frames % kept.length] = surface.copy(Bitmap.Config.ARGB_8888, false);
            postedAt[frames % kept.length] = System.nanoTime();
            frames++;
        }
    }

    final ActivityController<SampleSurView> controller;
    final SampleSurView activity;
    final DrawSurfaceView view;
    final CanvasHolder holder;
    boolean destroyed;

    /** Launches the app, shows its window and waits for the first frame. */
    GameHost() {
        provideMediaInfo();
        controller = Robolectric.buildActivity(SampleSurView.class).setup();
        activity = controller.get();
        view = (DrawSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        holder = ((CanvasSurfaceView) Shadow.extract(view)).holder;
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
            callback.surfaceCreated(holder);
        }
        frame(1);
    }

    /** Without media info, Robolectric's MediaPlayer.create returns null. */
    static void provideMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    /** Ends the surface as Android does when the window goes, just after a frame is posted. */
    void destroySurface() {
        destroyed = true;
        frame(holder.frames + 1);
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
            callback.surfaceDestroyed(holder);
        }
    }

    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(5);
        }
    }

    /** A real sleep: Robolectric's SystemClock.sleep only moves its own clock. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Frame number n (from 1), once it is posted. */
    Bitmap frame(int n) {
        until("frame " + n, () -> holder.frames >= n);
        synchronized (holder) {
            assertTrue("frame " + n + " is no longer kept", holder.frames - n < holder.kept.length);
            return holder.kept[(n - 1) % holder.kept.length];
        }
    }

    /** Waits for the next frame, so that a touch sent before it has been taken. */
    void nextFrames(int count) {
        frame(holder.frames + count);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Waits for the scene, then for its first frame. */
    void scene(int scene) {
        until("scene " + scene, () -> view.GAMESCENE == scene);
        nextFrames(2);
    }

    /** From the opening: skips the intro and taps the start button. */
    void play() {
        tap(100, 300);
        until("the intro to end", () -> view.GO.bu00_a >= 200);
        tap(400, 368);
        scene(DrawSurfaceView.GAMEPLAY);
    }
}
