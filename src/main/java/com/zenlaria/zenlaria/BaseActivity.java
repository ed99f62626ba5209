/*
 * Activity base that sets up Hilt field injection. Each constructor registers a context-available
 * listener that calls inject, which casts this to WebViewActivity and asks the activity component
 * to fill its fields. The component manager is created lazily with double-checked locking on a
 * private lock, and the injected flag limits injection to one pass per instance.
 */
package com.zenlaria.zenlaria;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseActivity extends AppCompatActivity implements GeneratedComponentManager {
    private volatile ActivityComponentManager componentManager;
    private final Object lock;
    private boolean injected;

    BaseActivity() {
        this.lock = new Object();
        this.injected = false;
        addContextAvailableListener();
    }

    BaseActivity(int contentLayoutId) {
        super(contentLayoutId);
        this.lock = new Object();
        this.injected = false;
        addContextAvailableListener();
    }

    private void addContextAvailableListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        // The volatile field and the second null check inside the lock mean concurrent callers
        // create only one manager, and every later read skips the lock.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected void inject() {
        // The cast succeeds only when the concrete subclass is WebViewActivity, so other
        // subclasses would fail at this point.
        if (!this.injected) {
            this.injected = true;
            ((WebViewActivityInjector) generatedComponent()).inject((WebViewActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
