/*
 * Runs one memory level: a grid of cards in which each image is dealt to two cells, and the player
 * taps two cards at a time, which stay face up when their images match. onCreate builds the cards
 * from the shuffled ImageLocations array and registers this activity as every card's click
 * listener. onClick then drives play through selected1, count and limit. Mismatches raise limit
 * toward total_attempts, and reaching it offers a rewarded video whose completion callback lowers
 * limit again. Clearing the board saves level progress to the default SharedPreferences and shows
 * the next and repeat buttons, while the banner, interstitial and rewarded video ads are loaded in
 * onCreate and reloaded after use.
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

public class Eleven extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Maps each grid cell index to an index into the imgs array built in onCreate; Random_Image
     * fills it before any card is created.
     */
    private int[] ImageLocations;
    /**
     * True while a mismatched pair waits to be turned back; onClick ignores every tap until the
     * delayed Runnable clears it.
     */
    private boolean ischoose = false;
    Button btn_next, btn_repeat, btn_repeat_bottom;
    /**
     * limit counts mismatches only, since matches never raise it; show_video_ad counts how often
     * limit has reached total_attempts.
     */
    public int count = 0, limit = 0, clicks = 0, show_video_ad = 0, extra_try = 3, total_attempts = 12;
    /**
     * Static, so both counters outlive each restart of this activity within the same process; they
     * are written to preferences under the same names when the board is cleared.
     */
    public static Integer eleven_level_repeat = 0, eleven_level_completed = 0;
    /**
     * Counts repeat presses from the dialog and the bottom button across restarts of this level,
     * which is why it is static rather than reset with the other fields.
     */
    public static int clickCount = 0;
    TextView tv_limit;
    private int numOfElements;
    /**
     * selected1 holds the first face-up card of the current pair; selected2 is set only when the
     * second card did not match, for the delayed turn-back.
     */
    private ModelOfPuzzle selected1, selected2;
    MediaPlayer tab, win, draw;
    GridLayout gridLayout;
    SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_level);

        // force the app to stay in portrait mode no matter how the phone is oriented
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sharedPref.getInt("clickCount", Eleven.clickCount);

        draw = MediaPlayer.create(this, R.raw.draw);
        tab = MediaPlayer.create(this, R.raw.tab);
        win = MediaPlayer.create(this, R.raw.win);

        btn_next = findViewById(R.id.btn_next);
        tv_limit = findViewById(R.id.tv_limit);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
        gridLayout = findViewById(R.id.grid_Layout);

        // The card count comes from the layout's rows and columns. imgs gets numOfElements / 2
        // slots and eight are written, so the layout needs 16 cells; with fewer, writing imgs[7]
        // throws.
        final int colmns = gridLayout.getColumnCount();
        final int rows = gridLayout.getRowCount();
        numOfElements = rows * colmns;

        btn_next.setVisibility(View.GONE);
        btn_repeat.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);

        // Initialised before any of the ad objects below request ads.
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
        // Each close triggers a new load, so a fresh interstitial can be ready for a later
        // completion or dialog.
        mInterstitialAd.setAdListener(new AdListener()
        {

            @Override
            public void onAdClosed()
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });

        // Finishing after starting the next level removes this level from the back stack.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Eleven.this, Twelve.class);
                startActivity(i);
                finish();
            }
        });

        // Restarts the level by launching a new instance and finishing this one; instance fields
        // such as limit and show_video_ad begin again from their initial values, while the static
        // counters carry over.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Eleven.this, Eleven.class);
                startActivity(i);
                finish();
                if(clickCount == 3) {
                    clickCount = 0;
                    show_video_ad = 0; // will allow user to Watch add to continue play
                }
            }
        });

        // Every press counts toward clickCount; the third press brings it back to 0.
        btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Eleven.this, Eleven.class);
                startActivity(i);
                finish();
                clickCount++;
                if(clickCount == 3){
                    clickCount = 0;
                    show_video_ad = 0;
                }
            }
        });

        // Holds each card at its row-major cell index.
        final ModelOfPuzzle ImageCards[] = new ModelOfPuzzle[numOfElements];

        final int imgs[] = new int[numOfElements / 2];
         imgs[0] = R.drawable.htc;
         imgs[1] = R.drawable.nokia;
         imgs[2] = R.drawable.iphone;
         imgs[3] = R.drawable.huwawie;
         imgs[4] = R.drawable.lg;
         imgs[5] = R.drawable.motorola;
         imgs[6] = R.drawable.sony;
         imgs[7] = R.drawable.vodafone;

        Toast.makeText(getBaseContext(), R.string.phones, Toast.LENGTH_SHORT).show();

        ImageLocations = new int[numOfElements];
        // Must run before the loop below, which reads ImageLocations to pick each card's image.
        Random_Image();

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < colmns; j++) {
                // Row-major index: with 4 columns, row 1 column 2 is cell 1 * 4 + 2 = 6, whose
                // image is imgs[ImageLocations[6]].
                ModelOfPuzzle Card = new ModelOfPuzzle(this, i, j, imgs[ImageLocations[i * colmns + j]]);
                // Generated ids are unique, which lets onClick tell a second tap on the same card
                // from a tap on another card with the same image.
                Card.setId(View.generateViewId());
                Card.setOnClickListener(this);
                ImageCards[i * colmns + j] = Card;
                gridLayout.addView(Card);
            }
        }

    }

    /**
     * Called at start, after each close and after the dialog's watch button, always reusing the
     * one rewarded instance.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
        // Sets limit to 12 - 3 = 9, leaving three mismatches before limit reaches total_attempts
        // again.
        limit = total_attempts - extra_try;
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Runs whether or not the video played to the end, so a new video is requested for a later
        // offer and the label shows the current limit either way.
        loadRewardedVideoAd();
        tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Load failures matter only once the player has run out of attempts; before that nothing
        // changes on screen.
        // While attempts remain, as after the reward, a failed reload changes nothing.
        if (show_video_ad >= 1 && limit >= total_attempts) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
            Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
        }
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

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The first loop deals each image index twice, e.g. with 16 cells indices 0 and 8 both get
     * image 0. The swaps only reorder entries, so every image still appears exactly twice;
     * partners come from all numOfElements cells.
     */
    public void Random_Image() {
        Random rnd = new Random();

        for (int i = 0; i < numOfElements; i++)
            ImageLocations[i] = i % (numOfElements / 2);

        for (int i = 0; i < numOfElements; i++) {
            int temp = ImageLocations[i];
            int randomNum = rnd.nextInt(numOfElements);
            ImageLocations[i] = ImageLocations[randomNum];
            ImageLocations[randomNum] = temp;
        }
    }

    @Override
    public void onClick(View view) {

        // clicks returns to 0 after every match or mismatch, so the tap sound plays on the first
        // tap after a pair is resolved, even a tap that the checks below then ignore.
        if (clicks == 0) {
            tab.start();
            clicks++;
        }

        if (ischoose) return;

        ModelOfPuzzle Card = (ModelOfPuzzle) view;

        // Matched cards stay face up and take no further part.
        if (Card.is_Matched) return;

        if (selected1 == null) {
            selected1 = Card;
            selected1.Touch();
            return;
        }

        // A second tap on the already chosen card is ignored rather than counted as a mismatch.
        if (selected1.getId() == Card.getId()) return;

        // Cards match when their image resources are equal.
        if (selected1.getPic_ID() == Card.getPic_ID()) {
            win.start();
            clicks = 0;
            Card.Touch();
            count++;
            Card.setMatched(true);
            selected1.setMatched(true);
            selected1.setVisibility(View.VISIBLE);
            Card.setVisibility(View.VISIBLE);
            selected1 = null;

            // Eight pairs fill the 16 cells, so count reaching 8 means the board is clear.
            if (count == 8) {
                eleven_level_repeat++;

                // eleven_level_completed rises only on the first finish in this process; finishing
                // twice gives repeat 2 and completed 1.
                if (eleven_level_repeat == 1) {
                    eleven_level_completed++;
                }
                // apply writes in the background, so the buttons appear without waiting for the
                // save.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("eleven_level_repeat", eleven_level_repeat);
                editor.putInt("eleven_level_completed", eleven_level_completed);
                editor.apply();

                btn_next.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                // don't show any advertisement if the user has watched a video and completed level
                if (show_video_ad == 1) {
                } else {

                    // The interstitial is shown only if already loaded; nothing waits for one.
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                }
            }
            if (count == 10){
                count = 0;
            }
        } else {
            // Mismatch: the second card stays selected so the Runnable can turn both back.
            selected2 = Card;
            selected2.Touch();
            ischoose = true;
            draw.start();
            // With total_attempts at 12, the twelfth mismatch makes limit equal it and triggers
            // the check below.
            limit++;
            tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

            // On the first loss show_video_ad becomes 1 and the video offer appears; after a
            // reward the next loss makes it 2 and ends the level.
            if (limit == total_attempts) {
                show_video_ad++;
                Toast.makeText(getBaseContext(), R.string.lost_game, Toast.LENGTH_SHORT).show();
                if (show_video_ad == 1) rewarded_ad_dialogue();
                else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                }
            }

            // A thirteenth mismatch is possible only if the board is still visible after the
            // twelfth, as when no video was loaded. Setting total_attempts to 0 means limit,
            // already above 0, can never equal it again.
            if (limit == total_attempts + 1) {
                gridLayout.setVisibility(View.INVISIBLE);
                btn_repeat.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
                total_attempts = 0;
            }

            clicks = 0;

        //flip both cards back after a half-second delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cards are touched again and the selections cleared only after the delay,
                    // so the player sees the second card before the pair turns back, and ischoose
                    // keeps taps out meanwhile.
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
     * The dialog cannot be dismissed by tapping outside, so the player must either watch or
     * repeat.
     */
    public void rewarded_ad_dialogue(){
        AlertDialog.Builder dialogue = new AlertDialog.Builder(Eleven.this);
        dialogue.setMessage(R.string.watch_video_dialogue_box);
        dialogue.setCancelable(false);
        dialogue.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no video loaded the dialog simply closes, leaving the board visible with
                // limit at total_attempts; the reload below gives a later offer a chance.
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                    show_video_add();
                }
                loadRewardedVideoAd();
            }
        });
        dialogue.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The count is saved to preferences before it is tested.
                clickCount++;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferences.edit().putInt("clickCount", clickCount).apply();

                // From 0, the first press raises clickCount to 1 and restarts the level; the next
                // press raises it to 2, which hides the board, shows the repeat button and sets
                // clickCount back to 0 without restarting.
                if (clickCount == 2){
                    gridLayout.setVisibility(View.INVISIBLE);
                    btn_repeat.setVisibility(View.VISIBLE);
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        clickCount = 0;
                    }
                    clickCount = 0;
                }
                else {

                    Intent repeat = new Intent(Eleven.this, Eleven.class);
                    startActivity(repeat);
                    finish();
                }

                if(clickCount == 3){
                    clickCount = 0;
                }
            }
        });

        AlertDialog show_dialogue = dialogue.create();
        show_dialogue.show();
    }

    /**
     * Returns the current show_video_ad value; the only caller here ignores it.
     */
    public int show_video_add() {
        // Directly after the first offer show_video_ad is 1, so this hides nothing.
        if (show_video_ad > 1) {
            gridLayout.setVisibility(View.INVISIBLE);
            btn_repeat.setVisibility(View.VISIBLE);
        }
        return show_video_ad;
    }


    @Override
    public void onResume() {
        // Forwards the activity lifecycle to the rewarded ad, as the Mobile Ads library expects.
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
        // Releases the three players and drops the references, then destroys the rewarded ad with
        // this activity.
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
        // Asks before leaving; the dialog can be dismissed, and No just cancels it.
        AlertDialog.Builder alert = new AlertDialog.Builder(Eleven.this);
        alert.setMessage(R.string.exit);
        alert.setCancelable(true);
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the level menu without calling finish, so this level stays beneath it in
                // the back stack.
                Intent yes = new Intent(Eleven.this, Levels_menu.class);
                startActivity(yes);
            }
        });
        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog showDialog = alert.create();
        showDialog.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
