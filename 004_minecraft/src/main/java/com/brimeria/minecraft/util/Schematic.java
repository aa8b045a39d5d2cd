/*
 * Holds a schematic: its dimensions, block id and data byte arrays, and entity and tile-entity tag
 * lists. These are read and written as one NBT compound tag named "Schematic". load() prefers a
 * file in the plugin data folder and falls back to a bundled resource under res/. It returns null
 * on any failure. save() always writes to the data folder, so a saved copy overrides the bundled
 * one on the next load().
 */
package com.brimeria.minecraft.util;

import com.brimeria.minecraft.tsgmod.Main;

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
     * Returns the raw child tag for key, or null when it is absent. Callers dereference and cast
     * its value, so a missing or wrongly typed tag throws and makes load() return null.
     */
    private static Tag getChildTag(Map<String, Tag> items, String key, Class<? extends Tag> expected) {
        return items.get(key);
    }

    public static Schematic load(String filename) {
        try {
            // The extension is appended, e.g. "arena" reads arena.schematic from the data folder.
            File f = new File(Main.plugin.getDataFolder(), filename + ".schematic");
            InputStream is;
            try {
                is = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                is = Main.plugin.getResource("res/" + filename + ".schematic");
            }

            NBTInputStream nbt = new NBTInputStream(is);
            try {
                // The root tag must be a compound tag. Anything else throws ClassCastException,
                // which is caught below.
                CompoundTag backuptag = (CompoundTag)nbt.readTag();
                Map<String, Tag> tagCollection = backuptag.getValue();

                Schematic schem = new Schematic();

                schem.width = (Short)getChildTag(tagCollection, "Width", ShortTag.class).getValue();
                schem.height = (Short)getChildTag(tagCollection, "Height", ShortTag.class).getValue();
                schem.length = (Short)getChildTag(tagCollection, "Length", ShortTag.class).getValue();
                schem.blocks = (byte[])getChildTag(tagCollection, "Blocks", ByteArrayTag.class).getValue();
                schem.data = (byte[])getChildTag(tagCollection, "Data", ByteArrayTag.class).getValue();
                schem.entities = (List<Tag>)getChildTag(tagCollection, "Entities", ListTag.class).getValue();
                schem.tileEntities = (List<Tag>)getChildTag(tagCollection, "TileEntities", ListTag.class).getValue();

                return schem;
            } finally {
                // Runs on success and on failure. The schematic has already been built before the
                // streams close.
                nbt.close();
                is.close();
            }
        } catch (Exception e) {
            // Any failure (missing file and resource, bad format, missing key) yields null, so
            // callers must check for it.
            e.printStackTrace();
            return null;
        }
    }

    public void save(String filename) {
        try {
            File f = new File(Main.plugin.getDataFolder(), filename + ".schematic");
            // An existing file of that name is overwritten.
            FileOutputStream fos = new FileOutputStream(f);

            NBTOutputStream nbt = new NBTOutputStream(fos);
            Map<String, Tag> tagCollection = new HashMap<String, Tag>();

            // These keys match the ones load() reads, so a saved file can be loaded back.
            tagCollection.put("Width", new ShortTag("Width", width));
            tagCollection.put("Height", new ShortTag("Height", height));
            tagCollection.put("Length", new ShortTag("Length", length));
            tagCollection.put("Blocks", new ByteArrayTag("Blocks", blocks));
            tagCollection.put("Data", new ByteArrayTag("Data", data));
            // The lists are declared as holding CompoundTag, so entities and tileEntities should
            // contain only compound tags.
            tagCollection.put("Entities", new ListTag("Entities", CompoundTag.class, entities));
            tagCollection.put("TileEntities", new ListTag("TileEntities", CompoundTag .class, tileEntities));

            CompoundTag schemTag = new CompoundTag("Schematic", tagCollection);
            nbt.writeTag(schemTag);
            nbt.close();
            fos.close();
        } catch (Exception e) {
            // Failures are only printed. The caller gets no signal that the save failed.
            e.printStackTrace();
        }
    }
}
