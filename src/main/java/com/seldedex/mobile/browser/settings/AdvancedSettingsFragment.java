/*
 * Builds the advanced settings page. It inflates the layout, sets each checkbox from the stored
 * AppPreferences values and shows the name of the current render mode. Each setting row gets a
 * click listener and each checkbox a checked-change listener. All of these listeners receive this
 * fragment, so they reach prefs, renderingText and the boxes through the package-private fields.
 * Tapping the rendering row opens a dialog built by RenderingModeClickListener, which labels its
 * choices with getRenderModeName.
 */
package com.seldedex.mobile.browser.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.swipe.R;

public final class AdvancedSettingsFragment extends Fragment {

    /**
     * Package-private so the listener classes in this package can read and write settings through
     * the fragment.
     */
    AppPreferences prefs;
    TextView renderingText;
    /**
     * Kept as fields rather than locals because the separate listener classes toggle or read these
     * boxes after onCreateView returns.
     */
    CheckBox allowCookiesBox, allowIncognitoCookiesBox, blockImagesBox,
            restoreTabsBox, allowPopupsBox;
    private View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Must be fetched before the boxes below are set from it.
        prefs = AppPreferences.getInstance(getActivity());
        rootView = inflater.inflate(R.layout.advanced_settings, container,
                false);

        RelativeLayout imagesLayout = (RelativeLayout) rootView
                .findViewById(R.id.layoutImages);
        RelativeLayout allowPopupsLayout = (RelativeLayout) rootView
                .findViewById(R.id.rAllowPopups);
        RelativeLayout allowCookiesLayout = (RelativeLayout) rootView
                .findViewById(R.id.rAllowCookies);
        RelativeLayout allowIncognitoCookiesLayout = (RelativeLayout) rootView
                .findViewById(R.id.rAllowIncognitoCookies);
        RelativeLayout restoreTabsLayout = (RelativeLayout) rootView
                .findViewById(R.id.rRestoreTabs);
        allowPopupsBox = (CheckBox) rootView.findViewById(R.id.cbAllowPopups);
        allowCookiesBox = (CheckBox) rootView.findViewById(R.id.cbAllowCookies);
        allowIncognitoCookiesBox = (CheckBox) rootView
                .findViewById(R.id.cbAllowIncognitoCookies);
        blockImagesBox = (CheckBox) rootView.findViewById(R.id.cbBlockImages);
        restoreTabsBox = (CheckBox) rootView.findViewById(R.id.cbRestoreTabs);
        // Initial states are set before the checked-change listeners are attached further down, so
        // loading the stored values does not fire those listeners.
        allowPopupsBox.setChecked(prefs.isAllowPopups());
        allowCookiesBox.setChecked(prefs.isCookiesEnabled());
        allowIncognitoCookiesBox.setChecked(prefs.isIncognitoCookiesEnabled());
        blockImagesBox.setChecked(prefs.isBlockImages());
        restoreTabsBox.setChecked(prefs.isTabRestoreEnabled());
        renderingText = (TextView) rootView.findViewById(R.id.renderText);

        // The stored mode number is mapped to its label here, and a number outside 0 to 3 makes
        // getRenderModeName return null.
        renderingText.setText(getRenderModeName(prefs.getRenderMode()));

        // implement setting views
        allowPopupsLayout.setOnClickListener(new AllowPopupsClickListener(this));
        allowCookiesLayout.setOnClickListener(new AllowCookiesClickListener(this));
        allowIncognitoCookiesLayout.setOnClickListener(new AllowIncognitoCookiesClickListener(this));
        imagesLayout.setOnClickListener(new BlockImagesClickListener(this));
        restoreTabsLayout.setOnClickListener(new RestoreTabsClickListener(this));
        allowPopupsBox.setOnCheckedChangeListener(new AllowPopupsCheckedListener(this));
        allowCookiesBox.setOnCheckedChangeListener(new AllowCookiesCheckedListener(this));
        allowIncognitoCookiesBox.setOnCheckedChangeListener(new AllowIncognitoCookiesCheckedListener(this));
        blockImagesBox.setOnCheckedChangeListener(new BlockImagesCheckedListener(this));
        restoreTabsBox.setOnCheckedChangeListener(new RestoreTabsCheckedListener(this));
        // Unlike the RelativeLayout rows above, this row is cast to LinearLayout, so the cast must
        // match the view type found under layoutRendering or a ClassCastException follows.
        LinearLayout rendering = (LinearLayout) rootView.findViewById(R.id.layoutRendering);
        rendering.setOnClickListener(new RenderingModeClickListener(this));

        return rootView;
    }

    /**
     * Maps render mode 0 to 3 to its localised label, in the order normal, inverted, grayscale,
     * inverted grayscale. RenderingModeClickListener labels radio button i with
     * getRenderModeName(i), so this order also fixes which button stands for which mode. Any other
     * value returns null.
     */
    String getRenderModeName(int choice) {
        switch (choice) {
            case 0:
                return getString(R.string.name_normal);
            case 1:
                return getString(R.string.name_inverted);
            case 2:
                return getString(R.string.name_grayscale);
            case 3:
                return getString(R.string.name_inverted_grayscale);
        }
        return null;
    }

}
