/*
 * Runs one level of a tile-matching memory game. onCreate reads the grid size from the layout,
 * places each of eight fruit images on two cells in shuffled order, and makes every tile report
 * its taps to this activity. onClick pairs taps into a match or a mismatch; each mismatch uses one
 * of total_attempts. The first time the budget runs out, the player is offered a rewarded video
 * that returns extra_try attempts, and a second loss hides the board. The static counters outlive
 * each restart of this activity and are saved to default preferences when the level is finished.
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
 * Handles taps on every tile and receives the rewarded-video callbacks, so one set of fields
 * carries the state of a round between them.
 */
public class First extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * selected1 holds the first tile of the current attempt until a match or the delayed reset
     * clears it; selected2 is set only for a mismatched second tile.
     */
    private ModelOfPuzzle selected1, selected2;
    /**
     * True during the 500 ms after a mismatch; every tile tap is ignored until the delayed reset
     * clears it.
     */
    private boolean ischoose = false;
    /**
     * count is matched pairs, limit is mismatches used, clicks limits the tap sound to once per
     * attempt, show_video_ad counts how often the budget ran out, extra_try is the number of
     * attempts a finished video returns, and total_attempts is the mismatch budget.
     */
    public int count = 0, limit = 0, clicks = 0,
                show_video_ad=0, extra_try=3, total_attempts = 20;
    /**
     * Static, so it keeps its value when a repeat starts a fresh First in the same process; it is
     * written to preferences when the level is completed.
     */
    public static Integer first_level_repeat =0;
    public static Integer first_level_completed =0;
    MediaPlayer win, draw, tab;
    GridLayout gridLayout;
    Button btn_next, btn_repeat, btn_repeat_bottom;
    TextView tv_limit;
    SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Static count of repeat choices, shared by both repeat buttons and the dialog's repeat
     * option.
     */
    public static int clickCount;
    /**
     * ImageLocations[i] is the index into images for grid cell i, filled by Random_Image.
     */
    private int[] ImageLocations;
    private int numOfElements;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount",clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this,R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        final int colms = gridLayout.getColumnCount();
        final int row = gridLayout.getRowCount();
        // Cell count comes from the layout; for example, 4 columns by 4 rows gives 16 cells and 8
        // pairs.
        numOfElements = colms*row;

        // Next and repeat stay hidden until the level is won or lost.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);


        MobileAds.initialize(this, getString(R.string.app_id));

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading on close keeps an interstitial ready for the next show.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

       btn_next.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Finishing here means Back from the next level does not return to this board.
               Intent second_level = new Intent(First.this, Second.class);
               startActivity(second_level);
               finish();
           }
       });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the level by launching a new First and finishing this one, so instance
                // fields start over while the static counters carry on.
                Intent repeat = new Intent(First.this, First.class);
                startActivity(repeat);
                finish();
                if (clickCount == 3) {
                    clickCount =0;
                    show_video_ad =0;
                }
            }
        });
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent repeat = new Intent(First.this, First.class);
                startActivity(repeat);
                finish();
                // Counts bottom-button restarts and wraps at 3, so clickCount stays between 0 and
                // 2 between presses.
                clickCount++;
                if (clickCount == 3) {
                    clickCount =0;
                    show_video_ad =0;
                }
            }
        });

        final ModelOfPuzzle[] puzzels = new ModelOfPuzzle[numOfElements];

        // Only indices 0 to 7 are filled below, so the layout has to give at least 16 cells; with
        // exactly 16, every slot holds an image.
        int[] images = new int[numOfElements / 2];

        images[0] = R.drawable.ananas;
        images[1] = R.drawable.banana;
        images[2] = R.drawable.grape;
        images[3] = R.drawable.orange;
        images[4] = R.drawable.pear;
        images[5] = R.drawable.pomegranate;
        images[6] = R.drawable.strawberry;
        images[7] = R.drawable.watermelon;

        Toast.makeText(getBaseContext(),R.string.fruits,Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];

        // ImageLocations has to be allocated first, because Random_Image writes into it.
        Random_Image();

        for (int x = 0; x < row; x++) {
            for (int y = 0; y < colms; y++) {
                // Row-major index: with 4 columns, row 1 and column 2 give cell 6.
                int index = (x*colms)+y;
                ModelOfPuzzle puzzels1 = new
                        ModelOfPuzzle(this, x, y, images[ImageLocations[index]]);
                // A generated id is what lets onClick spot a second tap on the same tile.
                puzzels1.setId(View.generateViewId());
                puzzels1.setOnClickListener(this);
                puzzels[index] = puzzels1;
                gridLayout.addView(puzzels1);
            }
        }

    }

    /**
     * Called in onCreate, after a video closes and after the watch button, so a video is usually
     * loading or ready when the dialog appears.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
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
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/"+ total_attempts);

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The board is hidden only once a loss has been recorded; a load failure during play has
        // no effect.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad >=1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this,
                    "you need internet connection to complete " +
                            "this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this,"you have earned 3 more attempts to continue this level",Toast.LENGTH_SHORT).show();
        // With 20 attempts and 3 extra, limit becomes 17, leaving three mismatches; on the next
        // loss show_video_ad reaches 2, so the dialog is skipped and the board is hidden.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/"+ total_attempts);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // Fills the board with image pairs, then shuffles them by random swaps
    public void Random_Image() {

        // The first loop gives each image index exactly two cells: with 16 cells, index % 8 yields
        // 0 to 7 twice. Each swap in the second loop exchanges two cells, so every image still
        // appears exactly twice.
        Random rand = new Random();
        for(int index = 0; index < numOfElements; index++) {
            ImageLocations[index] = index % (numOfElements/2);
        }
        for (int index = 0; index < numOfElements; index++) {
            int tmp = ImageLocations[index];
            int ran_num = rand.nextInt(numOfElements);
            ImageLocations[index] = ImageLocations[ran_num];
            ImageLocations[ran_num] = tmp;
        }
    }

    @Override
    public void onClick(View v) {

        // The tap sound plays once per attempt; clicks is reset to 0 after each match or mismatch.
        if(clicks == 0) {
            tab.start();
            clicks++;
        }

        if (ischoose) {
            return;
        }

        ModelOfPuzzle btn = (ModelOfPuzzle) v;

        // Tiles already matched stay out of play.
        if(btn.is_Matched){
            return;
        }

        // The first tap of an attempt only marks the tile and waits for a second one.
        if(selected1 == null) {
            selected1 = btn;
            selected1.Touch();
            return;

        } else if (selected1 != null) {

           // A second tap on the already selected tile is ignored, so a tile cannot match itself.
           if(selected1.getId() == btn.getId()) {
               return;
           }
        }

        // Two tiles match when they carry the same image resource.
        if (selected1.getPic_ID() == btn.getPic_ID()) {
            win.start();
            clicks = 0;
            btn.Touch();
            count++;
            btn.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            btn.setVisibility(View.VISIBLE);
            selected1 = null;

            // Eight pairs clear a 16-cell board.
            if (count == 8) {
                first_level_repeat++;
                // first_level_repeat is 1 only on the first completion in this process, so
                // first_level_completed rises at most once per process.
                if (first_level_repeat == 1) {
                    ++first_level_completed;
                }
               SharedPreferences max_levels = PreferenceManager.
                        getDefaultSharedPreferences(getApplicationContext());

                SharedPreferences.Editor editor = max_levels.edit();
                editor.putInt("first_level_repeat", first_level_repeat);
                editor.putInt("first_level_completed", first_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // After a rewarded retry has been used, the interstitial is not shown here.
                if(show_video_ad == 1) {
                    return;
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                }
            }

            if (count == 10 ) {
                count = 0;
            }
        }
        else {
            // Mismatch: the attempt is counted and the label updated before the out-of-attempts
            // checks run.
            selected2 = btn;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit ++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/"+ total_attempts);

            // The first time the budget is used up, the rewarded-video dialog is offered; after
            // that, reaching the limit ends the level with the board hidden.
            if(limit == total_attempts) {
                show_video_ad++;
                Toast.makeText(getBaseContext(),R.string.lost_game,Toast.LENGTH_SHORT).show();
                if(show_video_ad == 1) {
                    rewarded_ad_dialogue();
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Reached when the board is still playable after the dialog, for example when Watch is
            // tapped with no video loaded. Setting total_attempts to 0 means neither equality
            // check can match again, since limit only grows.
            if(limit == total_attempts +1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(),R.string.disable_adblock,Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }
            clicks = 0;
            // After 500 ms, Touch is called again on both tiles, the selection is cleared and taps
            // are allowed again; selected1 and selected2 are non-null here because both were set
            // above.
            new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selected2.Touch();
                selected1.Touch();

                selected1 = null;
                selected2 = null;
                ischoose = false;
            }
        }, 500 );
    }
}

    /**
     * The dialog cannot be cancelled, so the player has to choose between watching a video and
     * repeating the level.
     */
    public void rewarded_ad_dialogue(){

        AlertDialog.Builder builder1 = new
                AlertDialog.Builder(this);
        builder1.setMessage(R.string.watch_video_dialogue_box);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The video is shown only if one has loaded; the extra attempts arrive
                        // later through onRewardedVideoCompleted.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            show_video_add();

                        }
                        loadRewardedVideoAd();
                    }
                });
        builder1.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // clickCount is saved on every press. Example: from 1 it becomes 2, which
                        // hides the board and resets it to 0; from 0 it becomes 1 and the level
                        // restarts; from 2 it becomes 3, which restarts the level, and the check
                        // below resets it to 0.
                        clickCount++;

                        final SharedPreferences nu_of_clicks = PreferenceManager.
                                getDefaultSharedPreferences(getApplicationContext());

                        nu_of_clicks.edit().putInt("clickCount", clickCount).apply();

                        if(clickCount ==2) {
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if(mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount=0;
                            }
                            clickCount=0;
                        }
                        else {
                            Intent repeat = new Intent(First.this, First.class);
                            startActivity(repeat);
                            finish();
                        }
                        if (clickCount == 3) {
                            clickCount =0;
                        }

                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    /**
     * Hides the board when the budget has run out more than once, and returns that count.
     */
    public int show_video_add() {

        if(show_video_ad >1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }

    @Override
    public void onResume() {

        // The rewarded video is paused, resumed and destroyed along with this activity.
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
        // The media players are released and then nulled, so they are not used after the activity
        // is destroyed.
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
            public void onClick(DialogInterface dialog, int id) {
                // Yes opens the level menu without finishing this activity; No only closes the
                // dialog.
                Intent levels = new Intent(First.this, Levels_menu.class);
                startActivity(levels);

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

}
