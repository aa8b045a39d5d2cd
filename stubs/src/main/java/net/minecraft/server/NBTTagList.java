// Stand-in for the server internals' NBTTagList: a list of compound tags, kept as JNBT tags.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import org.jnbt.CompoundTag;
import org.jnbt.ListTag;
import org.jnbt.Tag;

public class NBTTagList {
	final List<Tag> items;

	public NBTTagList() { this(new ArrayList<Tag>()); }

	NBTTagList(List<Tag> items) { this.items = new ArrayList<Tag>(items); }

	ListTag toTag(String name) { return new ListTag(name, CompoundTag.class, items); }
}
