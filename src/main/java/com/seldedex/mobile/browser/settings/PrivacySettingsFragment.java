/*
 * Builds the privacy settings page. It inflates the layout, sets five checkboxes from
 * AppPreferences and attaches listeners to eight rows and five checkboxes. The five rows that have
 * a checkbox toggle a stored flag. The three clear rows instead run one-off actions through
 * ClearCacheClickListener, ClearHistoryClickListener and ClearCookiesClickListener, which use this
 * fragment's activity and resources.
 */
package com.seldedex.mobile.browser.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.swipe.R;

public final class PrivacySettingsFragment extends Fragment {
    /**
     * Package-private so the listener classes, which receive this fragment, can reach the
     * preferences and the boxes.
     */
    AppPreferences prefs;
    CheckBox locationBox, saveFormDataBox, clearCacheExitBox,
            clearHistoryExitBox, clearCookiesExitBox;
    private View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Obtained with the application context, unlike the advanced page, which passes the
        // activity.
        prefs = AppPreferences.getInstance(getActivity()
                .getApplicationContext());
        rootView = inflater.inflate(R.layout.privacy_settings,
                container, false);
        RelativeLayout locationLayout = (RelativeLayout) rootView
                .findViewById(R.id.rLocation);
        RelativeLayout saveFormDataLayout = (RelativeLayout) rootView
                .findViewById(R.id.rSaveFormData);
        RelativeLayout clearCacheExitLayout = (RelativeLayout) rootView
                .findViewById(R.id.rClearCacheExit);

        RelativeLayout clearHistoryExitLayout = (RelativeLayout) rootView
                .findViewById(R.id.rClearHistoryExit);
        RelativeLayout clearCookiesExitLayout = (RelativeLayout) rootView
                .findViewById(R.id.rClearCookiesExit);

        RelativeLayout clearCacheLayout = (RelativeLayout) rootView
                .findViewById(R.id.rClearCache);
        RelativeLayout clearHistoryLayout = (RelativeLayout) rootView
                .findViewById(R.id.rClearHistory);
        RelativeLayout clearCookiesLayout = (RelativeLayout) rootView
                .findViewById(R.id.rClearCookies);

        // Each setting has a row and a separate checkbox view, and both receive listeners below.
        locationBox = (CheckBox) rootView.findViewById(R.id.cbLocation);
        saveFormDataBox = (CheckBox) rootView
                .findViewById(R.id.cbSaveFormData);
        clearCacheExitBox = (CheckBox) rootView
                .findViewById(R.id.cbClearCacheExit);
        clearHistoryExitBox = (CheckBox) rootView
                .findViewById(R.id.cbClearHistoryExit);
        clearCookiesExitBox = (CheckBox) rootView
                .findViewById(R.id.cbClearCookiesExit);

        // Location is read directly from the underlying preferences store under the key location
        // and defaults to true when unset. The other boxes use accessor methods instead.
        locationBox.setChecked(prefs.preferences.getBoolean("location",
                true));

        // All boxes are set before any listener is attached, so loading the stored values does not
        // trigger the checked listeners.
        saveFormDataBox.setChecked(prefs.isSaveFormData());
        clearCacheExitBox.setChecked(prefs.isClearCacheOnExit());
        clearHistoryExitBox.setChecked(prefs.isClearHistoryOnExit());
        clearCookiesExitBox.setChecked(prefs.isClearCookiesOnExit());

        //implement settings

        //listeners for entire views
        locationLayout.setOnClickListener(new LocationClickListener(this));
        saveFormDataLayout.setOnClickListener(new SaveFormDataClickListener(this));
        clearCacheExitLayout.setOnClickListener(new ClearCacheExitClickListener(this));
        clearHistoryExitLayout.setOnClickListener(new ClearHistoryExitClickListener(this));
        clearCookiesExitLayout.setOnClickListener(new ClearCookiesExitClickListener(this));
        // These three rows have no checkbox; each runs an action instead of toggling a flag.
        clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
        clearHistoryLayout.setOnClickListener(new ClearHistoryClickListener(this));
        clearCookiesLayout.setOnClickListener(new ClearCookiesClickListener(this));

        //checkbox listeners
        locationBox.setOnCheckedChangeListener(new LocationCheckedListener(this));
        saveFormDataBox.setOnCheckedChangeListener(new SaveFormDataCheckedListener(this));
        clearCacheExitBox.setOnCheckedChangeListener(new ClearCacheExitCheckedListener(this));
        clearHistoryExitBox.setOnCheckedChangeListener(new ClearHistoryExitCheckedListener(this));
        clearCookiesExitBox.setOnCheckedChangeListener(new ClearCookiesExitCheckedListener(this));


        return rootView;
    }

}
