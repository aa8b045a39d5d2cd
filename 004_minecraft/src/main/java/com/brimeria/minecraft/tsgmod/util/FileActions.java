package com.brimeria.minecraft.tsgmod.util;

import java.io.File;

public class FileActions {
	/**
	 * Deletes a folder and everything in it.
	 * @return true if the folder is gone afterwards
	 */
	public static boolean deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		return dir.delete();
	}
}
