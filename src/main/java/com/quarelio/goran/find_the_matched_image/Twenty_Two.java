/*
 * Runs one level of a pair-matching memory game on a grid. onCreate builds one tile per cell from
 * a shuffled list of image indices, and onClick compares two face-up tiles, counting matches in
 * count and mismatches in limit. When limit reaches total_attempts, the player is offered a
 * rewarded video whose completion callback rolls limit back, while a second loss or a failed ad
 * load hides the grid and shows the repeat button. Eight matches store the level counters in
 * default shared preferences and reveal the next and repeat buttons. Banner, interstitial and
 * rewarded ads are loaded in onCreate and reloaded after they close.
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
 * Acts as the click listener for every tile and as the rewarded video listener, so game state and
 * ad callbacks share the fields below.
 */
public class Twenty_Two extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    private int numOfElements;
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * True while a mismatched pair stays face up for 500 ms; onClick ignores every tap until the
     * delayed runnable clears it.
     */
    private boolean ischoose = false;
    /**
     * Matched pairs so far; reaching 8 completes the level.
     */
    public int count = 0;
    MediaPlayer win;
    MediaPlayer tab;
    MediaPlayer draw;
    Button btn_next;
    TextView tv_limit;
    Button btn_repeat;
    Button btn_repeat_bottom;
    /**
     * Mismatches so far, shown as limit/total_attempts; matches never raise it.
     */
    public int limit = 0;
    /**
     * Makes the tap sound play only on the first tap of each pair attempt; both the match and the
     * mismatch branch reset it to 0.
     */
    public int clicks = 0;
    /**
     * How many times limit has reached total_attempts in this activity instance; 1 means the video
     * offer has been made.
     */
    public int show_video_ad = 0;
    public int extra_try = 3;
    public int total_attempts = 12;
    GridLayout gridLayout;
    /**
     * These static counters outlive each restart, because the repeat buttons start a new instance
     * of this activity and finish the old one.
     */
    public static Integer twenty_two_level_completed = 0;
    public static Integer twenty_two_level_repeat = 0;
    /**
     * Counts level restarts through the repeat-bottom button and the dialog's repeat choice; it is
     * reset at 3, or at 2 in the dialog.
     */
    public static int clickCount = 0;
    SharedPreferences.Editor editor ;

    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        prefs.getInt("clickCount",clickCount);

        draw = MediaPlayer.create(Twenty_Two.this,R.raw.draw);
        tab = MediaPlayer.create(Twenty_Two.this,R.raw.tab);
        win = MediaPlayer.create(Twenty_Two.this,R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        // The grid's declared size fixes the board, and the eight icon assignments below need
        // numOfElements of at least 16, since icon holds numOfElements / 2 entries.
        int columnCount = gridLayout.getColumnCount();
        int rowCount = gridLayout.getRowCount();
        numOfElements = columnCount * rowCount;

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

        // Prepare an InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading on close keeps an interstitial ready for the next finished level or repeat
        // choice.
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
                Intent intent = new Intent(Twenty_Two.this, Twenty_Three.class);
                startActivity(intent);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Twenty_Two.this, Twenty_Two.class);
                startActivity(intent);
                finish();
                // This button leaves clickCount unchanged unless it is already 3.
                if (clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;

                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Twenty_Two.this, Twenty_Two.class);
                startActivity(intent);
                finish();
                // Each restart from this button raises the shared counter, e.g. from 2 to 3, which
                // sets it and show_video_ad back to 0.
                clickCount +=1;
                if (clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        ModelOfPuzzle[] model_Of_Puzzle = new ModelOfPuzzle[numOfElements];
        int[] icon = new int[numOfElements / 2];

        icon[0] = R.drawable.amancio_ortega;
        icon[1] = R.drawable.bill_gates;
        icon[2] = R.drawable.carlos_slim;
        icon[3] = R.drawable.jeff_bezos;
        icon[4] = R.drawable.larry_ellison;
        icon[5] = R.drawable.larry_page;
        icon[6] = R.drawable.mark_zuckerberg;
        icon[7] = R.drawable.warren_buffett;


        Toast.makeText(getBaseContext(),R.string.rich_people,Toast.LENGTH_SHORT).show();
        // Must be allocated before Random_Image, which writes into it.
        ImageLocations = new int[numOfElements];

        Random_Image();

        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {

                // Row-major index, e.g. row 1, column 2 on a 4-column grid gives 1 * 4 + 2 = 6.
                int arrayIndex = (row * columnCount) + column;
                // Each tile gets the drawable its shuffled index selects, so two tiles hold the
                // same picture exactly when their indices are equal.
                ModelOfPuzzle tile = new ModelOfPuzzle(this, row, column, icon[ImageLocations[arrayIndex]]);
                // A generated id lets onClick tell a second tap on the same tile from a tap on its
                // twin.
                tile.setId(View.generateViewId());
                tile.setOnClickListener(this);
                model_Of_Puzzle[arrayIndex] = tile;
                gridLayout.addView(tile);
            }
        }
    }
    /**
     * Called at start, after a video closes and after the dialog's watch button, so a video is
     * usually loaded when the dialog is shown.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }
    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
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
        // A failed load hides the board only after the video has already been offered once.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Rolls the counter back, e.g. 12 - 3 leaves the counter at 9 of 12.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }
    private int[] ImageLocations;

    // Fills the board with pairs of image indices, then shuffles them
    public void Random_Image() {
        Random rand = new Random();

        // With 16 cells this writes 0..7 and then 0..7 again, so each image index appears exactly
        // twice.
        for (int i = 0; i < numOfElements; i++)
            ImageLocations[i] = i % (numOfElements / 2);

        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            // On a 4x4 grid every position is swapped once with a random one.
            int swapIndex = rand.nextInt(numOfElements);
            // Swapping only moves values, so every index still appears twice after the shuffle.
            ImageLocations[i] = ImageLocations[swapIndex];
            ImageLocations[swapIndex] = temp;
        }
    }
    @Override
    public void onClick(View view) {
        if (clicks == 0){
            tab.start();
            clicks++;
        }

        // While a mismatched pair is on show, taps are dropped so a third tile cannot be turned.
        if (ischoose)
            return;

        ModelOfPuzzle selected = (ModelOfPuzzle) view;

        // Matched tiles stay face up and cannot start a new pair.
        if (selected.is_Matched)
            return;

        // The first tap of an attempt only turns the tile and waits for the second.
        if (selected1 == null) {
            selected1 = selected;
            selected1.Touch();
            return;
        }

        // Tapping the already-selected tile again is ignored instead of counting as a mismatch.
        if (selected1.getId() == selected.getId())
            return;

        // Equal picture ids make a match; both tiles are marked matched and stay visible, and no
        // attempt is charged.
        if (selected1.getPic_ID() == selected.getPic_ID()) {
            win.start();
            clicks= 0;
            selected.Touch();
            count++;
            selected.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            selected.setVisibility(View.VISIBLE);
            selected1 = null;
            // With eight pairs, the eighth match ends the level; the completed counter rises only
            // on the first finish, when the repeat counter goes from 0 to 1.
            if (count == 8){
                twenty_two_level_repeat+=1;
                if (twenty_two_level_repeat == 1)
                    twenty_two_level_completed +=1;
                // Both counters are written together so the stored values match the static fields.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("twenty_two_level_repeat",twenty_two_level_repeat);
                editor.putInt("twenty_two_level_completed",twenty_two_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // Once the rewarded video has been offered (show_video_ad is 1), finishing does
                // not show the interstitial.
                if (show_video_ad !=1) {
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();

                }


            }
            if (count ==10)
                count = 0;

        } else {
            // A mismatch turns the second tile, locks input and charges one attempt.
            selected2 = selected;
            selected2.Touch();
            ischoose = true;
            draw.start();
            limit +=1;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            // The first time the limit is hit, the video dialog is shown; any later time the grid
            // is hidden without an offer.
            if (limit == total_attempts){
                show_video_ad+=1;
                Toast.makeText(getBaseContext(), R.string.lost_game,Toast.LENGTH_SHORT).show();
                if (show_video_ad == 1) {
                    rewarded_ad_dialogue();
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Reached when the counter passes the limit by one, e.g. the watch button was pressed
            // while no video was loaded, leaving limit at 12, and the next mismatch makes 13.
            // Setting total_attempts to 0 means later mismatches can no longer equal it.
            if (limit == total_attempts + 1){
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();

                total_attempts = 0;
            }
            clicks = 0;

            // After 500 ms both tiles are touched again to turn them back, the selection is
            // cleared and input is unlocked.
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
    public void rewarded_ad_dialogue(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(R.string.watch_video_dialogue_box );
        // Not cancelable, so the player must choose between watching and repeating.
        dlg.setCancelable(false);
        dlg.setPositiveButton(R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If no video is loaded, nothing is shown and the counter stays at the
                        // limit; the reload below prepares one for a later offer.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            show_video_add();

                        }
                        loadRewardedVideoAd();

                    }
                });
        dlg.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The repeat choice is counted and stored; a second repeat hides the grid and
                // shows an interstitial if one is loaded, and anything else restarts the level.
                clickCount+=1;
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sharedPref.edit().putInt("clickCount", clickCount).apply();
                if (clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;
                }
                else {
                    Intent intent = new Intent(Twenty_Two.this, Twenty_Two.class);
                    startActivity(intent);
                    finish();
                }
                if (clickCount == 3)
                    clickCount = 0;

            }
        });

        AlertDialog dialog = dlg.create();
        dialog.show();
    }
    /**
     * Returns the current offer count, hiding the grid and showing the repeat button only when the
     * limit has been reached more than once.
     */
    public int show_video_add() {

        if (show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResume() {
        // The rewarded ad follows the activity's lifecycle through resume, pause and destroy.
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
        // The three players are released and their fields cleared once the activity is destroyed.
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
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(R.string.exit );
        // Cancelable, so touching outside the dialog dismisses it just as "no" does.
        dlg.setCancelable(true);
        dlg.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the level menu without calling finish, so this activity stays on
                        // the back stack.
                        Intent intent = new Intent(Twenty_Two.this, Levels_menu.class);
                        startActivity(intent);

                    }
                });

        dlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        AlertDialog dialog = dlg.create();
        dialog.show();
    }
}
