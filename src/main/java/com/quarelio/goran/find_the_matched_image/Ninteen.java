/*
 * A memory-matching level: a grid of tiles shows eight images, each placed twice in shuffled
 * order, and the player reveals two tiles at a time to find pairs. onCreate wires the buttons and
 * loads banner, interstitial and rewarded video ads. It then fills ImageLocations through
 * Random_Image and adds one ModelOfPuzzle per cell, with this activity as each tile's click
 * listener. onClick keeps the first pick in selected1, counts pairs in count and misses in limit
 * against total_attempts. A loss opens rewarded_ad_dialogue, and a completed video moves limit
 * back by extra_try; eight pairs store the static level counters in default shared preferences.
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

public class Ninteen extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    //stats for games
    public static  Integer nineteen_level_repeat = 0;
    public static  Integer nineteen_level_completed = 0;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Static counter of repeat choices across relaunches of this level. The dialog resets it to 0
     * when it reaches 2, and the repeat buttons reset it when it reaches 3.
     */
    public static   int clickCount;
    Button btn_next,btn_repeat,btn_repeat_bottom;
 TextView tv_limit;
 MediaPlayer draw;
 MediaPlayer tab;
 MediaPlayer win;
    /**
     * Number of matched pairs; eight completes the level.
     */
    public int count=0;
    /**
     * Misses so far, shown as limit/total_attempts; reaching total_attempts is a loss.
     */
    public int limit=0;
    /**
     * Gates the tap sound so it plays only on the first click after the last match or miss, since
     * both paths set this back to 0.
     */
    public int clicks=0;
    /**
     * Number of times the player has hit the attempt limit; 1 offers the video dialog, 2 or more
     * ends the level.
     */
    public int show_video_ad=0;
    /**
     * How many misses a completed video gives back, by setting limit to total_attempts minus this
     * value.
     */
    public int extra_try=3;
    public int total_attempts=12;
    SharedPreferences.Editor editor;
    GridLayout gridLayout;
    private ModelOfPuzzle selected1, selected2;
    /**
     * True during the 500 ms after a miss while both wrong tiles stay revealed; onClick ignores
     * all taps until the delayed task clears it.
     */
    private boolean ischoose = false;
    /**
     * Entry k holds the index into images for grid cell k = row * w + column.
     */
    private int[] ImageLocations;
    private int numOfElements;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("clickCount", Ninteen.clickCount);
        draw=MediaPlayer.create(this,R.raw.draw);
        tab=MediaPlayer.create(this,R.raw.tab);
        win=MediaPlayer.create(this,R.raw.win);
        btn_next=findViewById(R.id.btn_next);
        tv_limit=findViewById(R.id.tv_limit);
        btn_repeat=findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);
        int w = gridLayout.getColumnCount();
        int h = gridLayout.getRowCount();
        // The rest of the level assumes this product is 16 (e.g. 4x4): eight images fill the
        // half-size images array, and eight matches end the level.
        numOfElements = w * h;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        //ads setup
        MobileAds.initialize(this, getString(R.string.app_id));
        // Get an instance of the Mobile Ads SDK.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        //set the rewarded video ad listener
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Called after the listener is set, so load success or failure reaches this activity's
        // callbacks.
        loadRewardedVideoAd();
        //banner ad
        AdView banner_add= findViewById(R.id.adView);
        AdRequest request= new AdRequest.Builder().build();
        banner_add.loadAd(request);
        //interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        AdRequest interstitial= new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitial);
        // Each closed interstitial triggers a new request, so isLoaded can be true again at the
        // next completion or repeat choice.
        mInterstitialAd.setAdListener(new AdListener(){


            @Override
            public void onAdClosed() {
                AdRequest request= new AdRequest.Builder().build();
                mInterstitialAd.loadAd(request);
            }

        });
//go to the next level
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(Ninteen.this,Twenty.class);
                startActivity(intent);
                finish();
            }
        });
//repeat the game level
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(Ninteen.this,Ninteen.class);
                // Unlike btn_repeat_bottom, this button does not raise clickCount; it only resets
                // it when it already equals 3.
                startActivity(intent);finish();if (Ninteen.clickCount == 3) {
                    Ninteen.clickCount = 0;
                    show_video_ad=0;
                }
            }
        });
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(Ninteen.this,Ninteen.class);
                startActivity(intent);
                finish();
                // Each bottom repeat raises the static counter and wraps it on the third use, e.g.
                // 2 becomes 3 and then 0.
                Ninteen.clickCount++;
                if (Ninteen.clickCount == 3){
                    Ninteen.clickCount = 0;
                    show_video_ad=0;
                }
            }
        });
        ModelOfPuzzle[] puzzles = new ModelOfPuzzle[numOfElements];
        int[] images = new int[numOfElements / 2];
        images[0] = R.drawable.atlas_statue;
        images[1] = R.drawable.christ_the_redeemer;
        images[2] = R.drawable.discobolus;
        images[3] = R.drawable.george_hall;
        images[4] = R.drawable.lincoln_memorial;
        images[5] = R.drawable.portlandia;
        images[6] = R.drawable.statue_of_liberty;
        images[7] = R.drawable.the_motherland_calls;
        Toast.makeText(getBaseContext(), R.string.statues, Toast.LENGTH_SHORT).show();
        ImageLocations = new int[numOfElements];
        // Must run after ImageLocations is allocated and before the loop below reads it.
        Random_Image();
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Cell index i * w + j: row 1, column 2 of a 4-wide grid reads ImageLocations[6].
                // onClick later compares the two tiles' getPic_ID values to decide a match.
                final ModelOfPuzzle puzzle = new ModelOfPuzzle(this, i, j, images[ImageLocations[i * w + j]]);
                // A distinct generated id per tile lets onClick tell a second tap on the same tile
                // (equal ids) from a tap on its twin.
                puzzle.setId(View.generateViewId());
                puzzle.setOnClickListener(this);
                puzzles[i * w + j] = puzzle;
                gridLayout.addView(puzzle);
            }
        }
    }
    private void loadRewardedVideoAd() {

        // Requested at creation, after each close and after the watch button, so a video may be
        // ready at the next loss.
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * it add 3 attempt to continue the level if watched the video
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load only hides the board once the player has already lost. Before that it is
        // silent.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad>=1 && limit >= total_attempts){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this,"you need internet connection to complete this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();
        }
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
    public void onRewardedVideoStarted() {

    }

    /**
     * it add 3 attempt to continue the level if watched the video
     */
    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Worked: with total_attempts 12 and extra_try 3, limit becomes 9, so three more misses
        // bring it back to 12. That second loss raises show_video_ad to 2 and hides the board
        // without a dialog.
        limit=total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }
//generate the same random image twice
    public void Random_Image() {
        int rand;
        int temp;
        Random rand_num = new Random();
        for (int i = 0; i < numOfElements; i++) {
            // i % 8 gives 0..7 and then 0..7 again, so each image index starts out in exactly two
            // cells.
            ImageLocations[i] = i % (numOfElements / 2);
        }
        // Each position is swapped with a random one of the grid. Swaps only reorder the values, so
        // every image still appears exactly twice.
        for (int i = 0; i < numOfElements; i++) {
            temp = ImageLocations[i];
            // The target ranges over the whole grid, 0 to numOfElements - 1, and may equal i, in
            // which case that step leaves the array unchanged.
            rand = rand_num.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[rand];
            ImageLocations[rand] = temp;
        }
    }

    @Override
    public void onClick(View view) {
        //it play tab sound
        if (clicks==0) {
            tab.start();
            clicks++;
        }
        // Blocks input while a missed pair is still revealed.
        if (ischoose){
            return;
        }
        ModelOfPuzzle puzzle=(ModelOfPuzzle)view;
        // Tiles already matched no longer react.
        if (puzzle.is_Matched){
            return;
        }
        // First pick of a pair: keep it revealed and wait for the second tile.
        if(selected1==null){
            selected1=puzzle;
            selected1.Touch();
            return;
        }
        // A second tap on the same tile is ignored rather than counted as a miss.
        if (selected1.getId()==puzzle.getId()){
            return;
        }
        //if choose right image
        if (selected1.getPic_ID()==puzzle.getPic_ID()){
            //play win sound
            win.start();
            clicks=0;
            puzzle.Touch();
            //count can help us to check game level completed
            count++;
            puzzle.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            puzzle.setVisibility(View.VISIBLE);
            selected1=null;
            // Eight equals numOfElements / 2 pairs on the 16-cell grid, so every tile is matched.
            if (count==8){

                nineteen_level_repeat=nineteen_level_repeat+1;
                //this statetement increase one level if player complete the whole level for the first time
                if (nineteen_level_repeat==1){
                    nineteen_level_completed=nineteen_level_completed+1;
                }
                SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor=preferences.edit();
                editor.putInt("nineteen_level_repeat",nineteen_level_repeat);
                editor.putInt("nineteen_level_completed",nineteen_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial is skipped when show_video_ad is exactly 1, that is, after one
                // loss when the video was offered.
                if (show_video_ad!=1){
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

            }
            //reset the match counter
            if (count==10) {
                count = 0;
            }

        }
        else{

            // Miss path: reveal the second tile, lock input and charge one attempt.
            selected2=puzzle;
            selected2.Touch();
            ischoose=true;
            draw.start();
            limit=limit+1;
            tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
            //if player lost the game
            if (limit==total_attempts){
                show_video_ad=show_video_ad+1;
                Toast.makeText(getBaseContext(),R.string.lost_game,Toast.LENGTH_SHORT).show();
                if(Ninteen.this.show_video_ad==1) {
                    rewarded_ad_dialogue();
                }
                else{
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }}
            /**
             * attempts ran past the limit: end the level and set total attempts to 0
             */
            if (limit==total_attempts+1){
               gridLayout.setVisibility(View.INVISIBLE);
               btn_repeat.setVisibility(View.VISIBLE);
               Toast.makeText(getBaseContext(),R.string.disable_adblock,Toast.LENGTH_SHORT).show();
                total_attempts=0;

            }
            clicks=0;
            // After 500 ms Touch is called again on both tiles, and the selections and lock are
            // cleared. A Handler built this way posts to the calling thread's looper, here the UI
            // thread that runs onClick.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selected2.Touch();
                    selected1.Touch();
                    selected1=null;
                    selected2=null;
                    ischoose=false;

                }
            },500);
        }
    }
  //this dialogue will show if player lost the game and give two options: watch a video or repeat the current level.
    public void rewarded_ad_dialogue(){
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no loaded video nothing is shown, the board stays as it is and only a new
                // load is requested; a later load failure is handled in
                // onRewardedVideoAdFailedToLoad.
                if (mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                    // The dialog opens only when show_video_ad is 1, so this call leaves the board
                    // visible; it hides the board only from a second loss onward.
                    show_video_add();
                }
                loadRewardedVideoAd();
            }
        });
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each repeat choice is counted and stored under "clickCount". Example: the first
                // repeat gives 1 and relaunches; the next repeat gives 2, hides the board, shows a
                // ready interstitial and resets to 0.
                Ninteen.clickCount++;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                prefs.edit().putInt("clickCount", Ninteen.clickCount).apply();
                if (Ninteen.clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        Ninteen.clickCount = 0;
                    }
                    Ninteen.clickCount = 0;
                }
                else {
                    Intent intent = new Intent(Ninteen.this, Ninteen.class);
                    startActivity(intent);
                    finish();
                }
                // Because the branch above resets at 2, this check takes effect only if clickCount
                // was already 3 or more before the increment.
                if (Ninteen.clickCount == 3){
                    Ninteen.clickCount = 0;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
//ends the level if the video was offered more than once
    public int show_video_add(){
        if (show_video_ad>1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }
    @Override
    public void onResume() {
        // The rewarded video instance follows the activity lifecycle: resumed here, paused in
        // onPause and destroyed in onDestroy.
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
        // Each player is released and cleared, so no sound can start on this instance afterwards.
        win.release(); win=null;
        tab.release(); tab=null;
        draw.release(); draw=null;
        mRewardedVideoAd.destroy(this);
    }
//ask before leaving to the level menu
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes opens the level menu without calling finish, so this level stays on the back
                // stack.
                Intent intent= new Intent(Ninteen.this,Levels_menu.class);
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
