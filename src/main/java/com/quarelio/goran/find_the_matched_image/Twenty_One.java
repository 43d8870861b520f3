/*
 * Runs one memory-matching level: on a 16-cell layout each of eight colour images sits on two
 * tiles, shuffled in onCreate and added to the GridLayout, and onClick drives every turn by
 * pairing a first and a second tile. Matches raise count until eight pairs end the level and save
 * progress, while misses raise limit toward total_attempts. Reaching the limit the first time
 * offers a rewarded video whose completion winds limit back by three. Banner, interstitial and
 * rewarded ads are loaded in onCreate, and the ad callbacks and dialogs share limit, show_video_ad
 * and the static clickCount with onClick.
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

public class Twenty_One extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    TextView tv_limit;
    GridLayout gridLayout;
    /**
     * Maps each grid position to an index into the Images array built in onCreate; filled by
     * Random_Image.
     */
    private int[] ImageLocations;
    private int numOfElements;
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * True while a mismatched pair is on show, so onClick ignores taps until the 500 ms Handler
     * clears it.
     */
    private boolean ischoose = false;
    /**
     * Matched pairs in this run; reaching eight completes the level.
     */
    public int count = 0;
    /**
     * Missed pairs so far, shown against total_attempts in tv_limit.
     */
    public int limit = 0;
    /**
     * Stays 0 or 1 so the tab sound plays only on the first tap after the last match or miss.
     */
    public int clicks = 0;
    /**
     * Times limit has hit total_attempts in this run; 1 means the rewarded continue is on offer or
     * already used, 2 means the grid is closed.
     */
    public int show_video_ad = 0;
    public int extra_try = 3;
    public int total_attempts = 12;
    public static Integer twenty_one_level_completed;
    /**
     * The chained assignment sets both statics to 0 when the class loads; being static they
     * outlive restarts of this activity within one process, unlike the instance counters.
     */
    public static Integer twenty_one_level_repeat = twenty_one_level_completed = 0;
    /**
     * Static count of repeat presses shared by the repeat buttons and the rewarded dialog, and
     * also written to preferences there.
     */
    public static int clickCount = 0;
    MediaPlayer win;
    MediaPlayer tab;
    MediaPlayer draw;
    SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("clickCount", clickCount);
        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        // numOfElements is the layout's cell count; the Images code below writes eight slots, so
        // the layout needs at least 16 cells, and with exactly 16 there are eight pairs.
        int col = gridLayout.getColumnCount();
        int row = gridLayout.getRowCount();
        numOfElements = col * row;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        /* Ads*/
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
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading a new interstitial on close keeps one ready for the next win or decline.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        /*End of ads*/

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next_level = new Intent(Twenty_One.this, Twenty_Two.class);
                startActivity(next_level);
                finish();
            }
        });
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeating starts a new instance, so count, limit and show_video_ad begin at zero
                // again while static clickCount carries over.
                Intent repeat = new Intent(Twenty_One.this, Twenty_One.class);
                startActivity(repeat);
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
                Intent repeat = new Intent(Twenty_One.this, Twenty_One.class);
                startActivity(repeat);
                finish();
                // Every third bottom-repeat press wraps clickCount back to 0.
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;

                }
            }
        });

        ModelOfPuzzle[] Puzzles = new ModelOfPuzzle[numOfElements];
        // Half as many images as cells, since each image fills two cells.
        int[] Images = new int[numOfElements / 2];

        Images[0] = R.drawable.blue;
        Images[1] = R.drawable.green;
        Images[2] = R.drawable.red;
        Images[3] = R.drawable.yellow;
        Images[4] = R.drawable.cyan;
        Images[5] = R.drawable.pink;
        Images[6] = R.drawable.purple;
        Images[7] = R.drawable.orange_color;

        Toast.makeText(getBaseContext(), R.string.colors, Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];
        Random_Image();

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Row-major index; with four columns, row 2 column 1 gives 2*4+1 = 9.
                int positionArray = i * col + j;
                ModelOfPuzzle singleGame = new ModelOfPuzzle(this, i, j, Images[ImageLocations[positionArray]]);
                // Generated ids let onClick tell a second tap on the same tile from a tap on its
                // twin with the same picture.
                singleGame.setId(View.generateViewId());
                singleGame.setOnClickListener(this);
                Puzzles[positionArray] = singleGame;
                gridLayout.addView(singleGame);

            }

        }

    }

    /*ads*/
    private void loadRewardedVideoAd() {
        // Requested again after each close, each failed watch attempt and at start, so a video may
        // be ready when the dialog appears.
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());
    }

    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    public void onRewarded(RewardItem rewardItem) {
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoAdFailedToLoad(int i) {
        // A load failure only matters once the limit has been reached. At start-up the counter is
        // 0, so this does nothing.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Sets limit to 9 out of 12, giving three more tries.
        limit = (total_attempts - extra_try);
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    /*end of ads*/
    public void Random_Image() {
        Random r = new Random();
        for (int i = 0; i < numOfElements; i++) {
            // With 16 cells this writes 0 to 7 and then 0 to 7 again, so every image index occurs
            // exactly twice.
            ImageLocations[i] = i % (numOfElements / 2);
        }
        // Swapping each position with a random one keeps the pairs intact while scattering them;
        // for example i = 3 and randIndex = 10 trade their two image indices.
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            int randIndex = r.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[randIndex];
            ImageLocations[randIndex] = temp;
        }
    }

    @Override
    public void onClick(View v) {
        if (clicks == 0) {
            tab.start();
            clicks += 1;
        }
        // Taps during the 500 ms reveal of a miss are dropped entirely.
        if (ischoose) {
            return;
        }
        ModelOfPuzzle model = (ModelOfPuzzle) v;
        if (model.is_Matched) {
            return;
        }
        // First tile of a turn is remembered and revealed, and the turn waits for a second tap.
        if (selected1 == null) {
            selected1 = model;
            selected1.Touch();
            return;
        }
        // Tapping the already chosen tile again is ignored rather than counted as a miss.
        if (selected1.getId() == model.getId()) {
            return;
        }
        // Equal picture ids make a match: both tiles are marked so later taps on them return
        // early, and the selection is cleared for the next turn.
        if (selected1.getPic_ID() == model.getPic_ID()) {
            win.start();
            clicks = 0;
            model.Touch();
            count += 1;
            model.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            model.setVisibility(View.VISIBLE);
            selected1 = null;
            // The completed counter rises only on the first win in this process, when the repeat
            // counter goes from 0 to 1; both values are then saved to the default preferences.
            if (count == 8) {
                twenty_one_level_repeat += 1;
                if (twenty_one_level_repeat == 1) {
                    twenty_one_level_completed += 1;
                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("twenty_one_level_repeat", twenty_one_level_repeat);
                editor.putInt("twenty_one_level_completed", twenty_one_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // If the player finishes after using the one rewarded continue (counter exactly
                // 1), the interstitial is withheld.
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
            // A second, different picture is a miss.
            selected2 = model;
            selected2.Touch();
            // Locks input until the delayed reset below runs.
            ischoose = true;
            draw.start();
            limit = limit + 1;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            // With total_attempts 12, the twelfth miss makes show_video_ad 1 and opens the
            // rewarded offer; if misses reach 12 again after the reward set limit to 9, the
            // counter becomes 2 and the grid is hidden, leaving only repeat.
            if (limit == total_attempts) {
                show_video_ad += 1;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if (show_video_ad == 1) {
                    rewarded_ad_dialogue();
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // A thirteenth miss happens when the grid stayed playable at twelve, for example when
            // the watch button was pressed with no video loaded or the video was closed early; the
            // grid is then hidden and total_attempts set to 0.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }
            clicks = 0;
            // After 500 ms both tiles get their second Touch call and both selections are cleared,
            // ending the turn.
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

    public void rewarded_ad_dialogue() {
        // Not cancelable, so the player must choose between watching a video and repeating.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no video loaded nothing is shown and the grid stays as it was; a
                        // new load is requested either way.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            show_video_add();
                        }
                        loadRewardedVideoAd();
                    }
                });
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Because clickCount is static and saved, declines add up across restarts: the
                // first decline restarts the level, the second hides the grid, shows an
                // interstitial if one is ready and resets the count to 0.
                clickCount += 1;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferences.edit().putInt("clickCount", clickCount).apply();
                if (clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;
                } else {
                    Intent repeat = new Intent(Twenty_One.this, Twenty_One.class);
                    startActivity(repeat);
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
     * Returns the current counter after hiding the grid when the limit has been reached more than
     * once.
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
        // The rewarded ad is told about resume and pause so it follows the activity's lifecycle.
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
        // The three MediaPlayers are released and their fields nulled so their native resources go
        // with the activity.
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
        // Back asks before leaving; Yes opens the levels menu without finishing this activity, No
        // only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent backtomenu = new Intent(Twenty_One.this, Levels_menu.class);
                        startActivity(backtomenu);
                    }
                });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
