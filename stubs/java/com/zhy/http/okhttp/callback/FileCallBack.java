/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which is not served: writes the body to
 * destFileName in destFileDir (made when missing) and hands on that file. The body goes to a
 * ".part" file first, so a broken download never leaves a file under the final name.
 */
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;

    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        File partFile = new File(dir, file.getName() + ".part");
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(partFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        if (!partFile.renameTo(file)) {
            throw new IOException("can not rename " + partFile + " to " + file);
        }
        return file;
    }
}
