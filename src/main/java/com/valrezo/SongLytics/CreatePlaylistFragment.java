/*
 * Shows three buttons that each open ActivityPlaylistList with a different mode number: 0 for the
 * preset view, 1 for the slider view and 2 for the live list view. A CreatePlaylistLoader is made
 * in onCreate. After Session.resume() it is posted a ReloadRequest on every onResume, and it is
 * quit and dropped in onDestroy. Its prepare returns null and its result callbacks are empty, so
 * the posted requests change nothing on screen.
 */
package com.valrezo.SongLytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.Logger;

import spotify.music.playlist.maker.R;

public final class CreatePlaylistFragment extends android.support.v4.app.Fragment {
    private CreatePlaylistLoader loader;
    private View rootView = null;

    /**
     * The constructor reads getActivity(), so the loader can only be built once the fragment is
     * attached, which is why onCreate creates it rather than a field initializer.
     */
    final class CreatePlaylistLoader extends ActivityHandler {
        public CreatePlaylistLoader() {
            super("snui", CreatePlaylistFragment.this.getActivity(), false, true, 0, Logger.getInstance());
        }

        @Override
        public final void onResult(Object obj) {
        }

        @Override
        public final Object prepare(Object obj) {
            return null;
        }

        @Override
        public final void onResultReady(Object obj, Object obj2) {
        }

        /**
         * An inner, non-static token type, so it can only be made through an existing loader, as
         * loader.new ReloadRequest() in onResume.
         */
        final class ReloadRequest {
            private ReloadRequest() {
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loader = new CreatePlaylistLoader();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.activity_create_playlist, viewGroup, false);
        this.rootView.findViewById(R.id.playlist_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getActivity() is null once the fragment is detached, and the click is then
                // ignored instead of starting an activity.
                android.support.v4.app.FragmentActivity activity = CreatePlaylistFragment.this.getActivity();
                if (activity != null) {
                    ActivityPlaylistList.start(activity, 0);
                }
            }
        });
        this.rootView.findViewById(R.id.playlist_slider).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                android.support.v4.app.FragmentActivity activity = CreatePlaylistFragment.this.getActivity();
                if (activity != null) {
                    ActivityPlaylistList.start(activity, 1);
                }
            }
        });
        this.rootView.findViewById(R.id.new_live_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                android.support.v4.app.FragmentActivity activity = CreatePlaylistFragment.this.getActivity();
                if (activity != null) {
                    ActivityPlaylistList.start(activity, 2);
                }
            }
        });
        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Session.resume();
        this.loader.post(this.loader.new ReloadRequest());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only the view reference is dropped here; the loader lives on until onDestroy.
        this.rootView = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The loader is quit once and the field is cleared, so a later call finds null and skips
        // quit().
        if (this.loader != null) {
            this.loader.quit();
            this.loader = null;
        }
    }
}
