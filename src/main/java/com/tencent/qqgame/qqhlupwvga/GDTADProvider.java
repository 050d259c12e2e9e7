/*
 * Exposes FileProvider under this app's own class name for manifest registration.
 */
package com.tencent.qqgame.qqhlupwvga;

import androidx.core.content.FileProvider;

public class GDTADProvider extends FileProvider {
}
