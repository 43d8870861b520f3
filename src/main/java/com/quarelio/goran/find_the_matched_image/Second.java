/*
 * Runs one level of a pair-matching memory game: picture ids are shuffled in pairs over a grid of
 * card views, the player turns two cards at a time, and mismatches count against an attempt limit.
 * onCreate builds the grid from the shuffled ImageLocations and makes this activity the click
 * listener of every card, so onClick holds all selection state in selected1, selected2 and
 * ischoose. Using up the attempts the first time opens a dialog offering a rewarded video, whose
 * callbacks either lower limit to grant extra tries or end the round. A win saves the level
 * counters to the default shared preferences and shows the next and repeat buttons.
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

public class Second extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Static, so the value lives as long as the process and is not reset when the level is
     * restarted; it is also saved under the same key when the level is won.
     */
    public static Integer second_level_completed = 0; //declare the variable for set is the levell completed
    public static Integer second_level_repeat = 0; //declare the variable for set repeat this level
    /**
     * selected1 is the first card of the current attempt and selected2 the second; both are
     * cleared after a match or after the mismatch delay.
     */
    private ModelOfPuzzle selected1, selected2;
    private int[] ImageLocations;
    /**
     * Blocks all card clicks during the 500 ms that a mismatched pair stays turned over.
     */
    private boolean ischoose = false;
    private int numOfElements;
    /**
     * Number of pairs found this round.
     */
    public int count = 0;
    /**
     * Number of mismatched attempts, shown as limit/total_attempts.
     */
    public int limit = 0;
    /**
     * Zero means the tap sound should play on the next click; it is set back to zero after each
     * match or mismatch.
     */
    public int clicks = 0;
    /**
     * How many times limit has reached total_attempts this round; 1 means the rewarded video has
     * been offered.
     */
    public int show_video_ad = 0;
    public int extra_try = 3;
    public int total_attempts = 19;
    /**
     * Shared by every instance of this level, so it counts repeat presses across restarts within
     * the process.
     */
    public static int clickCount; //icreated this for check how many times game is closed and opened
    Button btn_next, btn_repeat, btn_repeat_bottom;
    TextView tv_limit;
    GridLayout gridLayout;
    MediaPlayer draw, tab, win;

    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount", clickCount);

        draw = MediaPlayer.create(Second.this, R.raw.draw);
        tab = MediaPlayer.create(Second.this, R.raw.tab);
        win = MediaPlayer.create(Second.this, R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        int col = gridLayout.getColumnCount();
        int row = gridLayout.getRowCount();
        // The card count comes from the row and column counts in the layout, so the grid size is
        // set there, not here.
        numOfElements = col * row;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        // inizalisse the reward video ads
        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
      /* here create an Interstatial add object*/
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading on close keeps an interstitial ready for the next win or repeat.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the next level and finishing this one keeps the level screens from
                // piling up on the back stack.
                Intent intent = new Intent(Second.this, Third.class);
                startActivity(intent);
                finish();
            }
        });
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting the same activity gives a new instance with fresh counters and a new
                // shuffle; only the static clickCount carries over.
                Intent intent = new Intent(Second.this, Second.class);
                startActivity(intent);
                finish();
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Second.this, Second.class);
                startActivity(intent);
                finish();
                // Only the bottom repeat button counts presses; after three presses the counter
                // goes back to zero.
                clickCount = clickCount + 1;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }

            }
        });

        ModelOfPuzzle button[] = new ModelOfPuzzle[numOfElements];
        // Eight pictures are assigned, so the grid needs at least sixteen cells; with a 4 by 4
        // grid each picture gets exactly two cells and eight found pairs means the level is won.
        int flags[] = new int[numOfElements / 2];
        flags[0] = R.drawable.ronaldo;
        flags[1] = R.drawable.lionel_messi;
        flags[2] = R.drawable.cristiano;
        flags[3] = R.drawable.maradona;
        flags[4] = R.drawable.zidane;
        flags[5] = R.drawable.maldini;
        flags[6] = R.drawable.xavi;
        flags[7] = R.drawable.beckham;
        Toast.makeText(getBaseContext(), R.string.football_players, Toast.LENGTH_SHORT).show();
        ImageLocations = new int[numOfElements];
        Random_Image();
        int index = 0;
        for (int i = 0; i < row; i++)
            for (int j = 0; j < col; j++) {
                index = i * col + j;
                // ImageLocations[index] is a picture number used to pick a drawable from flags;
                // the row and column are passed to the card.
                button[index] = new ModelOfPuzzle(Second.this, i, j, flags[ImageLocations[index]]);
                button[index].setId(View.generateViewId());
                button[index].setOnClickListener(this);
                gridLayout.addView(button[index]);
            }
    }

    private void loadRewardedVideoAd() {
        // Called at start-up, after the video is closed and after the watch button, so an ad is
        // ready the next time attempts run out.
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());
    }

    /* rewarded video ad code*/
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Closing reloads the next rewarded ad; the three extra attempts come only from
        // onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Load failures are ignored until the player has run out of attempts at least once.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    /*End of code rewarded ad*/
    public void Random_Image() {
        // The deck is first filled in order, e.g. with sixteen cells 0..7 then 0..7, and then
        // mixed by the swaps below.
        Random random = new Random();
        for (int i = 0; i < numOfElements; i++)
            ImageLocations[i] = i % (numOfElements / 2);
        for (int i = 0; i < numOfElements; i++) {
            int tmp = ImageLocations[i];
            // Each cell is swapped with a random cell, which keeps exactly two copies of every
            // picture index.
            int ran = random.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[ran];
            ImageLocations[ran] = tmp;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        // The tap sound plays once per attempt and before the lock checks, so it can also sound
        // for a click that is then ignored.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }
        if (ischoose) {
            return;
        }
        ModelOfPuzzle btn = (ModelOfPuzzle) view;
        if (btn.is_Matched) {
            return;
        }
        if (selected1 == null) {
            selected1 = btn;
            selected1.Touch();
        } else if (selected1.getId() == btn.getId()) {
            return;
        } else if (selected1.getPic_ID() == btn.getPic_ID()) {
            win.start();
            clicks = 0;
            // Only the new card is touched here; selected1 was touched when it was picked, and
            // both stay shown as matched.
            btn.Touch();
            count++;
            btn.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            btn.setVisibility(View.VISIBLE);
            selected1 = null;
            if (count == 8) {
                // all pairs found: record the level as completed
                second_level_repeat = (second_level_repeat + 1);
                if (second_level_repeat == 1) {
                    second_level_completed = (second_level_completed + 1);
                }
                // Both counters are written together with apply, which saves in the background.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("second_level_repeat", second_level_repeat);
                editor.putInt("second_level_completed", second_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // A player who reached the attempt limit once (show_video_ad == 1) does not get
                // the interstitial on winning.
                if (show_video_ad != 1) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                }

            }
            if (count == 10) count = 0;
        } else {
            // Mismatch branch: both cards stay turned for 500 ms, and only mismatches use an
            // attempt.
            selected2 = btn;
            selected2.Touch();
            ischoose = true;
            draw.start();
            // With total_attempts at 19, the nineteenth mismatch triggers the limit handling
            // below.
            limit = limit + 1;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            if (limit == total_attempts) {
                // out of attempts: offer the rewarded video the first time only
                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                // On the first time the dialog stays on screen and the grid stays visible until
                // the player chooses; on any later time the round ends at once.
                if (show_video_ad == 1) {
                    rewarded_ad_dialogue();

                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);

                }
            }
            // Reached when the player keeps playing after the offer without a completed video,
            // e.g. limit went to 19, the video was not loaded, and the next mismatch makes it 20;
            // the round then ends and total_attempts is set to 0.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;

            }
            clicks = 0;
            // The delayed task touches both cards again and clears the selection, which lifts the
            // ischoose lock.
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

    /**
     * Shown only when the attempts run out for the first time; setCancelable(false) makes the
     * player pick one of the two buttons.
     */
    public void rewarded_ad_dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no video is loaded, nothing is shown and the dialog just closes, leaving the
                // grid playable.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    show_video_add(); // check if video ad is shawn
                }
                loadRewardedVideoAd();

            }
        });

        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The press count is saved right away; on the second press the round ends on the
                // grid with an interstitial if one is loaded, and on other presses the level
                // restarts.
                clickCount = clickCount + 1;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sharedPreferences.edit().putInt("clickCount", clickCount).apply();
                if (clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    // Reset in both cases, whether or not the interstitial was shown; the saved
                    // value is not updated with this reset.
                    clickCount = 0;

                } else {
                    Intent intent = new Intent(Second.this, Second.class);
                    startActivity(intent);
                    finish();
                }
                if (clickCount == 3) {
                    clickCount = 0;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    // this is for check if video ad is shown or not;

    public int show_video_add() {

        if (show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }

    @Override
    public void onResume() {
        // The rewarded ad object follows the activity's resume, pause and destroy so it can manage
        // its own playback.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() { //android life cycle
        super.onDestroy();
        // The players are released after super.onDestroy and set to null so the released objects
        // are not used again.
        win.release();
        tab.release();
        draw.release();
        win = null;
        tab = null;
        draw = null;
        mRewardedVideoAd.destroy(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; Yes opens the levels menu without finishing this
        // activity, unlike the next and repeat buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Second.this, Levels_menu.class);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
