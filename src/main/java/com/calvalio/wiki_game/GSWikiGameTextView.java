/*
 * Builds a text view that shows a fixed consent paragraph in which four bracketed document titles
 * act as links that open web pages in a browser. Each constructor chains to the three-argument
 * one, which calls initView. initView sets a transparent highlight, then setMTextView attaches the
 * spans and the text. Each title range carries two spans: a ClickableSpan that opens a URL read
 * from GlobalSettings and turns off underlining, and an UnderlineSpan subclass that only recolors
 * the text. The nested LinkTapMovementMethod swallows taps that land beside a line's text, so they
 * never reach a span.
 */
package com.calvalio.wiki_game;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class GSWikiGameTextView extends TextView {
    /**
     * Passed to the PatchProxy.proxy calls in this class's own methods. When the returned result
     * reports isSupported, the guarded method returns at once and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public GSWikiGameTextView(Context context) {
        this(context, null);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6121, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // LinkMovementMethod selects the tapped span's text, and the highlight color paints that
        // selection. A transparent color means a tap leaves no colored block over the link.
        setHighlightColor(getResources().getColor(android.R.color.transparent));//设置点击事件后背景颜色，透明设置
        setMTextView(context);
    }

    private void setMTextView(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6122, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // The URL is read from GlobalSettings when the link is tapped, not when the span is built,
        // so a value set after this view is created is still used.
        ClickableSpan clickableSpan = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(final View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 6123, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                CommonTools.openBrowser(context, GlobalSettings.getInstance().getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6124, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(final View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 6125, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                CommonTools.openBrowser(context, GlobalSettings.getInstance().getUserAgreementUrl());
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6126, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setUnderlineText(false);
            }
        };
        // Opens the same privacy URL as the first span, because that title appears a second time
        // near the end of the text.
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(final View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 6127, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                CommonTools.openBrowser(context, GlobalSettings.getInstance().getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6128, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(final View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 6129, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                CommonTools.openBrowser(context, GlobalSettings.getInstance().getGameCenterAgreementUrl());
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6130, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setUnderlineText(false);
            }
        };

        // Overrides updateDrawState without calling super, so despite its type it draws no
        // underline. It only sets the text color, which is looked up by resource name on every
        // draw.
        UnderlineSpan secretSpan = new UnderlineSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6131, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setColor(getResources().getColor(ResourceIds.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };

        UnderlineSpan protocolSpan = new UnderlineSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6132, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setColor(getResources().getColor(ResourceIds.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };

        UnderlineSpan privacyPolicy = new UnderlineSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6133, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setColor(getResources().getColor(ResourceIds.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };

        UnderlineSpan childgamePolicy = new UnderlineSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void updateDrawState(final TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6134, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                ds.setColor(getResources().getColor(ResourceIds.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };

        // The offsets below are hard-coded character indexes into this string, with the end
        // excluded. For example, 5 to 15 covers the 《 at index 5 through the 》 at index 14, which
        // is the first title with its brackets. Any edit to the text means all eight pairs must be
        // recounted.
        SpannableStringBuilder ssb = new SpannableStringBuilder("我们将依据《星河云游隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。在您使用本游戏时，我们将收集您的设备信息等信息。您可以通过阅读完整的《星河云游视频网用户使用协议》、《星河云游隐私政策》和《星河云游游戏中心用户协议》来了解详细信息。");
        // Each clickable span shares its exact range with the color span set four lines below.
        // Together they make a title both tappable and colored.
        ssb.setSpan(clickableSpan, 5, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan2, 88, 103, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan3, 104, 114, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan4, 115, 129, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(secretSpan, 5, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(protocolSpan, 88, 103, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(privacyPolicy, 104, 114, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(childgamePolicy, 115, 129, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without a LinkMovementMethod subclass, the ClickableSpans would not respond to touches.
        setMovementMethod(new LinkTapMovementMethod());
        setText(ssb);
    }

    /**
     * Changes how taps are handled on release, and hands every other touch to the stock link
     * handling.
     */
    public class LinkTapMovementMethod extends LinkMovementMethod {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 6135, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
            // Only the release is filtered. Down and move events go straight to super.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch to layout coordinates: it removes the padding and adds
                // the scroll, so the right line is found even after scrolling.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Finds the text line under the converted y, then reads where that line's text
                // starts and ends horizontally.
                int line = layout.getLineForVertical(y);
                float left = layout.getLineLeft(line);
                float right = layout.getLineRight(line);
                // Suppose a line's text ends at right = 300 and the release is at x = 350. The
                // method returns true, so the event counts as handled and no span fires, even
                // though the span nearest the line end would otherwise be picked. A negative x,
                // which falls in the left padding, is not filtered here and goes on to super.
                if (x > right || (x < left && x >= 0)) {
                    return true;
                }
            }
            // Releases that hit the text, and all other actions, use LinkMovementMethod, which
            // runs the ClickableSpan under the touch.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
