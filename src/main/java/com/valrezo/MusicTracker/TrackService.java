package com.valrezo.MusicTracker;

import android.content.Intent;
import android.os.IBinder;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valrezo.model.PrivTrack;
import com.valrezo.tools.BackgroundExecutor;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.Logger;
import com.valrezo.tools.service.WorkerService;

import java.util.HashSet;

import org.json.JSONException;

/**
 * Runs queued track updates through one PlayTracker. The two static sets record, per package,
 * whether flagged or unflagged updates have arrived. They only grow.
 */
public final class TrackService extends WorkerService {

	public static final HashSet<String> flaggedPackages = new HashSet<>();
	public static final HashSet<String> plainPackages = new HashSet<>();
	/**
	 * Created on the first handled intent and kept for the life of the process.
	 */
	private static PlayTracker worker = null;


	@Override
	public final void handleWork(final Intent intent) {
		try {
			handleIntent(intent);
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

	@Override
	public final void onDestroy() {
		try {
			if (worker != null)
				worker.saveAttempts();
			super.onDestroy();
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

	public static void scheduleTrack(PrivTrack track, long timestamp, boolean flagged) {
		DebugLog.init();
		BackgroundExecutor.runJobSafely(() -> submitTrackSync(track, timestamp, flagged));
	}

	/**
	 * Blocks the calling thread until the job manager reports the job as added. It must not run on
	 * the main thread or on the job manager's callback thread; either one throws
	 * WrongThreadException.
	 */
	private static void submitTrackSync(PrivTrack track, long timestamp, boolean flagged) {
		try {
			Params params = new Params(0);
			params.addTags(track.getCatalogId());
			params.groupBy(track.getCatalogId());
			params.persist();
			DebugLog.init();
			Job job = new TrackJob(params, track, timestamp, flagged);
			AppContext.getJobManager().addJob(job);
		} catch (JSONException e) {
			Logger.logThrowable(e);
		}
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * An "add_star" action returns before any package bookkeeping and before saveAttempts. Every
	 * other path ends in saveAttempts, even after an exception.
	 */
	private static void handleIntent(Intent intent) {
		if (worker == null) {
			worker = new PlayTracker();
		}
		try {
			String privTrackAsString = intent.getStringExtra("privTrack");
			PrivTrack track = new PrivTrack(privTrackAsString);
			track = BitmapCache.mergeTrack(track, true);
			String action = intent.getAction();
			if (action != null) {
				if ("add_star".equals(action)) {
					return; // do nothing
				}
			}

			long startTime = intent.getLongExtra("tk", -1);
			String packageName = track.getCatalogId();
			TrackHelper.addKnownPlayer(packageName);
			// When this package's player logs its own plays, the track is still saved, but no
			// playback event reaches the worker.
			boolean playerTracks = TrackHelper.isTrackPlayer(packageName);

			boolean isFlagged = intent.getBooleanExtra("JRTF", false);

			boolean foundFlaggedPackage = flaggedPackages.contains(packageName);
			boolean foundPlainPackage = plainPackages.contains(packageName);
			// A package can end up in both sets. Example: flagged first, then unflagged. Both of
			// those updates are used; later flagged ones are dropped.
			if (isFlagged && !foundFlaggedPackage) {
				flaggedPackages.add(packageName);
			}
			if (!isFlagged && !foundPlainPackage) {
				foundPlainPackage = true;
				plainPackages.add(packageName);
			}

			// Flagged updates are skipped once the package also reports unflagged ones
			boolean shouldUseTrack = !(isFlagged && foundPlainPackage);

			if (shouldUseTrack) {
				// The track is parsed again from the raw extra, so the merged track above only
				// supplies the package name.
				track = new PrivTrack(intent.getStringExtra("privTrack"));
				track = AppContext.resolveTrack(track);
				TrackHelper.saveTrack(track, 6);
				if (playerTracks) return;
				String trackDebugString = String.format("%s - %s (%s)", track.getTitle(), track.getArtist(), track.getAlbum());
				// The sense package's state 1 counts as a start, not a resume. State 8 applies a
				// seek and then a resume.
				switch (track.getRating()) {
					case 1:
						DebugLog.init();
						if ("com.google.intelligence.sense".equals(packageName)) {
							worker.onStart(track, startTime);
						} else {
							worker.onResume(track, startTime);
						}
						break;
					case 2:
						DebugLog.init();
						worker.onSkip(track, startTime);
						break;
					case 3:
						DebugLog.init();
						worker.onStart(track, startTime);
						break;
					case 4:
						DebugLog.init();
						worker.onSeek(track, startTime);
						break;
					case 5:
						DebugLog.init();
						worker.onComplete(track, startTime);
						break;
					case 6:
						DebugLog.init();
						worker.onStop(track, startTime);
						break;
					case 7:
						DebugLog.init();
						worker.onPause(track, startTime);
						break;
					case 8:
						DebugLog.init();
						worker.onSeek(track, startTime);
						worker.onResume(track, startTime);
						break;
					default:
						DebugLog.init();
						break;
				}
			} else {
				DebugLog.init();
			}
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
		try {
			worker.saveAttempts();
		} catch (Throwable e) {
			Logger.logThrowable(e);
		}
	}

	/**
	 * Carries the track as its string form. onRun() rebuilds an intent with the same extras
	 * handleIntent reads. The action is never "add_star", so the job is never skipped.
	 */
	static final class TrackJob extends Job {
		private final String trackData;
		private final long time;
		private final boolean flagged;

		public TrackJob(Params params, PrivTrack track, long time, boolean flagged) {
			super(params);
			this.trackData = track.toString();
			this.time = time;
			this.flagged = flagged;
		}

		@Override
		public final void onAdded() {
		}

		@Override
		protected final void onCancel(int cancelReason, Throwable throwable) {
		}

		@Override
		protected final RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
			return RetryConstraint.CANCEL;
		}

		@Override
		public final void onRun() throws Throwable {
			Intent intent = new Intent("tester");
			intent.putExtra("tk", time);
			intent.putExtra("JRTF", flagged);
			intent.putExtra("privTrack", trackData);
			handleIntent(intent);
		}
	}

}
