/*
 * Static helpers for files on external storage. They build and create the app's image, picture and
 * audio paths, report free space, delete and copy files, extract zip archives with a path check,
 * and cache the splash banner through the image downloader. The class cannot be instantiated.
 * Paths are built from the external storage root at call time, except IMAGE_DIR, which is fixed
 * once when the class loads.
 */
package com.briletec.tax.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cyvoto.doctor.common.data.DownloadTask;
import com.cyvoto.doctor.common.image_support.download.ImageDownloader;
import com.cyvoto.doctor.common.utils.HashUtils;
import com.orhanobut.hawk.Hawk;
import com.briletec.model.BannerInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private FileUtils(){
        // Throwing here also blocks construction through reflection, not only ordinary calls.
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    private static String APP_FOLDER = "DemoApp";
    private static String AUDIO_FOLDER = "audio";
    private static String PICTURE_FOLDER = "picture";
    private static String IMAGE_DIR;
    private final static int BUFFER_SIZE = 2 * 1024;

    static
    {
        // Computed once at class load, so a later change of the external storage directory does
        // not reach getImagePath.
        IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath
                () + File.separator + APP_FOLDER + File.separator + "image" + File.separator;
    }

    public static String getImagePath(String name)
    {
        File file = new File(IMAGE_DIR);
        if (!file.exists())
        {
            // The mkdirs result is ignored, so the returned path may point into a folder that
            // could not be created.
            file.mkdirs();
        }
        // Example: name "a1" gives IMAGE_DIR + "a1.jpg".
        return IMAGE_DIR + name + ".jpg";
    }

    /**
     * 删除文件或文件夹
     */
    public static void deleteRecursively(File file)
    {
        if (file.isFile())
        {
            file.delete();
        } else if (file.isDirectory())
        {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read; the folder is then deleted
            // directly, which succeeds only if it is empty.
            if (null == files || files.length == 0)
            {
                file.delete();
                return;
            } else
            {
                int length = files.length;
                for (int i = 0; i < length; i++)
                {
                    deleteRecursively(files[i]);
                }
                // Children are deleted first because a directory can only be removed once it is
                // empty.
                file.delete();
            }
        }
    }


    public static String getPictureDir() {
        File mfile = new File(getSdCardRootPath() + APP_FOLDER + File.separator + PICTURE_FOLDER);
        if (!mfile.exists()) {
            mfile.mkdirs();
        }
        return getSdCardRootPath() + APP_FOLDER + File.separator + PICTURE_FOLDER;
    }

    public static String getAudioDir() {
        // Unlike getPictureDir, this only builds the path and never creates the folder.
        return getSdCardRootPath() + APP_FOLDER + File.separator + AUDIO_FOLDER;
    }

    /**
     * 获取图库目录
     */
    public static String getCameraDir() {

        return FileUtils.getSdCardRootPath() + "DCIM" + File.separator + "Camera" + File.separator;
    }

    /**
     * 判断SD卡是否被挂载
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录路径
     */
    public static String getSdCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取SD卡的可用空间
     */
    public static long getAvailableSdCardSpace() {
        if (isSdCardMounted()) {
            StatFs statfs = new StatFs(getSdCardRootPath());
            // Four blocks are held back from the reported figure. Example: 1000 free blocks of
            // 4096 bytes give 996 * 4096 = 4079616 bytes.
            long numBlocks = statfs.getAvailableBlocks() - 4L;
            return numBlocks * statfs.getBlockSize();
        } else {
            return 0;
        }
    }

    /**
     * 获取给定路径所在的挂载点的空间容量
     */
    public static long getAvailableSpace(String path) {
        // A path under the SD card root is measured on that volume; any other path is measured on
        // the data partition.
        String rootPath = path.startsWith(getSdCardRootPath()) ? getSdCardRootPath() :
                Environment.getDataDirectory().getAbsolutePath();
        StatFs stat = new StatFs(rootPath);
        long numBlocks = stat.getAvailableBlocks() - 4L;
        return numBlocks * stat.getBlockSize();
    }


    /**
     * 获取系统根目录路径
     */
    public static String getSystemRootPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * 解压文件
     *
     * @param unzipTo 解压到的文件夹路径
     * @param zipPath 要解压的文件路径
     */
    public static boolean unzip(String unzipTo, String zipPath) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
            BufferedOutputStream out = null;
            ZipEntry entry;
            byte data[] = new byte[BUFFER_SIZE];
            int count = 0;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String entryFilePath = unzipTo + File.separator + entry.getName();
                    // Any entry path containing ".png", in any letter case, loses everything from
                    // its last dot. Example: "img/a.png" is written as "img/a".
                    if (entryFilePath.toLowerCase().contains(".png")) {
                        entryFilePath = entryFilePath.substring(0, entryFilePath.lastIndexOf('.'));
                    }
                    // Canonical paths resolve ".." and links, so an entry such as "../x" that
                    // lands outside unzipTo ends the whole extraction with false. Files already
                    // written are kept.
                    if (!isInsideDir(unzipTo, entryFilePath)) {
                        in.close();
                        return false;
                    }
                    FileOutputStream fos = new FileOutputStream(entryFilePath);
                    out = new BufferedOutputStream(fos, BUFFER_SIZE);
                    int invalidateCounter = 0;
                    while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                        // Each zero-byte read is counted, and the fifth one closes the current
                        // file and returns false.
                        if (count == 0) {
                            if (invalidateCounter > 3)
                            {
                                out.flush();
                                out.close();
                                return false;
                            }
                            invalidateCounter++;
                        }
                    }
                    out.flush();
                    out.close();
                } else
                {
                    File file = new File(unzipTo + File.separator + entry.getName());
                    if (!isInsideDir(unzipTo, file.getPath())) {
                        in.close();
                        return false;
                    }
                    // Deleting first clears any plain file at that path, so mkdirs can create the
                    // directory.
                    file.delete();
                    file.mkdirs();
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is added so that "/data/app2" is not taken as lying inside "/data/app".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * 缓存启动页图片
     */
    public static void cacheBannerImage(BannerInfo bannerInfo, Context context) {
        if (bannerInfo == null)
        {
            return;
        }
        // The file name is the hash of the icon URL plus ".jpg", so the same URL always maps to
        // the same cache entry.
        String imageName = HashUtils.hash(bannerInfo.getIcon()) + ".jpg";
        DownloadTask.Status status = ImageDownloader.getInstance().getStatus(imageName);
        if (status == DownloadTask.Status.STATUS_DOWNLOAD_FINISH)
        {  /*启动页图片已存在, 则将banner info存入缓存*/
            // The banner is stored only once its image is on disk. The first call for a new banner
            // just starts the download, so a later call is needed to store it.
            Hawk.put("SplashScreen", bannerInfo);
        }
        else
        {   //启动页图片还未缓存，缓存图片
            ImageDownloader.getInstance().download(bannerInfo.getIcon(), imageName, false, null);
        }

    }

    /**
     * Description: 递归遍历目录
     */
    public static boolean canDeleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = canDeleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }


    //复制单个文件
    public static void copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return;
            }
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            // A missing source returns quietly. An existing file at newPath is overwritten, and
            // errors are only printed.
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            int length;
            int bytesum = 0;
            while ((length = inStream.read(buffer)) != -1) {
                bytesum += length; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, length);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }


}
