/*
 * Feeds a list view with the user's favorite tickets, grouped by game type and flattened into one
 * list of game-type headers, favorite items and empty-string separators. notifyDataSetChanged
 * rebuilds that list from CacheService before the base class redraws, so every refresh reads the
 * cache afresh, including those posted after a rename or deletion. getView picks one of three row
 * kinds by the item's class. For a favorite, it then picks one of three builders by ticket kind
 * and game. Each builder stacks the ticket's field views, attaches rename on long press of the
 * title and deletion to the first field view, then adds a play button that reports to the
 * FavoriteClickListener and a trailing separator.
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
import androidx.fragment.app.FragmentManager;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.dialogs.InputDialogFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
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
import hu.gallerix.okoslotto.utils.TicketTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.Collectors;

/**
 * Holds no list until notifyDataSetChanged first runs; until then getCount reports zero and no
 * rows are built.
 */
public class FavoriteListAdapter extends BaseAdapter {

    /**
     * Enum order sets the order of the groups in the list; read once and reused by every rebuild.
     */
    private final GameType[] gameTypes = GameType.values();
    /**
     * Told when a row's play button is tapped, with the favorite and the whole row container.
     */
    private FavoriteClickListener listener;
    /**
     * Flat row model: a GameType for a header, a FavoriteItem for a ticket, and an empty String
     * for a hidden separator. Null until the first rebuild, then replaced wholesale on each
     * rebuild rather than edited in place.
     */
    private ArrayList<Object> dataSet;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * adapter; used to defer list rebuilds out of dialog callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Used to show the rename and delete dialogs from row actions.
     */
    private FragmentManager fm;
    /**
     * The rename dialog holds its listener only weakly, so the adapter keeps the last one alive.
     */
    private InputDialogFragment.Listener renameListener;

    /**
     * Only stores collaborators; the list stays empty until notifyDataSetChanged is called.
     */
    public FavoriteListAdapter(FragmentManager fm, FavoriteClickListener onPlayButtonClicked) {
        this.fm = fm;
        listener = onPlayButtonClicked;
    }

    /**
     * Zero while no rebuild has happened, which keeps the framework from calling getItem on a null
     * list.
     */
    public int getCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    /**
     * Assumes a built list; only valid for positions below getCount.
     */
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    /**
     * Ids are just positions, so an item's id changes whenever a rebuild adds or removes rows
     * above it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns, so recycled views are only handed
        // back to rows of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(final int position) {
        // Anything that is neither a favorite nor a game type, in practice the empty-string
        // separator, maps to type 0.
        Object item = getItem(position);
        if (item instanceof FavoriteItem) {
            return 2;
        }
        if (item instanceof GameType) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //region Declaration
        Context context = parent.getContext();
        Object item = getItem(position);
        //endregion

        switch (getItemViewType(position)) {
            // A recycled view of this type is already a hidden separator, so it is returned as is.
            case 0: {
                // Separator rows are inflated hidden
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.separator, parent, false);
                    convertView.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                LinearLayout titleLayout;
                // Header rows recycle their view; only the icon changes between game types.
                if (convertView == null) {
                    titleLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_favorite_title, parent, false);
                } else {
                    titleLayout = (LinearLayout) convertView;
                }

                // The title layout must have an ImageView as its first child, or this cast fails.
                ImageView imageView = (ImageView) titleLayout.getChildAt(0);

                GameType type = (GameType) item;

                imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), type.getIcon(), null));
                // Making the header clickable lets it take its own taps instead of passing them to
                // the list as item clicks.
                titleLayout.setClickable(true);
                convertView = titleLayout;
                break;
            }
            case 2: {
                // Favorite rows ignore convertView and are built from scratch every time, since
                // their child count depends on the ticket's fields.
                Ticket ticket = ((FavoriteItem) item).getTicket();

                // A non-combination ticket, or any ticket of EUROJACKPOT, KENO or PUTTO, gets a
                // field-by-field view, with NapiMazliTicket using its own draw view; only
                // combination tickets of other games get the fixed-plus-combination view. The
                // first else pairs with the instanceof check, the second with this outer
                // condition. For example, a KENO combination ticket reaches
                // createMultipleFieldsView.
                if (!TicketTypeUtils.isCombinationTicket(ticket) || (ticket.getGameType() == GameType.EUROJACKPOT || ticket.getGameType() == GameType.KENO || ticket.getGameType() == GameType.PUTTO))
                    if (ticket instanceof NapiMazliTicket)
                        convertView = createNapiMazliView(context, item, parent);
                    else
                        convertView = createMultipleFieldsView(context, item, parent);
                else
                    convertView = createCombinationView(context, item, parent);
                break;
            }
        }

        // Applied to every row kind, so the row itself never takes focus.
        convertView.setFocusable(false);
        convertView.setFocusableInTouchMode(false);

        return convertView;
    }

    /**
     * Builds a vertical stack with one NapiMazliDrawView per COMPLETE field, then the play button
     * and a separator. With no complete field the row holds only the button and separator, and no
     * title or actions.
     */
    private View createNapiMazliView(Context context, Object item, ViewGroup parent) {
        FavoriteItem favoriteItem = (FavoriteItem) item;
        NapiMazliTicket ticket = (NapiMazliTicket) favoriteItem.getTicket();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Fields in other states are dropped, and the index i below counts within this filtered
        // list, not the ticket's field array.
        List<NapiMazliField> filteredFields = Java8Support.StreamSupport
                .of(ticket.getNapiMazliFields())
                .filter(x -> x.getState() == Field.State.COMPLETE)
                .collect(Collectors.toList());

        for (int i = 0; i < filteredFields.size(); i++) {
            NapiMazliField field = filteredFields.get(i);

            // Inflated against parent only for layout params; with attachToRoot false it is not
            // added to parent.
            NapiMazliDrawView napiMazliDrawView = (NapiMazliDrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.napi_mazli_draw_view, parent, false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
            layoutParams.setMargins(margin, margin, margin, margin);
            napiMazliDrawView.setLayoutParams(layoutParams);

            napiMazliDrawView.setBet(field.getBet());
            napiMazliDrawView.setYear(field.getYear());
            napiMazliDrawView.setDateText(field.getMonth(), field.getDay());
            // The symbol id drives both the shown name and the symbol image through
            // NapiMazliDrawView's mapping helpers.
            int nameResId = NapiMazliDrawView.mapFieldIdToNameResId(field.getSymbolId());
            String name = parent.getContext().getString(nameResId);
            napiMazliDrawView.setFieldIdAndName(field.getSymbolId(), name);
            napiMazliDrawView.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(field.getSymbolId()));
            // Only the first complete field carries the favorite's name, the draw description, and
            // the rename and delete hooks.
            if (i == 0) {
                napiMazliDrawView.setTitle(favoriteItem.getName());
                napiMazliDrawView.setDrawNumberTitle(ticket.getDrawDescription(context));
                napiMazliDrawView.setTitleStyle(R.style.body_xl18_bold);
                napiMazliDrawView.setDrawNumberTitleStyle(R.style.body_m14_medium);
                napiMazliDrawView.setTitleLongClickListener(v -> {
                    // Opens the rename dialog prefilled with the current name; the listener is
                    // also kept in renameListener so it stays reachable while the dialog is open.
                    InputDialogFragment newFragment = InputDialogFragment.newInstance(favoriteItem.getName(), R.string.dialog_title_favorite_name, R.string.header_favorite_name_dialog, 0);
                    newFragment.setListener(renameListener = s -> {
                        // Analytics label: game track name, ticket kind (always the normal label
                        // here), the draw count from the selected range's multiplier, and a joker
                        // tag when the ticket has a joker.
                        OLTAnalytics.trackEvent(
                                context.getString(R.string.ga_kedvencek),
                                context.getString(R.string.ga_kedvencek_atnevezes),
                                context.getString(ticket.getGameType().getTrackName()) + " - " + context.getString(R.string.ga_normal) + " - " + String.format(context.getString(R.string.ga_jatekok_veglegesites_sorsolasok), "" + ticket.getSelectedRange().getMultiplier()) + (ticket.getJoker() != null ? " " + context.getString(R.string.ga_fav_joker) : "")
                        );
                        // The new name is persisted at once, then the list is redrawn with it.
                        favoriteItem.setName(s);
                        CacheService.INSTANCE.saveFavoriteData();
                        // Posting defers the rebuild until the dialog callback has returned;
                        // notifyDataSetChanged then reloads the list from the cache with the new
                        // name.
                        handler.post(this::notifyDataSetChanged);
                    });
                    newFragment.show(fm, "favorite_name");
                    // Returning true consumes the long press.
                    return true;
                });
                napiMazliDrawView.setDeleteAction(() -> {
                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_confirm_favorite_deletion, R.string.btn_cancel, R.string.btn_delete);
                    // Only a false result from the dialog callback tracks and removes the
                    // favorite; a true result leaves it in place.
                    alertDialogFragment.setCallback(confirmed -> {
                        if (!confirmed) {
                            OLTAnalytics.trackEvent(
                                    context.getString(R.string.ga_kedvencek),
                                    context.getString(R.string.ga_kedvencek_torles),
                                    context.getString(ticket.getGameType().getTrackName()) + " - " + context.getString(R.string.ga_normal) + " - " + String.format(context.getString(R.string.ga_jatekok_veglegesites_sorsolasok), "" + ticket.getSelectedRange().getMultiplier()) + (ticket.getJoker() != null ? " " + context.getString(R.string.ga_fav_joker) : "")
                            );
                            // Removal goes through CacheService, the source the next rebuild
                            // reads, so the row disappears after the posted refresh.
                            CacheService.INSTANCE.deleteFavorite(favoriteItem);
                            handler.post(this::notifyDataSetChanged);
                        }
                    });
                    alertDialogFragment.show(fm, "confirm_favorite_deletion");
                });
            }

            linearLayout.addView(napiMazliDrawView);
        }

        // The play button sits below the fields with side and bottom margins but no top margin.
        LinearLayout playTicketButtonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.play_ticket_button, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
        layoutParams.setMargins(margin, 0, margin, margin);
        playTicketButtonLayout.setLayoutParams(layoutParams);

        // The outlined background is tinted with the primary color before it is set on the button.
        Drawable background = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.green_outlined, null);
        background.setTint(ResourcesCompat.getColor(parent.getResources(), R.color.primary, null));

        Button playTicketButton = playTicketButtonLayout.findViewById(R.id.play_ticket_button);
        playTicketButton.setBackground(background);

        // The callback gets the whole stacked layout, not just the button.
        playTicketButton.setOnClickListener(v -> listener.onPlayTicketButtonClicked(favoriteItem, linearLayout));

        linearLayout.addView(playTicketButtonLayout);

        // This separator is visible and closes the row, unlike the hidden separator rows the list
        // puts between items.
        linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.separator, parent, false));

        return linearLayout;
    }

    /**
     * Shows a combination ticket as two draw views: the first COMPLETE field as fixed numbers with
     * the title and actions, then that field's combination part as combination numbers. Needs at
     * least one COMPLETE field, since fields.get(0) throws on an empty list.
     */
    private View createCombinationView(Context context, Object item, ViewGroup parent) {
        FavoriteItem favoriteItem = (FavoriteItem) item;
        Ticket ticket = favoriteItem.getTicket();

        List<Field> fields = Java8Support.StreamSupport.of(ticket.getFields()).filter(x -> x.getState() == Field.State.COMPLETE).collect(Collectors.toList());

        // The first complete field's combination part feeds the second draw view below.
        LottoCombinationField combinationField = ClassUtils.as(fields.get(0), LottoCombinationField.class);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        DrawView fieldDrawView = (DrawView) LayoutInflater.from(context).inflate(R.layout.view_draw, parent, false);
        fieldDrawView.init(ticket.getGameType(), fields.get(0));

        // Neutral border, fill and text colors replace the defaults for circle A.
        fieldDrawView.setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
        fieldDrawView.setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
        fieldDrawView.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));

        fieldDrawView.setTitle(favoriteItem.getName());
        // One subtitle text: the draw description, a blank line, then the fixed-numbers header.
        fieldDrawView.setSubTitle(ticket.getDrawDescription(context) + "\n\n" + context.getString(R.string.header_fix_numbers));
        fieldDrawView.setTitleTextStyle(R.style.body_xl18_bold);
        fieldDrawView.setSubTitleTextStyle(R.style.body_m14_medium);

        // Blocking descendant focus and turning off clicks keep the draw view display-only inside
        // the row; alpha 1 makes it fully opaque.
        fieldDrawView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fieldDrawView.setClickable(false);
        fieldDrawView.setAlpha(1);

        // Same rename flow as the other builders, but the analytics label names the combination
        // kind.
        fieldDrawView.setTitleLongClickListener(v -> {
            InputDialogFragment newFragment = InputDialogFragment.newInstance(favoriteItem.getName(), R.string.dialog_title_favorite_name, R.string.header_favorite_name_dialog, 0);
            newFragment.setListener(renameListener = s -> {
                OLTAnalytics.trackEvent(
                        context.getString(R.string.ga_kedvencek),
                        context.getString(R.string.ga_kedvencek_atnevezes),
                        context.getString(ticket.getGameType().getTrackName()) + " - " + context.getString(R.string.ga_combination) + " - " + String.format(context.getString(R.string.ga_jatekok_veglegesites_sorsolasok), "" + ticket.getSelectedRange().getMultiplier()) + (ticket.getJoker() != null ? " " + context.getString(R.string.ga_fav_joker) : "")
                );
                favoriteItem.setName(s);
                CacheService.INSTANCE.saveFavoriteData();
                handler.post(this::notifyDataSetChanged);
            });
            newFragment.show(fm, "favorite_name");
            return true;
        });
        // Same confirmation flow as the other builders; the tracked label uses the combination
        // kind.
        fieldDrawView.setDeleteAction(() -> {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_confirm_favorite_deletion, R.string.btn_cancel, R.string.btn_delete);
            alertDialogFragment.setCallback(confirmed -> {
                if (!confirmed) {
                    OLTAnalytics.trackEvent(
                            context.getString(R.string.ga_kedvencek),
                            context.getString(R.string.ga_kedvencek_torles),
                            context.getString(ticket.getGameType().getTrackName()) + " - " + context.getString(R.string.ga_combination) + " - " + String.format(context.getString(R.string.ga_jatekok_veglegesites_sorsolasok), "" + ticket.getSelectedRange().getMultiplier()) + (ticket.getJoker() != null ? " " + context.getString(R.string.ga_fav_joker) : "")
                    );
                    CacheService.INSTANCE.deleteFavorite(favoriteItem);
                    handler.post(this::notifyDataSetChanged);
                }
            });
            alertDialogFragment.show(fm, "confirm_favorite_deletion");
        });

        linearLayout.addView(fieldDrawView);

        DrawView combinationDrawView = (DrawView) LayoutInflater.from(context).inflate(R.layout.view_draw, parent, false);
        // The second view shows only the combination numbers, with no title and no actions.
        combinationDrawView.init(ticket.getGameType(), combinationField.getCombinationField());

        combinationDrawView.setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
        combinationDrawView.setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
        combinationDrawView.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));

        combinationDrawView.setSubTitle(context.getString(R.string.header_combination_numbers));
        combinationDrawView.setSubTitleTextStyle(R.style.body_m14_medium);

        combinationDrawView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        combinationDrawView.setClickable(false);
        combinationDrawView.setAlpha(1);

        linearLayout.addView(combinationDrawView);

        LinearLayout playTicketButtonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.play_ticket_button, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the other builders, the play button here gets only a top margin.
        layoutParams.setMargins(0, (int) parent.getResources().getDimension(R.dimen.margin_standard), 0, 0);
        playTicketButtonLayout.setLayoutParams(layoutParams);

        Drawable background = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.green_outlined, null);
        background.setTint(ResourcesCompat.getColor(parent.getResources(), R.color.primary, null));

        Button playTicketButton = playTicketButtonLayout.findViewById(R.id.play_ticket_button);
        playTicketButton.setBackground(background);

        playTicketButton.setOnClickListener(v -> listener.onPlayTicketButtonClicked(favoriteItem, linearLayout));

        linearLayout.addView(playTicketButtonLayout);

        linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.separator, parent, false));

        return linearLayout;
    }

    /**
     * Builds one DrawView per field with at least one selected number, checking selection count
     * rather than field state. Skipped fields mean a field's index and its shown position can
     * differ.
     */
    private View createMultipleFieldsView(Context context, Object item, ViewGroup parent) {
        FavoriteItem favoriteItem = (FavoriteItem) item;
        Ticket ticket = favoriteItem.getTicket();

        Field[] fields = ticket.getFields();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.getSelectedCount() > 0) {
                DrawView drawView = (DrawView) LayoutInflater.from(context).inflate(R.layout.view_draw, parent, false);
                drawView.init(ticket.getGameType(), field);

                drawView.setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
                drawView.setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
                drawView.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));

                // EUROJACKPOT also recolors circle C and PUTTO circle B, on top of circle A, which
                // is set for every game.
                if (ticket.getGameType() == GameType.EUROJACKPOT) {
                    drawView.getCircleViewC().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
                    drawView.getCircleViewC().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
                    drawView.getCircleViewC().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
                }
                else if (ticket.getGameType() == GameType.PUTTO) {
                    drawView.getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
                    drawView.getCircleViewB().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
                    drawView.getCircleViewB().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
                }

                // The title, rename and delete attach to the first field shown, which need not be
                // the ticket's first field.
                if (linearLayout.getChildCount() == 0) {
                    drawView.setTitle(favoriteItem.getName());
                    drawView.setSubTitle(ticket.getDrawDescription(context));
                    drawView.setTitleTextStyle(R.style.body_xl18_bold);
                    drawView.setSubTitleTextStyle(R.style.body_m14_medium);

                    // Combination tickets of EUROJACKPOT, KENO and PUTTO also arrive here, so the
                    // ticket class's TicketType annotation picks the analytics label; a class
                    // without the annotation counts as normal.
                    boolean isCombinationTicket = ticket.getClass().getAnnotation(TicketType.class) != null && ticket.getClass().getAnnotation(TicketType.class).isCombinationMode();
                    drawView.setTitleLongClickListener(v -> {
                        InputDialogFragment newFragment = InputDialogFragment.newInstance(favoriteItem.getName(), R.string.dialog_title_favorite_name, R.string.header_favorite_name_dialog, 0);
                        newFragment.setListener(renameListener = s -> {
                            OLTAnalytics.trackEvent(
                                    context.getString(R.string.ga_kedvencek),
                                    context.getString(R.string.ga_kedvencek_atnevezes),
                                    context.getString(ticket.getGameType().getTrackName()) + " - " + context.getString(isCombinationTicket ? R.string.ga_combination : R.string.ga_normal) + " - " + String.format(context.getString(R.string.ga_jatekok_veglegesites_sorsolasok), "" + ticket.getSelectedRange().getMultiplier()) + (ticket.getJoker() != null ? " " + context.getString(R.string.ga_fav_joker) : "")
                            );
                            favoriteItem.setName(s);
                            CacheService.INSTANCE.saveFavoriteData();
                            handler.post(this::notifyDataSetChanged);
                        });
                        newFragment.show(fm, "favorite_name");
                        return true;
                    });
                    drawView.setDeleteAction(() -> {
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_confirm_favorite_deletion, R.string.btn_cancel, R.string.btn_delete);
                        alertDialogFragment.setCallback(confirmed -> {
                            if (!confirmed) {
                                OLTAnalytics.trackEvent(
                                        context.getString(R.string.ga_kedvencek),
                                        context.getString(R.string.ga_kedvencek_torles),
                                        context.getString(ticket.getGameType().getTrackName()) + " - " + context.getString(isCombinationTicket ? R.string.ga_combination : R.string.ga_normal) + " - " + String.format(context.getString(R.string.ga_jatekok_veglegesites_sorsolasok), "" + ticket.getSelectedRange().getMultiplier()) + (ticket.getJoker() != null ? " " + context.getString(R.string.ga_fav_joker) : "")
                                );
                                CacheService.INSTANCE.deleteFavorite(favoriteItem);
                                handler.post(this::notifyDataSetChanged);
                            }
                        });
                        alertDialogFragment.show(fm, "confirm_favorite_deletion");
                    });
                }

                // Applied to every shown field view, not only the first.
                drawView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                drawView.setClickable(false);
                drawView.setAlpha(1);

                linearLayout.addView(drawView);
            }
        }

        LinearLayout playTicketButtonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.play_ticket_button, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All four margins here, whereas the other builders leave out the top or the bottom.
        int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
        layoutParams.setMargins(margin, margin, margin, margin);
        playTicketButtonLayout.setLayoutParams(layoutParams);

        Drawable background = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.green_outlined, null);
        background.setTint(ResourcesCompat.getColor(parent.getResources(), R.color.primary, null));

        Button playTicketButton = playTicketButtonLayout.findViewById(R.id.play_ticket_button);
        playTicketButton.setBackground(background);

        playTicketButton.setOnClickListener(v -> listener.onPlayTicketButtonClicked(favoriteItem, linearLayout));

        linearLayout.addView(playTicketButtonLayout);

        linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.separator, parent, false));

        return linearLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is rebuilt from CacheService before the base class tells observers, so every
        // refresh, from outside or from the posted dialog callbacks, shows the cache's current
        // state.
        createDataSet();
        super.notifyDataSetChanged();
    }

    private void createDataSet() {
        // Expects an entry for every GameType; a missing key gives null, and size() on it throws.
        HashMap<GameType, CacheService.FavoriteItemTreeSet> cachedData = CacheService.INSTANCE.getFavorites();

        // Capacity is only an upper bound: one header per game type, though empty types get none,
        // plus every item, plus one separator fewer than items. With no favorites it is
        // gameTypes.length minus one.
        int initialCapacity = gameTypes.length;  // Kategóriák fejlècei
        int itemCount = 0;

        for (CacheService.FavoriteItemTreeSet items : cachedData.values()) {
            itemCount += items.size();
        }

        initialCapacity += itemCount;       // Tételek száma

        // Separators come to exactly items minus one, as the trace below shows: two KENO favorites
        // A and B and one PUTTO favorite C give KENO, A, "", B, "", PUTTO, C.
        initialCapacity += (itemCount - 1); // Szeparátorok száma

        dataSet = new ArrayList<>(initialCapacity);

        // isFirst is true while nothing has been added, for headers, and while the current group
        // has no item yet, for items.
        boolean isFirst = true;

        for (GameType gameType : gameTypes) {
            CacheService.FavoriteItemTreeSet favoriteItems = cachedData.get(gameType);
            // Empty groups add neither a header nor a separator.
            if (favoriteItems.size() != 0) {
                // A separator goes before every header except the first non-empty group's.
                if (!isFirst) {
                    dataSet.add("");
                }
                else
                    isFirst = false;

                dataSet.add(gameType);

                // Reset for this group's items: the first item follows its header directly, and
                // each later one gets a separator before it. After the loop isFirst is false,
                // which puts a separator before the next header.
                isFirst = true;
                for (FavoriteItem item : favoriteItems) {
                    if (!isFirst)
                        dataSet.add("");
                    else
                        isFirst = false;

                    dataSet.add(item);
                }
            }
        }
    }

    /**
     * Receives the favorite whose play button was tapped and the row container that holds its
     * views.
     */
    public interface FavoriteClickListener {
        void onPlayTicketButtonClicked(final FavoriteItem item, View v);
    }
}
