package shared.common.core.screens.comments;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvino.communicator.ui.commentslist.ActSearchTextContent;

/** Once the text has loaded the loading dialog closes and a search typed before runs over it; links don't leave the screen. */
public class WebViewClientImpl extends WebViewClient {
    private final ActSearchTextContent activity;

    public WebViewClientImpl(ActSearchTextContent activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingDialog.dismiss();
        if (!TextUtils.isEmpty(activity.searchController.query)) {
            view.findAllAsync(activity.searchController.query);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
