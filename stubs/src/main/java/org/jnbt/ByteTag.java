// Stand-in for JNBT's ByteTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class ByteTag extends Tag {
	private final byte value;

	public ByteTag(String name, byte value) {
		super(name);
		this.value = value;
	}

	@Override
	public Byte getValue() { return value; }
}
