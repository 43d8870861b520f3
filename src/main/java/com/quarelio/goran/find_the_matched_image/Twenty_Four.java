/*
 * Runs one level of a pair-matching memory game. The grid layout's cells get eight vegetable
 * images, each placed twice in shuffled order, and the player reveals two cells at a time. onClick
 * drives play through shared selection fields, a match counter and a miss counter. Eight matches
 * save the completion counters and show the next and repeat buttons. Reaching the attempt limit
 * offers a rewarded video that sets the miss counter back three short of the limit, and the ad
 * callbacks and dialog buttons decide whether the board is hidden so the level must be repeated.
 * Static counters outlive each restarted instance, while instance fields start again from their
 * initial values.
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

public class Twenty_Four extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    Button btn_next, btn_repeat, btn_repeat_bottom;
    private InterstitialAd mInterstitialAd;
    SharedPreferences.Editor editor;
    MediaPlayer win,draw,tab;
    /**
     * True while two unmatched cells are face up during the 500 ms delay; onClick ignores all cell
     * clicks until the delayed task clears it.
     */
    private boolean ischoose = false;
    TextView tv_limit;
    /**
     * First cell of the current pair; null when no cell is waiting for a partner.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    private int numOfElements; // columns x rows of the grid
    /**
     * Static, so it keeps counting across restarts of this activity within one process; it is
     * written to shared preferences on each win.
     */
    public static Integer twenty_four_level_repeat = 0;
    public int count = 0; // when 8 pairs are matched the level is done
    public static Integer twenty_four_level_completed = 0;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Misses so far in this run, shown as limit/total_attempts in tv_limit.
     */
    public int limit = 0;
    private int[] ImageLocations;
    GridLayout gridLayout;
    /**
     * Zero until the first cell click after a match or miss, so the tab sound plays only on that
     * first click.
     */
    public int clicks = 0;
    /**
     * Static counter of level restarts, shared by the repeat buttons and the dialog's repeat
     * choice, and stored under "clickCount".
     */
    public static int clickCount;
    /**
     * How many times the miss limit has been reached in this instance; 1 means the video offer has
     * been made.
     */
    public int show_video_ad = 0;
    /**
     * Attempts given back by a completed video: limit is set to total_attempts minus this value.
     */
    public int extra_try = 3;
    public int total_attempts = 12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);

        Twenty_Four.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount",clickCount);

        draw = MediaPlayer.create(Twenty_Four.this, R.raw.draw);
        tab = MediaPlayer.create(Twenty_Four.this, R.raw.tab);
        win = MediaPlayer.create(Twenty_Four.this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        int columns = gridLayout.getColumnCount(); // gets coulmns count
        int rows = gridLayout.getRowCount(); //gets rows count
        // The board is sized from the layout, and the image setup below needs this product to be
        // at least 16.
        numOfElements = columns * rows;
        // Next and top repeat buttons stay hidden until a win or loss; the bottom repeat button is
        // visible throughout.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);

        gridLayout.setVisibility(View.VISIBLE);

        //ads
        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loaded at start so a video is ready by the time the miss limit is reached.
        loadRewardedVideoAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests a new interstitial after each close, so a later isLoaded check can
                // succeed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Twenty_Four.this, Twenty_Five.class);
                startActivity(intent);
                // Finishing removes this level from the back stack, so back from the next level
                // doesn't return here.
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A level restart launches a fresh instance and finishes this one, so only static
                // fields carry over to it.
                Intent intent2 = new Intent(Twenty_Four.this, Twenty_Four.class);
                startActivity(intent2);
                finish();

                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }

            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent2 = new Intent(Twenty_Four.this, Twenty_Four.class);
                startActivity(intent2);
                finish();
                // clickCount is static, so this increment after finish still reaches the new
                // instance; it wraps to 0 at 3.
                clickCount++;

                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });


        //here we allocate these array so when we want to access any item, we do this inside the code
        ModelOfPuzzle[] puzzles = new ModelOfPuzzle[numOfElements];
       // One entry per distinct image, half the cell count; indexes 0–7 are written below, so the
       // array needs at least 8 slots.
       int[] numberOfImages = new int[numOfElements/2];

       // this array is filled with the actual drawables
        numberOfImages[0] = R.drawable.carrot;
        numberOfImages[1] = R.drawable.cucumber;
        numberOfImages[2] = R.drawable.tomatos;
        numberOfImages[3] = R.drawable.bellpepper;
        numberOfImages[4] = R.drawable.onion;
        numberOfImages[5] = R.drawable.cabbage;
        numberOfImages[6] = R.drawable.broccoli;
        numberOfImages[7] = R.drawable.eggplant;

        Toast.makeText(getBaseContext(),R.string.veggitable,Toast.LENGTH_SHORT).show();

        // Must be allocated before Random_Image, which writes every slot.
        ImageLocations = new int[numOfElements];
        Random_Image(); // shuffles the image positions each time the level starts

        for (int row = 0; row < rows; row++) { // for each row, add one cell per column
            for (int column = 0; column < columns; column++) {
                int index = row * columns + column; // position of the cell in the grid
                // ImageLocations[index] is always between 0 and numOfElements/2 − 1, so it is a
                // valid index into numberOfImages.
                ModelOfPuzzle puzzle = new ModelOfPuzzle(this, row, column, numberOfImages[ImageLocations[index]]); // cell showing the image assigned to this position
                puzzle.setId(View.generateViewId()); // unique id so a second click on the same cell can be recognised
                puzzle.setOnClickListener(this);
                puzzles[index] = puzzle;
                gridLayout.addView(puzzle);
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


    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) +limit+ "/" +total_attempts);
    }


    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        // A failed load ends the level only after the video offer has been made; before that it
        // has no visible effect.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(Twenty_Four.this,"you need internet connection to complete this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        //you can get some gold or coins here instead of extra attempts
    }

    public void onRewardedVideoCompleted() {
        Toast.makeText(this,"you have earned 3 more attempts to continue this level",Toast.LENGTH_SHORT).show();
      limit = total_attempts - extra_try;
      tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }



    // fills the positions with every image index twice, then shuffles them
    public void Random_Image() {

        // With 16 cells the first loop writes i % 8, so i = 11 gives 3 and the values 0–7 each
        // appear exactly twice.
        Random random = new Random();
        int index = 0;

        for (int i = 0; i < numOfElements; i++) {// each image index appears twice
            ImageLocations[i] = i % (numOfElements / 2);

        }

        int temp;


        // swap each position with a random one

        while (index < numOfElements) {
            // Each step swaps two slots, so every image still appears exactly twice after the
            // loop.
            temp = ImageLocations[index];

            // The swap partner is drawn from all positions.
            int randomindex = random.nextInt(numOfElements);

            ImageLocations[index] = ImageLocations[randomindex];
            ImageLocations[randomindex] = temp;


            index++;


        }
    }

    @Override
    public void onClick(View v) {

        // Runs before the ischoose check, so the tab sound can also play while the board is
        // locked.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }

        if (ischoose)
            return;

        ModelOfPuzzle puzzle = (ModelOfPuzzle) v;

        // Matched cells stay face up and take no part in further pairs.
        if (puzzle.is_Matched)
            return;

        if (selected1 == null) {
            selected1 = puzzle;
            selected1.Touch();
            return;

        }

        // A second click on the already chosen cell is ignored and counts as neither a match nor a
        // miss.
        if (selected1.getId() == puzzle.getId()) {
            return;
        }

        // Cells match when they carry the same drawable id, which holds for exactly the two cells
        // given the same image index.
        if (selected1.getPic_ID() == puzzle.getPic_ID()) {
            win.start();
            clicks = 0;
            puzzle.Touch();
            //the effect of matching two same images

            count++;

            puzzle.setMatched(true);
            selected1.setMatched(true);

            selected1.setVisibility(View.VISIBLE);
            puzzle.setVisibility(View.VISIBLE);

            // Only the first pick needs clearing, because on a match the second cell is never
            // stored in selected2.
            selected1 = null;

            // Eight is the number of image pairs, so this count means the board is cleared.
            if (count == 8) {

                twenty_four_level_repeat++;

                // The completed counter rises only on the win that takes the static repeat counter
                // to 1; a second win in the same process makes it 2 and leaves completed
                // unchanged.
                if(twenty_four_level_repeat == 1) {
                    twenty_four_level_completed ++;
                }

                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shared.edit();
                editor.putInt("twenty_four_level_repeat", twenty_four_level_repeat);
                editor.putInt("twenty_four_level_completed",twenty_four_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // When the video offer has been made in this run, the interstitial is not shown
                // here.
                if(show_video_ad == 1){

                }
                else{

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

            }

            if (count == 10) {
                count = 0;
            }
        } else {// if two selected indexes are not equal
            selected2 = puzzle;
            selected2.Touch();
            // Locks the board until the delayed task below turns both cells back.
            ischoose = true;
            draw.start();

            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit +"/" + total_attempts);

            // With 12 attempts, the 12th miss lands here. The first time, show_video_ad becomes 1
            // and the video dialog opens. After a rewarded reset to 9, three more misses reach 12
            // again, show_video_ad becomes 2 and the board is hidden at once.
            if (limit == total_attempts) {

                show_video_ad++;

                Toast.makeText(getBaseContext(),R.string.lost_game , Toast.LENGTH_SHORT).show();

                if(show_video_ad == 1){
                    rewarded_ad_dialogue();
                }else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }

            }

            // Reached when play continues past the limit without a reward. For example, if the
            // video isn't loaded when "watch" is pressed, the board stays up and the next miss
            // makes limit 13. Setting total_attempts to 0 afterwards means later misses match
            // neither limit check.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(),R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }
            clicks = 0;

            // The Handler is created on the main thread, so the reset runs there after 500 ms,
            // repeating Touch on both cells, clearing the selection and unlocking input.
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

    public void rewarded_ad_dialogue (){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        // Not cancelable, so the player must pick either the video or a repeat.
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // If no video has loaded, nothing is shown and the board stays up; a new
                        // load is requested either way.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();

                             show_video_add();
                        }

                        loadRewardedVideoAd();
                    }
                });

        builder.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Counts this repeat choice and stores it before deciding whether to
                        // restart or end the board.
                        clickCount++;
                        SharedPreferences click_counter = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        click_counter.edit().putInt("clickCount", clickCount).apply();

                        // Example: the first decline makes clickCount 1 and restarts the level;
                        // the next decline in a later run makes it 2, hides the board, shows an
                        // interstitial if one is loaded and sets the counter back to 0.
                        if(clickCount == 2) {

                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);

                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            clickCount = 0;

                        }else{
                            Intent intent2 = new Intent(Twenty_Four.this, Twenty_Four.class);
                            startActivity(intent2);
                            finish();
                        }

                        // The bottom repeat button can leave clickCount at 2, so a decline here
                        // can reach 3; the level then restarts and the counter wraps to 0.
                        if(clickCount == 3){
                            clickCount = 0;
                        }




                    }
                });

        builder.create().show();

    }

    /**
     * Hides the board only when the limit has been reached more than once, and returns the current
     * count.
     */
    public int show_video_add(){

        if(show_video_ad > 1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }

        return show_video_ad;
    }

    @Override
    public void onResume() {
        // The rewarded video object is told of resume and pause so it follows the activity's
        // lifecycle.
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
        // The players are released and nulled so their media resources are freed with the
        // activity, and the rewarded video object is destroyed with it.
        super.onDestroy();
        win.release();
        tab.release();
        draw.release();
        win = null;
        tab = null;
        draw = null;
        mRewardedVideoAd.destroy(this);
    }

    @Override
    public void onBackPressed(){

        // The dialog can be dismissed with back or outside touch; "no" only cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Twenty_Four.this, Levels_menu.class);
                        // Opens the level menu without finishing this activity, so it stays on the
                        // back stack.
                        startActivity(intent);

                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
