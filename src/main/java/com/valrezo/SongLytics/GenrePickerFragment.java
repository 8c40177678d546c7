/*
 * Shows a searchable checklist of genre names and hands the checked ids back to the calling
 * activity. The ids are preselected from the "sel" int-array argument. Typing in the search box
 * and each resume queue a load on GenreLoadTask. Its prepare step builds a list of table indices
 * whose names start with the search text, and onResultReady copies that list into filteredIds,
 * which the adapter shares. Row taps and checkbox clicks post a toggle carrying the genre id. Its
 * result adds the id to selectedIds or removes it, then redraws. Save returns selectedIds under
 * "sel" with RESULT_OK; cancel just finishes.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.playlist.GenreTable;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import spotify.music.playlist.maker.R;

public final class GenrePickerFragment extends Fragment
{
    /**
     * Runs loads and toggles through one handler. It is created in onCreate and quit and nulled in
     * onDestroy, which is why the text watcher checks it for null.
     */
    private GenreLoadTask task;
    private View rootView = null;
    private View listContainer;
    private GenreAdapter adapter;
    private ListView listView;
    /**
     * Genre ids listed now, in row order. The adapter wraps this same instance, so it is only
     * changed in place (clear then add) and followed by notifyDataSetChanged.
     */
    private final List<Integer> filteredIds = new ArrayList<Integer>();
    /**
     * Checked ids in toggle order. It is declared as List but created as ArrayList, which the save
     * handler's cast depends on. The adapter reads it to set each checkbox.
     */
    List<Integer> selectedIds = new ArrayList<Integer>();
    private EditText searchEdit;
    private View noInternetsView;

    private static final int ST_NO_INTERNET = 0;
    private static final int ST_OK = 2;

    /**
     * Reset to ST_OK on each updateConnectionView call and lowered only when no network is found.
     */
    private int connectionState = ST_OK;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        task = new GenreLoadTask();
        // Each fragment instance starts with an empty selection before onCreateView adds the ids
        // from the "sel" argument.
        selectedIds.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_genre, container, false);

        if (getArguments() != null)
        {
            // The preselection is optional: a missing bundle or missing array leaves the selection
            // empty, and the ids are added in array order without a duplicate check.
            int[] sa = getArguments().getIntArray("sel");
            if (sa != null)
            {
                for (int s : sa)
                {
                    selectedIds.add(s);
                }
            }
        }

        searchEdit = (EditText) rootView.findViewById(R.id.search_filter);
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Every edit queues a full reload that reads the box's current text, so each
                // change posts its own load.
                if (task != null)
                {
                    task.requestLoad();
                }
            }
        });

        noInternetsView = rootView.findViewById(R.id.no_internets);
        listContainer = rootView.findViewById(R.id.listHolder);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        // Hidden until updateConnectionView, at the end of this method, finds a network.
        listContainer.setVisibility(View.GONE);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing())
                {
                    // Posts the genre id that the tapped row shows now, before a queued reload
                    // can change filteredIds.
                    task.requestToggle(i);
                }
            }
        });

        // Kept across view recreation; a reused adapter still wraps the same filteredIds list.
        if (adapter == null)
        {
            adapter = new GenreAdapter(this, filteredIds);
        }
        listView.setAdapter(adapter);

        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // cancel
                getActivity().finish();
            }
        });

        TextView save = (TextView) rootView.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // save
                Intent intent = new Intent();
                // Returns the checked ids under the same "sel" key the arguments use, so a caller
                // can pass them straight back next time.
                intent.putIntegerArrayListExtra("sel", (ArrayList<Integer>)selectedIds);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        updateConnectionView();
        return rootView;
    }

    private void updateConnectionView()
    {
        // Connectivity is read only here, from onCreateView and onResume, so a network change
        // shows up on the next resume rather than live.
        connectionState = ST_OK;
        boolean isOnline = AppUtils.isNetworkAvailable(getActivity());
        if (!isOnline) connectionState = ST_NO_INTERNET;
        switch (connectionState)
        {
            case ST_NO_INTERNET:
            {
                noInternetsView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                break;
            }
            case ST_OK:
            {
                noInternetsView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Session.resume();
        updateConnectionView();
        // Reloads on every resume so the rows match the current search text.
        task.requestLoad();
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the list's adapter and listeners before dropping the view references; the adapter
        // object itself is kept for the next onCreateView.
        if (listView != null)
        {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnLongClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView = null;
        }
        rootView = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (task != null)
        {
            // After nulling, the text watcher's null check skips further load requests.
            task.quit();
            task = null;
        }
        selectedIds.clear();
        filteredIds.clear();
    }

    final class GenreLoadTask extends ActivityHandler
    {
        public GenreLoadTask()
        {
            // Built in onCreate, when the fragment is already attached, so getActivity() returns
            // the hosting activity here.
            super("snui", getActivity(), false, true, 0, Logger.getInstance());
        }

        public void requestLoad()
        {
            post(new LoadMarker());
        }

        public void requestToggle(int pos)
        {
            // Resolves the row to its genre id when posting. For example, position 1 in a list [4,
            // 9] posts a toggle of genre 9.
            post(new ToggleMarker(filteredIds.get(pos)));
        }

        @Override
        public Object prepare(Object data)
        {
            Activity activity = getActivity();
            // Only a LoadMarker does work here. A ToggleMarker, a load while offline, or a load
            // that throws all return null.
            if (data instanceof LoadMarker)
            {
                boolean isOnline = AppUtils.isNetworkAvailable(activity);
                if (isOnline)
                {
                    try
                    {
                        ArrayList<Integer> filtered = new ArrayList<Integer>();

                        // Both sides are lower-cased with a fixed locale, so the prefix test
                        // ignores case whatever the device language.
                        String filter = searchEdit.getText().toString().toLowerCase(Locale.US);
                        String []gn = GenreTable.getGenreNames();

                        // Ids are indices into the name table, and index 0 is never listed. With
                        // names at 1..3, an empty filter keeps [1, 2, 3]; a non-empty one keeps
                        // only the indices whose name starts with it.
                        for(int i = 1; i< gn.length;i++){
                            if(filter != null && filter.length() > 0)
                            {
                                if(gn[i].toLowerCase(Locale.US).startsWith(filter))
                                    filtered.add(i);
                            }
                            else
                            {
                                filtered.add(i);

                            }

                        }
                        return filtered;
                    }
                    catch (Exception e)
                    {
                        Logger.logThrowable(e);
                    }
                }
            }
            return null;
        }

        @Override
        public void onResultReady(Object result, Object prepareResult)
        {
            try
            {
                if (result instanceof LoadMarker)
                {
                    // A null result (offline or a failed prepare) keeps the current rows instead
                    // of emptying the list.
                    if (prepareResult != null)
                    {
                        synchronized (filteredIds)
                        {
                            filteredIds.clear();
                            // The list is already cleared before this type check, so a result of
                            // another type leaves it empty.
                            if (prepareResult instanceof ArrayList)
                            {
                                ArrayList<Integer> filtered = (ArrayList<Integer>) prepareResult;
                                for(int f : filtered)
                                {
                                    filteredIds.add(f);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                else if (result instanceof ToggleMarker)
                {
                    ToggleMarker toggle = (ToggleMarker) result;
                    int genreId = 0;
                    synchronized (filteredIds)
                    {
                        // requestToggle resolved the tapped position to its genre id.
                        genreId = toggle.genreId;
                    }
                    // Present ids are removed and absent ones appended. For example, with
                    // selection [3], toggling 3 gives [] and toggling 5 gives [3, 5].
                    if(selectedIds.contains(genreId))
                    {
                        // The Integer cast selects remove(Object); a plain int would call remove
                        // by index instead.
                        selectedIds.remove((Integer)genreId);
                    }
                    else
                    {
                        selectedIds.add(genreId);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            catch (Exception e)
            {
                Logger.logThrowable(e);
            }
        }

        @Override
        public void onResult(Object result)
        {
            // do nothing
        }

        final class LoadMarker
        {
        }

        final class ToggleMarker
        {
            int genreId;

            public ToggleMarker(int genreId)
            {
                this.genreId = genreId;
            }
        }
    }

    /**
     * Each row item is a genre id. getView inflates its own row layout rather than using the
     * layout and text view passed to super.
     */
    final static class GenreAdapter extends ArrayAdapter<Integer>
    {

        /**
         * Weak references, so the adapter holds neither the activity nor the fragment strongly.
         */
        WeakReference<Context> contextRef;
        WeakReference<GenrePickerFragment> fragmentRef;

        GenreAdapter(GenrePickerFragment context, List<Integer> objects)
        {
            super(context.getActivity(), R.layout.list_item_playlist, R.id.art, objects);
            this.contextRef = new WeakReference<Context>(context.getActivity());
            this.fragmentRef = new WeakReference<GenrePickerFragment>(context);
        }

        private GenreAdapter()
        {
            super(null, 0);
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            final Integer item = getItem(position);

            GenreViewHolder holder = null;
            // A recycled row is reused when its tag holds a view holder; otherwise a fresh row is
            // inflated.
            if (convertView != null)
            {
                holder = (GenreViewHolder) convertView.getTag();
            }

            if (holder == null)
            {
                holder = new GenreViewHolder();
                LayoutInflater inflater = LayoutInflater.from(contextRef.get());
                convertView = inflater.inflate(R.layout.list_item_genre, parent, false);


                holder.nameText = (TextView) convertView.findViewById(R.id.genre_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            }

            // Rebound on every call because a recycled row may now show another position. The
            // click goes through the same toggle path as a row tap.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    fragmentRef.get().task.requestToggle(position);
                }
            });

            String []gn = GenreTable.getGenreNames();
            // item is a genre id and indexes the name table directly.
            holder.nameText.setText(gn[item]);

            boolean check = fragmentRef.get().selectedIds.contains(item);

            holder.checkBox.setChecked(check);

            return convertView;

        }

        final class GenreViewHolder
        {
            TextView nameText;
            public CheckBox checkBox;
        }
    }

}
