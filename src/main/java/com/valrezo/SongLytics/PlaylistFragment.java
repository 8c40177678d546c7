/*
 * Edits a live playlist's rules and saves it. The playlist is parsed from the "ll" argument or
 * built with a unique default name. Its first query is shown as rows: the name, the limit
 * ordering, the maximum song count, each rule, an optional explicit row and an add-rule row.
 * Clicks open dialogs or post token objects to PlaylistTask, whose prepare rewrites that first
 * query and calls reload, so a RefreshRequest rebuilds the rows. onResultReady then replaces the
 * contents of the static items list that the adapter shows. Saving sends the serialized playlist
 * to a server and, when the reply begins with "success", hands it back to the calling activity and
 * closes.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.GenreTable;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;
import spotify.music.playlist.maker.R;

public final class PlaylistFragment extends Fragment {

    /**
     * Rows shown by the adapter, in the order RefreshRequest builds them. The adapter is
     * constructed over this same list instance, so replacing its contents and notifying is enough
     * to redraw. Being static, it is shared by every instance of this fragment, and onDestroy
     * clears it.
     */
    public static final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Handles every token posted by this screen, not only saves. It is created in onCreate, used
     * from the listeners set up in onCreateView, and quit and nulled in onDestroy.
     */
    PlaylistTask saveTask;
    private PlaylistAdapter adapter;
    private LiveList playlist;
    private View rootView = null;
    private ListView listView;
    private View listHolder;
    private View noInternetsView;
    /**
     * The rule the user last opened or long-pressed. RuleChange treats it as the rule being
     * replaced. Null means the dialog was opened for a brand-new rule, so the returned rule is
     * added instead.
     */
    private static LiveList.QueryRequest.QueryItem selectedRule;
    /**
     * 0 means no network and 2 means network available. updateViewState has no case for any other
     * value.
     */
    private int connectionState = 2;
    private int primaryColor;
    private int secondaryColor;
    private int tertiaryColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because the PlaylistTask constructor calls getActivity() on this fragment,
        // and the fragment is already attached to its activity by the time onCreate runs.
        saveTask = new PlaylistTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_view_playlist, container, false);
        // The "ll" argument carries a serialized LiveList. If parsing fails, the error is logged
        // and playlist stays null, so the default branch below builds one.
        if (getArguments() != null) {
            if (getArguments().containsKey("ll")) {
                String param = getArguments().getString("ll");
                try {
                    playlist = new LiveList(param);
                } catch (org.json.simple.parser.ParseException e) {
                    Logger.logThrowable(e);
                }
            }
        }

        if (playlist == null) {
            playlist = new LiveList();
            // create a new playlist with a name not used by any existing playlist
            String original = getString(R.string.live_list);
            String name = original;
            final ArrayList<PlaylistItem> pList = PlaylistsFragment.playlists;
            int counter = 1;
            // Finds a name no existing playlist uses. On a match the name takes the next counter
            // suffix and i is set to -1, so the loop increment restarts the scan at index 0. For
            // example, with X and X 1 present, X becomes X 1, the scan restarts, X 1 becomes X 2,
            // the scan restarts and finds nothing, so the result is X 2.
            for (int i = 0; i < pList.size(); i++) {
                if (pList.get(i).getName().equals(name)) {
                    name = original + " " + String.valueOf(counter);
                    counter++;
                    i = -1;
                }
            }

            try {
                // The name is stored through setSearchText, and getSearchText reads it back for
                // the name row, the rename dialog and NameChange.
                playlist.setSearchText(name);
                // Default criteria: a single rule built from (0, 100), order 0 and limit 50. Any
                // exception is logged and leaves the playlist with only what was set before the
                // failure.
                LiveList.QueryRequest.QueryItem rule = new LiveList.QueryRequest.QueryItem(0, 100);
                LiveList.QueryRequest criteria = new LiveList.QueryRequest();

                criteria.addItem(rule);
                criteria.setOrder(0);
                criteria.setLimit(50);
                playlist.addQuery(criteria);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }

        rootView.findViewById(R.id.cancel_save).setVisibility(View.VISIBLE);

        final TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult means the caller gets the default canceled result
                // and no "playlist" extra.
                getActivity().finish();
            }


        });
        final TextView save = (TextView) rootView.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the token. onResult shows the saving toast for it, and prepare
                // performs the upload.
                saveTask.post(saveTask.new SaveRequest());
            }
        });

        rootView.findViewById(R.id.cancel_save_div).setBackgroundColor(getResources().getColor(R.color.list_item_line_one));
        cancel.setTextColor(getResources().getColor(R.color.list_item_line_one));
        save.setTextColor(getActivity().getResources().getColor(R.color.list_item_line_one));


        noInternetsView = rootView.findViewById(R.id.no_internets);
        listHolder = rootView.findViewById(R.id.listHolder);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        // Kept hidden until updateViewState decides between the list and the no-network view.
        listHolder.setVisibility(View.GONE);

        // Only rule rows (QueryItem, including the explicit row) offer removal, behind a
        // confirmation dialog. Returning true for every row consumes the long press, so the click
        // listener does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Object obj = items.get(i);
                if (obj instanceof LiveList.QueryRequest.QueryItem) {
                    selectedRule = (LiveList.QueryRequest.QueryItem) obj;

                    final DialogHelper dialogHelper = new DialogHelper(getActivity()).init();
                    dialogHelper.setMessage(R.string.are_you_sure);
                    dialogHelper.setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts removal of the rule recorded by this long press. The dialog is
                            // dismissed right away, and the list changes later when RemoveRule
                            // triggers a reload.
                            saveTask.post(saveTask.new RemoveRule(selectedRule));
                            dialogHelper.dialog.dismiss();
                        }
                    });
                    dialogHelper.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dialog.dismiss();
                        }
                    });
                    dialogHelper.show();

                }

                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Activity a = getActivity();
                // The dialogs need the fragment manager of a live activity, so clicks are ignored
                // while the activity is missing or finishing.
                if (a != null && !a.isFinishing()) {

                    final Object obj = items.get(i);
                    if (obj instanceof RuleItem) {
                        RuleItem ruleItem = (RuleItem) obj;
                        // Type 1 opens the sort order dialog and type 2 the maximum songs dialog,
                        // each with the row's current value. Any other type has no case and opens
                        // nothing.
                        switch (ruleItem.type) {
                            case 1:
                                SortOrderDialog.show(getFragmentManager(), ruleItem.value);
                                break;
                            case 2:
                                MaxSongsDialog.show(getFragmentManager(), ruleItem.value);
                                break;
                        }

                    } else if (obj instanceof LiveList.QueryRequest.QueryItem) {
                        LiveList.QueryRequest.QueryItem rule = (LiveList.QueryRequest.QueryItem) obj;
                        // Recorded so that the RuleChange coming back from the dialog replaces
                        // this rule rather than adding a second copy.
                        selectedRule = rule;
                        LimitedByDialog.show(getFragmentManager(), rule);
                    } else if (obj instanceof NewRuleItem) {
                        // Clearing selectedRule makes RuleChange add the returned rule instead of
                        // removing anything first.
                        selectedRule = null;
                        final LiveList.QueryRequest.QueryItem rule = new LiveList.QueryRequest.QueryItem("");
                        LimitedByDialog.show(getFragmentManager(), rule);
                    } else if (obj instanceof NameItem) {
                        TextInputDialog.open(getFragmentManager(), playlist.getSearchText());
                    }
                }
            }
        });

        // The adapter is reused if this fragment already built one, and is reattached to the new
        // ListView.
        if (adapter == null) {
            adapter = new PlaylistAdapter(this, items);
        }
        listView.setAdapter(adapter);

        primaryColor = getResources().getColor(R.color.search_main_item_dark);
        secondaryColor = getResources().getColor(R.color.search_secondary_item_dark);
        tertiaryColor = getResources().getColor(R.color.search_tertiary_item_dark);

        updateViewState();
        return rootView;
    }

    private void updateViewState() {
        connectionState = 2;

        // State is recomputed from scratch on every call, so regaining the network switches back
        // to the list on the next call.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            connectionState = 0;
        }

        switch (connectionState) {
            case 0:
                noInternetsView.setVisibility(View.VISIBLE);
                listHolder.setVisibility(View.GONE);
                break;
            case 2:
                noInternetsView.setVisibility(View.GONE);
                listHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Session.resume();

        updateViewState();
        // onCreateView never posts a refresh, so this reload is what first fills the rows. It runs
        // again on every resume.
        saveTask.reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Detaching the adapter and the listeners drops the view's references to callbacks
            // that capture this fragment.
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnLongClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView = null;
        }
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            saveTask.quit();
            saveTask = null;
        }

        // items is static, so it is emptied here, otherwise the next instance would start out
        // showing this instance's rows.
        items.clear();
    }

    /**
     * Adapter over the shared items list that picks a layout and a binding per row class. It holds
     * the activity and the fragment through weak references, and getView calls get() on them
     * expecting both to still be alive while the list draws.
     */
    static final class PlaylistAdapter extends ArrayAdapter<Object> {
        WeakReference<Context> contextRef;
        WeakReference<PlaylistFragment> fragmentRef;

        PlaylistAdapter(PlaylistFragment fragment, List<Object> objects) {
            // getView is overridden for every row class built by RefreshRequest, so the layout and
            // text view id given here only satisfy the ArrayAdapter constructor.
            super(fragment.getActivity(), R.layout.list_item_playlist, R.id.art, objects);
            contextRef = new WeakReference<Context>(fragment.getActivity());
            fragmentRef = new WeakReference<PlaylistFragment>(fragment);
        }

        /**
         * QueryItem maps to 0, RuleItem to 1, NameItem to 3, and anything else, such as
         * NewRuleItem, to 2. Every result must stay below getViewTypeCount, so adding a row class
         * means raising that count too.
         */
        @Override
        public int getItemViewType(int position) {
            final Object _item = getItem(position);
            if (_item instanceof LiveList.QueryRequest.QueryItem) return 0;
            if (_item instanceof RuleItem) return 1;
            if (_item instanceof NameItem) return 3;
            else return 2;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Object _item = getItem(position);

            if (_item instanceof LiveList.QueryRequest.QueryItem) {
                RuleRowViewHolder holder = null;
                // A recycled view is reused only when its tag is this row's holder class;
                // otherwise a fresh view is inflated and tagged.
                if (convertView != null && convertView.getTag() instanceof RuleRowViewHolder) {
                    holder = (RuleRowViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    holder = new RuleRowViewHolder();
                    convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_two_line_with_art, parent, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.art);
                    holder.icon.setImageResource(R.drawable.ic_edit_rule);
                    holder.title = (TextView) convertView.findViewById(R.id.line1);
                    holder.subtitle = (TextView) convertView.findViewById(R.id.line2);
                    convertView.setTag(holder);
                }
                LiveList.QueryRequest.QueryItem rule = (LiveList.QueryRequest.QueryItem) _item;
                String title = "";
                // Maps the rule kind to its label. Kind 4 and any unlisted kind keep an empty
                // label, so the row shows only the space and the condition label.
                switch (rule.getType()) {
                    case 0:
                        title = fragmentRef.get().getString(R.string.rating);
                        break;
                    case 1:
                        title = fragmentRef.get().getString(R.string.playcount);
                        break;
                    case 2:
                        title = fragmentRef.get().getString(R.string.skip_count);
                        break;
                    case 3:
                        title = fragmentRef.get().getString(R.string.is_podcast);
                        break;
                    case 5:
                        title = fragmentRef.get().getString(R.string.last_played);
                        break;
                    case 6:
                        title = fragmentRef.get().getString(R.string.last_skipped);
                        break;
                    case 7:
                        title = fragmentRef.get().getString(R.string.title);
                        break;
                    case 8:
                        title = fragmentRef.get().getString(R.string.artist);
                        break;
                    case 9:
                        title = fragmentRef.get().getString(R.string.genre);
                        break;
                    case 10:
                        title = fragmentRef.get().getString(R.string.explicit);
                        break;
                    case 11:
                        title = fragmentRef.get().getString(R.string.playlist);
                        break;
                }

                title += " ";
                title += AppHelpers.getConditionLabel(rule);
                holder.title.setText(title);
                String ruleValue = "";
                switch (rule.getType()) {
                    case 5:
                    case 6:
                        // last played and last skipped are displayed as dates
                        Long millis = Long.parseLong(rule.getValue());
                        // The stored value is epoch milliseconds, shown in the device's short date
                        // format.
                        Date d = new Date(millis);
                        ruleValue = DateFormat.getDateFormat(MTApp.instance2).format(d);
                        break;
                    case 0:
                        // rating is stored scaled by 20
                        ruleValue = String.valueOf(Float.valueOf(rule.getValue()) / 20);
                        break;
                    case 9:
                        // genre
                        ruleValue = GenreTable.joinGenreNames(rule.getValues(), new StringBuilder());
                        break;
                    case 10:
                        String[] explicitOptions = {
                                fragmentRef.get().getString(R.string.only),
                                fragmentRef.get().getString(R.string.no_cap),
                                fragmentRef.get().getString(R.string.either)
                        };

                        // This row shows the criteria's explicit setting, not the rule's value: 0
                        // shows "either", 1 shows "only", anything else shows "no_cap".
                        int explicit = 0;
                        // explicit
                        try {
                            // The explicit setting is read from the playlist's first query, the
                            // same one prepare rebuilds. For example, offset 1 shows "only", 2
                            // shows "no_cap" and 0 shows "either". A parse failure is logged and
                            // leaves the subtitle empty.
                            LiveList.QueryRequest criteria = new LiveList.QueryRequest(fragmentRef.get().playlist.getQueries().getJsonObject(0));

                            explicit = criteria.getOffset();
                            switch (explicit) {
                                case 0:
                                    ruleValue = explicitOptions[2];
                                    break;
                                case 1:
                                    ruleValue = explicitOptions[0];
                                    break;
                                default:
                                    ruleValue = explicitOptions[1];
                                    break;
                            }
                        } catch (org.json.simple.parser.ParseException e) {
                            Logger.logThrowable(e);
                        }

                        break;
                    default:
                        ruleValue = rule.getValue();
                        break;
                }
                holder.subtitle.setText(ruleValue);

            } else if (_item instanceof RuleItem) {
                RuleViewHolder holder = null;
                if (convertView != null && convertView.getTag() instanceof RuleViewHolder) {
                    holder = (RuleViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    holder = new RuleViewHolder();
                    convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_two_line_with_art, parent, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.art);
                    holder.icon.setImageResource(R.drawable.ic_edit_qualifier);
                    holder.title = (TextView) convertView.findViewById(R.id.line1);
                    holder.subtitle = (TextView) convertView.findViewById(R.id.line2);
                    convertView.setTag(holder);
                }
                RuleItem ruleItem = (RuleItem) _item;
                String title;
                String subtitle;
                switch (ruleItem.type) {

                    case 1:
                        title = fragmentRef.get().getString(R.string.limited_by);
                        // The stored order value is turned into an index into the sort option
                        // labels, and the label at that index becomes the subtitle.
                        int sortIndex = SortOrderDialog.toSortIndex(ruleItem.value);
                        subtitle = SortOrderDialog.getSortOptions()[sortIndex];
                        break;
                    case 2:
                        title = fragmentRef.get().getString(R.string.maximum_number_of_songs);
                        // The limit is shown as a plain number. For the default criteria that is
                        // 50.
                        subtitle = String.valueOf(ruleItem.value);
                        break;

                    // RefreshRequest creates only types 1 and 2, so this branch is reached only by
                    // a RuleItem built with some other type, including a RuleItem whose type was
                    // left at 0.
                    case 0:
                    default:

                        title = fragmentRef.get().getString(R.string.sort_by);

                        switch (ruleItem.value) {
                            case 0:
                                subtitle = fragmentRef.get().getString(R.string.last_played);
                                break;
                            case 1:
                                subtitle = fragmentRef.get().getString(R.string.last_played);
                                break;
                            case 2:
                            case 3:
                                subtitle = fragmentRef.get().getString(R.string.last_played);
                                break;
                            default:
                                subtitle = fragmentRef.get().getString(R.string.last_played);
                        }
                        break;
                }

                holder.title.setText(title);
                holder.subtitle.setText(subtitle);
            } else if (_item instanceof NewRuleItem) {
                NewRuleViewHolder holder = null;
                if (convertView != null && convertView.getTag() instanceof NewRuleViewHolder) {
                    holder = (NewRuleViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    holder = new NewRuleViewHolder();
                    // The add-rule row binds no data. Its holder only marks the recycled view as
                    // this row's kind.
                    convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_new_rule, parent, false);

                    convertView.setTag(holder);
                }
            }else if (_item instanceof NameItem) {
                NameViewHolder holder = null;
                if (convertView != null && convertView.getTag() instanceof NameViewHolder) {
                    holder = (NameViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    holder = new NameViewHolder();
                    convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_rename_livelist, parent, false);
                    holder.nameView = (EditText) convertView.findViewById(R.id.playlist_name);

                    // Tapping the name field opens TextInputDialog with the current name, rather
                    // than relying on the field's own text.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PlaylistFragment pf = fragmentRef.get();
                            TextInputDialog.open(pf.getFragmentManager(),pf.playlist.getSearchText());
                        }
                    });
                    convertView.setTag(holder);
                }

                // Rebound from the playlist on every draw, so after a NameChange and reload the
                // row shows the new name.
                holder.nameView.setText(fragmentRef.get().playlist.getSearchText());
            }

            return convertView;
        }

        private PlaylistAdapter() {
            super(null, 0);
        }

        final class RuleRowViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView subtitle;
        }

        final class RuleViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView subtitle;
        }

        final class NameViewHolder {
            public TextView nameView;
        }

        final class NewRuleViewHolder {

        }

    }

    /**
     * Turns each screen event into a token. prepare does the work for the token's class and
     * returns a result, and onResultReady applies the results of RefreshRequest and SaveRequest.
     * Every edit branch writes the changed criteria back by clearing the playlist and adding it as
     * its only query, and ends with reload.
     */
    final class PlaylistTask extends ActivityHandler {

        public PlaylistTask() {
            super("femp", PlaylistFragment.this.getActivity(), true, true, 0, Logger.getInstance());
        }

        @Override
        public void onResult(Object token) {
            if (token instanceof SaveRequest) {
                final Activity activity = PlaylistFragment.this.getActivity();
                Toast.makeText(activity, R.string.saving_playlist, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public Object prepare(Object token) {
            // Builds rows in this fixed order: name, limited-by, max songs, each stored rule, an
            // explicit row when the offset is nonzero, then the add-rule row. Any exception
            // returns null, which onResultReady skips, so the old rows stay on screen.
            if (token instanceof RefreshRequest) {
                final ArrayList<Object> newItems = new ArrayList<Object>();

                try {
                    NameItem nameItem = new NameItem();
                    newItems.add(nameItem);

                    // Only query index 0 is ever read or rewritten on this screen.
                    LiveList.QueryRequest criteria = new LiveList.QueryRequest(playlist.getQueries().getJsonObject(0));

                    RuleItem limitBy = new RuleItem();
                    limitBy.type = 1; // limited by
                    limitBy.value = criteria.getOrder();
                    newItems.add(limitBy);

                    RuleItem maxItem = new RuleItem();
                    maxItem.type = 2; // max number of songs
                    maxItem.value = criteria.getLimit();
                    newItems.add(maxItem);


                    // Rules keep the order in which the criteria stores them.
                    for (int x = 0; x < criteria.getItems().size(); x++) {
                        newItems.add(criteria.getItems().get(x));
                    }

                    LiveList.QueryRequest.QueryItem explicitRule;
                    // Explicit setting 0 adds no row. Any other setting is shown as a kind-10 rule
                    // carrying that setting, so it can be opened and removed like a real rule.
                    switch (criteria.getOffset()) {
                        case 0:
                            break;
                        default:
                            explicitRule = new LiveList.QueryRequest.QueryItem(10, criteria.getOffset());
                            newItems.add(explicitRule);
                            break;
                    }

                    NewRuleItem nri = new NewRuleItem();
                    newItems.add(nri);

                } catch (Exception e) {
                    Logger.logThrowable(e);
                    return null;
                }

                return newItems;

            } else if (token instanceof LimitChange) {
                try {
                    LimitChange limitChange = (LimitChange) token;
                    LiveList.QueryRequest criteria = new LiveList.QueryRequest(playlist.getQueries().getJsonObject(0));

                    // The order is written only when it differs, yet reload runs either way.
                    // MaxSongsChange, by contrast, reloads only when the value changes.
                    if (criteria.getOrder() != limitChange.value) {
                        criteria.setOrder(limitChange.value);

                        playlist.clear();
                        playlist.addQuery(criteria);
                    }
                    reload();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            } else if (token instanceof NameChange) {
                NameChange nameChange = (NameChange) token;
                // Renaming to the current name changes nothing and posts no refresh.
                if (!playlist.getSearchText().equals(nameChange.name)) {
                    playlist.setSearchText(nameChange.name);
                    reload();
                }
            } else if (token instanceof MaxSongsChange) {
                MaxSongsChange maxSongsChange = (MaxSongsChange) token;

                try {
                    LiveList.QueryRequest criteria = new LiveList.QueryRequest(playlist.getQueries().getJsonObject(0));

                    if (criteria.getLimit() != maxSongsChange.value) {
                        criteria.setLimit(maxSongsChange.value);

                        playlist.clear();
                        playlist.addQuery(criteria);
                        reload();
                    }

                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            } else if (token instanceof RuleChange) {
                try {
                    RuleChange ruleChange = (RuleChange) token;
                    LiveList.QueryRequest.QueryItem rule = ruleChange.rule;

                    // A rule equal to selectedRule came back from the dialog unchanged, so the
                    // criteria is left alone and only the refresh below runs.
                    if (!(selectedRule != null && selectedRule.equals(rule))) {
                        final LiveList.QueryRequest criteria = new LiveList.QueryRequest(playlist.getQueries().getJsonObject(0));

                        // an edited rule replaces the one it was opened from
                        if (selectedRule != null) {
                            // Removing the opened rule before adding the edited one replaces it in
                            // place of keeping both. With selectedRule null, nothing is removed
                            // and the rule is appended.
                            criteria.removeItem(selectedRule);
                        }
                        // Kind 10 is never added as a rule. Its value is written into the criteria
                        // json under "d". A non-numeric value throws, is logged by the
                        // catch below, and skips both the write and the reload.
                        if (rule.getType() == 10) {
                            int explicit = Integer.valueOf(rule.getValue());
                            criteria.json.put("d", Integer.valueOf(explicit));
                        } else {
                            criteria.addItem(rule);
                        }

                        playlist.clear();
                        playlist.addQuery(criteria);
                    }

                    reload();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            } else if (token instanceof RemoveRule) {

                try {
                    RemoveRule removeRule = (RemoveRule) token;
                    LiveList.QueryRequest.QueryItem rule = removeRule.rule;
                    LiveList.QueryRequest criteria = new LiveList.QueryRequest(playlist.getQueries().getJsonObject(0));
                    // The explicit row (kind 10) stands for the criteria's "d", not a stored rule.
                    if (rule.getType() == 10) {
                        // Clearing the explicit setting sets "d" back to 0, the value whose
                        // refresh adds no explicit row.
                        criteria.json.put("d", 0);
                    } else {
                        criteria.removeItem(rule);
                    }

                    playlist.clear();
                    playlist.addQuery(criteria);
                    reload();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            } else if (token instanceof SaveRequest) {
                try {
                    Session.flush();

                    // The request body holds the "mn" and "ab" parameters, with "ab" carrying the
                    // serialized playlist, followed by the shared request info from AppHelpers. It
                    // is written as output on the opened connection.
                    ServerClient.RequestParams requestInfo = AppHelpers.buildRequestInfo();

                    URL url = new URL("https://api.service.example:8080/serveremailclient");
                    StringBuilder params = new StringBuilder();
                    ServerClient.appendParam(params, "mn", "27");
                    ServerClient.appendParam(params, "ab", playlist.toString());
                    requestInfo.appendTo(params);

                    URLConnection connection = ServerClient.openConnection(MTApp.instance2, url);

                    connection.setDoOutput(true);
                    ServerClient.writeParams(connection, params);

                    // True only for a reply beginning with "success". An IOException prints its
                    // trace and falls through to return null, so onResultReady neither finishes
                    // nor sets a result.
                    return ServerClient.readResponse(connection).startsWith("success");
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onResultReady(Object token, Object result) {
            try {
            // A null refresh result, from a failed build, leaves items and the list untouched.
            if (token instanceof RefreshRequest && result != null) {
                // update the adapter
                synchronized (items) {

                    // The contents are replaced inside a lock on items, and the adapter is
                    // notified before the lock is released.
                    items.clear();
                    if (result instanceof ArrayList) {
                        ArrayList<Object> newItems = (ArrayList<Object>) result;
                        items.addAll(newItems);
                    }

                    adapter.notifyDataSetChanged();
                }
            } else if (token instanceof SaveRequest && Boolean.TRUE.equals(result)) {
                // prepare returns true for SaveRequest only when the server saved the playlist;
                // else the screen stays open with the edits. The serialized playlist goes back to
                // the caller under "playlist" and the screen closes.
                Intent intent = new Intent();
                intent.putExtra("playlist", playlist.toString());
                PlaylistFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                PlaylistFragment.this.getActivity().finish();
                }
            } catch (Exception e) {
                // Any exception while applying a result is logged instead of propagating out of
                // the handler.
                Logger.logThrowable(e);
            }
        }

        public final void reload() {
            // Called from onResume and at the end of every edit branch in prepare. It is the only
            // place this code posts a RefreshRequest.
            post(new RefreshRequest());
        }

        /**
         * Each token class carries the data for one kind of request, and prepare chooses its
         * branch with instanceof. A new kind of edit therefore needs its own class and its own
         * branch.
         */
        final class RemoveRule {
            LiveList.QueryRequest.QueryItem rule;

            public RemoveRule(LiveList.QueryRequest.QueryItem rule) {
                this.rule = rule;
            }
        }

        final class RuleChange {
            LiveList.QueryRequest.QueryItem rule;

            public RuleChange(LiveList.QueryRequest.QueryItem rule) {
                this.rule = rule;
            }
        }

        /**
         * Carries no data, because a refresh always rebuilds the rows from the playlist's current
         * first query.
         */
        final class RefreshRequest {

        }

        final class NameChange {
            String name;

            public NameChange(String name) {
                this.name = name;
            }
        }

        final class LimitChange {
            int value;

            public LimitChange(int value) {
                this.value = value;
            }
        }

        /**
         * Carries no data, because the upload serializes the playlist as it stands when prepare
         * runs.
         */
        final class SaveRequest {
        }

        final class MaxSongsChange {
            int value;

            public MaxSongsChange(int value) {
                this.value = value;
            }
        }
    }

    final class RuleItem {
        // type 1: limited by, type 2: maximum number of songs
        int type;
        /**
         * For type 1 this holds the criteria's order, and for type 2 its limit, both copied during
         * a refresh.
         */
        int value;
    }

    /**
     * Marks the add-rule row, which is built last in every refresh. Clicking it opens
     * LimitedByDialog with a blank rule and no selectedRule.
     */
    final class NewRuleItem {

    }

    /**
     * Marker row that shows the playlist name and opens TextInputDialog.
     */
    final class NameItem {

    }
}
