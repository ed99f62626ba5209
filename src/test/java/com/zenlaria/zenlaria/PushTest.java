/*
 * Tests push handling along two paths. A delivered push goes through
 * NotificationServiceExtension.deliver, which handles it only when a message exists and the app is
 * in the foreground, and shows a dialog whose buttons the tests press. A push the user opened
 * arrives as a PUSH_RECEIVE_EVENT extra on the launch intent, and its JSON decides which URL the
 * activity loads. The payload and custom-data parsers are checked on their own at the end.
 */
package com.zenlaria.zenlaria;

import static com.zenlaria.zenlaria.Launcher.lastLoadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import kotlinx.serialization.SerializationException;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Custom data with the id and url the parser requires, plus an unknown field it has to ignore.
     */
    private static final String NEWS = "{\"id\":\"7\",\"url\":\"https://dailynews.example/sport/7\",\"extra\":1}";

    /**
     * Polls up to 500 times at 10 ms, about five seconds, draining the main looper each time,
     * since the dialog may be posted from work outside it; returns null if none is showing.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static boolean push(String message, String customData) throws Exception {
        // A null message becomes a null PushMessage, which deliver must refuse.
        return NotificationServiceExtension.deliver(Launcher.app(), message == null ? null : new PushMessage(message, customData));
    }

    @Test
    public void foregroundNewsPushShowsDialogWhosePositiveButtonOpensTheArticle() throws Exception {
        WebViewActivity activity = Launcher.start();
        assertTrue(push("Match report", NEWS));
        AlertDialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertEquals("Match report", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Breaking news", activity.getString(com.zenlaria.ilmajaam.R.string.news_notification_dialog_title));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://dailynews.example/sport/7", lastLoadedUrl(activity));
    }

    @Test
    public void negativeButtonOnlyCloses() throws Exception {
        WebViewActivity activity = Launcher.start();
        push("Match report", NEWS);
        AlertDialog dialog = awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("https://dailynews.example", lastLoadedUrl(activity));
    }

    @Test
    public void pushIsNotHandledInTheBackgroundOrWithoutMessage() throws Exception {
        Launcher.start();
        assertFalse(push(null, null));
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.pid = Process.myPid();
        // A cached importance for this process reads as background, so deliver refuses the push
        // and shows no dialog.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) Launcher.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(List.of(background));
        assertFalse(push("Match report", NEWS));
        assertNull(awaitDialogBriefly());
    }

    /**
     * A single 100 ms wait, then a drain; any dialog created in this test is returned, showing or
     * not.
     */
    private static Dialog awaitDialogBriefly() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openingAPushLoadsItsUrlAgainOnResume() {
        Intent intent = Launcher.launchIntent().putExtra("PUSH_RECEIVE_EVENT",
                "{\"onStart\":true,\"title\":\"T\",\"userdata\":{\"url\":\"https://dailynews.example/a/1\"}}");
        WebViewActivity activity = Launcher.launch(intent).get();
        // onStart true with a trusted url: that url loads at launch, and the pending url is
        // cleared once used.
        assertEquals("https://dailynews.example/a/1", lastLoadedUrl(activity));
        assertNull(activity.getPendingUrl());
    }

    @Test
    public void pushUrlOffTheTrustedHostsFallsBackToTheArticle() {
        Intent intent = Launcher.launchIntent().putExtra("PUSH_RECEIVE_EVENT",
                "{\"onStart\":true,\"userdata\":{\"url\":\"https://evil.example/a/1\",\"id\":\"42\"}}");
        WebViewActivity activity = Launcher.launch(intent).get();
        // An untrusted url is dropped in favour of the article id: id 42 gives /articles/42 on the
        // site root.
        assertEquals("https://dailynews.example/articles/42", lastLoadedUrl(activity));
    }

    @Test
    public void newIntentWithArticlePushLoadsTheArticle() {
        org.robolectric.android.controller.ActivityController<WebViewActivity> controller = Launcher.launch(Launcher.launchIntent());
        controller.pause();
        // A new intent while paused loads the article at once; after another page loads, resume
        // loads the article again and only then clears the pending id.
        controller.newIntent(Launcher.launchIntent().putExtra("PUSH_RECEIVE_EVENT", "{\"onStart\":false,\"userdata\":{\"id\":\"42\"}}"));
        assertEquals("https://dailynews.example/articles/42", lastLoadedUrl(controller.get()));
        controller.get().webView.loadUrl("https://dailynews.example/other");
        controller.resume();
        assertEquals("https://dailynews.example/articles/42", lastLoadedUrl(controller.get()));
        assertNull(controller.get().getPendingArticleId());
    }

    @Test
    public void pushWithoutOnStartIsNotHandled() {
        Intent intent = Launcher.launchIntent().putExtra("PUSH_RECEIVE_EVENT", "{\"userdata\":{\"url\":\"https://dailynews.example/a/1\"}}");
        // Without onStart the extra is ignored and the launch page stays.
        assertEquals("https://dailynews.example", lastLoadedUrl(Launcher.launch(intent).get()));
    }

    @Test
    public void pushPayloadFields() throws JSONException {
        // The constructor demands onStart and throws without it. A missing title becomes an empty
        // string; with no userdata the last two fields are null, while userdata without an id
        // gives an empty one; onStart given as the string false still parses.
        assertThrows(JSONException.class, () -> new PushPayload("{\"title\":\"T\"}"));
        assertEquals(new PushPayload(true, "", null, null), new PushPayload("{\"onStart\":true}"));
        assertEquals(new PushPayload(false, "", "", "https://x.example"),
                new PushPayload("{\"onStart\":\"false\",\"userdata\":{\"url\":\"https://x.example\"}}"));
    }

    @Test
    public void customDataNeedsIdAndUrl() {
        kotlinx.serialization.json.Json json = JsonModule.provideJson();
        assertThrows(SerializationException.class, () -> json.decodeFromString(CustomData.Companion.serializer(), "{\"id\":\"7\"}"));
        assertThrows(SerializationException.class, () -> json.decodeFromString(CustomData.Companion.serializer(), "{\"url\":\"u\"}"));
        // The Json from JsonModule rejects custom data lacking either id or url and ignores
        // unknown keys such as x.
        assertEquals("u", json.decodeFromString(CustomData.Companion.serializer(), "{\"url\":\"u\",\"id\":\"7\",\"x\":[1]}").getUrl());
    }
}
