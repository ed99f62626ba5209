/*
 * Contract for filling an App's injected fields, implemented by DaggerAppComponent.
 */
package com.zenlaria.zenlaria;

public interface AppInjector {
    void inject(App app);
}
