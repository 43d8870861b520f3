/*
 * Runs one level of a memory-matching game: the grid's cells get eight images, each placed twice
 * in shuffled order, and the player turns over two tiles at a time. onCreate builds the board
 * through Random_Image and wires the buttons and ads. onClick keeps the selection state
 * (selected1, selected2, ischoose) and the counters count, limit and show_video_ad, which the
 * rewarded-video callbacks and the dialog also read or change. Matching every pair writes the
 * static completion counters to the default SharedPreferences and shows buttons for Seventeen or a
 * replay. A replay starts a new instance of this activity and finishes this one, so only static
 * fields carry over.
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

public class Sixteen extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    MediaPlayer draw;
    GridLayout gridLayout;
    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    TextView tv_limit;
    /**
     * True while a mismatched pair is face up during the 500 ms delay; onClick ignores every tap
     * until the delayed task clears it.
     */
    private boolean ischoose = false;
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * The number of grid cells. resourceList gets exactly eight drawables at indices 0 to 7, so a
     * grid with fewer than 16 cells would make those assignments throw.
     */
    private int numOfElements;
    /**
     * Pairs matched on this board; reaching 8 ends the level as won.
     */
    public int count = 0;
    /**
     * Mismatched attempts so far, shown against total_attempts in tv_limit.
     */
    public int limit = 0;
    private int [] ImageLocations;
    MediaPlayer tab;
    MediaPlayer win;
    public int clicks = 0;
    /**
     * How many times limit has hit total_attempts on this board: 1 offers the video, 2 hides the
     * board.
     */
    public int show_video_ad = 0;
    public int extra_try = 3;
    public int total_attempts = 12;

    /**
     * Static, so it survives the restart each replay performs; the bottom replay button and the
     * dialog's replay button both increment it.
     */
    public static int clickCount = 0;


    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Each win adds 1 to repeat, and completed is incremented only on the win that makes repeat
     * equal 1; both are written to preferences on every win.
     */
    public static Integer sixteen_level_repeat = 0;
    public static Integer sixteen_level_completed = 0;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Sixteen.this.getBaseContext());
        prefs.getInt("clickCount", clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);

        gridLayout = findViewById(R.id.grid_Layout);
        int col_count = gridLayout.getColumnCount();
        int row_count = gridLayout.getRowCount();
        // For example, 4 columns × 4 rows gives 16 cells and 8 pairs.
        numOfElements = col_count * row_count;

        // Next and repeat stay hidden until the board is won or lost.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);




        MobileAds.initialize(this,getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity is the listener, so the reward callbacks below drive the extra-attempt
        // flow.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();




        final AdView mAdView = findViewById(R.id.adView);
        final AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);


        //Interstatial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Each closed interstitial requests a new one, so a later isLoaded check can succeed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });






        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myintent = new Intent (Sixteen.this,Seventeen.class);
                startActivity(myintent);
                // Finishing keeps this level off the back stack.
                finish();

            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myintent = new Intent (Sixteen.this,Sixteen.class);
                startActivity(myintent);
                finish();

                // Unlike the bottom button, this one never increments clickCount; it only wraps it
                // from 3 to 0. Resetting show_video_ad touches this finishing instance, so only
                // the static reset carries over.
                if(clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;

                }

            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myintent = new Intent (Sixteen.this,Sixteen.class);
                startActivity(myintent);
                finish();

                // Counts restarts and wraps on the third: 0 → 1 → 2 → 3 → 0.
                clickCount++;
                if(clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        final ModelOfPuzzle [] puzzles = new ModelOfPuzzle[numOfElements];
        final int[] resourceList = new int[numOfElements / 2];


        resourceList[0] = R.drawable.artemis;
        resourceList[1] = R.drawable.babylon;
        resourceList[2] = R.drawable.colossus_of_rhodes;
        resourceList[3] = R.drawable.eiffel_tower;
        resourceList[4] = R.drawable.giza;
        resourceList[5] = R.drawable.lighthouse_of_alexandria;
        resourceList[6] = R.drawable.mausoleum;
        resourceList[7] = R.drawable.zeus;


        Toast.makeText(getBaseContext(), R.string.seven_wonders,Toast.LENGTH_SHORT).show();

        // Must be allocated before Random_Image writes into it.
        ImageLocations = new int[numOfElements];
        Random_Image();

        for(int row = 0; row < row_count; ++row){
            for(int col = 0; col< col_count; ++col){
                // Row-major index: with 4 columns, row 2, column 1 reads ImageLocations[9].
                int pic_location = ImageLocations[row*col_count + col];

                // pic_location is a pair index from 0 to 7, so exactly two tiles share each
                // drawable.
                ModelOfPuzzle temp_puzzle = new ModelOfPuzzle(this, row,col,resourceList[pic_location]);
                temp_puzzle.setId(View.generateViewId());
                temp_puzzle.setOnClickListener(this);
                puzzles[ row * col_count + col] = temp_puzzle;
                gridLayout.addView(temp_puzzle);
            }
        }

    }

    /**
     * Requested at startup, after every close and after the dialog's watch button, so a video is
     * usually ready when the limit is reached.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }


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
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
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

        // A failed load ends the level only once the player has run out of attempts; before that
        // the board stays usable.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad >= 1 && limit >= total_attempts) {

            // Hides the board and leaves only the replay button.
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Sets limit to 12 - 3 = 9, i.e. three extra attempts.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }

    // Every image index is placed twice, then the positions are shuffled
    public void Random_Image() {

        Random randomGenerator = new Random();

        int index = 0;
        for(int j = 0; j < numOfElements; ++ j) {

            int pairs = numOfElements / 2;
            // With 16 cells there are 8 pairs, so the array starts as 0..7, 0..7.
            ImageLocations[j] = index % pairs;
            index ++;

        }

        for(int i = 0; i < numOfElements; ++i) {
            int temp = ImageLocations[i];
            // Swaps each cell with one drawn from all cells.
            int random = randomGenerator.nextInt(numOfElements);
            // Swapping only exchanges values, so each pair index still appears exactly twice after
            // the shuffle.
            ImageLocations[i] = ImageLocations[random];
            ImageLocations[random] =temp;
        }
    }

    @Override
    public void onClick(View v) {

        // clicks is reset to 0 after every match or mismatch, so the tap sound plays on the first
        // tap of each attempt.
        if(clicks == 0) {

            tab.start();
            clicks++;
        }

        if(ischoose)
        {
            return;
        }
        ModelOfPuzzle choose_puzzle = (ModelOfPuzzle) v;
        // Matched tiles stay face up and take no further taps.
        if(choose_puzzle.is_Matched == true)
        {
            return;
        }

        // First tile of an attempt: turn it over and wait for the second.
        if(selected1 == null)
        {
            selected1 = choose_puzzle;
            selected1.Touch();
            return;
        }

        // Tapping the same tile again is ignored; the ids come from generateViewId in onCreate, so
        // each tile has its own.
        if(selected1.getId() == choose_puzzle.getId())
        {
            return;
        }

        // Tiles match when they were built from the same drawable.
        if(selected1.getPic_ID() == choose_puzzle.getPic_ID()) {

            win.start();
            clicks = 0;
            // Only the second tile needs turning; selected1 was turned when it was chosen.
            choose_puzzle.Touch();

            count++;

            choose_puzzle.setMatched(true);
            selected1.setMatched(true);

            selected1.setVisibility(View.VISIBLE);
            choose_puzzle.setVisibility(View.VISIBLE);

            selected1 = null;

            // All eight pairs found: the level is won.
            if (count == 8) {

                // First win: repeat 0 → 1, completed 0 → 1; second win: repeat 2, completed stays
                // 1.
                sixteen_level_repeat++;
                if(sixteen_level_repeat == 1){
                    sixteen_level_completed++;

                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("sixteen_level_repeat", sixteen_level_repeat);
                editor.putInt("sixteen_level_completed", sixteen_level_completed);
                // apply writes asynchronously, so the level screen does not wait on storage.
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial appears unless the player has used up the attempts exactly
                // once and was shown the video offer.
                if(show_video_ad != 1) {
                    if(mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }


            }

            if (count == 10) {

                count = 0;
            }
        }
        else {
            // Mismatch branch: both tiles stay up until the delayed task turns them back.
            selected2 = choose_puzzle;
            selected2.Touch();
            ischoose =true;
            draw.start();

            // Each mismatch uses one attempt; after the third, tv_limit shows the prefix text
            // followed by 3/12.
            limit++;
            tv_limit.setText(getString(R.string.attempt_button)+ limit +"/" + total_attempts);

            // The first time this is hit, the video offer appears. After a reward sets limit to 9,
            // three more misses hit it again with show_video_ad at 2, which hides the board.
            if(limit == total_attempts)
            {
                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();

                if(show_video_ad == 1) {

                    rewarded_ad_dialogue();

                }
                else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }

            }

            // limit reaches 13 only when play continued past the limit without a reward, for
            // example after the watch button was pressed while no video had loaded.
            if(limit == total_attempts + 1)
            {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }


            // Lets the next attempt's first tap play the tap sound again.
            clicks = 0;
            Handler handler = new Handler();
            // selected1 and selected2 stay non-null until this runs, because ischoose makes
            // onClick return early in the meantime.
            handler.postDelayed(new Runnable() {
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
     * The dialog cannot be dismissed with back. Its buttons either try the rewarded video or count
     * a replay through the shared static clickCount.
     */
    public void rewarded_ad_dialogue() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Sixteen.this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With no loaded video the dialog simply closes: no reward, and the board stays
                // playable.
                if(mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    // show_video_ad is 1 whenever this dialog appears, so the check inside does
                    // not hide the board here.
                    show_video_add();
                }
                loadRewardedVideoAd();
            }
        });

        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new count is stored in preferences right away under the key clickCount.
                clickCount++;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                prefs.edit().putInt("clickCount", clickCount).apply();
                // On the second press the board is hidden and an interstitial is shown if one has
                // loaded. Any other count restarts the level.
                if(clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;
                }
                else {
                    Intent myintent = new Intent(Sixteen.this, Sixteen.class);
                    startActivity(myintent);
                    finish();
                }
                // Reached when the bottom button left clickCount at 2: 2 → 3 takes the restart
                // branch, then wraps to 0.
                if(clickCount == 3) {

                    clickCount = 0;
                }

            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Hides the board once the limit has been hit more than once, and returns the counter either
     * way.
     */
    public int show_video_add() {
        if(show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }
    @Override
    public void onResume() {
        // Passes pause and resume to the rewarded-video object so playback state follows the
        // activity.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each sound player before nulling it, so its native resources are freed.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the level menu without finishing this activity.
                Intent myintent = new Intent(Sixteen.this, Levels_menu.class);
                startActivity(myintent);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes only the dialog and leaves the board as it was.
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
