/*
 * Configuration lambda for the Json builder function. invoke casts its argument to JsonBuilder and
 * turns on ignoreUnknownKeys, so input with extra fields decodes instead of failing.
 */
package com.zenlaria.zenlaria;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

final class JsonConfigBlock extends Lambda implements Function1
{
    public static final JsonConfigBlock INSTANCE;
    
    static {
        INSTANCE = new JsonConfigBlock();
    }
    
    JsonConfigBlock() {
        // Arity 1 means the lambda receives the builder as its single argument.
        super(1);
    }
    
    public final void configure(final JsonBuilder jsonBuilder) {
        jsonBuilder.setIgnoreUnknownKeys(true);
    }
    
    @Override
    public Object invoke(final Object o) {
        configure((JsonBuilder) o);
        return Unit.INSTANCE;
    }
}
