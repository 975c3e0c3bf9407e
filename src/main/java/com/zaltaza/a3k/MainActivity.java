/*
 * Runs the app's main activity on top of JwsjaUnityPlayerproxyActivity. It adds public methods for
 * local notifications, push tags and tokens, an intro video and microphone permission. onCreate
 * sets up crash reporting and starts NotificationService if it is not running, and onStart and
 * onResume clear pending local notifications. EnableXG chooses between the push library and
 * LocalPushManager. Because it returns false, clearing goes through LocalPushManager and the push
 * tag, token and activity hooks do nothing. Microphone access runs as a cycle: a dialog's button
 * requests RECORD_AUDIO with code 200, and onRequestPermissionsResult reads the answer and prompts
 * again on denial.
 */
package com.zaltaza.a3k;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.welteren.unity.JwsjaUnityPlayerproxyActivity;
import com.zaltaza.notification.LocalPushManager;
import com.zaltaza.notification.LocalPushMessage;
import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.PermissionUtilsCustom;
import com.zaltaza.plugins.VideoLayer;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends JwsjaUnityPlayerproxyActivity  {
    private static boolean _isXGRegisterSuccess = false;
    /**
     * Static, so every instance of this activity shares one value; GetXGPushToken and
     * GetXGPushTokenNew read it.
     */
    private static String _pushToken = "";

	@Override
	protected void onCreate(Bundle bundle) {

        // Android requires super.onCreate, and calling it first lets the base activity initialise
        // before the crash reporter and service start.
        super.onCreate(bundle);
		InitBugly();

		startService();
	}

	/**
	 * Starts the service only when NotificationService.isRunning reports it is stopped, so a
	 * repeated onCreate does not send another start command.
	 */
	private void startService() {
		if (!NotificationService.isRunning(this)) {
			Intent intent = new Intent(this, NotificationService.class);
			startService(intent);
		}
	}

    public void CheckLBUpdate() {
    }

    public void CheckLBUpdateUnity() {
    }

    private void DelayCheckLBUpdate(){
	}



	/**
	 * Uses the application context, which outlives this activity; the last argument, false, turns
	 * off the library's debug mode.
	 */
	void InitBugly()
	{

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	 /**
	  * Returning false sends ClearAllLocalNotification to LocalPushManager and turns SetXGPushTag,
	  * GetXGPushToken and the push calls in onStart and onStop into no-ops.
	  */
	 public boolean EnableXG(){
        return false;
    }

	/**
	 * Copies the strings into a LocalPushMessage as given, with no parsing or checks, sets ring to
	 * 1, and passes it to the LocalPushManager singleton with this activity as context.
	 */
	public void AddLocalNotification(String title, String content, String date, String hour, String min, int isRepeatEveryday){
		LocalPushMessage message = new LocalPushMessage();
		message.setTitle(title);
		message.setContent(content);
		message.setDate(date);
		message.setHour(hour);
		message.setMin(min);
		message.setRing(1);
		// Looks up the drawable named notify_icon at run time; getIdentifier returns 0 when the
		// package has no such resource, and that 0 is stored as the icon id.
		message.setSmall_icon(getResources().getIdentifier("notify_icon", "drawable", getPackageName()));
		LocalPushManager.getInstance().addLocalNotification(this, message);
	}

	/**
	 * Called from both onStart and onResume, and onStart runs just before onResume, so a normal
	 * launch clears twice. The log line is written before the clear, whatever its outcome.
	 */
	public void ClearAllLocalNotification(){
        Log.w("ClearAllLocalNotice", "success");
		if(EnableXG())
            XGPushManager.clearLocalNotifications(this);
        else
            LocalPushManager.getInstance().clearLocalNotification(this);
	}
    public void SetXGPushTag(String channelId)
    {
        if(EnableXG()) {
            XGPushManager.setTag(this, channelId);
            Log.w("XGPush", channelId);
        }
    }

    /**
     * Sends QuickCallBack one string made of PushToken, a pipe and the token; for example, a token
     * abc gives PushToken|abc.
     */
    public  void GetXGPushToken(){
        if(EnableXG()) {
            callUnityFunc("QuickCallBack", "PushToken|" + _pushToken);
        }
    }

    public  String GetXGPushTokenNew(){
            return _pushToken;
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Static, so it lasts for the whole process across activity instances, and PlayVideo starts
     * the video at most once per process.
     */
    static private boolean _isSpalshShowed = false;
    /**
     * Picks the delay by channel. The (long) cast turns 0.2f into 0, so most channels post
     * ShowVideo with a delay of 0 ms and it runs on a later pass of the looper. Channels 14 and 9
     * wait 2000 ms.
     */
    void PlayVideo(){
        if(_isSpalshShowed){
            return;
        }
        _isSpalshShowed = true;
        float waitTime = 0.2f;

        int channelId = getChannelType();
        if(channelId == 14 || channelId == 9){
            waitTime = 2000f;
        }
        if(waitTime>0) {
            // new Handler() binds to the calling thread's Looper, so PlayVideo must be called on a
            // thread that has one, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ShowVideo();
                }
            }, (long) waitTime);
        }else{
            ShowVideo();
        }
    }
    /**
     * Opens VideoLayer as a separate activity above this one; this activity is not finished.
     */
    void ShowVideo(){
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, VideoLayer.class);
        startActivity(intent);
    }


    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onStart() {
        super.onStart();
        if(EnableXG()) {
            XGPushManager.onActivityStarted(this);
        }
			ClearAllLocalNotification();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
		   ClearAllLocalNotification();

    }

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onActivityStarted in onStart; both are skipped while EnableXG returns false.
		if(EnableXG()) {
			XGPushManager.onActivityStoped(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


	public void HDCInit(boolean isDebug, int channelID,String channel,String gameID){
	}

	public void HDCGameServerId(int serverID){
	}

	public void HDCPlayerLogin(String channel, String openId){
	}


	public void HDCPlayerRegister(String id, String data, String name){
	}

	public void HDCRoleLogin(String id, String data, String name, String time, int level, int vip){
	}


	public void HDCEnterGame(){
	}

	public void HDCGoldObtain(long num0, int num1, String str0, long num2, long num3, long num4, long num5, long num6, long num7, String str1, int num8, int num9){
	}

	public void HDCOrderStart(String orderId, String orderIdCh,  long fakeAmount, String fakeTitle, int fakeLevel, int fakeVip, int GoldType, String str2, String str3, int num0, int num1){
	}

	private int getHDCOrderState(int state){
		return 0;
	}

	public void HDCOrderComplete(String orderId, int state){
	}

	public void HDCStartTask(int majorTask, String missionID, int num0, String str0){
	}

	private int getHDCTaskType(int type){
		return 0;
	}

	public void HDCPassTask(int majorTask, String ID, int num0, String str0){
	}

	private int getStageType(int type){
		return 0;
	}

	private int getStageResultType(int type){
		return 0;
	}

	public void HDCStartStage(int majorStage, String stageID, String sectionId, int num0, int num1){
	}

	public void HDCPassStage(int majorStage, String stageID, String sectionId, int num0, int num1){
	}

	public void HDCFinishFight(int fightType, String str0,String str1 ,String str2,int num0){
	}

	public void HDCCustomEvent(String name,String para1,String para2,String para3,String para4){
	}


	public void HDCPlayerLogout(String remain, String data, int level, int statue){
	}

	private static final String BLOC_NAME_SPREAD = "spread";
	private static final String BLOC_NAME_CLUB = "club";

	private static final int BLOC_TYPE_SPREAD = 0;
	private static final int BLOC_TYPE_CLUB = 1;

	public void InitBlocGameSDKNew(){
	}

	public void OnBlocLogin(String uid, String token){

	}

	public void OnBlocEnterServer(int serverId, String serverName){

	}

	public void OnBlocSetRole(int id, String data){
	}

	public void OnBlocUpdateRoleInfo(int level, int exp, int vip, int viptime, int gold,String groupName){
	}


	public void OnBlocUpdateRoleGold2(int gold){

	}

	public boolean GetBlocCloseStatus(String config){
        return true;
	}

	public void OnBlocShowActivity(int type){
	}

	private void OnBlocShowSpread() {

	}

	private void OnBlocShowClub() {

	}

	public void FBLoggerEvent(String eventName){

	}

	public void FBLoggerTutorial(){

	}

	public void FBLoggerLevel(int inPutvalue){
	}

	/**
	 * 请求Recorder录音权限
	 * */
	private static String[] permissionsString={Manifest.permission.RECORD_AUDIO};
	/**
	 * Handles code 200, the code the microphone dialogs pass to requestPermissions; any other code
	 * goes to the base class. The granted branch does nothing. RECORD_AUDIO is preset to granted,
	 * so if both arrays are empty no dialog is shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("jiwushuang","[RecordAudio]requestCode:"+requestCode);
		switch (requestCode) {
			case 200:
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

				// permissions and grantResults are read as parallel arrays. Each reported result
				// overwrites the preset, and results for other permissions are stored but never
				// read.
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);

				// Check for Permissions
				if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

				} else {
					Log.i("jiwushuang", "deny...");
					// If a rationale is called for, showMessageDialog2 offers another request;
					// otherwise PermissionUtilsCustom.showMessageDilogNotRequest takes over. Both
					// use the same title and record-audio text resources.
					boolean showRationale = PermissionUtilsCustom.shouldShowRequestPermissionRationale(this,permissionsString);
					if (showRationale) {
						showMessageDialog2(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",getPackageName())),
								getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_record_audio","string",getPackageName())),permissionsString,200);
					} else {
						PermissionUtilsCustom.showMessageDilogNotRequest(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",getPackageName())),
								getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_record_audio","string",getPackageName())),permissionsString,200);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Only reports the current RECORD_AUDIO grant through PermissionUtilsCustom; it never prompts.
	 */
	public boolean OnCheckChatPermission() {

		boolean recordAudio = PermissionUtilsCustom.hasSelfPermissions(getBaseContext(),permissionsString);
		Log.i("jiwushuang","[RecordAudio]"+recordAudio);
		return recordAudio;
	}
	/**
	 * The dialog must be built and shown on the UI thread, so the check and the dialog are posted
	 * through _mActivity.runOnUiThread. Nothing appears if the permission is already held.
	 * Otherwise the dialog's button requests it with code 200, and the answer comes back in
	 * onRequestPermissionsResult.
	 */
	public void RequestChatPermission(){
		_mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean recordAudio = PermissionUtilsCustom.hasSelfPermissions(getBaseContext(),permissionsString);
				Log.i("jiwushuang","[RecordAudio]"+recordAudio);
					if(!recordAudio){
						showMessageFirst(_mActivity,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",_mActivity.getPackageName())),
								getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_record_audio","string",_mActivity.getPackageName())),permissionsString,200);
					}
			}
		});
	}

	/**
	 * Shown after a denial. The positive button asks again with the given permissions and code.
	 * The negative button calls PermissionUtilsCustom.showMessageDilog with permissionsString and
	 * 200, ignoring its own arguments. Without setCancelable(false), the dialog can also be
	 * dismissed with no choice made.
	 */
	public void showMessageDialog2(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
		// The theme and every label are looked up by name. A missing name gives id 0, and
		// getString(0) throws Resources.NotFoundException, so these resources must exist in the
		// package.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
		dialog.setTitle(title)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("jiwushuang", "activity===>1" + activity);
						ActivityCompat.requestPermissions(activity,permission, permissionCode);
					}
				})
				.setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_nag_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionUtilsCustom.showMessageDilog(activity, getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",activity.getPackageName())),
								getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_record_audio","string",activity.getPackageName())),permissionsString,200);
					}
				}).create().show();
	}
	/**
	 * A single-button prompt for the first request; the button is its only action that requests
	 * the permission, and dismissing the dialog leaves the permission unrequested.
	 */
	public void showMessageFirst(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
		dialog.setTitle(title)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("jiwushuang", "activity===>1" + activity);
						ActivityCompat.requestPermissions(activity,permission, permissionCode);
					}
				}).create().show();
	}

}
