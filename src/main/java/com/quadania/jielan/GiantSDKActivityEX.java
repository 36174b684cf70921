/*
 * Checks at runtime that a named native library file is present and, if it is not, blocks the game
 * behind a dialog whose only action exits the process. checkSoExist first looks in the
 * application's nativeLibraryDir. If the file is not there, it falls back to checkSoByDynamic,
 * which uses reflection on the class loader's path list to search its native library directories.
 * The result is recorded in isSO. The dialog from nweView is posted to the main looper because
 * dialogs must be built and shown on the UI thread. The lifecycle overrides only delegate to
 * UGUnityActivity.
 */
package com.quadania.jielan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ug.sdk.bridge.unity.UGUnityActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class GiantSDKActivityEX extends UGUnityActivity {
    int ResultCode = 1;
    /**
     * Set true as soon as checkSoExist finds the library; on a miss it is set false only when the
     * posted runnable runs, so until then it keeps its previous value.
     */
    private boolean isSO = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * libraryName is joined to the directory as given, so it must be the full file name on disk,
     * such as libfoo.so. Any throwable, including one from a null context, is printed and
     * swallowed, leaving isSO unchanged.
     */
    public void checkSoExist(Context context, String libraryName) {
        try {
            String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
            File soFile = new File(nativeLibraryDir, libraryName);
            boolean isSuccess = soFile.exists();
            boolean foundByDynamic = false;
            // The reflective search runs only when the direct path misses, so a library found in
            // the usual place needs no reflection.
            if(!isSuccess){
                foundByDynamic = checkSoByDynamic(libraryName);
            }
            if (!isSuccess && !foundByDynamic) {
                String errorMessage = libraryName + " not found in path: " + soFile.getAbsolutePath();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        nweView();
                        isSO = false;
                    }
                });
                Log.e("SoChecker", errorMessage);
            } else {
                isSO = true;
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    // 通过类加载器的原生库目录查找
    private boolean checkSoByDynamic(String libName) {
        try {
            ClassLoader classLoader = getClass().getClassLoader();
            // getSuperclass is used because pathList is declared on the loader's parent class
            // (BaseDexClassLoader for the standard app loader), not on the concrete class; if that
            // layout differs, getDeclaredField throws and the method returns false.
            Field pathListField = classLoader.getClass().getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object pathList = pathListField.get(classLoader);

            Field nativeLibraryDirectoriesField = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            List<File> nativeLibraryDirectories = (List<File>) nativeLibraryDirectoriesField.get(pathList);

            for (File dir : nativeLibraryDirectories) {
                // Returns on the first directory holding the file; an empty directory list falls
                // through to false.
                File file = new File(dir.getAbsolutePath() + "/" + libName);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public void nweView(){
        AlertDialog.Builder ad = new AlertDialog.Builder(GiantSDKActivityEX.this);
        ad.setMessage("客户端数据异常，请去官网重新下载游戏！\n");
        ad.setNegativeButton("退出", new DialogInterface.OnClickListener() {
              @Override
                public void onClick(DialogInterface dialog, int which) {
            	 System.exit(0);
                 }
             });
             // With the dialog not cancelable, back or an outside tap cannot dismiss it, so
             // exiting is the only way forward.
             ad.setCancelable(false);
                ad.show();
    }
}
