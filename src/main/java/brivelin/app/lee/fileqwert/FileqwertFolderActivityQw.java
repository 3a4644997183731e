/*
 * Browses folders in a RecyclerView and keeps the current folder as the tag of the path scroll
 * view, which getCurrentPath reads and many handlers compare with rootPath. onCreate loads shared
 * settings from preferences when they are not yet set, chooses a list or grid layout manager, and
 * starts a TaskRunnable on a thread pool for the starting folder. onResume reloads the listing
 * when a refresh is pending, when the hidden-files setting changed with no config, or when the
 * search screen returned a folder. cp_click drives the copy, cut and paste bar, and clipboardIndex
 * records whether the next paste is a move. onActivityResult stores each folder grant from the
 * storage access framework as a persisted URI under a "saf_key" preference.
 */
package brivelin.app.lee.fileqwert;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import app.core.AppHelpers;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.media.AdManager;
import app.media.DialogButtonListener;

import java.util.ArrayList;

import app.filebrowser.StorageAccessHelper;
import app.filebrowser.FileListState;
import app.filebrowser.FolderPickerDialog;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FastScrollController;
import app.filebrowser.FileListTask;
import app.filebrowser.SafProceedListener;

import androidx.appcompat.view.ActionMode;

import app.dispatch.TaskRunnable;

import app.billing.DownloadUtils;

import ads.PopupContainer;

import app.store.ConfigStore;

import text.TextBuilder;

import androidx.core.text.HtmlCompat;

import threads.ThreadPools;

import app.ui2.MultiTargetHandler;

import brivelin.app.lee.R;
import app.pack.AppUtils;

public class FileqwertFolderActivityQw extends AppCompatActivity {

	public static boolean initialized;
	/**
	 * Path of the top-level storage listing. While it is shown, copy, search, sort and layout
	 * changes are refused and Back goes to the default handler. It is static, so every instance
	 * shares it.
	 */
	public static String rootPath;
	/**
	 * Parent folders that Back must not open; reaching one opens rootPath instead. The empty
	 * default makes that loop run zero times.
	 */
	public static String[] blockedPaths = new String[0];
	public static int lastRequest;
	/**
	 * Makes the Glide memory clear in onCreate run only once per process.
	 */
	public static boolean glideInitialized;
	public static final java.util.HashMap savedStates = new java.util.HashMap();

	/**
	 * Folder from the "dir_path" extra. It is the starting path unless saved state holds another
	 * one, and it is the status folder in WhatsApp mode.
	 */
	public String dirPath;
	/**
	 * From the "intent_whatsapp" extra. It turns Paste into Save for statuses and shows the status
	 * warning text.
	 */
	public boolean whatsappMode;

	public CoordinatorLayout mainLayout;

	public ProgressBar loadingBar;

	public HorizontalScrollView pathScroll;

	public TextView warningText;

	public RecyclerView recyclerView;
	public LinearLayout copyPasteBar;
	public LinearLayout copyButton, cutButton, selectAllButton, pasteButton, newFolderButton, cancelButton;

	/**
	 * When set, onCreateOptionsMenu hides select-all and search.
	 */
	public boolean isReadOnly;
	/**
	 * Read and cleared by onResume, so one request forces one reload.
	 */
	public boolean pendingRefresh;

	/**
	 * Optional listing settings. When null, the home button stays, no preset files are passed to
	 * the loader, and create-folder stays in the menu.
	 */
	public FileListState config;

	public TextView infoText;

	/**
	 * Value of showHidden at the last check; onResume compares the two to see whether settings
	 * changed it.
	 */
	public int lastShowHidden;

	/**
	 * These statics use -1 to mean "not read yet"; onCreate fills each from preferences once and
	 * uses a default when the preference is missing.
	 */
	public static int fileOrder = -1;
	public static int layoutMargin = -1;
	public static int gridWidth = -1;
	public static int itemWidth = -1;
	public static int itemHeight = -1;
	public static int rvLayout = -1;

	/**
	 * Defaults are 10, 1 and 1. copyMoveAsk is passed to AppHelpers.copyOrMove on each paste.
	 */
	public static int copyMoveMode = -1, copyMoveAsk = -1, spMediaAuto = -1;
	public static int showHidden = -1;

	/**
	 * Copied from fileOrder. The sort popup checks item 1 for 1, item 2 for 2, and item 0 for
	 * anything else.
	 */
	public int sortOrder = -1;
	/**
	 * 1 means list and 2 means grid, as set by the menu toggles. While it is still -1, onResume
	 * skips updateItemSize.
	 */
	public int layoutType = -1;

	/**
	 * Adapter state passed to every load, copy and selection helper; its loadCount and cachedItems
	 * carry a cut between cp_click calls.
	 */
	public FileListAdapter browserState;
	/**
	 * -1 means a copy or nothing pending. Otherwise it holds loadCount from the time of the cut:
	 * cut at loadCount 4 gives 4, Paste then moves, and Cancel restores the items only if
	 * loadCount is still 4.
	 */
	public int clipboardIndex = -1;

	public static int thumbSize = 0;
	/**
	 * Kept so a layout toggle can show the item for the other layout.
	 */
	public Menu optionsMenu;

	/**
	 * Filled from the search screen's result; onResume uses searchClick once to open that folder,
	 * then clears it.
	 */
	public String searchData, searchClick;
	/**
	 * Stays null when useFastScroll is false; reset whenever the layout or configuration changes.
	 */
	public FastScrollController fastScroller;
	public boolean useFastScroll = true;
	public PopupContainer adsHelper;

	public FileqwertFolderActivityQw() {
		pendingRefresh = false;
		lastShowHidden = 0;
		sortOrder = -1;
		layoutType = -1;
		clipboardIndex = -1;
	}

	// === Способ для вызова диалогового поля ================================  
	public static void showUnsupportedAlert(android.content.Context c) {
		// Used by every menu handler that refuses to act while rootPath is shown.
		AppUtils.showMessage(c, "Alert", "This operation is not supported on the current directory.");
	}

	/**
	 * Hands config.folders to the search screen under a random double key, so the Intent carries
	 * only the key and not the list.
	 */
	public static final java.util.HashMap arrayTokens = new java.util.HashMap();

	//copying and moving files
	public void cp_click(android.view.View v) {
		// Acts on the id of the tapped bar button. Cut and copy switch the bar to paste mode,
		// Paste runs the copy or move, and Cancel undoes a cut's hidden items. Every button is
		// ignored while rootPath is shown.
		int vid = v.getId();
		String curPath = this.getCurrentPath();
		if (curPath.equals(rootPath)) {
			return;
		}
		//нажатие на кнопку

		if (vid == R.id.lxfm_cp_cut || vid == R.id.lxfm_cp_copy) {
			// === блок копирования и вырезания =================
			// A copy replaces an earlier cut, so Paste copies; a cut sets it again below.
			this.clipboardIndex = -1;
			if (vid == R.id.lxfm_cp_cut) {
				// cutting needs write access to the current folder
				if (AppHelpers.isScopedStorage()) {
					// On scoped storage, write access means the folder lies under a storage root
					// or has a granted tree URI. Without either the cut is dropped silently:
					// clipboardIndex stays -1 and the bar does not change.
					boolean hasPermission = AppConfig.isInRoots(curPath, StorageAccessHelper.storageRoots) || AppConfig.getTreeUri(this, curPath, false, false) != null;
					if (!hasPermission) return;
				} else if (!StorageAccessHelper.canWrite(curPath) && StorageAccessHelper.resolveTreeUri(this, curPath, false, false) == null) {
					// Before scoped storage, direct file write access or a saved tree URI is
					// enough.
					return;
				}
				// Records the load the cut came from; Cancel compares against it later.
				this.clipboardIndex = this.browserState.loadCount;
			}
			// Paste mode: copy, cut and select-all are hidden, while paste, new folder and cancel
			// are shown.
			this.copyButton.setVisibility(View.GONE);
			this.cutButton.setVisibility(View.GONE);
			this.selectAllButton.setVisibility(View.GONE);
			this.pasteButton.setVisibility(View.VISIBLE);
			this.newFolderButton.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			// The list from ConfigStore.listItems goes into cachedItems; a cut hides these items,
			// and Cancel hands the same list back to applyResults.
			this.browserState.cachedItems = ConfigStore.listItems(this.browserState, null, -1);
			if (this.clipboardIndex != -1) {
				// The scroll position is saved before the cut items are removed. If the listing
				// ends up empty, the position is stored in pathSelections under the current path.
				android.os.Parcelable scrollState = this.recyclerView.getLayoutManager().onSaveInstanceState();
				ConfigStore.removeItems(this.browserState, this.browserState.cachedItems);
				DownloadUtils.refresh(this.browserState);
				if (this.browserState.itemCount == 0) {
					this.browserState.pathSelections.put(this.getCurrentPath(), scrollState);
				}
			}
			// Ends the selection action mode, so the bar is the only control left.
			ActionMode actionMode = this.browserState.actionMode;
			if (actionMode != null) {
				actionMode.finish();
			}
		} else if (vid == R.id.lxfm_cp_paste) {
			// === блок вставки и завершения ====================
			if (this.whatsappMode && ConfigStore.hasStatusPermission(this)) {
				ConfigStore.saveStatus(this.browserState, false);
				return;
			}
			String operation;
			Uri targetUri = null;
			// Any recorded cut makes this a move; otherwise it is a copy.
			if (this.clipboardIndex != -1) {
				operation = "cp_move";
			} else {
				operation = "cp_copy";
			}
			if (AppHelpers.isScopedStorage()) {
				boolean isCopy = operation.equals("cp_copy");
				// Inside a storage root on scoped storage, the paste opens a folder picker tagged
				// "_from_cp" and returns; the bar stays visible.
				if (AppConfig.isInRoots(curPath, StorageAccessHelper.storageRoots)) {
					AppConfig.showFolderPicker(this, isCopy ? "Copy To..." : "Move To...", AppConfig.actionLabel(isCopy ? "Copying" : "Moving"), StorageAccessHelper.storageRoots, curPath, "_from_cp", this);
					return;
				}
				// Проверяем, есть ли права на запись
				boolean hasWritePermission = false;
				// If curPath lies under the Downloads folder of any root, writing is allowed with
				// no URI. For example, root "/storage/emulated/0" and curPath
				// "/storage/emulated/0/Download/x" set hasWritePermission and leave targetUri
				// null. If no root matches, the loop falls back to a granted tree URI.
				String[] roots = StorageAccessHelper.storageRoots;
				int i = 0;
				int len = roots.length;
				while (true) {
					if (i >= len) {
						targetUri = AppConfig.getTreeUri(this, curPath, false, false);
						break;
					}
					String root = roots[i];
					if (StorageAccessHelper.isUnder(curPath, new java.io.File(root, android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
						hasWritePermission = true;
						break;
					}
					i++;
				}
				// With neither condition met, the paste is abandoned silently and the bar stays
				// visible.
				if (targetUri == null && !hasWritePermission) {
					return;
				}
			} else if (!StorageAccessHelper.canWrite(curPath)) {
				// Before scoped storage, an unwritable folder needs a saved tree URI, which is
				// then passed to copyOrMove.
				targetUri = StorageAccessHelper.resolveTreeUri(this, curPath, false, false);
				if (targetUri == null) {
					return;
				}
			}
			// A null targetUri means the folder is written through plain file access.
			AppHelpers.copyOrMove(new java.io.File(curPath), this.browserState, operation, copyMoveAsk, targetUri);
			this.copyPasteBar.setVisibility(View.GONE);
		} else if (vid == R.id.lxfm_cp_cancel) { //блок для cancel button function
			// Cut items come back only if the listing is still the load the cut was made from.
			// cachedItems and clipboardIndex are cleared either way.
			if (this.clipboardIndex == this.browserState.loadCount) {
				ConfigStore.applyResults(this.browserState, this.browserState.cachedItems);
				DownloadUtils.refresh(this.browserState);
			}
			this.browserState.cachedItems = null;
			this.clipboardIndex = -1;
			this.copyPasteBar.setVisibility(View.GONE);
		} else if (vid == R.id.lxfm_cp_new_folder) {
			// Creates a folder in the current path without leaving paste mode.
			FolderPickerDialog.showCreateOrRenameDialog(this, null, curPath, null);
		} else if (vid == R.id.lxfm_cp_select_all) {
			DownloadUtils.selectAllItems(this.browserState);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here. Request code 10 is the search screen started
		// from the menu, and onResume opens the folder it returns.
		if (resultCode == android.app.Activity.RESULT_OK) {
			if (requestCode == 10) {
				this.searchData = data.getStringExtra("search_data");
				this.searchClick = data.getStringExtra("search_click");
			} else if (requestCode == StorageAccessHelper.requestCode) {
				String errMsg = "Error: Permission not granted, please retry.";
				if (AppHelpers.isScopedStorage()) {
					// The pending request is read and cleared at once, so each request is matched
					// at most once.
					PopupContainer pending = AppConfig.pendingContainer;
					AppConfig.pendingContainer = null;
					// a folder access request was pending
					if (pending != null) {
						Uri uri = data.getData();
						if (uri != null) {
							String uriStr = uri.getPath();
							// For example, with pending.second "primary", pending.third
							// "Android/media" and URI path "/tree/primary:Android/media", the
							// split gives "Android/media" as the second part and the path contains
							// "/primary:". The grant is therefore accepted.
							String[] splitPath = uriStr.split(java.util.regex.Pattern.quote(":"));
							String uuid = splitPath[1];
							String scheme = "/" + ((String) pending.second).toLowerCase() + ":";
							if (uriStr.toLowerCase().contains(scheme) && ((String) pending.third).equalsIgnoreCase(uuid)) {
								// The grant persists for both read and write.
								int perms = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
								this.getContentResolver().takePersistableUriPermission(uri, perms);
								// The preference key is "saf_key" plus pathKey of the requested
								// path, the same shape the pre-scoped branch builds. The value is
								// the URI string.
								String permissionKey = TextBuilder.build("saf_key", StorageAccessHelper.pathKey((String) pending.first));
								AppUtils.prefString(this, permissionKey, uri.toString());
								errMsg = null;
							} else {
								errMsg = "Error: Wrong folder selected";
							}
						}
						if (errMsg == null) {
							android.widget.Toast.makeText(this, "\u2714 Permission successfully granted.", android.widget.Toast.LENGTH_LONG).show();
						} else {
							AppUtils.showMessage(this, "Alert", errMsg);
						}
					} else {
						AppUtils.showMessage(this, "Alert", errMsg);
					}
					// After a grant in WhatsApp mode with no selection active, the statuses of
					// dirPath are requested again.
					if (this.whatsappMode && ConfigStore.hasStatusPermission(this)) {
						ActionMode actionMode = this.browserState.actionMode;
						if (actionMode == null) {
							ConfigStore.requestStatusAccess(this, this.dirPath);
						}
					}
				} else {
					// A null pendingRoot means no root request was in flight.
					if (StorageAccessHelper.pendingRoot == null) {
						AppUtils.showMessage(this, "Alert", "Error: Permission not granted, please retry.");
					} else {
						Uri uri = data.getData();
						if (uri != null) {
							String treeDocId = android.provider.DocumentsContract.getTreeDocumentId(uri);
							// Only a tree document id ending in ":" (a volume root) is accepted.
							// "primary:" passes, while "primary:Download" gets the root-directory
							// error.
							boolean success = treeDocId.endsWith(":");
							if (success) {
								int pathHash = StorageAccessHelper.pathKey(StorageAccessHelper.pendingRoot);
								int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
								this.getContentResolver().takePersistableUriPermission(uri, flags);
								String diskKey = "saf_key" + pathHash;
								AppUtils.prefString(this, diskKey, uri.toString());
								errMsg = null;
							}
							// A null URI keeps the generic retry message; a rejected choice
							// replaces it with the root-directory message.
							if (errMsg != null) {
								errMsg = "Error: Please select the root directory.";
							}
						}
						if (errMsg == null) {
							android.widget.Toast.makeText(this, "\u2714 Permission successfully granted.", android.widget.Toast.LENGTH_LONG).show();
						} else {
							AppUtils.showMessage(this, "Error", errMsg);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// При нажатии "Назад" история не используется 
		// он всегда идет от child-папки к parent папке.
		boolean handled = false;
		String currentPath = this.getCurrentPath();

		// With no path, at rootPath, or when getParent returns null, default Back handling runs
		// instead.
		if (currentPath != null && !currentPath.equals(rootPath)) {
			java.io.File currentFile = new java.io.File(currentPath);
			String parentPath = currentFile.getParent();

			if (parentPath != null) {
				// For example, if blockedPaths holds "/storage/emulated", Back from
				// "/storage/emulated/0" opens rootPath.
				for (String blocked : blockedPaths) {
					if (parentPath.equals(blocked)) {
						parentPath = rootPath;
						break;
					}
				}
				// The folder being left is passed along with the folder to open.
				AppConfig.loadFolder(this.browserState, parentPath, currentPath);
				handled = true;
			}
		}

		if (!handled) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FileListState callerConfig;
		Intent intent;
		int notRestored;
		String intentPath;
		String restoredPath;
		boolean hasButton;

		// The Glide memory cache is cleared only on the first onCreate in the process.
		if (!glideInitialized) {
			glideInitialized = true;
			com.bumptech.glide.Glide.get(this).clearMemory();
		}
		// Static fields do not survive process recreation. When rootPath, blockedPaths or the
		// storage roots are null here, AppHelpers.listStorageRoots is called before any of them is read below.
		notRestored = rootPath != null && blockedPaths != null && StorageAccessHelper.storageRoots != null ? 0 : 1;
		if (notRestored != 0) {
			AppHelpers.listStorageRoots(this);
		}
		intent = this.getIntent();
		this.dirPath = intent.getStringExtra("dir_path");
		this.whatsappMode = intent.getBooleanExtra("intent_whatsapp", false);
		this.setContentView(R.layout.fileqwert_activity_qw);
		// Fullscreen and banner ads load only when AdManager.instance exists; adsHelper stays null
		// otherwise, and the lifecycle methods skip it.
		if (AdManager.instance != null) {
			AdManager.instance.showFullscreen(this);
			this.adsHelper = new PopupContainer(this.findViewById(R.id.ads_container_layout), AdManager.instance.listBannerSize);
			AdManager.instance.loadRotatingBanner(this, this.adsHelper);
		}
		// infoText is looked up only when "intent_label_info" is true and stays null otherwise.
		hasButton = intent.getBooleanExtra("intent_label_info", false);
		if (hasButton) {
			this.infoText = this.findViewById(R.id.lxfm_act_info);
		}
		this.warningText = this.findViewById(R.id.lxfm_fol_act_warning);
		// Dimensions are read once into statics and reused by later instances.
		if (layoutMargin == -1) {
			layoutMargin = this.getResources().getDimensionPixelSize(R.dimen.lxfm_margin);
		}
		if (gridWidth == -1) {
			gridWidth = this.getResources().getDimensionPixelSize(R.dimen.lxfm_rv_grid_width);
		}
		if (itemWidth == -1) {
			itemWidth = this.getResources().getDimensionPixelSize(R.dimen.lxfm_rv_cwidth);
		}
		if (itemHeight == -1) {
			itemHeight = this.getResources().getDimensionPixelSize(R.dimen.lxfm_rv_cheight);
		}
		this.mainLayout = this.findViewById(R.id.lxfm_fol_act_main_layout);
		this.loadingBar = this.findViewById(R.id.lxfm_fol_act_load);
		this.pathScroll = this.findViewById(R.id.lxfm_fol_act_sto_sv);
		this.recyclerView = this.findViewById(R.id.lxfm_folder_activity_rv);
		this.copyPasteBar = this.findViewById(R.id.lxfm_cp_cont);
		this.copyButton = this.findViewById(R.id.lxfm_cp_copy);
		this.cutButton = this.findViewById(R.id.lxfm_cp_cut);
		this.selectAllButton = this.findViewById(R.id.lxfm_cp_select_all);
		this.pasteButton = this.findViewById(R.id.lxfm_cp_paste);
		this.newFolderButton = this.findViewById(R.id.lxfm_cp_new_folder);
		this.cancelButton = this.findViewById(R.id.lxfm_cp_cancel);
		View homeButton = (ImageButton) this.findViewById(R.id.lxfm_fol_act_home_btn);
		callerConfig = this.config;
		// With no config the home button stays. With showActionButton, the action image replaces
		// it and gets the standard left margin.
		if (callerConfig == null) {
		} else if (callerConfig.showActionButton == true) {
			homeButton.setVisibility(View.GONE);
			ImageView actionButton = this.findViewById(R.id.lxfm_fol_act_action_this);
			actionButton.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
			imageLp.leftMargin = layoutMargin;
		}
		Toolbar toolbar = this.findViewById(R.id.lxfm_folder_activity_toolbar);
		this.setSupportActionBar(toolbar);
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setTitle("Files");
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (useFastScroll) {
			LinearLayout scroller = this.findViewById(R.id.lxfm_fol_act_rv_scroller);
			this.fastScroller = new FastScrollController(this.recyclerView, scroller);
			scroller.setOnTouchListener(this.fastScroller);
		}
		if (fileOrder == -1) {
			int savedOrder = AppUtils.prefInt(this, "file_order_key", -1);
			fileOrder = savedOrder == -1 ? 0 : savedOrder;
		}
		this.sortOrder = fileOrder;
		if (copyMoveMode == -1) {
			int saved = AppUtils.prefInt(this, "copy_move", -1);
			copyMoveMode = saved == -1 ? 10 : saved;
		}
		if (copyMoveAsk == -1) {
			int saved = AppUtils.prefInt(this, "copy_move_ask", -1);
			copyMoveAsk = saved == -1 ? 1 : saved;
		}
		if (spMediaAuto == -1) {
			int saved = AppUtils.prefInt(this, "sp_media_auto", -1);
			spMediaAuto = saved == -1 ? 1 : saved;
		}
		if (showHidden == -1) {
			int saved = AppUtils.prefInt(this, "show_hidden_key", -1);
			showHidden = saved == -1 ? 0 : saved;
		}
		this.lastShowHidden = showHidden;
		if (rvLayout == -1) {
			int saved = AppUtils.prefInt(this, "rv_layout", -1);
			rvLayout = saved == -1 ? 1 : saved;
		}
		this.layoutType = rvLayout;
		// The search subclass always uses the list layout, whatever rvLayout says.
		if (this instanceof FileqwertFolderActivitySearchQw) {
			this.layoutType = 1;
		}
		// Must run after layoutType is set, because the thumbnail scale depends on it.
		this.updateItemSize();
		int spanCount;
		RecyclerView.LayoutManager layoutManager;
		if (this.layoutType == 1) {
			layoutManager = new LinearLayoutManager(this);
		} else {
			// The column count comes from DownloadUtils.spanCount with the cached grid width.
			spanCount = DownloadUtils.spanCount(this, gridWidth);
			layoutManager = new GridLayoutManager(this, spanCount);
		}
		this.recyclerView.setLayoutManager(layoutManager);
		intentPath = this.dirPath;
		// After recreation, the path from onSaveInstanceState wins over "dir_path".
		if (savedInstanceState != null) {
			restoredPath = savedInstanceState.getString("saved_instance_path");
			if (restoredPath != null) intentPath = restoredPath;
		}
		ArrayList statusItems = null;
		callerConfig = this.config;
		ArrayList folderItems = callerConfig != null ? callerConfig.files : null;
		// In WhatsApp mode on scoped storage, a found status URI is listed directly. Without one,
		// a dialog asks for access through SafProceedListener, and loading still starts with
		// statusItems null.
		if (this.whatsappMode) {
			this.warningText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? HtmlCompat.fromHtml("If you can't see a status that you want to save, then go back to your whatsapp, and finish viewing the status first, and come back here again. <u>Open Whatsapp</u>", HtmlCompat.FROM_HTML_MODE_COMPACT)
					: android.text.Html.fromHtml("If you can't see a status that you want to save, then go back to your whatsapp, and finish viewing the status first, and come back here again. <u>Open Whatsapp</u>"));
			this.warningText.setVisibility(View.VISIBLE);
			this.warningText.setOnClickListener(new app.core.DialogButtonListener(10, this));
			TextView pasteLabel = this.pasteButton.findViewById(R.id.lxfm_cp_paste_text);
			pasteLabel.setText("Save");
			if (AppHelpers.isScopedStorage()) {
				Uri safUri = AppConfig.findStatusUri(this, this.dirPath);
				if (safUri != null) {
					statusItems = ConfigStore.listStatuses(this, safUri);
				} else {
					String statusPath = this.dirPath;
					View dialogView = LayoutInflater.from(this).inflate(R.layout.fileqwert_saf_dia_qw, null);
					((ImageView) dialogView.findViewById(R.id.lxfm_saf_img)).setImageResource(R.drawable.saf_high);
					TextView permTips = dialogView.findViewById(R.id.lxfm_saf_perm_tips);
					TextView permInstr = dialogView.findViewById(R.id.lxfm_saf_perm_instr);
					permTips.setText("Save Whatsapp Status");
					permInstr.setText("On clicking the \"PROCEED\" button, a new document window will open. Navigate to the bottom and click on the \"USE THIS FOLDER \" button to grant access to the requested folder, in order to be able to see and save whatsapp statuses.");

					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setView(dialogView);
					android.content.DialogInterface.OnClickListener proceedListener = new SafProceedListener(statusPath, this);
					dialogBuilder.setPositiveButton("PROCEED", proceedListener);
					android.content.DialogInterface.OnClickListener cancelListener = new DialogButtonListener(20);
					dialogBuilder.setNegativeButton("CANCEL", cancelListener);
					dialogBuilder.create().show();
				}
			}
		}
		// statusItems and folderItems may both be null; the loader runs on the shared executor,
		// off the main thread.
		TaskRunnable loadTask = new TaskRunnable(this, intentPath, statusItems, folderItems, 5, 0);
		ThreadPools.getExecutor().execute(loadTask);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId;
		String currentPath;

		currentPath = this.getCurrentPath();
		itemId = item.getItemId();
		// Up finishes the activity instead of walking to the parent folder.
		if (itemId == android.R.id.home) {
			this.finish();
			return true;
		}
		switch (itemId) {
			case R.id.lxfm_fol_act_menu_cnew:
				// Each path-dependent item follows the same pattern: a null path returns false,
				// and rootPath shows the unsupported alert.
				if (currentPath == null) {
					return false;
				} else if (currentPath.equals(rootPath)) {
					FileqwertFolderActivityQw.showUnsupportedAlert(this);
					return false;
				} else if (new java.io.File(currentPath).exists() == false) {
					AppUtils.showMessage(this, null, "You can't create folder in this directory");
					return true;
				} else {
					FolderPickerDialog.showCreateOrRenameDialog(this, null, currentPath, null);
					// The break falls through to the final return true.
					break;
				}
			case R.id.lxfm_fol_act_menu_search: {
				if (currentPath == null) {
					return false;
				} else if (currentPath.equals(rootPath)) {
					FileqwertFolderActivityQw.showUnsupportedAlert(this);
					return false;
				} else {
					Intent searchIntent = new Intent(this, FileqwertFolderActivitySearchQw.class);
					searchIntent.putExtra("dir_path", currentPath);
					searchIntent.putExtra("search_data", "random string");
					if (this.config != null && this.config.folders != null) {
						// The Intent carries only this key; the search screen looks the list up in
						// arrayTokens.
						double key = java.lang.Math.random();
						arrayTokens.put(key, this.config.folders);
						searchIntent.putExtra("array_db_token", key);
					}
					this.startActivityForResult(searchIntent, 10);
					return true;
				}
			}
			case R.id.lxfm_fol_act_menu_grid: {
				if (currentPath == null) {
					return false;
				} else if (currentPath.equals(rootPath)) {
					FileqwertFolderActivityQw.showUnsupportedAlert(this);
					return false;
				}
				item.setVisible(false);
				Menu menu = this.optionsMenu;
				MenuItem listItem = menu.findItem(R.id.lxfm_fol_act_menu_list);
				listItem.setVisible(true);
				if (this.fastScroller != null) {
					this.fastScroller.reset();
				}
				// The scroll state is saved from the old manager and restored into the new one
				// after refresh, so the position survives the switch.
				android.os.Parcelable scrollState = this.recyclerView.getLayoutManager().onSaveInstanceState();
				this.layoutType = 2;
				this.updateItemSize();
				int spanCount = DownloadUtils.spanCount(this, gridWidth);
				GridLayoutManager gridManager = new GridLayoutManager(this, spanCount);
				this.recyclerView.setLayoutManager(gridManager);
				this.browserState.refresh();
				gridManager.onRestoreInstanceState(scrollState);
				// The static and the preference are both updated, so later screens open in the
				// same layout.
				rvLayout = 2;
				AppUtils.prefInt(this, "rv_layout", 2);
				return true;
			}
			case R.id.lxfm_fol_act_menu_list: {
				if (currentPath == null) {
					return false;
				} else if (currentPath.equals(rootPath)) {
					FileqwertFolderActivityQw.showUnsupportedAlert(this);
					return false;
				}
				item.setVisible(false);
				Menu menu = this.optionsMenu;
				MenuItem gridItem = menu.findItem(R.id.lxfm_fol_act_menu_grid);
				gridItem.setVisible(true);
				if (this.fastScroller != null) {
					this.fastScroller.reset();
				}
				android.os.Parcelable scrollState = this.recyclerView.getLayoutManager().onSaveInstanceState();
				this.layoutType = 1;
				this.updateItemSize();
				LinearLayoutManager linearManager = new LinearLayoutManager(this);
				this.recyclerView.setLayoutManager(linearManager);
				this.browserState.refresh();
				linearManager.onRestoreInstanceState(scrollState);
				rvLayout = 1;
				AppUtils.prefInt(this, "rv_layout", 1);
				return true;
			}
			case R.id.lxfm_fol_act_menu_select_all:
				if (currentPath == null) {
					return false;
				} else if (currentPath.equals(rootPath)) {
					FileqwertFolderActivityQw.showUnsupportedAlert(this);
					return false;
				}
				DownloadUtils.selectAllItems(this.browserState);
				return true;
			case R.id.lxfm_fol_act_menu_settings:
				Intent settingsIntent = new Intent(this, FileqwertFolderActivitySettingsQw.class);
				this.startActivity(settingsIntent);
				return true;
			case R.id.lxfm_fol_act_menu_sort: {
				if (currentPath == null) {
					return false;
				} else if (currentPath.equals(rootPath)) {
					FileqwertFolderActivityQw.showUnsupportedAlert(this);
					return false;
				}
				// The sort popup is anchored to the settings item's view.
				View anchor = this.findViewById(R.id.lxfm_fol_act_menu_settings);
				PopupMenu popupMenu = new PopupMenu(this, anchor);
				popupMenu.inflate(R.menu.fileqwert_sort_activity_qw);
				// index of the sort entry matching the current order
				int checkedId = 0;
				int order = this.sortOrder;
				// Maps sortOrder to the popup entry to check; values other than 1 and 2 check
				// entry 0.
				if (order == 1) {
					checkedId = 1;
				} else if (order == 2) {
					checkedId = 2;
				}
				popupMenu.getMenu().getItem(checkedId).setChecked(true);
				// The chosen sort is handled by MultiTargetHandler with the current path.
				popupMenu.setOnMenuItemClickListener(new MultiTargetHandler(this, currentPath));
				popupMenu.show();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public final void onResume() {
		FileListState state;
		String path;
		boolean shouldReload;
		int currentHidden;
		String search;

		super.onResume();
		if (AdManager.instance != null) {
			PopupContainer adsHelper = this.adsHelper;
			if (adsHelper != null) {
				AdManager.resumeBanner(adsHelper);
			}
		}
		path = this.getCurrentPath();
		// Nothing happens until a listing has set the path tag.
		if (path == null) return;
		else if ((this.whatsappMode && ConfigStore.hasStatusPermission(this)) && this.browserState.actionMode == null){
			if(AppHelpers.isScopedStorage()) {
				ConfigStore.requestStatusAccess(this, this.dirPath);
			} else {
				String currentPath = this.dirPath;
				AppConfig.loadFolder(this.browserState, currentPath, currentPath);
			}
			return;
		} else if (this.layoutType != -1) {
			this.updateItemSize();
		}
		// The root listing is never refreshed on resume.
		if (path.equals(rootPath)) return;
		shouldReload = this.pendingRefresh;
		this.pendingRefresh = false;
		currentHidden = showHidden;
		int lastHidden = this.lastShowHidden;
		// A showHidden change is recorded here but forces a reload only when config is null. For
		// example, 0 becoming 1 in settings sets lastShowHidden to 1, then reloads.
		if (lastHidden != currentHidden) {
			this.lastShowHidden = currentHidden;
			state = this.config;
			if (state == null) {
				shouldReload = true;
			}
		}
		if (shouldReload) {
			AppConfig.loadFolder(this.browserState, path, path);
			return;
		}
		// A folder picked in search is opened once, with the current path as the folder being
		// left.
		search = this.searchClick;
		if (search != null) {
			this.searchClick = null;
			AppConfig.loadFolder(this.browserState, search, path);
			return;
		}
		// Otherwise the progress bar is shown and a FileListTask runs on the shared executor.
		this.loadingBar.setVisibility(View.VISIBLE);
		FileListTask task = new FileListTask(this, 0);
		ThreadPools.getExecutor().execute(task);
	}

	/**
	 * The path lives in the scroll view's tag, so this returns null until a listing sets it.
	 */
	public final String getCurrentPath() {
		View scrollView = this.pathScroll;
		return scrollView != null ? (String) scrollView.getTag() : null;
	}

	public final void updateItemSize() {
		int baseSize;
		double scale;

		// A list scales thumbnails by 0.7 and a grid by 0.5, so this must run again after
		// layoutType changes.
		scale = layoutType == 1 ? .7 : .5;
		baseSize = 50;
		// thumbSize is 50dp × scale in pixels. For example, at density 3 (480 dpi) a
		// list gives 50 × 3 × 0.7 = 105 and a grid gives 50 × 3 × 0.5 = 75.
		thumbSize = (int) (baseSize * this.getResources().getDisplayMetrics().density * scale);
	}

	/**
	 * The search subclass never touches the warning. Others show it only inside this app's
	 * Android/data folder, ignoring case; for example
	 * "/storage/emulated/0/Android/data/brivelin.app.lee/files" matches. A missing folder leaves
	 * visibility unchanged.
	 */
	public final void updateWarningVisibility() {
		if (this instanceof FileqwertFolderActivitySearchQw) {

		} else {
			String path = this.getExistingPath();
			if (path != null) {
				String pattern = "(?i).+/Android/data/brivelin.app.lee.*";
				boolean found = path.matches(pattern);
				this.warningText.setVisibility(found ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Returns the current path only when that folder still exists on disk.
	 */
	public final String getExistingPath() {
		String path = this.getCurrentPath();
		if (path != null) {
			java.io.File folder = new java.io.File(path);
			if (folder.exists()) {
				return path;
			}
		}
		return null;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen changes alter the list size, so the fast scroller's position is reset.
		if (this.fastScroller != null) {
			this.fastScroller.reset();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.fileqwert_activity_qw, menu);
		this.optionsMenu = menu;
		boolean isList = this.layoutType == 1;
		// Hides the toggle for the current layout, so only the other layout can be chosen.
		int hideId = isList ? R.id.lxfm_fol_act_menu_list : R.id.lxfm_fol_act_menu_grid;
		MenuItem hideItem = menu.findItem(hideId);
		hideItem.setVisible(false);
		FileListState cfg = this.config;
		if (cfg != null) {
			if (cfg.hideCreateFolder == true) {
				MenuItem createNew = menu.findItem(R.id.lxfm_fol_act_menu_cnew);
				createNew.setVisible(false);
			}
		}
		if (this.isReadOnly) {
			MenuItem selectAll = menu.findItem(R.id.lxfm_fol_act_menu_select_all);
			selectAll.setVisible(false);
			MenuItem search = menu.findItem(R.id.lxfm_fol_act_menu_search);
			search.setVisible(false);
		}
		return true;
	}

	@Override
	public final void onDestroy() {
		if (AdManager.instance != null) {
			PopupContainer adsHelper = this.adsHelper;
			if (adsHelper != null) {
				AdManager.destroyBanner(adsHelper);
				this.adsHelper = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		if (AdManager.instance != null) {
			PopupContainer adsHelper = this.adsHelper;
			if (adsHelper != null) {
				AdManager.pauseBanner(adsHelper);
			}
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The path is saved only if the folder still exists; otherwise recreation falls back to
		// "dir_path".
		String currentPath = this.getExistingPath();
		if (currentPath != null) {
			outState.putString("saved_instance_path", this.getCurrentPath());
		}
		super.onSaveInstanceState(outState);
	}

	public void storage_home(android.view.View v) {
		String path = this.getCurrentPath();
		if (path != null) {
			// Opens the storage listing and passes the folder being left.
			AppConfig.loadFolder(this.browserState, rootPath, path);
		}
	}
}
