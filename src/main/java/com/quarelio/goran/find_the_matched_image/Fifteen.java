/*
 * Runs one level of a memory game in which the player taps grid cells to find pairs of matching
 * pictures. onCreate builds the grid and deals each picture into two random cells, and onClick
 * compares two taps and counts found pairs and wrong guesses. A win saves progress counters and
 * offers the next or a repeat level. When the player runs out of guesses, a dialog offers a
 * rewarded video that grants three more guesses, or a restart. The interstitial and rewarded ad
 * callbacks reload their ads and hide the board when no further attempt is allowed.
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

public class Fifteen extends AppCompatActivity implements View.OnClickListener,RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    private int numOfElements;
    /**
     * Maps each grid cell index to an index into the pics array. Random_Image fills it so that
     * each picture index appears in exactly two cells.
     */
    private int[] ImageLocations;
    /**
     * True while a wrong pair stays face up for 500 ms. onClick ignores all taps until the delayed
     * task clears it.
     */
    private boolean ischoose = false;


    GridLayout gridLayout;
    TextView tv_limit;
    Button btn_repeat, btn_next,btn_repeat_bottom;
    /**
     * Static, so it survives the restarts this activity does by starting a new copy of itself. It
     * counts "repeat level" choices and is cleared once it reaches 2 or 3, depending on the path.
     */
    public static int clickCount;

    /**
     * Static counters of wins on this level. They are written to default SharedPreferences on each
     * win.
     */
    public static Integer fifteen_level_repeat = 0;
    public static Integer fifteen_level_completed = 0;

    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * Pairs found so far. With 16 cells, 8 pairs clear the board.
     */
    public int count = 0;
    /**
     * Wrong guesses so far, shown as limit/total_attempts. Reaching total_attempts triggers the
     * out-of-guesses handling in onClick.
     */
    public int limit = 0;
    /**
     * Set to 1 after the tap sound plays and reset after each pair, so the tap sound plays only on
     * the first tap of a pair.
     */
    public int clicks = 0;
    /**
     * Counts how many times the player has run out of guesses. At 1 the rewarded-video dialog is
     * offered; above 1 the board is hidden.
     */
    public int show_video_ad =0;

    /**
     * Guesses given back by a completed rewarded video. onRewardedVideoCompleted sets limit to 12
     * - 3 = 9, which leaves three more wrong guesses.
     */
    public int extra_try=3;
    public int total_attempts = 12;

    MediaPlayer draw, tab, win;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("clickCount", clickCount);
        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        final int cols = gridLayout.getColumnCount();
        final int rows = gridLayout.getRowCount();

        // The grid size comes from the layout. The eight pictures written below need numOfElements
        // / 2 to be at least 8, and the win check in onClick expects exactly 8 pairs.
        numOfElements = cols * rows;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a new interstitial each time one is closed, so a later win or dialog can show one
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
                Intent intent = new Intent(Fifteen.this, Sixteen.class);
                startActivity(intent);
                finish();

            }
        });
        // Shown after a win or when the board is hidden. Restarts the level with a fresh shuffle
        // by starting a new instance and finishing this one.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Fifteen.this, Fifteen.class);
                startActivity(intent);
                finish();
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad=0;
                }

            }
        });

        // Counts restarts in the static clickCount, which is reset when it reaches 3, along with
        // this instance's show_video_ad.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Fifteen.this, Fifteen.class);
                startActivity(intent);
                finish();
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad=0;
                }

            }
        });


        ModelOfPuzzle[] puzzels = new ModelOfPuzzle[numOfElements];
        int[] pics = new int[numOfElements / 2];
        pics[0] = R.drawable.butcher;
        pics[1] = R.drawable.doctors;
        pics[2] = R.drawable.firefighter;
        pics[3] = R.drawable.hairdresser;
        pics[4] = R.drawable.lawyer;
        pics[5] = R.drawable.photographer;
        pics[6] = R.drawable.police;
        pics[7] = R.drawable.teacher;

        Toast.makeText(getBaseContext(), R.string.professions, Toast.LENGTH_SHORT).show();
        // ImageLocations must be allocated before Random_Image runs, because Random_Image writes
        // into it.
        ImageLocations = new int[numOfElements];
        Random_Image();

        int column, row;
        for(row = 0; row < rows; row++) {
            for (column = 0; column < cols; column++) {

                // The cell index is row-major. For example, with 4 columns, row 2 and column 1
                // give index 9, whose picture is pics[ImageLocations[9]].
                final int i = row * cols + column;

                ModelOfPuzzle tempPiece = new ModelOfPuzzle(Fifteen.this, row, column, pics[ImageLocations[i]]);
                tempPiece.setId(View.generateViewId());

                // Each piece routes its taps to this activity's onClick.
                tempPiece.setOnClickListener(this);
                puzzels[i] = tempPiece;
                gridLayout.addView(tempPiece);
            }
        }
    }

    /**
     * Loads a rewarded video ad.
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
        // A load failure hides the board only once the player has already hit the limit at least
        // once.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this,"you need internet connection to complete this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this,"you have earned 3 more attempts to continue this level",Toast.LENGTH_SHORT).show();

        // Fixed at total_attempts - extra_try rather than subtracted from the current limit, so a
        // reward always leaves exactly three wrong guesses.
        limit = total_attempts - extra_try;
        tv_limit.setText( getString(R.string.attempt_button) + limit + "/" + total_attempts);


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) { }


    /**
     * Deals picture indices into ImageLocations. The first loop writes i % half, so each index
     * appears twice in order, and the second loop swaps each cell with a randomly chosen cell.
     */
    public void Random_Image() {
        Random rand = new Random();
        int temp;

        for(int i = 0; i < numOfElements; i ++)
            ImageLocations[i] = i % (numOfElements / 2);
        for (int i = 0; i < numOfElements; i++) {
            temp = ImageLocations[i];
            // The swap index comes from all cells. With 16, ImageLocations starts as 0..7,0..7,
            // and swapping keeps each picture index exactly twice.
            int randValue = rand.nextInt(numOfElements);

            ImageLocations[i] = ImageLocations[randValue];
            ImageLocations[randValue] = temp;
        }
    }

    @Override
    public void onClick(View view) {

        if (clicks == 0) {
            tab.start();
            clicks++;

        }
        // Taps during the 500 ms mismatch display are dropped, so selected1 and selected2 cannot
        // be replaced before the delayed task uses them.
        if (ischoose) {
            return;
        }

        ModelOfPuzzle puzClicked = (ModelOfPuzzle) view;

        if (puzClicked.is_Matched) {
            return;
        }

        if (selected1 == null) {
            selected1 = puzClicked;
            selected1.Touch();
            return;
        }

        // A second tap on the same piece is ignored rather than counted as a guess.
        if (selected1.getId() == puzClicked.getId()) {
            return;
        }

        // Pieces match when they were built with the same picture resource.
        if (selected1.getPic_ID() == puzClicked.getPic_ID()) {

            win.start();
            clicks = 0;
            puzClicked.Touch();
            count++;
            puzClicked.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            puzClicked.setVisibility(View.VISIBLE);

            selected1 = null;

            // Eight pairs fill all 16 cells, so the level is won.
            if (count == 8) {

                fifteen_level_repeat = fifteen_level_repeat + 1;

                // The completed counter rises only on the first win, when the repeat counter goes
                // from 0 to 1. Later wins raise only the repeat counter.
                if (fifteen_level_repeat == 1) {
                    fifteen_level_completed = fifteen_level_completed + 1;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("fifteen_level_repeat", fifteen_level_repeat);
                editor.putInt("fifteen_level_completed", fifteen_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // After a win, the interstitial appears only when show_video_ad is not exactly 1.
                if (show_video_ad != 1){
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }
                }
            }
            if (count == 10) {
                count = 0;
            }
        } else {
            selected2 = puzClicked;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

            // This runs when guesses first run out. The first time, show_video_ad becomes 1 and
            // the reward dialog opens. After a reward, limit restarts at 9, so the next time
            // show_video_ad becomes 2 and the board is hidden.
            if (limit == total_attempts) {

                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();

                if (show_video_ad == 1 ){
                    rewarded_ad_dialogue();
                }else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Reached only if a guess is made after the limit without the board being hidden.
            // Setting total_attempts to 0 means later guesses can never equal it again.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;



            }
            clicks = 0;
            // Both pieces stay face up for 500 ms, then Touch is called on each again and the
            // selection and input lock are cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selected2.Touch();
                    selected1.Touch();
                    selected1 = null;
                    selected2 = null;
                    ischoose = false;

                }
            },500);

        }
    }


    /**
     * Not cancelable, so the player must pick either the video or a restart.
     */
    public void rewarded_ad_dialogue() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);

        builder.setPositiveButton(
               R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // If no video is loaded, only a reload is requested. If that load fails,
                        // onRewardedVideoAdFailedToLoad hides the board, because show_video_ad is
                        // 1 and limit is at total_attempts.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // Called right after the first limit hit, when show_video_ad is 1, so
                            // it leaves the board visible at that point.
                            show_video_add();
                        }
                        loadRewardedVideoAd();

                    }
                });



        builder.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The choice count is saved to default SharedPreferences under
                        // "clickCount" each time it changes.
                        clickCount++;
                        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sharedPreferences.edit().putInt("clickCount", clickCount).apply();

                        // On the second restart choice, the board is hidden behind the repeat
                        // button instead of restarting directly, and an interstitial is shown if
                        // one is loaded. Either way the count goes back to 0.
                        if(clickCount == 2){
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded()){
                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            clickCount = 0;
                        }
                        else {
                            Intent intent = new Intent(Fifteen.this, Fifteen.class);
                            startActivity(intent);
                            finish();
                        }

                        if (clickCount == 3) {
                            clickCount = 0;
                        }
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();


    }
    /**
     * Hides the board once the player has run out of guesses more than once, and returns the
     * current count.
     */
    public int show_video_add(){

        if (show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);

        }
        return show_video_ad;
    }



    @Override
    public void onResume() {
        // Forwards activity lifecycle events to the rewarded video ad.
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
        // The three sound players are released and nulled here, so they must not be started after
        // this activity is destroyed.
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

        // Opens the level menu without finishing this activity.
        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Fifteen.this,Levels_menu.class);
                        startActivity(intent);

                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog, and the level keeps its current
                        // state.
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
