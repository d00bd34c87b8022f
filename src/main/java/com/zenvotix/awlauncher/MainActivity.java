/*
 * Shows a grid of installed non-system apps taken from a second database table, and launches the
 * app that is tapped. Each resume starts a chain of worker threads linked through one Handler.
 * DaoUtil seeds table 1, and packages missing from both tables are added to table 2. Table 2
 * entries whose package lookup fails are then deleted, and the remaining table 2 list is posted
 * back to the grid. A settings row is set up when a fixed settings package is found.
 */
package com.zenvotix.awlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotix.awlauncher.adapter.ItemAdapter;
import com.zenvotix.awlauncher.bean.AppInfo;
import com.zenvotix.awlauncher.db.Dao;
import com.zenvotix.awlauncher.log.KHLog;
import com.zenvotix.awlauncher.util.AWUtil;
import com.zenvotix.awlauncher.util.DaoUtil;
import com.zenvotix.awlauncher.util.GetAppInfo;
import com.zenvotix.awlauncher.util.SetBg;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Backing list for the grid, handed to ItemAdapter in onCreate. The field is never reassigned,
	 * so refreshes rebuild this same object in place.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Assigned in onCreate and used as the Context given to DaoUtil in onResume.
	 */
	public static MainActivity instance;
	private ItemAdapter adapter;
	private GridView gridView;
	private LinearLayout set_linear;
	private TextView set_textView;
	private ImageView setImageView;

	/**
	 * Codes 0, 1 and 2 drive the handler chain, while cases 111 and 222 use literal codes for the
	 * check and reload steps.
	 */
	public final int INSERT_TAB1_SUCCESS = 0;
	public final int INSERT_TAB2_SUCCESS = 1;
	public final int REFRESH_SUCCESS = 2;

	/**
	 * Steps run in order 0, 1, 111, 222, 2. Each case except 2 starts a thread for the database or
	 * package work, and that thread posts the next code back here, so only these cases touch the
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_TAB1_SUCCESS:
				KHLog.KHLog("MainActivity", "handler0接受数据成功----表1插入数据成功");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Synchronized, so the inserts from overlapping resumes run one after
						// another on this activity.
						inseartAwTb();
						handler.sendEmptyMessage(INSERT_TAB2_SUCCESS);
					}
				}).start();
				break;
			case INSERT_TAB2_SUCCESS:
				KHLog.KHLog("MainActivity", "handler1接受数据成功====表2插入数据成功");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Dao dao = Dao.getInstance(MainActivity.this);
						if (dao != null) {
							// Table 2 goes to checkAWTab; the grid's list changes only on the UI
							// thread, at REFRESH_SUCCESS.
							handler.obtainMessage(111, dao.getAllByAW_TB()).sendToTarget();
						}
					}
				}).start();
				break;
			case REFRESH_SUCCESS:
				KHLog.KHLog("MainActivity", "handler333接受数据成功====");
				// removeAll with itself empties the list without replacing the object the adapter
				// holds.
				list.removeAll(list);
				list.addAll((List<String>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 111:
				KHLog.KHLog("MainActivity", "handler111接受数据成功====");
				checkAWTab((List<String>) msg.obj);
				break;
			case 222:
				KHLog.KHLog("MainActivity", "handler222接受数据成功====");
				new Thread(new Runnable() {
					@Override
					public void run() {
						KHLog.KHLog("MainActivity", "正在获取表222222中的数据");
						Dao dao = Dao.getInstance(MainActivity.this);
						KHLog.KHLog("MainActivity", "正在获取表222222中的数据 dao==" + dao);
						if (dao != null) {
							// Re-read after checkAWTab's deletions, so packages it removed are
							// left out of what is shown.
							List<String> awList = dao.getAllByAW_TB();
							KHLog.KHLog("MainActivity", "list.size================" + awList.size());
							handler.obtainMessage(REFRESH_SUCCESS, awList).sendToTarget();
						}
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};

	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

	private List<String> no_put_ltab_list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d("hu", "***********************************onCreate");
		getViews();
		
		instance = this;
		
		awUtil = new AWUtil(instance);
		// Adapter and activity share list, so case 2 only has to mutate it and call
		// notifyDataSetChanged.
		adapter = new ItemAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		Log.d("hu", "***********************************onResume");
		super.onResume();
		// Rechecked on every resume, before the database chain starts.
		setSetApp();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Table 1 must be written before table 2 is computed, because existLocal excludes
				// everything already in table 1. Sending code 0 only after this call keeps that
				// order.
				new DaoUtil(instance, instance).inseartLocalApp();
				handler.sendEmptyMessage(INSERT_TAB1_SUCCESS);
			}
		}).start();

	}

	/**
	 * The parameter hides the field list, so the loop walks the table 2 snapshot from case 111,
	 * not the grid contents. Code 222 is sent after the loop even when nothing was deleted or the
	 * list is empty.
	 */
	private void checkAWTab(final List<String> list) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					GetAppInfo getAppInfo = new GetAppInfo(MainActivity.this);
					PackageInfo info = getAppInfo.getAppInfoByPkg(list.get(i));
					if (null == info) {
						Dao dao = Dao.getInstance(MainActivity.this);
						if (dao != null) {
							dao.deleteAwByPkg(list.get(i));
						}
					}
				}
				handler.sendEmptyMessage(222);
			}
		}).start();
	}
	AWUtil awUtil;

	private void getViews() {
		// Must run after setContentView, since every lookup here reads the inflated activity_main
		// layout.
		gridView = findViewById(R.id.gridView1);
		LinearLayout linearLayout = findViewById(R.id.linear);
		linearLayout.setBackgroundDrawable(new BitmapDrawable(new SetBg(this,this).getDesBg()));
		set_linear = findViewById(R.id.set_linear);
		set_textView = findViewById(R.id.set_text);
		setImageView = findViewById(R.id.set_image);
	}

	private void setSetApp() {
		// Three outcomes follow. If the package is not found, the row is left as laid out with no
		// listener. If it is found with an empty label, the row is hidden. Otherwise the row gets
		// its text and icon and launches the package when clicked.
		String packName = "com.bluestacks.appsettings";
		GetAppInfo getAppInfo = new GetAppInfo(this);
		PackageInfo info = getAppInfo.getAppInfoByPkg(packName);
		if (null != info) {
			String name = info.applicationInfo.loadLabel(getPackageManager()).toString();
			if (name == null || name.equals("")) {
				set_linear.setVisibility(View.GONE);
			} else {
				set_textView.setText(R.string.set_text);
				setImageView.setImageResource(R.drawable.set_icon);
				setSetListener();
			}
		}

	}

	private void setSetListener() {
		set_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startApplication(MainActivity.this, "com.bluestacks.appsettings");
			}
		});
	}

	/**
	 * Seeds table 1 only while it is empty, so the first snapshot is kept and later installs never
	 * reach table 1 through this method.
	 */
	private void inseartLocalApp() {
		Dao dao = Dao.getInstance(this);
		if (dao != null) {
			if (dao.getAllByLA_TB().size() == 0) {
				dao.insertToLA_TB(getPutTab1());
			}
		}
	}

	private List<String> getAwList() {
		Dao dao = Dao.getInstance(this);
		if (dao != null) {
			return dao.getAllByAW_TB();
		}
		// Returns null rather than an empty list when no Dao is available.
		return null;
	}

	/**
	 * Adds to table 2 each installed non-system package found in neither table. Example: installed
	 * [a,b,c], table 1 [a] and table 2 [b] give [c] to insert.
	 */
	private synchronized void inseartAwTb() {
		List<String> appIdList = existAPP();
		KHLog.KHLog("hu", "***************" + appIdList.size());
		Dao dao = Dao.getInstance(this);
		if (dao != null) {
			dao.insertToAW_TB(appIdList);
		}
	}

	/*
	 * 返回不在表1中的应用
	 */
	private List<String> existLocal(List<String> appIdList) {
		// Yields null when the Dao or the table 1 read is null. Otherwise it returns the entries
		// of appIdList that are missing from table 1, in their original order.
		List<String> localAppList = new ArrayList<String>();
		List<String> notLocalList = null;
		Dao dao = Dao.getInstance(this);
		if (dao != null) {
			if (dao.getAllByLA_TB() != null) {

				localAppList.addAll(dao.getAllByLA_TB());
				KHLog.KHLog("MainActivity", "getNotInList(localAppList, list===" + localAppList.size());
				notLocalList = getNotInList(localAppList, appIdList);
			}
		}
		return notLocalList;
	}

	private List<String> existAPP() {
		List<String> appIdList = existLocal(getAppPkgList());
		List<String> awAppList = new ArrayList<String>();
		Dao dao = Dao.getInstance(this);
		if (dao != null) {
			if (dao.getAllByLA_TB() != null) {
				awAppList.addAll(dao.getAllByAW_TB());
				for (int i = 0; i < awAppList.size(); i++) {
					KHLog.KHLog("MainActivity", "awAppList================" + awAppList.get(i));
				}
				KHLog.KHLog("MainActivity", "awAppList=" + awAppList.size() + "   list=" + appIdList.size());
				return getNotInList(awAppList, appIdList);
			}
		}
		return null;
	}

	/**
	 * Keeps list2's order and duplicates. For example, list1 [a,b] and list2 [b,c,c] give [c,c].
	 * Each contains call scans list1, so the cost grows with the product of the two sizes.
	 */
	private List<String> getNotInList(List<String> list1, List<String> list2) {
		List<String> lastElements = new ArrayList<String>();
		for (int i = 0; i < list2.size(); i++) {
			String packName = list2.get(i);
			if (!list1.contains(packName)) {
				KHLog.KHLog("MainActivity", "packName===" + packName + "  不 存在在表1中");
				lastElements.add(list2.get(i));
			}
		}
		return lastElements;
	}

	/**
	 * Static so both the settings row and grid clicks can use it. It does nothing when
	 * getLaunchIntentForPackage returns null, as for a package that is not installed or has no
	 * launcher activity.
	 */
	public static void startApplication(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		Intent packageIntent = pm.getLaunchIntentForPackage(packageName);
		if (packageIntent != null) {
			ctx.startActivity(packageIntent);
		}
	}

	/*
	 * 获取本地所有已经安装的非系统应用
	 */
	private ArrayList<AppInfo> getAppList() {
		// Rebuilds the shared appList in place, so a list returned earlier is cleared by later
		// calls here or in getAppPkgList.
		appList.removeAll(appList);
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Only non-system apps
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				AppInfo tmpInfo = new AppInfo();
				tmpInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
				tmpInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
				tmpInfo.setPackageName(packageInfo.packageName);
				tmpInfo.setVersionCode(packageInfo.versionCode);
				tmpInfo.setVersionName(packageInfo.versionName);
				appList.add(tmpInfo);
			}
		}
		return appList;
	}

	private void setNoPut() {

	}

	/*
	 * 获取需要放入表1的应用
	 */
	private List<String> getPutTab1() {
		setNoPut();
		List<String> putList = new ArrayList<String>();
		// Packages listed in no_put_ltab_list are skipped; the rest keep the order of the
		// installed-package list.
		List<String> localList = getAppPkgList();
		for (int i = 0; i < localList.size(); i++) {
			if (!no_put_ltab_list.contains(localList.get(i))) {
				putList.add(localList.get(i));
			}
		}
		return putList;
	}

	/*
	 * 获取本地所有已经安装的非系统应用pkgName
	 */
	private List<String> getAppPkgList() {
		List<String> pkgList = new ArrayList<String>();
		// Clears appList as a side effect even though only names are collected here.
		appList.removeAll(appList);
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Only non-system apps
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				pkgList.add(packageInfo.packageName);
			}
		}
		return pkgList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("hu", "***********************************onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("hu", "***********************************onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("hu", "***********************************onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("hu", "***********************************onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("hu", "***********************************onStop");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The launcher swallows the back key
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes list directly, which matches the grid because the adapter's data is
		// that same list.
		switch (parent.getId()) {
		case R.id.gridView1:

			KHLog.KHLog("MainActivity", "baoming===" + list.get(position));
			MainActivity.startApplication(this, list.get(position));
			break;

		}
	}

}
