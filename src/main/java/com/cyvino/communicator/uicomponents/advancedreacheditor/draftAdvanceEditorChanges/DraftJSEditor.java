/*
 * Wraps a WebView that loads a bundled HTML rich-text editor and drives it from Java. Calls into
 * the page go through runScript, which holds them until onPageFinished marks the index page as
 * loaded. Answers come back either through evaluateJavascript callbacks or through the JsBridge
 * object, which the page sees as "Android". getDelta and getText wrap those round trips in
 * single-value Observables. Flags set from the page and from setDelta (isScrollable,
 * hasRemoteMedia) decide in onTouchEvent whether parent views may take touch gestures.
 */
package com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvino.communicator.utility.AppUtils;

import c.a.a.j.i.x.EditorFragment;
import c.a.a.j.i.x.LayoutListener;
import c.a.a.j.i.x.PreDrawListener;

import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

public class DraftJSEditor extends WebView {
    public static final String BASE_URL = "file:///android_asset/";
    public static final String INDEX_URL = BASE_URL + "draft_editor/index.html";
    /**
     * Set only by onPageFinished, and true only when the finished URL equals INDEX_URL, compared
     * ignoring case.
     */
    public boolean pageLoaded = false;
    /**
     * Holds the emitter of the latest getDelta subscriber; JsBridge.setHtml delivers to it, so a
     * newer subscription replaces an older one that has not been answered yet.
     */
    public ObservableEmitter<String> textSubscriber;
    public ObservableEmitter<Integer> lengthSubscriber;
    public ProgressCallback progressCallback;

    public int pendingCount = 0;
    /**
     * Lets JsBridge.setLength skip clearing hasRemoteMedia on its first call only.
     */
    public boolean firstLength = true;
    public boolean isScrollable;
    /**
     * Set when setDelta receives content containing an https link, and cleared by every setLength
     * call after the first; while it is true, touches stay with this view.
     */
    public boolean hasRemoteMedia;

    public DraftJSEditor(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.webViewStyle);

        // The bridge name "Android" must match the object the page scripts call, such as
        // Android.setHtml in getDelta.
        addJavascriptInterface(new JsBridge(), "Android");

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setBuiltInZoomControls(false);

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new EditorWebViewClient());

        getSettings().setDefaultTextEncodingName("utf-8");

        // Remote debugging of the page is enabled only when the app is built debuggable.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Cache and cookies are wiped on every construction. A single cookie carrying the current
        // access token from Pref is then set for the editor's host, so page requests carry the
        // signed-in user's token.
        clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies(null);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        cookieManager.setCookie("app.company.example", "jwt_token=" + Pref.getInstance().getAccessToken() + "; Domain=app.company.example");

        getSettings().getUserAgentString();

        String url = INDEX_URL;
        loadUrl(url);

        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
    }

    /**
     * Runs the script once the page is loaded; before that, it re-posts itself every 100 ms on
     * this view's handler. Example: called 250 ms before the load finishes, it retries at 100 and
     * 200 ms and runs on the retry at 300 ms.
     */
    public void runScript(final String script) {
        if (pageLoaded) {
            evaluateJavascript(script, null);
        } else {
            // retry until the editor page has finished loading
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runScript(script);
                }
            }, 100);

        }
    }

    /**
     * Cold Observable: each subscription stores its emitter in textSubscriber and asks the page
     * for its content. The page hands the content back through Android.setHtml, and JsBridge emits
     * that one value and completes. It calls evaluateJavascript directly rather than runScript, so
     * subscribe only after the page has loaded.
     */
    public Observable<String> getDelta() {
        return new ObservableCreate<>(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                textSubscriber = emitter;
                String script = "(function(){return window.editor.get({callback: function(value) {Android.setHtml(value) }});})();";
                evaluateJavascript(script, null);
            }
        });
    }

    public void getHtml() {
        String script = "(function(){return window.})();";
        evaluateJavascript(script, null);
    }

    /**
     * Emits the value returned by window.editor.getText() and completes. evaluateJavascript passes
     * the result JSON-encoded, so a string arrives quoted and escaped, and an undefined result
     * arrives as "null".
     */
    public Observable<String> getText() {
        return new ObservableCreate<>(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String script = "(function(){return window.editor.getText();})();";
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.d("DraftJSEditor", value);
                        Log.d("DraftJSEditor", value);
                        emitter.onNext(value);
                        emitter.onComplete();

                    }
                });
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While remote media is present or the page reports that it can scroll, parents are told
        // not to intercept, so the gesture stays in the WebView; otherwise a parent such as a
        // scrolling container may take it.
        if (hasRemoteMedia) {
            requestDisallowInterceptTouchEvent(true);
        } else if (isScrollable) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does not call super. The drawable is rendered to a bitmap, encoded as a base64 PNG data URL
     * and applied by the page's RE.setBackgroundImage, so the view's own background stays
     * unchanged. The bitmap is recycled right after encoding.
     */
    @Override
    public void setBackground(Drawable background) {
        Bitmap image = AppUtils.drawableToBitmap(background);
        String encoded = AppUtils.bitmapToBase64(image);
        image.recycle();
        String script = "javascript:RE.setBackgroundImage('url(data:image/png;base64," + encoded + ")');";
        runScript(script);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * Follows the same path as setBackground, starting from a bitmap decoded from the resource.
     */
    @Override
    public void setBackgroundResource(int resid) {
        Bitmap image = BitmapFactory.decodeResource(getContext().getResources(), resid);
        String encoded = AppUtils.bitmapToBase64(image);
        image.recycle();
        String script = "javascript:RE.setBackgroundImage('url(data:image/png;base64," + encoded + ")');";
        runScript(script);
    }

    public void setDelta(String delta) {
        if (delta == null) {
            delta = "";
        }

        String value = "javascript:window.editor.setValue(" + "{value:" + delta + ", S3_BUCKET_URL:" + "\"" + "https://app.company.example/secure-media-url" + "\"" + ", ORIGINAL_S3_BUCKET_URL:" + "\"" + "https://media.company.example" + "\"" + "}" + ");";

        runScript(value);
        if (delta.contains("https://")) {
            hasRemoteMedia = true;
        }
    }

    /**
     * Both branches go through runScript, so the mode is applied even when it is set before the
     * page finishes loading.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            final String script = "javascript:window.editor.enableEditor();";
            runScript(script);
        } else {
            final String script = "javascript:window.editor.disableEditor();";
            runScript(script);

        }

    }

    /**
     * Example: 480 sends RE.setHeight('480px') to the page.
     */
    public void setEditorHeight(int px) {
        runScript("javascript:RE.setHeight('" + px + "px');");
    }

    /**
     * Keeps the native padding and sends the same values, in px, to the page.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        runScript("javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '"
                + bottom + "px');");
    }

    /**
     * Start maps to left and end maps to right, whatever the layout direction.
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        setPadding(start, top, end, bottom);
    }

    public void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    public interface ProgressCallback {

    }

    public class JsBridge {
        /**
         * JavascriptInterface methods are called on a WebView background thread, not the main
         * thread; this one emits a single value and completes.
         */
        @JavascriptInterface
        public void setHtml(String value) {
            if (textSubscriber != null) {
                textSubscriber.onNext(value);
                textSubscriber.onComplete();
            }

        }

        /**
         * The first report only clears firstLength; every later one also clears hasRemoteMedia,
         * which lets parents intercept touches again unless the page is scrollable.
         */
        @JavascriptInterface
        public void setLength(int length) {
            if (firstLength) {
                firstLength = false;
            } else {
                hasRemoteMedia = false;
            }
            if (lengthSubscriber != null) {
                lengthSubscriber.onNext(length);
            }

        }

        /**
         * onTouchEvent reads this value on the next touch.
         */
        @JavascriptInterface
        public void isScrollable(boolean value) {
            isScrollable = value;
        }
    }

    public class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            // Only the editor's index page counts as loaded; any other finished URL sets
            // pageLoaded back to false, and runScript keeps polling.
            pageLoaded = url.equalsIgnoreCase(INDEX_URL);
            // The progress callback must be an EditorFragment: it is cast before
            // onEditorPageLoaded is called, so any other implementation throws ClassCastException.
            if (progressCallback != null) {
                EditorFragment editorFragment = (EditorFragment) progressCallback;
                editorFragment.onEditorPageLoaded();
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.guessUrl(url.replace("unsafe:", ""))));
            view.getContext().startActivity(intent);
            return true;
        }
    }
}
