// Stand-in for the server internals' NBTTagCompound: named tags, kept as JNBT tags.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jnbt.ListTag;
import org.jnbt.Tag;

public class NBTTagCompound {
	final Map<String, Tag> tags;

	public NBTTagCompound() { this(new LinkedHashMap<String, Tag>()); }

	NBTTagCompound(Map<String, Tag> tags) { this.tags = new LinkedHashMap<String, Tag>(tags); }

	/** The list under this name, or an empty one. */
	public NBTTagList getList(String name) {
		Tag t = tags.get(name);
		return t instanceof ListTag ? new NBTTagList(((ListTag) t).getValue()) : new NBTTagList();
	}

	public void set(String name, NBTTagList list) { tags.put(name, list.toTag(name)); }
}
