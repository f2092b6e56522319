/*
 * Draws a live wallpaper of hexagons tiled over a filled background whose hue can shift each
 * frame. Once visible, the engine's drawFrame runs through a Handler and re-posts itself every 20
 * ms until the engine turns invisible or its surface is destroyed. Each frame builds one hexagon
 * Path, slides it down each column and then across to the next, and strokes an outline over a
 * white shading fill whose alpha comes from a per-cell PulseCell in a map keyed by grid
 * coordinates. Touches are turned into the same coordinates by hitCell, and rain drops on their
 * own threads walk down a column; both call brighten on the cells they find, while preference
 * changes update flags and sizes.
 */
package com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.service;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PrefsHelper;
import unnamed.PulseCell;

public class HexGridWallpaperService extends WallpaperService {
    public static final float SQRT3 = (float) Math.sqrt(3);
    /**
     * For a hexagon of side s lying on a flat edge, SQRT3 * s is its height from flat edge to flat
     * edge and HALF_SQRT3 * s is the height of its left and right vertices.
     */
    public static final float HALF_SQRT3 = SQRT3 / 2;

    /**
     * color1 is the fill used when personalizeEffect is neither 1 nor 2, and color2 is the outline
     * colour; the engine constructor loads both from preferences.
     */
    public int color1;
    public int color2;

    public GridEngine engine;

    @Override
    public Engine onCreateEngine() {
        // The old engine's drawFrame checks visible first, so clearing it stops that engine from
        // drawing and from re-posting its draw task.
        if (engine != null) {
            engine.visible = false;
            engine = null;
        }
        return (engine = new GridEngine());
    }

    public class GridEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Built on the thread that creates the engine, so drawTask and every frame run on that
         * thread's looper.
         */
        public final Handler handler = new Handler();
        public final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        /**
         * In pixels; the constructor replaces 90 with the ShapeSizeHex preference.
         */
        public float regularLineLength = 90f; // 六边形的边长
        public Path drawPath; // 用来定义六边形路径的Path
        public Paint edgingPaint;
        public Paint fillingPaint;
        public Paint shadingPaint;
        /**
         * Hue in degrees, then saturation and value; only the hue changes from frame to frame.
         */
        public float[] hsv = {0.5f, 1, 0.75f};
        public boolean visible = true;
        public Rect rect;
        /**
         * Keys are (column i, row j) as numbered by drawFrame and hitCell; Point compares by x and
         * y, so a new Point for the same cell finds the stored entry.
         */
        public Map<Point, PulseCell> map;
        public Random random;
        public boolean isTouchEffect, isShadingEffect;
        public int personalizeEffect;
        public boolean isRainEffect;
        public int edgeSize;
        public int surfaceWidth;

        /**
         * Starts at row -1 of one column and moves one row down every 100 ms, passing 120 to
         * brighten on each cell, and stops at the first row with no entry; if shading has never
         * been on, the map is empty and the drop ends at once.
         */
        public class RainDrop implements Runnable {
            public Point point;

            public RainDrop(Point point) {
                this.point = point;
            }

            @Override
            public void run() {
                //当点在可选范围内
                while (map.containsKey(point)) {
                    // Runs on its own thread while the draw thread reads and adds to the same
                    // map, which is why the map is concurrent.
                    final PulseCell cell = map.get(point);
                    //提高点的亮度
                    cell.brighten(120);
                    //向下移动一个点
                    point.y++;
                    //每隔一段时间再移动
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public GridEngine() {
            super();
            // Without this, onTouchEvent receives no touches.
            setTouchEventsEnabled(true);
            Log.e("pkpkpk", "HexWallpaperEngine: =======");

            SharedPreferences preferences = PrefsHelper.getPreferences(HexGridWallpaperService.this);
            color1 = preferences.getInt("color1", -16777114);
            color2 = preferences.getInt("color2", Color.WHITE);
            isTouchEffect = PrefsHelper.getBoolean(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex");
            isShadingEffect = PrefsHelper.getBoolean(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex");
            personalizeEffect = 1;
            isRainEffect = PrefsHelper.getBoolean(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex");
            regularLineLength = PrefsHelper.getInt(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.ShapeSizeHex");
            edgeSize = PrefsHelper.getInt(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.EdgeSizeHex");

            // Paired with the unregister in onDestroy; while registered, settings changes reach
            // the fields below.
            preferences.registerOnSharedPreferenceChangeListener(this);
            edgingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgingPaint.setColor(color2);
            edgingPaint.setStyle(Paint.Style.STROKE);
            edgingPaint.setStrokeWidth(edgeSize);

            fillingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillingPaint.setColor(color1);
            fillingPaint.setStyle(Paint.Style.FILL);


            shadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // White at alpha 0x32; drawFrame overwrites the alpha for every cell.
            shadingPaint.setColor(0x32ffffff);
            shadingPaint.setStyle(Paint.Style.FILL);


            drawPath = new Path();
            random = new Random();
            // Used for the background fill until onSurfaceChanged replaces it with the surface
            // size.
            rect = new Rect(
                    0,
                    0,
                    1080,
                    1557
            );

            map = new ConcurrentHashMap<>();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Posting once starts the loop; drawFrame re-posts itself from then on.
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible also stops a frame that is already running from scheduling another.
            visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onDestroy() {
            PrefsHelper.getPreferences(HexGridWallpaperService.this).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        /**
         * Grid origin in pixels shared by drawFrame and hitCell, so a touch resolves to the cell
         * drawn under it: column i's left edge is at offsetX + i * 1.5 * side, and in even columns
         * row j's top is at offsetY + j * SQRT3 * side, with odd columns half a hexagon lower.
         */
        public float offsetX = 10;
        public float offsetY = -10;

        /**
         * 实际上具体绘制的代码
         */
        public void drawFrame() {
            // When not visible, nothing is drawn and nothing is re-posted, which ends the loop
            // until onVisibilityChanged posts again.
            if (visible) {
                final SurfaceHolder holder = getSurfaceHolder();
                // lockCanvas replaces this and can return null while the surface is not ready; the
                // null check then skips drawing, but the frame is still rescheduled.
                Canvas canvas = new Canvas();
                float longDiameter; // 六边形的宽
                float lineSpacing; // 竖直方向上平铺相邻的六边形时，Y方向上的间距
                // With side 90, longDiameter is 180 and lineSpacing is about 155.9, the hexagon's
                // width and height.
                longDiameter = 2 * regularLineLength;
                lineSpacing = HALF_SQRT3 * 2 * regularLineLength;
                try {
                    canvas = holder.lockCanvas();
                } catch (IllegalArgumentException e) {
                    Log.e("HexDraw-1", "draw -> " + e.getMessage());
                }
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Mode 1 adds 0.25 degrees of hue per frame, so a full 360 cycle takes 1440
                    // frames, about 29 s at the 20 ms delay; mode 2 adds 10 and cycles in 36
                    // frames. The hue resets to 0 once it reaches 360.
                    if (personalizeEffect == 1) {

                        fillingPaint.setColor(Color.HSVToColor(hsv));
                        hsv[0] += 0.25;
                        if (hsv[0] >= 360.0f) {
                            hsv[0] = 0;
                        }
                    } else if (personalizeEffect == 2) {

                        fillingPaint.setColor(Color.HSVToColor(hsv));
                        hsv[0] += 10;
                        if (hsv[0] >= 360.0f) {
                            hsv[0] = 0;
                        }
                    } else {

                        fillingPaint.setColor(color1);
                    }

                    // Fills the whole surface first; the hexagons are then drawn over it.
                    canvas.drawRect(rect, fillingPaint);

                    drawPath.reset();

                    boolean shiftDown = true;

                    float effectiveHeight = canvas.getHeight();
                    float effectiveWidth = canvas.getWidth();

                    //从0,0开始绘制路径
                    drawPath.moveTo(regularLineLength * 0.5f, 0);
                    drawPath.lineTo(regularLineLength * 1.5f, 0);
                    drawPath.lineTo(longDiameter, regularLineLength * HALF_SQRT3);
                    drawPath.lineTo(regularLineLength * 1.5f, lineSpacing);
                    drawPath.lineTo(regularLineLength * 0.5f, lineSpacing);
                    drawPath.lineTo(0, regularLineLength * HALF_SQRT3);
                    drawPath.close();


                    // Starts one column pair (3s wide) to the left of and one row above the
                    // visible area, so cells cut by the edges are still drawn. Java % keeps the
                    // dividend's sign, so a positive offset needs an extra step back. Example with
                    // side 90 and offsets 10, -10: x goes 10, -260, -530 and posX ends at 2, so
                    // the first column is i = -4; y goes -10, -165.9 and posY ends at 1, so the
                    // first row is j = -1.
                    float x = offsetX % (longDiameter * 1.5f);
                    float y = offsetY % (lineSpacing);

                    int posX = (int) (offsetX / (longDiameter * 1.5f));
                    int posY = (int) (offsetY / (lineSpacing));


                    if (offsetX > 0) {
                        x -= (longDiameter * 1.5f);
                        posX++;
                    }
                    if (offsetY > 0) {
                        y -= lineSpacing;
                        posY++;
                    }

                    x -= (longDiameter * 1.5f);
                    posX++;
                    y -= lineSpacing;
                    posY++;

                    drawPath.offset(x, y);

                    // 每一列开始时的Y坐标
                    float startY = y;
                    // Each 3s pair holds two columns, hence the doubling.
                    int i = -posX * 2;
                    while (x < effectiveWidth) {
                        int j = -posY;
                        while (y < effectiveHeight) {
                            Point point = new Point(i, j);
                            final int alpha;
                            // With shading off the alpha is 0, so only the outline shows. A cell's
                            // first visit stores a PulseCell starting at an alpha of 50 to 79;
                            // later frames take its alpha from nextAlpha with a fresh random
                            // float.
                            if (!isShadingEffect) {
                                alpha = 0;
                            } else if (map.containsKey(point)) {
                                alpha = map.get(point).nextAlpha(random.nextFloat());
                            } else {
                                alpha = random.nextInt(30) + 50;
                                map.put(point, new PulseCell(alpha, random.nextBoolean()));
                            }
                            shadingPaint.setAlpha(alpha);
                            // Shading goes first so the outline stroke lands on top.
                            canvas.drawPath(drawPath, shadingPaint);
                            canvas.drawPath(drawPath, edgingPaint);

                            drawPath.offset(0, lineSpacing);
                            y += lineSpacing;
                            j++;
                        }
                        float offsetPathX;
                        float offsetPathY;
                        // Each column moves right by 1.5s and back to startY, and every second
                        // column is shifted half a hexagon down so the columns interlock; because
                        // startY is the first column's top, the shift alternates between
                        // +HALF_SQRT3*s and 0.
                        if (shiftDown) {
                            offsetPathX = regularLineLength * 1.5f;
                            offsetPathY = -(y - startY) + HALF_SQRT3 * regularLineLength;
                        } else {
                            offsetPathX = regularLineLength * 1.5f;
                            offsetPathY = -(y - startY);
                        }
                        shiftDown = !shiftDown;
                        drawPath.offset(offsetPathX, offsetPathY);
                        x += offsetPathX;
                        y += offsetPathY;
                        i++;
                    }
                    holder.unlockCanvasAndPost(canvas);
                }
                //自我调用
                handler.removeCallbacks(drawTask);
                handler.postDelayed(drawTask, 20);

                //显示雨滴的动画
                if (isRainEffect && random.nextFloat() < 0.1) {
                    //从波纹点开始去移动
                    final Point point = new Point(
                            random.nextInt((int) (surfaceWidth / (regularLineLength * 3.0f) * 2.0f + 1.0f)), -1
                    );
                    //创建一个新的线程去移动波纹
                    new Thread(new RainDrop(point)).start();
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // surfaceWidth bounds the rain columns, and rect sizes the background fill.
            this.surfaceWidth = width;
            rect = new Rect(0, 0, width, height);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Both flags are required because cells enter the map only while shading is on; a
            // touch on a cell not yet drawn gets null and is ignored.
            if (isTouchEffect && isShadingEffect) {
                Log.e("XYXY", "onTouchEvent: x====> " + event.getX() + " Y === >" + event.getY());
                final Point point = hitCell(event.getX(), event.getY());
                final PulseCell pulseCell = map.get(point);
                if (pulseCell != null)
                    pulseCell.brighten(150);
            }
            super.onTouchEvent(event);
        }

        /**
         * 根据触摸坐标找到所在六边形的网格坐标
         */
        public final Point hitCell(float x, float y) {
            //偏移位置
            int offsetX = (int) (x - this.offsetX);
            int offsetY = (int) (y - this.offsetY);
            // Splits the plane into blocks 3s wide and SQRT3*s high. Each block holds one even
            // column's cell, which is why divX steps by 2 per block, plus parts of its odd
            // neighbours.
            int modX = (int) (offsetX % (3 * regularLineLength));
            int divX = (int) (offsetX / (3 * regularLineLength)) * 2;
            int modY = (int) (offsetY % (SQRT3 * regularLineLength));
            int divY = (int) (offsetY / (SQRT3 * regularLineLength));
            // Casting to int truncates toward zero, so left of or above the origin the remainder
            // is negative; these steps move to the previous block and make the remainder positive.
            if (modY < 0) {
                divY -= 1;
                modY += SQRT3 * regularLineLength;
            }
            if (modX < 0) {
                divX -= 2;
                modX += 3 * regularLineLength;
            }

            // In the upper half, the corners outside the even hexagon's slanted edges belong to
            // the odd column one row up, to the left (divX-1) or right (divX+1). Example with side
            // 90 and offsets 10, -10: a touch at (20, 30) gives modX 10 and modY 40, and 40 < (45
            // - 10) * SQRT3 ≈ 60.6, so hitCell returns (-1, -1).
            if (modY < (HALF_SQRT3 * regularLineLength)) {
                if (modX < 0.5f * regularLineLength) {
                    if (modY < (0.5f * regularLineLength - modX) * SQRT3) {
                        divY -= 1;
                        divX -= 1;
                    }
                } else if (1 * regularLineLength < modX) {
                    // Points between s and 1.5s lie under the top edge and stay in the even
                    // column's cell.
                    if (modX < 1.5f * regularLineLength) {

                    } else if (1.5f * regularLineLength < modX && modX < 2 * regularLineLength) {
                        if (modY < (modX - 1.5f * regularLineLength) * SQRT3) {
                            divY -= 1;
                            divX += 1;
                        }
                    } else if (2 * regularLineLength < modX) {
                        divY -= 1;
                        divX += 1;
                    }
                }
            } else {
                // In the lower half the corners belong to the odd column in the same row, since
                // odd columns sit half a hexagon lower.
                if (modX < 0.5f * regularLineLength) {
                    if (modY > modX * SQRT3 + 0.5f * SQRT3 * regularLineLength) {
                        divX -= 1;
                    }
                } else if (1 * regularLineLength < modX) {
                    if (modX < 1.5f * regularLineLength) {

                    } else if (1.5f * regularLineLength < modX && modX < 2 * regularLineLength) {
                        if (modY > (0.5f * regularLineLength - (modX - 1.5f * regularLineLength)) * SQRT3 + SQRT3 * 0.5f * regularLineLength) {
                            divX += 1;
                        }
                    } else if (2 * regularLineLength < modX) {
                        divX += 1;
                    }
                }
            }

            return new Point(divX, divY);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Each case reloads one setting. ShapeSizeHex takes effect on the next frame because
            // drawFrame rebuilds its geometry from regularLineLength, while EdgeSizeHex must also
            // be pushed into edgingPaint. Keys not listed are ignored.
            switch (key) {
                case "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex":
                    isTouchEffect = PrefsHelper.getBoolean(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex");
                    break;
                case "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex":
                    isRainEffect = PrefsHelper.getBoolean(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex");
                    break;
                case "com.garverio.light.wallpaper.live.screen.led.color.EdgeSizeHex":
                    edgeSize = PrefsHelper.getInt(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.EdgeSizeHex");
                    edgingPaint.setStrokeWidth(edgeSize);
                    break;
                case "com.garverio.light.wallpaper.live.screen.led.color.ShapeSizeHex":
                    regularLineLength = PrefsHelper.getInt(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.ShapeSizeHex");
                    break;
                case "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex":
                    isShadingEffect = PrefsHelper.getBoolean(HexGridWallpaperService.this, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex");
                    Log.e("onPreferenceChanged", "onSharedPreferenceChanged: " + isShadingEffect);
                    break;
            }
        }
    }
}
