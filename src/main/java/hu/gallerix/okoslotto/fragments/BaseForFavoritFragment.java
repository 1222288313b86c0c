/*
 * Plays the slide-out animation shared by favourite-list screens before opening a ticket, and
 * makes those rows visible again afterwards. onListItemClick slides out the clicked row's circle
 * views and opens the given intent when circle A finishes; each finished circle is left at alpha
 * 0. notifyAlphaSetBack reverses that when the list is shown again.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.favorite.BaseItem;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.widgets.CircleView;
import hu.gallerix.okoslotto.model.widgets.DrawView;

public abstract class BaseForFavoritFragment extends Fragment {

    /**
     * Only rows currently attached to the ListView are visited, and the exact-class test skips any
     * other row type, including DrawView subclasses. Circle A is assumed present; B and C are
     * null-checked.
     */
    public void notifyAlphaSetBack(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getClass() == DrawView.class) {
                DrawView dv = (DrawView) list.getChildAt(i);
                dv.getCircleViewA().setAlpha(1f);

                if (dv.getCircleViewB() != null) {
                    dv.getCircleViewB().setAlpha(1f);
                }
                if (dv.getCircleViewC() != null) {
                    dv.getCircleViewC().setAlpha(1f);
                }
            }
        }
    }

    /**
     * Items are matched by exact class, so the BaseItem cast below is reached only for SmsItem and
     * FavoriteItem.
     */
    public void onListItemClick(View clickedView, final Object item, final Intent intent) {

        if (!item.getClass().equals(SmsItem.class) && !item.getClass().equals(FavoriteItem.class)) {
            return; //only FavoriteItems and SmsItems can be clicked
        }

        // A NapiMazliTicket opens the intent at once, with no animation and without finishing the
        // activity.
        if (((BaseItem) item).getTicket() instanceof NapiMazliTicket) {
            getActivity().startActivity(intent);
            return;
        }

        // Each circle needs its own Animation because an Animation holds one listener, and a later
        // setAnimationListener call would replace an earlier one.
        Animation animationCircleA = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        final Animation animationCircleB = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        final Animation animationCircleC = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);

        final CircleView circleC = ButterKnife.findById(clickedView, R.id.circleview_c);
        final CircleView circleB = ButterKnife.findById(clickedView, R.id.circleview_b);
        final CircleView circleA = ButterKnife.findById(clickedView, R.id.circleview_a);

        // Circle A drives the sequence. Its start triggers the visible C and B circles so all
        // three slide together, and only its end opens the next screen.
        animationCircleA.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                if (circleC != null && circleC.getVisibility() == View.VISIBLE) {
                    animationListenerSetAndStart(animationCircleC, circleC);
                }

                if (circleB != null && circleB.getVisibility() == View.VISIBLE) {
                    animationListenerSetAndStart(animationCircleB, circleB);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Alpha 0 keeps the circle hidden until notifyAlphaSetBack runs. For an SmsItem,
                // the current activity finishes after the new one starts.
                circleA.setAlpha(0f);
                getActivity().startActivity(intent);
                if (item.getClass().equals(SmsItem.class)) {
                    getActivity().finish();
                }
            }
        });

        circleA.startAnimation(animationCircleA);
    }

    /**
     * Any listener already on this Animation is replaced. The new one hides base at the end, the
     * same way circle A is hidden.
     */
    public void animationListenerSetAndStart(Animation animation, final View base) {
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                base.setAlpha(0f);
            }
        });
        base.startAnimation(animation);
    }

}
