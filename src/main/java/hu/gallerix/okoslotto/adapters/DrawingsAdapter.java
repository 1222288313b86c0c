/*
 * Builds the rows of a recycler list of past draws for one game, choosing the row layout by the
 * game's type. Napi Mazli draws get a linear layout holding two panels, filled from the draw's
 * paired year, date and field values. Every other type gets a single DrawView, initialised with
 * the draw and then restyled with fixed colors. Each bind wraps the draw in a fresh DrawWrapper,
 * whose moreInfoVisible flag the draw view's visibility listener updates. The white color is read
 * when holders are created, and both bind and the listener reuse it.
 */
package hu.gallerix.okoslotto.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.widgets.DrawView;
import hu.gallerix.okoslotto.model.widgets.DrawViewHolder;
import hu.gallerix.okoslotto.model.widgets.NapiMazliDrawView;
import hu.gallerix.okoslotto.utils.DateUtils;

import java.util.List;

public class DrawingsAdapter extends RecyclerView.Adapter<DrawViewHolder> {
    private static final String TAG = DrawingsAdapter.class.getSimpleName();
    Context mContext;
    private List<Draw> drawList;
    private GameType gameType;
    /**
     * Filled in onCreateViewHolder, so both hold zero until the first holder exists. Bind and its
     * listener read white.
     */
    int white, grayExtranormal;

    /**
     * Only the game's type is kept from game. The list is used as given, and a null list yields
     * zero items.
     */
    public DrawingsAdapter(GameInfo game, Context context, List<Draw> drawList) {
        this.mContext = context;
        this.drawList = drawList;
        gameType = game.getGameType() ;

    }

    public Draw getItem(int position) {
        return drawList.get(position);
    }

    @NonNull
    @Override
    public DrawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Resources resources = parent.getContext().getResources();
        // Read again each time a holder is created, from the parent's resources.
        white = resources.getColor(R.color.white);
        grayExtranormal = resources.getColor(R.color.gray_extranormal);

        DrawViewHolder holder;
        // Keno and all other non-Napi Mazli types share the same setup (no padding, white
        // background) but use different layouts.
        if (gameType == GameType.KENO) {
            DrawView drawView = (DrawView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_draw_keno, parent, false);
            drawView.setPadding(0, 0, 0, 0);
            drawView.setBackgroundColor(white);
            holder = new DrawViewHolder(drawView);
        } else if (gameType == GameType.NAPIMAZLI) {
            LinearLayout napiMazliDrawView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.napi_mazli_draws_view, parent, false);
            // Bind later takes this layout back through getNapiMazliDrawView to reach both panels
            // by id.
            holder = new DrawViewHolder(napiMazliDrawView);
        } else {
            DrawView drawView = (DrawView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_draw, parent, false);
            drawView.setPadding(0, 0, 0, 0);
            drawView.setBackgroundColor(white);
            holder = new DrawViewHolder(drawView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DrawViewHolder holder, int position) {
        // A new wrapper is made on each bind, so moreInfoVisible is false when
        // setMoreInfoPaneVisible reads it below. The listener updates only this bind's wrapper.
        DrawWrapper drawWrapper = new DrawWrapper(getItem(position));
        if (gameType == GameType.NAPIMAZLI) {
            Draw draw = drawWrapper.draw;
            LinearLayout napiMazliDrawView = holder.getNapiMazliDrawView();
            // Napi Mazli rows show the date only, while other games use date and time. A missing
            // date falls back to a message.
            String subTitleText = getItem(position).getDrawDate() != null ? DateUtils.DEFAULT_DATE_FORMAT.format(draw.getDrawDate()) : mContext.getString(R.string.no_draw_date_message);


            NapiMazliDrawView napiMazliDrawView1 = napiMazliDrawView.findViewById(R.id.napi_mazli_draw_view_1);
            NapiMazliDrawView napiMazliDrawView2 = napiMazliDrawView.findViewById(R.id.napi_mazli_draw_view_2);

            // Only the first panel gets a title: the formatted date inserted into the game's title
            // format.
            napiMazliDrawView1.setTitle(String.format(mContext.getString(GameType.NAPIMAZLI.getTitle()), subTitleText));
            napiMazliDrawView1.setDrawNumberTitle(R.string.napi_mazli_first_draw);
            napiMazliDrawView2.setDrawNumberTitle(R.string.napi_mazli_second_draw);

            // New layout params are set on every bind, and the bottom margin separates the first
            // panel from the second.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.margin_standard));
            napiMazliDrawView1.setLayoutParams(layoutParams);

            napiMazliDrawView1.setYear(draw.getNapiMazliYear1());
            napiMazliDrawView1.setDateText(draw.getNapiMazliMonth1(), draw.getNapiMazliDay1());
            napiMazliDrawView1.setFieldIdAndName(draw.getNapiMazliFieldId1(), draw.getNapiMazliFieldName1());
            // The symbol resource is derived from the same field id that is shown beside the field
            // name.
            napiMazliDrawView1.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(draw.getNapiMazliFieldId1()));

            napiMazliDrawView2.setYear(draw.getNapiMazliYear2());
            napiMazliDrawView2.setDateText(draw.getNapiMazliMonth2(), draw.getNapiMazliDay2());
            napiMazliDrawView2.setFieldIdAndName(draw.getNapiMazliFieldId2(), draw.getNapiMazliFieldName2());
            napiMazliDrawView2.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(draw.getNapiMazliFieldId2()));
        } else {
            DrawView drawView = holder.getDrawView();
            // A recycled view may have shown another draw, so each bind calls init and then
            // reapplies the styles and circle colors below.
            drawView.init(gameType, drawWrapper.draw);
            drawView.setMoreInfoPaneVisible(drawWrapper.moreInfoVisible);
            String subTitleText = getItem(position).getDrawDate() != null ? DateUtils.DATE_AND_TIME_FORMAT.format(getItem(position).getDrawDate())
                    : mContext.getString(R.string.no_draw_date_message);
            drawView.setSubTitle(String.format(mContext.getString(R.string.draw_date_subtitle), subTitleText));
            drawView.setTitleStyle(R.style.body_xl18_medium);
            drawView.setSubTitleStyle(R.style.body_m14_medium);
            drawView.setCircleViewBorderColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_200, null));
            drawView.setCircleViewColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_25, null));
            // Circle A's text color is set for every game. Circles B and C are restyled only for
            // Putto and Eurojackpot, and Keno only recolors the joker circle.
            drawView.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_900, null));

            if (gameType == GameType.KENO) {
                drawView.getCircleViewJoker().setColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_100, null));
            } else if (gameType == GameType.PUTTO) {
                drawView.getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_200, null));
                drawView.getCircleViewB().setColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_25, null));
                drawView.getCircleViewB().setTextColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_900, null));
            } else if (gameType == GameType.EUROJACKPOT) {
                drawView.getCircleViewC().setBorderColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_200, null));
                drawView.getCircleViewC().setColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_25, null));
                drawView.getCircleViewC().setTextColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_900, null));
            }

            // Runs when the more-info pane changes visibility. It records the new state in this
            // bind's wrapper, then reapplies the white background, the joker title style and the
            // joker circle color.
            drawView.setMoreInfoPaneVisibilityListener(isVisible -> {
                drawWrapper.moreInfoVisible = isVisible;
                drawView.setBackgroundColor(white);
                drawView.setJokerTitleStyle(R.style.body_xl18_medium);
                drawView.getCircleViewJoker().setColorOverride(ResourcesCompat.getColor(holder.getDrawView().getResources(), R.color.neutral_100, null));
            });
        }
    }

    @Override
    public int getItemCount() {
        return drawList == null ? 0 : drawList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed ahead of a row.
        return position;
    }

    /**
     * Pairs a draw with the pane-visibility flag for one binding.
     */
    class DrawWrapper {
        Draw draw;
        boolean moreInfoVisible;

        public DrawWrapper(Draw draw) {
            this.draw = draw;
        }
    }
}
