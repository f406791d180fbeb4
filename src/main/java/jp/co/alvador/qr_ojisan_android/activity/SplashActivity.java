package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.Resources2.Id;
import jp.co.alvador.qr_ojisan_android.action.AppConstants;

public final class SplashActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    private HashMap _$_findViewCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        this.startIconAnimation();
    }

    /**
     * Fades the icon from disabledAlpha to enabledAlpha over 400 ms after a 200 ms start offset,
     * so the main screen opens about 600 ms after launch. Fill-after holds the icon at the end
     * alpha until the switch.
     */
    private final void startIconAnimation() {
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

        ((ImageView) findCachedView(Id.iconView)).startAnimation((Animation) animation);
    }

    /**
     * Finishing removes the splash from the back stack, so back from the main screen does not
     * return here.
     */
    private final void goToMain() {
        Intent intent = new Intent((Context) this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Views are cached by id. A missing id is stored as null and looked up again on each call.
     */
    public View findCachedView(int key) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View view = (View) _$_findViewCache.get(key);
        if (view == null) {
            view = this.findViewById(key);
            _$_findViewCache.put(key, view);
        }
        return view;
    }
}
