/*
 * Lets the user pick a file with the system content picker, and passes its path on when the name
 * ends with one of the given comma-separated extensions. selectFile returns at once if the
 * extension list is empty or there is no current context. Otherwise it asks for
 * read-external-storage permission. Only once that is granted does it launch ACTION_GET_CONTENT.
 * The result callback turns the returned URI into a path and hands a match to
 * ProcessNameResolver.onFileSelected.
 */
package app.fileselect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.game.actresult.ActivityResultHelper;

import app.activity.ActivityStackHolder;
import app.launcher.DebugLog;
import app.launcher.UriUtil;
import app.permission.PermissionCallback;
import app.permission.PermissionRequester;
import app.process.ProcessNameResolver;

public class FileSelector {

    public static void selectFile(final String exts) {
        final Context context = ActivityStackHolder.getInstance().getCurrentContext();
        if (TextUtils.isEmpty(exts) || context == null) {
            return;
        }
        // The pieces are not trimmed. For example, "png, jpg" gives " jpg" with a leading space,
        // which a name such as "a.jpg" does not end with.
        final String[] allowed = exts.split(",");

        PermissionRequester.request(new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            @Override
            public void onGranted(String[] permissions) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                new ActivityResultHelper(context).startForResult(intent, data -> handleResult(context, allowed, data));
            }

            private void handleResult(Context context, String[] allowed, Intent data) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String file = UriUtil.getPath(context, uri);
                        DebugLog.log("FileSelector", file);
                        if (!TextUtils.isEmpty(file)) {
                            // The match is a case-sensitive suffix test: "png" accepts "a.png" but
                            // not "a.PNG". The first match hands the file on and ends the method.
                            for (String allow : allowed) {
                                if (file.endsWith(allow)) {
                                    ProcessNameResolver.onFileSelected(file);
                                    return;
                                }
                            }
                            // When no extension matches, the rejection is only logged and nothing
                            // is passed on.
                            DebugLog.log("FileSelector", "文件格式不正确");
                        }
                    }
                }
            }

            @Override
            public String[] getOptionalPermissions() {
                return null;
            }
        });
    }
}
