// Stand-in for JNBT's ListTag: written for these plug-ins, not the library's code.
package org.jnbt;

import java.util.List;

public final class ListTag extends Tag {
	private final Class<? extends Tag> type;
	private final List<Tag> value;

	public ListTag(String name, Class<? extends Tag> type, List<Tag> value) {
		super(name);
		this.type = type;
		this.value = value;
	}

	public Class<? extends Tag> getType() { return type; }

	@Override
	public List<Tag> getValue() { return value; }
}
