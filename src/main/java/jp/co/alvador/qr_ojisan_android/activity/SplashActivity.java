/*
 * Shows a launch screen whose icon fades in once, then opens MainActivity and closes itself. The
 * view cache works the same way as in the other activities.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants;

public final class SplashActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    private HashMap<Integer, View> viewCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        this.startIconAnimation();
    }

    private final void startIconAnimation() {
        // The fade waits 200 ms, then runs 400 ms from disabledAlpha to enabledAlpha, so the main
        // screen opens about 600 ms after the animation starts. setFillAfter keeps the icon at the
        // final alpha until then.
        AlphaAnimation animation = new AlphaAnimation(AppConstants.disabledAlpha, AppConstants.enabledAlpha);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setStartOffset(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                goToMain();
            }
        });

        ((ImageView) findCachedView(R.id.iconView)).startAnimation(animation);
    }

    private final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public View findCachedView(int key) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(key);
        if (view == null) {
            view = this.findViewById(key);
            viewCache.put(key, view);
        }
        return view;
    }
}
