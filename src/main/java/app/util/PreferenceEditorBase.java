/*
 * Abstract base combining SharedPreferences reads and Editor writes in one type.
 */
package app.util;

import android.content.SharedPreferences;

public abstract class PreferenceEditorBase implements SharedPreferences,
		SharedPreferences.Editor {
}
