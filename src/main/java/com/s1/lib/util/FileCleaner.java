/*
 * Keeps a directory to at most maxFiles entries by deleting the oldest by last-modified time.
 * deleteOldFiles lists the directory, sorts a copy of the listing from oldest to newest with
 * FileModifiedComparator, and deletes entries from the front until only the newest maxFiles
 * remain.
 */
package com.s1.lib.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * 描述：文件数超过上限时删除文件夹中多出的文件
 */
public final class FileCleaner {
	/** 文件夹路径 */
	private String directoryPath;
	/** 文件夹中最大文件数 */
	private int maxFiles;

	/**
	 * @param directoryPath
	 *            文件夹路径
	 * @param maxFiles
	 *            文件夹中最大文件数
	 */
	private FileCleaner(String directoryPath, int maxFiles) {
		this.directoryPath = directoryPath;
		this.maxFiles = maxFiles;
	}

	/**
	 * 删除超出最大文件数的文件
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void deleteOldFiles() {
		File file = new File(directoryPath);

		if (file.exists()) {
			File[] filesFound = file.listFiles();

			if (filesFound.length > maxFiles) {
				ArrayList files = new ArrayList();

				for (File foundFile : filesFound) {
					files.add(foundFile);
				}

				// 按修改时间从旧到新排序，只保留最后maxFiles个文件
				Collections.sort(files, new FileModifiedComparator(this));
				int numFiles = files.size();

				for (int i = 0; i < numFiles; i++) {
					// With 12 files and maxFiles 10, indices 0 and 1, the two oldest, are deleted.
					if (i < numFiles - maxFiles) {
						File fileToDelete = (File) files.get(i);
						fileToDelete.delete();
					}
				}
			}
		}
	}
}
