/*
 * Finds storage paths and sizes. The primary external path comes from Environment, a secondary
 * volume is read from the vold.fstab mount table, and getLargestStoragePath compares their total
 * sizes in megabytes. Each path is cached in a static field once found; a null result is not
 * cached, so the lookup repeats on the next call. getAppCacheDir picks the app's internal or
 * external cache directory by mount state.
 */
package com.zenbetra.currencyknowledge.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zenbetra.currencyknowledge.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 功能:存储工具类
 */
public class StorageUtils {
    /**
     * Filled by parseVoldFstab; stays null when the table is missing or unreadable.
     */
    private static String extraStoragePath = null;
    private static String externalStoragePath = null;

    /**
     * 返回总空间最大的存储路径
     *
     * @return 设备路径
     */
    public static String getLargestStoragePath() {
        // Sizes come from getTotalSpaceMb, so this picks the larger volume, not the one with more
        // free space.
        String externalStorage = getExternalStoragePath();
        String extraStorage = getExtraStoragePath();

        long externalStorageSize = 0;
        long extraStorageSize = 0;

        if (!TextUtils.isEmpty(externalStorage)) {
            externalStorageSize = getTotalSpaceMb(externalStorage);
        }
        if (!TextUtils.isEmpty(extraStorage)) {
            extraStorageSize = getTotalSpaceMb(extraStorage);
        }
        // Ties go to the external path. When neither path is found, both sizes are 0 and the
        // external result, possibly null, is returned.
        return externalStorageSize >= extraStorageSize ? externalStorage
                : extraStorage;
    }

    /**
     * 返回外部存储路径
     *
     * @return 外部存储路径
     */
    public static String getExternalStoragePath() {
        if (TextUtils.isEmpty(externalStoragePath)) {
            externalStoragePath = Environment.getExternalStorageDirectory()
                                            .getAbsolutePath().toString();
            // A path that does not exist is reset to null so the next call checks again.
            if (!new File(externalStoragePath).exists()) {
                externalStoragePath = null;
            }
        }
        return externalStoragePath;
    }

    /**
     * 获得除了内置 SDCard 以外的其他的路径
     *
     * @return 除了内置 SDCard 以外的其他的路径
     */
    public static String getExtraStoragePath() {
        if (TextUtils.isEmpty(extraStoragePath)) {
            extraStoragePath = parseVoldFstab();
        }
        return extraStoragePath;
    }

    /**
     * 获取某个文件目录所在存储的总空间大小
     *
     * @param storagePath 文件夹路径
     * @return 储存空间大小
     */
    public static long getTotalSpaceMb(String storagePath) {
        long blockSize = 0;
        long blockCount = 0;
        long availCount = 0;
        long freeBlockCount = 0;

        try {
            // The check reads the primary external storage state whatever storagePath is, so any
            // path reports 0 while that storage is unmounted.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                StatFs sf = new StatFs(storagePath);
                blockCount = sf.getBlockCountLong();
                blockSize = sf.getBlockSizeLong();
                availCount = sf.getAvailableBlocksLong();
                freeBlockCount = sf.getFreeBlocksLong();

                // Total bytes scaled to whole megabytes: for example, 1,000,000 blocks of 4096
                // bytes give 4,096,000,000 bytes, which is 3906 MB after integer division.
                return blockCount * blockSize / 1024L / 1024L;

            }
        } catch (Exception e) {
            // Errors from StatFs, such as an invalid path, end in a result of 0.
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Reads lines beginning with "dev_mount" and takes the third whitespace-split token as the
     * mount point. It stops at the first mount point that differs from primary external storage;
     * if every entry matches it, the last entry is returned. The result is also stored in
     * extraStoragePath.
     */
    private static String parseVoldFstab() {
        FileReader fstab = null;
        String fileName = "/system/etc/vold.fstab";
        File file = new File(fileName);
        try {
            fstab = new FileReader(file);
        } catch (FileNotFoundException e) {
            // Without this file there is no secondary volume from this lookup, so null is
            // returned.
            return null;
        }

        BufferedReader bufferedReader = null;
        String result = null;

        try {
            if (fstab != null) {
                bufferedReader = new BufferedReader(fstab);
                String line = bufferedReader.readLine();

                while (line != null) {
                    if (line.startsWith("dev_mount")) {
                        String[] tokens = line.split("\\s");
                        String path = tokens[2]; // mount_point
                        result = path;
                        if (!Environment.getExternalStorageDirectory()
                                        .getAbsolutePath().equals(path)) {
                            break;
                        }
                    }
                    line = bufferedReader.readLine();
                }
            }
        } catch (IOException e) {
            // A read error discards any partial result.
            return null;
        } finally {
            try {
                if (fstab != null) {
                    fstab.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        extraStoragePath = result;
        return result;
    }

    /**
     * Non-removable external storage has its cache directory chosen even when it is not reported
     * as mounted.
     */
    public static File getAppCacheDir() {
        final String state = Environment.getExternalStorageState();
        File cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {//未挂载外置存储并且外部存储空间可移除
            //获取内置缓存路径 例:/data/data/PACKAGE(包名)/cache/
            cachePath = new File(AppContext.getInstance().getCacheDir().getPath());
        } else {
            //获取外置缓存路径 例: /storage/emulated/legacy/Android/data/PACKAGE(包名)/cache/
            cachePath = new File(AppContext.getInstance().getExternalCacheDir().getPath());
        }
        return cachePath;
    }
}
