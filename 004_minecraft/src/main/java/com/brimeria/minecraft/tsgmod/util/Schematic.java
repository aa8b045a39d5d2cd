/*
 * Reads and writes block schematics as NBT: a root compound holds Width, Height and Length shorts,
 * Blocks and Data byte arrays, and Entities and TileEntities lists, mirrored in the public fields.
 * load prefers a file in the plugin data folder and falls back to the bundled res/ copy. save
 * always writes to the data folder, so after one save that file is what load reads.
 */
package com.brimeria.minecraft.tsgmod.util;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jnbt.ByteArrayTag;
import org.jnbt.CompoundTag;
import org.jnbt.ListTag;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.ShortTag;
import org.jnbt.Tag;

public class Schematic {
	public short width;
	public short height;
	public short length;
	public byte[] blocks;
	public byte[] data;
	public List<Tag> entities;
	public List<Tag> tileEntities;

	/**
	 * Looks up by key only; the expected class is not checked, so a wrong tag type shows up as a
	 * ClassCastException in the caller.
	 */
	@SuppressWarnings("unused")
	private static Tag getChildTag(Map<String, Tag> items, String key, Class<? extends Tag> expected) {
	     return items.get(key);
	 }

	public static Schematic load(String filename) {
		try {
			File f = new File(TSGMod.plugin.getDataFolder(), filename + ".schematic");
			InputStream is;
			// Fall back to the schematic bundled with the plugin
			try {
				is = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				is = TSGMod.plugin.getResource("res/" + filename + ".schematic");
			}
			NBTInputStream nbt = new NBTInputStream(is);
			try {
				// Any failure here reaches the outer catch, which prints it and makes load return
				// null. A missing key makes getValue run on null, and a tag of another type fails
				// its cast.
				CompoundTag backuptag = (CompoundTag) nbt.readTag();
				Map<String, Tag> tagCollection = backuptag.getValue();
				Schematic schem = new Schematic();
				schem.width = (Short) getChildTag(tagCollection, "Width", ShortTag.class).getValue();
				schem.height = (Short) getChildTag(tagCollection, "Height", ShortTag.class).getValue();
				schem.length = (Short) getChildTag(tagCollection, "Length", ShortTag.class).getValue();
				schem.blocks = (byte[]) getChildTag(tagCollection, "Blocks", ByteArrayTag.class).getValue();
				schem.data = (byte[]) getChildTag(tagCollection, "Data", ByteArrayTag.class).getValue();
				schem.entities = (List<Tag>) getChildTag(tagCollection, "Entities", ListTag.class).getValue();
				schem.tileEntities = (List<Tag>) getChildTag(tagCollection, "TileEntities", ListTag.class).getValue();
				return schem;
			} finally {
				nbt.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void save(String filename) {
		File f = new File(TSGMod.plugin.getDataFolder(), filename + ".schematic");
		// Overwrites any existing file of that name; errors are printed, not thrown, so a failed
		// write looks the same to the caller as a good one.
		try (FileOutputStream fos = new FileOutputStream(f)) {

			NBTOutputStream nbt = new NBTOutputStream(fos);
			Map<String, Tag> tagCollection = new HashMap<String, Tag>();
			tagCollection.put("Width", new ShortTag("Width", this.width));
			tagCollection.put("Height", new ShortTag("Height", this.height));
			tagCollection.put("Length", new ShortTag("Length", this.length));
			tagCollection.put("Blocks", new ByteArrayTag("Blocks", this.blocks));
			tagCollection.put("Data", new ByteArrayTag("Data", this.data));
			tagCollection.put("Entities", new ListTag("Entities", CompoundTag.class, this.entities));
			tagCollection.put("TileEntities", new ListTag("TileEntities", CompoundTag.class, this.tileEntities));

			// The root is named "Schematic", but load ignores the root name and reads only its
			// children.
			CompoundTag schemTag = new CompoundTag("Schematic", tagCollection);
			nbt.writeTag(schemTag);
			nbt.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
