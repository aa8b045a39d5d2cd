// Stand-in for JNBT's IntArrayTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class IntArrayTag extends Tag {
	private final int[] value;

	public IntArrayTag(String name, int[] value) {
		super(name);
		this.value = value;
	}

	@Override
	public int[] getValue() { return value; }
}
