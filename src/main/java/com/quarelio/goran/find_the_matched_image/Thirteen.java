/*
 * Runs one level of a memory matching game: onCreate lays out a grid of ModelOfPuzzle tiles whose
 * images come from a shuffled table in which each of eight pictures fills two cells, and onClick
 * turns tiles, keeps matched pairs and counts mismatches against an attempt limit. The first time
 * the limit is hit, a dialog offers a rewarded video whose completion callback winds the counter
 * back. Otherwise the board is hidden and a repeat button is shown. Finding all eight pairs saves
 * completion counters to the default shared preferences, opens the level menu and may show an
 * interstitial. The static clickCount is shared by the repeat buttons and the dialog, and it
 * carries over when the level restarts itself.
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

public class Thirteen extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    MediaPlayer draw;
    MediaPlayer tab;
    MediaPlayer win;
    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    GridLayout gridLayout;
    TextView tv_limit;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private int numOfElements;
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * Set while a mismatched pair is still face up; onClick drops every tap until the delayed task
     * clears it.
     */
    private boolean ischoose = false;
    private int[] ImageLocations;
    /**
     * Static, so they survive the restarts this activity does through new intents; both are saved
     * under their own names when the level is won.
     */
    public static Integer thirteen_level_repeat = 0, thirteen_level_completed=0;
    /**
     * limit counts mismatches, shown as limit/total_attempts; show_video_ad counts how often limit
     * reached total_attempts, so 1 means the reward offer is due and 2 ends the board; count holds
     * found pairs; clicks gates the tap sound.
     */
    public int count = 0, limit = 0, clicks = 0 , show_video_ad = 0, extra_try = 3 ,total_attempts = 12;
    /**
     * Counts refusals of the reward dialog and presses of the bottom repeat button; being static
     * it carries over when the level is restarted.
     */
    public static int clickCount;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sharedPreferences.getInt("clickCount",clickCount);


        draw = MediaPlayer.create(Thirteen.this, R.raw.draw);
        tab =  MediaPlayer.create(Thirteen.this, R.raw.tab);
        win =  MediaPlayer.create(Thirteen.this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        // The grid's size comes from the layout; half the cell count sizes the picture table
        // below, which is written up to index 7.
        int numCols = gridLayout.getColumnCount();
        int numRows = gridLayout.getRowCount();
        numOfElements = numCols * numRows;

        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        MobileAds.initialize(this,  getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AdView mAdView= findViewById(R.id.adView);
        AdRequest adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Requesting a new ad on close keeps one ready for the next win or dialog refusal.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Thirteen.this, Fourteen.class);
                startActivity(intent);
                finish();
            }
        });

        // Restarts the level as a new instance; the old instance's fields go with it, but static
        // counters carry over.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Thirteen.this, Thirteen.class);
                startActivity(intent);
                finish();
                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        // Unlike the top repeat button, this one counts toward clickCount, which wraps to 0 at 3.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Thirteen.this, Thirteen.class);
                startActivity(intent);
                finish();
                clickCount++;
                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        ModelOfPuzzle[] buttons = new ModelOfPuzzle[numOfElements];

        int[] models = new int[numOfElements / 2];
        models[0] = R.drawable.arora_logo;
        models[1] = R.drawable.fire_fox;
        models[2] = R.drawable.google_chrome;
        models[3] = R.drawable.internet_explorer;
        models[4] = R.drawable.maxthon_browser;
        models[5] = R.drawable.netscape_browser;
        models[6] = R.drawable.opera_browser;
        models[7] = R.drawable.safari_browser;

        Toast.makeText(getBaseContext(),R.string.browsers,Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];
        // Must run before the loop below, which reads ImageLocations for every cell.
        Random_Image();

//    CREATING OF MODEL
        for (int r = 0; r < numRows; r++) {
            for (int c = 0; c < numCols; c++) {
                // Row-major index: with 4 columns, row 1, column 2 is cell 6, which shows
                // models[ImageLocations[6]].
                int position = r * numCols + c;
                ModelOfPuzzle puzzle = new ModelOfPuzzle(this, r, c, models[ImageLocations[position]]);
                // A generated id lets onClick tell a second tap on the same tile from a tap on its
                // twin.
                puzzle.setId(View.generateViewId());
                puzzle.setOnClickListener(this);
                buttons[position] = puzzle;
                gridLayout.addView(puzzle);
            }
        }
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }



    @Override
    public void onRewarded(RewardItem reward) {}
    @Override
    public void onRewardedVideoAdLeftApplication() {}
    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next ad so a later offer has one ready.
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load only ends the board once the limit has been reached at least once; before
        // that it is ignored.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad>=1 && limit >= total_attempts){
           gridLayout.setVisibility(View.INVISIBLE);
           btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {}
    @Override
    public void onRewardedVideoAdOpened() {

    }
    @Override
    public void onRewardedVideoStarted() {
    }
    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level",
                Toast.LENGTH_SHORT).show();
        // Winds the mismatch count back: 12 - 3 = 9, so three more misses reach the limit again,
        // where show_video_ad becomes 2 and the board is hidden without a second offer.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Swapping only exchanges values, so the two-of-each layout set by the first loop holds for
     * any sequence of random indices, including a cell swapped with itself.
     */
    public void Random_Image() {
//        first fill the locations with image numbers 0-7, each appearing twice
        for (int i = 0; i < numOfElements; i++) {
            ImageLocations[i] = i % (numOfElements / 2);
        }

//        then swap every entry with a random one of the positions

        Random r = new Random();

        for (int i = 0; i < numOfElements; i++) {

            int temp = ImageLocations[i];
            // Indices are drawn from all cells; the eight images below require a grid of exactly
            // 16 cells.
            int randIndex = r.nextInt(numOfElements);

            ImageLocations[i] = ImageLocations[randIndex];
            ImageLocations[randIndex] = temp;

        }
    }

    @Override
    public void onClick(View view) {
//        increase the counter
        if (clicks==0){
            tab.start();
            ++clicks;
        }
        // Dropping taps here keeps selected1 and selected2 as the pair that the delayed task turns
        // back.
        if (ischoose) {
            return;
        }
        ModelOfPuzzle btn = (ModelOfPuzzle) view;
        // Matched tiles stay face up and can't be selected again.
        if (btn.is_Matched) {
            return;
        }
        if (selected1 == null) {
            selected1 = btn;
            selected1.Touch();
        } else {
//            do nothing if the same is pressed again
            if (selected1.getId() == btn.getId()) {
                return;
            }
//            compare 2 buttons, when 2 clicked
            if (selected1.getPic_ID() == (btn.getPic_ID())) {
                win.start();
                clicks = 0;
                btn.Touch();
//                keep both buttons visible and save that they are already matched
                count++;
                btn.setMatched(true);
                selected1.setMatched(true);

                selected1.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);

//                clear selected button
                selected1 = null;

                // Eight pairs means every tile of a 16-cell board is matched.
                if (count == 8){
                    Intent monitor_intent= new Intent(this, Levels_menu.class);
                    startActivity(monitor_intent);

                    thirteen_level_repeat++;

                    // completed rises only on the first win, so replays add to repeat but not to
                    // completed.
                    if(thirteen_level_repeat ==1){
                        thirteen_level_completed ++;
                    }
                    final SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("thirteen_level_repeat", thirteen_level_repeat);
                    editor.putInt("thirteen_level_completed", thirteen_level_completed);
                    editor.apply();

                    // No interstitial when show_video_ad is 1, the state after the reward offer
                    // was made.
                    if(show_video_ad!= 1 ){
                        if  (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();}
                    }

                }
                if (count == 10) {
                    count = 0;
                }

//   when 2 button are not match
            } else {
                selected2 = btn;
                selected2.Touch();
                // Locks input until the postDelayed task below runs.
                ischoose = true;
                draw.start();
                limit++;

                tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
                // Reached by equality, so this fires once per climb to the limit: the first time
                // show_video_ad is 1 and the offer appears; the second time it is 2 and the board
                // ends.
                if (limit == total_attempts) {
                    show_video_ad++;
                    Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                    if(show_video_ad==1){
                        rewarded_ad_dialogue();
                    } else{
                        gridLayout.setVisibility(View.INVISIBLE);
                        btn_repeat.setVisibility(View.VISIBLE);
                    }
                }
                // Reached when play goes on at the limit without a reward, for example after the
                // watch button found no loaded ad.
                if (limit == total_attempts + 1){
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                    total_attempts = 0;
                }


                clicks = 0;
                // After 500 ms both tiles are touched again to turn them back and the selection is
                // cleared; ischoose, set above, keeps any tap from changing selected1 or selected2
                // in the meantime.
                new Handler().postDelayed(new Runnable() {  //timer that holds board for some time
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
    }

    /**
     * Not cancelable, so the player must choose between watching and repeating.
     */
    public void rewarded_ad_dialogue(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        {
            alertDialog.setMessage(R.string.watch_video_dialogue_box)
                    .setCancelable(false)
                    .setPositiveButton(R.string.watch_video,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // With no loaded ad nothing is shown and the board stays at
                                    // the limit; a new load is requested either way.
                                    if (mRewardedVideoAd.isLoaded()) {
                                        mRewardedVideoAd.show();
                                        // show_video_ad is 1 here, so this returns without hiding
                                        // the board.
                                        show_video_add();
                                    }
                                    loadRewardedVideoAd();
                                }
                            });
            alertDialog.setNegativeButton(R.string.repeat_this_level_dialogue_box,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id){
                            // The refusal count is also written to preferences under clickCount.
                            clickCount = clickCount+1;

                            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            sharedPreferences.edit().putInt("clickCount", clickCount).apply();



                            // On the second refusal the board is hidden and an interstitial is
                            // shown instead of another restart, and the count goes back to 0; any
                            // other count restarts the level.
                            if (clickCount == 2){
                                gridLayout.setVisibility(View.INVISIBLE);
                                btn_repeat.setVisibility(View.VISIBLE);
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                    clickCount = 0;
                                }
                                clickCount = 0;
                            } else{
                                Intent intent = new Intent(Thirteen.this, Thirteen.class);
                                startActivity(intent);
                                finish();
                            }

                            if(clickCount == 3){
                                clickCount = 0;
                            }
                        } });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }
    /**
     * Hides the board once the limit has been reached more than once, and returns the current
     * count.
     */
    public int show_video_add() {
        if (show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return  show_video_ad;}

    @Override
    public void onResume() {
        // Passes resume and pause to the rewarded ad so it follows the activity's lifecycle.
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
        // Release the sound players
        super.onDestroy();
        // Each player is released and then nulled, so the fields no longer point at freed players;
        // the rewarded ad is destroyed last.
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
        // Asks before leaving: yes opens the level menu without finishing this activity; no, or
        // the back key, dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        {
            alertDialog.setMessage(R.string.exit)
                    .setCancelable(true)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Intent intent = new Intent(Thirteen.this, Levels_menu.class);
                                    startActivity(intent);
                                }
                            });
            alertDialog.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id){dialog.cancel();}
                    });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }
}
