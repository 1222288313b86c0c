/*
 * Turns the cached SMS tickets into rows for a list, grouped by game type. createDataSet flattens
 * CacheService's per-game sets into one list of empty-string separators, GameType headers and
 * SmsItem entries. notifyDataSetChanged rebuilds that list from the cache before notifying, so the
 * adapter shows nothing until it is first called. getView picks one of three row kinds from the
 * item's class. Ticket rows go through one of three builders, and each builder ends with a play
 * button that passes the SmsItem and its built container to the SmsClickListener, followed by a
 * separator.
 */
package hu.gallerix.okoslotto.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.widgets.DrawView;
import hu.gallerix.okoslotto.model.widgets.NapiMazliDrawView;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.ClassUtils;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.TicketTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.Collectors;

public class SmsListAdapter extends BaseAdapter {

    /**
     * Mixed list holding "" for separators, GameType for group titles and SmsItem for tickets. It
     * stays null until the first notifyDataSetChanged call.
     */
    private ArrayList<Object> dataSet;
    /**
     * Enum values cached once; their declaration order fixes the order of the groups in the list.
     */
    private final GameType[] gameTypes = GameType.values();
    private Handler handler = new Handler();
    /**
     * Receives play-button taps from every ticket row this adapter builds.
     */
    SmsClickListener listener;

    public interface SmsClickListener {
        /**
         * templateView is the vertical container built for that ticket, holding its draw views,
         * the play button and the trailing separator.
         */
        void onPlayTicketButtonClicked(SmsItem smsItem, View templateView);
    }

    public SmsListAdapter(SmsClickListener listener) {
        super();

        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Reports an empty list before the data set has been built.
        return dataSet != null ? dataSet.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dataSet.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with an item when the data set is
        // rebuilt.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0, 1 and 2), so the
        // list keeps a separate recycling pool for each kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        // SmsItem is checked before GameType; anything else, in practice the "" separator entries,
        // falls to type 0.
        if (item instanceof SmsItem) {
            return 2; // sms szelvény
        } else if (item instanceof GameType) {
            return 1; // sms szelvény címe
        } else {
            return 0; // választó
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Object item = getItem(position);

        // A recycled view is reused only for separators and titles; ticket rows always get a new
        // container because their children vary from ticket to ticket.
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0: // separator
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.separator, parent, false);
                    // Separator rows are hidden, so the gap between groups takes no space; this is
                    // set only at inflation, and a recycled type-0 view already has it.
                    view.setVisibility(View.GONE);
                }
                break;
            case 1: // game type title
                if (view == null) {
                    // The title layout's first child must be the ImageView that gets the game's
                    // icon.
                    view = LayoutInflater.from(context).inflate(R.layout.view_favorite_title, parent, false);
                }
                GameType gameType = (GameType)item;
                LinearLayout titleContainer = (LinearLayout)view;
                // The title row shows only the icon; no text is set from the GameType here.
                ImageView iconView = (ImageView)titleContainer.getChildAt(0);
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), gameType.getIcon(), null);
                iconView.setImageDrawable(drawable);
                break;
            case 2: // ticket view
                Ticket ticket = ((SmsItem) item).getTicket();
                // Combination tickets of EUROJACKPOT, KENO and PUTTO skip the two-part combination
                // view and fall through to the multiple-fields view. For example, a combination
                // ticket of any other game type lands here.
                if (TicketTypeUtils.isCombinationTicket(ticket) && ticket.getGameType() != GameType.EUROJACKPOT && ticket.getGameType() != GameType.KENO && ticket.getGameType() != GameType.PUTTO) {
                    view = createCombinationView(context, item, parent);
                } else if (ticket instanceof NapiMazliTicket) {
                    view = createNapiMazliView(context, item, parent);
                } else {
                    view = createMultipleFieldsView(context, item, parent);
                }
                break;
        }

        // Keeps the row from holding focus itself, so the row does not take focus away from the
        // list.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        return view;
    }

    private View createNapiMazliView(Context context, Object item, ViewGroup parent) {
        SmsItem smsItem = (SmsItem) item;
        NapiMazliTicket ticket = (NapiMazliTicket) smsItem.getTicket();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Only fields in the COMPLETE state are shown; if none are complete, the container holds
        // just the play button and the separator.
        List<NapiMazliField> selectedFields = Java8Support.StreamSupport.of(ticket.getNapiMazliFields())
                .filter(field -> field.getState() == Field.State.COMPLETE)
                .collect(Collectors.toList());

        for (int i = 0; i < selectedFields.size(); i++) {
            NapiMazliField napiMazliField = selectedFields.get(i);
            NapiMazliDrawView view = (NapiMazliDrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.napi_mazli_draw_view, parent, false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
            layoutParams.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(layoutParams);

            view.setBet(napiMazliField.getBet());
            view.setYear(napiMazliField.getYear());
            view.setDateText(napiMazliField.getMonth(), napiMazliField.getDay());
            String text = parent.getContext().getString(NapiMazliDrawView.mapFieldIdToNameResId(napiMazliField.getSymbolId()));
            view.setFieldIdAndName(napiMazliField.getSymbolId(), text);
            view.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(napiMazliField.getSymbolId()));

            // Only the first shown field carries the header with the sent time and the draw
            // description; later fields show their data alone.
            if (i == 0) {
                view.setTitle(String.format(context.getString(R.string.sms_sent_text), DateUtils.DATE_AND_TIME_FORMAT.format(smsItem.getDate())));
                view.setDrawNumberTitle(ticket.getDrawDescription(context));

                view.setTitleStyle(R.style.FavoriteTitleText);
                view.setTitleStyle(R.style.body_xl18_bold);
                view.setDrawNumberTitleStyle(R.style.body_m14_medium);
            }

            linearLayout.addView(view);
        }

        // Unlike the other builders, this button has no top margin, so it sits directly under the
        // last draw view, which already has its own margin.
        LinearLayout playTicketButtonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.play_ticket_button, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
        layoutParams.setMargins(margin, 0, margin, margin);
        playTicketButtonLayout.setLayoutParams(layoutParams);

        Drawable buttonBackground = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.green_outlined, null);
        buttonBackground.setTint(ResourcesCompat.getColor(parent.getResources(), R.color.primary, null));
        Button button = playTicketButtonLayout.findViewById(R.id.play_ticket_button);
        button.setBackground(buttonBackground);
        // The container is captured whole, so at click time the listener also sees the button and
        // separator added after this line.
        button.setOnClickListener(view -> listener.onPlayTicketButtonClicked(smsItem, linearLayout));
        linearLayout.addView(playTicketButtonLayout);

        linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.separator, parent, false));

        return linearLayout;
    }

    private View createCombinationView(Context context, Object item, ViewGroup parent) {
        SmsItem smsItem = (SmsItem) item;
        Ticket ticket = smsItem.getTicket();
        // Needs at least one COMPLETE field, since element 0 is read unconditionally below.
        List<Field> selectedFields = Java8Support.StreamSupport.of(ticket.getFields())
                .filter(field -> field.getState() == Field.State.COMPLETE)
                .collect(Collectors.toList());

        // The first complete field serves twice: as a plain field for the fixed numbers and,
        // through ClassUtils.as, as a LottoCombinationField whose combination field fills the
        // second draw view.
        LottoCombinationField combinationFields = ClassUtils.as(selectedFields.get(0), LottoCombinationField.class);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The first DrawView shows the fixed numbers under the sent-time title and the draw
        // description.
        DrawView view = (DrawView) LayoutInflater.from(context).inflate(R.layout.view_draw, parent, false);
        view.init(ticket.getGameType(), selectedFields.get(0));
        view.setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
        view.setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
        view.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));

        view.setTitle(String.format(context.getString(R.string.sms_sent_text), DateUtils.DATE_AND_TIME_FORMAT.format(smsItem.getDate())));
        // The subtitle stacks the draw description, a blank line and the fixed-numbers heading.
        view.setSubTitle(ticket.getDrawDescription(context) + "\n\n" + context.getString(R.string.header_fix_numbers));

        view.setTitleTextStyle(R.style.body_xl18_bold);
        view.setSubTitleTextStyle(R.style.body_m14_medium);

        // Blocking descendant focus and clicks on the draw view leaves the play button as the only
        // tap target in the row.
        view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        view.setClickable(false);

        linearLayout.addView(view);

        // The variable is reused for the second DrawView, which shows the combination numbers
        // under a subtitle only, with no title.
        view = (DrawView) LayoutInflater.from(context).inflate(R.layout.view_draw, parent, false);
        view.init(ticket.getGameType(), combinationFields.getCombinationField());
        view.setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
        view.setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
        view.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));

        view.setSubTitle(context.getString(R.string.header_combination_numbers));

        view.setSubTitleTextStyle(R.style.body_m14_medium);

        view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        view.setClickable(false);

        linearLayout.addView(view);

        LinearLayout playTicketButtonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.play_ticket_button, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
        layoutParams.setMargins(margin, margin, margin, margin);
        playTicketButtonLayout.setLayoutParams(layoutParams);

        Drawable buttonBackground = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.green_outlined, null);
        buttonBackground.setTint(ResourcesCompat.getColor(parent.getResources(), R.color.primary, null));
        Button button = playTicketButtonLayout.findViewById(R.id.play_ticket_button);
        button.setBackground(buttonBackground);
        button.setOnClickListener(v -> listener.onPlayTicketButtonClicked(smsItem, linearLayout));
        linearLayout.addView(playTicketButtonLayout);

        linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.separator, parent, false));

        return linearLayout;
    }

    private View createMultipleFieldsView(Context context, Object item, ViewGroup parent) {
        SmsItem smsItem = (SmsItem) item;
        Ticket ticket = smsItem.getTicket();
        // Fields are chosen here by selected count rather than by COMPLETE state, and every field
        // with at least one pick gets its own draw view.
        Field[] allFields = ticket.getFields();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < allFields.length; i++) {
            if (allFields[i].getSelectedCount() > 0) {
                DrawView drawView = (DrawView) LayoutInflater.from(context).inflate(R.layout.view_draw, parent, false);
                drawView.init(ticket.getGameType(), allFields[i]);
                drawView.setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
                drawView.setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
                drawView.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
                // Circle view A is recoloured for every game; EUROJACKPOT also recolours circle C
                // and PUTTO circle B, so their extra number circles match the neutral look.
                if (ticket.getGameType() == GameType.EUROJACKPOT) {
                    drawView.getCircleViewC().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
                    drawView.getCircleViewC().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
                    drawView.getCircleViewC().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
                } else if (ticket.getGameType() == GameType.PUTTO) {
                    drawView.getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
                    drawView.getCircleViewB().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
                    drawView.getCircleViewB().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
                }

                // The title goes on the first field shown, which need not be the ticket's first
                // field.
                if (linearLayout.getChildCount() == 0) {
                    if (ticket.getGameType() == GameType.KENO) {
                        // For KENO the title also carries the draw date, or a fallback string when
                        // the SMS item has no draw date.
                        String drawDateText = smsItem.getDrawDate() != null ? DateUtils.DATE_FORMAT.format(smsItem.getDrawDate()) : context.getString(R.string.sms_sent_text_keno_no_data);
                        drawView.setTitle(String.format(context.getString(R.string.sms_sent_text_keno), DateUtils.DATE_AND_TIME_FORMAT.format(smsItem.getDate()), drawDateText));
                    } else {
                        drawView.setTitle(String.format(context.getString(R.string.sms_sent_text), DateUtils.DATE_AND_TIME_FORMAT.format(smsItem.getDate())));
                    }
                    drawView.setSubTitle(ticket.getDrawDescription(context));

                    drawView.setTitleTextStyle(R.style.FavoriteTitleText);
                    drawView.setTitleTextStyle(R.style.body_xl18_bold);
                    drawView.setSubTitleTextStyle(R.style.body_m14_medium);
                }

                // Same focus and click blocking as in the combination view, so taps on the row
                // reach only the play button.
                drawView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                drawView.setClickable(false);
                linearLayout.addView(drawView);
            }
        }

        // Button and separator are added after the loop, so they always close the row even when no
        // field had a selection.
        LinearLayout playTicketButtonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.play_ticket_button, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
        layoutParams.setMargins(margin, margin, margin, margin);
        playTicketButtonLayout.setLayoutParams(layoutParams);

        Drawable buttonBackground = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.green_outlined, null);
        buttonBackground.setTint(ResourcesCompat.getColor(parent.getResources(), R.color.primary, null));
        Button button = playTicketButtonLayout.findViewById(R.id.play_ticket_button);
        button.setBackground(buttonBackground);
        button.setOnClickListener(view -> listener.onPlayTicketButtonClicked(smsItem, linearLayout));
        linearLayout.addView(playTicketButtonLayout);

        linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.separator, parent, false));

        return linearLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        // The data set is rebuilt from the cache before the superclass notifies observers, so the
        // list reads the new items when it redraws.
        createDataSet();

        super.notifyDataSetChanged();
    }

    private void createDataSet() {
        HashMap<GameType, CacheService.SmsItemTreeSet> smsHashMap = CacheService.INSTANCE.getSms();

        // Counts every cached SMS across all game types to size the list up front.
        int size = 0;
        for (CacheService.SmsItemTreeSet set : smsHashMap.values()) {
            size += set.size();
        }
        // Capacity is an upper bound covering every item, one title per game type and a separator
        // between each pair. With three types holding 2, 0 and 1 items it reserves 3 + 3 + 2 = 8
        // slots, but only 6 entries are filled: title, 2 items, separator, title, 1 item.
        int seps = gameTypes.length - 1;
        dataSet = new ArrayList<>(size + gameTypes.length + seps);

        boolean first = true;

        for (GameType gameType : gameTypes) {
            // Every GameType needs an entry in the cache map, even an empty one, because size() is
            // called on the result directly.
            CacheService.SmsItemTreeSet list = smsHashMap.get(gameType);
            // Game types with no SMS add neither a title nor a separator.
            if (list.size() == 0) {
                continue;
            }
            // A separator goes before every group except the first, so none leads or trails the
            // list.
            if (first) {
                first = false;
            } else {
                dataSet.add("");
            }
            dataSet.add(gameType);
            // Items within a group keep the iteration order of their SmsItemTreeSet.
            dataSet.addAll(list);
        }
    }
}
