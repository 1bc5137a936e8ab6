/*
 * Creates a directory path, returning false for null or empty input and the result of the create
 * call otherwise.
 */
package cn.seltelor.utils;

import java.io.File;

public class FileUtils {

	/**
	 * 创建多级目录
	 * @param path 目录路径
	 */
	public static boolean makeDirs(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}

		File floder = new File(path);
		// An existing path counts as success, even if it is a plain file.
		if (floder.exists()) {
			return true;
		}
		else if (floder.getParentFile() == null || floder.getParentFile().exists()) {
			return floder.mkdir();
		}
		else {
			return floder.mkdirs();
		}
	}

}
