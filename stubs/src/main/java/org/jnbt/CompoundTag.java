// Stand-in for JNBT's CompoundTag: written for these plug-ins, not the library's code.
package org.jnbt;

import java.util.Map;

public final class CompoundTag extends Tag {
	private final Map<String, Tag> value;

	public CompoundTag(String name, Map<String, Tag> value) {
		super(name);
		this.value = value;
	}

	@Override
	public Map<String, Tag> getValue() { return value; }
}
