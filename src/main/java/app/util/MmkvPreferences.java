/*
 * Exposes the default MMKV store through the SharedPreferences interface as one shared instance.
 * The nested holder builds that instance when the holder class is first initialized, which
 * getInstance triggers. The constructor opens MMKV.defaultMMKV, so MMKV has to be initialized
 * before that point. Every read, write and listener call goes straight to that store, and each
 * write calls prefs.edit() anew and returns that editor so that calls can be chained.
 */
package app.util;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

public class MmkvPreferences extends PreferenceEditorBase {

	/**
	 * Declared as SharedPreferences but holds the MMKV store opened in the constructor.
	 */
	public SharedPreferences prefs;

	public static class InstanceHolder {

		public static MmkvPreferences instance;

		static {
			// The static initializer runs once under the JVM's class-initialization lock, so
			// concurrent first calls to getInstance all get the same object.
			instance = new MmkvPreferences();
		}

		public static MmkvPreferences get() {
			return instance;
		}
	}

	public static MmkvPreferences getInstance() {
		return InstanceHolder.get();
	}

	private MMKV createMmkv() {
		return MMKV.defaultMMKV();
	}

	public MmkvPreferences() {
		prefs = createMmkv();
	}

	@Override
	public void apply() {
		// apply, clear and commit each act on a fresh prefs.edit() editor, not on one returned by
		// an earlier put call.
		prefs.edit().apply();
	}

	@Override
	public SharedPreferences.Editor clear() {
		return prefs.edit().clear();
	}

	@Override
	public boolean commit() {
		return prefs.edit().commit();
	}

	@Override
	public boolean contains(String key) {
		return prefs.contains(key);
	}

	@Override
	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	@Override
	public Map<String, ?> getAll() {

		return prefs.getAll();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return prefs.getFloat(key, defValue);
	}

	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	@Nullable
	@Override
	public String getString(String key, @Nullable String defValue) {
		return prefs.getString(key, defValue);
	}

	@Nullable
	@Override
	public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {

		return prefs.getStringSet(key, defValues);
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value) {

		return prefs.edit().putBoolean(key, value);
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value) {

		return prefs.edit().putFloat(key, value);
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value) {

		return prefs.edit().putInt(key, value);
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value) {

		return prefs.edit().putLong(key, value);
	}

	@Override
	public SharedPreferences.Editor putString(String key, @Nullable String value) {

		return prefs.edit().putString(key, value);
	}

	@Override
	public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {

		return prefs.edit().putStringSet(key, values);
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public SharedPreferences.Editor remove(String key) {

		return prefs.edit().remove(key);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
