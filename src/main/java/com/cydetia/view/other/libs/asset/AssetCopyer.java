/*
 * Reads files bundled in the app's assets through the context's AssetManager, either as one string
 * or by copying them byte for byte into a folder on disk.
 */
package com.cydetia.view.other.libs.asset;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * AssetCopyer
 * <p/>
 * <p>
 *  android 中 assets 文件复制到指定目录
 * </p>
 */
public class AssetCopyer {
    private final Context mContext;
    private final AssetManager mAssetManager;

    public AssetCopyer(final Context context) {
        this.mContext = context;
        mAssetManager = mContext.getAssets();
    }

    /**
     * Lines are appended without separators, so a file holding "{" and "}" on two lines comes back
     * as "{}"; the asset managers parse the result as JSON.
     */
    public String getAssetsProperty(String path) throws IOException {
        InputStream iStream = mAssetManager.open(new File(path).getPath());
        BufferedReader bFile = new BufferedReader(new InputStreamReader(iStream));
        StringBuilder sbProvisionContent = new StringBuilder();
        String line;
        while ((line = bFile.readLine()) != null) {
            sbProvisionContent.append(line);
        }

        return sbProvisionContent.toString();
    }

    /**
     * assets文件拷贝
     *
     * @param assetsPath assets目录的文件路径
     * @param toFolder   要拷贝到的路径
     * @throws IOException
     */
    public File copyFile(String assetsPath, File toFolder) throws IOException {
        byte[] buffer = null;
        int count;

        InputStream iStream = mAssetManager.open(new File(assetsPath).getPath());
        String filePath = assetsPath;

        //框架assets目录会以其parent目录开头
        if(-1 != assetsPath.indexOf("/")) {
            // Keeps the path from its first slash on, dropping the leading folder:
            // "portal/css/a.css" becomes "/css/a.css" and lands at toFolder/css/a.css.
            filePath = assetsPath.substring(assetsPath.indexOf("/"));
        }

        File f = new File(toFolder, filePath);
        // Creates any missing parent directories so FileOutputStream can open the file.
        f.getParentFile().mkdirs();
        OutputStream oStream = new FileOutputStream(f);

        buffer = new byte[1024];
        while ((count = iStream.read(buffer)) != -1) {
            if (count != 0) {
                oStream.write(buffer, 0, count);
            } else {
                // A zero-length read falls back to reading a single byte; end of stream there ends
                // the copy.
                int c = iStream.read();
                //避免无限循环
                if (c < 0) {
                    break;
                }
                oStream.write(c);
            }
        }
        oStream.close();
        return f;
    }
}
