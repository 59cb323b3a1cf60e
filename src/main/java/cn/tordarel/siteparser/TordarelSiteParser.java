/*
 * Wraps a native parsing library that is loaded once, when the class initializes. The constructor
 * keeps a Context, InitAPIKey passes it to the native Init along with an app name and ID, and
 * Parse hands a URL, user ID and VideoResult to native code and returns its int status.
 */
package cn.tordarel.siteparser;

import android.content.Context;
import android.util.Log;

public class TordarelSiteParser {
	
	private static final String TAG = "Tordarel/SiteParser";
	
	static {
		// A load failure is only logged, so the class still loads; later calls to its native
		// methods then throw UnsatisfiedLinkError.
		try{
			System.loadLibrary("TordarelSiteParser");
		}catch(UnsatisfiedLinkError e){
			Log.e(TAG, "Can't load dolitparser library: " + e);
		}catch(SecurityException e){
			Log.e(TAG, "Encountered a security issue when loading dolitparser library: " + e);
		}
	}
	
	private Context m_applicationContext = null;

	public TordarelSiteParser(Context context) {
		m_applicationContext = context;
	}
	
	public int Parse(String sURL, String sUserID, VideoResult result){
		return DLVideoParse(sURL, sUserID, result);
	}
	
	public int InitAPIKey(String sAPPName, String sAPPID)
	{
		return Init(sAPPName, sAPPID, m_applicationContext);
	}

	private native int DLVideoParse(String sURL, String sUserID, VideoResult result);
	private native int Init(String sAPPName, String sAPPID, Context context);
	
}
