// Stand-in for JNBT's IntTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class IntTag extends Tag {
	private final int value;

	public IntTag(String name, int value) {
		super(name);
		this.value = value;
	}

	@Override
	public Integer getValue() { return value; }
}
