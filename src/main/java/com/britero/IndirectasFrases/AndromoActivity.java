/*
 * Base class that fixes the order of a screen's set-up in onCreate: the subclass's content view
 * comes first, then the toolbar when isToolbarEnabled allows it, then one screen-view event to
 * Analytics, then a main-thread call to onDelayedAdLoad two seconds later. Up navigation pairs
 * isParentReachable with getParentClassNamesArray. The first listed class name that Class.forName
 * can load becomes the target, which is started with CLEAR_TOP before this screen finishes.
 * ActivityParentChecker runs the same lookup for callers that hold only an Activity.
 */
package com.britero.IndirectasFrases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's layout and toolbar, offers Up to a parent screen,
 * reports one screen view and loads the delayed ad once the screen has started.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before onDelayedAdLoad runs.
     */
    private static final long DELAYED_AD_LOAD_MILLIS = 2000;

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // The toolbar view is looked up in the layout that setContentView() has just set, so
            // that call has to come first.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The Up arrow is shown only when a parent screen can be reached, which matches the
            // check in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        Analytics.logEvent("Screen view", getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
        // The runnable is posted to the main looper, so onDelayedAdLoad runs on the UI thread once
        // the two seconds have passed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, DELAYED_AD_LOAD_MILLIS);
    }

    /**
     * Empty hook; subclasses override it to start their ad load.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, findParentClass(this));
            // With CLEAR_TOP, an existing instance of the parent in the task is brought forward
            // and the screens above it are removed, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The first of the activity's parent screens that exists in this app, or null. */
    private static Class<?> findParentClass(AndromoActivity activity) {
        // Names are tried in array order and the first one that loads wins; an empty array gives
        // null.
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    /**
     * Tells whether one of the parent screens that an activity names exists in this app.
     */
    public static class ActivityParentChecker {
        public boolean isReachable(Activity activity, String navigationStyle) {
            // The cast throws ClassCastException for an activity that does not extend
            // AndromoActivity.
            return findParentClass((AndromoActivity) activity) != null;
        }
    }
}
