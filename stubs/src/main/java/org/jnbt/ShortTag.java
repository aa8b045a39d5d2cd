// Stand-in for JNBT's ShortTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class ShortTag extends Tag {
	private final short value;

	public ShortTag(String name, short value) {
		super(name);
		this.value = value;
	}

	@Override
	public Short getValue() { return value; }
}
