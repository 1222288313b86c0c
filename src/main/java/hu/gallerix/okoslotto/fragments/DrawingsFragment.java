/*
 * Lists the draws of one game in a RecyclerView, using game data from the cache service.
 * newInstance stores the GameType in the arguments and onCreate reads it back. onCreateView then
 * binds the views, looks the game up in the cache and wires the adapter. If the type, the cache
 * entry or a current game index is missing, the view is returned without an adapter and the list
 * stays empty.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.adapters.DrawingsAdapter;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;

import java.util.ArrayList;
import java.util.Map;

public class DrawingsFragment extends Fragment {
    private GameType gameType;
    GameInfo gameInfo;

    /**
     * This field outlives the view. It is built only while null, so a recreated view reuses the
     * adapter and the draw list it first received.
     */
    DrawingsAdapter drawingsAdapter;

    RecyclerView mRecyclerView;

    // newInstance constructor for creating fragment with arguments
    public static DrawingsFragment newInstance(GameType gameType) {
        DrawingsFragment fragment = new DrawingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("gameType", gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameType = (GameType) getArguments().getSerializable("gameType");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is the ga_jatekok_sorsolasok format string filled with the game's track
        // name, which needs gameType set from the arguments.
        OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_jatekok_sorsolasok), getString(gameType.getTrackName())), "DrawingsFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawings, container, false);
        ButterKnife.bind(this, view);

        Map<GameType, GameInfo> gamesSyncData = ServiceLocator.cacheService().getGamesData();

        if (gameType != null &&
                gamesSyncData != null && !gamesSyncData.isEmpty() &&
                gamesSyncData.get(gameType) != null) {
            gameInfo = gamesSyncData.get(gameType);

            int gameIndex = DateUtils.getCurrentGameIndex(gameInfo.getGameType());
            // -1 means no current game index, so no layout manager or adapter is attached.
            if (gameIndex == -1) {
                return view;
            }

            // The list starts at the first draw with a valid date. For example, with index 2 and
            // 10 draws, subList(2, 10) shows 8 draws, as a view backed by the game's list. If
            // there is no such draw, the adapter gets an empty list.
            if (drawingsAdapter == null && DateUtils.getFirstDrawIndexWithValidDrawDate(gameType) != -1) {
                drawingsAdapter = new DrawingsAdapter(gameInfo, getContext(), gameInfo.getDraws().subList(DateUtils.getFirstDrawIndexWithValidDrawDate(gameType), gameInfo.getDraws().size()));
            }
            else if (drawingsAdapter == null) {
                drawingsAdapter = new DrawingsAdapter(gameInfo, getContext(), new ArrayList<>());
            }

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Each call works on a freshly inflated RecyclerView, so one divider decoration is
            // added per view.
            RecyclerView.ItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(mRecyclerView.getContext());
            mRecyclerView.addItemDecoration(dividerItemDecoration);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(drawingsAdapter);

            drawingsAdapter.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Draws line_divider under every attached child, spanning the RecyclerView's width minus its
     * horizontal padding. It paints over the items, since no item offsets are reserved.
     */
    private class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For example, a child with bottom 120, bottomMargin 0 and a 2 px drawable gets a
                // divider from y 120 to 122.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
