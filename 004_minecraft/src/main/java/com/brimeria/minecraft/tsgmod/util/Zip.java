/*
 * Extracts a zip stream under a named folder of the server's world container, making folders as
 * entries need them. On an IOException it prints the stack trace and returns false.
 */
package com.brimeria.minecraft.tsgmod.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;

public class Zip {
	/**
	 * Unzips the stream into the named folder of the server's world container.
	 * @return true if every entry was written
	 */
	public static boolean unZip(InputStream stream, String folder) {
		File dir = new File(Bukkit.getServer().getWorldContainer(), folder);
		try {
			ZipInputStream zip = new ZipInputStream(stream);
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = zip.getNextEntry()) != null) {
				File f = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// A file entry can come without an earlier directory entry, so its parent folder
				// is created first.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				int read;
				while ((read = zip.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
			}
			zip.close();
			// This makes sure the target folder exists even when the archive held no entries.
			dir.mkdirs();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
