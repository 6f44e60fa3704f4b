package com.brilezo.gallegoFalcon.PDL.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.brilezo.gallegoFalcon.PDLNormalPT.R;

import java.util.HashMap;
import java.util.Map;

import consent.ConsentManagerProvider;

public final class MainWithAds_ extends com.brilezo.gallegoFalcon.PDL.activity.AdPaintActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to replaceNotifier once super.onCreate returns, so initActivity
        // and super.onCreate both run between the two calls and should stay together.
        OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier
                (viewInjector);
        // This runs before super.onCreate, so adConsent and imageUri are set, and the fullscreen
        // flag is applied, before PaintActivityBase and AdPaintActivity use them and before any
        // content view exists.
        initActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousScope);
        // The content view is set last, after the scope is restored. The overrides below call
        // viewInjector.notifyViewChanged(this) once the layout is in place.
        setContentView(R.layout.activity_main);
    }

    private void initActivity(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // adConsent is read without a null check in onResume, openSecurity and loadInterstitial,
        // so it has to be assigned here, before the first resume.
        adConsent = ConsentManagerProvider.getInstance(this, null);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readIntentUri();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload calls viewInjector.notifyViewChanged(this) only after super has set the
        // layout, so lookups through internalFindViewById see the inflated views.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewInjector.notifyViewChanged(this);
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
        // The parent method runs inside a task handed to BackgroundExecutor.execute. Any Throwable goes to the
        // default uncaught-exception handler instead of reaching the caller. savePreferences and
        // shareImage follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task
                ("", 0L, "") {
            @Override
            public void execute() {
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
        BackgroundExecutor.execute(new BackgroundExecutor.Task
                ("", 0L, "") {
            @Override
            public void execute() {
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
        // showSaveResult and loadPreferences are passed to UiThreadExecutor.runTask with a 0L delay and have no
        // catch block, so their exceptions are not forwarded.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainWithAds_.super.showSaveResult
                        (saved);
            }
        }, 0L);
    }

    @Override
    protected void shareImage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task
                ("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainWithAds_.super.shareImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The view is returned unchecked. A wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return findViewById(id);
    }

    @Override
    protected void loadPreferences(final SharedPreferences preferences) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainWithAds_.super.
                        loadPreferences(preferences);
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field's type must match the view type declared for that id in the layout. A missing id
        // leaves the field null, and PaintActivityBase uses these fields without checks.
        this.windowMore =
                finder.internalFindViewById(R.id
                        .windowMore);
        this.windowMain =
                finder.internalFindViewById(R.id.windowMain);
        this.canvasView =
                finder.internalFindViewById(R.id.pizarra);
        this.fillingMask =
                finder.internalFindViewById(R.id.fillingMask);
        this.buttonSecurity =
                finder.internalFindViewById(R.id.buttonSecurity);
        this.buttonMoreApps =
                finder.internalFindViewById(R.id.buttonMoreApps);
        // Every tool and menu button hands its clicks on to onToolClicked.
        View.OnClickListener toolClick = view -> onToolClicked(view.getId());
        for (int id : new int[] {R.id.buttonPen, R.id.buttonEraser, R.id.buttonFiller, R.id.sizer,
                R.id.buttonBlack, R.id.buttonClear, R.id.buttonMore, R.id.buttonShare, R.id.buttonSave,
                R.id.buttonSecurity, R.id.buttonMoreApps, R.id.buttonClose}) {
            finder.internalFindViewById(id).setOnClickListener(toolClick);
        }
    }
}
