/*
 * Shows the saved scores in a list, highest first, and plays background music only while the
 * screen is in front. onCreate queries the score content provider and binds four columns of each
 * row to the score_item layout through a SimpleCursorAdapter. Back plays a click and returns to
 * BlockActivity. onResume starts music unless it is muted, and onPause stops it.
 */
package com.symerix.dzk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.symerix.sound.AudioController;
import com.symerix.sound.SoundConstants;

public class ScoreActivity extends Activity {
    private Cursor mCursor;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_scores);
        this.mListView = (ListView) findViewById(R.id.high_score);
        this.mListView.setHorizontalScrollBarEnabled(false);
        this.mListView.setVerticalScrollBarEnabled(false);
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here. The
        // null projection asks for every column, and "score desc" puts the largest score first.
        this.mCursor = managedQuery(BreakBlockContentProvider.CONTENT_SCORERANK_URI, null, null, null, "score desc");
        String[] mFrom = {ScoreColumns.START_LEVEL, ScoreColumns.FINISH_LEVEL, ScoreColumns.SPEED, ScoreColumns.SCORE};
        // mTo pairs with mFrom by index, so start level, finish level, speed and score fill their
        // views in that order. Both arrays must keep the same length and order.
        int[] mTo = {R.id.start_level, R.id.finish_level, R.id.level_difficulty, R.id.level_score};
        ListAdapter mListAdapter = new SimpleCursorAdapter(this, R.layout.score_item, this.mCursor, mFrom, mTo);
        this.mListView.setAdapter(mListAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back opens BlockActivity and finishes this screen. The event is still passed on to
            // super.
            case KeyEvent.KEYCODE_BACK:
                AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
                startActivity(new Intent(this, BlockActivity.class));
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (!AudioController.getInstance(this).isMuteMusic()) {
            AudioController.getInstance(this).playMusic(null, true);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioController.stopMusic();
    }
}
