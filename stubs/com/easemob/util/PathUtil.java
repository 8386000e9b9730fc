// Stand-in for the EaseMob chat SDK 2.x: where chat files are kept (under the app's files dir).
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Chat pictures (sent, downloaded and thumbnails): files/chat/image of the app given to EMChat.init. */
    public File getImagePath() {
        File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
