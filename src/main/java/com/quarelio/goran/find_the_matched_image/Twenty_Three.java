/*
 * A memory-matching level in which onCreate fills a grid with ModelOfPuzzle cells that each show
 * one of eight drawables, placed twice and shuffled by Random_Image, and wires the next/repeat
 * buttons and the banner, interstitial and rewarded ads. onClick runs the play: a first tap
 * selects a cell, and a second tap either matches both cells or counts a failed attempt and turns
 * both back after 500 ms, while ischoose blocks further taps. Eight matches finish the level, save
 * the static repeat and completed counters to the default SharedPreferences and reveal the next
 * and repeat buttons. When failures reach total_attempts, rewarded_ad_dialogue offers a video, and
 * onRewardedVideoCompleted then leaves three more tries; a later run-out hides the grid. The
 * static clickCount is shared by every instance of this activity in the process.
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

public class Twenty_Three extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    Button btn_next,btn_repeat,btn_repeat_bottom;
    /**
     * Static, so both counters outlive a restart of the level within the process, and both are
     * saved under their own names when the level is finished.
     */
    public static Integer twenty_three_level_repeat = 0;
    public static Integer twenty_three_level_completed = 0;
    GridLayout gridLayout;
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * Number of pairs matched so far; 8 pairs cover all 16 cells.
     */
    public int count = 0;
    /**
     * For each grid position, an index into Image; Random_Image fills it.
     */
    private int[]ImageLocations;
    MediaPlayer tab,win,draw;
    SharedPreferences.Editor editor;
    /**
     * True from a mismatch until the delayed reset runs, and onClick ignores taps meanwhile.
     */
    private boolean ischoose=false;
    private RewardedVideoAd mRewardedVideoAd;
    TextView tv_limit;
    /**
     * Failed attempts so far, shown in tv_limit as limit/total_attempts.
     */
    public int limit = 0;
    /**
     * Makes the tap sound play only on the first tap after a match or a mismatch.
     */
    public int clicks = 0;
    /**
     * Counts how often limit has reached total_attempts, so 1 means the video offer was made.
     */
    public int show_video_ad=0;
    public int extra_try = 3;
    public int total_attempts = 12;
    private InterstitialAd mInterstitialAd;
    private int numOfElements;
    public static int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        preferences.getInt("clickCount", clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this,R.raw.tab);
        win = MediaPlayer.create(this,R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        // Image gets numOfElements/2 slots, and ImageLocations gets one entry per cell.
        int columns = gridLayout.getColumnCount();
        int rows = gridLayout.getRowCount();
        // The layout must give 16 cells, for example 4x4. Image is filled up to index 7.
        numOfElements = columns * rows;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        MobileAds.initialize(this,getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // A fresh load after each close leaves an ad ready for the next time the level is
                // finished.
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent next = new Intent(Twenty_Three.this,Twenty_Four.class);
                startActivity(next);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent repeat = new Intent(Twenty_Three.this,Twenty_Three.class);
                startActivity(repeat);
                finish();

                if(clickCount == 3){

                    clickCount = 0;
                    show_video_ad = 0;

                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent repeat_bottom = new Intent(Twenty_Three.this,Twenty_Three.class);
                startActivity(repeat_bottom);
                finish();
                // Every third restart from this button zeroes clickCount and show_video_ad.
                clickCount++;
                if(clickCount == 3){

                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });
        // Holds the cells only while they are built; nothing outside onCreate reads it.
        final ModelOfPuzzle [] puzzleButtons = new ModelOfPuzzle[numOfElements];
        final int [] Image = new int[numOfElements/2];

        Image[0] = R.drawable.adele;
        Image[1] = R.drawable.beyonce;
        Image[2] = R.drawable.britney_spears;
        Image[3] = R.drawable.lady_gaga;
        Image[4] = R.drawable.celine_dion;
        Image[5] = R.drawable.madonna;
        Image[6] = R.drawable.rihanna;
        Image[7] = R.drawable.shakira;

        Toast.makeText(getBaseContext(), R.string.women_singers, Toast.LENGTH_SHORT).show();

        ImageLocations = new  int[numOfElements];

        Random_Image();


        for(int i=0;i<rows;i++){
            for(int k=0;k<columns;k++){

                // Row-major index: with 4 columns, row 2 and column 3 give 2*4+3 = 11, so the cell
                // shows Image[ImageLocations[11]].
                int position = i *columns+k;
                ModelOfPuzzle button = new ModelOfPuzzle(this, i, k, Image[ImageLocations[position]]);
                // A unique id per cell lets onClick tell a second tap on the same cell from a tap
                // on another.
                button.setId(View.generateViewId());
                button.setOnClickListener(this);
                puzzleButtons[position] = button;
                gridLayout.addView(button);
            }
        }
    }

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

        // A new load is requested after each close, so the next offer has an ad to show.
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {


    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        // A failed load matters only once the player has run out of attempts. Then the level is
        // closed off.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad >= 1 && limit >= total_attempts) {

            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this,"you need internet connection to complete this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // With 12 attempts and 3 extra, limit becomes 9, and three more failures reach 12 again;
        // show_video_ad is already 1 by then, so that run-out hides the grid instead of offering
        // the video.
        limit = total_attempts - extra_try;//add 3 more attempts to continue this level
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);

    }

    public void Random_Image(){

        Random rndm  = new Random();
        int firstElementIndex;

        // each image index appears twice, then the positions are shuffled
        for(firstElementIndex= 0; firstElementIndex<numOfElements; firstElementIndex++){
            // With 16 cells this writes 0..7 and then 0..7 again, so each image index fills
            // exactly two positions.
            ImageLocations[firstElementIndex] = firstElementIndex % (numOfElements / 2);
        }

        // Each position is swapped once with a random position anywhere in the array, which moves
        // pairs apart but keeps every index appearing twice.
        for(firstElementIndex= 0; firstElementIndex<numOfElements; firstElementIndex++){
            int secondElement = ImageLocations[firstElementIndex];
            int SecondElementIndex = rndm.nextInt(numOfElements);
            ImageLocations[firstElementIndex] = ImageLocations[SecondElementIndex];
            ImageLocations[SecondElementIndex] = secondElement;
        }
    }

    @Override
    public void onClick(View v) {

        // Plays the tap sound once; clicks returns to 0 only after a match or a mismatch.
        if (clicks==0) {
            tab.start();
            clicks++;
        }


        if(ischoose) return;

        ModelOfPuzzle touched = (ModelOfPuzzle)v;

        // Cells already matched stay face up and take no part in a new pair.
        if(touched.is_Matched){

            return;
        }

        // The first tap of a pair only marks and shows the cell.
        if(selected1 == null){

            selected1 = touched;
            selected1.Touch();
            return;

        }

        if(selected1.getId()  == touched.getId()){return;}


        // Equal picture ids form a pair: only the second cell needs Touch, since the first was
        // touched when it was selected.
        if(selected1.getPic_ID()==touched.getPic_ID()){

            win.start();
            clicks=0;
            touched.Touch();
            this.count++;
            touched.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            touched.setVisibility(View.VISIBLE);
            selected1 = null;

            // 16 cells make 8 pairs, so the eighth match ends the level.
            if (count == 8) {

                twenty_three_level_repeat = twenty_three_level_repeat+1;
                // completed rises only when repeat first becomes 1, so replays raise repeat alone.
                if (twenty_three_level_repeat == 1){

                    twenty_three_level_completed = twenty_three_level_completed+1;

                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("twenty_three_level_repeat", twenty_three_level_repeat);
                editor.putInt("twenty_three_level_completed", twenty_three_level_completed);editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // After the attempts ran out once, finishing does not show the interstitial.
                if (show_video_ad != 1) {


                    if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.show();
                    }
                }
            }
            if(this.count==10)
                count = 0;

        }else{

            // A mismatch: both cells stay shown for 500 ms and count one failed attempt.
            selected2=touched;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit++;
            tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);

            // The first run-out offers the rewarded video, and any later one closes the grid
            // straight away.
            if(limit == total_attempts){

                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if(show_video_ad == 1){

                    rewarded_ad_dialogue();

                }else{

                    gridLayout.setVisibility(View.INVISIBLE);

                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }

            // A failure past the limit, such as the 13th of 12, ends the level; with
            // total_attempts set to 0 neither equality check matches a later failure.
            if(limit == total_attempts+1){

                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);

                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }

            clicks = 0;
            
            // After 500 ms both cells get Touch again, as they did when selected, and the
            // selection and the ischoose lock are cleared.
            Handler handler = new Handler();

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
     * Offered once the attempts have run out; it can't be cancelled, so the player must either
     * watch or repeat.
     */
    public void rewarded_ad_dialogue(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.watch_video_dialogue_box) ;

        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // With no loaded ad nothing is shown; the new load below may fail, and
                        // onRewardedVideoAdFailedToLoad then closes the grid because the attempts
                        // are spent.
                        if (mRewardedVideoAd.isLoaded()) {

                            mRewardedVideoAd.show();
                            // At this point show_video_ad is 1, so this call leaves the grid as it
                            // is.
                            show_video_add();

                        }
                        loadRewardedVideoAd();
                    }
                });

        builder.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The count is static and saved, so it carries over to the restarted
                        // level: on the second choice the grid is hidden and an interstitial shown
                        // instead of a restart.
                        clickCount++;

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        preferences.edit().putInt("clickCount", clickCount).apply();

                        if (clickCount == 2) {
                            
                            gridLayout.setVisibility(View.INVISIBLE);

                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded()) {

                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            // Reset here as well, because the interstitial may not have loaded and
                            // the branch above may have been skipped.
                            clickCount = 0;

                        }else {

                            Intent repeat = new Intent(Twenty_Three.this, Twenty_Three.class);
                            startActivity(repeat);
                            finish();
                        }

                        if(clickCount == 3){

                            clickCount = 0;
                        }

                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Hides the grid once the attempts have run out more than once, and returns the run-out count.
     */
    public int show_video_add(){

        if (show_video_ad > 1) {//second time in video ad

            gridLayout.setVisibility(View.INVISIBLE);
            
            btn_repeat.setVisibility(View.VISIBLE);
        }

        return show_video_ad;
    }
    @Override
    public void onResume() {

        // The rewarded ad takes part in the activity lifecycle through these resume, pause and
        // destroy calls.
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
        // Releasing frees each player; the fields are then set to null, so the players are not
        // used again.
        win.release();
        tab.release();
        draw.release();

        win = null;tab = null;draw = null;

        mRewardedVideoAd.destroy(this);
    }

    @Override
    public void onBackPressed() {

        // Back asks first; Yes opens Levels_menu without finishing this activity, and No just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.exit);

        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent Levels_menu_intent = new Intent(Twenty_Three.this, Levels_menu.class);
                        startActivity(Levels_menu_intent);
                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Empty override with no effect on the level.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
