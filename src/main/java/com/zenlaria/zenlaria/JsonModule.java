/*
 * Provides the Json instance; checkNotNullFromProvides throws if createJson returns null.
 * DaggerAppComponent calls provideJson directly.
 */
package com.zenlaria.zenlaria;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.serialization.json.Json;

public final class JsonModule implements Provider<Json> {
    @Override
    public Json get() {
        return provideJson();
    }

    public static Json provideJson() {
        return Preconditions.checkNotNullFromProvides(JsonConfig.INSTANCE.createJson());
    }
}
