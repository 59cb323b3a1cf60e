/*
 * Connects page JavaScript to the browser: dispatch takes an action name and a data string, runs
 * the matching handler and hands back a string, or null for actions with no reply. Handlers store
 * and list cloud messages, pushes, users and page caches in CLOUD_* tables through one lazily
 * built CloudDbAdapter. Login state and user info live in BrowserSession preferences, and files
 * are opened only inside external-storage folders. JSON commands in sendmsg start WallPaperSaver,
 * PluginSaver or NineItemSaver threads, whose handlers report back on the calling thread. Each
 * database handler opens the adapter and closes its helper before returning.
 */
package com.melrilor.ui.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.entity.DownloadItem;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.cloud.CloudDbAdapter;
import com.melrilor.model.items.HistoryItem;
import com.melrilor.model.items.PluginItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.ui.activities.CaptureActivity;
import com.melrilor.ui.activities.CloudUserListActivity;
import com.melrilor.ui.activities.ExDialogActivity;
import com.melrilor.ui.activities.GSActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js接口调用类.
 *
 */
public class JsBridge {
    /**
     * Log tag shared with the saver runnables in this package, which log their failures under it.
     */
    static final String logTag = JsBridge.class.getSimpleName();

    /**
     * Built on first use by WallPaperSaver and kept for later downloads; each save opens it and
     * closes its helper when done.
     */
    DbAdapter wallpaperDb = null;

    Context context;

    /**
     * Created by whichever database handler runs first and then reused. Every handler calls open()
     * first and closes dbHelper.dbHelper before it returns, so no handler expects the connection
     * to stay open between calls.
     */
    private CloudDbAdapter dbHelper = null;

    /**
     * Set when a clear confirmation is accepted and dismissed by the matching clear task's
     * handler; a second confirmation replaces the reference to the first dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * context must be an Activity for openselusr and openfilechooser, which cast it to start
     * activities for a result.
     */
    public JsBridge(Context context) {
        this.context = context;
    }

    /**
     * Carried through send and sendmsg into NineItemSaver, where a null value makes
     * NineItemHandler refresh the URL nav; every call shown here passes null.
     */
    public interface JsCallback {

    }

    /**
     * 将网络图片保存在本地.
     *
     * @param imgUrl
     *            图片Url
     * @param dirName
     *            目录名
     * @param format
     *            图片格式
     * @return 本地存储地址（不存储返回null）
     */
    static String saveImageToLocal(JsBridge bridge, String imgUrl,
            String dirName, Bitmap.CompressFormat format) {
        // Returns null unless a file exists at the URL's disk cache path after loading; only then
        // is the image written out.
        String result = null;
        Bitmap image = AppUtils.loadBitmap(imgUrl);
        String cachePath = AppUtils.getDiskCachePath(imgUrl);
        if (new File(cachePath).exists()) {
            // The target folder sits in the parent of the files directory, the app's data
            // directory, and ends with a separator so the file name can be appended directly.
            String dirPath = bridge.context.getFilesDir().getParentFile()
                    .getAbsolutePath()
                    + File.separator + dirName + File.separator;
            FileUtils.ensureDir(dirPath, true);
            int oriWidth = image.getWidth();
            // Wider-than-screen images are scaled by the same factor both ways: a 2160 px wide
            // image on a 1080 px screen gives s = 0.5 and halves both sides; narrower images are
            // kept as loaded.
            if (oriWidth > MainActivity.sScreenWidth) {
                float s = (float) MainActivity.sScreenWidth / oriWidth;
                image = AppUtils.scaleBitmap(image, s, s);
            }
            // The name comes from the URL, and this full path is what the caller receives;
            // PluginSaver stores it as the plugin's local icon path.
            result = dirPath + HttpHelper.getFileName(imgUrl);
            FileUtils.saveBitmap(result, image, format);
        }
        return result;
    }

    /**
     * Set by WallPaperSaver when a download starts and cleared by WallPaperHandler on message 1 or
     * 2, so a wallpaper request arriving meanwhile returns without doing anything.
     */
    static boolean wallpaperLoading = false;

    /**
     * callback names the action and dataStr its argument, often several fields split on "|" or
     * "$". url is the calling page's address, which gates instplg, postfile, suggest and the full
     * sendmsg through HttpHelper.isHuohouUrl. result starts as "" and fire-and-forget actions set
     * it to null. Any exception, such as a missing field after a split or a non-numeric id, is
     * logged and the value result held at that moment is returned, normally "".
     */
    public final String dispatch(String url,String callback, String dataStr){
        Logger.logWithTag(logTag, callback+" : "+dataStr);
        String result = "";
        try{
            if(callback.equals("send")){
                result = send(dataStr, null);
            }else if(callback.equals("cst")){
                // Only the exact string "0" means not at the top; any other value, null included,
                // passes true.
                boolean onTop = "0".equals(dataStr)?false:true;
                PageView.setWebDivScrollTop(onTop);
                result = null;
            }else if(callback.equals("hnl")){
                if(MainActivity.instance.rootView!=null){
                	MainActivity.instance.rootView.setVisibility(View.GONE);
                }
                result = null;
            }else if(callback.equals("cloudlogin")){
            	// With a non-empty value other than the literal "null" this stores the value and
            	// replies null; otherwise it reads the stored value back. The uinfo branch below
            	// follows the same rule.
            	if(!TextUtils.isEmpty(dataStr) && !"null".equals(dataStr)){
            		cloudlogin(dataStr);
            		result = null;
            	}else{
            		result = cloudlogin();
            	}
            }else if(callback.equals("uinfo")){
            	if(!TextUtils.isEmpty(dataStr) && !"null".equals(dataStr)){
            		uinfo(dataStr);
            		result = null;
            	}else{
            		result = uinfo();
            	}
            }else if(callback.equals("checknet")){//检查网络连接
            	result = AppUtils.isNetworkAvailable(context)?"1":"0";
            }else if(callback.equals("getmsgminsid")){ //获取最小消息id的sid
            	result = getmsgminsid();
            }else if(callback.equals("tohex")){ //转成hex字符串
            	// Expects "value|charset"; without a "|" the second index throws, the outer catch
            	// logs it and the page gets "".
            	String[] od = dataStr.split("\\|");
            	result = tohex(od[0],od[1]);
            }else if(callback.equals("unhex")){
            	String[] od = dataStr.split("\\|");
            	result = unhex(od[0],od[1]);
            }else if(callback.equals("getsh")){
            	String[] od = dataStr.split("\\|");
            	result = getsh(od[0],od[1]);
            }else if(callback.equals("savemsg")){
            	result = savemsg(dataStr);
            }else if(callback.equals("savepush")){
            	result = savepush(dataStr);
            }else if(callback.equals("fileexists")){
            	result = fileexists(dataStr);
            }else if(callback.equals("gettemplet")){
            	int id =  Integer.parseInt(dataStr);
        		result = getTemplet(id);
            }else if(callback.equals("getlastid")){
            	result = getlastid(dataStr);
            }else if(callback.equals("imsig")){
            	result = imsig(dataStr);
            }else if(callback.equals("getplglist")){ //获取已经安装的插件列表
            	result = getplglist();
            }else if(callback.equals("instplg")){ //安装插件
            	// Pages that fail the isHuohouUrl check still get null, and nothing is installed.
            	if(HttpHelper.isHuohouUrl(url)){
            		instplg(dataStr);
            	}
            	result = null;
            }else if(callback.equals("sendmsg")){
            	// Pages passing isHuohouUrl may use every sendmsg id. Others may only use ids 800
            	// to 899, which match no case in sendmsg, so there the call replies "" and can at
            	// most close the tab through isclose. Ids outside the range leave result at "",
            	// and unparsable JSON replies "0".
            	if(HttpHelper.isHuohouUrl(url)){
            		result = sendmsg(dataStr,null);
            	}else if(!TextUtils.isEmpty(dataStr)){
            		try {
    					JSONObject json = new JSONObject(dataStr);
    					int id = json.isNull(KEY_SEND_ID)?-1:json.getInt(KEY_SEND_ID);
    					//仅允许调用800-900的id
    					if(id>=800&&id<900){
    						result = sendmsg(json,null);
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    					result = "0";
    				}
            	}else{
            		result = null;
            	}
            }else if(callback.equals("opmsgfg")){
            	opmsgfg(dataStr);
            	result = null;
            }else if(callback.equals("cldint")){ //云初始化
            	cldint(dataStr);
            	result = null;
            }else if(callback.equals("oppushfg")){
            	oppushfg(dataStr);
            	result = null;
            }else if(callback.equals("openselusr")){
        		openselusr(dataStr);
        		result = null;
            }else if(callback.equals("getstr")){
            	// getStr answers only ids 100 to 199 and replies "" for the rest.
            	int id = Integer.parseInt(dataStr);
            	result = getStr(id);
            }else if(callback.equals("getdp2pix")){ //单位转换dp/px
            	int dp = Integer.parseInt(dataStr);
            	result = String.valueOf(AppUtils.dpToPx(dp));
            }else if(callback.equals("gettemplet")){
            	int id = Integer.parseInt(dataStr);
            	result = getTemplet(id);
            }else if(callback.equals("download")){
            	download(dataStr);
            	result = null;
            }else if(callback.equals("jstoast")){
            	jstoast(dataStr);
            	result = null;
            }else if(callback.equals("updatelastid")){
            	// Expects "msg|id" or "push|id".
            	String[] args = dataStr.split("\\|");
            	updatelastid(args[0],args[1]);
            	result = null;
            }else if(callback.equals("getmsglist")){
            	result = getmsglist(dataStr);
            }else if(callback.equals("getpushlist")){
            	result = getpushlist(dataStr);
            }else if(callback.equals("delmsg")){
            	delmsg(dataStr);
            	result = null;
            }else if(callback.equals("delpush")){
            	delpush(dataStr);
            	result = null;
            }else if(callback.equals("openfile")){
            	openfile(dataStr);
            	result = null;
            }else if(callback.equals("openfilechooser")){
            	String[] args = dataStr.split("\\|");
            	String contentType = (args[0].equals("null")||args[0].equals(""))?null:args[0];
            	openfilechooser(contentType,args[1]);
            	result = null;
            }else if(callback.equals("postfile")){ //上传文件
            	if(HttpHelper.isHuohouUrl(url)){
            		// The three parts are split on "$" because the middle part, the form fields,
            		// is itself "|"-separated: url$fields$filepath.
            		String[] args = dataStr.split("\\$");
            		result = postfile(args[0],args[1],args[2]);
            	}
            }else if(callback.equals("clear")){
        		// clear only acts on ids 200 to 399 and open only on ids below 200; both end in
        		// launchActivity.
        		int id = Integer.parseInt(dataStr);
        		clear(id);
        		result = null;
        	}else if(callback.equals("open")){
        		int id = Integer.parseInt(dataStr);
        		open(id);
        		result = null;
        	}else if(callback.equals("getschegn")){
        		result = getContent(JS_ID_GETSCHEGN);
        	}else if(callback.equals("navmenusel")){
        		// Expects slot|url|title|pinned with an optional fifth field; donavmenusel ignores
        		// arrays shorter than four.
        		String[] args = dataStr.split("\\|");
        		donavmenusel(args);
        		result = null;
        	}else if(callback.equals("updatemfrd")){
        		// No result is assigned, so the page receives "".
        		updatemfrd(dataStr);
        	}else if(callback.equals("suggest")){
        		if(HttpHelper.isHuohouUrl(url)){
        			String[] args = dataStr.split("\\|");
        			result = suggest(args[0],args[1]);
        		}
        	}else if(callback.equals("getdbcache")){
        		result = getCachedb(dataStr);
        	}else if(callback.startsWith("updbcache_")){
        		upCachedb(callback.replace("updbcache_", ""), dataStr);
        	}
        }catch(Exception e){
            Logger.logThrowableWithTag(logTag, e);
        }

        return result;
    }

    @JavascriptInterface
    private String imsig(String in) {
    	// The page must pass the MD5 hex of the fixed string, in any letter case. Only then is the
    	// reply clientId plus pendingUrl2, a "|", and the MD5 of that text followed by the same
    	// fixed string, all upper-cased. Any other input, empty or null included, gets "".
    	String tmp = ConvertUtils.md5Hex("SIGN_SALT_PLACEHOLDER");
    	if(!TextUtils.isEmpty(tmp)&&!TextUtils.isEmpty(in)&&tmp.equals(in.toLowerCase(Locale.ENGLISH))){
    		tmp = MainActivity.clientId+MainActivity.pendingUrl2;
    		tmp = tmp+"|"+ConvertUtils.md5Hex(tmp+"SIGN_SALT_PLACEHOLDER");
    		if(tmp!=null){
    			tmp = tmp.toUpperCase();
    			return tmp;
    		}
    	}
		return "";
	}

	/**
     * 统一发送消息
     * @param dataStr
     * @return
     */
    @JavascriptInterface
    private String send(String dataStr, JsCallback callback) {
    	// Only id 0 with a data object does anything: it reads a type from data's "id" key and a
    	// url, and both type 0 and type 1 load the url in the home tab. Parse errors are logged;
    	// the reply is always "".
    	Logger.logError(logTag, "send:"+dataStr);

        if(!TextUtils.isEmpty(dataStr)){
        	try{
            	JSONObject json = new JSONObject(dataStr);
            	int id = json.isNull(KEY_SEND_ID)?-1:json.getInt(KEY_SEND_ID);
                JSONObject data = json.isNull(KEY_SEND_DATA)?null:json.getJSONObject(KEY_SEND_DATA);

                switch(id){
                case 0:
                    if(data!=null){
                    	Integer tp = data.isNull(KEY_SEND_OPEN_TP)?null:data.getInt(KEY_SEND_OPEN_TP);
                        String url = data.isNull(KEY_SEND_OPEN_URL)?null:data.getString(KEY_SEND_OPEN_URL);

                        switch(tp){
                        case 0:
                            MainActivity.instance.loadHomeTab(url, 0);
                            break;
                        case 1:
                        	MainActivity.instance.loadHomeTab(url, 0);
                            break;
                        }
                    }
                    break;
                }
            }catch (Exception e) {
    			Logger.logThrowableWithTag(logTag, e);
    		}
        }
        return "";
    }


    private static final String KEY_SEND_ID = "id";
	private static final String KEY_SEND_DATA = "data";

	/**
	 * Same key name as KEY_SEND_ID, but read from the nested data object instead of the outer one.
	 */
	private static final String KEY_SEND_OPEN_TP = "id";
	private static final String KEY_SEND_OPEN_URL = "url";

    /**
     * 新增的发送消息接口.
     *
     * @param json
     * @param callback
     */
    @JavascriptInterface
    private String sendmsg(JSONObject json, JsCallback callback) throws JSONException{
		// Replies "" when the outer id is missing or the case sets nothing. JSON errors from a
		// missing or mistyped key are thrown to the caller; the string overload and dispatch turn
		// them into "0". After any handled id, "isclose" equal to 1 closes the current tab.
		String result = "";
		if(!json.isNull(KEY_SEND_ID)){
        switch(json.getInt(KEY_SEND_ID)){
        case 0: //登录成功
            JSONObject data = json.getJSONObject(KEY_SEND_DATA);
            if(data != null){
            	// All three login keys must be present, and only then is the reply "1". islogin 1
            	// loads the user; any other value logs out. from 1 or 2014 closes the current tab
            	// first, and from 2014 skips opening the user center afterwards.
            	if(!data.isNull(KEY_LOGIN_USER)&&!data.isNull(KEY_LOGIN_ISLOGIN)&&!data.isNull(KEY_LOGIN_FROM)){
                	int from = data.getInt(KEY_LOGIN_FROM);
                    if(data.getInt(KEY_LOGIN_ISLOGIN)==1) {
                    	if(from==1||from==2014){
                    		MainActivity.instance.closeTabById(-1, false, false);
                    	}
                    	UserInfoItem userItem = AppUtils.fetchUserInfo(data.getString(KEY_LOGIN_USER),1);
                        MainActivity.instance.setUserInfo(userItem);
                        //获取用户信息后调用用户中心
                        if(from!=2014){
                        	MainActivity.instance.openUserCenter();
                        }
                    }else{
                    	MainActivity.instance.logout();
                    }
                    result = "1";
                }
            }
            break;
        case 1: //用户信息
        	result = MainActivity.getUserInfoJson();
            break;

        case 2://设备信息
            // With devinfo "1" the reply is base64 of the device JSON. devinfo present with any
            // other value leaves the reply "". Without devinfo the reply is base64 of the user
            // info JSON, and empty JSON text is not encoded.
            if(!json.isNull(KEY_SEND_DEV_INFO)){
                if("1".equals(json.getString(KEY_SEND_DEV_INFO))){
                    JSONObject devJson = new JSONObject();
                    devJson.put(KEY_SEND_DEV_INFO_IEME, MainActivity.clientId);
                    devJson.put(KEY_SEND_DEV_INFO_MOBILE, MainActivity.pendingUrl2);
                    devJson.put(KEY_SEND_DEV_INFO_UUID, MainActivity.getCurrentUrl());
                    devJson.put(KEY_SEND_DEV_INFO_CHANNELID, MainActivity.getChannel());
                    devJson.put(KEY_SEND_DEV_INFO_APPVERSION, MainActivity.getVersionCode());
                    devJson.put(KEY_SEND_DEV_INFO_MAC, MainActivity.getMac());
                    devJson.put(KEY_SEND_DEV_INFO_FONTSIZE, MainActivity.getFontSize());
                    result = devJson.toString();
                    Logger.logWithTag(logTag, "devinfo:"+result);
                    if(!"".equals(result)){
                    	result = AppUtils.base64Encode(result);
                    }
                }
            }else{
            	result = MainActivity.getUserInfoJson();
                if(!"".equals(result)){
                	result = AppUtils.base64Encode(result);
                }
            }
            break;
        case 3: //用户中心
        	MainActivity.instance.openUserCenter();
        	result = "1";
        	break;
        case 4: //登录页
        	MainActivity.instance.openLogin();
        	result = "1";
        	break;
        case 5: //再次登录
        	// data is base64 JSON. The user is refreshed and "1" returned only when its user name
        	// equals the current MainActivity.userInfo.username; otherwise the reply stays "".
        	String userInfo = json.getString(KEY_SEND_DATA);
        	if(!TextUtils.isEmpty(userInfo)&&!"null".equals(userInfo)){
        		userInfo = AppUtils.base64Decode(userInfo);
        		JSONObject userInfoJson = new JSONObject(userInfo);
        		String userName = userInfoJson.getString(KEY_LOGIN_USER);
        		if(!TextUtils.isEmpty(userName)&&!"null".equals(userName)){
        			if(userName.equals(MainActivity.userInfo.username)){
        				UserInfoItem userItem = AppUtils.fetchUserInfo(userName,1);
                        MainActivity.instance.setUserInfo(userItem);
        				result = "1";
        			}
        		}
        	}

        	break;
        case 6: //下载壁纸
        	// data here is a JSON string holding a JSON object, so it is read with getString and
        	// parsed again; instplg builds exactly that shape with JSONObject.quote. The save runs
        	// on its own thread and the reply is "". Cases 7 and 12 use the same shape.
        	String dStr = json.getString(KEY_SEND_DATA);
        	JSONObject dJson = new JSONObject(dStr);
        	new Thread(new WallPaperSaver(this,dJson)).start();
        	Logger.logWithTag(logTag, "sendmsg:"+dStr);
        	break;
        case 7: //下载插件
        	String dStr2 = json.getString(KEY_SEND_DATA);
        	JSONObject dJson2 = new JSONObject(dStr2);
        	new Thread(new PluginSaver(this,dJson2)).start();
        	Logger.logWithTag(logTag, "sendmsg:"+dStr2);
        	break;
        case 8: //打开壁纸管理页
        	MainActivity.instance.openWallManager(null);
        	result = "1";
        	break;
        case 9:
        	String dStr3 = json.getString(KEY_SEND_DATA);
        	Logger.logWithTag(logTag, "sendmsg:"+dStr3);
        	JSONObject dJson3 = new JSONObject(dStr3);
        	String title = dJson3.getString(KEY_SHARE_TITLE);
        	String url = dJson3.getString(KEY_SHARE_URL);
        	AppUtils.shareWebPageWithTitle(MainActivity.instance, title, url, null);
        	result = "1";
        	break;
        case 10: //批量下载离线文件列表
        	// data is an array of URLs; each is queued as a separate download, and "1" is returned
        	// even for an empty array.
        	JSONArray dataArray = json.getJSONArray(KEY_SEND_DATA);
        	for(int i=0;i<dataArray.length();i++){
        		String durl = dataArray.getString(i);
        		DownloadTaskManager.getInstance(context).startDownload(new DownloadItem(null, durl, false, true, true));
        	}
        	result = "1";
        	break;

        case 11: //获取已安装的应用列表
        	result = NineDbHelper.getInstance(context).getInstalledPidList();
        	break;

        case 12: //保存应用
        	String dStr4 = json.getString(KEY_SEND_DATA);
        	JSONObject dJson4 = new JSONObject(dStr4);
        	new Thread(new NineItemSaver(this,callback,dJson4)).start();
        	Logger.logWithTag(logTag, "sendmsg:"+dJson4);
        	break;

        case 13:
        	// appid 101 opens login, 102 the user center and 103 the message center; other values
        	// do nothing and the reply is "".
        	int appId = json.getInt("appid");
        	switch(appId){
        	case 101: //弹出登录
        		MainActivity.instance.openLogin();
        		break;
        	case 102: //弹出用户
        		MainActivity.instance.openUserCenter();
        		break;
        	case 103: //弹出消息列表
        		MainActivity.instance.openMessageCenter();
        		break;
        	}
        	break;
        case 1001:
        	long bid = json.getLong("bid");
        	int bookstore = json.getInt("bookstore");
        	break;
        case 1002:
        	result = null;
        	break;
        default:
        	break;
        }

        // Runs after whichever case was taken, so any handled id can also close the current tab.
        if(!json.isNull(KEY_SEND_CLOSE) && json.getInt(KEY_SEND_CLOSE)==1){
        	MainActivity.instance.closeTabById(-1, false, false);
        }
		}
		return result;
	}

    /**
     * 发送消息（字符串形式）.
     *
     * @param dataStr
     * @param callback
     */
    @JavascriptInterface
    private String sendmsg(String dataStr, JsCallback callback){
    	// Empty or null text replies ""; any parse or JSON error is logged and replies "0".
    	String result = "";
    	Logger.logError(logTag, "sendmsg:"+dataStr);
    	if(!TextUtils.isEmpty(dataStr)){
    		try {
    			result = sendmsg(new JSONObject(dataStr), callback);
    		} catch (Exception e) {
    			Logger.logThrowableWithTag(logTag, e);
    			result = "0";
    		}
    	}
    	return result;
    }

    /**
     * 更新消息标识
     *
     * @param id
     */
    @JavascriptInterface
    public void opmsgfg(String id){
    	// Marks the CLOUD_MSG row with this _id by setting _to to "1". Parsing to long first means
    	// only a number reaches the where argument; a non-numeric id throws before any update.
    	if(dbHelper==null){
   			dbHelper = new CloudDbAdapter(context);
   		}
   		dbHelper.open();
   		long msgId = Long.valueOf(id);
    	ContentValues values = new ContentValues();
    	values.put("_to", "1");
        dbHelper.database.update("CLOUD_MSG", values,
        		"_id=?", new String[]{String.valueOf(msgId)});
        dbHelper.dbHelper.close();
   	}

    /**
     * 更新推送标识
     *
     * @param id
     */
    @JavascriptInterface
    public void oppushfg(String id){
    	// Same work as upPushIsDown: the push id is parsed and marked read through the adapter.
    	if(dbHelper==null){
 			dbHelper = new CloudDbAdapter(context);
 		}
 		dbHelper.open();
 		long pushId = Long.valueOf(id);
		    dbHelper.markMessageRead(pushId);
    	dbHelper.dbHelper.close();
    }

    /**
     * 获取已安装的插件列表
     *
     */
    @JavascriptInterface
    private String getplglist(){
    	String result = "";
    	result = PluginDatabase.getInstance(context).getInstalledPidList();
        Logger.logWithTag(logTag, "getplglist:"+result);
    	return result;
    }

    /**
     * 安装插件
     *
     */
    @JavascriptInterface
    private void instplg(final String id){
    	// The Handler is built on the calling thread, so the posted sendmsg runs there, while the
    	// plugin list fetch runs on a new worker thread. Every plugin whose id string equals id is
    	// sent on to sendmsg case 7.
    	final Handler handler = new Handler();
    	new Thread(new Runnable(){
			@Override
			public final void run() {
				List<PluginItem> items = AppUtils.fetchPluginList(3, null, Integer.MAX_VALUE);
				for(int i=0;items!=null&&i<items.size();i++){
					if(String.valueOf(items.get(i).id).equals(id)){
						// PluginSaver reads id, tp, name, url, referer, icon and icon_sm from this
						// object, so the serialized PluginItem must carry those keys.
						final com.google.gson.JsonObject data = new Gson().toJsonTree(items.get(i)).getAsJsonObject();
						data.addProperty("ishot", items.get(i).ishot ? 1 : 0); // sendmsg 7 takes the flag as 0 or 1
						handler.post(new Runnable(){
							@Override
							public final void run() {
								// JSONObject.quote wraps the object text as a JSON string,
								// matching case 7, which reads data with getString and parses it
								// again.
								sendmsg("{\"id\":7,\"data\":"+JSONObject.quote(data.toString())+"}", null);
							}
						});
					}
				}
			}
    	}).start();
    }

    /**
     * 云初始化：绑定后保存登录状态和用户信息
     *
     * @param data 用户id|签名
     */
    @JavascriptInterface
    public void cldint(String data){
    	// data is "uid|sign", and with fewer than two fields nothing happens. The worker calls the
    	// bind endpoint with the uid, client id, pendingUrl2 and sign. Only a reply of exactly "1"
    	// leads to fetching user info, storing login state "1" and saving the info through uinfo.
    	// Failures send a message to a handler that does nothing.
    	new Thread(new Runnable(){
    		private Handler handler = new Handler(){
    			@Override
    			public final void handleMessage(Message paramMessage) {

    			}
    		};
			@Override
			public final void run() {
				try {
					if(!TextUtils.isEmpty(data)){
						String[] args = data.split("\\|");
						if(args.length>1){
							String uid = args[0];
							String sign = args[1];
							String userResult = AppUtils.fetchUrl("http://m.cloud.example/api/m_bindpage?u="+uid+"&ieme="+MainActivity.clientId+"&mobile="+MainActivity.pendingUrl2+"&sign="+sign);
							// The pause comes before the reply is checked, so every bind attempt
							// holds the worker for two seconds.
							Thread.sleep(2 * 1000L);
							if(userResult.equals("1")){//绑定成功
								userResult = AppUtils.fetchUrl("http://m.cloud.example/api/m_uinfo?iememobile="+MainActivity.clientId+MainActivity.pendingUrl2);
								cloudlogin("1");
								uinfo(userResult);
							}
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}
    	}).start();
    }

    /**
     * 获取本地数据缓存数据
     *
     * @param typeId 缓存类型id
     * @return
     */
    @JavascriptInterface
    public String getCachedb(String typeId) {
    	// Returns the html of the first row with this type_id, or "" when none exists.
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		String html = "";
		Cursor query = dbHelper.database.query("CLOUD_CACHE", null,
				"type_id=?",
                new String[]{typeId}, null, null, null);
    	if(query.moveToFirst()){
    		html = query.getString(query.getColumnIndex("html"));
    	}

    	query.close();
    	dbHelper.dbHelper.close();
		return html;
    }

    /**
     * 更新本地数据缓存数据
     *
     *
     */
    @JavascriptInterface
    public void upCachedb(String typeId,String html){
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();

		// Counting first turns this into an upsert: rows with this type_id are all updated, and a
		// row is inserted only when none exist, so writes made only here keep one row per type id.
		Cursor query = dbHelper.database.rawQuery("select count(_id) as qdbcnt from CLOUD_CACHE where type_id=?",new String[]{typeId});

		if(query.moveToFirst()){
			int cnt = query.getInt(query.getColumnIndex("qdbcnt"));

			if(cnt>0){
				ContentValues values = new ContentValues();
				values.put("html", html);
				dbHelper.database.update("CLOUD_CACHE",
						values, "type_id=?", new String[]{typeId});
			}else{
				ContentValues values = new ContentValues();
				values.put("type_id", typeId);
	            values.put("html", html);
	            dbHelper.database.insert("CLOUD_CACHE", null, values);
			}
		}
		query.close();
		dbHelper.dbHelper.close();
    }

    /**
     * 插入最新消息id
     * 
     *
     */
    @JavascriptInterface
    public void updatelastid(String tp, String lastid){
    	// Updates every row of CLOUD_LASTID, as there is no where clause; nothing changes if the
    	// table is empty. For a tp other than "msg" or "push" the values stay empty, and
    	// SQLiteDatabase.update rejects empty values with an exception.
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		ContentValues values = new ContentValues();
    	if("msg".equals(tp)){
    		values.put("msgid", lastid);
    	}else if("push".equals(tp)){
    		values.put("pushid", lastid);
    	}
        dbHelper.database.update("CLOUD_LASTID", values, null, null);
        dbHelper.dbHelper.close();
    }

    /**
     * 获取最新消息id
     *
     *
     */
    @JavascriptInterface
    public String getlastid(String tp){
    	// Replies "0" when the table is empty or tp is neither "msg" nor "push".
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		String result = "0";
    	Cursor query = dbHelper.database.rawQuery("select * from CLOUD_LASTID limit 1",null);
    	if(query.moveToFirst()){
    		if("msg".equals(tp)){
    			result = query.getString(query.getColumnIndex("msgid"));
    		}else if("push".equals(tp)){
    			result = query.getString(query.getColumnIndex("pushid"));
    		}
    	}
        query.close();
        dbHelper.dbHelper.close();
    	return result;
    }

    /**
     * 打开用户选择页
     *
     *
     */
    @JavascriptInterface
    public void openselusr(String id){
    	// The page's id rides along as EXTRA_ID_STR under request code 5, so the result can be
    	// matched to the request that opened the list.
    	Intent intent = new Intent();
    	intent.setClass(context, CloudUserListActivity.class);
    	intent.putExtra("EXTRA_ID_STR", id);
    	((Activity)context).startActivityForResult(intent, 5);
    }

    /**
     * 将推送数据插入数据
     *
     *
     *
     */
    @JavascriptInterface
    public String savepush(String presult){
    	// Fields by index: 0 tp, 1 mtp, 2 user, 4 txt, 5 file, 6 date, 7 sid, and an optional 8
    	// passed to saveUser when tp is not "0"; index 3 is not read. The reply is the new row id
    	// plus "|0" for tp "0" or "|1" otherwise, e.g. "42|0"; a failed insert gives "-1" plus the
    	// suffix.
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		String result;
		String suffix;
		ContentValues values = new ContentValues();
		String[] args = presult.split("\\|");
		String from = args.length>8?args[8]:null;
		// For tp "0" the user row is saved before the duplicate check. If a tp 0 row with the same
		// sid exists, its "_id|_to" is returned, e.g. "17|0", and nothing is inserted; an empty
		// sid or the literal "null" skips the check.
		if("0".equals(args[0])){ //用户推送到匿名推送
			//用户匿名推送，_to为0，pu为匿名用户id
			String userId = dbHelper.saveUser(args[2],"",null);
			String sid = args[7];
			String pushResult = "";
        	if(!TextUtils.isEmpty(sid)&&!"null".equals(sid)){
        		//检测是否重复插入
            	Cursor query = dbHelper.database.rawQuery("select _id,_to from CLOUD_PUSH where tp=0 and sid=?",new String[]{sid});
            	if(query.getCount()>0){
            		query.moveToFirst();
            		String id = query.getString(query.getColumnIndex("_id"));
        			pushResult=pushResult+id+"|";
        			String to = query.getString(query.getColumnIndex("_to"));
        			pushResult=pushResult+to;
            	}
            	query.close();
        	}

        	if(!TextUtils.isEmpty(pushResult)){
        		dbHelper.dbHelper.close();
        		return pushResult;
        	}
        	suffix = "|0";
			values.put("pu", userId);
			values.put("_to","0");
		}else{ //匿名用户推送到用户，_to为用户id
			values.put("_to", dbHelper.saveUser(args[2],"",from)); //插入用户记录
			suffix = "|1";
		}
		values.put("tp", args[0]);
		values.put("mtp", args[1]);
		values.put("txt", args[4]);
		values.put("file", args[5]);
		values.put("_date", args[6]);
		values.put("sid", args[7]);
		result=String.valueOf(dbHelper.database.insert("CLOUD_PUSH", null, values))+suffix;
        dbHelper.dbHelper.close();
        return result;
    }

    /**
     * 更新推送已读状态
     *
     * @param id
     */
    @JavascriptInterface
    public void upPushIsDown(String id){
    	if(dbHelper == null){
    		dbHelper = new CloudDbAdapter(context);
    	}
    	dbHelper.open();
    	dbHelper.markMessageRead(Long.valueOf(id));
    	dbHelper.dbHelper.close();
    }

    /**
     * 获取推送列表
     *
     * @param pr 页面参数
     *
     * @return 列表内容，每行以\r\n分隔，字段以|分隔
     */
    @JavascriptInterface
    public String getpushlist(String pr){
    	// Rows come newest _date first, joined to cloud_msg_user through pu for tp 0 and _to for
    	// tp 1. Each line is _id|X|tp|mtp|_u|unick|txt|file|_date|sid followed by CRLF, where X is
    	// the row's _to for tp "0" and the literal 1 otherwise. A missing joined user shows up as
    	// the text "null".
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
    	StringBuilder sb = new StringBuilder();
		Cursor query = dbHelper.database.rawQuery("select a.*,b._u,b.unick,b.fr from cloud_push as a left join cloud_msg_user as b on ((tp=0 and b._id=a.pu) or (tp=1 and b._id=a._to)) order by a._date desc",null);
		if(query.moveToFirst()){
			do {
				String tp = query.getString(query.getColumnIndex("tp"));
				sb.append(query.getString(query.getColumnIndex("_id")));
				sb.append('|');
				if("0".equals(tp)){
					String _to = query.getString(query.getColumnIndex("_to"));
					String ui = query.getString(query.getColumnIndex("_u"))+"|"+query.getString(query.getColumnIndex("unick"));
					sb.append(_to);
					sb.append('|');
					sb.append(tp);
					sb.append('|');
					sb.append(query.getString(query.getColumnIndex("mtp")));
					sb.append('|');
					sb.append(ui);
				}else{
					String ui = query.getString(query.getColumnIndex("_u"))+"|"+query.getString(query.getColumnIndex("unick"));
					sb.append('1');
					sb.append('|');
					sb.append(tp);
					sb.append('|');
					sb.append(query.getString(query.getColumnIndex("mtp")));
					sb.append('|');
					sb.append(ui);
				}
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("txt")));
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("file")));
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("_date")));
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("sid")));
				sb.append("\r\n");
			} while (query.moveToNext());
		}
		query.close();
		String result = sb.toString();
		dbHelper.dbHelper.close();
    	return result;
    }

    /**
     * 获取最小的消息（msg）id的sid.
     *
     *
     */
    @JavascriptInterface
    public String getmsgminsid(){
    	// An aggregate query always yields one row, so on an empty table the reply is the column's
    	// NULL read as a Java null, not the "0" default.
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		String result = "0";
    	Cursor query = dbHelper.database.rawQuery("select min(sid) as q_minsid from CLOUD_MSG",null);
    	if(query.getCount()>0){
    		query.moveToFirst();
    		result = query.getString(query.getColumnIndex("q_minsid"));
    	}
    	query.close();
    	dbHelper.dbHelper.close();
    	return result;
    }

    /**
     * 获取最大的消息（msg）id的sid.
     *
     *
     */
    @JavascriptInterface
    public String getmsgmaxsid(){
    	// Same shape as getmsgminsid; the "" default is likewise replaced by null on an empty
    	// table.
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		String result = "";
    	Cursor query = dbHelper.database.rawQuery("select max(sid) as q_maxsid from CLOUD_MSG",null);
    	if(query.getCount()>0){
    		query.moveToFirst();
    		result = query.getString(query.getColumnIndex("q_maxsid"));
    	}
    	query.close();
    	dbHelper.dbHelper.close();
    	return result;
    }

    /**
     * 保存消息到数据库.
     *
     * @param data 消息类型|用户|昵称|消息内容|消息时间|sid
     *
     * @return 已存在或新插入记录的id，-1:错误，sid为空时返回空
     */
    @JavascriptInterface
    public String savemsg(String data){
    	// Fields: tp|user|nick|txt|date|sid. An existing row with the same sid returns its _id
    	// unchanged. Otherwise the user is saved first: tp "0" stores it as mu with _to "0", and
    	// any other tp stores it as _to. A "-1" from saveUser is returned without inserting;
    	// otherwise the reply is the new row id. An empty sid replies "".
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		String result = "";
		String[] args = data.split("\\|");
		String sid = args[5];
		if(!TextUtils.isEmpty(sid)){
			Cursor query = dbHelper.database.rawQuery("select _id from CLOUD_MSG where sid=?",new String[]{sid});
			if(query.getCount()>0){
				query.moveToFirst();
				result = query.getString(query.getColumnIndex("_id"));
			}
			query.close();

			if(TextUtils.isEmpty(result)){
				ContentValues values = new ContentValues();
				if("0".equals(args[0])){ //发给匿名用户的消息
					result = dbHelper.saveUser(args[1],args[2],null);
					values.put("mu", result);
					values.put("_to","0");
				}else{//发给用户的消息
					result = dbHelper.saveUser(args[1],args[2],null); //插入用户记录
					values.put("_to",result);
				}
				if(!"-1".equals(result)){
					values.put("tp", args[0]);
					values.put("txt", args[3]);
					values.put("_date", args[4]);
					values.put("sid", args[5]);
					result = String.valueOf(dbHelper.database.insert("CLOUD_MSG", null, values));
				}
			}
		}
        dbHelper.dbHelper.close();
        return result;
    }

    /**
     * 获取消息列表
     *
     * @param pr 页面参数
     *
     * @return 列表内容，每行以\r\n分隔，字段以|分隔
     */
    @JavascriptInterface
    public String getmsglist(String pr){
    	// Each line is _id|tp|_u|unick|X|txt|_date|sid plus CRLF, newest first, where X is the
    	// literal 1 for tp "1" and the row's _to otherwise. The user is joined through mu for tp 0
    	// and _to for tp 1.
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
    	StringBuilder sb = new StringBuilder();
		Cursor query = dbHelper.database.rawQuery("select a.*,b._u,b.unick,b.fr from cloud_msg as a left join cloud_msg_user as b on ((tp=0 and b._id=a.mu) or (tp=1 and b._id=a._to)) order by a._date desc",null);
		if(query.moveToFirst()){
			do {
				String tp = query.getString(query.getColumnIndex("tp"));
				sb.append(query.getString(query.getColumnIndex("_id")));
				sb.append('|');
				sb.append(tp);
				sb.append('|');
				if("1".equals(tp)){//用户的消息记录
					String ui = query.getString(query.getColumnIndex("_u"))+ "|"
								+ query.getString(query.getColumnIndex("unick"));
					sb.append(ui);
					sb.append('|');
					sb.append('1');
				}else{
					String _to = query.getString(query.getColumnIndex("_to"));
					String ui = query.getString(query.getColumnIndex("_u"))+ "|"
							  + query.getString(query.getColumnIndex("unick"));
					sb.append(ui);
					sb.append('|');
					sb.append(_to);
				}
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("txt")));
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("_date")));
				sb.append('|');
				sb.append(query.getString(query.getColumnIndex("sid")));
				sb.append("\r\n");
			} while (query.moveToNext());
		}
		query.close();
		String result = sb.toString();
		dbHelper.dbHelper.close();
    	return result;
    }

    /**
     * 删除消息数据
     * 
     *
     */
    @JavascriptInterface
    public void delmsg(String id){
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		// Parsing to long keeps anything but a number out of the concatenated SQL; a non-numeric
		// id throws before the delete.
		long msgId = Long.valueOf(id);
        dbHelper.database.execSQL("DELETE FROM CLOUD_MSG WHERE _id = " + msgId
                + ";");
        dbHelper.dbHelper.close();
    }

    /**
     * 删除推送数据
     *
     *
     */
    @JavascriptInterface
    public void delpush(String id){
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		// As in delmsg, only a parsed number reaches the SQL text.
		long pushId = Long.valueOf(id);
        dbHelper.database.execSQL("DELETE FROM CLOUD_PUSH WHERE _id = " + pushId
                + ";");
        dbHelper.dbHelper.close();
    }

    /**
     * 上传文件，返回服务器响应
     *
     *
     */
    @JavascriptInterface
    public String postfile(String url, String args, String filepath){
    	// Fields: tp|pushpwd|touname|pushtext with an optional fifth value for iememobile, which
    	// otherwise defaults to clientId plus pendingUrl2. The reply is the server's response, or
    	// "" when the upload fails with an IOException.
    	String result = "";
		Map<String, String> params = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();
		String[] presult = args.split("\\|");
		params.put("tp", presult[0]);
	   	params.put("pushpwd", presult[1]);
    	params.put("touname", presult[2]);
    	params.put("pushtext", presult[3]);
    	if(presult.length>4){
    		params.put("iememobile", presult[4]);
    	}else{
    		params.put("iememobile", MainActivity.clientId+MainActivity.pendingUrl2);
    	}
		File uploadFile = new File(filepath);
		// Only files whose canonical path lies under external storage are sent; anything else
		// replies "" before any request.
		if(!isInsideDir(Environment.getExternalStorageDirectory(), uploadFile)){
			return result;
		}
		files.put("filename",uploadFile);
		try {
			result = HttpHelper.postMultipart(url, params, files);
		} catch (IOException e) {
			Logger.logThrowableWithTag(logTag, e);
		}
    	return result;
    }

    /**
     * 判断下载目录内的某个文件是否存在.
     *
     * @param filepath 文件名
     */
    @JavascriptInterface
    public String fileexists(String filepath){
		// filepath is relative to the downloads folder. A value such as "../a.txt" resolves
		// outside it, so the reply is "0" even if that file exists.
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/webbrowser/downloads/";
		String path = basePath+filepath;
		File file = new File(path);
		if(isInsideDir(new File(basePath), file) && file.exists()){
			return "1";
		}
		return "0";
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Adding the separator stops a
     * sibling with a longer name from matching: with base /x/downloads, /x/downloads2/f fails
     * while /x/downloads/f passes. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File file){
    	try{
    		String basePath = base.getCanonicalPath();
    		String filePath = file.getCanonicalPath();
    		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    	}catch(IOException e){
    		return false;
    	}
    }

    /**
     * 用系统程序打开下载目录内的文件.
     *
     * @param filepath 文件名
     */
    @JavascriptInterface
    public void openfile(String filepath){
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/webbrowser/downloads/";
		String path = basePath+filepath;
		File file = new File(path);
		if(isInsideDir(new File(basePath), file) && file.exists()){
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
			// Nothing happens if the file is outside the folder or missing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = FileUtils.getMimeType(file);
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		}
    }

    /**
     * 获取编码后的链接.
     *
     * @param nid
     * @param link
     */
    @JavascriptInterface
    public String getsh(String nid,String link){
    	return ConvertUtils.encodeText(nid, link);
    }

	/**
	 * 以16进制方式返回字符串.
	 *
	 * @param srcStr
	 *            源字符串
	 * @param charset
	 *            字符集
	 * @return
	 */
    @JavascriptInterface
	public String tohex(String srcStr,String charset){
		return ConvertUtils.toHex(srcStr, charset);
	}

	/**
	 * 16进制转字符串.
	 * 
	 * @param srcStr
	 * @param charset
	 * @return
	 */
    @JavascriptInterface
	public String unhex(String srcStr,String charset){
		return ConvertUtils.fromHex(srcStr, charset);
	}

	/**
	 * 字符串编码转换.
	 * 
	 * @param srcStr
	 * @param charset
	 * @return
	 */
    @JavascriptInterface
	public String chgcharset(String srcStr,String charset){
		return ConvertUtils.convertCharset(srcStr, charset);
	}

    /**
     * 文件选择器.
     *
     *
     */
    @JavascriptInterface
	public void openfilechooser(String requestType,String requestId){
    	// ExDialogActivity opens rooted at the /webbrowser folder with request code 4, the same
    	// code launchActivity uses for its file manager; requestId rides along as EXTRA_ID_STR.
    	if(requestType==null)requestType="*/*";
    	Intent intent = new Intent();
    	intent.putExtra("EXTRA_ID_OPEN", context.getString(R.string.opendialog_readfromdir));
    	intent.putExtra("EXTRA_ID_STR", requestId);
    	intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/webbrowser")), requestType);
    	intent.setClass(context, ExDialogActivity.class);
    	((Activity)context).startActivityForResult(intent, 4);
	}

    /**
     * 系统自带的文件选择器.
     *
     *
     */
    @JavascriptInterface
	public void opensysfilechooser(String requestType,String requestId){
		// The request id is put on the inner ACTION_GET_CONTENT intent, not on the chooser, and
		// the result comes back under request code 2.
		Intent target = new Intent(Intent.ACTION_GET_CONTENT);
	    target.addCategory(Intent.CATEGORY_OPENABLE);
	    target.putExtra("EXTRA_ID_STR", requestId);
	    target.setType("*/*");
	    Intent intent = Intent.createChooser(target, context.getString(R.string.Main_FileChooserPrompt));
	    ((Activity)context).startActivityForResult(intent, 2);
    }

    /**
     * 获取云登录状态
     *
     */
    @JavascriptInterface
	public String cloudlogin() {
    	// "-1" means no state has been stored yet.
    	return BrowserSession.getInstance().prefs.getString("cldlg", "-1");
	}
    
    @JavascriptInterface
	public void cloudlogin(String result) {
    	BrowserSession.getInstance().prefs.edit().putString("cldlg", result).commit();
	}

    /*
     * 用户信息
     */
    @JavascriptInterface
	public String uinfo() {
    	// The value is stored base64-encoded by uinfo(String). An empty value is returned as is,
    	// and a decode that yields null becomes "".
    	String result = BrowserSession.getInstance().prefs.getString("uinfo", "");
    	if(!"".equals(result)){
	    	if(!TextUtils.isEmpty(result)){
	        	result = ConvertUtils.base64Decode(result);
	        }
	    	if(result==null)result = "";
    	}
    	return result;
	}

	/**
     * 保存用户信息.
     *
     */
    @JavascriptInterface
	public void uinfo(String uinfo) {
    	// null is stored as "", which the getter returns unchanged; other text is base64-encoded
    	// before storing.
    	if(uinfo==null){
    		uinfo = "";
    	}else{
    		uinfo = ConvertUtils.base64Encode(uinfo);
    	}
    	BrowserSession.getInstance().prefs.edit().putString("uinfo", uinfo).commit();
	}

    /**
     * 下载前检查存储卡
     *
     *
     */
    @JavascriptInterface
	public void download(String url2){
    	// Without mounted storage the request is dropped silently.
    	if(AppUtils.checkSdCardMounted(context)){
    		DownloadTaskManager.getInstance(context).startDownload(new DownloadItem(null, url2, false, true, true));
    	}
    }

    /**
     * Toast提示方法
     *
     *
     */
    @JavascriptInterface
	public void jstoast(String text){
    	Toast toast = Toast.makeText(context,text,Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER,0,0);
    	toast.show();
	}

    /**
     * 打开类触发(id小于200)
     *
     *
     */
    @JavascriptInterface
    public void open(int id){
    	// Negative ids also pass the check; exceptions from the launched action are logged, not
    	// passed on.
    	if(id<200){
    		try{
    			launchActivity(id);
    		}catch(Exception e){
    			Logger.logThrowableWithTag(logTag, e);
    		}
    	}
    }

    /**
     * 清除类触发
     * 
     *
     */
    @JavascriptInterface
    public void clear(int id){
    	// Within this range only 210, 211 and 212 do anything in launchActivity.
    	if(id>=200&&id<400){
    		try{
        		launchActivity(id);
        	}catch(Exception e){
        		Logger.logThrowableWithTag(logTag, e);
        	}
    	}
    }

    /**
     * 获取模板类
     *
     *
     */
    @JavascriptInterface
    public String getTemplet(int id){
    	String result = "";
    	// Ids 0 to 6 return the default template; other ids below 100 match nothing and return "".
    	if(id<100){
    		try{
        		result = getContent(id);
        	}catch(Exception e){
        		Logger.logThrowableWithTag(logTag, e);
        	}
    	}
    	return result;
    }

    /**
     * 获取需要多语言的字符串
     *
     *
     * @return
     */
    @JavascriptInterface
    public String getStr(int id){
    	String result = "";
    	// This range covers the search keys (100), search engines (120) and history HTML (130) in
    	// getContent.
    	if(id>=100&&id<200){
    		try{
        		result = getContent(id);
        	}catch(Exception e){
        		Logger.logThrowableWithTag(logTag, e);
        	}
    	}
    	return result;
    }

    /**
     * <发送事件(open)到Java执行的方法>.
     *
     * @param id 标识符
     */
    private void launchActivity(int id){
    	// Ids below 200 come from open and 200 to 399 from clear; ids with no case do nothing.
    	// Each clear id first asks for confirmation, then shows progressDialog and starts a task
    	// whose constructor launches its own thread.
    	Intent intent = new Intent();
    	switch(id){
    	case 0:
    		MainActivity.instance.setSelectedMode(id);
    		break;
    	case 1:
    		MainActivity.instance.setSelectedMode(id);
    		break;
    	case 2:
    		intent.setClass(context, GSActivity.class);
    		intent.putExtra("EXTRA_ID_BOOKMARK_TABINDEX", 2);
    		MainActivity.instance.startActivityForResult(intent, 0);
    		break;
    	case 4: //文件管理
    		intent.putExtra("EXTRA_ID_TITLE", context.getString(R.string.opendialog_openexplorer));
    		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/webbrowser")), "*/*");
    		intent.setClass(context, ExDialogActivity.class);
    		MainActivity.instance.startActivityForResult(intent, 4);
			break;
    	case 100:
    		MainActivity.instance.openGsActivity();
    		break;
			case 110:
				MainActivity.instance.loadHomeUrl(null, "about:game");
				break;
    	case 5:
    		MainActivity.instance.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),0);
    		break;
    	case 6: //二维码扫描
    		intent.setClass(context, CaptureActivity.class);
    		MainActivity.instance.startActivityForResult(intent, 7);
    		break;
    	case 10:
    		MainActivity.doNothing();
    		break;
    	case 210:
    		AppUtils.showYesNoDialog(context, R.string.Commons_ClearHistory, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The progress dialog is shown before the task is created, because the task's
					// handler dismisses it when the work ends.
					progressDialog = ProgressDialog.show(context, context.getString(R.string.Commons_PleaseWait), context.getString(R.string.Commons_ClearingHistory));
					new ClearHistoryTask();
				}
			});
    		break;
    	case 211:
    		AppUtils.showYesNoDialog(context, R.string.Commons_ClearCache, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog = ProgressDialog.show(context, context.getString(R.string.Commons_PleaseWait), context.getString(R.string.Commons_ClearingCache));
					new ClearCacheTask();
				}
			});
    		break;
    	case 212:
    		AppUtils.showYesNoDialog(context, R.string.Commons_ClearCookies, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog = ProgressDialog.show(context, context.getString(R.string.Commons_PleaseWait), context.getString(R.string.Commons_ClearingCookies));
					new ClearCookiesTask();
				}
			});
    		break;
    	}
    }


    /**
     * The Handler is created in the constructor on the calling thread, so its dismiss runs there.
     * The constructor also starts the worker thread, so creating the object is enough. The dismiss
     * message is sent only when the work finishes without throwing.
     */
    private final class ClearCookiesTask implements Runnable{
		private Handler handler=new Handler(){
			@Override
    		public final void handleMessage(Message msg){
				progressDialog.dismiss();
			}
		};

		public ClearCookiesTask(){
			new Thread(this).start();
		}

		@Override
		public final void run() {
			try{
				CookieManager.getInstance().removeAllCookie();
				handler.sendEmptyMessage(0);
			}catch(Exception e){
				Logger.logThrowableWithTag(logTag, e);
			}
		}
	}

    /**
     * Clears web view data with code 4, blanks the nine nav slot preferences and resets ad data.
     * Errors as well as exceptions are caught and logged.
     */
    private final class ClearCacheTask implements Runnable{
		private Handler handler=new Handler(){
			@Override
    		public final void handleMessage(Message msg){
				progressDialog.dismiss();
			}
		};

		public ClearCacheTask(){
			new Thread(this).start();
		}

		@Override
		public final void run() {
			try{
				BrowserSession.getInstance().clearWebViewData(4);
				int size = 9;
				// Slots 0 to 8 are blanked to ""; donavmenusel treats "" and "-1" as empty slots.
				for(int i=0;i<size;i++){
					BrowserSession.getInstance().prefs.edit().putString("PREFERENCE_NAV_ITEM_" +String.valueOf(i), "").commit();
				}
				BrowserSession.getInstance().resetAdData(MainActivity.instance);
				handler.sendEmptyMessage(0);
			}catch(Exception e){
				Logger.logThrowableWithTag(logTag, e);
			}catch(Error e){
				Logger.logThrowableWithTag(logTag, e);
			}
		}
	}

    private final class ClearHistoryTask implements Runnable{
		private Handler handler=new Handler(){
			@Override
    		public final void handleMessage(Message msg){
				progressDialog.dismiss();
			}
		};

		public ClearHistoryTask(){
			new Thread(this).start();
		}

		@Override
		public final void run() {
			try{
				// The provider's history is cleared first, then web view data with code 1.
				BrowserProvider.clearHistory(context.getContentResolver());
				BrowserSession.getInstance().clearWebViewData(1);
				handler.sendEmptyMessage(0);
			}catch(Exception e){
				Logger.logThrowableWithTag(logTag, e);
			}
		}

	}

    /**
     * Unknown ids give "".
     */
    private String getContent(int id){
    	switch(id){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return AppUtils.getDefaultTemplet();
		case JS_ID_SEARCHKEY: //获取搜索关键字
			if(dbHelper==null){
    			dbHelper = new CloudDbAdapter(context);
    		}
    		dbHelper.open();
			StringBuilder sb = new StringBuilder();
			// Each search key line is egnid|schkey plus CRLF.
			Cursor query = dbHelper.querySearchKeys(null);
			if(query.moveToFirst()){
				do {
					sb.append(query.getString(query.getColumnIndex("egnid")));
					sb.append('|');
					sb.append(query.getString(query.getColumnIndex("schkey")));
					sb.append("\r\n");
				} while (query.moveToNext());
			}
			query.close();
			String result = sb.toString();
			dbHelper.dbHelper.close();
			return result;
		case JS_ID_GETSCHEGN: //获取默认搜索引擎
			// The two search URLs are joined by "|".
			return BrowserConstants.baiduSearchUrl+"|"+BrowserConstants.googleSearchUrl;
		case JS_ID_HISTORYCACHE:
			StringBuilder resultbuilder = new StringBuilder();
			try {
				for(HistoryItem item:BrowserProvider.getHistory(context.getContentResolver())){
					String b64 = ConvertUtils.bitmapToBase64(item.getFavicon());
					// An empty encoding (no favicon) falls back to "d1.png"; otherwise the icon is
					// inlined as a PNG data URI.
					b64 = "".equals(b64)?"d1.png":"data:image/png;base64,"+b64;
					// htmlEncode keeps quotes and angle brackets in url or title from breaking the
					// markup; String.valueOf turns a null url or title into "null".
					resultbuilder.append(String.format("<li><img src='%s' /><a href='%s'>%s</a></li>", b64,TextUtils.htmlEncode(String.valueOf(item.getUrl())),TextUtils.htmlEncode(String.valueOf(item.getTitle()))));
				}
				return resultbuilder.toString();
			} catch (Exception e) {
				return "";
		    }
		}
		return "";
	}

    @JavascriptInterface
    public String suggest(String type,String pr){
    	// Only type "u" is handled, and other types reply "". Each line is _u|unick|pushpw plus
    	// CRLF.
    	String result = "";
    	if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
    	if(type.equals("u")){
    		StringBuilder sb = new StringBuilder();
    		// "limit 0,20" rides at the end of the selection to cap matches at 20; pr "ab"
    		// searches "%ab%" in both columns. A null pr lists every user with no limit.
    		Cursor query = dbHelper.database.query("CLOUD_MSG_USER",null,pr!=null?"_u LIKE ? or unick LIKE ? limit 0,20":null,pr!=null?new String[]{"%"+pr+"%","%"+pr+"%"}:null,null,null,null);
			if(query.moveToFirst()){
				do {
					sb.append(query.getString(query.getColumnIndex("_u")));
					sb.append('|');
					sb.append(query.getString(query.getColumnIndex("unick")));
					sb.append('|');
					sb.append(query.getString(query.getColumnIndex("pushpw")));
					sb.append("\r\n");
				} while (query.moveToNext());
			}
			query.close();
			result = sb.toString();
    	}
		dbHelper.dbHelper.close();
    	return result;
    }

    /**
     * 更新用户信息.
     *
     * @param dataStr
     */
    @JavascriptInterface
    public void updatemfrd(String dataStr){
    	// Lines split on CRLF are "user|nick" or just "user". An empty line still splits into one
    	// empty field and inserts an empty user. The first failing line stops the rest, but the
    	// helper is still closed.
    	String db = "";
		String[] dbs = dataStr.split("\\r\\n");
		if(dbHelper==null){
			dbHelper = new CloudDbAdapter(context);
		}
		dbHelper.open();
		try{
			for(int i=0;i<dbs.length;i++){
				db = dbs[i];
				String[] user = db.split("\\|");
				if(user.length>0){
					if(user.length>1){
						dbHelper.insertUser(user[0],user[1],"");
					}else{
						dbHelper.insertUser(user[0],"","");
					}
				}
			}
		}catch(Exception e){
			Logger.logThrowableWithTag(logTag, e);
		}

		dbHelper.dbHelper.close();
    }

	/**
	 * nav添加删除菜单调用.
	 *
	 * @param args
	 */
	@JavascriptInterface
	public void donavmenusel(final String[] args){
		// Needs at least slot|url|title|pinned with a non-empty url. The menu shows Open, then
		// Unpin or Pin depending on pinned "1", then Delete.
		if(args.length>3 && !"".equals(args[1])){

			String[] names = {context.getString(R.string.Commons_Open),
					"1".equals(args[3])?context.getString(R.string.Commons_UnPinned):context.getString(R.string.Commons_Pinned),
							   context.getString(R.string.Commons_Delete)};

			new AlertDialog.Builder(context)
					.setTitle("")
					.setItems(names, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
								case 0:
									MainActivity.instance.loadHomeUrl(null, args[1]);
									break;
								case 1:
									if("1".equals(args[3])){
										// Unpinning writes "-1" into the slot named by args[0];
										// pinning writes url|title|extra, with extra empty when
										// there is no fifth field.
										BrowserSession.getInstance().prefs.edit().putString("PREFERENCE_NAV_ITEM_" + args[0], "-1").commit();
									}else{
										BrowserSession.getInstance().prefs.edit().putString("PREFERENCE_NAV_ITEM_" + args[0], args[1]+"|"+args[2]+"|"+(args.length>4?args[4]:"")).commit();
									}
									MainActivity.instance.loadHomeUrl(null, null);
									break;
								case 2:
									// Delete sets to "-1" every slot 1 to 8 whose second "|" field
									// equals args[1]. It then records the url in HOME_REMOVE_URL,
									// refreshes session.adUrls from that table and reloads home.
									for(int i=1;i<9;i++){
										String ndata = BrowserSession.getInstance().prefs.getString("PREFERENCE_NAV_ITEM_" + String.valueOf(i), "");
										if(!"".equals(ndata) && !"-1".equals(ndata)){
											String[] ndatas = ndata.split("\\|");
											if(ndatas[1].equals(args[1])){
												BrowserSession.getInstance().prefs.edit().putString("PREFERENCE_NAV_ITEM_" + String.valueOf(i), "-1").commit();
											}
										}

									}
									BrowserSession session = BrowserSession.getInstance();
									DbAdapter adapter = null;
									//记录被删除的地址并刷新列表
									try{
										adapter = new DbAdapter(context);
										adapter.open();
										ContentValues values = new ContentValues();
										values.put("url", args[1]);
										adapter.db.insert("HOME_REMOVE_URL", null, values);
										session.adUrls = adapter.getHomeRemoveUrls();
									}catch(Exception e){
										Logger.logThrowableWithTag(BrowserSession.TAG, e);
									}finally{
										// Closed only when the adapter was built and opened, so a
										// failure inside the constructor skips the close.
										if(adapter!=null && adapter.isOpen()){
											adapter.helper.close();
										}
									}
									MainActivity.instance.loadHomeUrl(null, null);
									break;
							}
						}
					}).show();
		}

	}


	private static final String KEY_LOGIN_USER = "user";
	private static final String KEY_LOGIN_ISLOGIN = "islogin";
	private static final String KEY_LOGIN_FROM = "from";

	/**
	 * The font size goes out under "uid" and the current URL under "uuid".
	 */
	private static final String KEY_SEND_DEV_INFO = "devinfo";
	private static final String KEY_SEND_DEV_INFO_IEME = "ieme";
	private static final String KEY_SEND_DEV_INFO_MOBILE = "mobile";
	private static final String KEY_SEND_DEV_INFO_UUID = "uuid";
	private static final String KEY_SEND_DEV_INFO_CHANNELID = "cid";
	private static final String KEY_SEND_DEV_INFO_APPVERSION = "ver";
	private static final String KEY_SEND_DEV_INFO_MAC = "mac";
	private static final String KEY_SEND_DEV_INFO_FONTSIZE = "uid";
	private static final String KEY_SEND_CLOSE = "isclose";
	private static final String KEY_SHARE_URL = "url";
	private static final String KEY_SHARE_TITLE = "title";

	/**
	 * All three ids fall in getStr's 100 to 199 range; 120 is also reached directly by dispatch
	 * "getschegn".
	 */
	private static final int JS_ID_SEARCHKEY=100;
    private static final int JS_ID_GETSCHEGN=120;
	private static final int JS_ID_HISTORYCACHE=130;
}
