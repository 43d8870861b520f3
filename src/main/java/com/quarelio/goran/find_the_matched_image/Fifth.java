/*
 * Runs one level of a memory game: each cell of the layout's grid gets a tile showing one of eight
 * images, each image placed twice and shuffled by Random_Image, and onClick compares two touched
 * tiles. Matches raise count until all eight pairs are found, which records completion in static
 * counters and preferences and shows the next and repeat buttons. Each mismatch raises limit, and
 * the first time it reaches total_attempts a dialog offers a rewarded video whose completion
 * lowers limit by extra_try. A second loss, a failed reload or a further mismatch hides the grid
 * behind the repeat button, and a repeat relaunches this activity, so only static fields carry
 * over.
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

public class Fifth extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    MediaPlayer draw, win, tab;
    GridLayout gridLayout;
    TextView tv_limit;
    Button btn_next, btn_repeat, btn_repeat_bottom;
    SharedPreferences.Editor editor;
    /**
     * Static, so these survive the activity being relaunched for a repeat and are shared by every
     * instance in the process; they are written to preferences on completion but not read back
     * here.
     */
    public static Integer fifth_level_repeat =0, fifth_level_completed =0;
    /**
     * Static count of level restarts, carried across relaunches and saved under "clickCount" by
     * the dialog's repeat button; each path that raises it wraps it back to 0.
     */
    public static int clickCount;
    /**
     * ImageLocations maps each cell index, in row-major order, to an index into the image array;
     * numOfElements is the grid's cell count.
     */
    private int numOfElements, ImageLocations[];
    private ModelOfPuzzle selected1, selected2;
    /**
     * True while a mismatched pair stays face up, so onClick ignores touches until the delayed
     * reset clears it.
     */
    private boolean ischoose = false;
    /**
     * limit counts mismatched pairs. show_video_ad counts how often limit has reached
     * total_attempts in this instance.
     */
    public int count = 0, limit = 0, clicks = 0, show_video_ad = 0,extra_try=3,total_attempts=16;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sp.getInt("clickCount", clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        int columnCount = gridLayout.getColumnCount();
        int rowCount = gridLayout.getRowCount();
        // With a 4 by 4 grid this gives 16 cells, so 8 pairs.
        numOfElements = columnCount * rowCount;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Load the rewarded video ad.
        loadRewardedVideoAd();

        //bottom add
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //full screen add

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Each closed interstitial starts a new load so that the next completion or repeat can
        // show one.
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
                Intent i = new Intent(Fifth.this, Six.class);
                startActivity(i);
                finish();
            }
        });
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relaunching and finishing gives a fresh instance with limit, count and
                // show_video_ad back at their initial values; only static fields carry over.
                Intent i = new Intent(Fifth.this, Fifth.class);
                startActivity(i);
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
                Intent i = new Intent(Fifth.this, Fifth.class);
                startActivity(i);
                finish();
                // clickCount is static, so the increment still reaches the new instance; for
                // example three taps on this button go 1, 2, then 3, which wraps to 0.
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        //Create Image Resources
        ModelOfPuzzle[] puzzles = new ModelOfPuzzle[numOfElements];
        // The grid must hold 16 cells. Eight images are assigned here.
        int[] ImageID = new int[numOfElements / 2];
        ImageID[0] = R.drawable.avatar;
        ImageID[1] = R.drawable.batman;
        ImageID[2] = R.drawable.catwomen;
        ImageID[3] = R.drawable.hulk;
        ImageID[4] = R.drawable.ironman;
        ImageID[5] = R.drawable.robocop;
        ImageID[6] = R.drawable.spiderman;
        ImageID[7] = R.drawable.superman;

        Toast.makeText(getBaseContext(), R.string.movie_super_heroes, Toast.LENGTH_SHORT).show();

        //Randomise the cards
        ImageLocations = new int[numOfElements];
        // Must run after ImageLocations is allocated and before the tiles are built, since each
        // tile reads its image through it.
        Random_Image();
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                // Cell index is row * columnCount + col; with 4 columns, row 1 col 2 is cell 6,
                // whose image is ImageID[ImageLocations[6]].
                ModelOfPuzzle tile = new ModelOfPuzzle(this, row, col, ImageID[ImageLocations[row * columnCount + col]]);
                // A generated id lets onClick tell a second touch on the same tile from a touch on
                // another tile with the same image.
                tile.setId(View.generateViewId());
                tile.setOnClickListener(this);
                puzzles[row * columnCount + col] = tile;
                gridLayout.addView(tile);
            }
        }
    }

    //Function for Rewarded Adds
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

    /**
     * Reloads so that a later watch button can find a loaded video, and redraws the counter so
     * that after a completed video it shows the lowered limit.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        //if add closed
        //loading the second add
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewarded(RewardItem reward) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Called when a load started by loadRewardedVideoAd fails, including the reload started by the
     * dialog's watch button.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        //repeat button in center of screen

        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

        //extra turns
        Toast.makeText(this, "you have earned " + extra_try + " more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Sets rather than subtracts: with total_attempts 16 and extra_try 3, limit becomes 13,
        // leaving three more mismatches before it reaches 16 again, when show_video_ad becomes 2
        // and the grid is hidden.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    //CODE FOR RANDOM IMAGE LOCATIONS
    public void Random_Image() {
        Random rand = new Random();
        for (int i = 0; i < numOfElements; i++) {
            // i % half makes every image index appear exactly twice; for 16 cells the array starts
            // as 0 to 7 followed by 0 to 7.
            ImageLocations[i] = i % (numOfElements / 2);
        }
        // Each position is swapped with a random one, which moves entries around but keeps both
        // copies of each index, so every image still has its pair.
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            int randomIndex = rand.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[randomIndex];
            ImageLocations[randomIndex] = temp;
        }
    }

    @Override
    public void onClick(final View view) {
        // clicks is 0 at start and after each matched or mismatched pair, so the tap sound plays
        // on the first touch of a try.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }
        if (ischoose)
            return;

        ModelOfPuzzle castedImage = (ModelOfPuzzle) view;
        // Tiles already matched stay face up and cannot be picked.
        if (castedImage.is_Matched)
            return;

        if (selected1 == null) {
            selected1 = castedImage;
            selected1.Touch();
            return;
        }
        // Touching the first tile again is ignored rather than treated as a second pick.
        if (selected1.getId() == castedImage.getId())
            return;

        // Tiles match by image resource id, not by position.
        if (selected1.getPic_ID() == castedImage.getPic_ID()) {
            win.start();
            clicks = 0;
            castedImage.Touch();
            count++;
            castedImage.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            castedImage.setVisibility(View.VISIBLE);
            selected1 = null;
            // Eight matches is every pair on a 16-cell grid, so the level is complete.
            if (count == 8) {
                fifth_level_repeat++;
                // fifth_level_repeat is static and only grows, so fifth_level_completed is raised
                // just on the first completion since the class was loaded.
                if (fifth_level_repeat==1){
                    fifth_level_completed++;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("fifth_level_repeat", fifth_level_repeat);
                editor.putInt("fifth_level_completed", fifth_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial is skipped when exactly one loss has been recorded.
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

            selected2 = castedImage;
            selected2.Touch();
            ischoose = true;
            draw.start();

            // Only mismatches use up attempts; matches leave limit unchanged.
            limit++;

            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            // The first time in this instance a rewarded video is offered; a second time, after
            // the reward lowered limit, the level is lost and only repeat remains.
            if (limit == total_attempts) {
                show_video_ad++;

                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();

                if (show_video_ad == 1) {
                    rewarded_ad_dialogue();
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Reached when a mismatch follows limit hitting total_attempts without a completed
            // video lowering it, such as when the watch button found no loaded video;
            // total_attempts is then set to 0.
            if (limit == (total_attempts + 1)) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }

            clicks = 0;
            // After 500 ms both tiles are touched again and the selection cleared; until then
            // ischoose blocks input so a third tile cannot be picked.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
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

    //rewarded ad dialogue
    public void rewarded_ad_dialogue() {
        // Not cancelable, so the player must choose between watching a video and repeating the
        // level.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If no video is loaded the dialog just closes with limit still at
                        // total_attempts, and a reload is started either way.
                        if (mRewardedVideoAd.isLoaded()) {

                            mRewardedVideoAd.show();
                            // The dialog opens just after show_video_ad becomes 1, so here
                            // show_video_add hides nothing and its return value is not used.
                            show_video_add();
                        }
                        loadRewardedVideoAd();
                    }
                });
        builder.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Counts declines in the static clickCount and saves it; the second
                        // decline hides the grid behind the repeat button and shows an
                        // interstitial if loaded, while other declines relaunch the level at once.
                        clickCount++;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sp.edit().putInt("clickCount", clickCount).apply();
                        if (clickCount == 2) {
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            clickCount = 0;

                        } else {
                            Intent i = new Intent(Fifth.this, Fifth.class);
                            startActivity(i);
                            finish();

                        }

                        // Only reachable when clickCount was already 2 or more before the
                        // increment, such as 2 left by the bottom repeat button, which becomes 3
                        // and relaunches.
                        if (clickCount == 3)
                            clickCount = 0;
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Hides the grid behind the repeat button once more than one loss has been recorded, and
     * returns the loss count.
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
        // Passes resume and pause through to the rewarded video ad instance.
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
        // Frees the three sound players and the rewarded ad instance created in onCreate.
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

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the levels menu without finishing this activity, so it stays on
                        // the back stack.
                        Intent i=new Intent(Fifth.this,Levels_menu.class);
                        startActivity(i);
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

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
