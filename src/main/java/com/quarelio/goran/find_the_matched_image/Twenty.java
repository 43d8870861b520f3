/*
 * Runs one level of a memory pair-matching game. onCreate builds a grid of ModelOfPuzzle tiles
 * whose images come from a shuffled list holding each of eight drawables twice, and onClick pairs
 * taps, counting matches in count and misses in limit. Eight matches save the level counters and
 * reveal the next and repeat buttons. The first time misses reach total_attempts,
 * rewarded_ad_dialogue offers a rewarded video, and a finished video moves limit back by
 * extra_try. The rewarded-ad callbacks, the interstitial and the static clickCount decide when the
 * grid is hidden, and a level restarts by launching this activity again and finishing the current
 * one.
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

public class Twenty extends AppCompatActivity implements View.OnClickListener,RewardedVideoAdListener {
    /**
     * The first tapped tile of the pending pair, and the second tile, which is kept only while a
     * mismatch waits to be turned back.
     */
    private ModelOfPuzzle selected1, selected2;
    /**
     * True for the 500 ms after a mismatch; onClick ignores every tap while it is set, so a third
     * tile cannot be picked.
     */
    private boolean ischoose = false;
    MediaPlayer   tab,win,draw;
    /**
     * count is matched pairs, limit is misses so far, clicks gates the tap sound, show_video_ad
     * counts how often limit reached total_attempts, and extra_try is how many misses a finished
     * video gives back.
     */
    public int count=0,
            limit=0,
            clicks=0,
            show_video_ad=0,
            extra_try=3,
            total_attempts=12;
    /**
     * Static, so it survives a restart of the level as a new instance within the same process; the
     * dialog's repeat choice and the bottom repeat button both add to it.
     */
    public static int clickCount=0;
    /**
     * Static counters written to the default SharedPreferences on each win; completed only grows
     * on the first win counted in repeat.
     */
    public static Integer twenty_level_completed=0,twenty_level_repeat=0;
    SharedPreferences.Editor editor;
    Button  btn_next,btn_repeat,btn_repeat_bottom;
    private int numOfElements;
    TextView tv_limit;
    GridLayout gridLayout;
    /**
     * Maps each grid position to an index into the Images array; Random_Image fills it before the
     * tiles are built.
     */
    private int[] ImageLocations;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.getInt("clickCount" ,clickCount );
        draw=  MediaPlayer.create(this,R.raw.draw);
        tab =  MediaPlayer.create(this,R.raw.tab);
        win =  MediaPlayer.create(this,R.raw.win);
        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom=findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        int numColumns = gridLayout.getColumnCount();
        int numRows = gridLayout.getRowCount();
        numOfElements = numColumns * numRows;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        // The ad objects are set up before any tile can be tapped, because onClick and the dialogs
        // read mRewardedVideoAd and mInterstitialAd.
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

        // Loads a fresh interstitial each time one is closed, so a later win or dialog path can
        // find isLoaded true again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Twenty.this, Twenty_One.class);
                startActivity(intent);
                finish();

            }
        });
        // Shown after a win or when the grid is hidden; it leaves clickCount unchanged unless it
        // is exactly 3.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Twenty.this, Twenty.class);
                startActivity(intent);
                finish();
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });
        // Restarts the level and counts the restart in the shared clickCount, which wraps to 0 on
        // the third; for example, from 2 it goes to 3 and back to 0.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Twenty.this, Twenty.class);
                startActivity(intent);
                finish();
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

//create puzzle pieces
        ModelOfPuzzle[] Puzzles = new ModelOfPuzzle[numOfElements];
        ModelOfPuzzle puzzle;
        // numOfElements must be at least 16, because Images gets numOfElements/2 slots and eight
        // of them are written by index below.
        int[] Images = new int[numOfElements/2];
        Images[0]=R.drawable.brithish ;
        Images[1]=R.drawable.bryan_adams;
        Images[2]=R.drawable.chris_brown;
        Images[3]=R.drawable.elvis_presley;
        Images[4]=R.drawable.eminem;
        Images[5]=R.drawable.justin_bieber;
        Images[6]=R.drawable.michae_jackson;
        Images[7]=R.drawable.usher;

        Toast.makeText(getBaseContext(), R.string.men_singers, Toast.LENGTH_SHORT).show();

        ImageLocations=new int[numOfElements];
        Random_Image();
        int position;
        // Builds tiles row by row. position is the row-major index, so with 4 columns, row 2 and
        // column 3 is position 11, which takes Images[ImageLocations[11]].
        for (int i = 0; i < gridLayout.getRowCount(); i++) {
            for (int j = 0; j < gridLayout.getColumnCount(); j++) {

                position=i*gridLayout.getColumnCount()+j;
                puzzle = new ModelOfPuzzle(this, i, j, Images[ImageLocations[position]]);
                // A generated id for each tile lets onClick tell a second tap on the same tile
                // apart from a tap on its twin image.
                puzzle.setId(View.generateViewId());
                puzzle.setOnClickListener(this);
                Puzzles[position] = puzzle;
                gridLayout.addView(puzzle);

            }
        }

    }

    /**
     * Requests the rewarded video under the reward_ad unit; it is called at start, after a video
     * closes and after the dialog's watch button.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) +limit+"/"+total_attempts);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Ignored until the miss limit has been reached at least once, so a load failure at
        // startup changes nothing on screen.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this,"you need internet connection to complete this feature " +
                    "or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this,"you have earned 3 more attempts to continue this level",
                Toast.LENGTH_SHORT).show();
        // With the defaults this sets limit to 12 - 3 = 9, so three more misses reach the limit
        // again; show_video_ad is then 2, and the grid is hidden.
        limit=total_attempts-extra_try;
        tv_limit.setText(getString(R.string.attempt_button) +limit+"/"+total_attempts);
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
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * Fills ImageLocations so that each index from 0 to numOfElements/2-1 appears twice, then
     * shuffles it by swapping every cell with a randomly chosen one.
     */
    public void Random_Image() {
        Random r = new Random();

        for(int i=0;i<numOfElements;i++)
            ImageLocations[i] = i % (numOfElements /2);//(16/2)=8, index is 0..7

        // Swap targets are drawn from all cells. Swapping only moves values around, so each image
        // index still appears exactly twice after it.
        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            int r2 = r.nextInt(numOfElements);
            ImageLocations[i]=ImageLocations[r2];
            ImageLocations[r2]=temp;
        }
    }

    @Override
    public void onClick(View view) {
        // The tap sound plays only on the first tap after a pair is resolved, because both the
        // match and mismatch paths set clicks back to 0. This runs before the ischoose check, so
        // the sound can also play during the mismatch wait.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }
        if (ischoose)
            return;
        ModelOfPuzzle Puzzle = (ModelOfPuzzle) view;
        if (Puzzle.is_Matched)
            return;

        if (selected1 == null) {
            selected1 = Puzzle;
            selected1.Touch();
            return;
        }

        // Tapping the already selected tile again is ignored rather than counted as a miss.
        if(selected1.getId()==Puzzle.getId())
            return;

        // The same picture on two different tiles is a match; both tiles are marked matched, so
        // later taps on them return early.
        if (selected1.getPic_ID() == Puzzle.getPic_ID()) {
            win.start();
            clicks = 0;
            Puzzle.Touch();
            count++;
            Puzzle.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            Puzzle.setVisibility(View.VISIBLE);

            selected1 = null;
            // With eight image pairs, eight matches means every tile is matched.
            if (count == 8) {
                this.twenty_level_repeat +=1;
                if(this.twenty_level_repeat==1)
                    this.twenty_level_completed +=1;
                SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("twenty_level_repeat", this.twenty_level_repeat);
                editor.putInt("twenty_level_completed",this.twenty_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // After the miss limit has been reached once, a win does not show the
                // interstitial.
                if(show_video_ad !=1) {

                   if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                }

            }
            if (count == 10) {
                 count = 0;
             }

        } else {
            // A mismatch: both tiles are kept until the delayed runnable below turns them back,
            // and the miss is added to limit.
            selected2 = Puzzle;
            Puzzle.Touch();
            ischoose = true;
            draw.start();
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) +limit+"/"+total_attempts);
            // On the first time the limit is reached, show_video_ad becomes 1 and the reward
            // dialog appears. On the second time it becomes 2, and the grid is hidden with only
            // repeat offered.
            if (limit == total_attempts) {
                show_video_ad = show_video_ad + 1;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if (show_video_ad == 1) {
                    rewarded_ad_dialogue();
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }
            // limit passes total_attempts only when the first limit was reached and no finished
            // video reset it, for example when the video was closed early. The miss that takes
            // limit from 12 to 13 ends the level, and total_attempts is set to 0.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(),R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts=0;
            }
            clicks = 0;
            // After 500 ms both tiles get Touch again and the selection is cleared; ischoose stays
            // true until then.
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
     * The dialog cannot be cancelled, so the player must choose between the video and restarting.
     */
    public void rewarded_ad_dialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // If no video has loaded, nothing is shown: the grid stays visible with limit at
                // total_attempts, and the next miss takes the limit+1 branch in onClick.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    show_video_add();
                }
                loadRewardedVideoAd();
            }
        });
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // clickCount is saved to preferences. When it reaches 2, the level is hidden
                // instead of restarted, an interstitial is shown if one is loaded, and the count
                // goes back to 0. From 0, the first choice restarts the level and the second hides
                // it.
                clickCount++;
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                mPrefs.edit().putInt("clickCount", clickCount).apply();
                if (clickCount == 2) {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;

                } else {
                    Intent intent = new Intent(Twenty.this, Twenty.class);
                    startActivity(intent);
                    finish();
                }
                // Reached when clickCount was already 2 before this choice, for example after two
                // bottom-repeat taps: it becomes 3, the level restarts, and the count wraps to 0.
                if (clickCount == 3) {
                    clickCount = 0;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Hides the grid and shows the repeat button when show_video_ad is above 1, then returns the
     * counter.
     */
    public int show_video_add() {

        if (show_video_ad > 1){
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;}

    @Override
    public void onResume() {
        // The rewarded-ad object follows the activity's resume, pause and destroy.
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
        // Releasing the three MediaPlayers frees their native resources; the next onCreate creates
        // them again.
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

        // Asks before leaving; Yes opens Levels_menu without finishing this activity, and No only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Twenty.this,Levels_menu.class);
                startActivity(intent);

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
