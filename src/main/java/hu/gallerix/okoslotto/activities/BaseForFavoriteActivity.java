/*
 * Base for screens that list favorite and SMS ticket items and animate a tapped row before opening
 * its detail screen. When a row is tapped, onListItemClick slides its circle views out to the
 * right, hides each circle as its animation ends, and starts the given intent once the first
 * circle finishes. Because the circles are left with alpha 0, the subclass calls
 * notifyAlphaSetBack on its list to make the rows visible again. Daily-game tickets skip the
 * animation and open at once.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.favorite.BaseItem;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.widgets.CircleView;
import hu.gallerix.okoslotto.model.widgets.DrawView;

public abstract class BaseForFavoriteActivity extends BaseActivity {

    /**
     * Restores full opacity on the circles of every row currently attached to the list, undoing
     * the alpha 0 left by the click animation. Circle A is assumed to exist on every row, while B
     * and C are optional.
     */
    public void notifyAlphaSetBack(ListView listView) {
        int itemIndex;

        for (itemIndex = 0; itemIndex < listView.getChildCount(); itemIndex++) {

            // The exact-class test skips subclasses of DrawView and any other row type, such as
            // headers.
            if (listView.getChildAt(itemIndex).getClass() == DrawView.class) {
                DrawView drawView = (DrawView) listView.getChildAt(itemIndex);
                drawView.getCircleViewA().setAlpha(1);
                if (drawView.getCircleViewB() != null) {
                    drawView.getCircleViewB().setAlpha(1);
                }
                if (drawView.getCircleViewC() != null) {
                    drawView.getCircleViewC().setAlpha(1);
                }
            }
        }
    }

    public void onListItemClick(View view, final Object item, final Intent intent) {


        // Only rows backed exactly by SmsItem or FavoriteItem react. The cast to BaseItem below
        // depends on both of them being BaseItem types.
        if (!item.getClass().equals(SmsItem.class) && !item.getClass().equals(FavoriteItem.class)) {
            return;
        }
        if (((BaseItem) item).getTicket() instanceof NapiMazliTicket) {
            startActivity(intent);
            return;
        }

        // Each circle needs its own Animation instance, because an Animation holds a single
        // listener and each listener hides a different view.
        final Animation animA = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        final Animation animB = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        final Animation animC = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        // B and C may be missing or hidden on rows with fewer number sets, so they are
        // null-checked below. Circle A is used unchecked.
        final CircleView circleC = ButterKnife.findById(view, R.id.circleview_c);
        final CircleView circleB = ButterKnife.findById(view, R.id.circleview_b);
        final CircleView circleA = ButterKnife.findById(view, R.id.circleview_a);


        // When A starts, B and C start with it so all circles slide out together. A's end alone
        // drives navigation.
        animA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (circleC != null && circleC.getVisibility() == View.VISIBLE) {
                    animationListenerSetAndStart(animC, circleC);

                }
                if (circleB != null && circleB.getVisibility() == View.VISIBLE) {
                    animationListenerSetAndStart(animB, circleB);

                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting alpha to 0 keeps the circle invisible once the slide transformation
                // ends, so it does not flash back before the next screen appears.
                circleA.setAlpha(0);
                startActivity(intent);
                // An SMS item also closes this screen, so Back does not return here. A favorite
                // item keeps it on the back stack.
                if (item.getClass().equals(SmsItem.class)) {
                    finish();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        circleA.startAnimation(animA);

    }


    /**
     * The color argument is a color resource id, not a color value. The system-bar flag has to be
     * set for the window to draw the status bar color.
     */
    @Override
    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    /**
     * Replaces any listener already on the animation, so the target's alpha is set to 0 when this
     * animation ends.
     */
    public void animationListenerSetAndStart(Animation animation, final View target) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(animation);
    }
}
