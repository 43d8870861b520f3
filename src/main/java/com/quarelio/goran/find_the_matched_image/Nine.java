/*
 * Runs one picture-matching level: onCreate shuffles pairs of eight bird images over the grid,
 * builds one ModelOfPuzzle tile per cell and sends every tile tap to onClick. onClick keeps a
 * first pick and compares it with the second. Matches raise count and misses raise limit, and a
 * miss waits 500 ms before both tiles are released. When limit reaches total_attempts,
 * rewarded_ad_dialogue offers a rewarded video, and the ad callbacks then either lower limit or
 * end the level. Eight matches save progress to default shared preferences, show the next and
 * repeat buttons, and may show an interstitial.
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

public class Nine extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
	private ModelOfPuzzle selected1, selected2;
	/**
	 * True while a mismatched pair is on screen; onClick ignores every tap until the delayed reset
	 * clears it.
	 */
	private boolean ischoose = false;
	/**
	 * count is matched pairs, limit is misses shown as limit/total_attempts, clicks gates the tap
	 * sound, show_video_ad counts how often limit reached total_attempts in this instance, and
	 * extra_try is how many misses a completed video gives back.
	 */
	public int count = 0, limit = 0, clicks = 0, show_video_ad = 0, extra_try = 3, total_attempts = 13;
	Button btn_next, btn_repeat,  btn_repeat_bottom;
	TextView tv_limit;
	GridLayout gridLayout;
	private int numOfElements;
	MediaPlayer win, draw, tab;
	private RewardedVideoAd mRewardedVideoAd;
	private InterstitialAd mInterstitialAd;
	private int[] ImageLocations;


	/**
	 * Static, so these values survive restarts of this activity within the same process; they are
	 * written to preferences on each completion.
	 */
	public static Integer nine_level_repeat = 0, nine_level_completed = 0;
	/**
	 * Static count of repeat choices, kept across the restarts that the repeat buttons and the
	 * dialog trigger.
	 */
	public static int clickCount = 0;
	SharedPreferences.Editor editor;



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_level);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);





		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefs.getInt("clickCount", clickCount);




		draw = MediaPlayer.create(this, R.raw.draw);
		tab = MediaPlayer.create(this, R.raw.tab);
		win = MediaPlayer.create(this, R.raw.win);


		btn_next = findViewById(R.id.btn_next);
		tv_limit = findViewById(R.id.tv_limit);
		btn_repeat = findViewById(R.id.btn_repeat);
		btn_repeat_bottom = findViewById(R.id.btn_repeat_bottom);
		gridLayout = findViewById(R.id.grid_Layout);
		int columns = gridLayout.getColumnCount();
		int rows = gridLayout.getRowCount();
		// Sizes both buttons and ImageLocations, and its half sizes ImageId: a 4 by 4 grid gives
		// 16 cells and 8 images.
		numOfElements = columns * rows;


		// Next and repeat stay hidden until the level is won or lost.
		btn_next.setVisibility(View.GONE);
		btn_repeat.setVisibility(View.GONE);
		gridLayout.setVisibility(View.VISIBLE);


		MobileAds.initialize(this, getString(R.string.app_id));

		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		// Loading here gives the video time to be ready before attempts run out.
		loadRewardedVideoAd();

		AdView mAdView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);

//		InterStatial ad
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.Interstatial_ad));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		// Reloading after each close keeps an interstitial ready for the next completion.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		// Finishing after starting Ten keeps Back from returning to this finished level.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Nine.this, Ten.class);
				startActivity(intent);
				finish();
			}
		});
		btn_repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restarting Nine creates a new instance: count, limit and show_video_ad start
				// again at their defaults, while static fields keep their values.
				Intent intent = new Intent(Nine.this, Nine.class);
				startActivity(intent);
				finish();
				if (clickCount  == 3) {
					clickCount = 0;
					show_video_ad = 0;
				}
			}
		});


		btn_repeat_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Nine.this, Nine.class);
				startActivity(intent);
				finish();

				// Each bottom-repeat press adds one, and the third press sets the counter back to
				// 0.
				clickCount++;

				if (clickCount == 3) {
					clickCount = 0;
					show_video_ad = 0;
				}
			}
		});

		ModelOfPuzzle[] buttons = new ModelOfPuzzle[numOfElements];
		int[] ImageId = new int[numOfElements / 2];
		ImageId[0] = R.drawable.bulbul;
		ImageId[1] = R.drawable.eagle;
		ImageId[2] = R.drawable.goose;
		ImageId[3] = R.drawable.hawk;
		ImageId[4] = R.drawable.owl;
		ImageId[5] = R.drawable.parrot;
		ImageId[6] = R.drawable.penguine;
		ImageId[7] = R.drawable.pigeon;

		Toast.makeText(getBaseContext(), R.string.birds, Toast.LENGTH_SHORT).show();

		// Must be allocated before Random_Image, which writes into it.
		ImageLocations = new int[numOfElements];
		Random_Image();
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				// Row-major index, e.g. row 2, column 1 with 4 columns gives 9; ImageLocations[9]
				// picks an image index that ImageId turns into a drawable.
				int location = row * columns + column;
				ModelOfPuzzle modelResource = new ModelOfPuzzle(this, row, column, ImageId[ImageLocations[location]]);
				// Each tile gets a unique id, which onClick compares to ignore a second tap on the
				// same tile.
				modelResource.setId(View.generateViewId());
				modelResource.setOnClickListener(this);
				buttons[location] = modelResource;
				gridLayout.addView(modelResource);
			}
		}

	}


	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd(getString(R.string.reward_ad), new AdRequest.Builder().build());

	}


	@Override
	public void onRewardedVideoAdClosed() {
		// A fresh load lets a later offer in this instance show a video again.
		loadRewardedVideoAd();
		// Closing grants nothing: the three extra attempts come from onRewardedVideoCompleted.
		tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		// A load failure ends the level only once the attempt limit has already been reached in
		// this run.
		// While attempts remain, as after the reward, a failed reload changes nothing.
		if (show_video_ad >= 1 && limit >= total_attempts) {
			gridLayout.setVisibility(View.INVISIBLE);
			btn_repeat.setVisibility(View.VISIBLE);
			Toast.makeText(this, "you need internet connection to complete this feature or disable your ad blocker", Toast.LENGTH_SHORT).show();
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
	public void onRewardedVideoCompleted() {

		Toast.makeText(this, "you have earned 3 more attempts to continue this level", Toast.LENGTH_SHORT).show();
		// With 13 and 3 this sets limit to 10, so three more misses reach total_attempts again.
		// show_video_ad then becomes 2, and the grid is hidden instead of making a second offer.
		limit = total_attempts - extra_try;
		tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewarded(RewardItem rewardItem) {

	}


	/**
	 * Builds a shuffled layout where each image index appears exactly twice. Swap targets come
	 * from all cells; the grid must have exactly columns * rows = 16 cells, matching the eight
	 * images below.
	 */
	public void Random_Image() {
		Random random = new Random();
		for (int i = 0; i < numOfElements; i++) {
			// i % half fills the cells with 0..7 and then 0..7 again for 16 cells, so each index
			// appears twice; the swaps below only move values, keeping those counts.
			ImageLocations[i] = i % (numOfElements / 2);
		}
		//Swap Image Locations
		for (int i = 0; i < numOfElements; i++) {
			int temp = ImageLocations[i];
			// The target may be any cell, including i itself.
			int swapIndex = random.nextInt(numOfElements);
			ImageLocations[i] = ImageLocations[swapIndex];
			ImageLocations[swapIndex] = temp;
		}
	}


	@Override
	public void onClick(View view) {
		// The tap sound plays only on the first tap after a match or miss sets clicks back to 0.
		if (clicks == 0) {
			tab.start();
			clicks++;
		}
		if (ischoose == true) {
			return;
		}

		ModelOfPuzzle buttonSelected = (ModelOfPuzzle) view;
		// Tiles already matched stay fixed and take no further taps.
		if (buttonSelected.is_Matched == true) {
			return;
		}

		if (selected1 == null) {
			selected1 = buttonSelected;
			selected1.Touch();
		} else {
			// Tapping the first pick again is ignored and keeps it selected.
			if (selected1.getId() == buttonSelected.getId()) {
				return;
			}
			// Tiles match by picture id, not by view, so the two copies of an image pair up.
			if (selected1.getPic_ID() == buttonSelected.getPic_ID()) {
				win.start();
				clicks = 0;
				buttonSelected.Touch();
				count++;

				buttonSelected.setMatched(true);
				selected1.setMatched(true);
				selected1.setVisibility(View.VISIBLE);
				buttonSelected.setVisibility(View.VISIBLE);
				selected1 = null;

				// Eight matches means every pair has been found.
				if (count == 8) {
					nine_level_repeat = nine_level_repeat + 1;
					// nine_level_completed rises only on the first completion, while
					// nine_level_repeat counts every completion kept in the static field.
					if (nine_level_repeat == 1) {
						nine_level_completed += 1;
					}
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					editor.putInt("nine_level_repeat", nine_level_repeat);
					editor.putInt("nine_level_completed", nine_level_completed);
					editor.apply();
					btn_next.setVisibility(View.VISIBLE);
					btn_repeat.setVisibility(View.VISIBLE);
					// When the rewarded ad has been offered in this run, the interstitial is
					// skipped.
					if (show_video_ad == 1) {

					} else {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
					}
				}
				if (count == 10) {
					count = 0;
				}
			} else {
				// The miss path locks input through ischoose, plays the miss sound and counts one
				// attempt.
				selected2 = buttonSelected;
				selected2.Touch();
				ischoose = true;
				draw.start();
				limit++;
				tv_limit.setText(getString(R.string.attempt_button) + limit + "/" + total_attempts);

				// The first time limit reaches total_attempts, a video is offered. The second
				// time, after a completed video lowered limit, the grid is hidden and the level
				// ends.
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
				// limit goes one past the cap when the offer left it at total_attempts, for
				// example when no video was shown or completed. Zeroing total_attempts then keeps
				// the equality check above from matching again.
				if (limit == total_attempts + 1) {
					gridLayout.setVisibility(View.INVISIBLE);
					btn_repeat.setVisibility(View.VISIBLE);
					Toast.makeText(getBaseContext(), R.string.disable_adblock, Toast.LENGTH_SHORT).show();
					total_attempts = 0;
				}
				clicks = 0;
				// After 500 ms Touch is called on both tiles once more, and both picks and the
				// input lock are cleared.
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
	}


	public void rewarded_ad_dialogue() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Nine.this);
		builder.setMessage(R.string.watch_video_dialogue_box);
		// Not cancelable, so the player must pick the video or a repeat.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no loaded video the tap only starts a new load, and the grid stays as it
				// is.
				if (mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.show();

					show_video_add();
				}
				loadRewardedVideoAd();
			}
		});

		builder.setNegativeButton(R.string.repeat_this_level_dialogue_box, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The count is also stored under "clickCount". The second refusal hides the grid,
				// shows repeat and an interstitial if one is loaded, then resets to 0. Other
				// refusals restart this level.
				clickCount += 1;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				prefs.edit().putInt("clickCount", clickCount).apply();

				if (clickCount == 2) {
					gridLayout.setVisibility(View.INVISIBLE);
					btn_repeat.setVisibility(View.VISIBLE);
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
						clickCount = 0;
					}
					clickCount = 0;
				} else {
					Intent intent = new Intent(Nine.this, Nine.class);
					startActivity(intent);
					finish();
				}
				if (clickCount == 3) {
					clickCount = 0;
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Hides the grid only when show_video_ad is above 1 and returns the current value; the dialog
	 * calls it only when show_video_ad is 1.
	 */
	public int show_video_add() {
		if (show_video_ad > 1) {
			gridLayout.setVisibility(View.INVISIBLE);
			btn_repeat.setVisibility(View.VISIBLE);
		}
		return show_video_ad;
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onResume() {
		// Forwards lifecycle events to the rewarded ad, as its API requires.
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
		// The players are released after the activity is destroyed, and the fields are nulled.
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
		// Back asks for confirmation first. Yes opens Levels_menu without finishing this activity,
		// and No just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(Nine.this);
		builder.setMessage(R.string.exit);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Nine.this, Levels_menu.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


}
