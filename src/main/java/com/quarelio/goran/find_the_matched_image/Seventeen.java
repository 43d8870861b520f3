/*
 * Runs one pair-matching level. onCreate reads the grid size from the layout, shuffles two copies
 * of each of eight pictures into ImageLocations and builds one clickable ModelOfPuzzle per cell.
 * In onClick, a first tap holds a piece in selected1; a second tap either marks the pair matched,
 * raising count, or records a failed attempt in limit and releases both pieces after a 500 ms
 * lock. The first time limit reaches total_attempts, rewarded_ad_dialogue offers a rewarded video,
 * and finishing it rolls limit back; the second time, the board is hidden. Restarting the level
 * opens a fresh instance of this activity and finishes the current one, so only the static
 * counters and the values saved to default SharedPreferences carry over.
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
 * Serves as the click listener for every puzzle piece and as the rewarded-video listener, so both
 * game taps and ad events change the same fields.
 */
public class Seventeen extends AppCompatActivity   implements View.OnClickListener, RewardedVideoAdListener {


    /**
     * The static fields belong to the class, not to one screen, so they keep their values when a
     * restart replaces this activity in the same process.
     */
    public static Integer seventeen_level_repeat =0;
    public static Integer seventeen_level_completed =0;
    public static int clickCount;

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    /**
     * Set while a mismatched pair is still showing; onClick ignores taps until the delayed reset
     * clears it.
     */
    private boolean ischoose = false;


    /**
     * Number of matched pairs on this board; eight pairs clear a 16-cell grid.
     */
    public int count = 0;
    /**
     * Failed attempts so far, shown as limit/total_attempts.
     */
    public int limit = 0;
    public int clicks = 0;
    /**
     * How many times limit has reached total_attempts: 1 means the video offer was made, and 2
     * means the board is lost.
     */
    public int show_video_ad = 0;
    /**
     * Attempts returned by a completed rewarded video, applied by setting limit to total_attempts
     * minus this value.
     */
    public int extra_try = 3;
    public int total_attempts = 12;


    private int numOfElements;
    /**
     * For each cell, in row-major order, an index into default_image.
     */
    private int[] ImageLocations;
    GridLayout gridLayout;
    TextView tv_limit;


    Button btn_next;
    Button btn_repeat;
    Button btn_repeat_bottom;


    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;


    MediaPlayer draw;
    MediaPlayer tab;
    MediaPlayer win;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sharedPref.getInt("clickCount", clickCount);



        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat=findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);


        // The cell count comes from the layout's declared rows and columns, not from the children,
        // because the pieces are added later.
        int columnCount = gridLayout.getColumnCount();
        int rowCount = gridLayout.getRowCount();
        numOfElements = columnCount*rowCount;

        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);


        MobileAds.initialize(this,getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Loads a new interstitial after each close so that one can be ready at the next clear or
        // decline.
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });



        // Moves on to the next level and finishes this one, so Back does not return to the cleared
        // board.
        btn_next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent = new Intent (Seventeen.this,Eighteen.class);
                startActivity(intent);
                finish();

            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent (Seventeen.this,Seventeen.class);
                startActivity(intent);
                finish();
                if (clickCount==3) {
                    clickCount =0;
                    show_video_ad =0;

                }
            }
        });

        // Each press restarts the level and raises the static clickCount, which wraps to 0 on
        // reaching 3 and is shared with the decline button of the video dialog.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent (Seventeen.this,Seventeen.class);
                startActivity(intent);
                finish();
                clickCount++;
                if (clickCount==3) {
                    clickCount =0;
                    show_video_ad =0;

                }
            }
        });


        final ModelOfPuzzle[] puzzle = new ModelOfPuzzle[numOfElements];
        // Sized to half the cells, one entry per pair. The eight assignments below need
        // numOfElements/2 to be at least 8, and the count==8 win check matches a 16-cell grid.
        int [] default_image = new int[numOfElements /2];


        default_image[0] = R.drawable.al_jazeera_america;
        default_image[1] = R.drawable.cnbc;
        default_image[2] = R.drawable.fox_news;
        default_image[3] = R.drawable.abc_news;
        default_image[4] = R.drawable.sky_news;
        default_image[5] = R.drawable.cnn;
        default_image[6] = R.drawable.bbc;
        default_image[7] = R.drawable.russia_today;




        Toast.makeText(getBaseContext(),R.string.channels, Toast.LENGTH_SHORT).show();


        // Must be allocated before Random_Image, which writes every slot.
        ImageLocations= new int[numOfElements];
        Random_Image();

        for(int row = 0; row<rowCount; row++){
            for(int column=0; column<columnCount; column++){


                // Maps the 2-D cell to its shuffled slot: with 4 columns, row 2 column 1 reads
                // ImageLocations[9].
                final ModelOfPuzzle piece = new ModelOfPuzzle(this, row, column,default_image[ImageLocations[row*columnCount + column]]);

                // A distinct id per piece lets onClick tell a second tap on the same piece from a
                // tap on its twin.
                piece.setId(View.generateViewId());

                piece.setOnClickListener(this);
                puzzle[row * columnCount + column] = piece;
                gridLayout.addView(piece);
            }
        }
    }

    /**
     * Requests the next rewarded video. It runs at startup, after each close and after the
     * dialog's watch button, so an ad may be ready the next time the offer is made.
     */
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());

    }
    @Override

    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        // A failed load only changes the screen once the video has been offered, that is, after
        // the limit was reached.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >=1 && limit >= total_attempts)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);

            Toast.makeText(this,"you need internet connection to complete this feature or disable your ad blocker",Toast.LENGTH_SHORT).show();

        }

    }
    @Override
    public void onRewardedVideoCompleted() {

        Toast.makeText(this,"you have earned 3 more attempts to continue this level",Toast.LENGTH_SHORT).show();
        // Grants three attempts: limit becomes 9 of 12.
        limit = total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }



    /**
     * Fills each cell with a picture index in 0..numOfElements/2-1, two cells per index, then
     * shuffles by swapping. With 16 cells, i % 8 gives 0..7 twice. Swap targets come from all
     * cells.
     */
    public void  Random_Image(){

        Random rand = new Random();
        for (int i = 0; i< numOfElements; i++)
            ImageLocations[i] = i% (numOfElements /2);
        for (int i = 0; i< numOfElements; i++)
        {
            int temp = ImageLocations[i];
            // Index can equal i, which leaves the array unchanged for that step.
            int Index = rand.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[Index];
            ImageLocations[Index] = temp;
        }
    }

    @Override
    public void onClick(View view) {



        // The tap sound plays when clicks is 0, which is reset after every match and every
        // mismatch. This check runs before the lock check, so a tap during the 500 ms lock also
        // plays it and uses up the sound for the next pick.
        if (clicks==0)
        {
            tab.start();
            clicks++;
        } if (ischoose){
        return;
    }
        ModelOfPuzzle selected = (ModelOfPuzzle) view;
        // Pieces already matched stay inert.
        if (selected.is_Matched)
            return;
        if (selected1 ==null){
            selected1= selected;
            selected1.Touch();
            return;}
        // Tapping the held piece again is ignored, so a piece cannot pair with itself.
        if (selected1.getId() == selected.getId())
            return;
        // A pair matches when both pieces report the same getPic_ID.
        if (selected1.getPic_ID() == selected.getPic_ID())
        {
            win.start();
            clicks =0;
            selected.Touch();
            count++;
            selected.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            selected.setVisibility(View.VISIBLE);
            selected1 =null;
            if (count==8)

            {
                // repeat counts the clears made in this process, and completed rises only on the
                // first one. Nothing in this class reads either value back from preferences; it
                // only writes them.
                seventeen_level_repeat++;
                if (seventeen_level_repeat==1) {
                    seventeen_level_completed++;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("seventeen_level_repeat", seventeen_level_repeat);
                editor.putInt("seventeen_level_completed", seventeen_level_completed);
                editor.apply();



                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // Once the rewarded-video offer has been made on this board, the interstitial is
                // not shown on a clear.
                if (show_video_ad==1){}
                else {


                    if (mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }

                }

            }

            if (count==10)
                count=0;

        }

        else
        {
            // Mismatch path: both pieces stay picked and ischoose blocks input until the delayed
            // Runnable below releases them.
            selected2=selected;
            selected2.Touch();
            ischoose =true;
            draw.start();
            limit = limit +1;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

            // Example with 12 attempts: the twelfth miss sets show_video_ad to 1 and opens the
            // offer. After a completed video, limit is 9, and three more misses set it to 2, which
            // hides the board.
            if (limit == total_attempts ){
                show_video_ad = show_video_ad +1;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if (show_video_ad==1)
                {
                    rewarded_ad_dialogue();

                }else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }

            // Reached when play went on past the limit without a reward, for example when the
            // watch button was pressed with no video loaded. Setting total_attempts to 0 stops
            // both limit checks from matching again.
            if (limit == total_attempts+1){
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts =0;
            }

            clicks =0;
            // After 500 ms, Touch is called again on both pieces, and the selection and the lock
            // are cleared so the next pair can be picked.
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

    /**
     * Non-cancelable, so the player must either try the video or decline, which restarts or ends
     * the level.
     */
    public void  rewarded_ad_dialogue(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // If no video is loaded, nothing is shown and the board stays up with
                        // limit at total_attempts, so the next miss takes the total_attempts+1
                        // path in onClick.
                        if (mRewardedVideoAd.isLoaded()){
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

                        // clickCount is static and also saved to preferences, so declines are
                        // counted across restarts.
                        clickCount =clickCount+1;

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


                        sharedPref.edit().putInt("clickCount", clickCount).apply();


                        // On the second decline, the board is hidden and an interstitial is shown
                        // if one is loaded, instead of restarting the level, and the counter
                        // starts over.
                        if (clickCount==2) {
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            clickCount =0;
                        }else {
                            Intent intent = new Intent(Seventeen.this, Seventeen.class);
                            startActivity(intent);
                            finish();
                        }
                        // Because btn_repeat_bottom also raises clickCount, a decline can take it
                        // to 3 through the restart branch, and it is wrapped back to 0 here.
                        if (clickCount==3) {
                            clickCount =0;

                        }
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Hides the board once the limit has been reached more than once and returns the current count
     * of times it was reached.
     */
    public int show_video_add(){
        if (show_video_ad>1)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }return show_video_ad;}

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }
    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }



    /**
     * Passes resume and pause on to the rewarded-video instance so that it follows this activity's
     * lifecycle.
     */
    @Override
    public void onResume() {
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
        // Releases all three players and drops the references, then destroys the rewarded-video
        // instance tied to this activity.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the level menu without calling finish(), so this level stays
                        // beneath it in the back stack.
                        Intent intent = new Intent(Seventeen.this,Levels_menu.class);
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
        AlertDialog alert = builder.create();
        alert.show();
    }

}
