/*
 * Runs one level of a pair-matching memory game on a grid of ModelOfPuzzle tiles, with eight
 * pictures each placed twice in shuffled cells. onCreate builds the grid from the shuffled
 * ImageLocations and registers the activity as the click handler of every tile. onClick tracks the
 * first and second pick, counts matched pairs and failed attempts, and ends or saves the level.
 * The ad callbacks tie a rewarded video to the out-of-attempts state, where completing the video
 * lowers the failed-attempt count, while interstitials show on completion or on a repeated
 * decline. The static counters carry state across restarts of this activity and are written to
 * default SharedPreferences.
 */
package com.quarelio.goran.find_the_matched_image;

import android.content.Context;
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

public class Fourteen extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    /**
     * True only during the 500 ms after a mismatch, while both wrong tiles stay picked; onClick
     * ignores every tile tap until the delayed runnable clears it.
     */
    private boolean ischoose = false;
    GridLayout gridLayout;
    Button btn_next,btn_repeat;
    Button btn_repeat_bottom;
    TextView tv_limit;
    SharedPreferences.Editor editor;
    private int numOfElements;
    /**
     * First tile of the current pair, or null when no pick is open; the second pick of a mismatch
     * goes to selected2 so the delayed reset can reach both tiles.
     */
    private ModelOfPuzzle selected1;
    private ModelOfPuzzle selected2;
    private int[] ImageLocations;
    public static Integer fourteen_level_repeat=0;
    public static Integer fourteen_level_completed=0;
    MediaPlayer win;
    MediaPlayer tab;
    MediaPlayer draw;
    /**
     * count is matched pairs, limit is failed attempts so far, clicks lets the tap sound play only
     * on the first tap of a pick cycle, and show_video_ad counts how many times limit reached
     * total_attempts.
     */
    public int count=0,limit=0,clicks=0,show_video_ad=0;
    /**
     * Static, so it survives the activity restarting itself through a new Intent; it counts repeat
     * choices and declined video offers across those restarts.
     */
    public static int clickCount=0;
    /**
     * Number of attempts handed back by a completed rewarded video, taken off limit rather than
     * added to total_attempts.
     */
    public int extra_try=3;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    public int total_attempts=12;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount",clickCount);



        draw= MediaPlayer.create(this,R.raw.draw);
        tab= MediaPlayer.create(this,R.raw.tab);
        win= MediaPlayer.create(this,R.raw.win);

        btn_next=findViewById(R.id.btn_next);
        tv_limit=findViewById(R.id.tv_limit);
        btn_repeat=findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout=findViewById(R.id.grid_Layout);
        int columns = gridLayout.getColumnCount();
        int rows = gridLayout.getRowCount();
        // The layout's grid size decides the board size; with images holding eight pictures and
        // the win check at eight pairs, the grid has to hold exactly 16 cells, such as 4 by 4.
        numOfElements=columns*rows;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);


        MobileAds.initialize(this, getString(R.string.app_id));
        mRewardedVideoAd=MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after each close, so a later level completion or declined offer finds an ad
        // ready.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fourteen.this, Fifteen.class);
                startActivity(intent);
                finish();

            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fourteen.this, Fourteen.class);
                startActivity(intent);
                finish();
                // This button only resets clickCount at 3 without raising it, while the bottom
                // repeat button raises it first.
                if(clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });

        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fourteen.this, Fourteen.class);
                startActivity(intent);
                finish();
                ++clickCount;
                if(clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });



        numOfElements = columns*rows;
        ModelOfPuzzle [] img = new ModelOfPuzzle[numOfElements];
        // Half as many slots as cells, one per pair; with 16 cells this holds exactly the eight
        // pictures assigned below, and fewer cells would overrun it.
        int[] images = new int[numOfElements/2];
        images[0]=R.drawable.burger_king;
        images[1]=R.drawable.kfc;
        images[2]=R.drawable.mc_donalds;
        images[3]=R.drawable.panda_express;
        images[4]=R.drawable.pizza;
        images[5]=R.drawable.subway;
        images[6]=R.drawable.taco_bell;
        images[7]=R.drawable.wendys;

        Context context = getBaseContext();
        int duration = Toast.LENGTH_SHORT;
        CharSequence text = getString(R.string.fast_food);
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();



        // Must be allocated before Random_Image, which fills it with picture indexes into images.
        ImageLocations = new int[numOfElements];
        Random_Image();





        for (int i=0; i<rows; i++){
            for(int j=0; j<columns; j++){
                // Row-major cell number: with 4 columns, row 2 and column 1 give 2*4+1 = 9, which
                // picks the picture index stored at ImageLocations[9].
                int index = i*columns+j;

                // A fresh view id per tile lets onClick tell two tiles holding the same picture
                // apart.
                ModelOfPuzzle b = new ModelOfPuzzle(this,i,j,images[ImageLocations[index]]);
                int id = View.generateViewId();
                b.setId(id);
                b.setOnClickListener(this);
                img[index]=b;
                gridLayout.addView(b);

            }

        }
    }
    private void loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());

    }

    public void Random_Image() {
        Random rand= new Random();

        for(int i=0; i<numOfElements; i++){
            // With 16 cells this writes 0..7 twice, so each picture index appears in exactly two
            // cells; the swaps that follow only move entries, so that count of two is kept.
            ImageLocations[i]=i%(numOfElements/2);
        }
        for(int i=0; i<numOfElements; i++){
            int image_pos=ImageLocations[i];
            // Any cell of the grid can be the swap partner.
            int posToSwap=rand.nextInt(numOfElements);
            ImageLocations[i]=ImageLocations[posToSwap];
            ImageLocations[posToSwap]=image_pos;
        }
    }

    @Override
    public void onClick(View view) {
        // clicks is reset to 0 after a match and after a mismatch, so the tap sound plays once for
        // the first tap after each resolved pair.
        if(clicks==0){
            tab.start();
            clicks++;
        }
        if(ischoose)
            return;

        ModelOfPuzzle now = (ModelOfPuzzle)view;
        if(now.is_Matched)
            return;
        if(selected1 == null){
            selected1 = now;
            selected1.Touch();
            return;
        }
        // Tapping the already-picked tile again does nothing, so one tile can never pair with
        // itself.
        if(selected1.getId()==now.getId())
            return;

        // Matching compares picture ids, not tiles; both tiles are marked matched so the
        // is_Matched check above ignores them from now on.
        if(selected1.getPic_ID()==now.getPic_ID()){
            win.start();
            clicks=0;
            now.Touch();
            count++;
            now.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            now.setVisibility(View.VISIBLE);
            selected1=null;
            // Eight matches clear a 16-cell board.
            if(count==8){
                fourteen_level_repeat++;
                // fourteen_level_repeat grows on every completion, but fourteen_level_completed
                // grows only on the first completion, since the static repeat counter equals 1
                // just once per process.
                if(fourteen_level_repeat==1) {
                    fourteen_level_completed=fourteen_level_completed+1;
                }

                SharedPreferences.Editor editor =PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("fourteen_level_repeat", fourteen_level_repeat);
                editor.putInt("fourteen_level_completed", fourteen_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // Skips the interstitial while show_video_ad is exactly 1, the state in which the
                // player has already been offered the rewarded video.
                if(show_video_ad!=1){
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

            }
            if(count==10){
                count=0;
            }
        }else {
            selected2=now;
            selected2.Touch();
            ischoose=true;
            draw.start();
            // Only mismatches use up an attempt; the label reads, for example, "…5/12" after the
            // fifth.
            limit++;
            tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
            // On the first time out of attempts, show_video_ad becomes 1 and the video offer
            // appears. Any later time out ends the round at once.
            if(limit==total_attempts){
                show_video_ad++;
                Context context = getBaseContext();
                int duration = Toast.LENGTH_SHORT;
                CharSequence text = getString(R.string.lost_game);
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                if(show_video_ad==1){
                    rewarded_ad_dialogue();}
                else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);

                }

            }
            // Reached when a mismatch follows the twelfth without the reward having lowered limit,
            // for example when the video was not loaded at the moment it was chosen.
            if(limit==(total_attempts+1)){
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);

                Context context1 = getBaseContext();
                int duration1 = Toast.LENGTH_SHORT;
                CharSequence text1 = getString(R.string.disable_adblock);
                Toast toast1 = Toast.makeText(context1, text1, duration1);
                toast1.show();
                // With limit already at 13, setting total_attempts to 0 means neither limit check
                // can match again.
                total_attempts=0;

            }

            clicks=0;

            // Keeps both wrong tiles picked for 500 ms, then calls Touch on each again and clears
            // the pick state; ischoose stays true until then, so the references are not replaced
            // in between.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selected2.Touch();
                    selected1.Touch();
                    selected1=null;
                    selected2=null;
                    ischoose=false;

                }
            }, 500);
        }

    }
    public void onResume(){
        // Forwards the lifecycle to the rewarded ad before this activity resumes; onPause forwards
        // it before the activity pauses.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }
    public void onPause(){
        mRewardedVideoAd.pause(this);

        super.onPause();
    }
    public void onDestroy(){
        super.onDestroy();
        // The players are released after super.onDestroy and nulled, so none of the sounds may be
        // started after this point.
        win.release();
        tab.release();
        draw.release();
        win=null;
        tab=null;
        draw=null;

        mRewardedVideoAd.destroy(this);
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
        // Load failures are ignored until the player has run out of attempts. This keeps the
        // preload started in onCreate from ending the level.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad>=1 && limit >= total_attempts){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);

            Context context = this;

            Toast toast = Toast.makeText(context, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    @Override
    public void onRewardedVideoCompleted() {

        Context context = this;

        Toast toast = Toast.makeText(context, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT);
        toast.show();

        // Rolls back the failed count instead of raising the cap: with 12 attempts limit becomes
        // 9, so three more mismatches reach 12 again, show_video_ad becomes 2 and the board is
        // hidden without a second offer.
        limit=total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);

    }
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Opens the level menu without finishing this activity.
                        Intent intent = new Intent(Fourteen.this, Levels_menu.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }


    public void rewarded_ad_dialogue(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
// show_video_add is called here only while show_video_ad is 1, so it leaves the board visible and
// play continues once the video is done.
if(mRewardedVideoAd.isLoaded()){
    mRewardedVideoAd.show();
    show_video_add();

}
// A reload is requested whether or not a video was shown, so a later offer can find one loaded.
loadRewardedVideoAd();
                    }
                });

        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The count is written to preferences so it is stored beyond this process;
                        // this class itself never reads the stored value back, only the static
                        // field.
                        ++clickCount;
                SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());



                sp.edit().putInt("clickCount", clickCount).apply();


                        // The first decline restarts the level; the second hides the board, shows
                        // an interstitial if one is loaded and resets the count to 0.
                        if(clickCount==2) {
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                clickCount=0;
                            }

                            clickCount = 0;
                        }
                        else {
                            Intent intent = new Intent(Fourteen.this, Fourteen.class);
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


    public int show_video_add(){

        // Hides the board only when show_video_ad is above 1, that is, after the attempts ran out
        // more than once.
        if(show_video_ad>1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);

        }
        return show_video_ad;
    }


}
