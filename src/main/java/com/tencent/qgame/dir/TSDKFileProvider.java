package com.tencent.qgame.dir;

import androidx.core.content.FileProvider;

/**
 * The FileProvider that serves downloaded and rebuilt APKs to the installer (see InstallApk);
 * its authority is <package>.TSDKFileProvider and its paths are in res/xml/tsdk_file_paths.xml.
 */
public class TSDKFileProvider extends FileProvider {
}
