package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class AboutClickListener implements View.OnClickListener {
    /**
     * Fragment whose About row this listener serves; it supplies the activity, the resources and
     * the attached state.
     */
    final SettingsFragment owner;

    AboutClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        // A click that arrives after the fragment is detached would find no activity for the
        // builder and inflater, so such clicks are dropped.
        if (!owner.isAdded()) {
            return;
        }

        Activity activity = owner.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.about_settings, null);


        TextView versionText = (TextView) layout.findViewById(R.id.about_version_text);


        versionText.setText("2.4.3.3066");

        RelativeLayout eulaLayout = (RelativeLayout) layout.findViewById(R.id.about_eula);
        // The EULA and privacy policy listeners each receive this listener and the activity; what
        // they open is decided in their own classes.
        eulaLayout.setOnClickListener(new EulaClickListener(this, activity));
        TextView eulaLink = (TextView) eulaLayout.findViewById(R.id.about_eula_link);
        // OR-ing in the underline flag keeps the TextView's existing paint flags while drawing the
        // label like a link.
        eulaLink.setPaintFlags(eulaLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        RelativeLayout ppLayout = (RelativeLayout) layout.findViewById(R.id.about_pp);
        ppLayout.setOnClickListener(new PrivacyPolicyClickListener(this, activity));
        TextView ppLink = (TextView) ppLayout.findViewById(R.id.about_pp_link);
        ppLink.setPaintFlags(ppLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView copyrightText = (TextView) layout.findViewById(R.id.about_copyright_text);
        copyrightText.setText("Copyright: \u00a9 2015 Example Corp");

        builder.setTitle(owner.getResources().getString(R.string.settings_about));
        builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogHelper.DialogShower.show(activity, dialog);
    }
}
