package com.hyphenate.util;

import com.hyphenate.chat.ChatStore;

import java.io.File;

/**
 * Stand-in for the Easemob SDK's PathUtil: the folders where the chat's attachments are kept
 * (under the app's files once the client is initialised).
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Pictures and their thumbnails ("th" + file name). */
    public File getImagePath() {
        return folder("image");
    }

    private static File folder(String name) {
        File dir = new File(ChatStore.getInstance().getBaseDir(), name);
        dir.mkdirs();
        return dir;
    }
}
