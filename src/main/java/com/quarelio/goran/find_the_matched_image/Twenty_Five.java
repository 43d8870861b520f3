/*
 * Runs one memory-matching level over a grid of ModelOfPuzzle tiles built in onCreate, where two
 * copies of each of eight flag images are shuffled into ImageLocations. onClick drives play. The
 * first tap is held in selected1. A second tap with the same picture marks both tiles matched, and
 * eight matches finish the level. A mismatch raises limit, and a Handler resets both tiles after
 * 500 ms while ischoose blocks input. When limit first reaches total_attempts, a dialog offers a
 * rewarded video, and completing it rolls limit back by extra_try. Completion writes the static
 * progress counters to default SharedPreferences, and restarting means starting a fresh instance
 * of this activity, so only static fields carry over.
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

public class Twenty_Five extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    TextView tv_limit;
    GridLayout gridLayout;
    MediaPlayer draw;
    MediaPlayer tab;
    MediaPlayer win;
    SharedPreferences.Editor editor;
    /**
     * Cell count read from the GridLayout; it must be even and at least 16, because eight images
     * are written into an array of half this size.
     */
    private int numOfElements;
    /**
     * For each cell, in row-major order, an index into the local images array.
     */
    private int[] ImageLocations;
    /**
     * First tile of the current pair; null while no tile is waiting for a partner.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * True during the 500 ms after a mismatch, so taps are ignored until both tiles have been
     * reset.
     */
    private boolean ischoose = false;
    /**
     * Matched pairs so far; reaching 8 completes the level.
     */
    public int count = 0;
    /**
     * Mismatches so far, shown as limit/total_attempts; a completed reward sets it back to
     * total_attempts minus extra_try.
     */
    public int limit = 0;
    /**
     * Gates the tap sound so it plays only while clicks is 0; it is reset after every match and
     * mismatch.
     */
    public int clicks = 0;
    /**
     * How many times limit has reached total_attempts; 1 triggers the reward dialog, a later hit
     * ends the round.
     */
    public int show_video_ad = 0;
    public int extra_try=3;
    public int total_attempts=12;

    // saving progress
    public static Integer twenty_five_level_repeat = 0;
    /**
     * Static, so these survive the new instances started by the repeat buttons within the same
     * process; completed rises only on the first finish, repeat on every finish.
     */
    public static Integer twenty_five_level_completed = 0;
    /**
     * Static restart counter shared across instances; the dialog's repeat button also writes it to
     * preferences.
     */
    public static int clickCount;

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //read from shared preference
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        preferences.getInt("clickCount", clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        int column = gridLayout.getColumnCount();
        int row = gridLayout.getRowCount();
        // For example, 4 columns by 4 rows gives 16 cells, and 8 images each appear twice.
        numOfElements = column * row;

        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);


        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // The rewarded video is requested up front so it can be ready when the attempt limit is
        // first reached.
        loadRewardedVideoAd();


        //ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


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

                Intent intent = new Intent(Twenty_Five.this, Twenty_Six.class);
                startActivity(intent);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting starts a new instance and finishes this one, which resets every
                // instance field; static fields keep their values.
                Intent intent = new Intent(Twenty_Five.this, Twenty_Five.class);
                startActivity(intent);
                finish();

                if(clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Twenty_Five.this, Twenty_Five.class);
                startActivity(intent);
                finish();
                // Each bottom-repeat restart is counted, and the counter wraps to 0 on the third.
                clickCount++;

                if(clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });

        ModelOfPuzzle[] buttons = new ModelOfPuzzle[numOfElements];
        int[] images = new int[numOfElements / 2];

        images[0] = R.drawable.united_states_of_america;
        images[1] = R.drawable.united_kingdom;
        images[2] = R.drawable.brazil;
        images[3] = R.drawable.mexico;
        images[4] = R.drawable.portugal;
        images[5] = R.drawable.south_africa;
        images[6] = R.drawable.south_korea;
        images[7] = R.drawable.germany;


        Toast.makeText(getBaseContext(), R.string.flags, Toast.LENGTH_SHORT).show();


        // Must be allocated before Random_Image fills it.
        ImageLocations = new int[numOfElements];
        //initialised image location
        Random_Image();

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {


                // Row-major index: with 4 columns, row 1 column 2 reads ImageLocations[6].
                ModelOfPuzzle button = new ModelOfPuzzle(this, i, j, images[ImageLocations[i * column + j]]);

                button.setId(View.generateViewId());
                button.setOnClickListener(this);
                buttons[i * column + j] = button;
                gridLayout.addView(button);


            }
        }
    }

    // REWARDED VIDEO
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
        // A fresh ad is loaded because each one plays only once; the label is rewritten so any
        // limit change made by onRewardedVideoCompleted shows.
        loadRewardedVideoAd();
        // A fresh ad is loaded because each one plays only once. Closing grants nothing: the
        // three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/"+total_attempts);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Only report the failure once the player has already run out of attempts and depends on
        // the video.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >=1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // With the defaults, 12 - 3 = 9, so three more mismatches bring limit back to 12;
        // show_video_ad then becomes 2 and the grid is hidden instead of offering another video.
        limit=total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/"+total_attempts);
    }




    //create random image
    public void Random_Image() {
        Random random = new Random();

        for (int i = 0; i < numOfElements; i++) {
            // Fills pairs: with 16 cells this gives 0..7 followed by 0..7.
            ImageLocations[i] = i % (numOfElements / 2);
        }

        // Shuffle by swapping each slot with a random slot; swaps only move values, so every image
        // index still appears exactly twice.
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            int randImage = random.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[randImage];
            ImageLocations[randImage] = temp;

        }
    }


    @Override
    public void onClick(View view) {

        if (clicks == 0) {
            tab.start();
            clicks++;
        }

        // The reset after a mismatch has not run yet, so selected1 and selected2 are still taken.
        if (ischoose)
            return;
        ModelOfPuzzle selectedButton = (ModelOfPuzzle) view;

        // Matched tiles stay in place and cannot start a new pair.
        if (selectedButton.is_Matched == true)
            return;

        if (selected1 == null) {
            selected1 = selectedButton;
            selected1.Touch();
            return;
        }

        // Ids come from View.generateViewId in onCreate, so an equal id means the same tile was
        // tapped twice, which is ignored.
        if (selected1.getId() == selectedButton.getId()) {
            return;
        }
        // Tiles match on picture id, not on position, so either copy of a pair can be picked
        // first.
        if (selected1.getPic_ID() == selectedButton.getPic_ID()) {

            win.start();
            clicks=0;

            selectedButton.Touch();
            count++;
            selectedButton.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(Button.VISIBLE);
            selectedButton.setVisibility(Button.VISIBLE);

            selected1 = null;

            // All eight pairs are matched, so progress is saved and the next and repeat buttons
            // appear.
            if (count == 8) {
                twenty_five_level_repeat++;

                // Only the first finish counts as a completion; later finishes only raise the
                // repeat count.
                if (twenty_five_level_repeat == 1)
                    twenty_five_level_completed++;

                SharedPreferences prefs = PreferenceManager.
                        getDefaultSharedPreferences(getApplicationContext());

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("twenty_five_level_repeat", twenty_five_level_repeat);
                editor.putInt("twenty_five_level_completed", twenty_five_level_completed);
                //save the integer to Shared Preferences.
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial appears only when the attempt limit was not reached exactly
                // once.
                if (show_video_ad != 1) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }
                }
            }

            if (count == 10) {
                count = 0;
            }
        } else {
            selected2 = selectedButton;
            selected2.Touch();
            ischoose = true;

            draw.start();

            // Only mismatches use up attempts; matches never change limit.
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/"+total_attempts);
            // Reached exactly once per rise of limit, so the dialog can appear only when
            // show_video_ad first becomes 1.
            if (limit == total_attempts) {
                show_video_ad++;

                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();

                if (show_video_ad == 1)
                    rewarded_ad_dialogue();

                else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Covers a mismatch made after the limit was passed without a reward, for example when
            // the video was not loaded when Watch was pressed and the dialog closed anyway.
            if(limit==(total_attempts+1)){
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();

                total_attempts=0;
            }
            clicks=0;
            // ischoose stays true until this runs, so no third tile can be taken while the
            // mismatched pair is on screen; afterwards both selections are cleared.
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
     * Not cancelable, so the player must choose between watching the video and repeating the
     * level.
     */
    public void rewarded_ad_dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The ad is shown only if it has loaded; either way a new load is requested, so a
                // later press or a failed-load callback can act on it.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    show_video_add();


                }
                loadRewardedVideoAd();
            }
        });

        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dialog repeats are counted and saved under "clickCount"; on the second one, the
                // grid is hidden and an interstitial is shown instead of restarting.
                clickCount++;
                SharedPreferences shared= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                shared.edit().putInt("clickCount", clickCount).apply();


                
                if(clickCount==2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount=0;
                    }
                    clickCount = 0;
                }
                else{
                    Intent intent = new Intent(Twenty_Five.this, Twenty_Five.class);
                    startActivity(intent);
                    finish();

                }

                if(clickCount==3) {
                    clickCount = 0;
                }
            }
        });
        AlertDialog box=builder.create();
        box.show();
    }

    /**
     * Hides the grid once the limit has been reached more than once, and returns the current
     * count.
     */
    public int show_video_add() {
        if (show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }


    @Override
    public void onResume() {
        // The rewarded ad is told about pause and resume so it follows the activity's lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    /**
     * The players are released to free their native resources, then nulled so they are not used
     * after release.
     */
    @Override
    public void onDestroy() {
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
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the level menu without finishing this activity.
                Intent intent = new Intent(Twenty_Five.this, Levels_menu.class);
                startActivity(intent);
            }
        });


        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
