// Stand-in for JNBT's DoubleTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class DoubleTag extends Tag {
	private final double value;

	public DoubleTag(String name, double value) {
		super(name);
		this.value = value;
	}

	@Override
	public Double getValue() { return value; }
}
