/*
 * Packs a file or a directory tree into a zip archive and extracts an archive into a directory.
 * zip opens the archive stream and hands each top item to zipFileOrDirectory, which recurses
 * through folders while building each entry's path; unzip walks the archive's entries, creates the
 * folders each needs and copies its bytes out. I/O failures are printed and rethrown, and each
 * stream is closed in a finally block where close errors are only printed or ignored.
 */
package com.sy.pet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * 压缩
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	static public void zip(String src, String dest) throws IOException {
		// A directory's own name is not part of the entry paths: for a src folder holding a.txt
		// and sub/b.txt the entries are a.txt and sub/b.txt, while a single file becomes one entry
		// named after it.
		ZipOutputStream out = null;
		try {
			File outFile = new File(dest);
			File fileOrDirectory = new File(src);
			out = new ZipOutputStream(new FileOutputStream(outFile));
			if (fileOrDirectory.isFile()) {
				zipFileOrDirectory(out, fileOrDirectory, "");
			} else {
				// listFiles returns null when src is missing or unreadable, and that is reported
				// as an IOException.
				File[] entries = fileOrDirectory.listFiles();
				if (entries == null) {
					throw new IOException("无法读取：" + src);
				}
				for (int i = 0; i < entries.length; i++) {
					zipFileOrDirectory(out, entries[i], "");
				}
			}
			// Writes the central directory here, so a failed write is thrown rather than lost in close.
			out.finish();
		} catch (IOException ex) {
			// IOExceptions from zipping are printed here and rethrown, so the caller knows the
			// archive is missing or partial.
			ex.printStackTrace();
			throw ex;
		} finally {
			// 关闭流
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Writes a file as an entry named curPath plus its name, or recurses into a folder with
	 * curPath extended by the folder name and a slash; an empty folder adds no entry.
	 */
	static private void zipFileOrDirectory(ZipOutputStream out,
			File fileOrDirectory, String curPath) throws IOException {
		FileInputStream in = null;
		try {
			if (!fileOrDirectory.isDirectory()) {
				// 压缩文件
				byte[] buffer = new byte[4096];
				int bytes_read;
				in = new FileInputStream(fileOrDirectory);
				ZipEntry entry = new ZipEntry(curPath
						+ fileOrDirectory.getName());
				out.putNextEntry(entry);

				while ((bytes_read = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytes_read);
				}
				out.closeEntry();
			} else {
				// 压缩目录
				File[] entries = fileOrDirectory.listFiles();
				if (entries == null) {
					throw new IOException("无法读取：" + fileOrDirectory);
				}
				for (int i = 0; i < entries.length; i++) {
					// 递归压缩，更新curPath
					zipFileOrDirectory(out, entries[i], curPath
							+ fileOrDirectory.getName() + "/");
				}
			}
		} catch (IOException ex) {
			// The failure is printed and rethrown, which ends the zipping.
			ex.printStackTrace();
			throw ex;
		} finally {
			// 关闭流
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 解压
	 * 
	 * @param zipFileName
	 *            源文件
	 * @param outputDirectory
	 *            解压路径
	 * @throws IOException
	 */
	static public void unzip(String zipFileName, String outputDirectory)
			throws IOException {

		// Extracts each entry under outputDirectory, keeping its relative path and overwriting any
		// existing file of the same name.
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFileName);
			@SuppressWarnings("rawtypes")
			Enumeration entries = zipFile.entries();
			ZipEntry zipEntry = null;
			File tmpFile = null;
			// 创建要解压的目录
			new File(outputDirectory).mkdirs();
			// Canonical form with a trailing separator, so a sibling folder whose name merely
			// starts with the output folder's name fails the check below.
			String outputPath = new File(outputDirectory).getCanonicalPath()
					+ File.separator;
			while (entries.hasMoreElements()) {
				zipEntry = (ZipEntry) entries.nextElement();
				String entryName = zipEntry.getName();
				// 拒绝指向解压目录之外的条目
				if (!new File(outputDirectory + File.separator + entryName)
						.getCanonicalPath().startsWith(outputPath)) {
					throw new IOException("非法的压缩条目：" + entryName);
				}
				// 如果是文件夹
				if (zipEntry.isDirectory()) {
					// 去掉末尾的分隔符
					String name = zipEntry.getName();
					// Directory entry names end in a slash, so dropping the last character gives
					// the folder path, for example img/ becomes img.
					name = name.substring(0, name.length() - 1);
					tmpFile = new File(outputDirectory + File.separator + name);
					tmpFile.mkdirs();
				} else {
					// Parent folders are made for both backslash and slash separators, so an entry
					// like img/a.png gets outputDirectory/img before its file is opened.
					if (entryName.lastIndexOf("\\") != -1) {
						// 该文件位于子文件夹中,获取文件目录位置
						String tmpName = entryName.substring(0,
								entryName.lastIndexOf("\\"));
						// 创建子文件夹路径
						tmpFile = new File(outputDirectory + File.separator
								+ tmpName);
						tmpFile.mkdirs();
					}
					if (entryName.lastIndexOf("/") != -1) {
						// 判断目录
						String tmpName = entryName.substring(0,
								entryName.lastIndexOf("/"));
						tmpFile = new File(outputDirectory + File.separator
								+ tmpName);
						tmpFile.mkdirs();
					}

					// 创建文件
					tmpFile = new File(outputDirectory + File.separator
							+ zipEntry.getName());

					InputStream in = null;
					FileOutputStream out = null;

					try {
						in = zipFile.getInputStream(zipEntry);
						out = new FileOutputStream(tmpFile);
						byte[] by = new byte[1024];
						while (true) {
							int c = in.read(by);
							if (c == -1) {
								break;
							}
							out.write(by, 0, c);
						}
						out.flush();
					} catch (IOException ex) {
						ex.printStackTrace();
						// A copy failure is wrapped here and again by the outer catch, so its
						// message carries the prefix twice.
						throw new IOException("解压失败：" + ex.toString());
					} finally {
						// 关闭流
						if (in != null)
							try {
								in.close();
							} catch (IOException ex) {
							}
						if (out != null)
							try {
								out.close();
							} catch (IOException ex) {
							}
					}
				}

			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new IOException("解压失败：" + ex.toString());
		} finally {
			// 关闭流
			try {
				if (zipFile != null)
					zipFile.close();
			} catch (IOException ex) {
			}
		}
	}
}
