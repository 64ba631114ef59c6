/*
 * Lists the user-installed apps that have a launcher entry, with icon, size and install date, and
 * lets the user sort, search, tick, back up and uninstall them. onCreate wires the views and
 * starts GetApplicationList, which asks each non-system package for its size and appends one
 * ApplicationDetails per answer to applist on the UI thread. UninstallAdapter shows applist or,
 * after a search, a filtered copy of it. Ticking a row sets the item's checked flag, which
 * backup_app and uninstall_app then read. Uninstalls go through the system delete screen, and
 * onResume later drops each app in uninstallappList that is no longer installed.
 */
package com.home.mega.launcher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.home.mega.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class AppManagerActivity extends Activity
{

	String TAG = "AppManagerActivity";
	Context mContext;
	PackageManager packageManager;
	/**
	 * Folder under the external storage root where both the bulk backup and the single-app backup
	 * in the long-press dialog write their APK copies.
	 */
	public final String DEFAULT_STORAGE_LOCATION = Environment.getExternalStorageDirectory().toString() + "/MegaAppManager";

	/**
	 * Screen size in pixels; width sizes each row icon to a fifth of the screen, e.g. 1080 px
	 * gives 216 px.
	 */
	int width, height;

	ListView applistview;
	EditText searchbox;
	/**
	 * Master list of every loaded app, filled by GetApplicationList; searches filter from it and
	 * never shrink it.
	 */
	ArrayList<ApplicationDetails> applist = new ArrayList<ApplicationDetails>();
	/**
	 * Apps handed to the system uninstall screen, kept so onResume can check which of them are
	 * really gone and then clear it.
	 */
	ArrayList<ApplicationDetails> uninstallappList = new ArrayList<ApplicationDetails>();
	UninstallAdapter applistadapter;
	ProgressBar progressbar;
	ImageView backButton, search, searchbtn;
	RelativeLayout seachlayout, upperheader;
	/**
	 * True while the search bar replaces the header; the back key closes the search first instead
	 * of leaving.
	 */
	boolean searchVisible = false;
	Button sortbysize, sortbyname, sortbydate, uninstall, backup;
	TextView appcount, totalappsize;

	/**
	 * Sort-button colours: the active sort button gets lightColor and the other two darkColor.
	 */
	int lightColor, darkColor;
	/**
	 * Kept as a field so the dialog's click listener can dismiss the dialog after backup or
	 * uninstall.
	 */
	Dialog confirmdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragement_uninstall);
		// Backups are written to external storage, which needs the user's grant from API 23 on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);

		mContext = this;
		packageManager = mContext.getPackageManager();

		width = mContext.getResources().getDisplayMetrics().widthPixels;
		height = mContext.getResources().getDisplayMetrics().heightPixels;

		searchbox = (EditText) findViewById(R.id.searchbox);
		search = (ImageView) findViewById(R.id.search);
		seachlayout = (RelativeLayout) findViewById(R.id.searchlayout);
		upperheader = (RelativeLayout) findViewById(R.id.upperheader);
		applistview = (ListView) findViewById(R.id.applist);
		progressbar = (ProgressBar) findViewById(R.id.pb);
		searchbtn = (ImageView) findViewById(R.id.searchbtn);
		backButton = (ImageView) findViewById(R.id.backButton);

		sortbysize = (Button) findViewById(R.id.size);
		backup = (Button) findViewById(R.id.backup);
		uninstall = (Button) findViewById(R.id.uninstall);
		sortbydate = (Button) findViewById(R.id.date);
		sortbyname = (Button) findViewById(R.id.name);

		appcount = (TextView) findViewById(R.id.appcount);
		totalappsize = (TextView) findViewById(R.id.totalappsize);

		backButton.setOnClickListener(buttonClickListener);
		search.setOnClickListener(buttonClickListener);
		searchbtn.setOnClickListener(buttonClickListener);
		sortbysize.setOnClickListener(buttonClickListener);
		sortbyname.setOnClickListener(buttonClickListener);
		sortbydate.setOnClickListener(buttonClickListener);
		uninstall.setOnClickListener(buttonClickListener);
		backup.setOnClickListener(buttonClickListener);

		lightColor = getResources().getColor(R.color.app_manager_light_color);
		darkColor = getResources().getColor(R.color.app_manager_dark_color);

		// The adapter starts on the same list object as applist, so items the loader appends
		// appear without handing over a new list.
		applistadapter = new UninstallAdapter(mContext, applist);
		applistview.setAdapter(applistadapter);

		// From Honeycomb on, plain execute() runs tasks one after another, so the thread pool is
		// asked for explicitly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new GetApplicationList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new GetApplicationList().execute();

		searchbox.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Every keystroke re-filters from the full list, so deleting characters widens the
				// result again.
				searchList(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	OnClickListener buttonClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			// Swaps the header for the search bar; the searchbtn case and onBackPressed swap them
			// back.
			case R.id.search:
				upperheader.setVisibility(View.INVISIBLE);
				seachlayout.setVisibility(View.VISIBLE);
				searchVisible = true;
				break;

			case R.id.searchbtn:
				upperheader.setVisibility(View.VISIBLE);
				seachlayout.setVisibility(View.INVISIBLE);
				searchVisible = false;
				break;

			// Sorting works on the adapter's current list, in place, so during a search only the
			// filtered result is reordered and applist keeps its order.
			case R.id.size:
				sortbysize.setBackgroundColor(lightColor);
				sortbyname.setBackgroundColor(darkColor);
				sortbydate.setBackgroundColor(darkColor);
				Collections.sort(applistadapter.getAppList(), ApplicationDetails.AppSizeDescendComparator);
				applistadapter.notifyDataSetChanged();
				break;

			case R.id.name:
				sortbysize.setBackgroundColor(darkColor);
				sortbyname.setBackgroundColor(lightColor);
				sortbydate.setBackgroundColor(darkColor);
				Collections.sort(applistadapter.getAppList(), ApplicationDetails.AppNameAscendComparator);
				applistadapter.notifyDataSetChanged();
				break;

			case R.id.date:
				sortbysize.setBackgroundColor(darkColor);
				sortbyname.setBackgroundColor(darkColor);
				sortbydate.setBackgroundColor(lightColor);
				Collections.sort(applistadapter.getAppList(), ApplicationDetails.AppDateAscendComparator);
				applistadapter.notifyDataSetChanged();
				break;

			// Both actions act on every ticked app in applist, including ticked apps that the
			// current search hides.
			case R.id.uninstall:
				uninstall_app();
				break;

			case R.id.backup:
				backup_app();
				break;
				
			case R.id.backButton:
				finish();
				break;

			}
		}
	};

	/**
	 * Matching is a case-insensitive substring test on the app name, so an empty filter keeps
	 * every app; e.g. "Ma" becomes "ma" and keeps both "Maps" and "Gmail". The adapter is handed
	 * the result after each app is tested, so it ends on the full match list. With an empty
	 * applist the loop never runs and the shown list stays as it was.
	 */
	@SuppressLint("DefaultLocale")
	public void searchList(CharSequence filterText)
	{
		CharSequence lowerFilter = filterText.toString().toLowerCase();
		ArrayList<ApplicationDetails> searchlist = new ArrayList<ApplicationDetails>();

		for (int i = 0; i < applist.size(); i++)
		{
			final ApplicationDetails ai = applist.get(i);
			if (ai.getAppName().toLowerCase().contains(lowerFilter))
				searchlist.add(ai);

			applistadapter.setApplist(searchlist);
			applistadapter.notifyDataSetChanged();

		}
	}

	/**
	 * With the search bar open, back only closes it. The filtered list stays shown.
	 */
	@Override
	public void onBackPressed()
	{
		if (searchVisible)
		{
			upperheader.setVisibility(View.VISIBLE);
			seachlayout.setVisibility(View.INVISIBLE);
			searchVisible = false;
		}
		else
		{
			finish();
		}
	}

	/**
	 * Copies the APK of each ticked app into DEFAULT_STORAGE_LOCATION on a background task,
	 * showing progress and the outcome in a non-cancelable dialog whose single button first
	 * cancels and later closes it.
	 */
	public void backup_app()
	{

		AsyncTask<Void, String, Void> backuptask = new AsyncTask<Void, String, Void>()
		{
			// Set once any ticked app is met; if none is, the dialog just closes at the end.
			boolean checked = false;
			// Newline-separated names of the apps whose copy failed; empty means every copy
			// succeeded.
			String failed = "";

			Dialog backupDialog;
			TextView backupHeading, backupBody, backupButton;
			SmoothProgressBar backupProgressbar;
			// The button's tag holds one of these two String objects, and the click listener
			// compares by reference against the same fields.
			String OK = "ok";
			String CANCEL = "cancel";

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				backupDialog = new Dialog(mContext);
				backupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				backupDialog.setContentView(R.layout.backup_dialog);
				// Only the dialog's own button can close it, so the task cannot be left running
				// without a dialog.
				backupDialog.setCancelable(false);

				backupHeading = (TextView) backupDialog.findViewById(R.id.backup_heading);
				backupBody = (TextView) backupDialog.findViewById(R.id.backup_body);
				backupButton = (TextView) backupDialog.findViewById(R.id.backup_button);
				backupProgressbar = (SmoothProgressBar) backupDialog.findViewById(R.id.backupProgressbar);

				backupHeading.setText("Creating Backup");

				backupButton.setText(CANCEL);
				backupButton.setTag(CANCEL);
				backupProgressbar.setVisibility(View.VISIBLE);
				backupButton.setOnClickListener(clickListener);
				backupDialog.show();
			}

			OnClickListener clickListener = new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					if (view.getTag() == CANCEL)
					{
						backupDialog.dismiss();
						// Also stops the copy loop at its next isCancelled check. A cancelled
						// AsyncTask skips onPostExecute, so no result is shown.
						cancel(true);
					}
					if (view.getTag() == OK)
					{
						backupDialog.dismiss();
					}
				}
			};

			@Override
			protected Void doInBackground(Void... unused)
			{
				// Reads applist, not the adapter's list, so it covers apps hidden by a search too.
				for (int i = 0; i < applist.size() && !isCancelled(); i++)
				{
					ApplicationDetails ai = applist.get(i);
					if (ai.isChecked())
					{
						Log.d("checkBoxState", "checkBoxState " + i);
						File file = new File(ai.getApkFile());
						checked = true;
						try
						{
							// e.g. app "Maps" with package "com.example.maps" is saved as
							// "Maps_com.example.maps.apk". The name also goes to the dialog body
							// via publishProgress.
							String backupName = ai.getAppName() + "_" + ai.getPackageName();
							publishProgress(backupName);
							File backupFolder = new File(DEFAULT_STORAGE_LOCATION);
							// mkdirs returns false when the folder already exists; the result is
							// ignored and the copy goes ahead.
							backupFolder.mkdirs();

							File backupFile = new File(backupFolder.getPath() + "/" + backupName + ".apk");
							backupFile.createNewFile();

							// Both streams are closed however the copy ends.
							try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(backupFile))
							{
								byte[] buf = new byte[1024];
								int len;

								// read returns -1 at end of file, which ends the loop; the buffer
								// holds at most 1024 bytes per pass.
								while ((len = in.read(buf)) > 0)
								{
									out.write(buf, 0, len);
								}
							}
							// Reached only if the copy threw nothing.
							ai.setChecked(false);
						}
						catch (FileNotFoundException e)
						{
							Log.w("FileNotFoundException", e.getMessage());
						}
						catch (IOException e)
						{
							Log.w("IOException", e.getMessage());
						}
						// Only a copied app is unticked; one whose copy failed stays ticked and is named.
						if (ai.isChecked())
							failed += "\n " + ai.getAppName();
					}

				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... progress)
			{
				super.onProgressUpdate(progress);
				backupBody.setText(progress[0]);
			}

			@Override
			protected void onPostExecute(Void unused)
			{
				super.onPostExecute(unused);
				// The ticks cleared in the background only show once the list is redrawn here.
				if (checked)
				{
					applistadapter.notifyDataSetChanged();
					backupHeading.setText(failed.isEmpty() ? "Backup Done" : "Backup Failed");
					// e.g. all copied gives "Backup Created at:" and the folder. If any failed,
					// the folder is followed by the failed app names, one per line.
					backupBody.setText((failed.isEmpty() ? "Backup Created at: " : "Not copied to: ") + "\n" + " " + DEFAULT_STORAGE_LOCATION + failed);
					backupProgressbar.setVisibility(View.INVISIBLE);
					backupButton.setText(OK);
					backupButton.setTag(OK);
				}
				else
				{
					backupDialog.dismiss();
				}
			}
		};

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			backuptask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			backuptask.execute();
	}

	/**
	 * Starts one system uninstall screen per ticked app that is still installed; the result is
	 * only known later, in onResume, which checks uninstallappList.
	 */
	public void uninstall_app()
	{
		// Only apps chosen in this round are checked on return.
		uninstallappList.clear();
		for (int i = 0; i < applist.size(); i++)
		{
			ApplicationDetails ai = applist.get(i);
			if (ai.isChecked())
			{
				Log.d("checkBoxState", "checkBoxState " + i);
				if (isPackageInstalled(ai.getPackageName(), mContext))
				{
					uninstallappList.add(ai);
					Uri packageUri = Uri.parse("package:" + ai.getPackageName());
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
					startActivity(uninstallIntent);
				}
				else
				{
					// Such an app stays ticked and stays in the list.
					Toast.makeText(mContext, ai.getAppName() + " already uninstalled", Toast.LENGTH_SHORT).show();
				}

				applistadapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * read as false; it goes through the activity's packageManager.
	 */
	private boolean isPackageInstalled(String packagename, Context context)
	{
		try
		{
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (NameNotFoundException e)
		{
			return false;
		}
	}

	public void setDialogProperties(Dialog dialog)
	{
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog takes four fifths of the screen width, e.g. 1080 px gives 864 px, and wraps
		// its content in height. The transparent background lets the layout's own shape show.
		dialog.getWindow().setLayout((screenWidth * 4) / 5, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public class UninstallAdapter extends BaseAdapter
	{

		Context context;

		int whiteColor, itmSelectColor;

		/**
		 * Starts as the very same object as the activity's applist; after setApplist it is a
		 * separate search result.
		 */
		ArrayList<ApplicationDetails> applist;

		public UninstallAdapter(Context context, ArrayList<ApplicationDetails> applist)
		{
			this.context = context;
			this.applist = applist;

			whiteColor = getResources().getColor(R.color.white_color);
			itmSelectColor = getResources().getColor(R.color.item_select_color);
		}

		public List<ApplicationDetails> getAppList()
		{
			return applist;
		}

		public void setApplist(ArrayList<ApplicationDetails> applist)
		{
			this.applist = applist;
		}

		public int getCount()
		{
			return applist.size();
		}

		public Object getItem(int pos)
		{
			return null;
		}

		public long getItemId(int pos)
		{
			return 0;
		}

		/**
		 * Rows are recycled through a ViewHolder stored in the view tag. Every field and listener
		 * is set again on each call, because the listeners capture this row's position and item.
		 */
		public View getView(final int position, View view, ViewGroup parent)
		{
			final ViewHolder holder;

			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.uninstall_item, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// Items come straight from the adapter's list, since getItem gives no data.
			final ApplicationDetails info = applist.get(position);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// An app whose install time could not be read has a null date and shows an empty date.
			String formattedDate = info.getDate() == null ? "" : sdf.format(info.getDate());
			holder.sorttext.setText(formattedDate);

			holder.checkbox.setChecked(info.isChecked());

			String appsize = humanReadableByteCount(info.getAppSize(), false);
			holder.size.setText(appsize);

			holder.appicon.setImageDrawable(info.getAppIcon());
			holder.name.setText(info.getAppName());

			if (info.isChecked())
				holder.itemBody.setBackgroundColor(itmSelectColor);
			else
				holder.itemBody.setBackgroundColor(whiteColor);

			// By the time the click listener runs, the CheckBox has already toggled itself, so its
			// new state is copied into the item.
			holder.checkbox.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					boolean isSelected = holder.checkbox.isChecked();
					info.setChecked(isSelected);
					if (info.isChecked())
						holder.itemBody.setBackgroundColor(itmSelectColor);
					else
						holder.itemBody.setBackgroundColor(whiteColor);
				}
			});

			holder.itemBody.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// The box is set to the opposite of the item's old state, then the item is
					// flipped, so both end up equal.
					holder.checkbox.setChecked(!info.isChecked());
					info.setChecked(!info.isChecked());

					if (info.isChecked())
						holder.itemBody.setBackgroundColor(itmSelectColor);
					else
						holder.itemBody.setBackgroundColor(whiteColor);
				}
			});

			holder.itemBody.setOnLongClickListener(new OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					// position indexes the adapter's list, which is the filtered list during a
					// search.
					if (isPackageInstalled(applist.get(position).getPackageName(), mContext))
					{
						// Read later by dialogClickListener to find the app again.
						unstall_position = position;
						showOnClickDialog(info);
					}
					else
					{
						Toast.makeText(mContext, applist.get(position).getAppName() + " already uninstalled", Toast.LENGTH_SHORT).show();
						// Removes from the adapter's list only; when that is a search result,
						// applist still holds the app.
						applist.remove(position);
						applistadapter.notifyDataSetChanged();
					}
					return true;
				}
			});

			return view;
		}

		class ViewHolder
		{
			CustomImageView appicon;
			TextView name, size, sorttext;
			CheckBox checkbox;
			RelativeLayout itemBody;

			private ViewHolder(View v)
			{
				appicon = (CustomImageView) v.findViewById(R.id.appicon);
				name = (TextView) v.findViewById(R.id.appname);
				size = (TextView) v.findViewById(R.id.appsize);
				checkbox = (CheckBox) v.findViewById(R.id.checkbox);
				sorttext = (TextView) v.findViewById(R.id.sorttext);
				itemBody = (RelativeLayout) v.findViewById(R.id.item_body);

				// Fixes the icon width to a fifth of the screen width.
				appicon.setMinimumWidth(width / 5);
				appicon.setMaxWidth(width / 5);
			}
		}

		/**
		 * Index into the adapter's list of the last long-pressed row that was still installed.
		 */
		int unstall_position = 0;

		/**
		 * Shows version, install date and size for one app, with backup and uninstall buttons
		 * handled by dialogClickListener.
		 */
		public void showOnClickDialog(ApplicationDetails info)
		{
			Log.d("confirmdialog", "confirmdialog");
			confirmdialog = new Dialog(mContext);
			confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			confirmdialog.setContentView(R.layout.confirm_dialog);
			setDialogProperties(confirmdialog);
			confirmdialog.show();

			TextView version = (TextView) confirmdialog.findViewById(R.id.version);
			TextView date = (TextView) confirmdialog.findViewById(R.id.date);
			TextView appsize = (TextView) confirmdialog.findViewById(R.id.appsize);
			TextView backup = (TextView) confirmdialog.findViewById(R.id.backup);
			TextView uninstall = (TextView) confirmdialog.findViewById(R.id.uninstall);
			ImageView appicon = (ImageView) confirmdialog.findViewById(R.id.appicon);
			TextView appname = (TextView) confirmdialog.findViewById(R.id.appname);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String formattedDate = info.getDate() == null ? "" : sdf.format(info.getDate());

			appicon.setImageDrawable(info.getAppIcon());
			appname.setText(info.getAppName());

			String versionName = null;

			try
			{
				// A lookup failure leaves versionName null, which shows as "Version: null".
				versionName = packageManager.getPackageInfo(info.getPackageName(), 0).versionName;
			}
			catch (NameNotFoundException e)
			{
			}

			String mapp_size = humanReadableByteCount(info.getAppSize(), false);

			version.setText("Version: " + versionName);
			date.setText("Date: " + formattedDate);
			appsize.setText("Size: " + mapp_size);

			backup.setOnClickListener(dialogClickListener);
			uninstall.setOnClickListener(dialogClickListener);
		}

		/**
		 * Both buttons act on the app at unstall_position in the adapter's list and close the
		 * dialog afterwards.
		 */
		OnClickListener dialogClickListener = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.backup:
					File file = new File(applist.get(unstall_position).getApkFile());
					try
					{
						// Named by list position, e.g. position 3 gives apkbackup3.apk; a later
						// backup from the same position writes over it.
						String backupName = "apkbackup" + unstall_position;

						File backupFolder = new File(DEFAULT_STORAGE_LOCATION);
						backupFolder.mkdirs();
						File backupFile = new File(backupFolder.getPath() + "/" + backupName + ".apk");
						backupFile.createNewFile();

						try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(backupFile))
						{
							byte[] buf = new byte[1024];
							int len;

							while ((len = in.read(buf)) > 0)
							{
								out.write(buf, 0, len);
							}
						}
						// Shown only when the whole copy ran without an exception; the dialog is
						// closed on both paths.
						Toast.makeText(mContext, "Copied SuccessFully", Toast.LENGTH_LONG).show();
						System.out.println("File copied.");
					}
					catch (FileNotFoundException e)
					{
						System.out.println(e.getMessage() + " in the specified directory.");
						Toast.makeText(mContext, "Backup Failed", Toast.LENGTH_LONG).show();
					}
					catch (IOException e)
					{
						System.out.println(e.getMessage());
						Toast.makeText(mContext, "Backup Failed", Toast.LENGTH_LONG).show();
					}

					confirmdialog.dismiss();
					break;
				case R.id.uninstall:
					ApplicationDetails appinfo = applist.get(unstall_position);
					// Holds just this app, so onResume checks only it after the system screen
					// returns.
					uninstallappList.clear();
					uninstallappList.add(appinfo);
					Uri packageUri = Uri.parse("package:" + appinfo.getPackageName());
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
					startActivity(uninstallIntent);
					applistadapter.notifyDataSetChanged();
					confirmdialog.dismiss();
					break;
				}

			}
		};

	}

	/**
	 * Runs on the first start too, when uninstallappList is empty. On return from the uninstall
	 * screens, each app now gone is removed from applist and from the adapter's list, which
	 * differs during a search. Each app still installed, because the user declined, is unticked.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume called");
		for (int i = 0; i < uninstallappList.size(); i++)
		{
			ApplicationDetails appinfo = uninstallappList.get(i);
			if (!isPackageInstalled(appinfo.getPackageName(), mContext))
			{
				applist.remove(appinfo);
				applistadapter.getAppList().remove(appinfo);
				applistadapter.notifyDataSetChanged();
			}
			else
			{
				appinfo.setChecked(false);
				applistadapter.notifyDataSetChanged();
			}

		}
		uninstallappList.clear();
	}

	/**
	 * Lists every activity that answers a launcher intent, sorted by label, so one package can
	 * appear more than once.
	 */
	public ArrayList<ResolveInfo> getInstalledAppList()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, 0);

		Collections.sort(pkgAppsList, ResolveAppNameComparator);

		return (ArrayList<ResolveInfo>) pkgAppsList;
	}

	/**
	 * Compares lowercased labels, loading both labels on each comparison.
	 */
	@SuppressLint("DefaultLocale")
	public Comparator<ResolveInfo> ResolveAppNameComparator = new Comparator<ResolveInfo>()
	{
		public int compare(ResolveInfo a, ResolveInfo b)
		{
			return a.activityInfo.loadLabel(packageManager).toString().toLowerCase().compareTo(b.activityInfo.loadLabel(packageManager).toString().toLowerCase());
		}
	};

	/**
	 * Loads the app list in the background and feeds it to the UI one app at a time through
	 * onProgressUpdate.
	 */
	public class GetApplicationList extends AsyncTask<Void, ApplicationDetails, Void>
	{
		List<ResolveInfo> installedlist;
		/**
		 * Running sum of app sizes in bytes, shown after each app arrives.
		 */
		long totalSize = 0;

		@Override
		protected void onPreExecute()
		{
			// A reload starts from an empty list.
			applist.clear();
			progressbar.setVisibility(View.VISIBLE);

			// Name is marked as the active sort because getInstalledAppList returns the list
			// sorted by label.
			sortbysize.setBackgroundColor(darkColor);
			sortbyname.setBackgroundColor(lightColor);
			sortbydate.setBackgroundColor(darkColor);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			Log.d("apkfiles", "AppManagerActivity doInBackground ");
			installedlist = getInstalledAppList();
			HashSet<String> listed = new HashSet<String>();

			// listed.add returns false for a package already seen, which skips its other launcher
			// activities.
			for (ResolveInfo ri : installedlist)
			{
				final ApplicationInfo appinfo = ri.activityInfo.applicationInfo;
				// Only packages without FLAG_SYSTEM are listed, each once however many launcher
				// activities it has.
				if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && listed.add(appinfo.packageName))
				{
						// Builds the ApplicationDetails once size stats are in. It is called back
						// by the size query, or directly with null when that query is refused.
						final IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub()
						{
							@Override
							public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
							{
								// Without stats (size call refused), the APK's own size stands in.
								long appsize = pStats != null ? pStats.codeSize : new File(appinfo.publicSourceDir).length();
								Date date = null;

								try
								{
									// A missing package leaves date null, which the adapter shows
									// as an empty string.
									long installed = packageManager.getPackageInfo(appinfo.packageName, 0).firstInstallTime;
									date = new Date(installed);
								}
								catch (NameNotFoundException e)
								{
									e.printStackTrace();
								}
								ApplicationDetails app = new ApplicationDetails(appinfo.loadLabel(packageManager).toString(), appinfo.publicSourceDir, appinfo.loadIcon(packageManager), date, appinfo.packageName, appsize);
								publishProgress(app);
							}
						};
					try
					{
						// getPackageSizeInfo is reached through reflection. A lookup or access
						// failure is only logged, and that package is left out of the list.
						Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
						// The size result comes back through the observer, not from this call.
						getPackageSizeInfo.invoke(packageManager, appinfo.packageName, observer);
					}
					catch (SecurityException e)
					{
						e.printStackTrace();
					}
					catch (NoSuchMethodException e)
					{
						e.printStackTrace();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						// From API 26 the call is refused: the app is listed all the same.
						try { observer.onGetStatsCompleted(null, false); } catch (RemoteException r) { }
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(ApplicationDetails... app)
		{
			// Items are appended in the order the callbacks arrive. totalSize keeps a running total
			// for the "Occupied" label.
			applist.add(app[0]);
			appcount.setText("Apps:" + applist.size());
			totalSize = totalSize + app[0].getAppSize();
			String app_size = humanReadableByteCount(totalSize, false);
			totalappsize.setText("Occupied:" + app_size);
			applistadapter.notifyDataSetChanged();
			// Hidden as soon as the first app appears.
			progressbar.setVisibility(View.INVISIBLE);
			super.onProgressUpdate(app);
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			super.onPostExecute(unused);
		}
	}

	/**
	 * Formats a byte count with one decimal and a unit prefix, in binary steps of 1024 or decimal
	 * steps of 1000 when si is true. Anything below one unit stays in bytes, e.g. 500 gives "500
	 * B". The number uses the default locale, so the decimal mark can be a comma.
	 */
	@SuppressLint("DefaultLocale")
	public static String humanReadableByteCount(long bytes, boolean si)
	{
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// The exponent is the power of the unit that fits, e.g. 1536 bytes in binary:
		// log(1536)/log(1024) ≈ 1.06, so exp = 1.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// exp 1 picks "K" (or "k" with si), so 1536 becomes 1536/1024 = 1.5 and reads "1.5 KB".
		String pre = ((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)) + "";
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
