/*
 * WebView that always reports itself as focused; each constructor forwards to WebView's matching
 * one.
 */
package cn.seltelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FocusWebView extends WebView {

    public FocusWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FocusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusWebView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
