/*
 * Builds the general settings screen. onCreateView reads stored values from AppPreferences, shows
 * them in text rows and checkboxes, and attaches one listener object per row. Those listeners
 * receive this fragment and reach back into its package-private fields and its helpers, such as
 * getSearchEngine and getUserAgentNameFromList, which label the dialog choices. preferences is
 * assigned only in onCreateView, so any code that reads it depends on the view having been created
 * first.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.MainActivity;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.Tab;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.utils.BrowserConstants;
import com.seldedex.mobile.browser.utils.DialogHelper;

public final class SettingsFragment extends Fragment {

    /**
     * Assigned in onCreateView and null before then.
     */
    AppPreferences preferences;
    private View view;
    TextView searchText;
    TextView agentText;
    TextView homepageText;
    TextView downloadText;
    CheckBox overViewCheckBox;
    CheckBox wideViewPortCheckBox;
    CheckBox immersiveModeCheckBox;
    /**
     * Cached copies of stored settings, filled in onCreateView; UserAgentClickListener rereads
     * agentIndex from preferences each time its dialog opens.
     */
    int agentIndex;
    int searchEngineIndex;
    String homepage;
    String downloadPath;

    /**
     * Maps a search engine index to a display name. Index 0 reuses the default user agent label
     * resource, indices 1 to 3 are fixed names, and any other index returns null.
     */
    String getSearchEngine(final int index) {
        String name = null;

        switch (index) {
            case 0:
                name = getResources().getString(R.string.agent_default);
                break;
            case 1:
                name = "Google";
                break;
            case 2:
                name = "Bing";
                break;
            case 3:
                name = "Yahoo";
                break;
        }

        return name;
    }

    /**
     * Returns the label for user agent index 0 to 3 from string resources, in the same order as
     * the dialog's radio buttons; an index outside that range returns null.
     */
    String getUserAgentNameFromList(final int index) {
        String agent = null;

        String sDefaultAgent = getString(R.string.agent_default);
        String sDesktop = getString(R.string.agent_desktop);
        String sMobile = getString(R.string.agent_mobile);
        String sCustom = getString(R.string.agent_custom);

        String userAgentNames[] = {sDefaultAgent, sDesktop, sMobile, sCustom};

        if (index >= 0 && index < userAgentNames.length) {
            agent = userAgentNames[index];
        }

        return agent;
    }

    /**
     * Starts MainActivity with a VIEW action for the parsed url, then finishes the calling
     * activity so it leaves the back stack.
     */
    void openUrl(final Activity activity, final String url) {
        startActivity(BrowserActivity.createActionIntent("android.intent.action.VIEW", Uri.parse(url), activity,
                MainActivity.class));
        activity.finish();
    }

    /**
     * Returns the label for homepage index 0 to 3, in the order default, current, blank, custom;
     * any other index returns null.
     */
    String getHomepageName(final int index) {
        String name = null;

        String sDefaultHome = getString(R.string.home_default);
        String sCurrent = getString(R.string.home_current);
        String sBlank = getString(R.string.home_blank);
        String sCustom = getString(R.string.home_custom);

        String homepageNames[] = {sDefaultHome, sCurrent, sBlank, sCustom};

        if (index >= 0 && index < homepageNames.length) {
            name = homepageNames[index];
        }

        return name;
    }

    /**
     * Opens an edit dialog for a custom homepage URL; the OK button is handled by
     * CustomHomepageOkListener, which receives this fragment and the input field.
     */
    void showCustomHomepageDialog() {

        if (!isAdded()) {
            return;
        }

        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.title_custom_homepage));
        View dialogView = activity.getLayoutInflater().inflate(R.layout.general_settings_custom_homepage, null);
        builder.setView(dialogView);

        final EditText homepageInput = (EditText) dialogView.findViewById(R.id.custom_homepage);

        homepage = preferences.getHomepage();
        if (homepage != null && !homepage.startsWith("about:")) {
            homepageInput.setText(homepage);
        } else {
            homepageInput.setText("http://www.homepage.example");
        }

        builder.setPositiveButton(getResources().getString(R.string.action_ok), new CustomHomepageOkListener(this, homepageInput));

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogHelper.DialogShower.show(activity, dialog);
    }


    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        // Assigned before any listener is created below, since every listener reads it through
        // this fragment.
        preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        view = inflater.inflate(R.layout.general_settings, container, false);

        searchText = (TextView) view.findViewById(R.id.searchText);
        // The search label is filled straight from the store, before searchEngineIndex is cached
        // further down.
        searchText.setText(getSearchEngine(preferences.getSearchEngineIndex()));

        agentText = (TextView) view.findViewById(R.id.agentText);
        homepageText = (TextView) view.findViewById(R.id.homepageText);
        downloadText = (TextView) view.findViewById(R.id.downloadText);

        agentIndex = preferences.getUserAgentIndex();
        searchEngineIndex = preferences.getSearchEngineIndex();
        homepage = preferences.getHomepage();
        downloadPath = preferences.getDownloadPath();

        agentText.setText(getUserAgentNameFromList(agentIndex));
        // The stored download path is relative, so it is shown joined to the storage root with a
        // slash.
        downloadText.setText(BrowserConstants.STORAGE_ROOT + "/" + downloadPath);
        // A null homepage shows the blank-page label instead of an empty row.
        homepageText.setText((homepage == null)
                ? getResources().getString(R.string.home_blank) : homepage);

        RelativeLayout userAgentLayout = (RelativeLayout) view.findViewById(R.id.layoutUserAgent);
        RelativeLayout downloadLayout = (RelativeLayout) view.findViewById(R.id.layoutDownload);
        RelativeLayout homepageLayout = (RelativeLayout) view.findViewById(R.id.layoutHomepage);

        // A homepage setting of "never", in any letter case, hides the homepage row.
        // getStartupPageMode() must not return null, or this call throws.
        if (preferences.getStartupPageMode().equalsIgnoreCase("never")) {
            homepageLayout.setVisibility(View.GONE);
        }

        userAgentLayout.setOnClickListener(new UserAgentClickListener(this));
        downloadLayout.setOnClickListener(new DownloadLocationClickListener(this));
        // The tab is looked up once, when the view is built, and the homepage listener keeps that
        // tab rather than fetching one at click time.
        final Tab tab = TabManager.getInstance().getTabs(false);
        homepageLayout.setOnClickListener(new HomepageClickListener(this, tab));

        RelativeLayout searchLayout = (RelativeLayout) view.findViewById(R.id.layoutSearch);

        searchLayout.setOnClickListener(new SearchEngineClickListener(this));

        RelativeLayout immersiveModeLayout = (RelativeLayout) view.findViewById(R.id.rImmersiveMode);
        RelativeLayout wideViewPortLayout = (RelativeLayout) view.findViewById(R.id.rWideViewPort);
        RelativeLayout overViewLayout = (RelativeLayout) view.findViewById(R.id.rOverView);
        RelativeLayout textSizeLayout = (RelativeLayout) view.findViewById(R.id.rTextSize);

        immersiveModeCheckBox = (CheckBox) view.findViewById(R.id.cbImmersiveMode);
        wideViewPortCheckBox = (CheckBox) view.findViewById(R.id.cbWideViewPort);
        overViewCheckBox = (CheckBox) view.findViewById(R.id.cbOverView);
        // The checkboxes are set before their change listeners are attached below, so this initial
        // state does not fire those listeners.
        immersiveModeCheckBox.setChecked(preferences.isFullScreen());
        wideViewPortCheckBox.setChecked(preferences.isWideViewPort());
        overViewCheckBox.setChecked(preferences.isOverView());

        // Each toggle gets two listeners: one for a click on the whole row and one for a change to
        // the checkbox itself.
        immersiveModeLayout.setOnClickListener(new ImmersiveModeClickListener(this));
        wideViewPortLayout.setOnClickListener(new WideViewPortClickListener(this));
        overViewLayout.setOnClickListener(new OverViewClickListener(this));
        textSizeLayout.setOnClickListener(new TextSizeClickListener(this));

        immersiveModeCheckBox.setOnCheckedChangeListener(new ImmersiveModeCheckedListener(this));
        wideViewPortCheckBox.setOnCheckedChangeListener(new WideViewPortCheckedListener(this));
        overViewCheckBox.setOnCheckedChangeListener(new OverViewCheckedListener(this));

        RelativeLayout aboutLayout = (RelativeLayout) view.findViewById(R.id.layoutAbout);

        aboutLayout.setOnClickListener(new AboutClickListener(this));


        return view;
    }


}
