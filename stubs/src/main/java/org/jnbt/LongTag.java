// Stand-in for JNBT's LongTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class LongTag extends Tag {
	private final long value;

	public LongTag(String name, long value) {
		super(name);
		this.value = value;
	}

	@Override
	public Long getValue() { return value; }
}
