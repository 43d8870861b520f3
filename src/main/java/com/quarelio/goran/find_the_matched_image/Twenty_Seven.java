/*
 * A memory-matching level: onCreate lays out a grid of cards where each of eight ball images
 * appears twice, and onClick turns cards over in pairs, counting matches in count and wrong
 * guesses in limit. When limit reaches total_attempts for the first time, rewarded_ad_dialogue
 * offers a rewarded video, and onRewardedVideoCompleted rolls limit back three below the cap.
 * Clearing eight pairs updates the static level counters, saves them to the default
 * SharedPreferences and may show an interstitial. The repeat buttons and the dialog restart the
 * level by starting a new instance of this activity and finishing the current one, while the
 * static clickCount carries over between instances in the same process.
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

public class Twenty_Seven extends AppCompatActivity implements View.OnClickListener,
        RewardedVideoAdListener {

    /**
     * True while a mismatched pair is face up; onClick sets it and ignores every tap until the
     * delayed runnable clears it 500 ms later.
     */
    private boolean ischoose = false;
    /**
     * Maps each grid index to an index into the images array; Random_Image fills it before the
     * cards are built.
     */
    private int[] ImageLocations;
    /**
     * count is matched pairs, limit is wrong guesses so far, clicks makes the tab sound play only
     * on a pair's first tap, show_video_ad counts how often attempts ran out, and extra_try is the
     * number of attempts a finished video gives back.
     */
    public int count = 0, limit = 0, clicks = 0, show_video_ad = 0, extra_try = 3,
            total_attempts = 12;
    private int numOfElements;
    /**
     * selected1 holds the first card of a pair between taps; selected2 holds the second card of a
     * mismatch until the delayed reset.
     */
    private ModelOfPuzzle  selected1, selected2;

    /**
     * Static, so the values outlive restarts within the process; the level-end code saves them
     * under keys of the same names.
     */
    static public  Integer twenty_seven_level_repeat = 0, twenty_seven_level_completed = 0;
    /**
     * Counts level restarts; being static, it survives the new instance each restart creates.
     */
    static public int clickCount;
    SharedPreferences.Editor editor;
    TextView tv_limit;
    Button btn_next, btn_repeat, btn_repeat_bottom;
    GridLayout gridLayout;
    MediaPlayer draw, tab, win;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        preferences.getInt("clickCount", clickCount);

        // tab plays on a pair's first tap, win on a match and draw on a mismatch; onDestroy
        // releases all three.
        draw = MediaPlayer.create(Twenty_Seven.this, R.raw.draw);
        tab = MediaPlayer.create(Twenty_Seven.this, R.raw.tab);
        win = MediaPlayer.create(Twenty_Seven.this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        int cols = gridLayout.getColumnCount();
        int rows = gridLayout.getRowCount();
        // The code below assumes 16 cells. Eight images fill half of them, and the level ends at
        // count == 8.
        numOfElements = cols * rows;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        // This activity is the rewarded-video listener, so the callbacks below drive the
        // extra-attempt flow.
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
        // Loading again on close keeps an interstitial ready for the next level end or
        // repeat-dialog choice.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());


            }
        });

        // Restarts without counting the restart; clickCount is only reset if it already equals 3.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Twenty_Seven.this, Twenty_Seven.class);
                startActivity(intent);
                finish();
                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }

            }
        });

        // Counts each restart; clickCount wraps back to 0 on the third, for example 2 becomes 3
        // and then 0.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Twenty_Seven.this, Twenty_Seven.class);
                startActivity(intent);
                finish();
                clickCount++;
                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }

            }
        });


        // puzzle holds the cards by grid index; images holds one drawable per pair, numOfElements
        // / 2 entries, which is 8 for the 16-cell board the eight assignments below fill.
        ModelOfPuzzle[] puzzle = new ModelOfPuzzle[numOfElements];
        int[] images = new int[numOfElements / 2];
        images[0] = R.drawable.tennis_balls;
        images[1] = R.drawable.basketball;
        images[2] = R.drawable.volleyballs;
        images[3] = R.drawable.golf_balls;
        images[4] = R.drawable.soccer_ball;
        images[5] = R.drawable.cricket_balls;
        images[6] = R.drawable.billiard_balls;
        images[7] = R.drawable.bowling_balls;

        Toast.makeText(getBaseContext(), R.string.balls,  Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];
        // Must run after ImageLocations is allocated and before the loop below reads it.
        Random_Image();

        for (int row      = 0; row < rows; row++) {
            for (int column = 0; column < cols; column++){
                // A row-major index. With 4 columns, row 2 column 1 gives 2 * 4 + 1 = 9.
                int index = row * cols + column;

                // Two cards receive the same drawable, and onClick treats cards with equal
                // getPic_ID values as a pair.
                ModelOfPuzzle card = new ModelOfPuzzle(Twenty_Seven.this, row, column,
                        images[ImageLocations[index]]);
                // A distinct id per card lets onClick tell a second tap on the same card apart
                // from a tap on its twin.
                card.setId(View.generateViewId());
                card.setOnClickListener(this);
                puzzle [index] = card;
                gridLayout.addView(card);

            }
        }

    }


    /**
     * Called at start, after each close and after the dialog's watch choice, so one ad is
     * requested at a time.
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
        // Reacts only after the out-of-attempts path has run at least once, so a failed preload at
        // start stays silent.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad >= 1 && limit >= total_attempts){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level",
                Toast.LENGTH_SHORT).show();
        // With total_attempts 12 and extra_try 3, limit becomes 9, so three more misses reach the
        // cap again, and then show_video_ad becomes 2 and the grid is hidden with no second offer.
        limit = total_attempts - extra_try ;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }




    // fills the board with image index pairs, then shuffles them
    public void Random_Image() {
        // The first loop stores i % 8 for 16 cells, giving 0 to 7 twice, so each image index
        // appears exactly twice; the second loop swaps each position with a random one, possibly
        // itself, which moves values but keeps those counts.
        Random rand = new Random();
        for (int i = 0; i< numOfElements ; i++){
            ImageLocations[i] = i % (numOfElements / 2);
        }
        for (int i = 0; i < numOfElements; i++){
            int temp = ImageLocations[i];
            int swap = rand.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[swap];
            ImageLocations[swap] = temp;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        // clicks goes back to 0 after every match or mismatch, so the tab sound plays once per
        // pair.
        if(clicks == 0){
            tab.start();
            clicks++;
        }
        // Taps during the 500 ms display of a mismatch do nothing.
        if (ischoose) return;

        ModelOfPuzzle card = (ModelOfPuzzle) v;
        // Matched cards stay face up and take no further part.
        if (card.is_Matched) return;

        // First card of a pair: turn it over and wait for the second tap.
        if (selected1 == null){
            selected1 = card;
            selected1.Touch();
            return;
        }

        // Tapping the same card again is not counted as a guess.
        if ((selected1.getId() == card.getId())) return;
        // Match: both cards are marked, the selection is cleared and no attempt is used.
        if (selected1.getPic_ID() == card.getPic_ID()){
            win.start();
            clicks = 0;
            card.Touch();
            count++;

            card.setMatched(true);
            selected1.setMatched(true);

            selected1.setVisibility(View.VISIBLE);
            card.setVisibility(View.VISIBLE);
            selected1 = null;

            // Eight pairs fill the 16-cell board. twenty_seven_level_completed grows only when the
            // repeat counter reaches 1, which is on the first completion in the process.
            if(count == 8){

                twenty_seven_level_repeat++;
                if(twenty_seven_level_repeat == 1){
                    twenty_seven_level_completed++;
                }

                // apply writes in the background, so the level-end path does not wait for storage.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("twenty_seven_level_repeat", twenty_seven_level_repeat);
                editor.putInt("twenty_seven_level_completed", twenty_seven_level_completed);

                editor.apply();

                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial is skipped when the rewarded-video offer has been used exactly
                // once in this instance.
                if(show_video_ad != 1) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }
                }
            }
            if(count == 10){
                count = 0;
            }

        }else{
            // Mismatch: show the second card, block further taps and count one attempt.
            selected2 = card;
            selected2.Touch();
            ischoose = true;
            draw.start();

            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
            // First time at the cap show_video_ad is 1 and the dialog is offered; the next time it
            // is 2 and the grid is hidden straight away.
            if(limit == total_attempts){
                show_video_ad++;
                Toast.makeText(getBaseContext(),R.string.lost_game,  Toast.LENGTH_SHORT).show();
                if(show_video_ad == 1){
                    rewarded_ad_dialogue();

                }else{
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }


            }
            // One miss past the cap hides the grid; once total_attempts is 0, limit (already 13)
            // can no longer equal the cap or the cap plus one.
            if (limit == total_attempts +1){

                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(),R.string.disable_adblock,  Toast.LENGTH_SHORT).show();
                total_attempts = 0;

            }
            clicks = 0;
            // After 500 ms both cards are touched again and the selection cleared; the runnable
            // can rely on both fields being set because ischoose blocks taps until it runs.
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
     * Not cancelable, so the player must choose between watching a video and repeating the level.
     */
    public void rewarded_ad_dialogue(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.watch_video_dialogue_box);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(R.string.watch_video , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // If no video is loaded nothing is shown; the reload below then either succeeds
                // quietly or, since show_video_ad is 1 and limit is at the cap, its failure
                // callback hides the grid.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    // Called here with show_video_ad equal to 1, so the grid stays visible while
                    // the video plays.
                    show_video_add();
                }

                loadRewardedVideoAd();

            }
        });

        // Each refusal is counted and saved; the second one hides the grid, shows an interstitial
        // if one is loaded and resets the count, and any other count restarts the level.
        alertDialog.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clickCount++;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Writes the count under the clickCount key.
                prefs.edit().putInt("clickCount", clickCount).apply();


                if( clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                        clickCount = 0;

                    }
                    clickCount = 0;
                }
                else{
                    Intent intent = new Intent(Twenty_Seven.this, Twenty_Seven.class);
                    startActivity(intent);
                    finish();
                }
                if (clickCount == 3){
                    clickCount = 0;
                }
            }
        });


        AlertDialog alert11 = alertDialog.create();
        alert11.show();

    }
    /**
     * Hides the grid only after attempts have run out more than once, and returns the current
     * count.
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
        // The rewarded ad is paused and resumed with the activity.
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
        // Releasing here frees the players, which onCreate created for this instance.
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

        // Back asks for confirmation: yes starts Levels_menu, and no closes the dialog so play
        // continues.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.exit);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Twenty_Seven.this, Levels_menu.class);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }




}
