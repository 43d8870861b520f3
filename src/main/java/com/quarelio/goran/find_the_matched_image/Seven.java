/*
 * Runs one level of a tile matching game: onCreate builds a grid of tiles from eight pictures,
 * each placed twice in shuffled order, and the player reveals two tiles at a time. onClick keeps
 * the first and second pick, marks tiles with equal pictures as matched and counts misses against
 * total_attempts shown in tv_limit. Eight matches end the level and save progress counters to the
 * default shared preferences. When misses first reach the limit, a dialog offers a rewarded video,
 * whose completion sets the miss count three below the limit, or a restart. Ad callbacks, the
 * static clickCount and show_video_ad decide when the board is hidden and only repeat remains.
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

public class Seven extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    GridLayout gridLayout;
    /**
     * First tile picked in the current turn; null while no tile is waiting for a partner.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * True for the 500 ms while two unmatched tiles stay shown; onClick ignores every tap until
     * the delayed reset clears it.
     */
    private boolean ischoose = false;
    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    /**
     * Static, so it outlives the restarts that the repeat buttons and the dialog start; it counts
     * restarts and wraps back to 0.
     */
    public static int clickCount;
    /**
     * count is matched pairs, limit is misses so far, clicks limits the tap sound to the first tap
     * after a reset, show_video_ad counts how often misses reached total_attempts, and extra_try
     * is how many misses a watched video takes back.
     */
    public int count = 0, limit = 0, clicks = 0, show_video_ad = 0, extra_try = 3, total_attempts = 15;

    /**
     * Static and shared by all instances; both are written to preferences on each completion, and
     * completed rises only on the completion that brings repeat to 1.
     */
    public static Integer seven_level_completed = 0;
    public static Integer seven_level_repeat = 0;
    TextView tv_limit;
    private int numOfElements;
    MediaPlayer tab, draw, win;
    /**
     * Picture index for each cell, filled by Random_Image and read in row-major order as r * colum
     * + c.
     */
    private int[] ImageLocations;
    SharedPreferences.Editor editor;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount", clickCount);
        draw = MediaPlayer.create(Seven.this, R.raw.draw);
        tab = MediaPlayer.create(Seven.this, R.raw.tab);
        win = MediaPlayer.create(Seven.this, R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        // rows and columns
        int colum = gridLayout.getColumnCount();
        int row = gridLayout.getRowCount();
        // Cells must be at least 16: eight pictures are stored below.
        numOfElements = colum * row;
        // Next and repeat stay hidden until the level is won or lost.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        //AdMob
        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //banner ad
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //interstatial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        AdRequest interstatial = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(interstatial);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh interstitial after each close so a later win or the restart dialog
                // can show one again.
                AdRequest interstatial = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(interstatial);
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Seven.this, Eight.class);
                startActivity(intent);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Seven.this, Seven.class);
                startActivity(intent);
                finish();
                // Restarting launches a fresh Seven; the static clickCount and this instance's
                // show_video_ad are reset only when clickCount is 3.
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Seven.this, Seven.class);
                startActivity(intent);
                finish();
                // Counted after finish(); the third bottom restart wraps the static counter to 0,
                // e.g. 2 becomes 3 and then 0.
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });


        ModelOfPuzzle[] puzzles = new ModelOfPuzzle[numOfElements];
        // Half the cell count, because each picture fills two cells; a 4x4 grid gives 8 slots for
        // the eight assignments below.
        int[] pictures = new int[numOfElements / 2];
        pictures[0] = R.drawable.ac_milan;
        pictures[1] = R.drawable.real_madrid;
        pictures[2] = R.drawable.barcelona;
        pictures[3] = R.drawable.manchester;
        pictures[4] = R.drawable.arsenal;
        pictures[5] = R.drawable.bayern;
        pictures[6] = R.drawable.chelsea;
        pictures[7] = R.drawable.valencia;
        Toast.makeText(getBaseContext(), R.string.football_team_logos,Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];
        // Must run after ImageLocations is allocated and before the loop below reads it.
        Random_Image();

        for (int r = 0; r < row; r++) {
            for (int c = 0; c < colum; c++) {
                // Row-major index, e.g. row 2, column 1 with four columns gives 9.
                int index = r * colum + c;
                ModelOfPuzzle puzzle = new ModelOfPuzzle(this, r, c,
                        pictures[ImageLocations[index]]);
                // Unique view ids let onClick tell a second tap on the same tile apart from a
                // different tile with the same picture.
                puzzle.setId(View.generateViewId());
                puzzle.setOnClickListener(this);
                puzzles[index] = puzzle;
                gridLayout.addView(puzzle);
            }
        }


    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());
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
        // Load failures before the offer has been used are ignored; after it, the board is hidden
        // and only repeat is offered.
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
        // Sets misses rather than subtracting, e.g. 15 - 3 = 12, so three more misses reach the
        // limit again; show_video_ad is then above 1 and the board is hidden instead of another
        // video being offered.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }

    // Fills the board with pairs of picture indices, then shuffles them
    public void Random_Image() {

        Random random = new Random();
        for (int i = 0; i < numOfElements; i++) {
            // i modulo half gives each picture index exactly twice, e.g. 16 cells yield 0..7 and
            // then 0..7.
            ImageLocations[i] = i % (numOfElements / 2);
        }
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            // Swaps each slot with a random one; swapping only moves values, so every
            // index still appears twice.
            int swap = random.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[swap];
            ImageLocations[swap] = temp;
        }
    }

    @Override
    public void onClick(View v) {
        // The tap sound plays only on the first tap after a match or a miss resets clicks.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }
        if (ischoose) return;
        ModelOfPuzzle puzzle = (ModelOfPuzzle) v;
        // Matched tiles stay revealed and take no part in further picks.
        if (puzzle.is_Matched) return;
        if (selected1 == null) {
            selected1 = puzzle;
            selected1.Touch();
            return;
        }
        // A second tap on the tile already chosen is ignored instead of being counted as a match.
        if (selected1.getId() == puzzle.getId()) return;
        // Equal picture ids make a pair; both tiles are flagged as matched and selected1 is
        // cleared for the next turn.
        if (selected1.getPic_ID() == puzzle.getPic_ID()) {
            win.start();
            clicks = 0;
            puzzle.Touch();
            count++;
            selected1.setMatched(true);
            puzzle.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            puzzle.setVisibility(View.VISIBLE);
            selected1 = null;
            // Eight pairs fill a 16-cell board, so this is the end of the level.
            if (count == 8) {

                seven_level_repeat += 1;
                if (seven_level_repeat == 1) seven_level_completed += 1;

                // Stores both static counters under fixed keys; apply writes them asynchronously.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("seven_level_repeat", seven_level_repeat);
                editor.putInt("seven_level_completed", seven_level_completed);
                editor.apply();


                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial appears only when show_video_ad is not exactly 1.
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
            // Mismatch: the second tile is revealed and ischoose blocks taps until the delayed
            // runnable resets both.
            selected2 = puzzle;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            // The first time misses hit the limit, show_video_ad becomes 1 and the reward dialog
            // opens; any later time it is above 1 and the board is hidden at once.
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
            // Reached when the board is still visible one miss past the limit, as when the
            // dialog's watch button is pressed with no video loaded; with total_attempts at 0, the
            // two equality checks no longer match the growing limit.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }
            clicks = 0;
            // After 500 ms both tiles get Touch again and the selections are cleared; the fields
            // still hold the same two tiles because ischoose rejects taps in the meantime.
            new Handler().postDelayed(new Runnable() {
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
     * Offers the video or a restart; the dialog is not cancelable, so the player must press one of
     * the two buttons.
     */
    public void rewarded_ad_dialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // If no video is loaded, the dialog just closes with the board still shown; the
                // load below runs either way.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    show_video_add();
                }
                loadRewardedVideoAd();
            }
        });
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Persists the count; on the second decline the board is hidden, repeat is offered
                // and an interstitial is shown if one is ready, otherwise the level restarts.
                clickCount++;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                prefs.edit().putInt("clickCount", clickCount).apply();
                if (clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;
                } else {
                    Intent intent = new Intent(Seven.this, Seven.class);
                    startActivity(intent);
                    finish();
                }
                // E.g. a counter of 2 becomes 3 through the increment, the level restarts and the
                // counter wraps to 0.
                if (clickCount == 3) {
                    clickCount = 0;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Returns the offer counter and hides the board only when that counter is above 1.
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
        // The rewarded video instance is resumed and paused along with the activity.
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
        // Frees the three media players created in onCreate, then the rewarded video instance.
        win.release();
        win = null;
        tab.release();
        tab = null;
        draw.release();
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
                // Opens the levels menu without finish(), so this activity stays on the back
                // stack.
                Intent intent = new Intent(Seven.this, Levels_menu.class);
                startActivity(intent);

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

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


}
