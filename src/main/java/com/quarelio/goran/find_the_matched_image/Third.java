/*
 * A memory-matching level: onCreate fills a grid of ModelOfPuzzle tiles so that each picture index
 * appears on two tiles, and onClick runs the pick-two, compare and flip-back loop. Each wrong pair
 * uses one attempt out of total_attempts. Reaching the limit the first time offers a rewarded
 * video through rewarded_ad_dialogue, and finishing that video sets limit back so three attempts
 * remain. Clearing every pair saves the level counters in the default SharedPreferences and shows
 * the next and repeat buttons. Tap handling shares selected1, selected2 and ischoose, while
 * onClick and the ad callbacks share limit, total_attempts and show_video_ad.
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

public class Third   extends AppCompatActivity implements View.OnClickListener, com.google.android.gms.ads.reward.RewardedVideoAdListener{

    /**
     * Static, so the count of repeat choices carries over when the level restarts itself as a new
     * instance; the repeat handlers wrap it back to 0.
     */
    public static int clickCount = 0;
    /**
     * Maps each grid position (row * columns + column) to an index into imageArray; Random_Image
     * fills it.
     */
    private int  []ImageLocations;
    private int numOfElements;
    /**
     * First face-up tile of the pair in progress; null when no tile is waiting for a partner.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    MediaPlayer draw ;
    MediaPlayer tab;
    MediaPlayer win;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;
    SharedPreferences.Editor editor;
    GridLayout gridLayout;
    TextView tv_limit;
    /**
     * True during the 500 ms flip-back after a wrong pair; onClick ignores every tap while it is
     * set.
     */
    private boolean ischoose = false;
    /**
     * Number of matched pairs; reaching 8 ends the level.
     */
    public int count = 0;
    /**
     * Wrong pairs used so far, shown as limit/total_attempts in tv_limit.
     */
    public int limit = 0;
    /**
     * Gates the tap sound so it plays on the first tap of each pair; a match or a mismatch sets it
     * back to 0.
     */
    public int clicks = 0;
    /**
     * How many times limit has reached total_attempts in this instance: 1 opens the reward dialog,
     * and a later hit hides the board.
     */
    public int show_video_ad = 0;
    /**
     * Attempts granted by the reward: limit becomes 18 - 3 = 15, so three more wrong pairs bring
     * it back to 18.
     */
    public int extra_try = 3;
    public int total_attempts = 18;

    /**
     * Static level counters saved on each clear; completed goes up only on the clear that takes
     * repeat from 0 to 1.
     */
    public static Integer third_level_repeat = 0;
    public static Integer third_level_completed = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("clickCount",clickCount);
        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);

        gridLayout = findViewById(R.id.grid_Layout);
        // Grid size comes from the layout, so the number of tiles and pairs follows its row and
        // column counts.
        int numColumns = gridLayout.getColumnCount();
        int numRows = gridLayout.getRowCount();
        // The rest of onCreate assumes 16 cells: 8 pictures are filled in below.
        numOfElements = numColumns * numRows;
        // Next and repeat stay hidden until the level is cleared or lost.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);



        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loading starts here so a video can be ready by the time the attempt limit is reached.
        loadRewardedVideoAd();


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading on close lets the interstitial appear again on a later clear or loss.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Third.this,Fourth.class);
                startActivity(intent);
                finish();
            }
        });

        // Restarts the level as a fresh activity; clickCount is not counted here, only wrapped to
        // 0 when it already equals 3.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Third.this,Third.class);
                startActivity(intent);
                finish();
                if(clickCount==3){
                    clickCount=0;
                    show_video_ad = 0;

                }
            }
        });

        // Each restart from the bottom button adds to the static clickCount, which returns to 0 on
        // the third restart.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Third.this,Third.class);
                startActivity(intent);
                finish();
                clickCount++;
                if(clickCount==3){
                    clickCount=0;
                    show_video_ad = 0;

                }
            }
        });



        ModelOfPuzzle puzzleArray[] = new ModelOfPuzzle[numOfElements];
        // Half as many pictures as cells, because every picture has to fill two tiles.
        final int imageArray[] = new int[numOfElements/2];
        imageArray[0] = R.drawable.bear;
        imageArray[1] = R.drawable.cat;
        imageArray[2] = R.drawable.dog;
        imageArray[3] = R.drawable.dolphine;
        imageArray[4] = R.drawable.giraffe;
        imageArray[5] = R.drawable.horse;
        imageArray[6] = R.drawable.lion;
        imageArray[7] = R.drawable.tiger;
        Toast.makeText(getBaseContext(),R.string.animals,Toast.LENGTH_SHORT).show();
        ImageLocations = new int[numOfElements];
        // Must run after ImageLocations is allocated, because it writes every slot.
        Random_Image();
        for ( int i = 0; i < numRows ; i++){
            for(int j = 0 ;j < numColumns ; j++){
                // Row-major position: with 4 columns, row 2 column 1 gives 2 * 4 + 1 = 9.
                final int imagePosition = i * numColumns + j ;
                int index = ImageLocations[imagePosition];
                ModelOfPuzzle modelOfPuzzle =new ModelOfPuzzle(this, i, j, imageArray[index]);

                // A unique view ID lets onClick tell a second tap on the same tile apart from a
                // tap on a different tile with the same picture.
                modelOfPuzzle.setId(View.generateViewId());
                modelOfPuzzle.setOnClickListener(this);
                puzzleArray[i * numColumns + j] = modelOfPuzzle;
                gridLayout.addView(modelOfPuzzle);
            }
        }
    }


    /**
     * Called at startup, after each video closes and after the watch button, so a new video is
     * requested each time.
     */
    private void loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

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
        // Closing starts loading the next video; the three extra attempts come only from
        // onRewardedVideoCompleted.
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
        // The board is hidden only after the limit has been reached at least once. A load failure
        // during normal play shows nothing.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad>=1 && limit >= total_attempts){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);

            Toast.makeText(this,
                    "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Sets limit rather than lowering it by three, so the display reads 15/18 whatever the
        // count was before.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }




    /**
     * Fills ImageLocations with index % half, so 16 cells give 0..7 and then 0..7 again. It then
     * swaps each slot with a random slot. Swaps only move values, so each picture index still
     * appears exactly twice.
     */
    public void Random_Image(){
        int temp;
        Random rand = new Random();
        for (int index = 0; index<numOfElements; index++){
            ImageLocations[index] = index % (numOfElements/2) ;
        }

        for(int index = 0;index<numOfElements;index++){
            temp = ImageLocations[index];
            int randomindex = rand.nextInt(numOfElements);
            ImageLocations[index] = ImageLocations[randomindex] ;
            ImageLocations[randomindex] = temp ;
        }

    }
    /**
     * Handles tile taps. The first tap turns a tile and holds it in selected1. A second, different
     * tile either matches it, and both stay face up, or uses one attempt and both turn back after
     * a delay.
     */
    @Override
    public void onClick(View v) {
        if(clicks ==0){
            tab.start();
            clicks ++;
        }

        if (ischoose)
            return;
        ModelOfPuzzle selected = (ModelOfPuzzle) v;
        // Matched tiles stay face up and ignore taps, so they can't be picked again.
        if (selected.is_Matched)
            return;
        // when no tile is selected yet, the tapped one becomes the first selection
        if (selected1 == null) {
            selected1 = selected;
            selected1.Touch();
        } else {
            // ignore a second tap on the same tile
            if (selected1.getId() != selected.getId() ) {
                // both tiles show the same picture
                if(selected1.getPic_ID() == selected.getPic_ID()){

                    win.start();
                    clicks = 0;
                    selected.Touch();
                    // Counts one per pair; the pair's tiles are marked matched so later taps skip
                    // them.
                    count++;
                    selected.setMatched(true);
                    selected1.setMatched(true);

                    selected1.setVisibility(View.VISIBLE);
                    selected.setVisibility(View.VISIBLE);
                    selected1 = null;
                    // Eight pairs means the board is cleared, which holds when the layout has 16
                    // cells.
                    if(count==8){
                        third_level_repeat = third_level_repeat+1;
                        if(third_level_repeat == 1){

                            third_level_completed = third_level_completed+1;
                        }
                        // Both counters are written together with apply, so the save runs in the
                        // background.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor  = sp.edit();
                        editor.putInt("third_level_repeat", third_level_repeat);
                        editor.putInt("third_level_completed", third_level_completed);
                        editor.apply();
                        btn_next.setVisibility(View.VISIBLE);
                        btn_repeat.setVisibility(View.VISIBLE);
                        // When the counter is exactly 1 (one loss, then a clear), the interstitial
                        // does not appear.
                        if(show_video_ad != 1){
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }

                    }
                    if(count==10){
                        count = 0;
                    }

                }else {
                    // the tapped tile becomes the second selection
                    selected2 = selected;
                    selected2.Touch();
                    ischoose = true;
                    draw.start();
                    // Only mismatches use an attempt; matching pairs are free.
                    limit++;

                    tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

                    // First hit opens the reward dialog. After a reward sets limit to 15, three
                    // more misses reach 18 again, show_video_ad becomes 2 and the board is hidden.
                    if(limit == total_attempts ){
                        show_video_ad++;
                        Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                        if(show_video_ad == 1 ){
                            rewarded_ad_dialogue();
                        }else {

                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reached when play goes on past the limit without the reward resetting limit,
                    // for example after the watch button is pressed while no video is loaded: the
                    // next miss makes limit 19 and the board is hidden.
                    if(limit == total_attempts+1 ){
                        gridLayout.setVisibility(View.INVISIBLE);
                        btn_repeat.setVisibility(View.VISIBLE);
                    Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                    total_attempts = 0;


                }
                    // Resetting here makes the next tap after a miss play the tap sound.
                    clicks = 0;
                    // turn both tiles back after a short delay
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            selected2.Touch();
                            selected1.Touch();
                            selected1 = null;
                            selected2 = null;
                            ischoose = false;
                        }
                    } ,500);
                }

            }
        }
    }

    /**
     * The dialog can't be cancelled, so the player has to choose between watching the video and
     * repeating the level.
     */
    public void rewarded_ad_dialogue(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The video is shown only if one has loaded; without one, the dialog
                        // closes and play goes on with limit still at the maximum.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // Hides the board only when show_video_ad is above 1; this dialog
                            // opens only when it equals 1.
                            show_video_add();
                        }
                        loadRewardedVideoAd();
                    }
                });

        builder.setNegativeButton(
                R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {
                    // Each decline adds to clickCount and saves it. At 1 the level restarts as a
                    // new activity; because clickCount is static, the next decline reaches 2,
                    // which hides the board, offers an interstitial and resets the count to 0.
                    public void onClick(DialogInterface dialog, int id) {
                        clickCount++;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sp.edit().putInt("clickCount", clickCount).apply();
                        if(clickCount==2){
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount=0;


                            }
                            clickCount=0;
                        }else{
                            Intent intent = new Intent(Third.this,Third.class);
                            startActivity(intent);
                            finish();
                        }

                        if(clickCount==3){
                            clickCount=0;
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Returns the loss counter and hides the board once the limit has been reached more than once.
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
        // The rewarded-video instance gets resume and pause with the activity, so its playback
        // follows this activity's lifecycle.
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
        // Releases the three sound players and clears their fields, then destroys the
        // rewarded-video instance.
        super.onDestroy();
        win.release();
        tab.release();
        draw.release();
        win = null;
        tab = null;
        draw = null;
        mRewardedVideoAd.destroy(this);

    }

    /**
     * Back asks for confirmation: Yes opens Levels_menu and No only closes the dialog.
     */
    @Override public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Third.this,Levels_menu.class);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();



    }

}
