/*
 * Edits one playlist's settings through a list that shows a single editor row. The playlist comes
 * from the JSON in the "mp" argument, or else from a default given a name unique among
 * PlaylistsFragment.playlists. A refresh on SaveTask fills the shared static items list with one
 * placeholder so the row exists. The adapter binds that row to fragment.playlist, and its widget
 * listeners write changes straight back into it. Save posts a SaveMarker: prepare sends the
 * playlist to the server when online and queues a refresh, and onResultReady returns the
 * playlist's string form as "playlist" with RESULT_OK and finishes the activity.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrezo.playlist.GenreTable;
import com.valrezo.playlist.Playlist;
import com.valrezo.playlist.Track;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

public final class PlaylistEditFragment extends Fragment
{

    /**
     * Static backing list for the adapter, so every instance of this fragment sees the same list.
     * A refresh leaves exactly one placeholder in it, and onDestroy empties it.
     */
    final public static ArrayList<Object> items = new ArrayList<Object>();
    SaveTask saveTask;
    /**
     * The playlist being edited. Adapter listeners change it in place, and both the upload and the
     * activity result use its toString() form.
     */
    Playlist playlist;
    private PlaylistEditAdapter adapter;
    private View rootView = null;
    private String playlistName;
    private View noInternetsView;
    private View listContainer;
    private ListView listView;

    private static final int ST_NO_INTERNET = 0;
    private static final int ST_OK = 2;

    private int connectionState = ST_OK;

    private int primaryColor;
    private int secondaryColor;
    private int tertiaryColor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        saveTask = new SaveTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_view_playlist, container, false);

        if (getArguments() != null)
        {
            try
            {
                // A parse failure is logged and leaves playlist null, so the default branch below
                // takes over.
                playlist = new Playlist(getArguments().getString("mp"));
            }
            catch (org.json.simple.parser.ParseException e)
            {
                Logger.logThrowable(e);
            }
        }

        if (playlist == null)
        {
            try
            {
                playlist = Playlist.createDefault();
                String baseName = getString(R.string.default_slider_playlist_name);
                ArrayList<PlaylistItem> playlists = PlaylistsFragment.playlists;
                String name = baseName;
                int i = 1;
                // Makes the name unique. On each clash the next numbered suffix is tried and the
                // scan restarts from the first entry, since an earlier entry may already hold the
                // new name. Example with base B and names [B 1, B]: index 1 clashes, giving B 1;
                // after the restart index 0 clashes, giving B 2; the next pass finds no clash.
                for (int x = 0; x < playlists.size(); x++)
                {
                    PlaylistItem p = playlists.get(x);
                    if (p.getName().equals(name))
                    {
                        name = baseName + " " + String.valueOf(i);
                        i++;
                        // restart the search from the first playlist
                        x = -1;
                    }
                }
                playlist.setName(name);
            }
            catch (Exception e)
            {
                Logger.logThrowable(e);
            }
        }

        playlistName = playlist.getName();
        rootView.findViewById(R.id.cancel_save).setVisibility(View.VISIBLE);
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
                if (saveTask != null)
                {
                    // Save only queues the work; the activity finishes when the SaveMarker reaches
                    // onResultReady.
                    saveTask.post(saveTask.new SaveMarker());
                }
            }
        });
        rootView.findViewById(R.id.cancel_save_div).setBackgroundColor(this.getResources().getColor(R.color.list_item_line_one));
        cancel.setTextColor(this.getResources().getColor(R.color.list_item_line_one));
        save.setTextColor(this.getActivity().getResources().getColor(R.color.list_item_line_one));

        noInternetsView = rootView.findViewById(R.id.no_internets);
        listContainer = rootView.findViewById(R.id.listHolder);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        // Hidden until updateConnectionView, at the end of this method, finds a network.
        listContainer.setVisibility(View.GONE);

        if (adapter == null)
        {
            // Kept across view recreation and always backed by the static items list.
            adapter = new PlaylistEditAdapter(this, items);
        }
        listView.setAdapter(adapter);

        primaryColor = getResources().getColor(R.color.search_main_item_dark);
        secondaryColor = getResources().getColor(R.color.search_secondary_item_dark);
        tertiaryColor = getResources().getColor(R.color.search_tertiary_item_dark);
        updateConnectionView();
        return rootView;
    }

    private void updateConnectionView()
    {
        // Reset to ST_OK on each call and lowered only when no network is found; this runs only at
        // view creation and resume.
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

        // Each resume posts a refresh, which rebuilds items with its single placeholder and
        // redraws the editor row from playlist.
        saveTask.requestRefresh();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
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
        if (saveTask != null)
        {
            saveTask.quit();
            saveTask = null;
        }
        // Empties the static list that every instance shares.
        items.clear();
    }

    final class SaveTask extends ActivityHandler
    {
        public SaveTask()
        {
            // Built in onCreate, when the fragment is already attached, so getActivity() returns
            // the hosting activity here.
            super("femp", getActivity(), false, true, 0, Logger.getInstance());
        }

        public void requestRefresh()
        {
            post(new RefreshMarker());
        }

        @Override
        public Object prepare(Object data)
        {
            Activity activity = getActivity();
            // Only a SaveMarker does work here. Offline, nothing is sent, and the method returns
            // null in every case.
            if (data instanceof SaveMarker)
            {
                boolean isOnline = AppUtils.isNetworkAvailable(activity);
                if (isOnline)
                {
                    try
                    {
                        Session.flush();
                        ServerClient.RequestParams info = AppHelpers.buildRequestInfo();
                        URL url = new URL("https://api.service.example:8080/serveremailclient");
                        StringBuilder body = new StringBuilder();
                        // The body carries the fixed "mn" parameter, then the playlist's string
                        // form under "m", then the fields from buildRequestInfo.
                        ServerClient.appendParam(body, "mn", "27");
                        ServerClient.appendParam(body, "m", playlist.toString());
                        info.appendTo(body);
                        URLConnection conn = ServerClient.openConnection(MTApp.instance2, url);
                        conn.setDoOutput(true);
                        ServerClient.writeParams(conn, body);

                        ServerClient.readResponse(conn).startsWith("success");

                        // A refresh is queued only after the request and response complete; an
                        // exception skips it.
                        post(new PlaylistEditFragment.SaveTask.RefreshMarker());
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
                if (result instanceof RefreshMarker)
                {
                    // Holds the shared list's lock while replacing its content with one
                    // placeholder track, which is all the adapter needs for its single editor row.
                    synchronized (items)
                    {
                        items.clear();
                        items.add(new Track("fake", "fake", 0, 0, 0));
                        adapter.notifyDataSetChanged();
                    }
                }
                else if (result instanceof SaveMarker)
                {
                    Intent intent = new Intent();
                    intent.putExtra("playlist", playlist.toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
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

        final class RefreshMarker
        {
        }

        final class SaveMarker
        {
        }
    }

    /**
     * Only position 0 is drawn, as the full playlist editor; after a refresh the list holds just
     * that one placeholder item.
     */
    final static class PlaylistEditAdapter extends ArrayAdapter<Object>
    {

        WeakReference<Context> contextRef;
        WeakReference<PlaylistEditFragment> fragmentRef;
        private StringBuilder builder = new StringBuilder();
        StringBuilder buffer = new StringBuilder();

        private PlaylistEditAdapter()
        {
            super(null, 0);
        }

        PlaylistEditAdapter(PlaylistEditFragment fragment, List<Object> objects)
        {
            super(fragment.getActivity(), R.layout.list_item_playlist, R.id.art, objects);
            this.contextRef = new WeakReference<>(fragment.getActivity());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Position 0 is view type 1 and every other position type 0, matching the two types
            // declared above.
            if (position == 0) return 1;
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Positions after 0 get back the view passed in unchanged, which may be null.
            if (position != 0) return convertView;

            PlaylistViewHolder holder = null;
            // The tag check keeps a recycled view without a PlaylistViewHolder from being cast;
            // such views are re-inflated.
            if (convertView != null && convertView.getTag() instanceof PlaylistViewHolder)
            {
                holder = (PlaylistViewHolder) convertView.getTag();
            }

            // Widgets and listeners are wired once per inflated view. Their values are bound again
            // from playlist on every call further down.
            if (holder == null)
            {
                holder = new PlaylistViewHolder();
                LayoutInflater inflater = LayoutInflater.from(contextRef.get());
                convertView = inflater.inflate(R.layout.list_item_edit_slider_playlist, parent, false);


                PlaylistEditFragment fragment = fragmentRef.get();
                String left = fragment.getString(R.string.only);
                String right = fragment.getString(R.string.no_cap);
                String middle = fragment.getString(R.string.either);
                // The spinner lists the only, no_cap and either strings in that order. The
                // listener maps positions 0, 1 and 2 to "a" values 1, 2 and 0.
                String filterOptions[] = new String[]{left, right, middle};
                holder.filterSpinner = (Spinner) convertView.findViewById(R.id.explicit_filter);
                if (holder.filterSpinner != null)
                {
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(fragmentRef.get().getActivity(), android.R.layout.simple_spinner_item, filterOptions);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    holder.filterSpinner.setAdapter(spinnerAdapter);
                    holder.filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                        {
                            PlaylistEditFragment fragment = fragmentRef.get();
                            if (fragment != null)
                            {
                                int filter = 0;
                                switch (i)
                                {
                                    case 0:
                                        filter = 1;
                                        break;
                                    case 1:
                                        filter = 2;
                                        break;
                                }
                                // Writes into the playlist JSON directly. The binding below maps
                                // "a" back to a position the inverse way, so any callback caused
                                // by setSelection stores the same value; an absent "a" becomes 0.
                                fragment.playlist.json.put("a", Integer.valueOf(filter));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView)
                        {

                        }
                    });
                }

                holder.genreEdit = (EditText) convertView.findViewById(R.id.genre_edit);
                holder.genreEdit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PlaylistEditFragment fragment = fragmentRef.get();
                        if (fragment != null)
                        {
                            // Opens the genre picker with a PlaylistItem that wraps this playlist.
                            ActivityGenrePicker.start(fragment.getActivity(), new PlaylistItem(fragment.playlist));
                        }
                    }
                });

                holder.nameEdit = (EditText) convertView.findViewById(R.id.playlist_edit_name);
                holder.nameEdit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PlaylistEditFragment fragment = fragmentRef.get();
                        if (fragment != null)
                        {
                            Activity activity = fragment.getActivity();
                            if (activity != null)
                            {
                                // The dialog starts from the playlist's current name.
                                TextInputDialog.open(activity.getFragmentManager(), fragment.playlist.getName());
                            }
                        }
                    }
                });

                holder.numSongsText = (TextView) convertView.findViewById(R.id.number_songs_text);

                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
                    {
                        if (fromUser)
                        {
                            PlaylistEditFragment fragment = fragmentRef.get();
                            if (fragment != null)
                            {
                                // Stars map to 0..100 at 20 per star, so 3.5 stars gives 70. Only
                                // user changes that differ from the stored seed are written.
                                int val = (int) (rating * 20);
                                if (fragment.playlist.getSeed() != val && val >= 0 && val <= 100)
                                {
                                    fragment.playlist.setSeed(val);
                                }
                            }
                        }
                    }
                });

                holder.leastMostSeekBar = (SeekBar) convertView.findViewById(R.id.seekbar_least_most_played);
                // Progress 0..100 maps one-to-one to the playlist's percent.
                holder.leastMostSeekBar.setMax(100);
                holder.leastMostSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        if (fromUser)
                        {
                            PlaylistEditFragment fragment = fragmentRef.get();
                            if (fragment != null)
                            {
                                if (fragment.playlist.getPercent() != progress && progress >= 0 && progress <= 100)
                                {
                                    fragment.playlist.setPercent(progress);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {

                    }
                });


                holder.oldestSeekBar = (SeekBar) convertView.findViewById(R.id.seekbar_oldest_recently_played);
                // Progress 0..100 is stored as the playlist's rating value.
                holder.oldestSeekBar.setMax(100);
                holder.oldestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        if (fromUser)
                        {
                            PlaylistEditFragment fragment = fragmentRef.get();
                            if (fragment != null)
                            {
                                if (fragment.playlist.getRating() != progress && progress >= 0 && progress <= 100)
                                {
                                    fragment.playlist.setRating(progress);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {

                    }
                });

                holder.numSongsSeekBar = (SeekBar) convertView.findViewById(R.id.seekbar_num_songs);
                // Allows up to 300 songs. The label follows every drag, but 0 is never stored, so
                // the limit keeps its last positive value.
                holder.numSongsSeekBar.setMax(300);
                // A final copy lets the listener reach the label on this same row.
                final PlaylistViewHolder viewHolder = holder;
                holder.numSongsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        if (fromUser)
                        {
                            PlaylistEditFragment fragment = fragmentRef.get();
                            if (fragment != null)
                            {
                                String text = progress + " " + fragment.getString(R.string.num_songs);
                                viewHolder.numSongsText.setText(text);
                                if (fragment.playlist.getLimit() != progress && progress > 0 && progress <= 301)
                                {
                                    fragment.playlist.setLimit(progress);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {

                    }
                });
            }

            // Values are bound again on every call. Setting rating and progress from code reports
            // fromUser as false, so the listeners above ignore this binding.
            Playlist playlist = fragmentRef.get().playlist;

            holder.nameEdit.setText(playlist.getName());
            int filter = playlist.json.has("a") ? playlist.json.getInteger("a") : 0;
            // The reverse of the spinner mapping: "a" 1 gives position 0, 2 gives 1, and anything
            // else, including an absent key read as 0, gives 2.
            int pos = 2;
            switch (filter)
            {
                case 1:
                    pos = 0;
                    break;
                case 2:
                    pos = 1;
                    break;
            }

            if (holder.filterSpinner != null)
            {
                holder.filterSpinner.setSelection(pos);
            }

            int rating = playlist.getSeed();
            // Seed 0..100 becomes stars at one per 20, so seed 70 shows 3.5 stars.
            float stars = ((float) rating) * 1.0f / 20.0f;
            holder.ratingBar.setRating(stars);

            int leastMost = playlist.getPercent();
            holder.leastMostSeekBar.setProgress(leastMost);

            int oldest = playlist.getRating();
            holder.oldestSeekBar.setProgress(oldest);

            int numSongs = playlist.getLimit();
            // SeekBar caps progress at its max, so a limit above 300 shows a full bar while the
            // label states the stored number.
            holder.numSongsSeekBar.setProgress(numSongs);

            String numSongsT = numSongs + " " + fragmentRef.get().getString(R.string.num_songs);
            holder.numSongsText.setText(numSongsT);

            ArrayList<Integer> genreIds = null;
            try
            {
                // On a parse error genreIds stays null and is still passed to joinGenreNames.
                genreIds = playlist.getNonZeroValues();
            }
            catch (org.json.simple.parser.ParseException e)
            {
                Logger.logThrowable(e);
            }
            // The adapter's one builder is reused for every join rather than allocating a new one
            // per bind.
            String genre = GenreTable.joinGenreNames(genreIds, builder);

            holder.genreEdit.setText(genre);

            return convertView;
        }

        final class PlaylistViewHolder
        {
            public EditText nameEdit;
            public EditText genreEdit;
            RatingBar ratingBar;
            public SeekBar leastMostSeekBar;
            public SeekBar oldestSeekBar;
            public SeekBar numSongsSeekBar;
            public TextView numSongsText;
            public Spinner filterSpinner;
        }
    }
}
