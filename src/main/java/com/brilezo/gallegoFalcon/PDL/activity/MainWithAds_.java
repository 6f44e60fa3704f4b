package com.brilezo.gallegoFalcon.PDL.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.brilezo.gallegoFalcon.PDLNormalPT.R;

import java.util.HashMap;
import java.util.Map;

import consent.ConsentManagerProvider;
import drawing.DrawingCanvas;

public final class MainWithAds_ extends com.brilezo.gallegoFalcon.PDL.activity.AdPaintActivity implements q5.a_2, q5.b_2 {
    private final q5.c_2 viewInjector = new q5.c_2();

    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to c once super.onCreate returns, so initActivity
        // and super.onCreate both run between the two calls and should stay together.
        q5.c_2 previousScope = q5.c_2.c
                (viewInjector);
        // This runs before super.onCreate, so adConsent and imageUri are set, and the fullscreen
        // flag is applied, before PaintActivityBase and AdPaintActivity use them and before any
        // content view exists.
        initActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
        q5.c_2.c(previousScope);
        // The content view is set last, after the scope is restored. The overrides below call
        // viewInjector.a(this) once the layout is in place.
        setContentView(R.layout.activity_main);
    }

    private void initActivity(Bundle bundle) {
        q5.c_2.b(this);
        // adConsent is read without a null check in onResume, openSecurity and loadInterstitial,
        // so it has to be assigned here, before the first resume.
        adConsent = ConsentManagerProvider.getInstance(this, null);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readIntentUri();
        S(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload calls viewInjector.a(this) only after super has set the
        // layout, so lookups through g see the inflated views.
        viewInjector.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewInjector.a(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent is read again, but an intent without a "uri" extra leaves the previous
        // imageUri in place.
        readIntentUri();
    }

    private void readIntentUri() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && extras. containsKey("uri")) {
            this. imageUri = extras.getString
                    ("uri");
        }
    }

    @Override
    protected void initSettings() {
        // The parent method runs inside a task handed to p5.a_2.e. Any Throwable goes to the
        // default uncaught-exception handler instead of reaching the caller. savePreferences and
        // shareImage follow the same pattern.
        p5.a_2.e(new p5.a_2.b_2
                ("", 0L, "") {
            @Override
            public void g() {
                try {
                    MainWithAds_.super.initSettings
                            ();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void savePreferences() {
        p5.a_2.e(new p5.a_2.b_2
                ("", 0L, "") {
            @Override
            public void g() {
                try {
                    MainWithAds_.super.savePreferences
                            ();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showSaveResult(final boolean saved) {
        // showSaveResult and loadPreferences are passed to p5.b_2.d with a 0L delay and have no
        // catch block, so their exceptions are not forwarded.
        p5.b_2.d("", new Runnable() {
            @Override
            public void run() {
                MainWithAds_.super.showSaveResult
                        (saved);
            }
        }, 0L);
    }

    @Override
    protected void shareImage() {
        p5.a_2.e(new p5.a_2.b_2
                ("", 0L, "") {
            @Override
            public void g() {
                try {
                    MainWithAds_.super.shareImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T g(int id) {
        // The cast is unchecked. A wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T)
                findViewById(id);
    }

    @Override
    protected void loadPreferences(final SharedPreferences preferences) {
        p5.b_2.d("", new Runnable() {
            @Override
            public void run() {
                MainWithAds_.super.
                        loadPreferences(preferences);
            }
        }, 0L);
    }

    @Override
    public void m(q5.a_2 finder) {
        // Every cast must match the view type declared for that id in the layout. A missing id
        // leaves the field null, and PaintActivityBase uses these fields without checks.
        this. windowMore = (LinearLayoutCompat)
                finder.g(R.id
                        .windowMore);
        this. windowMain = (LinearLayoutCompat)
                finder.g(R.id.windowMain);
        this. canvasView = (DrawingCanvas)
                finder.g(R.id.pizarra);
        this. fillingMask = (LinearLayoutCompat)
                finder.g(R.id.fillingMask);
        this. buttonSecurity = (LinearLayoutCompat)
                finder.g(R.id.buttonSecurity);
        this. buttonMoreApps = (LinearLayoutCompat)
                finder.g(R.id.buttonMoreApps);
    }
}
