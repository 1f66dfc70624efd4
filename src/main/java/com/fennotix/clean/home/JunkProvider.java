/*
 * Subclasses FileProvider without adding or overriding anything, giving a distinct provider class.
 */
package com.fennotix.clean.home;

import androidx.core.content.FileProvider;

public class JunkProvider extends FileProvider {
}
