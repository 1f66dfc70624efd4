/*
 * FileProvider subclass that adds no behavior; all file sharing comes from androidx FileProvider.
 */
package com.fennotix.clean.utils;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {

}
