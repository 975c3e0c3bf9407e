/*
 * Acts as the launch gate. It starts TalkingData analytics, makes sure READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE are both granted, then opens MainActivity and finishes itself. onCreate
 * either goes straight on or shows a first prompt whose button requests both permissions with code
 * 200. onRequestPermissionsResult goes on only when both come back granted; otherwise it prompts
 * again through showMessageDialog2 or PermissionUtilsCustom.showMessageDilog. onResume repeats the
 * check whenever PermissionUtilsCustom.IsDoCheck is set, so coming back to the activity can also
 * move on or prompt again.
 */
package com.zaltaza.a3k;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.welteren.unity.SDKConstants;
import com.zaltaza.plugins.PermissionUtilsCustom;
import com.zaltaza.plugins.Utils;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * 请求读手机状态和读写sd权限
     */
    private static String[] permissionsString = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Both permissions must be granted to move on, and any other request code goes to the base
     * class. NewApi is suppressed for that base call, since Activity.onRequestPermissionsResult is
     * an API 23 method.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Both permissions start as denied so that only entries actually in the result
                // can mark one as granted. An empty result array therefore does not reach doNext.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);

                // permissions and grantResults are read as parallel arrays. A reported result
                // replaces the preset, and results for other permissions stay in the map
                // unchecked.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check for Permissions
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    doNext();
                } else {
                    Log.i("jiwushuang", "deny...");
                    // If a rationale is called for, showMessageDialog2 offers a retry or a
                    // decline; otherwise PermissionUtilsCustom.showMessageDilog takes over.
                    // Neither path opens MainActivity, so the splash stays until a later result or
                    // onResume finds both permissions held.
                    boolean showRationale = PermissionUtilsCustom.shouldShowRequestPermissionRationale(this,permissionsString);
                    if (showRationale) {
                        showMessageDialog2(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",getPackageName())),
                                getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",getPackageName())),permissionsString,200);
                    } else {
                        PermissionUtilsCustom.showMessageDilog(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",getPackageName())),
                                getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",getPackageName())),permissionsString,200);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化talkingdata
        InitTalkingData();
        boolean hasPermissions = PermissionUtilsCustom.hasSelfPermissions(getBaseContext(), permissionsString);
        if (!hasPermissions) {
            TalkingDataGA.onEvent("requestPermission");
            showMessageFirst(this, getResources().getString(getResources().getIdentifier("string_user_permission_tips", "string", getPackageName())),
                    getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_first", "string", getPackageName())), permissionsString, 200);
        } else {
            doNext();
        }
    }

    /**
     * 初始化talkingdata(key取自meta-data中的TalkingDataKey，没有时使用默认key)
     */
    void InitTalkingData() {
        // Reads the key from the manifest meta-data entry named by
        // SDKConstants.TalkingDataKeyInMeta, and falls back to the given default when that entry
        // is absent.
        String TDKey = Utils.GetMetaDataString(this.getPackageManager(), getPackageName(), SDKConstants.TalkingDataKeyInMeta, "YOUR_TALKINGDATA_APP_ID");
        // Logs only the first five characters. substring(0, 5) throws
        // StringIndexOutOfBoundsException for a shorter key, so the key must be at least five
        // characters long.
        Log.i("jiwushuang", TDKey.substring(0, 5));
        TalkingDataGA.init(this, TDKey, SDKConstants.TalkingDataChannel);
    }

    /**
     * Every path in this class that finds both permissions granted leads here.
     */
    void doNext() {
        GotoMainActivity();
    }

    /**
     * finish() takes the splash off the back stack, so pressing Back in MainActivity does not
     * return here.
     */
    public void GotoMainActivity() {
        Log.d("jiwushuang", "do nothing because of no Splash");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, but acts only while the
        // static PermissionUtilsCustom.IsDoCheck is true. With both permissions held it moves on.
        // Otherwise it calls showMessageDilog when a rationale is called for, or
        // requestPermissionFragment2 with code 200.
        if (PermissionUtilsCustom.IsDoCheck) {
            boolean hasPermissions = PermissionUtilsCustom.hasSelfPermissions(getBaseContext(), permissionsString);
            if (!hasPermissions) {
                boolean showRationale = PermissionUtilsCustom.shouldShowRequestPermissionRationale(this,permissionsString);
                if (showRationale) {
                    PermissionUtilsCustom.showMessageDilog(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",getPackageName())),
                            getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",getPackageName())),permissionsString,200);
                } else {
                    PermissionUtilsCustom.requestPermissionFragment2(this,permissionsString,200);
                }
            } else {
                doNext();
            }
        }
    }


    /**
     * setCancelable(false) means neither Back nor an outside tap closes this dialog, so the user
     * must retry or decline. The decline button passes permissionsString and 200 rather than its
     * own arguments.
     */
    public void showMessageDialog2(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
        // All names are resolved through getIdentifier; a missing one gives 0, and getString(0)
        // then throws, so each resource must exist.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
        dialog.setTitle(title)
                .setCancelable(false)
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
                                getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",activity.getPackageName())),permissionsString,200);
                    }
                }).create().show();
    }
    /**
     * A dialog that cannot be cancelled and has one button, so the only way out is to request the
     * permissions with the given code; the answer arrives in onRequestPermissionsResult.
     */
    public void showMessageFirst(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
        dialog.setTitle(title)
                .setCancelable(false)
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
