/*
 * Static helpers for deleting files and directory trees, packing a file or directory into a zip
 * archive, unpacking an archive into a directory, and locating app folders for external files and
 * cache. delete dispatches to deleteFile or to the recursive deleteDirectory. unzip checks every
 * entry path through resolveEntryFile before creating anything, while zip walks the source through
 * the recursive addToZip. unzip reports failure by throwing IOException, zip and addToZip swallow
 * errors, and the delete methods return a boolean.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public abstract class FileUtils {

    /**
     * Returns false for a missing path. Otherwise a plain file goes to deleteFile and anything
     * else goes to deleteDirectory.
     */
    public static boolean delete(String fileName) {
        File file = new File(fileName);
        if(!file.exists()) {
            return false;
        } else {
            return file.isFile()?deleteFile(fileName):deleteDirectory(fileName);
        }
    }

    public static boolean deleteDirectory(String dir) {
        // Adding the trailing separator makes the same directory addressed whether or not the
        // caller ended the path with one.
        if(!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }

        File dirFile = new File(dir);
        if(dirFile.exists() && dirFile.isDirectory()) {
            boolean flag = true;
            File[] files = dirFile.listFiles();

            // Children are deleted depth-first, and the loop stops at the first failure, leaving
            // the remaining children in place. Entries that are neither file nor directory are
            // passed over and do not change flag.
            for(int i = 0; i < files.length; ++i) {
                if(files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if(!flag) {
                        break;
                    }
                } else if(files[i].isDirectory()) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if(!flag) {
                        break;
                    }
                }
            }

            // The directory itself is removed only after all its children are gone, because
            // File.delete fails on a non-empty directory.
            if(!flag) {
                return false;
            } else if(dirFile.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Returns false for a missing path or a directory, so this method only removes plain
        // files.
        return file.exists() && file.isFile()?file.delete():false;
    }

    public static void unzip(String zipFilePath, String destDir) throws IOException {
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration emu = zipFile.entries();
            File file = new File(destDir);
            // An existing destination directory is reused, and FileOutputStream truncates any file
            // that already has an entry's name.
            file.mkdirs();

            while(emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)emu.nextElement();
                String entryName = entry.getName();
                String outPath;
                if(entry.isDirectory()) {
                    outPath = entry.getName();
                    // Drops the last character of a directory entry name, which is its trailing
                    // separator, before resolving the folder to create.
                    outPath = outPath.substring(0, outPath.length() - 1);
                    file = resolveEntryFile(destDir, outPath);
                    file.mkdirs();
                } else {
                    // Parent folders come from the text before the last backslash and before the
                    // last slash. For example, an entry named sub/a.txt gets sub created before
                    // the file is opened, because FileOutputStream cannot create missing folders.
                    int e = entryName.lastIndexOf("\\");
                    if(e != -1) {
                        file = resolveEntryFile(destDir, entryName.substring(0, e));
                        file.mkdirs();
                    }

                    e = entryName.lastIndexOf("/");
                    if(e != -1) {
                        file = resolveEntryFile(destDir, entryName.substring(0, e));
                        file.mkdirs();
                    }

                    file = resolveEntryFile(destDir, entry.getName());
                    InputStream in = null;
                    FileOutputStream out = null;

                    try {
                        in = zipFile.getInputStream(entry);
                        out = new FileOutputStream(file);
                        // Copies in 1 KB chunks until read returns -1 at the end of the entry.
                        byte[] ioe = new byte[1024];

                        int j;
                        while((j = in.read(ioe)) != -1) {
                            out.write(ioe, 0, j);
                        }

                        out.flush();
                    } catch (IOException e1) {
                        // The outer catch wraps this exception again, so callers see the message
                        // prefix twice.
                        throw new IOException("解压失败：" + e1.toString());
                    } finally {
                        // Close failures are caught and ignored, so they do not replace an
                        // exception already being thrown.
                        if(in != null) {
                            try {
                                in.close();
                            } catch (IOException io) {
                                // 忽略
                            }
                        }

                        if(out != null) {
                            try {
                                out.close();
                            } catch (IOException io) {
                                // 忽略
                            }
                        }
                    }
                }
            }
        } catch (IOException i) {
            throw new IOException("解压失败：" + i.toString());
        } finally {
            if(zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException io) {
                    // 忽略
                }
            }

        }

    }

    private static File resolveEntryFile(String destDir, String entryName) throws IOException {
        // Both paths are made canonical, so '..' segments and symbolic links are resolved before
        // they are compared.
        String basePath = new File(destDir + File.separator).getCanonicalPath();
        File target = new File(destDir + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // Comparing against the base plus a separator stops a sibling such as /data/outer from
        // passing as inside /data/out. A target equal to the base itself is still accepted.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Example: destDir /data/out with the entry ../x resolves to /data/x. That path matches
        // neither test, so the whole unzip stops with an IOException.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("条目路径不在目标目录内：" + entryName);
        }
        return target;
    }

    public static void zip(String srcFileString, String zipFileString) {
        ZipOutputStream outZip = null;

        try {
            File e = new File(zipFileString);
            // Any old archive is removed first. The delete result is ignored, since
            // FileOutputStream truncates an existing file anyway.
            if(e.exists()) {
                e.delete();
            }

            File file = new File(srcFileString);
            outZip = new ZipOutputStream(new FileOutputStream(e));
            // For a directory source, its children go in at the archive root, so the directory's
            // own name is not stored. A missing source gives null from listFiles and leaves an
            // empty archive.
            if(!file.isFile()) {
                File[] fileList = file.listFiles();

                for(int i = 0; fileList != null && i < fileList.length; ++i) {
                    addToZip(outZip, fileList[i], "");
                }
            } else {
                addToZip(outZip, file, "");
            }
        } catch (IOException ex) {
            // 忽略
        } finally {
            try {
                if(outZip != null) {
                    outZip.close();
                }
            } catch (IOException io) {
                // 忽略
            }

        }
    }

    private static void addToZip(ZipOutputStream outZip, File file, String dirName) {
        FileInputStream inZip = null;

        // An IOException here ends only this file's call, so a directory walk goes on with the
        // next sibling.
        try {
            if(file.isDirectory()) {
                File[] files = file.listFiles();
                int count = files.length;

                for(int index = 0; index < count; ++index) {
                    File child = files[index];
                    // Each level appends the directory name and a slash: a file sub/a.txt inside
                    // the source is stored as sub/a.txt. Directories that contain no files produce
                    // no entry.
                    addToZip(outZip, child, dirName + file.getName() + "/");
                }
            } else {
                byte[] buffer = new byte[4096];
                inZip = new FileInputStream(file);
                outZip.putNextEntry(new ZipEntry(dirName + file.getName()));

                int length;
                while((length = inZip.read(buffer)) != -1) {
                    outZip.write(buffer, 0, length);
                }

                outZip.closeEntry();
            }
        } catch (IOException ex) {
            // 忽略
        } finally {
            try {
                if(inZip != null) {
                    inZip.close();
                }
            } catch (IOException io) {
                // 忽略
            }
        }

    }

    public static String getExternalFilesPath(Context context, String folderName) {
        // The folder sits under the app's external files directory and is created when missing.
        File externalFileDir = context.getExternalFilesDir(null);
        File localFile = new File(externalFileDir + File.separator + folderName);
        if(!localFile.exists()) localFile.mkdirs();
        return localFile.getPath();
    }

    public static File getCacheDirectory(Context context) {
        // Uses the internal cache only when external storage is both unmounted and removable.
        // Otherwise it returns the external cache directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir();
        }
        return context.getExternalCacheDir();
    }

    public static String getCachePath(Context context) {
        File appCacheDir = getCacheDirectory(context);
        return appCacheDir.getPath();
    }

    public static File getCacheFile(Context context, String folderName) {
        // Follows the same create-if-missing rule as getExternalFilesPath, but under the directory
        // chosen by getCacheDirectory.
        File localFile = new File(FileUtils.getCachePath(context) + File.separator + folderName);
        if(!localFile.exists()) localFile.mkdirs();
        return localFile;
    }
}
