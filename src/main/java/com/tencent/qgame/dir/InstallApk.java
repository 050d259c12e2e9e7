/*
 * Installs an update package, either directly or by first rebuilding it from the installed APK and
 * a downloaded diff. install picks the path from update_way: "patch" goes through patch_Install,
 * which finds the installed APK's sourceDir and has native restoreApk write the merged archive
 * under the HappyGameInstalls directory on external storage. The merged archive is then handed to
 * full_Install, while any other update_way goes straight to full_Install. When checkFlag is "Y",
 * each failure and each ApkfileChecker result are reported through
 * ApkfileChecker.returnCheckResult before returning. A true result means the system installer was
 * launched, not that installation finished.
 */
package com.tencent.qgame.dir;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.tencent.qgame.apn.Global;

import java.io.File;
import java.util.List;

public class InstallApk {
	private static String tag = "Install";
	private Context context;
	private String downloaded_file;
	private String packageName;
	private String update_way;
	private String checkFlag;
	public InstallApk(Context context, String packageName, String downloaded_file,String update_way,String checkFlag) {
		Log.i(tag,"InstallApk packageName:"+packageName);
		Log.i(tag,"InstallApk file:"+downloaded_file);
		Log.i(tag,"InstallApk updateWay:"+update_way);
		Log.i(tag,"InstallApk checkFlag:"+checkFlag);
		this.context = context;
		this.downloaded_file = downloaded_file;
		this.update_way=update_way;
		this.packageName = packageName;
		this.checkFlag = checkFlag;
	}

	public boolean install() {
		Log.i(tag,"install method :"+this.update_way);
				boolean ret = false;
				// update_way and checkFlag are compared by calling equals on the field, so both
				// must be non-null; only the exact string "patch" selects the diff path.
				if(this.update_way.equals("patch"))
				{
					ret = patch_Install(downloaded_file,packageName);
				}
				else
				{
					ret = full_Install(downloaded_file);
				}
				
				Log.i(tag,"install Ret :"+ret );
				return ret;
	}
	
	
	private boolean full_Install(String file) {
		
		File fileApk = new File(file);
		// A missing file ends here, with CHECK_APK_FILE_ERR_FILE_NOT_FOUND (32) reported only when
		// checking is on.
		if(!fileApk.exists()){
			if(this.checkFlag.equals("Y"))
			{	
				ApkfileChecker apkChecker = new ApkfileChecker(context, file);
					apkChecker.returnCheckResult(ApkfileChecker.CHECK_APK_FILE_ERR_FILE_NOT_FOUND);
			}
			Log.i(tag,"full_Install file:"+file+"is not exists.");
			return false;
					
		}
		
		if(this.checkFlag.equals("Y"))
		{	
				Log.i(tag,"full_Install check file:"+file );
				ApkfileChecker apkChecker = new ApkfileChecker(context, file);
				// The check runs on this thread, and its mask is reported even when it is 0; any
				// nonzero mask, such as 3 for a different package name and signature, stops the
				// install.
				int apkcheckRet = apkChecker.syncCheckApkFile();
				apkChecker.returnCheckResult(apkcheckRet);
				if(apkcheckRet != ApkfileChecker.CHECK_APK_FILE_SUC)
				{	
					Log.i(tag,"full_Install check file:"+file+"is not valid: "+apkcheckRet);
					return false;
				}
		}
			Log.i(tag,"full_Install file:"+file );
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			Uri downloadedFileUri = TSDKFileProvider.getUriForFile(context, context.getPackageName()+".TSDKFileProvider", fileApk);
	        intent.setDataAndType(downloadedFileUri, "application/vnd.android.package-archive");
		}
		else
		{
			intent.setDataAndType(Uri.parse("file://" + fileApk.toString()),"application/vnd.android.package-archive");
		}
		// When the global flag is set, the app kills its own process once the installer activity
		// has been started.
		context.startActivity(intent);
		// 干掉自己进程
		if (Global.ms_bKillSelfAfterInstall)
			android.os.Process.killProcess(android.os.Process.myPid());

		return true;
			  
	}
	
		private boolean patch_Install(String file,String package_name) {
			Log.i(tag,"patch_Install: start restore.");
			// A package that is not installed yields "", whose File never exists, so the branch
			// below reports not-found with an empty path.
			String oldApkFileName = getApkPath(package_name);
		 	File oldApkFile = new File(oldApkFileName);

		 	File diffApkFile = new File(file);
		 	
		 	if(!oldApkFile.exists())
		 	{	
		 		Log.i(tag,"patch_Install oldApkFile isnot exist.");
		 		if(checkFlag.equals("Y"))
		 		{
		 			ApkfileChecker apkChecker = new ApkfileChecker(context, oldApkFileName);
		 			apkChecker.returnCheckResult(ApkfileChecker.CHECK_APK_FILE_ERR_FILE_NOT_FOUND);
		 		}
		 		
		 		return false;
		 	
		 	}
		 	
		 	if (!diffApkFile.exists())
		 	{	
		 		Log.i(tag,"patch_Install diffApkFile isnot exist.");
		 		if(checkFlag.equals("Y"))
		 		{
		 			ApkfileChecker apkChecker = new ApkfileChecker(context, file);
		 			apkChecker.returnCheckResult(ApkfileChecker.CHECK_APK_FILE_ERR_FILE_NOT_FOUND);
		 		}
		 		return false;
		 		
		 	}
			
			
			// getSDPath returns "" when the app has no external files dir, so the path then
			// becomes "/HappyGameInstalls/"; the result of mkdirs is not checked.
			String installPath = getSDPath() + "/HappyGameInstalls/";
			File installDir = new File(installPath);
		 	if(!installDir.exists())
		 	{
		 	Log.i(tag, "patch_Install newApkFilePath "+installPath+"dir maked");
		 		installDir.mkdirs();
		 	}
			// The merged APK is named after the package, so "com.example.game" gives
			// ".../HappyGame/HappyGameInstalls/com.example.game".
			String newApkFilePath = installPath + package_name;
	        Log.i(tag, "patch_Install restore "+oldApkFileName+" and "+file + " to "+newApkFilePath);
	        
	       boolean ret = restoreApk(oldApkFileName,newApkFilePath,file);
	       if(ret)
	       {
	    	   // The merged file goes through full_Install, so with checkFlag "Y" its package name
	    	   // and signature are also compared against the running app before launch.
	    	   return full_Install(newApkFilePath);
	       }
	       else
	       {
	    	   if(checkFlag.equals("Y"))
		 		{
	    		   ApkfileChecker apkChecker = new ApkfileChecker(context, newApkFilePath);
	    		   // A failed merge is reported as CHECK_APK_FILE_ERR_MERGE (64) against the path
	    		   // that would have held the result.
	    		   apkChecker.returnCheckResult(ApkfileChecker.CHECK_APK_FILE_ERR_MERGE);
		 		}

	    	   return false;
	       }
		}
		
		/**
		 * Scans every installed package in order; the first exact name match returns its
		 * sourceDir, the path of its installed APK.
		 */
		private String getApkPath(String strPackageName) {
			
			Log.i(tag,"getApkPath packageName :"+strPackageName);
			
			PackageManager pm = this.context.getPackageManager();
			List<PackageInfo> packageInfos=pm.getInstalledPackages(0);
			if(packageInfos !=null)
			{
				for(int i=0;i<packageInfos.size();i++)
				{
					PackageInfo packageInfo=packageInfos.get(i);
					String packageName=packageInfo.packageName;
					if(packageName!=null && packageName.equals(strPackageName))
					{
						Log.i(tag, "getApkPath Package ["+strPackageName+"] is installed.");
						String path = packageInfo.applicationInfo.sourceDir;
						Log.i(tag,"getApkPath path :"+ path);
						return path;
					}
				}
			}
			
			
			Log.i(tag,"getApkPath path :");
			return "";
		}
		
		// 获得sd卡的目录
		private static String getSDPath() {
			Log.i(tag,"getApkPatch getSDPath");
			return QGDir.getSdpath();
		}
		
		
		
	   /**
	    * Native merge of oldApkFile and diffFile into newApkFile; on true, patch_Install goes on
	    * to install newApkFile.
	    */
	   public native static boolean restoreApk(String oldApkFile, String newApkFile, String diffFile);
	  
}
