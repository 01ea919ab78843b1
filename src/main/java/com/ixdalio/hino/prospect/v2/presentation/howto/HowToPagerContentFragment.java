/*
 * Renders one how-to page from four resource ids passed as fragment arguments: a title, an
 * optional image with its caption, and HTML body text. Links in the body are rebuilt as spans
 * drawn without an underline in the app's red, and the link movement method makes them tappable.
 * The arguments must be set before the view is created, as HowToPagerActivity's adapter does.
 */
package com.ixdalio.hino.prospect.v2.presentation.howto;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdalio.hino.prospect.R;

public class HowToPagerContentFragment extends Fragment {

    /**
     * Keys shared with the adapter that fills the arguments; each value is a resource id.
     */
    public static final String ARG_IMAGE_TITLE_RES_ID = "EXTRA_IMAGE_TITLE";
    public static final String ARG_TITLE_RES_ID = "EXTRA_TITLE";
    public static final String ARG_IMAGE_RES_ID = "EXTRA_IMAGE_RES_ID";
    public static final String ARG_CONTENT_RES_ID = "EXTRA_CONTENT";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_howto_pager_content, container, false);

        TextView titleTV = root.findViewById(R.id.textview_title);
        // getArguments is used without a null check, so the fragment relies on being created with
        // arguments.
        titleTV.setText(getString(getArguments().getInt(ARG_TITLE_RES_ID)));

        TextView topTitleTV = root.findViewById(R.id.textview_toptitle);

        ImageView topImageIV = root.findViewById(R.id.textview_topimage);
        int drawableRes = getArguments().getInt(ARG_IMAGE_RES_ID);

        // A zero drawable id means the chapter has no image; the caption is then hidden and the
        // image title id is never read.
        if (drawableRes != 0) {
            topTitleTV.setText(getString(getArguments().getInt(ARG_IMAGE_TITLE_RES_ID)));
            topImageIV.setImageDrawable(getResources().getDrawable(drawableRes));
        } else {
            topTitleTV.setVisibility(View.GONE);
        }

        TextView textview_content = root.findViewById(R.id.textview_content);
        String content = getString(getArguments().getInt(ARG_CONTENT_RES_ID));
        textview_content.setText(Html.fromHtml(content));
        // Runs after setText so the URL spans produced by the HTML parsing exist to be replaced;
        // the movement method set next makes those spans respond to taps.
        stripUnderlines(textview_content);
        textview_content.setMovementMethod(LinkMovementMethod.getInstance());

        return root;
    }

    /**
     * Copies the current text into a SpannableString and replaces each URLSpan with a
     * URLSpanNoUnderline that keeps the same URL, start and end. The copy is then set back on the
     * view, because the replacements are made on the copy.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL(), textView.getContext().getResources().getColor(R.color.prospect_red));
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Keeps URLSpan's click handling, but after the default link drawing state is applied it turns
     * off the underline and overrides the color with the given one.
     */
    static class URLSpanNoUnderline extends URLSpan {
        private final int color;

        public URLSpanNoUnderline(String url, int color) {
            super(url);
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }

}
