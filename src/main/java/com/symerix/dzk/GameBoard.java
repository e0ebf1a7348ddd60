/*
 * Runs one brick-breaking game screen. It holds the brick grid, lives, score, level and falling
 * items, and moves the puck in updateGameStatus. onDraw paints a cached background bitmap and then
 * the moving sprites. Each update first advances the falling items and steps the puck by elapsed
 * time; adjustPuck then bounces it off the walls, the mallet or at most one brick, breaks bricks,
 * adds score, drops items and moves to the goal or game-over state. Touch and trackball input move
 * the mallet, launch the puck and toggle pause. onReady must run before drawing, since it parses
 * the level and builds the overlay bitmap and canvas that later brick and HUD changes are painted
 * into.
 */
package com.symerix.dzk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.symerix.sound.AudioController;
import com.symerix.sound.SoundConstants;

import java.util.Random;

/**
 * Extends GameObject, whose width and height fields hold the board size; layout, the wall edges
 * and the falling-item cutoff are all measured against them.
 */
public class GameBoard extends GameObject {
    /**
     * Base puck speed in pixels per millisecond, before the scale factor; setDifficulty uses it
     * for the middle difficulty and replaces it for difficulties 1 and 3.
     */
    private static final float COMPUTER_MAX_SPPEED_X = 0.3f;
    /**
     * Status values kept in gameStatus. RESUME lasts one update: it restarts the clock before
     * RUNNING, so time spent paused or loading never moves the puck.
     */
    public static final int STATUS_GAMERUNNING = 1;
    public static final int STATUS_GAMEPAUSED = 2;
    public static final int STATUS_GAMERESUME = 3;
    public static final int STATUS_GAMEGOAL = 4;
    public static final int STATUS_GAMEOVER = 5;
    private Context context;
    private float scale;
    /**
     * levelNow is the level being played and grows after each clear; levelStart keeps the selected
     * starting level for the results in mGameData.
     */
    private int levelNow;
    private int levelStart;
    private int levelDifficulty;

    /**
     * True once a first trackball event has been recorded, so the next event is treated as motion.
     */
    private boolean trackBall;
    /**
     * Starts at 3 in initScene; each puck lost below the bottom takes one, and reaching 0 ends the
     * game.
     */
    private int gameLife;
    private int gameScore;
    private int brickHeight;
    private int brickWidth;
    /**
     * Bricks left to clear, counting only cells whose type digit is not 0; reaching 0 triggers the
     * goal state.
     */
    private int brickNumber;
    /**
     * Width of the default mallet bitmap, read once at setup and used for the mallet's vertical
     * offset even after its bitmap changes.
     */
    private float stickWidth;
    /**
     * Active item effect: -1 is none, 2 makes the puck stick to the mallet on contact, and 5 lets
     * the puck break bricks of non-zero type without bouncing.
     */
    private int stickStatus;
    private float lastXX;
    private float gameOverWidth;

    /**
     * Top of the mallet as set by reset; a touch must start below this y to grab the mallet.
     */
    private float deadLine;
    /**
     * True while the puck is stuck to the mallet; updates skip puck movement until it is released.
     */
    private boolean ballStop;
    private float xx, yy;// touch position
    private boolean touched;

    /**
     * Number of times the goal or game-over rectangle has peaked in size; the animation stops
     * after four.
     */
    private int largeCount;
    private boolean goalEnlarge;
    /**
     * False until the first launch after a reset; until then the puck rides on top of the mallet.
     */
    private boolean gameStart;

    /**
     * Uptime of the last puck step. It is not advanced while the puck is idle, so code that
     * restarts motion sets it first.
     */
    private long lastUpdateTime;
    private long now;
    private long elapsed;

    private GameData mGameData;
    private Mallet player;
    private Puck puck;
    /**
     * Falling item slots, ENERGE_TOTAL long; a slot is live only while its flag entry is true.
     */
    private EnergeView[] mEnerge;
    /**
     * Canvas over bmpOverLay, not the screen. Cleared bricks, lost lives and the pause button are
     * painted into it and persist across frames.
     */
    private Canvas canvas;
    /**
     * Scratch rectangle reused by clearBrick and clearGameLife, so no rectangle is allocated per
     * call.
     */
    private Rect brickClear;
    private NumberView mLevel;
    private NumberView mScore;
    /**
     * Launch velocity parts: primaryX is horizontal and primaryY, three times it, is vertical, so
     * the launch speed equals computerMaxSpeed.
     */
    private float primaryX;
    private float primaryY;

    /**
     * The brick grid is 18 rows by 13 columns, which is the number of values onReady reads from
     * each level string.
     */
    private final int ROW = 18;
    private final int COL = 13;

    /**
     * Puck speed scale set by difficulty; minSpeed is a tenth of it and marks a velocity component
     * as too small in brick bounces.
     */
    private float computerMaxSpeed;
    private float minSpeed;

    private Random mRandom;
    /**
     * Distance an item falls per update, not per millisecond, so item speed depends on how often
     * updates run.
     */
    private float energeSpeed;
    private final int ENERGE_TOTAL = 12;
    /**
     * Slot bound and live count for the item arrays; dropGift is only called while fewer than 3
     * items are live.
     */
    private int energeCount;
    private int relEnergeCount;

    /**
     * Dividing computerMaxSpeed by the square root of 10 gives a (1, 3) direction the length
     * computerMaxSpeed, since 1 + 9 = 10.
     */
    private final float sqrtTen = (float) Math.sqrt(10);
    /**
     * Offsets of the brick grid: the left one centres the 13 columns in the board width, and the
     * top one is 100 scaled pixels.
     */
    private int mPaddingTop;
    private int mPaddingLeft;

    private int gameStatus;
    /**
     * Static, so combineBitmap recycles whatever overlay is already held, including one made by an
     * earlier board, before creating its own.
     */
    private static Bitmap bmpOverLay;
    /**
     * Screen rectangle of each grid cell, with x, y as top-left and x1, y1 as bottom-right, filled
     * in by onReady.
     */
    private Point[][] mBrick;
    /**
     * Level cell codes: 0 is empty and the last digit is the brick type (type 0 is unbreakable).
     * Code 19 needs a second hit, and codes above 10 other than 19 can drop an item when broken.
     */
    private int[][] map;
    /**
     * Tap area of the pause button at the top right, 80 by 70 scaled pixels.
     */
    private Rect buttonPauseRect;
    /**
     * Rectangle the goal or game-over bitmap is stretched into; initGoalAnimation collapses it to
     * the centre and doGoalAnimation grows and shrinks it.
     */
    private Rect goalAnimationRect;

    // Row and column offsets of the brick cell under the puck and its eight neighbours.
    private int[] rowOffsets = {0, -1, 0, 0, 1, -1, -1, 1, 1};
    private int[] columnOffsets = {0, 0, -1, 1, 0, -1, 1, -1, 1};

    // Trackball movement since the last event.
    private float interXX;

    /**
     * ax and ay form the unit vector from the mallet centre to the puck centre, set in
     * resolveCollisionWithPlayer.
     */
    private float ax;

    private float ay;

    /**
     * Velocity components along and across that unit vector, with the component along it already
     * negated.
     */
    private float hockeyParallel;

    private float hockeyVertical;

    /**
     * New puck velocity built from those components before the direction rules are applied.
     */
    private float velocityX;

    private float velocityY;

    /**
     * Velocity object saved when the puck sticks to the mallet and given back to the puck when the
     * touch is lifted.
     */
    private Vector2 ballStickVelocity;

    /**
     * Horizontal offset of the stuck puck from the mallet's left edge, kept so the puck moves with
     * the mallet.
     */
    private float puckStickUp;

    /**
     * Distance between the puck and mallet centres, used as a divisor in
     * resolveCollisionWithPlayer.
     */
    private float distance;
    /**
     * Limits for the puck centre: the grid's side walls and a top 90 scaled pixels down, each
     * moved in by the puck radius.
     */
    private float puckRightEdge;
    private float puckLeftEdge;

    private float puckTopEdge;

    /**
     * flag[i] marks mEnerge[i] active. energeCount bounds the slots used since onReady, and
     * relEnergeCount counts the active ones.
     */
    private boolean[] flag;

    /**
     * Sizes the grid and item arrays, then initScene builds the sprites, layout and speeds; no
     * level is loaded until onReady.
     */
    public GameBoard(int width, int height, float displayScale, GameData gamedata, Context context) {
        super(width, height);
        map = new int[ROW][];
        mBrick = new Point[ROW][];
        mEnerge = new EnergeView[ENERGE_TOTAL];
        flag = new boolean[ENERGE_TOTAL];
        this.context = context;
        mGameData = gamedata;
        scale = displayScale;
        initScene();
    }

    /**
     * Moves each active item down by energeSpeed per update and deactivates it past the bottom or
     * when caught. energeCount is one past the highest slot used since onReady, which sets it to
     * 0.
     */
    private void adjustEnerge() {

        for (int i = 0; i < energeCount; i++) {
            if (flag[i]) {
                mEnerge[i].setY(mEnerge[i].y + energeSpeed);
                if (mEnerge[i].y > height) {
                    flag[i] = false;
                    relEnergeCount--;
                }
                // The catch test uses the item's new position. On a catch the previous effect is
                // cleared first, so effects never stack.
                if (judgeEnergeCollisionWithPlayer(i)) {
                    Log.v("xxx", "judege-energe i " + i + " energeCount:"
                            + energeCount);

                    AudioController.getInstance(context)
                            .playSound(SoundConstants.EAT_ENERGE, false);
                    flag[i] = false;
                    relEnergeCount--;
                    stickStatus = -1;
                    puck.setBitmap(Textures.game_ball_a);
                    player.setBitmap(Textures.game_av_a);
                    player.setDefaultRadius();
                    // Types 0 and 2 only change the mallet bitmap; type 1 sets the sticky status 2
                    // and type 3 gives the puck the piercing status 5.
                    if (mEnerge[i].type == 0) {

                        player.setBitmap(Textures.game_av_c);
                    } else if (mEnerge[i].type == 1) {

                        player.setBitmap(Textures.game_av_b);
                        stickStatus = 2;
                    } else if (mEnerge[i].type == 2) {
                        player.setBitmap(Textures.game_av_d);

                    } else if (mEnerge[i].type == 3) {
                        puck.setBitmap(Textures.game_ball_b);
                        stickStatus = 5;
                    }
                    // Recomputes the mallet's bounding box around its centre after the bitmap and
                    // radius reset above.
                    player.setXY(player.position.x - player.width / 2, player.position.y - 2 * stickWidth / 3);
                }

            }
        }
    }

    /** adjust puck */
    private void adjustPuck() {
        // Left and right canvas edges.
        if (puck.position.x < puckLeftEdge) {

            // Clamping the puck back to the edge before flipping its velocity stops it from
            // staying outside and flipping again on the next update.
            AudioController.getInstance(context).playSound(SoundConstants.KICK_EDGE, false);
            puck.position.x = puckLeftEdge;
            puck.velocity.x = -puck.velocity.x;
        } else if (puck.position.x > puckRightEdge) {

            AudioController.getInstance(context).playSound(SoundConstants.KICK_EDGE, false);
            puck.position.x = puckRightEdge;
            puck.velocity.x = -puck.velocity.x;
        }
        // Bounce the puck off the top.
        if (puck.position.y < puckTopEdge) {

            AudioController.getInstance(context).playSound(SoundConstants.KICK_EDGE, false);
            puck.position.y = puckTopEdge;
            puck.velocity.y = -puck.velocity.y;
        }
        // puck fell below the bottom edge
        else if (puck.position.y > height) {
            // Losing the last life starts the game-over animation. Otherwise the lost ball is
            // painted over and reset puts the puck back on the mallet, awaiting a new launch.
            gameLife--;
            // gameover
            if (gameLife <= 0) {
                AudioController.getInstance(context).playSound(SoundConstants.GAME_OVER, false);
                gameStatus = STATUS_GAMEOVER;
                initGoalAnimation();
                return;
            }
            AudioController.getInstance(context).playSound(SoundConstants.LOSE_THE_BALL, false);
            clearGameLife();
            reset();
            return;
        }

        // Mallet contact is checked first; when the puck hits the mallet, no brick is tested this
        // update.
        if (!judgeCollisionWithPlayer()) {
            // Cell under the puck centre, then its eight neighbours, each dropped if off the grid.
            // Integer division truncates toward zero, so a centre slightly above the grid still
            // maps to row 0. For example, mPaddingTop 100, brickHeight 20 and puck y 147 give row
            // 2.
            int i = ((int) puck.position.y - mPaddingTop) / brickHeight;
            int j = ((int) puck.position.x - mPaddingLeft) / brickWidth;
            // Each handled brick ends the loop with break, so at most one brick is broken or
            // bounced per update. In normal mode, an overlapping neighbour that yields no bounce
            // lets the scan continue.
            for (int e = 0; e < 9; e++) {
                int ii = i + rowOffsets[e];
                int jj = j + columnOffsets[e];
                if (ii >= 0 && ii < ROW && jj >= 0 && jj < COL
                        && map[ii][jj] != 0) {
                    if (judgeCollisionWithBrick(ii, jj)) {
                        // type is the last digit of the code; for example, code 13 is type 3 and
                        // carries an item.
                        int type = map[ii][jj] % 10;

                        // In piercing mode breakable bricks are removed without changing the
                        // puck's velocity, at lower scores than normal; type 0 still bounces.
                        if (stickStatus == 5) {
                            if (type == 0) {
                                AudioController.getInstance(context)
                                        .playSound(SoundConstants.UNBREAKABLE, false);
                                // bounce off the indestructible block
                                resolveCollisionWithBrick(ii, jj);
                                break;
                            } else {
                                if (type == 7) {
                                    gameScore += 25;
                                } else if (type == 2) {
                                    gameScore += 30;
                                } else if (type == 8) {
                                    gameScore += 35;
                                } else if (type == 5) {
                                    gameScore += 40;
                                } else if (type == 4) {
                                    gameScore += 45;
                                } else if (type == 6) {
                                    gameScore += 50;
                                } else if (type == 3) {
                                    gameScore += 55;
                                } else if (type == 1) {
                                    gameScore += 60;
                                } else if (type == 9) {
                                    gameScore += 100;
                                }
                                // Type 9 is left out here, so a code-19 brick is removed in one
                                // hit for 100 points and drops nothing.
                                if (map[ii][jj] > 10 && type != 9) {
                                    if (relEnergeCount < 3) {
                                        dropGift(ii, jj);
                                    }
                                }
                                brickNumber--;
                                map[ii][jj] = 0;

                                clearBrick(ii, jj);

                                if (brickNumber == 0) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.GAME_GOAL, false);
                                    gameStatus = STATUS_GAMEGOAL;
                                    initGoalAnimation();
                                }
                                mScore.setNumber(gameScore);

                                break;
                            }

                        } else {
                            // Normal mode scores only when the bounce resolves; type 9 has no
                            // branch in this chain, so its points come from the check below.
                            if (resolveCollisionWithBrick(ii, jj)) {
                                if (type == 0) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.UNBREAKABLE, false);
                                    break;
                                } else if (type == 7) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_G, false);
                                    gameScore += 50;
                                } else if (type == 2) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_B, false);
                                    gameScore += 60;
                                } else if (type == 8) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_H, false);
                                    gameScore += 70;
                                } else if (type == 5) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_E, false);
                                    gameScore += 80;
                                } else if (type == 4) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_D, false);
                                    gameScore += 90;
                                } else if (type == 6) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_F, false);
                                    gameScore += 100;
                                } else if (type == 3) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_C, false);
                                    gameScore += 110;
                                } else if (type == 1) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_A, false);
                                    gameScore += 120;
                                }

                                // Code 19 takes two hits. The first gives no points, turns the
                                // cell into code 9 and paints the cracked bitmap; the second
                                // removes it for 200 points.
                                if (map[ii][jj] == 19) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.SOUND_I, false);
                                    map[ii][jj] = 9;
                                    drawBreakedBrick(ii, jj);
                                } else {
                                    // An item drops only while fewer than three are falling, which
                                    // keeps a free slot for dropGift.
                                    if (map[ii][jj] > 10) {
                                        if (relEnergeCount < 3) {
                                            dropGift(ii, jj);
                                        }

                                    } else if (map[ii][jj] == 9) {
                                        AudioController.getInstance(context)
                                                .playSound(SoundConstants.SOUND_I, false);
                                        gameScore += 200;
                                    }
                                    brickNumber--;
                                    map[ii][jj] = 0;

                                    clearBrick(ii, jj);

                                }
                                if (brickNumber == 0) {
                                    AudioController.getInstance(context)
                                            .playSound(SoundConstants.GAME_GOAL, false);
                                    gameStatus = STATUS_GAMEGOAL;
                                    initGoalAnimation();
                                }
                                mScore.setNumber(gameScore);
                                break;
                            }

                        }

                    }
                }
            }

        } else {

            AudioController.getInstance(context).playSound(SoundConstants.KICK_EDGE, false);

            // With the sticky status the puck freezes after bouncing off the mallet, keeping its
            // offset and post-bounce velocity for the release.
            resolveCollisionWithPlayer();
            if (stickStatus == 2) {
                ballStop = true;
                puckStickUp = puck.position.x - player.x1;
                ballStickVelocity = puck.velocity;
            }
        }
    }

    /**
     * draw the pause or play button
     */
    private void changeToPause() {
        // Drawn into the overlay, so the icon stays until the next toggle; a paused status shows
        // the play icon.
        canvas.drawBitmap(Textures.game_set_pause_bg, (int) (400 * scale),
                (int) (27 * scale), null);
        if (gameStatus == STATUS_GAMEPAUSED) {
            canvas.drawBitmap(Textures.game_set_play, (int) (414 * scale),
                    (int) (39 * scale), null);
        } else {
            canvas.drawBitmap(Textures.game_set_pause, (int) (412 * scale),
                    (int) (39 * scale), null);
        }
    }

    /**
     * Copies the matching area of the plain background over one cell of the overlay, erasing the
     * brick there.
     */
    private void clearBrick(int i, int j) {
        brickClear.left = mPaddingLeft + brickWidth * j;
        brickClear.top = mPaddingTop + brickHeight * i;
        brickClear.right = brickClear.left + brickWidth;
        brickClear.bottom = brickClear.top + brickHeight;
        // Using the same rectangle as source and destination relies on game_bg being drawn at the
        // origin, as combineBitmap draws it.
        canvas.drawBitmap(Textures.game_bg, brickClear, brickClear, null);
    }

    /**
     * cover the lost gameLife ball with the empty slot
     */
    private void clearGameLife() {
        // gameLife is already the reduced count here. Going from 3 to 2 blanks the second spare
        // ball, and from 2 to 1 the first; other counts draw nothing.
        if (gameLife == 2) {
            brickClear.left = getGameLifeTwoX();
        } else if (gameLife == 1) {
            brickClear.left = getGameLifeOneX();
        } else {
            return;
        }
        brickClear.top = getGameLifeY();
        brickClear.right = brickClear.left
                + Textures.game_ball_a_small.getWidth();
        brickClear.bottom = brickClear.top
                + Textures.game_ball_a_small.getHeight();

        // Source area in game_life at offset (11, 21) scaled pixels, one small ball in size,
        // painted over the lost ball's slot.
        Rect r0 = new Rect((int) (11 * scale),
                (int) (21 * scale),
                (int) (11 * scale)
                        + Textures.game_ball_a_small.getWidth(),
                (int) (21 * scale)
                        + Textures.game_ball_a_small.getHeight());
        canvas.drawBitmap(Textures.game_life, r0, brickClear, null);
    }

    /**
     * combine a large bitmap
     * game_bg ,score
     */
    private void combineBitmap() {

        // The old overlay is recycled first, so only one board-sized overlay is held at a time.
        if (bmpOverLay != null && !bmpOverLay.isRecycled()) {
            bmpOverLay.recycle();
            bmpOverLay = null;
        }
        // Board-sized bitmap in game_bg's pixel format. Every static element is baked in once
        // here, and onDraw just copies it.
        bmpOverLay = Bitmap.createBitmap(width, height,
                Textures.game_bg.getConfig());
        canvas = new Canvas(bmpOverLay);
        Log.v("xxx", "Textures.game_bg==" + Textures.game_bg);
        canvas.drawBitmap(Textures.game_bg, 0, 0, null);
        canvas.drawBitmap(Textures.game_set_bg, (int) (15 * scale),
                (int) (9 * scale), null);
        canvas.drawBitmap(Textures.game_level_title,
                (int) (112 * scale), (int) (45 * scale), null);
        canvas.drawBitmap(Textures.game_set_pause_bg,
                (int) (400 * scale), (int) (27 * scale), null);
        canvas.drawBitmap(Textures.game_set_pause,
                (int) (412 * scale), (int) (37 * scale), null);
        canvas.drawBitmap(Textures.game_life, (int) (27 * scale),
                (int) (27 * scale), null);
        canvas.drawBitmap(Textures.game_life, (int) (66 * scale),
                (int) (27 * scale), null);
        // Spare balls are drawn for the lives beyond the one in play: 3 lives show two and 2 lives
        // show one.
        if (gameLife > 1) {
            drawGameLifeOne();
        }
        if (gameLife > 2) {
            drawGameLifeTwo();
        }
        // Each non-empty cell is drawn by its type digit, so codes 3 and 13 use the same bitmap.
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COL; j++) {
                if (map[i][j] != 0) {
                    int type = map[i][j] % 10;
                    Log.v("xxx", mBrick[i][j].x + "  " + mBrick[i][j].y);
                    if (type == 1) {
                        canvas.drawBitmap(Textures.game_brick_a,
                                mBrick[i][j].x, mBrick[i][j].y, null);
                    } else if (type == 2) {
                        canvas.drawBitmap(Textures.game_brick_b,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 3) {
                        canvas.drawBitmap(Textures.game_brick_c,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 4) {
                        canvas.drawBitmap(Textures.game_brick_d,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 5) {
                        canvas.drawBitmap(Textures.game_brick_e,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 6) {
                        canvas.drawBitmap(Textures.game_brick_f,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 7) {
                        canvas.drawBitmap(Textures.game_brick_g,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 8) {
                        canvas.drawBitmap(Textures.game_brick_h,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 9) {
                        canvas.drawBitmap(Textures.game_brick_aa,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    } else if (type == 0) {
                        canvas.drawBitmap(Textures.game_store,
                                mBrick[i][j].x, mBrick[i][j].y, null);

                    }
                }
            }
        }
        // The level number is baked in as well, so it changes only when onReady rebuilds the
        // overlay; the score is drawn live in onDraw.
        mLevel.onDraw(canvas);

    }

    /**
     * Called once per update. The rectangle grows by 12 pixels in width and 6 in height per step
     * until it is wider than gameOverWidth plus 20, then shrinks until it is narrower than
     * gameOverWidth minus 20, and it stops after the fourth peak.
     */
    private void doGoalAnimation() {
        if (largeCount == 4) {
            return;
        }
        // With gameOverWidth 300 the width climbs 0, 12, up to 324; then 324 > 320 counts a peak
        // and shrinking starts. Widths from 280 to 320 keep the current direction.
        if (goalAnimationRect.width() < (gameOverWidth - 20)) {
            goalEnlarge = true;
        } else if (goalAnimationRect.width() > (gameOverWidth + 20)) {
            goalEnlarge = false;
            largeCount++;
        }
        if (goalEnlarge) {
            goalAnimationRect.left -= 6;
            goalAnimationRect.right += 6;
            goalAnimationRect.top -= 3;
            goalAnimationRect.bottom += 3;
        } else {
            goalAnimationRect.left += 6;
            goalAnimationRect.right -= 6;
            goalAnimationRect.top += 3;
            goalAnimationRect.bottom -= 3;
        }
    }

    /**
     * Paints the cracked bitmap over the brick's cell in the overlay, on top of the intact brick.
     */
    private void drawBreakedBrick(int i, int j) {
        canvas.drawBitmap(Textures.game_brick_ab, mBrick[i][j].x,
                mBrick[i][j].y, null);

    }

    /**
     * draw the first spare gameLife ball
     */
    private void drawGameLifeOne() {
        canvas.drawBitmap(Textures.game_ball_a_small,
                (int) (38 * scale), (int) (48 * scale), null);
    }

    /**
     * draw the second spare gameLife ball
     */
    private void drawGameLifeTwo() {
        canvas.drawBitmap(Textures.game_ball_a_small,
                (int) (75 * scale), (int) (48 * scale), null);
    }

    /**
     * Fills a free item slot at the top-left of brick (i, j) and updates both item counters.
     */
    private void dropGift(int i, int j) {

        // One of four item types, picked uniformly; adjustEnerge maps the type to an effect. The
        // item starts at the brick's top-left.
        int type = mRandom.nextInt(4);
        // The first free slot is reused; at most three items fall at once, so one is always free.
        int slot = 0;
        while (flag[slot]) {
            slot++;
        }
        if (type == 0) {
            mEnerge[slot] = new EnergeView(mBrick[i][j].x,
                    mBrick[i][j].y, Textures.game_energy_b);
        } else if (type == 1) {
            mEnerge[slot] = new EnergeView(mBrick[i][j].x,
                    mBrick[i][j].y, Textures.game_energy_c);
        } else if (type == 2) {
            mEnerge[slot] = new EnergeView(mBrick[i][j].x,
                    mBrick[i][j].y, Textures.game_energy_e);
        } else if (type == 3) {
            mEnerge[slot] = new EnergeView(mBrick[i][j].x,
                    mBrick[i][j].y, Textures.game_energy_f);
        }
        mEnerge[slot].type = type;
        flag[slot] = true;
        // energeCount only grows here, so adjustEnerge and onDraw scan up to the highest slot used
        // since onReady and skip inactive slots by flag.
        energeCount = Math.max(energeCount, slot + 1);
        relEnergeCount++;

    }

    /**
     * x of the first gameLife ball
     */
    private int getGameLifeOneX() {
        // Matches the position drawGameLifeOne uses, so clearGameLife covers exactly the drawn
        // ball.
        return (int) (38 * scale);
    }

    /**
     * x of the second gameLife ball
     */
    private int getGameLifeTwoX() {
        // Matches the position drawGameLifeTwo uses.
        return (int) (75 * scale);
    }

    /**
     * y of the gameLife balls
     */
    private int getGameLifeY() {
        return (int) (48 * scale);
    }

    /**
     * start the goal animation from the screen centre
     */
    private void initGoalAnimation() {
        // Shared by the goal and game-over states; the rectangle starts as a zero-size point at
        // the board centre.
        largeCount = 0;
        goalAnimationRect.left = width / 2;
        goalAnimationRect.top = height / 2;
        goalAnimationRect.right = width / 2;
        goalAnimationRect.bottom = height / 2;
    }

    /**
     * Builds the parts that outlive levels: sprites, grid cells, number views, layout and speeds.
     * map contents stay zero until onReady.
     */
    private void initScene() {

        player = new Mallet(scale);
        puck = new Puck(scale);

        for (int i = 0; i < ROW; i++) {
            mBrick[i] = new Point[COL];
            map[i] = new int[COL];
            for (int j = 0; j < COL; j++) {
                mBrick[i][j] = new Point();
            }
        }
        mLevel = new NumberView();
        mScore = new NumberView();
        brickClear = new Rect();
        mRandom = new Random();
        buttonPauseRect = new Rect((int) (400 * scale), 0, (int) (480 * scale),
                (int) (70 * scale));
        goalAnimationRect = new Rect();
        // The starting level comes from saved preferences.
        levelStart = GamePreference.getSelectLevel();
        levelNow = levelStart;
        gameScore = 0;
        gameLife = 3;

        stickWidth = Textures.game_av_a.getWidth();
        gameOverWidth = Textures.game_over.getWidth();
        brickWidth = (int) (Textures.game_brick_a.getWidth() + 0.5);
        brickHeight = (int) (Textures.game_brick_a.getHeight() + 0.5);

        // Example: a board 480 wide with 32-pixel bricks gives a 416-pixel grid and a 32-pixel
        // margin on each side.
        mPaddingLeft = (width - brickWidth * COL) / 2;
        mPaddingTop = (int) (100 * scale);

        // These are limits for the puck centre, with the side walls lined up with the grid's outer
        // columns.
        puckLeftEdge = mPaddingLeft + puck.getRaidus();
        puckRightEdge = (width - mPaddingLeft) - puck.getRaidus();
        puckTopEdge = 90 * scale + puck.getRaidus();
        mScore.setBitmap(Textures.game_score);
        // The score shows 6 digits and the level 2.
        mScore.setLength(6);
        mScore.setXY((int) (235 * scale), (int) (42 * scale));
        mScore.setNumber(0);
        mLevel.setBitmap(Textures.game_level);
        mLevel.setLength(2);
        mLevel.setXY((int) (180 * scale), (int) (42 * scale));

        setDifficulty();
    }

    /**
     * @param i
     * @param j
     * @return collision with brick
     */
    private boolean judgeCollisionWithBrick(int i, int j) {
        // Treats the puck as its bounding square of side 2 * radius and tests strict overlap with
        // the cell, so touching an edge alone does not count.
        boolean flag = false;
        if (mBrick[i][j].x < puck.position.x + puck.radius
                && mBrick[i][j].x1 > puck.position.x - puck.radius
                && mBrick[i][j].y < puck.position.y + puck.radius
                && mBrick[i][j].y1 > puck.position.y - puck.radius) {
            flag = true;

        }
        return flag;
    }

    /**
     * Hits only while the puck moves down, its centre is above the mallet bottom and less than
     * half a puck height above the mallet top, and its x lies within the mallet widened by the
     * puck radius on each side.
     */
    private boolean judgeCollisionWithPlayer() {
        boolean flag = false;

        if (puck.velocity.y > 0 && puck.position.y < player.y2
                && (player.y1 - puck.position.y < puck.height / 2)) {
            if (puck.position.x > player.x1 - puck.getRaidus()
                    && puck.position.x < player.x2 + puck.getRaidus()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Strict box overlap between the item and the mallet bounds.
     */
    private boolean judgeEnergeCollisionWithPlayer(int i) {
        boolean flag = false;
        if (mEnerge[i].x < player.x2 && mEnerge[i].x1 > player.x1) {
            if (mEnerge[i].y < player.y2 && mEnerge[i].y1 > player.y1) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Chooses a bounce from the puck's velocity and from where its centre lies relative to the
     * brick. It returns false when no case matches, and adjustPuck then tries the next neighbour.
     */
    private boolean resolveCollisionWithBrick(int i, int j) {
        boolean flag;
        // Near-vertical motion reverses both components. |vx| < minSpeed is tested first, so the
        // division by vx only runs when vx is non-zero; the next test guards vy the same way.
        if (Math.abs(puck.velocity.x) < minSpeed
                || (Math.abs(puck.velocity.y / puck.velocity.x) > 5)) {
            puck.velocity.x = -puck.velocity.x;
            puck.velocity.y = -puck.velocity.y;
            flag = true;
        } else if (Math.abs(puck.velocity.y) < minSpeed
                || Math.abs(puck.velocity.x / puck.velocity.y) > 5) {
            puck.velocity.x = -puck.velocity.x;
            if (puck.velocity.y > 0) {
                puck.velocity.y = primaryX;

            } else {
                puck.velocity.y = -primaryX;
            }

            if (puck.velocity.x > 0) {
                puck.velocity.x = primaryY;

            } else {
                puck.velocity.x = -primaryY;

            }
            flag = true;
        } else if (puck.position.x < mBrick[i][j].x
                && puck.position.y < mBrick[i][j].y && puck.velocity.x > 0
                && puck.velocity.y > 0) {

            float a = puck.velocity.x;
            puck.velocity.x = -puck.velocity.y;
            puck.velocity.y = -a;
            flag = true;
        } else if (puck.position.x < mBrick[i][j].x
                && puck.position.y < mBrick[i][j].y1
                && puck.position.y > mBrick[i][j].y && puck.velocity.x > 0) {

            puck.velocity.x = -puck.velocity.x;

            flag = true;
        } else if (puck.position.x < mBrick[i][j].x
                && puck.position.y > mBrick[i][j].y1 && puck.velocity.x > 0
                && puck.velocity.y < 0) {

            float a = puck.velocity.x;
            puck.velocity.x = -puck.velocity.y;
            puck.velocity.y = -a;
            flag = true;
        } else if (puck.position.x < mBrick[i][j].x1
                && puck.position.x > mBrick[i][j].x
                && puck.position.y < mBrick[i][j].y && puck.velocity.y > 0) {

            puck.velocity.y = -puck.velocity.y;
            flag = true;
        } else if (puck.position.x < mBrick[i][j].x1
                && puck.position.x > mBrick[i][j].x
                && puck.position.y > mBrick[i][j].y1 && puck.velocity.y < 0) {

            puck.velocity.y = -puck.velocity.y;
            flag = true;
        } else if (puck.position.x > mBrick[i][j].x1
                && puck.position.y < mBrick[i][j].y && puck.velocity.x < 0
                && puck.velocity.y > 0) {

            float a = puck.velocity.x;
            puck.velocity.x = -puck.velocity.y;
            puck.velocity.y = -a;
            flag = true;
        } else if (puck.position.x > mBrick[i][j].x1
                && puck.position.y < mBrick[i][j].y1
                && puck.position.y > mBrick[i][j].y && puck.velocity.x < 0) {

            puck.velocity.x = -puck.velocity.x;
            flag = true;
        } else if (puck.position.x > mBrick[i][j].x1
                && puck.position.y > mBrick[i][j].y1 && puck.velocity.y < 0
                && puck.velocity.x < 0) {

            float a = puck.velocity.x;
            puck.velocity.x = -puck.velocity.y;
            puck.velocity.y = -a;
            flag = true;
        } else if (puck.position.x <= mBrick[i][j].x1
                && puck.position.x >= mBrick[i][j].x
                && puck.position.y <= mBrick[i][j].y1
                && puck.position.y >= mBrick[i][j].y) {

            puck.velocity.x = -puck.velocity.x;
            puck.velocity.y = -puck.velocity.y;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Treats the mallet as round and reflects the puck about the line joining the centres: the
     * component along it is negated and the one across it kept, so where the puck lands on the
     * mallet sets its new angle.
     */
    private boolean resolveCollisionWithPlayer() {
        distance = (float) Math.sqrt((puck.position.x - player.position.x)
                * (puck.position.x - player.position.x)
                + (puck.position.y - player.position.y)
                * (puck.position.y - player.position.y));

        ax = (puck.position.x - player.position.x) / distance;
        ay = (puck.position.y - player.position.y) / distance;

        hockeyParallel = -(puck.velocity.x * ax + puck.velocity.y * ay);

        hockeyVertical = -puck.velocity.x * ay + puck.velocity.y * ax;

        velocityX = hockeyParallel * ax - hockeyVertical * ay;

        velocityY = hockeyParallel * ay + hockeyVertical * ax;

        // The result is always turned upward.
        if (velocityY > 0) {
            velocityY = -velocityY;
        }

        // A vertical speed under a quarter of computerMaxSpeed, or a slope flatter than 4:1, is
        // replaced by primaryY across and primaryX upward, keeping the horizontal sign.
        if (Math.abs(velocityY) < computerMaxSpeed / 4
                || Math.abs(velocityX / velocityY) > 4) {
            velocityY = -primaryX;

            if (velocityX > 0) {
                velocityX = primaryY;
            } else {
                velocityX = -primaryY;
            }
        }

        puck.velocity.x = velocityX;
        puck.velocity.y = velocityY;
        // Always returns true; adjustPuck does not read the result.
        return true;
    }

    private void showGameOverAnimation(Canvas c) {
        Log.v("xxx", "gameover animatiion");
        // Scales the whole game_over bitmap into goalAnimationRect on the canvas passed in, not on
        // the overlay.
        c.drawBitmap(Textures.game_over, null, goalAnimationRect, null);
    }

    private void showGoalAnimation(Canvas c) {
        c.drawBitmap(Textures.stage_clear, null, goalAnimationRect, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The order sets the layering: overlay first, then live items, score, puck and mallet,
        // with any end animation on top. bmpOverLay must exist, so onReady has to run before the
        // first draw.
        canvas.drawBitmap(bmpOverLay, 0, 0, null);
        for (int i = 0; i < energeCount; i++) {
            if (flag[i]) {
                mEnerge[i].onDraw(canvas);
            }
        }

        mScore.onDraw(canvas);
        puck.onDraw(canvas);
        player.onDraw(canvas);
        if (gameStatus == STATUS_GAMEOVER) {
            showGameOverAnimation(canvas);
        } else if (gameStatus == STATUS_GAMEGOAL) {
            showGoalAnimation(canvas);
        }

    }

    /**
     * ready to load the level
     */
    public void onReady() {
        // RESUME makes the next update restart the clock instead of stepping the puck by the time
        // spent loading.
        gameStatus = STATUS_GAMERESUME;

        mLevel.setNumber(levelNow);
        // reset runs before the grid load and returns the mallet and puck to their start
        // positions.
        reset();
        relEnergeCount = 0;
        energeCount = 0;
        brickNumber = 0;
        // Level data is text of space-separated decimal codes read row by row. Each of the 234
        // values must be followed by a space, the last one too, because a number ends only at a
        // space; for example, "0 13 19 " reads 0, 13 and 19.
        String levelData = GameActivity.mLevelManager.loadData(levelNow);
        int k = 0;
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COL; j++) {
                int value = 0;
                while (levelData.charAt(k) == ' ') {
                    k++;
                }
                while (levelData.charAt(k) != ' ') {
                    value = value * 10 + levelData.charAt(k) - '0';
                    k++;
                }

                map[i][j] = value;
                // Unbreakable type-0 cells are left out of brickNumber, so a level is cleared once
                // all other bricks are gone.
                if ((map[i][j] % 10) != 0) {
                    brickNumber++;
                }

                // Cell rectangles are recomputed for every level from the current padding and
                // brick size.
                mBrick[i][j].setXY(mPaddingLeft + brickWidth * j, mPaddingTop + brickHeight * i);
                mBrick[i][j].x1 = mBrick[i][j].x + brickWidth;
                mBrick[i][j].y1 = mBrick[i][j].y + brickHeight;
            }
        }

        // The overlay is rebuilt after the grid is filled, since combineBitmap draws from map and
        // mBrick. The item flags are cleared afterwards, so items left from the previous level
        // disappear.
        combineBitmap();
        for (int i = 0; i < ENERGE_TOTAL; i++) {
            flag[i] = false;
        }
    }

    /**
     * A press on the mallet below deadLine starts a drag and moves follow the finger. A lift
     * toggles pause, launches the puck, or releases a stuck puck. Always returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        xx = e.getX();
        yy = e.getY();

        if (e.getAction() == MotionEvent.ACTION_DOWN) {

            // While paused, a press does not grab the mallet.
            if (gameStatus != STATUS_GAMEPAUSED) {
                if (yy > deadLine && xx < player.x2 && xx > player.x1) {
                    touched = true;
                }
            }

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {

            if (touched) {
                // The mallet centre is clamped so the whole mallet stays on the board; with a
                // half-width of 40 on a 480-wide board, x stays between 40 and 440.
                if (xx < (player.width / 2)) {
                    xx = player.width / 2;
                }
                if (xx > width - player.width / 2) {
                    xx = width - player.width / 2;
                }
                player.position.set(xx, player.position.y);
                player.setXY(xx - (player.width / 2), player.position.y - 2
                        * stickWidth / 3);

                // Before launch the puck sits on the mallet top; while stuck it keeps its recorded
                // offset.
                if (!gameStart) {
                    puck.position.set(xx, player.y1 - puck.height / 2);
                } else {
                    // if stick,ball auto move with flipper
                    if (ballStop) {
                        puck.position.set(player.x1 + puckStickUp,
                                puck.position.y);
                    }
                }
            } else {
                // start dragging once the finger reaches the player
                if (yy > deadLine && xx < player.x2 && xx > player.x1) {
                    touched = true;
                }
            }
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // A lift on the pause button only toggles pause and returns, so it never launches the
            // puck. In other statuses the tap changes nothing but still plays the sound.
            if (buttonPauseRect.contains((int) xx, (int) yy)) {

                AudioController.getInstance(context)
                        .playSound(SoundConstants.BUTTON_PRESSED, false);

                if (gameStatus == STATUS_GAMERUNNING) {
                    gameStatus = STATUS_GAMEPAUSED;
                    changeToPause();
                } else if (gameStatus == STATUS_GAMEPAUSED) {
                    // Resuming goes through RESUME, so updateGameStatus resets lastUpdateTime
                    // instead of counting the paused time.
                    gameStatus = STATUS_GAMERESUME;
                    changeToPause();
                }
                touched = false;
                return true;
            }
            // The first lift after a reset launches the puck even if the mallet was not being
            // dragged, with velocity (primaryX, -primaryY), up and to the right.
            if (!gameStart) {
                gameStart = true;
                puck.velocity.set(primaryX, -primaryY);
                gameStatus = STATUS_GAMERESUME;
            } else {
                // A stuck puck is released only by lifting a drag of the mallet; its saved
                // velocity is restored and the clock restarted.
                if (touched) {
                    if (ballStop) {
                        lastUpdateTime = SystemClock.uptimeMillis();
                        puck.velocity = ballStickVelocity;
                        ballStop = false;
                    }
                }
            }
            touched = false;
        }
        return true;
    }

    /**
     * The first event only records a position. Later move events shift the mallet, and a press
     * launches or releases the puck and clears trackBall, so the event after it is only recorded
     * again.
     */
    public boolean onTrackballEvent(MotionEvent e) {
        xx = e.getX();

        if (!trackBall) {
            lastXX = xx;
            trackBall = true;
        } else {
            // Trackball x is the motion since the last event, so the mallet moves 61 times this
            // event's x, whichever way the last one went.
            lastXX = xx * -60;

            if (e.getAction() == MotionEvent.ACTION_MOVE) {

                interXX = (xx - lastXX);
                lastXX = xx;
                xx = player.position.x + interXX;
                // The same clamp as for touch keeps the mallet on the board.
                if (xx < (player.width / 2)) {
                    xx = player.width / 2;
                }
                if (xx > width - player.width / 2) {
                    xx = width - player.width / 2;
                }
                player.position.set(xx, player.position.y);
                player.setXY(xx - (player.width / 2), player.position.y - 2
                        * stickWidth / 3);

                if (!gameStart) {
                    puck.position.set(xx, player.y1 - puck.height / 2);
                } else {
                    // if stick, ball auto move with flipper
                    if (ballStop) {
                        puck.position.set(player.x1 + puckStickUp, puck.position.y);
                    }
                }
            }

            // A press launches the puck or, when it is stuck, releases it with the fixed launch
            // velocity rather than the saved one.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                trackBall = false;
                if (!gameStart) {
                    gameStart = true;
                    puck.velocity.set(primaryX, -primaryY);
                    gameStatus = STATUS_GAMERESUME;
                } else {
                    if (ballStop) {
                        lastUpdateTime = SystemClock.uptimeMillis();
                        puck.velocity.set(primaryX, -primaryY);
                        ballStop = false;
                        touched = false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * Puts the mallet at the bottom centre, 80 scaled pixels above the board bottom, with the puck
     * on its top, both still. Launch and item effects are cleared, but falling items are kept.
     */
    public void reset() {

        puck.setBitmap(Textures.game_ball_a);
        player.setBitmap(Textures.game_av_a);
        player.setDefaultRadius();
        player.position.set(width / 2, height - 80 * scale);
        player.setXY(width / 2 - stickWidth / 2, player.position.y - 2
                * stickWidth / 3);
        player.velocity.set(0, 0);
        puck.position.set(width / 2, player.y1 - puck.height / 2);
        puck.velocity.set(0, 0);
        // deadLine follows the mallet top set here.
        deadLine = player.y1;

        stickStatus = -1;
        trackBall = false;
        gameStart = false;
        ballStop = false;
        touched = false;
    }

    /**
     * Only stores the new size and scale; the padding and edges from initScene and the speeds from
     * setDifficulty keep their old values until those run again.
     */
    public void resize(int width, int height, float scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /**
     * Sets every speed from the saved difficulty: 0.2 for difficulty 1, 0.4 for difficulty 3 and
     * 0.3 otherwise, each times scale.
     */
    public void setDifficulty() {
    	computerMaxSpeed = COMPUTER_MAX_SPPEED_X * scale;
        levelDifficulty = GamePreference.getLevelDifficulty();
        if (levelDifficulty == 1) {
            computerMaxSpeed = 0.2f * scale;
        } else if (levelDifficulty == 3) {
            computerMaxSpeed = 0.4f * scale;
        }

        energeSpeed = 10 * computerMaxSpeed * scale;
        minSpeed = 0.1f * computerMaxSpeed;

        // Example at scale 1 and difficulty 2: computerMaxSpeed 0.3, minSpeed 0.03, primaryX about
        // 0.095 and primaryY about 0.285, giving a launch speed of 0.3 per ms, and energeSpeed of
        // 3 pixels per update.
        primaryX = computerMaxSpeed / sqrtTen;
        primaryY = 3 * primaryX;
    }

    /**
     * Set game condition.
     *
     * @param newState
     *            New condition.
     */
    public void setState(int newState) {
        // Values other than the five statuses are ignored; only pausing repaints the button.
        if (newState == STATUS_GAMEPAUSED) {
            gameStatus = STATUS_GAMEPAUSED;
            changeToPause();
        } else if (newState == STATUS_GAMERUNNING) {
            gameStatus = STATUS_GAMERUNNING;
        } else if (newState == STATUS_GAMERESUME) {
            gameStatus = STATUS_GAMERESUME;
        } else if (newState == STATUS_GAMEGOAL) {
            gameStatus = STATUS_GAMEGOAL;
        } else if (newState == STATUS_GAMEOVER) {
            gameStatus = STATUS_GAMEOVER;
        }
    }

    /**
     * Returns false when the session ends, either after the game-over animation time or after
     * clearing level 50.
     */
    public boolean updateGameStatus() {
        // Do not update the world while the game is paused.
        boolean running = true;
        now = SystemClock.uptimeMillis();
        elapsed = now - lastUpdateTime;

        // Paused and resume ticks return before the results are copied into mGameData.
        if (gameStatus == STATUS_GAMEPAUSED) {
            return running;
        }
        if (gameStatus == STATUS_GAMERESUME) {
            gameStatus = STATUS_GAMERUNNING;
            lastUpdateTime = now;
            return running;
        }
        if (gameStatus == STATUS_GAMERUNNING) {
            adjustEnerge();
            // puck
            if (gameStart && !ballStop) {

                // A gap over 40 ms is counted as 30 ms, which limits how far the puck jumps after
                // a stall; for example, a 200 ms gap at speed 0.3 moves it 9 pixels, not 60.
                if (elapsed > 40) {
                    elapsed = 30;
                }
                // Movement is velocity times milliseconds; adjustPuck then resolves walls, mallet
                // and bricks at the new position.
                puck.position.x += puck.velocity.x * elapsed;
                puck.position.y += puck.velocity.y * elapsed;
                adjustPuck();
                lastUpdateTime = now;
            }
        } else if (gameStatus == STATUS_GAMEGOAL) {
            Log.v("xxx", "suc elapsed=" + elapsed);
            // elapsed counts from the update that broke the last brick, so the clear animation runs
            // about 3 s before the next level loads. Clearing level 50 ends the session instead.
            if (elapsed >= 3000) {
                levelNow++;
                // The saved campaign level only rises, so replaying an earlier level never lowers
                // it.
                if (levelNow > GamePreference.getCampaignLevel()) {
                    GamePreference.setCampaignLevel(levelNow);
                }
                if (levelNow == 51) {
                    // Ends as game over does, on level 50, without loading another level.
                    levelNow = 50;
                    gameStatus = STATUS_GAMEOVER;
                    running = false;
                } else {
                    // onReady already sets RESUME; setting lastUpdateTime here starts the next
                    // level's clock from now.
                    onReady();
                    lastUpdateTime = now;
                    gameStatus = STATUS_GAMERESUME;
                }

            } else {
                doGoalAnimation();
            }
        } else if (gameStatus == STATUS_GAMEOVER) {
            Log.v("xxx", "over elapsed=" + elapsed);
            // After 1.5 s of game-over animation false tells the caller to stop.
            if (elapsed > 1500) {
                running = false;
            } else {
                doGoalAnimation();
            }

        }
        // The results go to mGameData on each update, so a game ended from the exit dialog is
        // recorded too.
        mGameData.gameScore = gameScore;
        mGameData.startLevel = levelStart;
        mGameData.finishLevel = levelNow;
        mGameData.levelDifficulty = levelDifficulty;
        return running;
    }
}
