/*
 * Reports the free and total bytes of the primary external storage as StatFs block counts times
 * the block size. -1 means the storage is not mounted, and 0 comes back when reading the stats
 * throws.
 */
package com.dalvebex.teacher.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

  /**
   * 计算剩余空间
   *
   * @return 字节数, -1为存储未挂载
   */
  public static long availableStorageBytes() {
    String sdcard = Environment.getExternalStorageState();
    long availableExternalMemorySize = 0;
    if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
      try {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow int: 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000 bytes.
        availableExternalMemorySize = availableBlocks * blockSize;

      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      availableExternalMemorySize = -1;
    }
    return availableExternalMemorySize;
  }

  /**
   * 计算所有空间
   *
   * @return 字节数, -1为存储未挂载
   */
  public static long totalStorageBytes() {
    String sdcard = Environment.getExternalStorageState();
    long availableExternalMemorySize = 0;
    if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
      try {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // getBlockCount counts every block, free or used, unlike getAvailableBlocks in
        // availableStorageBytes.
        long totalBlocks = stat.getBlockCount();
        availableExternalMemorySize = totalBlocks * blockSize;
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      availableExternalMemorySize = -1;
    }
    return availableExternalMemorySize;
  }

}
