/*
 * Dialog fragment that shows a news message. On the positive button, it passes the stored url to
 * the host activity when that activity implements NewsNotificationListener. Companion.show packs
 * message and url into the fragment arguments, and onCreateDialog reads them back, so a recreated
 * dialog has what it needs. The negative button has no listener and only dismisses the dialog.
 */
package com.zenlaria.zenlaria;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zenlaria.ilmajaam.R;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NewsNotificationDialog extends DialogFragment
{
    public static final NewsNotificationDialogCompanion Companion;
    
    static {
        Companion = new NewsNotificationDialogCompanion(null);
    }
    
    /**
     * Returns null when the fragment has no activity or the host does not implement the listener;
     * in that case a click does nothing.
     */
    private final NewsNotificationListener getListener() {
        final FragmentActivity activity = this.getActivity();
        NewsNotificationListener newsNotificationListener;
        if (activity instanceof NewsNotificationListener) {
            newsNotificationListener = (NewsNotificationListener)activity;
        }
        else {
            newsNotificationListener = null;
        }
        return newsNotificationListener;
    }
    
    private static final void onPositiveClick(final NewsNotificationDialog newsNotificationDialog, final DialogInterface dialogInterface, final int which) {
        final NewsNotificationListener listener = newsNotificationDialog.getListener();
        if (listener != null) {
            // Falls back to an empty string when url is absent or null. requireArguments throws if
            // no arguments were set, so the dialog should be created through Companion.show.
            listener.onOpenArticle(newsNotificationDialog.requireArguments().getString("url", ""));
        }
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        // The title and button labels come from string resources, and the positive-click lambda
        // captures this fragment so it can look up the listener at click time.
        final AlertDialog dialog = new MaterialAlertDialogBuilder(this.requireContext()).setTitle(R.string.news_notification_dialog_title).setMessage(this.requireArguments().getString("message")).setPositiveButton(R.string.news_notification_dialog_positive_button, (dialogInterface, which) -> onPositiveClick(this, dialogInterface, which)).setNegativeButton(R.string.news_notification_dialog_negative_button, null).create();
        return dialog;
    }
    
    public interface NewsNotificationListener
    {
        void onOpenArticle(final String url);
    }
    
    public static final class NewsNotificationDialogCompanion
    {
        private NewsNotificationDialogCompanion() {
        }
        
        public NewsNotificationDialogCompanion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final void show(final FragmentManager fragmentManager, final String message, final String url) {
            final NewsNotificationDialog newsNotificationDialog = new NewsNotificationDialog();
            // Fragment arguments are restored when the fragment is recreated, so message and url
            // stay available after a configuration change; the fragment is shown with a null tag.
            newsNotificationDialog.setArguments(BundleKt.bundleOf(TuplesKt.to("message", message), TuplesKt.to("url", url)));
            newsNotificationDialog.show(fragmentManager, null);
        }
    }
}
