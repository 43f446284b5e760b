/*
 * Splash screen that waits two seconds and then runs a SplashTimerConsumer on the main thread.
 * onCreate has three jobs. It ends the activity at once when a launcher intent lands in a task
 * this activity is not root of. It raises the fingerprint-dialog flag when the fingerprint setting
 * is on. It starts the timer and colours the status bar. The timer's subscription is kept in
 * splashSubscription so that onDestroy can dispose it, which stops the callback if the activity
 * goes away before the two seconds pass.
 */
package com.cyvino.communicator.ui.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.splashscreen.SplashTimerConsumer;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

/**
 * Splash screen activity of application.
 */
public class ActSplash extends BaseActivity {

    public static final int NO_VALUE = 0;
    public Disposable splashSubscription;

    @Override
    public int getLayoutResId() {
        return R.layout.act_splash;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the splash screen.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 finishing with RESULT_OK closes the splash. Any other result leaves it
        // open.
        if(requestCode == 1000)
        {
            if(resultCode == RESULT_OK)
            {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Allows vector drawables to be loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        super.onCreate(savedInstanceState);
        setupContentView();

        // A launcher MAIN intent arriving while this activity is not the task root means the task
        // already holds other activities. Finishing here leaves them in front instead of starting
        // the flow again.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }
        // This only ever sets the flag to true. When the setting is off, the stored flag is left
        // as it was.
        if (Pref.getInstance().getPrefForCheckSettingFingerprintToggle()) {
            Pref.getInstance().putPrefForFingerprintDialogVisible(true);
        }
        // The timer is given the computation scheduler explicitly, so subscribeOn only moves the
        // subscribe call onto the background executor. observeOn delivers the tick to the consumer
        // on the main thread.
        splashSubscription = Observable.timer(2L, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SplashTimerConsumer(this),Functions.ON_ERROR_MISSING,Functions.EMPTY_ACTION,Functions.emptyConsumer());

        // The window must draw system bar backgrounds and must not be translucent for
        // setStatusBarColor to take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    public void onDestroy() {
        // The null check covers the early return in onCreate, which finishes before the timer is
        // created and leaves splashSubscription null.
        if (splashSubscription != null) {
            splashSubscription.dispose();
        }
        super.onDestroy();
    }
}
