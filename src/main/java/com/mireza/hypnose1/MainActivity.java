/*
 * Runs a full-screen app with a start screen, a menu and three playable screens, each pairing a
 * rotating animated drawable with a looping sound. The nested fragment inflates the views, builds
 * the rotation shared with the activity, and wires click handlers that set the activity's screen
 * field and call startH to start or stop a screen. Each return to the start screen pauses all
 * sounds and goes through showAd, which alternates between two ad networks. Screens 1 and 2 show a
 * rewarded-video dialog while SFun holds an empty value for their "choose" key; UnityAd then calls
 * onOpenLock, which stores the unlock and refreshes the lock overlays.
 */
package com.mireza.hypnose1;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class MainActivity extends AppCompatActivity implements WazzTrackedActivity,UnityAd.UnityAdCallback {

    /**
     * Reloaded after every close, so a later even-numbered showAd call can find a loaded ad.
     */
    public InterstitialAd interstitial;
    private UnityAd unityAd;
    /**
     * Drawables indexed by screen number 0 to 2, kept parallel to sound.
     */
    private ArrayList<Drawable> bgs;
    /**
     * One MediaPlayer per screen, at the same index as bgs; created in onCreate and released in
     * onDestroy.
     */
    private ArrayList<MediaPlayer> sound;
    private TextView tap;
    private WazzAdvertising wazzAdvertising;
    /**
     * Created by the fragment's onCreateView and reused by startH and onResume.
     */
    private RotateAnimation hypAnim;
    private int state = 0;
    /**
     * Index of the chosen or playing screen; onOpenLock also uses it to pick which "choose" key to
     * set.
     */
    private int screen = 0;
    /**
     * Count of entries in bgs and sound; stopSound and onDestroy loop over exactly this many.
     */
    private final int MAX_SCREEN = 3;
    private SFun sFun;
    private boolean needStart = false;

    /**
     * Counts showAd calls and decides which network, if any, shows an ad.
     */
    private int countGames = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
             .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // onAdLoaded fades out the loading overlay; onAdClosed requests the next interstitial.
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitial.loadAd(adRequest);
            }

            public void onAdLoaded() {
                hideLoad();
            }
        });


        interstitial.loadAd(adRequest);
        // The order of these adds fixes which drawable belongs to screens 0, 1 and 2.
        bgs = new ArrayList<>();
        bgs.add(getResources().getDrawable(R.drawable.anim));
        bgs.add(getResources().getDrawable(R.drawable.anim1));
        bgs.add(getResources().getDrawable(R.drawable.anim2));

        sound = new ArrayList<>();
        sound.add(MediaPlayer.create(this, R.raw.s1));
        sound.add(MediaPlayer.create(this, R.raw.s2));
        sound.add(MediaPlayer.create(this, R.raw.s3));

        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd();

        // Gets onOpenLock calls after a rewarded video is watched to the end.
        unityAd = new UnityAd(this);
        unityAd.setCallback(this);

        sFun = new SFun(this);

    }
    /**
     * With countGames before the increment: 0 and 2 show the interstitial, 1 and 3 show nothing, 4
     * and 8 show the Wazz ad, 6 shows the interstitial. If the chosen ad is not ready, nothing is
     * shown, but the count still advances.
     */
    private void showAd(){

        if(countGames % 4  == 0 && countGames>1){
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
            }
        }else if(countGames % 2  == 0) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        }
        countGames++;
    }
    @Override
    public void onBackPressed() {
        // An invisible start screen means the menu or a screen is showing, so back returns to the
        // start screen instead of leaving.
        if ( this.findViewById(R.id.start_screen).getVisibility() == View.INVISIBLE) {
            stopSound();
            screen = 0;
            state = 1;
            showAd();
            this.findViewById(R.id.start_screen).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rbg).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.noise).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.noise).clearAnimation();
            this.findViewById(R.id.menuL).setVisibility(View.INVISIBLE);

        } else
            super.onBackPressed();
    }
    /**
     * Pause rather than stop keeps each player prepared, so seekTo and start can reuse it without
     * another prepare.
     */
    public void stopSound(){
        for(int i = 0; i<MAX_SCREEN; i++){
            if(sound.get(i).isPlaying())
                sound.get(i).pause();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Left while a screen plays: onResume starts it again.
        needStart = sound.get(screen).isPlaying();
        stopSound();
        // Both lookups are null-checked because the fragment's views might not be present.
        ImageView rbg = this.findViewById(R.id.rbg);
        ImageView lanim = this.findViewById(R.id.noise);
        if(rbg!=null)
            rbg.setVisibility(View.INVISIBLE);
        if(lanim!=null) {
            lanim.setVisibility(View.INVISIBLE);
            lanim.clearAnimation();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        unityAd.onResume();
        if(this.needStart){
            this.needStart = false;
            // screen is the index into bgs and sound that startH played.
            // hypAnim must already have been created by the fragment.
            ImageView rbg = this.findViewById(R.id.rbg);
            ImageView lanim = this.findViewById(R.id.noise);
            rbg.setVisibility(View.VISIBLE);
            lanim.setVisibility(View.VISIBLE);
            lanim.setImageDrawable(bgs.get(screen));
            // Restarts the rotation from its beginning, as startH does.
            lanim.startAnimation(hypAnim);
            sound.get(screen).setLooping(true);
            // The sound starts again from its beginning, not from where onPause paused it.
            sound.get(screen).seekTo(0);
            sound.get(screen).start();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each instance creates its own players, so they are released with it.
        for(int i = 0; i<MAX_SCREEN; i++)
            sound.get(i).release();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the 'Menu' key
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the host activity in ga and its own view in rootView; startH reads rootView, so it
     * works only after onCreateView has run.
     */
    public static class PlaceholderFragment extends Fragment {
        private boolean startFlg = true;
        private int acnt = 0;
        private MainActivity ga;
        private View rootView;
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the view itself.
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            // The cast works only when the host is MainActivity.
            ga = ((MainActivity)getActivity());

            rootView.setKeepScreenOn(true);
            AdView adView = rootView.findViewById(R.id.adVi);

            AdRequest adRequest = new AdRequest.Builder()
               .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            adView.loadAd(adRequest);

            final ImageView sw = rootView.findViewById(R.id.sw);
            final ImageView lanim = rootView.findViewById(R.id.noise);
            // Turns from 360 to 0 degrees about the view's centre; linear timing and infinite
            // repeats give a steady spin of one turn per 5000 ms with no easing at each loop.
            ga.hypAnim = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ga.hypAnim.setRepeatCount(Animation.INFINITE);
            ga.hypAnim.setInterpolator(new LinearInterpolator());
            ga.hypAnim.setDuration(5000);
            lanim.setVisibility(View.INVISIBLE);
            ga.tap = rootView.findViewById(R.id.tap);

            final ImageView rbg = rootView.findViewById(R.id.rbg);


            // Starts rbg's drawable as a frame animation; any exception, such as a drawable of
            // another type, is ignored.
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) rbg.getDrawable();
                frameAnimation.setVisible(true, true);
                frameAnimation.start();
            } catch (Exception e) {}

            // Hidden until a screen starts; the frame animation already started keeps running.
            rbg.setVisibility(View.INVISIBLE);
            sw.setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {

                }
            });

            // Field initializers run before onCreate, so adHdl and adUpdater already exist; the
            // overlay fades after 5 s even if no interstitial ever loads.
            ga.adHdl.postDelayed(ga.adUpdater, 5000);

            final ImageView start = rootView.findViewById(R.id.start_screen);

            final RelativeLayout menuL = rootView.findViewById(R.id.menuL);
            // Taps are ignored while the loading overlay is visible, which hideLoad ends.
            start.setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {

                    ImageView loading = ga.findViewById(R.id.loading);
                    if(loading.getVisibility() != View.VISIBLE) {
                        start.setVisibility(View.INVISIBLE);
                        menuL.setVisibility(View.VISIBLE);
                        ga.screen = 0;
                        ga.state = 1;
                        ga.showAd();
                        // Refreshes the go2 and go3 lock overlays each time the menu appears.
                        ga.checkLock();
                    }
                }
            });
            final ImageView menu = rootView.findViewById(R.id.menu);
            // Same steps as menu0: stop playback, hide the menu and show the start screen.
            menu.setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {
                    rbg.setVisibility(View.INVISIBLE);
                    lanim.setVisibility(View.INVISIBLE);
                    lanim.clearAnimation();
                    ga.stopSound();
                    menuL.setVisibility(View.INVISIBLE);
                    start.setVisibility(View.VISIBLE);
                    ga.screen = 0;
                    ga.state = 1;
                    ga.showAd();
                }
            });

            rootView.findViewById(R.id.menu0).setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {
                    rbg.setVisibility(View.INVISIBLE);
                    lanim.setVisibility(View.INVISIBLE);
                    lanim.clearAnimation();
                    ga.stopSound();
                    start.setVisibility(View.VISIBLE);
                    menuL.setVisibility(View.INVISIBLE);
                    ga.screen = 0;
                    ga.state = 1;
                    ga.showAd();
                }
            });

            // Screen 0 has no lock check. startH toggles, so if a sound is already playing this
            // stops it instead.
            rootView.findViewById(R.id.go1).setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {
                    start.setVisibility(View.INVISIBLE);
                    menuL.setVisibility(View.INVISIBLE);
                    startH(0);
                    ga.showAd();
                }
            });
            rootView.findViewById(R.id.go2).setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {
                    // Set before the lock check so a later onOpenLock marks this screen.
                    ga.screen = 1;

                    // An empty "choose1" value means the screen is still locked, so the
                    // rewarded-video dialog opens instead; after an unskipped video it becomes "1"
                    // and the next tap plays.
                    if(ga.sFun.getVar("choose"+ga.screen).equals("")) {
                        ga.unityAd.show();
                    }else {
                        start.setVisibility(View.INVISIBLE);
                        menuL.setVisibility(View.INVISIBLE);

                        startH(ga.screen);
                        ga.showAd();
                    }
                }
            });
            rootView.findViewById(R.id.go3).setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {
                    ga.screen = 2;
                    if(ga.sFun.getVar("choose"+ga.screen).equals("")) {
                        ga.unityAd.show();
                    }else {

                        start.setVisibility(View.INVISIBLE);
                        menuL.setVisibility(View.INVISIBLE);

                        startH(ga.screen);
                        ga.showAd();
                    }
                }
            });

            return rootView;
        }

        /**
         * Works as a toggle. If any player is playing, it hides the views and pauses all sounds
         * without starting the requested screen. Otherwise it stores the index and plays that
         * screen; for example startH(2) sets screen to 2, shows bgs[2] spinning and loops sound[2]
         * from the start.
         */
        private void startH(int screen){

            final ImageView sw = rootView.findViewById(R.id.sw);
            final ImageView lanim = rootView.findViewById(R.id.noise);
            final ImageView rbg = rootView.findViewById(R.id.rbg);
            ga.tap.setVisibility(View.INVISIBLE);


            boolean playing = false;
            // Checks every player, not just the current screen's.
            for(int i = 0; i<ga.sound.size(); i++){
                if(ga.sound.get(i).isPlaying())
                    playing = true;

            }

            if(playing){
                rbg.setVisibility(View.INVISIBLE);
                lanim.setVisibility(View.INVISIBLE);
                lanim.clearAnimation();
                ga.stopSound();
            }else{

                ga.screen = screen;
                lanim.setImageDrawable(ga.bgs.get(ga.screen));
                rbg.setVisibility(View.VISIBLE);
                lanim.setVisibility(View.VISIBLE);
                lanim.startAnimation(ga.hypAnim);
                ga.sound.get(ga.screen).setLooping(true);
                ga.sound.get(ga.screen).seekTo(0);
                ga.sound.get(ga.screen).start();
                if(ga.screen>=ga.MAX_SCREEN)
                    ga.screen = 0;
            }
        }
    }
    /**
     * A Handler made with no Looper argument binds to the constructing thread, here the main
     * thread, so adUpdater runs on the UI thread.
     */
    final Handler adHdl = new Handler();
    final Runnable adUpdater = new Runnable() {
        public void run() {
            hideLoad();
        }
    };
    /**
     * Reached from both onAdLoaded and adUpdater. Fades the overlay out over 1 s only if it is
     * still visible; any exception, such as a missing view, is swallowed and leaves the overlay as
     * it is.
     */
    public void hideLoad(){
        try {
            final ImageView loading = this.findViewById(R.id.loading);
            if(loading.getVisibility() == View.VISIBLE) {
                AlphaAnimation loadingAnim = new AlphaAnimation(1, 0);
                loadingAnim.setDuration(1000);
                loadingAnim.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {}

                    // An AlphaAnimation does not change the view's real visibility, so without
                    // this the overlay would reappear and the start tap would stay blocked.
                    public void onAnimationEnd(Animation animation) {
                        loading.setVisibility(View.INVISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {}
                });
                loading.startAnimation(loadingAnim);
            }
        } catch (Exception e) { }
    }

    @Override
    public void onOpenLock() {
        sFun.setVar("choose"+screen,"1");
        checkLock();
    }
    /**
     * A lock overlay is shown for each of screens 1 and 2 whose "choose" value is still empty.
     */
    public void checkLock(){
        if(sFun.getVar("choose"+1).equals(""))
            findViewById(R.id.go2_lock).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.go2_lock).setVisibility(View.INVISIBLE);
        if(sFun.getVar("choose"+2).equals(""))
            findViewById(R.id.go3_lock).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.go3_lock).setVisibility(View.INVISIBLE);
    }
    @Override
    public String getActivityName() {
        // Name this activity reports through WazzTrackedActivity.
        return "MainActivity";
    }
}
