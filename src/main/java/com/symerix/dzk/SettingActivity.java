/*
 * Lets the player start any unlocked level from a 50-row list, choose one of three difficulties,
 * fold the difficulty panel and mute music. onCreate reads the highest reached level and the saved
 * difficulty from GamePreference, builds the list and marks the current difficulty. onClick
 * handles the five buttons, and the list's item listener saves the chosen level, then launches
 * GameActivity. Difficulty goes to GamePreference as soon as it is picked, while mute state goes
 * to AudioController. Music starts in onResume unless muted and stops in onPause.
 */
package com.symerix.dzk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.symerix.sound.AudioController;
import com.symerix.sound.SoundConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener {
    private AudioManager mAudioManager;
    private Context mContext;
    private Button mLevelEasy;
    private Button mLevelHard;
    private Button mLevelMedium;
    private RelativeLayout mLevelRelativeLayout;
    /**
     * Difficulty code read once in onCreate, only to choose which setLevelDifficulty method runs
     * first.
     */
    private int mLevelTemp;
    private boolean mLevelVisible;
    private boolean mMusicMute;
    private Button mSettingHead;
    private Button mSoundOn;
    private ListView mListView = null;
    private View mListHeader = null;
    /**
     * Difficulty codes stored in GamePreference; onCreate treats any stored value other than 1 or
     * 2 as hard.
     */
    private final int GAME_EASY = 1;
    private final int GAME_MEDIUM = 2;
    private final int GAME_HARD = 3;
    /**
     * Highest level the player may start from, taken from GamePreference in onCreate. Levels 1 to
     * this value are drawn as unlocked and are the only ones the list launches.
     */
    private int mGameLevel;

    /**
     * Each difficulty button plays a click and re-marks all three buttons. The sound button is the
     * only one that plays no click.
     */
    @Override
    public void onClick(View v) {
        if (v == this.mLevelEasy) {
            AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
            setLevelDifficultyEasy();
        } else if (v == this.mLevelMedium) {
            AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
            setLevelDifficultyMedium();
        } else if (v == this.mLevelHard) {
            AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
            setLevelDifficultyHard();
        } else if (v == this.mSettingHead) {
            AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
            // Toggles the difficulty panel
            if (this.mLevelVisible) {
                this.mLevelVisible = false;
                // mLevelVisible must follow the panel's state; onCreate sets it true, so the first
                // tap hides the panel.
                this.mLevelRelativeLayout.setVisibility(View.GONE);
                this.mSettingHead.setBackgroundResource(R.drawable.setting_head_a);
            } else {
                this.mLevelVisible = true;
                this.mLevelRelativeLayout.setVisibility(View.VISIBLE);
                this.mSettingHead.setBackgroundResource(R.drawable.setting_head_b);
            }
        } else if (v == this.mSoundOn) {
            // Unmuting restarts music at once, and the return skips the muting branch below.
            // Muting only swaps the image and calls muteMusic(true).
            if (this.mMusicMute) {
                this.mMusicMute = false;
                this.mSoundOn.setBackgroundResource(R.drawable.sound);
                AudioController.getInstance(this).muteMusic(false);
                AudioController.getInstance(this).playMusic(null, true);
                return;
            }
            this.mMusicMute = true;
            this.mSoundOn.setBackgroundResource(R.drawable.sound_close);
            AudioController.getInstance(this).muteMusic(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        this.mContext = this;
        // init runs before any other GamePreference call here, including the setLevelDifficulty
        // calls further down.
        GamePreference.init(this);
        this.mGameLevel = GamePreference.getCampaignLevel();
        this.mListView = (ListView) findViewById(R.id.listView);
        this.mListView.setHorizontalScrollBarEnabled(false);
        this.mListView.setVerticalScrollBarEnabled(false);
        this.mListView.setDivider(null);
        // The same inflated image view is added as both header and footer, neither selectable. The
        // header shifts item positions up by one, which the click listener relies on.
        this.mListHeader = getLayoutInflater().inflate(R.layout.image, null);
        this.mListView.addHeaderView(this.mListHeader, null, false);
        this.mListView.addFooterView(this.mListHeader, null, false);
        List<Map<String, Object>> listItems = new ArrayList<>();
        // Builds rows for levels 1 to 50. Unlocked rows use menu_ba or menu_aa and locked rows use
        // menu_bb or menu_ab, alternating by odd and even level. With mGameLevel 3, level 3 gets
        // menu_ba and level 4 gets menu_ab.
        for (int i = 1; i < 51; i++) {
            Map<String, Object> listItem = new HashMap<>();
            if (i <= this.mGameLevel) {
                if (i % 2 == 1) {
                    listItem.put("ItemImage", R.drawable.menu_ba);
                } else {
                    listItem.put("ItemImage", R.drawable.menu_aa);
                }
            } else if (i % 2 == 1) {
                listItem.put("ItemImage", R.drawable.menu_bb);
            } else {
                listItem.put("ItemImage", R.drawable.menu_ab);
            }
            listItem.put("ItemTitle", "等级 " + i);
            listItems.add(listItem);
        }
        // Keys map by position to views: the image resource fills R.id.background and the label
        // fills R.id.title in each list_item row.
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItems, R.layout.list_item, new String[]{"ItemImage", "ItemTitle"}, new int[]{R.id.background, R.id.title});
        this.mListView.setAdapter(mSimpleAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The header occupies position 0, so position equals the level number
                if (position <= SettingActivity.this.mGameLevel) {
                    AudioController.getInstance(SettingActivity.this.mContext).playSound(SoundConstants.BUTTON_PRESSED, false);
                    // The level is saved before GameActivity starts. finish drops this screen from
                    // the back stack, so Back from the game does not land here.
                    GamePreference.setSelectLevel(position);
                    Intent intent = new Intent(SettingActivity.this, GameActivity.class);
                    SettingActivity.this.startActivity(intent);
                    SettingActivity.this.finish();
                }
            }
        });
        this.mLevelVisible = true;
        this.mLevelRelativeLayout = (RelativeLayout) findViewById(R.id.level_layout);
        this.mLevelEasy = (Button) findViewById(R.id.level_easy);
        this.mLevelMedium = (Button) findViewById(R.id.level_medium);
        this.mLevelHard = (Button) findViewById(R.id.level_hard);
        this.mSettingHead = (Button) findViewById(R.id.setting_head);
        // Applying the stored difficulty also writes it back, since each setLevelDifficulty method
        // saves its code. An unknown stored value is therefore replaced with hard (3).
        this.mLevelTemp = GamePreference.getLevelDifficulty();
        if (this.mLevelTemp == GAME_EASY) {
            setLevelDifficultyEasy();
        } else if (this.mLevelTemp == GAME_MEDIUM) {
            setLevelDifficultyMedium();
        } else {
            setLevelDifficultyHard();
        }
        this.mLevelEasy.setOnClickListener(this);
        this.mLevelMedium.setOnClickListener(this);
        this.mLevelHard.setOnClickListener(this);
        this.mSettingHead.setOnClickListener(this);
        this.mSoundOn = (Button) findViewById(R.id.sound_on);
        // The starting mute flag comes from AudioController, so the button image and the first
        // toggle match the actual mute state.
        this.mMusicMute = AudioController.getInstance(this).isMuteMusic();
        if (this.mMusicMute) {
            this.mSoundOn.setBackgroundResource(R.drawable.sound_close);
        } else {
            this.mSoundOn.setBackgroundResource(R.drawable.sound);
        }
        this.mSoundOn.setOnClickListener(this);
    }

    /**
     * Back returns to BlockActivity and consumes the event. Volume keys first pass the event to
     * super, then step the music stream by 2 themselves. FLAG_PLAY_SOUND gives an audible tick.
     * Other keys go only to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
                startActivity(new Intent(this, BlockActivity.class));
                finish();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                super.onKeyDown(keyCode, event);
                this.mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Volume rises in steps of 2 and is capped at the stream's own maximum.
                int vol = this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 2;
                int max = this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (vol > max) {
                    vol = max;
                }
                this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                super.onKeyDown(keyCode, event);
                this.mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Volume down mirrors volume up: from a volume of 1 the step would give -1, which
                // is clamped to 0.
                int vol2 = this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 2;
                if (vol2 < 0) {
                    vol2 = 0;
                }
                this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol2, AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Restarts the music that onPause stopped, unless the player has muted it. It is the same
     * playMusic call onClick makes on unmute.
     */
    @Override
    protected void onResume() {
        if (!AudioController.getInstance(this).isMuteMusic()) {
            AudioController.getInstance(this).playMusic(null, true);
        }
        super.onResume();
    }

    /**
     * Music stops whenever this screen leaves the foreground, including when a level is launched
     * or Back is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioController.stopMusic();
    }

    /**
     * Each difficulty method sets the chosen button to its _b image and the other two to their _a
     * images. It then saves the code at once, so the choice persists even if the player leaves
     * with Back.
     */
    private void setLevelDifficultyEasy() {
        this.mLevelEasy.setBackgroundResource(R.drawable.easy_b);
        this.mLevelHard.setBackgroundResource(R.drawable.hard_a);
        this.mLevelMedium.setBackgroundResource(R.drawable.medium_a);
        GamePreference.setLevelDifficulty(GAME_EASY);
    }

    private void setLevelDifficultyMedium() {
        this.mLevelEasy.setBackgroundResource(R.drawable.easy_a);
        this.mLevelHard.setBackgroundResource(R.drawable.hard_a);
        this.mLevelMedium.setBackgroundResource(R.drawable.medium_b);
        GamePreference.setLevelDifficulty(GAME_MEDIUM);
    }

    private void setLevelDifficultyHard() {
        this.mLevelEasy.setBackgroundResource(R.drawable.easy_a);
        this.mLevelHard.setBackgroundResource(R.drawable.hard_b);
        this.mLevelMedium.setBackgroundResource(R.drawable.medium_a);
        GamePreference.setLevelDifficulty(GAME_HARD);
    }
}
