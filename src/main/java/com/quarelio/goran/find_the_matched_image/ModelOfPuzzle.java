/*
 * Provides the card button used for each grid cell: it keeps its row, column and drawable id,
 * loads a face image and a cover image, and shows the cover at first. Touch toggles between the
 * face and the cover until setMatched(true) freezes the card, and the game activity decides when
 * to call each.
 */
package com.quarelio.goran.find_the_matched_image;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.widget.GridLayout;

public class ModelOfPuzzle extends AppCompatButton {
    Drawable cover_pic;
    Drawable Images;
    /**
     * True while the face image is showing.
     */
    boolean is_clicked = false;
    boolean is_Matched = false;
    /**
     * Pic_ID is the drawable resource id; two cards with equal ids form a pair.
     */
    int row, column, Pic_ID;

    public ModelOfPuzzle(Context context, int r, int c, int pic_ID) {
        super(context);
        row = r;
        column = c;
        Pic_ID = pic_ID;

        // Drawables are loaded only on API 21 and above; below that both stay null and the button
        // starts with no background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Images = context.getDrawable(pic_ID);
            cover_pic = context.getDrawable(R.drawable.cover);
        }

        setBackground(cover_pic);

        // Places the card in its own cell, using the row and column passed to the constructor.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column));

        // Card size depends on the screen-size bucket, in dp times the density, so at density 1.5
        // a NORMAL card is 135x169 px. Undefined buckets keep the default size.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                params.width = (int) (60 * getResources().getDisplayMetrics().density);
                params.height = (int) (70 * getResources().getDisplayMetrics().density);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                params.width = (int) (90 * getResources().getDisplayMetrics().density);
                params.height = (int) (113 * getResources().getDisplayMetrics().density);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                params.width = (int) (148 * getResources().getDisplayMetrics().density);
                params.height = (int) (197 * getResources().getDisplayMetrics().density);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                params.width = (int) (192 * getResources().getDisplayMetrics().density);
                params.height = (int) (210 * getResources().getDisplayMetrics().density);
                break;
        }
        setLayoutParams(params);
    }

    public boolean is_Matched() {
        return is_Matched;
    }
    public void setMatched(boolean is_match) {
        this.is_Matched = is_match;
    }
    public int getPic_ID() {
        return Pic_ID;
    }

    /**
     * Matched cards ignore Touch, so a found pair stays face up.
     */
    public void Touch() {
        if (is_Matched) {
            return;
        }
        if (is_clicked) {
            setBackground(cover_pic);
            is_clicked = false;
        } else {
            setBackground(Images);
            is_clicked = true;
        }
    }
}
