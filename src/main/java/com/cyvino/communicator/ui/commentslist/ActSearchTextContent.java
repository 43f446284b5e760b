/*
 * Shows a block of text in a WebView with in-page search: a toggled search box, a match counter
 * and up/down arrows. It exposes its views and helpers through WebSearchCallbacks so that
 * SearchController and the listener classes can drive the search. The title and text come from the
 * "TITLE" and "commentDetails" string extras. A restart flag and the current search text survive
 * recreation through the saved state.
 */
package com.cyvino.communicator.ui.commentslist;

import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvino.communicator.base.BaseActivity;
import shared.common.core.screens.comments.CloseClickListener;
import shared.common.core.screens.comments.DownClickListener;
import shared.common.core.screens.comments.FindResultListener;
import shared.common.core.screens.comments.SearchClickListener;
import shared.common.core.screens.comments.SearchController;
import shared.common.core.screens.comments.SearchEditorActionListener;
import shared.common.core.screens.comments.SearchTextWatcher;
import shared.common.core.screens.comments.UpClickListener;
import shared.common.core.screens.comments.WebLongClickListener;
import shared.common.core.screens.comments.WebSearchCallbacks;
import shared.common.core.screens.comments.WebTouchListener;
import shared.common.core.screens.comments.WebViewClientImpl;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;

import com.cyvino.communicator.R;

public class ActSearchTextContent extends BaseActivity implements WebSearchCallbacks {

    public static final int ZERO = 0;
    public Toolbar toolbar = null;
    public TextView titleView;
    public WebView webView;
    public ImageView upIcon;
    public ImageView downIcon;
    public EditText searchEditText;
    public SearchController searchController = null;
    public String title = "";
    public String content = "";
    public boolean activityRestarted = false;
    public String searchText = "";
    /**
     * This is a FormChangeTracker, shown at the start of onCreate while the content loads.
     */
    public FormChangeTracker loadingDialog = null;
    //Search Content
    public RelativeLayout searchInputLayout;
    public RelativeLayout searchIconLayout;
    public ImageView searchIcon;
    public ImageView closeIcon;
    public TextView searchTextCount;
    public float textScale = ZERO;
    public boolean searchActive;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    /**
     * The icon row is swapped for the input row, the search field gets focus and the soft keyboard
     * is forced open.
     */
    public static void showSearchInput(ActSearchTextContent activity) {
        activity.searchInputLayout.setVisibility(View.VISIBLE);
        activity.searchIconLayout.setVisibility(View.GONE);
        activity.searchEditText.requestFocus();
        if (activity.searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(activity.searchEditText.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadHtml(String content) {
        // Every "<" is escaped, so the content is shown as literal text and not parsed as markup;
        // for example "<b>x</b>" is displayed with its tags visible. It is loaded as UTF-8
        // text/html with no base URL.
        String styles = content.replaceAll("<", "&lt;");
        webView.loadDataWithBaseURL(null, styles, "text/html", Xml.Encoding.UTF_8.toString(), null);
    }


    /**
     * The drawable id is also stored as the view's tag, because an ImageView does not report which
     * resource it shows; this lets code tell the enabled and disabled arrow states apart.
     */
    public void setDownIcon(int iconResId) {
        downIcon.setImageResource(iconResId);
        downIcon.setTag(iconResId);

    }


    public void setUpIcon(int iconResId) {
        upIcon.setImageResource(iconResId);
        upIcon.setTag(iconResId);
    }

    @Override
    public void resetSearchCount() {
        searchTextCount.setText("0/0");
        searchTextCount.setVisibility(View.INVISIBLE);
        setUpIcon(R.drawable.ic_search_content_up_arrow_disabled);
        setDownIcon(R.drawable.ic_search_content_down_arrow_disabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new FormChangeTracker(this);
        loadingDialog.show();
        // A failure while reading the extras is only printed, and title and content stay empty
        // strings.
        try {
            if (getIntent().hasExtra("TITLE")) {
                title = getIntent().getStringExtra("TITLE");
            }
            if (getIntent().hasExtra("commentDetails")) {
                content = getIntent().getStringExtra("commentDetails");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After recreation the restart flag is true (onSaveInstanceState always stores true), and
        // the previous search text is restored.
        if (savedInstanceState != null) {
            activityRestarted = savedInstanceState.getBoolean("ACTIVITY_RESTART_EVENT");
            searchText = savedInstanceState.getString("SEARCH_TEXT_KEY");
        }

        setContentView(R.layout.act_search_text_content);

        // The controller is created with the text before the views exist; attach(this) is called
        // last, once every view and listener is wired up.
        searchController = new SearchController(this, this.content);

        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setFindListener(new FindResultListener(this));
        webView.setOnLongClickListener(new WebLongClickListener(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        // Long clicks are turned off on the WebView even though a long-click listener was set just
        // above.
        webView.setLongClickable(false);
        webView.setOnTouchListener(new WebTouchListener(this));

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        titleView = findViewById(R.id.titleView);
        titleView.setText(title);

        searchInputLayout = (RelativeLayout) findViewById(R.id.searchInputLayout);
        searchIconLayout = (RelativeLayout) findViewById(R.id.searchIconLayout);

        searchIcon = (ImageView) findViewById(R.id.iconSearch);
        closeIcon = (ImageView) findViewById(R.id.iconClose);

        upIcon = (ImageView) findViewById(R.id.iconUp);
        // Both arrow tags start at the disabled drawables to match their initial state.
        upIcon.setTag(R.drawable.ic_search_content_up_arrow_disabled);

        downIcon = (ImageView) findViewById(R.id.iconDown);
        downIcon.setTag(R.drawable.ic_search_content_down_arrow_disabled);

        searchTextCount = (TextView) findViewById(R.id.searchTextCount);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchIcon.setOnClickListener(new SearchClickListener(this));

        closeIcon.setOnClickListener(new CloseClickListener(this));
        upIcon.setOnClickListener(new UpClickListener(this));
        downIcon.setOnClickListener(new DownClickListener(this));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchController.attach(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
            finish();
        }
        // Returning true marks every menu item as handled; only home does anything, which is to
        // hide the keyboard and close the screen.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing the bundle first discards anything stored before this point, so only these two
        // keys and whatever super adds afterwards are saved.
        outState.clear();
        outState.putBoolean("ACTIVITY_RESTART_EVENT", true);
        outState.putString("SEARCH_TEXT_KEY", searchEditText.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void hideKeyboard() {

        // The search field's window token is used, so this works even when the search field is not
        // the focused view.
        if (searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }
}
