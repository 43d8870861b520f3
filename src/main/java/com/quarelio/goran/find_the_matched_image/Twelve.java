/*
 * A memory-matching level: onCreate fills a grid with image tiles in which each of eight pictures
 * appears twice, shuffled by Random_Image, and onClick runs the tap, reveal and compare cycle.
 * Each miss raises limit toward total_attempts. The first time the limit is reached,
 * rewarded_ad_dialogue offers a rewarded video, and onRewardedVideoCompleted rolls limit back;
 * later hits of the limit hide the grid and show a repeat button. Matching all eight pairs writes
 * the completion counters to default SharedPreferences and may show an interstitial. The repeat
 * buttons start a new Twelve and finish the current one, so only the static fields carry values
 * into the new instance.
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

public class Twelve extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    GridLayout gridLayout;
    /**
     * True while two unmatched tiles are face up during the 500 ms flip-back delay; onClick
     * ignores taps until the posted Runnable clears it.
     */
    private boolean ischoose = false;
    MediaPlayer draw, tab, win;
    Button btn_next, btn_repeat, btn_repeat_bottom;
    /**
     * Static, so it survives relaunches of this activity; it counts repeat choices and is reset to
     * 0 at 2 or 3, depending on which path raised it.
     */
    public static int clickCount;
    SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;
    /**
     * Static win counters that onClick writes to preferences after a full solve.
     */
    public static Integer twelve_level_completed=0;
    public static Integer twelve_level_repeat=0;
    private RewardedVideoAd mRewardedVideoAd;


    /**
     * Columns times rows from the layout; the resource table below needs at least 16 cells, and
     * the win check expects exactly eight pairs.
     */
    private int numOfElements;

    /**
     * For each grid position, an index into the drawable table; each index appears twice.
     */
    private int[] ImageLocations;

    /**
     * selected1 is the first face-up tile of a try; selected2 is only set on a mismatch, so the
     * delayed Runnable can flip both back.
     */
    private ModelOfPuzzle selected1, selected2;

    /**
     * Pairs matched so far; 8 ends the level.
     */
    public int count = 0;
    /**
     * Misses so far, shown as limit/total_attempts.
     */
    public int limit = 0;
    /**
     * Gates the tap sound: it plays when clicks is 0, so only on the first tap of a try, and a
     * match or a miss resets it.
     */
    public  int clicks=0;
    /**
     * How many times limit has hit total_attempts; the value 1 marks the single video offer.
     */
    public int show_video_ad=0;
    public int extra_try=3;
    public int total_attempts=10;

    TextView tv_limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount", clickCount);

        //sounds...
        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        // The grid size comes from the layout XML, not from code.
        int cols = gridLayout.getColumnCount();
        int rows = gridLayout.getRowCount();

        numOfElements = cols * rows;

        // Next stays hidden until all pairs match, and repeat stays hidden until the level is
        // lost.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);


// Load the video advertisement
        loadRewardedVideoAd();

        //Banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading on close keeps a fresh interstitial ready for the next isLoaded check.
        mInterstitialAd.setAdListener(new AdListener()

        {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps the back button from returning to a solved level.
                Intent intent = new Intent(Twelve.this, Thirteen.class);
                startActivity(intent);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A restart is a new Twelve instance: count, limit and show_video_ad start again
                // at their defaults, while clickCount keeps its value.
                Intent intent = new Intent(Twelve.this, Twelve.class);
                startActivity(intent);
                finish();
                if (clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Twelve.this, Twelve.class);
                startActivity(intent);
                finish();
                // Each restart from the bottom button counts toward clickCount, which wraps to 0
                // on the third.
                clickCount++;

                if (clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });

        ModelOfPuzzle[] element = new ModelOfPuzzle[numOfElements];

        // With a 4x4 grid the table has exactly eight slots, filled below; fewer than 16 cells
        // would overflow it.
        int[] _resourceID = new int[numOfElements / 2];
        _resourceID[0] = R.drawable.acer;
        _resourceID[1] = R.drawable.hp;
        _resourceID[2] = R.drawable.lenovo;
        _resourceID[3] = R.drawable.dell;
        _resourceID[4] = R.drawable.apple_laptop;
        _resourceID[5] = R.drawable.panasonic;
        _resourceID[6] = R.drawable.philips;
        _resourceID[7] = R.drawable.toshiba;

        Toast.makeText(getBaseContext(), R.string.laptops, Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];

        Random_Image();

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {

                //position of the tile in the grid...
                int element_position = row * cols + col;

                //puzzle olarak resim ekleme...
                ModelOfPuzzle allpuzzle = new ModelOfPuzzle(this, row, col, _resourceID[ImageLocations[element_position]]);
                // A generated id lets onClick tell a second tap on the same tile apart from a tap
                // on its twin, which has the same picture id.
                allpuzzle.setId(View.generateViewId());
                allpuzzle.setOnClickListener(this);
                element[element_position] = allpuzzle;
                gridLayout.addView(allpuzzle);
            }
        }
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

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
        // A load failure only blocks play once the attempt limit has already triggered the video
        // offer.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad>=1 && limit >= total_attempts){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // This winds limit back by extra_try, so limit is 7 when the defaults are used.
        limit=total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }

    public void Random_Image() {
        Random rand = new Random();
        for (int a = 0; a < (numOfElements); a++) {
            // With 16 cells this writes 0..7 then 0..7 again, so each picture index appears twice
            // before shuffling.
            ImageLocations[a] = a % (numOfElements / 2);
        }
        // Each position swaps with a random position, which may be itself.
        for (int j = 0; j < numOfElements; j++) {
            int swap = ImageLocations[j];
            // Swap targets are drawn from all cells. Each value still appears exactly twice
            // afterwards, because swapping only moves values around.
            int index = rand.nextInt(numOfElements);
            ImageLocations[j] = ImageLocations[index];
            ImageLocations[index] = swap;
        }
    }

    @Override
    public void onClick(View v) {

        if (clicks == 0) {
            tab.start();
            clicks++;
        }

        // This check comes after the sound, so taps during the delay can still start it if clicks
        // is 0.
        if (ischoose) {
            return;
        }

        ModelOfPuzzle mine = (ModelOfPuzzle) v;
        //already matched tiles ignore clicks...
        if (mine.is_Matched) {
            return;
        }

        // First pick of a try: reveal it and wait for a second tile.
        if (selected1 == null) {
            selected1 = mine;
            selected1.Touch();
            return;
        }

        // Tapping the face-up tile again must not count as a match with itself.
        if (selected1.getId() == mine.getId()) {
            return;
        }

        // A match uses no attempt: both tiles are marked matched, so later taps on them return
        // early, and the selection is cleared for the next try.
        if (selected1.getPic_ID() == mine.getPic_ID()) {
            win.start();
            clicks =0;

            mine.Touch();
            count++;
            mine.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            mine.setVisibility(View.VISIBLE);
            selected1 = null;

            // Every full solve raises twelve_level_repeat, but twelve_level_completed rises only
            // on the solve that brings the repeat counter to exactly 1.
            if (count == 8) {
                twelve_level_repeat=twelve_level_repeat+1;
                if (twelve_level_repeat==1) {
                    twelve_level_completed = twelve_level_completed + 1;
                }
                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                preferences.putInt("twelve_level_repeat", twelve_level_repeat);
                preferences.putInt("twelve_level_completed", twelve_level_completed);
                preferences.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // When the attempt limit was reached and the video offer was used, the
                // interstitial is not shown here.
                if (show_video_ad!=1) {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

            }
            if (count == 10) {
                count = 0;
            }
        } else {
            // Mismatch: lock input, count a miss, and let the Handler flip both tiles back.
            selected2 = mine;
            selected2.Touch();
            ischoose = true;
            draw.start();

            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

            // With the default 10 attempts, the 10th miss first gives show_video_ad 1 and opens
            // the video offer; any later 10th miss, as after the reward set limit to 7, gives 2 or
            // more and ends the level.
            if (limit==total_attempts){
                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if (show_video_ad==1) {
                    rewarded_ad_dialogue();
                }
                else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // Reached when play goes on after the offer without the reward winding limit back, for
            // example after choosing to watch when no video was loaded; with the defaults this is
            // the 11th miss.
            if (limit==total_attempts+1){
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts=0;
            }
            clicks =0;

            // The Handler runs on the main thread, so the flip-back cannot overlap a tap; ischoose
            // keeps selected1 and selected2 from changing before it runs.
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

    /**
     * The dialog cannot be cancelled, so the player must pick either the video or a repeat.
     */
    public void rewarded_ad_dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // show_video_add is called just after show starts, while the counter is
                        // still 1, so nothing is hidden then; the ad reloads whether or not it
                        // played.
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
                        // Declines are counted in clickCount and saved to preferences; the second
                        // one hides the grid and may show an interstitial instead of relaunching.
                        clickCount++;
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sharedPrefs.edit().putInt("clickCount", clickCount).apply();

                        if (clickCount==2){
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);

                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount=0;
                            }
                            else {
                                clickCount=0;
                            }
                        }
                        else{
                            Intent intent = new Intent(Twelve.this, Twelve.class);
                            startActivity(intent);
                            finish();
                        }
                        // clickCount is reset to 0 inside the branch above when it reaches 2, so
                        // this reset only acts if the count arrives here at 3.
                        if (clickCount==3){
                            clickCount=0;
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Hides the grid only once the limit has been hit more than once; at the first offer the
     * counter is 1 and play continues; it returns the counter either way.
     */
    public int show_video_add() {

        if (show_video_ad>1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);

        }
        return show_video_ad;
    }


    @Override
    public void onResume() {
        // The rewarded ad instance is told of each lifecycle change, resumed before super.onResume
        // and paused before super.onPause.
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
        // Each sound is released and its field set to null when the activity is destroyed, and the
        // rewarded ad is destroyed after them.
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

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setMessage(R.string.exit);
        builder2.setCancelable(true);
        builder2.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes opens the level menu without calling finish, so this activity stays
                        // on the back stack; No just closes the dialog.
                        Intent intent = new Intent(Twelve.this, Levels_menu.class);
                        startActivity(intent);

                    }
                });
        builder2.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder2.create();
        dialog.show();
    }
}
