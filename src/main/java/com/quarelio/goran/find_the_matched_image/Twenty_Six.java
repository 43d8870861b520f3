/*
 * Runs one level of a memory pairs game: a grid gets two copies of each of eight building images
 * in shuffled cells, and the player turns two cells at a time to find pairs. onCreate reads the
 * grid size from the layout, shuffles image indexes with Random_Image and adds one cell per slot,
 * with this activity as click listener. onClick keeps the shared selection state and counts misses
 * in limit against total_attempts; a full clear saves progress to default shared preferences. When
 * misses reach the limit, a dialog offers a rewarded video for three more tries or a restart of
 * the level. Restarts relaunch this same activity, so only the static counters carry over between
 * rounds.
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

public class Twenty_Six extends AppCompatActivity implements View.OnClickListener,RewardedVideoAdListener{
    /**
     * Holds, for each cell index row*columns+column, an index into the local image array built in
     * onCreate; filled by Random_Image.
     */
    private int[] ImageLocations;
    private int numOfElements;
    private ModelOfPuzzle selected1,selected2;
    /**
     * True while two unmatched cells are face up and the 500 ms reset is pending; onClick ignores
     * every click during that time.
     */
    private boolean ischoose=false;
    private InterstitialAd mInterstitialAd;
    /**
     * count is matched pairs, limit is misses shown as limit/total_attempts, and clicks gates the
     * tap sound. show_video_ad counts how often the miss limit was reached.
     */
    public int count=0,limit=0, clicks=0,show_video_ad=0,extra_try=3,total_attempts=12;
    /**
     * Static, so it survives the restarts that relaunch this activity; both repeat paths increment
     * it and use it to decide when to reset or show an interstitial.
     */
    public static int clickCount=0;
    Button btn_next,btn_repeat,btn_repeat_bottom;
    TextView tv_limit;
    GridLayout gridLayout;
    MediaPlayer draw,tab,win;
    SharedPreferences.Editor editor;
    /**
     * Static level progress: repeat counts wins of this level, completed rises only on the first
     * one. Both are written to preferences on each win.
     */
    public static Integer twenty_six_level_completed=0,twenty_six_level_repeat=0;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        // Locks the level to portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("clickCount",clickCount);

        draw =MediaPlayer.create(Twenty_Six.this, R.raw.draw);
        tab= MediaPlayer.create(Twenty_Six.this, R.raw.tab);
        win=MediaPlayer.create(Twenty_Six.this, R.raw.win);

        btn_next=findViewById(R.id.btn_next);
        tv_limit=findViewById(R.id.tv_limit);
        btn_repeat=findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout=findViewById(R.id.grid_Layout);

        final int grid_column_count=gridLayout.getColumnCount();
        final int grid_row_count=gridLayout.getRowCount();
        // The cell count comes from the row and column counts set on the GridLayout in the layout,
        // so a 4x4 grid gives 16 cells and 8 pairs.
        numOfElements= grid_column_count*grid_row_count;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        MobileAds.initialize(this,getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registers this activity for the rewarded video callbacks below before the first load is
        // requested.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after each close so an interstitial can be ready for the next win or the next
        // repeat from the dialog.
        mInterstitialAd.setAdListener(new AdListener(){
            public void onAdClosed(){
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on to the next level and finishes this one so Back does not return to the
                // finished grid.
                Intent intent =new Intent(Twenty_Six.this,Twenty_Seven.class);
                startActivity(intent);
                finish();
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the level by launching a new instance and finishing this one; fields
                // reset, static ones keep their values.
                Intent intent =new Intent(Twenty_Six.this,Twenty_Six.class);
                startActivity(intent);
                finish();
                if(clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(Twenty_Six.this,Twenty_Six.class);
                startActivity(intent);
                finish();
                // Each bottom restart increments the shared counter; on the third it wraps to 0,
                // e.g. 2 becomes 3 and is reset to 0.
                clickCount=clickCount+1;
                if(clickCount==3){
                    clickCount=0;
                    show_video_ad=0;
                }
            }
        });
        ModelOfPuzzle[] modelOfPuzzles = new ModelOfPuzzle[numOfElements];
        // Has numOfElements/2 slots and eight are written, so the grid must have at least 16 cells
        // for these stores to stay in bounds.
        final int[] imageArray =new int[numOfElements/2];
        imageArray[0] = R.drawable.burj_khalifa;
        imageArray[1] = R.drawable.eiffel_tower;
        imageArray[2] = R.drawable.colosseum;
        imageArray[3] = R.drawable.leaning_towe_of_pisa;
        imageArray[4] = R.drawable.taj_mahal;
        imageArray[5] = R.drawable.sydney_opera;
        imageArray[6] = R.drawable.louvre_museum;
        imageArray[7] = R.drawable.big_ben;
        Toast.makeText(getBaseContext(),R.string.famous_buildings,Toast.LENGTH_SHORT).show();
        ImageLocations = new int[numOfElements];
        Random_Image();
        for(int row=0;row<grid_row_count;row++){
            for(int column=0;column<grid_column_count;column++){
                // Cell index is row*columns+column; with 4 columns, row 2 column 3 is index 11,
                // whose shuffled value picks the image resource.
                ModelOfPuzzle m = new ModelOfPuzzle(this,row, column, imageArray[ImageLocations[row*grid_column_count+column]]);
                // A generated id gives each cell a distinct id, which onClick compares to spot a
                // second tap on the same cell.
                m.setId(View.generateViewId());
                m.setOnClickListener(this);
                modelOfPuzzles[row*grid_column_count+column] = m;
                gridLayout.addView(m);
            }
        }

    }
    private void loadRewardedVideoAd(){
        // Reloaded after close and after each watch attempt, so a video may be ready when the
        // dialog next appears.
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());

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
        // Preloads the next video right away, since one that has been shown cannot be shown again.
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The failure message is shown only after the attempt limit has been hit; a failed preload
        // at start stays silent.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if(show_video_ad>=1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this,"you have earned 3 more attempts to continue this level",Toast.LENGTH_SHORT).show();
        // With 12 attempts and 3 extra tries limit becomes 9, so three more misses bring it back
        // to 12.
        limit=total_attempts-extra_try;
        // Updates the counter display to the reduced count, e.g. 9/12.
        tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);

    }

    // Fills each image index twice, then shuffles the cell positions.
    public void Random_Image(){
        int temp;
        Random random = new Random();
        // Seeds pairs: with 16 cells, i % 8 writes 0 to 7 and then 0 to 7 again.
        for(int i=0;i<numOfElements;i++){
            ImageLocations[i] = i % (numOfElements / 2);
        }
        for(int i =0;i<numOfElements;i++){
            temp = ImageLocations[i];
            // With a 4x4 grid every cell is swapped with a random cell, so each index 0 to 7 still
            // appears exactly twice.
            int index = random.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[index];
            ImageLocations[index] = temp;
        }
    }

    @Override
    public void onClick(View v){
        // The tap sound plays on the first click after each match or miss, because both paths set
        // clicks back to 0.
        if(clicks==0){
            tab.start();
            clicks++;
        }
        if(ischoose)return;
        final ModelOfPuzzle clickedPosition = (ModelOfPuzzle) v;
        // Cells that already form a pair are locked and never reselected.
        if(clickedPosition.is_Matched){
            return;
        }
        // First pick of a pair: remember it and wait for the second click.
        if(selected1==null){
            selected1 = clickedPosition;
            selected1.Touch();
            return;
        }

        if(selected1.getId()==clickedPosition.getId()){
            return;
        }

        // Two cells form a pair when their picture ids are equal; the miss counter is not touched
        // on a match.
        if(selected1.getPic_ID()==clickedPosition.getPic_ID()){
            win.start();
            clicks=0;
            clickedPosition.Touch();
            count++;
            clickedPosition.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            clickedPosition.setVisibility(View.VISIBLE);
            // Clearing the first pick lets the next click start a new pair right away, with no
            // delay.
            selected1 = null;
            // Eight pairs in a 16-cell grid means every cell is matched and the level is won.
            if(count == 8){
                twenty_six_level_repeat=twenty_six_level_repeat+1;
                // Only the win that takes repeat from 0 to 1 raises the completed counter; replays
                // add to repeat alone.
                if(twenty_six_level_repeat==1){
                    twenty_six_level_completed=twenty_six_level_completed+1;
                }
                SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("twenty_six_level_repeat",twenty_six_level_repeat);
                editor.putInt("twenty_six_level_completed",twenty_six_level_completed);
                // apply writes the preferences in the background without blocking the click.
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // The interstitial is skipped when the player used the video offer in this
                // round.
                if(show_video_ad != 1){
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }
                }
            }
            if(count==10){
                count=0;
            }
        }else{
            selected2 = clickedPosition;
            selected2.Touch();
            ischoose = true;
            draw.start();
            // Only mismatches are counted; e.g. the 12th miss makes limit equal to total_attempts.
            limit++;
            tv_limit.setText(getString(R.string.attempt_button)+limit+"/"+total_attempts);
            // show_video_ad counts how many times the limit was reached. The first time offers the
            // video dialog; any later time ends the round.
            if(limit==total_attempts){
                show_video_ad++;
                Toast.makeText(getBaseContext(),R.string.lost_game,Toast.LENGTH_SHORT).show();
                if(show_video_ad==1){
                    rewarded_ad_dialogue();
                }else{
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }

            }
            // A 13th miss is only possible when the grid is still shown after the dialog, e.g. no
            // video was watched. It ends the round, and total_attempts set to 0 keeps both limit
            // checks from firing again.
            if(limit==total_attempts+1){
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(),R.string.disable_adblock,Toast.LENGTH_SHORT).show();
                total_attempts=0;
            }
            clicks=0;
            // Delays the turning back for 500 ms so the player can see the second picture;
            // ischoose blocks clicks until the runnable clears the selection.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selected2.Touch();
                    selected1.Touch();
                    selected1 = null;
                    selected2 = null;
                    ischoose = false;
                }
            },500);

        }
    }

    public void rewarded_ad_dialogue(){
        AlertDialog.Builder builder=new AlertDialog.Builder(Twenty_Six.this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        // Not cancelable, so the player must choose to watch a video or to repeat the level.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The video is shown only if it has loaded; otherwise the dialog closes with no
                // reward and the grid stays as it was.
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                    show_video_add();
                }
                loadRewardedVideoAd();
            }
        });
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The count is stored in preferences and kept in the static field. Reaching 2 ends
                // the round with an interstitial offer, any other value restarts the level. E.g. 0
                // becomes 1 and restarts; 1 becomes 2 and hides the grid, then resets to 0.
                clickCount=clickCount+1;
                SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferences.edit().putInt("clickCount", clickCount).apply();
                if(clickCount==2){
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        clickCount=0;
                    }
                    clickCount=0;
                }else{
                    Intent intent=new Intent(Twenty_Six.this,Twenty_Six.class);
                    startActivity(intent);
                    finish();
                }
                // Covers a count that was 2 before this click: it becomes 3, the level restarts,
                // and the counter wraps to 0.
                if(clickCount==3){
                    clickCount=0;}
                }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * Returns the count of times the miss limit was reached, and hides the grid once that count
     * passes 1.
     */
    public int show_video_add(){
        if(show_video_ad>1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }
    @Override
    public void onResume() {
        // Forwards the lifecycle to the rewarded video object so it can resume along with this
        // activity.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Frees the three sound players, then clears the references, since released players must
        // not be started again.
        win.release();
        tab.release();
        draw.release();
        win=null;
        tab=null;
        draw=null;
        mRewardedVideoAd.destroy(this);
    }
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder =new AlertDialog.Builder(Twenty_Six.this);
        builder.setMessage(R.string.exit);
        // Cancelable, so tapping outside or pressing Back again closes the dialog like choosing
        // no.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the levels menu.
                Intent intent =new Intent(Twenty_Six.this,Levels_menu.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
