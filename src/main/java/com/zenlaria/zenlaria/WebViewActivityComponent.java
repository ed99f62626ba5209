/*
 * Activity component type for WebViewActivity injection, implemented by ActivityComponentImpl.
 */
package com.zenlaria.zenlaria;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class WebViewActivityComponent implements WebViewActivityInjector, ActivityComponent, GeneratedComponent
{
}
