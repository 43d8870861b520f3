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

public class Ten extends AppCompatActivity implements View.OnClickListener,RewardedVideoAdListener{


    private int[] ImageLocations;
    GridLayout gridLayout;
    Button btn_next, btn_repeat,btn_repeat_bottom;
    TextView tv_limit;
    public static  Integer ten_level_completed=0;
    /**
     * Copies ten_level_completed when the class initializes, so both start at 0.
     */
    public static Integer ten_level_repeat= ten_level_completed;

    private int numOfElements;
    private ModelOfPuzzle selected1, selected2;
    private boolean ischoose = false;
    public int count = 0, limit = 0, clicks = 0,show_video_ad=0,extra_try=3,total_attempts=12;
    public static int clickCount=0;
    MediaPlayer draw, tab, win;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The value read here is not assigned, so clickCount keeps its static value.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("clickCount", clickCount);
        ////Sound
        draw = MediaPlayer.create(Ten.this, R.raw.draw);
        ////Sound
        tab = MediaPlayer.create(Ten.this, R.raw.tab);
        ////Sound
        win = MediaPlayer.create(Ten.this, R.raw.win);

        /// Find Views form Activity
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        int colNum = gridLayout.getColumnCount();
        int rowNum = gridLayout.getRowCount();
        // For example, 4 rows by 4 columns gives 16 cells and 8 pairs.
        numOfElements = rowNum * colNum;

        // initially hide the btn next and repeat
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        MobileAds.initialize(this,getString(R.string.app_id));

        /// find the instance of video ad
        mRewardedVideoAd=MobileAds.getRewardedVideoAdInstance(Ten.this);
        mRewardedVideoAd.setRewardedVideoAdListener(Ten.this);
        loadRewardedVideoAd();

        // find add view id and load it
        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // build and load Inertestial ad
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        // build an ad request
        AdRequest adRequest2=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        // Request a new ad once the current one is closed
        mInterstitialAd.setAdListener(new AdListener(){
              // A new interstitial is requested after each close so the next completion has one
              // ready.
              @Override
              public void onAdClosed() {
                  AdRequest adRequest2=new AdRequest.Builder().build();
                  mInterstitialAd.loadAd(adRequest2);
              }

          });

        // next one_level
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ten.this, Eleven.class);
                startActivity(intent);
                finish();
            }
        });
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(Ten.this, Ten.class);
                    startActivity(intent);
                    finish();
                // Unlike the bottom button, this one does not count; it only resets the counter
                // when it has reached 3.
                if(clickCount==3)
                {
                    clickCount=0;
                    show_video_ad=0;
                }
            }

        });
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ten.this, Ten.class);
                startActivity(intent);
                finish();
                // The static counter survives the restart just started and wraps back to 0 at 3.
                clickCount++;

                if(clickCount==3)
                {
                    clickCount=0;
                    show_video_ad=0;
                }
            }

        });

        // Holds one ModelOfPuzzle per cell, laid out row-major.
        ModelOfPuzzle[] puzzles = new ModelOfPuzzle[numOfElements];

        // create random imgs
        int[] images = new int[numOfElements / 2];
        images[0] = R.drawable.audi;
        images[1] = R.drawable.bmw;
        images[2] = R.drawable.ford;
        images[3] = R.drawable.jeeta;
        images[4] = R.drawable.lambrati;
        images[5] = R.drawable.mazda;
        images[6] = R.drawable.nissan;
        images[7] = R.drawable.toyota;
        Toast.makeText(getBaseContext(), R.string.car_logos, Toast.LENGTH_SHORT).show();

        // randomize
        ImageLocations = new int[numOfElements];
        Random_Image();

        // Fill in celles with the puzzle one_level
        for (int r = 0; r < rowNum; r++) {
            for (int c = 0; c < colNum; c++) {
                // Row-major index. In a 4-column grid, r=2, c=1 gives 9.
                int x = r * colNum + c;
                ModelOfPuzzle pic = new ModelOfPuzzle(this, r, c, images[ImageLocations[x]]);

                // Unique ids let onClick tell a second tap on the same card from a tap on its
                // twin.
                pic.setId(View.generateViewId());
                pic.setOnClickListener(this);
                puzzles[x] = pic;
                gridLayout.addView(pic);

            }
        }

    }

    /*********************************VEideo ad methods*********************/

    private void loadRewardedVideoAd()
    {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),new AdRequest.Builder().build());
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
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" +total_attempts );
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A load failure ends the level only once the player has already run out of attempts at
        // least once.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad>=1 && limit >= total_attempts)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        //// to get new 3 moves
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" +total_attempts );
    }

    /**
     * Builds a paired, shuffled layout: ImageLocations[p] is the index into images shown by cell
     * p. The grid must hold exactly 16 cells, because the eight fixed entries in images assume
     * it.
     */
    public void Random_Image() {
        Random random = new Random();
        for (int p = 0; p < numOfElements; p++) {

            // Each image index appears exactly twice. With 16 cells the values run 0..7, 0..7.
            ImageLocations[p] = p % (numOfElements / 2);

        }

        //// Randoming images
        for (int p = 0; p < numOfElements; p++) {
            int tmp = ImageLocations[p];
            // Swaps cell p with a random cell among all cells, so every pair stays intact and only
            // positions move.
            int l = random.nextInt(numOfElements);
            ImageLocations[p] = ImageLocations[l];
            ImageLocations[l] = tmp;

        }

    }
    /// what happen if the user clique
    /**
     * The call-back will be called each time we tap the screen.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // when the users have tapped the first item
        // (the game is still on)
        if (clicks == 0) {
            tab.start();
            clicks++;
        }
        // While two cards are face up during the 500 ms delay, further taps are ignored. The tab
        // sound above still plays first.
        if (ischoose) {
            return;
        }

        ModelOfPuzzle pic = (ModelOfPuzzle) view;

        if (pic.is_Matched) {
            return;
        }

        // start playing with game
        if (selected1 == null) {

            selected1 = pic;

            // draw the image
            selected1.Touch();

            return;
        }
        // Tapping the already chosen card again neither matches nor costs an attempt.
        if (selected1.getId() == pic.getId()) {
            return;

        }
        // Only a mismatch increments limit, so a found pair is free.
        if (selected1.getPic_ID() == pic.getPic_ID()) {
            win.start();
            clicks = 0;
            pic.Touch();
            count++;
            pic.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            pic.setVisibility(View.VISIBLE);
            selected1 = null;

            // Eight matched pairs means all 16 cells are cleared.
            if (count == 8) {

                // These counters are static, so they persist across the fresh Ten instances that
                // repeat starts. Completed rises only on the first finish, when repeat becomes 1.
                ten_level_repeat++;
                if(ten_level_repeat==1)
                {ten_level_completed++;}

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("ten_level_repeat", ten_level_repeat);
                editor.putInt("ten_level_completed", ten_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial appears only when show_video_ad is not exactly 1.
                if(show_video_ad!=1)
                {


                    // create and show the Interstetial ad
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }


                }


             }
            if (count == 10) {
                count= 0;
            }
        } else {

            selected2 = pic;

            // draw the image
            selected2.Touch();

            ischoose = true;

            draw.start();

            /// display the number of moves
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);


            // Running out the first time offers the rewarded video. Running out again (counter 2
            // or more) hides the board and leaves only repeat.
            if (limit == total_attempts) {
                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if(show_video_ad==1)
                {
                    rewarded_ad_dialogue();
                }
                else
                {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }


            }
            // After this, total_attempts is 0, so limit no longer equals it or total_attempts + 1.
            if (limit == total_attempts + 1) {

                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts=0;

            }

            clicks = 0;
            /**
             *  a Handler allows you to send and process Message and Runnable
             objects associated with a thread's MessageQueue
             */
            Handler handler = new Handler();

            /**
             Causes the
             Runnable r
             to be added to the message queue,
             to be run
             after 500 mili seconds ->
            -> to be able see the puzzle last drawing
             for a little while then turned back to unchosen one state
             */
            handler.postDelayed(new Runnable() {
                // Touch() is called a second time on both cards of the failed pair. The selections
                // are then cleared and ischoose lifted so taps are accepted again.
                @Override
                // this for unclique after match is not matched
                public void run() {
                    selected2.Touch();
                    selected1.Touch();
                    selected1 = null;
                    selected2 = null;
                    ischoose = false;

                }
            }, 500); ///speed up or down of start picture drawing and unclick
        }
    }

    public  void rewarded_ad_dialogue() {

        // Not cancelable, so the player must pick the video or a repeat.
        AlertDialog.Builder builder = new AlertDialog.Builder(Ten.this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        // this is the method in case user click on this button
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // show vieo add

                if (mRewardedVideoAd.isLoaded()) {

                    mRewardedVideoAd.show();
                    show_video_add();
                }

                loadRewardedVideoAd();
            }
        });
        // this is the method in case user click on this button
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // clickCount is static, so it keeps counting across the restarts this button
                // triggers.
                clickCount++;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferences.edit().putInt("clickCount", clickCount).apply();
                // On the second refusal the board is hidden instead of restarting, an interstitial
                // is shown if ready, and the count starts over.
                if (clickCount == 2 ) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount=0;
                } else {
                    Intent intent = new Intent(Ten.this, Ten.class);
                    startActivity(intent);
                    finish();
                }
                if (clickCount == 3) {
                    clickCount = 0;
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Returns the video counter and hides the board once it is above 1.
     */
    public  int show_video_add()
    {
        if(show_video_ad>1)
        {

            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }

        return show_video_ad;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        
    }


    /** it shoul always there becouse it is called whenever the app paused or resumed  */
    @Override
    public void onResume() {
        // The rewarded ad instance follows the activity's resume and pause.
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

        ////Sound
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
                Intent intent = new Intent(Ten.this, Levels_menu.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
