/*
 * Wires the application's object graph. The app component owns scoped providers for Json and
 * NewsNotificationService, a retained component owns the retained lifecycle, and activity
 * components inject WebViewActivity. Builder.build leads to initialize, which wraps
 * SwitchingProvider ids in DoubleCheck so that each object is created once and then cached.
 * retainedComponentBuilder, activityComponentBuilder and ActivityComponentImpl.inject then lead to
 * the same NewsNotificationService that App receives, and a SwitchingProvider's id selects which
 * object it constructs.
 */
package com.zenlaria.zenlaria;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.serialization.json.Json;

public final class DaggerAppComponent extends ApplicationComponent {
    /**
     * Aliases this so that nested providers and builders can reach the shared scoped providers.
     */
    private final DaggerAppComponent component = this;
    private Provider<Json> jsonProvider;
    private Provider<NewsNotificationService> newsServiceProvider;

    private DaggerAppComponent(ApplicationContextModule applicationContextModule) {
        initialize(applicationContextModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(ApplicationContextModule applicationContextModule) {
        // Both providers are lazy, so nothing is constructed here. DoubleCheck caches the first
        // result, so every later get returns the same object for this component's lifetime.
        this.jsonProvider = DoubleCheck.provider(new SwitchingProvider<>(this.component, 1));
        this.newsServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.component, 0));
    }

    private App injectApp(App instance) {
        // Because the provider is cached, App and every injected WebViewActivity share one
        // NewsNotificationService.
        AppInjectors.injectNewsNotificationService(instance, this.newsServiceProvider.get());
        return instance;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call returns a new builder, and each retained component it builds is a separate
        // instance that refers back to this app component.
        return new RetainedComponentBuilder(this.component);
    }

    @Override
    public void inject(App app) {
        injectApp(app);
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // A null module is rejected immediately here.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public ApplicationComponent build() {
            // Throws if applicationContextModule was never set.
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            return new DaggerAppComponent(this.applicationContextModule);
        }
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
        private final DaggerAppComponent component;
        private final int id;

        SwitchingProvider(DaggerAppComponent daggerAppComponent, int id) {
            this.component = daggerAppComponent;
            this.id = id;
        }

        @Override
        public T get() {
            // Id 0 builds NewsNotificationService from the shared Json, id 1 builds Json through
            // JsonModule, and any other id throws AssertionError. Example: the first get on the id
            // 0 provider calls jsonProvider.get(), which runs the id 1 branch once; later Json
            // requests return the cached instance.
            int id = this.id;
            if (id != 0) {
                if (id == 1) {
                    return (T) JsonModule.provideJson();
                }
                throw new AssertionError(this.id);
            }
            return (T) new NewsNotificationService(this.component.jsonProvider.get());
        }
    }

    private static final class RetainedComponentBuilder implements ActivityRetainedComponentBuilder {
        private final DaggerAppComponent component;

        private RetainedComponentBuilder(DaggerAppComponent daggerAppComponent) {
            this.component = daggerAppComponent;
        }

        @Override
        public RetainedComponent build() {
            return new RetainedComponentImpl(this.component);
        }
    }

    private static final class RetainedComponentImpl extends RetainedComponent {
        private final RetainedComponentImpl component = this;
        private final DaggerAppComponent appComponent;
        /**
         * Cached by DoubleCheck, so getActivityRetainedLifecycle returns one lifecycle object per
         * retained component.
         */
        private Provider lifecycleProvider;

        private RetainedComponentImpl(DaggerAppComponent daggerAppComponent) {
            this.appComponent = daggerAppComponent;
            initialize();
        }

        private void initialize() {
            this.lifecycleProvider = DoubleCheck.provider(new RetainedSwitchingProvider<>(this.appComponent, this.component, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) this.lifecycleProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(this.appComponent, this.component);
        }

        private static final class RetainedSwitchingProvider<T> implements Provider<T> {
            private final int id;

            /**
             * Keeps only the id, because id 0 builds its lifecycle without any component
             * dependency.
             */
            RetainedSwitchingProvider(DaggerAppComponent daggerAppComponent, RetainedComponentImpl retainedComponentImpl, int id) {
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id == 0) {
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                throw new AssertionError(this.id);
            }
        }
    }

    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private final DaggerAppComponent component;
        private Activity activity;
        private final RetainedComponentImpl retainedComponent;

        private ActivityComponentBuilderImpl(DaggerAppComponent daggerAppComponent, RetainedComponentImpl retainedComponentImpl) {
            this.component = daggerAppComponent;
            this.retainedComponent = retainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            // The activity must be supplied before build: a null is rejected here, and a missing
            // call is rejected in build.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public WebViewActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.component, this.retainedComponent, this.activity);
        }
    }

    private static final class ActivityComponentImpl extends WebViewActivityComponent {
        private final DaggerAppComponent component;

        /**
         * Keeps only the app component, because the one injection needs nothing but its news
         * service provider.
         */
        private ActivityComponentImpl(DaggerAppComponent daggerAppComponent, RetainedComponentImpl retainedComponentImpl, Activity activity) {
            this.component = daggerAppComponent;
        }

        private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
            WebViewActivityInjectors.injectNewsNotificationService(instance, this.component.newsServiceProvider.get());
            return instance;
        }

        @Override
        public void inject(WebViewActivity activity) {
            injectWebViewActivity(activity);
        }
    }
}
