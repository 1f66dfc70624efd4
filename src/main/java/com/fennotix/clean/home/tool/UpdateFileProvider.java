/*
 * Inherits all behavior from FileProvider and adds no members of its own.
 */
package com.fennotix.clean.home.tool;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
