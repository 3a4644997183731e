/*
 * Shows the list of downloads and carries out the actions of a row's popup and of the toolbar
 * menu. onCreate sets a shared theme colour, ads, the toolbar and the list, then runs a
 * DownloadListUpdater on a pool thread with the download id from the intent. Row actions look up
 * the row's record in DownloadManager.activeDownloads, change it, then replace the adapter item at
 * that position so only that row redraws. rv_popup needs rowPopup to hold the open dialog and its
 * row position when a popup view is clicked. Back and up clear a selection before they close the
 * screen.
 */
package brivelin.app.lee.dlqwert;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.AdManager;
import app.media.DialogButtonListener;
import app.media.GreetingsAd;

import app.billing.DownloadUtils;
import app.pack.AppUtils;
import app.filebrowser.DialogUtils;

import config.AppConfig;

import android.util.Pair;

import androidx.core.content.ContextCompat;

import adapters.DownloadAdapter;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import download.DownloadListUpdater;
import download.DownloadItem;
import download.DownloadManager;
import download.DownloadNotifier;
import download.DownloadInfo;
import download.DownloadTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import handlers.MainThreadHandler;

import speed.ThreadPolicy;

import ads.PopupContainer;

import threads.ThreadPools;

public class DlqwertActivityQw extends AppCompatActivity {
	/**
	 * Static, so every instance shares it; onDestroy sets it back to null.
	 */
	public static MainThreadHandler listHandler;
	public RecyclerView recyclerView;
	public ProgressBar progressBar;
	public Menu menu;
	/**
	 * onBackPressed checks this for null, so it can be unset when the screen first opens.
	 */
	public DownloadAdapter adapter;
	/** The open row popup: its dialog and the position of its row. */
	public Pair<android.app.Dialog, Integer> rowPopup;
	/**
	 * Created only when AdManager.instance exists and set back to null in onDestroy; each
	 * lifecycle method checks it first.
	 */
	public PopupContainer adsHolder;
	
	/**
	 * Does nothing while rowPopup is null. rowPopup is set back to null after every click, even when the row
	 * has no active record, so each popup is handled once.
	 */
	public void rv_popup(View view) {
		if (rowPopup != null) {
			int i = rowPopup.second;
			android.app.Dialog popupDialog = rowPopup.first;
			
			// The adapter row gives the id, and the id is the key into activeDownloads.
			DownloadItem item = adapter.getItem(i);
			long id = item.id;
			DownloadInfo record = DownloadManager.activeDownloads.get(id);
			
			if (record != null) {
				DlqwertActivityQw activity = adapter.activity;
				
				// the popup stays open only when opening the file returns false
				boolean hide = true;
				int viewId = view.getId();
				
				if (viewId == R.id.fxdl_rv_popup_delete) {
					DialogUtils.showDeleteConfirm(i, null, adapter);
					
				} else if (viewId == R.id.fxdl_rv_popup_unqueue) {
					// A queueId of -1 means not queued. Unqueueing is skipped for the active
					// download, and the row's status goes back to the stopped text built from its
					// size.
					long waitingId = DownloadManager.findActiveId();
					if (waitingId != record.id && record.queueId != -1) {
						record.queueId = -1;
						String qstatus = DownloadUtils.sizeText(activity, record);
						record.statusText = DownloadUtils.stoppedText(qstatus);
						DownloadItem newItem = DownloadUtils.toItem(record);
						adapter.items.set(i, newItem);
						adapter.notifyItemChanged(i);
					}
					
				} else if (viewId == R.id.fxdl_rv_popup_queue) {
					long waitingId = DownloadManager.findActiveId();
					if (record.queueId == -1 && waitingId != id) {
						// Adds the incremented shared counter to the clock, so two records queued
						// in the same millisecond get different values, e.g. 1000 + 5 and then
						// 1000 + 6.
						record.queueId = System.currentTimeMillis() + (++DownloadManager.idCounter);
						String progress = DownloadUtils.sizeText(activity, record);
						// The size or progress text is added after the queued label only when
						// sizeText returns one.
						Spanned qstatus = progress != null? DownloadUtils.fromHtml("&#10149; Queued for downloading &#9679; "  + progress) :
											  DownloadUtils.fromHtml("&#10149; Queued for downloading");
						record.statusText = qstatus;
						DownloadItem newItem = DownloadUtils.toItem(record);
						adapter.items.set(i, newItem);
						adapter.notifyItemChanged(i);
					}
					
				} else if (viewId == R.id.fxdl_rv_popup_open) {
					String path = record.completedPath;
					if (path != null) {
						// Reads the cached setting once. The assignment inside the condition loads
						// the preference only while the cache is -1, and the value defaults to 1
						// when the preference is also unset.
						if (FileqwertFolderActivityQw.spMediaAuto == -1 &&
							(FileqwertFolderActivityQw.spMediaAuto = AppUtils.prefInt(activity, "sp_media_auto", -1)) == -1) {
							
							FileqwertFolderActivityQw.spMediaAuto = 1;
						}
						String mime = DownloadUtils.mimeTypeOf(path);
						GreetingsAd ad = AppConfig.pendingRequest;
						boolean auto = false;
						// When a pending GreetingsAd lists the file's top-level MIME type (e.g.
						// "video" from "video/mp4"), opening waits: the MIME type, path and view
						// are stored on the ad with action 2, and the greeting is shown. In every
						// other case openFile runs and its result decides whether the popup
						// closes.
						if (ad != null && mime != null) {
							if (ad.mimeTypes != null) {
								String folder = mime.substring(0, mime.indexOf("/"));
								auto = ad.mimeTypes.contains(folder);
							}
							if (auto) {
								ad.pendingName = mime; ad.pendingUrl = path; ad.pendingView = view; ad.pendingAction = 2;
								AppUtils.showGreeting(activity, ad);
							}
						}
						if (!auto) {
							hide = AppConfig.openFile(activity, mime, path, view);
						}
					}
					
				} else if (viewId == R.id.fxdl_rv_popup_copy) {
					ClipboardManager clip = (ClipboardManager)activity.getSystemService(CLIPBOARD_SERVICE);
					// Copies the download URL as a URI clip, with a long-press haptic and a toast
					// as feedback.
					clip.setPrimaryClip(ClipData.newUri(activity.getContentResolver(), "Download Uri", Uri.parse(record.url)));
					view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					Toast.makeText(activity, "Download link coppied", Toast.LENGTH_SHORT).show();
					
				} else if (viewId == R.id.fxdl_rv_popup_details) {
					// Builds "key=value" fields joined by "<|>" for InfoListAdapter. Source, type
					// and size are added only when present, with size needing to be above zero.
					StringBuilder builder = new StringBuilder("Name=" + record.title + "<|>URL=" + record.url);
					
					if (record.source != null) { builder.append("<|>From=" + record.source); }
					if (item.mimeType != null) {
						builder.append("<|>Type=" + item.mimeType);
					}
					
					if (record.totalSize > 0) { builder.append("<|>Size=" + Formatter.formatFileSize(activity, record.totalSize)); }
					
					// the id is the time the download was added
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(record.id);
					Date added = calendar.getTime();
					SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy, HH:mm");
					builder.append("<|>Added=" + formatter.format(added));
					builder.append("<|>Save to=" + DownloadManager.saveDir);
					String details = builder.toString();
					
					LayoutInflater inflater = LayoutInflater.from(activity);
					View layout = inflater.inflate(R.layout.dlqwert_dia_info_qw, null);
					
					TextView title = layout.findViewById(R.id.fxdl_info_title);
					title.setText("Details");
					
					ListView listview = layout.findViewById(R.id.fxdl_info_lv);
					listview.setAdapter(new download.InfoListAdapter(details, 0));
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setView(layout).setNegativeButton("Dismiss", new DialogButtonListener(10)).create().show();
					
				} else if (viewId == R.id.fxdl_rv_popup_error) {
					String message = record.errorCode;
					if (message != null) {
						// MISMATCHED_ERROR shows the AppConfig.mismatched greeting when one is
						// set. Any other code, or no greeting, shows the raw code. A null
						// errorCode shows nothing.
						if (message.equals("MISMATCHED_ERROR")) {
							GreetingsAd mismatchedPrompt = AppConfig.mismatched;
							if (mismatchedPrompt != null) {
								AppUtils.showGreeting(activity, mismatchedPrompt);
							} else {
								DialogUtils.showMessage(activity, "Error", message);
							}
						} else {
							DialogUtils.showMessage(activity, "Error", message);
						}
					}
					
				} else if (viewId == R.id.fxdl_rv_popup_start) {
					// Starting is refused while any download is active. The message depends on
					// whether the active one is this row.
					long waitingId = DownloadManager.findActiveId();
					if (waitingId != -1) {
						String message = waitingId != id? "Some downloads are still ongoing. Either pause/stop those downloads first" : "Pause/stop the download first to proceed";
						DialogUtils.showMessage(activity, "Message", message);
					} else {
						ThreadPolicy policy = DownloadUtils.threadPolicy;
						int max;
						// The chunk limit comes from the shared ThreadPolicy when set. Otherwise
						// it is the "sp_slow_speed_chunks" preference times 1024 (e.g. 64 gives
						// 65536), or -1 when that preference is unset.
						if (policy != null) {
							max = policy.chunkSize;
						} else {
							int value = AppUtils.prefInt(activity, "sp_slow_speed_threads", -1);
							value = AppUtils.prefInt(activity, "sp_slow_speed_chunks", -1);
							max = value != -1? value * 1024 : -1;
						}
						DownloadManager.startDownload(activity, record, false, max);
					}
					
				} else if (viewId == R.id.fxdl_rv_popup_restart) {
					long waitingId = DownloadManager.findActiveId();
					if (waitingId != -1) {
						String message = waitingId != id? "Some downloads are still ongoing. Either pause/stop those downloads first" : "Pause/stop the download first to proceed";
						DialogUtils.showMessage(activity, "Message", message);
					} else {
						// The stored JSON and the extra URL are read first. The download is then
						// deleted and enqueued again under the same id, with its saved name, URL
						// and source.
						String storedJson = DownloadUtils.stringPref(view.getContext(), String.valueOf(id), null);
						String extraUrl = DownloadUtils.stringPref(activity, ThreadPools.extraUrlKeyForId(id), null);
						DownloadTask running = DownloadManager.runningTasks.get(id);
						// A task still registered is dropped from runningTasks, gets its timer
						// stopped and is flagged restarting and aborted.
						if (running != null) {
							DownloadManager.runningTasks.remove(id);
							running.stopProgressTimer();
							running.restarting = true; running.aborted = true;
						}
						DownloadAdapter.deleteDownload(activity, id, false);
						// A parse failure is only logged, and the download then stays deleted
						// without being enqueued again.
						try {
							JSONObject json = new JSONObject(storedJson);
							String name = json.getString("dl_name");
							String url = json.getString("dl_url");
							String from = json.getString("dl_from");
							DownloadManager.enqueueDownload(activity, name, url, from, extraUrl, id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (hide) {
					popupDialog.dismiss();
				}
			}
			// Cleared whether or not the row had a record.
			rowPopup = null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dlqwert_activity_qw, menu);
		this.menu = menu;
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.fxdl_slow_speed_dia) {
			DownloadUtils.showSlowSpeedDialog(this);
			
		} else if (id == R.id.fxdl_act_menu_clear) {
			// Walks from the last row to the first, so removing row i does not shift the rows
			// still to be visited. Only finished records, those with a completedPath, are dropped
			// from activeDownloads and the list, and their notifications are cancelled.
			int i = adapter.getItemCount() - 1;
			while (i > -1) {
				long rowId = adapter.getItem(i).id;
				DownloadInfo record = DownloadManager.activeDownloads.get(rowId);
				if (record != null && record.completedPath != null) {
					DownloadManager.activeDownloads.remove(rowId);
					adapter.removeItem(null, i);
					adapter.notifyItemRemoved(i);
					DownloadNotifier.cancelNotification(this, DownloadNotifier.notificationId(rowId));
				}
				i--;
			}
			
		} else if (id == R.id.fxdl_act_menu_delete) {
			// Passes -1 and the menu item instead of a row position.
			DialogUtils.showDeleteConfirm(-1, item, adapter);
			
		} else if (id == R.id.fxdl_act_menu_select) {
			// Selects every row that is not running. The list redraws and reports the change only
			// when at least one row was selected.
			adapter.selectedPositions.clear();
			int count = adapter.getItemCount();
			for (int c = 0; c < count; c++) {
				DownloadItem row = adapter.getItem(c);
				if (row.isRunning != true) {
					adapter.selectedPositions.add(c);
					row.isSelected = true;
				}
			}
			if (adapter.selectedPositions.size() > 0) {
				adapter.notifyDataSetChanged();
				adapter.onSelectionChanged();
			}
		
		} else if (id == android.R.id.home) {
			// Up first clears an active selection and only finishes the screen when nothing was
			// selected.
			boolean cleared = false;
			if (adapter.selectedPositions.size() > 0) {
				adapter.clearSelection();
				cleared = true;
			}
			if (!cleared) {
				finish();
			}
		}
		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// Computed once and shared. toHexString of the ARGB colour, with the first two characters
		// (the alpha byte) dropped, turns 0xFF3F51B5 into "3f51b5".
		if (DownloadManager.themeColorHex == null) {
			DownloadManager.themeColorHex = Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary)).substring(2);
		}
		// Stays -1 when the intent carries no download id.
		long id = getIntent().getLongExtra("intent_dl_id", -1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlqwert_activity_qw);
		
		if (AdManager.instance != null) {
			AdManager.instance.showFullscreen(this);
			adsHolder = new PopupContainer(findViewById(R.id.ads_container_layout), AdManager.instance.listBannerSize);
			AdManager.instance.loadRotatingBanner(this, adsHolder);
		}
		
		progressBar = findViewById(R.id.fxdl_dl_progress);
		recyclerView = findViewById(R.id.fxdl_dl_rv);
		// A zero change duration redraws changed rows at once, with no crossfade on each progress
		// update.
		recyclerView.getItemAnimator().setChangeDuration(0);
		
		Toolbar toolbar = findViewById(R.id.fxdl_dl_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The list is loaded on a pool thread, not on the main thread.
		DownloadListUpdater listUpdater = new DownloadListUpdater(this, id);
		ThreadPools.getExecutor().execute(listUpdater);
	}
	
	@Override
	public void onBackPressed() {
		boolean cleared = false;
		// Back works like up: it clears a selection first and closes only when nothing is
		// selected.
		if (adapter != null && adapter.selectedPositions.size() > 0) {
			adapter.clearSelection();
			cleared = true;
		}
		if (cleared) { return; }
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (AdManager.instance != null && adsHolder != null) {
			AdManager.resumeBanner(adsHolder);
		}
	}
	
	@Override
	public void onPause() {
		if (AdManager.instance != null && adsHolder != null) {
			// The banner is paused before super.onPause runs.
			AdManager.pauseBanner(adsHolder);
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Cleared so the shared static no longer points at this screen after it is destroyed.
		listHandler = null;
		if (AdManager.instance != null && adsHolder != null) {
			AdManager.destroyBanner(adsHolder);
			adsHolder = null;
		}
		super.onDestroy();
	}
}
