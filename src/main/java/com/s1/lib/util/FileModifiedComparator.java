/*
 * Orders File objects by lastModified, oldest first, for the sort in FileCleaner. Files with equal
 * times compare as 0, so the stable Collections.sort keeps them in listing order.
 */
package com.s1.lib.util;

import java.io.File;
import java.sql.Date;
import java.util.Comparator;

/**
 * 
 * 描述：按修改时间比较文件
 */
final class FileModifiedComparator implements Comparator {
	final FileCleaner owner;

	/**
	 * @param owner
	 */
	FileModifiedComparator(FileCleaner owner) {
		this.owner = owner;
	}

	/**
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
		File fileA = (File) lhs;
		File fileB = (File) rhs;
		Date fileADate = new Date(fileA.lastModified());
		Date fileBDate = new Date(fileB.lastModified());
		// A file modified earlier than the other returns -1, and a later one returns 1.
		if (fileADate.before(fileBDate)) {
			return -1;
		} else {
			return fileADate.after(fileBDate) ? 1 : 0;
		}
	}

	private static int compareByModified(File fileA, File fileB) {
		Date fileADate = new Date(fileA.lastModified());
		Date fileBDate = new Date(fileB.lastModified());

		if (fileADate.before(fileBDate)) {
			return -1;
		} else {
			return fileADate.after(fileBDate) ? 1 : 0;
		}
	}
}
