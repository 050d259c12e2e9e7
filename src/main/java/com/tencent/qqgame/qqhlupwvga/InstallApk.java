/*
 * Installs a downloaded APK in one of two ways, chosen by the update-way string. The ordinary path
 * opens the file in the system package installer and then ends the current process. The smart path
 * first finds the installed APK of the fixed package. Native restoreApk then combines it with the
 * downloaded diff into an output file under external storage, and that output is installed by the
 * ordinary path. Static helpers delete a downloaded file and report the external storage root.
 */
package com.tencent.qqgame.qqhlupwvga;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

public class InstallApk {

	private static String tag = "Kelthuzad";
	final String hlupPackage = "com.tencent.qqgame.qqhlupwvga";
	final String apkNameDefault = "QQgame_hlup.apk";
	private Context context;
	private String downloaded_file = null;
	private String update_way = null;

	public InstallApk(Context context, String file, String updateWay) {
		Log.i(tag, "construct InstallApk file:" + file);
		Log.i(tag, "construct InstallApk update way:" + updateWay);
		this.context = context;
		this.downloaded_file = file;
		this.update_way = updateWay;
	}

	public boolean install() {
		boolean status = false;
		Log.i(tag, "Install ways" + this.update_way);
		// Only the exact, case-sensitive value "smart" picks the diff path; any other string, e.g.
		// "full", installs the given file directly.
		if (update_way.equals("smart"))
			status = this.install_smart(this.downloaded_file);
		else
			status = this.install_ordinary(this.downloaded_file);

		return status;
	}

	private boolean install_ordinary(String file) {
		File apkfile = new File(file);
		if (!apkfile.exists()) {

			Log.v(tag, " apkfile is not exists");
			return false;
		
		} else {

			Log.v(tag, " install :" + file);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
			// The process is ended right after the installer activity is started, so when the file
			// exists the caller never sees the return below.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return true;
	}

	private boolean install_smart(String file) {
		Log.i(tag, "startRestore");

		// 这个是 要merge 的apk文件
		String oldApk = getApkPath(hlupPackage);
		File oldapkfile = new File(oldApk);
		// 这个是diff升级包的 apk文件
		String diffApk = file;
		File diffapkfile = new File(diffApk);

		// When the fixed package is not installed, getApkPath yields an empty path, which does not
		// exist, so this branch only logs and the method returns false.
		if (!oldapkfile.exists()) {
			Log.i(tag, oldApk + oldapkfile.exists());
		} else if (!diffapkfile.exists()) {
			Log.i(tag, diffApk + diffapkfile.exists());
		} else {
			// 合成后的apk存放路径
			String newApkPath = getSDPath()
					+ "/tencent/QQGame/hlup/";
			// If external storage is not mounted, getSDPath returns an empty string, so the output
			// directory becomes a path at the filesystem root.
			File newapkfile = new File(newApkPath);
			if (!newapkfile.exists()) {
				Log.i(tag, "newApkPath" + newApkPath + "newapkfile.mkdirs");
				newapkfile.mkdirs();
			}
			String newApk = newApkPath + apkNameDefault;
			Log.i(tag, "restoreApk  oldApk:" + oldApk + " newApk:" + newApk
					+ " diffApk:" + diffApk);
			// A false result from the native call means nothing is installed and the method
			// returns false.
			if (restoreApk(oldApk, newApk, diffApk)) {
				return install_ordinary(newApk);
			} else
				return false;
		}

		return false;
	}

	/**
	 * Scans the installed packages in order and returns the source APK path of the first exact
	 * name match, or an empty string when none matches or the list is null.
	 */
	String getApkPath(String packageName) {
		String path = "";
		PackageManager pm = context.getPackageManager();// 获得手机上安装的所有应用的信息对象
		List<PackageInfo> mPackageInfo = pm.getInstalledPackages(0);// 获得所有应用程序的包信息
		if (mPackageInfo != null) {
			for (int num = 0; num < mPackageInfo.size(); num++) {

				PackageInfo pak = mPackageInfo.get(num);// 获得一个应用程序的包信息
				String tempName = pak.packageName;
				if (tempName != null && tempName.equals(packageName)) {
					Log.i(tag, "Package[" + packageName + "]:is installed.");
					path = pak.applicationInfo.sourceDir; // 获取应用程序的Apk安装路径
					break;// 找到就跳出
				}
			}
		}
		Log.i(tag, "path:" + path);
		return path;
	}

	/**
	 * Implemented in native code; install_smart treats true as success and then installs
	 * newApkPath.
	 */
	public static native boolean restoreApk(String oldApkPath, String newApkPath,
			String diffApkPath);

	public static void delDownloadApk(String filepath) {
		Log.v(tag, "delDownloadApk:" + filepath);
		File apkfile = new File(filepath);
		if (!apkfile.exists()) {
			Log.v(tag, "apkfile does not exist");
		} else {
			Log.v(tag, "apkfile  has been deleted");
			apkfile.delete();
		}
	}

	/**
	 * Returns the external storage directory as text only when its state is mounted; otherwise it
	 * returns an empty string.
	 */
	public static String getSDPath() {
		Log.i(tag, "getSDPath");
		String sdDir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdFile = Environment.getExternalStorageDirectory();
			Log.i(tag, "sdDir :" + sdFile.toString());
			sdDir = sdFile.toString();
		}
		return sdDir;

	}

}
