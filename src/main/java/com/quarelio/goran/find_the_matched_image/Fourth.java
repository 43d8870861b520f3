/*
 * Runs one level of a memory game on a grid of card buttons. onCreate builds the board from eight
 * drinks images, each placed twice by Random_Image, and onClick compares two face-up cards:
 * matches stay up, and misses flip back after 500 ms. Misses count against total_attempts. The
 * first time that limit is reached, rewarded_ad_dialogue offers a rewarded video whose completion
 * callback grants three more tries, and later losses hide the board and leave only the repeat
 * button. The completion and repeat counters are static, so they outlive the restarts made by
 * starting a new Fourth and finishing this one, and some are written to the default shared
 * preferences.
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

public class Fourth extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener
{
    /**
     * Static, so it survives level restarts within the process; it rises only when
     * fourth_level_repeat first reaches 1, that is, on the first completed run.
     */
    public static  Integer fourth_level_completed=0;
    /**
     * Counts every completed run and is saved along with fourth_level_completed when the eighth
     * pair is found.
     */
    public static  Integer fourth_level_repeat=0;// repeat this level counter
    /**
     * Shared by the bottom repeat button and the dialog's repeat choice; being static, it keeps
     * counting across restarts of this level.
     */
    public static  int  clickCount=0;// repeat this level counter

    TextView tv_limit;
    MediaPlayer win,draw,tab;
    GridLayout gridLayout;
    Button btn_next,btn_repeat,btn_repeat_bottom;
    private ModelOfPuzzle  selected1,selected2;
    private int[] ImageLocations;
    /**
     * True while a missed pair is still face up; onClick ignores taps until the delayed flip-back
     * clears it.
     */
    private boolean ischoose=false;
    /**
     * Pairs matched in this run; eight means the board is cleared.
     */
    public int count=0;
    /**
     * Misses so far, shown in the label as limit/total_attempts.
     */
    public int limit=0;
    /**
     * Zero means the next tap plays the tab sound; it is reset after each match and each miss.
     */
    public int clicks=0;
    /**
     * Times the attempt limit was reached in this run; 1 means the reward offer has been made.
     */
    public int show_video_ad=0;
    /**
     * Tries granted by a finished rewarded video: completion sets limit to 17 - 3 = 14.
     */
    public  int extra_try = 3;
    public  int total_attempts = 17;
    private int numOfElements;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    SharedPreferences.Editor editor;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sharedPref.getInt("clickCount",clickCount);

        draw = MediaPlayer.create(this,R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this,R.raw.win);

        btn_next =  findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout =  findViewById(R.id.grid_Layout);

        int c = gridLayout.getColumnCount();
        int r = gridLayout.getRowCount();

        // The grid must have exactly 16 cells. imageIds gets numOfElements / 2 slots and 8 are
        // filled below.
        numOfElements = c * r;
        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        // Rewarded video loading starts here, before any loss, so a video may be ready when the
        // offer is shown.
        MobileAds.initialize(this, this.getString(R.string.app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();




        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getString(R.string.Interstatial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // After each interstitial is closed a new one is requested, so the next completion or
        // repeat choice can show one.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Fourth.this, Fifth.class);
                startActivity(intent);
                finish();
            }
        });

        // Restarting creates a fresh Fourth, so instance fields such as limit, count and
        // show_video_ad start over; only the static counters carry across.
        btn_repeat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Fourth.this, Fourth.class);
                startActivity(intent);
                finish();
                if (clickCount == 3)
                {
                        clickCount = 0;
                        show_video_ad = 0;
                }
            }
        });

        // Each press counts toward clickCount, shared with the dialog's repeat choice, and the
        // counter wraps to 0 at three.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Fourth.this, Fourth.class);
                startActivity(intent);
                finish();
                clickCount++;

                if (clickCount == 3)
                {
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        ModelOfPuzzle[] buttons = new ModelOfPuzzle[numOfElements];
        int[] imageIds = new int[numOfElements / 2];
        imageIds[0] = R.drawable.coca_cola;
        imageIds[1] = R.drawable.dr_pepper;
        imageIds[2] = R.drawable.fanta;
        imageIds[3] = R.drawable.pepsi;
        imageIds[4] = R.drawable.redball;
        imageIds[5] = R.drawable.seven_up;
        imageIds[6] = R.drawable.sprite;
        imageIds[7] = R.drawable.tiger_drink;


        Toast.makeText(getBaseContext(), R.string.drinks  , Toast.LENGTH_SHORT).show();

        // Must be filled before the loop below, which reads each cell's pair index as
        // ImageLocations[row * c + col].
        ImageLocations = new int[numOfElements];
        Random_Image();
        for (int row = 0; row < r; ++row)
        {
            for (int col = 0; col < c; ++col)
            {

                // Cells are numbered row by row: with c = 4, row 2, col 1 is cell 9.
                final ModelOfPuzzle tempButton = new ModelOfPuzzle(this, row, col, imageIds[ImageLocations[row * c + col]]);
                tempButton.setId(View.generateViewId());
                tempButton.setOnClickListener(this);
                buttons[row * c + col] = tempButton;
                gridLayout.addView(tempButton);
            }
        }
    }

    /**
     * Requests the next rewarded video; it is called at start, after each close and after the
     * watch choice, because a shown video has to be loaded again.
     */
    private void loadRewardedVideoAd()
    {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
            new AdRequest.Builder().build());

    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
    }

    @Override
    public void onRewardedVideoStarted()
    {
    }

    /**
     * Reloads for a later offer and refreshes the attempts label, which reads 14/17 if the video
     * was completed.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        loadRewardedVideoAd();
        // Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {

    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {
        // A failed load is only reported after the player has lost at least once, when the video
        // was actually wanted.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts)
        {
            // With the video unavailable after a loss, the board is hidden and only repeating the
            // level remains.
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted()
    {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Example: with 17 allowed and 3 extra, limit drops from 17 to 14, so three more misses
        // reach the limit again; show_video_ad is then 2, which ends the run.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

    }

    //    Picture card make it 2 of each and shuffle those
    public void Random_Image()
    {
        // With 16 cells the first loop writes 0..7 twice; the swaps only reorder entries, so each
        // image index still appears in exactly two cells afterwards.
        Random Randomizer = new Random();
        for (int i = 0; i < numOfElements; ++i)
        {
            ImageLocations[i] = i % (numOfElements / 2);
        }
        for (int i = 0; i < numOfElements; ++i)
        {
            final int Temp = ImageLocations[i];
            // Swap partners come from every cell of the grid.
            final int randomIndex = Randomizer.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[randomIndex];
            ImageLocations[randomIndex] = Temp;
        }
    }
    /**
     * Handles a tap on a card. The first card of a pair shows its face; a second, different card
     * either locks both as matched or counts a miss and schedules both to flip back.
     */
    public void onClick(View v)
    {
        if(clicks == 0)
        {
            tab.start();
            clicks = clicks+1;
        }

        // Blocks taps while two unmatched cards are face up, so a third card cannot be turned
        // before the flip-back.
        if(ischoose)
            return;

        final ModelOfPuzzle clicked = ((ModelOfPuzzle)v);
        if(clicked.is_Matched)
            return;

        //        check the selection
        if(selected1 == null)//check if first element was NULL
        {
            selected1 = clicked;
            selected1.Touch();
            return;
        }
//       Check the click on the same button
        if(selected1.getId() == clicked.getId())
            return;

//       if Equals then make them MATCHED
        if(selected1.getPic_ID() == clicked.getPic_ID())
        {
            win.start();
            clicks = 0;
            clicked.Touch();
            ++count;
            // Marked matched after Touch has shown the face, so later Touch calls leave both cards
            // face up.
            clicked.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            clicked.setVisibility(View.VISIBLE);
            selected1 = null;

            // Eight pairs cover all 16 cells.
            if(count == 8)
            {
                // fourth_level_completed rises only on the first completed run, while the repeat
                // counter keeps counting.
                fourth_level_repeat++;
                if (fourth_level_repeat == 1)
                {
                    fourth_level_completed++;
                }
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putInt("fourth_level_repeat", fourth_level_repeat);
                editor.putInt("fourth_level_completed", fourth_level_completed);
                editor.apply();
                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // If the attempt limit was hit once in this run, which is when the reward offer
                // was made, no interstitial is shown at completion.
                if(show_video_ad != 1)
                {

                    if (mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                }
            }

            if (count == 10)
            {
                count = 0;
            }
        }
        else
            {
            selected2 = clicked;
            selected2.Touch();

            ischoose = true;
            draw.start();
            // Only misses use up attempts; matches never change limit.
            ++limit;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

            // Reaching the limit the first time offers the video; reaching it again after the
            // three bonus tries hides the board.
            if(limit == total_attempts)
            {
                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if(show_video_ad == 1)
                    rewarded_ad_dialogue();
                else
                    {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    }
            }
            // Reached when the limit was hit but the board stayed open, as when the watch choice
            // found no loaded video. The 18th miss hides the board, and setting total_attempts to
            // 0 keeps the limit checks above from matching again.
            if(limit == (total_attempts + 1))
            {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }
            clicks = 0;
            // The 500 ms delay lets the player see the second card before both turn face down.
            // Neither card is matched, so Touch toggles each back to the cover, and clearing
            // ischoose re-enables taps.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    selected2.Touch();
                    selected1.Touch();
                    selected1 = null;
                    selected2 = null;
                    ischoose = false;
                }
            },500);
        }
    }

    /**
     * Shown only the first time limit reaches total_attempts; it cannot be dismissed without
     * choosing one of its two buttons.
     */
    public void rewarded_ad_dialogue()
    {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setMessage(R.string.watch_video_dialogue_box);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.watch_video,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // If no video is loaded the dialog simply closes and the board stays open
                        // at the limit; a new load is requested either way.
                        if (mRewardedVideoAd.isLoaded())
                        {
                            mRewardedVideoAd.show();
                            show_video_add();
                        }
                        loadRewardedVideoAd();

                    }
                });
        builder.setNegativeButton(R.string.repeat_this_level_dialogue_box,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // clickCount is static and shared with the bottom repeat button, so
                        // presses from both add up.
                        clickCount++;
                        SharedPreferences sharedPref_clickCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        // The count is stored under the clickCount key.
                        sharedPref_clickCount.edit().putInt("clickCount", clickCount).apply();

                        // On the first repeat choice the level restarts. On the second, the board
                        // is hidden instead, an interstitial is shown if one is ready, and the
                        // counter returns to 0.
                        if(clickCount == 2)
                        {
                            gridLayout.setVisibility(View.INVISIBLE);
                            btn_repeat.setVisibility(View.VISIBLE);
                            if (mInterstitialAd.isLoaded())
                            {
                                mInterstitialAd.show();
                                clickCount = 0;
                            }
                            clickCount = 0;
                        }
                        else
                            {
                            Intent intent = new Intent(Fourth.this, Fourth.class);
                            startActivity(intent);
                            finish();
                            }
                        // Resets the counter when it reaches three, the same wrap the repeat
                        // buttons use.
                        if (clickCount == 3)
                            clickCount = 0;
                    }
                });
        AlertDialog dialog= builder.create();
        dialog.show();
    }

    public int show_video_add()
    {
        // Hides the board once show_video_ad is above 1 and returns the current count either way.
        if (show_video_ad > 1)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }

    @Override
    public void onResume()
    {
        // Passes resume and pause on to the rewarded video ad object.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause()
    {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // The three sound players are released and dropped, and the rewarded ad object is
        // destroyed with the activity.
        super.onDestroy();
        win.release();
        tab.release();
        draw.release();
        win = null;
        tab= null;
        draw = null;
        mRewardedVideoAd.destroy(this);
    }



    @Override
    public void onBackPressed() {
        // Yes opens the level menu without finishing this activity; No only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(Fourth.this, Levels_menu.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }
}
