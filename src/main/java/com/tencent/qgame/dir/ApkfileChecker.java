/*
 * Checks a downloaded APK against the running app. It compares the MD5 of the archive's first
 * signing certificate with that of the installed app, and the archive's package name with the
 * app's own. Each mismatch is folded into a bit mask built from the constants below.
 * syncCheckApkFile does the work on the calling thread, while asynCheckApkFileValidity runs it on
 * a new thread and hands the mask to native code through returnCheckResult. The archive's
 * certificates are read with JarFile from its AndroidManifest.xml entry, and digests are rendered
 * as upper-case hex.
 */
package com.tencent.qgame.dir;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkfileChecker {
	/**
	 * Result codes are distinct bits so several failures can be OR-ed into one int; 0 means every
	 * check passed, and a package-name plus signature mismatch yields 1 | 2 = 3.
	 */
	public static final int CHECK_APK_FILE_SUC  = 0; // 成功
	public static final int CHECK_APK_FILE_ERR_ACTIVITY_NAME  =	1; //	包名不同
	public static final int CHECK_APK_FILE_ERR_SIGNATURE	   =	2;	// 签名不同
	public static final int CHECK_APK_FILE_ERR_NULL_PARAMS    = 4;	//	输入参数无效
	public static final int CHECK_APK_FILE_ERR_FAILED_PARSE_APK	= 8;	//	解析安装包失败
	public static final int CHECK_APK_FILE_ERR_UNKNOWN	= 16;		//	未知错误
	public static final int CHECK_APK_FILE_ERR_FILE_NOT_FOUND	= 32;//文件找不到
	public static final int CHECK_APK_FILE_ERR_MERGE 		= 64;//合包
																				
	private Context mContext		= null;
	private String mApkUrl	= null;

	private static final char[] HEX_CHAR = { '0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		
	public ApkfileChecker(Context context, String apkurl) {
		mContext	= context;
		mApkUrl		= apkurl;
	}

	public void asynCheckApkFileValidity() {

		// On a null context or path the method returns without starting a thread, so no result is
		// reported at all.
		if (mContext == null || mApkUrl == null)
			return;

		new Thread(mRunnable).start();
	}

	/**
	 * Both digests are computed before parsing, so a missing file or an archive without readable
	 * certificates throws and yields CHECK_APK_FILE_ERR_UNKNOWN (16) rather than the parse bit.
	 */
	public int syncCheckApkFile() {
		int result		= CHECK_APK_FILE_SUC;

		try {
			// compare signatures
			String sign1 = signatureDigest(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures);
			Log.i("TSDK",sign1);
			String sign2 = signatureDigest(getSignaturesFromApk(mApkUrl));
			Log.i("TSDK",sign2);

			// check if apk parsing succeeded
			PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(mApkUrl, PackageManager.GET_ACTIVITIES);
			if (pi == null)	{
				// Returning here skips the name and signature checks, so the mask is exactly 8.
				result	|= CHECK_APK_FILE_ERR_FAILED_PARSE_APK;
				Log.i("TSDK","parse apk failed.");
				return result;
			}
			// check package name
			if (!pi.packageName.equals(mContext.getPackageName() ) )
				result	|= CHECK_APK_FILE_ERR_ACTIVITY_NAME;

			// check apk file with signatures
			if (!sign2.equals(sign1))
				result	|= CHECK_APK_FILE_ERR_SIGNATURE;
			Log.i("TSDK","check over.");
		} catch (Exception e)	{
			// An exception from any step adds 16, and the method returns the mask instead of
			// throwing.
			result 		|= CHECK_APK_FILE_ERR_UNKNOWN;
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Runs on the thread started by asynCheckApkFileValidity, so the native callback is invoked
	 * off the caller's thread.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {

			int check_result = syncCheckApkFile();
			returnCheckResult(check_result);
		}
	};

	/**
	 * Public so callers can report a code they derived themselves, such as file-not-found, through
	 * the same native callback.
	 */
	public void returnCheckResult(int result) {
		OnApkCheckRet(result);
	}
	
	// MD5 of the first signature, as upper-case hex
	public String signatureDigest(Signature[] signatures) throws Exception {
		// Only element 0 is hashed; a null or empty array throws, which syncCheckApkFile turns
		// into the unknown-error bit. MD5 gives 16 bytes, so the result is 32 hex characters.
		byte[] digest = MessageDigest.getInstance("MD5").digest(
			signatures[0].toByteArray());

		return toHexString(digest);
	}
	
	
	private Signature[] getSignaturesFromApk(String path) throws IOException
	{
		  Signature[] signs	= null;
		  // Opened outside the try, so a missing or unreadable file propagates as IOException to
		  // the caller.
		  JarFile jarfile = new JarFile(path);
		  
		  	
		  	try {
		  		
		  		final int BUF_SIZE = 8 * 1024;
		  		final JarEntry manifestEntry = jarfile.getJarEntry("AndroidManifest.xml");
		  		final Certificate[] certs = loadCertificates(jarfile, manifestEntry, new byte[BUF_SIZE]);
		  		
		  		
		  		// signs stays null when no certificates were found or when an exception was
		  		// swallowed.
		  		if (certs != null && certs.length > 0 )
		  		{
		  			signs	= new Signature[certs.length];
		  			for(int i=0; i<certs.length; i++) {
		  				signs[i] = new Signature(certs[i].getEncoded());
		  			}
		  		}
		  		
	            
	        } catch (Exception e) {
	        	// no signatures could be read
	        } finally {
	        	jarfile.close();
	        }
		   
		  
		  return signs;
		 }
		 
		 private Certificate[] loadCertificates(JarFile jarFile, JarEntry jarEntry, byte[] readBuffer) {
		        try {

		            InputStream is = jarFile.getInputStream(jarEntry);
		            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
		                // the entry must be read to the end before its certificates are available
		            }
		            is.close();
		            return jarEntry != null ? jarEntry.getCertificates() : null;
		        } catch (IOException e) { 

		        }
		        return null;
		    }
		 

		 
	/**
	 * Each byte is masked to 0..255 and split into high and low nibbles; for 0x3C that is 3 and
	 * 12, giving "3C", and for -1 the mask gives 255, giving "FF".
	 */
	private String toHexString(byte[] b) {
		char[] buf = new char[b.length * 2];
		int index = 0;
		for (byte element : b) { 
			int bt = element & 0xff;
			buf[index++] = HEX_CHAR[bt >>> 4];
			buf[index++] = HEX_CHAR[bt & 0xf];
		}

		return new String(buf);
	}
	

	
	/**
	 * Implemented in native code; it is how results leave this class.
	 */
	private static native void OnApkCheckRet(int result);
	
}
