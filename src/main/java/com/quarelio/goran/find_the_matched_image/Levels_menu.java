/*
 * Shows the level-select screen of the matching game: one tile per level, and for tiles 2 to 27 a
 * picture that shows whether the tile is open. A tile from the second onward opens only once the
 * level before it has a completed counter above zero. onCreate copies two saved integers per level
 * from the default shared preferences into static fields of the level activity classes. It then
 * looks up the views, disables tiles 2 to 26, and runs one gate method per level that sets the
 * next tile and its locked or unlocked picture. Listeners are attached last, and each one starts
 * the matching level activity; this class sets the shared counters only from preferences and never
 * writes preferences back.
 */
package com.quarelio.goran.find_the_matched_image;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Activity whose tiles level_1 to level_27 map one to one onto the level classes First through
 * Twenty_Seven, with tile N starting the activity for level N.
 */
public class Levels_menu extends AppCompatActivity {

    public  static  Integer mypref = 0;
    public  static  Integer levels = 0;
    /**
     * Tile containers from R.layout.levels; tile N+1 is enabled only while level N's completed
     * counter is above zero, as decided by the gate methods below.
     */
    RelativeLayout  level_1;
    RelativeLayout  level_2;
    RelativeLayout  level_3;
    RelativeLayout  level_4;
    RelativeLayout  level_5;
    RelativeLayout  level_6;
    RelativeLayout  level_7;
    RelativeLayout  level_8;
    RelativeLayout  level_9;
    RelativeLayout  level_10;
    RelativeLayout  level_11;
    RelativeLayout  level_12;
    RelativeLayout  level_13;
    RelativeLayout  level_14;
    RelativeLayout  level_15;
    RelativeLayout  level_16;
    RelativeLayout  level_17;
    RelativeLayout  level_18;
    RelativeLayout  level_19;
    RelativeLayout  level_20;
    RelativeLayout  level_21;
    RelativeLayout  level_22;
    RelativeLayout  level_23;
    RelativeLayout  level_24;
    RelativeLayout  level_25;
    RelativeLayout  level_26;
    RelativeLayout  level_27;
    RelativeLayout  level_28;
    RelativeLayout  level_29;
    RelativeLayout  level_30;


    // level images

    ImageView fruits;
    /**
     * The pictures from football_players down to balls belong, in order, to tiles 2 to 27. Each is
     * switched between a locked and an unlocked drawable by the gate of the level before its tile.
     */
    ImageView football_players;
    ImageView animals;
    ImageView drinks;
    ImageView super_heros;
    ImageView actors;
    ImageView football_team_logos;
    ImageView historic_leaders;
    ImageView birds;
    ImageView car_logos;
    ImageView phones;
    ImageView laptops;
    ImageView browsers;
    ImageView subway_menu;
    ImageView professions;
    ImageView seven_wonders;
    ImageView news;
    ImageView coffees;
    ImageView statues;
    ImageView singers;
    ImageView colors;
    ImageView rich_peoples;
    ImageView women_singers;
    ImageView vegie;
    ImageView flags;
    ImageView buildings;
    ImageView balls;



    /**
     * Sound played when tile 1, or an unlocked tile 2, is clicked; it is created in onCreate
     * before any listener is attached, so it exists by the time a click can arrive.
     */
    MediaPlayer win;
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    static  int never_repeat = 0;
    MediaPlayer tab;
    MediaPlayer draw;


    /**
     * The order of steps matters: the statics are restored before the gates read them, the views
     * are found before the gates touch them, and the listeners are attached last. The gates run
     * only here, so a counter that changes while this instance stays alive shows on the tiles only
     * after the menu is created again.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levels);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Preferences are only read here. The keys follow the pattern name_level_repeat and
        // name_level_completed, each matching the static field it is copied into.
        SharedPreferences  prefz = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


        // restore the saved progress of every level


        // Each value read under a key goes back into the static field with the same name as that
        // key. Static fields do not outlive the process, so this re-seeds them every time the menu
        // is created. All the later checks in this activity read only the static fields, never the
        // preferences.
        // The default passed to getInt is the field's current static value. A key that was never
        // written therefore leaves the field unchanged instead of forcing it to zero.
        First.first_level_repeat = prefz.getInt("first_level_repeat",First.first_level_repeat);
        First.first_level_completed = prefz.getInt("first_level_completed",First.first_level_completed);


        // Same pattern for level 2; once duwam_level runs, a stored completed value of 0 or less
        // keeps tile 3 locked.
        Second.second_level_repeat = prefz.getInt("second_level_repeat",Second.second_level_repeat);
        Second.second_level_completed = prefz.getInt("second_level_completed",Second.second_level_completed);


        Third.third_level_repeat = prefz.getInt("third_level_repeat",Third.third_level_repeat);
        Third.third_level_completed = prefz.getInt("third_level_completed",Third.third_level_completed);


        Fourth.fourth_level_repeat = prefz.getInt("fourth_level_repeat",Fourth.fourth_level_repeat);
        Fourth.fourth_level_completed = prefz.getInt("fourth_level_completed",Fourth.fourth_level_completed);


        Fifth.fifth_level_repeat = prefz.getInt("fifth_level_repeat",Fifth.fifth_level_repeat);
        Fifth.fifth_level_completed = prefz.getInt("fifth_level_completed",Fifth.fifth_level_completed);


        Six.six_level_repeat = prefz.getInt("six_level_repeat",Six.six_level_repeat);
        Six.six_level_completed = prefz.getInt("six_level_completed",Six.six_level_completed);


        Seven.seven_level_repeat = prefz.getInt("seven_level_repeat",Seven.seven_level_repeat);
        Seven.seven_level_completed = prefz.getInt("seven_level_completed",Seven.seven_level_completed);


        Eight.eight_level_repeat = prefz.getInt("eight_level_repeat",Eight.eight_level_repeat);
        Eight.eight_level_completed = prefz.getInt("eight_level_completed",Eight.eight_level_completed);


        Nine.nine_level_repeat = prefz.getInt("nine_level_repeat",Nine.nine_level_repeat);
        Nine.nine_level_completed = prefz.getInt("nine_level_completed",Nine.nine_level_completed);


        Ten.ten_level_repeat = prefz.getInt("ten_level_repeat",Ten.ten_level_repeat);
        Ten.ten_level_completed = prefz.getInt("ten_level_completed",Ten.ten_level_completed);


        Eleven.eleven_level_repeat = prefz.getInt("eleven_level_repeat",Eleven.eleven_level_repeat);
        Eleven.eleven_level_completed = prefz.getInt("eleven_level_completed",Eleven.eleven_level_completed);


        Twelve.twelve_level_repeat = prefz.getInt("twelve_level_repeat",Twelve.twelve_level_repeat);
        Twelve.twelve_level_completed = prefz.getInt("twelve_level_completed",Twelve.twelve_level_completed);


        Thirteen.thirteen_level_repeat = prefz.getInt("thirteen_level_repeat",Thirteen.thirteen_level_repeat);
        Thirteen.thirteen_level_completed = prefz.getInt("thirteen_level_completed",Thirteen.thirteen_level_completed);


        Fourteen.fourteen_level_repeat = prefz.getInt("fourteen_level_repeat",Fourteen.fourteen_level_repeat);
        Fourteen.fourteen_level_completed = prefz.getInt("fourteen_level_completed",Fourteen.fourteen_level_completed);


        Fifteen.fifteen_level_repeat = prefz.getInt("fifteen_level_repeat",Fifteen.fifteen_level_repeat);
        Fifteen.fifteen_level_completed = prefz.getInt("fifteen_level_completed",Fifteen.fifteen_level_completed);


        Sixteen.sixteen_level_repeat = prefz.getInt("sixteen_level_repeat",Sixteen.sixteen_level_repeat);
        Sixteen.sixteen_level_completed = prefz.getInt("sixteen_level_completed",Sixteen.sixteen_level_completed);


        Seventeen.seventeen_level_repeat = prefz.getInt("seventeen_level_repeat",Seventeen.seventeen_level_repeat);
        Seventeen.seventeen_level_completed = prefz.getInt("seventeen_level_completed",Seventeen.seventeen_level_completed);


        Eighteen.eighteen_level_repeat = prefz.getInt("eighteen_level_repeat",Eighteen.eighteen_level_repeat);
        Eighteen.eighteen_level_completed = prefz.getInt("eighteen_level_completed",Eighteen.eighteen_level_completed);


        // The class is spelled Ninteen, but its fields and keys use nineteen. Each key string must
        // keep exactly the spelling under which its value was stored, or getInt falls back to the
        // static value.
        Ninteen.nineteen_level_repeat = prefz.getInt("nineteen_level_repeat",Ninteen.nineteen_level_repeat);
        Ninteen.nineteen_level_completed = prefz.getInt("nineteen_level_completed",Ninteen.nineteen_level_completed);


        Twenty.twenty_level_repeat = prefz.getInt("twenty_level_repeat",Twenty.twenty_level_repeat);
        Twenty.twenty_level_completed = prefz.getInt("twenty_level_completed",Twenty.twenty_level_completed);


        Twenty_One.twenty_one_level_repeat = prefz.getInt("twenty_one_level_repeat",Twenty_One.twenty_one_level_repeat);
        Twenty_One.twenty_one_level_completed = prefz.getInt("twenty_one_level_completed",Twenty_One.twenty_one_level_completed);


        Twenty_Two.twenty_two_level_repeat = prefz.getInt("twenty_two_level_repeat",Twenty_Two.twenty_two_level_repeat);
        Twenty_Two.twenty_two_level_completed = prefz.getInt("twenty_two_level_completed",Twenty_Two.twenty_two_level_completed);


        Twenty_Three.twenty_three_level_repeat = prefz.getInt("twenty_three_level_repeat",Twenty_Three.twenty_three_level_repeat);
        Twenty_Three.twenty_three_level_completed = prefz.getInt("twenty_three_level_completed",Twenty_Three.twenty_three_level_completed);


        Twenty_Four.twenty_four_level_repeat = prefz.getInt("twenty_four_level_repeat",Twenty_Four.twenty_four_level_repeat);
        Twenty_Four.twenty_four_level_completed = prefz.getInt("twenty_four_level_completed",Twenty_Four.twenty_four_level_completed);


        Twenty_Five.twenty_five_level_repeat = prefz.getInt("twenty_five_level_repeat",Twenty_Five.twenty_five_level_repeat);
        Twenty_Five.twenty_five_level_completed = prefz.getInt("twenty_five_level_completed",Twenty_Five.twenty_five_level_completed);


        Twenty_Six.twenty_six_level_repeat = prefz.getInt("twenty_six_level_repeat",Twenty_Six.twenty_six_level_repeat);
        Twenty_Six.twenty_six_level_completed = prefz.getInt("twenty_six_level_completed",Twenty_Six.twenty_six_level_completed);


        // Last pair restored; the gates go up to Twenty_Six's counter, and that counter decides
        // tile 27.
        Twenty_Seven.twenty_seven_level_repeat = prefz.getInt("twenty_seven_level_repeat",Twenty_Seven.twenty_seven_level_repeat);
        Twenty_Seven.twenty_seven_level_completed = prefz.getInt("twenty_seven_level_completed",Twenty_Seven.twenty_seven_level_completed);


        // The generic findViewById returns the field's type. A view with one of these ids that is
        // not a RelativeLayout fails here with ClassCastException, and an id absent from the
        // layout leaves the field null, so the first setEnabled call below fails.
        level_1 = findViewById(R.id.level_1);
        level_2 = findViewById(R.id.level_2);
        level_3 = findViewById(R.id.level_3);
        level_4 = findViewById(R.id.level_4);
        level_5 = findViewById(R.id.level_5);
        level_6 = findViewById(R.id.level_6);
        level_7 = findViewById(R.id.level_7);
        level_8 = findViewById(R.id.level_8);
        level_9= findViewById(R.id.level_9);
        level_10 = findViewById(R.id.level_10);
        level_11 = findViewById(R.id.level_11);
        level_12 = findViewById(R.id.level_12);
        level_13 = findViewById(R.id.level_13);
        level_14 = findViewById(R.id.level_14);
        level_15 = findViewById(R.id.level_15);
        level_16 = findViewById(R.id.level_16);
        level_17 = findViewById(R.id.level_17);
        level_18 = findViewById(R.id.level_18);
        level_19 = findViewById(R.id.level_19);
        level_20 = findViewById(R.id.level_20);
        level_21 = findViewById(R.id.level_21);
        level_22 = findViewById(R.id.level_22);
        level_23= findViewById(R.id.level_23);
        level_24 = findViewById(R.id.level_24);
        level_25 = findViewById(R.id.level_25);
        level_26= findViewById(R.id.level_26);
        level_27 = findViewById(R.id.level_27);


        // level images

        fruits = findViewById(R.id.fruits);
        // These ImageViews must exist in R.layout.levels, because every gate method calls
        // setBackgroundResource on one of them.
        football_players= findViewById(R.id.football_players);
        animals = findViewById(R.id.animals);
        drinks= findViewById(R.id.drinks);
        super_heros = findViewById(R.id.super_heros);
        actors = findViewById(R.id.actors);
        football_team_logos= findViewById(R.id.football_team_logos);
        historic_leaders = findViewById(R.id.historic_leaders);
        birds = findViewById(R.id.birds);
        car_logos = findViewById(R.id.car_logos);
        phones= findViewById(R.id.phones);
        laptops= findViewById(R.id.laptops);
        browsers = findViewById(R.id.browsers);
        subway_menu = findViewById(R.id.subway_menu);
        professions= findViewById(R.id.professions);
        seven_wonders = findViewById(R.id.seven_wonders);


        news= findViewById(R.id.news);
        coffees= findViewById(R.id.coffees);
        statues = findViewById(R.id.statues);
        singers= findViewById(R.id.singers);
        colors= findViewById(R.id.colors);
        rich_peoples= findViewById(R.id.rich_peoples);
        women_singers = findViewById(R.id.women_singers);
        vegie= findViewById(R.id.vegie);
        flags= findViewById(R.id.flags);
        buildings= findViewById(R.id.buildings);
        balls= findViewById(R.id.balls);




        // Calling start again after playback has completed replays the sound from its beginning,
        // so repeated clicks on tile 1 each play it.
        win = MediaPlayer.create(this, R.raw.win);

        // Tiles 2 to 26 are switched off first, but each gate below sets its tile in both
        // branches. The state left after the gates therefore depends only on the counters. Tile 1
        // is never disabled and stays clickable.
        level_2.setEnabled(false);
        level_3.setEnabled(false);
        level_4.setEnabled(false);
        level_5.setEnabled(false);
        level_6.setEnabled(false);
        level_7.setEnabled(false);
        level_8.setEnabled(false);
        level_9.setEnabled(false);
        level_10.setEnabled(false);
        level_11.setEnabled(false);
        level_12.setEnabled(false);
        level_13.setEnabled(false);
        level_14.setEnabled(false);
        level_15.setEnabled(false);
        level_16.setEnabled(false);
        level_17.setEnabled(false);
        level_18.setEnabled(false);
        level_19.setEnabled(false);
        level_20.setEnabled(false);
        level_21.setEnabled(false);
        level_22.setEnabled(false);
        level_23.setEnabled(false);
        level_24.setEnabled(false);
        level_25.setEnabled(false);
        level_26.setEnabled(false);


        // Gate N reads level N's completed counter and sets tile N+1 and its picture. The gates
        // read only static counters and no view state, so their order here does not change the
        // result.
        yakam_level();
        duwam_level();
        seyam_level();
        chwaram_level();
        penjam_level();
        shasham_level();
        hawtam_level();
        hashtam_level();
        noyam_level();
        dayam_level();
        yanzayam_level();
        dwazdayam_level();
        syazdayam_level();
        chwardayam_level();
        pazdayam_level();
        shazdayam_level();
        havdayam_level();
        hazhdayam_level();
        nozdayam_level();
        bistam_level();
        bist_yakam_level();
        bist_duwam_level();
        bist_seyam_level();
        bist_chwaram_level();
        bist_penjam_level();
        bist_shasham_level();
        bist_hawtam_level();

        // Tile 1 has no lock check. It always starts First, then paints the tile with colorAccent
        // and plays the win sound; the new color stays on this tile until the menu is created
        // again.
        level_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {



                Intent intent = new Intent(Levels_menu.this, First.class);
                startActivity(intent);

                level_1.setBackgroundColor(Levels_menu.this.getResources().getColor(R.color.colorAccent));
                win.start();

            }
        });


        level_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Same test as yakam_level: a counter of 0 or below shows a short toast instead of
                // starting Second. For example, first_level_completed = 0 takes this branch, while
                // 1 starts Second.
                if (First.first_level_completed <= 0) {

                    Toast.makeText(Levels_menu.this,"this level is locked",Toast.LENGTH_SHORT).show();


                } else
                {

                    Intent intent = new Intent(Levels_menu.this, Second.class);
                    startActivity(intent);


                    // A successful open from this tile also recolors it and plays the win sound,
                    // as tile 1 does; tile 3 and the later tiles do neither.
                    level_2.setBackgroundColor(Levels_menu.this.getResources().getColor(R.color.colorAccent));
                    win.start();

                }




            }
        });



        level_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {



                // Checks Second's counter before starting Third. On success this branch neither
                // recolors the tile nor plays a sound.
                if (Second.second_level_completed <= 0  ) {

                    Toast.makeText(Levels_menu.this,"this level is locked",Toast.LENGTH_SHORT).show();



                }else
                {

                    Intent intent = new Intent(Levels_menu.this, Third.class);
                    startActivity(intent);



                }






            }
        });



        // From tile 4 onward the listeners have no lock check and start their level whenever they
        // run. Whether a click reaches them depends on the enabled state set by the gates, since a
        // disabled view does not pass touch clicks to its listener.
        level_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Fourth.class);
                startActivity(intent);


            }
        });

        // Tile 5 opens Fifth; chwaram_level enables it from Fourth's counter.
        level_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Fifth.class);
                startActivity(intent);


            }
        });

        // Tile 6 opens Six; penjam_level enables it from Fifth's counter.
        level_6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Six.class);
                startActivity(intent);


            }
        });


        // Tile 7 opens Seven; shasham_level enables it from Six's counter.
        level_7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Seven.class);
                startActivity(intent);


            }
        });


        // Tile 8 opens Eight; hawtam_level enables it from Seven's counter.
        level_8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Eight.class);
                startActivity(intent);


            }
        });

        // Tile 9 opens Nine; hashtam_level enables it from Eight's counter.
        level_9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Nine.class);
                startActivity(intent);


            }
        });


        // Tile 10 opens Ten; noyam_level enables it from Nine's counter.
        level_10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Ten.class);
                startActivity(intent);


            }
        });

        // Tile 11 opens Eleven; dayam_level enables it from Ten's counter.
        level_11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Eleven.class);
                startActivity(intent);


            }
        });

        // Tile 12 opens Twelve; yanzayam_level enables it from Eleven's counter.
        level_12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twelve.class);
                startActivity(intent);


            }
        });

        // Tile 13 opens Thirteen; dwazdayam_level enables it from Twelve's counter.
        level_13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Thirteen.class);
                startActivity(intent);


            }
        });


        // Tile 14 opens Fourteen; syazdayam_level enables it from Thirteen's counter.
        level_14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Fourteen.class);
                startActivity(intent);


            }
        });


        // Tile 15 opens Fifteen; chwardayam_level enables it from Fourteen's counter.
        level_15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Fifteen.class);
                startActivity(intent);


            }
        });


        // Tile 16 opens Sixteen; pazdayam_level enables it from Fifteen's counter.
        level_16.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Sixteen.class);
                startActivity(intent);


            }
        });


        // Tile 17 opens Seventeen; shazdayam_level enables it from Sixteen's counter.
        level_17.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Seventeen.class);
                startActivity(intent);


            }
        });

        // Tile 18 opens Eighteen; havdayam_level enables it from Seventeen's counter.
        level_18.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Eighteen.class);
                startActivity(intent);


            }
        });



        // Tile 19 opens Ninteen; hazhdayam_level enables it from Eighteen's counter.
        level_19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Ninteen.class);
                startActivity(intent);


            }
        });

        // Tile 20 opens Twenty; nozdayam_level enables it from Ninteen's nineteen counter.
        level_20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty.class);
                startActivity(intent);


            }
        });

        // Tile 21 opens Twenty_One; bistam_level enables it from Twenty's counter.
        level_21.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_One.class);
                startActivity(intent);


            }
        });

        // Tile 22 opens Twenty_Two; bist_yakam_level enables it from Twenty_One's counter.
        level_22.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_Two.class);
                startActivity(intent);


            }
        });



        // Tile 23 opens Twenty_Three; bist_duwam_level enables it from Twenty_Two's counter.
        level_23.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_Three.class);
                startActivity(intent);


            }
        });

        // Tile 24 opens Twenty_Four; bist_seyam_level enables it from Twenty_Three's counter.
        level_24.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_Four.class);
                startActivity(intent);


            }
        });

        // Tile 25 opens Twenty_Five; bist_chwaram_level enables it from Twenty_Four's counter.
        level_25.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_Five.class);
                startActivity(intent);


            }
        });

        // Tile 26 opens Twenty_Six; bist_penjam_level enables it from Twenty_Five's counter.
        level_26.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_Six.class);
                startActivity(intent);


            }
        });


        // Tile 27 opens Twenty_Seven. Its enabled state comes only from bist_shasham_level, which
        // reads Twenty_Six's counter.
        level_27.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Levels_menu.this, Twenty_Seven.class);
                startActivity(intent);


            }
        });


    }

    /**
     * Gate for tile 2. When First's completed counter is positive it enables the tile and shows
     * the football_players picture; otherwise it disables the tile and shows the locked picture.
     * For example, a counter of 0 or -1 locks the tile, and 1 or 5 unlocks it. It touches only
     * these two views, so calling it again after the counter changes refreshes tile 2.
     */
    public  void  yakam_level()
    {



        if (First.first_level_completed <= 0)
        {

         level_2.setEnabled(false);
            football_players.setBackgroundResource(R.drawable.football_players_locked);
        }else
        {

            level_2.setEnabled(true);
            football_players.setBackgroundResource(R.drawable.football_players);


        }
    }
    /**
     * Gate for tile 3 on Second's completed counter, switching the animals picture; the same
     * threshold as tile 2 applies, so only values above zero unlock it.
     */
    public  void  duwam_level()
    {



        if ( Second.second_level_completed <= 0)
        {

            level_3.setEnabled(false);
            animals.setBackgroundResource(R.drawable.animals_locked);
        }else
        {

            level_3.setEnabled(true);
            animals.setBackgroundResource(R.drawable.animals);


        }
    }
    /**
     * Gate for tile 4 on Third's completed counter, switching the drinks picture between its
     * locked and unlocked drawables.
     */
    public  void  seyam_level()
    {



        if (Third.third_level_completed <= 0)
        {

            level_4.setEnabled(false);
            drinks.setBackgroundResource(R.drawable.drinks_locked);
        }else
        {

            level_4.setEnabled(true);

            drinks.setBackgroundResource(R.drawable.drinks);


        }
    }

    /**
     * Gate for tile 5 on Fourth's completed counter, switching the super_heros picture.
     */
    public  void  chwaram_level()
    {



        if ( Fourth.fourth_level_completed <= 0)
        {

            level_5.setEnabled(false);

            super_heros.setBackgroundResource(R.drawable.super_heros_locked);
        }else
        {

            level_5.setEnabled(true);
            super_heros.setBackgroundResource(R.drawable.super_heros);


        }
    }


    /**
     * Gate for tile 6 on Fifth's completed counter, switching the actors picture.
     */
    public  void  penjam_level()
    {



        if ( Fifth.fifth_level_completed <= 0)
        {

            level_6.setEnabled(false);


            actors.setBackgroundResource(R.drawable.actors_locked);
        }else
        {

            level_6.setEnabled(true);
            actors.setBackgroundResource(R.drawable.actors);


        }
    }



    /**
     * Gate for tile 7 on Six's completed counter. It sets the football_team_logos view, whose
     * drawables use the singular names football_team_logo and football_team_logo_locked.
     */
    public  void  shasham_level()
    {



        if (Six.six_level_completed <= 0)
        {

            level_7.setEnabled(false);


            football_team_logos.setBackgroundResource(R.drawable.football_team_logo_locked);
        }else
        {

            level_7.setEnabled(true);

            football_team_logos.setBackgroundResource(R.drawable.football_team_logo);


        }
    }



    /**
     * Gate for tile 8 on Seven's completed counter, switching the historic_leaders picture.
     */
    public  void  hawtam_level()
    {



        if ( Seven.seven_level_completed <= 0)
        {

            level_8.setEnabled(false);


            historic_leaders.setBackgroundResource(R.drawable.historic_leaders_locked);
        }else
        {

            level_8.setEnabled(true);

            historic_leaders.setBackgroundResource(R.drawable.historic_leaders);


        }
    }

    /**
     * Gate for tile 9 on Eight's completed counter, switching the birds picture.
     */
    public  void  hashtam_level()
    {



        if (Eight.eight_level_completed <= 0)
        {

            level_9.setEnabled(false);


            birds.setBackgroundResource(R.drawable.birds_locked);
        }else
        {

            level_9.setEnabled(true);

            birds.setBackgroundResource(R.drawable.birds);


        }

    }



    /**
     * Gate for tile 10 on Nine's completed counter, switching the car_logos picture.
     */
    public  void  noyam_level()
    {



        if (Nine.nine_level_completed <= 0)
        {

            level_10.setEnabled(false);


            car_logos.setBackgroundResource(R.drawable.car_logos_locked);
        }else
        {

            level_10.setEnabled(true);

            car_logos.setBackgroundResource(R.drawable.car_logos);


        }
    }


    /**
     * Gate for tile 11 on Ten's completed counter, switching the phones picture.
     */
    public  void  dayam_level()
    {



        if (Ten.ten_level_completed <= 0)
        {

            level_11.setEnabled(false);


            phones.setBackgroundResource(R.drawable.phones_locked);
        }else
        {

            level_11.setEnabled(true);

            phones.setBackgroundResource(R.drawable.phones);


        }
    }

    /**
     * Gate for tile 12 on Eleven's completed counter, switching the laptops picture.
     */
    public  void  yanzayam_level()
    {



        if (Eleven.eleven_level_completed <= 0)
        {

            level_12.setEnabled(false);

            laptops.setBackgroundResource(R.drawable.laptops_locked);
        }else
        {

            level_12.setEnabled(true);

            laptops.setBackgroundResource(R.drawable.laptops);


        }
    }


    /**
     * Gate for tile 13 on Twelve's completed counter, switching the browsers picture.
     */
    public  void  dwazdayam_level()
    {



        if ( Twelve.twelve_level_completed <= 0)
        {

            level_13.setEnabled(false);


            browsers.setBackgroundResource(R.drawable.browsers_locked);
        }else
        {

            level_13.setEnabled(true);

            browsers.setBackgroundResource(R.drawable.browsers);


        }
    }

    /**
     * Gate for tile 14 on Thirteen's completed counter. The locked drawable for subway_menu is
     * named subway_menu_blocked rather than following the _locked pattern of the other pictures.
     */
    public  void  syazdayam_level()
    {



        if (Thirteen.thirteen_level_completed <= 0)
        {

            level_14.setEnabled(false);


            subway_menu.setBackgroundResource(R.drawable.subway_menu_blocked);
        }else
        {

            level_14.setEnabled(true);

            subway_menu.setBackgroundResource(R.drawable.subway_menu);


        }
    }

    /**
     * chwardayam_level gates tile 15 on Fourteen.fourteen_level_completed and swaps the
     * professions image.
     */
    public  void  chwardayam_level()
    {



        if (Fourteen.fourteen_level_completed <= 0)
        {

            level_15.setEnabled(false);


            professions.setBackgroundResource(R.drawable.professions_locked);
        }else
        {

            level_15.setEnabled(true);

            professions.setBackgroundResource(R.drawable.professions);


        }
    }



    /**
     * pazdayam_level gates tile 16 on Fifteen.fifteen_level_completed and swaps the seven_wonders
     * image.
     */
    public  void  pazdayam_level()
    {



        if (Fifteen.fifteen_level_completed <= 0)
        {

            level_16.setEnabled(false);


            seven_wonders.setBackgroundResource(R.drawable.seven_wonders_locked);
        }else
        {

            level_16.setEnabled(true);

            seven_wonders.setBackgroundResource(R.drawable.seven_wonders);


        }
    }

    /**
     * Gate for tile 17 on Sixteen's completed counter, switching the news picture. Its locked
     * branch sets the picture before the enabled state, but the two calls touch separate views, so
     * the order has no effect.
     */
    public  void  shazdayam_level()
    {



        if (Sixteen.sixteen_level_completed <= 0)
        {

            news.setBackgroundResource(R.drawable.news_locked);
            level_17.setEnabled(false);

        }else
        {

            level_17.setEnabled(true);

            news.setBackgroundResource(R.drawable.news);

        }
    }


    /**
     * havdayam_level gates tile 18 on Seventeen.seventeen_level_completed and swaps the coffees
     * image.
     */
    public  void  havdayam_level()
    {



        if (Seventeen.seventeen_level_completed <= 0)
        {

            level_18.setEnabled(false);


            coffees.setBackgroundResource(R.drawable.coffees_locked);
        }else
        {

            level_18.setEnabled(true);

            coffees.setBackgroundResource(R.drawable.coffees);


        }
    }

    /**
     * hazhdayam_level gates tile 19 on Eighteen.eighteen_level_completed and swaps the statues
     * image.
     */
    public  void  hazhdayam_level()
    {



        if (Eighteen.eighteen_level_completed <= 0)
        {

            level_19.setEnabled(false);


            statues.setBackgroundResource(R.drawable.statues_locked);
        }else
        {

            level_19.setEnabled(true);

            statues.setBackgroundResource(R.drawable.statues);


        }
    }




    /**
     * Gate for tile 20 on the nineteen counter held by the class Ninteen, switching the singers
     * picture.
     */
    public  void  nozdayam_level()
    {



        if (Ninteen.nineteen_level_completed <= 0)
        {

            level_20.setEnabled(false);


            singers.setBackgroundResource(R.drawable.singers_locked);
        }else
        {

            level_20.setEnabled(true);

            singers.setBackgroundResource(R.drawable.singers);


        }
    }

    /**
     * Gate for tile 21 on Twenty's completed counter, switching the colors picture.
     */
    public  void  bistam_level()
    {



        if (Twenty.twenty_level_completed <= 0)
        {

            level_21.setEnabled(false);


            colors.setBackgroundResource(R.drawable.colors_locked);
        }else
        {

            level_21.setEnabled(true);

            colors.setBackgroundResource(R.drawable.colors);


        }
    }


    /**
     * bist_yakam_level gates tile 22 on Twenty_One.twenty_one_level_completed and swaps the
     * rich_peoples image.
     */
    public  void  bist_yakam_level()
    {



        if (Twenty_One.twenty_one_level_completed <= 0)
        {

            level_22.setEnabled(false);


            rich_peoples.setBackgroundResource(R.drawable.rich_peoples_locked);
        }else
        {

            level_22.setEnabled(true);

            rich_peoples.setBackgroundResource(R.drawable.rich_peoples);


        }
    }


    /**
     * bist_duwam_level gates tile 23 on Twenty_Two.twenty_two_level_completed and swaps the
     * women_singers image.
     */
    public  void  bist_duwam_level()
    {



        if (Twenty_Two.twenty_two_level_completed <= 0)
        {

            level_23.setEnabled(false);


            women_singers.setBackgroundResource(R.drawable.women_singers_locked);
        }else
        {

            level_23.setEnabled(true);

            women_singers.setBackgroundResource(R.drawable.women_singers);


        }
    }


    /**
     * bist_seyam_level gates tile 24 on Twenty_Three.twenty_three_level_completed and swaps the
     * vegie image.
     */
    public  void  bist_seyam_level()
    {



        if (Twenty_Three.twenty_three_level_completed <= 0)
        {

            vegie.setBackgroundResource(R.drawable.vegie_locked);
            level_24.setEnabled(false);


        }else
        {

            level_24.setEnabled(true);

            vegie.setBackgroundResource(R.drawable.vegie);


        }
    }


    /**
     * bist_chwaram_level gates tile 25 on Twenty_Four.twenty_four_level_completed and swaps the
     * flags image.
     */
    public  void  bist_chwaram_level()
    {



        if (Twenty_Four.twenty_four_level_completed <= 0)
        {

            level_25.setEnabled(false);


            flags.setBackgroundResource(R.drawable.flags_locked);
        }else
        {

            level_25.setEnabled(true);

            flags.setBackgroundResource(R.drawable.flags);


        }
    }

    /**
     * bist_penjam_level gates tile 26 on Twenty_Five.twenty_five_level_completed and swaps the
     * buildings image.
     */
    public  void  bist_penjam_level()
    {



        if (Twenty_Five.twenty_five_level_completed <= 0)
        {

            level_26.setEnabled(false);


            buildings.setBackgroundResource(R.drawable.buildings_locked);
        }else
        {

            level_26.setEnabled(true);

            buildings.setBackgroundResource(R.drawable.buildings);


        }
    }


    /**
     * bist_shasham_level gates tile 27 on Twenty_Six.twenty_six_level_completed and swaps the balls
     * image. Tile 27 is not disabled in onCreate, so its starting enabled state comes only from
     * this method.
     */
    public  void  bist_shasham_level()
    {



        if (Twenty_Six.twenty_six_level_completed <= 0)
        {

            level_27.setEnabled(false);


            balls.setBackgroundResource(R.drawable.balls_locked);
        }else
        {

            level_27.setEnabled(true);

            balls.setBackgroundResource(R.drawable.balls);


        }
    }


    /**
     * bist_hawtam_level only swaps the balls image, on the same counter as bist_shasham_level,
     * which runs before it. It changes no tile's enabled state.
     */
    public  void  bist_hawtam_level()
    {



        if (Twenty_Six.twenty_six_level_completed <= 0)
        {

            balls.setBackgroundResource(R.drawable.balls_locked);
        }else
        {

            balls.setBackgroundResource(R.drawable.balls);


        }
    }






    /**
     * Replaces the default back action. Because super is not called, this menu is not finished
     * here; instead a new MainActivity is started, with no intent flags, on top of it.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new  Intent(this,MainActivity.class);
        startActivity(intent);




    }





}
