/*
 * Runs one level of a pair-matching memory game: onCreate builds a grid of picture tiles from a
 * shuffled layout and sets up the buttons and ads, and onClick drives each turn. Two taps either
 * lock the tiles as a match, where eight matches finish the level and save progress to shared
 * preferences, or spend one of twelve attempts and flip both back after a short delay. Reaching
 * the limit the first time offers a rewarded video whose completion rolls the counter back three
 * attempts; reaching it again ends the round. Static counters keep completion state and the dialog
 * decline tally across restarts of the activity.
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
 * Acts as the click listener for every tile and as the rewarded video listener, so game input and
 * ad callbacks both work on this instance's fields.
 */
public class Eighteen extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    TextView tv_limit;
    GridLayout gridLayout;

    private RewardedVideoAd mRewardedVideoAd;

    private InterstitialAd mInterstitialAd;

    Button btn_next, btn_repeat, btn_repeat_bottom;
    MediaPlayer tab, draw, win;
    /**
     * ImageLocations[i] is the index into picture_id for grid cell i, counted row by row.
     */
    private int[] ImageLocations;
    private int numOfElements;

    /**
     * True while a mismatched pair is face up; onClick drops taps until the delayed reset clears
     * it.
     */
    private boolean ischoose = false;
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * count is matched pairs, limit is attempts spent on mismatches, clicks gates the tap sound,
     * and show_video_ad counts how many times limit has reached total_attempts.
     */
    public int count = 0, limit = 0, clicks = 0,  show_video_ad = 0;
    public int extra_try = 3, total_attempts = 12;
    /**
     * Static, so it survives the restart that each repeat causes and counts dialog declines across
     * tries at this level.
     */
    public static int clickCount = 0;
    public static Integer eighteen_level_completed = 0;
    /**
     * Takes completed's value when the class loads, which is 0; on a win repeat counts completions
     * and completed is bumped only on the first.
     */
    public static Integer eighteen_level_repeat = eighteen_level_completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // the stored value is read but not used
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        pr.getInt("clickCount", clickCount);


        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);

        gridLayout = findViewById(R.id.grid_Layout);
        int numOfColumns = gridLayout.getColumnCount();
        int numOfRows = gridLayout.getRowCount();
        // The board must have 16 cells, e.g. 4x4: eight drawables are written into picture_id,
        // which is sized numOfElements / 2, and each is used twice.
        numOfElements = numOfColumns * numOfRows;


        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        MobileAds.initialize(this, getString(R.string.app_id));

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loaded at start so a video can be ready when the attempt limit is first reached.
        loadRewardedVideoAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after each close so a later win has a fresh interstitial to show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here takes this level off the back stack once the next one starts.
                Intent start = new Intent(Eighteen.this, Ninteen.class);
                startActivity(start);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts by launching a new instance and finishing this one, so every instance
                // field starts over and only the statics carry across.
                Intent start = new Intent(Eighteen.this, Eighteen.class);
                startActivity(start);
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
                Intent start = new Intent(Eighteen.this, Eighteen.class);
                startActivity(start);
                finish();
                // Bottom-button restarts also add to clickCount, which wraps to 0 on the third: 1,
                // 2, then 3 becomes 0.
                clickCount++;

                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        ModelOfPuzzle[] images = new ModelOfPuzzle[numOfElements];//one tile per grid cell
        final int[] picture_id = new int[numOfElements / 2]; //drawables of the image pairs
        picture_id[0] = R.drawable.boss_coffee;
        picture_id[1] = R.drawable.dunkin_donuts;
        picture_id[2] = R.drawable.folgers_coffee;
        picture_id[3] = R.drawable.jacobs_coffee;
        picture_id[4] = R.drawable.moccona;
        picture_id[5] = R.drawable.mr_brown;
        picture_id[6] = R.drawable.nescafe;
        picture_id[7] = R.drawable.starbucks;

        Toast.makeText(getBaseContext(), R.string.coffee, Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];

        Random_Image();

        //add the shuffled pictures to the grid by rows and columns
        for (int row = 0; row < numOfRows; row++) {
            for (int col = 0; col < numOfColumns; col++) {
                // For a 4-column grid, row 2 col 1 gives i = 2 * 4 + 1 = 9.
                int i = (row * numOfColumns) + col;
                images[i] = new ModelOfPuzzle(this, row, col, picture_id[ImageLocations[i]]);


                // Unique ids let onClick tell a second tap on the same tile from a tap on its
                // twin.
                images[i].setId(View.generateViewId());
                images[i].setOnClickListener(this);
                gridLayout.addView(images[i]);
            }
        }
    }

    /**
     * Called at start, after each close and after the dialog's watch button, so a later offer can
     * find a video loaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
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
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load ends the round only after the player has already hit the attempt limit at
        // least once.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Rolls limit back by extra_try: 12 - 3 leaves limit at 9.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }


    // randomly shuffles the images of the board
    public void Random_Image() {

        // place all numbers in the range(0,7) twice in the positions of the array
        Random rand = new Random();
        // For 16 cells this writes 0..7 and then 0..7 again: cell 9 gets 9 % 8 = 1.
        for (int i = 0; i < numOfElements; i++) {
            ImageLocations[i] = i % (numOfElements / 2);
        }
        // randomly shuffle the numbers in array
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            // The swap target is drawn from all cells. Each swap only exchanges two slots, so every
            // picture index still appears exactly twice.
            int randomIndex = rand.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[randomIndex];
            ImageLocations[randomIndex] = temp;
        }

    }

    @Override
    public void onClick(View v) {


        // The tap sound plays only on the first tap of a turn; clicks goes back to 0 after each
        // match or mismatch.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }

        if (ischoose) {
            return;
        }

        ModelOfPuzzle pics = (ModelOfPuzzle) v;

        // Matched tiles stay face up and take no part in later turns.
        if (pics.is_Matched) {
            return;
        }

        else if (selected1 == null) {
            // First pick of a turn; it stays face up until a second tile is picked.
            selected1 = pics;
            selected1.Touch();
            return;

        }
        else if (selected1.getId() == pics.getId()) {
            // A second tap on the same tile is ignored so a tile can never match itself.
            return;
        }

        else if (selected1.getPic_ID() == pics.getPic_ID()) {
            // The pictures agree: both tiles are locked as matched, and no attempt is spent.
            win.start();
            clicks = 0;

            pics.Touch();
            count++;

            pics.setMatched(true);

            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);

            pics.setVisibility(View.VISIBLE);

            selected1 = null;

            // Eight pairs fill the 16-cell board, so the eighth match wins the level.
            if (count == 8) {
                eighteen_level_repeat++;
                // First win from 0: repeat becomes 1 and completed becomes 1; a later win makes
                // repeat 2 and leaves completed unchanged.
                if (eighteen_level_repeat == 1){
                    eighteen_level_completed++;
                }
                SharedPreferences.Editor editorPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editorPrefs.putInt("eighteen_level_repeat", eighteen_level_repeat);
                editorPrefs.putInt("eighteen_level_completed", eighteen_level_completed);
                editorPrefs.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // Skips the interstitial when a rewarded video was offered this round, i.e.
                // show_video_ad is 1.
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
            // The pictures differ: both stay shown, one attempt is spent, and the board locks
            // until the delayed reset.
            selected2 = pics;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            // At the twelfth mismatch show_video_ad becomes 1 and the video is offered; if the
            // reward sets limit to 9, three more mismatches reach 12 again, show_video_ad becomes
            // 2 and the board is hidden.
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


            // Reached when play goes on past the limit without a reward, e.g. the watch button was
            // pressed with no video loaded; zeroing total_attempts stops limit == total_attempts
            // from matching on later mismatches.
            if (limit == total_attempts + 1) {

                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }

            clicks = 0;
            // selected1 and selected2 are cleared inside the runnable rather than here because it
            // needs both to turn them back, and ischoose stays true until it runs.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selected2.Touch();//2nd;
                    selected1.Touch();//2nd;
                    selected1 = null;
                    selected2 = null;
                    ischoose = false;
                }
            }, 500);//flip both pictures back after half a second

        }
    }

    public void rewarded_ad_dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        // Not cancelable, so the player must pick either watching or repeating.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // With no video loaded the dialog just closes and play continues;
                        // show_video_add runs while show_video_ad is 1, so it hides nothing here.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();//show video ad
                            show_video_add();
                        }
                        // Reloads in either case so a later request can find a video.
                        loadRewardedVideoAd();

                    }
                });


        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickCount++;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The count is stored under the clickCount key.
                prefs.edit().putInt("clickCount", clickCount).apply();
                // The first decline restarts the level, and because clickCount is static the
                // second decline ends the round here with the board hidden.
                if (clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;
                } else {

                    Intent intent = new Intent(Eighteen.this, Eighteen.class);
                    startActivity(intent);
                    finish();

                }

                // Two bottom-button restarts followed by a decline give 3, which restarts the
                // level and wraps the count to 0.
                if (clickCount == 3) {
                    clickCount = 0;
                }
            }
        });

        AlertDialog dialogue = builder.create();
        dialogue.show();
    }

    /**
     * Hides the board only once the limit has been reached more than once, then returns the
     * counter.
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
        // Forwards the activity lifecycle to the rewarded video instance so it resumes and pauses
        // with this screen.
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

        // Releases the three sound players made in onCreate and drops the references.
        win.release();
        tab.release();
        draw.release();

        win = null;
        tab = null;
        draw = null;
        mRewardedVideoAd.destroy(this);

    }

    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the level menu without finishing this activity, so it stays on the
                        // back stack.
                        Intent start = new Intent(Eighteen.this, Levels_menu.class);
                        startActivity(start);
                    }
                });


        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog and leaves the board as it was.
                dialog.cancel();
            }
        });

        AlertDialog dialogue = builder.create();
        dialogue.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}


//If the player matches all the pairs of images on the board, it will go to the next level
