/*
 * Runs one level of a memory pairing game: it builds a grid of picture cards, shuffles pairs into
 * it, and handles taps that reveal two cards at a time. Each match raises count until all eight
 * pairs are found, which saves the win counters to the default shared preferences and shows the
 * next and repeat buttons. Each mismatch raises limit against total_attempts. The first time the
 * cap is hit, the player is offered a rewarded video that puts limit three below the cap; a second
 * exhaustion, a failed ad reload after that, or one mismatch past the cap hides the grid and
 * leaves only repeat. Static counters carry over to the fresh instances that the repeat buttons
 * start.
 */
package com.quarelio.goran.find_the_matched_image;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

/**
 * Acts as the click listener for every card and as the listener for rewarded video events, so both
 * paths share the same limit and show_video_ad state.
 */
public class Eight extends AppCompatActivity implements  View.OnClickListener, RewardedVideoAdListener {

    /**
     * Static, so it survives restarts of this level within the process; it is raised on each win
     * and written to preferences under the same key.
     */
    public static Integer eight_level_repeat=0;
    /**
     * Raised only on the win where eight_level_repeat becomes 1.
     */
    public static Integer eight_level_completed=0;
    /**
     * Counts declines of the video offer and presses of the bottom repeat button; shared by every
     * instance and saved under "clickCount" when the offer is declined.
     */
    public static int clickCount=0;
    GridLayout gridLayout;
    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    MediaPlayer draw;
    MediaPlayer tab;
    MediaPlayer win;
    /**
     * First card of the current pair, or null when no card is waiting for a partner.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * Maps each grid cell index to an index into Image_container; each value appears exactly
     * twice.
     */
    private int[] ImageLocations;
    /**
     * True during the 500 ms after a mismatch, so taps are ignored until both cards have been
     * handled.
     */
    private boolean ischoose = false;
    TextView tv_limit;
    /**
     * Number of matched pairs; eight ends the level.
     */
    public int count = 0;
    /**
     * Mismatches used so far; only mismatches count, not matches.
     */
    public int limit = 0;
    /**
     * Lets the tap sound play on the first card of each pair; reset to 0 after every match or
     * mismatch.
     */
    public int clicks = 0;
    /**
     * How many times limit has reached the cap in this instance: 1 offers the video, and 2 or more
     * hides the grid.
     */
    public int show_video_ad = 0;
    public int extra_try=3;
    public int total_attempts=14;

    private int numOfElements;

    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The value returned here is not stored, so the static clickCount keeps whatever it held
        // in this process.
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount", clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);


        gridLayout = findViewById(R.id.grid_Layout);
        int colomns = gridLayout.getColumnCount();
        int rows = gridLayout.getRowCount();
        // The card count comes from the layout's grid; for example, 4 columns by 4 rows gives 16
        // cells and 8 picture slots.
        numOfElements = colomns * rows;

        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        MobileAds.initialize(this,getString(R.string.app_id));
        //Reward AD
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //Banner AD
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after each close, so a later win in this instance can show the interstitial
        // again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Eight.this, Nine.class);
                startActivity(intent);
                // Finishing means back navigation from the next level won't return here.
                finish();
            }
        });
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the level as a new instance; all instance fields reset, but the static
                // counters do not.
                Intent intent = new Intent(Eight.this, Eight.class);
                startActivity(intent);
                finish();
                if (clickCount==3)
                {clickCount = 0;
                show_video_ad=0;}
            }
        });
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Eight.this, Eight.class);
                startActivity(intent);
                finish();
                // clickCount is static, so it is shared by every instance of this level; it wraps
                // to 0 on the third press and also clears show_video_ad.
                clickCount++;
                if (clickCount==3)
                {clickCount = 0;
                    show_video_ad=0;}
            }
        });

        final ModelOfPuzzle[] buttons = new ModelOfPuzzle[numOfElements];

        // Eight pictures are assigned, so the grid must have at least 16 cells; fewer gives too
        // small an array for these writes.
        int[] Image_container = new int[numOfElements / 2];
            Image_container[0] = R.drawable.obama;
            Image_container[1] = R.drawable.abraham_lincoln;
            Image_container[2] = R.drawable.tesla_circa;
            Image_container[3] = R.drawable.albert_einstein;
            Image_container[4] = R.drawable.staline;
            Image_container[5] = R.drawable.adolf_hitler;
            Image_container[6] = R.drawable.mandela;
            Image_container[7] = R.drawable.gandi;
        Toast.makeText(getBaseContext(),R.string.famous_historian_charachters,Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];
        // Must run after ImageLocations is allocated and before the cards are built, since each
        // card reads its picture from it.
        Random_Image();

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < colomns; c++) {

                // Row-major cell index; with 4 columns, row 1 and column 2 give index 6.
                int index = r * colomns + c;
                ModelOfPuzzle game_buttons = new ModelOfPuzzle(this, r, c, Image_container[ImageLocations[index]]);
                game_buttons.setId(View.generateViewId());
                game_buttons.setOnClickListener(this);
                buttons[index] = game_buttons;
                gridLayout.addView(game_buttons);
            }
        }
    }

    private void loadRewardedVideoAd() {
        // Each load builds a fresh request; it is called at startup, after every close, and after
        // the watch button is pressed.
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdOpened() { }
    @Override
    public void onRewardedVideoStarted() {
    }
    @Override
    public void onRewardedVideoAdClosed()
    {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }
    @Override
    public void onRewardedVideoAdLeftApplication() { }
    @Override
    public void onRewarded(RewardItem rewardItem) { }
    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {
        // Hides the grid only after the player has already run out of attempts at least once; a
        // failed load at startup changes nothing.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad>=1 && limit >= total_attempts)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRewardedVideoAdLoaded() { }
    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this,"you have earned 3 more attempts to continue this level",
                Toast.LENGTH_SHORT).show();
        // With the defaults this sets limit to 14 - 3 = 11, so three more mismatches reach the cap
        // again, and show_video_ad is then 2.
        limit = total_attempts -extra_try;
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }

    public void Random_Image()
    {
        Random random = new Random();
        for (int i = 0; i < numOfElements; i++) {
            // Lays out each picture index twice before shuffling; with 16 cells this gives 0..7
            // followed by 0..7.
            ImageLocations[i] = i % (numOfElements / 2);
        }
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            // Swap targets come from every cell of the grid; each card still appears exactly twice
            // because only positions are exchanged.
            int swap = random.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[swap];
            ImageLocations[swap] = temp;
        }

    }

    @Override
    public void onClick(View view) {
        if (clicks==0)
        {
            // The sound plays before the ischoose guard, so it can also play on a tap that is then
            // ignored.
            tab.start();
            clicks++;
        }
        if (ischoose) return;

        ModelOfPuzzle button = (ModelOfPuzzle) view;

        if (button.is_Matched) {
            return;
        }

        if (selected1 == null) {
            selected1 = button;
            selected1.Touch();
            return;
        }

        // A second tap on the same card is ignored, so one card can't match itself.
        if (selected1.getId() == button.getId()) {
            return;
        }

        // Cards match when their picture resource ids are equal; a match costs no attempt.
        if (selected1.getPic_ID() == button.getPic_ID()) {
            win.start();
            clicks=0;
            button.Touch();
            count++;
            button.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            selected1 = null;

            // Eight pairs is the whole board for a 16-cell grid; only then do the counters get
            // saved and the buttons appear.
            if (count == 8)
            {
                eight_level_repeat++;
                if (eight_level_repeat==1)
                {
                    eight_level_completed++;
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("eight_level_repeat", eight_level_repeat);
                editor.putInt("eight_level_completed", eight_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // If the level ran out of attempts once in this instance, the interstitial is not
                // shown on a win.
                if (show_video_ad !=1)
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();}}
            }
            if(count == 10)
            {
                count = 0;
            }
        }
        else
        {
            // Mismatch branch: both cards stay shown while ischoose blocks input, and an attempt
            // is charged.
            selected2 = button;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit++;
            tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
            // The first time the limit is reached (show_video_ad == 1), a video for extra attempts
            // is offered; after a second time, the grid is hidden and only repeat remains.
            if (limit == total_attempts)
            {
                show_video_ad++;
                Toast.makeText(getBaseContext(),R.string.lost_game,Toast.LENGTH_SHORT).show();
                if (show_video_ad==1)
                {
                    rewarded_ad_dialogue();
                }
                else
                {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Reached only if play goes on past the cap without a reward, for example when the
            // watch button was pressed but no video was loaded; total_attempts then drops to 0, so
            // the display reads limit/0.
            if (limit == total_attempts+1) {

                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts=0;
            }
            clicks=0;

            // After 500 ms, Touch is called a second time on both cards, and the selection is
            // cleared so the next tap starts a new pair.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selected2.Touch();
                    selected1.Touch();
                    selected1 = null;
                    selected2 = null;
                    ischoose = false;
                }
            }, 500);
        }
    }

    public void rewarded_ad_dialogue()
    {

        // Not cancelable, so the player must choose either to watch or to repeat.
        AlertDialog.Builder ad_dialogue = new AlertDialog.Builder(this);
        ad_dialogue.setMessage(R.string.watch_video_dialogue_box);
        ad_dialogue.setCancelable(false);
        ad_dialogue.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If no video is loaded, nothing happens and the grid stays playable with
                        // limit at the cap, while a reload is requested.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            show_video_add();
                        }
                        loadRewardedVideoAd();
                    }
                });

        ad_dialogue.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Saved at once, so the count is written even if the level restarts right
                        // after.
                        clickCount ++;

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("clickCount", clickCount).apply();

                        // On the second decline, the grid is hidden instead of restarting, and the
                        // interstitial is shown if loaded; the counter returns to 0 either way.
                        if (clickCount ==2) {

                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);

                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            clickCount=0;
                        }
                        else {
                            // Other counts restart the level; a count of 3, reachable when the
                            // bottom repeat button left it at 2, then wraps to 0 below.
                            Intent intent = new Intent(Eight.this, Eight.class);
                            startActivity(intent);
                            finish();
                        }
                        if (clickCount==3)
                        {
                            clickCount=0;
                        }

                    }
                });
        AlertDialog alert = ad_dialogue.create();
        alert.show();
    }
    public int show_video_add() {
        // Acts only once the limit has been reached twice; when called from the dialog after the
        // first time, show_video_ad is 1 and nothing changes.
        if (show_video_ad >1)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }

    @Override
    public void onResume() {
        // Forwards the lifecycle to the rewarded ad object before the superclass resumes.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }
    @Override
    public void onPause() {
        // Forwards the pause to the rewarded ad object before the superclass pauses.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the three players and drops their references; a sound started after this point
        // would hit null.
        win.release();win=null;tab.release();tab=null;draw.release();draw=null;
        mRewardedVideoAd.destroy(this);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Opens the levels menu without finishing this activity, so it stays on
                        // the back stack.
                        Intent intent = new Intent(Eight.this, Levels_menu.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog and leaves the level as it was.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
