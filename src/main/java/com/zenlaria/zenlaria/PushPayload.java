/*
 * Parses a push notification JSON string into an immutable value holding onStart, title, and the
 * id and url found under a userdata object. Both JSON parsing and the required onStart boolean can
 * throw JSONException. equals and hashCode cover all four fields.
 */
package com.zenlaria.zenlaria;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PushPayload {
    private final String articleId;
    private final boolean onStart;
    private final String title;
    private final String url;

    private PushPayload(JSONObject jsonObject) throws JSONException {
        // getBoolean throws if onStart is missing or not a boolean, while optString yields an
        // empty string for a missing title. If userdata is absent or not an object, articleId and
        // url are null; if it exists but lacks a key, that value is an empty string. Example:
        // {"onStart":true,"userdata":{"url":"u"}} gives title "", articleId "" and url "u".
        this(jsonObject.getBoolean("onStart"), jsonObject.optString("title"), jsonObject.optJSONObject("userdata") == null ? null : jsonObject.optJSONObject("userdata").optString("id"), jsonObject.optJSONObject("userdata") != null ? jsonObject.optJSONObject("userdata").optString("url") : null);
    }

    public PushPayload(boolean onStart, String title, String articleId, String url) {
        this.onStart = onStart;
        this.title = title;
        this.articleId = articleId;
        this.url = url;
    }

    public PushPayload(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public final String getArticleId() {
        return this.articleId;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushPayload)) {
            return false;
        }
        PushPayload pushPayload = (PushPayload) obj;
        if (this.onStart != pushPayload.onStart) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, pushPayload.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.articleId, pushPayload.articleId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, pushPayload.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the fields in equals order, with null strings
        // contributing 0, so equal payloads hash alike.
        int hashCode = (this.onStart ? 1 : 0) * 31;
        hashCode = (hashCode + (this.title == null ? 0 : this.title.hashCode())) * 31;
        hashCode = (hashCode + (this.articleId == null ? 0 : this.articleId.hashCode())) * 31;
        return hashCode + (this.url != null ? this.url.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The text labels the type ZenlariaPush, not PushPayload.
        return "ZenlariaPush(onStart=" + this.onStart + ", title=" + this.title + ", articleId=" + this.articleId + ", url=" + this.url + ")";
    }
}
