package com.quarelio.goran.find_the_matched_image;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the host's part that starts the app under Robolectric, taps the views named in
 * -Dtaps (id names, name:i for the i-th child), then saves target/screen.png and prints what the
 * screen shows. mvn -q test -Dtest=StartApp -Dtaps=play,level_1
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            String[] parts = tap.split(":");
            View view = activity.findViewById(
                    activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
            if (parts.length > 1) {
                view = ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1]));
            }
            if (view.isEnabled()) {
                view.performClick();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                        started).setup().get();
            }
        }
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("activity: " + activity.getClass().getSimpleName());
        System.out.println("texts: " + texts(decor, new ArrayList<>()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("dialog: " + (dialog == null ? null : texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
