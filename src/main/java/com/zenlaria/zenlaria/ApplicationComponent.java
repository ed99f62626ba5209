package com.zenlaria.zenlaria;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Root component. HiltBaseApplication's component manager builds it from the Application context.
 */
public abstract class ApplicationComponent implements AppInjector, ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
