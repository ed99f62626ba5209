/*
 * Singleton factory for the app's Json instance. It copies the Json.Default settings and applies
 * JsonConfigBlock, so decoding ignores unknown keys.
 */
package com.zenlaria.zenlaria;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public final class JsonConfig
{
    public static final JsonConfig INSTANCE;
    
    static {
        INSTANCE = new JsonConfig();
    }
    
    private JsonConfig() {
    }
    
    public final Json createJson() {
        return JsonKt.Json(Json.Default, JsonConfigBlock.INSTANCE);
    }
}
