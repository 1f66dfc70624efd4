/*
 * Subclasses FileProvider unchanged, giving another distinct provider class.
 */
package com.fennotix.clean.home;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
