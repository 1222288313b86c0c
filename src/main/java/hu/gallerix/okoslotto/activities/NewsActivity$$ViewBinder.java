/*
 * Wires the six view fields of a NewsActivity to the views in its inflated layout, and clears them
 * again. bind finds each view by id through the ButterKnife finder and casts it to the field's
 * type. unbind sets every field back to null so the activity no longer references its views. bind
 * only works after the layout holding these ids has been set on the activity.
 */
package hu.gallerix.okoslotto.activities;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class NewsActivity$$ViewBinder<T extends NewsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent, and castView fails when the view has
        // another type; both put the quoted field description in the error message.
        target.imageView = finder.castView(finder.findRequiredView(source, R.id.news_image, "field 'imageView'"),
                R.id.news_image, "field 'imageView'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'");
        target.descriptionWebView = finder.castView(finder.findRequiredView(source, R.id.news_description, "field 'descriptionWebView'"),
                R.id.news_description, "field 'descriptionWebView'");
        target.dateText = finder.castView(finder.findRequiredView(source, R.id.news_date, "field 'dateText'"),
                R.id.news_date, "field 'dateText'");
        target.titleText = finder.castView(finder.findRequiredView(source, R.id.news_title, "field 'titleText'"),
                R.id.news_title, "field 'titleText'");
        target.scrollView = finder.castView(finder.findRequiredView(source, R.id.news_activity_scroll_view, "field 'scrollView'"),
                R.id.news_activity_scroll_view, "field 'scrollView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing all six fields in unbind is the only undoing step; the views themselves are not
        // touched.
        target.imageView = null;
        target.toolbar = null;
        target.descriptionWebView = null;
        target.dateText = null;
        target.titleText = null;
        target.scrollView = null;
    }

}
