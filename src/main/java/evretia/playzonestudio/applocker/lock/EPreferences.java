/*
 * Keeps one process-wide wrapper around the private preferences file named by KEY_PREF_NAME,
 * created lazily by getInstance. Getters return the caller's default when a key is missing.
 * Setters write one value and commit synchronously, so the value is on disk when the call returns.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class EPreferences {
	/**
	 * Shared instance; it stays null until the first getInstance call and is then reused for the
	 * life of the process.
	 */
	static EPreferences pref;

	private SharedPreferences m_csPref;
	public static final String KEY_BACKUP_CODE="backup_code";
	public static final String KEY_LOCK_BG="lockbg";
	
	
	public static final String KEY_PREF_NAME = "voice_lock";
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static EPreferences getInstance(Context context) {
		if (pref == null) {
			pref = new EPreferences(context, KEY_PREF_NAME,
					Context.MODE_PRIVATE);
		}
		return pref;
	}

	private EPreferences(Activity a, String strName, int nMode) {
		m_csPref = a.getSharedPreferences(strName, nMode);
	}

	private EPreferences(Context c, String strName, int nMode) {
		m_csPref = c.getSharedPreferences(strName, nMode);
	}

	public void clear(){
		// Removes every key in this file, not only the two named above, and commits before
		// returning.
		m_csPref.edit().clear().commit();
	}
	public boolean getPreferencesBoolean(String strKey, boolean bValue) {
		return m_csPref.getBoolean(strKey, bValue);
	}

	public int getPreferencesInt(String strKey, int nValue) {
		return m_csPref.getInt(strKey, nValue);
	}

	public long getPreferencesLong(String strKey, long lValue) {
		return m_csPref.getLong(strKey, lValue);
	}

	public String getPreferencesStr(String strKey, String strValue) {
		return m_csPref.getString(strKey, strValue);
	}

	/**
	 * Always returns 0; the boolean from commit is not passed back, so callers cannot tell whether
	 * the write succeeded.
	 */
	public int setPreferencesBoolean(String strKey, boolean bValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putBoolean(strKey, bValue);
		edit.commit();
		return 0;
	}

	public int setPreferencesInt(String strKey, int nValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putInt(strKey, nValue);
		edit.commit();
		return 0;
	}

	public int setPreferencesLong(String strKey, long lValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putLong(strKey, lValue);
		edit.commit();
		return 0;
	}

	public int setPreferencesStr(String strKey, String strValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putString(strKey, strValue);
		edit.commit();
		return 0;
	}
}
