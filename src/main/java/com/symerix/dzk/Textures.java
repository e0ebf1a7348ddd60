/*
 * Loads every game sprite from drawable resources, resizes it to the screen and stores it in
 * public static fields that drawing code reads directly. getInstance builds the single instance.
 * Its constructor derives a scale factor from the view width and then runs loadBitmaps, so the
 * fields are first filled by the first getInstance call that passes a non-null Context. Each
 * sprite goes through scaleFrom, which decodes into the shared tempBmp and makes a resized copy.
 * It then passes that copy to keepScaled, so a finished sprite is never recycled as a temporary.
 * Only the background is stretched to the exact view size; the other sprites keep their aspect
 * ratio.
 */
package com.symerix.dzk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Log;

public class Textures
{
	/**
	 * Public and static, so other classes read them without holding the instance. Each time
	 * loadBitmaps runs it recycles the live bitmap in each field before storing the new one.
	 */
	public static Bitmap	 game_av_a, game_av_b, game_av_c, game_av_d;
	public static Bitmap	 game_ball_a, game_ball_b, game_ball_a_small;
	public static Bitmap	 game_brick_a, game_brick_b, game_brick_c,
			game_brick_d, game_brick_e, game_brick_f, game_brick_g, game_brick_h, game_brick_aa, game_brick_ab;
	public static Bitmap	 game_energy_b, game_energy_c, game_energy_e, game_energy_f;
	public static Bitmap game_store;
	public static Bitmap game_set_bg, game_set_pause_bg, game_set_pause, game_set_play;
	public static Bitmap game_life, game_score;
	public static Bitmap game_level, game_level_title;
	public static Bitmap game_bg;
	public static Bitmap game_over;
	public static Bitmap stage_clear;

	/**
	 * getInstance fills this on the first call that has a non-null Context and returns it
	 * afterwards, ignoring the ctx, w and h of later calls.
	 */
	public static Textures _singleInstance = null;

	/**
	 * Private, so instances come only from getInstance. Loading runs inside the constructor, so
	 * context, width, height and scale must be assigned before loadBitmaps is called.
	 */
	private Textures(Context ctx, int w, int h)
	{
		context = ctx;
		height = h;
		width = w;
		// Ratio of view width to the fixed field width, applied to both axes. If the view is twice
		// the field width, scale is 2.0 and a 40x20 sprite becomes 80x40. Height plays no part, so
		// on a taller screen sprites keep their shape and only game_bg fills the height.
		scale = 1.0f * width / GameView.GAMEFIELD_WIDTH;
		Log.v("xxx", "scale=" + scale);
		loadBitmaps();
	}

	public static Textures getInstance(Context ctx, int w, int h)
	{
		// A null Context creates nothing, so the result is null when no instance exists yet.
		if (_singleInstance == null && ctx != null)
		{
			_singleInstance = new Textures(ctx, w, h);
		}
		return _singleInstance;
	}

	/**
	 * Every sprite is handled the same way: a live bitmap left in its field is recycled, then the
	 * newly scaled one is stored.
	 */
	private void loadBitmaps()
	{
		Resources r = context.getResources();
		Options op = new Options();
		// Decodes at the image's own pixel size, without Android's density scaling, so scale is
		// the only resize applied.
		op.inScaled = false;
		// The isRecycled test skips a bitmap that has already been freed; a field that is null or
		// already recycled is simply overwritten.
		if (game_av_a != null && game_av_a.isRecycled() == false)
		{
			game_av_a.recycle();
			game_av_a = null;
		}
		game_av_a = scaleFrom(R.drawable.game_av_a, r, scale, op);
		if (game_av_b != null && game_av_b.isRecycled() == false)
		{
			game_av_b.recycle();
			game_av_b = null;
		}
		game_av_b = scaleFrom(R.drawable.game_av_b, r, scale, op);
		if (game_av_c != null && game_av_c.isRecycled() == false)
		{
			game_av_c.recycle();
			game_av_c = null;
		}
		game_av_c = scaleFrom(R.drawable.game_av_c, r, scale, op);
		if (game_av_d != null && game_av_d.isRecycled() == false)
		{
			game_av_d.recycle();
			game_av_d = null;
		}
		game_av_d = scaleFrom(R.drawable.game_av_d, r, scale, op);
		if (game_ball_a != null && game_ball_a.isRecycled() == false)
		{
			game_ball_a.recycle();
			game_ball_a = null;
		}
		game_ball_a = scaleFrom(R.drawable.game_ball_a, r, scale, op);
		if (game_ball_b != null && game_ball_b.isRecycled() == false)
		{
			game_ball_b.recycle();
			game_ball_b = null;
		}
		game_ball_b = scaleFrom(R.drawable.game_ball_b, r, scale, op);
		if (game_brick_a != null && game_brick_a.isRecycled() == false)
		{
			game_brick_a.recycle();
			game_brick_a = null;
		}
		game_brick_a = scaleFrom(R.drawable.game_brick_a, r, scale, op);
		if (game_brick_b != null && game_brick_b.isRecycled() == false)
		{
			game_brick_b.recycle();
			game_brick_b = null;
		}
		game_brick_b = scaleFrom(R.drawable.game_brick_b, r, scale, op);
		if (game_brick_c != null && game_brick_c.isRecycled() == false)
		{
			game_brick_c.recycle();
			game_brick_c = null;
		}
		game_brick_c = scaleFrom(R.drawable.game_brick_c, r, scale, op);
		if (game_brick_d != null && game_brick_d.isRecycled() == false)
		{
			game_brick_d.recycle();
			game_brick_d = null;
		}
		game_brick_d = scaleFrom(R.drawable.game_brick_d, r, scale, op);
		if (game_brick_e != null && game_brick_e.isRecycled() == false)
		{
			game_brick_e.recycle();
			game_brick_e = null;
		}
		game_brick_e = scaleFrom(R.drawable.game_brick_e, r, scale, op);
		if (game_brick_f != null && game_brick_f.isRecycled() == false)
		{
			game_brick_f.recycle();
			game_brick_f = null;
		}
		game_brick_f = scaleFrom(R.drawable.game_brick_f, r, scale, op);
		if (game_brick_g != null && game_brick_g.isRecycled() == false)
		{
			game_brick_g.recycle();
			game_brick_g = null;
		}
		game_brick_g = scaleFrom(R.drawable.game_brick_g, r, scale, op);
		if (game_brick_h != null && game_brick_h.isRecycled() == false)
		{
			game_brick_h.recycle();
			game_brick_h = null;
		}
		game_brick_h = scaleFrom(R.drawable.game_brick_h, r, scale, op);
		
		//game_brick_aa && game_brick_ab
		if (game_brick_aa != null && game_brick_aa.isRecycled() == false)
		{
			game_brick_aa.recycle();
			game_brick_aa = null;
		}
		game_brick_aa = scaleFrom(R.drawable.game_brick_aa, r, scale, op);
		if (game_brick_ab != null && game_brick_ab.isRecycled() == false)
		{
			game_brick_ab.recycle();
			game_brick_ab = null;
		}
		game_brick_ab = scaleFrom(R.drawable.game_brick_ab, r, scale, op);
		
		if (game_energy_b != null && game_energy_b.isRecycled() == false)
		{
			game_energy_b.recycle();
			game_energy_b = null;
		}
		game_energy_b = scaleFrom(R.drawable.game_energy_b, r, scale, op);
		if (game_energy_c != null && game_energy_c.isRecycled() == false)
		{
			game_energy_c.recycle();
			game_energy_c = null;
		}
		game_energy_c = scaleFrom(R.drawable.game_energy_c, r, scale, op);
		if (game_energy_e != null && game_energy_e.isRecycled() == false)
		{
			game_energy_e.recycle();
			game_energy_e = null;
		}
		game_energy_e = scaleFrom(R.drawable.game_energy_e, r, scale, op);
		if (game_energy_f != null && game_energy_f.isRecycled() == false)
		{
			game_energy_f.recycle();
			game_energy_f = null;
		}
		game_energy_f = scaleFrom(R.drawable.game_energy_f, r, scale, op);
		if (game_store != null && game_store.isRecycled() == false)
		{
			game_store.recycle();
			game_store = null;
		}
		game_store = scaleFrom(R.drawable.game_store, r, scale, op);
		
		if (game_set_bg != null && game_set_bg.isRecycled() == false)
		{
			game_set_bg.recycle();
			game_set_bg = null;
		}
		game_set_bg = scaleFrom(R.drawable.game_set_bg, r, scale, op);
		
		if (game_set_pause_bg != null && game_set_pause_bg.isRecycled() == false)
		{
			game_set_pause_bg.recycle();
			game_set_pause_bg = null;
		}
		game_set_pause_bg = scaleFrom(R.drawable.game_set_pause_bg, r, scale, op);
		
		if (game_set_pause != null && game_set_pause.isRecycled() == false)
		{
			game_set_pause.recycle();
			game_set_pause = null;
		}
		game_set_pause = scaleFrom(R.drawable.game_set_pause, r, scale, op);
		
		if (game_set_play != null && game_set_play.isRecycled() == false)
		{
			game_set_play.recycle();
			game_set_play = null;
		}
		game_set_play = scaleFrom(R.drawable.game_set_play, r, scale, op);
		
		if (game_life != null && game_life.isRecycled() == false)
		{
			game_life.recycle();
			game_life = null;
		}
		game_life = scaleFrom(R.drawable.game_life, r, scale, op);
		
		if (game_level_title != null && game_level_title.isRecycled() == false)
		{
			game_level_title.recycle();
			game_level_title = null;
		}
		game_level_title = scaleFrom(R.drawable.game_level_title, r, scale, op);
		
		if (game_ball_a_small != null && game_ball_a_small.isRecycled() == false)
		{
			game_ball_a_small.recycle();
			game_ball_a_small = null;
		}
		game_ball_a_small = scaleFrom(R.drawable.game_ball_a_small, r, scale, op);
		
		if (game_over != null && game_over.isRecycled() == false)
		{
			game_over.recycle();
			game_over = null;
		}
		game_over = scaleFrom(R.drawable.gameover, r, scale, op);
		
		if (stage_clear != null && stage_clear.isRecycled() == false)
		{
			stage_clear.recycle();
			stage_clear = null;
		}
		stage_clear = scaleFrom(R.drawable.stageclear, r, scale, op);
		
		if (game_level != null && game_level.isRecycled() == false)
		{
			game_level.recycle();
			game_level = null;
		}
		game_level = scaleFrom(R.drawable.game_level, r, scale, op);
		
		if (game_score != null && game_score.isRecycled() == false)
		{
			game_score.recycle();
			game_score = null;
		}
		game_score = scaleFrom(R.drawable.game_score, r, scale, op);

		if (game_bg != null && game_bg.isRecycled() == false)
		{
			game_bg.recycle();
			game_bg = null;
		}
		// Uses the size-based overload, so the background is stretched to exactly width x height
		// and its aspect ratio follows the screen rather than scale.
		game_bg = scaleFrom(R.drawable.game_bg, r, op, width, height);
	}
	
	/**
	 * Full-size decode of the most recent resource. It is kept until the next scaleFrom call
	 * recycles it, unless keepScaled has cleared it because it became the sprite itself.
	 */
	private Bitmap tempBmp;
	/**
	 * Multiplies both decoded dimensions by f and truncates toward zero: at f = 1.5, a 41x20 image
	 * becomes 61x30.
	 */
	private Bitmap scaleFrom(int res_id, Resources r, float f, Options op)
	{
		if (tempBmp != null && tempBmp.isRecycled() == false)
		{
			tempBmp.recycle();
			tempBmp = null;
		}
		tempBmp = BitmapFactory.decodeResource(r, res_id, op);
		int w = (int)(tempBmp.getWidth() * f);
		int h = (int)(tempBmp.getHeight() * f);
		// Passing true turns on filtering, which smooths the resize instead of copying the nearest
		// pixels.
		return keepScaled(Bitmap.createScaledBitmap(tempBmp, w, h, true));
	}
	
	/**
	 * Same decode and recycle steps, but the target size is given directly instead of being
	 * derived from the image.
	 */
	private Bitmap scaleFrom(int res_id, Resources r, Options op, int w, int h)
	{
		if (tempBmp != null && tempBmp.isRecycled() == false)
		{
			tempBmp.recycle();
			tempBmp = null;
		}
		tempBmp = BitmapFactory.decodeResource(r, res_id, op);
		return keepScaled(Bitmap.createScaledBitmap(tempBmp, w, h, true));
	}

	/**
	 * createScaledBitmap hands back the source itself when the size does not change (scale 1);
	 * that bitmap is then a sprite, not a temporary that the next decode may recycle.
	 */
	private Bitmap keepScaled(Bitmap scaled)
	{
		if (scaled == tempBmp)
		{
			tempBmp = null;
		}
		return scaled;
	}

	/**
	 * Set once in the constructor and read only by loadBitmaps.
	 */
	private float scale;
	private int width;
	private int height;
	private Context context;
}
