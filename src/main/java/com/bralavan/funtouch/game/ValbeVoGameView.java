/*
 * Keeps a bitmap-backed drawing surface that does one of two things: it records the local user's
 * touch strokes and sends them as down, move and up messages through the socket handler, or it
 * rebuilds strokes from such messages when another player draws. Both paths end in drawMove, which
 * adds quadratic segments to the current Path and paints it onto the off-screen bitmap, and in
 * endStroke, which copies the finished path and paint into the history used by undo, redo and
 * redraw. Incoming commands are parsed on the calling thread, but each change to path, paint, mode
 * or sender size is posted to the main looper, where touch handling also runs. The bitmap is
 * created lazily on the first move, so clear, undo and redo change no pixels before then.
 */
package com.bralavan.funtouch.game;

import flags.ScreenInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bralavan.funtouch.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.websocket.WebSocketHandler;

/**绘图的View*/
public class ValbeVoGameView  extends View {
    /**
     * ValbeVoGameView drawing surface: it draws local touch strokes and sends them through the
     * socket handler, or replays strokes that another player sent.
     */
    public static final int ZERO = 0;


    public interface DrawCallback {
        void onComplete();
    }
    /**
     * DRAW paints with a SRC transfer mode at the pen size; ERASER uses CLEAR at the eraser size,
     * turning pixels transparent (see setMode).
     */
    public enum Mode {
        DRAW,
        ERASER
    }
    /**
     * In GUESSING the view ignores touches, so only replayed commands change the picture.
     */
    public enum ViewMode{
        DRAWING,
        GUESSING
    }


    /**
     * One entry of the stroke history; redraw replays the entries in order onto the bitmap canvas.
     */
    public static abstract class DrawItem {
        public Paint paint;
        public abstract void draw(Canvas canvas);
    }
    /**
     * Holds copies of the path and paint taken in endStroke, so later edits to the live path or
     * paint never change a stored stroke.
     */
    public static final class PathStroke extends DrawItem {
        public Path path;

        public PathStroke(int i) {
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
    /**
     * Strokes removed by undo; redo takes the last one back first, and clear empties it.
     */
    public ArrayList redoStack;

    /**
     * The stroke in progress; it is reset on each down and after endStroke.
     */
    public Path path;
    /**
     * Finished strokes, oldest first, capped at 100: when 100 are held, the oldest is dropped
     * before a new one is added.
     */
    public ArrayList paths;

    public int eraserSize;
    public Paint paint;
    public int penSize;
    public Mode mode = Mode.DRAW;

    public Canvas canvas;
    public Bitmap bitmap;
    public PorterDuffXfermode drawXfermode, eraserXfermode;
    /**
     * Set once a stroke is saved and cleared when undo removes the only one or on clear; while
     * false, eraser moves draw nothing and eraser strokes are not saved.
     */
    public boolean hasStrokes;
    public ViewMode viewMode = ViewMode.DRAWING;
    public WebSocketHandler socketHandler;
    /**
     * When true, touches are ignored but replayed commands still draw.
     */
    public boolean drawStopped = false;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sender's screen size used to scale incoming points; init sets it to the local screen size,
     * so the scale is 1 until a "down" with "px" arrives.
     */
    public int screenWidth = 320;
    public int screenHeight = 360;
    /**
     * Local screen width and height, sent only with each "down" so the receiver can scale the
     * points.
     */
    public JSONArray screenSize = new JSONArray();


    public void setCallback(DrawCallback callback) {

    }
    public void setSocketHandler(WebSocketHandler socketHandler){
        this.socketHandler = socketHandler;
    }

    public void setViewMode(ViewMode mode){
        this.viewMode = mode;
    }
    public ViewMode getViewMode(){
        return this.viewMode;
    }

    /** Replays one message from another player (see handleCommand). */
    public final void syncDrawAction(JSONObject commandJson) {
        handleCommand(commandJson);
    }

    public final boolean isDoUndoEnabled() {
        return paths != null && !paths.isEmpty();
    }

    public final boolean isDoRedoEnabled() {
        return redoStack != null && !redoStack.isEmpty();
    }

    public void setDrawStop(boolean drawStop){
        this.drawStopped = drawStop;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.setDensity(Bitmap.DENSITY_NONE);
            canvas.drawBitmap(bitmap, 0, 0, null);

        }
    }

    /**
     * Outgoing batch of [x, y] pairs; it is sent when it reaches 60 points or when the stroke
     * ends.
     */
    public JSONArray movePoints = new JSONArray();
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so no later events of it arrive here.
        if(!isEnabled() || getViewMode() == ViewMode.GUESSING){
            return false;
        }
        if(drawStopped){
            return false;
        }

        JSONArray paths;
        // Masking removes the pointer index bits so the action compares with the plain constants.
        final int actionCode = event.getAction()&MotionEvent.ACTION_MASK;
        // Coordinates are cut to whole pixels before being sent and drawn, so the local stroke and
        // the sent points match.
        int x = (int) event.getX();
        int y = (int) event.getY();
        float eventX = x;
        float eventY = y;
        switch (actionCode){
            case MotionEvent.ACTION_DOWN:
                Log.i("GameDrawingView", "MotionEvent.ACTION_DOWN");
                try {
                    paths = new JSONArray();
                    paths.put((double) eventX);
                    paths.put((double) eventY);
                    socketHandler.syncDraw(mode.name(),   "down", getPenColor(), getPenSize(), paths, screenSize);
                } catch (Exception e) {
                }
                lastX = eventX;
                lastY = eventY;
                // Starting the path here lets the first move draw from the touch-down point.
                if (path == null)
                    path = new Path();
                path.reset();
                path.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("GameDrawingView", "MotionEvent.ACTION_MOVE");
                try {
                    paths = new JSONArray();
                    paths.put((double) eventX);
                    paths.put((double) eventY);
                    movePoints.put(paths);
                    // For example, 130 moves send two batches of 60 here and the last 10 at the
                    // lift.
                    if(movePoints.length() == 60){
                        JSONArray copyArray = movePoints;
                        movePoints = new JSONArray();
                        socketHandler.syncDraw(mode.name(),   "move", getPenColor(), getPenSize(), copyArray, null);
                    }
                } catch (Exception e) {
                }
                drawMove(eventX, eventY);
                break;
            // A cancel ends the stroke as a lift does, so its points are not left for the next.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.i("GameDrawingView", "MotionEvent.ACTION_UP");
                try {
                    // Remaining points go out before "up" so the receiver draws them before it
                    // ends the stroke.
                    if(movePoints.length() > 0){
                        JSONArray copyArray = movePoints;
                        movePoints = new JSONArray();
                        socketHandler.syncDraw(mode.name(),   "move", getPenColor(), getPenSize(), copyArray, null);
                    }
                    paths = new JSONArray();
                    paths.put((double) eventX);
                    paths.put((double) eventY);
                    socketHandler.syncDraw(mode.name(),   "up", getPenColor(), getPenSize(), paths, null);
                } catch (Exception e) {
                }
                // The "up" message goes out before the stroke is saved locally.
                endStroke();
        }

        // Every action that passes the checks is consumed, which keeps move and up events coming
        // after a down.
        return  true;
    }

    public float lastX, lastY;

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    /**
     * Smooths the stroke by using the previous point as the control point and the midpoint as the
     * end, then paints the whole path onto the bitmap. Example: last (10,10), new (20,30) gives
     * quadTo(10,10,15,20), then last becomes (20,30). A move with no prior down starts the path at
     * that point.
     */
    public final void drawMove(float tx, float ty){
        if (path == null)
            path = new Path();

        if (path.isEmpty()) {
            Log.i(  "GameDrawingView", "drawMove --> mPath isEmpty");
            lastX = tx;
            lastY = ty;
            path.moveTo(tx, ty);
        }

        path.quadTo(lastX, lastY, (tx + lastX) / 2, (ty + lastY) / 2);
        if (bitmap == null) {
            final int w = getWidth();
            final int h = getHeight();
            // Falls back to 582 by 462 dp when the view has not been measured yet.
            bitmap = Bitmap.createBitmap(w > 0 ? w : ScreenInfo.dpToPx(getContext(), 582), h > 0 ? h : ScreenInfo.dpToPx(getContext(), 462), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);

        }

        // An eraser before any saved stroke draws nothing and leaves lastX and lastY unchanged.
        if (mode != Mode.ERASER || hasStrokes) {
            canvas.drawPath(path, paint);
            invalidate();
            lastX = tx;
            lastY = ty;

        }
    }
    /**
     * Saves draw strokes, and eraser strokes once something exists, so undoing an eraser stroke
     * brings the erased pixels back on redraw.
     */
    public final void endStroke() {

        if (path == null)
            path = new Path();

        if (mode == Mode.DRAW || hasStrokes) {
            try {
                if (paths == null)
                    paths = new ArrayList(100);
                else if (paths.size() == 100)
                    paths.remove(0);

                if (path == null)
                    path = new Path();
                // The copy survives the reset of the live path below.
                final Path newPath = new Path(path);
                final Paint newPaint = new Paint(paint);

                final PathStroke ps = new PathStroke(0);
                ps.path = newPath;
                ps.paint = newPaint;
                paths.add(ps);

                hasStrokes = true;
            } catch (Exception e) {
                Log.e("GameDrawingView", e.toString());
            }
        }
        // The empty path makes the next drawMove without a down start a fresh stroke.
        path.reset();
    }



    public int penAlpha = 255;


    /**
     * Set the pen color;
     */
    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * Set the pen size raw
     */
    public void setPenRawSize(int size) {
        // In eraser mode the size is only stored; setMode applies it when switching back to DRAW.
        penSize = size;
        if (mode == Mode.DRAW)
            paint.setStrokeWidth(penSize);
    }


    /**
     * Set the pen alpha;
     */
    public void setPenAlpha(int alpha) {
        // Applied to the paint only in DRAW mode.
        penAlpha = alpha;
        if (mode == Mode.DRAW)
            paint.setAlpha(penAlpha);
    }
    /**
     * Get the pen color;
     * @return int color of pen
     */
    public int getPenColor() {
        return paint.getColor();
    }

    /**
     * Get the current size of the pen
     * @return int size of pen
     * */
    public int getPenSize() {
        return penSize;
    }
    public int getPenAlpha() {
        return penAlpha;
    }

    /**
     * Strokes and redo history are emptied only once the bitmap exists; the current path is reset
     * either way.
     */
    public final void clear() {
        if (bitmap != null) {
            if (paths != null)
                paths.clear();
            if (redoStack != null)
                redoStack.clear();

            hasStrokes = false;
            bitmap.eraseColor(0);
            invalidate();
        }

        if (path != null)
            path.reset();

    }

    /**
     * Moves the newest stroke to the redo stack and rebuilds the picture from the rest.
     */
    public final void undo() {
            try {
                final int size = paths != null ? paths.size() : 0;

                if (size > 0) {
                    final DrawItem task = (DrawItem)paths.remove(size - 1);
                    if (redoStack == null)
                        redoStack = new ArrayList(100);

                    if (size == 1)
                        hasStrokes = false;

                    redoStack.add(task);


                    redraw();
                }
            }
            catch (Exception e) {
                Log.e("GameDrawingView", e.toString());
            }
    }

    /**
     * Erases to transparent and replays each stroke in order, so eraser strokes clear pixels only
     * from strokes before them.
     */
    public final void redraw() {
        if (paths != null && bitmap != null) {
            bitmap.eraseColor(0);
            for (final Iterator i = paths.iterator(); i.hasNext(); ) {
                final DrawItem task = (DrawItem) i.next();
                task.draw(canvas);
            }
            invalidate();

        }
    }

    /**
     * A non-empty redo stack means undo ran earlier, so the stroke list already exists here.
     */
    public final void redo() {
        try {
            final int size = redoStack != null ? redoStack.size() : 0;
            if (size > 0) {
                final DrawItem task = (DrawItem) redoStack.remove(size - 1);
                paths.add(task);
                hasStrokes = true;
                redraw();
            }
        } catch (Exception e) {
            Log.e("GameDrawingView", e.toString());
        }

    }

    /**
     * Set the drawing mode to draw or eraser
     */
    public void setMode(Mode mode) {
        // A repeated mode changes nothing; a switch swaps both the transfer mode and the stroke
        // width.
        if (mode != this.mode) {
            this.mode = mode;
            if (mode == Mode.DRAW) {
                paint.setXfermode(drawXfermode);

                paint.setStrokeWidth(penSize);
            } else {
                paint.setXfermode(eraserXfermode);

                paint.setStrokeWidth(eraserSize);
            }

        }
    }
    /**
     * Set the eraser size
     */
    public void setEraserSize(int size) {
        this.eraserSize = size;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Get the eraser size in raw
     * @return int size of eraser
     * */
    public int getEraserSize() {
        return eraserSize;
    }

    /**
     * UNDO, REDO and CLEAR need no panel; DRAW and ERASER need one holding "action" and the
     * points. Every change runs in a posted runnable, and because the main looper runs them in
     * posting order, pen settings apply before the points that follow them.
     */
    public final void handleCommand(JSONObject commandJson){
        try {
            final String mode = commandJson.optString("mode");
            final JSONObject panel = commandJson.optJSONObject("panel");
            Log.i("GameDrawingView", "mode is:" + mode);
            if("UNDO".equals(mode)){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        undo();
                    }
                });
                return;
            }
            if("REDO".equals(mode)){

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        redo();
                    }
                });
                return;
            }
            if("CLEAR".equals(mode)){

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clear();
                    }
                });
                return;
            }

            if(panel == null) {
                Log.e("GameDrawingView", "panelObj data is null!");
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if ("DRAW".equals(mode)) {
                        setMode(Mode.DRAW);
                        setPenColor(panel.optInt("color"));
                        setPenRawSize(panel.optInt("stroke"));
                    }
                    if("ERASER".equals(mode)) {
                        setMode(Mode.ERASER);
                    }
                }
            });


            String action = panel.optString("action");
            Log.i("GameDrawingView", "action is: " +action );

            switch (action) {
                case "down":
                    final JSONArray paths = panel.optJSONArray("paths");
                    final JSONArray px = panel.optJSONArray("px");
                    if(px != null){
                        // The sender's size from "down" scales every later point until the next
                        // "down". With sender width 1080 and local width 720, x 540 becomes 360.
                        // Set on the main looper, so points queued before it keep the old size.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                screenWidth = px.optInt(0);
                                screenHeight = px.optInt(1);
                            }
                        });
                    }

                    if(paths != null){

                        // Points are parsed here; they are scaled on the main thread so they use
                        // the sender size set by any earlier post.
                        float x = Float.parseFloat(paths.optString(0));
                        float y = Float.parseFloat(paths.optString(1));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scales against the local screen size, not the view size.
                                float tx = x * ScreenInfo.getScreenSize(getContext())[0] / screenWidth;
                                float ty = y * ScreenInfo.getScreenSize(getContext())[1]/ screenHeight;
                                lastX = tx;
                                lastY = ty;
                                if (path == null)
                                    path = new Path();
                                path.reset();
                                path.moveTo(lastX, lastY);
                            }
                        });
                    }
                    break;
                case "move":
                    final JSONArray movePoints = panel.optJSONArray("paths");
                    if(movePoints != null){

                        int len = movePoints.length();
                        int count = 0;

                        // Each point is posted on its own, so the main thread draws it as a
                        // separate move.
                        for(int i=0;i<len;i++){
                           count++;
                            JSONArray points = movePoints.optJSONArray(i);
                            float x = Float.parseFloat(points.optString(0));
                            float y = Float.parseFloat(points.optString(1));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    float tx = x * ScreenInfo.getScreenSize(getContext())[0] / screenWidth;
                                    float ty = y * ScreenInfo.getScreenSize(getContext())[1]/ screenHeight;
                                    drawMove(tx, ty);
                                }
                            });
                            // After every 6 points the calling thread sleeps 100 ms, so a 60-point
                            // batch takes about a second to post, spreading the replay out over
                            // time.
                            if(count == 6){
                                SystemClock.sleep(100);
                                count = 0;
                            }

                        }
                    }
                    break;
                case "up":
                    // Posted after the point runnables, so the stroke is saved only after all its
                    // points are drawn.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            endStroke();
                        }
                    });
                    break;
            }

        }catch (Exception e){
        }

    }


    public ValbeVoGameView(Context context) {
        super(context);
        init();
    }

    public ValbeVoGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ValbeVoGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Sets the sender size to the local screen size, sets up a round-capped anti-aliased stroke
     * paint, a 3 dp pen and a 30 dp eraser, and starts in draw mode with SRC.
     */
    public final void init() {

        screenWidth = ScreenInfo.getScreenSize(getContext())[0];
        screenHeight = ScreenInfo.getScreenSize(getContext())[1];

        setDrawingCacheEnabled(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        penSize = ScreenInfo.dpToPx(getContext(), 3);
        eraserSize = ScreenInfo.dpToPx(getContext(), 30);
        paint.setStrokeWidth(penSize);

        paint.setColor(getResources().getColor(R.color.valbevo_color_black));
        drawXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(drawXfermode);
        screenSize.put(ScreenInfo.getScreenSize(getContext())[0]);
        screenSize.put(ScreenInfo.getScreenSize(getContext())[1]);


    }


}
