/*
 * Runs one level of a pair-matching game on a grid of ModelOfPuzzle tiles, with a cap on wrong
 * guesses and ads around the end of play. onCreate sizes the board from the GridLayout's rows and
 * columns, fills ImageLocations through Random_Image and adds one tile per cell, with this
 * activity as every tile's click listener. onClick keeps the current picks in selected1 and
 * selected2, counts matches in count and misses in limit, and when limit reaches total_attempts it
 * either offers a rewarded video through rewarded_ad_dialogue or ends play. The rewarded-video
 * callbacks change the same limit, grid and repeat-button state, and finished or repeated levels
 * are stored in default SharedPreferences.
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

public class Six extends AppCompatActivity implements View.OnClickListener ,RewardedVideoAdListener {

    /**
     * Cell count, rows times columns of the grid. pic gets numOfElements/2 slots and indices 0 to
     * 7 are written, so the grid must give at least 16 cells.
     */
    private int numOfElements;
    /**
     * First pick of the current turn; null while no tile is waiting for its partner.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    /**
     * True from a mismatch until the delayed runnable clears both picks; onClick ignores tile taps
     * meanwhile.
     */
    private boolean ischoose=false;
    /**
     * Matched pairs in this run; reaching 8 completes the level.
     */
    public int count=0;
    /**
     * Wrong pairs so far, shown as limit/total_attempts; a match does not add to it.
     */
    public int limit=0;
    /**
     * 0 means the tap sound is still due this turn; it is set back to 0 once a pair is resolved.
     */
    public int clicks=0;
    /**
     * For each cell, in row-major order like the grid, an index into pic.
     */
    private int[] ImageLocations;
    TextView tv_limit;
    Button btn_next,btn_repeat,btn_repeat_bottom;
    MediaPlayer win,tab,draw;
    GridLayout gridLayout;
    SharedPreferences.Editor editor;
    /**
     * Static, so it outlives the restarts this activity does of itself within one process; saved
     * under six_level_repeat on each win.
     */
    public static Integer six_level_repeat=0;
    public static Integer six_level_completed=0;
    /**
     * How many times limit has reached total_attempts: 1 means the rewarded-video offer is in
     * play, 2 or more ends the level.
     */
    public int show_video_ad=0;
    /**
     * Static tally of repeat choices shared across restarts; it wraps to 0 at 3, or at 2 in the
     * dialog path.
     */
    public static int clickCount=0;
    /**
     * Attempts a completed rewarded video grants: limit is moved back to total_attempts minus
     * this.
     */
    public int extra_try=3;
    public int total_attempts=15;

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount", clickCount);
        draw=MediaPlayer.create(Six.this,R.raw.draw);
        tab=MediaPlayer.create(Six.this,R.raw.tab);
        win=MediaPlayer.create(Six.this,R.raw.win);
        btn_next=findViewById(R.id.btn_next);
        tv_limit=findViewById(R.id.tv_limit);
        btn_repeat=findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout=findViewById(R.id.grid_Layout);
        // For example, 4 columns and 4 rows give 16 cells, matching the 8 pictures set below.
        int num_of_columns=gridLayout.getColumnCount();
        int num_of_rows=gridLayout.getRowCount();

        numOfElements=num_of_columns*num_of_rows;
        // Next and repeat stay hidden until the level is won or lost.
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        //AdMob
        MobileAds.initialize(this,getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loaded up front so a video may be ready when the attempt limit is first reached.
        loadRewardedVideoAd();

        //loading add banner
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading after each close lets a later win or dialog choice show a fresh interstitial.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Six.this, Seven.class);
                startActivity(intent);
                finish();

            }
        });

        // finish() does not stop this handler, so the counter check below still runs on this
        // instance.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Six.this, Six.class);
                startActivity(intent);
                finish();

                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        // Each bottom-repeat press adds to clickCount, which wraps to 0 at 3.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Six.this, Six.class);
                startActivity(intent);
                finish();
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });


        ModelOfPuzzle[] puzzles = new ModelOfPuzzle[numOfElements];
        // One drawable per pair; each entry of ImageLocations selects one of these slots.
        int[] pic= new int[numOfElements/2];


        pic[4]=R.drawable.leonardo_decaprio;
        pic[0]=R.drawable.arnold_schwarzenegger;
        pic[1]=R.drawable.brad_pitt;
        pic[2]=R.drawable.bruce_lee;
        pic[3]=R.drawable.jackie_chan;
        pic[5]=R.drawable.charlie;
        pic[6]=R.drawable.tom_cruise;
        pic[7]=R.drawable.angelina;


        Toast.makeText(getBaseContext(),R.string.movie_stars,Toast.LENGTH_SHORT).show();
        ImageLocations = new int[numOfElements];
        Random_Image();

        for (int i = 0; i < num_of_rows; i++)
        {
            for (int j = 0; j < num_of_columns; j++)
            {
                // Row-major cell index: with 4 columns, row 2 column 1 is cell 2*4+1 = 9.
                int index = (i*num_of_columns)+j;

                ModelOfPuzzle puzzle = new ModelOfPuzzle(Six.this,i,j,pic[ImageLocations[index]]);
                // Distinct ids let onClick tell a second tap on the same tile from a tap on its
                // twin, since both twins share a pic id.
                puzzle.setId(View.generateViewId());
                puzzle.setOnClickListener(this);
                puzzles[index]=puzzle;
                gridLayout.addView(puzzle);
            }
        }
    }
    /**
     * Requests the video for the reward_ad unit; it is called again after showing or closing so a
     * later offer may find a loaded ad.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }


    /**
     * Yes starts Levels_menu without finishing this activity; no only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent =new Intent(Six.this,Levels_menu.class);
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

        AlertDialog alert11 = builder.create();
        alert11.show();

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
        // Starts the next load right away, before the attempt label is refreshed.
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        // A failed load only ends the level after the limit has been reached at least once. Before
        // that it is ignored.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad>=1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(Six.this,"you need internet connection to complete this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(Six.this,"you have earned 3 more attempts to continue this level",Toast.LENGTH_SHORT).show();
        // With the defaults, limit becomes 15 - 3 = 12, so three more misses bring it back to 15,
        // where show_video_ad reaches 2 and the level ends.
        limit=total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }

    /**
     * Fills each cell with a picture index, each index twice, then shuffles. With 16 cells the
     * first pass gives 0..7, 0..7. The swap target is drawn from all cells.
     */
    public void Random_Image() {
        Random rand = new Random();


        for(int i=0;i<numOfElements;i++)
        {
            ImageLocations[i]=i%(numOfElements/2);

        }


        for(int i=0;i<numOfElements;i++)
        {
            int temp=ImageLocations[i];
            // nextInt(numOfElements) gives 0 to numOfElements-1, so a swap may leave cell i
            // unchanged.
            int random=rand.nextInt(numOfElements);
            ImageLocations[i]=ImageLocations[random];
            ImageLocations[random]=temp;
        }
    }
    @Override
    public void onClick(View v) {


        // The tap sound plays once per turn and still plays when the tap is then ignored, because
        // this check comes first.
        if(clicks==0)
        {
            tab.start();
            clicks++;
        }
        // Blocks taps during the 500 ms window after a mismatch.
        if(ischoose) {
            return;
        }
        ModelOfPuzzle touch =(ModelOfPuzzle)v;
        if (touch.is_Matched)
        {
            return;
        }

        if(selected1==null)
        {
            selected1=touch;
            selected1.Touch();
            return;
        }
        // Tapping the same tile twice is not a guess; selected1 keeps waiting for a partner.
        if(selected1.getId()==touch.getId())
        {
            return;
        }
        // Twins share a pic id, so equal ids mean a pair.
        if(selected1.getPic_ID()==touch.getPic_ID())
        {

            win.start();
            clicks=0;
            touch.Touch();
            count++;
            touch.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            touch.setVisibility(View.VISIBLE);

            // Clearing selected1 starts a fresh turn; selected2 is not used on the match path.
            selected1=null;

            // Eight pairs fill the 16 cells, so this is the win.
            if(count==8)//max 8
            {
                // six_level_completed rises only when six_level_repeat goes from 0 to 1, that is
                // on the first win; both are then persisted.
                six_level_repeat++;  if(six_level_repeat==1) {six_level_completed++; }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("six_level_repeat", six_level_repeat);
                editor.putInt("six_level_completed", six_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial appears only when show_video_ad is not 1.
                if(show_video_ad!=1){





                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }
                }
            }
            if(count==10)
            {
                count=0;

            }
        }
        else
        {
            // Different pictures: a miss that counts against the limit.
            selected2=touch;
            selected2.Touch();
            ischoose=true;
            draw.start();
            limit++;

            tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);

                // At exactly total_attempts, the first time offers the rewarded video; a second
                // time, after a reward moved limit back, play ends.
                if (limit == total_attempts) { show_video_ad++;

                    Toast.makeText(getBaseContext(),R.string.lost_game,Toast.LENGTH_SHORT).show();
                    if(show_video_ad==1)
                    {
                            rewarded_ad_dialogue();
                    }
                    else {
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);

                    }


                }
                // A miss past the limit happens when the watch button found no loaded video and
                // play went on: with 15 attempts, the 16th miss hides the grid.
                if(limit==total_attempts+1) {

                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    Toast.makeText(getBaseContext(),R.string.disable_adblock,Toast.LENGTH_SHORT).show();
                    total_attempts=0;

            }

            clicks=0;

            // The Handler is created on the UI thread, so the delayed reset runs there after 500
            // ms.
            Handler handler = new Handler();

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // Calling Touch again on both picks and clearing them and ischoose lets
                    // onClick accept taps again.
                    selected2.Touch();
                    selected1.Touch();
                    selected1=null;
                    selected2=null;
                    ischoose=false;

                }
            };

            handler.postDelayed(runnable,500);


        }

}

     /**
      * Not cancelable, so the player must choose between watching and repeating.
      */
     public void rewarded_ad_dialogue()    {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);

         // Add the buttons
         builder.setMessage(R.string.watch_video_dialogue_box);
         builder.setCancelable(false);
         builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 // With no loaded video the dialog just closes and play continues at limit equal
                 // to total_attempts; a new load is requested either way.
                 if (mRewardedVideoAd.isLoaded()) {
                     mRewardedVideoAd.show();
                     // show_video_ad is 1 at this point, so show_video_add leaves the grid visible
                     // on this path.
                     show_video_add();

                 }
                 loadRewardedVideoAd();
             }
         });
         builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 // Each repeat choice is counted and stored under clickCount.
                 clickCount++;

                 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                 prefs.edit().putInt("clickCount", clickCount).apply();

                 // When the count reaches 2, no restart happens: the grid is hidden, the
                 // interstitial shows if loaded, and the player restarts with btn_repeat.
                 if (clickCount == 2) {
                     gridLayout.setVisibility(View.INVISIBLE);
                     btn_repeat.setVisibility(View.VISIBLE);
                     if (mInterstitialAd.isLoaded()) {
                         mInterstitialAd.show();
                         clickCount=0;

                     }
                     clickCount=0;
                 } else {
                     Intent intent = new Intent(Six.this, Six.class);
                     startActivity(intent);
                     finish();
                 }

                 // clickCount is 3 here only when btn_repeat_bottom had left it at 2; the level
                 // restarts and the count goes back to 0.
                 if(clickCount==3){
                     clickCount=0;

                 }

             }
         });


         AlertDialog dialog = builder.create();
         dialog.show();
     }

    /**
     * Returns show_video_ad; only when it is above 1 does it hide the grid and show the repeat
     * button.
     */
    public int show_video_add()
    {
        if(show_video_ad>1)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }

        return show_video_ad;
    }

    @Override
    public void onResume() {
        // The rewarded ad is told about resume, pause and destroy along with the activity.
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
        // Releases the three sound players created in onCreate.
        win.release();
        win=null;
        tab.release();
        tab=null;
        draw.release();
        draw=null;
        mRewardedVideoAd.destroy(this);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
